package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

import Evsavan.j2me.MainMidlet;

/**
 * Later starts, headless against the web service stand-in: after signing in and changing the
 * settings, Exit ends the MIDlet and the next start opens the home page with the settings kept;
 * once the last update check is a week old, the start opens the update page instead. The steps
 * share one emulator (and its record stores), in order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RestartTest
{
	private static uws.WebService server;

	@BeforeClass
	public static void start() throws Exception
	{
		server = StartUpTest.startServer();
		EmulatorHarness.start("Evsavan.j2me.MainMidlet");
		EmulatorHarness.press("SOFT1"); // the setup screen asks for the left soft key
		EmulatorHarness.waitFor(() -> EmulatorHarness.current() instanceof SignInScreen, 10000);
		StartUpTest.typePin("123456");
		StartUpTest.waitForTitle("Home");
	}

	@AfterClass
	public static void stop()
	{
		server.stop();
	}

	/** Exit on the home page (right soft key), then the MIDlet is started again as its user would. */
	private static void exitAndStartAgain()
	{
		StartUpTest.waitForTitle("Home");
		for (Object b : DeviceFactory.getDevice().getButtons())
		{
			if (((J2SEButton) b).getName().equals("SOFT2"))
			{
				J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
				input.buttonPressed((J2SEButton) b, '\0');
				input.buttonReleased((J2SEButton) b, '\0');
			}
		}
		EmulatorHarness.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof MainMidlet), 10000);
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		EmulatorHarness.waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof MainMidlet && StartUpTest.title() != null, 10000);
	}

	@Test
	public void a_settingsKeptAcrossExitAndTheNextStartOpensHome()
	{
		EmulatorHarness.press("SOFT1"); // Settings
		StartUpTest.waitForTitle("Settings");
		StartUpTest.choose(3); // List size
		StartUpTest.waitForTitle("List size");
		StartUpTest.choose(2); // 16
		StartUpTest.waitForTitle("Settings");
		StartUpTest.choose(4); // Text size
		StartUpTest.waitForTitle("Text size");
		StartUpTest.choose(1); // 8
		StartUpTest.waitForTitle("Settings");
		StartUpTest.choose(5); // Animation
		StartUpTest.waitForTitle("Animation");
		StartUpTest.choose(1); // Off
		StartUpTest.waitForTitle("Settings");
		StartUpTest.choose(2); // Mode
		StartUpTest.waitForTitle("Mode");
		StartUpTest.choose(1); // Offline
		StartUpTest.waitForTitle("Settings");
		assertEquals(0, AppController.getSettings().mode);
		StartUpTest.choose(2);
		StartUpTest.waitForTitle("Mode");
		StartUpTest.choose(0); // Online
		StartUpTest.waitForTitle("Settings");
		EmulatorHarness.press("SOFT2"); // Back

		exitAndStartAgain();
		// the stand-in has update text, but the last check is less than a week old
		assertEquals("Home", StartUpTest.title());
		Settings settings = AppController.getSettings();
		assertEquals(server.token(), settings.token);
		assertEquals(16, settings.listSize);
		assertEquals(8, settings.textSize);
		assertEquals(0, settings.animation);
		assertEquals(1, settings.mode);
	}

	@Test
	public void b_weekOldUpdateCheckOpensTheUpdatePageAtStart()
	{
		Settings settings = AppController.getSettings();
		settings.markUpdated();
		settings.lastCheckTime -= 7 * 24 * 3600 * 1000L;

		exitAndStartAgain();
		StartUpTest.waitForTitle("Check for update");
		assertEquals("Version 1.5 is out", UpdateChecker.getUpdateInfo());
		EmulatorHarness.press("SOFT2"); // Back: the home page lies below it
		StartUpTest.waitForTitle("Home");
	}
}
