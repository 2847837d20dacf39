package unnamed;

/**
 * Generic callback target.
 */
public interface Callback
{
	/** receive object to process */
	public void invoke (Object obj);
}
