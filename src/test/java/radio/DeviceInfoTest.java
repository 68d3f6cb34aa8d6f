/*
 * Starts one headless Phone for the whole class and then checks DeviceInfo's text helpers and its
 * record store. The Font and RecordStore calls below run in the emulator that this Phone starts.
 * The split, wrap and encode tests only compute. The record test writes into the store that reset
 * opens, so it needs that open to succeed.
 */
package radio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of DeviceInfo, on the host that the MIDlet runs on. */
public class DeviceInfoTest {

	private static DeviceInfo info;

	@BeforeClass
	public static void startPhone() throws Exception {
		// The port is closed, so the MIDlet's station requests fail; these tests need only the
		// running emulator.
		new Phone(Phone.closedPort());
		info = new DeviceInfo();
	}

	@Test
	public void splitKeepsEmptyPartsAndTrims() {
		// With '\n' as the separator, the trailing newline yields a last empty part, and trim
		// strips the '\r' left at the end of each line.
		assertArrayEquals(new String[] {"http://a:1/x", "http://b:2/y", ""},
				info.split("http://a:1/x\r\nhttp://b:2/y\r\n", '\n', true));
		// The space inside the name stays, because trim only strips the ends of each part.
		assertArrayEquals(new String[] {"Sunwave ch2", "http://b:2/y"}, info.split("Sunwave ch2_http://b:2/y", '_', true));
		assertArrayEquals(new String[] {"no separator"}, info.split("no separator", '_', true));
	}

	@Test
	public void wrapFitsEachLineAndKeepsTheWords() {
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		String text = "Use Up/Down Arrow Keys to switch between channels";
		String[] lines = DeviceInfo.wrap(text, font, 80);
		assertTrue(lines.length > 1);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			assertTrue(lines[i], font.stringWidth(lines[i]) <= 80);
			// Rejoining with single spaces gives back the text, because each break in this
			// sentence falls at one space.
			joined.append(i == 0 ? "" : " ").append(lines[i]);
		}
		assertEquals(text, joined.toString());

		// A single word wider than 40 pixels goes through the cutting branch, whose pieces hold no
		// spaces, so joining with "" restores the word.
		String[] cut = DeviceInfo.wrap("Supercalifragilisticexpialidocious", font, 40);
		assertTrue(cut.length > 1);
		assertEquals("Supercalifragilisticexpialidocious", String.join("", cut));
		// Empty text still gives one empty line, because wrap adds the line when the list is
		// empty.
		assertArrayEquals(new String[] {""}, DeviceInfo.wrap("", font, 40));
	}

	@Test
	public void encodeIsFormUrlEncoding() {
		assertEquals("Rock+%26+Roll%3D%21", DeviceInfo.encode("Rock & Roll=!"));
		assertEquals("Caf%C3%A9-_.*09azAZ", DeviceInfo.encode("Caf\u00e9-_.*09azAZ"));
	}

	@Test
	public void recordSavedIsLoadedBack() throws Exception {
		info.reset();
		DeviceInfo.save(1, "Sunwave_http://a:1/x", info.store);
		DeviceInfo.save(2, "Sunwave ch2_http://b:2/y", info.store);
		// Record 1 now lies below getNextRecordID, so this save calls setRecord and overwrites it
		// instead of adding a record.
		DeviceInfo.save(1, "Sunwave_http://c:3/z", info.store);
		assertEquals("Sunwave_http://c:3/z", DeviceInfo.load(1, info.store));
		assertEquals("Sunwave ch2_http://b:2/y", DeviceInfo.load(2, info.store));
		// Record 3 was never added, so getRecord throws and load turns that into null.
		assertNull(DeviceInfo.load(3, info.store));
	}
}
