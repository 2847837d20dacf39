/*
 * Renders templates that mix literal text with brace-delimited expressions, and evaluates such
 * expressions against supplied values. parse splits text into literal TextNodes and parsed
 * expressions, while parseExpression, parseOperand, parseFunctionCall and parseInfix form a
 * recursive-descent parser over one shared StringScanner, reading its lastToken and current
 * delimiter after each scan. A '?:' conditional becomes an "if" call, and '==' and '>' become
 * "equals" and "superior" calls. The public methods re-parse their input on every call and format
 * the resulting nodes.
 */
package unnamed;

public final class TemplateEngine {

    /**
     * Each pass takes text up to the next '{' and then up to '}', so "a{x}b" yields TextNode "a",
     * the expression x and TextNode "b"; empty text before a brace is skipped, but the final tail
     * is always added even when empty.
     */
    private static ObjectList parse(String text) {
        if (text == null) {
            return null;
        }

        ObjectList result = new ObjectList();
        StringScanner scanner = new StringScanner(text, false);

        while (true) {
            boolean hasOpenBrace = scanner.scanChar('{');
            if (!hasOpenBrace) {
                scanner.scanEnd();
            }

            if (!hasOpenBrace || !scanner.lastToken.equals("")) {
                result.add(new TextNode(scanner.lastToken));
            }

            if (!hasOpenBrace) {
                break;
            }

            // An unterminated '{' is kept as literal text up to the end
            if (!scanner.scanChar('}')) {
                scanner.scanEnd();
                String literal = "{" + scanner.lastToken;
                result.add(new TextNode(literal));
                break;
            }

            Formatter expression = parseExpression(scanner.lastToken);
            if (expression != null) {
                expression.depth = 0;
                result.add(expression);
            } else {
                // An expression that fails to parse is put back verbatim with its braces, so bad
                // syntax shows as plain text instead of being lost.
                String literal = "{" + scanner.lastToken + "}";
                result.add(new TextNode(literal));
            }
        }

        return result;
    }

    private static Formatter parseExpression(String expression) {
        StringScanner scanner = new StringScanner(expression, true);
        return parseOperand(scanner, true);
    }

    private static Formatter parseOperand(StringScanner scanner, boolean allowOperator) {
        // The scanner stops at the first of these delimiters, leaving the preceding text in
        // lastToken; with none left, scanEnd takes the remainder.
        boolean matched = scanner.scanAny(new String[]{"(", "?", "==", ">", ")", ",", ":"});
        if (!matched) {
            scanner.scanEnd();
        }

        Formatter operand;
        // A token ending at '(' is a function name, and the call parser continues from just after
        // the parenthesis.
        if (scanner.matchesCurrent("(")) {
            operand = parseFunctionCall(scanner.lastToken, scanner);
        } else if (scanner.lastToken.equals("")) {
            operand = null;
        } else if (StringUtil.isDigits(scanner.lastToken)) {
            operand = new TextNode(scanner.lastToken);
        } else if (StringUtil.isQuoted(scanner.lastToken)) {
            operand = new TextNode(StringUtil.stripQuotes(scanner.lastToken));
        } else {
            operand = new VariableNode(scanner.lastToken);
        }

        // Operators chain left to right, so "a==b?x:y" first builds equals(a,b), then loops again
        // on '?' to build if(equals(a,b),x,y).
        while (
                (scanner.matchesCurrent("?")
                        || scanner.matchesCurrent("==")
                        || scanner.matchesCurrent(">"))
                        && allowOperator
                        && operand != null) {
            operand = parseInfix(operand, scanner);
        }

        return operand;
    }

    /**
     * Arguments are parsed until ')' and must be separated by ','; "f()" is accepted, but "f(a,)"
     * or "f(,a)" returns null.
     */
    private static FunctionCall parseFunctionCall(String functionName, StringScanner scanner) {
        FunctionCall call = new FunctionCall(functionName);

        while (true) {
            Formatter argument = parseOperand(scanner, true);

            if (scanner.matchesCurrent(")")) {
                if (argument != null) {
                    call.addArgument(argument);
                }

                // An empty argument is only allowed for a call without arguments
                if (argument != null || (argument == null && call.getArgumentCount() == 0)) {
                    // Advances past ')' to the next delimiter, so the caller's operator loop can
                    // see what follows, as in "f(a)==b".
                    scanner.scanAny(new String[]{",", ")", "==", ">", "?", ":"});
                    return call;
                }
                return null;
            }

            if (!scanner.matchesCurrent(",")) {
                return null;
            }

            if (argument == null) {
                return null;
            }

            call.addArgument(argument);
        }
    }

    private static Formatter parseInfix(Formatter leftOperand, StringScanner scanner) {
        if (scanner.matchesCurrent("?")) {
            if (leftOperand == null) {
                return null;
            }

            FunctionCall call = new FunctionCall("if");
            call.addArgument(leftOperand);

            Formatter trueBranch = parseOperand(scanner, true);
            // The true branch is parsed with operators allowed, and it must stop exactly at ':',
            // or the whole conditional is rejected.
            if (trueBranch == null || !scanner.matchesCurrent(":")) {
                return null;
            }

            call.addArgument(trueBranch);

            Formatter falseBranch = parseOperand(scanner, true);
            if (falseBranch == null) {
                return null;
            }

            call.addArgument(falseBranch);
            return call;
        }

        if (!scanner.matchesCurrent("==") && !scanner.matchesCurrent(">")) {
            return null;
        }

        if (leftOperand == null) {
            return null;
        }

        String functionName = scanner.matchesCurrent("==") ? "equals" : "superior";
        FunctionCall call = new FunctionCall(functionName);
        call.addArgument(leftOperand);

        // Operators are disabled here, so a comparison takes only one right operand, and in
        // "a>b?x:y" the conditional then applies to superior(a,b).
        Formatter rightOperand = parseOperand(scanner, false);
        if (rightOperand == null) {
            return null;
        }

        call.addArgument(rightOperand);
        return call;
    }

    /**
     * Works on a copy, replacing each non-null field value with its rendered form, URL-encoded
     * where the model's isUrlEncoded says so; a null model gives null.
     */
    public static ListModel renderAll(ListModel model, ValueStore values) {
        if (model == null) {
            return null;
        }

        ListModel rendered = model.copy();
        int count = model.size();

        for (int i = 0; i < count; ++i) {
            String value = model.getFieldValue(i);
            if (value != null) {
                rendered.setFieldValue(i, render(value, values, model.isUrlEncoded(i)));
            }
        }

        return rendered;
    }

    public static String render(String template, ValueStore values, boolean urlEncode) {
        if (template == null) {
            return null;
        }

        ObjectList nodes = parse(template);
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < nodes.count; ++i) {
            Formatter node = (Formatter) nodes.get(i);
            // Every node receives the same urlEncode flag, so all values substituted into the
            // template are encoded alike.
            result.append(node.formatWithFlag(values, urlEncode));
        }

        return result.toString();
    }

    /**
     * A null or unparsable expression yields false; otherwise the formatted text decides the
     * result through ParseUtil.parseBoolean.
     */
    public static boolean evaluate(String expression, ValueStore values) {
        if (expression == null) {
            return false;
        }

        Formatter expressionNode = parseExpression(expression);
        if (expressionNode == null) {
            return false;
        }

        String value = expressionNode.formatWithFlag(values, false);
        return ParseUtil.parseBoolean(value);
    }

    /**
     * Field values are scanned in order and their nodes in order; null values are skipped because
     * parse returns null, and the first non-null value wins.
     */
    public static String resolveFirst(ListModel model, ValueResolver values) {
        for (int i = 0; i < model.size(); ++i) {
            String template = model.getFieldValue(i);
            ObjectList nodes = parse(template);
            if (nodes == null) {
                continue;
            }

            for (int j = 0; j < nodes.count; ++j) {
                Formatter node = (Formatter) nodes.get(j);
                String value = node.format(values);

                // An empty value ends the whole search with null rather than falling through to
                // later nodes or field values.
                if ("".equals(value)) {
                    return null;
                }

                if (value != null) {
                    return value;
                }
            }
        }

        return null;
    }
}
