/*
 * Wraps an RMS RecordStore whose records are value arrays encoded by ObjectCodec, and adds, reads,
 * updates and deletes them by record id. query keeps the wanted field indexes and values in fields
 * and passes this object to the store as its RecordFilter. matches then reads that shared state
 * for each record during enumeration. Matching ids are ordered by StoreManager's order setting and
 * the sort flag.
 */
package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordTable implements RecordFilter {

	// === State ===
	private RecordStore store;
	private short[] fieldIndexes;
	private Object[] fieldValues;
	private short maxFieldIndex;

	// === Construction ===
	public RecordTable(RecordStore store) {
		this.store = store;
	}

	// === Query ===
	public final int[] query(short[] fieldIndexes, Object[] fieldValues, boolean sortDesc) {
		this.fieldIndexes = fieldIndexes;
		this.fieldValues = fieldValues;
		try {
			RecordEnumeration enumeration;
			if (fieldIndexes == null) {
				// A null fieldIndexes means no filter, so every record id is returned.
				enumeration = store.enumerateRecords(null, null, false);
			} else {
				this.maxFieldIndex = maxIndex(this.fieldIndexes);
				this.maxFieldIndex++; // 1 added because we want to search array up to maxIndex, inclusive
				enumeration = store.enumerateRecords(this, null, false);
			}
			int[] ids = collectIds(enumeration, sortDesc);
			enumeration.destroy();
			return ids;
		} catch (RecordStoreNotOpenException ex) { return null; }
	}

	private static int[] collectIds(RecordEnumeration enumeration, boolean sortDesc) {
		try {
			int count = enumeration.numRecords();
			// An empty result is returned as null, not as a zero-length array.
			if (count == 0) return null;
			int[] result = new int[count];
			// Ids are reversed when the order is ORDER_A with sortDesc, or another order without
			// it. In that case the array is filled from the end, so ids 5, 7, 9 become [9, 7, 5].
			boolean reversed = (StoreManager.getOrder() == StoreManager.ORDER_A);
			if (!sortDesc) { reversed = !reversed; }

			if (!reversed) {
				for (int i = 0; i < count; i++) { result[i] = enumeration.nextRecordId(); }
			} else {
				for (int i = 0; i < count; i++) { result[count - i - 1] = enumeration.nextRecordId(); }
			}
			return result;
		} catch (InvalidRecordIDException ex) { return null; }
	}

	private static short maxIndex(short[] indexes) {
		// Starts at 0, so an empty index array yields 0.
		short max = 0;
		for (int i = 0; i < indexes.length; i++) {
			if (indexes[i] > max) { max = indexes[i]; }
		}
		return max;
	}

	// === RecordFilter ===
	public final boolean matches(byte[] record) {
		// Decodes only the leading fields that query counted as needed, not the whole record.
		Object[] deserialized = ObjectCodec.deserializeUpTo(record, maxFieldIndex);
		try {
			int len = this.fieldIndexes.length;
			for (int i = 0; i < len; i++) {
				Object value = deserialized[this.fieldIndexes[i]];
				Object fieldValue = this.fieldValues[i];
				// A differing value rejects the record here. A null stored value or an index past
				// the decoded fields also rejects it, through the catch below.
				if (!value.equals(fieldValue)) { return false; }
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	// === CRUD ===
	public final RecordRow getRow(int recordId) {
		try {
			byte[] record = store.getRecord(recordId);
			Object[] values = ObjectCodec.deserialize(record);
			return new RecordRow(values);
		} catch (RecordStoreNotOpenException ex) { return null; }
		catch (InvalidRecordIDException ex) { return null; }
		catch (RecordStoreException ex) { return null; }
	}

	public final void close() {
		try {
			store.closeRecordStore();
		} catch (RecordStoreNotOpenException ex) {
		} catch (RecordStoreException ex) {
		}
	}

	public final int addRow(Object[] values) {
		byte[] data = ObjectCodec.serialize(values);
		try {
			// Returns the new record id, or -1 when the store fails.
			return store.addRecord(data, 0, data.length);
		} catch (RecordStoreNotOpenException ex) {
			return -1;
		} catch (RecordStoreException ex) {
			return -1;
		}
	}

	public final void updateRow(int recordId, short[] fieldIndexes, Object[] values) {
		if (fieldIndexes.length != values.length) { throw new Error("fieldIndexes and fieldValues must have the same length"); }
		try {
			byte[] record = store.getRecord(recordId);
			Object[] existing = ObjectCodec.deserialize(record);
			for (int i = 0; i < fieldIndexes.length; i++) {
				// Null entries leave their field unchanged. A non-null entry is combined with the
				// stored value by toggleMember rather than simply assigned.
				if (values[i] != null) existing[fieldIndexes[i]] = ObjectCodec.toggleMember(existing[fieldIndexes[i]], values[i]);
			}
			byte[] updated = ObjectCodec.serialize(existing);
			// Store errors are swallowed, so a missing record or closed store gives no signal to
			// the caller.
			store.setRecord(recordId, updated, 0, updated.length);
		} catch (InvalidRecordIDException ex) {
		} catch (RecordStoreNotOpenException ex) {
		} catch (RecordStoreException ex) {
		}
	}

	public final void deleteRow(int recordId) {
		try {
			store.deleteRecord(recordId);
		} catch (InvalidRecordIDException ex) {
		} catch (RecordStoreNotOpenException ex) {
		} catch (RecordStoreException ex) {
		}
	}

	// === Statistics ===
	public final int size() {
		try {
			// This is the store's size in bytes as reported by RecordStore.getSize, not a row
			// count; it is 0 when the store is not open.
			return this.store.getSize();
		} catch (RecordStoreNotOpenException ex) {
			return 0;
		}
	}
}
