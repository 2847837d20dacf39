package unnamed;

/**
 * Holds the server base URLs used by data sources. 
 */
public final class ServerUrls {
    /**
     * Returns the UWS base URL.
     * 
     * @return base URL
     */
    public static String getBaseUrl() {
        return "http://www.skyline.example/uws";
    }

    /**
     * Returns the logon endpoint URL.
     * 
     * @return logon URL
     */
    public static String getLogonUrl() {
        return "http://www.skyline.example/uws/logon";
    }

    /**
     * Returns the per-user UWS endpoint URL.
     * 
     * @return user URL
     */
    public static String getUserUrl() {
        return "http://www.skyline.example/uws/user";
    }

    /**
     * Returns the max endpoint URL.
     * 
     * @return max URL
     */
    public static String getMaxUrl() {
        return "http://www.skyline.example/uws/max";
    }

    /**
     * Returns the public UWS endpoint URL.
     * 
     * @return public URL
     */
    public static String getPublicUrl() {
        return "http://www.skyline.example/uws/public";
    }
}
