/*
 * Abstract renderer that turns a ValueStore into text, with a default depth of one; depth 0 marks
 * a whole braced tag of a template, whose getName then shows the braces again.
 */
package unnamed;

public abstract class Formatter {
	public int depth = 1;

	public abstract String format(ValueStore valueStore);
	
	public abstract String formatWithFlag(ValueStore valueStore, boolean urlEncode);

	public abstract String getName();
}
