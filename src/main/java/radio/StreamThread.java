/*
 * openStream must be called before start. It connects an HttpStreamClient, requires status 200,
 * reads the headers, settles on a content type the platform plays over http and allocates a
 * 49152-byte buffer. run then repeatedly fills that buffer, wraps the bytes read in a Player and
 * adds it to the queue. stopPlayback sets both this thread's and the client's stop flag, which
 * ends the client's read loop and this one.
 */
package radio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Reads stream data into a buffer and hands a new Player for each
 * filled buffer to the player queue.
 */
final class StreamThread extends Thread {
	StopFlag stopFlag;

	public StreamThread(RadioPlayer player) {
		this.owner = player;
		this.headers = null;
	}

	public final void stopPlayback() {
		stopFlag.stop();
		// Also stop the network client
		if(client!=null)
		{
			client.stopFlag.stop();
		}
	}

	public final void run() {
		InputStream is = null;
		Player player = null;
		int errorCount = 0;

		try {
			while (!stopFlag.isStopped()) {

				owner.showStatus("Fetching Sunwave");

				// readBuffer swallows read errors, so a failure shows up here as a count of zero.
				int bytesRead = client.readBuffer(buffer, 0);
				if (stopFlag.isStopped()) {
					break;
				} else if (bytesRead <= 0) {
					// Retry: reconnect on the third failure, give up after the fifth.
					owner.showStatus("Try again");
					Thread.yield();
					// Of consecutive empty reads, the 3rd reconnects, the 1st, 2nd, 4th and 5th
					// just retry, and the 6th ends the thread; a successful read resets the count.
					if (++errorCount > 5) {
						break;
					} else if (errorCount == 3) {
						try {
							owner.showStatus("Reconnecting");
							if (!client.connect()) {
								owner.showStatus("Failed to connect");
								break;
							}
						}
						catch(InterruptedException e)
						{
							break;
						}
						catch (Exception ignore) {
						}
					}
					continue;

				}

				// reset error count after a successful read
				errorCount = 0;

				try {
					is = new ByteArrayInputStream(buffer, 0, bytesRead);
					player = StopFlag.createPlayer(is, contentType, listener);

					queue.add(player);
				} catch (Exception e) {
					closeStream(is);
					if (player != null) {
						player.close();
						player = null;
					}
					continue;
				}

			}
		}
		catch (Exception e)
		{
			// An interrupt is recorded as a stop before cleanup.
			if (e instanceof InterruptedException) {
				stopFlag.stop();
			}
		}
		// Cleanup runs on every exit from the loop: the client is closed and dropped, the flag
		// ends up set, and the player is asked to toggle the info screen.
		closeStream(is);
		client.close();
		client = null;
		buffer = null;
		System.gc();
		if(!stopFlag.isStopped())
		{
			stopFlag.stop();
		}
		owner.toggleInfoScreen();
	}

	private void closeStream(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException ignore) {
			}
		}
		headers = null;
	}

	public final void openStream(String url, PlayerQueue queue, PlayerListener listener) {
		try {
			stopFlag = new StopFlag(false);
			this.listener = listener;
			this.queue = queue;
			client = new HttpStreamClient(owner);

			owner.showStatus("Connecting");

			if(!client.openUrl(url))
			System.out.println("FOUND ERROR");

			String status[] = client.readStatusLine();

			if(!"200".equals(status[1]))
			{
				throw new IOException("HTTP Error");
			}

			headers = client.readHeaders();

			// Determine the media type so the correct Player can be created.
			if (headers.containsKey("content-type")) {
				contentType = (String) headers.get("content-type");
			} else if (url.endsWith(".mp3")) {
				contentType = "audio/mp3";
			} else if (url.endsWith(".wav")) {
				contentType = "audio/x-wav";
			} else {
				contentType = "audio/mpeg";
			}

			// If http is unsupported for the type, MP3 aliases are tried: audio/mpeg or audio/mp3
			// fall back to audio/mpeg3, and audio/mpeg3 falls back to audio/mpeg then audio/mp3.
			// Any other type throws MediaException.
			if (!supportsProtocol("http", contentType)) {
				if (contentType.equals("audio/mpeg") || contentType.equals("audio/mp3")) {
					if (!supportsProtocol("http", "audio/mpeg3")) {
						throw new MediaException("Media Exception");
					} else {
						contentType = "audio/mpeg3";
					}
				} else if (!contentType.equals("audio/mpeg3")) {
					throw new MediaException("Media Unsupported");
				} else if (supportsProtocol("http", "audio/mpeg")) {
					contentType = "audio/mpeg";
				} else if (supportsProtocol("http", "audio/mp3")) {
					contentType = "audio/mp3";
				} else {
					throw new MediaException("Media Exception");
				}
			}
			buffer = new byte[BUFFER_SIZE];
		} catch (Exception e) {
			// On any failure the client is closed and the original exception is rethrown
			// unchanged.
			client.close();
			client = null;
			throw rethrow(e);
		}
	}

	/**
	 * Returns true if the given protocol is supported for the content type
	 * specified.
	 */
	private static boolean supportsProtocol(String protocol, String contentType) {
		boolean protocolSupported = false;
		String[] protocols = Manager.getSupportedProtocols(contentType);
		for (int i = 0; i < protocols.length; i++) {
			if (protocols[i].toLowerCase().equals(protocol)) {
				protocolSupported = true;
				break;
			}
		}
		return protocolSupported;
	}

	/**
	 * Rethrows the given exception without declaring it.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast to T lets a checked exception escape without a throws clause; the
		// method always throws, so its RuntimeException return type only lets callers write throw
		// rethrow(e).
		throw (T) thrown;
	}


	private HttpStreamClient client;
	private byte[] buffer;
	private PlayerQueue queue;
	private PlayerListener listener;
	private String contentType;
	private Hashtable headers;
	private RadioPlayer owner;

	/**
	 * 3 * 256 * 64 = 49152 bytes per buffer.
	 */
	private static final int BUFFER_SIZE = 3 * 256 * 64;
}
