/*
 * Converts between a small HTML subset and a lightweight text markup, in both directions. toText
 * walks parser events: br and p become newlines, b and strong become '', and li becomes a "\n* "
 * bullet. toHtml splits text on those same markers, rebuilds the tags and escapes <, > and &. For
 * example, "<ul><li>a<li>b</ul>c" becomes "* a\n* b\nc", and toHtml turns that back into
 * "<ul><li>a<li>b</ul>c".
 */
package unnamed;

public final class MarkupConverter {

	// === Markup to text ===
	public static String toText(String markup) {
		StreamParser xmlParser = new StreamParser(false);
		StringBuffer sb = new StringBuffer();
		xmlParser.feed(markup, 0);
		boolean firstToken = true;
		while (xmlParser.hasNext()) {
			if (xmlParser.isStartTag() || xmlParser.isEndTag()) {
				String eventText = xmlParser.getText().toLowerCase();
				// leading paragraph and list tags are skipped
				if (firstToken && (eventText.equals("p") || eventText.equals("ul"))) {
					// continue skips the firstToken reset, so a run of leading p or ul tags is all
					// dropped, and an li that follows still counts as first.
					continue;
				}
				if (firstToken && eventText.equals("li")) {
					sb.append("* ");
				} else {
					sb.append(tagToText(eventText, xmlParser.isStartTag()));
				}
			} else if (xmlParser.isText()) {
				String value = xmlParser.getCurrentValue();
				if (value != null) {
					// Line breaks in the source are removed, so only tags produce newlines in the
					// output.
					value = Strings.removeChar(value, '\r');
					value = Strings.removeChar(value, '\n');
					sb.append(value);
				}
			}
			firstToken = false;
		}
		return sb.toString();
	}

	private static String tagToText(String markupText, boolean opening) {
		String tag = markupText.toLowerCase();
		if (tag.equals("br") || tag.equals("p")) {
			return "\n";
		} else if (tag.equals("b") || tag.equals("strong")) {
			// Opening and closing tags both give '', so each bold span ends up between a pair.
			return "''";
		} else if (tag.equals("ul") && !opening) {
			return "\n";
		} else if (tag.equals("li") && opening) {
			// An opening li yields a line break plus the next bullet, matching the "\n* " delimiter
			// toHtml reads.
			return "\n* ";
		} else {
			return "";
		}
	}

	// === Text to markup ===
	public static String toHtml(String text) {
		StringBuffer sb = new StringBuffer();
		String input = text;
		String[] delimiters = {"\n* ", "\n", "''", "<", ">", "&"};
		boolean pendingList = false;
		boolean pendingBold = false;

		// A leading bullet has no newline before it to match "\n* ", so it is handled here before
		// tokenizing.
		if (text.length() >= 2 && text.charAt(0) == '*' && text.charAt(1) == ' ') {
			pendingList = true;
			sb.append("<ul><li>");
			input = (text.length() == 2) ? "" : text.substring(2);
		}

		Tokenizer tokenizer = new Tokenizer(input, false);
		while (tokenizer.nextAnyOf(delimiters)) {
			sb.append(tokenizer.token);
			if (tokenizer.delimiter.equals("\n* ")) {
				if (!pendingList) {
					pendingList = true;
					sb.append("<ul><li>");
				} else {
					sb.append("<li>");
				}
			} else if (tokenizer.delimiter.equals("\n")) {
				// While a list is open, a plain newline closes it with </ul> instead of writing a
				// <br>.
				if (pendingList) {
					pendingList = false;
					sb.append("</ul>");
				} else {
					sb.append("<br>");
				}
			} else if (tokenizer.delimiter.equals("''")) {
				if (pendingBold) {
					pendingBold = false;
					sb.append("</b>");
				} else {
					pendingBold = true;
					sb.append("<b>");
				}
			} else if (tokenizer.delimiter.equals("<")) {
				sb.append("&lt;");
			} else if (tokenizer.delimiter.equals(">")) {
				sb.append("&gt;");
			} else if (tokenizer.delimiter.equals("&")) {
				sb.append("&amp;");
			}
		}
		// Text after the last delimiter is appended here.
		tokenizer.skipToEnd();
		sb.append(tokenizer.token);
		return sb.toString();
	}
}
