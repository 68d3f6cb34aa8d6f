package radio;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

import station.StationServer;

import static org.junit.Assert.assertTrue;

/**
 * Starts radio.Lemon24 headless in MicroEmulator, in this JVM, as the phone starts it, and presses its keys.
 */
final class Phone {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	final Lemon24 midlet;
	final RadioPlayer app;

	/** Starts the MIDlet with its connections to stream.example sent to the given port on this machine. */
	Phone(int port) throws Exception {
		// Set before the emulator starts. Each new Phone points them at its own port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// The system class loader loads the MIDlet, so the casts to Lemon24 and RadioPlayer below
		// meet the same classes as the test. Classes from another loader would fail the cast.
		Headless.main(new String[] {"--appclassloader", "system", "radio.Lemon24", "--propertiesjad", "target/Lemon24.jad"});
		midlet = (Lemon24) MIDletBridge.getCurrentMIDlet();
		app = (RadioPlayer) field(midlet, "controller");
		waitShown(app.infoScreen);
	}

	/** A private field's value, where the screen shows what the test looks for. */
	static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the station stand-in on a free port. */
	static StationServer station() throws Exception {
		StationServer station = new StationServer(0, "stubs/tone.mp3");
		new Thread(station).start();
		return station;
	}

	/** A port on this machine where nothing listens. */
	static int closedPort() throws Exception {
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			// The socket closes as the try ends, so nothing listens on the returned port unless
			// something else takes it meanwhile.
			return socket.getLocalPort();
		}
	}

	/** Presses and releases the phone's buttons of the key codes, as a user does in the window. */
	void press(int... keys) {
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		for (int key : keys) {
			for (Object button : DeviceFactory.getDevice().getButtons()) {
				if (((J2SEButton) button).getKeyCode() == key) {
					// '\0' means no character, since these buttons carry no text.
					input.buttonPressed((J2SEButton) button, '\0');
					input.buttonReleased((J2SEButton) button, '\0');
					sleep(100); // the host sends the release 50 ms later
					break;
				}
			}
		}
		// Runs after the key events queued before it, unless the MIDlet has ended
		if (MIDletBridge.getMIDletContext(midlet) == null)
			return;
		CountDownLatch handled = new CountDownLatch(1);
		// Waits at most 5 seconds, then goes on either way.
		Display.getDisplay(midlet).callSerially(handled::countDown);
		try {
			handled.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	Displayable shown() {
		return Display.getDisplay(midlet).getCurrent();
	}

	void waitShown(Displayable screen) throws InterruptedException {
		// Compared by identity, not equality.
		waitFor(() -> shown() == screen);
	}

	/** Waits up to 20 seconds for the condition. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 checks 100 ms apart make 20 seconds. The assert checks once more at the end.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}
}
