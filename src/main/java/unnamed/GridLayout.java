/*
 * Static layout state shared through public fields. setDimensions caches the viewport size, picks
 * fonts, then computes the row size and the bar heights. Only a change of height or font size
 * triggers a recompute; a different hasSoftKeys on its own returns false and keeps the old values.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class GridLayout {
    private static int height;

    private static int fontSize;

    public static FontWrapper smallFont;

    public static FontWrapper mainFont;

    public static int rowHeight;

    public static int contentHeight;

    public static int messageBarHeight;

    public static int softKeyHeight;

    public static int menuItemHeight;

    /**
     * Cycles small to medium, medium to large and large to small; any other value gives 0.
     */
    public static int nextFontSize(int size) {
        if (size == Font.SIZE_SMALL)
            return Font.SIZE_MEDIUM;
        if (size == Font.SIZE_MEDIUM)
            return Font.SIZE_LARGE;
        if (size == Font.SIZE_LARGE)
            return Font.SIZE_SMALL;
        return 0;
    }

    public static boolean setDimensions(int height, int fontSize, boolean hasSoftKeys) {
        if (GridLayout.height == height && GridLayout.fontSize == fontSize)
            return false;
        GridLayout.height = height;
        GridLayout.fontSize = fontSize;
        if (hasSoftKeys)
            smallFont = DisplayHolder.resources.getFont(Font.STYLE_PLAIN, Font.SIZE_SMALL);
        mainFont = DisplayHolder.resources.getFont(Font.STYLE_PLAIN, fontSize);
        computeLayout(height, hasSoftKeys);
        return true;
    }

    private static void computeLayout(int viewportHeight, boolean hasSoftKeys) {
        int softKeySize = hasSoftKeys ? (smallFont.getFontHeight() + 2) : 0;
        int testSize = mainFont.getFontHeight() * 3 / 2;
        int n = (viewportHeight - softKeySize) / testSize;
        // Grow the cell size until the number of cells that fit drops
        for (; (viewportHeight - softKeySize) / ++testSize >= n; )
            ;
        // The loop stops one past the largest size that still fits n cells, so it steps back. With
        // height 100, no soft keys and font height 10: testSize starts at 15 with n = 6 and stops at
        // 17, which gives rowHeight 16, contentHeight 80 and messageBarHeight 20.
        testSize--;
        menuItemHeight = (rowHeight = testSize) * 3 / 2;
        contentHeight = (n - 1) * testSize;
        if (hasSoftKeys) {
            messageBarHeight = rowHeight;
            softKeyHeight = height - contentHeight - messageBarHeight;
        } else {
            softKeyHeight = 0;
            messageBarHeight = height - contentHeight;
        }
    }
}
