/*
 * Finds an application definition by key in this order: the definition already held, a bundled
 * resource or stored copy, then a server download that is stored for next time. The last
 * definition found stays in the public module field and is reused while its key matches. It also
 * compares a required version string against the fixed version 0.9.54.
 */
package unnamed;

public final class ModuleLoader {

	public AppDefinition module;
	private StoredFiles cache;
	private CacheManager cacheManager;
	private MessageHandler progress;
	
	public ModuleLoader(PlatformBridge platform, CacheManager cacheManager, MessageHandler progress) {
		this.module = null;
		this.cacheManager = cacheManager;
		this.progress = progress;
		this.cache = new StoredFiles(platform.getStore());
	}
	public final void clearCache() {
		this.cache.close();
	}
	/**
	 * Only URLs of kind 1 are resolved. The host picks the module and the path picks a screen in
	 * it, so any other kind or an unknown module gives null.
	 */
	public final PageState load(MaxUrl url) {
		if (url.kind != 1)
			return null;
		AppDefinition module = getModule(url.host, null);
		if (module != null)
			return module.findScreen(url.path);
		return null;
	}
	/**
	 * A null version accepts any module. Otherwise it must equal the module's version, ignoring
	 * case. A downloaded module is used without a version check.
	 */
	public final AppDefinition getModule(String key, String version) {
		if (this.module != null && Strings.equalsIgnoreCase(this.module.key, key)) {
			if (matches(this.module, version))
				return this.module;
		}
		// A local definition that parses but has the wrong version falls through to a download.
		AppDefinition def = loadModuleFile(key);
		if (def != null && matches(def, version)) {
			this.module = def;
			return def;
		}
		def = downloadModule(key);
		if (def != null) {
			// Removes each of the module's data sources from the cache manager before the module
			// becomes current.
			removeCachedSources(def);
			this.module = def;
			return def;
		}
		return null;
	}
	/**
	 * Compares major, minor and patch in that order, and a missing part counts as zero. Example:
	 * required "1.0" gives false because major 0 is less than 1, while "0.9" gives true because
	 * the minors tie and patch 54 is at least 0.
	 */
	public static boolean isVersionCompatible(String requiredVersion) {
		if (requiredVersion == null || "0.9.54".equals(requiredVersion))
			return true;
		String[] required = Strings.split(requiredVersion, '.');
		String[] actual = Strings.split("0.9.54", '.');
		int majorRequired = ValueUtil.parseIntOrZero(required[0]);
		int majorActual = ValueUtil.parseIntOrZero(actual[0]);
		if (majorActual > majorRequired)
			return true;
		if (majorActual < majorRequired)
			return false;
		int minorRequired = 0;
		int minorActual = 0;
		if (required.length >= 2)
			minorRequired = ValueUtil.parseIntOrZero(required[1]);
		if (actual.length >= 2)
			minorActual = ValueUtil.parseIntOrZero(actual[1]);
		if (minorActual > minorRequired)
			return true;
		if (minorActual < minorRequired)
			return false;
		int patchRequired = 0;
		int patchActual = 0;
		if (required.length >= 3)
			patchRequired = ValueUtil.parseIntOrZero(required[2]);
		if (actual.length >= 3)
			patchActual = ValueUtil.parseIntOrZero(actual[2]);
		if (patchActual >= patchRequired)
			return true;
		return false;
	}
	private static boolean matches(AppDefinition module, String version) {
		if (version == null)
			return true;
		return Strings.equalsIgnoreCase(module.version, version);
	}
	private AppDefinition loadModuleFile(String key) {
		// The bundled resource takes precedence over the stored copy.
		byte[] content = SystemUtil.readResource(this, key + ".xml");
		if (content == null)
			content = this.cache.read(key);
		if (content == null)
			return null;
		PageParser parser = new PageParser();
		AppDefinition def = parser.parse(content);
		// Content that fails to parse is deleted from the store, so a later call downloads it
		// again.
		if (def == null)
			cache.delete(key);
		return def;
	}
	private AppDefinition downloadModule(String key) {
		String url = ServerUrls.getMaxUrl() + '/' + key;
		this.progress.handleEvent(10, null);
		ServerRequest request = new ServerRequest(null);
		byte[] content = request.download(url, null, null);
		this.progress.handleEvent(12, null);
		if (content != null) {
			// The raw bytes are stored before parsing, so content that fails to parse is still
			// written and is deleted by the next loadModuleFile call.
			this.cache.write(key, content);
			PageParser parser = new PageParser();
			AppDefinition def = parser.parse(content);
			return def;
		}
		return null;
	}
	private void removeCachedSources(AppDefinition module) {
		for(int i = 0; i < module.dataSourceCount(); i++) {
			this.cacheManager.removeEntry(module.dataSourceAt(i));
		}
	}
}
