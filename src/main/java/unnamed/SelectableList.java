/*
 * Vertical list widget that draws a window of model items through an ItemRenderer and tracks one
 * selected row. topIndex and visibleCount bound the window; visibleCount is set only in paint,
 * so it is zero until the first paint. Key presses and pointer taps move the selection and report
 * through the owner's onSelectionChanged(list) and onAction(list, index). The optional scroll bar is told
 * whether items lie above or below the window.
 */
package unnamed;

public class SelectableList extends Widget {
   /**
    * -1 means nothing is selected; otherwise an index into model.
    */
   public int selectedIndex;
   private int topIndex;
   private int visibleCount;
   public ItemList model;
   public ItemRenderer itemPainter;
   public int itemHeight;
   public Widget scrollBar;

   public SelectableList(ViewHost host, Widget scrollBar, ItemRenderer itemPainter) {
      super(host);
      this.scrollBar = scrollBar;
      this.selectedIndex = -1;
      this.itemPainter = itemPainter;
   }

   public final void setModel(ItemList model) {
      this.applyModel(model);
   }

   private void applyModel(ItemList model) {
      this.model = model;
      this.selectedIndex = model.getSelectedIndex();
      this.topIndex = 0;
   }

   public final void refreshView() {
      super.repaintArea();
      if(this.scrollBar != null) {
         this.scrollBar.repaintArea();
      }

   }

   /**
    * The key is the key field of the selected CacheEntry, or -1 with no selection or no item.
    */
   public final int getSelectedKey() {
      int index;
      CacheEntry entry;
      return (index = this.selectedIndex) >= 0 && (entry = (CacheEntry)this.model.getItem(index)) != null?entry.key:-1;
   }

   private boolean canScrollDown() {
      return this.topIndex + this.visibleCount < this.model.getCount();
   }

   private boolean canScrollUp() {
      return this.topIndex > 0;
   }

   // scrolls so that the selected item lies inside the visible window
   public final void clampTopIndex() {
      // Example: visibleCount 5, topIndex 0, selectedIndex 7 gives 7-0+1 = 8 > 5, so topIndex
      // becomes 3 and rows 3 to 7 show.
      if(this.selectedIndex >= this.model.getCount()) {
         throw new Error("selected index out of range");
      } else if(this.selectedIndex < 0) {
         this.topIndex = 0;
      } else if(this.selectedIndex < this.topIndex) {
         this.topIndex = this.selectedIndex;
      } else {
         if(this.selectedIndex > this.topIndex && this.selectedIndex - this.topIndex + 1 > this.visibleCount) {
            this.topIndex = this.selectedIndex - this.visibleCount + 1;
            return;
         }

      }
   }

   /**
    * Selecting the current row does nothing; a new row scrolls into view, then notifies, then
    * repaints. Out-of-range indexes throw Error.
    */
   public final void selectIndex(int index) {
      if(index >= 0 && index < this.model.getCount()) {
         if(this.selectedIndex == index) {
            return;
         }

         this.selectedIndex = index;
         this.clampTopIndex();
         super.owner.onSelectionChanged(this);
         this.refreshView();
      } else {
         throw new Error("selected Index is out of range");
      }
   }

   public final void paint(Painter painter, int x, int y) {
      // Storing the drawn position lets handlePointer and the partial repaints use where the list
      // was last drawn.
      super.x = x;
      super.y = y;
      if(this.model == null) {
         return;
      }

      int bottom = y + super.height;
      // Example: height 100, itemHeight 20 and 12 items give 5 visible rows; fewer items than fit
      // cap it at the count. A list scrolled down before it grew is scrolled back so its rows
      // stay in the model.
      this.visibleCount = Math.min(this.model.getCount(), super.height / this.itemHeight);
      this.topIndex = Math.min(this.topIndex, this.model.getCount() - this.visibleCount);
      this.clampTopIndex();

      int end = this.topIndex + this.visibleCount;
      for(int index = this.topIndex; index < end; ++index) {
         Object item = this.model.getItem(index);
         boolean selected = index == this.selectedIndex;
         this.itemPainter.drawItem(painter, super.font, item, selected, 0, y, super.width, this.itemHeight);
         y += this.itemHeight;
      }

      // Paints the leftover strip between the last row and the bottom edge.
      this.itemPainter.fillRegion(painter, 0, y, super.width, bottom - y);
      if(this.scrollBar != null) {
         this.scrollBar.setArrows(this.canScrollUp(), this.canScrollDown());
      }

   }

   /**
    * -5 and -3 choose the selected item but ignore key repeats while still consuming them; -4 and
    * -1 move down and up. Any other key returns false so the caller can try elsewhere.
    */
   public boolean handleKey(int keyCode, boolean repeated) {
      switch(keyCode) {
      case -5:
      case -3:
         if(!repeated) {
            super.owner.onAction(this, this.selectedIndex);
         }

         return true;
      case -4:
         this.moveDown();
         return true;
      case -1:
         this.moveUp();
         return true;
      default:
         return false;
      }
   }

   public boolean handlePointer(int x, int y) {
      if(!super.containsPoint(x, y)) {
         return false;
      } else {
         int index;
         // Example: list top 40, tap at y 85, itemHeight 20 gives row 2, plus topIndex; taps below
         // the last item are not consumed.
         if((index = this.topIndex + (y - super.y) / this.itemHeight) < this.model.getCount()) {
            this.selectIndex(index);
            super.owner.onAction(this, this.selectedIndex);
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * topIndex is not moved here; the next paint scrolls the window through clampTopIndex.
    */
   public final void moveUp() {
      if(this.model.getCount() == 0) {
         return;
      }

      if(this.selectedIndex > 0) {
         --this.selectedIndex;
         if(this.selectedIndex >= this.topIndex && this.selectedIndex < this.topIndex + this.visibleCount) {
            // Repaints two rows starting at the new selection, covering it and the row that lost
            // the highlight below it.
            super.owner.repaint(0, super.y + (this.selectedIndex - this.topIndex) * this.itemHeight, super.width, 2 * this.itemHeight);
         } else {
            this.refreshView();
         }
      }

      // Fires even when the selection stayed on the first row.
      if(this.selectedIndex >= 0) {
         super.owner.onSelectionChanged(this);
      }

   }

   public final void moveDown() {
      int count;
      if((count = this.model.getCount()) == 0) {
         return;
      }

      if(this.selectedIndex < count - 1) {
         ++this.selectedIndex;
         if(this.selectedIndex >= this.topIndex && this.selectedIndex < this.topIndex + this.visibleCount) {
            // Starts one row above the new selection so the previously highlighted row is redrawn
            // too.
            super.owner.repaint(0, super.y + (this.selectedIndex - this.topIndex - 1) * this.itemHeight, super.width, 2 * this.itemHeight);
         } else {
            this.refreshView();
         }
      }

      if(this.selectedIndex >= 0) {
         super.owner.onSelectionChanged(this);
      }

   }
}
