package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads characters from a string as a Reader, starting at a given index; close drops the string,
 * so any later read throws IOException.
 */
public final class StringCharReader extends Reader
{
	private int length;
	private int pos;
	private String text;
	
	public StringCharReader(String text_, int pos_)
	{
		pos = pos_;
		text = text_;
		length = text_.length();
	}
	
	public final void close() throws IOException
	{
		text = null;
	}
	
	public final int read() throws IOException
	{
		if (text == null) {
			throw new IOException("stream closed");
		}
		if (pos >= length) {
			return -1;
		}
		return (text.charAt(pos++) & 65535);
	}
	
	public final int read(char[] c, int off, int len) throws IOException
	{
		if (text == null) {
			throw new IOException("stream closed");
		}
		if (off < 0 || len < 0 || off + len > c.length) {
			throw new ArrayIndexOutOfBoundsException();
		}
		if (pos >= length) {
			return -1;
		}
		// Copies at most len chars and stops at the string end; for example, length 10, pos 8 and
		// len 5 give endIndex 10 and a return of 2.
		int endIndex = Math.min(length, pos + len);
		text.getChars(pos, endIndex, c, off);
		int read = endIndex - pos;
		pos = endIndex;
		return read;
	}
}
