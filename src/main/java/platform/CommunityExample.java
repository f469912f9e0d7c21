package platform;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Example of the community's entry: opens it on start, and again from its menu after it was left.
 */
public final class CommunityExample extends MIDlet implements CommandListener, Runnable {
	private final Command open = new Command("\u793e\u533a", Command.SCREEN, 1);
	private final Command exit = new Command("\u9000\u51fa", Command.EXIT, 1);

	protected void startApp() {
		Form menu = new Form("\u793e\u533a\u793a\u4f8b");
		menu.addCommand(open);
		menu.addCommand(exit);
		menu.setCommandListener(this);
		Display.getDisplay(this).setCurrent(menu);
		// once the menu is shown, so that closing the community comes back to it
		Display.getDisplay(this).callSerially(this);
	}

	public void run() {
		PlatformBridge.initSdk(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == open) {
			PlatformBridge.initSdk(this);
		} else {
			// Every command other than open leaves.
			destroyApp(true);
			notifyDestroyed();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		PlatformBridge.releaseSdk(this);
	}
}
