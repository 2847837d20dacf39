/*
 * Abstract renderer that turns a ValueStore into text, with a default weight of one.
 */
package unnamed;

public abstract class Formatter {
	public int weight = 1;

	public abstract String format(ValueStore valueStore);
	
	public abstract String formatWithFlag(ValueStore valueStore, boolean flag);

	public abstract String getName();
}
