package unnamed;

public final class DocumentParser {
    private static String nextPreviousAttr = "nextprevious";
    private DocumentReader reader = new DocumentReader();

    /**
     * Parses the definition document into a Profile. The root element must be "max" and carry a
     * non-empty id, or the result is null. Missing version and minruntimevers fall back to "1.0"
     * and "0.1". The loop then visits only direct children of the root and dispatches title, page
     * and datasrc to their parsers. Pages or data sources that fail to parse are skipped, not
     * fatal. profile.init runs after the reader is closed, so it receives the last title seen.
     */
    public final Profile parseDocument(byte[] data) {
        reader.load(data);
        String title = null;
        Profile profile = new Profile();
        reader.skipToTag();
        if (!"max".equals(reader.getName())) {
            return null;
        }
        String id;
        if ((id = reader.lookup("id")) == null || id.length() == 0) {
            return null;
        }
        String version;
        if ((version = reader.lookup("version")) == null || version.length() == 0) {
            version = "1.0";
        }
        String minVersion;
        if ((minVersion = reader.lookup("minruntimevers")) == null || minVersion.length() == 0) {
            minVersion = "0.1";
        }
        while (reader.hasMore()) {
            // Elements deeper than the root's children are consumed by the sub-parsers; anything
            // else at depth above 1 is skipped here.
            if (reader.getDepth() > 1) {
                continue;
            }
            if (!reader.isStartTag()) {
                continue;
            }
            String element;
            if ((element = reader.getName()).equals("title")) {
                title = reader.readString();
            } else if (element.equals("page")) {
                Page page;
                if ((page = parsePage()) != null) {
                    profile.addPage(page);
                }
            } else if (element.equals("datasrc")) {
                DataSource dataSource;
                // The document id is passed down so a data source without its own external
                // attribute falls back to it.
                if ((dataSource = parseDataSource(id)) != null) {
                    profile.addDataSource(dataSource);
                }
            }
        }
        reader.close();
        profile.init(id, title, version, minVersion);
        return profile;
    }

    /**
     * Reads one page element, from its opening tag to its matching closing tag. It returns null
     * when the page has no id, or when the input ends before the closing page tag is found. Title
     * and textarea become the page's header and default items. Each item becomes a link, a menu
     * contributes sub-items, and a query becomes an action.
     */
    private Page parsePage() {
        Page page = new Page();
        MenuItem titleItem = null;
        MenuItem textareaItem = null;
        String pageId;
        if ((pageId = reader.lookup("id")) == null || pageId.length() == 0) {
            return null;
        }
        // Only a case-insensitive "true" sets nextPrevious; any other value, or none, leaves the
        // default.
        if (StringUtil.equalsIgnoreCase(reader.lookup(nextPreviousAttr), "true")) {
            page.nextPrevious = true;
        }
        while (reader.hasMore()) {
            // Depth above 2 means content nested inside a child of the page. That content is
            // passed over, except menus, which parseMenu consumes itself.
            if (reader.getDepth() > 2) {
                continue;
            }
            if (reader.isStartTag()) {
                String element;
                if ((element = reader.getName()).equals("title")) {
                    titleItem = new MenuItem();
                    fillParams(titleItem);
                } else if (element.equals("textarea")) {
                    textareaItem = new MenuItem();
                    fillParams(textareaItem);
                    textareaItem.type = "textarea";
                } else if (element.equals("query")) {
                    QueryRequest query = new QueryRequest();
                    // The query is added only when fillParams returns true, which is the model's
                    // isComplete() after filling.
                    if (fillParams(query)) {
                        page.addAction(query);
                    }
                } else if (element.equals("item")) {
                    MenuItem item;
                    fillParams(item = new MenuItem());
                    page.addLink(item);
                } else if (element.equals("menu")) {
                    parseMenu(page);
                }
            } else if (reader.isEndTag() && reader.getName().equals("page")) {
                page.init(pageId, titleItem, textareaItem, null);
                return page;
            }
        }
        return null;
    }

    /**
     * Fills a list model from the current element. Each slot whose getFieldName is non-null names an
     * attribute, and its label becomes that attribute's value. A slot with a null name receives
     * the element's text content instead. If several slots have null names, only the last one is
     * filled, and readString runs at most once, after all attributes are read. The return value is
     * params.isComplete() after filling.
     */
    private boolean fillParams(ListModel params) {
        int index = -1;
        for (int i = 0; i < params.size(); i++) {
            String value;
            if ((value = params.getFieldName(i)) != null) {
                params.setFieldValue(i, reader.lookup(value));
            } else {
                index = i;
            }
        }
        if (index >= 0) {
            params.setFieldValue(index, reader.readString());
        }
        return params.isComplete();
    }

    /**
     * Consumes item elements up to three levels deep and adds each one as a sub-item of the page.
     * It returns at the closing menu tag, so the page loop continues from there. If the input ends
     * first, the loop simply exits.
     */
    private void parseMenu(Page page) {
        while (reader.hasMore()) {
            if (reader.getDepth() > 3) {
                continue;
            }
            // Anything other than an opening item tag is skipped unless it is the closing menu
            // tag.
            if (!reader.isStartTag() || !reader.getName().equals("item")) {
                if (!reader.isEndTag() || !reader.getName().equals("menu")) {
                    continue;
                }
                return;
            }
            MenuItem item;
            fillParams(item = new MenuItem());
            page.addSubItem(item);
        }
    }

    /**
     * Builds a data source from a datasrc element. The id attribute is required. The external name
     * defaults to the document id. Field elements become columns, numbered from 0 only as they are
     * accepted: if the second of three fields has an unknown type, the others get indexes 0 and 1.
     * A webservice element sets the source type, ttl and URL text, and a later one overrides an
     * earlier one. The result is null if the input ends before the closing datasrc tag.
     */
    private DataSource parseDataSource(String id) {
        DataSource dataSource = new DataSource();
        String url = "";
        int ttl = -1;
        int sourceType = 0;
        short fieldIndex = 0;
        String sourceId;
        if ((sourceId = reader.lookup("id")) == null || sourceId.length() == 0) {
            return null;
        }
        String external;
        if ((external = reader.lookup("external")) == null || external.length() == 0) {
            external = id;
        }
        while (reader.hasMore()) {
            if (reader.getDepth() > 2) {
                continue;
            }
            if (!reader.isStartTag()) {
                if (reader.isEndTag() && reader.getName().equals("datasrc")) {
                    dataSource.init(external, sourceId, url, sourceType, ttl);
                    return dataSource;
                }
            } else {
                String element;
                if ((element = reader.getName()).equals("field")) {
                    ColumnDef dataField;
                    if ((dataField = parseField(fieldIndex)) != null) {
                        dataSource.addField(dataField);
                        fieldIndex++;
                    }
                } else if (element.equals("webservice")) {
                    sourceType = parseSourceType();
                    ttl = parseTtl();
                    url = reader.readString();
                }
            }
        }
        return null;
    }

    /**
     * Maps the type attribute to a column type code. A missing type or "string" gives 2,
     * primarykey 1, integer 3, integerlist 6 and date 5. Any other type, or empty element text for
     * the name, rejects the field with null.
     */
    private ColumnDef parseField(short index) {
        String type;
        int fieldType;
        if ((type = reader.lookup("type")) == null || type.equals("string")) {
            fieldType = 2;
        } else {
            if (type.equals("primarykey")) {
                fieldType = 1;
            } else if (type.equals("integer")) {
                fieldType = 3;
            } else if (type.equals("integerlist")) {
                fieldType = 6;
            } else if (type.equals("date")) {
                fieldType = 5;
            } else {
                return null;
            }
        }
        String name;
        if ((name = reader.readString()) == null || name.length() == 0) {
            return null;
        }
        return new ColumnDef(name, fieldType, index);
    }

    /**
     * A missing, empty or case-insensitive "rss" type gives 1, "query" gives 2, and anything else
     * gives 0.
     */
    private int parseSourceType() {
        String type;
        if ((type = reader.lookup("type")) == null || type.length() == 0 || StringUtil.equalsIgnoreCase(type, "rss")) {
            return 1;
        } else if (StringUtil.equalsIgnoreCase(type, "query")) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * A missing or empty ttl attribute gives 0. Other values go through ParseUtil.parseInt
     * unchanged.
     */
    private int parseTtl() {
        String ttl;
        if ((ttl = reader.lookup("ttl")) == null || ttl.length() == 0) {
            return 0;
        }
        return ParseUtil.parseInt(ttl);
    }
}
