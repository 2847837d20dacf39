package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class ConfigHolder {
	private ResponseParser parser;
	/**
	 * Parse errors are swallowed. The parser stays set, and later calls read whatever was parsed.
	 */
	public final void load(byte[] data) {
		this.parser = new ResponseParser();
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			parser.parse(in, null);
		} catch (ParserException e) {
		}
	}
	public final void clear() {
		this.parser = null;
	}
	/**
	 * Needs load first. After clear or before load, the parser is null.
	 */
	public final String lookup(String key) {
		return parser.lookup(key);
	}

	/**
	 * This methode reads the content of a text element.
	 * @return the text content of an element, or null on error
	 */
	public final String readText() {
		try {
			return parser.readText();
		} catch (ParserException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}
	public final void finish() {
		try {
			parser.finish();
		} catch (IOException e) {
		} catch (ParserException e) {
		}
	}
	/**
	 * True for any status except 1. Parse or read errors give false.
	 */
	public final boolean hasMore() {
		try {
			if (parser.getStatus() != 1)
				return true;
			else
				return false;
		} catch (ParserException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}
	public final String getTitle() {
		return this.parser.title;
	}
	public final boolean isStartTag() {
		if (parser.statusCode == 2)
			return true;
		return false;
	}
	public final boolean isEndTag() {
		if (parser.statusCode == 3)
			return true;
		return false;
	}
	/**
	 * One less than the parser count, so 5 gives 4.
	 */
	public final int getCount() {
		return this.parser.count - 1;
	}
}
