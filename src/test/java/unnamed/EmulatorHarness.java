package unnamed;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Test helper: starts a MIDlet in MicroEmulator headless in this JVM (one emulator per JVM, so one
 * test class per fork), presses the device's buttons as its skin would, and reads the screen.
 */
public final class EmulatorHarness
{
	private EmulatorHarness()
	{
	}

	/** Starts the MIDlet class by name with the system class loader and memory record stores. */
	public static void start(String midletClass)
	{
		System.setProperty("java.awt.headless", "true");
		org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", midletClass});
		waitFor(() -> MIDletBridge.getMIDletAccess() != null && display().getCurrent() != null, 20000);
		settle();
	}

	/** Starts the web service stand-in with these options on a free port, as this JVM's HTTP proxy. */
	public static uws.WebService startServer(String... options) throws Exception
	{
		String[] args = new String[options.length + 2];
		args[0] = "--port";
		args[1] = "0";
		System.arraycopy(options, 0, args, 2, options.length);
		uws.WebService server = new uws.WebService(args);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	/** Starts the program, passes the setup screen with the left soft key, waits for its first screen and returns its AppController. */
	public static AppController startProgram()
	{
		start("Evsavan.j2me.MainMidlet");
		press("SOFT1");
		waitFor(() -> field(MIDletBridge.getCurrentMIDlet(), "app") != null
				&& field(field(MIDletBridge.getCurrentMIDlet(), "app"), "appController") != null, 20000);
		waitFor(() -> current() instanceof BaseCanvas, 20000); // the start has shown its first screen
		settle();
		return (AppController) field(field(MIDletBridge.getCurrentMIDlet(), "app"), "appController");
	}

	/** Runs an item with this onclick and href as the program does, and returns the page it leaves shown. */
	public static Page run(AppController app, String onclick, String href)
	{
		MenuItem item = new MenuItem();
		item.onclick = onclick;
		item.href = href;
		app.navigator.invoke(item);
		settle();
		return app.navigator.currentPage;
	}

	/** Waits for the browse screen titled so and returns it. */
	public static HomeController shown(String title)
	{
		waitFor(() -> current() instanceof HomeController && title.equals(((HomeController) current()).messageBar.text), 5000);
		settle();
		return (HomeController) current();
	}

	/** Reads a field of the object or of a superclass, whatever its access. */
	public static Object field(Object owner, String name)
	{
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			}
			catch (NoSuchFieldException e)
			{
				continue;
			}
			catch (ReflectiveOperationException e)
			{
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	public static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current()
	{
		return display().getCurrent();
	}

	/** Presses and releases a button by its skin name: SOFT1, SOFT2, UP, DOWN, LEFT, RIGHT, SELECT, 0..9, ASTERISK, POUND. */
	public static void press(String name)
	{
		J2SEButton button = button(name);
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		input.buttonPressed(button, '\0');
		input.buttonReleased(button, '\0');
		settle();
	}

	/** Sends a raw key code to the current screen, pressed and released. */
	public static void key(int code)
	{
		display().keyPressed(code);
		display().keyReleased(code);
		settle();
	}

	private static J2SEButton button(String name)
	{
		for (Object b : DeviceFactory.getDevice().getButtons())
		{
			if (((J2SEButton) b).getName().equals(name))
			{
				return (J2SEButton) b;
			}
		}
		throw new IllegalArgumentException("no button " + name);
	}

	/** The screen as the device shows it now. */
	public static BufferedImage screen()
	{
		settle();
		J2SEDeviceDisplay d = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		return (BufferedImage) ((J2SEMutableImage) d.getDisplayImage()).getImage();
	}

	/** Waits until the condition holds; fails with AssertionError after the timeout. */
	public static void waitFor(BooleanSupplier condition, long timeoutMillis)
	{
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("condition not met in " + timeoutMillis + " ms");
			}
			sleep(50);
		}
	}

	/** Lets the event thread run what the last key queued and repaint. */
	public static void settle()
	{
		sleep(150);
		display().serviceRepaints();
	}

	private static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
