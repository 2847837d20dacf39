/*
 * Page model holding a header item, an optional default item and three ordered lists: links, sub
 * items and actions. The selection is an index into links; setSelectedIndex keeps it in range and
 * getSelectedItem checks it again. editItem is a one-shot slot that takeEditItem empties.
 * The find methods look items up by id.
 */
package unnamed;

public final class Page {
    public String id;

    public MenuItem headerItem;

    public MenuItem defaultItem;

    public boolean nextPrevious;

    private ObjectList actions;

    private ObjectList links;

    private ObjectList subItems;

    public int selectedIndex;

    public MenuItem editItem;

    public String url;

    public int loadMode;

    public String selectedLink;

    /**
     * selectedIndex stays 0 until init sets it to -1.
     */
    public Page() {
        this.actions = new ObjectList();
        this.links = new ObjectList();
        this.subItems = new ObjectList();
    }

    public final void init(String id, MenuItem headerItem, MenuItem defaultItem, String url) {
        this.id = id;
        this.headerItem = headerItem;
        this.defaultItem = defaultItem;
        this.selectedIndex = -1;
        this.url = url;
    }

    public final String getTitle() {
        return (this.headerItem != null) ? this.headerItem.text : null;
    }

    public final int getLinkCount() {
        return this.links.count;
    }

    public final MenuItem getLink(int index) {
        if (index >= 0 && index < this.links.count)
            return (MenuItem) this.links.get(index);
        return null;
    }

    /**
     * An out-of-range index falls back to the first link, or to -1 when there are no links: with 3
     * links, 5 becomes 0.
     */
    public final void setSelectedIndex(int index) {
        this.selectedIndex = (index >= 0 && index < this.links.count) ? index : ((this.links.count > 0) ? 0 : -1);
    }

    public final MenuItem takeEditItem() {
        MenuItem item = this.editItem;
        this.editItem = null;
        return item;
    }

    public final boolean hasEditItem() {
        return (this.editItem != null);
    }

    /**
     * Null for -1 or for any index outside the current links.
     */
    public final MenuItem getSelectedItem() {
        return (this.selectedIndex >= 0 && this.selectedIndex < this.links.count) ? getLink(this.selectedIndex) : null;
    }

    public final void addSubItem(MenuItem item) {
        this.subItems.add(item);
    }

    public final void addLink(MenuItem link) {
        this.links.add(link);
    }

    public final int getSubItemCount() {
        return this.subItems.count;
    }

    public final MenuItem getSubItem(int index) {
        return (MenuItem) this.subItems.get(index);
    }

    public final void addAction(QueryRequest request) {
        this.actions.add(request);
    }

    public final int getActionCount() {
        return this.actions.count;
    }

    public final QueryRequest getAction(int index) {
        return (QueryRequest) this.actions.get(index);
    }

    /**
     * Returns the first action whose id matches ignoring case, or null.
     */
    public final QueryRequest findAction(String id) {
        int count = this.actions.count;
        for (int i = 0; i < count; i++) {
            QueryRequest action;
            if (StringUtil.equalsIgnoreCase((action = (QueryRequest) this.actions.get(i)).id, id))
                return action;
        }
        return null;
    }

    /**
     * Ids match ignoring case, and the default item is checked before the links; sub items are not
     * searched.
     */
    public final MenuItem findItem(String id) {
        if (this.defaultItem != null && StringUtil.equalsIgnoreCase(this.defaultItem.id, id))
            return this.defaultItem;
        for (int i = 0; i < this.links.count; i++) {
            MenuItem item;
            if (StringUtil.equalsIgnoreCase((item = (MenuItem) this.links.get(i)).id, id))
                return item;
        }
        return null;
    }
}
