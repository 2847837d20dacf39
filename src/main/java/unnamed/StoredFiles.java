/*
 * Keeps named byte arrays as (name, data) rows in one record table. The table is opened on first
 * use and held in a field until it is closed. Reads and deletes scan every row and compare column
 * 0 with the filename.
 */
package unnamed;

public final class StoredFiles {
	private StoreManager manager;
        private RecordTable fileStore;
	
	public StoredFiles(StoreManager manager) {
		this.manager = manager;
	}

	public final void close() {
		closeStore();
	}

	private final void open() {
		if (fileStore == null) {
			fileStore = manager.openStore("system.filestore");
		}
	}

	private final void closeStore() {
		if (fileStore != null) {
			fileStore.close();
			fileStore = null;
		}
	}

	public final byte[] read(String filename) {
		open();
		int[] ids = fileStore.query(null, null, true);
		if (ids == null) {
			return null;
		} else {
			for (int i = 0; i < ids.length; i++) {
				RecordRow row = fileStore.getRow(ids[i]);
				if (row != null && filename.equals((String)row.get(0))) {
					return (byte[]) row.get(1);
				}
			}
			return null;
		}
	}

	/**
	 * Any rows with this name are deleted first, so after a write only the new row carries the
	 * name. Write then closes the store, while read and delete leave it open.
	 */
	public final void write(String filename, byte[] data) {
		open();
		delete(filename);
		fileStore.addRow(new Object[] { filename, data });
		closeStore();
	}

	public final void delete(String filename) {
		open();
		int[] ids = fileStore.query(null, null, true);
		if (ids == null) {
			return;
		}
		for (int i = 0; i < ids.length; i++) {
			RecordRow row = fileStore.getRow(ids[i]);
			if (row == null) {
				continue;
			}
			if (filename.equals((String)row.get(0))) {
				fileStore.deleteRow(ids[i]);
			}
		}
	}
}
