package support;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;

/**
 * Runs a test class loaded by the emulator's MIDlet class loader.
 */
public final class EmuRunner extends BlockJUnit4ClassRunner {
	public EmuRunner(Class<?> testClass) throws InitializationError {
		super(load(testClass));
	}

	private static Class<?> load(Class<?> testClass) throws InitializationError {
		try {
			// The test class is loaded and initialised by the MIDlet loader, so everything it
			// touches resolves there; any failure stops the run.
			return Class.forName(testClass.getName(), true, Emu.loader());
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}
}
