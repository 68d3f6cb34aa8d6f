package radio;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The app's record store, its images and the device helpers.
 */
public final class DeviceInfo {

	public DeviceInfo() {
		try {
			headerLeft = Image.createImage("/images/header_left.png");
			headerRight = Image.createImage("/images/header_right.png");
			arrowUp0 = Image.createImage("/images/arrow_up0.png");
			arrowDown0 = Image.createImage("/images/arrow_down0.png");
			arrowUp1 = Image.createImage("/images/arrow_up1.png");
			arrowDown1 = Image.createImage("/images/arrow_down1.png");
			cover0 = Image.createImage("/images/cover0.png");
			cover1 = Image.createImage("/images/cover1.png");
			cover2 = Image.createImage("/images/cover2.png");
			cover3 = Image.createImage("/images/cover3.png");
			cover4 = Image.createImage("/images/cover4.png");
			cover5 = Image.createImage("/images/cover5.png");
			coverIdle = Image.createImage("/images/cover_idle.png");
			toggleOn = Image.createImage("/images/toggle_on.png");
			toggleOff = Image.createImage("/images/toggle_off.png");
			songRequestIcon = Image.createImage("/images/song_request_icon.png");
			helpIcon = Image.createImage("/images/help_icon.png");
			exitIcon = Image.createImage("/images/exit_icon.png");
			helpTextImage = Image.createImage("/images/help_text.png");
			headerBackground = Image.createImage("/images/header_background.png");
			headerLogo = Image.createImage("/images/header_logo.png");
			icon = Image.createImage("/images/icon.png");
			logo = Image.createImage("/images/about_logo.png");
		} catch (IOException io) {
			System.out.println(io);
		}
	}

	/**
	 * Opens the record store of the station list.
	 */
	public final void reset() {
		try {
			store = RecordStore.openRecordStore("stations", true);
		} catch (RecordStoreException e) {
			store = null;
		}
	}

	/**
	 * Splits the text at each separator; the parts are trimmed if asked.
	 */
	public final String[] split(String text, char separator, boolean trim) {
		Vector parts = new Vector();
		int start = 0;
		for (int end = text.indexOf(separator); end != -1; end = text.indexOf(separator, start)) {
			parts.addElement(text.substring(start, end));
			start = end + 1;
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (String) parts.elementAt(i);
			if (trim)
				result[i] = result[i].trim();
		}
		return result;
	}

	/**
	 * Writes the text into the record, adding it if the store doesn't hold it yet.
	 */
	public static void save(int recordId, String data, RecordStore store) throws RecordStoreException {
		byte[] bytes = data.getBytes();
		if (recordId < store.getNextRecordID())
			store.setRecord(recordId, bytes, 0, bytes.length);
		else
			store.addRecord(bytes, 0, bytes.length);
	}

	/**
	 * Returns the text of the record, or null if the store doesn't hold it.
	 */
	public static String load(int recordId, RecordStore store) {
		try {
			return new String(store.getRecord(recordId));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * URL-encodes a form field: letters, digits and "-_.*" stay, a space becomes
	 * '+', every other byte of its UTF-8 form becomes %XX.
	 */
	public static String encode(String text) {
		StringBuffer sb = new StringBuffer();
		byte[] bytes;
		try {
			bytes = text.getBytes("UTF-8");
		} catch (IOException e) {
			bytes = text.getBytes();
		}
		for (int i = 0; i < bytes.length; i++) {
			char c = (char) (bytes[i] & 0xff);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.*".indexOf(c) != -1) {
				sb.append(c);
			} else if (c == ' ') {
				sb.append('+');
			} else {
				sb.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 15));
			}
		}
		return sb.toString();
	}

	/**
	 * Cuts the text into lines that fit the width, at spaces where it can.
	 */
	public static String[] wrap(String text, Font font, int width) {
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end == -1)
				end = text.length();
			String word = text.substring(start, end);
			String joined = line.length() == 0 ? word : line + " " + word;
			if (font.stringWidth(joined) <= width) {
				line = joined;
				start = end + 1;
			} else if (line.length() > 0) {
				lines.addElement(line);
				line = "";
			} else {
				// A word wider than the line: cut it
				int cut = Math.max(1, word.length() - 1);
				while (cut > 1 && font.stringWidth(word.substring(0, cut)) > width)
					cut--;
				lines.addElement(word.substring(0, cut));
				start += cut;
			}
		}
		if (line.length() > 0 || lines.isEmpty())
			lines.addElement(line);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/** Phones that this app runs on have the two soft keys. */
	public static boolean hasSoftKeys() {
		return true;
	}

	/** A landscape screen gets the layout with the soft keys at the side. */
	public static boolean supportsLandscape() {
		return true;
	}

	/** A landscape screen is taken for a touch screen. */
	public static boolean isTouchDevice() {
		return true;
	}

	/**
	 * Draws a dialog box with the message over the screen, and the soft key
	 * labels in the bar at its bottom.
	 */
	public final void drawDialog(Graphics g, String leftLabel, String rightLabel, String message, int height, int width,
			Font font) {
		String[] lines = wrap(message, font, width - 40);
		int boxH = font.getHeight() * lines.length + 20;
		int top = (height - 28 - boxH) / 2;
		g.setColor(243, 186, 26);
		g.fillRoundRect(10, top, width - 20, boxH, 12, 12);
		g.setColor(0, 0, 0);
		g.drawRoundRect(10, top, width - 20, boxH, 12, 12);
		g.setFont(font);
		for (int i = 0; i < lines.length; i++)
			g.drawString(lines[i], width / 2, top + 10 + i * font.getHeight(), Graphics.TOP | Graphics.HCENTER);
		g.setColor(243, 186, 26);
		g.fillRect(0, height - 28, width, 28);
		g.setColor(0, 0, 0);
		g.drawString("  " + leftLabel, 0, height - 6, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString(rightLabel + "  ", width, height - 6, Graphics.BOTTOM | Graphics.RIGHT);
	}

	private static final String HEX = "0123456789ABCDEF";

	public RecordStore store;

	public Image headerLeft, headerRight, arrowUp0, arrowDown0, arrowUp1, arrowDown1;
	public Image cover0, cover1, cover2, cover3, cover4, cover5, coverIdle;
	public Image toggleOn, toggleOff, songRequestIcon, helpIcon, exitIcon, helpTextImage;
	public Image headerBackground, headerLogo, icon, logo;
}
