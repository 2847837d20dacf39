/*
 * Checks a remote service for a newer release and keeps the response text in a static field for
 * the UI to read. isUpdateAvailable only goes to the network when at least a week has passed since
 * the stored settings timestamp and networking is allowed. In that case it calls fetchUpdateInfo,
 * which posts the version and platform name through a NetworkRequest on the shared MessageRouter.
 * It signals the router before and after the request.
 */
package unnamed;

public final class UpdateChecker {
    private Platform platform;
    private MessageRouter connector;
    /**
     * Shared by all instances and reset to null at the start of every fetch, so it holds only the
     * latest successful non-empty response.
     */
    private static String updateInfo;

    public UpdateChecker(Platform platform, MessageRouter connector) {
        this.platform = platform;
        this.connector = connector;
    }

    /**
     * Returns an empty string rather than null when no update text has been stored, so callers can
     * show it directly.
     */
    public static String getUpdateInfo() {
        return updateInfo == null ? "" : updateInfo;
    }

    public final boolean isUpdateAvailable() {
        // checks at most once a week (604800000 ms)
        if (TimeUtil.currentMillis() - AppController.getSettings().lastCheckTime >= 604800000L
                && AppController.getSettings().isNetworkAllowed()) {
            // The result depends only on the static field that fetchUpdateInfo leaves set; a
            // failed or empty response leaves it null and this returns false.
            fetchUpdateInfo();
            if (updateInfo != null) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final void fetchUpdateInfo() {
        // Cleared first so that any failure path below leaves no stale update text behind.
        updateInfo = null;
        // Builds the form-encoded body, e.g. version=1.4&platform=<encoded platform name>, with
        // both values URL-encoded.
        String requestParams = new StringBuffer().append("version=").append(StringUtil.urlEncode("1.4")).append("&platform=").append(
                StringUtil.urlEncode(platform.getPlatformName())).
                toString();
        // Commands 10 and 12 bracket the blocking fetch so the router is notified before and after
        // it, whatever the outcome.
        connector.handleMessage(10, null);
        NetworkRequest requester;
        byte[] response = (requester = new NetworkRequest(connector)).fetch(
                "http://www.vendor.example/ws/softwareupdate", requestParams, null);
        String text;
        connector.handleMessage(12, null);
        // Status 1 is treated as success. Any other status leads to a connectivity check instead
        // of storing text.
        switch (requester.status) {
            case 1:
                // The pending flag is cleared on any successful response, even when the body is
                // empty and no update text is kept.
                AppController.getSettings().clearUpdatePending();
                if ((text = ParseUtil.bytesToString(response)) != null && text.length() > 0) {
                    updateInfo = text;
                    return;
                }
                break;
            default:
                requester.reportError();
                break;
        }
    }
}
