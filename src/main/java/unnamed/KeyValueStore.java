package unnamed;

/**
 * Associative Key-Value interface.
 */
public interface KeyValueStore
{
	KeyValueStore duplicate();

	int size();

	/**
	 * Entries are addressed by position, not by key; hasIndex tells whether a position is in
	 * range.
	 */
	String keyAt (int index);

	String valueAt (int index);

	void setValue (int index, String value);

	boolean isEmpty();

	/**
	 * Checks if the given index is valid, in range.
	 * @param index index in internal store
	 */
	boolean hasIndex (int index);
}
