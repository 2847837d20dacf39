package unnamed;

/**
 * Looks up template values by namespace and name, and evaluates template functions.
 */
public abstract interface ValueStore {

    public boolean hasKey(String namespace);

    public Object getValue(String namespace, String name);

    public Object callFunction(String functionName, String[] args);

}
