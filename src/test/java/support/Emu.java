/*
 * Starts MicroEmulator once for all tests and wraps its MicroEmulator so that project code sees
 * the test's properties, loads resources through the test class loader, and has its platform
 * requests and destroy calls recorded. loader runs the headless emulator with Boot, installs the
 * wrapper in MIDletBridge, and builds a MIDletClassLoader over target/classes and
 * target/test-classes, through which EmuRunner loads each test class.
 */
package support;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * MicroEmulator for the tests: its headless device and memory record stores, the MIDlet properties
 * of the test, and a MIDlet class loader over the project's classes, so that they run as they do
 * in the emulator. Platform requests and destroyed MIDlets are recorded.
 */
public final class Emu implements MicroEmulator {
	/**
	 * The support package is loaded by the parent loader, so the tests and the emulator share
	 * these statics. Nothing here resets them, so tests clear requests or compare destroyed before
	 * and after.
	 */
	public static final Properties properties = new Properties();
	public static final Vector requests = new Vector();
	public static int destroyed;
	static ClassLoader loader;
	private final MicroEmulator common;

	private Emu(MicroEmulator common) {
		this.common = common;
	}

	/**
	 * The method is synchronized and the loader cached, so the emulator starts only once per JVM.
	 */
	static synchronized ClassLoader loader() throws Exception {
		if (loader == null) {
			Headless.main(new String[] { "--appclasspath", "target/classes", Boot.class.getName() });
			// This comes after Headless.main, which installs the emulator the wrapper delegates
			// to.
			MIDletBridge.setMicroEmulator(new Emu(MIDletBridge.getMicroEmulator()));
			MIDletClassLoader.instrumentMIDletClasses = true;
			MIDletClassLoader midlets = new MIDletClassLoader(Emu.class.getClassLoader()) {
				public boolean classLoadByParent(String name) {
					// support, JUnit, MicroEmulator and jdk classes come from the parent loader,
					// so the runner's annotations and the shared statics match. Every other class
					// is loaded, and instrumented, here.
					return name.startsWith("support.") || name.startsWith("org.junit.") || name.startsWith("org.microemu.") || name.startsWith("jdk.") || super.classLoadByParent(name);
				}
			};
			midlets.addURL(new File("target/classes").toURI().toURL());
			midlets.addURL(new File("target/test-classes").toURI().toURL());
			// Resources read by MIDlet code go through the same loader.
			MIDletResourceLoader.classLoader = midlets;
			loader = midlets;
		}
		return loader;
	}

	public RecordStoreManager getRecordStoreManager() {
		return common.getRecordStoreManager();
	}

	public Launcher getLauncher() {
		return common.getLauncher();
	}

	public String getAppProperty(String key) {
		return properties.getProperty(key);
	}

	public InputStream getResourceAsStream(String name) {
		// ClassLoader.getResource takes names without a leading slash; a resource that is missing
		// or cannot be read gives null.
		URL url = loader.getResource(name.startsWith("/") ? name.substring(1) : name);
		try {
			return url == null ? null : url.openStream();
		} catch (Exception e) {
			return null;
		}
	}

	public void notifyDestroyed(MIDletContext context) {
		destroyed++;
	}

	public void destroyMIDletContext(MIDletContext context) {
	}

	public int checkPermission(String permission) {
		// Every permission check answers 1, which allows it.
		return 1;
	}

	public boolean platformRequest(String url) {
		requests.addElement(url);
		// The URL is recorded, and false tells the MIDlet it need not exit before the request is
		// served.
		return false;
	}
}
