/*
 * Lays out measured text items along one line, accepting them through addItem until space or the
 * limit runs out and then assigning positions in positionItems. usedWidth accumulates the items'
 * textWidth plus spacing and is checked against availableWidth. maxHeight and baseline track the
 * largest lineHeight and font baseline.
 */
package unnamed;

public final class ItemLayout {
   private ObjectList items;
   public int maxHeight;
   public int baseline;
   public int usedWidth;
   public int availableWidth;
   private int maxBottom;
   private int top;
   private int spacing;
   private int leftPad;
   public boolean hasBullet;

   public ItemLayout(int lineIndex, int width, int maxBottom, int top, int spacing, int leftPad, int topPad, int rightPad, int bottomPad) {
      // Example: width 240 with pads 4 and 4 leaves 232.
      this.availableWidth = width - leftPad - rightPad;
      this.maxBottom = maxBottom;
      this.top = top;
      this.spacing = spacing;
      this.leftPad = leftPad;
      this.items = new ObjectList(10);
   }

   public final boolean addItem(String text, HtmlParser parser) {
      FontWrapper font = parser.getFont();
      int color = parser.getColor();
      MeasuredItem item = new MeasuredItem(text, font, color, parser.getLinkTarget());
      // The item's spacing is left out of this check, so the last item may fit without room for
      // its trailing space.
      int needed = this.usedWidth + item.textWidth;
      if(needed > this.availableWidth) {
         return false;
      } else {
         // A rejected item leaves maxHeight and baseline as they were.
         if(this.top + Math.max(this.maxHeight, item.lineHeight) >= this.maxBottom) {
            return false;
         } else {
            this.maxHeight = Math.max(this.maxHeight, item.lineHeight);
            this.baseline = Math.max(this.baseline, font.getBaseline());
            this.usedWidth += item.textWidth + item.spaceWidth();
            this.items.add(item);
            return true;
         }
      }
   }

   public final void positionItems() {
      int position = this.leftPad + this.spacing;

      for(int index = 0; index < this.items.count; ++index) {
         MeasuredItem item;
         (item = (MeasuredItem)this.items.get(index)).baseline = this.top + this.baseline;
         item.left = position;
         position += item.textWidth + item.spaceWidth();
      }

   }

   public final int size() {
      return this.items.count;
   }

   public final MeasuredItem itemAt(int index) {
      return (MeasuredItem)this.items.get(index);
   }
}
