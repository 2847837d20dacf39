package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

public final class Platform
{
    private MIDlet midlet;
    private Timer timer; 
    /**
     * Static, so one instance is shared by every Platform.
     */
    private static RecordStoreManager recordStore;
    private static ContactReader contactReader;

    public Platform(MIDlet midlet)
    {
        this.midlet = midlet;
    }

    public final RecordStoreManager getStore()
    {
        if (recordStore == null)
        {
            recordStore = new RecordStoreManager();
        }
        return recordStore;
    }

    public final ContactReader getContactReader()
    {
        if (contactReader == null)
        {
            contactReader = new ContactReader();
        }
        return contactReader;
    }

    /**
     * Each call starts a new thread that invokes the callback once with data.
     */
    public final void runInBackground(final Callback callback, final Object data)
    {
        new Thread(new Runnable()
        {
            public final void run()
            {
                callback.invoke(data);
            }
        }).start();
    }

    /**
     * All delayed callbacks share one Timer, created on first use, and each callback receives
     * null.
     */
    public final void runDelayed(final Callback callback, int delayMs)
    {
        if (timer == null)
        {
            timer = new Timer();
        }
        timer.schedule(new TimerTask()
        {

            public final void run()
            {
                callback.invoke(null);
            }

        }, delayMs);
    }

    /**
     * Cancels the shared Timer together with every callback still pending on it; the next
     * runDelayed creates a new one.
     */
    public final void cancelDelayed()
    {
        if (this.timer != null)
        {
            this.timer.cancel();
            this.timer = null;
        }
    }

    public final void exit()
    {
        this.midlet.notifyDestroyed();
    }

    /**
     * Drops the first four characters of url, URL-decodes the rest and keeps only digits and '+'.
     * For example, a decoded "+12 34-5" is dialled as "tel:+12345". Returns the platform's answer,
     * or false if no connection handler is found.
     */
    public final boolean dialNumber(String url)
    {
        try {
        	String encodedNumber = url.substring(4);
        	String decodedNumber = StringUtil.urlDecode(encodedNumber);
        	StringBuffer cleaned  = new StringBuffer();
        	for(int i = 0; i < decodedNumber.length(); i++)
        	{
        		char c = decodedNumber.charAt(i);
        		if((c >= '0' && c <= '9') || c == '+')
        		{
        			cleaned.append(c);
        		}
        	}
        	String platformUrl = new StringBuffer().append("tel:").append(cleaned.toString()).toString();
        	return this.midlet.platformRequest(platformUrl);
        } catch (ConnectionNotFoundException cnfe) {
        	return false;
        }
    }

    /**
     * Exits the MIDlet after any platform request that does not throw, whether or not the request
     * succeeded. A ConnectionNotFoundException returns false and the app keeps running.
     */
    public final boolean openUrl(String url)
    {
        boolean success;
        try {
			success = this.midlet.platformRequest(url);
            this.exit();
            return success;
		} catch (ConnectionNotFoundException e) {
			return false;
		}
    }

    public final String getPlatformName()
    {
        return "j2me";
    }

    /**
     * The device id is the same string that DeviceDetector gives as the platform name.
     */
    public final String getDeviceId()
    {
        return this.getDeviceInfo();
    }

    public final String getDeviceInfo()
    {
        return DeviceDetector.getPlatformName();
    }
}
