/*
 * Declares the operations a display offers: showing with a message handler, timed messages, item
 * lists, title, status, and busy, enabled and visible state.
 */
package unnamed;

public interface Display2 {

	void setBusy(boolean value);

	void show(MessageHandler handler);
	
	void showMessage(String message, int delay);

	void hide();
	
	void setItems(String[] items, int[] data, boolean minimize, boolean fit, boolean clickable); 
	
	void setTitle(String title);
	
	void setStatus(String title, boolean persist);
	
	void setEnabled(boolean value);
	
	void refresh();
	
	void setVisible(boolean value);
}
