/*
 * Wraps the MIDlet for device services: a shared store, background and delayed callbacks, exit,
 * dialing a number and opening URLs.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

public final class PlatformBridge {
	private MIDlet midlet;
	private Timer timer;
	/**
	 * Static, so every bridge instance returns the same store once it has been created.
	 */
	private static StoreManager store;
	
	public PlatformBridge(MIDlet midlet) {
		this.midlet = midlet;
	}
	public final StoreManager getStore() {
		if (store == null) {
			store = new StoreManager();
		}
		return store;
	}
	public final void runAsync(final Receiver target, final Object value) {
		new Thread(new Runnable() {
			public final void run() {
				target.receive(value);
			}
		}).start();
	}
	/**
	 * All delayed callbacks share one Timer, created on first use. cancelTimer drops every pending
	 * callback, and the next call starts a fresh Timer.
	 */
	public final void runLater(final Receiver target, int milliseconds) {
		if (timer == null)
			timer = new Timer();
		timer.schedule(new TimerTask() {
			public final void run() {
				target.receive(null);
			}
		}, milliseconds);
	}
	public final void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	public final void exit() {
		midlet.notifyDestroyed();
	}
	/**
	 * Skips a four-character prefix such as "tel:", URL-decodes the rest and keeps only digits and
	 * plus signs. For example, "tel:%2B1 555-01" dials "+155501".
	 */
	public final boolean dialNumber(String text) {
		try {
			String telNumber = text.substring(4);
			telNumber = Strings.urlDecode(telNumber);
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < telNumber.length(); i++) {
				char c = telNumber.charAt(i);
				if (c >= '0' && c <= '9' || c == '+')
					buffer.append(c);
			}
			telNumber = buffer.toString();
			return midlet.platformRequest("tel:" + telNumber);
		} catch (ConnectionNotFoundException e) {
			return false;
		}
	}
	public final boolean openUrl(String url) {
		try {
			boolean result = midlet.platformRequest(url);
			// The application exits once the request has been handed to the platform, whatever the
			// result.
			exit();
			return result;
		}
		catch(ConnectionNotFoundException e) {
			return false;
		}
	}
	public final String getPlatform() {
		return "j2me";
	}
	public final String getDeviceId() {
		return getDeviceInfo();
	}
	public final String getDeviceInfo() {
		return DeviceDetector.getPlatformName();
	}
}
