/*
 * Stand-in Limo server, for running the library and its tests without the real service. It
 * listens on the loopback address, serves each connection in its own thread and answers each frame
 * (a 4-byte big-endian length, then the bytes) with the same bytes.
 * Start: java -cp stubs/target/classes limoServer.LimoServer 7070
 */
package limoServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LimoServer {
	private final ServerSocket serverSocket;
	private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
	private Thread acceptThread;

	public LimoServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws IOException {
		LimoServer server = new LimoServer(Integer.parseInt(args[0]));
		System.out.println("Limo stand-in server listening on port " + server.getPort());
		server.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** The number of client connections open now. */
	public int getOpenConnections() {
		return connections.size();
	}

	public void start() {
		acceptThread = new Thread(this::acceptConnections, "LimoServer");
		acceptThread.start();
	}

	/**
	 * Stops listening and closes every open connection. A connection can still be accepted while
	 * the listening socket closes, so the accepting thread is waited for first.
	 */
	public void stop() throws IOException, InterruptedException {
		serverSocket.close();
		acceptThread.join();
		for (Socket socket : connections) {
			socket.close();
		}
	}

	private void acceptConnections() {
		try {
			while (true) {
				Socket socket = serverSocket.accept();
				connections.add(socket);
				new Thread(() -> echo(socket)).start();
			}
		} catch (IOException e) {
			// stopped
		}
	}

	private void echo(Socket socket) {
		try (socket) {
			DataInputStream input = new DataInputStream(socket.getInputStream());
			while (true) {
				byte[] frame = new byte[input.readInt()];
				input.readFully(frame);
				socket.getOutputStream().write(ByteBuffer.allocate(4 + frame.length).putInt(frame.length).put(frame).array());
			}
		} catch (IOException e) {
			// the client closed the connection, or the server stopped
		} finally {
			connections.remove(socket);
		}
	}
}
