/*
 * Signs a user in with a PIN: invoke posts the PIN and device id to the logon URL, then stores the
 * returned token and username, switches the mode and syncs the cache. signOut blanks the
 * credentials and clears the cache; execute shows the sign-in screen only when no token is held.
 */
package unnamed;

public final class CommandHandler implements Callback {

	private MessageRouter handler;

	private CacheController cache;

	public CommandHandler(MessageRouter handler, CacheController cache) {
		this.handler = handler;
		this.cache = cache;
	}

	public static boolean isSignedIn() {
		return AppController.getSettings().hasToken();
	}

	public final void signOut() {
		AppController.getSettings().setCredentials("", "");
		cache.clearCache(true);
	}

	public final void showSignIn() {
		handler.showSignIn();
	}

	public final void execute() {
		if (isSignedIn())
			return;
		else {
			handler.showSignIn();
			return;
		}
	}

	public final void invoke(Object param) {
		// The param must be a String, or the cast throws.
		String pin = (String) param;
		String request = (new StringBuffer())
				.append("pin=").append(StringUtil.urlEncode(pin)).append("&device=")
				.append(StringUtil.urlEncode(Settings.deviceId)).toString();
		handler.handleMessage(10, null);
		NetworkRequest req = new NetworkRequest(handler);
		byte[] bytes = req.fetch(ServerUrls.getLogonUrl(), request, null);
		handler.handleMessage(12, null);
		switch (req.status) {
		case 1:
			String token = ParseUtil.bytesToString(bytes);
			// A body "ann:abc" gives username "ann" and token "abc"; any other number of parts
			// keeps the whole body as the token.
			String parts[] = StringUtil.split(token, ':');
			String username = "undefined";
			if (parts.length == 2) {
				username = parts[0];
                token = parts[1];
			}
			AppController.getSettings().setMode(1);
			AppController.getSettings().setCredentials(token, username);
			handler.handleMessage(20, null);
			cache.sync();
			break;

		// Statuses -5 and -10 both send message 21 instead of the generic error report.
		case -5:
		case -10:
			handler.handleMessage(21, null);
			break;

		default:
			req.reportError();
			break;
		}
	}
}
