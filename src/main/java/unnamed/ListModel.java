/*
 * Indexed fields, each with a value and an attribute name, a per-index URL-encoding flag, a
 * completeness check and copying.
 */
package unnamed;

public interface ListModel {
	ListModel copy();
	
	int size();
	
	String getFieldValue(int index);
	
	String getFieldName(int index);
	
	void setFieldValue(int index, String value);
	
	boolean isComplete();

	boolean isUrlEncoded(int index);
}
