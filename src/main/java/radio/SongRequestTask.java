/*
 * Posts a song request on its own thread as a form-encoded HTTP POST to songreq.php on the host
 * given by the MIDlet-Info-URL application property. run calls postRequest once, unless done is
 * set. postRequest writes the body, reads the whole reply and returns it as a string. If any step
 * throws, it sets a status message on the song request screen and repaints that screen.
 */
package radio;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class SongRequestTask extends Thread {

	private Lemon24 midlet;
	private String body;
	private boolean done = false;
	private HttpConnection connection;
	private RadioPlayer controller;
	
	public SongRequestTask(Lemon24 midlet, String requestBody,
			boolean sendEmail, RadioPlayer controller, HttpConnection connection) {

		this.midlet = midlet;
		this.body = requestBody;
		this.done = false;
		this.connection = connection;
		this.controller = controller;
	}

	/**
	 * Main thread method
	 */
	public final void run() {
		if (!done) {
			postRequest(body);
		}
    }
	
	private String postRequest(String aBody) {
		StringBuffer buf = new StringBuffer();
		InputStream is = null;
		OutputStream os = null;
		HttpConnection c = null;
		try {
			System.out.println("http://" + midlet.getAppProperty("MIDlet-Info-URL") + "/songreq.php");
			c = (HttpConnection) Connector.open("http://"
					+ midlet.getAppProperty("MIDlet-Info-URL") + "/songreq.php",
					Connector.READ_WRITE);
			c.setRequestMethod(HttpConnection.POST);
			c
					.setRequestProperty("User-Agent",
							"Profile/MIDP-1.0 Confirguration/CLDC-1.0");
			c.setRequestProperty("Accept_Language", "en-US");
			c.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			os = c.openOutputStream();
			System.out.println(aBody);
			os.write(aBody.getBytes());

			Thread.sleep(1000);

			is = c.openDataInputStream();

			int ch;
			// Each byte read becomes one char, so the reply is handled as single-byte text.
			while ((ch = is.read()) != -1) {
				buf.append((char) ch);
			}

			String aString = buf.toString();
			
			System.out.println(aString);
			
			if (os != null)
				os.close();
			return aString;
		} catch (Exception e) {
			// let the form's dialog tell the user
			controller.songRequestScreen.statusMessage = "Unable to communicate to internet";
			// On failure, the exception's text is returned in place of a reply.
			controller.songRequestScreen.repaint();
			return e.toString();
		} finally {
			// Closing errors are swallowed, and os may be closed a second time after the success
			// path closed it.
			try {
				if (is != null)
					is.close();
				if (c != null)
					c.close();
				if (os != null)
					os.close();
			} catch (Exception e) {}
		}
	}
	
}
