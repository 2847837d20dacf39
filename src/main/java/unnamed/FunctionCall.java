/*
 * Models a call such as f(a,b) whose arguments are other Formatters. getName prints the call using
 * the argument names. formatWithFlag evaluates the arguments, then asks the ValueStore to run the
 * function. format only gathers argument results and calls nothing.
 */
package unnamed;

/**
 * Represents a named function with formatted arguments. 
 */
public final class FunctionCall extends Formatter {
    public String name;
    public ObjectList arguments;

    /**
     * Creates a function call with no arguments.
     * 
     * @param name function name
     */
    public FunctionCall(String name) {
        this.name = name;
        this.arguments = new ObjectList();
    }

    /**
     * Reports how many arguments have been added.
     * 
     * @return argument count
     */
    public final int getArgumentCount() {
        return arguments.count;
    }

    /**
     * Appends an argument formatter.
     * 
     * @param arg argument formatter
     */
    public final void addArgument(Formatter arg) {
        arguments.add(arg);
    }

    public final String getName() {
        String[] params = new String[arguments.count];
        for (int i = 0; i < params.length; i++) {
            params[i] = ((Formatter) arguments.get(i)).getName();
        }
        return this.formatCall(params);
    }

    private String formatCall(String[] params) {
        StringBuffer sb = new StringBuffer();
        sb.append(name).append("(");
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(params[i]);
        }
        sb.append(")");
        // Only a call at depth 0 is wrapped in braces, as in "{f(x,y)}"; at other depths it prints
        // bare.
        if (super.depth == 0) {
            return new StringBuffer().append("{").append(sb.toString()).append("}").toString();
        }
        return sb.toString();
    }

    public final String toString() {
        return this.getName();
    }

    public final String formatWithFlag(ValueStore resolver, boolean urlEncode) {
        String[] params = new String[arguments.count];
        for (int i = 0; i < params.length; i++) {
            // Arguments are never encoded here, so only the final result is encoded, once.
            params[i] = ((Formatter) arguments.get(i)).formatWithFlag(resolver, false);
        }
        Object value = resolver.callFunction(name, params);
        if (value != null) {
            String str = ParseUtil.objectToString(value);
            if (urlEncode) {
                str = StringUtil.urlEncode(str);
            }
            return str;
        }
        // When the function yields null, the call text is returned with the evaluated arguments
        // filled in.
        return this.formatCall(params);
    }

    public final String format(ValueStore resolver) {
        String val = null;
        // An empty result from any argument returns "" at once; otherwise the first non-null
        // result wins, so null, "a", "b" gives "a", and all-null or no arguments give null.
        for (int i = 0; i < arguments.count; ++i) {
            String result = ((Formatter) arguments.get(i)).format(resolver);
            if ("".equals(result)) {
                return "";
            }
            if (result != null && val == null) {
                val = result;
            }
        }
        return val;
    }
}
