/*
 * Base class for on-screen components. It holds a rectangle, a font, arrow flags, and the
 * ViewHost that repaints it. Subclasses supply painting, key handling and pointer handling. The
 * base class gives them hit testing and a targeted repaint of their own bounds.
 */
package unnamed;

public abstract class Widget {
    public FontWrapper font;
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean showUpArrow;
    public boolean showDownArrow;
    public ViewHost owner;

    public Widget(ViewHost owner) {
        this.owner = owner;
    }

    public abstract void paint(Painter painter, int x, int y);

    public abstract boolean handleKey(int key, boolean repeat);

    public abstract boolean handlePointer(int x, int y);

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void setArrows(boolean showUpArrow, boolean showDownArrow) {
        this.showUpArrow = showUpArrow;
        this.showDownArrow = showDownArrow;
    }

    /**
     * Asks the owner to repaint only this widget's current bounds, so x, y, width and height must
     * be set before calling it.
     */
    public void repaintArea() {
        owner.repaint(x, y, width, height);
    }

    /**
     * The bounds are half-open. With x 10 and width 20, pointX 10 to 29 hits and 30 does not; the
     * same holds vertically.
     */
    public final boolean containsPoint(int pointX, int pointY) {
        if (pointX >= x && pointX < x + width && pointY >= y && pointY < y + height) {
            return true;
        }
        return false;
    }
}
