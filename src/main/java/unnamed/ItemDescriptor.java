package unnamed;

/**
 * Plain holder for an item's name, flags, bounds, hint and caption. The fields stay public and
 * writable.
 */
public final class ItemDescriptor {
	public String name;
	public boolean enabled;
	public boolean visible;
	public boolean selectable;
	public int x;
	public int y;
	public int width;
	public int height;
	public String hint;
	public String caption;

	public ItemDescriptor(String name, boolean enabled, boolean visible, boolean selectable, int x, int y, int width, int height, String hint, String caption) {
		this.name = name;
		this.enabled = enabled;
		this.visible = visible;
		this.selectable = selectable;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.hint = hint;
		this.caption = caption;
	}
}
