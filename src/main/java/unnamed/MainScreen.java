package unnamed;

import javax.microedition.lcdui.Display;

public final class MainScreen extends MainCanvas implements Screen, KeyHandler {
	private ListBox menuScreen;
        private TextView resultScreen;
	public MultiTapInput navigation;

	public MainScreen(Display uiRoot) {
		super(uiRoot);
		CellRenderer cr = new CellRenderer();
		menuScreen = new ListBox(this, softKeys, cr);
		screen = menuScreen;
		navigation = new MultiTapInput(1);
	}

	public final void setVisible(boolean visible) {
		// This drops the last typed character. When no filter text remains the menu is reset;
		// otherwise the remaining text stays as status and filter.
		navigation.backspace();
		String status = navigation.getText();
		if (status == null) {
			menu.refresh();
			if (visible) {
				softKeys.setSoftKey("Back", 1);
			} else {
				softKeys.setSoftKey("Exit", 7);
			}
		} else {
			menu.setStatus(status, false);
		}

		ListModel container = menuScreen.model;
		container.filter(status);
		menuScreen.setModel(container);
        refresh2();
	}

	public final synchronized void showPage(ListModel container) {
		menuScreen.setModel(container);
		// A new page starts with no typed filter.
		navigation.clear();
		screen = menuScreen;
	}

	public final synchronized int getCurrentIndex() {
		return menuScreen.getSelectedIndex();
	}

	public final synchronized void showSearch(String content) {
		if (resultScreen == null) {
			resultScreen = new TextView(this, softKeys);
			resultScreen.eventSink = listener;
		}
		resultScreen.setText(content, AppController2.getSettings().points);
		screen = resultScreen;
	}

	public final void handleKey(int key, boolean pressed) {
		if (screen == menuScreen) {
			// menu UI interaction
			if (key == -7) {
				if (navigation.getText() != null) {
					// clear the typed filter
					listener.handleEvent(101, null);
					return;
				}
			}
			if (navigation.pressKey(key)) {
				String status = navigation.getText();
				menu.setStatus(status, false);
				softKeys.setSoftKey("Clear", 101);

				ListModel container = menuScreen.model;
				container.filter(status);
				menuScreen.setModel(container);
                                refresh2();
				return;
			}
		}
		if (key == 35) {
			// '#' opens the command for the current screen
			if (screen == menuScreen) {
				listener.handleEvent(10, null);
			}
			else if (screen == resultScreen) {
				listener.handleEvent(9, null);
			}
			return;
		}

		super.handleKey(key, pressed);
	}
}
