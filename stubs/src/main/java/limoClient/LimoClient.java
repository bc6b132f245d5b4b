/*
 * Stand-in for limoClient.LimoClient, the Limo service's client library, which no registry serves.
 * It holds only the members that the pool calls, written from those callers. The file that the
 * constructor reads maps a service name to host:port (local_service=localhost:7070) and may give
 * read_timeout_s, the seconds a reply is waited for (30 when missing). A request and its reply are
 * each one frame: a 4-byte big-endian length, then the bytes.
 */
package limoClient;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Properties;

public class LimoClient {
	private final Properties services;
	private final int readTimeoutMs;
	private boolean trace;
	private int errorCode;

	public LimoClient(String processId, String userId, String appName, String configPath, int mode) throws IOException {
		services = new Properties();
		try (InputStream input = new FileInputStream(configPath)) {
			services.load(input);
		}
		readTimeoutMs = Integer.parseInt(services.getProperty("read_timeout_s", "30")) * 1000;
	}

	private LimoClient(Properties services, int readTimeoutMs) {
		this.services = services;
		this.readTimeoutMs = readTimeoutMs;
	}

	public LimoClient GetInitalizedObjectCopy() {
		return new LimoClient(services, readTimeoutMs);
	}

	/**
	 * Returns the open socket, or null with error code -4000 when the service is not in the file and
	 * -4009 when the connection can't be made.
	 */
	public Object openConnection(String serviceName, String clientAppId, boolean trace) {
		String address = services.getProperty(serviceName);
		if (address == null) {
			errorCode = -4000;
			return null;
		}
		this.trace = trace;
		int colon = address.lastIndexOf(':');
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), readTimeoutMs);
			socket.setSoTimeout(readTimeoutMs);
			return socket;
		} catch (IOException e) {
			closeConnection(socket);
			errorCode = -4009;
			return null;
		}
	}

	/**
	 * Sends data as one frame and returns the reply frame with rc[0] 0. On failure it returns null:
	 * rc[0] is -4 when the server closed the connection and -5 when the read timed out; a send
	 * error leaves error code -5010 and any other receive error -5015.
	 */
	public byte[] transieve(Object conn, byte[] data, int[] rc) {
		Socket socket = (Socket) conn;
		rc[0] = -1;
		errorCode = 0;
		try {
			socket.getOutputStream().write(ByteBuffer.allocate(4 + data.length).putInt(data.length).put(data).array());
			printTrace("sent", data);
		} catch (IOException e) {
			errorCode = -5010;
			return null;
		}
		try {
			DataInputStream input = new DataInputStream(socket.getInputStream());
			int length = input.readInt();
			if (length < 0) {
				throw new IOException("Bad frame length " + length);
			}
			byte[] reply = new byte[length];
			input.readFully(reply);
			printTrace("received", reply);
			rc[0] = 0;
			return reply;
		} catch (SocketTimeoutException e) {
			rc[0] = -5;
		} catch (EOFException | SocketException e) {
			rc[0] = -4;
		} catch (IOException e) {
			errorCode = -5015;
		}
		return null;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void closeConnection(Object conn) {
		try {
			((Socket) conn).close();
		} catch (IOException e) {
			// already closed
		}
	}

	private void printTrace(String what, byte[] data) {
		if (trace) {
			System.out.println("LimoClient " + what + " [" + new String(data) + "]");
		}
	}
}
