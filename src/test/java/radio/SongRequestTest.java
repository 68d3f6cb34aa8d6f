package radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import station.StationServer;

/** The song-request form, its text entry, its check and its post to the station stand-in. */
public class SongRequestTest {

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final PrintStream out = System.out;
	private StationServer station;
	private Phone phone;
	private SongRequestCanvas form;

	@Before
	public void openForm() throws Exception {
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				out.write(b);
				printed.write(b);
			}
		}, true));
		station = Phone.station();
		phone = new Phone(station.port());
		form = phone.app.songRequestScreen;
		// With the station up there is no error dialog, so the first left soft key opens the menu
		// and the second the form.
		phone.press(Phone.LEFT_SOFT, Phone.LEFT_SOFT);
		phone.waitShown(form);
	}

	@After
	public void stop() throws Exception {
		// System.out is put back before the station closes.
		System.setOut(out);
		station.close();
	}

	/** Fire on the chosen field, the text typed in the TextBox, and its Ok on the right soft key. */
	private void type(String title, String text) throws Exception {
		phone.press(Phone.FIRE);
		phone.waitShown(phone.midlet.tb);
		assertEquals(title, phone.midlet.tb.getTitle());
		phone.midlet.tb.setString(text);
		phone.press(Phone.RIGHT_SOFT);
		phone.waitShown(form);
	}

	@Test
	public void requestReachesTheStationWithTheFieldsAsTyped() throws Exception {
		// " Rock &\nRoll " is stored as "Rock & Roll": trimmed, with the newline turned into a
		// space.
		type("Song", " Rock &\nRoll ");
		phone.press(Phone.DOWN);
		type("Artist", "Led Zeppelin");
		phone.press(Phone.DOWN);
		// The comma and % have to reach the station decoded exactly as typed.
		type("Your Name", "Jo, 100% Paris");
		assertEquals("Rock & Roll", form.songName);
		phone.press(Phone.LEFT_SOFT);
		assertEquals("Your request is in progress", Phone.field(form, "statusMessage"));
		Phone.waitFor(() -> printed.toString()
				.contains("song request: Song=\"Rock & Roll\" Artist=\"Led Zeppelin\" NameLoc=\"Jo, 100% Paris\""));
		// Dismissing the success message returns to the info screen and empties all three fields.
		phone.press(Phone.LEFT_SOFT);
		phone.waitShown(phone.app.infoScreen);
		assertEquals("", form.songName + form.artist + form.yourName);
	}

	@Test
	public void failedRequestIsShownAndKeepsTheForm() throws Exception {
		station.close();
		type("Song", "Rock and Roll");
		phone.press(Phone.DOWN);
		type("Artist", "Led Zeppelin");
		phone.press(Phone.DOWN);
		type("Your Name", "Jo");
		phone.press(Phone.LEFT_SOFT);
		Phone.waitFor(() -> "Unable to communicate to internet".equals(Phone.field(form, "statusMessage")));
		phone.press(Phone.LEFT_SOFT);
		// Dismissing the failure clears busy and leaves the typed fields in place.
		assertFalse((Boolean) Phone.field(form, "busy"));
		assertEquals("Rock and Roll", form.songName);
		assertTrue(phone.shown() == form);
	}

	@Test
	public void missingFieldPostsNothingAndKeepsTheForm() throws Exception {
		type("Song", "Rock and Roll");
		phone.press(Phone.DOWN, Phone.DOWN);
		// Two DOWN presses skip Artist, so it stays empty.
		type("Your Name", "J");
		phone.press(Phone.LEFT_SOFT);
		assertEquals("Can't proceed all datas are compulsory", Phone.field(form, "statusMessage"));
		// busy stays true while the message shows, and the next left soft key clears it.
		assertTrue((Boolean) Phone.field(form, "busy"));
		phone.press(Phone.LEFT_SOFT);
		assertFalse((Boolean) Phone.field(form, "busy"));
		assertEquals("Rock and Roll", form.songName);
		assertFalse(printed.toString().contains("song request:"));
		phone.press(Phone.RIGHT_SOFT);
		phone.waitShown(phone.app.infoScreen);
	}
}
