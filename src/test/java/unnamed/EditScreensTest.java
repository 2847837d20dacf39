/*
 * Tests the program's edit screens (sign-in, a paged text page, text and numeric boxes, the date
 * screen) and its text layout classes. Setup fixes the time zone, starts the service with a PIN,
 * and starts the MIDlet up to the sign-in screen, keeping that screen's MessageRouter. Screen
 * tests open pages through the router's controller and wait for each screen by its title. The
 * layout tests build TextLayouter, HtmlParser and ItemLayout objects directly, with no screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The text page, the text box, the date screen and the sign-in screen, run headless on the app
 * definition w2screens.xml (jar) with the web service stand-in as the proxy.
 */
public class EditScreensTest
{
	private static uws.WebService server;
	/**
	 * The router of the first sign-in canvas; tests use it to show the sign-in again and to reach
	 * the controller's navigator.
	 */
	private static MessageRouter router;

	@BeforeClass
	public static void start() throws Exception
	{
		// Set before the program starts: the date test's "09:10" and its millisecond value both
		// assume UTC.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// The sign-in test types this PIN.
		server = EmulatorHarness.startServer("--apps", "src/main/resources", "--pin", "123456");
		EmulatorHarness.start("Evsavan.j2me.MainMidlet");
		EmulatorHarness.press("SOFT1"); // the setup screen asks for the left soft key
		EmulatorHarness.waitFor(() -> EmulatorHarness.current() instanceof SignInScreen, 20000);
		router = ((BaseCanvas) EmulatorHarness.current()).listener;
	}

	@AfterClass
	public static void stop()
	{
		server.stop();
	}

	/**
	 * A wrong URL or title makes shown time out after five seconds.
	 */
	private static HomeController open(String url, String title)
	{
		MenuItem item = new MenuItem();
		item.href = url;
		router.controller.navigator.invoke(item);
		return EmulatorHarness.shown(title);
	}

	private static String row(BaseCanvas screen, int index, boolean value)
	{
		// The cast holds only when the screen's main panel is a SelectableList of CacheEntry
		// items.
		CacheEntry entry = (CacheEntry) ((SelectableList) screen.mainPanel).model.getItem(index);
		return value ? entry.value : entry.name;
	}

	private static void press(String... buttons)
	{
		for (String button : buttons)
			EmulatorHarness.press(button);
	}

	/**
	 * Traced: 1, 2, 9, then LEFT leaves "12". In the empty third cell, five UPs roll 0 to 4 and
	 * DOWN goes back to 3, giving "123". FIRE on those three digits yields no input. Then 4, 5, 6
	 * complete "123456", the service's PIN, and signing in shows Home.
	 */
	@Test
	public void signInScreenTypesRollsDeletesAndSignsIn()
	{
		router.showSignIn();
		EmulatorHarness.waitFor(() -> EmulatorHarness.current() instanceof SignInScreen, 5000);
		SignInScreen screen = (SignInScreen) EmulatorHarness.current();
		press("1", "2", "9", "LEFT"); // LEFT deletes the 9
		press("UP", "UP", "UP", "UP", "UP", "DOWN"); // an empty cell rolls 0, 1, 2, 3, 4, back to 3
		press("SELECT"); // FIRE on a short PIN moves on and does not sign in
		assertNull(screen.getInput());
		press("4", "5", "6");
		assertEquals("123456", screen.getInput());
		press("SELECT");
		EmulatorHarness.shown("Home");
	}

	/**
	 * Page 1 holds the single link "one", so DOWN moves past it to page 2, and the arrows show
	 * which way another page lies. POUND changes the stored text size, after which Story is shown
	 * again and SELECT opens its link.
	 */
	@Test
	public void textPageTurnsPagesCyclesTextSizeAndOpensLinks()
	{
		HomeController home = open("max://w2screens", "Story");
		TextBox2 text = (TextBox2) home.mainPanel;
		assertEquals("one", text.getSelectedValue());
		assertFalse(home.softKeys.showUpArrow); // no previous page
		assertTrue(home.softKeys.showDownArrow); // a next page
		press("DOWN"); // past the only link of page 1: page 2
		assertEquals("two", text.getSelectedValue());
		assertTrue(home.softKeys.showUpArrow);
		press("UP");
		assertEquals("one", text.getSelectedValue());

		int size = AppController.getSettings().textSize;
		press("POUND");
		EmulatorHarness.waitFor(() -> AppController.getSettings().textSize != size, 5000);
		EmulatorHarness.shown("Story");
		press("SELECT");
		EmulatorHarness.shown("One");
	}

	/**
	 * The cancelled box must leave Alice in row 0. The second box, confirmed with OK, sends Bob,
	 * and the form is reshown with the new value.
	 */
	@Test
	public void textBoxOkSendsTheTextAndCancelSendsNothing()
	{
		HomeController form = open("max://w2screens/form", "Form");
		press("SELECT");
		EmulatorHarness.waitFor(() -> EmulatorHarness.current() instanceof TextBox, 5000);
		((TextBox) EmulatorHarness.current()).setString("Bob");
		press("SOFT1"); // Cancel
		form = EmulatorHarness.shown("Form");
		assertEquals("Alice", row(form, 0, true));

		press("SELECT");
		EmulatorHarness.waitFor(() -> EmulatorHarness.current() instanceof TextBox, 5000);
		((TextBox) EmulatorHarness.current()).setString("Bob");
		press("SOFT2"); // OK
		EmulatorHarness.waitFor(() -> "Bob".equals(row(EmulatorHarness.shown("Form"), 0, true)), 5000);
	}

	/**
	 * The third row's numeric box opens with its negative value intact.
	 */
	@Test
	public void numericBoxKeepsTheLeadingMinus()
	{
		open("max://w2screens/form", "Form");
		press("DOWN", "DOWN", "SELECT");
		EmulatorHarness.waitFor(() -> EmulatorHarness.current() instanceof TextBox, 5000);
		assertEquals("-5", ((TextBox) EmulatorHarness.current()).getString());
		press("SOFT1"); // Cancel
		EmulatorHarness.shown("Form");
	}

	/**
	 * The rows run day, month, year, hour, minute. RIGHT on the day turns 28 into 29 in February
	 * 2024. RIGHT on the year makes it 2025, and the day clamps to 28. RIGHT on the minute gives
	 * 10, and "9" typed on the hour gives 09. In UTC that is 20147 days × 86,400,000 ms plus
	 * 33,000,000 ms for 09:10, which is 1740733800000.
	 */
	@Test
	public void dateScreenEditsTheFieldsAndOkSendsTheTime()
	{
		open("max://w2screens/form", "Form");
		press("DOWN", "SELECT");
		EmulatorHarness.waitFor(() -> EmulatorHarness.current() instanceof DateSetScreen, 5000);
		DateSetScreen date = (DateSetScreen) EmulatorHarness.current();
		assertEquals("Wednesday 28", row(date, 0, true));
		press("RIGHT"); // 2024 is a leap year
		assertEquals("Thursday 29", row(date, 0, true));
		press("DOWN", "DOWN", "RIGHT"); // 2025: the day falls back to 28
		assertEquals("Friday 28", row(date, 0, true));
		press("DOWN", "DOWN", "RIGHT"); // minute 10
		press("UP", "9"); // hour 9
		press("SOFT1"); // OK
		EmulatorHarness.waitFor(() -> "28 Feb 2025 09:10".equals(row(EmulatorHarness.shown("Form"), 1, true)), 5000);
		assertEquals("1740733800000", router.controller.navigator.currentPage.getLink(1).text);
	}

	@Test
	public void aWordBrokenAtTheStartOfALineKeepsAllItsLetters()
	{
		// At 36 characters the word is wider than the 100-pixel line, so it must break.
		String word = "Abcdefghijklmnopqrstuvwxyz0123456789";
		TextLayouter layout = new TextLayouter(100, 300);
		// -1 means the whole text fit within the 300-pixel height. Joining every item and removing
		// the hyphens the breaks add must give back the word.
		assertEquals(-1, layout.wrapText("<p>  " + word + "</p>", new HtmlParser(0), 0));
		StringBuffer shown = new StringBuffer();
		for (int i = 0; i < layout.getLineCount(); i++)
			for (int j = 0; j < layout.getLine(i).size(); j++)
				shown.append(layout.getLine(i).itemAt(j).text);
		assertEquals(word, shown.toString().replace("-", ""));
	}

	/**
	 * With 60-pixel pages the 40 words spill over several pages, and each wrapText returns the
	 * offset the next page starts from. The cap of 20 pages ends the loop if it never reaches -1.
	 * Putting a space before each item rebuilds the original string, so no word may be split, lost
	 * or repeated at a page boundary.
	 */
	@Test
	public void aLongParagraphBreaksBetweenWordsAndTheNextPageGoesOnExactly()
	{
		String words = "";
		for (int i = 0; i < 40; i++)
			words += " word" + i;
		HtmlParser style = new HtmlParser(0);
		StringBuffer shown = new StringBuffer();
		int pages = 0;
		for (int next = 0; next != -1 && pages < 20; pages++) {
			TextLayouter layout = new TextLayouter(100, 60);
			next = layout.wrapText("<p>" + words + "</p>", style, next);
			for (int i = 0; i < layout.getLineCount(); i++)
				for (int j = 0; j < layout.getLine(i).size(); j++)
					shown.append(' ').append(layout.getLine(i).itemAt(j).text);
		}
		assertTrue(pages > 1);
		assertEquals(words, shown.toString());
	}

	/**
	 * The line is refused the heading item because of its height; afterwards it must keep the
	 * small item's height and a baseline of 50 plus the small font's baseline.
	 */
	@Test
	public void aWordTooTallForThePageLeavesItsLineAsItWas()
	{
		HtmlParser plain = new HtmlParser(0);
		HtmlParser heading = new HtmlParser(0);
		heading.handleTag("h1", true, null);
		FontWrapper small = plain.getFont();
		FontWrapper big = heading.getFont();
		assertTrue(big.getFontHeight() > small.getFontHeight());
		ItemLayout line = new ItemLayout(0, 200, 50 + big.getFontHeight(), 50, 0, 2, 0, 1, 0);
		assertTrue(line.addItem("small", plain));
		assertFalse(line.addItem("Big", heading)); // its height would reach the page end
		line.positionItems();
		assertEquals(small.getFontHeight(), line.maxHeight);
		assertEquals(50 + small.getBaseline(), line.itemAt(0).baseline);
	}

	/**
	 * The b tag closes after the a tag, yet layout must still finish, and the link keeps its href
	 * as its label.
	 */
	@Test
	public void misnestedTagsStillLayOut()
	{
		TextLayouter layout = new TextLayouter(150, 300);
		assertEquals(-1, layout.wrapText("<p>A <a href=\"x\"><b>bold link</a> more</b> end</p>", new HtmlParser(0), 0));
		layout.computeLinks();
		assertEquals("x", layout.getLink(0).label);
	}
}
