package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Each open tag pushes an entry, and queries read from the top down, so the innermost tag decides.
 * getIndent is the exception: it sums all entries.
 */
public final class HtmlStyleStack {
	private boolean inList;
	
	public ObjectList stack = new ObjectList(5);

	public HtmlStyleStack(int defaultSize) {
		ItemDescriptor sd = new ItemDescriptor(null, false, false, false, 0, defaultSize, 0, 0, null, null);
		stack.add(sd);
	}

	/*
	 * Copy and return a snapshot of current style stack.
	 */
	public final HtmlStyleStack copy() {
		// clone the style set
		HtmlStyleStack newStyleSet = new HtmlStyleStack(-1);
		// The new stack already holds one base entry, so index 0 is overwritten and the rest are
		// appended.
		for (int i = 0; i < stack.size; i++) {
			if (i < newStyleSet.stack.size) {
				newStyleSet.stack.set(i, stack.get(i));
			} else {
				newStyleSet.stack.add(stack.get(i));
			}
		}
		return newStyleSet;
	}

	/*
	 * Apply a start or end tag.
	 * Return true if the tag breaks the text flow, otherwise returns false.
	 */
	public final boolean handleTag(String tagName, boolean start, String href) {
		boolean breaksFlow = false;
		
		// Matching ignores case; tags not listed here change nothing and return false.
		tagName = tagName.toLowerCase();

		if (tagName.equals("p") || tagName.equals("br")) {
			// only affects the text flow
			breaksFlow = true;
		} else {
			ItemDescriptor sd = null;

			if (tagName.equals("a")) {
				// A closing "a" removes every entry with its name via removeTag, while other closing
				// tags pop only the topmost entry with their name.
				if (!start) {
					removeTag(tagName);
				} else {
					sd = new ItemDescriptor(tagName, false, false, false, 255, -1, 0, 0, null, href);
				}
			} else if (tagName.equals("b") || tagName.equals("strong")) {
				if (!start) {
					popTag(tagName);
				} else {
					sd = new ItemDescriptor(tagName, true, false, false, -1, -1, 0, 0, null, null);
				}
			} else if (tagName.equals("u")) {
				if (!start) {
					popTag(tagName);
				} else {
					sd = new ItemDescriptor(tagName, false, false, true, -1, -1, 0, 0, null, null);
				}
			} else if (tagName.equals("i") || tagName.equals("em")) {
				if (!start) {
					popTag(tagName);
				} else {
					sd = new ItemDescriptor(tagName, false, true, false, -1, -1, 0, 0, null,null);
				}
			} else if (tagName.equals("h1")) {
				breaksFlow = true;
				if (!start) {
					popTag(tagName);
				} else {
					sd = new ItemDescriptor(tagName, true, false, false, -1, Font.SIZE_LARGE, 0, 5, null, null);
				}
			} else if (tagName.length() == 2 && tagName.charAt(0) == 'h' && Character.isDigit(tagName.charAt(1))) {
				breaksFlow = true;
				if (!start) {
					popTag(tagName);
				} else {
					sd = new ItemDescriptor(tagName, false, false, false, -1, Font.SIZE_LARGE, 0, 3, null, null);
				}
			} else if (tagName.equals("ul")) {
				if (start) {
					inList = true;
					sd = new ItemDescriptor(tagName, false, false, false, -1, -1, 15, 10, null, null);
				} else {
					breaksFlow = true;
					// This also pops the last open item, which has no closing tag of its own.
					popTag("li");
					popTag(tagName);
					sd = new ItemDescriptor(null, false, false, false, -1, -1, 0, 10, null, null);
				}
			} else if (tagName.equals("li")) {
				if (start) {
					breaksFlow = true;
					if (inList) {
						// the first bullet of the list has nothing to close
						inList = false;
					} else {
						popTag(tagName);
					}
					ItemDescriptor li = new ItemDescriptor(tagName, false, false, false, -1, -1, 10, 0, null, null);
					stack.add(li);
					// This entry is nameless and sits above the "li" entry; its hint is the bullet that
					// getPendingBullet returns.
					sd = new ItemDescriptor(null, false, false, false, -1, -1, 0, 0, "\u2022", null);
				}
			}

			if (sd != null) {
				stack.add(sd);
			}
		}
		return breaksFlow;
	}

	private void popTag(String tagName) {
		tagName = tagName.toLowerCase();
		int size = stack.size;
		for (int i = 0; i < size; i++) {
			if (tagName.equals(((ItemDescriptor) stack.get(size - 1 - i)).tag)) {
				stack.removeAt(size - 1 - i);
				break;
			}
		}
	}
	
	/*
	 * Remove occurrences of a tag from the style stack, scanning from the top so a removal does
	 * not shift the entries still to be checked.
	 */
	private void removeTag(String tagName) {
		tagName = tagName.toLowerCase();
		int size = stack.size;
		for (int i = 0; i < size; i++) {
			if (tagName.equals(((ItemDescriptor) stack.get(size - 1 - i)).tag)) {
				stack.removeAt(size - 1 - i);
			}
		}
	}

	public final Font getFont() {
		int fontSize = -1;
		boolean italic = false, bold = false, underline = false;

		int size = stack.size;
		for (int i = 0; i < size; i++) {
			ItemDescriptor sd = (ItemDescriptor) stack.get(size - 1 - i);
			// Any entry with bold, underline or italic set turns on bold, underline or
			// italic. The size comes from the topmost size other than -1.
			if (sd.bold && !bold) {
				bold = true;
			}
			if (sd.underline && !underline) {
				underline = true;
			}
			if (sd.italic && !italic) {
				italic = true;
			}
			if (sd.size != -1 && fontSize == -1) {
				fontSize = sd.size;
			}
		}
		int fontStyle = Font.STYLE_PLAIN;
		if (bold) {
			fontStyle = Font.STYLE_BOLD;
		}
		if (italic) {
			fontStyle |= Font.STYLE_ITALIC;
		}
		if (underline) {
			fontStyle |= Font.STYLE_UNDERLINED;
		}
		if (!bold && !italic && !underline) {
			fontStyle = Font.STYLE_PLAIN;
		}

		return Font.getFont(Font.FACE_SYSTEM, fontStyle, fontSize);
	}

	public final int getColor() {
		int color = -1;
		int size = stack.size;
		for (int i = 0; i < size; i++) {
			ItemDescriptor sd = (ItemDescriptor) stack.get(size - 1 - i);
			if (sd.color != -1 && color == -1) {
				color = sd.color;
			}
		}
		return color;
	}

	public final int getIndent() {
		int indent = 0;
		int size = stack.size;
		for (int i = 0; i < size; i++) {
			ItemDescriptor sd = (ItemDescriptor) stack.get(size - 1 - i);
			indent += sd.indent;
		}
		return indent;
	}

	public final String getPendingBullet() {
		int size = stack.size;
		for (int i = 0; i < size; i++) {
			ItemDescriptor sd = (ItemDescriptor)stack.get(size - 1 - i);
			if (sd.bullet != null) {
				return sd.bullet;
			}
		}
		return null;
	}

	public final void removePendingBullet() {
		int size = stack.size;
		for (int i = 0; i < size; i++) {
			ItemDescriptor sd = (ItemDescriptor)stack.get(size - 1 - i);
			if (sd.bullet != null && sd.tag == null) {
				stack.removeAt(size - 1 - i);
				break;
			}
		}
	}

	public final int consumeSpacing() {
		int size = stack.size;
		if (size > 0) {
			ItemDescriptor sd = (ItemDescriptor)stack.get(size - 1);
			// Only a nameless entry is one-shot: its spacing is returned once and the entry is
			// dropped. A named entry's spacing is returned on every call.
			if (sd.spacing > 0 && sd.tag == null) {
				stack.removeAt(size - 1);
			}
			return sd.spacing;
		}
		return 0;
	}
	
	public final String getLinkTarget() {
		int size = stack.size;
		for (int i = 0; i < size; i++) {
			ItemDescriptor sd = (ItemDescriptor)stack.get(size - 1 - i);
			if (sd.link != null) {
				return sd.link;
			}
		}
		return null;
	}
}
