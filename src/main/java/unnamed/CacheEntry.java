/*
 * Plain data holder; SelectableList.getSelectedKey returns its key field as the selection key.
 */
package unnamed;

public final class CacheEntry {
   public int key;
   public String name;
   public String value;
   public short style;
   public short icon;
}
