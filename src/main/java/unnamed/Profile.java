package unnamed;

/**
 * Holds an app definition: its id and versions, its pages and its data sources.
 */
public final class Profile {
    public String id;
    public String version;
    public String minVersion;
    private ObjectList dataSources = new ObjectList();
    private ObjectList pages = new ObjectList();

    /**
     * Sets the app's id and versions.
     * 
     * @param id app id
     * @param title app title (not stored)
     * @param version app version
     * @param minVersion lowest runtime version the app needs
     */
    public final void init(String id, String title, String version, String minVersion) {
        this.id = id;
        this.version = version;
        this.minVersion = minVersion;
    }

    /**
     * Finds a page by id, defaulting to the first page.
     * 
     * @param pageId page id to match, or null for the first page
     * @return matching page, or null
     */
    public final Page findPage(String pageId) {
        if (pageId == null || pageId.length() == 0) {
            if (pages.count > 0) {
                return (Page) pages.get(0);
            }
            return null;
        }
        for (int i = 0; i < pages.count; i++) {
            Page page = (Page) pages.get(i);
            if (StringUtil.equalsIgnoreCase(pageId, page.id)) {
                return page;
            }
        }
        return null;
    }

    /**
     * Appends a page.
     * 
     * @param page page to add
     */
    public final void addPage(Page page) {
        pages.add(page);
    }

    /**
     * Finds a data source by its id.
     * 
     * @param sourceId data source id
     * @return matching data source, or null
     */
    public final DataSource findDataSource(String sourceId) {
        for (int i = 0; i < dataSources.count; i++) {
            if (((DataSource) dataSources.get(i)).sourceId.equals(sourceId)) {
                return (DataSource) dataSources.get(i);
            }
        }
        return null;
    }

    /**
     * Reports how many data sources have been added.
     * 
     * @return data source count
     */
    public final int dataSourceCount() {
        return dataSources.count;
    }

    /**
     * Gets a data source by index.
     * 
     * @param index position to read
     * @return data source
     */
    public final DataSource dataSourceAt(int index) {
        return (DataSource) dataSources.get(index);
    }

    /**
     * Appends a data source.
     * 
     * @param dataSource data source to add
     */
    public final void addDataSource(DataSource dataSource) {
        dataSources.add(dataSource);
    }
}
