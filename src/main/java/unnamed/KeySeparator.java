package unnamed;

/**
 * Pairs a key with a separator character.
 */
public final class KeySeparator {
	public String key;
	/**
	 * Plain holder whose fields stay public and writable.
	 */
	public char separator;

	public KeySeparator(String key, char separator) {
		this.key = key;
		this.separator = separator;
	}
}
