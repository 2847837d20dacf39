/*
 * Plain data holder; SelectableList.getSelectedKey returns its size field as the selection key.
 */
package unnamed;

public final class CacheEntry {
   public int size;
   public String name;
   public String type;
   public short widthValue;
   public short heightValue;
}
