package unnamed;

/**
 * Reads values by key, with defaults for single and multi-valued entries.
 */
public abstract interface ValueStore {

    public boolean hasKey(String key);

    public Object getValue(String key, String defaultValue);

    public Object getValues(String categoryName, String[] defaultValue);

}
