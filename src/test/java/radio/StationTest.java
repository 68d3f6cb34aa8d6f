package radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import station.StationServer;

/** The start that fetches the station list from the station stand-in, and the choice of channel. */
public class StationTest {

	private StationServer station;
	private Phone phone;

	@Before
	public void start() throws Exception {
		station = Phone.station();
		phone = new Phone(station.port());
	}

	@After
	public void stop() throws Exception {
		station.close();
	}

	@Test
	public void startLoadsTheTwoChannelsOfTheServer() {
		String url = "http://127.0.0.1:" + station.port();
		assertFalse(phone.app.infoScreen.error);
		assertEquals(Arrays.asList("Sunwave", "Sunwave ch2"), phone.app.playlist.names);
		assertEquals(Arrays.asList(url + "/channel1.mp3", url + "/channel2.mp3"), phone.app.playlist.urls);
		phone.app.stationStore.reset();
		assertEquals("Sunwave ch2_" + url + "/channel2.mp3", DeviceInfo.load(2, phone.app.stationStore.store));
	}

	@Test
	public void downAndUpMoveBetweenTheChannelsAndWrap() {
		int[] keys = {Phone.DOWN, Phone.DOWN, Phone.UP, Phone.UP};
		int[] expected = {1, 0, 1, 0};
		for (int i = 0; i < keys.length; i++) {
			phone.press(keys[i]);
			assertEquals(expected[i], phone.app.playlist.getIndex());
			assertEquals("the arrows follow", expected[i], phone.app.infoScreen.menuPhase);
		}
	}
}
