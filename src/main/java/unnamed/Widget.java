/*
 * Base class for on-screen components. It holds a rectangle, visibility and enabled flags, and the
 * ViewHost that repaints it. Subclasses supply painting, key handling and pointer handling. The
 * base class gives them hit testing and a targeted repaint of their own bounds.
 */
package unnamed;

public abstract class Widget {
    public FontWrapper handler;
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean visible;
    public boolean enabled;
    public ViewHost owner;

    public Widget(ViewHost owner) {
        this.owner = owner;
    }

    public abstract void onEvent(Painter painter, int width, int height);

    public abstract boolean handleKey(int key, boolean isSelect);

    public abstract boolean handlePointer(int x, int y);

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void setFlags(boolean visible, boolean enabled) {
        this.visible = visible;
        this.enabled = enabled;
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
