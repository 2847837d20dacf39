/*
 * Record store helpers. getOrder uses a scratch store, once, to check whether record enumeration
 * returns records in insertion order (ORDER_A) or reverse order (ORDER_B), and keeps the answer.
 * The other methods open, delete and list stores.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class StoreManager {
    public static int ORDER_A = 1;
    public static int ORDER_B = -1;

    /**
     * 0 means not probed yet. The -1 returned after a failed probe is nonzero, so getOrder does
     * not probe again.
     */
    private static int cachedOrder;

    private static String STORE_NAME = "system.testorder";

    public static int getOrder() {
        if (cachedOrder == 0) {
            cachedOrder = detectOrder();
        }
        return cachedOrder;
    }

    // Writes two records and checks which one the enumeration returns first
    private static int detectOrder() {
        RecordStore rms = null;
        try {
            rms = RecordStore.openRecordStore(STORE_NAME, true);
            int numRecords = rms.getNumRecords();
            // A store with exactly 2 records is reused. Any other nonzero count is deleted and the
            // probe starts over. An empty store gets record 1, then record 2, and is reopened.
            if (numRecords != 2) {
                if (numRecords != 0) {
                    rms.closeRecordStore();
                    RecordStore.deleteRecordStore(STORE_NAME);
                    return detectOrder();
                } else {
                    byte[] value1 = new byte[] {1};
                    byte[] value2 = new byte[] {2};
                    rms.addRecord(value1, 0, 1);
                    rms.addRecord(value2, 0, 1);
                    rms.closeRecordStore();
                    rms = RecordStore.openRecordStore(STORE_NAME, true);
                }
            }

            RecordEnumeration enumeration = rms.enumerateRecords(null, null, false);
            byte[] record = enumeration.nextRecord();
            rms.closeRecordStore();

            // A first value other than 1 or 2 means unexpected content, so the store is deleted
            // and probed again.
            if (record[0] == 1) {
                return ORDER_A;
            } else if (record[0] == 2) {
                return ORDER_B;
            } else {
                RecordStore.deleteRecordStore(STORE_NAME);
                return detectOrder();
            }
        } catch (Exception e) {
            // The probe store is closed before giving up; closing it a second time is ignored.
            try {
                if (rms != null) rms.closeRecordStore();
            } catch (RecordStoreException e2) {
            }
            return -1;
        }
    }

    /**
     * If opening fails, the store is deleted and created empty, losing its records. Returns null
     * only when that also fails.
     */
    public final RecordTable openStore(String name) {
        try {
            RecordStore rms = RecordStore.openRecordStore(name, true);
            return new RecordTable(rms);
        } catch (RecordStoreException rre) {
            try {
                RecordStore.deleteRecordStore(name);
                RecordStore rms = RecordStore.openRecordStore(name, true);
                return new RecordTable(rms);
            } catch (RecordStoreException retryFailure) {
                return null;
            }
        }
    }

    public final void deleteStore(String name) {
        try {
            // Opens without create, so a missing store is not made, and closes it before deleting.
            RecordStore rms = RecordStore.openRecordStore(name, false);
            rms.closeRecordStore();
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreException ignored) {
        }
    }

    public final String[] listStores() {
        return RecordStore.listRecordStores();
    }
}
