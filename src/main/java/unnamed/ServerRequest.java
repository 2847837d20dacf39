/*
 * Wraps the inherited HTTP fetcher with the app's settings and reports its failures through a
 * message handler. The download method builds the query URL, applies the stored token, an optional
 * conditional date and gzip, then reads the body and records traffic. It returns null when the
 * request fails. The send method posts data, passes DELETE as a method override, and closes the
 * connection. The reportError method maps the fetcher's status code to a message for the user.
 */
package unnamed;

/**
 * The Class ServerRequest.
 */
public final class ServerRequest extends HttpFetcher {
    /** The m_msg handler. */
    private MessageHandler   m_msgHandler;

    /**
     * Instantiates a new server request.
     * 
     * @param messageHandler the message handler
     */
    public ServerRequest(final MessageHandler messageHandler) {
        m_msgHandler = messageHandler;
    }

    /**
     * Download.
     * 
     * @param connUrl the conn url
     * @param params the params
     * @param ifModifiedSinceDate the if modified since date
     * 
     * @return the byte[]
     */
    public final byte[] download(final String connUrl, final String params,
            final String ifModifiedSinceDate) {
        String url;

        url = connUrl;
        // Params go after '?' when the URL has no query yet and after '&' otherwise, so "a?x=1"
        // with "y=2" gives "a?x=1&y=2".
        if (params != null) {
            if (url.indexOf('?') < 0) {
                url = url + "?" + params;
            }
            else {
                url = url + "&" + params;
            }
        }
        if (AppController2.getSettings().hasToken()) {
            this.authToken = AppController2.getSettings().token;
        }
        // Only a non-null date replaces lastBuildDate, so null leaves any earlier value in place.
        if (ifModifiedSinceDate != null) {
            this.lastBuildDate = ifModifiedSinceDate;
        }
        // Gzip is enabled only for URLs that contain this host substring.
        if (url.indexOf("stellora") > -1) {
            this.enableGzip();
        }
        if (!request(url, null)) {
            return null;
        }
        byte[] bytes = readBody();
        // Traffic is counted from the contentLength the fetcher holds after the read, not from the
        // length of the returned array.
        AppController2.getSettings().recordTraffic(this.contentLength);
        return bytes;
    }

    /**
     * Send.
     * 
     * @param connUrl the conn url
     * @param method the method
     * @param sendData the send data
     */
    public final void send(final String connUrl, final String method,
            final String sendData) {
        if (AppController2.getSettings().hasToken()) {
            this.authToken = AppController2.getSettings().token;
        }
        // DELETE is the only method passed on as an override, and any other value is ignored here.
        if ("DELETE".equals(method)) {
            this.methodOverride = method;
        }
        request(connUrl, sendData);
        closeConnection();
    }

    /**
     * Report error.
     */
    public final void reportError() {
        // Any status not listed below, including 0, reaches the default case with the generic
        // text.
        switch (this.status) {
        case -10:
            m_msgHandler.handleMessage(4,
                    null);
            break;

        case -2:
            m_msgHandler.handleMessage(2, "No connection available");
            break;

        case -1:
            m_msgHandler.handleMessage(2, "Stellora can't " +
                    "access the server until you authorize data network access. " +
                    "Please exit and restart to reauthorize access.");
            break;

        default:
            m_msgHandler.handleMessage(2, "Unknown error");
            break;

        case -5:
            m_msgHandler.handleMessage(2,
                    "Error : Not authorized. You need to sign in to access this resource");
            // An authorization failure also blanks the stored credentials.
            AppController2.getSettings().setCredentials("", "");
            break;

        case -3:
            m_msgHandler.handleMessage(2,
                    "Error while sending data to server");
            break;

        case 1:
            m_msgHandler.handleMessage(2,
                    "Error while receiving data");
            break;

        case -4:
            m_msgHandler.handleMessage(2,
                    "Error while receiving data from server");
            break;
        }
    }
}
