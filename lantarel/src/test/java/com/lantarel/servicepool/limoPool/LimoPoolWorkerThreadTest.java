package com.lantarel.servicepool.limoPool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import limoServer.LimoServer;

class LimoPoolWorkerThreadTest {
	@TempDir
	Path dir;

	@Test
	void closesIdleReplacesOldAndTopsUpToMinimum() throws Exception {
		LimoServer server = StandInService.start(dir, "MIN_CON_SIZE", "1", "MAX_CON_SIZE", "3", "CONN_WAIT_TIME_S", "1",
				"CLEANUP_THREAD_FREQ_S", "1", "OBJ_MAX_IDLE_TIME_S", "1", "OBJ_LIFE_SPAN_S", "3");
		long started = System.currentTimeMillis();
		LocLimoConnectionPool pool = StandInService.startPool();
		LimoConnectionModel first = pool.getOrbInstance();
		LimoConnectionModel second = pool.getOrbInstance();
		pool.freeOrbInstance(first, 0);
		pool.freeOrbInstance(second, 0);
		assertEquals(2, StandInService.awaitOpenConnections(server, 2));

		// The idle one beyond the minimum is closed.
		assertEquals(1, StandInService.awaitOpenConnections(server, 1));

		// The one kept is replaced once it has lived past its span.
		Thread.sleep(Math.max(0, started + 5000 - System.currentTimeMillis()));
		LimoConnectionModel refreshed = pool.getOrbInstance();
		assertNotSame(second, refreshed);
		assertNotSame(first, refreshed);

		// A dropped connection leaves the pool below its minimum, and the worker tops it up.
		pool.freeOrbInstance(refreshed, -7);
		assertEquals(2, StandInService.awaitOpenConnections(server, 2));
	}
}
