/*
 * Paginated text widget. TextLayouter wraps the text one screen at a time, and the parser state
 * and start index of each page are kept in stateList and indexList so any page already seen can be
 * laid out again. Painting draws the current page's items, reports whether previous and next pages
 * exist to softKeys and underlines the selected link. Keys move the link selection and turn the
 * page when it runs off either end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextBox2 extends Widget {
	/**
	 * Parallel lists: entry i of each holds the HtmlParser state and the text index where page i
	 * starts. Both always have the same count, starting with a single entry for page 0.
	 */
	private ObjectList stateList;
	private ObjectList indexList;
	private int pageIndex;
	private TextLayouter layout;
	private int selectedIndex;
	private String text;
	private int textSize;
	private boolean needsLayout;
	private Widget softKeys;

	public TextBox2(ViewHost owner, Widget softKeys) {
		super(owner);
		this.softKeys = softKeys;
	}
	
	/**
	 * Clearing the layout makes the next paint rebuild it from page 0.
	 */
	public final void setText(String text, int textSize) {
		this.text = text != null ? text : "";
		this.reset(textSize);
		this.layout = null;
	}

	private void reset(int textSize) {
		this.pageIndex = 0;
		this.textSize = textSize;
		this.stateList = new ObjectList();
		this.indexList = new ObjectList();
		this.stateList.add(new HtmlParser(this.textSize));
		this.indexList.add(new Integer(0));
		this.needsLayout = true;
	}
	
	/**
	 * A text size change discards every known page start, since wrapping depends on the size.
	 */
	public final void setTextSize(int textSize) {
		if (this.textSize != textSize) {
			this.reset(textSize);
			this.updateLayout();
		}
	}
	
	public final String getSelectedValue() {
		if (this.layout.getLinkCount() > 0) {
			HitZone linkZone;
			if ((linkZone = this.layout.getLink(this.selectedIndex)) != null) {
				return linkZone.label;
			}
		}

		return null;
	}
	
	/**
	 * Runs only when needsLayout is set and the current page's start is known. The stored parser
	 * is copied so that this page's saved state stays unchanged; wrapText advances the copy, which
	 * becomes the next page's state. Example: page 0 starts at 0 and wrapText returns 240, so page
	 * 1 is recorded as starting at 240. A return of -1 adds no page.
	 */
	private void updateLayout() {
		if (!this.needsLayout) {
			return;
		}

		if (pageIndex >= indexList.count || text == null) {
			return;
		}
		
		int index = ((Integer) this.indexList.get(this.pageIndex)).intValue();
		HtmlParser parser = ((HtmlParser) this.stateList.get(this.pageIndex)).copy();
		this.layout = new TextLayouter(super.width, super.height);
		int nextIndex = this.layout.wrapText(this.text, parser, index);
		// Remember where the following page starts the first time this page is laid out
		if (this.pageIndex == this.indexList.count - 1 && nextIndex != -1) {
			this.stateList.add(parser);
			this.indexList.add(new Integer(nextIndex));
		}
		
		this.layout.computeLinks();
		if (this.layout.getLinkCount() > 0) {
			// Each layout with links resets the selection to the first link; a page without links
			// keeps the old value.
			this.selectedIndex = 0;
		}

		this.needsLayout = false;
	}
	
	/**
	 * Builds the layout on the first paint. Font and colour are set only when they differ from the
	 * previous item's.
	 */
	public final void paint(Painter painter, int x, int y) {
		if (this.layout == null) {
			this.updateLayout();
		}

		super.x = x;
		super.y = y;
		painter.setColor(0xfafafa);
		painter.fillRect(x, y, super.width, super.height);
		FontWrapper currentFont = null;
		int currentColor = 0xffffff;
		int lineCount = this.layout.getLineCount();
		
		for (int lineIndex = 0; lineIndex < lineCount; ++lineIndex) {
			ItemLayout line;
			int lineSize = (line = this.layout.getLine(lineIndex)).size();
			
			for (int itemIndex = 0; itemIndex < lineSize; ++itemIndex) {
				MeasuredItem item = line.itemAt(itemIndex);
				if (currentFont == null || !currentFont.equals(item.font)) {
					painter.setFont(item.font);
					currentFont = item.font;
				}
				
				if (currentColor != item.color) {
					painter.setColor(item.color);
					currentColor = item.color;
				}
				
				painter.drawString(item.text, x + item.left, y + item.baseline, Graphics.LEFT | Graphics.BASELINE);
			}
		}

		if (this.softKeys != null) {
			this.softKeys.setArrows(hasPreviousPage(), hasNextPage());
		}
		
		this.paintSelection(painter, x, y);
		// Key handling changes pages only while this is true, that is, after at least one paint
		// since the last layout.
		this.needsLayout = true;
	}
	
	public final void repaintArea() {
		super.repaintArea();
		if (this.softKeys != null) {
			this.softKeys.repaintArea();
		}
	}
	
	private boolean hasNextPage() {
		return this.pageIndex < this.indexList.count - 1;
	}
	
	private boolean hasPreviousPage() {
		return this.pageIndex > 0;
	}
	
	/**
	 * Underlines the selected link in black, using the line segments stored in its HitZone.
	 */
	private void paintSelection(Painter painter, int x, int y) {
		if (this.layout.getLinkCount() != 0) {
			painter.setColor(0);
			this.layout.layoutLink(this.selectedIndex);
			HitZone zone = this.layout.getLink(this.selectedIndex);

			for (int index = 0; index < zone.rects.count; ++index) {
				int[] line = (int[]) zone.rects.get(index);
				painter.drawLine(x + line[0], y + line[1], x + line[2], y + line[3]);
			}
		}
	}
	
	/**
	 * Hit-tests links in coordinates relative to the position recorded at the last paint. The
	 * first zone that contains the point becomes selected and the owner is notified.
	 */
	public final boolean handlePointer(int x, int y) {
		int relativeY = y - super.y;
		int relativeX = x - super.x;

		for (int index = 0; index < this.layout.getLinkCount(); ++index) {
			HitZone zone = this.layout.getLink(index);
			this.layout.layoutLink(index);
			if (zone.containsPoint(relativeX, relativeY)) {
				this.selectedIndex = index;
				super.owner.onAction(this, -1);
				this.repaintArea();
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Key -1 moves the selection back and -4 moves it forward, turning to the neighbouring page
	 * when it would leave the link range; on a page without links these keys turn the page
	 * directly. Key -5 notifies the owner and still returns false. Example: with 3 links and
	 * selection 2, -4 turns to a known next page, or else the selection stays at 2.
	 */
	public final boolean handleKey(int key, boolean repeat) {
		if (this.layout == null) {
			return false;
		}

		switch (key) {
			case -1:
				if (this.layout.getLinkCount() > 0) {
					--this.selectedIndex;
					if (this.selectedIndex < 0) {
						if (this.hasPreviousPage() && this.needsLayout) {
							--this.pageIndex;
							this.updateLayout();
							this.repaintArea();
							return true;
						}

						// At the first link with no earlier page, the decrement is undone but the
						// key still counts as handled.
						++this.selectedIndex;
						return true;
					}

					this.repaintArea();
					return true;
				}

				if (this.hasPreviousPage() && this.needsLayout) {
					--this.pageIndex;
					this.updateLayout();
					this.repaintArea();
				}

				return true;
			case -5:
				if (this.layout.getLinkCount() > 0) {
					this.layout.getLink(this.selectedIndex);
					super.owner.onAction(this, -1);
				}
				break;
			case -4:
				if (this.layout.getLinkCount() > 0) {
					++this.selectedIndex;
					if (this.selectedIndex >= this.layout.getLinkCount()) {
						if (this.hasNextPage() && this.needsLayout) {
							++this.pageIndex;
							this.updateLayout();
							this.repaintArea();
							return true;
						}

						--this.selectedIndex;
						return true;
					}

					this.repaintArea();
					return true;
				}

				if (this.hasNextPage() && this.needsLayout) {
					++this.pageIndex;
					this.updateLayout();
					this.repaintArea();
				}

				return true;
		}

		return false;
	}
}
