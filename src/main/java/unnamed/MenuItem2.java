package unnamed;

/**
 * Plain holder for one menu entry's label, state flags, bounds, url and text. The constructor sets
 * every field, and all of them stay public for callers to change.
 */
public final class MenuItem2
{
	public String title;
	public boolean enabled;
	public boolean checked;
	public boolean focused;
	public int x;
	public int y;
	public int width;
	public int height;
	public String url;
	public String text;
	
	public MenuItem2(String title_, boolean enabled_, boolean checked_, boolean focused_, int x_, int y_, int w, int h, String url_, String text_)
	{
		title = title_;
		enabled = enabled_;
		checked = checked_;
		focused = focused_;
		x = x_;
		y = y_;
		width = w;
		height = h;
		url = url_;
		text = text_;
	}
}
