/*
 * Routes UI events for the application: it links an AppController to three screens, passing
 * controller state to whichever screen is active and turning screen commands into controller
 * calls. The constructor registers the router with all three screens. activeView stays null until
 * showPage or showSignIn runs, and until then handleMessage, hideProgress and clearBusy do nothing.
 * The public controller field is not set here, so it has to be assigned before handleCommand,
 * applySetting or message types 15 and 20 reach it.
 */
package unnamed;

public final class MessageRouter {
    private HomeController listScreen;

    private TextInputScreen inputScreen;

    private SignInScreen signInScreen;

    private ViewCallback activeView;

    public AppController controller;

    public MessageRouter(HomeController listScreen, TextInputScreen inputScreen, SignInScreen signInScreen) {
        this.listScreen = listScreen;
        this.inputScreen = inputScreen;
        this.signInScreen = signInScreen;
        this.listScreen.setListener(this);
        this.inputScreen.setListener(this);
        this.signInScreen.setListener(this);
    }

    /**
     * Renders a page on listScreen in this order: the title with an icon code, then a search field
     * for the default item or else the filtered item list, then the menu and the selection.
     * listScreen becomes the active view last.
     */
    public final void showPage(Page page, int transition) {
        int icon = 0;
        MenuItem defaultItem;
        if (page.headerItem != null) {
            if ("star".equals(page.headerItem.icon))
                icon = 2;
            else if ("new".equals(page.headerItem.icon))
                icon = 3;
        }
        // Set only when a filtered list was shown and has at least one entry; it reaches
        // showMenu as hasItems.
        boolean hasItems = false;
        defaultItem = page.defaultItem;
        this.listScreen.showMessage(page.getTitle(), icon);
        if (defaultItem != null) {
            this.listScreen.showSearch(defaultItem.text);
        } else {
            FilteredItemList filter = new FilteredItemList(page);
            this.listScreen.showItem(filter);
            if (filter.getCount() > 0)
                hasItems = true;
        }
        showMenu(this.listScreen, page, hasItems);
        this.listScreen.showScreen(transition);
        this.activeView = this.listScreen;
    }

    /**
     * While no view is active, every message is dropped silently, even types 15, 20 and 21 that
     * never touch the view. Once a view is active, any unlisted type throws Error.
     */
    public final void handleMessage(int messageType, String message) {
        if (this.activeView == null)
            return;
        switch (messageType) {
            case 1:
                this.activeView.showPrompt(message, true);
                return;

            case 2:
                this.activeView.setLoading(false);
                this.activeView.setTitle(message);
                return;

            case 4:
                this.activeView.setLoading(false);
                this.activeView.refresh();
                return;

            // Connection start marks the view loading and active; type 12 later clears both and
            // refreshes.
            case 10:
                this.activeView.setLoading(true);
                this.activeView.showPrompt("Connecting....", false);
                this.activeView.showActivity(true);
                return;

            case 12:
                this.activeView.setLoading(false);
                this.activeView.showActivity(false);
                this.activeView.refresh();
                return;

            case 13:
                this.activeView.showActivity(true);
                return;

            case 14:
                this.activeView.showActivity(false);
                return;

            case 15:
                this.controller.reloadPage(false);
                return;

            case 16:
                this.activeView.showPrompt("Sync complete", true);
                return;

            case 20:
                this.controller.openMainMenu();
                return;

            case 21:
                this.signInScreen.onHide();
                return;

            case 22:
                this.activeView.showPrompt(message, false);
                return;

            case 23:
                this.activeView.showPrompt(message, false);
                this.activeView.setLoading(true);
                return;
        }
        throw new Error("Message type invalid");
    }

    public final void hideProgress() {
        if (this.activeView != null)
            this.activeView.refresh();
    }

    public final void clearBusy() {
        if (this.activeView != null)
            this.activeView.setLoading(false);
    }

    /**
     * 14 is the code MenuItem.getInputType gives for date types; the url string is then parsed as
     * a long for the canvas, while every other type opens a text box.
     */
    public final void showEditor(String title, String text, int inputType) {
        if (inputType == 14) {
            this.inputScreen.showCanvas(ParseUtil.parseLong(text));
        } else {
            this.inputScreen.showTextBox(title, text, inputType);
        }
    }

    /**
     * Makes the sign-in screen the active view, so later messages and command 300 go to it.
     */
    public final void showSignIn() {
        this.signInScreen.onShow();
        this.signInScreen.showScreen(100);
        this.activeView = this.signInScreen;
    }

    /**
     * Builds the soft menu from the enabled sub items in two passes: count them, then fill arrays
     * of exactly that size. With no enabled items both arrays stay null.
     */
    private void showMenu(ViewCallback viewCallback, Page page, boolean hasItems) {
        int itemsNum = page.getSubItemCount();
        int count = 0;
        int i;
        for (i = 0; i < itemsNum; i++) {
            MenuItem subItem = page.getSubItem(i);
            if (subItem.enabled)
                count++;
        }
        String[] labels = null;
        int[] commands = null;
        if (count > 0) {
            labels = new String[count];
            commands = new int[count];
            int index = 0;
            for (i = 0; i < itemsNum; i++) {
                MenuItem subItem = page.getSubItem(i);
                if (subItem.enabled) {
                    // Null or empty text falls back to the caption of the item's label formatter.
                    labels[index] = (subItem.text != null && subItem.text.length() > 0) ? subItem.text : subItem.getLabelFormatter().caption;
                    // Keeps the original sub item index, not the compacted one: with items 0 and 2
                    // enabled and 1 disabled, the commands are 1000 and 1002, which handleCommand
                    // turns back into items 0 and 2.
                    commands[index] = 1000 + i;
                    index++;
                }
            }
        }
        viewCallback.showMenu(labels, commands, this.controller.canGoBack(), hasItems, page.nextPrevious);
    }

    public final void handleCommand(int command, Object data) {
        // Commands 1000..1100 select a sub item by its index
        if (command >= 1000 && command <= 1100) {
            this.controller.openItem(command - 1000);
            return;
        }
        switch (command) {
            case 1:
                this.controller.goBack();
                return;

            case 2:
                this.controller.goForward();
                return;

            case 3:
                this.controller.reloadPage(true);
                return;

            case 4:
                this.controller.openMainMenu();
                return;

            case 5:
                this.controller.goNext();
                return;

            case 6:
                this.controller.goPrevious();
                return;

            case 7:
                this.controller.onExit();
                return;

            case 8:
                this.controller.openSettings();
                return;

            case 9:
                applySetting(1);
                return;

            case 10:
                applySetting(2);
                return;

            case 20:
                // Acts only while listScreen is active and getSelectedKey gives a value above -1;
                // otherwise nothing happens.
                if (this.activeView == this.listScreen) {
                    int index = this.listScreen.getSelectedKey();
                    if (index > -1)
                        this.controller.selectItemAt(index);
                    return;
                }
                break;

            case 21:
                if (this.activeView == this.listScreen) {
                    int index = this.listScreen.getSelectedKey();
                    if (index > -1)
                        this.controller.markItem(index);
                    return;
                }
                break;

            case 22:
                this.controller.setSelectedLink((String) data);
                return;

            case 100:
                this.controller.onPause();
                // After pausing, any active view is taken out of loading and refreshed.
                if (this.activeView != null) {
                    this.activeView.setLoading(false);
                    this.activeView.refresh();
                }
                return;

            case 101:
                if (this.activeView == this.listScreen)
                    this.listScreen.deleteFilterChar(this.controller.canGoBack());
                break;

            case 200:
                this.controller.submitEdit((String) data);
                return;

            case 201:
                this.controller.submitEdit(null);
                return;

            case 300:
                // Input is read only while the sign-in screen is active, and null input is ignored.
                if (this.activeView == this.signInScreen) {
                    String pin = this.signInScreen.getInput();
                    if (pin != null)
                        this.controller.signIn(pin);
                }
                return;

            case 301:
                this.controller.openMainMenu();
                return;
        }
    }

    /**
     * Option 1 works on textSize and any other value on listSize. The current setting goes through
     * activeView.nextSize and the result is stored back, so a view must be active.
     * reloadPage(false) runs afterwards in both cases.
     */
    private void applySetting(int option) {
        Settings config = AppController.getSettings();
        int initial = (option == 1) ? config.textSize : config.listSize;
        int result = this.activeView.nextSize(initial);
        if (option == 1) {
            config.setTextSize(result);
        } else {
            config.setListSize(result);
        }
        this.controller.reloadPage(false);
    }
}
