/*
 * Cursor over the records one query matched: CacheController builds it with the open store and
 * the record ids, ValueResolver reads the current record's fields by name, and PageProcessor
 * advances it once per repeated link. stop closes the store.
 */
package unnamed;

public final class Plugin {
    private RecordStoreAccess store;
    private int[] recordIds;
    private QueryRequest request;
    private int cursor;

    public Plugin(RecordStoreAccess store, int[] recordIds, QueryRequest request) {
        this.store = store;
        this.recordIds = recordIds;
        this.request = request;
    }

    /**
     * The query id, as written in the page.
     */
    public final String getName() {
        return request.id;
    }

    public final int getCount() {
        return recordIds != null ? recordIds.length : 0;
    }

    public final int getRepeatCount() {
        return getCount();
    }

    public final void start() {
        cursor = 0;
    }

    public final void advance() {
        cursor++;
    }

    public final void stop() {
        store.closeStore();
    }

    /**
     * The named field of the current record, or null when the field is unknown or the cursor is
     * past the last record.
     */
    public final Object getValue(String field) {
        ColumnDef column = request.table.findField(field);
        if (column == null || cursor >= getCount()) {
            return null;
        }
        ObjectList2 record = store.readRecord(recordIds[cursor]);
        return record != null ? record.get(column.index) : null;
    }
}
