/*
 * Checked parse error; a null description becomes an empty message.
 */
package unnamed;

public final class ParserException extends Exception {
	public ParserException(String description, Parser context) {
		super(description == null ? "" : description);
	}
}
