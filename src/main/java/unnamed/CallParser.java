/*
 * Parses call strings such as "obj.go(a,b);run()" into NamedList entries looked up through
 * CommandRegistry. parseCalls splits on semicolons. parseCall reads an optional header before a
 * dot, a name before the opening parenthesis, and comma-separated arguments, so "obj.go(a,b)"
 * gives header obj, name go and args [a, b].
 */
package unnamed;

public final class CallParser {
    private static NamedList parseCall(String buffer) {
        if (buffer == null)
            throw new Error("Buffer param must not be null");
        StringScanner tokenizer = new StringScanner(buffer, true);
        // If the first delimiter is "(", there is no header. Otherwise the text before "." is the
        // header and a "(" must still follow, or the call gives null.
        if (!tokenizer.scanAny(new String[] { ".", "(" }))
            return null;
        String header;
        if (tokenizer.matchedText == "(") {
            header = null;
        } else {
            header = tokenizer.lastToken;
            if (!tokenizer.scanFor("(")) {
                return null;
            }
        }
        String name = tokenizer.lastToken;
        ObjectList args = new ObjectList();
        String[] boundaries = new String[] { ",", ")" };
        while (true) {
            if (!tokenizer.scanAny(boundaries)) {
                return null;
            }
            if (tokenizer.lastToken.equals("")) {
                // An empty argument is only allowed as the whole list "()"
                if (args.count != 0 || !tokenizer.matchedText.equals(")")) {
                    return null;
                }
            } else {
                args.add(tokenizer.lastToken);
                if (!tokenizer.matchedText.equals(")"))
                    continue;
            }
            return CommandRegistry.find(header, name, args);
        }
    }

    public static NamedList[] parseCalls(String buffer) {
        if (buffer == null)
            throw new Error("Buffer param must not be null");
        String[] parts;
        if ((parts = StringUtil.split(buffer, ';')) == null)
            return null;
        NamedList[] result = new NamedList[parts.length];
        // A part that fails to parse leaves null in its slot, so the result always has one entry
        // per part.
        for (int i = 0; i < parts.length; i++)
            result[i] = parseCall(parts[i]);
        return result;
    }
}
