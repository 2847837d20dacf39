/*
 * Checks the rules that page handling rests on, with no emulator: TemplateEngine rendering against
 * request parameters, MaxUrl parsing and resolution, NavigationHistory, CallParser, and
 * ContentLoader's offsets together with HtmlConverter and HtmlParser. Each test builds its objects
 * fresh, so the tests share no state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Rules the page jobs rest on: template operators and passes, page URLs, history, script calls
 * and the pull parser's offsets for HTML item text.
 */
public class PageRulesTest
{
	private static String render(String template, String query, boolean href)
	{
		// Only the query matters; it supplies the request.* values. href true makes rendered
		// values escaped for links.
		return TemplateEngine.render(template, new ValueResolver(new MaxUrl(null, "max://a/b?" + query).params), href);
	}

	/**
	 * Comparisons are numeric: 9>10 renders false, where a string comparison would give true. if
	 * treats "0" as false and renders nothing, equals ignores case, and unknown functions, unknown
	 * names and an unclosed brace are left as written.
	 */
	@Test
	public void templateOperatorsAndFunctions()
	{
		assertEquals("two other", render("{request.n==2?two:other} {request.m==2?two:other}", "n=2&m=3", false));
		assertEquals("true false", render("{superior(request.n,9)} {request.m>request.n}", "n=10&m=9", false));
		assertEquals("big", render("{request.n>9?big:small}", "n=10", false));
		assertEquals("[] [yes] [true]", render("[{if(request.f,yes)}] [{if(1,yes)}] [{equals(request.s,BOB)}]", "f=0&s=bob", false));
		assertEquals("{nosuch(1)} {a.b} {x", render("{nosuch(1)} {a.b} {x", "", false));
	}

	@Test
	public void templateValuesInLinksAndSecondPass()
	{
		// In links a value is encoded, so a space becomes + and & becomes %26; .raw gives the
		// decoded text, and .lowercase lowercases it before encoding.
		assertEquals("p?q=A+b%26c&r=A b&c&l=a+b%26c", render("p?q={request.q}&r={request.q.raw}&l={request.q.lowercase}", "q=A%20b%26c", true));
		// The request-only pass leaves the this and selection placeholders for a second pass over
		// an ExpressionContext. With a null item, evaluate takes the selection from the page's
		// selected link and compares it without regard to case.
		String firstPass = render("{request.q}: {this.text} {selection.id}", "q=x", false);
		assertEquals("x: {this.text} {selection.id}", firstPass);
		Page page = new Page();
		MenuItem item = new MenuItem();
		item.text = "hello";
		item.id = "i1";
		page.addLink(item);
		page.setSelectedIndex(0);
		assertEquals("x: hello i1", TemplateEngine.render(firstPass, new ExpressionContext(page, null, item), false));
		assertTrue(TemplateEngine.evaluate("selection.id==I1", new ExpressionContext(page, null, null)));
	}

	/**
	 * The host, the path and the parameter names are decoded and lowercased, while values are
	 * decoded but keep their case. The empty segment from && is skipped, and d without "=" gets
	 * "". A relative URL keeps the host, and a URL with no path keeps the slash in its query.
	 * Resolving a relative URL against MaxUrl.create(), which has no host, gives "".
	 */
	@Test
	public void pageUrls()
	{
		MaxUrl url = new MaxUrl(null, "max://Host/Page?A%20b=1&&c=X%2fY&d");
		assertEquals("host page", url.host + " " + url.path);
		assertEquals("a b=1 c=X/Y d=", url.params[0].name + "=" + url.params[0].value + " " + url.params[1].name + "="
				+ url.params[1].value + " " + url.params[2].name + "=" + url.params[2].value);
		MaxUrl relative = new MaxUrl(url, "other?x=1");
		assertEquals("max://host/other?x=1", relative.toUrlString());
		MaxUrl noPath = new MaxUrl(null, "max://host?x=a/b");
		assertEquals("host a/b", noPath.host + " " + noPath.params[0].value);
		assertTrue(noPath.isSameUrl(new MaxUrl(null, noPath.toUrlString())));
		assertFalse(noPath.isSameUrl(new MaxUrl(null, "max://host?x=c")));
		assertEquals("max://host", new MaxUrl(null, "max://HOST").toUrlString());
		assertEquals("", new MaxUrl(MaxUrl.create(), "page").toUrlString());
	}

	/**
	 * Pushing c again must not add an entry, since only two backs succeed from there. Pushing d
	 * after going back drops c, so forward fails. Removing d makes b current; removing a first
	 * entry moves on to the one after it. clear resets the scroll to 0.
	 */
	@Test
	public void historyBackForwardAndPush()
	{
		NavigationHistory history = new NavigationHistory();
		for (String page : new String[] { "a", "b", "c" })
			history.push(new MaxUrl(null, "max://w/" + page), page);
		history.push(new MaxUrl(null, "max://w/c"), "again");
		history.setCurrentScroll(4);
		assertTrue(history.back());
		assertTrue(history.back());
		assertFalse(history.back());
		assertTrue(history.forward());
		assertEquals("max://w/b", history.currentUrl().toUrlString());
		history.push(new MaxUrl(null, "max://w/d"), "d");
		assertFalse(history.forward());
		assertEquals("max://w/b", history.previousEntry().url.toUrlString());
		history.removeCurrent();
		assertEquals("max://w/b", history.currentUrl().toUrlString());
		assertFalse(history.forward());
		assertTrue(history.canGoBack());
		assertTrue(history.back());
		history.removeCurrent(); // the first entry, with b after it
		assertEquals("max://w/b", history.currentUrl().toUrlString());
		history.clear();
		assertNull(history.currentEntry());
		assertEquals(0, history.currentScroll());
	}

	/**
	 * Calls that cannot be parsed come back as null in their slots. Here that is a bare open with
	 * no object, device.open with two arguments, an unknown history method, and an empty trailing
	 * argument. window.open is kind 1 with its two arguments, and Q1.execute is kind 9, named so
	 * that page.findAction resolves it.
	 */
	@Test
	public void scriptCalls()
	{
		NamedList[] calls = CallParser.parseCalls("window.open('uny.contacts','');Q1.execute();open(x);device.open(a,b);history.nosuch()");
		assertEquals(5, calls.length);
		assertEquals("1 uny.contacts []", calls[0].kind + " " + calls[0].getItem(0) + " [" + calls[0].getItem(1) + "]");
		Page page = new Page();
		QueryRequest query = new QueryRequest();
		query.id = "Q1";
		page.addAction(query);
		assertEquals(9, calls[1].kind);
		assertEquals(query, page.findAction(calls[1].name));
		assertNull(calls[2]);
		assertNull(calls[3]);
		assertNull(calls[4]);
		assertNull(CallParser.parseCalls("alert(a,)")[0]);
	}

	@Test
	public void htmlItemTextOffsetsAndConversion()
	{
		String html = "ab<br>c&amp;d<a href=x.html>e</a>";
		ContentLoader loader = new ContentLoader(true);
		loader.load(html, 0);
		StringBuilder events = new StringBuilder();
		while (loader.hasMore())
			events.append(loader.isText() ? loader.getCurrentValue() : loader.getToken() + (loader.isStartTag() ? "" : "/"))
					.append('@').append(loader.getCursor()).append(' ');
		// The cursor stands after each event: "ab" ends at 2, <br> at 6, and c&amp;d, decoded to
		// c&d, at 13. The 15-character <a> start tag ends at 28, e at 29 and </a> at 33.
		assertEquals("ab@2 br@6 c&d@13 a@28 e@29 a/@33 ", events.toString());
		ContentLoader resumed = new ContentLoader(true);
		// Loading at offset 6, the cursor after <br>, must resume with the text event.
		resumed.load(html, 6);
		assertTrue(resumed.hasMore() && resumed.isText() && resumed.getCurrentValue().equals("c&d"));
		// Paragraphs and br become line breaks, and list items become "* " lines. In wiki text,
		// ''a'' turns bold, raw tags are escaped and "* " lines form a list. A lone "<" passes
		// through unchanged.
		assertEquals("a\nb & c\n\n* x\n* y\n", HtmlConverter.htmlToText("<p>a<br>b &amp; c</p><ul><li>x<li>y</ul>"));
		assertEquals("<b>a</b> &lt;b&gt;<br>x<ul><li>y</ul>", HtmlConverter.wikiToHtml("''a'' <b>\nx\n* y\n"));
		assertEquals("1 < 2", HtmlConverter.htmlToText("1 < 2"));
		HtmlParser styles = new HtmlParser(-1);
		assertFalse(styles.handleTag("html", true, null) || styles.handleTag("head", true, null) || styles.handleTag("hr", true, null));
		assertEquals(1, styles.tags.count); // no heading style left on for the text after hr
	}
}
