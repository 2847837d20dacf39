package unnamed;

/**
 * Measures a string's pixel width and the font's line height at construction and keeps the font
 * for later space-width lookups, plus an index, a label and layout fields.
 */
public final class MeasuredItem
{
	public String text;
	public int textWidth;
	public int lineHeight;
	public FontWrapper font;
	public int index;
	public String label;
	public int spacing;
	public int offset;

	public MeasuredItem(String text_, FontWrapper font_, int index_, String label_)
	{
		text = text_;
		textWidth = font_.stringWidth(text_);
		lineHeight = font_.getFontHeight();
		font = font_;
		index = index_;
		label = label_;
	}
	
	public final int spaceWidth()
	{
		return font.charWidth(' ');
	}
}
