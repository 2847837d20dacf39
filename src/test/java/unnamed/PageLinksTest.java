package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.microemu.app.ui.Message;

/**
 * tel: and http: links of a page go to the phone (MIDlet.platformRequest, which the headless
 * emulator reports as a message); the http: link then ends the MIDlet, so it runs in a JVM of its
 * own.
 */
public class PageLinksTest
{
	@Test
	public void dialsTelLinksAndOpensHttpLinks() throws Exception
	{
		List<String> requests = new CopyOnWriteArrayList<>();
		Message.addListener((level, title, text, error) -> {
			if (text.startsWith("MIDlet requests"))
				requests.add(text);
		});
		AppController app = EmulatorHarness.startProgram(); // passes the setup screen and waits for the controller

		MenuItem open = new MenuItem();
		open.href = "max://pagestest/links";
		app.navigator.invoke(open);
		app.selectItemAt(0);
		EmulatorHarness.waitFor(() -> requests.size() == 1, 5000);
		assertEquals("MIDlet requests that the device handle the following URL: tel:+12345", requests.get(0));
		app.selectItemAt(1);
		EmulatorHarness.waitFor(() -> requests.size() == 2, 5000);
		assertEquals("MIDlet requests that the device handle the following URL: http://www.example.org/", requests.get(1));
	}
}
