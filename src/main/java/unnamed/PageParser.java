/*
 * Turns a loaded configuration document into an AppDefinition of screens and data sources. parse
 * checks the root and its id, then walks the top-level entries. It hands each page or datasrc
 * entry to a method that consumes that entry's nested content and returns at the matching end,
 * which leaves the shared ConfigHolder at the next top-level entry. A missing required value makes
 * the entry, or the whole app, come back null.
 */
package unnamed;

/**
 * Builds an AppDefinition from the entries in ConfigHolder. Each parse method reads forward until
 * isEndTag reports its own element name, so the calls must follow document order.
 */
public final class PageParser {
    private static String NEXT_PREVIOUS_ATTR = "nextprevious";
    /**
     * One cursor shared by every method, so a nested parser leaves it where its caller continues.
     */
    private ConfigHolder parser = new ConfigHolder();

    public final AppDefinition parse(byte[] data) {
        parser.load(data);
        String appTitle = null;
        AppDefinition app = new AppDefinition();
        parser.finish();

        // The root element must be named max and carry a non-empty id, or no app is built. When
        // version or minruntimevers is missing or empty, it falls back to 1.0 or 0.1.
        if (!"max".equals(this.parser.getTitle())) {
            return null;
        } else {
            String id;
            String version;
            String minVersion;
            if ((id = this.parser.lookup("id")) != null && id.length() != 0) {
                if ((version = this.parser.lookup("version")) == null || version.length() == 0) {
                    version = "1.0";
                }

                if ((minVersion = this.parser.lookup("minruntimevers")) == null || minVersion.length() == 0) {
                    minVersion = "0.1";
                }

                while (this.parser.hasMore()) {
                    DataSource ds;
                    // Entries with a count above 1 are passed over here. That includes the content
                    // of a page or datasrc rejected for lacking an id.
                    if (this.parser.getCount() <= 1) {
                        if (this.parser.isStartTag()) {
                            String element;
                            if ((element = this.parser.getTitle()).equals("title")) {
                                appTitle = this.parser.readText();
                            } else if (element.equals("page")) {
                                PageState page = this.parsePage();
                                if (page != null) {
                                    app.addScreen(page);
                                }
                            } else if (element.equals("datasrc") && (ds = this.parseDataSource(id)) != null) {
                                app.addDataSource(ds);
                            }
                        }
                    }
                }

                // Title and info are applied only after the loop, so the title entry may appear
                // anywhere among the top-level entries, and a later title replaces an earlier one.
                this.parser.clear();
                app.setInfo(id, appTitle, version, minVersion);
                return app;
            } else {
                return null;
            }
        }
    }

    /**
     * Needs a non-empty id. Returns null without one, or when input ends before the closing page
     * entry. A later title or textarea entry replaces an earlier one. Queries are kept only when
     * readParams reports them complete, while items are always added.
     */
    private PageState parsePage() {
        PageState state = new PageState();
        String id;
        Query query;
        String element;
        MenuItem item;
        MenuItem titleItem = null;
        MenuItem textareaItem = null;

        if ((id = this.parser.lookup("id")) != null && id.length() != 0) {
            // nextprevious is compared without case, so TRUE also turns it on.
            if (Strings.equalsIgnoreCase(this.parser.lookup(NEXT_PREVIOUS_ATTR), "true")) {
                state.nextPrevious = true;
            }

            while (this.parser.hasMore()) {
                if (this.parser.getCount() <= 2) {
                    if (this.parser.isStartTag()) {
                        if ((element = this.parser.getTitle()).equals("title")) {
                            titleItem = new MenuItem();
                            this.readParams(titleItem);
                        } else if (element.equals("textarea")) {
                            textareaItem = new MenuItem();
                            this.readParams(textareaItem);
                            textareaItem.type = "textarea";
                        } else if (element.equals("query")) {
                            query = new Query();
                            if (this.readParams(query)) {
                                state.addAttribute(query);
                            }
                        } else if (element.equals("item")) {
                            item = new MenuItem();
                            this.readParams(item);
                            state.addItem(item);
                        } else if (element.equals("menu")) {
                            this.parseMenu(state);
                        }
                    } else if (this.parser.isEndTag() && this.parser.getTitle().equals("page")) {
                        state.setup(id, titleItem, textareaItem, null);
                        return state;
                    }
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Fills each named field from the attribute of that name, then gives the element's text to the
     * last field that has no name. The text is read only once, after all attributes. The result is
     * the store's own completeness check.
     */
    private boolean readParams(KeyValueStore params) {
        int index = -1;

        for(int i = 0; i < params.size(); ++i) {
            String key = params.getFieldName(i);
            if (key != null) {
                String value = this.parser.lookup(key);
                params.setFieldValue(i, value);
            } else {
                index = i;
            }
        }

        if (index >= 0) {
            params.setFieldValue(index, this.parser.readText());
        }

        return params.isComplete();
    }

    /**
     * Adds each item entry as a child of the page until the closing menu entry. Entries with a
     * count above 3 are passed over.
     */
    private void parseMenu(PageState menu) {
        while (this.parser.hasMore()) {
            if (this.parser.getCount() <= 3) {
                if (this.parser.isStartTag() && this.parser.getTitle().equals("item")) {
                    MenuItem item = new MenuItem();
                    this.readParams(item);
                    menu.addChild(item);
                } else if (this.parser.isEndTag() && this.parser.getTitle().equals("menu")) {
                    return;
                }
            }
        }

    }

    /**
     * The entry needs a non-empty id. An external attribute replaces the app id the source is
     * filed under. Column indexes count only accepted fields, so fields typed string, blob and
     * integer get indexes 0 and 1.
     */
    private DataSource parseDataSource(String id) {
        DataSource dataSource = new DataSource();
        short columnIndex = 0;
        String url = "";
        int sourceType = 0;
        int ttl = -1;
        String sourceId;
        String external;
        String element;

        if ((sourceId = this.parser.lookup("id")) != null && sourceId.length() != 0) {
            if ((external = this.parser.lookup("external")) != null && external.length() != 0) {
                id = external;
            }

            while (this.parser.hasMore()) {
                if (this.parser.getCount() <= 2) {
                    if (this.parser.isStartTag()) {
                        if ((element = this.parser.getTitle()).equals("field")) {
                            Column field = this.parseField(columnIndex);
                            if (field != null) {
                                dataSource.addField(field);
                                ++columnIndex;
                            }
                        } else if (element.equals("webservice")) {
                            // Without a webservice entry the source keeps type 0, ttl -1 and an empty
                            // url. A later webservice entry overwrites an earlier one.
                            sourceType = this.parseSourceType();
                            ttl = this.parseTtl();
                            url = this.parser.readText();
                        }
                    } else if (this.parser.isEndTag() && this.parser.getTitle().equals("datasrc")) {
                        dataSource.init(id, sourceId, url, sourceType, ttl);
                        return dataSource;
                    }
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Maps the type attribute to a code: missing or string gives 2, primarykey 1, integer 3,
     * integerlist 6 and date 5. Any other type, or an empty name in the text, drops the field.
     */
    private Column parseField(short index) {
        String type;
        String name;
        int fieldType;
        if ((type = this.parser.lookup("type")) == null || type.equals("string")) {
            fieldType = 2;
        } else if (type.equals("primarykey")) {
            fieldType = 1;
        } else if (type.equals("integer")) {
            fieldType = 3;
        } else if (type.equals("integerlist")) {
            fieldType = 6;
        } else {
            if (!type.equals("date")) {
                return null;
            }

            fieldType = 5;
        }

        if ((name = this.parser.readText()) != null && name.length() != 0) {
            return new Column(name, fieldType, index);
        } else {
            return null;
        }
    }

    /**
     * A missing or empty type, or rss in any case, gives 1. query in any case gives 2, and
     * anything else gives 0.
     */
    private int parseSourceType() {
        String type;
        if ((type = this.parser.lookup("type")) != null && type.length() != 0 && !Strings.equalsIgnoreCase(type, "rss")) {
            if (Strings.equalsIgnoreCase(type, "query")) {
                return 2;
            } else {
                return 0;
            }
        } else {
            return 1;
        }
    }

    /**
     * A webservice without a ttl gets 0, unlike the -1 kept when no webservice appears.
     */
    private int parseTtl() {
        String ttl;
        if ((ttl = this.parser.lookup("ttl")) != null && ttl.length() != 0) {
            return ValueUtil.parseIntOrZero(ttl);
        } else {
            return 0;
        }
    }
}
