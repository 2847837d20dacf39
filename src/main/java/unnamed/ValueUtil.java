package unnamed;

/**
 * Provides access to various common utility methods.
 */
public final class ValueUtil {
	/**
	 * Converts an integer to string.
	 */
	public static String intToString(int val) {
		return String.valueOf(val);
	}

	public static String bytesToString(byte [] array) {
		return new String(array);
	}

	public static String toText(Object o) {
		// Long values are formatted as dates, and anything else uses toString().
		if (o instanceof Long) {
			return DateFormatter.formatDate(((Long)o).longValue());
		}
		else {
			return o.toString();
		}
	}

	/**
	 * Converts a string to an integer value, returning 0 if it cannot be parsed.
	 * @param text Value that should be converted.
	 * @return Numeric value.
	 */
	public static int parseIntOrZero(String text) {
		try {
			// Any parse failure, null included, gives 0, so "0" and invalid text cannot be told
			// apart.
			return Integer.parseInt(text);
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean parseBoolean(String s) {
		try {
			// Null is caught and gives false. Only "1" and "true", in any case, give true.
			s = s.toLowerCase();
			return ("1".equals(s) || "true".equals(s));
		} catch (Exception ts) {
			return false;
		}
	}

	public static Object parseValues(String text) {
		// Null or empty text gives the one-element array {0}.
		if (text == null || text.length() == 0) {
			int [] values = new int[1];
			values[0]=0;

			return values;
		}

		// A leading sign gives an Integer. Otherwise each part split on ':' goes into an int
		// array, and unparsable parts become 0.
		if (text.charAt(0) == '+' || text.charAt(0) == '-') {
			return new Integer(parseIntOrZero(text));
		}
		else {
			String [] parts = Strings.split(text, ':');
			int [] values = new int[parts.length];
			for (int i = 0; i < parts.length; i++)
				values[i] = parseIntOrZero(parts[i]);
			return values;
		}
	}
}
