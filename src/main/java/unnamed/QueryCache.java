/*
 * Records which queries have a fresh cached result, in the store "system.querycache". Each record
 * is [table full id, query string or "", expiry as Long, tag or ""]. put first removes the entry
 * with the same table and query, then adds a new one. hasCachedResult finds entries by table id
 * (field 0) and checks query and expiry. invalidate drops every entry of a table, and reopen wipes
 * the store by deleting and recreating it.
 */
package unnamed;

public final class QueryCache {
    private RecordStoreManager storeManager;
    private RecordStoreAccess cacheStore;
    
    public QueryCache(RecordStoreManager storeManager) {
        this.storeManager = storeManager;
        cacheStore = storeManager.openStore("system.querycache");
    }
    public final void close() {
        cacheStore.closeStore();
    }
    //returns true if an unexpired result for the query is cached
    public final boolean hasCachedResult(QueryRequest rq) {
        final String tableId = rq.table.fullId;
        final String requestOptions = rq.getQueryString();
        final int ids[];
        if((ids = findEntryIds(tableId)) == null)
            return false;
        for(int index = 0; index < ids.length; index++) {
            final ObjectList2 dbEntry = cacheStore.readRecord(ids[index]);
            if(dbEntry == null)
                continue;
            String query = (String) dbEntry.get(1);
            if(!query.equals("") && !query.equals(requestOptions))
                continue;
            final Long expires = (Long) dbEntry.get(2);
            rq.cacheTag = (String) dbEntry.get(3);
            if(expires.longValue() == 0 || TimeUtil.currentMillis() < expires)
                return true;
        }
        return false;
    }
    private int[] findEntryIds(String tableId) {
        return cacheStore.findRecordIds(new short[] { 0 }, new Object[] { tableId }, true);
    }
    //Invalidates all queries for the given table
    public final void invalidate(String tableFullId) {
        int ids[];
        if((ids = findEntryIds(tableFullId)) == null)
            return;
        for(int counter = 0; counter < ids.length; counter++)
            cacheStore.deleteRecord(ids[counter]);
    }
    public final void reopen() {
        cacheStore.closeStore();
        storeManager.deleteStore("system.querycache");
        cacheStore = storeManager.openStore("system.querycache");
    }
    //Takes table id + query options from rq and removes an entry if they match.
    private void removeMatching(QueryRequest rq) {
        final String tableId = rq.table.fullId;
        final String query = rq.getQueryString();
        final int[] ids;
        if((ids = findEntryIds(tableId)) == null)
            return;
        for(int index = 0; index < ids.length; index++) {
            final ObjectList2 entry;
            if((entry = cacheStore.readRecord(ids[index])) == null)
                continue;
            final String storedQuery = (String) entry.get(1);
            if((query == null && storedQuery.equals("")) || (query != null && query.equals(storedQuery)))
                cacheStore.deleteRecord(ids[index]);
        }
    }
    // minutes = 0 - infinite
    public final void put(QueryRequest rq, int minutes, String tag) {
        removeMatching(rq);
        final String tableId = rq.table.fullId;
        final String query = rq.getQueryString();
        // 0 is stored as is and read back as never expiring; any other value becomes an absolute
        // time from TimeUtil.millisFromNow.
        final Long expires = (minutes == 0) ? new Long(0) : new Long(TimeUtil.millisFromNow(minutes));
        cacheStore.addRecord(new Object[] { tableId, query != null ? query : "", expires, tag != null ? tag : "" });
    }
}
