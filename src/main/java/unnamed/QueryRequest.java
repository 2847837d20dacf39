/*
 * A request on a table, described by a url such as "contacts?id=7&n=x" together with type and mode
 * strings. Callers build the url, often through appendParam, then call resolve. resolve looks up
 * the table in the Profile and fills fieldNames, fieldIndexes, fieldValues and idFieldIndex, which
 * getValue and setValue then read by column index. It also works as a four-row ListModel over url,
 * id, type and mode at positions 0 to 3. Type codes are select 1, update 2, insert 3, delete 4,
 * rss 5, updatemultiple 6 and -1 for anything else.
 */
package unnamed;

// Encapsulates a request on a table, given as a url with query parameters.
public final class QueryRequest implements ListModel {
    public String url;
    public String id;
    /**
     * Column index of the request's id column, or -1; set only by resolve.
     */
    public short idFieldIndex;
    public String type;
    public String mode;
    //field table for requests
    public String[] fieldNames;
    public short[] fieldIndexes;
    public Object[] fieldValues;
    public DataSource table;
    /**
     * Written by QueryCache.hasCachedResult from the cache entries it checks.
     */
    public String cacheTag;

    public final int getTypeCode() {
        if(StringUtil.equalsIgnoreCase(type, "select"))
            return 1;
        if(StringUtil.equalsIgnoreCase(type, "update"))
            return 2;
        if(StringUtil.equalsIgnoreCase(type, "updatemultiple"))
            return 6;
        if(StringUtil.equalsIgnoreCase(type, "delete"))
            return 4;
        if(StringUtil.equalsIgnoreCase(type, "insert"))
            return 3;
        if(StringUtil.equalsIgnoreCase(type, "rss"))
            return 5;
        return -1;
    }
    public final int getModeCode() {
        if(StringUtil.equalsIgnoreCase(mode, "synchronous"))
            return 1;
        if(StringUtil.equalsIgnoreCase(mode, "asynchronous"))
            return 2;
        if(StringUtil.equalsIgnoreCase(mode, "offline"))
            return 3;
        // any other mode is treated as asynchronous
        return 2;
    }
    //Gets "test=true" out of "table://select?test=true"
    public final String getQueryString() {
        // rss requests never have a query string, and a url without '?' gives null; otherwise
        // everything after the first '?' is returned.
        if(getTypeCode() == 5)
            return null;
        StringScanner scanner = new StringScanner(url, false);
        if(!scanner.scanChar('?'))
            return null;
        scanner.scanEnd();
        return scanner.lastToken;
    }
    /**
     * '&' is used only when a '?' is found after position 0, so "contacts" becomes "contacts?id=7"
     * and then "contacts?id=7&n=x". Only the value is URL-encoded, not the name.
     */
    public final void appendParam(String name, String value) {
        StringBuffer buffer = new StringBuffer(url);
        int lastIndex;
        if((lastIndex = url.indexOf("?")) > 0)
            buffer.append('&');
        else
            buffer.append('?');
        buffer.append(name);
        buffer.append('=');
        buffer.append(StringUtil.urlEncode(value));
        this.url = buffer.toString();
    }
    /**
     * Linear search returning the value of the first matching column, or null when resolve has not
     * filled the arrays or the column is not in the request.
     */
    public final Object getValue(short columnIndex) {
        if(fieldIndexes == null)
            return null;
        for(int counter = 0; counter < fieldIndexes.length; counter++)
            if(fieldIndexes[counter] == columnIndex)
                return fieldValues[counter];
        return null;
    }
    /**
     * Matches when a field name contains valueName ignoring case, so "id" also hits a name like
     * "userid"; the first hit wins.
     */
    public final Object getValueByName(String valueName) {
        if(fieldNames == null)
            return null;
        for(int counter = 0; counter < fieldNames.length; counter++)
            if(StringUtil.containsIgnoreCase(fieldNames[counter], valueName))
                return fieldValues[counter];
        return null;
    }
    /**
     * Does nothing when the column is absent or the request is unresolved.
     */
    public final void setValue(short columnIndex, Object value) {
        if(fieldIndexes == null)
            return;
        for(int counter = 0; counter < fieldIndexes.length; counter++)
            if(fieldIndexes[counter] == columnIndex) {
                fieldValues[counter] = value;
                return;
        }
    }
    // Maps field names to field indexes and values, and refuses the request
    // (returns false) if it is invalid.
    public final boolean resolve(Profile profile) {
        final int type = getTypeCode();
        // report unknown type invalid/errors
        if(type == -1)
            return false;
        // handle any special cases for type (rss, etc)
        if(type == 5) {
            return configureRss();
        }
        // resolve the url relative to max://home to get the table path and parameters
        final MaxUrl fieldsUrl = new MaxUrl(new MaxUrl(null, "max://home"), url);
        String tableUrl;
        if((tableUrl = fieldsUrl.path) == null)
            return false;
        this.table = profile.findDataSource(tableUrl);
        if(this.table == null)
            return false;
        // Without parameters only a select is accepted, so "contacts" resolves as select but not
        // as insert.
        UrlParam[] fields = fieldsUrl.params;
        if(fields == null) {
            if(type == 1)
                return true;
            return false;
        }
        final int fieldsLength = fields.length;
        fieldNames = new String[fieldsLength];
        fieldIndexes = new short[fieldsLength];
        fieldValues = new Object[fieldsLength];
        this.idFieldIndex = -1;
        // Every parameter must name a column of the table, or the whole request fails.
        // column.index serves as the field index, values are converted to the column's type, and
        // when several columns have type 1 the last one becomes idFieldIndex.
        for(short counter = 0; counter < fieldsLength; counter++) {
            ColumnDef column = table.findField(fields[counter].name);
            if(column == null)
                return false;
            this.fieldNames[counter] = column.name;
            this.fieldIndexes[counter] = column.index;
            fieldValues[counter] = ValueConverter.toTypedValue(fields[counter].value, column.type);
            if(column.type == 1)
                this.idFieldIndex = column.index;
        }
        // update requires an id field
        if(type == 2 && this.idFieldIndex == -1)
            return false;
        // update multiple falls back to the first field when there is no id field
        if(type == 6 && this.idFieldIndex == -1)
            this.idFieldIndex = this.fieldIndexes[0];
        return true;
    }
    /**
     * Builds an in-memory table with six columns of type 2 at indexes 0 to 5; the table's id is
     * AppUtils.hashCodeText of the url.
     */
    private boolean configureRss() {
        this.table = new DataSource();
        this.table.init("rss", hashUrl(this.url), this.url, 0, 0);
        this.table.addField(new ColumnDef("title", 2, (short) 0));
        this.table.addField(new ColumnDef("link", 2, (short) 1));
        this.table.addField(new ColumnDef("description", 2, (short) 2));
        this.table.addField(new ColumnDef("author", 2, (short) 3));
        this.table.addField(new ColumnDef("guid", 2, (short) 4));
        this.table.addField(new ColumnDef("pubDate", 2, (short) 5));
        return true;
    }
    private static String hashUrl(String url) {
        return AppUtils.hashCodeText(url);
    }
    /**
     * Returns the key names for ListModel positions 1 to 3, null for position 0 and throws for any
     * other index.
     */
    public final String getFieldName(int index) {
        switch(index) {
            case 0: return null;
            case 1: return "id";
            case 2: return "type";
            case 3: return "mode";
        }
        throw new Error("FieldIndex invalid");
    }
    public final void setFieldValue(int index, String text) {
        switch(index) {
            case 0: url = text; return;
            case 1: id = text; return;
            case 2: type = text; return;
            case 3: mode = text; return;
        }
        throw new Error("FieldIndex invalid");
    }
    /**
     * Returns true only when the url and id are non-empty and the type is known.
     */
    public final boolean isComplete() {
        if(url == null || url.length() == 0)
            return false;
        if(getTypeCode() == -1)
            return false;
        if(id == null || id.length() == 0)
            return false;
        return true;
    }
    /**
     * Only position 0, the url, is URL-encoded.
     */
    public final boolean isUrlEncoded(int index) {
        if(index == 0)
            return true;
        return false;
    }
    public final String getFieldValue(int index) {
        switch(index) {
            case 0: return url;
            case 1: return id;
            case 2: return type;
            case 3: return mode;
        }
        return null;
    }
    /**
     * Returns a new request with every field unset, not one holding this request's values.
     */
    public final ListModel copy() {
        return new QueryRequest();
    }
    public final int size() {
        return 4;
    }
}
