package unnamed;

public final class RecordReader {
	private ObjectList entries;//parameters

	public RecordReader(ObjectList params) {
		entries = params;
	}

	/**
	 * Retrieves parameter with the given name, performing type conversion if necessary.
	 */
	public final Object getValue(String key, int type) {
		// Names match ignoring case, and the first match wins. A name that is absent gives null.
		int i = 0;
		//parameter
		UrlParam param;
		for (i = 0; i < entries.size; i++) {
			if (Strings.equalsIgnoreCase((param = (UrlParam)entries.get(i)).name, key)) {
				return ValueConverter.convert(param.value, type);
			}
		}
		return null;
	}

	public final boolean isDeleted() {
		// Type 3 is cast to Integer here, and only the value 1 counts as deleted.
		Object value = getValue("_deleted", 3);
		if (value == null) return false;
		return ((Integer)value).intValue() == 1;
	}

}
