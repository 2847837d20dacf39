package unnamed;

/**
 * Holds a user host entry and its resolved options and fields.
 */
public final class Profile {
    public String id;
    public String url;
    public String token;
    private ObjectList fields = new ObjectList();
    private ObjectList options = new ObjectList();

    /**
     * Sets the profile identity and connection details.
     * 
     * @param id profile id
     * @param name host name (not stored)
     * @param url host URL
     * @param token auth token
     */
    public final void init(String id, String name, String url, String token) {
        this.id = id;
        this.url = url;
        this.token = token;
    }

    /**
     * Finds a child page by host id, defaulting to the first child.
     * 
     * @param optionId option id to match, or null for the first child
     * @return matching child, or null
     */
    public final Page findOption(String optionId) {
        if (optionId == null || optionId.length() == 0) {
            if (options.count > 0) {
                return (Page) options.get(0);
            }
            return null;
        }
        for (int i = 0; i < options.count; i++) {
            Page option = (Page) options.get(i);
            if (StringUtil.equalsIgnoreCase(optionId, option.id)) {
                return option;
            }
        }
        return null;
    }

    /**
     * Appends a child page.
     * 
     * @param option child page
     */
    public final void addOption(Page option) {
        options.add(option);
    }

    /**
     * Finds a field by source name.
     * 
     * @param fieldName field name
     * @return matching field, or null
     */
    public final DataSource findField(String fieldName) {
        for (int i = 0; i < fields.count; i++) {
            if (((DataSource) fields.get(i)).sourceId.equals(fieldName)) {
                return (DataSource) fields.get(i);
            }
        }
        return null;
    }

    /**
     * Reports how many fields have been added.
     * 
     * @return field count
     */
    public final int fieldCount() {
        return fields.count;
    }

    /**
     * Gets a field by index.
     * 
     * @param index position to read
     * @return field
     */
    public final DataSource getField(int index) {
        return (DataSource) fields.get(index);
    }

    /**
     * Appends a field.
     * 
     * @param field field to add
     */
    public final void addField(DataSource field) {
        fields.add(field);
    }
}
