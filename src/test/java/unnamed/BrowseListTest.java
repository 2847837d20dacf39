/*
 * Drives the running program through EmulatorHarness with no real device: one program is started
 * before any test and shared by all of them. Each test reaches its page through open, which
 * follows a MenuItem link as a user would, then presses keys by name or code and checks either
 * fields of the shown HomeController or pixels of the captured screen. Because the AppController
 * and its settings are shared, a test that changes a setting sets it back before it ends. Pixel
 * checks mask off alpha and compare only RGB.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The screen frame and the browse list, run headless on the app definition w1browse.xml (jar):
 * title and badge, rows, selection, multi-tap filter, soft keys and Options popup, paging keys,
 * font size, and the message bar's prompts, busy dot, alerts and slides.
 */
public class BrowseListTest
{
	/**
	 * Set once in start and read by every test.
	 */
	private static AppController app;

	@BeforeClass
	public static void start()
	{
		app = EmulatorHarness.startProgram();
	}

	/** Opens a page as a link to it would, and returns the screen that shows it. */
	private static HomeController open(String url, String title)
	{
		// The shared navigator is cleared first, so a test does not begin on the page the previous
		// test left.
		app.navigator.clear();
		MenuItem item = new MenuItem();
		item.href = url;
		app.navigator.invoke(item);
		return EmulatorHarness.shown(title);
	}

	private static SelectableList list(HomeController home)
	{
		// Valid only on pages whose main panel is a SelectableList; elsewhere the cast throws.
		return (SelectableList) home.mainPanel;
	}

	private static String row(HomeController home, int index)
	{
		// Reads the model as it is now, so after a filter index 0 is the first matching row.
		return ((CacheEntry) list(home).model.getItem(index)).name;
	}

	private static boolean titleBarHas(int rgb)
	{
		BufferedImage screen = EmulatorHarness.screen();
		// Only the top messageBarHeight pixel rows are scanned, and the first matching pixel ends
		// the search.
		for (int y = 0; y < GridLayout.messageBarHeight; y++)
		{
			for (int x = 0; x < screen.getWidth(); x++)
			{
				if ((screen.getRGB(x, y) & 0xFFFFFF) == rgb)
				{
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void browsesFiltersAndOpensLinks()
	{
		HomeController home = open("max://w1browse", "Fruit");
		// The badge is found by its colour anywhere in the title bar.
		assertTrue("badge", titleBarHas(0xC0C0C0));
		assertEquals(4, list(home).model.getCount());
		assertEquals("Exit", EmulatorHarness.field(home.softKeys, "rightText"));
		assertEquals("Options", EmulatorHarness.field(home.softKeys, "leftText"));

		EmulatorHarness.press("DOWN");
		assertEquals(1, list(home).selectedIndex);
		assertEquals(1, app.navigator.currentPage.selectedIndex);

		// multi-tap filter at word starts, shown in the bar; the C key and Clear delete its last character
		EmulatorHarness.press("2");
		// Key 2 cycles through its letters, so one press filters on "a" and a second press on the
		// same key changes it to "b".
		assertEquals("a", home.messageBar.text);
		assertEquals("Clear", EmulatorHarness.field(home.softKeys, "rightText"));
		assertEquals(1, list(home).model.getCount());
		EmulatorHarness.press("2");
		assertEquals("b", home.messageBar.text);
		assertEquals("Banana split", row(home, 0));
		// With the one-character filter deleted, the bar returns to the page title and all 4 rows
		// come back.
		EmulatorHarness.key(-8);
		assertEquals("Fruit", home.messageBar.text);
		assertEquals(4, list(home).model.getCount());
		assertEquals("Exit", EmulatorHarness.field(home.softKeys, "rightText"));
		// Four presses of 7 step through its letters to the fourth, "s", which starts a word in
		// two rows.
		for (int i = 0; i < 4; i++)
		{
			EmulatorHarness.press("7");
		}
		assertEquals("s", home.messageBar.text);
		assertEquals("Banana split", row(home, 0));
		assertEquals("Size", row(home, 1));
		// The right soft key now reads Clear, so it removes the "s".
		EmulatorHarness.press("SOFT2");
		assertEquals("Fruit", home.messageBar.text);
		assertEquals(4, list(home).model.getCount());

		// the Options popup of the menu items
		EmulatorHarness.press("SOFT1");
		assertTrue(home.softKeys.menuOpen);
		// DOWN moves inside the open popup, so SELECT picks its second item.
		EmulatorHarness.press("DOWN");
		EmulatorHarness.press("SELECT");
		home = EmulatorHarness.shown("Other 2");
		assertFalse(home.softKeys.menuOpen);
		assertEquals("Back", EmulatorHarness.field(home.softKeys, "rightText"));
		EmulatorHarness.press("SOFT2");
		home = EmulatorHarness.shown("Fruit");

		// FIRE opens the selected link; the left key carries the single menu item; paging keys
		while (list(home).selectedIndex > 0)
		{
			EmulatorHarness.press("UP");
		}
		EmulatorHarness.press("SELECT");
		home = EmulatorHarness.shown("Detail 1");
		assertEquals("Third", EmulatorHarness.field(home.softKeys, "leftText"));
		// RIGHT and LEFT page between the detail pages.
		EmulatorHarness.press("RIGHT");
		home = EmulatorHarness.shown("Detail 2");
		EmulatorHarness.press("LEFT");
		home = EmulatorHarness.shown("Detail 1");

		// '#' cycles the list font size, '*' reloads
		int size = AppController.getSettings().listSize;
		// The size change shows the page again as a new Page object, so the wait compares by
		// identity.
		Page shownFirst = app.navigator.currentPage;
		EmulatorHarness.press("POUND");
		assertEquals(GridLayout.nextFontSize(size), AppController.getSettings().listSize);
		EmulatorHarness.waitFor(() -> app.navigator.currentPage != shownFirst, 5000); // shown again in the new size
		// Restored because later tests share the settings.
		AppController.getSettings().setListSize(size);
		Page before = app.navigator.currentPage;
		EmulatorHarness.press("ASTERISK");
		EmulatorHarness.waitFor(() -> app.navigator.currentPage != before, 5000);
		EmulatorHarness.shown("Detail 1");
	}

	@Test
	public void aListScrolledToItsEndThatGrowsShowsItsLastRows()
	{
		HomeController home = open("max://w1browse/long", "Long");
		// Eleven DOWN presses from row 0 select row 11, the last of the 12 rows.
		for (int i = 0; i < 11; i++)
		{
			EmulatorHarness.press("DOWN");
		}
		assertTrue(home.softKeys.showUpArrow); // rows above are scrolled out
		home.sizeChanged(home.getWidth(), 3 * home.getHeight()); // the screen grows, all 12 rows fit
		home.repaintScreen();
		EmulatorHarness.settle();
		assertFalse(home.softKeys.showUpArrow);
		assertEquals(11, list(home).selectedIndex);
		home.sizeChanged(home.getWidth(), 0);
		home.repaintScreen();
		EmulatorHarness.settle();
	}

	@Test
	public void valueOfALabelledRowStandsLeftOfItsIcon()
	{
		open("max://w1browse", "Fruit");
		BufferedImage screen = EmulatorHarness.screen();
		// Row index 3 lies three row heights below the bar; each pixel of the 16-pixel strip left
		// of the right edge must be non-black.
		int top = GridLayout.messageBarHeight + 3 * GridLayout.rowHeight; // the unselected row "Size: Big" with a star
		for (int y = top; y < top + GridLayout.rowHeight; y++)
		{
			for (int x = screen.getWidth() - 24; x < screen.getWidth() - 8; x++)
			{
				assertTrue("text over the icon", (screen.getRGB(x, y) & 0xFFFFFF) != 0);
			}
		}
	}

	@Test
	public void messageBarShowsPromptsBusyAndAlerts() throws Exception
	{
		HomeController home = open("max://w1browse/other?n=1", "Other 1");
		MessageRouter router = app.router;

		// Messages 10 and 12 are the pair CommandHandler sends around its network fetch.
		router.handleMessage(10, null);
		assertEquals("Connecting....", home.messageBar.text);
		assertEquals(Boolean.TRUE, EmulatorHarness.field(home.softKeys, "busy"));
		// The copy holds this frame fixed while later screens are compared with it.
		BufferedImage first = copy(EmulatorHarness.screen());
		EmulatorHarness.waitFor(() -> !same(first, EmulatorHarness.screen()), 2000); // the busy dot moves
		EmulatorHarness.press("SOFT2"); // Cancel
		assertEquals("Other 1", home.messageBar.text);
		assertEquals(Boolean.FALSE, EmulatorHarness.field(home.softKeys, "busy"));
		// Cancel clears the busy flag, but the bar's timer stays until message 12 arrives.
		assertNotNull(EmulatorHarness.field(home.messageBar, "animTimer"));
		router.handleMessage(12, null);
		assertNull(EmulatorHarness.field(home.messageBar, "animTimer"));

		router.handleMessage(1, "Saved");
		assertEquals("Saved", home.messageBar.text);
		// Message 1 text must stay over 1.5 seconds before the title returns, within the 4-second
		// wait.
		long shown = System.currentTimeMillis();
		EmulatorHarness.waitFor(() -> "Other 1".equals(home.messageBar.text), 4000);
		assertTrue(System.currentTimeMillis() - shown > 1500);

		router.handleMessage(2, "Failure");
		EmulatorHarness.waitFor(() -> EmulatorHarness.current() instanceof Alert, 5000);
		Alert alert = (Alert) EmulatorHarness.current();
		assertEquals("Datapad", alert.getTitle());
		assertEquals("Failure", alert.getString());
		// Settles before the dismiss key so the press reaches the alert.
		EmulatorHarness.settle();
		EmulatorHarness.press("SOFT2"); // dismiss
		EmulatorHarness.shown("Other 1");
	}

	@Test
	public void slidesToTheNextPageWhenAnimationIsOn() throws Exception
	{
		HomeController home = open("max://w1browse/other?n=1", "Other 1");
		assertEquals(1, AppController.getSettings().animation);
		SlideTransition slide = (SlideTransition) EmulatorHarness.field(home, "transition");
		CountDownLatch hold = new CountDownLatch(1);
		// Blocking the event thread on the latch keeps the slide at its first step: state 101 and
		// scrollX one fifth of the width, 48 on a 240-pixel screen; after countDown it runs to
		// state 100.
		home.display.callSerially(() -> {
			try
			{
				hold.await();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		});
		MenuItem item = new MenuItem();
		item.href = "other?n=2";
		app.navigator.invoke(item); // the event thread waits, so the slide stands at its first step
		assertEquals(101, slide.transitionState);
		assertEquals(home.getWidth() / 5, slide.scrollX);
		hold.countDown();
		EmulatorHarness.waitFor(() -> slide.transitionState == 100, 5000);
		assertEquals("Other 2", home.messageBar.text);
	}

	private static BufferedImage copy(BufferedImage image)
	{
		// TYPE_INT_RGB drops alpha from the copy.
		BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		copy.getGraphics().drawImage(image, 0, 0, null);
		return copy;
	}

	private static boolean same(BufferedImage a, BufferedImage b)
	{
		// Loops over a's size, so b must be at least as large; the first differing pixel returns
		// false.
		for (int y = 0; y < a.getHeight(); y++)
		{
			for (int x = 0; x < a.getWidth(); x++)
			{
				if ((a.getRGB(x, y) & 0xFFFFFF) != (b.getRGB(x, y) & 0xFFFFFF))
				{
					return false;
				}
			}
		}
		return true;
	}
}
