/*
 * Abstract base rendering a Storage container as short or full text, with a title.
 */
package unnamed;

public abstract class Describer
{
	public int mode = 1;

	public Describer()
	{
	}

	public abstract String describe (Storage container);

	public abstract String describeFull (Storage container, boolean urlEncode);

	public abstract String title();
}
