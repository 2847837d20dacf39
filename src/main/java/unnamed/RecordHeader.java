package unnamed;

public final class RecordHeader {
	public int type;
	public String scope;
	public String method;
	public int minArgs;

	/**
	 * minArgs is the fewest arguments a call of the method must have.
	 */
	public RecordHeader(int type, String scope, String method, int minArgs) {
		this.type = type;
		this.scope = scope;
		this.method = method;
		this.minArgs = minArgs;
	}
}
