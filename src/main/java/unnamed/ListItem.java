/*
 * Holds a name and an index alongside a list of strings, and exposes the list's entries by
 * position along with its count.
 */
package unnamed;

public final class ListItem {
	public String name;
	public int index;
	private ObjectList items;

    public ListItem(String name, int index, ObjectList items) {
        this.name = name;
        this.index = index;
        this.items = items;
    }

    public final String getItem(int index) {
        return (String) items.get(index);
    }

    public final int size() {
        return items.count;
    }
}
