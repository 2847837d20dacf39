package unnamed;

/**
 * Loaded module: meta information, screens and data sources.
 */
public final class AppDefinition
{
	/** universal address component */
	public String key;
	public String version;
	/**
	 * Passed to ModuleLoader.isVersionCompatible when the module is opened.
	 */
	public String minVersion;

	// collections (program elements)
	private ObjectList dataSources;	// data sources
	private ObjectList screens;	// screens

	public AppDefinition()
	{
		this.dataSources = new ObjectList();
		this.screens = new ObjectList();
	}

	public final void setInfo (String key, String title, String version, String minVersion)
	{
		this.key = key;
		this.version = version;
		this.minVersion = minVersion;
	}

	/**
	 * @param id identification from url. null or "" = load default (first) page
	 * @return the matching screen or null
	 */
	public final PageState findScreen (String id)
	{
		// An empty id selects the first screen, or null when the module has none.
		if (id == null || id.length() == 0)
		{
			// gibt default presenter
			if (this.screens.count > 0)
				return (PageState) this.screens.get (0);

			return null;
		}

		// core search loop
		PageState ref;

		for (int i = 0; i < this.screens.count; i++)
		{
			ref = (PageState) this.screens.get (i);

			// Case-insensitive; the first screen with a matching id wins.
			if (Strings.equalsIgnoreCase (id, ref.id))
				return ref;
		}

		return null;
	}

	/**
	 * @param src screen to add
	 */
	public final void addScreen (PageState src)
	{
		this.screens.add (src);
	}

	public final DataSource findDataSource (String name)
	{
		// Unlike findScreen, names match case-sensitively; the first match wins.
		for (int i = 0; i < this.dataSources.count; i++)
			if (((DataSource) this.dataSources.get (i)).sourceId.equals (name))
				return (DataSource) this.dataSources.get (i);

		return null;
	}

	public final int dataSourceCount()
	{
		return this.dataSources.count;
	}

	/**
	 * Valid indexes are 0 to dataSourceCount() - 1.
	 */
	public final DataSource dataSourceAt(int i)
	{
		return (DataSource) this.dataSources.get (i);
	}

	/**
	 * Adds a data source.
	 * @param obj the object to add
	 */
	public final void addDataSource (DataSource obj)
	{
		this.dataSources.add (obj);
	}
}
