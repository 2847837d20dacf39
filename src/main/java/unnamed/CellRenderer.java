package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CellRenderer implements RowPainter {
    /** The theme. */
    private ShapePainter theme;
    
    /**
     * Instantiates a new cell renderer.
     */
    public CellRenderer() {
        this.theme = new ShapePainter();
        this.theme.setGradient(0x2A99FE, 0x2868E7, 0x2868E7, (short) 1);
    }
    
	/**
	 * Draw item.
	 * 
	 * @param graphics the graphics
	 * @param font the font
	 * @param object the object
	 * @param selected the selected
	 * @param x the x
	 * @param y the y
	 * @param rowWidth the row width
	 * @param rowHeight the row height
	 */
	public final void drawItem(final Graphics graphics, final Font font, final Object object,
            final boolean selected, int x, int y, int rowWidth, final int rowHeight) {
        RecordInfo info;

        info = (RecordInfo) object;
        if (selected) {
            this.theme.fillGradient(graphics, x, y, rowWidth, rowHeight);
            graphics.setColor(0xFFFFFF);
        }
        else {
            graphics.setColor(0xFAFAFA);
            graphics.fillRect(x, y, rowWidth, rowHeight - 1);
            graphics.setColor(0xDCDCDC);
            graphics.drawLine(x, y + rowHeight - 1, x + rowWidth, y + rowHeight - 1);
            graphics.setColor(0);
        }
        x += 8;
        rowWidth -= 8;
        switch (info.icon) {
        case 1:
            if (selected) {
                int size = paintArrow(graphics, x, y, rowWidth, rowHeight);
                rowWidth -= size;
            }
            break;

        case 2:
        case 3:
        case 4:
            rowWidth -= 8;
            int size = ShapePainter.drawIcon(info.icon, graphics, x,
                    y, rowWidth, rowHeight, 8);
            rowWidth -= size;
            break;
        }
        switch (info.style) {
        case 1:
            graphics.setColor(selected ? 0xFFFFFF : 0);
            ShapePainter.drawAlignedText(graphics, font, x, y, rowWidth,
                    rowHeight, info.label, Graphics.LEFT);
            break;
        case 2:
            int align = Graphics.LEFT;
            if (!isEmpty(info.label)) {
                graphics.setColor(selected ? 0xFFFFFF : 0x707070);
                int size = ShapePainter.drawAlignedText(graphics, font, x, y, rowWidth,
                        rowHeight, info.label, Graphics.LEFT);
                size += 8;
                x += size;
                rowWidth -= size;
                align = Graphics.RIGHT;
            }
            if (!isEmpty(info.description)) {
                graphics.setColor(selected ? 0xFFFFFF : 0);
                ShapePainter.drawAlignedText(graphics, font, x, y, rowWidth,
                        rowHeight, info.description, align);
            }
            break;

        case 3:
            String status = info.description;
            int size = paintCheckbox(x, y, graphics, status.equals("1"), rowWidth, rowHeight);
            rowWidth -= size;
            graphics.setColor(selected ? 0xFFFFFF : 0);
            ShapePainter.drawAlignedText(graphics, font, x, y, rowWidth,
                    rowHeight, info.label, Graphics.LEFT);

            break;
        default:
            throw new Error("style not valid");
        }
    }

    /**
     * Checks if is empty.
     * 
     * @param value the value
     * 
     * @return true, if is empty
     */
    private static boolean isEmpty(final String value) {
        if (value == null || value.length() == 0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Draw background.
     * 
     * @param graphics the graphics
     * @param x the x
     * @param y the y
     * @param width the width
     * @param height the height
     */
    public final void drawBackground(final Graphics graphics, final int x,
            final int y, final int width, final int height) {
        if (height > 0) {
            graphics.setColor(0xFAFAFA);
            graphics.fillRect(x, y, width, height);
        }
    }

    /**
     * Draw row.
     * 
     * @param messageHandler the message handler
     * @param index the index
     */
    public final void drawRow(final MessageHandler messageHandler, final int index) {
        messageHandler.handleEvent(20, null);
    }

    /**
     * Draw selection.
     * 
     * @param messageHandler the message handler
     */
    public final void drawSelection(final MessageHandler messageHandler) {
        messageHandler.handleEvent(21, null);
    }

    /**
     * Paint arrow.
     * 
     * @param graphics the graphics
     * @param x the x
     * @param y the y
     * @param rowWidth the row width
     * @param rowHeight the row height
     * 
     * @return the int
     */
    private static int paintArrow(final Graphics graphics, final int x,
            final int y, final int rowWidth, final int rowHeight) {
        final int MARGIN = 5;
        final int SIZE = 4;
        int aX2, aX1, aY1, aY2, centerY;

        aX2 = x + rowWidth - MARGIN;
        centerY = y + (rowHeight >> 1);
        aX1 = aX2 - SIZE;
        aY1 = centerY - SIZE;
        aY2 = centerY + SIZE;
        for (int i = 0; i < 3; i++) {
            graphics.drawLine(aX2, centerY, aX1, aY1);
            graphics.drawLine(aX2, centerY, aX1, aY2);
            aX2--;
            aX1--;
        }
        return x + rowWidth - aX2;
    }

    /**
     * Paint checkbox.
     * 
     * @param x the x
     * @param y the y
     * @param graphics the graphics
     * @param checked the checked
     * @param rowWidth the row width
     * @param rowHeight the row height
     * 
     * @return the int
     */
    private static int paintCheckbox(final int x, final int y,
            final Graphics graphics, final boolean checked, final int rowWidth,
            final int rowHeight) {
        int checkboxSize;
        int lX1, lX2, lX3, lY1, lY2, lY3;

        checkboxSize = 13;
        final int MARGIN = (rowHeight - checkboxSize) >> 1;

        int left = x + rowWidth - checkboxSize - MARGIN;
        graphics.drawRect(left, y + MARGIN, checkboxSize, checkboxSize);
        final int PADDING = 2;
        lX1 = left + PADDING;
        lY1 = y + rowHeight - MARGIN - PADDING - 3;
        final int lLength = 3;
        lX2 = lX1 + lLength;
        lY2 = lY1 + lLength;
        final int lLength2 = 5;
        lX3 = lX2 + lLength2;
        lY3 = lY2 - lLength2;
        for (int i = 0; i < 3; i++) {
            if (checked) {
                graphics.drawLine(lX1, lY1, lX2, lY2);
                graphics.drawLine(lX2, lY2, lX3, lY3);
            }
            lY1--;
            lY2--;
            lY3--;
        }

        return checkboxSize + MARGIN;
    }
}
