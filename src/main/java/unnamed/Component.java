/*
 * Abstract base for widgets drawn on a shared Canvas, holding the bounds used for partial repaints
 * and hit tests. ListBox and TextView store their paint origin in x and y, so repaint and contains
 * use the last painted position.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Component {
    public Canvas canvas;
    public EventSink eventSink;
    public int x;
    public int y;
    public int width;
    public int height;
    public Font font;

    public Component(Canvas canvas) {
        this.canvas = canvas;
    }

    public abstract void paint(Graphics g, int x, int y);

    public abstract boolean handleKey(int keyCode, boolean repeat);

    public abstract boolean handlePointer(int x, int y);

    public final void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public void repaint() {
        this.canvas.repaint(this.x, this.y, this.width, this.height);
    }

    public final boolean contains(int x, int y) {
        // The box is half-open: x 10 with width 20 covers 10 to 29, so x 30 is outside.
        if (x >= this.x && x < this.x + this.width && y >= this.y && y < this.y + this.height) {
            return true;
        } else {
            return false;
        }
    }
}
