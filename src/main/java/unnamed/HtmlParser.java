/*
 * Tracks nested HTML formatting as a stack of MenuItem2 entries in tags, with a root entry built
 * from the background color at the bottom. handleTag pushes an entry for each opening tag and
 * removes matching ones on close. The query methods walk from the top so the innermost tag wins,
 * while getIndent sums all levels. handleTag's result tells the caller when a tag starts a new
 * block.
 */
package unnamed;

public final class HtmlParser {
	public ObjectList tags = new ObjectList(5);
	private boolean pendingBullet;

	public HtmlParser(int bgColor) {
		MenuItem2 root = new MenuItem2(null, false, false, false, 0, bgColor, 0, 0, null, null);
		tags.add(root);
	}

	/**
	 * The copy's own root at index 0 is replaced by this parser's root, and the remaining entries
	 * are appended in order.
	 */
	public final HtmlParser copy() {
		HtmlParser c = new HtmlParser(-1);
		int i = 0;

		while (i < tags.count) {
			if (i < c.tags.count) {
				c.tags.set(i, tags.get(i));
			} else {
				c.tags.add(tags.get(i));
			}

			i++;
		}

		return c;
	}

	/**
	 * Returns true for p, opening br, any heading, closing ul and opening li, and false for inline
	 * tags. Names are matched case-insensitively.
	 */
	public final boolean handleTag(String tagName, boolean opening, String attrValue) {
		boolean hasText = false;
		String n = tagName.toLowerCase();
		MenuItem2 item;

		// A closing br matches no branch and returns false.
		if (n.equals("p") || n.equals("br") && opening) {
			hasText = true;
		} else {
			if (n.equals("a")) {
				if (!opening) {
					removeTags(n);
					return false;
				}

				item = new MenuItem2(n, false, false, false, 255, -1, 0, 0, null, attrValue);
				tags.add(item);
				return false;
			}

			if (n.equals("b") || n.equals("strong")) {
				if (!opening) {
					closeTag(n);
					return false;
				}

				item = new MenuItem2(n, true, false, false, -1, -1, 0, 0, null, null);
				tags.add(item);
				return false;
			}

			if (n.equals("u")) {
				if (!opening) {
					closeTag(n);
					return false;
				}

				item = new MenuItem2(n, false, false, true, -1, -1, 0, 0, null, null);
				tags.add(item);
				return false;
			}

			if (n.equals("i") || n.equals("em")) {
				if (!opening) {
					closeTag(n);
					return false;
				}

				item = new MenuItem2(n, false, true, false, -1, -1, 0, 0, null, null);
				tags.add(item);
				return false;
			}

			if (n.equals("h1")) {
				hasText = true;

				if (!opening) {
					closeTag(n);
					return hasText;
				}

				item = new MenuItem2(n, true, false, false, -1, 16, 0, 5, null, null);
				tags.add(item);
				return hasText;
			}

			// Any other h and digit, such as h2, is a heading with one shared style; html, head and
			// hr are not headings.
			if (n.length() == 2 && n.charAt(0) == 'h' && Character.isDigit(n.charAt(1))) {
				hasText = true;

				if (!opening) {
					closeTag(n);
					return hasText;
				}

				item = new MenuItem2(n, false, false, false, -1, 16, 0, 3, null, null);
				tags.add(item);
				return hasText;
			}

			if (n.equals("ul")) {
				// pendingBullet records that the list's first li must not close an earlier item.
				if (opening) {
					pendingBullet = true;
					item = new MenuItem2(n, false, false, false, -1, -1, 15, 10, null, null);
					tags.add(item);
					return false;
				}

				// Closing ul also ends its last li and pushes an untitled entry that popListIndent
				// can later remove.
				hasText = true;
				closeTag("li");
				closeTag(n);
				item = new MenuItem2(null, false, false, false, -1, -1, 0, 10, null, null);
				tags.add(item);
				return hasText;
			}

			if (n.equals("li") && opening) {
				hasText = true;

				// Every li after the first closes the previous one. It then pushes an li entry
				// plus an untitled entry whose bullet getLink returns.
				if (pendingBullet) {
					pendingBullet = false;
				} else {
					closeTag(n);
				}

				item = new MenuItem2(n, false, false, false, -1, -1, 10, 0, null, null);
				tags.add(item);
				item = new MenuItem2(null, false, false, false, -1, -1, 0, 0, "•", null);
				tags.add(item);
				return hasText;
			}
		}

		return hasText;
	}

	/**
	 * Removes only the topmost entry with this tag; an unmatched close tag changes nothing.
	 */
	private void closeTag(String tagName) {
		String n = tagName.toLowerCase();
		int i = 0;
		int cutoff = tags.count;

		while (i < cutoff) {
			if (n.equals(((MenuItem2) tags.get(cutoff - 1 - i)).tag)) {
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
		String n = tagName.toLowerCase();
		int i = 0;
		int total = tags.count;

		while (i < total) {
			if (n.equals(((MenuItem2) tags.get(total - 1 - i)).tag)) {
				tags.remove(total - 1 - i);
			}

			i++;
		}
	}

	/**
	 * Each style flag is set if any entry has it. Color comes from the topmost entry whose size is
	 * not -1. Style bits are 1 bold, 2 underline and 4 italic.
	 */
	public final FontWrapper getFont() {
		boolean bold = false;
		boolean underline = false;
		boolean italic = false;
		int color = -1;
		int i = 0;
		int cutoff = tags.count;

		while (i < cutoff) {
			MenuItem2 item = (MenuItem2) tags.get(cutoff - 1 - i);
			if (item.bold && !bold) {
				bold = true;
			}

			if (item.underline && !italic) {
				italic = true;
			}

			if (item.italic && !underline) {
				underline = true;
			}

			if (item.size != -1 && color == -1) {
				color = item.size;
			}

			i++;
		}

		int style = 0;
		if (bold) {
			style |= 1;
		}

		if (underline) {
			style |= 2;
		}

		if (italic) {
			style |= 4;
		}

		if (!bold && !underline && !italic) {
			style = 0;
		}

		return DisplayHolder.display.getFont(style, color);
	}

	public final int getAlignment() {
		int align = -1;
		int i = 0;

		for (int cutoff = tags.count; i < cutoff; i++) {
			MenuItem2 item = (MenuItem2) tags.get(cutoff - 1 - i);
			if (item.color != -1 && align == -1) {
				align = item.color;
			}
		}

		return align;
	}

	public final int getIndent() {
		int indent = 0;
		int i = 0;

		for (int cutoff = tags.count; i < cutoff; i++) {
			indent += ((MenuItem2) tags.get(cutoff - 1 - i)).indent;
		}

		return indent;
	}

	public final String getLink() {
		int i = 0;

		for (int cutoff = tags.count; i < cutoff; i++) {
			MenuItem2 item = (MenuItem2) tags.get(cutoff - 1 - i);
			if (item.bullet != null) {
				return item.bullet;
			}
		}

		return null;
	}

	public final void removeLink() {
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
	public final int popListIndent() {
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

	public final String getBullet() {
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
