package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Platform helpers.
 */
public final class SystemUtil
{
	public static int freeMemoryKb()
	{
		// Divides the long before the cast; the result is rounded down to whole kilobytes.
		return (int) (Runtime.getRuntime().freeMemory() / 1024);
	}

	/** reads a resource from the root of the application's jar */
	public static byte[] readResource (Object obj, String name)
	{
		try
		{
			// The leading "/" resolves the name from the classpath root, not from the package of
			// obj's class.
			InputStream stream = obj.getClass().getResourceAsStream ("/" + name);
			
			if (stream == null)
				return null;

			return SystemUtil.readAll (stream);
		}
		catch (IOException ex)
		{
		}

		// Null means either a missing resource or a failed read.
		return null;
	}

	/**
	 * @param seed key input value
	 * @return hash of the seed plus a random salt, in hex
	 */
	public static String hashKey (String seed)
	{
		// Salted with a time-seeded random value, so the same seed gives different keys on each
		// call.
		long i = Math.abs (seed.hashCode()) + SystemUtil.randomSalt();
		return Long.toString (i, 16);
	}

	public static String hashText (String seed)
	{
		// plain hash without randomness
		return String.valueOf (seed.hashCode());
	}
	
	private static long randomSalt()
	{
		// time-seeded random value
		Random rd = new Random();
		rd.setSeed (System.currentTimeMillis());
		return Math.abs (rd.nextLong());
	}

	public static byte[] readAll (InputStream stream) throws IOException
	{
		// return immedietely if nothing to load
		if (stream == null)
			return null;

		ByteArrayOutputStream mem = new ByteArrayOutputStream();
		byte[] buf = new byte[1024 * 4];

		int read;
		// read() returns -1 at the end of the stream; a 0-byte read keeps looping.
		while ((read = stream.read (buf)) >= 0)
			mem.write (buf, 0, read);

		stream.close();

		return mem.toByteArray();
	}
}
