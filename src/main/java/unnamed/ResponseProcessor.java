/*
 * Fetches a query's feed over the network and merges its items into the local record store named
 * after the table. load fetches, then process reads the channel and items. storeField deletes,
 * updates or inserts each row by looking its key up in an index of existing records. A QueryCache
 * keeps row totals per request, which needsRefresh consults before loading.
 */
package unnamed;

import java.util.Hashtable;

public final class ResponseProcessor {
	private Platform platform;
	private MessageRouter router;
	private NetworkRequest cache;
	private QueryCache responseCache;

	public ResponseProcessor(Platform b, MessageRouter r) {
		platform = b;
		router = r;
		responseCache = new QueryCache(b.getStore());
	}

	/**
	 * Level 2, disabled caching, a user-scoped table while offline, or a table without a URL
	 * always return true. Otherwise level 1 returns false and other levels return whether the
	 * cache holds a result.
	 */
	public final boolean needsRefresh(QueryRequest request, int level) {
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

	public final int load(QueryRequest request, boolean saveCache) {
		NetworkRequest ch = new NetworkRequest(router);
		// Keeping the request lets cancel abort this fetch.
		if (saveCache) {
			cache = ch;
		}

		byte[] data = ch.fetch(request.table.resolveUrl(), request.getQueryString(), request.cacheTag);
		// A failed fetch triggers an access check and returns -1; otherwise the count of items
		// processed is returned.
		if (data == null) {
			ch.checkInternetAccess();
			return -1;
		} else {
			return process(request, new RssParser(data));
		}
	}

	public final void cancel() {
		if (cache != null) {
			cache.cancel();
		}
	}

	public final void resume() {
		responseCache.close();
	}

	public final void discard(String url) {
		responseCache.invalidate(url);
	}

	public final void pause() {
		responseCache.reopen();
	}

	private int process(QueryRequest request, RssParser parser) {
		RecordStoreManager pr = platform.getStore();
		String name = request.table.fullId;
		int count = 0;
		// Type code 5 or data type 1 replaces the whole table, so the store is emptied before
		// merging.
		if (request.getTypeCode() == 5 || request.table.dataType == 1) {
			pr.deleteStore(name);
		}

		RecordStoreAccess rs = pr.openStore(name);
		if (rs == null) {
			return -1;
		}
		DataSource table = request.table;
		Hashtable index = CacheController.buildIndex(rs, table);
		IndexedLabel ch = parser.readChannel();
		if (ch == null) {
			router.handleMessage(2, "Invalid server response");
			rs.closeStore();
			return -1;
		} else {
			String keyName = null;
			ColumnDef keyField = table.getKeyField();
			if (keyField != null) {
				keyName = keyField.name;
			}

			RecordFieldReader item;
			while ((item = parser.nextItem()) != null) {
				storeField(item, request, rs, index, keyName);
				count++;
			}

			// The row total prefers the table's ttl, then the channel's index, else 0. For
			// example, ttl 0 and index 40 store 40.
			int rows = 0;
			if (table.ttl > 0) {
				rows = table.ttl;
			} else if (ch.index > 0) {
				rows = ch.index;
			}

			responseCache.put(request, rows, ch.label);
			rs.closeStore();
			return count;
		}
	}

	/**
	 * Items without a key, or with a key not in the index, are inserted. A deleted item with no
	 * matching record is ignored.
	 */
	private static void storeField(RecordFieldReader rr, QueryRequest request, RecordStoreAccess rs, Hashtable index, String keyName) {
		String key = null;
		if (keyName != null) {
			key = (String) rr.readField(keyName, 2);
		}

		int f = -1;
		if (key != null) {
			Object ch = index.get(key);
			if (ch != null) {
				f = ((Integer) ch).intValue();
			}
		}

		if (rr.isDeleted()) {
			if (f > -1) {
				rs.deleteRecord(f);
			}
		} else if (f > -1) {
			updateRow(rs, request, rr, f);
		} else {
			insertRow(rs, request, rr);
		}
	}

	private static void updateRow(RecordStoreAccess rs, QueryRequest request, RecordFieldReader rr, int recordId) {
		DataSource table = request.table;
		short count = table.getFieldCount();
		short[] indices = new short[count];
		Object[] values = new Object[count];
		short i = 0;

		while (i < table.getFieldCount()) {
			ColumnDef column = table.getField(i);
			Object value = rr.readField(column.name, column.type);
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

		rs.updateRecord(recordId, indices, values);
	}

	private static void insertRow(RecordStoreAccess rs, QueryRequest request, RecordFieldReader rr) {
		DataSource table = request.table;
		Object[] values = new Object[table.getFieldCount()];
		short i = 0;

		while (i < table.getFieldCount()) {
			ColumnDef column = table.getField(i);
			Object value = rr.readField(column.name, column.type);
			if (value == null) {
				// New rows fill missing fields with the column default.
				value = column.getDefault();
			}

			values[i] = value;
			i++;
		}

		rs.addRecord(values);
	}
}
