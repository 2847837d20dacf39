/*
 * Entry point of the MIDlet. On first start it detects the device platform. An unknown platform
 * (-1) goes to SetupCanvas.show; any other result shows the splash and starts an AppLauncher on
 * the same Display.
 */
package Evsavan.j2me;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppLauncher;
import unnamed.DeviceDetector;
import unnamed.SetupCanvas;
import unnamed.SplashCanvas;

public class MainMidlet extends MIDlet
{
    private AppLauncher app;

    public void startApp()
    {
        // The null check keeps a resume after pauseApp from starting a second launcher.
        if (app == null)
        {
            // Device Check
            int device = DeviceDetector.detectPlatform();
            if (device == DeviceDetector.UNKNOWN)
            {
                SetupCanvas.show(this);
            }
            else
            {
                // Start the application
                Display display;
                SplashCanvas.show(display = Display.getDisplay(this));
                app=new AppLauncher();
                app.start(this, display);
            }
        }
    }

    public void pauseApp(){}

    public void destroyApp(boolean unconditional)
    {
        if (app != null)
            app.stop();
    }
}
