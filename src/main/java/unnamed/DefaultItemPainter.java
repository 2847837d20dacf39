/*
 * Paints one list row for a CacheEntry: a background with a bottom separator, or a palette fill
 * when selected, then an optional icon on the right, then text laid out by the entry's style.
 * Style 1 shows the name, style 2 a name with a right-aligned value, and style 3 a name with a
 * tick when the value is "1". fillRegion paints the space outside rows in the unselected
 * background color.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws rows.
 */
public final class DefaultItemPainter implements ItemRenderer {
    private GraphicsUtil palette;

    /**
     * Builds the row renderer.
     */
    public DefaultItemPainter() {
        this.palette = new GraphicsUtil();
        this.palette.setup(2791934, 2648295, 2648295, (short) 1);
    }

    /**
     * Each icon case reserves 8 px of gap plus the drawn width out of w, so the text after it
     * stays clear of the icon.
     */
    public final void drawItem(Painter g, FontWrapper font, Object item, boolean selected, int x, int y, int w, int h) {
        CacheEntry entry = (CacheEntry) item;
        if (selected) {
            this.palette.drawLines(g, x, y, w, h);
            g.setColor(16777215);
        } else {
            g.setColor(16448250);
            g.fillRect(x, y, w, h - 1);
            g.setColor(14474460);
            g.drawLine(x, y + h - 1, x + w, y + h - 1);
            g.setColor(0);
        }
        // 8 px left inset for all content.
        w -= 8;
        x += 8;
        int size = 0;
        switch (entry.icon) {
        // The icon 1 arrow is drawn, and its space reserved, only on the selected row.
        case 1:
            if (selected) {
                w -= 8;
                size = DefaultItemPainter.paintArrow(g, x, y, w, h);
                w -= size;
            }
            break;
        case 2:
        case 3:
        case 4:
        case 5:
            w -= 8;
            size = GraphicsUtil.drawIcon(entry.icon, g, x, y, w, h, Graphics.RIGHT);
            w -= size;
            break;
        }
        // the value of style 2 is right-aligned left of the icon
        int valueX = x + w - 8;
        g.setFont(font);
        switch (entry.style) {
        case 1:
            g.setColor(selected ? 16777215 : 0);
            g.drawTruncatedString(entry.name, x, y + (h >> 1), w, Graphics.LEFT);
            break;
        case 2:
            // With no name, the value is drawn left-aligned from x across the full width; with a
            // name, it is anchored right at valueX and loses the name's width plus 8 px.
            int anchor = Graphics.LEFT;
            if (!DefaultItemPainter.isBlank(entry.name)) {
                g.setColor(selected ? 16777215 : 7368816);
                size = g.drawTruncatedString(entry.name, x, y + (h >> 1), w, Graphics.LEFT);
                size += 8;
                anchor = Graphics.RIGHT;
                x = valueX;
                w -= size;
            }
            if (!DefaultItemPainter.isBlank(entry.value)) {
                g.setColor(selected ? 16777215 : 0);
                g.drawTruncatedString(entry.value, x, y + (h >> 1), w, anchor);
            }
            break;
        case 3:
            w -= 8;
            // The tick is drawn only for "1", but its space is reserved either way.
            size = DefaultItemPainter.paintTick(x, y, g, entry.value.equals("1"), w, h);
            w -= size;
            g.setColor(selected ? 16777215 : 0);
            g.drawTruncatedString(entry.name, x, y + (h >> 1), w, Graphics.LEFT);
            break;
        default:
            throw new Error("style not valid");
        }
    }

    private static boolean isBlank(String val) {
        if (val == null || val.length() == 0) {
            return true;
        }
        return false;
    }

    public final void fillRegion(Painter g, int x, int y, int w, int h) {
        // Zero or negative heights paint nothing.
        if (h > 0) {
            g.setColor(16448250);
            g.fillRect(x, y, w, h);
        }
    }

    /**
     * Draws a right-pointing chevron with its tip at the right edge and middle, arms 4 px back and
     * 4 px up and down, three times, each one pixel further left for thickness; it returns that
     * total shift, 3.
     */
    private static int paintArrow(Painter g, int x, int y, int w, int h) {
        int x1 = x + w;
        int y2 = y + (h >> 1);
        int x2 = x1 - 4;
        int y1 = y2 - 4;
        int y3 = y2 + 4;
        int x3 = x2;
        for (int i = 0; i < 3; ++i) {
            g.drawLine(x1, y2, x2, y1);
            g.drawLine(x1, y2, x3, y3);
            --x1;
            --x2;
            --x3;
        }
        return x + w - x1;
    }

    private static int paintTick(int x, int y, Painter g, boolean filled, int w, int h) {
        int size = 7;
        int x2 = x + w - size;
        int x1 = x2 - 4;
        int x3 = x2 + size;
        // (h - size) >> 1 centers a 7 px box vertically; y2 is its bottom, where the short arm to
        // x1 and the long arm to x3 meet.
        int y2 = y + (h - size >> 1) + size;
        int y1 = y2 - 4;
        int y3 = y2 - size;
        for (int i = 0; i < 3; ++i) {
            if (filled) {
                g.drawLine(x2, y2, x1, y1);
                g.drawLine(x2, y2, x3, y3);
            }
            --y2;
            --y1;
            --y3;
        }
        // The 11 returned equals the span from x1 to x3.
        return size + 4;
    }
}
