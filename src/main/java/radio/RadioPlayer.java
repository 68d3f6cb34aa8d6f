/*
 * Central controller that builds every screen, holds the playlist, display and playback
 * controller, and routes screen changes through setCurrentScreen. startUpdate fetches two stream
 * addresses over HTTP and saves them into DeviceInfo records 1 and 2. It then reloads the playlist
 * and shows the info screen. switchScreen stops playback before changing screens and uses a busy
 * flag under a lock, so a second call during a switch is dropped.
 */
package radio;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class RadioPlayer{
	
	public RadioPlayer(Lemon24 midlet, Playlist playlist) {
		this.midlet = midlet;
		this.playlist = playlist;
		selectedIndex = -1;
		lock = new Object();
		screenBusy = false;

		display = Display.getDisplay(midlet);

		// create the screens
		menuScreen               = new MainMenuCanvas(this);
		aboutScreen     = new AboutCanvas(this);
		helpScreen      = new HelpCanvas(this);
		playback       = new PlaybackController(this);
		lastScreen = null;

        //infoScreen
		infoScreen = new RadioCanvas(this);
		songRequestScreen   = new SongRequestCanvas(this);

	}

	private RadioPlayer() {
	}

	/**
	* Starts the playback thread
	*/
	public final void startPlayback() {
		Thread t = new InitThread(this, 3, getInfoScreen());
		System.out.println("runWithProgress " + "Playing");
		t.start();
		System.gc();
		System.gc();
	}

	/**
	* Switches screen and updates the info screen if required.
	*/
	public final void switchScreen(Displayable screen) {
		// Avoid state switching by double tap
		synchronized (lock) {
			// A call arriving while another switch runs returns at once, so a double tap cannot
			// switch twice.
			if (screenBusy) return;
			screenBusy = true;
		}
		// Every switch stops playback first; with a null screen, only this and the info-screen
		// refresh happen.
		playback.stop();

		if (screen != null) setCurrentScreen(screen);

		// Refresh the info screen if it is the current one
		if (currentScreen == getInfoScreen())
			getInfoScreen().refresh();
		synchronized (lock) {
			screenBusy = false;
		}
		System.gc();
	}

	/**
	* Updates station list file
	*/
	public final void startUpdate() {
		// display splash screen before starting operations
		setCurrentScreen(new SplashCanvas(this));

		fetchStationList();

			try {
				// wait for the result of the station list fetch
	            while (fetchState != 1) {
				 	if (fetchState == 0) {
	                    infoScreen.error = true;
						break;
					}
				}
				infoScreen.scrollOffset = infoScreen.selectedItem = 0;
				if (fetchState == 1) infoScreen.setStatus("Sunwave Updated");
				setCurrentScreen(infoScreen);
				// The playlist is reloaded even when the fetch failed.
				playlist.loadStations();
				getInfoScreen().refresh();
				restoreScreen(getInfoScreen());

			} catch (Exception e) {
			}

		System.gc();
		System.gc();
	}

	public final void showMainScreen() {
		getInfoScreen().refresh();
		lastScreen = null;
		setCurrentScreen(getInfoScreen());
		System.gc();
	}
	public final void toggleInfoScreen(){
		RadioCanvas screen = getInfoScreen();
		// From another screen this switches to the info screen; on the info screen it passes null,
		// which only stops playback and refreshes.
		switchScreen((currentScreen != screen)? screen: null);

		System.gc();
	}

	public final void togglePlayback() {
		this.selectedIndex = -1;
		if (!screenBusy) {
			if (currentScreen != getInfoScreen()) {
				showMainScreen();
			} else {
				getInfoScreen().refresh();
			}
		} else if (currentScreen == getInfoScreen()) {
			getInfoScreen().refresh();
		}

		System.gc();
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final void volumeUp() {
		int volume = playlist.getVolume();
		// Steps of 10 from the starting 50 keep the volume within 0 to 100; the new value goes to
		// both the playlist and the playback controller.
		if (volume < 100) {
			playlist.setVolume(volume + 10);
			playback.setVolume(volume + 10);
		}
		getInfoScreen().refresh();
		System.gc();
	}

	public final void volumeDown() {
		int volume = playlist.getVolume();
		if (volume > 0) {
			playlist.setVolume(volume - 10);
			playback.setVolume(volume - 10);
		}
		getInfoScreen().refresh();
		System.gc();
	}

	public final void showStatus(String msg) {
		infoScreen.setStatus(msg);
		System.gc();
	}

	public final void restoreScreen(Displayable screen) {
		// If no menu is open and a screen is shown, switch to the given one.
		if (!infoScreen.menuOpen && currentScreen != null) {
			setCurrentScreen(screen);
		}
		System.gc();
	}

	public final void refreshInfoScreen() {
		getInfoScreen().refresh();
	}

	public final Displayable setCurrentScreen(Displayable screen) {
		display.setCurrent(screen);
		// Alerts are displayed but not recorded, so currentScreen keeps naming the screen under
		// the alert.
		if (!(screen instanceof Alert))
			currentScreen = screen;

		System.gc();
		return screen;
	}

	static RadioCanvas infoScreenOf(RadioPlayer app) {
		return app.getInfoScreen();
	}

	static void setSelectedIndex(RadioPlayer app, int index) {
		app.selectedIndex = index;
	}

	/**
	 * Creates the info screen lazily if it is null.
	 */
	private RadioCanvas getInfoScreen() {
		if (infoScreen == null) {
			infoScreen = new RadioCanvas(this);
		}
		System.gc();
		return infoScreen;
	}

	private void fetchStationList() {
		StringBuffer sb = new StringBuffer();
		String str = null;
		InputStream     is = null;
		int ch;

		try {
			// Open an HTTP Connection object
			connection = (HttpConnection)Connector.open("http://stream.example/StreamIP.php");
			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("User-Agent","Profile/MIDP-2.0 Confirguration/CLDC-1.1");

            System.out.println("Fireeeeeeeeeeeee");

				is = connection.openDataInputStream();
				// Each byte is cast straight to a char, so the body is read as single-byte text.
				while ((ch = is.read()) != -1){
					sb.append((char) ch);
				}

			str = sb.toString();
			// The first line is saved to record 1 as "Sunwave_" plus the line and the second to
			// record 2 as "Sunwave ch2_" plus the line, matching the '_' split in
			// Playlist.loadStations.
			String[] stationData = stationStore.split(str, '\n', true);
			stationStore.reset();
			DeviceInfo.save(1, "Sunwave_" + stationData[0], stationStore.store);
			DeviceInfo.save(2, "Sunwave ch2_" + stationData[1], stationStore.store);

			System.out.println("Sunwave_" + stationData[0]);
			System.out.println("Sunwave ch2_" + stationData[1]);
			fetchState = 1;


		} catch (IOException e) {
			// Any failure, including one while saving, leaves fetchState at 0.
			fetchState = 0;
		} catch (Exception e) {
			fetchState = 0;
		}
	}


	//The midlet instance
	public Lemon24 midlet;

	public HttpConnection connection      = null;

	// data structures
	public Playlist playlist;

	private Display display;
	private Displayable currentScreen;

	public DeviceInfo stationStore = new DeviceInfo();
	public SongRequestCanvas songRequestScreen;

	public MainMenuCanvas menuScreen;
	public AboutCanvas aboutScreen;

	public HelpCanvas helpScreen;

	public PlaybackController playback;
	private Displayable lastScreen;
	private int selectedIndex;
	private Object lock;
	private boolean screenBusy;

	public RadioCanvas infoScreen;


	/**
	 * -1 before any fetch, 1 after a successful one, 0 after a failed one.
	 */
	private int fetchState = -1;
	public boolean connected = false;

}
