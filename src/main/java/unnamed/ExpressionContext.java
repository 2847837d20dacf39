/*
 * Resolves field and property lookups against a page, a cache controller and one item. Field names
 * match ignoring case, but every property except lastrowid must match exactly. Unknown fields or
 * properties give null, and hasKey always reports false.
 */
package unnamed;

public final class ExpressionContext implements ValueStore {
    private Page page;

    private CacheController cache;

    private MenuItem item;

    public ExpressionContext(Page page, CacheController cache, MenuItem item) {
        this.page = page;
        this.cache = cache;
        this.item = item;
    }

    public final Object getValue(String field, String property) {
        // query.lastrowid reads the controller's lastValue; any other query property falls through
        // the later checks and ends as null.
        if (StringUtil.equalsIgnoreCase(field, "query") && StringUtil.equalsIgnoreCase(property, "lastrowid"))
            return this.cache.lastValue;
        if (StringUtil.equalsIgnoreCase(field, "this"))
            return itemValue(this.item, property);
        // selection reads the page's selected link, so it is null when there is no page or nothing
        // is selected.
        if (StringUtil.equalsIgnoreCase(field, "selection")) {
            if (this.page == null)
                return null;
            MenuItem selected = this.page.getSelectedItem();
            return itemValue(selected, property);
        }
        if (StringUtil.equalsIgnoreCase(field, "page"))
            return pageValue(property);
        return null;
    }

    /**
     * Function lookups go straight to PropertyLookup.resolveFunction without using this context's
     * page or item.
     */
    public final Object callFunction(String functionName, String[] args) {
        return PropertyLookup.resolveFunction(functionName, args);
    }

    public final boolean hasKey(String namespace) {
        return false;
    }

    private static Object itemValue(MenuItem item, String property) {
        if (item == null)
            return null;
        if (property.equals("text"))
            return item.text;
        if (property.equals("label"))
            return item.label;
        if (property.equals("href"))
            return item.href;
        if (property.equals("onclick"))
            return item.onclick;
        if (property.equals("id"))
            return item.id;
        if (property.equals("icon"))
            return item.icon;
        return null;
    }

    private Object pageValue(String property) {
        if (this.page == null)
            return null;
        if (property.equals("title"))
            return this.page.getTitle();
        if (property.equals("id"))
            return this.page.id;
        if (property.equals("url"))
            return this.page.url;
        if (property.equals("selectedlink"))
            return this.page.selectedLink;
        return null;
    }
}
