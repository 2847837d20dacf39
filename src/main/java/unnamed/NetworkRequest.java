package unnamed;

/**
 * Runs one blocking network fetch. 
 */
public final class NetworkRequest extends HttpFetcher {
    private MessageRouter listener;

    /**
     * Creates the fetcher.
     * 
     * @param listener message router
     */
    public NetworkRequest(MessageRouter listener) {
        this.listener = listener;
    }

    /**
     * Fetches a URL and returns its body on success.
     * 
     * @param url base URL
     * @param params query params, or null
     * @param lastBuildDate value for the last build date, or null
     * @return body, or null on failure
     */
    public final byte[] fetch(String url, String params, String lastBuildDate) {
        if (params != null) {
            if (url.indexOf('?') >= 0) {
                url = new StringBuffer().append(url).append("&").append(params).toString();
            } else {
                url = new StringBuffer().append(url).append("?").append(params).toString();
            }
        }
        if (AppController.getSettings().hasToken()) {
            this.authToken = AppController.getSettings().token;
        }
        if (lastBuildDate != null) {
            this.lastBuildDate = lastBuildDate;
        }
        if (url.indexOf("skyline") > -1) {
            this.enableGzip();
        }
        if (!this.request(url, null)) {
            return null;
        }
        byte[] body = this.readBody();
        AppController.getSettings().recordTraffic(this.contentLength);
        return body;
    }

    /**
     * Sends a body-bearing request for its status side effect.
     * 
     * @param url URL to send
     * @param method verb override, or null
     * @param postData request body
     */
    public final void sendCommand(String url, String method, String postData) {
        if (AppController.getSettings().hasToken()) {
            this.authToken = AppController.getSettings().token;
        }
        if ("DELETE".equals(method) || "UPDATEMULTIPLE".equals(method)) {
            this.methodOverride = method;
        }
        this.request(url, postData);
        this.closeConnection();
    }

    /**
     * Routes the last status code to a connect/fetch failure message.
     */
    public final void reportError() {
        switch (status) {
        case -10:
            listener.handleMessage(4, null);
            return;
        case -6:
            listener.handleMessage(2, "The device could not initialize the connection");
            return;
        case -5:
            listener.handleMessage(2, "Error : Not authorized. To go Home > Settings to sign in again with your PIN.");
            return;
        case -4:
            listener.handleMessage(2, new StringBuffer().append("Error ").append(this.responseCode).append(" while receiving data from server").toString());
            return;
        case -3:
            listener.handleMessage(2, "Skyline server unreachable. Please try again later.");
            return;
        case -2:
            listener.handleMessage(2, "Network unavailable. A working data connection is required. Please check your data config and signal strength.");
            return;
        case -1:
            listener.handleMessage(2, "Skyline can't access the server until you authorize data network access. Please exit and restart to reauthorize access.");
            return;
        case 1:
            listener.handleMessage(2, "Error while receiving data");
            return;
        }
        listener.handleMessage(2, "Unknown error");
    }
}
