/*
 * Holds one displayed page: its id and header items, three separate lists (items for the
 * selectable rows, children for the menu, attributes as Query objects), the selection index and a
 * pending edit item. Item access and selection are bounds-checked; child and attribute access pass
 * the index straight to the list.
 */
package unnamed;

public final class PageState {
   public String id;
   public MenuItem primaryItem;
   public MenuItem mainItem;
   public boolean nextPrevious;
   private ObjectList attributes = new ObjectList();
   private ObjectList items = new ObjectList();
   private ObjectList childItems = new ObjectList();
   public int selectedIndex;
   public MenuItem editItem;
   public String url;
   public int loadMode;
   public String selectedLink;

   /**
    * Resets the selection to -1 but leaves the three lists as they are.
    */
   public final void setup(String id, MenuItem primaryItem, MenuItem mainItem, String url) {
      this.id = id;
      this.primaryItem = primaryItem;
      this.mainItem = mainItem;
      this.selectedIndex = -1;
      this.url = url;
   }

   public final String getPrimaryText() {
      return primaryItem != null ? primaryItem.text : null;
   }

   public final int countItems() {
      return items.size;
   }

   public final MenuItem getItem(int idx) {
      return idx >= 0 && idx < items.size ? (MenuItem)items.get(idx) : null;
   }

   public final void selectIndex(int idx) {
      // An out-of-range idx selects the first item, or -1 when there are none: with 3 items, 5
      // gives 0; with no items, any idx gives -1.
      selectedIndex = idx >= 0 && idx < items.size ? idx : (items.size > 0 ? 0 : -1);
   }

   public final MenuItem takeEditItem() {
      MenuItem item = editItem;
      editItem = null;
      return item;
   }

   public final boolean hasEditItem() {
      return editItem != null;
   }

   public final MenuItem getSelectedItem() {
      return selectedIndex >= 0 && selectedIndex < items.size ? getItem(selectedIndex) : null;
   }

   public final void addChild(MenuItem item) {
      childItems.add(item);
   }

   public final void addItem(MenuItem item) {
      items.add(item);
   }

   public final int countChildren() {
      return childItems.size;
   }

   public final MenuItem getChild(int idx) {
      return (MenuItem)childItems.get(idx);
   }

   public final void addAttribute(Query query) {
      attributes.add(query);
   }

   public final int countAttributes() {
      return attributes.size;
   }

   public final Query getAttribute(int idx) {
      return (Query)attributes.get(idx);
   }

   /**
    * Attribute names match case-sensitively, unlike findItemById.
    */
   public final Query findAttribute(String name) {
      int size = attributes.size;

      for(int i = 0; i < size; ++i) {
         Query query;
         if ((query = (Query)attributes.get(i)).id.equals(name)) {
            return query;
         }
      }

      return null;
   }

   public final MenuItem findItemById(String id) {
      // The main item is checked before the items, so it wins when both share an id; matching
      // ignores case.
      if (mainItem != null && Strings.equalsIgnoreCase(mainItem.id, id)) {
         return mainItem;
      }

      for(int i = 0; i < items.size; ++i) {
         MenuItem item;
         if (Strings.equalsIgnoreCase((item = (MenuItem)items.get(i)).id, id)) {
            return item;
         }
      }

      return null;
   }
}
