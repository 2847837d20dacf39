package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas implements Display2 {
	public Display display;

	public StatusBar menu;
	public SoftKeyBar softKeys;
	public Component screen;
	public MessageHandler listener;
	private int height;

	public MainCanvas(Display display) {
		this.display = display;

		menu = new StatusBar(this);
		softKeys = new SoftKeyBar(this);
	}

	public void sizeChanged(int w, int h) {
		// The height is kept so paint uses the larger of it and getHeight().
		height = h;
	}

	public synchronized void paint(Graphics g) {
		// calculates layout
		int w = super.getWidth();
		int h = Math.max(height, super.getHeight());

		// This must run before the getters below. It recalculates only when the height or the font
		// size setting has changed.
		FontLayout.updateLayout(h);

		softKeys.setSize(w, FontLayout.getLeftover());
		((Component) softKeys).font = FontLayout.getSmallFont();
		softKeys.font2 = FontLayout.getFont();
		softKeys.itemHeight = FontLayout.getLineSpacing();
		menu.setSize(w, FontLayout.getStatusBarHeight());
		((Component) menu).font = FontLayout.getStatusBarFont();

		screen.setSize(w, FontLayout.getContentHeight());
		if (screen instanceof ListBox) {
			ListBox l = (ListBox)screen;
			((Component) l).font = FontLayout.getMainFont();
			l.rowHeight = FontLayout.getRowHeight();
		} else if (screen instanceof TextView) {
			TextView t = (TextView)screen;
			t.setTextSize(AppController2.getSettings().points);
		}

		// paints components
		menu.paint(g, 0, 0);
		// The screen is drawn under the menu's height. The soft keys are anchored to the bottom by
		// their own height.
		screen.paint(g, 0, ((Component) menu).height);
		softKeys.paint(g, 0, h - ((Component) softKeys).height);
	}

	public void keyPressed(int keyCode) {
		int key = KeyMapper.translateKey(keyCode, this);
		// A translated key of 0 means no usable key, so the event is dropped.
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

	public void handleKey(int keyCode, boolean jsr) {
		// Soft keys get keys before the screen does, and the first handler that accepts stops the
		// chain.
		if (softKeys.handleKey(keyCode, jsr)) return;
		if (screen.handleKey(keyCode, jsr)) return;
	}

	public void pointerPressed(int x, int y) {
		int typeId = Platform.getType();
		// On platform type 3, y is shifted down by 56 before hit-testing.
		if (typeId==3) y+=56;

		// The menu is hit-tested first, then the soft keys, then the screen.
		if (menu.handlePointer(x, y)) return;
		if (softKeys.handlePointer(x, y)) return;
		if (screen.handlePointer(x, y)) return;
	}

	public final synchronized void setBusy(boolean alias) {
		softKeys.setCancelMode(alias);
	}

	public final synchronized void show(MessageHandler listener) {
		// One listener is shared by the menu, the soft keys and the screen.
		this.listener = listener;
		menu.eventSink = listener;
		softKeys.eventSink = listener;
		screen.eventSink = listener;

	}

	public final synchronized void hide() {
		// Brings the canvas up in full-screen mode if another displayable is current, otherwise
		// just repaints.
		if (display.getCurrent() != this) {
			super.setFullScreenMode(true);
			display.setCurrent(this);
		}  else
			super.repaint();
	}

	public final void refresh2() {
		super.repaint();
	}

	public void setVisible(boolean alias) {
	}

	public final synchronized void showMessage(String message, int messageType) {
		if (menu != null && message != null) menu.setContent(message, messageType, AppController2.getSettings().isActive());
	}

	public final synchronized void setItems(String [] commands, int [] messages, boolean hasForward, boolean hasMore, boolean hasLess) {
		// The right key reads "Back" with code 1 when there is a place to go back to, else "Exit"
		// with code 7.
		softKeys.setRightKey(hasForward ? "Back" : "Exit", hasForward ? 1 : 7);
		softKeys.setOptions(commands, messages, hasMore, hasLess);
	}

	public final synchronized void setTitle(String alias) {
		menu.clearMessage();
		// Shows the text as an error alert that stays until dismissed, replacing the canvas.
		Alert alert = new Alert("Evsavan", alias, null, AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		display.setCurrent(alert);
	}

	public final synchronized void setStatus(String info, boolean alias) {
		menu.showMessage(info, alias);
	}

	public final synchronized void refresh() {
		menu.clearMessage();
	}

	public final synchronized void setEnabled(boolean b) {
		menu.setBusy(b);
	}

}
