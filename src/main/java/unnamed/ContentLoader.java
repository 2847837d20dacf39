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
	
	public final void load(String text, int offset)
	{
		// The reader starts reading text at index offset.
		StringCharReader input = new StringCharReader(text, offset);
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
	
	public final boolean isStartTag()
	{
		return parser.state == 2;
	}
	
	public final boolean isEndTag()
	{
		return parser.state == 3;
	}
	
	public final boolean isText()
	{
		return parser.state == 4 || parser.state == 6;
	}
	
	public final String getCurrentValue()
	{
		return parser.currentValue();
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
