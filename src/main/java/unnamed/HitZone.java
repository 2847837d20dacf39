/*
 * Holds a labelled zone with optional start and end coordinates and two lists of rectangles, each
 * stored as an {xMin, yMin, xMax, yMax} array. Hit testing uses only the alternate list.
 */
package unnamed;

public final class HitZone {
    public String label;
    public int originX;
    public int originY;
    public int endX;
    public int endY;
    public ObjectList rects;
    public ObjectList altRects;

    public HitZone(String label) {
        this.endY = -1;
        this.endX = -1;
        this.originY = -1;
        this.originX = -1;
        this.label = label;
    }

    public final void setOrigin(int x, int y) {
        this.originY = y;
        this.originX = x;
    }

    public final void setEnd(int x, int y) {
        this.endY = y;
        this.endX = x;
    }

    /**
     * rects and altRects are never created here, so a list must be assigned before either add
     * method runs.
     */
    public final void addRect(int xMin, int yMin, int xMax, int yMax) {
        int[] rect = new int[4];
        rect[0] = xMin;
        rect[1] = yMin;
        rect[2] = xMax;
        rect[3] = yMax;
        this.rects.add(rect);
    }

    public final void addAltRect(int xMin, int yMin, int xMax, int yMax) {
        int[] rect = new int[4];
        rect[0] = xMin;
        rect[1] = yMin;
        rect[2] = xMax;
        rect[3] = yMax;
        this.altRects.add(rect);
    }

    /**
     * Bounds are inclusive on every side: {0,0,10,10} contains (10,10) but not (11,5). Returns
     * false when altRects is null, and rects is never consulted.
     */
    public final boolean containsPoint(int x, int y) {
        if (this.altRects == null)
            return false;

        int count = this.altRects.count;

        for (int i = 0; i < count; i++) {
            int[] rect = (int[])this.altRects.get(i);
            if (x >= rect[0] && y >= rect[1] && x <= rect[2] && y <= rect[3])
                return true;
        }

        return false;
    }
}
