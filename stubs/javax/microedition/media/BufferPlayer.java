/*
 * Stand-in for the handset's player of one MP3 buffer. It goes through the MIDP player states,
 * takes its duration from the MPEG frames of the buffer (read with jlayer), plays that duration
 * out silently, as these machines have no sound device, and then sends END_OF_MEDIA to its
 * listeners. It is its own VolumeControl.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;

final class BufferPlayer implements Player, VolumeControl {

	private final byte[] data;
	private final String contentType;
	private final Vector listeners = new Vector();
	private int state = UNREALIZED;
	private long duration = TIME_UNKNOWN;
	/** Media time played before the last start, and the clock time of that start */
	private long played, startedAt;
	private int level = 100;
	private boolean muted;

	BufferPlayer(byte[] data, String contentType) {
		this.data = data;
		this.contentType = contentType;
	}

	public synchronized void realize() throws MediaException {
		if (state == CLOSED)
			throw new IllegalStateException("closed");
		if (state != UNREALIZED)
			return;
		float ms = 0;
		try {
			Bitstream frames = new Bitstream(new ByteArrayInputStream(data));
			for (Header frame = frames.readFrame(); frame != null; frame = frames.readFrame()) {
				ms += frame.ms_per_frame();
				frames.closeFrame();
			}
		} catch (Exception e) {
			// a frame cut at the end of the buffer
		}
		if (ms == 0)
			throw new MediaException("No MPEG frame in the buffer");
		duration = (long) (ms * 1000);
		state = REALIZED;
	}

	public synchronized void prefetch() throws MediaException {
		realize();
		if (state == REALIZED)
			state = PREFETCHED;
	}

	public synchronized void start() throws MediaException {
		prefetch();
		if (state == STARTED)
			return;
		state = STARTED;
		startedAt = System.currentTimeMillis();
		System.out.println("player started: " + duration / 1000 + " ms, volume " + level);
		new Thread() {
			public void run() {
				playOut();
			}
		}.start();
	}

	/** Waits out the rest of the media while the player stays started. */
	private void playOut() {
		synchronized (this) {
			try {
				long left;
				while (state == STARTED && (left = duration / 1000 - played - (System.currentTimeMillis() - startedAt)) > 0)
					wait(left);
			} catch (InterruptedException e) {
				return;
			}
			if (state != STARTED)
				return;
			state = PREFETCHED;
			played = 0;
		}
		for (int i = 0; i < listeners.size(); i++)
			((PlayerListener) listeners.elementAt(i)).playerUpdate(this, PlayerListener.END_OF_MEDIA, new Long(duration));
	}

	public synchronized void stop() throws MediaException {
		if (state == STARTED) {
			played += System.currentTimeMillis() - startedAt;
			state = PREFETCHED;
			notifyAll();
		}
	}

	public synchronized void deallocate() {
	}

	public synchronized void close() {
		state = CLOSED;
		notifyAll();
	}

	public long setMediaTime(long now) throws MediaException {
		return 0;
	}

	public long getMediaTime() {
		return TIME_UNKNOWN;
	}

	public synchronized int getState() {
		return state;
	}

	public long getDuration() {
		return duration;
	}

	public String getContentType() {
		return contentType;
	}

	public void setLoopCount(int count) {
	}

	public void addPlayerListener(PlayerListener listener) {
		listeners.addElement(listener);
	}

	public void removePlayerListener(PlayerListener listener) {
		listeners.removeElement(listener);
	}

	public Control[] getControls() {
		return new Control[] {this};
	}

	public Control getControl(String type) {
		return "VolumeControl".equals(type) ? this : null;
	}

	public void setMute(boolean mute) {
		muted = mute;
	}

	public boolean isMuted() {
		return muted;
	}

	public int setLevel(int newLevel) {
		level = Math.max(0, Math.min(100, newLevel));
		System.out.println("player volume set to " + level);
		return level;
	}

	public int getLevel() {
		return level;
	}
}
