package unnamed;

/**
 * Callback interface for notifying view layer of state changes.
 */
public interface ViewCallback
{
	/**
	 * Show/hide loading animation.
	 * @param show true to show, false to hide
	 */
	void setLoading(boolean show);
	
	/**
	 * Notify that current account changed.
	 * @param account the new account
	 */
	void onAccountChanged(MessageRouter account);
	
	/**
	 * Show a status message to the user.
	 * @param message the message text
	 * @param type message type constant
	 */
	void showMessage(String message, int type);
	
	/**
	 * Notify that an item was selected.
	 * @param index selected item index
	 */
	void onItemSelected(int index);
	
	/**
	 * Show context menu with options.
	 * @param items menu item labels
	 * @param indices menu item indices
	 * @param hasLeft show left softkey
	 * @param hasRight show right softkey
	 * @param hasMore more items available
	 */
	void showMenu(String[] items, int[] indices, boolean hasLeft, boolean hasRight, boolean hasMore);
	
	/**
	 * Update the view title.
	 * @param title new title text
	 */
	void setTitle(String title);
	
	/**
	 * Show input prompt dialog.
	 * @param prompt prompt text
	 * @param required input is required
	 */
	void showPrompt(String prompt, boolean required);
	
	/**
	 * Set view dirty state (needs redraw).
	 * @param dirty true if view needs redraw
	 */
	void setDirty(boolean dirty);
	
	/**
	 * Refresh/reload the view content.
	 */
	void refresh();
	
	/**
	 * Find index of item matching value.
	 * @param value search value
	 * @return found index
	 */
	int indexOf(int value);
}
