package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The page jobs of the MIDlet, run headless: pages opened by URL, links, history, paging, reload,
 * scripts and templates, on the app definition pagestest.xml (jar) and those in uws/ (served by
 * the web service stand-in).
 */
public class PagesTest
{
	private static uws.WebService server;
	private static AppController app;

	@BeforeClass
	public static void start() throws Exception
	{
		// The two app folders are passed as one path list joined with File.pathSeparator; the
		// update text is what runsScriptCalls later expects from UpdateChecker.
		server = EmulatorHarness.startServer("--update", "Version 9 is out",
				"--apps", "target/test-classes" + File.pathSeparator + "target/test-classes/uws");
		app = EmulatorHarness.startProgram();
	}

	private static Page run(String onclick, String href)
	{
		return EmulatorHarness.run(app, onclick, href);
	}

	@AfterClass
	public static void stop()
	{
		server.stop();
	}

	private static Page open(String url)
	{
		// Clears the shared app's navigator before the URL is run, so each test opens its page on
		// a cleared navigator.
		app.navigator.clear();
		return run(null, url);
	}

	private static String currentUrl()
	{
		return app.history.currentUrl().toUrlString();
	}

	private static String linkTexts(Page page)
	{
		StringBuilder texts = new StringBuilder();
		// Each link's text is followed by ';', so a page without links gives "" and a single link
		// "Rain" gives "Rain;".
		for (int i = 0; i < page.getLinkCount(); i++)
		{
			texts.append(page.getLink(i).text).append(';');
		}
		return texts.toString();
	}

	@Test
	public void opensPagesFromJarFileCacheAndWebService()
	{
		assertEquals("Second", open("max://pagestest/second").getTitle());
		// Writes an app definition with id cachedapp into the platform store, so the next open can
		// load that app from there.
		new FileStore(AppController.getPlatform().getStore()).writeBytes("cachedapp",
				"<max id=\"cachedapp\"><page id=\"p\"><title>Cached</title></page></max>".getBytes());
		assertEquals("Cached", open("max://cachedapp").getTitle());
		assertEquals("Remote", open("max://remoteapp/start").getTitle());
		open("max://nosuchapp/page");
		// An app that cannot be found shows an Alert whose text is the URL followed by " not
		// found!".
		assertEquals("max://nosuchapp/page not found!", ((Alert) EmulatorHarness.current()).getString());
	}

	@Test
	public void followsLinksAndKeepsHistory()
	{
		open("max://pagestest/second");
		// Item 1 is the second link; waitFor then polls for up to 5000 ms until the detail page is
		// current.
		app.selectItemAt(1);
		EmulatorHarness.waitFor(() -> "detail".equals(app.navigator.currentPage.id), 5000);
		assertEquals("Detail 2", app.navigator.currentPage.getTitle());
		EmulatorHarness.press("SOFT2"); // Back
		EmulatorHarness.waitFor(() -> "second".equals(app.navigator.currentPage.id), 5000);
		// Going back restores the selection that was made before leaving the page.
		assertEquals(1, app.navigator.currentPage.selectedIndex);
		assertEquals("Detail 2", run("history.forward()", null).getTitle());
		assertEquals("Second", run("history.back()", null).getTitle());
		run("history.forward()", null);
		// Forward followed by remove leaves "second" current with no entry behind it, which is why
		// canGoBack is false.
		run("history.remove()", null);
		assertEquals("max://pagestest/second", currentUrl());
		assertFalse(app.canGoBack());
	}

	@Test
	public void stepsThroughPagedLinksAndReloads()
	{
		open("max://pagestest/second");
		run(null, "detail?n=2"); // as the second link, which the history entry of "second" remembers
		// Marks position 1 in the previous entry, so next() opens n=3 and previous() opens n=2
		// again.
		app.history.previousEntry().scrollPosition = 1;
		assertEquals("Detail 3", run("next()", null).getTitle());
		assertEquals("max://pagestest/detail?n=3", currentUrl());
		assertEquals("Detail 2", run("previous()", null).getTitle());
		AppController.getSettings().setTextSize(8);
		// The new text size shows in the first link only after reload().
		assertEquals("Text size 8", run("reload()", null).getLink(0).text);

		assertEquals("", linkTexts(open("max://pagestest/feed")));
		server.write("http://www.skyline.example/uws/public/news", null, "id=1&headline=Rain");
		// reload() shows only the local data, which does not yet hold the row that server.write
		// just added; reload(1) fetches the feed again and gets that row.
		assertEquals("", linkTexts(run("reload()", null))); // local data only
		assertEquals("Rain;", linkTexts(run("reload(1)", null))); // fetched again
	}

	@Test
	public void opensAppsWithRuntimeCheck()
	{
		open("max://pagestest/second");
		assertEquals("Remote", run("window.open(remoteapp,1.0)", null).getTitle());
		assertEquals("max://remoteapp", currentUrl());
		// For newerapp the current URL becomes the runtime update page instead of that app.
		run("window.open(newerapp,1.0)", null);
		assertEquals("max://system.settings/updateruntime", currentUrl());
	}

	@Test
	public void runsScriptCalls() throws Exception
	{
		Page page = open("max://pagestest");
		run("alert(Hello there)", null);
		assertEquals("Hello there", ((BaseCanvas) EmulatorHarness.current()).messageBar.text);
		// Invoking item 7 runs its script; the reloaded page then lists "Seventh" first, with the
		// link href book?id=7.
		app.navigator.invoke(page.findItem("7")); // add.execute();reload()
		assertTrue(linkTexts(app.navigator.currentPage).startsWith("Seventh;"));
		assertEquals("book?id=7", app.navigator.currentPage.getLink(0).href);
		run("nosuch.execute()", null);
		assertEquals("Script Error : query not found", ((Alert) EmulatorHarness.current()).getString());

		run("device.setmode(1);device.setlistsize(8);device.settextsize(16);device.setanimation(3)", null);
		Settings settings = AppController.getSettings();
		// The four device setters are read back from Settings in the same order they were called.
		assertEquals("1 8 16 3", settings.mode + " " + settings.listSize + " " + settings.textSize + " " + settings.animation);
		run("device.checkupdate()", null);
		assertEquals("Version 9 is out", UpdateChecker.getUpdateInfo());
		run("device.clearcache()", null);
		assertFalse(java.util.Arrays.asList(RecordStore.listRecordStores()).contains("pagestest.books"));
		settings.setCredentials("token", "user");
		run("device.signout()", null);
		assertFalse(CommandHandler.isSignedIn());
		run("device.importcontacts()", null);
		// The importer's summary is the assertion message, shown if the loader did not switch to
		// uny.contacts.
		assertTrue(ContactImporter.getSummary(), app.loader.current.id.equals("uny.contacts"));
		run("device.signin()", null);
		assertTrue(EmulatorHarness.current() instanceof SignInScreen);
	}

	@Test
	public void editsItemTextInTextBox()
	{
		open("max://pagestest");
		run("name.edit()", null);
		TextBox box = (TextBox) EmulatorHarness.current();
		assertEquals("Enter name|Bob", box.getTitle() + "|" + box.getString());
		box.setString("''Bob'' Lee\n* one");
		EmulatorHarness.press("SOFT2"); // OK
		EmulatorHarness.waitFor(() -> app.navigator.currentPage.editItem == null, 5000);
		// The typed text is converted: ''Bob'' becomes <b>Bob</b>, and the "* one" line becomes
		// <ul><li>one.
		assertEquals("<b>Bob</b> Lee<ul><li>one", app.navigator.currentPage.findItem("name").text);
	}

	@Test
	public void rendersTemplates()
	{
		// %20 is decoded to a space in the title, and the same value is written with + in the
		// link's href.
		Page page = open("max://pagestest/main?who=Ann%20Lee&n=2");
		assertEquals("Main Ann Lee", page.getTitle());
		assertEquals("some true two 1.4", page.findItem("calc").text);
		assertEquals("second?q=Ann+Lee", page.findItem("link").href);
		MenuItem edit = page.getSubItem(0);
		// Marking the third link from the end enables the first sub-item, and marking the last
		// link disables it.
		app.markItem(page.getLinkCount() - 3); // the "name" link
		assertTrue(edit.enabled);
		app.markItem(page.getLinkCount() - 1);
		assertFalse(edit.enabled);
		assertNull(page.findItem("nosuch"));
		app.navigator.invoke(page.findItem("7")); // add.execute();reload(): a book to list
		assertEquals("Open Seventh", open("max://pagestest/shelf").getSubItem(0).text);
	}
}
