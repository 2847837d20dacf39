package unnamed;

/**
 * Plain holder for one formatting tag's style: tag name, bold, italic and underline flags, color,
 * font size, indent, spacing, bullet and link. The fields stay public and writable.
 */
public final class ItemDescriptor {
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

	public ItemDescriptor(String tag, boolean bold, boolean italic, boolean underline, int color, int size, int indent, int spacing, String bullet, String link) {
		this.tag = tag;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
		this.color = color;
		this.size = size;
		this.indent = indent;
		this.spacing = spacing;
		this.bullet = bullet;
		this.link = link;
	}
}
