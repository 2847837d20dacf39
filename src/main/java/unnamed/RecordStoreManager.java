/*
 * Wraps MIDP RecordStore access: opening with delete-and-recreate recovery, deleting and listing
 * stores. It also runs a one-time probe of whether this device enumerates records in insertion
 * order. The probe keeps a two-record store and caches its result statically.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreManager {
    /**
     * The two possible probe results. They are public and mutable, and readTestOrder returns
     * whichever value is current.
     */
    public static int orderA = 1;
    public static int orderB = -1;
    private static int cachedOrder;
    private static String storeName = "system.testorder";

    public static int getTestOrder() {
        // Zero marks not yet probed. With the default values, any result is non-zero and is cached
        // after the first call.
        if (cachedOrder == 0) {
            cachedOrder = readTestOrder();
        }
        return cachedOrder;
    }

    // Writes two records and reads back which one the enumeration returns first
    private static int readTestOrder() {
        RecordStore store = null;
        try {
            int numRecords;
            if ((numRecords = (store = RecordStore.openRecordStore(
                    storeName, true)).getNumRecords()) != 2) {
                // A store with any count other than 0 or 2 is treated as corrupt, deleted and
                // probed again from scratch.
                if (numRecords != 0) {
                    store.closeRecordStore();
                    RecordStore.deleteRecordStore(storeName);
                    return readTestOrder();
                }
                // Closing and reopening after the writes means the enumeration reads persisted
                // records rather than a freshly written handle.
                byte[] value1 = new byte[1];
                byte[] value2 = new byte[1];
                value1[0] = 1;
                value2[0] = 2;
                store.addRecord(value1, 0, value1.length);
                store.addRecord(value2, 0, value2.length);
                store.closeRecordStore();
                store = RecordStore.openRecordStore(storeName, true);
            }
            byte[] record;
            record = store.enumerateRecords(null, null, false).nextRecord();
            store.closeRecordStore();
            // If the first record is the one written first, the enumeration follows insertion
            // order. Any other byte deletes the store and repeats the probe.
            if (record[0] == 1) {
                return orderA;
            } else if (record[0] == 2) {
                return orderB;
            } else {
                RecordStore.deleteRecordStore(storeName);
                return readTestOrder();
            }
        } catch (Exception e) {
            // The probe store is closed before giving up; closing it a second time is ignored.
            try {
                if (store != null) store.closeRecordStore();
            } catch (RecordStoreException e2) {
            }
            return -1;
        }
    }

    /**
     * If opening fails, the store is deleted and opened once more. Null is returned only when that
     * second attempt also fails.
     */
    public final RecordStoreAccess openStore(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            return new RecordStoreAccess(store);
        } catch (RecordStoreException e) {
            try {
                RecordStore.deleteRecordStore(name);
                RecordStore store = RecordStore.openRecordStore(name, true);
                return new RecordStoreAccess(store);
            } catch (RecordStoreException e2) {
                return null;
            }
        }
    }

    public final void deleteStore(String name) {
        RecordStore store;
        try {
            // Opening with create set to false makes a missing store a silent no-op rather than
            // creating it just to delete it.
            store = RecordStore.openRecordStore(name, false);
        } catch (RecordStoreException e) {
            return;
        }
        // The store is closed before deletion, because RMS refuses to delete a store that is still
        // open.
        try {
            store.closeRecordStore();
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreException e) {
            return;
        }
    }

    public final String[] listStores() {
        String[] names = RecordStore.listRecordStores();
        return names != null ? names : new String[0];
    }
}
