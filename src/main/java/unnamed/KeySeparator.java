package unnamed;

/**
 * Pairs a key with the character it stands for.
 */
public final class KeySeparator {
	public String key;
	/**
	 * Plain holder whose fields stay public and writable.
	 */
	public char character;

	public KeySeparator(String key, char character) {
		this.key = key;
		this.character = character;
	}
}
