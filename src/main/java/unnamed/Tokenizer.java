package unnamed;

public final class Tokenizer {
	private String text;
	private boolean trimResults;
	private int pos;

	public String token;
	public String delimiter;

	/**
	 * Represents a delimiter-based tokenizer.
	 *
	 * @param src  source string to be tokenized
	 * @param trim indicates whether all parts should have leading and trailing whitespace removed
	 */
	public Tokenizer(String src, boolean trim) {
		text = src;
		trimResults = trim;
		pos = 0;
	}

	public final boolean isLastMatch(String text) {
		return (this.delimiter != null && this.delimiter.equals(text));
	}

	public final boolean nextUntil(String delim) {
		String [] delimiters = new String[1];
		delimiters[0] = delim;
		return nextAnyOf(delimiters);
	}

	/**
	 * Advances to the next position until a delimiter is found.
	 * @return whether one of the delimiters was found.
	 */
	public final boolean nextAnyOf(String [] expected) {
		// At each position the delimiters are tried in array order, so an earlier entry beats a
		// later one starting at the same place.
		for (int i = pos; i < text.length(); i++) {
			for (int j = 0; j < expected.length; j++) {
				if (text.startsWith(expected[j], i)) {
					advance(i, expected[j]);
					return true;
				}
			}
		}

		// When nothing matches, token is cleared but pos and delimiter keep their values.
		token = null;
		return false;
	}


	public final boolean nextUntilChar(char match) {
		int idx = text.indexOf(match, pos);
		if (idx == -1) {
			token = null;
			return false;
		}
		else {
			advance(idx, String.valueOf(match));
			return true;
		}
	}

	public final void skipToEnd() {
		// Takes the rest of the text as the token. The one-char delimiter leaves pos one past the
		// end.
		advance(text.length(), String.valueOf((char)0));
	}

	private void advance(int sepPos, String delim) {
		token = Strings.slice(text, pos, sepPos);
		if (trimResults)
			token = token.trim();
		this.delimiter = delim;
		// pos moves past the delimiter, so the next search starts after it.
		pos = sepPos+delim.length();
	}

	public final void setPosition(int pos) {
		// Positions at or beyond the end are silently ignored.
		if (pos < text.length())
			this.pos = pos;
	}
}
