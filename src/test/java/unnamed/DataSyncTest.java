/*
 * Drives the program's data layer end to end in one emulated MIDlet: tests invoke pages and script
 * calls through the navigator, then read back both the web service's tables and the phone's record
 * stores. The class setup starts the service, starts the program and sets the credentials once, so
 * all tests share one server, one AppController and one set of record stores. Writes reach the
 * service only through the outbox, so the tests that check the service poll with waitFor instead
 * of asserting at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The data and sync jobs, run headless against the web service stand-in: select queries with the
 * feed and the query cache, writes through the outbox, offline mode, rss queries, the cache size
 * and clearing, and app definitions kept in system.filestore.
 */
public class DataSyncTest
{
	/**
	 * Each URL names one table on the local service, reached through the HTTP proxy that
	 * startServer sets; the tests write rows there directly and read them back with held.
	 */
	private static final String NOTES = "http://www.skyline.example/uws/user/notes";
	private static final String ITEMS = "http://www.skyline.example/uws/user/items";
	private static final String TASKS = "http://www.skyline.example/uws/user/tasks";
	private static final String DRAFTS = "http://www.skyline.example/uws/user/drafts";
	private static uws.WebService server;
	/**
	 * A temporary directory on the service's apps path, so the file-store test can create a
	 * definition at run time and then delete it.
	 */
	private static File apps;
	private static AppController app;

	@BeforeClass
	public static void start() throws Exception
	{
		apps = Files.createTempDirectory("datasync-apps").toFile();
		apps.deleteOnExit();
		// File.pathSeparator joins the two roots, so the service finds both the checked-in
		// datasync definitions and files added to the temporary directory.
		server = EmulatorHarness.startServer("--apps", "target/test-classes/datasync" + File.pathSeparator + apps);
		app = EmulatorHarness.startProgram();
		// Set once for the class; the query, sync and offline tests depend on this token for their
		// service calls.
		AppController.getSettings().setCredentials(server.token(), "user");
	}

	/**
	 * The tests pass either an onclick or an href and leave the other null.
	 */
	private static Page run(String onclick, String href)
	{
		return EmulatorHarness.run(app, onclick, href);
	}

	@AfterClass
	public static void stop()
	{
		server.stop();
	}

	private static String links(String url)
	{
		// Clearing the navigator first means the load starts without the history that earlier
		// loads left behind.
		app.navigator.clear();
		return links(run(null, url));
	}

	private static String links(Page page)
	{
		// Each text is followed by a semicolon, so an empty page gives "" and two links give
		// "Second;First;".
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < page.getLinkCount(); i++)
		{
			texts.append(page.getLink(i).text).append(';');
		}
		return texts.toString();
	}

	/** The titles of the rows the stand-in holds, in its order. */
	private static String held(String table)
	{
		StringBuilder titles = new StringBuilder();
		for (Map<String, String> row : server.rows(table))
		{
			titles.append(row.get("title")).append(';');
		}
		return titles.toString();
	}

	/** The titles of the rows of that store on the phone, oldest first. */
	private static String stored(String store)
	{
		RecordStoreAccess access = AppController.getPlatform().getStore().openStore(store);
		StringBuilder titles = new StringBuilder();
		// The ids array may be null when the store is empty, which the loop guard covers; field 1
		// of each record is read as its title.
		int[] ids = access.findRecordIds(null, null, false);
		for (int i = 0; ids != null && i < ids.length; i++)
		{
			titles.append(access.readRecord(ids[i]).get(1)).append(';');
		}
		access.closeStore();
		return titles.toString();
	}

	private static String prompt()
	{
		// The cast fails if the current screen is not a BaseCanvas.
		return ((BaseCanvas) EmulatorHarness.current()).messageBar.text;
	}

	/**
	 * The first load fetches n1 into the store. The second load comes within the query's time to
	 * live, so it reads only the store and n2 stays hidden until reload(1) fetches again, which
	 * lists the rows newest first.
	 */
	@Test
	public void selectFetchesTheFeedThenReadsTheStoreUntilReload()
	{
		server.write(NOTES, null, "id=n1&title=First");
		assertEquals("First;", links("max://datasync"));
		server.write(NOTES, null, "id=n2&title=Second");
		assertEquals("First;", links("max://datasync")); // within the ttl: the store only
		assertEquals("Second;First;", links(run("reload(1)", null)));
	}

	/**
	 * The query cache must key on the whole id value: the cached result for id=1 must not answer
	 * id=10, and ids that differ only in case, k and K, are separate queries.
	 */
	@Test
	public void cachedQueryOfOneRowDoesNotAnswerAnother()
	{
		server.write(ITEMS, null, "id=1&title=One");
		server.write(ITEMS, null, "id=10&title=Ten");
		assertEquals("One;", links("max://datasync/item?id=1"));
		assertEquals("Ten;", links("max://datasync/item?id=10"));
		server.write(ITEMS, null, "id=k&title=Small");
		server.write(ITEMS, null, "id=K&title=Capital");
		assertEquals("Small;", links("max://datasync/item?id=k"));
		assertEquals("Capital;", links("max://datasync/item?id=K"));
	}

	/**
	 * t2 is written on the service after the tasks page has loaded, so it never enters the store,
	 * yet the outbox send leaves the service with Old;Remote;Added;. Later, many sets the title of
	 * every home row: both Renamed and Added are home rows, so the store reads Both;Both;. The
	 * service only matches that once the delete of t2 has arrived.
	 */
	@Test
	public void writesChangeTheStoreAtOnceAndReachTheServiceThroughTheOutbox()
	{
		server.write(TASKS, null, "id=t1&title=Old&cat=home");
		assertEquals("Old;", links("max://datasync/tasks"));
		server.write(TASKS, null, "id=t2&title=Remote&cat=work");
		run(null, "max://datasync/edit?t=Added&c=home");
		run("add.execute()", null);
		assertEquals("Old;Added;", stored("datasync.tasks"));
		EmulatorHarness.waitFor(() -> held(TASKS).equals("Old;Remote;Added;"), 10000);
		EmulatorHarness.waitFor(() -> "Sync complete".equals(prompt()), 5000);

		run(null, "max://datasync/edit?id=t1&t=Renamed");
		run("upd.execute()", null);
		assertEquals("Renamed;Added;", stored("datasync.tasks"));
		run(null, "max://datasync/edit?id=t2");
		run("del.execute()", null); // t2 is not held here, yet its delete is sent
		run(null, "max://datasync/edit?c=home&t=Both");
		run("many.execute()", null);
		assertEquals("Both;Both;", stored("datasync.tasks"));
		EmulatorHarness.waitFor(() -> held(TASKS).equals("Both;Both;"), 10000);
	}

	/**
	 * Field 0 starts as an id array of 130 entries and is updated with the integer 500. The
	 * read-back expects 131 ids, one more than before, while the other 129 fields stay as written.
	 */
	@Test
	public void rowsOfManyFieldsAndLongIdSetsReadBackAfterAnUpdate()
	{
		RecordStoreAccess access = AppController.getPlatform().getStore().openStore("datasync.wide");
		Object[] row = new Object[130];
		int[] ids = new int[130];
		for (int i = 0; i < row.length; i++)
		{
			row[i] = "f" + i;
			ids[i] = i;
		}
		row[0] = ids;
		int id = access.addRecord(row);
		access.updateRecord(id, new short[] { 0 }, new Object[] { Integer.valueOf(500) });
		ObjectList2 back = access.readRecord(id);
		access.closeStore();
		assertEquals(130, back.size());
		assertEquals("f129", back.get(129));
		assertEquals(131, ((int[]) back.get(0)).length);
	}

	/**
	 * While offline, the draft reaches the store at once, but after a four-second wait the service
	 * still holds nothing. Only setmode(1) lets the outbox send it.
	 */
	@Test
	public void offlineModeKeepsWritesInTheOutboxUntilOnline() throws Exception
	{
		run("device.setmode(0)", null);
		run(null, "max://datasync/edit?t=Later");
		run("draft.execute()", null);
		assertEquals("Later;", stored("datasync.drafts"));
		Thread.sleep(4000);
		assertEquals("", held(DRAFTS));
		run("device.setmode(1)", null);
		EmulatorHarness.waitFor(() -> held(DRAFTS).equals("Later;"), 10000);
	}

	/**
	 * cancelDelayed must drop only the calls queued before it: a call queued afterwards still has
	 * to run within five seconds.
	 */
	@Test
	public void delayedCallRunsAfterTheDelayedCallsWereCancelled()
	{
		Platform platform = new Platform(MIDletBridge.getCurrentMIDlet());
		platform.runDelayed(data -> {}, 0);
		platform.cancelDelayed();
		boolean[] ran = new boolean[1];
		platform.runDelayed(data -> ran[0] = true, 0);
		EmulatorHarness.waitFor(() -> ran[0], 5000);
	}

	/**
	 * The feed's URL is outside the app's service, yet through the proxy the news page lists the
	 * item's title.
	 */
	@Test
	public void rssQueryShowsAnOutsideFeed()
	{
		server.write("http://feeds.example.org/news.rss", null, "guid=g1&title=Rain today&link=http://feeds.example.org/1");
		assertEquals("Rain today;", links("max://datasync/news"));
	}

	/**
	 * The 3000-character title makes the blobs table big enough for the size page to report more
	 * than 0 KB. clearcache must drop data stores such as datasync.blobs but keep
	 * system.filestore, after which the size page reads 0 KB again.
	 */
	@Test
	public void cacheSizeCountsTheTablesAndClearCacheDropsThem()
	{
		char[] text = new char[3000];
		Arrays.fill(text, 'x');
		server.write("http://www.skyline.example/uws/user/blobs", null, "id=big&title=" + new String(text));
		links("max://datasync/blobs");
		String size = links("max://datasync/size");
		assertFalse(size, size.equals("Cache 0 KB;"));
		run("device.clearcache()", null);
		List<String> stores = Arrays.asList(RecordStore.listRecordStores());
		assertFalse(stores.toString(), stores.contains("datasync.blobs"));
		assertTrue(stores.toString(), stores.contains("system.filestore"));
		assertEquals("Cache 0 KB;", links("max://datasync/size"));
	}

	/**
	 * The first load stores the definition in the file store. Once the file is deleted, a new
	 * AppLoader over the same platform, cache and router must still load it, this time without the
	 * file.
	 */
	@Test
	public void appDefinitionsAreCachedInTheFileStore() throws Exception
	{
		File definition = new File(apps, "cachedapp.xml");
		Files.write(definition.toPath(), "<max id=\"cachedapp\"><page id=\"p\"><title>Cached</title></page></max>".getBytes());
		assertEquals("Cached", run(null, "max://cachedapp").getTitle());
		definition.delete();
		AppLoader nextStart = new AppLoader(AppController.getPlatform(), app.cache, app.router);
		assertNotNull(nextStart.load("cachedapp", null));
	}
}
