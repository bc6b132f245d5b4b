package com.lantarel.servicepool.limoPool;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.net.ServerSocket;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import limoClient.LimoClient;
import limoServer.LimoServer;

class ObjectOfLimoConnectionTest {
	@TempDir
	Path dir;

	private ObjectOfLimoConnection connect(int port) throws Exception {
		String limocConfig = StandInService.writeLimocConfig(dir, port).toString();
		return new ObjectOfLimoConnection(new LimoClient("PID", "UID", "ExecApp", limocConfig, 1), "test", false, "local_service");
	}

	@Test
	void sendsReopensAndMapsFailures() throws Exception {
		LimoServer server = new LimoServer(0);
		server.start();
		ObjectOfLimoConnection connection = connect(server.getPort());
		LocByteDataArray reply = new LocByteDataArray();
		assertEquals(0, connection.getDataFromServer("one".getBytes(), reply));
		assertArrayEquals("one".getBytes(), reply.getLocData());
		assertArrayEquals("two".getBytes(), connection.getDataFromServer("two".getBytes()));

		server.stop();
		// After the stop, the open socket sees the server close it, so the reply read reports -4.
		assertEquals(-4, connection.getDataFromServer("three".getBytes(), reply));
		// The following call on the same object gives -2 while the port still has no server.
		assertEquals(-2, connection.getDataFromServer("four".getBytes(), reply));

		new LimoServer(server.getPort()).start();
		// A new server on the same port lets the same object succeed again after those failures.
		assertEquals(0, connection.getDataFromServerAsInt("five".getBytes(), new byte[8]));
	}

	@Test
	void clientExceptionIsReportedAsFailure() throws Exception {
		LimoServer server = new LimoServer(0);
		server.start();
		ObjectOfLimoConnection connection = connect(server.getPort());
		// A null payload makes the client throw when it reads the length, which is reported as -1
		// with the exception kept for getLastException.
		assertEquals(-1, connection.getDataFromServer(null, new LocByteDataArray()));
		assertNotNull(connection.getLastException());
		assertEquals(-1, connection.getDataFromServerAsInt(null, new byte[8]));
		assertNotNull(connection.getLastException());
		server.stop();
	}

	@Test
	void silentServerGivesServerDidNotRespond() throws Exception {
		// A plain ServerSocket accepts the connection but never replies. The read times out after
		// the one second set in the limoc file, so the status is -5.
		try (ServerSocket silent = new ServerSocket(0)) {
			assertEquals(-5, connect(silent.getLocalPort()).getDataFromServer("six".getBytes(), new LocByteDataArray()));
		}
	}
}
