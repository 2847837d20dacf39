/*
 * Full-screen canvas that draws a status bar at the top, a soft-key bar at the bottom and one
 * content component between them. paint recomputes FontLayout for the current height and pushes
 * sizes and fonts into all three parts before painting them. Keys go to the soft keys and then the
 * screen, and taps go to the bar, the soft keys and then the screen, each stopping at the first
 * part that returns true. screen is used unchecked by paint, the input handlers and show, so it
 * has to be assigned first.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas implements Display2 {
	public Display display;

	public StatusBar messageBar;
	public SoftKeyBar softKeys;
	public Component screen;
	public MessageHandler listener;
	private int height;

	public MainCanvas(Display display) {
		this.display = display;

		messageBar = new StatusBar(this);
		softKeys = new SoftKeyBar(this);
	}

	public void sizeChanged(int w, int h) {
		height = h;
	}

	public synchronized void paint(Graphics g) {
		// calculates layout
		int w = super.getWidth();
		// The larger of the size reported through sizeChanged and the canvas height wins, e.g. 320
		// and 300 give 320.
		int h = Math.max(height, super.getHeight());

		// updateLayout does nothing when neither the height nor the font size setting changed, so
		// calling it on every paint costs little.
		FontLayout.updateLayout(h);

		// The soft keys get the height left over below the whole rows.
		softKeys.setSize(w, FontLayout.getLeftover());
		softKeys.font = FontLayout.getSmallFont();
		softKeys.menuFont = FontLayout.getFont();
		softKeys.itemHeight = FontLayout.getLineSpacing();
		messageBar.setSize(w, FontLayout.getStatusBarHeight());
		((Component) messageBar).font = FontLayout.getStatusBarFont();

		screen.setSize(w, FontLayout.getContentHeight());
		// Only a ListBox takes the main font and row height; a TextView takes its point size from
		// the settings.
		if (screen instanceof ListBox) {
			ListBox list = (ListBox)screen;
			list.font = FontLayout.getMainFont();
			list.rowHeight = FontLayout.getRowHeight();
		} else if (screen instanceof TextView) {
			((TextView)screen).setTextSize(AppController2.getSettings().points);
		}

		// paints components
		messageBar.paint(g, 0, 0);
		// The screen is drawn under the bar's height. The soft keys are anchored to the bottom by
		// their own height.
		screen.paint(g, 0, ((Component) messageBar).height);
		softKeys.paint(g, 0, h - softKeys.height);
	}

	public void keyPressed(int keyCode) {
		// A translated key of 0 is dropped.
		int key = KeyMapper.translateKey(keyCode, this);
		if (key != 0) {
			handleKey(key, false);
		}
	}

	public void keyRepeated(int keyCode) {
		int key = KeyMapper.translateKey(keyCode, this);
		if (key != 0) {
			handleKey(key, true);
		}
	}

	public void handleKey(int keyCode, boolean repeated) {
		// A true result means the key was consumed, so the screen never sees it.
		if (softKeys.handleKey(keyCode, repeated)) return;
		if (screen.handleKey(keyCode, repeated)) return;
	}

	public void pointerPressed(int x, int y) {
		if (Platform.getType()==3) y+=56;

		// The bar is hit-tested first, then the soft keys, then the screen.
		if (messageBar.handlePointer(x, y)) return;
		if (softKeys.handlePointer(x, y)) return;
		if (screen.handlePointer(x, y)) return;
	}

	public final synchronized void setBusy(boolean busy) {
		softKeys.setCancelMode(busy);
	}

	public final synchronized void show(MessageHandler listener) {
		// One listener is shared by the bar, the soft keys and the screen.
		this.listener = listener;
		messageBar.eventSink = listener;
		softKeys.eventSink = listener;
		screen.eventSink = listener;

	}

	/**
	 * Makes this canvas current in full-screen mode if another displayable is showing, otherwise
	 * just repaints.
	 */
	public final synchronized void hide() {
		if (display.getCurrent() != this) {
			super.setFullScreenMode(true);
			display.setCurrent(this);
		}  else
			super.repaint();
	}

	public final void repaintScreen() {
		super.repaint();
	}

	public void setVisible(boolean visible) {
	}

	public final synchronized void showMessage(String message, int messageType) {
		// A null message is ignored; the settings' active flag is passed along.
		if (messageBar != null && message != null) messageBar.setContent(message, messageType, AppController2.getSettings().isActive());
	}

	public final synchronized void setItems(String [] labels, int [] actions, boolean hasBack, boolean showOpen, boolean hasChildren) {
		// With a back target the right key reads Back with action 1; without one it reads Exit
		// with action 7.
		softKeys.setRightKey(hasBack ? "Back" : "Exit", hasBack ? 1 : 7);
		softKeys.setOptions(labels, actions, showOpen, hasChildren);
	}

	public final synchronized void setTitle(String message) {
		// The bar is cleared before a modal error alert with no timeout replaces the current
		// displayable.
		messageBar.clearMessage();
		Alert alert = new Alert("Evsavan", message, null, AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		display.setCurrent(alert);
	}

	public final synchronized void setStatus(String message, boolean temporary) {
		messageBar.showMessage(message, temporary);
	}

	public final synchronized void refresh() {
		messageBar.clearMessage();
	}

	public final synchronized void setEnabled(boolean busy) {
		messageBar.setBusy(busy);
	}

}
