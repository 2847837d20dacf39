/*
 * Holds one script command's numeric id, scope, method name and minimum argument count as plain
 * public fields.
 */
package unnamed;

public final class ItemInfo {
   public int id;
   public String scope;
   public String method;
   public int minArgs;

   public ItemInfo(int id, String scope, String method, int minArgs) {
      this.id = id;
      this.scope = scope;
      this.method = method;
      this.minArgs = minArgs;
   }
}
