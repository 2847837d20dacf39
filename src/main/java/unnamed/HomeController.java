/*
 * Main screen controller that shows a browse list or a search box as the main panel and turns key
 * and list events into numeric commands for super.listener. filterInput holds typed filter text,
 * and its whole text is applied as the filter on the browse list's model and shown in the message
 * bar. While the browse list is shown, filterInput gets the first chance at each key. Only keys it
 * does not consume go to the command switch and then to BaseCanvas.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/**
 * Main screen controller showing the browse list and the search box
 */
public final class HomeController extends BaseCanvas implements ActionListener {
	
	/**
	 * main navigation screen
	 */
    private SelectableList browseScreen;
    
    /**
     * search screen, created on first use
     */
    private TextBox2 searchScreen;
    
    // typed filter keys
    public MultiTapInput filterInput;
	
    /**
     * The browse list is the initial main panel, and the search box is not built yet.
     */
    public HomeController(Display display) {
        super(display);

        this.browseScreen = new SelectableList(this, softKeys, new DefaultItemPainter());
        super.mainPanel = this.browseScreen;
        
        this.filterInput = new MultiTapInput(1);
    }

    /**
     * Drops the last typed filter character and re-applies the rest. If no text is left, the
     * prompt is hidden and the right soft key becomes Back (command 1) when canGoBack, otherwise Exit
     * (command 7).
     */
    public final void deleteFilterChar(boolean canGoBack) {
        this.filterInput.backspace();
    	
        // show current filter value, hide the prompt if empty
        var value = this.filterInput.getText();
    	if (value == null) {
    		super.messageBar.resetMessage();
    		if (canGoBack) {
    		    this.softKeys.setRightAction("Back", 1);
    		} else {
    		    this.softKeys.setRightAction("Exit", 7);
    		}
    	} else {
            super.messageBar.showMessage(value, false);
    	}
    	
        // refresh model
        var model = this.browseScreen.model;
        model.setFilter(value);
        // The same model is set again after setFilter so the list receives the filtered data
        // before the repaint.
        this.browseScreen.setModel(model);
        
        this.repaintScreen();
    }
	
	/**
	 * Sets new data to browse screen
	 */
    public synchronized final void showItem(ItemList model) {
        // populate item list
		this.browseScreen.setModel(model);
        // Filter values typed for the earlier data are dropped when new data arrives.
        this.filterInput.clear();
		
		// show parent screen
		super.mainPanel = this.browseScreen;
    }
    
    /**
     * @return selected index from browse screen
     */
    public synchronized final int getSelectedKey() {
    	// Returns the browse list's selected key, not a count of items.
    	return this.browseScreen.getSelectedKey();
    }
	
    /**
     * Shows the search screen, creating it if none exists
     * @param value initial input value
     */
    public synchronized final void showSearch(String value) {
    	// The search box is built once and reused; later calls only reset its text using the
    	// application's input mode.
    	if (this.searchScreen == null) {
    		this.searchScreen = new TextBox2(this, super.softKeys);
    	}
    	// reset value
    	this.searchScreen.setText(value, AppController.getSettings().textSize);
    	
    	// show screen
		super.mainPanel = this.searchScreen;
    }
    
    // ---------------------------
    // event methods
    // ---------------------------

    @Override
    public final void handleKey(int code, boolean repeat) {
    	// filter navigation keys when input is shown on mainPanel
    	if ((super.mainPanel == this.browseScreen)) {
    	    // the C key deletes the last typed filter character, as the Clear soft key does
    	    if (code == -7 && this.filterInput.getText() != null) {
    	        super.listener.handleCommand(101, null);
    	        return;
    	    }

            // filter navigation
    	    if (this.filterInput.pressKey(code)) {
    	        // update message box and model
                var value = this.filterInput.getText();
                super.messageBar.showMessage(value, false);
                // While a filter is active, the right soft key offers Clear with command 101.
                this.softKeys.setRightAction("Clear", 101);
                var model = this.browseScreen.model;
                model.setFilter(value);
                this.browseScreen.setModel(model);
                this.repaintScreen();
                return;
    	    }
    	}
    	
    	// let actual key handler deal with events
    	switch (code) {
		// Sends command 6 when nextPrevious is set, otherwise command 1.
		case -2:
			super.listener.handleCommand(nextPrevious? 6 : 1, null);
			break;
		// Sends command 5 only when nextPrevious is set; otherwise the key is ignored.
		case -3:
			if (nextPrevious) {
				super.listener.handleCommand(5, null);
			}
			break;
		case Canvas.KEY_POUND:
			// Sends command 10 from the browse list and command 9 from any other panel, such as
			// the search box.
			super.listener.handleCommand(super.mainPanel == this.browseScreen ? 10 : 9, null);
			break;
		case -6:
			super.listener.handleCommand(1, null);
			break;
		case Canvas.KEY_STAR:
			super.listener.handleCommand(3, null);
			break;
		default:
			super.handleKey(code, repeat);
			break;
    	}
    }
    
    // ---------------------------
    // event methods
    // ---------------------------
    

	@Override
	public final void onAction(Object source, int value) {
		// A list event becomes command 20 unless the soft key menu is open, in which case the
		// value selects a menu item instead.
		if (source instanceof SelectableList) {
	    	// the soft keys take the selection while their menu is shown
			if (super.softKeys.menuOpen) {
				this.softKeys.selectItem(value);
			// select item on OK call
			} else {
		    	super.listener.handleCommand(20, null);
			}
		// forward the list field's value as command
		} else if (source instanceof ListField) {
			super.listener.handleCommand(value, null);
		} else if (source instanceof TextBox2) {
			// Confirming the search box sends command 22 with the box's selected value.
			super.listener.handleCommand(22, this.searchScreen.getSelectedValue());
		}
	}

	@Override
	public final void onSelectionChanged(Object source) {
		// second action on the browse list
		if (source instanceof SelectableList) {
	    	// Command 21 is the browse list's second action; other sources are ignored here.
	    	super.listener.handleCommand(21, null);
		}		
	}
}
