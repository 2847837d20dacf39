package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Alert;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The first start, headless against the web service stand-in: the setup screen asks for the left
 * soft key, then the sign-in screen (no token yet) signs in with the PIN or skips to the home page,
 * and the settings page checks for an update on demand and signs out. The steps share one emulator,
 * in order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartUpTest
{
	private static uws.WebService server;

	/** The web service stand-in with the PIN 123456 and update text, as this JVM's HTTP proxy. */
	static uws.WebService startServer() throws Exception
	{
		return EmulatorHarness.startServer("--apps", "src/main/resources", "--pin", "123456", "--update", "Version 1.5 is out");
	}

	@BeforeClass
	public static void start() throws Exception
	{
		server = startServer();
		EmulatorHarness.start("Evsavan.j2me.MainMidlet");
	}

	@AfterClass
	public static void stop()
	{
		server.stop();
	}

	static String title()
	{
		return EmulatorHarness.current() instanceof BaseCanvas ? ((BaseCanvas) EmulatorHarness.current()).messageBar.message : null;
	}

	static void waitForTitle(String title)
	{
		EmulatorHarness.waitFor(() -> title.equals(title()), 10000);
	}

	/** Moves the browse list's selection to the row and chooses it. */
	static void choose(int row)
	{
		HomeController home = (HomeController) EmulatorHarness.current();
		while (home.getSelectedKey() < row)
			EmulatorHarness.press("DOWN");
		while (home.getSelectedKey() > row)
			EmulatorHarness.press("UP");
		EmulatorHarness.press("SELECT");
	}

	static void typePin(String pin)
	{
		for (char c : pin.toCharArray())
			EmulatorHarness.press(String.valueOf(c));
		EmulatorHarness.press("SOFT1");
	}

	private static boolean showsRedText()
	{
		BufferedImage screen = EmulatorHarness.screen();
		for (int y = 0; y < screen.getHeight(); y++)
			for (int x = 0; x < screen.getWidth(); x++)
			{
				int rgb = screen.getRGB(x, y);
				if ((rgb & 0xff0000) > 0xc00000 && (rgb & 0xff00) < 0x4000 && (rgb & 0xff) < 0x40)
					return true;
			}
		return false;
	}

	@Test
	public void a_firstRunSavesTheLeftSoftKeyAndGoesOnToSignIn() throws Exception
	{
		assertTrue(EmulatorHarness.current() instanceof SetupCanvas);
		// the setup screen shows while no launcher exists yet
		((Evsavan.j2me.MainMidlet) MIDletBridge.getCurrentMIDlet()).destroyApp(true);

		EmulatorHarness.key(53);
		EmulatorHarness.waitFor(() -> EmulatorHarness.current() instanceof Alert, 5000);
		assertEquals("Key: 53", ((Alert) EmulatorHarness.current()).getTitle());
		EmulatorHarness.press("SOFT2");
		EmulatorHarness.waitFor(() -> EmulatorHarness.current() instanceof SetupCanvas, 5000);

		EmulatorHarness.press("SOFT1");
		EmulatorHarness.waitFor(() -> EmulatorHarness.current() instanceof SignInScreen, 10000);
		assertEquals("Homebase", title());
		assertEquals(DeviceDetector.PLATFORM_SAMSUNG, DeviceDetector.detectPlatform());
	}

	@Test
	public void b_wrongPinIsInvalidAndSkipOpensHome()
	{
		typePin("111111");
		EmulatorHarness.waitFor(StartUpTest::showsRedText, 10000);
		assertTrue(EmulatorHarness.current() instanceof SignInScreen);
		assertFalse(AppController.getSettings().hasToken());

		EmulatorHarness.press("SOFT2");
		waitForTitle("Home");
	}

	@Test
	public void c_signInFromSettingsWithThePinOpensHome()
	{
		EmulatorHarness.press("SOFT1"); // the home page's one menu item, Settings
		waitForTitle("Settings");
		choose(0); // Sign in
		EmulatorHarness.waitFor(() -> EmulatorHarness.current() instanceof SignInScreen, 10000);
		typePin("123456");
		waitForTitle("Home");
		assertEquals(server.token(), AppController.getSettings().token);
		assertEquals(1, AppController.getSettings().mode);
	}

	@Test
	public void d_checkForUpdateOnDemandShowsTheText()
	{
		EmulatorHarness.press("SOFT1");
		waitForTitle("Settings");
		choose(6); // Check for update
		waitForTitle("Check for update");
		assertEquals("Version 1.5 is out", UpdateChecker.getUpdateInfo());
	}

	@Test
	public void e_signOutClearsTheToken()
	{
		EmulatorHarness.press("SOFT2"); // Back
		waitForTitle("Settings");
		choose(1); // Sign out
		EmulatorHarness.waitFor(() -> !AppController.getSettings().hasToken(), 10000);
		assertEquals("", AppController.getSettings().email);
		// the reload reads the cache size with no record store left
		EmulatorHarness.waitFor(() -> "Sign out".equals(row(1).trim()), 10000);
	}

	private static String row(int index)
	{
		return ((CacheEntry) ((SelectableList) ((HomeController) EmulatorHarness.current()).mainPanel).model.getItem(index)).name;
	}
}
