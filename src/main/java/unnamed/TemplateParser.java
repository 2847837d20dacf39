/*
 * Renders template text: parse splits it at brace pairs into literal TextNodes and tag
 * expressions. parseExpression, parseFunctionCall and parseOperator build each tag by recursive
 * descent over one shared Tokenizer. Each step leaves the last matched delimiter for its caller to
 * check, so call order decides how operators bind. resolve renders the nodes against a Storage
 * scope, resolveArguments does so for every field of a KeyValueStore copy, and evaluateCondition
 * reads a brace-free expression as a boolean.
 */
package unnamed;

public final class TemplateParser {

public static ObjectList parse(String txt)
{
	if(txt == null) return null;

	ObjectList nodes = new ObjectList();
	Tokenizer tk = new Tokenizer(txt, false);
	while(true)
	{
		boolean bracketFound = tk.nextUntilChar('{');

		// With no '{' left, the rest of the text becomes the final literal, added even when empty.
		if(bracketFound == false) tk.skipToEnd();

		if(bracketFound == false || !tk.token.equals(""))
		{
			nodes.add(new TextNode(tk.token));
		}

		if(bracketFound == false) break;

		bracketFound = tk.nextUntilChar('}');
		// An unclosed '{' keeps the brace and the remaining text as a literal.
		if(bracketFound == false)
		{
			tk.skipToEnd();
			nodes.add(new TextNode("{" + tk.token));
			break;
		}


		Describer tag = parseTag(tk.token);
		if(tag != null)
		{
			tag.branchingMode = 0;
			nodes.add(tag);
		}
		else
		{
			// A tag that fails to parse renders as its original braced text, so "{a ?}" stays
			// unchanged.
			nodes.add(new TextNode("{" + tk.token + "}"));
		}
	}
	return nodes;
}

private static Describer parseTag(String txt)
{
	Tokenizer tk = new Tokenizer(txt, true);
	return parseExpression(tk, true);
}

private static Describer parseExpression(Tokenizer tk, boolean allowOperator)
{
	// The token is the text before the first delimiter; the matched delimiter decides how that
	// token is read.
	boolean matched = tk.nextAnyOf(new String[]{"(", "?", "==", ">", ")", ",", ":"});
	if(matched == false) tk.skipToEnd();

	Describer operand;
	if(tk.isLastMatch("("))
	{
		operand = parseFunctionCall(tk.token, tk);
	}
	else if(tk.token.equals(""))
	{
		operand = null;
	}
	else if(Strings.isDigits(tk.token))
	{
		operand = new TextNode(tk.token);
	}
	else if(Strings.isQuoted(tk.token))
	{
		operand = new TextNode(Strings.unquote(tk.token));
	}
	else
	{
		operand = new VariableRef(tk.token);
	}

	// Operators chain left to right, so "a == b ? x : y" becomes if(equals(a, b), x, y).
	while(true)
	{
		if((tk.isLastMatch("?") || tk.isLastMatch("==") || tk.isLastMatch(">")) && allowOperator && operand != null)
		{
			operand = parseOperator(operand, tk);
		}
		else
		{
			break;
		}
	}

	return operand;
}

private static FunctionCall parseFunctionCall(String functionName, Tokenizer tk)
{
	FunctionCall call = new FunctionCall(functionName);
	Describer param;
	while(true)
	{
		param = parseExpression(tk, true);

		// An empty argument is allowed only as the sole one: "f()" gives no arguments, while
		// "f(a,)" fails the check below.
		if(tk.isLastMatch(")"))
		{
			if(param != null) call.addArgument(param);
			break;
		}
		else if(tk.isLastMatch(","))
		{
			if(param != null) call.addArgument(param);
			else return null;
		}
		else
		{
			return null;
		}
	}

	if(param == null && call.getArgCount() != 0) return null;

	// Reads the delimiter after ')' so the caller can see a following operator.
	tk.nextAnyOf(new String[]{",", ")", "==", ">", "?", ":"});
	return call;
}

private static Describer parseOperator(Describer leftOperand, Tokenizer tk)
{
	if(tk.isLastMatch("?"))
	{
		if(leftOperand == null) return null;
		FunctionCall call = new FunctionCall("if");
		call.addArgument(leftOperand);

		Describer branch = parseExpression(tk, true);
		if( branch != null && tk.isLastMatch(":"))
		{
			call.addArgument(branch);

			branch = parseExpression(tk, true);
			if( branch != null )
			{
				call.addArgument(branch);

				return call;
			}
		}
		return null;
	}
	else if(tk.isLastMatch("==") || tk.isLastMatch(">"))
	{
		if(leftOperand == null) return null;

		String func = (tk.isLastMatch("==") ? "equals" : "superior");
		FunctionCall call = new FunctionCall(func);
		call.addArgument(leftOperand);

		// The right operand is parsed without operators, so a following '?' returns to the
		// enclosing loop and wraps the whole comparison.
		Describer rightOperand = parseExpression(tk, false);
		if( rightOperand != null )
		{
			call.addArgument(rightOperand);

			return call;
		}
		return null;
	}
	return null;
}

public static KeyValueStore resolveArguments(KeyValueStore kvStore, Storage scope)
{
	if(kvStore == null) return null;

	// Results go into a duplicate, and each field is resolved with its own URL-encoding flag.
	KeyValueStore results = kvStore.duplicate();

	int size = kvStore.size();
	for(int idx = 0; idx < size; idx++)
	{
		String value = kvStore.getFieldValue(idx);
		if(value != null)
		{
			value = TemplateParser.resolve(value, scope, kvStore.isUrlEncoded(idx));
			results.setFieldValue(idx, value);
		}
	}
	return results;
}

public static String resolve(String txt, Storage scope, boolean urlEncode)
{
	if(txt == null) return null;

	ObjectList nodes = parse(txt);
	StringBuffer buf = new StringBuffer();
	for(int jdx = 0; jdx < nodes.size; jdx++)
	{
		buf.append( ((Describer)nodes.get(jdx)).describeFull(scope, urlEncode));
	}
	return buf.toString();
}

public static boolean evaluateCondition(String condition, Storage scope)
{
	if(condition == null) return false;

	Describer root = parseTag(condition);
	// An empty or unparseable condition counts as false.
	if(root == null) return false;

	String value = root.describeFull(scope, false);
	return ValueUtil.parseBoolean(value);
}

}
