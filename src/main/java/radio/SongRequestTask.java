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
	
	public SongRequestTask(Lemon24 midlet, String requestBody,
			boolean sendEmail, RadioPlayer controller, HttpConnection connection) {

		this.midlet = midlet;
		this.body = requestBody;
		this.done = false;
		this.connection = connection;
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
		try {
			InputStream is = null;
			OutputStream os = null;
			HttpConnection c = null;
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
			String aOutputData = aBody;
			System.out.println(aOutputData);
			os.write(aOutputData.getBytes());

			Thread.sleep(1000);

			is = c.openDataInputStream();

			int ch;
			while ((ch = is.read()) != -1) {
				buf.append((char) ch);
			}

			String aString = buf.toString();
			
			System.out.println(aString);
			
			if (os != null)
				os.close();
			return aString;
		} catch (Exception e) {
			return e.toString();
		}
	}
	
}
