/*
 * Runs the MIDlet against a fresh StationServer for each test, with the Phone's proxy set to the
 * server's port, so the station list and both channel streams come from it. Tests press keys, then
 * poll the app's fields with waitFor, because connecting and playback happen on other threads. The
 * After step closes the server, and a test can also close it early to make the stream unreachable.
 */
package radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import station.StationServer;

/**
 * The radio screen with the station stand-in: the start that fetches the station list, the choice of channel,
 * play, stop, change of channel, volume and a stream that can't be reached.
 */
public class RadioScreenTest {

	private StationServer station;
	private Phone phone;

	@Before
	public void start() throws Exception {
		// The server has to run before the Phone starts, because start-up fetches the station list
		// from it.
		station = Phone.station();
		phone = new Phone(station.port());
	}

	@After
	public void stop() throws Exception {
		// Closing the server socket ends its accept loop; streams that are already open go on
		// until their client goes away.
		station.close();
	}

	@Test
	public void startLoadsTheTwoChannelsOfTheServer() {
		// The server builds the channel URLs from the local address it was reached at and its
		// port, so here they point at 127.0.0.1.
		String url = "http://127.0.0.1:" + station.port();
		assertFalse(phone.app.infoScreen.error);
		assertEquals(Arrays.asList("Sunwave", "Sunwave ch2"), phone.app.playlist.names);
		assertEquals(Arrays.asList(url + "/channel1.mp3", url + "/channel2.mp3"), phone.app.playlist.urls);
		// reset reopens the store so that load reads what start-up saved; record 2 holds the
		// second channel as name, '_' and URL.
		phone.app.stationStore.reset();
		assertEquals("Sunwave ch2_" + url + "/channel2.mp3", DeviceInfo.load(2, phone.app.stationStore.store));
	}

	@Test
	public void downAndUpMoveBetweenTheChannelsAndWrap() {
		int[] keys = {Phone.DOWN, Phone.DOWN, Phone.UP, Phone.UP};
		// With two channels, DOWN from 0 gives 1 and DOWN again wraps to 0, then UP wraps from 0
		// to 1 and back to 0.
		int[] expected = {1, 0, 1, 0};
		for (int i = 0; i < keys.length; i++) {
			phone.press(keys[i]);
			assertEquals(expected[i], phone.app.playlist.getIndex());
			assertEquals("the arrows follow", expected[i], phone.app.infoScreen.arrowIndex);
		}
	}

	private void waitPlaying(int channel) throws InterruptedException {
		// All three must hold at once: the screen's playing flag, the app's connection and the
		// wanted channel selected.
		Phone.waitFor(() -> phone.app.infoScreen.playing && phone.app.connected && phone.app.getSelectedIndex() == channel);
	}

	/** The player that plays now, once there is one. */
	private Player activePlayer() throws InterruptedException {
		// playbackThread and activePlayer are private, so they are read by reflection, and the
		// player is polled for until one exists.
		Object playbackThread = Phone.field(phone.app.playback, "playbackThread");
		Phone.waitFor(() -> Phone.field(playbackThread, "activePlayer") != null);
		return (Player) Phone.field(playbackThread, "activePlayer");
	}

	private static boolean threadsRunning() {
		// Scans every live thread in the JVM for the app's playback and stream threads, so the
		// test can check that stopping ended both.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof PlaybackThread || thread instanceof StreamThread)
				return true;
		return false;
	}

	@Test
	public void firePlaysThenStopsTheChannel() throws Exception {
		phone.press(Phone.FIRE);
		waitPlaying(0);
		Player first = activePlayer();
		// The stub player closes after its one buffer, so waiting for that shows playback moved
		// past the first buffer.
		Phone.waitFor(() -> first.getState() == Player.CLOSED);
		assertTrue("the next player plays on", phone.app.infoScreen.playing);

		phone.press(Phone.FIRE);
		// The second FIRE stops playback, which drops the selection to -1 and ends both threads;
		// the third FIRE plays channel 0 again.
		Phone.waitFor(() -> phone.app.getSelectedIndex() == -1 && !threadsRunning());
		phone.press(Phone.FIRE);
		waitPlaying(0);
	}

	@Test
	public void downThenFireWhilePlayingSwitchesTheChannel() throws Exception {
		phone.press(Phone.FIRE);
		waitPlaying(0);
		phone.press(Phone.DOWN, Phone.FIRE);
		waitPlaying(1);
		assertEquals(1, phone.app.infoScreen.toggleState);
	}

	@Test
	public void rightAndLeftSetTheVolumeOfThePlayingPlayer() throws Exception {
		phone.press(Phone.FIRE);
		waitPlaying(0);
		phone.press(Phone.RIGHT);
		Player player = activePlayer();
		// One RIGHT gives 60 and two LEFTs give 40, steps of 10 from 50; reading the level from
		// the player shows the change reached it.
		assertEquals(60, ((VolumeControl) player.getControl("VolumeControl")).getLevel());
		phone.press(Phone.LEFT, Phone.LEFT);
		assertEquals(40, ((VolumeControl) player.getControl("VolumeControl")).getLevel());
	}

	@Test
	public void volumeStaysWithin0And100() {
		// In steps of 10 from 50, eight RIGHTs would reach 130, and twelve LEFTs from 100 would
		// reach -20, so both asserts test the clamp.
		for (int i = 0; i < 8; i++)
			phone.press(Phone.RIGHT);
		assertEquals(100, phone.app.playlist.getVolume());
		for (int i = 0; i < 12; i++)
			phone.press(Phone.LEFT);
		assertEquals(0, phone.app.playlist.getVolume());
	}

	@Test
	public void unreachableStreamShowsTheErrorDialog() throws Exception {
		// With the server closed before FIRE, nothing answers the stream request, so opening the
		// stream fails.
		station.close();
		phone.press(Phone.FIRE);
		Phone.waitFor(() -> phone.app.infoScreen.error);
		phone.press(Phone.LEFT_SOFT);
		assertFalse(phone.app.infoScreen.error);
	}
}
