/*
 * Wraps one MIDP RecordStore whose records are Object arrays serialized by ObjectSerializer. It
 * provides add, field-wise update, delete, read and search by field equality. Store exceptions are
 * swallowed, so methods return -1, 0 or null, or do nothing, on failure. findRecordIds stores the
 * search fields on the instance and passes the instance itself as the RecordFilter, so matches
 * relies on state set just before each search. One instance therefore cannot run two searches at
 * once.
 */
package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStoreAccess implements RecordFilter {
    //fields of records that need to be tested
    private short[] fieldIndexes;
    //values of fields that need to be tested
    private Object[] fieldValues;
    private RecordStore recordStore;
    /**
     * One more than the largest tested field index, so that matches only decodes as many leading
     * fields as the test needs.
     */
    private short maxFieldIndex;
    
    /**
     * Returns the new record id, or -1 when the store throws.
     */
    public final int addRecord(Object[] data) {
        final byte[] record = ObjectSerializer.serialize(data);
        int recordId = -1;
        try {
            recordId = recordStore.addRecord(record, 0, record.length);
        } catch(RecordStoreNotOpenException e) {
        } catch(RecordStoreException e) {
        }
        return recordId;
    }

    //Updates fields of a record. If a value from the parameter is null, the old value remains unchanged
    public final void updateRecord(int id, short[] fieldIndexes, Object[] fieldValues) {
        //lengths must match
        if(fieldIndexes.length != fieldValues.length)
            throw new Error("fieldIndexes and fieldValues must have the same length");
        // Each non-null value is merged into the existing field through
        // ObjectSerializer.toggleMember, not assigned directly. The whole record is then
        // reserialized and written back; any store exception leaves the record unchanged.
        try {
            Object[] data = ObjectSerializer.deserialize(recordStore.getRecord(id));
            for(int counter = 0, length = fieldIndexes.length; counter < length; counter++) {
                if(fieldValues[counter] != null)
                    data[fieldIndexes[counter]] = ObjectSerializer.toggleMember(data[fieldIndexes[counter]], fieldValues[counter]);
            }
            final byte[] newRecord = ObjectSerializer.serialize(data);
            // On OutOfMemoryError the store is reopened and the record is written again.
            try {
                recordStore.setRecord(id, newRecord, 0, newRecord.length);
            }
            catch (java.lang.OutOfMemoryError e) {
                // The store is reopened by name without creating it, and the new handle replaces
                // the old one for all later calls. If reopening fails, the RecordStoreException is
                // caught by the outer handler and the closed handle stays, so later calls fail as
                // on a closed store.
                final String name = recordStore.getName();
                recordStore.closeRecordStore();
                recordStore = RecordStore.openRecordStore(name, false);
                recordStore.setRecord(id, newRecord, 0, newRecord.length);
            }
        } catch(InvalidRecordIDException e) {
        } catch(RecordStoreNotOpenException e) {
        } catch(RecordStoreException e) {
        }
    }
    public final void deleteRecord(int id) {
        try {
            recordStore.deleteRecord(id);
        } catch(InvalidRecordIDException e) {
        } catch(RecordStoreNotOpenException e) {
        } catch(RecordStoreException e) {
        }
    }
    public final int getRecordCount() {
        try {
            return recordStore.getNumRecords();
        } catch(RecordStoreNotOpenException e) {
            return 0;
        }
    }
    //If fieldIndexes is null it will retrieve all records
    public final int[] findRecordIds(short[] fieldIndexes, Object[] fieldValues, boolean sortDesc) {
        // Kept on the instance because the store calls back matches during enumeration.
        this.fieldIndexes = fieldIndexes;
        this.fieldValues = fieldValues;
        try {
            RecordEnumeration enumeration;
            if(fieldIndexes == null)
                enumeration = recordStore.enumerateRecords(null, null, false);
            else {
                // For tested indexes {0, 3} this yields 4.
                maxFieldIndex = maxIndex(this.fieldIndexes);
                maxFieldIndex++;
                enumeration = recordStore.enumerateRecords(this, null, false);
            }
            final int[] indexes = collectIds(enumeration, sortDesc);
            enumeration.destroy();
            return indexes;
        } catch(RecordStoreNotOpenException e) {
            return null;
        }
    }
    /**
     * Returns null, not an empty array, when nothing matched, so callers must test for null. The
     * fill order is flipped when the test order equals orderA and flipped again when sortDesc is
     * false; with ids enumerated a, b, c and reversed true the result is [c, b, a].
     */
    private static int[] collectIds(RecordEnumeration enumeration, boolean sortDesc) {
        try {
            int numRecords;
            if((numRecords = enumeration.numRecords()) == 0)
                return null;
            final int[] indexes = new int[numRecords];
            boolean reversed = (RecordStoreManager.getTestOrder() == RecordStoreManager.orderA);
            if(!sortDesc)
                reversed = !reversed;
            if(!reversed) {
                for(int i = 0; i < numRecords; i++) indexes[i] = enumeration.nextRecordId();
            }
            else {
                for(int i = 0; i < numRecords; i++) indexes[numRecords - i - 1] = enumeration.nextRecordId();
            }
            return indexes;
        } catch(InvalidRecordIDException e) {
            return null;
        }
    }
    /**
     * Starts from 0, so an empty array gives 0 and negative entries never raise the result.
     */
    private static short maxIndex(short[] array) {
        short maxIndex = 0;
        for(int i = 0, length = array.length; i < length; i++) {
            if(array[i] > maxIndex)
                maxIndex = array[i];
        }
        return maxIndex;
    }
    //true if the record meets the requirements
    public final boolean matches(byte[] record) {
        // Any exception, such as a field missing from a short record or a null stored value,
        // counts as no match. Values are compared with equals, so an Integer never matches a Long
        // of the same number.
        final Object[] data = ObjectSerializer.deserializeLimited(record, maxFieldIndex);
        try {
            for(int counter = 0, length = fieldIndexes.length; counter < length; counter++) {
                if(!data[fieldIndexes[counter]].equals(fieldValues[counter]))
                    return false;
            }
        } catch(Exception e) {
            return false;
        }
        return true;
    }
    /**
     * Returns null on any store error or unknown id.
     */
    public final ObjectList2 readRecord(int recordId) {
        try {
            final byte[] record = recordStore.getRecord(recordId);
            final Object[] array = ObjectSerializer.deserialize(record);
            return new ObjectList2(array);
        } catch(RecordStoreNotOpenException e) {
            return null;
        } catch(InvalidRecordIDException e) {
            return null;
        } catch(RecordStoreException e) {
            return null;
        }
    }
    public final void closeStore() {
        try {
            recordStore.closeRecordStore();
        } catch(RecordStoreNotOpenException e) {
        } catch(RecordStoreException e) {
        }
    }
    public final int getStoreSize() {
        try {
            return recordStore.getSize();
        } catch(RecordStoreNotOpenException e) {
            return 0;
        }
    }
    public RecordStoreAccess(RecordStore recordStore) {
        this.recordStore = recordStore;
    }
}
