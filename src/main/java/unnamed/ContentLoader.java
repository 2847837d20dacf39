/*
 * Wraps an XmlParser: load feeds it a string reader, hasMore pulls one event per call, and the
 * status and value getters then read the parser's state, token, cursor and lookups.
 */
package unnamed;

import java.io.IOException;

public final class ContentLoader
{
	private XmlParser parser = new XmlParser();
	
	public ContentLoader(boolean isRss)
	{
		parser.setOptions(true, isRss);
	}
	
	public final void load(String text, int codepage)
	{
		// The reader starts reading text at index codepage.
		StringCharReader input = new StringCharReader(text, codepage);
		parser.feed(input);
	}
	
	public final boolean hasMore()
	{
		try {
			int event = parser.nextEvent();
			// Event 1 ends iteration, and parse or IO errors also return false instead of
			// propagating.
			if (event != 1) return true;
			else return false;
		}
		catch (LoadException e) {
			return false;
		}
		catch (IOException e) {
			return false;
		}
	}
	
	public final boolean isSuspended()
	{
		return (parser.state == 2) ? true : false;
	}
	
	public final boolean isFinished()
	{
		return (parser.state == 3) ? true : false;
	}
	
	public final boolean isFailed()
	{
		return (parser.state == 4 || parser.state == 6) ? true : false;
	}
	
	public final String getTitle()
	{
		return parser.currentTitle();
	}
	
	public final String getToken()
	{
		return parser.token;
	}
	
	public final String findValue(String text)
	{
		return parser.findValue(text);
	}
	
	public final int getCursor()
	{
		return parser.cursor;
	}
}
