/*
 * Pull-style reader over a Parser that is configured in the constructor and given a string source
 * by feed. hasNext advances one event and returns false at event type 1, and the other accessors
 * then read the state, text and count left by that step.
 */
package unnamed;

import java.io.IOException;

public final class StreamParser {
	private Parser parser = new Parser();

	public StreamParser(boolean enableNamespaces) {
		parser.configure(true, enableNamespaces);
	}

	/**
	 * Sets a new source string to parse.
	 * @param text_ string to parse.
	 * @param offset Starting offset.
	 */
	public final void feed(String text_, int offset) {
		StringCharReader in = new StringCharReader(text_, offset);
		parser.setSource(in);
	}

	public final boolean hasNext() {
		try {
			int t = parser.next();
			if (t != 1) {
				return true;
			}

			return false;
		} catch (ParserException ex) {
			// Parse and IO errors end iteration instead of propagating, so a caller cannot tell
			// malformed input from the end.
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	public final boolean isStartTag() {
		return (parser.state == 2);
	}

	public final boolean isEndTag() {
		return (parser.state == 3);
	}

	public final boolean isText() {
		return (parser.state == 4 || parser.state == 6);
	}

	public final String getCurrentValue() {
		return parser.currentValue();
	}

	/**
	 * Returns the parser's current text.
	 */
	public final String getText() {
		return parser.text;
	}

	public final String lookup(String alias) {
		return parser.lookup(alias);
	}

	public final int getCount() {
		return parser.count;
	}

}
