package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

/**
 * The contacts jobs, run headless in order: import from the phone book (PIM stand-in file), sync
 * with the web service stand-in, and a contact's page with its tel: and http: links (the last
 * job ends the MIDlet).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactsTest
{
	private static final String CONTACTS = "http://www.skyline.example/uws/user/contacts";
	private static final List<String> requests = new Vector<>();
	private static uws.WebService server;
	private static AppController app;

	@BeforeClass
	public static void start() throws Exception
	{
		File phoneBook = File.createTempFile("phonebook", ".txt");
		phoneBook.deleteOnExit();
		Files.write(phoneBook.toPath(), String.join("\n",
				"FORMATTED_NAME=Anna Berg", "TEL;MOBILE=+46 70 123 45 67", "URL=http://www.example.com/anna", "",
				// a structured address with a PO box: its slot once ended the contact in a null entry
				"NAME=Doe;John;;;", "ADDR=PO Box 12;;1 Main Street;Springfield;IL;62701;USA", "",
				"TEL=+44 20 7946 0000").getBytes(StandardCharsets.UTF_8));
		System.setProperty("pim.contacts.file", phoneBook.getPath());
		System.setProperty("microedition.pim.version", "1.0");
		server = EmulatorHarness.startServer("--apps", "target/classes");
		Message.addListener((level, title, text, e) -> requests.add(text));
		app = EmulatorHarness.startProgram();
		MenuItem home = new MenuItem();
		home.href = "max://uny.contacts";
		app.navigator.invoke(home);
	}

	@AfterClass
	public static void stop()
	{
		server.stop();
	}

	private static Page waitForPage(String id)
	{
		EmulatorHarness.waitFor(() -> app.navigator.currentPage != null && id.equals(app.navigator.currentPage.id), 10000);
		return app.navigator.currentPage;
	}

	private static String names()
	{
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < waitForPage("list").getLinkCount(); i++)
		{
			names.append(app.navigator.currentPage.getLink(i).text).append(';');
		}
		return names.toString();
	}

	private static String importContacts()
	{
		waitForPage("list");
		EmulatorHarness.press("SOFT1"); // the list's one menu item, "Import contacts"
		String report = waitForPage("import").defaultItem.text;
		EmulatorHarness.press("SOFT2"); // Back
		waitForPage("list");
		return report;
	}

	@Test
	public void job1ImportsPhoneBookAndUpdatesOnSecondImport()
	{
		assertTrue(importContacts().contains("3 contacts imported. 3 new - 0 updated."));
		// newest first; the contact without a name gets the code's "No Name"
		assertEquals("No Name;Doe John;Anna Berg;", names());
		assertTrue(importContacts().contains("3 contacts imported. 0 new - 3 updated."));
		assertEquals("No Name;Doe John;Anna Berg;", names());
	}

	@Test
	public void job2SyncsContactsWithWebService()
	{
		AppController.getSettings().setCredentials(server.token(), "user");
		server.write(CONTACTS, null, "id=Carla&name=Carla");
		EmulatorHarness.press("ASTERISK"); // reload(1): sends the outbox, fetches the table
		EmulatorHarness.waitFor(() -> names().contains("Carla;"), 10000);
		EmulatorHarness.waitFor(() -> server.rows(CONTACTS).size() == 4, 15000);
		assertEquals("1 Main Street PO Box 12", server.rows(CONTACTS).stream()
				.filter(row -> "Doe John".equals(row.get("id"))).findFirst().get().get("street"));
	}

	@Test
	public void job3OpensContactDialsAndOpensWebPage()
	{
		Page list = waitForPage("list");
		int anna = 0;
		while (!"Anna Berg".equals(list.getLink(anna).text))
		{
			anna++;
		}
		app.selectItemAt(anna);
		Page page = waitForPage("contact");
		assertEquals("Anna Berg", page.getTitle());
		EmulatorHarness.press("SELECT"); // Mobile
		EmulatorHarness.waitFor(() -> requests.toString().contains("URL: tel:+46701234567"), 5000);
		for (int i = 0; i < page.getLinkCount() && !"Web page".equals(page.getLink(i).label); i++)
		{
			EmulatorHarness.press("DOWN");
		}
		EmulatorHarness.press("SELECT");
		EmulatorHarness.waitFor(() -> requests.toString().contains("URL: http://www.example.com/anna"), 5000);
	}
}
