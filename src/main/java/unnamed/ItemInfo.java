/*
 * Holds one item's numeric id, title, value and flag value as plain public fields.
 */
package unnamed;

public final class ItemInfo {
   public int id;
   public String title;
   public String value;
   public int flags;

   public ItemInfo(int id, String title, String value, int flags) {
      this.id = id;
      this.title = title;
      this.value = value;
      this.flags = flags;
   }
}
