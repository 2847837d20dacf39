/*
 * Tracks nested HTML formatting as a stack of MenuItem2 entries in tags, with a root entry built
 * from the default font size at the bottom. handleTag pushes an entry for each opening tag and
 * removes matching ones on close. The query methods walk from the top so the innermost tag wins,
 * while getIndent sums all levels. handleTag's result tells the caller when a tag starts a new
 * block.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class HtmlParser {
	public ObjectList tags = new ObjectList(5);
	private boolean pendingBullet;

	public HtmlParser(int defaultSize) {
		MenuItem2 root = new MenuItem2(null, false, false, false, 0, defaultSize, 0, 0, null, null);
		tags.add(root);
	}

	/**
	 * The copy's own root at index 0 is replaced by this parser's root, and the remaining entries
	 * are appended in order.
	 */
	public final HtmlParser copy() {
		HtmlParser copy = new HtmlParser(-1);
		int i = 0;

		while (i < tags.count) {
			if (i < copy.tags.count) {
				copy.tags.set(i, tags.get(i));
			} else {
				copy.tags.add(tags.get(i));
			}

			i++;
		}

		return copy;
	}

	/**
	 * Returns true for p, opening br, any heading, closing ul and opening li, and false for inline
	 * tags. Names are matched case-insensitively.
	 */
	public final boolean handleTag(String tagName, boolean opening, String href) {
		boolean breaksFlow = false;
		String tag = tagName.toLowerCase();
		MenuItem2 item;

		// A closing br matches no branch and returns false.
		if (tag.equals("p") || tag.equals("br") && opening) {
			breaksFlow = true;
		} else {
			if (tag.equals("a")) {
				if (!opening) {
					removeTags(tag);
					return false;
				}

				item = new MenuItem2(tag, false, false, false, 255, -1, 0, 0, null, href);
				tags.add(item);
				return false;
			}

			if (tag.equals("b") || tag.equals("strong")) {
				if (!opening) {
					closeTag(tag);
					return false;
				}

				item = new MenuItem2(tag, true, false, false, -1, -1, 0, 0, null, null);
				tags.add(item);
				return false;
			}

			if (tag.equals("u")) {
				if (!opening) {
					closeTag(tag);
					return false;
				}

				item = new MenuItem2(tag, false, false, true, -1, -1, 0, 0, null, null);
				tags.add(item);
				return false;
			}

			if (tag.equals("i") || tag.equals("em")) {
				if (!opening) {
					closeTag(tag);
					return false;
				}

				item = new MenuItem2(tag, false, true, false, -1, -1, 0, 0, null, null);
				tags.add(item);
				return false;
			}

			if (tag.equals("h1")) {
				breaksFlow = true;

				if (!opening) {
					closeTag(tag);
					return breaksFlow;
				}

				item = new MenuItem2(tag, true, false, false, -1, Font.SIZE_LARGE, 0, 5, null, null);
				tags.add(item);
				return breaksFlow;
			}

			// Any other h and digit, such as h2, is a heading with one shared style; html, head and
			// hr are not headings.
			if (tag.length() == 2 && tag.charAt(0) == 'h' && Character.isDigit(tag.charAt(1))) {
				breaksFlow = true;

				if (!opening) {
					closeTag(tag);
					return breaksFlow;
				}

				item = new MenuItem2(tag, false, false, false, -1, Font.SIZE_LARGE, 0, 3, null, null);
				tags.add(item);
				return breaksFlow;
			}

			if (tag.equals("ul")) {
				// pendingBullet records that the list's first li must not close an earlier item.
				if (opening) {
					pendingBullet = true;
					item = new MenuItem2(tag, false, false, false, -1, -1, 15, 10, null, null);
					tags.add(item);
					return false;
				}

				// Closing ul also ends its last li and pushes an untitled entry that consumeSpacing
				// can later remove.
				breaksFlow = true;
				closeTag("li");
				closeTag(tag);
				item = new MenuItem2(null, false, false, false, -1, -1, 0, 10, null, null);
				tags.add(item);
				return breaksFlow;
			}

			if (tag.equals("li") && opening) {
				breaksFlow = true;

				// Every li after the first closes the previous one. It then pushes an li entry
				// plus an untitled entry whose bullet getPendingBullet returns.
				if (pendingBullet) {
					pendingBullet = false;
				} else {
					closeTag(tag);
				}

				item = new MenuItem2(tag, false, false, false, -1, -1, 10, 0, null, null);
				tags.add(item);
				item = new MenuItem2(null, false, false, false, -1, -1, 0, 0, "•", null);
				tags.add(item);
				return breaksFlow;
			}
		}

		return breaksFlow;
	}

	/**
	 * Removes only the topmost entry with this tag; an unmatched close tag changes nothing.
	 */
	private void closeTag(String tagName) {
		String tag = tagName.toLowerCase();
		int i = 0;
		int cutoff = tags.count;

		while (i < cutoff) {
			if (tag.equals(((MenuItem2) tags.get(cutoff - 1 - i)).tag)) {
				tags.remove(cutoff - 1 - i);
				break;
			}

			i++;
		}
	}

	/**
	 * Unlike closeTag, removes matching entries anywhere in the stack, scanning from the top so a
	 * removal does not shift the entries still to be checked.
	 */
	private void removeTags(String tagName) {
		String tag = tagName.toLowerCase();
		int i = 0;
		int total = tags.count;

		while (i < total) {
			if (tag.equals(((MenuItem2) tags.get(total - 1 - i)).tag)) {
				tags.remove(total - 1 - i);
			}

			i++;
		}
	}

	/**
	 * Each style flag is set if any entry has it. The size comes from the topmost entry whose size is
	 * not -1.
	 */
	public final FontWrapper getFont() {
		boolean bold = false;
		boolean italic = false;
		boolean underline = false;
		int fontSize = -1;
		int i = 0;
		int cutoff = tags.count;

		while (i < cutoff) {
			MenuItem2 item = (MenuItem2) tags.get(cutoff - 1 - i);
			if (item.bold && !bold) {
				bold = true;
			}

			if (item.underline && !underline) {
				underline = true;
			}

			if (item.italic && !italic) {
				italic = true;
			}

			if (item.size != -1 && fontSize == -1) {
				fontSize = item.size;
			}

			i++;
		}

		int style = Font.STYLE_PLAIN;
		if (bold) {
			style |= Font.STYLE_BOLD;
		}

		if (italic) {
			style |= Font.STYLE_ITALIC;
		}

		if (underline) {
			style |= Font.STYLE_UNDERLINED;
		}

		if (!bold && !italic && !underline) {
			style = Font.STYLE_PLAIN;
		}

		return DisplayHolder.resources.getFont(style, fontSize);
	}

	public final int getColor() {
		int color = -1;
		int i = 0;

		for (int cutoff = tags.count; i < cutoff; i++) {
			MenuItem2 item = (MenuItem2) tags.get(cutoff - 1 - i);
			if (item.color != -1 && color == -1) {
				color = item.color;
			}
		}

		return color;
	}

	public final int getIndent() {
		int indent = 0;
		int i = 0;

		for (int cutoff = tags.count; i < cutoff; i++) {
			indent += ((MenuItem2) tags.get(cutoff - 1 - i)).indent;
		}

		return indent;
	}

	public final String getPendingBullet() {
		int i = 0;

		for (int cutoff = tags.count; i < cutoff; i++) {
			MenuItem2 item = (MenuItem2) tags.get(cutoff - 1 - i);
			if (item.bullet != null) {
				return item.bullet;
			}
		}

		return null;
	}

	public final void removePendingBullet() {
		int i = 0;

		for (int totalCount = tags.count; i < totalCount; i++) {
			MenuItem2 item = (MenuItem2) tags.get(totalCount - 1 - i);
			if (item.bullet != null && item.tag == null) {
				tags.remove(totalCount - 1 - i);
				return;
			}
		}
	}

	/**
	 * Looks only at the top entry. It is removed when untitled with a positive spacing, but its
	 * spacing is returned either way; an empty stack gives 0.
	 */
	public final int consumeSpacing() {
		int total = tags.count;
		if (total > 0) {
			MenuItem2 item = (MenuItem2) tags.get(total - 1);
			int indent = item.spacing;
			if (indent > 0 && item.tag == null) {
				tags.remove(total - 1);
			}

			return indent;
		} else {
			return 0;
		}
	}

	public final String getLinkTarget() {
		int i = 0;

		for (int cutoff = tags.count; i < cutoff; i++) {
			MenuItem2 item = (MenuItem2) tags.get(cutoff - 1 - i);
			if (item.link != null) {
				return item.link;
			}
		}

		return null;
	}
}
