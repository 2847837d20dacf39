/*
 * Stores named byte arrays as two-field records, name then data, in the record store
 * system.filestore. The store opens lazily on first use. writeBytes closes it afterwards, while
 * readBytes and deleteRecords leave it open until close.
 */
package unnamed;

public final class FileStore {
	private RecordStoreManager manager;
	private RecordStoreAccess store;

	public FileStore(RecordStoreManager manager) {
		this.manager = manager;
	}

	public final void close() {
		closeStore();
	}

	private void open() {
		if (store == null) {
			store = manager.openStore("system.filestore");
		}
	}

	private void closeStore() {
		if (store != null) {
			store.closeStore();
			store = null;
		}
	}

	/**
	 * Scans every record and returns the data of the first whose name equals filename, or null.
	 */
	public final byte[] readBytes(String filename) {
		open();
		int[] ids = store.findRecordIds(null, null, true);
		if (ids == null) {
			return null;
		} else {
			int i = 0;

			while (i < ids.length) {
				ObjectList2 rec = store.readRecord(ids[i]);
				if (rec != null && filename.equals((String) rec.get(0))) {
					return (byte[]) rec.get(1);
				}

				i++;
			}

			return null;
		}
	}

	public final void writeBytes(String filename, byte[] data) {
		open();
		// Deleting first keeps at most one record per name.
		deleteRecords(filename);
		store.addRecord(new Object[]{filename, data});
		closeStore();
	}

	public final void deleteRecords(String filename) {
		open();
		int[] ids = store.findRecordIds(null, null, true);
		if (ids == null) {
			return;
		} else {
			int i = 0;

			while (i < ids.length) {
				ObjectList2 rec = store.readRecord(ids[i]);
				if (rec != null && filename.equals((String) rec.get(0))) {
					store.deleteRecord(ids[i]);
				}

				i++;
			}
		}
	}
}
