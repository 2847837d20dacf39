/*
 * Static string helpers for splitting on one character, URL-style percent encoding and decoding in
 * UTF-8, character-class tests, quote stripping, case-insensitive comparison and trimming. split
 * builds on ObjectList and removeChar on StringScanner. No helper keeps state between calls.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class StringUtil {
	public static char bullet() {
		return '•';
	}

	/**
	 * Splits on every delimiter and keeps empty parts: "a,,b" gives ["a","","b"] and "," gives
	 * ["",""]. A string without the delimiter comes back as a one-element array holding that
	 * string. Null input throws an Error.
	 */
	public static String[] split(String source, char delimiter) {
		if (source == null) {
			throw new Error("value must not be null in split()");
		}

		char[] chars = source.toCharArray();
		int start = 0;
		ObjectList parts = null;

		for (int index = 0; index < chars.length; ++index) {
			if (chars[index] == delimiter) {
				if (parts == null) {
					parts = new ObjectList();
				}

				parts.add(new String(chars, start, index - start));
				start = index + 1;
			}
		}

		if (parts == null) {
			return new String[]{source};
		}

		parts.add(new String(chars, start, chars.length - start));
		return (String[]) parts.toArray(new String[parts.count]);
	}

	/**
	 * Turns '+' into a space, then decodes each run of consecutive %XX escapes as one UTF-8 byte
	 * sequence, so multi-byte characters survive. Example: "a%20b+c" becomes "a b c", because the
	 * single escape decodes to byte 0x20.
	 */
	public static String urlDecode(String source) {
		String text = source.replace('+', ' ');
		int position = 0;
		byte[] bytes = null;
		int length = text.length();
		StringBuffer result = new StringBuffer(length);

		int end;
		while ((end = text.indexOf(37, position)) >= 0) {
			result.append(text.substring(position, end));
			position = end;

			// Find the end of the run of consecutive %XX escapes
			while (end + 2 < length && text.charAt(end) == '%') {
				end += 3;
			}

			// The byte buffer is reused across runs and is only reallocated when a longer run
			// appears.
			if (bytes == null || bytes.length < (end - position) / 3) {
				bytes = new byte[(end - position) / 3];
			}

			int count = 0;
			// A malformed escape stops the run, and the bytes decoded before it are still
			// appended.
			try {
				while (position < end) {
					bytes[count] = (byte) Integer.parseInt(text.substring(position + 1, position + 3), 16);
					count++;
					position += 3;
				}
			} catch (NumberFormatException e) {
			}

			try {
				result.append(new String(bytes, 0, count, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				result.append(new String(bytes, 0, count));
			}

			// A '%' that does not start a valid escape is kept literally
			if (position < length && source.charAt(position) == '%') {
				result.append('%');
				position++;
			}
		}

		if (position < text.length()) {
			result.append(text.substring(position));
		}
		return result.toString();
	}

	/**
	 * Letters, digits and "-_.*" pass through unchanged, a space becomes '+', and every other run
	 * of characters is UTF-8 encoded with each byte written as %XX in upper-case hex. Example: "a
	 * b/c" gives "a+b%2Fc".
	 */
	public static String urlEncode(String source) {
		int length = source.length();
		int start = 0;
		int position = 0;
		StringBuffer result = new StringBuffer(length);

		while (true) {
			if (position < length && isUnreserved(source.charAt(position))) {
				position++;
				continue;
			}

			result.append(source.substring(start, position));
			if (position >= length) {
				return result.toString();
			}

			if (source.charAt(position) == ' ') {
				result.append('+');
				position++;
			} else {
				int segmentStart = position;
				while (position < length && source.charAt(position) != ' ' && !isUnreserved(source.charAt(position))) {
					position++;
				}

				String segment = source.substring(segmentStart, position);
				byte[] bytes;
				try {
					bytes = segment.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					bytes = segment.getBytes();
				}

				for (int index = 0; index < bytes.length; index++) {
					result.append('%');
					byte value = bytes[index];
					// Masking with 0xf0 before the shift keeps a negative byte's sign bits out of
					// the index, so 0xC3 yields 'C' and then '3'.
					result.append("0123456789ABCDEF".charAt((value & 0xf0) >> 4));
					result.append("0123456789ABCDEF".charAt(value & 0xf));
				}
			}

			start = position;
		}
	}

	private static boolean isUnreserved(char c) {
		return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '-' || c == '_' || c == '.' || c == '*';
	}

	public static boolean isAsciiLetter(char c) {
		return 'A' <= c && c <= 'Z' || 'a' <= c && c <= 'z';
	}

	/**
	 * Returns true for the empty string, since no character is checked.
	 */
	public static boolean isDigits(String source) {
		for (int index = 0; index < source.length(); ++index) {
			if (source.charAt(index) < 48 || source.charAt(index) > 57) {
				return false;
			}
		}

		return true;
	}

	public static boolean isQuoted(String value) {
		return value.length() >= 2 && value.charAt(0) == '\'' && value.charAt(value.length() - 1) == '\'';
	}

	/**
	 * Expects a string already checked with isQuoted; any string of two or fewer characters, such
	 * as "''", gives "".
	 */
	public static String stripQuotes(String source) {
		return source.length() > 2 ? substringRange(source, 1, source.length() - 1) : "";
	}

	public static String substringRange(String source, int startIndex, int endIndex) {
		return source.substring(startIndex, endIndex);
	}

	/**
	 * Returns false when either side is null. Otherwise it checks lengths first, then compares the
	 * upper-cased forms.
	 */
	public static boolean equalsIgnoreCase(String anObject, String anotherString) {
		if (anObject != null && anotherString != null) {
			if (anObject.length() != anotherString.length()) {
				return false;
			} else {
				return anObject.toUpperCase().equals(anotherString.toUpperCase());
			}
		} else {
			return false;
		}
	}

	/**
	 * A null or empty search value matches any non-null source.
	 */
	public static boolean containsIgnoreCase(String source, String value) {
		if (source == null) {
			return false;
		} else if (value != null && value.length() != 0) {
			return source.toUpperCase().indexOf(value.toUpperCase()) >= 0;
		} else {
			return true;
		}
	}

	/**
	 * Besides tab through carriage return and space, the control characters 28 to 31 also count as
	 * whitespace.
	 */
	private static boolean isWhitespace(char c) {
		switch ((int) c) {
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
				return true;
			default:
				return false;
		}
	}

	/**
	 * An all-whitespace or empty string gives "".
	 */
	public static String trimLeading(String s) {
		int index = 0;

		while (index < s.length() && isWhitespace(s.charAt(index))) {
			++index;
		}
		
		return index == s.length() ? "" : s.substring(index);
	}

	/**
	 * Drops every occurrence of the character by appending the token the scanner reads before each
	 * occurrence, then the remainder read by scanEnd.
	 */
	public static String removeChar(String value, char character) {
		StringBuffer result = new StringBuffer();

		StringScanner scanner = new StringScanner(value, false);
		while (scanner.scanChar(character)) {
			result.append(scanner.lastToken);
		}

		scanner.scanEnd();
		result.append(scanner.lastToken);

		return result.toString();
	}
}
