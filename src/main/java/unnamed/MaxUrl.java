package unnamed;

public final class MaxUrl {
	public int kind;
	public String host;
	public String path;
	public UrlParam[] params;
	
	private MaxUrl() {
		this.kind = 0;
	}

	public MaxUrl(MaxUrl base, String url) {
		parse(base, url);
	}
	
	private void parse(MaxUrl base, String url) {
		// "max://host?x=1" reads as "max://host/?x=1"
		int query = url.indexOf('?');
		if (url.startsWith("max://") && query > 6 && url.lastIndexOf('/', query) < 6) {
			url = url.substring(0, query) + "/" + url.substring(query);
		}
		StringScanner scanner = new StringScanner(url, false);
		if (url.startsWith("max://")) {
			this.kind = 1;
			scanner.setPosition(6);
			if (!scanner.scanChar('/')) {
				scanner.scanEnd();
				this.host = scanner.lastToken.toLowerCase();
				this.path = null;
				this.params = null;
				return;
			}
			this.host = scanner.lastToken.toLowerCase();
		} else {
			// Relative URL: inherit scheme kind and host from the base
			this.kind = base.kind;
			this.host = base.host;
		}

		// For a relative string no prefix is skipped, so the whole string is read as path and
		// query.
		parsePathAndQuery(scanner);
	}
	
	private void parsePathAndQuery(StringScanner parser) {
		if (!parser.scanChar('?')) {
			parser.scanEnd();
			this.path = parser.lastToken != null ? parser.lastToken.toLowerCase() : null;
			this.params = null;
			return;
		}
		this.path = parser.lastToken.toLowerCase();
		parser.scanEnd();
		parseParams(parser.lastToken);
	}

	/**
	 * Pairs with an empty name are dropped, and a pair without "=" gets the value "". For "A=1&&b"
	 * the result is [a=1, b=""]: the empty middle part is skipped and names are decoded and
	 * lowercased, while values keep their case.
	 */
	private void parseParams(String query) {
		if (query != null && query.length() != 0) {
			String[] pairs = StringUtil.split(query, '&');
			UrlParam[] parsed = new UrlParam[pairs.length];
			int count = 0;
			for (int pairIndex = 0; pairIndex < pairs.length; pairIndex++) {
				String[] pair = StringUtil.split(pairs[pairIndex], '=');
				if (!pair[0].equals("")) {
					count++;
					String name = StringUtil.urlDecode(pair[0]).toLowerCase();
					String value = pair.length > 1 ? StringUtil.urlDecode(pair[1]) : "";
					parsed[pairIndex] = new UrlParam(name, value);
				} else {
					parsed[pairIndex] = null;
				}
			}

			if (count == 0) {
				this.params = null;
				return;
			}

			// Compact the parsed pairs, skipping entries with an empty name
			this.params = new UrlParam[count];
			int target = 0;
			for (int source = 0; source < parsed.length; source++) {
				if (parsed[source] != null) {
					this.params[target] = parsed[source];
					target++;
				}
			}
			return;
		}
		this.params = null;
	}

	public final String toUrlString() {
		switch (this.kind) {
			case 0:
				return "";
			case 1:
				String url = "max://" + this.host;
				if (this.path != null && (this.path.length() > 0 || this.params != null)) {
					url += "/" + this.path;
					if (this.params != null) {
						String query = "";

						for (int index = 0; index < this.params.length; ++index) {
							UrlParam param = this.params[index];
							query += StringUtil.urlEncode(param.name) + "=" + StringUtil.urlEncode(param.value);
							if (index < this.params.length - 1) {
								query += "&";
							}
						}

						url += "?" + query;
					}
				}

				return url;
			default:
				return null;
		}
	}

	/**
	 * Because equality goes through rendering, parameter order matters and host, path and names
	 * compare in lowercase.
	 */
	public final boolean isSameUrl(MaxUrl other) {
		return other != null && this.toUrlString().equals(other.toUrlString());
	}

	public final String toString() {
		return this.toUrlString();
	}
	
	public static MaxUrl create() {
		return new MaxUrl();
	}
}
