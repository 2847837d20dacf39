/*
 * Indexed list of labels and values with per-index selection state and copying.
 */
package unnamed;

public interface ListModel {
	ListModel copy();
	
	int size();
	
	String getLabel(int index);
	
	String getValue(int index);
	
	void setLabel(int index, String label);
	
	boolean isEmpty();

	boolean isSelected(int index);
}
