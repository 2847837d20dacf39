package unnamed;

/**
 * Finds app profiles by id in four steps. It tries the in-memory current profile, then a bundled
 * "<id>.xml" resource or the FileStore cache, then the network. Network results are cached, and
 * their fields are passed to the CacheController. loadResource uses this to turn a kind-1 MaxUrl
 * into a Page. The class also checks required versions against 1.4 and seeds the home library
 * store from defaultapp.txt.
 */
public final class AppLoader
{
    private FileStore cache;
    private CacheController listener;
    private MessageRouter progress;
    /**
     * Holds the last profile that load returned. It is reused while the id matches, ignoring case,
     * and the version query agrees.
     */
    public  Profile current = null;

    public AppLoader(Platform aPlatform, CacheController aListener, MessageRouter aProgress)
    {
        this.listener = aListener;
        this.progress = aProgress;
        this.cache = new FileStore(aPlatform.getStore());
    }

    public final void clearCache()
    {
        this.cache.close();
    }

    /**
     * Only URLs of kind 1 are resolved. The host names the profile and the path selects one of its
     * options.
     */
    public final Page loadResource(MaxUrl url)
    {
        if (url.kind != 1)
        {
            return null;
        }

        Profile profile;
        if ((profile = load(url.host, null)) != null)
        {
            return profile.findPage(url.path);
        }
        return null;
    }

    /**
     * version is compared with the profile's version, ignoring case, and null or empty accepts any
     * profile. A cached hit becomes current without removeTables. A network hit goes through
     * removeTables first.
     */
    public final Profile load(String id, String version)
    {
        if (current != null && StringUtil.equalsIgnoreCase(current.id, id) && matchesVersion(this.current, version))
        {
            return this.current;
        }
        Profile cached;
        if ((cached = loadCached(id)) != null && matchesVersion(cached, version))
        {
            current = cached;
            return cached;
        }
        Profile loaded;
        if ((loaded = loadFromNetwork(id)) != null)
        {
            removeTables(loaded);
            this.current = loaded;
            return loaded;
        }
        return null;
    }

    /**
     * Compares major, minor and patch against 1.4, treating missing parts as 0. For example,
     * "1.3.9" passes because minor 4 > 3. "1.4.1" fails because patch 0 < 1, and "2.0" fails on
     * major. null always passes.
     */
    public static boolean isVersionSupported(String required)
    {
        if (required == null || "1.4".equals(required))
        {
            return true;
        }

        String[] parts = StringUtil.split(required, '.');
        String[] actualParts = StringUtil.split("1.4", '.');
        int actualMajor = ParseUtil.parseInt(actualParts[0]);
        int requiredMajor = ParseUtil.parseInt(parts[0]);

        if (actualMajor > requiredMajor)
        {
            return true;
        }
        if (actualMajor < requiredMajor)
        {
            return false;
        }

        int actualMinor = 0;
        int requiredMinor = 0;

        if (actualParts.length >= 2)
        {
            actualMinor = ParseUtil.parseInt(actualParts[1]);
        }
        if (parts.length >= 2)
        {
            requiredMinor = ParseUtil.parseInt(parts[1]);
        }

        if (actualMinor > requiredMinor)
        {
            return true;
        }
        if (actualMinor < requiredMinor)
        {
            return false;
        }

        int actualPatch = 0;
        int requiredPatch = 0;

        if (actualParts.length >= 3)
        {
            actualPatch = ParseUtil.parseInt(actualParts[2]);
        }
        if (parts.length >= 3)
        {
            requiredPatch = ParseUtil.parseInt(parts[2]);
        }

        if (actualPatch < requiredPatch)
        {
            return false;
        }

        return true;
    }

    private static boolean matchesVersion(Profile profile, String version)
    {
        if (version == null || version.length() == 0)
        {
            return true;
        }
        return StringUtil.equalsIgnoreCase(profile.version, version);
    }

    /**
     * The bundled "<name>.xml" resource takes precedence over the cache record. If parsing fails,
     * the cache records under that name are deleted, so the next load falls through to the
     * network.
     */
    private Profile loadCached(String filename)
    {
        byte[] data;
        if ((data = AppUtils.loadResource(this, new StringBuffer().append(filename).append(".xml").toString())) == null
                && (data = this.cache.readBytes(filename)) == null)
        {
            return null;
        }
        DocumentParser parser = new DocumentParser();
        Profile profile;
        if ((profile = parser.parseDocument(data)) == null)
        {
            this.cache.deleteRecords(filename);
        }
        return profile;
    }

    /**
     * Fetches ServerUrls.getMaxUrl() + "/" + name. It sends message 10 to the progress router
     * before the fetch and message 12 after. The raw bytes are cached before parsing, so
     * unparseable data is also stored until loadCached removes it.
     */
    private Profile loadFromNetwork(String filename)
    {
        String url = new StringBuffer().append(ServerUrls.getMaxUrl()).append("/").append(filename).toString();
        progress.handleMessage(10, null);
        NetworkRequest connection = new NetworkRequest(null);
        byte[] data = connection.fetch(url, null, null);
        this.progress.handleMessage(12, null);
        if (data != null)
        {
            this.cache.writeBytes(filename, data);
            DocumentParser parser = new DocumentParser();
            Profile item;
            if ((item = parser.parseDocument(data)) != null)
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Calls removeEntry on the listener with each data source of the profile, in order.
     */
    private void removeTables(Profile item)
    {
        for (int i = 0; i < item.dataSourceCount(); i++)
        {
            this.listener.removeEntry(item.dataSourceAt(i));
        }
    }

	/**
	 * Expects defaultapp.txt to hold "title:url:type", and anything without exactly three parts is
	 * ignored. It adds the record [title, "", url, type] to "system.home.library" only when
	 * findRecordIds finds no record with that title in column 0. The store is closed once it has
	 * been opened.
	 */
	public final void loadDefaultApp()
	{
		byte[] data;
		if((data = AppUtils.loadResource(this, "defaultapp.txt")) == null)
			return;
		String defaultAppEntry;
		if((defaultAppEntry = ParseUtil.bytesToString(data)) == null)
			return;
		String[] defaultApp;
		if((defaultApp = StringUtil.split(defaultAppEntry, ':')) == null
		|| defaultApp.length != 3) return;
		String title   = defaultApp[0];
		String url 	   = defaultApp[1];
	    int    type    = ParseUtil.parseInt(defaultApp[2]);
	    /* checking for pre-existency */
	    RecordStoreAccess store = AppController.platform.getStore().openStore("system.home.library");
	    int[] duplicates;
	    short[] columns = new short[1];
	    Object[] columnsValues = new Object[1];
	    columns[0] = 0;
	    columnsValues[0] = title;
	    if((duplicates = store.findRecordIds(columns, columnsValues, true)) == null)
	    {
	    	Object[] record = new Object[4];
		    record[0] = title;
		    record[1] = "";
		    record[2] = url;
		    record[3] = new Integer(type);
		    store.addRecord(record);
	    }
	    store.closeStore();
	}
}
