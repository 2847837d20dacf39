package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws popup entries as tapered boxes over a filled backdrop, with one theme for the selected
 * entry and another for the rest.
 */
public final class ListRenderer implements ItemRenderer
{
	private GraphicsUtil selectedTheme = new GraphicsUtil();
	private GraphicsUtil normalTheme;
	
	public ListRenderer(ListField field)
	{
		selectedTheme.setup(0x7FA2EE, 0x406DE3, 0x3466DA, (short)2);
		normalTheme = new GraphicsUtil();
		normalTheme.setup(0xE0E0E0, 0xB9B9B9, 0xABABAB, (short)2);
	}
	
	public final void drawItem(Painter painter, FontWrapper font, Object item, boolean selected, int x, int y, int w, int h)
	{
		// For example, h 30 and a 14 px font give padding 8 and halfPad 4, so the box is inset 4
		// px top and bottom and 10 px (h/3) at each side, and the text top sits at y + 8.
		int padding = (h - font.getFontHeight()) / 2;
		int halfPad = padding / 2;
		int offset = padding / 2;
		int margin = h / 3;
		fillBackground(painter, x, y, w, h);
		int itemX = x + margin;
		int itemY = y + halfPad;
		int itemW = w - 2 * margin;
		int itemH = h - 2 * halfPad;
		if (selected) {
			selectedTheme.drawTapered(painter, itemX, itemY, itemW, itemH);
			painter.setColor(0xFFFFFF);
		}
		else {
			normalTheme.drawTapered(painter, itemX, itemY, itemW, itemH);
			painter.setColor(0);
		}
		String label = (String)item;
		painter.setFont(font);
		int textY = y + halfPad + offset;
		painter.drawString(label, x + w / 2, textY, Graphics.TOP | Graphics.HCENTER);
	}
	
	public final void fillRegion(Painter painter, int x, int y, int w, int h)
	{
	}
	
	// Fills the area with a translucent dark overlay
	private static void fillBackground(Painter painter, int x, int y, int w, int h)
	{
		// Allocates a w*h pixel array on every call, with every pixel set to the same value.
		int[] pixels = new int[w * h];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = -1157496318;
		}
		painter.drawRgb(pixels, 0, w, x, y, w, h, true);
	}
}
