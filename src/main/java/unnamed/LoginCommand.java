package unnamed;

public final class LoginCommand implements Callback {

	private MessageHandler handler;

	private CacheManager cache;

	public LoginCommand(MessageHandler handler, CacheManager cache) {
		this.handler = handler;
		this.cache = cache;
	}

	public static boolean isReady() {
		return AppController2.getSettings().hasToken();
	}

	public final void signOut() {
		AppController2.getSettings().setCredentials("", "");
		cache.clearAll(true);
	}

	public final void ensureReady() {
		if (isReady())
			return;
		else {
			handler.showInput();
			return;
		}
	}

	/**
	 * param is the PIN as a String. A successful reply is "user:token" or a bare token, in which
	 * case the user name is "undefined". Codes -5 and -10 raise event 21; other failures go to
	 * reportError.
	 */
	public final void invoke(Object param) {
		String pin = (String) param;
		String request = (new StringBuffer())
				.append("pin=").append(Strings.urlEncode(pin)).append("&device=")
				.append(Strings.urlEncode(Settings.appId)).toString();
		handler.handleEvent(10, null);
		ServerRequest req = new ServerRequest(handler);
		byte[] bytes = req.download(ServerUrls.getLogonUrl(), request, null);
		handler.handleEvent(12, null);
		switch (req.code) {
		case 1: // '\001'
			String token = ValueUtil.bytesToString(bytes);
			String parts[] = Strings.split2(token, ':');
			String username = "undefined";
			if (parts.length == 2) {
				username = parts[0];
                token = parts[1];
			}
			String password = token;
			AppController2.getSettings().setState(1);
			// The token is passed first and the user name second.
			AppController2.getSettings().setCredentials(password, username);
			handler.handleEvent(20, null);
			cache.sync();
			break;

		case -5:
		case -10:
			handler.handleEvent(21, null);
			break;

		default:
			req.reportError();
			break;
		}
	}
}
