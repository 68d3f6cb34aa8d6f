/*
 * Stand-in for the handset's media system (MMAPI Manager), which this host lacks: MicroEmulator's
 * Manager offers no protocol and its players need a sound device. Placed ahead of MicroEmulator's
 * jar on the classpath, it offers http for the MP3 types and makes a BufferPlayer of a buffer.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Manager {

	private static boolean isMp3(String contentType) {
		return "audio/mpeg".equals(contentType) || "audio/mp3".equals(contentType) || "audio/mpeg3".equals(contentType);
	}

	public static String[] getSupportedProtocols(String contentType) {
		return isMp3(contentType) ? new String[] {"http"} : new String[0];
	}

	public static Player createPlayer(InputStream stream, String contentType) throws IOException, MediaException {
		if (!isMp3(contentType))
			throw new MediaException("Unsupported content type " + contentType);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n = stream.read(chunk); n != -1; n = stream.read(chunk))
			data.write(chunk, 0, n);
		return new BufferPlayer(data.toByteArray(), contentType);
	}
}
