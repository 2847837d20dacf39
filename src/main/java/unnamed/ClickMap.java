/*
 * Holds a named clickable area: an origin, an extent, and two lists of rectangles, of which only
 * the hit rectangles are used for point tests.
 */
package unnamed;

public final class ClickMap {
   public String name;
   /**
    * Coordinates stay -1 until setOrigin and setExtent are called.
    */
   public int x = -1;
   public int y = -1;
   public int maxX = -1;
   public int maxY = -1;
   public ObjectList normalRects;
   public ObjectList hitRects;

   public ClickMap(String name) {
      this.name = name;
   }

   public final void setOrigin(int x, int y) {
      this.y = y;
      this.x = x;
   }

   public final void setExtent(int maxX, int maxY) {
      this.maxY = maxY;
      this.maxX = maxX;
   }

   public final void addNormalRect(int x1, int y1, int x2, int y2) {
      int[] rect = new int[]{x1, y1, x2, y2};
      this.normalRects.add(rect);
   }

   public final void addHitRect(int x1, int y1, int x2, int y2) {
      int[] rect = new int[]{x1, y1, x2, y2};
      this.hitRects.add(rect);
   }

   /**
    * Each rectangle is {x1, y1, x2, y2} and its edges are inclusive: with {0, 0, 10, 10}, the
    * point (10, 5) is inside. With no hit list the result is false.
    */
   public final boolean containsPoint(int x, int y) {
      if (hitRects == null) {
         return false;
      }

      int count = hitRects.count;
      for(int i = 0; i < count; ++i) {
         int[] coords;
         if ((coords = (int[])hitRects.get(i))[0] <= x && coords[1] <= y && coords[2] >= x && coords[3] >= y) {
            return true;
         }
      }

      return false;
   }
}
