package unnamed;

/**
 * Loaded module: meta information, screens and data sources.
 */
public final class AppDefinition
{
	/** universal address component */
	public String key;
	public String label;
	/**
	 * Passed to ModuleLoader.isVersionCompatible when the module is opened.
	 */
	public String kind;

	// collections (program elements)
	private ObjectList actions;	// data sources
	private ObjectList screens;	// screens

	public AppDefinition()
	{
		this.actions = new ObjectList();
		this.screens = new ObjectList();
	}

	public final void setInfo (String key, String text, String label, String kind)
	{
		this.key = key;
		this.label = label;
		this.kind = kind;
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

	public final DataSource findAction (String name)
	{
		// Unlike findScreen, names match case-sensitively; the first match wins.
		for (int i = 0; i < this.actions.count; i++)
			if (((DataSource) this.actions.get (i)).sourceId.equals (name))
				return (DataSource) this.actions.get (i);

		return null;
	}

	public final int actionCount()
	{
		return this.actions.count;
	}

	/**
	 * Valid indexes are 0 to actionCount() - 1.
	 */
	public final DataSource actionAt(int i)
	{
		return (DataSource) this.actions.get (i);
	}

	/**
	 * Adds a data source.
	 * @param obj the object to add
	 */
	public final void addAction (DataSource obj)
	{
		this.actions.add (obj);
	}
}
