/*
 * Answers script lookups of the form scope.name against a page, the cache and the item being run.
 * Scope names match ignoring case, but property names must be exact lowercase strings. Unknown
 * scopes or properties give null, and function calls go straight to Builtins.
 */
package unnamed;

public final class ScriptScope implements Storage {
   private PageState page;
   private CacheManager cache;
   private MenuItem thisItem;

   public ScriptScope(PageState page, CacheManager cache, MenuItem thisItem) {
      this.page = page;
      this.cache = cache;
      this.thisItem = thisItem;
   }

   public final Object get(String scope, String name) {
      // The query scope offers only lastrowid, read from the cache's last value.
      if (Strings.equalsIgnoreCase(scope, "query") && Strings.equalsIgnoreCase(name, "lastrowid")) {
         return this.cache.lastValue;
      } else if (Strings.equalsIgnoreCase(scope, "this")) {
         return getItemProperty(this.thisItem, name);
      } else if (Strings.equalsIgnoreCase(scope, "selection")) {
         // The selection scope is the page's currently selected item, so with no page or no
         // selection every property is null.
         if (this.page == null) {
            return null;
         } else {
            return getItemProperty(this.page.getSelectedItem(), name);
         }
      } else if (Strings.equalsIgnoreCase(scope, "page")) {
         return getPageProperty(name);
      } else {
         return null;
      }
   }

   public final Object get(String functionName, String[] args) {
      return Builtins.evaluateFunction(functionName, args);
   }

   public final boolean contains(String scope) {
      // Reports no scope as present, whatever the name.
      return false;
   }

   private static Object getItemProperty(MenuItem item, String propName) {
      if (item == null) {
         return null;
      } else if (propName.equals("text")) {
         return item.text;
      } else if (propName.equals("label")) {
         return item.label;
      } else if (propName.equals("href")) {
         return item.href;
      } else if (propName.equals("onclick")) {
         return item.onclick;
      } else if (propName.equals("id")) {
         return item.id;
      } else {
         return propName.equals("icon") ? item.icon : null;
      }
   }

   /**
    * title comes from the primary item's text; selectedlink is the value stored by the
    * controller's setSelectedLink.
    */
   private Object getPageProperty(String propName) {
      if (this.page == null) {
         return null;
      } else if (propName.equals("title")) {
         return this.page.getPrimaryText();
      } else if (propName.equals("id")) {
         return this.page.id;
      } else if (propName.equals("url")) {
         return this.page.url;
      } else {
         return propName.equals("selectedlink") ? this.page.selectedLink : null;
      }
   }
}
