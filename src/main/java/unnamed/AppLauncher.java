/*
 * Builds the screens and the message router, then creates and starts the AppController, which stop
 * later shuts down. stop depends on start having run, because it uses the controller that start
 * creates.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * initialize application screens and main controller
 */
public final class AppLauncher {
	
	private AppController appController;

    /**
     * initializes all screens and application controller
     */
	public final void start(MIDlet midlet, Display display) {
		// init display
		final var resources = new ResourceLoader();
		DisplayHolder.setResources(resources);
		
		final var homeScreen = new HomeController(display);
		final var textScreen = new TextInputScreen(display);
		final var loginScreen = new SignInScreen(display);
		final var dispatcher = new MessageRouter(
			homeScreen, 
			textScreen,
			loginScreen
		);
		
		// start main controller
		final var platform = new Platform(midlet);
		this.appController = new AppController(platform, dispatcher);
		// The router gets its controller only after the controller is built from it, and this
		// happens before onStart runs.
		dispatcher.controller = this.appController;
		this.appController.onStart();
	}
	
	/**
	 * stops application controller
	 */
	public final void stop() {
		this.appController.onExit();
	}
}
