package unnamed;

import java.io.UnsupportedEncodingException;

public final class Strings
{
	public static char bulletChar()
	{
		return 8226;
	}

	/**
	 * String split.
	 */
	public static String[] split(String value, char delim)
	{
		if (value == null)
			throw new Error ("value must not be null in split()");
		
		char[] chars = value.toCharArray();
		ObjectList list = null;
		int start = 0;
		
		for (int i = 0; i < chars.length; i++)
		{
			char c = chars[i];
			if (c == delim)
			{
				// instantiate on demand
				if (list == null)
					list = new ObjectList();

				list.add (new String (chars, start, i - start));
				start = i + 1;
			}
		}

		if (list == null)
			return new String[] { value };

		list.add (new String (chars, start, chars.length - start));
		return (String[]) list.toArray (new String[list.count]);
	}

	/**
	 * Decodes an url-encoded string.
	 * @param s
	 * @return UTF8 decoded string
	 */
	public static String urlDecode(String s)
	{
		s = s.replace('+', ' ');
		int index = 0;
		int limit = s.length();
		byte[] bytes = null;
		StringBuffer buf = new StringBuffer(limit);
		int pos;
		while((pos = s.indexOf('%', index)) >= 0)
		{
			buf.append(s.substring(index, pos));
			index = pos;
			
			// UTF8 sequence of %xx, combined
			while(pos + 2 < limit && s.charAt(pos) == '%')
				pos += 3;
			if(bytes == null || bytes.length < (pos - index) / 3)
				bytes = new byte[(pos - index) / 3];
			
			int write = 0;
			try
			{
				while(index < pos)
				{
					String hex = s.substring(index + 1, index + 3);
					bytes[write] = (byte) Integer.parseInt(hex, 16);
					write++;
					index += 3;
				}
			}
			catch(NumberFormatException ex)
			{
			}
			
			try
			{
				buf.append(new String(bytes, 0, write, "UTF-8"));
			}
			// no UTF8 support
			catch(UnsupportedEncodingException ex)
			{
				buf.append(new String(bytes, 0, write));
			}
			
			if(index < limit && s.charAt(index) == '%')
			{
				buf.append('%');
				index++;
			}
		}
		if(index < s.length())
			buf.append(s.substring(index));
		
		return buf.toString();
	}

	public static String urlEncode(String s)
	{
		int start = 0;
		int index = 0;
		int limit = s.length();
		StringBuffer buf = new StringBuffer(limit);
		
		while (true)
		{
			while(index < limit && Strings.isUnreserved(s.charAt(index)))
				index++;
			
			buf.append(s.substring(start, index));
			if(index >= limit)
				break;
			if(s.charAt(index) == ' ')
			{
				buf.append('+');
				index++;
			}
			else
			{
				int first = index;
				while(index < limit)
				{
					char c = s.charAt(index);
					// not unreserved and not ' ' 
					if(c == ' ' || Strings.isUnreserved(c))
						break;
					index++;
				}
				
				String sub = s.substring(first, index);
				byte[] chars;
				try
				{
					chars = sub.getBytes("UTF-8");
				}
				catch(UnsupportedEncodingException ex)
				{
					chars = sub.getBytes();
				}
				
				for(int i = 0; i < chars.length; i++)
				{
					buf.append('%');
					int c = chars[i];
					buf.append("0123456789ABCDEF".charAt((c & 0xf0) >> 4));
					buf.append("0123456789ABCDEF".charAt(c & 0xf));
				}
			}
			start = index;
		}
		
		return buf.toString();
	}

	/**
	 * @param c
	 * @return true if has no special meaning in an url
	 */
	private static boolean isUnreserved(char c)
	{
		if ('a' <= c && c <= 'z' || 'A' <= c && c <= 'Z' ||
				'0' <= c && c <= '9' ||
				c == '-' || c == '_' || c == '.' || c == '*')
			return true;

		return false;
	}
	
	/**
	 * @param c
	 * @return is it a-zA-Z?
	 */
	public static boolean isLetter (char c)
	{
		if (('A' <= c && c <= 'Z') || 'a' <= c && c <= 'z')
			return true;

		return false;
	}

	/**
	 * @param value
	 * @return does all chars of params describe 0-9 digits?
	 */
	public static boolean isDigits (String value)
	{
		for (int i = 0; i < value.length(); i++)
			if (value.charAt (i) < '0' || value.charAt (i) > '9')
				return false;

		return true;
	}

	/**
	 * @param value
	 * @return does it start and end with a ' char (quoted)?
	 */
	public static boolean isQuoted (String value)
	{
		if (value.length() < 2 ||
				value.charAt (0) != '\'' ||
				value.charAt (value.length() - 1) != '\'')
			return false;
		
		return true;
	}
	
	/**
	 * @param word
	 * @return String without surrounding quotes (') or empty string
	 */
	public static String unquote (String word)
	{
		if (word.length() <= 2)
			return "";

		return Strings.slice (word, 1, word.length() - 1);
	}
	
	/**
	 * thin wrapper to substring()
	 * @param parent value to substract from
	 * @param i1 inclusive start index
	 * @param i2 exclusive end index
	 * @return substring with [i1, i2) range
	 */
	public static String slice (String parent, int i1, int i2)
	{
		return parent.substring (i1, i2);
	}

	/**
	 * null-safe case-insensitive string equality compare.
	 */
	public static boolean equalsIgnoreCase (String val1, String val2)
	{
		if (val1 == null || val2 == null || val1.length() != val2.length())
			return false;

		return val1.toUpperCase().equals (val2.toUpperCase());
	}

	public static boolean containsIgnoreCase (String search, String val)
	{
		if (search == null)
			return false;

		if (val == null || val.length() == 0)
			return true;

		if (search.toUpperCase().indexOf (val.toUpperCase()) < 0)
			return false;
		
		return true;
	}
	
	private static boolean isWhitespace (char c)
	{
		switch (c)
		{
		case '\t':
		case '\n':
		case '\u000B':
		case '\f':
		case '\r':
		case '\u001C':
		case '\u001D':
		case '\u001E':
		case '\u001F':
		case ' ':
			return true;
		default:
			return false;
		}
	}
	
	public static String trimLeading (String val)
	{
		int i = 0;

		for (i = 0; i < val.length(); i++)
			if (!Strings.isWhitespace (val.charAt (i)))
				break;

		if (i == val.length())
			return "";	// <= whitespace

		return val.substring (i);
	}

	/**
	 * @param value description
	 * @param discard character to remove
	 * @return the tokens between the discard characters, joined
	 */
	public static String removeChar (String value, char discard)
	{
		StringBuffer buf = new StringBuffer();
		StringScanner p = new StringScanner (value, false);

		while (p.scanChar (discard))
			buf.append (p.lastToken);

		p.scanEnd();
		buf.append (p.lastToken);

		return buf.toString();
	}
}
