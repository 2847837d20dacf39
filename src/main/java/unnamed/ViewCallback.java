package unnamed;

/**
 * Callback interface for notifying view layer of state changes.
 */
public interface ViewCallback
{
	/**
	 * Switch the soft keys to or from the busy state, with Cancel on the right.
	 * @param show true while loading
	 */
	void setLoading(boolean show);
	
	/**
	 * Set the router that receives the view's commands.
	 * @param listener the router
	 */
	void setListener(MessageRouter listener);
	
	/**
	 * Set the base message of the message bar.
	 * @param message the message text
	 * @param type icon code shown next to it
	 */
	void showMessage(String message, int type);
	
	/**
	 * Bring the view to the front, or pass the state to its transition if already shown.
	 * @param transitionState transition state, 100 for none
	 */
	void showScreen(int transitionState);
	
	/**
	 * Show context menu with options.
	 * @param labels menu item labels
	 * @param actions menu item actions
	 * @param hasBack right softkey is Back rather than Exit
	 * @param showOpen with no labels, the left softkey is Open
	 * @param nextPrevious left and right keys go to the previous and next page
	 */
	void showMenu(String[] labels, int[] actions, boolean hasBack, boolean showOpen, boolean nextPrevious);
	
	/**
	 * Show an error alert.
	 * @param title error text
	 */
	void setTitle(String title);
	
	/**
	 * Show a temporary text in the message bar.
	 * @param prompt prompt text
	 * @param timed the text is cleared after a delay
	 */
	void showPrompt(String prompt, boolean timed);
	
	/**
	 * Show or hide the activity indicator in the message bar.
	 * @param active true to show it
	 */
	void showActivity(boolean active);
	
	/**
	 * Restore the message bar's base message.
	 */
	void refresh();
	
	/**
	 * Next size in the cycle small, medium, large.
	 * @param size a Font size
	 * @return the next size
	 */
	int nextSize(int size);
}
