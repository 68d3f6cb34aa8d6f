/*
 * Stand-in for the station's web server (host stream.example), which can't be had here.
 * One process on one port serves what the MIDlet asks of the station:
 *   POST /StreamIP.php   the two channels' stream URLs, one a line, on this server;
 *   GET  /channel1.mp3, /channel2.mp3   a live stream: stubs/tone.mp3 sent in a loop at its bit rate;
 *   POST /songreq.php    a song request (Song, Artist, NameLoc), printed in one line.
 * The MIDlet reaches it through the JVM settings -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 * Start: java -cp "target/test-classes:target/lib/*" station.StationServer [PORT]   (8080 if none)
 */
package station;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;

import javazoom.jl.decoder.Bitstream;

public final class StationServer implements Runnable {

	private final ServerSocket server;
	private final byte[] mp3;
	private final int bytesPerSecond;

	public StationServer(int port, String mp3File) throws Exception {
		mp3 = Files.readAllBytes(Paths.get(mp3File));
		bytesPerSecond = new Bitstream(new ByteArrayInputStream(mp3)).readFrame().bitrate() / 8;
		server = new ServerSocket(port);
	}

	public int port() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				new Thread(() -> serve(socket)).start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			String[] request = readLine(in).split(" ");
			int length = 0;
			for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
				if (header.toLowerCase().startsWith("content-length:"))
					length = Integer.parseInt(header.substring(15).trim());
			}
			String path = request.length > 1 ? request[1] : "";
			if (path.endsWith("/StreamIP.php")) {
				System.out.println("station list requested");
				String host = "http://" + s.getLocalAddress().getHostAddress() + ":" + port();
				answer(out, "text/plain", host + "/channel1.mp3\n" + host + "/channel2.mp3\n");
			} else if (path.endsWith("/songreq.php")) {
				byte[] body = new byte[length];
				for (int n = 0; n < length;)
					n += Math.max(0, in.read(body, n, length - n));
				StringBuilder line = new StringBuilder("song request:");
				for (String field : new String(body, "UTF-8").split("&")) {
					String[] pair = field.split("=", 2);
					line.append(' ').append(pair[0]).append("=\"")
							.append(pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "").append('"');
				}
				System.out.println(line);
				answer(out, "text/plain", "Thank you, your request is in");
			} else if (path.startsWith("/channel")) {
				stream(out, path.substring(1));
			} else {
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	/** Sends the MP3 in a loop, a tenth of a second of it at a time, until the client closes. */
	private void stream(OutputStream out, String channel) throws IOException {
		System.out.println(channel + " opened");
		try {
			out.write("HTTP/1.1 200 OK\r\nContent-Type: audio/mpeg\r\n\r\n".getBytes());
			int chunk = bytesPerSecond / 10;
			for (int pos = 0;;) {
				int n = Math.min(chunk, mp3.length - pos);
				out.write(mp3, pos, n);
				out.flush();
				pos = (pos + n) % mp3.length;
				Thread.sleep(100);
			}
		} catch (IOException | InterruptedException e) {
			System.out.println(channel + " closed");
		}
	}

	private static void answer(OutputStream out, String type, String text) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes());
		out.write(body);
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
			if (c != '\r')
				line.write(c);
		}
		return line.toString("UTF-8");
	}

	public static void main(String[] args) throws Exception {
		StationServer station = new StationServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, "stubs/tone.mp3");
		System.out.println("station stand-in on port " + station.port());
		station.run();
	}
}
