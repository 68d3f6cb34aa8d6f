/*
 * Minimal HTTP/1.1 client over a raw socket for reading a live audio stream. openUrl splits the
 * URL into host and path, then connectWithRetry runs this object's run on a new thread to open the
 * socket and send the GET, polling until the reader exists. The caller then reads the status line
 * and headers and repeatedly calls readBuffer. run, readBuffer and close synchronize on one lock,
 * and a non-null reader is what counts as connected.
 */
package radio;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Sends an HTTP GET request over a socket connection and reads the
 * response status, headers and stream data.
 */
public final class HttpStreamClient implements Runnable {
	// used to stop the network transfer
	public StopFlag stopFlag;


	public HttpStreamClient(RadioPlayer owner) {
		this.owner = owner;
		this.lock = new Object();
		this.stopFlag = new StopFlag(false);
		this.state = 1;
	}

	private boolean isConnected() {
		if (reader == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Closes the current streams and connects again.
	 */
	public final boolean connect() throws InterruptedException, AlreadyPlayingException {
		// Relies on the host and path left by an earlier openUrl; without them connectWithRetry
		// throws AlreadyPlayingException.
		close();
		return connectWithRetry();
	}

	public final boolean openUrl(String url) throws InterruptedException,
		ServiceException, AlreadyPlayingException
	{
		StringBuffer rest = new StringBuffer(url);
		String[] retval = new String[6];
		for(int i=0;i<=5;i++)
			retval[i] = "";
		int p;
		if((p=url.indexOf(":"))>0) {
			retval[0] = url.substring(0,p);
			rest.delete(0,p+1);
		}
		else if (p==0)
		throw new ServiceException("protocol");

		// Host and port are parsed only after a leading "//"; otherwise the whole remainder is
		// treated as the path.
		if(rest.length() <= 2 || rest.charAt(0)!='/'
			|| rest.charAt(1)!='/'){}
		else
		{
			rest.delete(0,2);
			int slash,colon;
			if((slash=rest.toString().indexOf('/'))<0)
				slash=rest.length();

			if((colon=rest.toString().indexOf(':'))<0)
				retval[1] = rest.toString().substring(0,slash);
			else
			{
				if(colon>slash) throw new ServiceException("port");
				retval[1] = rest.toString().substring(0,colon);
				retval[2] = (rest.toString().substring(colon+1,slash));
			}

			rest.delete(0,slash);
		}

		if(rest.length()>0)
		{
			int lastSlash,hash;
			String str = rest.toString();

			if((lastSlash = str.lastIndexOf('/'))>0)
				retval[3] = str.substring(0,lastSlash);

			if(lastSlash<(str.length()-1))
			{
				if((hash = (str = str.substring(lastSlash+1,str.length())).indexOf("#"))>=0) {
					retval[4] = str.substring(0,hash);
					retval[5] = str.substring(hash+1);
				}
				else
					retval[4] = str;
			}
		}
		host = retval[1]+":"+(("".equals(retval[2]))?"80":retval[2]);
		// Scheme, host and port are blanked after building host, so the path built below carries
		// none of them.
		retval[0] = "";
		retval[1] = "";
		retval[2] = "";

		path = ((retval[0]=="")?"":retval[0]+":/")
			+((retval[1]=="")?"":"/"+retval[1])
			+((retval[2]=="")?"":":"+retval[2])
			+retval[3]+"/"+retval[4]
			+((retval[5]=="")?"":"#"+retval[5]);
		return connectWithRetry();
	}

	/**
	 * Each stream is closed in its own try, so a failure in one still lets the rest close.
	 */
	public final void close() {
		synchronized (lock) {
			try {
				if (reader != null) {
					reader.close();
				}
				reader = null;
			} catch (Exception e) {}
			try {
				if (writer != null) {
					writer.close();
				}
				writer = null;
			} catch (Exception e) {}
			try {
				if (output != null) {
					output.close();
				}
				output = null;
			} catch (Exception e) {}
			try {
				if (input != null) {
					input.close();
				}
				input = null;
			} catch (Exception e) {}
			try {
				if (connection != null) {
					connection.close();
				}
				connection = null;
			} catch (Exception e) {}
		}
	}


	/**
	 * Fills the buffer from the stream, reporting the buffering progress,
	 * and returns the number of bytes read.
	 */
	public final int readBuffer(byte[] readBuffer, int duration) {
		synchronized (lock) {
			int maxBytes = readBuffer.length;
			int offset = 0;
			int readSize = 8 * 1024 / 16;
			int readBytes = 0;
			// Status is shown every maxBytes/512/10 chunks: a 49152-byte buffer gives 96 chunks
			// and an update every 9, while buffers under 5120 bytes give 0, so no update appears.
			int bytesPerAnimation = maxBytes / readSize / 10;
			int chunks = 0;

			long readTime = System.currentTimeMillis();

			try {
				if (reader != null) {
					if ((readBuffer.length) > 0 && !stopFlag.isStopped()) {
						do {
							if (readSize + offset > maxBytes) {
								readSize = maxBytes - offset;
							}
							if ((readBytes = reader.read(readBuffer, offset, readSize)) != -1) {
								offset += readBytes;

								if (++chunks == bytesPerAnimation) {
									if ((readBuffer.length) > 0) {
										long time = System.currentTimeMillis() - readTime;
										if (time > 0) {
											// Bytes per millisecond times 125/16 gives kilobits
											// per second in 1024-bit units. For example 4608 bytes
											// in 500 ms gives 72, and progress 4608*100/49152
											// gives 9%.
											long val = (offset * 125) / (16L * time);
											int progress = (offset * 100) / readBuffer.length;
											owner.showStatus("Buffering: " + progress + "% / " + val + "kbps");
										}
									} else {
										owner.showStatus("Buffering: 0%");
									}
									chunks = 0;
								}
								if (offset >= readBuffer.length) break;
							} else {
								break;
							}
						} while (!stopFlag.isStopped());
						state = (state == 1 ? 2 : 1);
					}

				}
			} catch (Exception e) {}
			// Read errors are swallowed, so the caller only sees a short or zero count.
			System.gc();
			owner.showStatus("Fetching");
			return offset;
		}
	}

	/**
	 * Reads the HTTP status line and splits it at the spaces.
	 */
	public final String[] readStatusLine() throws IOException {
		// For "HTTP/1.1 200 OK", spaces at 8 and 12 give {"HTTP/1.1", "200", null}: only text
		// ending at a space is stored, so status[1] holds the code.
		String[] status = new String[3];
		String statusLine = readLine();
		int space = statusLine.indexOf(' ');
		int pos = 0;
		int index = 0;
		for (; space != -1 && index < 3; index++) {
			status[index] = statusLine.substring(pos, space);
			pos = space + 1;
			space = statusLine.indexOf(' ', pos);
		}
		return status;
	}


	/**
	 * Reads response headers from the connection into a Hashtable with
	 * lower-case keys.
	 */
	public final Hashtable readHeaders() throws IOException {
		Hashtable headers = new Hashtable(10);
		String headerLine = readLine();
		// Stops at the blank line ending the headers, or at end of stream where readLine returns
		// "". Each line needs a colon, and a repeated header keeps its last value.
		while (!"".equals(headerLine)) {
			int colonPos = headerLine.indexOf(':');
			String key = headerLine.substring(0, colonPos).trim().toLowerCase();
			String value = headerLine.substring(colonPos + 1).trim();
			headers.put(key, value);
			headerLine = readLine();
		}
		System.gc();
		return headers;
	}


	public final void run() {
		synchronized (lock) {
			try {

				// The reader is assigned last, so connectWithRetry sees a connection only after
				// the request has been written; any failure leaves it null.
				connection = (StreamConnection) Connector.open("socket://" + host);
				output = connection.openOutputStream();
				writer = new DataOutputStream(output);


				String request = "GET " + path + " HTTP/1.1\r\n" +
								 "Host: " + host + "\r\n" +
								 "User-Agent: Profile/MIDP-1.0 Configuration/CLDC-1.0\r\n" +
								 "\r\n";


				// send the request
				writer.write(request.getBytes());
				writer.flush();
				// open DataInputStream
				input = connection.openInputStream();
				reader = new DataInputStream(input);

			} catch (Exception e) {
				System.out.println("FOUND ERROR");
			}
			System.gc();
		}
	}

	private boolean connectWithRetry() throws InterruptedException, AlreadyPlayingException {
		if (host != null && host.length() != 0 &&
			path != null && path.length() != 0)
		{

			if (input != null)
			close();

			final Thread       thread    = new Thread(this);

			thread.start();

			try {
				// Polls every 500 ms for up to 120 rounds, about 60 seconds, ending early once
				// connected or when the connecting thread dies.
				for (int i = 0; i < 120 && !isConnected() && thread.isAlive(); i++) {
					Thread.sleep(500);
				}

			} catch (InterruptedException e) {
				// When interrupted, waits up to 3 seconds for the connecting thread, then closes
				// whatever it opened.
				int i = 0;
				owner.showStatus("Stop");
				while (thread.isAlive() && i < 3) {
					Thread.sleep(1000);
					i++;
				}

				close();
			} catch (Exception e) {}
			System.gc();
			return isConnected();
		} else {
			throw new AlreadyPlayingException("Invalid Argument");
		}
	}

	/**
	 * Lines end at CRLF: a '\r' is never stored and switches the expected terminator to '\n',
	 * while a '\n' with no '\r' before it is kept as text.
	 */
	private String readLine() throws IOException {
		StringBuffer sb = new StringBuffer();
		char next = '\r';
		int ch;

		while ((ch = reader.read()) != -1) {
			if ('\r' == (char) ch) {
				next = '\n';
			} else if (next == (char) ch) {
				return sb.toString();
			} else {
				sb.append((char) ch);
			}
		}
		return sb.toString();
	}

	private RadioPlayer owner;

	/**
	 * Synchronize access to reader.
	 */
	private Object lock;

	private String host;

	private String path;

	private int state;

	private InputStream input;
	private OutputStream output;
	private DataInputStream reader;
	private DataOutputStream writer;
    private StreamConnection connection;

   }
