package unnamed;

/**
 * Plain holder for one formatting tag's style: tag name, bold, italic and underline flags, color,
 * font size, indent, spacing, bullet and link. The constructor sets every field, and all of them
 * stay public for callers to change.
 */
public final class MenuItem2
{
	public String tag;
	public boolean bold;
	public boolean italic;
	public boolean underline;
	public int color;
	public int size;
	public int indent;
	public int spacing;
	public String bullet;
	public String link;
	
	public MenuItem2(String tag_, boolean bold_, boolean italic_, boolean underline_, int color_, int size_, int indent_, int spacing_, String bullet_, String link_)
	{
		tag = tag_;
		bold = bold_;
		italic = italic_;
		underline = underline_;
		color = color_;
		size = size_;
		indent = indent_;
		spacing = spacing_;
		bullet = bullet_;
		link = link_;
	}
}
