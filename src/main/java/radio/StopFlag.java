/*
 * Thread-safe stop flag: stop and isStopped share one lock, so a stop set on one thread is seen by
 * readers on another.
 */
package radio;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class StopFlag {

	public StopFlag(boolean stop) {
		this.stopped = false;
	}

	public StopFlag() {
	}

	public final void stop() {
		synchronized (lock) {
			this.stopped = true;
		}
	}

	public final boolean isStopped() {
		synchronized (lock) {
			return stopped;
		}
	}


	/**
	 * Creates, realizes and prefetches a Player for the stream and type; any failure returns null.
	 */
	public static Player createPlayer(InputStream stream, String streamType, PlayerListener listener) {
		Player player;
		try {
			player = Manager.createPlayer(stream, streamType);
			player.addPlayerListener(listener);
			player.realize();
			player.prefetch();
		}	catch (Exception e) {
			player = null;
		}
		return player;
	}


	private Object lock = new Object();
	private boolean stopped = false;
}
