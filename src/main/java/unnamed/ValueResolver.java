/*
 * Resolves template variables of the form variable.property. It checks, in order, named request
 * fields, then registered plugins, then the device properties in PropertyLookup; function calls go
 * straight to PropertyLookup. Plugins are kept in registration order, started and stopped together
 * and found by name, ignoring case, so the first one registered under a name wins.
 */
package unnamed;

public final class ValueResolver implements ValueStore
{
    /**
     * May be null; the request variable then never matches and lookup falls through to the
     * plugins.
     */
    private UrlParam[] requestParams;
    private ObjectList handlers;
    
    public ValueResolver(final UrlParam[] requestParams)
    {
        this.requestParams = requestParams;
        handlers = new ObjectList();
    }

    public final void addHandler(Plugin handler) 
    {
        handlers.add(handler);
    }

    public final void startAll() 
    {
        for (int i = 0; i < handlers.count; i++) 
        {
            Plugin handler = (Plugin) handlers.get(i);
            handler.start();
        }
    }

    public final void stopAll() 
    {
        for (int i = 0; i < handlers.count; i++) 
        {
            Plugin handler = (Plugin) handlers.get(i);
            handler.stop();
        }
    }
    
    public final Plugin findHandler(final String valueName)
    {
        for (int i = 0; i < handlers.count; i++)
        {
            final Plugin handler = (Plugin) handlers.get(i);
            if (StringUtil.equalsIgnoreCase(handler.getName(), valueName))
                return handler;
        }
        return null;
    }

    public final Object getValue(final String varName, final String propertyName) 
    {
        // recognize $request.propertyname
        if (StringUtil.equalsIgnoreCase(varName, "request") && requestParams != null) 
        {
            // Property names match case-insensitively, and the first matching field wins even if
            // its value is null.
            for (int i = 0; i < requestParams.length; i++)
                if (StringUtil.equalsIgnoreCase(requestParams[i].name, propertyName))
                    return requestParams[i].value;
        }

        Object value = getHandlerValue(varName, propertyName);
        if (value != null)
            return value;

        return PropertyLookup.resolveProperty(varName, propertyName);
    }

    public final Object callFunction(final String functionName, final String[] args) 
    {
        // Null for unknown functions or wrong argument counts.
        return PropertyLookup.resolveFunction(functionName, args);
    }

    // Resolver Information Handlers
    public final boolean hasKey(final String varName)
    {
        return findHandler(varName) != null;
    }

    private Object getHandlerValue(final String varName, final String propertyName) 
    {
        final Plugin handler = findHandler(varName);
        if (handler != null) 
        {
            // The count property is answered by the plugin's getCount, boxed as an Integer, before
            // any plugin-specific lookup.
            if (StringUtil.equalsIgnoreCase(propertyName, "count"))
                return new Integer(handler.getCount());
            return handler.getValue(propertyName);
        }
        return null;
    }
}
