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

		if(bracketFound == false) tk.skipToEnd();

		// Empty text before a '{' is dropped, but trailing text is always added, even when empty.
		if(bracketFound == false || !tk.token.equals(""))
		{
			nodes.add(new TextNode(tk.token));
		}

		if(bracketFound == false) break;

		bracketFound = tk.nextUntilChar('}');
		if(bracketFound == false)
		{
			tk.skipToEnd();
			// An unclosed '{' is kept as literal text with its brace restored.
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
			// A tag that does not parse is kept as literal text, braces included.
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
	// With no delimiter left, the rest of the tag becomes the token.
	boolean assess = tk.nextAnyOf(new String[]{"(", "?", "==", ">", ")", ",", ":"});
	if(assess == false) tk.skipToEnd();

	Describer n0;
	if(tk.isLastMatch("("))
	{
		n0 = parseFunctionCall(tk.token, tk);
	}
	else if(tk.token.equals(""))
	{
		n0 = null;
	}
	else if(Strings.isDigits(tk.token))
	{
		n0 = new TextNode(tk.token);
	}
	else if(Strings.isQuoted(tk.token))
	{
		n0 = new TextNode(Strings.unquote(tk.token));
	}
	else
	{
		n0 = new VariableRef(tk.token);
	}

	while(true)
	{
		// Looping lets operators chain left to right, each wrapping the previous result.
		if((tk.isLastMatch("?") || tk.isLastMatch("==") || tk.isLastMatch(">")) && allowOperator && n0 != null)
		{
			n0 = parseOperator(n0, tk);
		}
		else
		{
			break;
		}
	}

	return n0;
}

private static FunctionCall parseFunctionCall(String functionName, Tokenizer tk)
{
	FunctionCall call = new FunctionCall(functionName);
	Describer param;
	while(true)
	{
		param = parseExpression(tk, true);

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

	// "f()" is accepted, but a dangling comma as in "f(a,)" rejects the call.
	if(param == null && call.getArgCount() != 0) return null;

	// Steps past ")" to the next delimiter so the caller can see an operator that follows the
	// call.
	tk.nextAnyOf(new String[]{",", ")", "==", ">", "?", ":"});
	return call;
}

private static Describer parseOperator(Describer n0, Tokenizer tk)
{
	if(tk.isLastMatch("?"))
	{
		if(n0 == null) return null;
		FunctionCall call = new FunctionCall("if");
		call.addArgument(n0);

		Describer n1 = parseExpression(tk, true);
		if( n1 != null && tk.isLastMatch(":"))
		{
			call.addArgument(n1);

			n1 = parseExpression(tk, true);
			if( n1 != null )
			{
				call.addArgument(n1);

				return call;
			}
		}
		return null;
	}
	else if(tk.isLastMatch("==") || tk.isLastMatch(">"))
	{
		if(n0 == null) return null;

		String func = (tk.isLastMatch("==") ? "equals" : "superior");
		FunctionCall call = new FunctionCall(func);
		call.addArgument(n0);

		// The right side is parsed without operators, so "a==b?x:y" becomes if(equals(a,b),x,y).
		Describer n1 = parseExpression(tk, false);
		if( n1 != null )
		{
			call.addArgument(n1);

			return call;
		}
		return null;
	}
	return null;
}

public static KeyValueStore resolveArguments(KeyValueStore kvStore, Storage glob)
{
	if(kvStore == null) return null;

	KeyValueStore results = kvStore.duplicate();

	int size = kvStore.size();
	for(int idx = 0; idx < size; idx++)
	{
		String value = kvStore.keyAt(idx);
		if(value != null)
		{
			value = TemplateParser.resolve(value, glob, kvStore.hasIndex(idx));
			results.setValue(idx, value);
		}
	}
	return results;
}

public static String resolve(String txt, Storage glob, boolean resolveToIndex)
{
	if(txt == null) return null;

	ObjectList nodes = parse(txt);
	StringBuffer buf = new StringBuffer();
	for(int jdx = 0; jdx < nodes.size; jdx++)
	{
		buf.append( ((Describer)nodes.get(jdx)).describeFull(glob, resolveToIndex));
	}
	return buf.toString();
}

public static boolean evaluateCondition(String condition, Storage scope)
{
	if(condition == null) return false;

	Describer root = parseTag(condition);
	// A null or unparseable condition counts as false.
	if(root == null) return false;

	String value = root.describeFull(scope, false);
	return ValueUtil.parseBoolean(value);
}

}
