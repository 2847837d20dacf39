/*
 * Scrollable single-selection list that draws rows from a ListModel through a RowPainter and shows
 * scroll arrows on a SoftKeyBar. paint works out how many rows fit and clamps the scroll offset,
 * so scrolling settles on the next paint. Key and pointer moves change selectedIndex, repaint only
 * the affected rows when they stay on screen, and tell the painter through drawSelection or
 * drawRow with the shared eventSink. A model and an eventSink must be set before keys or taps
 * arrive.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ListBox extends Component {
    public RowPainter renderer;
    public SoftKeyBar scrollBar;
    public ListModel model;
    public int rowHeight;
    /**
     * -1 means no row is selected; bindModel takes the model's own value.
     */
    private int selectedIndex;
    private int scrollOffset;
    /**
     * Rows that fit on screen; set only by paint, and 0 until then.
     */
    private int visibleCount;

    public ListBox(Canvas canvas, SoftKeyBar scrollBar, RowPainter renderer) {
        super(canvas);
        this.scrollBar = scrollBar;
        this.selectedIndex = -1;
        this.renderer = renderer;
    }

    public final void setModel(ListModel model) {
        this.bindModel(model);
    }

    /**
     * Takes the model's selection and returns to the top; the next paint scrolls to the selection.
     */
    private void bindModel(ListModel model) {
        this.model = model;
        this.selectedIndex = model.getSelection();
        this.scrollOffset = 0;
    }

    private void repaintAndNotify() {
        super.repaint();
        if (this.scrollBar != null) {
            this.scrollBar.refresh();
        }

    }

    private boolean canScrollUp() {
        if (this.scrollOffset > 0) {
            return true;
        } else {
            return false;
        }
    }

    private boolean canScrollDown() {
        if (this.scrollOffset + this.visibleCount < this.model.size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves the window just enough to show the selection. For example, with 5 visible rows at
     * offset 0, selection 7 gives 7 - 0 + 1 = 8 > 5, so the offset becomes 7 - 5 + 1 = 3 and rows
     * 3 to 7 show. A selection past the end throws, and no selection goes back to the top.
     */
    private void ensureSelectionVisible() {
        if (this.selectedIndex >= this.model.size()) {
            throw new Error("selected index out of range");
        } else if (this.selectedIndex < 0) {
            this.scrollOffset = 0;
        } else {
            if (this.selectedIndex < this.scrollOffset) {
                this.scrollOffset = this.selectedIndex;
            } else if (this.selectedIndex > this.scrollOffset && this.selectedIndex - this.scrollOffset + 1 > this.visibleCount) {
                this.scrollOffset = this.selectedIndex - this.visibleCount + 1;
            }

        }
    }

    /**
     * A repeat of the current index does nothing, but an index outside the model throws.
     */
    private void setSelectedIndex(int index) {
        if (index >= 0 && index < this.model.size()) {
            if (this.selectedIndex == index) {
                return;
            }

            this.selectedIndex = index;
            this.ensureSelectionVisible();
            this.renderer.drawSelection(this.eventSink);
            this.repaintAndNotify();
        } else {
            throw new Error("selected Index is out of range");
        }
    }

    /**
     * Model items must be RecordInfo. Returns the offset of the selected one, or -1 when nothing
     * is selected or the item is null.
     */
    public final int getSelectedKey() {
        int index;
        RecordInfo item;
        if ((index = this.selectedIndex) >= 0 && (item = (RecordInfo) this.model.get(index)) != null) {
            return item.offset;
        } else {
            return -1;
        }
    }

    public final void paint(Graphics g, int originX, int originY) {
        this.x = originX;
        this.y = originY;

        if (this.model == null) {
            return;
        }

        int y = originY;
        int bottom = originY + this.height;
        // rowHeight must be non-zero. For example, height 100 with rowHeight 18 gives 5 rows, or
        // fewer if the model is shorter. visibleCount has to be set before ensureSelectionVisible
        // uses it. A list scrolled down before it grew is scrolled back so its rows stay in the
        // model.
        this.visibleCount = Math.min(this.model.size(), this.height / this.rowHeight);
        this.scrollOffset = Math.min(this.scrollOffset, this.model.size() - this.visibleCount);
        this.ensureSelectionVisible();
        int end = this.scrollOffset + this.visibleCount;

        Object item;
        boolean selected;
        for (int index = this.scrollOffset; index < end; ++index) {
            item = this.model.get(index);
            selected = index == this.selectedIndex;
            this.renderer.drawItem(g, this.font, item, selected, 0, y, this.width, this.rowHeight);
            y += this.rowHeight;
        }

        // Clears the space below the last row. Height 100 with five 18-pixel rows leaves a
        // 10-pixel strip.
        this.renderer.drawBackground(g, 0, y, this.width, bottom - y);

        if (this.scrollBar != null) {
            // Up arrow when rows are hidden above, down arrow when rows remain below the window.
            this.scrollBar.setArrows(this.canScrollUp(), this.canScrollDown());
        }

    }

    /**
     * Codes are KeyMapper results. Fire and right open the selected row, and star sends event 3.
     * Both act only when repeated is false but still report the key as handled.
     */
    public final boolean handleKey(int code, boolean repeated) {
        switch (code) {
            case -5:
            case -3:
                if (!repeated) {
                    this.renderer.drawRow(this.eventSink, this.selectedIndex);
                }
                return true;
            case -4:
                this.moveDown();
                return true;
            case -1:
                this.moveUp();
                return true;
            case Canvas.KEY_STAR:
                if (!repeated) {
                    this.eventSink.handleEvent(3, null);
                }
                return true;
            default:
                return false;
        }
    }

    public final boolean handlePointer(int x, int y) {
        if (!this.contains(x, y)) {
            return false;
        } else {
            int index;
            // The row comes from the tap's distance below the top of the box. With y 20, a tap at
            // 60, row height 18 and offset 3, the row is 3 + 40 / 18 = 5. A tap below the last row
            // returns false. A tap selects and opens the row at once, even when it was already
            // selected.
            if ((index = this.scrollOffset + (y - this.y) / this.rowHeight) < this.model.size()) {
                this.setSelectedIndex(index);
                this.renderer.drawRow(this.eventSink, this.selectedIndex);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Does nothing with no selection or on the first row, but drawSelection is still called
     * whenever a row is selected.
     */
    private void moveUp() {
        if (this.model.size() == 0) {
            return;
        }

        if (this.selectedIndex > 0) {
            --this.selectedIndex;
            if (this.selectedIndex >= this.scrollOffset && this.selectedIndex < this.scrollOffset + this.visibleCount) {
                // Repaints the new row and the row below it that lost the highlight. With offset 3
                // and the selection going from 5 to 4 at 18 pixels per row, the strip starts 18
                // pixels down and is 36 high. A selection that has left the window gets a full
                // repaint, and paint then scrolls to it.
                this.canvas.repaint(0, this.y + (this.selectedIndex - this.scrollOffset) * this.rowHeight, this.width, 2 * this.rowHeight);
            } else {
                this.repaintAndNotify();
            }
        }

        if (this.selectedIndex >= 0) {
            this.renderer.drawSelection(this.eventSink);
        }

    }

    private void moveDown() {
        int size;
        if ((size = this.model.size()) == 0) {
            return;
        }

        // With no selection (-1), the first press selects row 0.
        if (this.selectedIndex < size - 1) {
            ++this.selectedIndex;
            if (this.selectedIndex >= this.scrollOffset && this.selectedIndex < this.scrollOffset + this.visibleCount) {
                // Starts one row higher, at the row that lost the highlight. Offset 3 with the
                // selection going from 4 to 5 repaints from 18 pixels down, 36 high.
                this.canvas.repaint(0, this.y + (this.selectedIndex - this.scrollOffset - 1) * this.rowHeight, this.width, 2 * this.rowHeight);
            } else {
                this.repaintAndNotify();
            }
        }

        if (this.selectedIndex >= 0) {
            this.renderer.drawSelection(this.eventSink);
        }

    }
}
