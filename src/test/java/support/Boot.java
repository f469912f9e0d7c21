package support;

import javax.microedition.midlet.MIDlet;

/** The MIDlet that brings MicroEmulator up for the tests; it does nothing. */
public class Boot extends MIDlet {
	/**
	 * Empty: it only gives Headless a MIDlet to start.
	 */
	protected void startApp() {
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
