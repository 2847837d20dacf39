package unnamed;

public final class RecordHeader {
	public int type;
	public String name;
	public String value;
	public int size;

	/**
	 * The length argument is stored in size.
	 */
	public RecordHeader(int type, String name, String value, int length) {
		this.type = type;
		this.name = name;
		this.value = value;
		this.size = length;
	}
}
