/*
 * Parses a dotted reference of the form "namespace.name.format" and either renders it back as text
 * or resolves it against a ValueStore. The constructor splits the trimmed text on '.'. Two parts
 * give a namespace and a name, and three parts add a format. Any other count keeps the whole text
 * as the name. getName rebuilds the dotted form, and toString returns it. formatWithFlag looks up
 * the value and falls back to getName when nothing is found.
 */
package unnamed;

public final class VariableNode extends Formatter
{

    public String toString()
    {
        return getName();
    }
    
    public VariableNode(String text)
    {
        text = text.trim();
        String parts[] = StringUtil.split(text, '.');
        // For example, "user.id.raw" gives namespace user, name id and format raw. "a.b.c.d" has
        // four parts, so the whole string becomes the name.
        if(parts.length == 3)
            setParts(parts[0], parts[1], parts[2]);
        else
        if(parts.length == 2)
            setParts(parts[0], parts[1], null);
        else
            setParts(null, text, null);
    }

    private void setParts(String namespace, String name, String format)
    {
        this.namespace = namespace;
        this.name = name;
        this.format = format;
    }

    public String getName()
    {
        String output = "";
        if(namespace != null)
            output = output + namespace + ".";
        output = output + name;
        if(format != null)
            output = output + "." + format;
        // depth comes from Formatter. At 0 the name is wrapped in braces, as in "{user.id}".
        // Otherwise it is returned bare.
        if(depth == 0)
            return "{" + output + "}";
        else
            return output;
    }

    /**
     * Lookup uses lowercased names. With no value store or no value, getName is returned instead.
     * Format "raw" turns off URL encoding; "lowercase" lowercases the value before encoding.
     */
    public String formatWithFlag(ValueStore values, boolean urlEncode)
    {
        String lowerName = name.toLowerCase();
        String lowerNamespace = namespace;
        if(lowerNamespace != null)
            lowerNamespace = lowerNamespace.toLowerCase();
        if(values == null)
            return getName();
        Object value = values.getValue(lowerNamespace, lowerName);
        if(value == null)
            return getName();
        String result = ParseUtil.objectToString(value);
        if("raw".equals(format))
            urlEncode = false;
        else
        if("lowercase".equals(format))
            result = result.toLowerCase();
        if(urlEncode)
            result = StringUtil.urlEncode(result);
        return result;
    }

    /**
     * "count", in any case, yields "" before values is touched.
     */
    public String format(ValueStore values)
    {
        // The name "count" is matched ignoring case. For any other name, values must be non-null,
        // and the namespace itself is returned when the store has it as a key.
        if(StringUtil.equalsIgnoreCase(name, "count"))
            return "";
        if(values.hasKey(namespace))
            return namespace;
        else
            return null;
    }

    public String name;
    public String namespace;
    public String format;
}
