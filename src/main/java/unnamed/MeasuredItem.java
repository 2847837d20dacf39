package unnamed;

/**
 * Measures a string's pixel width and the font's line height at construction and keeps the font
 * for later space-width lookups, plus a color, a label and its position.
 */
public final class MeasuredItem
{
	public String text;
	public int textWidth;
	public int lineHeight;
	public FontWrapper font;
	public int color;
	public String label;
	public int left;
	public int baseline;

	public MeasuredItem(String text_, FontWrapper font_, int color_, String label_)
	{
		text = text_;
		textWidth = font_.stringWidth(text_);
		lineHeight = font_.getFontHeight();
		font = font_;
		color = color_;
		label = label_;
	}
	
	public final int spaceWidth()
	{
		return font.charWidth(' ');
	}
}
