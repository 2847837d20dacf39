/*
 * Works out which handset vendor family the device belongs to and returns it as a byte code.
 * Detection first checks the microedition.platform property, then probes for vendor-specific API
 * classes with Class.forName. As a last resort it uses a code stored earlier by saveDeviceCode in
 * the record store system.devicemodel. getPlatformCode caches the result in a static field, and
 * getPlatformName turns it into a readable label.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class DeviceDetector
{
    // cached platform code
    private static byte platformCode;

    // constants
    public static final byte UNKNOWN              = -1;
    /**
     * 0 doubles as the not-yet-detected marker for platformCode, since a static byte starts at 0.
     */
    public static final byte RECORDSTORE_NOTFOUND = 0;
    public static final byte PLATFORM_NOKIA       = 1;
    public static final byte PLATFORM_SONYERIC    = 3;
    public static final byte PLATFORM_MOTOROLA    = 4;
    public static final byte PLATFORM_SAMSUNG     = 5;
    public static final byte PLATFORM_SIEMENS     = 6;
    public static final byte PLATFORM_LG          = 7;


    /**
     * Detects once and caches the result. UNKNOWN is cached too, while a stored code of 0 leaves
     * the marker in place, so detection runs again on the next call.
     */
    public static byte getPlatformCode()
    {
         if (platformCode == RECORDSTORE_NOTFOUND)
            platformCode = detectPlatform();
         return platformCode;
    }

    public static String getPlatformName()
    {
      String name;

      switch (getPlatformCode())
        {
            case PLATFORM_NOKIA:
                name = "Nokia";
                break;
            case PLATFORM_LG:
                name = "LG";
                break;
            case PLATFORM_SIEMENS:
                name = "Siemens";
                break;
            case PLATFORM_SONYERIC:
                name = "Sony Ericsson";
                break;
            case PLATFORM_MOTOROLA:
                name = "Motorola";
                break;
            case PLATFORM_SAMSUNG:
                name = "Samsung";
                break;
           default:
                name = "Undefined";
        }

        // Stays empty if reading the property throws; a null property is appended as the text
        // null.
        String platform="";
        try
        {
          platform=System.getProperty("microedition.platform");
        }
        catch (Exception e)
        {
        }

       return name+" / "+platform;
    }


    /**
     * Returns the first match in a fixed order, so a device passing several probes gets the
     * earliest code. UNKNOWN comes only when no probe matches and no code was saved.
     */
    public static byte detectPlatform()
    {
        try
        {
            // A null property makes indexOf throw; the Throwable catch then falls through to the
            // class probes.
            String platform = System.getProperty("microedition.platform");

            // Check if Platform is provided by the JME-Implementation
            if (platform.indexOf("Nokia") != -1)
                return PLATFORM_NOKIA;

            // Check if Platform is provided by the JME-Implementation
            if (platform.indexOf("SonyEricsson") != -1)
                return PLATFORM_SONYERIC;
        }
        catch (Throwable t)
        {
        }

        try {
            // Each probe returns as soon as the class loads. Throwable is caught because a missing
            // class can surface as an Error as well as a ClassNotFoundException.
            Class.forName("com.samsung.util.Vibration");
            return PLATFORM_SAMSUNG;
        } catch (Throwable t) {
        }

        try {
            Class.forName("com.samsung.util.SMS");
            return PLATFORM_SAMSUNG;
        } catch (Throwable t) {
        }


        try {
            Class.forName("com.samsung.util.SM");
            return PLATFORM_SAMSUNG;
        } catch (Throwable t) {
        }

        try
        {
            Class.forName("com.samsung.util.LCDLight");
            return PLATFORM_SAMSUNG;
        }
        catch (Throwable t)
        {
        }

        try
        {
            Class.forName("com.samsung.util.AudioClip");
            return PLATFORM_SAMSUNG;
        }
        catch (Throwable t)
        {
        }

        try {
            Class.forName("com.motorola.multimedia.Vibrator");
            return PLATFORM_MOTOROLA;
        } catch (Throwable t) {
        }

        try {
            Class.forName("com.motorola.graphics.j3d.Effect3D");
            return PLATFORM_MOTOROLA;
        } catch (Throwable t) {
        }

        try {
            Class.forName("com.motorola.multimedia.Lighting");
            return PLATFORM_MOTOROLA;
        } catch (Throwable t) {
        }
        try {
            Class.forName("com.motorola.multimedia.FunLight");
            return PLATFORM_MOTOROLA;
        } catch (Throwable t) {
        }

        try {
            Class.forName("com.siemens.mp.io.File");
            return PLATFORM_SIEMENS;
        } catch (Throwable t) {}

        try
        {
            Class.forName ("mmpp.media.MediaPlayer");
            return PLATFORM_LG;
        }
        catch (Throwable e)
        {
        }
        try
        {
            Class.forName ("mmpp.phone.Phone");
            return PLATFORM_LG;
        }
        catch (Throwable e)
        {
        }
        try
        {
            Class.forName("mmpp.lang.MathFP");
            return PLATFORM_LG;
        }
        catch (Throwable t)
        {
        }
        
        try
        {
          Class.forName ("mmpp.media.BackLight");
          return PLATFORM_LG;
        }
        catch (Throwable t)
        {
        }

        // Check Recordstore "system.devicemodel"
        return loadSavedCode();
    }

    /**
     * Keeps exactly one record: an existing store with records is deleted and recreated before the
     * single byte is added. Failures are only printed and close the store, so the code then stays
     * unsaved.
     */
    public static void saveDeviceCode(byte modelCode)
    {
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore("system.devicemodel", true);
            if (rs.getNumRecords() > 0)
            {
               rs.closeRecordStore();
               RecordStore.deleteRecordStore("system.devicemodel");
               rs = RecordStore.openRecordStore("system.devicemodel", true);
            }
            byte[] code = new byte[1];
            code[0] = modelCode;
            rs.addRecord(code, 0, code.length);
            rs.closeRecordStore();
        }
        catch (javax.microedition.rms.RecordStoreException rse)
        {
            rse.printStackTrace();
            try
            {
                if (rs != null)
                    rs.closeRecordStore();
            }
            catch (javax.microedition.rms.RecordStoreException e)
            {
            }
        }
    }

    /**
     * Reads the first byte of the first record. A missing store makes the RMS calls throw a
     * RecordStoreException, which yields UNKNOWN; a store without records or an empty record also
     * yields UNKNOWN.
     */
    private static byte loadSavedCode()
    {
        // Check Recordstore "system.devicemodel"
        try
        {
            RecordStore rs = RecordStore.openRecordStore("system.devicemodel", false);
            if (rs == null)
                return UNKNOWN;
            javax.microedition.rms.RecordEnumeration e = rs.enumerateRecords(null, null, false);
            byte[] code = e.hasNextElement() ? e.nextRecord() : null;
            e.destroy();
            rs.closeRecordStore();
            if ((code != null) && (code.length > 0))
               return code[0];
            else
               return UNKNOWN;
        }
        catch (javax.microedition.rms.RecordStoreException rse)
        {
            return UNKNOWN;
        }
    }
}
