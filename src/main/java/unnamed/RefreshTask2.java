package unnamed;

import java.util.TimerTask;

/**
 * Timer task that resets its MessageView's message each time it fires.
 */
public final class RefreshTask2 extends TimerTask
{
	private MessageView owner;
	
	public RefreshTask2(MessageView owner_)
	{
		owner = owner_;
	}
	
	public final void run()
	{
		owner.resetMessage();
	}
}
