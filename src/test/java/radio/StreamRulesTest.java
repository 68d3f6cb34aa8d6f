/*
 * Tests the stream client, the stream thread's choice of content type and the player queue
 * directly. It runs them against one-shot sockets that send a fixed response. One headless Phone,
 * started for the whole class, supplies the RadioPlayer that these objects take. answerOnce keeps
 * the request head so a test can compare what the client sent. openStream builds a StreamThread
 * and reads its private contentType and client by reflection.
 */
package radio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that playback rests on: the stream client, the media type check and the player queue. */
public class StreamRulesTest {

	private static final String OK = "HTTP/1.1 200 OK\r\n";
	private static RadioPlayer app;
	/**
	 * Set before the response is written, so it is filled in by the time the client has read the
	 * answer.
	 */
	private String request;

	@BeforeClass
	public static void startPhone() throws Exception {
		app = new Phone(Phone.closedPort()).app;
	}

	/** Answers one connection with the response, and keeps the request head it got. */
	private int answerOnce(String response) throws IOException {
		// Port 0 picks a free port, which is returned before the thread accepts; a connection
		// waits in the backlog until then.
		ServerSocket server = new ServerSocket(0);
		new Thread(() -> {
			try (ServerSocket listening = server; Socket socket = listening.accept()) {
				StringBuilder line = new StringBuilder();
				InputStream in = socket.getInputStream();
				// Reads one byte at a time and stops at the blank line that ends the head, so a
				// body, if any, is left unread.
				for (int c; line.indexOf("\r\n\r\n") < 0 && (c = in.read()) != -1;)
					line.append((char) c);
				request = line.toString();
				socket.getOutputStream().write(response.getBytes());
				socket.getOutputStream().flush();
				// Keeps the socket open for two seconds so the client can finish reading before
				// the connection closes.
				Thread.sleep(2000);
			} catch (Exception e) {
				// closed
			}
		}).start();
		return server.getLocalPort();
	}

	@Test
	public void clientSendsThePathToTheHostAndPortOfTheUrl() throws Exception {
		// The extra spaces around the type check that header values are trimmed, and the
		// mixed-case names check that they are lowercased.
		int port = answerOnce("HTTP/1.1 404 Not Found\r\nContent-Type:  audio/mpeg \r\nIcy-Name: Sunwave\r\n\r\n");
		HttpStreamClient client = new HttpStreamClient(app);
		client.openUrl("http://127.0.0.1:" + port + "/live/ch1.mp3#start");
		// Only three parts come back, so the reason phrase is cut after its first word.
		assertArrayEquals(new String[] {"HTTP/1.1", "404", "Not"}, client.readStatusLine());
		Hashtable headers = client.readHeaders();
		assertEquals("audio/mpeg", headers.get("content-type"));
		assertEquals("Sunwave", headers.get("icy-name"));
		assertEquals(2, headers.size());
		// The '#start' fragment stays in the path that is sent, and Host carries both host and
		// port.
		assertEquals("GET /live/ch1.mp3#start HTTP/1.1\r\nHost: 127.0.0.1:" + port
				+ "\r\nUser-Agent: Profile/MIDP-1.0 Configuration/CLDC-1.0\r\n\r\n", request);
		client.close();
		// Without a port in the URL, HTTP's own
		client.openUrl("http://127.0.0.1/live/ch1.mp3");
		assertEquals("127.0.0.1:80", Phone.field(client, "host"));
		client.close();
	}

	@Test
	public void clientRefusesAUrlWithoutProtocolOrWithThePortAfterThePath() throws Exception {
		String[] urls = {":8000/x.mp3", "http://host/x:8000"};
		String[] messages = {"protocol", "port"};
		for (int i = 0; i < urls.length; i++) {
			try {
				new HttpStreamClient(app).openUrl(urls[i]);
				fail(urls[i]);
			} catch (ServiceException e) {
				assertEquals(messages[i], e.getMessage());
			}
		}
	}

	private String openStream(String url, String response) throws Exception {
		int port = answerOnce(response + "\r\n");
		StreamThread thread = new StreamThread(app);
		try {
			thread.openStream("http://127.0.0.1:" + port + url, new PlayerQueue(app), null);
			return (String) Phone.field(thread, "contentType");
		} finally {
			HttpStreamClient client = (HttpStreamClient) Phone.field(thread, "client");
			if (client != null)
				client.close();
		}
	}

	@Test
	public void openStreamTakesTheTypeFromTheHeaderElseTheUrl() throws Exception {
		// A Content-Type header wins; without one, a '.mp3' URL gives audio/mp3, and this URL
		// without '.mp3' gives audio/mpeg.
		assertEquals("audio/mpeg3", openStream("/ch1", OK + "Content-Type: audio/mpeg3\r\n"));
		assertEquals("audio/mp3", openStream("/ch1.mp3", OK));
		assertEquals("audio/mpeg", openStream("/ch1", OK));
	}

	@Test
	public void openStreamRefusesAnErrorStatusAndATypeThePhoneCannotPlay() throws Exception {
		try {
			// A '.wav' URL without a type header leads to a type outside the stub Manager's MP3
			// types, so openStream throws a MediaException.
			openStream("/ch1.wav", OK);
			fail("audio/x-wav");
		} catch (MediaException e) {
			assertEquals("Media Unsupported", e.getMessage());
		}
		try {
			// A 404 status fails as an IOException.
			openStream("/ch1", "HTTP/1.1 404 Not Found\r\n");
			fail("404");
		} catch (IOException e) {
			assertEquals("HTTP Error", e.getMessage());
		}
	}

	@Test(expected = DuplicatePlayerException.class)
	public void queueRefusesAPlayerAlreadyQueued() throws Exception {
		// The stub Manager reads the whole file into a BufferPlayer, so the player exists without
		// any stream.
		Player player = Manager.createPlayer(new ByteArrayInputStream(Files.readAllBytes(Paths.get("stubs/tone.mp3"))),
				"audio/mpeg");
		PlayerQueue queue = new PlayerQueue(app);
		queue.add(player);
		// The first add must succeed; only the second add of the same object may throw.
		queue.add(player);
	}
}
