/*
 * Holds a labelled zone with the line and item where it starts and ends, and two lists of
 * rectangles, each stored as an {xMin, yMin, xMax, yMax} array. Hit testing uses only hitRects.
 */
package unnamed;

public final class HitZone {
    public String label;
    public int originLine;
    public int originItem;
    public int endLine;
    public int endItem;
    public ObjectList rects;
    public ObjectList hitRects;

    public HitZone(String label) {
        this.endItem = -1;
        this.endLine = -1;
        this.originItem = -1;
        this.originLine = -1;
        this.label = label;
    }

    public final void setOrigin(int line, int item) {
        this.originItem = item;
        this.originLine = line;
    }

    public final void setEnd(int line, int item) {
        this.endItem = item;
        this.endLine = line;
    }

    /**
     * rects and hitRects are never created here, so a list must be assigned before either add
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

    public final void addHitRect(int xMin, int yMin, int xMax, int yMax) {
        int[] rect = new int[4];
        rect[0] = xMin;
        rect[1] = yMin;
        rect[2] = xMax;
        rect[3] = yMax;
        this.hitRects.add(rect);
    }

    /**
     * Bounds are inclusive on every side: {0,0,10,10} contains (10,10) but not (11,5). Returns
     * false when hitRects is null, and rects is never consulted.
     */
    public final boolean containsPoint(int x, int y) {
        if (this.hitRects == null)
            return false;

        int count = this.hitRects.count;

        for (int i = 0; i < count; i++) {
            int[] rect = (int[])this.hitRects.get(i);
            if (x >= rect[0] && y >= rect[1] && x <= rect[2] && y <= rect[3])
                return true;
        }

        return false;
    }
}
