/*
 * Holds one run of text with its font, color and label, measuring the text's width and the font's
 * height once when it is built.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class TextItem
{

    public int spaceWidth()
    {
        return font.charWidth(' ');
    }

    public String text;
    public int left;
    public int baseline;
    public int textWidth;
    public int textHeight;
    public Font font;
    public int color;
    public String label;

    public TextItem(String text, Font font, int color, String label)
    {
        this.text = text;
        // These are not recomputed, so changing text or font later leaves them stale.
        textWidth = font.stringWidth(text);
        textHeight = font.getHeight();
        this.font = font;
        this.color = color;
        this.label = label;
    }
}
