package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Represents a single row of text, laying out child elements along it.
 */
public final class TextLine {
	private ObjectList items;

	public int maxHeight;
	public int baseline;
	public int usedWidth;

	public int maxWidth;
	private int maxBottom;
	private int top;
	private int spacing;
	private int margin;


	/**
	 * maxWidth is rowWidth minus borderPx and rightPad. leftTop, reflect and lineMargin are not
	 * used.
	 */
	public TextLine(int leftTop, int rowWidth, int rowBottom,
					int cursorY, int paddingPx, int borderPx,
					int reflect, int rightPad, int lineMargin) {
		this.maxWidth = rowWidth-borderPx-rightPad;
		this.maxBottom = rowBottom;
		this.top = cursorY;
		this.spacing = paddingPx;
		this.margin = borderPx;

		items = new ObjectList(10);
	}

	public final boolean addWord(String text, HtmlStyleStack style) {
		Font font = style.getFont();
		TextItem item = new TextItem(text, font, style.getColor(), style.getLinkTarget());

		// A word is accepted only if it fits the remaining width and the line, grown to its
		// tallest item, still ends above maxBottom. A rejected word leaves maxHeight and baseline
		// as they were.
		if (usedWidth + item.textWidth <= maxWidth) {
			if (top + Math.max(maxHeight, item.textHeight) < maxBottom) {
				maxHeight = Math.max(maxHeight, item.textHeight);
				baseline = Math.max(baseline, font.getBaselinePosition());
				// Each word's trailing space is counted, including the last one's.
				usedWidth += item.textWidth + item.spaceWidth();
				items.add(item);
				return true;
			}
			else
				return false;
		}

		return false;
	}

	public final void layoutItems() {
		int x = margin+spacing;

		for (int i = 0; i < items.size; i++) {
			TextItem item = (TextItem)items.get(i);
			// All items share top plus the line's largest baseline, so words in different fonts
			// line up.
			item.baseline = top+baseline;
			item.left = x +0;
			x += item.textWidth + item.spaceWidth();
		}
	}

	public final int getItemCount() {
		return items.size;
	}

	public final TextItem getItem(int index) {
		return (TextItem)items.get(index);
	}

	public boolean hasOverflow;
}
