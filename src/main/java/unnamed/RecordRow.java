/*
 * Wraps a decoded record's field array; a null array or bad index gives size 0 or a null value.
 */
package unnamed;

public final class RecordRow {

	// === State ===
	private Object[] values;

	// === Lifecycle ===
	public RecordRow(Object[] values) {
		this.values = values;
	}

	// === Field Access ===
	public final int size() {
		if (values != null) return values.length;
		return 0;
	}

	public final Object get(int index) {
		try { return values[index]; }
		catch (Exception ex) { return null; }
	}
}
