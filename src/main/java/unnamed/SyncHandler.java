package unnamed;

import java.util.Hashtable;

public final class SyncHandler {
	private PlatformBridge host;
	private MessageHandler eventSink;
        private ServerRequest currentRequest;
    private QueryCache responseCache;

	public SyncHandler(PlatformBridge host, MessageHandler eventSink) {
		this.host = host;
		this.eventSink = eventSink;
		responseCache = new QueryCache(host.getStore());
	}
        
    /**
     * Returns true for a forced request (2), settings state 0, a user-scoped source without a
     * token, or no URL. Otherwise a request of 1 never loads, and any other value follows
     * responseCache.isCached.
     */
    public final boolean canSkipLoad(Query query, int level) {
        if (level == 2) {        // from server, and must load
            return true;
        } else if (AppController2.getSettings().state == 0) {
            return true;
        } else if (query.dataSource.isUserScoped() && !AppController2.getSettings().hasToken()) {    // user-content not yet connected
            return true;
        }
        String url = query.dataSource.resolveUrl();
        if (url == null || url.length() == 0) {
            return true;
        } else {
            boolean updated = responseCache.isCached(query);
            return (level == 1) ? false : updated;
        }
    }

    /**
     * Download the feed of a query and store it locally; returns the number of items
     * processed, or -1 on failure.
     */
    public final int fetch(Query query, boolean foreground) {
        // connect server
        final ServerRequest connection = new ServerRequest(eventSink);
        // Only the front query's request is kept, so cancelRequest can stop it but not background
        // fetches.
        if (foreground) {
            this.currentRequest = connection;
        }

        final byte[] response = connection.download(query.dataSource.resolveUrl(), query.getQueryString(), query.cachedValue);
        if (response == null) {
            connection.reportError();
            return -1;
        } else {
            return parseResponse(query, new RssParser(response));
        }
    }

	public final void cancelRequest() {
		if (currentRequest != null) {
			currentRequest.cancel();
		}
	}

	public final void closeCache() {
		responseCache.clear();
	}

	public final void removeCache(String tableId) {
		responseCache.invalidate(tableId);
	}

	public final void clearCache() {
		responseCache.reopen();
	}

	/**
	 * Parse HTTP response.
	 * Write new records to database.
	 * Return number of records downloaded.
	 * If the channel header cannot be read, return -1.
	 */
	private int parseResponse(Query query, RssParser parser) {
		final StoreManager dataStore = host.getStore();

		String cacheId = query.dataSource.qualifiedId;
		
		// drop the existing cache for these query and source kinds
		if (query.getQueryType() == 5 || query.dataSource.kind == 1) {
			// With the table dropped, the key index below is empty and every item is inserted as
			// new.
			dataStore.deleteStore(cacheId);
		}

		// open the cache table
		RecordTable table = dataStore.openStore(cacheId);
		if (table == null) {
			return -1;
		}
                // index existing records by key
                DataSource ds = query.dataSource;
                // The index is built once before parsing, so rows added by this response are not
                // in it. Two new items with the same key are both inserted.
                final Hashtable recordIndex = indexByKey(table, ds);

		// parse
		int updates = 0;
                
                // parse header
                FeedInfo channelInfo = parser.readChannel();
                if(channelInfo == null) {
                    eventSink.handleMessage(2, "Invalid server response");
                    table.close();
                    return -1;
                }

                // parse stream of items, insert or update accordingly
                String keyName = null;

                Column key = ds.getKeyField();
                if(key != null) {
                    keyName = key.name;
                }
                RecordReader item = null;
                while ((item = parser.nextItem()) != null) {
                    applyRecord(item, query, table, recordIndex, keyName);
                    // Deleted items are counted too, so the result is items read, not rows
                    // changed.
                    updates++;
                }

                // set limits, use the data source limit first, then the channel's
                int lim;
                // The data source limit wins over the channel's, and 0 means neither is positive.
                // For example, a source limit of 0 and a channel limit of 20 gives 20.
                if(query.dataSource.limit > 0) {
                    lim = query.dataSource.limit;
                } else if(channelInfo.itemLimit > 0) {
                    lim = channelInfo.itemLimit;
                } else {
                    lim = 0;
                }

                // limit, update version and finish
                responseCache.store(query, lim, channelInfo.lastBuildDate);
                table.close();

		return updates;
	}

        private static void applyRecord(RecordReader item, Query query, RecordTable table, Hashtable prevIndex, String keyName)
    {
	// use key field to locate existing record
        String remoteId = null;
        if(keyName != null) {
            remoteId = (String)item.getValue(keyName, 2);
        }

        // prevIndex is read only when the item has a key value; indexByKey returns null when the
        // source has no key index.
        int prevIndexId = -1;
        if(remoteId != null) {
            Object probeId = prevIndex.get(remoteId);
            if(probeId != null)
            {
                prevIndexId = ((Integer)probeId).intValue();
            }
        }

        if (item.isDeleted())
        {
            // A deleted item with no matching local row is ignored.
            if(prevIndexId > -1)
            {
                // going to delete existing row
                table.deleteRow(prevIndexId);
            }
        }
        else {
            if (prevIndexId > -1)
            {
                // if local record present for this remote record
                updateRecord(table, query, item, prevIndexId);
            } else {
                // if local record not present for this remote record, create
                insertRecord(table, query, item);
            }
        }
    }

    /**
     * This item already exist in this table, just update values of item
     * which are not null. This preserves local values not modified on
     * remote side.
     */
    private static void updateRecord(RecordTable table, Query query, RecordReader item, int localId)
    {
        DataSource ds = query.dataSource;
        short fieldCount = (short)ds.fieldCount();
        short[] indices = new short[fieldCount];
        Object[] row = new Object[fieldCount];

        for(short index = 0; index < ds.fieldCount(); index++)
        {
            Column f = ds.getField(index);
            Object value = item.getValue(f.name, f.type);
            if(value == null)
            {
                // no remote value: fall back to the query parameter
                value = query.getParam(f.name);
            }
            // -1 and null mark a field with no value from either the item or the query parameter.
            if(value != null) {
                indices[index] = f.index;
                row[index] = value;
            } else {
                indices[index] = -1;
                row[index] = null;
            }
        }
        
        table.updateRow(localId, indices, row);
    }

    // We have new item from server, create local records
    private static void insertRecord(RecordTable table, Query query, RecordReader item)
    {
        // gather data
        Object[] row = new Object[query.dataSource.fieldCount()];
        for (short i = 0; i < query.dataSource.fieldCount(); i++) {
            // if remote field and local field match, then set remote value
            Column field = query.dataSource.getField(i);
            Object value = item.getValue(field.name, field.type);
            // Unlike updateRecord, a missing value here falls back to the field default, not the
            // query parameter.
            if (value == null) {
                value = field.getDefault();
            }
            row[i] = value;
        }

        // insert to datastore
        table.addRow( row);
    }

    private static Hashtable indexByKey(RecordTable table, DataSource ds) {
        Hashtable result = null;
        short keyFieldIndex = ds.keyIndex();
        if(keyFieldIndex == -1) {
            return null;
        } else {
            int[] all = table.query(null, null, true);
            int count = (all != null) ? all.length : 0;
            result = new Hashtable(count);
            for(int i = 0; i < count; i++) {
                RecordRow row = table.getRow(all[i]);
                if(row == null) {
                    continue;
                }
                // Rows with a null key are skipped; if two rows share a key, the later row id
                // wins.
                String key = (String)row.get(keyFieldIndex);
                if(key == null) continue;
                result.put(key, new Integer(all[i]));
            }
            return result;
        }
    }
}
