package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A control that emulates the look of a small mobile device keyboard 
 *  It consists of a description of two keys at the far left and far right of the keyboard.
 */
public final class SoftKeyBar extends Component implements ListModel
{	
	// ================================== Fields ==========================================
	
	private String leftLabel, rightLabel; // Text associated with the left and right soft keys
	private int leftAction, rightAction; // Action triggered for the left and right keys
	private String[] options; // List of options shown
	private int[] optionActions; // List of actions corresponding to options
	private boolean showUpArrow, showDownArrow, showRightArrow; // Whether up, down or right arrows should be displayed
	private boolean cancelMode; // cancelMode - whether the right key is a cancel key
	private ListBox optionsMenu; // Popup menu listing the options
	public Font menuFont;
	public int itemHeight;
	/** background - the color of the 'body' of the bar */
	private ShapePainter background = new ShapePainter();
	private boolean optionsOpen;
	
	// ================================ Constructor =======================================
	
	public SoftKeyBar(final Canvas canvas) {
		super(canvas);
		background.setGradient(0x3E3E3E, 0x222222, 0x222222, (short) 1);
	}
	
	// =================================== Methods ========================================
	
	/** Sets the label and keypress action for left softkey */
	public final void setLeftKey(final String label, final int action)
	{
		leftLabel = label;
		leftAction = action;
	}
	
	/** Sets the label and keypress action for right softkey */
	public final void setRightKey(final String label, final int action)
	{
		rightLabel = label;
		rightAction = action;		
	}
	
	/**
	 * Routes the options to the left key. Null labels make it "Open" (action 20) when showOpen is
	 * set, otherwise blank. One label becomes the left key itself. More labels build a popup menu
	 * behind an "Options" key. itemActions must be at least as long as itemLabels.
	 */
	public final void setOptions(final String[] itemLabels, final int[] itemActions, final boolean showOpen,
			final boolean hasChildren)
	{	
		showRightArrow = hasChildren;
		// Any previous menu is dropped and marked closed before rebuilding, so optionsOpen never
		// refers to a menu built for other options.
		if(optionsMenu != null)
		{
			optionsMenu = null;
			optionsOpen = false;
		}
		
		if(itemLabels == null)
		{
			options = null;
			if (showOpen) setLeftKey("Open", 20);
			else setLeftKey(null, 0);
		}
		else if(itemLabels.length == 1) // Just one option: use left softkey for it
		{
			options = itemLabels;
			optionActions = itemActions;
			setLeftKey(itemLabels[0], itemActions[0]);
		}
		else // More than one option: use options menu linked to left softkey
		{
			// -1 is the marker that makes fireLeftKey toggle the menu instead of sending an event.
			setLeftKey("Options", -1);
			options = itemLabels;
			optionActions = itemActions;
			optionsMenu = new ListBox(canvas, this, new OptionRenderer(this));
			// The menu sends its events to the same receiver as the bar.
			optionsMenu.eventSink = eventSink;
			optionsMenu.setModel(this);
		}
	}
	
	/** show Cancel on the right to cancel out of the form / view. */
	public final void setCancelMode(final boolean isCancel)
	{
		cancelMode = isCancel;
		repaint();
	}
	
	/** Sets whether the up or down arrow should appear in the bar */
	public final void setArrows(final boolean up, final boolean down)
	{
		showUpArrow = up;
		showDownArrow = down;
	}
	
	// ============================== Private methods =====================================
	
	/** Dispatch an event for the left key; -1 toggles the options menu */
	private void fireLeftKey()
	{
		// Actions of 0 or below, other than -1, are ignored, so a blank left key does nothing.
		if(leftAction == -1)
		{
			if(optionsOpen)
				closeOptions();
			else
				openOptions();
		}
		else
		{
			if(leftAction > 0)
				eventSink.handleEvent(leftAction, null);
		}
	}
	
	/** Dispatch an event for the right key */
	private void fireRightKey()
	{
		int action;
		// Cancel mode takes precedence over an open menu and over rightAction, and always sends
		// 100.
		if (cancelMode){ action = 100; }
		else{
			// While the menu is open the right key only closes it. A rightAction of 0 means the
			// right key does nothing.
			if(optionsOpen){ closeOptions(); return; }
			if(rightAction == 0){ return; }
			else { action = rightAction; }
		}
		eventSink.handleEvent(action, null);
	}
	
	private void openOptions()
	{
		if(optionsMenu == null) return;
		// Does nothing when there is no menu, which is the case when the left key holds a single
		// option or none.
		if(!optionsOpen){ optionsOpen = true; canvas.repaint(); }
	}
	
	private void closeOptions()
	{
		optionsOpen = false;
		canvas.repaint();
	}
	
	// ======================================= Events ========================================
	
	/** Handles a pointer event; distributes it to the right or left soft key as appropriate */
	public final boolean handlePointer(final int px, final int py)
	{
		if(!contains(px, py)) return false;
		// A press in the left half fires the left key. A press in the middle or the right half
		// fires the right key.
		if (px < width / 2)
			fireLeftKey();
		else
			fireRightKey();
		return true;
	}
	
	/** Handles a key event, emulating a phone's soft keys */
	public final boolean handleKey(final int key, final boolean repeat)
	{
		// Translate device key codes to soft key actions and events
		switch (key)
		{
			// These codes are consumed here even while the menu is open. -3 is consumed only when
			// showRightArrow is set; otherwise it falls through to the menu.
			case -9:
			{
				fireRightKey();
				return true;
			}
			case -8:
			{
				fireLeftKey();
				return true;
			}
			case -6:
			{
				eventSink.handleEvent(1, null);
				return true;
			}
			case -3:
			{
				if(showRightArrow) { eventSink.handleEvent(5, null); return true; }
				break;
			}
			case -2:
			{
				eventSink.handleEvent(showRightArrow ? 6 : 1, null);
				return true;				
			}
		}
		// optionsOpen only becomes true in openOptions, after checking for a menu, so optionsMenu
		// is not null here.
		if (optionsOpen) // Let options menu handle other events if open
			return optionsMenu.handleKey(key, repeat);
		
		return false;
	}
	
	// ====================================== Drawing =========================================
	
	/** Draws the soft key bar, using the fonts and colors set previously */
	public final void paint(final Graphics g, final int px, final int py)
	{
		// Keeps x and y in step with where the bar was last drawn.
		x = px;
		y = py;
		
		background.fillGradient(g, px, py, width, height);
		g.setColor(0xffffff);
		
		// Draw text for left, right keys
		String left, right;
		// Label precedence is cancel mode first, then the open menu, then the labels set by the
		// caller.
		if(cancelMode)
		{
			left = null;
			right = "Cancel";
		}
		else if(optionsOpen)
		{
			left = "Options";
			right = "Cancel";
		}
		else
		{
			left = leftLabel;
			right = rightLabel;
		}
		g.setFont(font);
		if(left != null)
			g.drawString(left, px + 2, py + 2, Graphics.TOP | Graphics.LEFT);
		if(right != null)
			g.drawString(right, px + width - 2, py + 2, Graphics.TOP | Graphics.RIGHT);
		
		// Draw arrows
		if(!(optionsOpen || cancelMode)) // If open or cancelling, no arrows are drawn
			paintArrows(g, px, py);
		
		if(optionsOpen)
		{
			// The height of the options menu is the height of an item * number of items
			int th = options.length * itemHeight;
			// Row height and font are copied into the menu on every paint, so changes to
			// itemHeight or menuFont show on the next repaint.
			optionsMenu.rowHeight = itemHeight;
			optionsMenu.font = menuFont;
			optionsMenu.setSize(width, th);
			// The menu is drawn above the bar, with its bottom edge on the bar's top. For example,
			// 3 options at 20 px each give a 60 px menu starting at py - 60.
			optionsMenu.paint(g, px, py - th);
		}
	}
	
	/** Draws the arrows at top and bottom to indicate that a page up/down can be done */
	private void paintArrows(final Graphics g, final int px, final int py)
	{
		// Each arrow has four rows that widen by 1 px per side, so it is 7 px at its widest. The
		// up arrow's tip is 3 px below the top, and the down arrow's tip is 3 px above the bottom.
		// The right arrow is built from vertical lines with its point at centreX + 9.
		int centreX = px + width / 2, i;
		if(showUpArrow)
		{
			// Up arrow at top
			for(int a = 0, th = py + 3; a < 4; a++)
				g.drawLine(centreX - a, th + a, centreX + a, th + a);
		}
		if(showDownArrow)
		{
			// Down arrow at bottom
			for(int a = 0, th = py + height - 3; a < 4; a++)
				g.drawLine(centreX - a, th - a, centreX + a, th - a);
		}
		if (showRightArrow)
		{
			// >
			int th = (py + (height/ 2));
			for (i = 0; i < 4; i++)
				g.drawLine(centreX + 8 + 1 - i, th - i, centreX + 8 + 1 - i, th + i);
		}
	}
	
	// ====================================== ListModel =========================================
	
	public int size(){
		// Reports zero items when no options are set.
		return (options != null) ? options.length : 0; 
	}
	public Object get(int index){ 
		return options[index]; 
	}
	public int getSelection() 
	{ 
		// The menu always opens with the first option selected.
		return 0;
	}
	public void filter(String text) {}
	
	/**
	 * An out-of-range index sends no event but still closes the menu.
	 */
	public final void selectOption(final int n)
	{
		if(n >= 0 && n < optionActions.length)
		{
			int action = optionActions[n];
			eventSink.handleEvent(action, null);
		}
		closeOptions();
	}
}
