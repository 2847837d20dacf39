/*
 * Lays out measured text items along one line, accepting them through addItem until space or the
 * limit runs out and then assigning positions in positionItems. usedHeight accumulates the items'
 * textWidth plus spacing and is checked against availableWidth. maxWidth and maxHeight track the
 * largest lineHeight and font baseline.
 */
package unnamed;

public final class ItemLayout {
   private ObjectList sourceList;
   public int maxWidth;
   public int maxHeight;
   public int usedHeight;
   public int availableWidth;
   private int limitX;
   private int startX;
   private int startY;
   private int leftPad;
   public boolean fullLayout;

   public ItemLayout(int x, int width, int limitX, int startX, int startY, int leftPad, int topPad, int rightPad, int bottomPad) {
      // Example: width 240 with pads 4 and 4 leaves 232.
      this.availableWidth = width - leftPad - rightPad;
      this.limitX = limitX;
      this.startX = startX;
      this.startY = startY;
      this.leftPad = leftPad;
      this.sourceList = new ObjectList(10);
   }

   public final boolean addItem(String text, HtmlParser parser) {
      FontWrapper font = parser.getFont();
      int alignment = parser.getColor();
      MeasuredItem item = new MeasuredItem(text, font, alignment, parser.getLinkTarget());
      // The item's spacing is left out of this check, so the last item may fit without room for
      // its trailing space.
      int needed = this.usedHeight + item.textWidth;
      if(needed > this.availableWidth) {
         return false;
      } else {
         // A rejected item leaves maxWidth and maxHeight as they were.
         if(this.startX + Math.max(this.maxWidth, item.lineHeight) >= this.limitX) {
            return false;
         } else {
            this.maxWidth = Math.max(this.maxWidth, item.lineHeight);
            this.maxHeight = Math.max(this.maxHeight, font.getBaseline());
            this.usedHeight += item.textWidth + item.spaceWidth();
            this.sourceList.add(item);
            return true;
         }
      }
   }

   public final void positionItems() {
      int position = this.leftPad + this.startY;

      for(int index = 0; index < this.sourceList.count; ++index) {
         MeasuredItem item;
         (item = (MeasuredItem)this.sourceList.get(index)).offset = this.startX + this.maxHeight;
         item.spacing = position;
         position += item.textWidth + item.spaceWidth();
      }

   }

   public final int size() {
      return this.sourceList.count;
   }

   public final MeasuredItem itemAt(int index) {
      return (MeasuredItem)this.sourceList.get(index);
   }
}
