/*
 * Checks both ways of shutting the pool down: closeObjectPool closes the two idle connections and
 * ends the worker thread, and destroy closes a connection opened after that.
 */
package com.lantarel.servicepool.limoPool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lantarel.servicepool.LimoSocketClient;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import limoServer.LimoServer;

class PoolShutdownTest {
	@TempDir
	Path dir;

	@Test
	void closeObjectPoolAndDestroyCloseIdleConnectionsAndStopTheWorker() throws Exception {
		LimoServer server = StandInService.start(dir, "MIN_CON_SIZE", "2");
		LimoSocketClient client = new LimoSocketClient();
		assertEquals("ping", client.processRequest("ping"));
		assertEquals(2, StandInService.awaitOpenConnections(server, 2));

		new LocLimoConnectionPool().closeObjectPool();
		assertEquals(0, StandInService.awaitOpenConnections(server, 0));
		// When a worker already exists, createInstance returns it unchanged, so the null argument
		// is not used.
		Thread worker = LimoPoolWorkerThread.createInstance(null);
		worker.join(5000);
		assertFalse(worker.isAlive());

		// A connection reopened by the next request is closed by destroy too.
		assertEquals("pong", client.processRequest("pong"));
		assertEquals(1, StandInService.awaitOpenConnections(server, 1));
		new LocLimoConnectionPool().destroy();
		assertEquals(0, StandInService.awaitOpenConnections(server, 0));
	}
}
