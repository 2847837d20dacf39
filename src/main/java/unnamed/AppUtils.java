/*
 * Static helpers for free-memory reporting, classpath resource loading, random hex identifiers,
 * hash text and stream reading, plus a check for the optional PIM API.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class AppUtils {
    /**
     * Integer division truncates, so 1500 free bytes report as 1 KB.
     */
    public static int getFreeMemoryKb() {
        return (int) (Runtime.getRuntime().freeMemory() / 1024L);
    }

    public static byte[] loadResource(Object context, String path) {
        try {
            InputStream stream;
            // A leading "/" makes the lookup absolute from the classpath root, not relative to the
            // context object's package.
            if ((stream = context.getClass().getResourceAsStream(new StringBuffer().append("/").append(path).toString())) == null) {
                return null;
            }
            return readFully(stream);
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Adds the absolute hash of the seed to a random non-negative long seeded from the clock and
     * formats the sum in base 16. Two calls in the same millisecond with the same seed give the
     * same id.
     */
    public static String makeUniqueId(String seed) {
        return Long.toString(Math.abs(seed.hashCode())
                + nextRandomLong(), 16);
    }

    public static String hashCodeText(String s) {
        return String.valueOf(s.hashCode());
    }

    /**
     * A fresh Random is seeded from the current time on every call.
     */
    private static long nextRandomLong() {
        Random rng;
        (rng = new Random()).setSeed(System.currentTimeMillis());
        return Math.abs(rng.nextLong());
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and then closes it. A null stream yields
     * null rather than an exception.
     */
    public static byte[] readFully(InputStream is)
            throws IOException {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int bytesRead;
        while ((bytesRead = is.read(chunk)) >= 0) {
            baos.write(chunk, 0, bytesRead);
        }
        // The stream is closed only after a clean read; an IOException thrown during a read skips
        // the close.
        is.close();
        return baos.toByteArray();
    }

    /**
     * True when the device reports a PIM API version through its system property, as defined by
     * the PDA optional package.
     */
    public static boolean isPimAvailable() {
        return System.getProperty("microedition.pim.version") != null;
    }
}
