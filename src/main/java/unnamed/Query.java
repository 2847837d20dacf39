/*
 * Holds a query definition and prepares it for execution. Its url, id, type and mode are read and
 * written by index through KeyValueStore. For rss, prepare builds a six-column data source.
 * Otherwise it resolves the url's path to an application data source and turns each url parameter
 * into parallel name, index and value arrays matched to that source's columns. getParam and
 * getParamByIndex search those arrays, so they return null until prepare has filled them.
 */
package unnamed;

public final class Query implements KeyValueStore {

	// === Persisted state ===
	public String url;
	public String id;
	public String type;
	public String mode;

	// === Runtime state ===
	public String[] paramNames;
	public Object[] paramValues;
	public DataSource dataSource;
	public short keyIndex;
	public short[] paramIndexes;
	public String cachedValue;

	// === Mode and type helpers ===
	// 1 = select, 2 = update, 3 = insert, 4 = delete, 5 = rss, -1 = invalid
	public final int getQueryType() {
		if (Strings.equalsIgnoreCase(type, "select")) { return 1; }
		if (Strings.equalsIgnoreCase(type, "update")) { return 2; }
		if (Strings.equalsIgnoreCase(type, "delete")) { return 4; }
		if (Strings.equalsIgnoreCase(type, "insert")) { return 3; }
		if (Strings.equalsIgnoreCase(type, "rss")) { return 5; }
		return -1;
	}

	// 1 = synchronous, 2 = asynchronous (default), 3 = offline
	public final int getModeCode() {
		if (Strings.equalsIgnoreCase(mode, "synchronous")) { return 1; }
		if (Strings.equalsIgnoreCase(mode, "asynchronous")) { return 2; }
		if (Strings.equalsIgnoreCase(mode, "offline")) { return 3; }
		// Any mode not matched above falls back to asynchronous.
		return 2;
	}

	// === URL and params ===
	public final String getQueryString() {
		if (getQueryType() == 5) return null;
		Tokenizer scanner = new Tokenizer(this.url, false);
		// A url with no '?' yields null; otherwise the token left after the scan to '?' is
		// returned.
		if (!scanner.nextUntilChar('?')) return null;
		scanner.skipToEnd();
		return scanner.token;
	}

	public final void addParam(String name, String value) {
		StringBuffer sb = new StringBuffer(this.url);
		int pos = this.url.indexOf("?");
		// Chooses '&' when the url already holds a '?', so "q?a=1" plus b=2 becomes "q?a=1&b=2".
		// Only the value is URL-encoded, not the name.
		if (pos > 0) {
			sb.append('&');
		} else {
			sb.append('?');
		}
		sb.append(name);
		sb.append('=');
		sb.append(Strings.urlEncode(value));
		this.url = sb.toString();
	}

	public final Object getParamByIndex(short index) {
		if (paramIndexes == null) return null;
		int len = paramIndexes.length;
		for (int i = 0; i < len; i++) {
			// paramIndexes and paramValues are parallel, so the position of the matching column
			// index selects the value.
			if (paramIndexes[i] == index) return paramValues[i];
		}
		return null;
	}

	public final Object getParam(String name) {
		if (paramNames == null) return null;
		int len = paramNames.length;
		for (int i = 0; i < len; i++) {
			// This is a case-insensitive containment test, not equality, so the first parameter in
			// url order that matches wins.
			if (Strings.containsIgnoreCase(paramNames[i], name)) { return paramValues[i]; }
		}
		return null;
	}

	// === Preparation ===
	public final boolean prepare(AppDefinition app) {
		// Check query type
		int type = getQueryType();
		if (type == -1) return false;

		// RSS nodes skip URL parsing and data source resolution
		if (type == 5) return initRss();

		// Parse and resolve
		MaxUrl url = new MaxUrl(null, "max://home");
		url = new MaxUrl(url, this.url);
		String path = url.path;
		if (path == null) return false;
		dataSource = app.findDataSource(path);
		if (dataSource == null) return false;

		// No parameters
		UrlParam[] maxParams = url.params;
		if (maxParams == null) {
			// A url without parameters prepares only a select; update, insert and delete fail.
			if (type == 1) return true;
			return false;
		}

		// Convert to arrays
		int len = maxParams.length;
		this.paramNames = new String[len];
		this.paramIndexes = new short[len];
		this.paramValues = new Object[len];
		// Stays -1 unless some parameter names a column of type 1. If several do, the last one's
		// index is kept.
		keyIndex = -1;

		// Check for all parameters
		for (short i = 0; i < len; i++) {
			Column column = dataSource.findField(maxParams[i].name);
			// Any parameter that names no field fails the whole preparation and leaves the arrays
			// partly filled.
			if (column == null) return false;
			paramNames[i] = column.name;
			// column.index is the field's position in the stored row.
			paramIndexes[i] = column.index;
			paramValues[i] = ValueConverter.convert(maxParams[i].value, column.type);
			if (column.type == 1) keyIndex = column.index;
		}

		// Keys required for update
		if (type == 2 && keyIndex == -1) return false;
		return true;
	}

	// === RSS setup ===
	private boolean initRss() {
		// Create temp data source
		dataSource = new DataSource();
		// The data source is named by a hash of the feed url, and its six columns take row
		// positions 0 to 5.
		dataSource.init("rss", hashUrl(this.url), this.url, 0, 0);
		dataSource.addField(new Column("title", 2, (short)0));
		dataSource.addField(new Column("link", 2, (short)1));
		dataSource.addField(new Column("description", 2, (short)2));
		dataSource.addField(new Column("author", 2, (short)3));
		dataSource.addField(new Column("guid", 2, (short)4));
		dataSource.addField(new Column("pubDate", 2, (short)5));
		return true;
	}

	private static String hashUrl(String url) {
		return SystemUtil.hashText(url);
	}

	// === KeyValueStore ===
	public final KeyValueStore duplicate() {
		// Returns a new empty Query, not a copy of this one's fields.
		return new Query();
	}

	public final int size() {
		// Matches indexes 0 to 3, which getFieldValue, getFieldName and setFieldValue serve.
		return 4;
	}

	/**
	 * Index 0, the url, is the only one URL-encoded.
	 */
	public final boolean isUrlEncoded(int index) {
		if (index == 0) return true;
		return false;
	}

	public final String getFieldValue(int index) {
		switch (index) {
			case 0:
				return this.url;
			case 1:
				return this.id;
			case 2:
				return this.type;
			case 3:
				return this.mode;
			default:
				// Out-of-range indexes return null here, whereas getFieldName and setFieldValue
				// throw an Error.
				return null;
		}
	}

	/**
	 * getFieldValue gives a field's current value and getFieldName its attribute name; the url has no attribute
	 * name.
	 */
	public final String getFieldName(int index) {
		switch (index) {
			case 0:
				return null;
			case 1:
				return "id";
			case 2:
				return "type";
			case 3:
				return "mode";
			default:
				throw new Error("FieldIndex invalid");
		}
	}

	public final void setFieldValue(int index, String value) {
		switch (index) {
			case 0:
				this.url = value;
				break;
			case 1:
				this.id = value;
				break;
			case 2:
				this.type = value;
				break;
			case 3:
				this.mode = value;
				break;
			default:
				throw new Error("FieldIndex invalid");
		}
	}

	// === Validation ===
	public final boolean isComplete() {
		// mode is not checked, since getModeCode defaults it to asynchronous.
		if (this.url == null || this.url.length() == 0) return false;
		if (getQueryType() == -1) return false;
		if (this.id == null || this.id.length() == 0) return false;
		return true;
	}

}
