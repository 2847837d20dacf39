package unnamed;

/**
 * Generic callback target.
 */
public interface Receiver
{
	/** receive object to process */
	public void receive (Object obj);
}
