package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Renders a single `option` as a button in an options view. 
 *  The look is a gradient button with a nice cutout */
public final class OptionRenderer implements RowPainter
{
	// ========================================== Fields ====================================
	
	public ShapePainter selectedPainter, normalPainter;
	public SoftKeyBar owner;
	
	// ============================== Constructor ===========================================
	
	public OptionRenderer(final SoftKeyBar bar) 
	{
		owner = bar;
		selectedPainter = new ShapePainter();
		selectedPainter.setGradient(0x7FA2EE, 0x406DE3, 0x3466DA, (short) 2);
		
		normalPainter = new ShapePainter();
		normalPainter.setGradient(0xE0E0E0, 0xB9B9B9, 0xABABAB, (short) 2);
	}
	
	public void drawBackground(final Graphics g, final int x, final int y, final int w, final int h)
	{
	}
	public void drawSelection(final MessageHandler handler){ }
	
	// ====================================== ListItemHooks ===============================================
	
	/** Draw an individual item in the list, according to its 'selected' state */
	public void drawItem(final Graphics g, final Font f, final Object item, 
			final boolean selected, 
			final int x, final int y, 
			final int w, final int h)
    {
		// Spacing is derived from the row height. For example, h=30 and fh=14 give a vertical
		// padding of 8, a corner inset of 4, a text inset of 4 and side margins of 10. The text
		// top then lands 8 px down, which centres it vertically.
		final int fh = f.getHeight();
		final int vertPadding = (h - fh) / 2, horizPadding = vertPadding / 2;
		final int marginSize = h / 3;
		final int cornerSize = vertPadding / 2;
		// The whole row is filled first, and then the button is drawn inset within it.
		ShapePainter.fillSolid(g, x, y, w, h);
		
		// Draw button-like interior with cutout corners
		ShapePainter painter = selected ? selectedPainter : normalPainter;
		painter.fillRounded(g, x + marginSize, y + cornerSize, w - 2 * marginSize, h - 2 * cornerSize);
		
		// Draw text, centred in element
		g.setColor(selected ? 0xffffff : 0x000000);
		// Items come from SoftKeyBar.get, which only returns option labels.
		String option = (String)item; 
		g.setFont(f);
		g.drawString(option, x + w / 2, y + cornerSize + horizPadding, Graphics.TOP | Graphics.HCENTER);
    }
	
	/**
	 * Called with a row index. It selects that option, which fires its action and closes the menu.
	 */
	public void drawRow(final MessageHandler sender, int index){
		owner.selectOption(index);
	}
}
