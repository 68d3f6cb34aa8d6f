/*
 * Drives the MIDlet through a headless Phone whose station requests go to a closed port, so
 * start-up fails and the info screen begins in its error state. Each test presses keys in order,
 * then waits until the display shows the expected screen. Together they cover closing the error
 * dialog, the menu's Help and About screens, and Exit.
 */
package radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The start, the menu and Exit, with no station server to answer. */
public class MidletTest {

	@Test
	public void startWithoutServerShowsErrorClosedByLeftSoftKey() throws Exception {
		Phone phone = new Phone(Phone.closedPort());
		// Nothing listens on the port, so fetching the station list fails and the error dialog is
		// up.
		assertTrue(phone.app.infoScreen.error);
		assertEquals("no update to claim", "", Phone.field(phone.app.infoScreen, "statusMessage"));
		phone.press(Phone.FIRE, Phone.DOWN);
		assertTrue("keys are ignored under the dialog", phone.app.infoScreen.error);
		// The left soft key closes the dialog and does not open the menu.
		phone.press(Phone.LEFT_SOFT);
		assertFalse(phone.app.infoScreen.error);
		assertFalse(phone.app.infoScreen.menuOpen);
	}

	@Test
	public void menuOpensHelpHowToUseAndAbout() throws Exception {
		Phone phone = new Phone(Phone.closedPort());
		// Full screen before the host first paints them, as the host's window needs
		for (Canvas screen : new Canvas[] {phone.app.menuScreen,
				phone.app.helpScreen, phone.app.aboutScreen, phone.app.songRequestScreen})
			assertEquals(phone.app.infoScreen.getHeight(), screen.getHeight());
		// The first left soft key closes the start-up error dialog, and the second opens the menu.
		phone.press(Phone.LEFT_SOFT, Phone.LEFT_SOFT);
		assertTrue(phone.app.infoScreen.menuOpen);
		// DOWN then FIRE in the menu opens the menu screen; FIRE there opens Help, and Help's
		// right soft key returns to the menu screen.
		phone.press(Phone.DOWN, Phone.FIRE);
		phone.waitShown(phone.app.menuScreen);
		phone.press(Phone.FIRE);
		phone.waitShown(phone.app.helpScreen);
		phone.press(Phone.RIGHT_SOFT);
		phone.waitShown(phone.app.menuScreen);
		phone.press(Phone.DOWN, Phone.FIRE);
		phone.waitShown(phone.app.aboutScreen);
		// The expected name, version and vendor come from target/Lemon24.jad, which the Phone
		// passes in as the JAD.
		assertEquals("Lemon24 v1.0.0 (C)Sunwave", phone.midlet.getAppProperty("MIDlet-Name") + " v"
				+ phone.midlet.getAppProperty("MIDlet-Version") + " (C)" + phone.midlet.getAppProperty("MIDlet-Vendor"));
		phone.press(Phone.RIGHT_SOFT);
		phone.waitShown(phone.app.menuScreen);
		// The right soft key on the menu screen returns to the info screen, and the menu is
		// closed.
		phone.press(Phone.RIGHT_SOFT);
		phone.waitShown(phone.app.infoScreen);
		assertFalse(phone.app.infoScreen.menuOpen);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		Phone phone = new Phone(Phone.closedPort());
		// The second left soft key opens the menu, and UP then FIRE chooses Exit.
		phone.press(Phone.LEFT_SOFT, Phone.LEFT_SOFT, Phone.UP, Phone.FIRE);
		// A null MIDlet context means the emulator has destroyed the MIDlet; waitFor polls for up
		// to 20 seconds.
		Phone.waitFor(() -> MIDletBridge.getMIDletContext(phone.midlet) == null);
	}
}
