/*
 * Runs the main canvas, switching the inherited screen field between a list box menu and a text
 * view that is created on first use. On the menu, multi-tap key presses build a filter string that
 * narrows the list model and appears in the message bar. Other keys either raise numbered events
 * on the listener or go to the base handler.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

public final class MainScreen extends MainCanvas implements Screen, KeyHandler {
	private ListBox menuScreen;
        private TextView searchScreen;
	public MultiTapInput filterInput;

	public MainScreen(Display display) {
		super(display);
		menuScreen = new ListBox(this, softKeys, new CellRenderer());
		screen = menuScreen;
		filterInput = new MultiTapInput(1);
	}

	public final void setVisible(boolean visible) {
		// This drops the last typed character. When no filter text remains the bar is reset;
		// otherwise the remaining text stays as status and filter.
		filterInput.backspace();
		String filter = filterInput.getText();
		if (filter == null) {
			messageBar.refresh();
			if (visible) {
				softKeys.setSoftKey("Back", 1);
			} else {
				softKeys.setSoftKey("Exit", 7);
			}
		} else {
			messageBar.setStatus(filter, false);
		}

		ListModel model = menuScreen.model;
		model.filter(filter);
		menuScreen.setModel(model);
        repaintScreen();
	}

	/**
	 * Clears the filter so a newly shown page starts unfiltered.
	 */
	public final synchronized void showPage(ListModel model) {
		menuScreen.setModel(model);
		filterInput.clear();
		screen = menuScreen;
	}

	public final synchronized int getSelectedKey() {
		return menuScreen.getSelectedKey();
	}

	public final synchronized void showSearch(String content) {
		if (searchScreen == null) {
			searchScreen = new TextView(this, softKeys);
			// The view is built once and reused, and its events go to the same listener as this
			// screen's.
			searchScreen.eventSink = listener;
		}
		searchScreen.setText(content, AppController2.getSettings().points);
		screen = searchScreen;
	}

	public final void handleKey(int key, boolean repeated) {
		if (screen == menuScreen) {
			// menu UI interaction
			if (key == -7) {
				// Key code -7 raises event 101 only when filter text exists; otherwise it falls
				// through to the multi-tap input.
				if (filterInput.getText() != null) {
					// clear the typed filter
					listener.handleEvent(101, null);
					return;
				}
			}
			// A true result means the key was taken as filter input. The soft key then becomes
			// Clear, which is tied to event 101, the same event as the -7 branch.
			if (filterInput.pressKey(key)) {
				String filter = filterInput.getText();
				messageBar.setStatus(filter, false);
				softKeys.setSoftKey("Clear", 101);

				ListModel model = menuScreen.model;
				model.filter(filter);
				menuScreen.setModel(model);
                                repaintScreen();
				return;
			}
		}
		if (key == Canvas.KEY_POUND) {
			// '#' opens the command for the current screen
			if (screen == menuScreen) {
				listener.handleEvent(10, null);
			}
			else if (screen == searchScreen) {
				listener.handleEvent(9, null);
			}
			return;
		}

		// Keys not handled above reach the base class, including every key on the search screen
		// except '#'.
		super.handleKey(key, repeated);
	}
}
