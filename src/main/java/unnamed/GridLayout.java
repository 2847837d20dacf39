/*
 * Static layout state shared through public fields. setDimensions caches the viewport size, picks
 * fonts, then computes the cell size and the edge margins. Only a change of width or height
 * triggers a recompute; a different hasHeader on its own returns false and keeps the old values.
 */
package unnamed;

public final class GridLayout {
    private static int width;

    private static int height;

    public static FontWrapper headerBand;

    public static FontWrapper bodyBand;

    public static int cellSize;

    public static int lastOffset;

    public static int startSize;

    public static int endSize;

    public static int gutterSize;

    /**
     * Cycles 8 to 0, 0 to 16 and 16 to 8; any other value gives 0.
     */
    public static int oppositeSide(int side) {
        if (side == 8)
            return 0;
        if (side == 0)
            return 16;
        if (side == 16)
            return 8;
        return 0;
    }

    public static boolean setDimensions(int width, int height, boolean hasHeader) {
        if (GridLayout.width == width && GridLayout.height == height)
            return false;
        GridLayout.width = width;
        GridLayout.height = height;
        if (hasHeader)
            headerBand = DisplayHolder.resources.getFont(0, 8);
        bodyBand = DisplayHolder.resources.getFont(0, height);
        computeLayout(width, hasHeader);
        return true;
    }

    private static void computeLayout(int viewportWidth, boolean hasHeader) {
        int headerSize = hasHeader ? (headerBand.getFontHeight() + 2) : 0;
        int testSize = bodyBand.getFontHeight() * 3 / 2;
        int i, n = (viewportWidth - headerSize) / testSize;
        // Grow the cell size until the number of cells that fit drops
        for (; (i = (viewportWidth - headerSize) / ++testSize) >= n; )
            ;
        // The loop stops one past the largest size that still fits n cells, so it steps back. With
        // width 100, no header and font height 10: testSize starts at 15 with n = 6 and stops at
        // 17, which gives cellSize 16, lastOffset 80 and startSize 20.
        testSize--;
        gutterSize = (cellSize = testSize) * 3 / 2;
        lastOffset = (n - 1) * testSize;
        if (hasHeader) {
            startSize = cellSize;
            endSize = width - lastOffset - startSize;
        } else {
            endSize = 0;
            startSize = width - lastOffset;
        }
    }
}
