/*
 * Draws a softkey bar with left and right labels and turns taps or softkey presses into action
 * codes, which it sends to the owner through onAction. With several items, the left key toggles
 * a SelectableList popup for which this field is the item model. selectItem sends the chosen
 * item's action and closes the menu. While busy, the right key always sends 100.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ListField extends Widget implements ItemList
{
	private String[] items;
	private String leftText;
	private String rightText;
	private int leftAction;
	private int rightAction;
	private int[] itemActions;
	private SelectableList popup;
	private boolean showRightArrow;
	private boolean busy;
	
	public FontWrapper menuFont;
	public int itemHeight;
	public boolean menuOpen;
	
	private GraphicsUtil theme = new GraphicsUtil();
	
	public ListField(ViewHost owner_)
	{
		super(owner_);
		theme.setup(0x3E3E3E, 0x222222, 0x222222, (short)1);
	}
	
	public final void setLeftAction(String text, int action)
	{
		leftText = text;
		leftAction = action;
	}
	
	public final void setRightAction(String text, int action)
	{
		rightText = text;
		rightAction = action;
	}
	
	/**
	 * Drops any old popup first, so a menu still open on stale items closes. Null items give
	 * "Open" (action 20) or no left key. A single item goes straight onto the left key. More items
	 * use action -1, which performLeft reads as a menu toggle.
	 */
	public final void setItems(String[] items_, int[] actions, boolean showDefault, boolean showRightArrow_)
	{
		showRightArrow = showRightArrow_;
		if (popup != null) {
			popup = null;
			menuOpen = false;
		}
		if (items_ == null) {
			items = null;
			if (showDefault) {
				setLeftAction("Open", 20);
			}
			else {
				setLeftAction(null, 0);
			}
		}
		else if (items_.length == 1) {
			items = items_;
			itemActions = actions;
			setLeftAction(items_[0], actions[0]);
		}
		else {
			setLeftAction("Options", -1);
			items = items_;
			itemActions = actions;
			popup = new SelectableList(owner, this, new ListRenderer(this));
			popup.setModel(this);
		}
	}
	
	public final void setBusy(boolean busy_)
	{
		busy = busy_;
		repaintArea();
	}
	
	/**
	 * Action -1 toggles the popup, positive actions go to the owner, and 0 does nothing.
	 */
	private void performLeft()
	{
		if (leftAction == -1) {
			if (menuOpen) {
				closeMenu();
			}
			else {
				openMenu();
			}
		}
		else if (leftAction > 0) {
			owner.onAction(this, leftAction);
		}
	}
	
	/**
	 * Busy wins over everything and sends 100. An open menu is closed without sending anything. A
	 * long press on action 1 sends 4 instead.
	 */
	private void performRight(boolean isLongPress)
	{
		int action;
		if (busy) {
			action = 100;
		}
		else if (menuOpen) {
			closeMenu();
			return;
		}
		else {
			if (rightAction == 0) return;
			if (isLongPress && rightAction == 1) {
				action = 4;
			}
			else {
				action = rightAction;
			}
		}
		owner.onAction(this, action);
	}
	
	private void openMenu()
	{
		if (popup == null) return;
		if (!menuOpen) {
			menuOpen = true;
			owner.repaint();
		}
	}
	
	private void closeMenu()
	{
		menuOpen = false;
		owner.repaint();
	}
	
	/**
	 * A tap in the left half acts as the left softkey and one in the right half as the right
	 * softkey, never as a long press.
	 */
	public final boolean handlePointer(int x, int y)
	{
		if (!containsPoint(x, y)) return false;
		if (x < super.width / 2) {
			performLeft();
		}
		else {
			performRight(false);
		}
		return true;
	}
	
	public final boolean handleKey(int keyCode, boolean isLongPress)
	{
		switch (keyCode) {
		case -8:
			performLeft();
			return true;
		case -9:
			performRight(isLongPress);
			return true;
		default:
			// Other keys reach the popup only while it is open.
			if (menuOpen) {
				return popup.handleKey(keyCode, isLongPress);
			}
			else {
				return false;
			}
		}
	}
	
	public final void paint(Painter painter, int x, int y)
	{
		super.x = x;
		this.y = y;
		theme.drawLines(painter, x, y, super.width, super.height);
		painter.setColor(0xFFFFFF);
		String leftLabel;
		String rightLabel;
		// Labels follow the same priority as the keys: busy first, then an open menu, then the
		// configured texts.
		if (busy) {
			leftLabel = null;
			rightLabel = "Cancel";
		}
		else if (menuOpen) {
			leftLabel = "Options";
			rightLabel = "Cancel";
		}
		else {
			leftLabel = leftText;
			rightLabel = rightText;
		}
		painter.setFont(font);
		if (leftLabel != null) {
			painter.drawString(leftLabel, x + 2, y + 2, Graphics.TOP | Graphics.LEFT);
		}
		if (rightLabel != null) {
			painter.drawString(rightLabel, x + super.width - 2, y + 2, Graphics.TOP | Graphics.RIGHT);
		}
		if (!menuOpen && !busy) {
			drawScrollArrows(painter, x, y, super.width, super.height);
		}
		if (menuOpen) {
			// The popup is drawn directly above the bar, one itemHeight per item; for example, 3
			// items at 20 px give a 60 px menu drawn from y - 60.
			int menuHeight = items.length * itemHeight;
			popup.itemHeight = itemHeight;
			popup.font = menuFont;
			popup.setSize(super.width, menuHeight);
			popup.paint(painter, x, y - menuHeight);
		}
	}
	
	private void drawScrollArrows(Painter painter, int x, int y, int w, int h)
	{
		int centerX = x + w / 2;
		// The top arrow is drawn only if showUpArrow is set, and the bottom arrow only if showDownArrow
		// is set.
		if (showUpArrow) {
			GraphicsUtil.drawTriangle(painter, centerX, y + 3, 4, true);
		}
		if (super.showDownArrow) {
			GraphicsUtil.drawTriangle(painter, centerX, y + h - 3, 4, false);
		}
		if (showRightArrow) {
			int centerY = y + h / 2;
			// Four vertical lines shrink from 6 px at centerX+6 to a point at centerX+9, forming a
			// small triangle that points right.
			for (int i = 0; i < 4; i++) {
				painter.drawLine(centerX + 8 + 1 - i, centerY - i, centerX + 8 + 1 - i, centerY + i);
			}
		}
	}
	
	public final void selectItem(int index)
	{
		// An out-of-range index sends nothing but still closes the menu.
		if (index >= 0 && index < itemActions.length) {
			int action = itemActions[index];
			owner.onAction(this, action);
		}
		closeMenu();
	}
	
	public final int getCount()
	{
		return (items != null) ? items.length : 0;
	}
	
	public final Object getItem(int index)
	{
		return items[index];
	}
	
	public final int getSelectedIndex()
	{
		return 0;
	}
	
	public final void setFilter(String pattern)
	{
	}
}
