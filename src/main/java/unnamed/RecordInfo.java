/*
 * Mutable holder of a record's offset, icon, label, description and style.
 */
package unnamed;

public final class RecordInfo {
	public int offset;
	public short icon;
	public String label;
	public String description;

	public short style;
}
