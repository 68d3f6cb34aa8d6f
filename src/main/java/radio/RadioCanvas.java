package radio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * The RadioCanvas is the main rendering part of the app. This canvas takes the
 * resources of the resource class and renders over the graphic for each image
 * resources..
 */
public final class RadioCanvas extends Canvas implements PlayerListener {

	/** The RadioPlayer to control's this canvas */
	private RadioPlayer controller;

	/**
	 * stationIndex is the playlist index. selectedIndex is the controller's selection, and -1
	 * means no station is selected (see performAction).
	 */
	private int stationIndex = 0;
	private int selectedIndex = -1;

	/**
	 * Raw key codes are compared directly with the keyCode in keyReleased. getGameAction is not
	 * used.
	 */
	private static int KEY_UP = -1;

	private static int KEY_DOWN = -2;

	private static int KEY_LEFT = -3;

	private static int KEY_RIGHT = -4;

	private static int KEY_FIRE = -5;

	private static int KEY_MENU = -6;

	private Font plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

	private Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
			Font.SIZE_SMALL);

	private static int KEY_EXIT = -7;

	/**
	 * Alternates between 0 and 1 on each up or down press and picks which arrow image pair is
	 * drawn.
	 */
	public int arrowIndex = 0;
	
	/**
	 * 1 draws toggleOn, 0 draws toggleOff. Flipped by fire and recomputed on up and down.
	 */
	public int toggleState = 0;
	
	/**
	 * 0 Song Request, 1 Help, 2 Exit. Wraps around in both directions.
	 */
	private int menuIndex = 0;
	
	/**
	 * While true, only KEY_MENU is handled, and it only clears the flag. paint draws the error
	 * dialog.
	 */
	boolean error = false;

	/** Reset when the station list is updated */
	public int scrollOffset;
	public int selectedItem;
	
	/** The menu is open or closed */
	public boolean menuOpen = false;
	
	private String statusMessage = "";
	
	
	/**
	 * Creates the canvas for the given controller in full screen mode.
	 */
	public RadioCanvas(RadioPlayer controller) {
		this.controller = controller;
		setFullScreenMode(true);
	}

	/**
	 * Cycles 0 to 5 in updateAnimation, choosing cover0 to cover5.
	 */
	private int coverIndex = 0;
	
	/**
	 * While idle, paint draws coverIdle instead of the animation frame.
	 */
	public boolean idle = true;
	public boolean playing = false;
	
	/**
	 * Reloads the station indices from the controller and repaints.
	 */
	public final void refresh() {
		// Collect name
		stationIndex = controller.playlist.getIndex();
		selectedIndex = controller.getSelectedIndex();

		// Clean
		System.gc();

		// Paint
		repaint();
	}

	/**
	 * Takes the playing state once the first buffers are queued.
	 */
	public final void play() {
		playing = true;
		refresh();
	}

	/**
	 * Branch order matters. With the menu closed, KEY_MENU opens it. With the menu open, KEY_MENU
	 * (or fire) activates the highlighted item. KEY_EXIT closes the open menu, otherwise it
	 * minimizes. Left and right change the volume whether the menu is open or not.
	 */
	public final void keyReleased(int keyCode) {

		// Ignore keys while the error dialog is shown
		if (!error) {

			/* Go Up */
			if (keyCode == KEY_UP && menuOpen) {
				menuIndex--;
				if (menuIndex < 0) {
					menuIndex = 2;
				}
			}
			/* Next Item */
			else if (keyCode == KEY_DOWN && menuOpen) {
				menuIndex++;
				if (menuIndex > 2) {
					menuIndex = 0;
				}
			}
			/* Close the menu */
			else if (keyCode == KEY_EXIT && menuOpen) {
				menuOpen = false;
			}
			/* Open the menu */
			else if (keyCode == KEY_MENU && !menuOpen) {
				menuOpen = true;
			}
			/* Fire Song Request */
			else if ((keyCode == KEY_FIRE || keyCode == KEY_MENU) && menuOpen
					&& menuIndex == 0) {
				controller.setCurrentScreen(controller.songRequestScreen);
				controller.songRequestScreen.yourName = "";
				controller.songRequestScreen.artist = "";
				controller.songRequestScreen.songName = "";
				
				// Clears the shared text box that Lemon24 reads when its Ok command fires.
				controller.midlet.tb.setString("");
			}
			/* Fire Exit */
			else if ((keyCode == KEY_FIRE || keyCode == KEY_MENU) && menuOpen
					&& menuIndex == 2) {
				controller.setCurrentScreen(null);
			
				System.gc();

				controller.midlet.exitMIDlet();
			}
			/* Fire Help */
			else if ((keyCode == KEY_FIRE || keyCode == KEY_MENU) && menuOpen
					&& menuIndex == 1) {
				controller.setCurrentScreen(controller.menuScreen);

			}
			/* Next Item */
			else if (keyCode == KEY_DOWN && !menuOpen) {
				performAction(INCREASE_STATION);
				
				arrowIndex++;
				if (arrowIndex > 1) {
					arrowIndex = 0;
				}
				
				
				// The toggle shows on when the arrow position matches the selected station.
				// Example: selectedIndex 1, arrowIndex goes 0 to 1, so toggleState becomes 1. Any
				// selectedIndex other than 0 or 1 always gives 0.
				if ( (selectedIndex == 0 && arrowIndex == 0) || (selectedIndex == 1 && arrowIndex == 1) ) {
					toggleState = 1;
				} else {
					toggleState = 0;
				}
				
			}
			/* Go Up */
			else if (keyCode == KEY_UP && !menuOpen) {
				performAction(DECREASE_STATION);
				
				arrowIndex--;
				if (arrowIndex < 0) {
					arrowIndex = 1;
				}
				
				if ( (selectedIndex == 0 && arrowIndex == 0) || (selectedIndex == 1 && arrowIndex == 1) ) {
					toggleState = 1;
				} else {
					toggleState = 0;
				}
			}
			/* Fire Button */
			else if (keyCode == KEY_FIRE && toggleState == 0 && !menuOpen) {
				System.out.println("Station " + selectedIndex + " " + stationIndex);
				toggleState = 1;
				performAction(TOGGLE_STATION);
			} else if (keyCode == KEY_FIRE && toggleState == 1 && !menuOpen) {
				System.out.println("Station " + selectedIndex + " " + stationIndex);
				toggleState = 0;
				performAction(TOGGLE_STATION);
			}
			/* Minimize */
			else if (keyCode == KEY_EXIT && !menuOpen) {
				controller.setCurrentScreen(null);
			}
			/* Left Button */
			else if (keyCode == KEY_LEFT) {
				controller.volumeDown();
			}
			/* Right Button */
			else if (keyCode == KEY_RIGHT) {
				controller.volumeUp();
			}
		} else {
			if (keyCode == KEY_MENU) {
				error = false;
			}
		}

		// Paint
		repaint();
	}

	public final void setStatus(String message) {
		statusMessage = message;
		repaint();
	}
	
	/**
	 * Advances the cover frame only while connected, not idle and playing. Otherwise it sets idle
	 * so paint falls back to coverIdle.
	 */
	public final void updateAnimation() {
		
		// Move to the next animation
		if ( controller.connected == true && idle == false && playing == true) {
			coverIndex++;
			if (coverIndex > 5) {
				coverIndex = 0;
			}
		
			idle = false;
			repaint();
		} else {
			idle = true;
			repaint();
		}
	}
	
	/**
	 * Renders the header, the station arrows, the cover animation, the status
	 * line, the menu or the soft key bar, and the error dialog.
	 */
	public final void paint(Graphics g) {

		// Used to place the down arrow one arrow height plus 5 px below the up arrow.
		int arrowHeight = this.controller.stationStore.arrowUp0
				.getHeight();

		int h = getHeight();
		int w = getWidth();

		int labelH = boldFont.getHeight();
		int dialogH = plainFont.getHeight();

		// Draw the header and station
		g
				.drawImage(this.controller.stationStore.headerLeft, 0,
						0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(this.controller.stationStore.headerRight,
				20, 0, Graphics.TOP | Graphics.LEFT);

		// Offsets for landscape screens with soft keys
		int softkey = 0;
		int yOffset = 0;

		// Landscape with soft keys: the arrows move to the left edge. x = w - 15 - softkey = 10 +
		// arrow width, and with RIGHT anchoring the arrow's left edge lands at x 10. Example: w
		// 320, arrow 20 gives softkey 275 and x 30.
		if (DeviceInfo.hasSoftKeys() && getHeight() < getWidth()) {
			softkey = -15 + getWidth() - 10 - controller.stationStore.arrowUp0.getWidth();
			yOffset = 15;
		}

		// Select arrows
		if (arrowIndex == 0) {
			g.drawImage(this.controller.stationStore.arrowUp0, getWidth()
					- 15 - softkey, getHeight() / 4 + yOffset,
					Graphics.RIGHT | Graphics.VCENTER);
			g.drawImage(this.controller.stationStore.arrowDown0,
					getWidth() - 15 - softkey, getHeight() / 4
							+ arrowHeight + 5 + yOffset, Graphics.RIGHT
							| Graphics.VCENTER);
		} else if (arrowIndex == 1) {
			g.drawImage(this.controller.stationStore.arrowUp1, getWidth()
					- 15 - softkey, getHeight() / 4 + yOffset,
					Graphics.RIGHT | Graphics.VCENTER);
			g.drawImage(this.controller.stationStore.arrowDown1,
					getWidth() - 15 - softkey, getHeight() / 4
							+ arrowHeight + 5 + yOffset, Graphics.RIGHT
							| Graphics.VCENTER);
		}
				
		// Get animation
		if (coverIndex == 0 && idle == false) 
			g.drawImage(this.controller.stationStore.cover0, w / 2, h - 26 - dialogH - 2, Graphics.BOTTOM | Graphics.HCENTER);
		
		if (coverIndex == 1 && idle == false) 
			g.drawImage(this.controller.stationStore.cover1, w / 2, h - 26 - dialogH - 2, Graphics.BOTTOM | Graphics.HCENTER);

		if (coverIndex == 2 && idle == false) 
			g.drawImage(this.controller.stationStore.cover2, w / 2, h - 26 - dialogH - 2, Graphics.BOTTOM | Graphics.HCENTER);

		if (coverIndex == 3 && idle == false) 
			g.drawImage(this.controller.stationStore.cover3, w / 2, h - 26 - dialogH - 2, Graphics.BOTTOM | Graphics.HCENTER);

		if (coverIndex == 4 && idle == false) 
			g.drawImage(this.controller.stationStore.cover4, w / 2, h - 26 - dialogH - 2, Graphics.BOTTOM | Graphics.HCENTER);

		if (coverIndex == 5 && idle == false) 
			g.drawImage(this.controller.stationStore.cover5, w / 2, h - 26 - dialogH - 2, Graphics.BOTTOM | Graphics.HCENTER);	

		if (idle == true) 
			g.drawImage(this.controller.stationStore.coverIdle, w / 2, h - 26 - dialogH - 2, Graphics.BOTTOM | Graphics.HCENTER);	

		
		g.setFont(plainFont);
		g.setColor(0, 0, 0);
		// The status line's bottom edge is at h - 31, just above the 28 px soft key bar.
		g.drawString("  " + statusMessage, 0, h - 31, Graphics.BOTTOM
				| Graphics.LEFT);

		// If the menu is open draw it
		if (menuOpen) {
			// Draw the round rect for the area
			g.setColor(243, 186, 26);
			// Panel top is h - 28 - 3 bold - 4 plain, and its height is 28 + 4 bold + 2 plain.
			// Example: both fonts 12 px gives top h - 112, height 100, bottom h - 12.
			g.fillRoundRect(10, getHeight() - 28 - boldFont.getHeight()
					* 3 - (plainFont.getHeight() << 2), getWidth() - 80,
					(getHeight() - (getHeight() - 28 - (boldFont.getHeight() << 2) - (plainFont
							.getHeight() << 1))), 12, 12);
			g.setColor(243, 150, 23);

			// Row k (3, 2, 1 for items 0, 1, 2) starts at h - 28 - k(bold + plain) - 3. It is 6 px
			// taller than a bold line. Example with 12 px fonts: h - 103, h - 79, h - 55.
			if (menuIndex == 0) {
				g.fillRect(20, getHeight() - 28 - boldFont.getHeight()
						* 3 - plainFont.getHeight() * 3 - 3, getWidth() - 100,
						boldFont.getHeight() + 6);
			}
			if (menuIndex == 1) {
				g.fillRect(20, getHeight() - 28
						- (boldFont.getHeight() << 1)
						- (plainFont.getHeight() << 1) - 3, getWidth() - 100,
						boldFont.getHeight() + 6);
			}
			if (menuIndex == 2) {
				g.fillRect(20, getHeight() - 28 - boldFont.getHeight() - plainFont.getHeight() - 3, getWidth() - 100, boldFont.getHeight() + 6);
			}

			// Draw the text
			g.setColor(0, 0, 0);
			g.setFont(boldFont);
			g.drawImage(this.controller.stationStore.songRequestIcon, 30, getHeight() - 28 - boldFont.getHeight() * 3 - plainFont.getHeight() * 3 - 1, Graphics.LEFT | Graphics.TOP);
			g.drawString("Song Request", 30 + controller.stationStore.songRequestIcon.getWidth() + 5, getHeight() - 28 - boldFont.getHeight() * 3 - plainFont.getHeight() * 3, Graphics.LEFT | Graphics.TOP);
			g.drawImage(this.controller.stationStore.helpIcon, 30, getHeight() - 28 - (boldFont.getHeight() << 1) - (plainFont.getHeight() << 1) - 1, Graphics.LEFT | Graphics.TOP);
			// All three labels are offset by the song request icon width, so they line up in one
			// column.
			g.drawString("Help", 30 + controller.stationStore.songRequestIcon.getWidth() + 5,getHeight() - 28 - (boldFont.getHeight() << 1) - (plainFont.getHeight() << 1), Graphics.LEFT | Graphics.TOP);
			g.drawImage(this.controller.stationStore.exitIcon, 30, getHeight() - 28 - boldFont.getHeight() - plainFont.getHeight() - 1, Graphics.LEFT | Graphics.TOP);
			g.drawString("Exit", 30 + controller.stationStore.songRequestIcon.getWidth() + 5, getHeight() - 28 - boldFont.getHeight() - plainFont.getHeight(), Graphics.LEFT | Graphics.TOP);
			g.setColor(0, 0, 0);

			// Draw the button (or horizontal button bar)
			if (DeviceInfo.hasSoftKeys() && getHeight() < getWidth()) {
				g.setColor(243, 186, 26);
				g.fillRect(getWidth() - 80, 0, 80, 28);
				g.fillRect(0, getHeight() - 28, getWidth(), 28);
				g.setColor(0, 0, 0);
				g.drawString("Select  ", getWidth() - 4, getHeight() - 4,
						Graphics.BOTTOM | Graphics.RIGHT);
				g.drawString("Close  ", getWidth() - 4, 4, Graphics.TOP
						| Graphics.RIGHT);
			} else {
				g.setColor(243, 186, 26);
				g.fillRect(0, getHeight() - 28, getWidth(), 28);

				// Draw the label
				g.setColor(0, 0, 0);
				g.setFont(boldFont);

				g.drawString("  Select", 4, getHeight() - 4, Graphics.BOTTOM
						| Graphics.LEFT);
				g.drawString("Close  ", getWidth() - 4, getHeight() - 4,
						Graphics.BOTTOM | Graphics.RIGHT);
			}
		} else {
			if (DeviceInfo.hasSoftKeys() && getHeight() < getWidth()) {
				g.setColor(243, 186, 26);
				g.fillRect(w - 80, 0, 80, 28);
				g.fillRect(w - 80, h - 28, 80, 28);
				g.setColor(0, 0, 0);
				g.setFont(boldFont);
				g.drawString("Menu  ", getWidth() - 4, getHeight() - 4,
						Graphics.BOTTOM | Graphics.RIGHT);
				g.drawString("Minimize  ", getWidth() - 4, 4, Graphics.TOP
						| Graphics.RIGHT);
				if (toggleState == 0) {
					g.drawImage(this.controller.stationStore.toggleOff, w - 7, (h / 2) , Graphics.RIGHT | Graphics.VCENTER);
				} else {
					g.drawImage(this.controller.stationStore.toggleOn, w - 7, (h / 2) , Graphics.RIGHT | Graphics.VCENTER);
				}
			} else {
				g.setColor(243, 186, 26);
				g.fillRect(0, h - 28, w, 28);

				// Draw the label
				g.setColor(0, 0, 0);
				g.setFont(boldFont);
				g.drawString("  Menu", 0, h - 6, Graphics.BOTTOM
						| Graphics.LEFT);
				g.drawString("Minimize  ", w, h - 6, Graphics.BOTTOM
						| Graphics.RIGHT);
				if (toggleState == 0) {
					g.drawImage(this.controller.stationStore.toggleOff, w / 2, h - 4 , Graphics.BOTTOM | Graphics.HCENTER);
				} else {
					g.drawImage(this.controller.stationStore.toggleOn, w / 2, h - 4 , Graphics.BOTTOM | Graphics.HCENTER);
				}
			}
		}

		// Draw the error panel
		if (error)
			this.controller.stationStore.drawDialog(g, "Ok", "",
					"Unable to communicate to internet", getHeight(),
					getWidth(), plainFont);
		
		// Explicitly clean the memory
		System.gc();
	}

	/**
	 * Any player event triggers a repaint. The event itself is not inspected.
	 */
	public final synchronized void playerUpdate(Player player, String event,
			Object eventData) {
		
		// Clean
		System.gc();
		
		// Paint
		repaint();
		
	}

	/** Action code to decrease the current player station index */
	static final int DECREASE_STATION = 1;

	/** Action code to increase the current player station index */
	static final int INCREASE_STATION = 6;

	/** Action code to toggle the current station play/stop */
	static final int TOGGLE_STATION = 8;

	/** Action code to turn volume up */
	static final int VOLUME_UP = 5;

	/** Action code to turn volume down */
	static final int VOLUME_DOWN = 2;

	/** Handle actions on behalf of the menu */
	private void performAction(int action) {
		// Action codes are not contiguous. They only need to be distinct for this switch.
		switch (action) {
		case TOGGLE_STATION: {
			// Three outcomes. selectedIndex -1 (nothing selected) starts playback. Matching the
			// current station stops via switchScreen. A different station switches and then
			// starts.
			if (stationIndex >= 0) {
				// Toggle the current state
				controller.connected = false;
				idle = true;
				playing = false;
						
				// Switched to a new station so start the playback
				if (selectedIndex == -1) {
					if (stationIndex >= 0)
						controller.startPlayback();

					// Clean
					System.gc();
				} else {
					// This is a stop
					if (selectedIndex == stationIndex) {
						controller.switchScreen(this);

						// Clean
						System.gc();
					} else {
						// Switched to a new station so start the playback
						controller.switchScreen(this);
						controller.startPlayback();

						// Clean
						System.gc();
					}
				}
			}
		}
			break;

		/* Previous station */
		case DECREASE_STATION: {

			// Check if we have any sound or not
			if (controller.playlist.names.size() > 0) {
				// Wraps from the first station to the last. With an empty list the index stays as
				// it is, but the info screen is still refreshed.
				int idx = controller.playlist.getIndex();
				if (idx > 0) {
					controller.playlist.setIndex(idx - 1);
				} else {
					controller.playlist.setIndex(controller.playlist.names
							.size() - 1);
				}
			}

			// Refresh
			controller.refreshInfoScreen();

			// Clean
			System.gc();
		}
			break;

		/* Next station */
		case INCREASE_STATION: {
			// Check if we have any sound or not
			if (controller.playlist.names.size() > 0) {
				int idx = controller.playlist.getIndex();
				// Wraps from the last station to the first.
				if (idx < controller.playlist.names.size() - 1) {
					controller.playlist.setIndex(idx + 1);
				} else {
					controller.playlist.setIndex(0);
				}
			}

			// Refresh
			controller.refreshInfoScreen();

			// Clean
			System.gc();
		}
			break;

		/* Volume Up */
		case VOLUME_UP: {

			// Turn the volume up
			controller.volumeUp();
		}
			break;

		/* Volume Down */
		case VOLUME_DOWN: {

			// Turn the volume down
			controller.volumeDown();
		}
		}

		// Clean
		System.gc();
	}
	
}
