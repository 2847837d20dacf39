package unnamed;

public final class VariableRef extends Describer
{

    public String toString()
    {
        return title();
    }
    
    /**
     * Three dot-separated parts give namespace, name and format, and two give namespace and name.
     * Any other count keeps the whole trimmed text as the name.
     */
    public VariableRef(String text)
    {
        text = text.trim();
        String parts[] = Strings.split2(text, '.');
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

    public String title()
    {
        String output = "";
        if(namespace != null)
            output = output + namespace + ".";
        output = output + name;
        if(format != null)
            output = output + "." + format;
        if(mode == 0)
            return "{" + output + "}";
        else
            return output;
    }

    /**
     * Lookup uses lowercased names. With no storage or no value, the title is returned instead.
     * Format "raw" turns off URL encoding; "lowercase" lowercases the value before encoding.
     */
    public String describeFull(Storage items, boolean escape)
    {
        String name2 = name.toLowerCase();
        String namespace2 = namespace;
        if(namespace2 != null)
            namespace2 = namespace2.toLowerCase();
        if(items == null)
            return title();
        Object value = items.get(namespace2, name2);
        if(value == null)
            return title();
        String result = ValueUtil.toText(value);
        if("raw".equals(format))
            escape = false;
        else
        if("lowercase".equals(format))
            result = result.toLowerCase();
        if(escape)
            result = Strings.urlEncode(result);
        return result;
    }

    /**
     * "count", in any case, yields "" before items is touched.
     */
    public String describe(Storage items)
    {
        if(Strings.equalsIgnoreCase(name, "count"))
            return "";
        if(items.contains(namespace))
            return namespace;
        else
            return null;
    }

    public String name;
    public String namespace;
    public String format;
}
