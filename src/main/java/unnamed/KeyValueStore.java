package unnamed;

/**
 * Associative Key-Value interface.
 */
public interface KeyValueStore
{
	KeyValueStore duplicate();

	int size();

	/**
	 * Entries are addressed by position, not by key; isUrlEncoded tells whether a position's
	 * value is URL-encoded when it is rendered.
	 */
	String getFieldValue (int index);

	String getFieldName (int index);

	void setFieldValue (int index, String value);

	boolean isComplete();

	/**
	 * Checks if the value at the given index is URL-encoded when it is rendered.
	 * @param index index in internal store
	 */
	boolean isUrlEncoded (int index);
}
