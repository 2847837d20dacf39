package unnamed;

/**
 * Coordinates access to cached record stores.
 */
public final class CacheManager {
	private StoreManager store;
	private PlatformBridge source;
	private MessageHandler listener;
	private SyncHandler loader;
	private OutboxSync saver;

	public Object lastValue;

	public CacheManager(PlatformBridge src, MessageHandler listener) {
		this.source = src;
		this.store = src.getStore();
		this.listener = listener;

		loader = new SyncHandler(src, listener);
		saver = new OutboxSync(src, listener);
	}

	/**
	 * Retrieves the records matching the given query, triggering a download first if needed.
	 * Returns a resolution context with a set of matching record indexes or {@code null}
	 * if the download failed or the table cannot be opened.
	 *
	 * @param query    parameters describing which records to retrieve
	 * @param pageSize value passed to the loader's check
	 */
	public final Resolution fetch(Query query, int pageSize) {
		// Only mode 1 queries download on demand, and only when the loader reports it cannot serve
		// the query for this page size.
		if (query.getModeCode() == 1
				&& loader.canSkipLoad(query, pageSize) == false) {
			listener.handleMessage(10, null);
			// Messages 10 and 12 bracket the blocking download, so the listener gets the closing
			// 12 even when the download fails.
			int status = loader.fetch(query, true);
			listener.handleMessage(12, null);
			// Only a status of -1 aborts; any other status falls through to the local query.
			if (status == -1) return null;// download failure
		}
		// Query type 1 is passed to the table query as the sortDesc flag.
		boolean sortDesc = query.getQueryType() == 1;
		RecordTable rms = store.openStore(query.dataSource.qualifiedId);
		if (rms == null) return null;
		int[] resultIndexes = rms.query(query.paramIndexes, query.paramValues, sortDesc);

		return new Resolution(rms, resultIndexes, query);
	}

	// finds and refreshes data that will be necessary to show the
	// screen referred to by state
	public final void refresh(PageState state) {
		if (state == null) return;

		int messageIdx = -1;
		int itemsFound = 0;

		// Only mode 2 queries of type 1 or 5 that the loader cannot serve are downloaded. Message
		// 13 goes out once before the first download and 14 once after the loop.
		for (int i = 0; i < state.countAttributes(); i++) {
			Query q = state.getAttribute(i);
			if (q.getModeCode() == 2
					&& (q.getQueryType() == 1
					|| q.getQueryType() == 5)
					&& loader.canSkipLoad(q, state.loadMode) == false) {
				if (messageIdx == -1) {
					messageIdx = 0;
					listener.handleMessage(13, null);
				}
				// perform download
				int status = loader.fetch(q, false);
				if (status > 0) {
					itemsFound = 1;
				} else {
					if (status == -1) { //failed
						// A failed download skips the remaining attributes, but the closing 14 is
						// still sent below.
						break;
					}
				}
			}
		}

		if (messageIdx != -1)
			listener.handleMessage(14, null);

		// Message 15 is sent only if at least one download returned a positive status.
		if (itemsFound == 1)
			listener.handleMessage(15, null);
	}

	public final void cancelLoad() {
		loader.cancelRequest();
	}

	public final void close() {
		loader.closeCache();
		saver.shutdown();
	}

	/**
	 * Clears all records belonging to specified data source.
	 */
	public final void removeEntry(DataSource src) {
		String id = src.qualifiedId;
		loader.removeCache(id);
		store.deleteStore(id);
	}

	/**
	 * Purges all cached databases.
	 */
	public final void clearAll(boolean includeSystem) {
		listener.handleMessage(1, "Clearing cache...");

		String [] stores = store.listStores();
		// The store list is read before the loader's cache is cleared. Stores whose id starts with
		// "system." survive unless includeSystem is set.
		loader.clearCache();

		for (int i = 0; i < stores.length; i++) {
			if (includeSystem || isSystemKey(stores[i]) == false)
				store.deleteStore(stores[i]);
		}

		listener.handleMessage(1, "Done");
	}

	public final void sync() {
		saver.scheduleSync(1);
	}

	private static boolean isSystemKey(String id) {
		return id.startsWith("system.");
	}

	/**
	 * Sums the sizes of all non-system stores and integer-divides by 1024, so 3000 bytes reports
	 * 2.
	 */
	public static int getCacheSizeKb() {
		int sz = 0;

		StoreManager store = AppController2.getPlatform().getStore();
		String [] stores = store.listStores();
		for (int i = 0; i < stores.length; i++) {
			if (isSystemKey(stores[i]) == false) {
				RecordTable rms = store.openStore(stores[i]);
				sz += rms.size();
				rms.close();
			}
		}

		return sz/1024;
	}

	public final void write(Query req) {
		RecordTable rms = store.openStore(req.dataSource.qualifiedId);
		if (rms == null) return;

		// retrieve real object with given index
		int [] foundRecords = lookupIndexes(rms, req);
		// Without a key column or a matching row nothing is written locally and no request is
		// sent.
		if (foundRecords == null || foundRecords.length == 0) {
			rms.close();
			return;
		}

		// update local cache
		rms.updateRow(foundRecords[0], req.paramIndexes, req.paramValues);
		rms.close();

		// send update request
		saver.sendRequest(req);
	}

	private static int[] lookupIndexes(RecordTable src, Query req) {
		// A keyIndex of -1 means the query has no key column, so no lookup is done.
		if (req.keyIndex == -1) return null;

		short [] lookupCols = new short[1];
		Object [] lookupVals = new Object[1];

		lookupCols[0] = req.keyIndex;
		lookupVals[0] = req.paramValues[req.keyIndex];

		return src.query(lookupCols, lookupVals, true);
	}

	public final void storeRecord(Query req) {
		lastValue = null;

		RecordTable rms = store.openStore(req.dataSource.qualifiedId);
		if (rms == null) return;

		// retrieve real object with given index
		int [] foundRecords = lookupIndexes(rms, req);
		// An existing row with the same key is updated instead of adding a duplicate, and
		// lastValue then holds the key value.
		if (foundRecords != null && foundRecords.length > 0) {
			// update instead of creating new object
			rms.updateRow(foundRecords[0], req.paramIndexes, req.paramValues);
			rms.close();

			lastValue = (req.paramValues[req.keyIndex]);
			saver.sendRequest(req);
			return;
		}

		DataSource ds = req.dataSource;

		short len = ds.fieldCount();
		Object [] values = new Object[len];
		for (short i=0;i < len;i++) {
			Column col = ds.getField(i);
			values[i] = req.getParamByIndex(col.index);
			if (values[i] == null) {
				// A missing value takes the column default, except for a type-1 column. That
				// column gets a generated id, which is also added to the request so both sides
				// hold the same value.
				if (col.type != 1)
					values[i] = col.getDefault();
				else {
					// no value given for the link field: use a client-side generated id
					values[i] = resolveName();
					req.addParam(col.name, (String)values[i]);
				}
			}
			// With several type-1 columns, lastValue ends up as the last one's value.
			if (col.type == 1)
				lastValue = values[i];
		}

		rms.addRow(values);

		rms.close();

		// send creation request
		saver.sendRequest(req);
	}

	public final void deleteRecord(Query req) {
		RecordTable rms = store.openStore(req.dataSource.qualifiedId);
		if (rms == null) return;

		// retrieve objects with given id
		int [] found = rms.query(req.paramIndexes, req.paramValues, true);
		// A null result (no row held here) still sends the delete request.
		if (found == null) found = new int[0];

		// remove all objects
		for (int i=0;i < found.length;i++) {
			rms.deleteRow(found[i]);
		}

		rms.close();
		saver.sendRequest(req);
	}

	// builds a hashed id from the settings token if present, otherwise from the device id
	private String resolveName() {
		String id = null;

		SettingsHandler ws = AppController2.getSettings();
		if (ws.hasToken())
			id = ws.token;
		else
			id = source.getDeviceId();

		id = SystemUtil.hashKey(id);

		return id;
	}

}
