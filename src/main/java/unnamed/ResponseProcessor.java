/*
 * Fetches a query's feed over the network and merges its items into the local record store named
 * after the table. load fetches, then process reads the channel and items. applyRecord deletes,
 * updates or inserts each row by looking its key up in an index of existing records. A QueryCache
 * keeps expiry times per request, which canSkipLoad consults before loading.
 */
package unnamed;

import java.util.Hashtable;

public final class ResponseProcessor {
	private Platform platform;
	private MessageRouter router;
	private NetworkRequest currentRequest;
	private QueryCache responseCache;

	public ResponseProcessor(Platform platform, MessageRouter router) {
		this.platform = platform;
		this.router = router;
		responseCache = new QueryCache(platform.getStore());
	}

	/**
	 * Level 2, disabled caching, a user-scoped table while offline, or a table without a URL
	 * always return true. Otherwise level 1 returns false and other levels return whether the
	 * cache holds a result.
	 */
	public final boolean canSkipLoad(QueryRequest request, int level) {
		if (level == 2) {
			return true;
		} else if (AppController.getSettings().mode == 0) {
			return true;
		} else {
			DataSource table = request.table;
			if (table.isUserScoped() && !AppController.getSettings().hasToken()) {
				return true;
			} else {
				String url = table.resolveUrl();
				if (url != null && url.length() != 0) {
					boolean cached = responseCache.hasCachedResult(request);
					return level == 1 ? false : cached;
				} else {
					return true;
				}
			}
		}
	}

	public final int load(QueryRequest request, boolean foreground) {
		NetworkRequest fetcher = new NetworkRequest(router);
		// Keeping the request lets cancel abort this fetch.
		if (foreground) {
			currentRequest = fetcher;
		}

		byte[] data = fetcher.fetch(request.table.resolveUrl(), request.getQueryString(), request.cacheTag);
		// A failed fetch reports the error and returns -1; otherwise the count of items
		// processed is returned.
		if (data == null) {
			fetcher.reportError();
			return -1;
		} else {
			return process(request, new RssParser(data));
		}
	}

	public final void cancel() {
		if (currentRequest != null) {
			currentRequest.cancel();
		}
	}

	public final void closeCache() {
		responseCache.close();
	}

	public final void discard(String tableId) {
		responseCache.invalidate(tableId);
	}

	public final void clearCache() {
		responseCache.reopen();
	}

	private int process(QueryRequest request, RssParser parser) {
		RecordStoreManager stores = platform.getStore();
		String name = request.table.fullId;
		int count = 0;
		// Type code 5 or data type 1 replaces the whole table, so the store is emptied before
		// merging.
		if (request.getTypeCode() == 5 || request.table.dataType == 1) {
			stores.deleteStore(name);
		}

		RecordStoreAccess store = stores.openStore(name);
		if (store == null) {
			return -1;
		}
		DataSource table = request.table;
		Hashtable index = CacheController.buildIndex(store, table);
		IndexedLabel channel = parser.readChannel();
		if (channel == null) {
			router.handleMessage(2, "Invalid server response");
			store.closeStore();
			return -1;
		} else {
			String keyName = null;
			ColumnDef keyField = table.getKeyField();
			if (keyField != null) {
				keyName = keyField.name;
			}

			RecordFieldReader item;
			while ((item = parser.nextItem()) != null) {
				applyRecord(item, request, store, index, keyName);
				count++;
			}

			// The cache lifetime in minutes prefers the table's ttl, then the channel's ttl, else 0.
			// For example, a table ttl of 0 and a channel ttl of 40 store 40.
			int ttl = 0;
			if (table.ttl > 0) {
				ttl = table.ttl;
			} else if (channel.ttl > 0) {
				ttl = channel.ttl;
			}

			responseCache.put(request, ttl, channel.lastBuildDate);
			store.closeStore();
			return count;
		}
	}

	/**
	 * Items without a key, or with a key not in the index, are inserted. A deleted item with no
	 * matching record is ignored.
	 */
	private static void applyRecord(RecordFieldReader item, QueryRequest request, RecordStoreAccess store, Hashtable index, String keyName) {
		String key = null;
		if (keyName != null) {
			key = (String) item.readField(keyName, 2);
		}

		int recordId = -1;
		if (key != null) {
			Object id = index.get(key);
			if (id != null) {
				recordId = ((Integer) id).intValue();
			}
		}

		if (item.isDeleted()) {
			if (recordId > -1) {
				store.deleteRecord(recordId);
			}
		} else if (recordId > -1) {
			updateRow(store, request, item, recordId);
		} else {
			insertRow(store, request, item);
		}
	}

	private static void updateRow(RecordStoreAccess store, QueryRequest request, RecordFieldReader item, int recordId) {
		DataSource table = request.table;
		short count = table.getFieldCount();
		short[] indices = new short[count];
		Object[] values = new Object[count];
		short i = 0;

		while (i < table.getFieldCount()) {
			ColumnDef column = table.getField(i);
			Object value = item.readField(column.name, column.type);
			// A field missing from the item falls back to the request's value of the same name. If
			// it is still missing, the slot gets -1 and a null value.
			if (value == null) {
				value = request.getValueByName(column.name);
			}

			if (value != null) {
				indices[i] = column.index;
				values[i] = value;
			} else {
				indices[i] = -1;
				values[i] = null;
			}

			i++;
		}

		store.updateRecord(recordId, indices, values);
	}

	private static void insertRow(RecordStoreAccess store, QueryRequest request, RecordFieldReader item) {
		DataSource table = request.table;
		Object[] values = new Object[table.getFieldCount()];
		short i = 0;

		while (i < table.getFieldCount()) {
			ColumnDef column = table.getField(i);
			Object value = item.readField(column.name, column.type);
			if (value == null) {
				// New rows fill missing fields with the column default.
				value = column.getDefault();
			}

			values[i] = value;
			i++;
		}

		store.addRecord(values);
	}
}
