/*
 * Exercises the pool directly with a minimum of one connection and a maximum of two. The cleanup
 * interval is an hour, so the worker makes only its first pass during the tests. The tests run in
 * order because the second continues from the pool state the first leaves.
 */
package com.lantarel.servicepool.limoPool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import limoServer.LimoServer;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LimoConnectionPoolTest {
	@TempDir
	static Path dir;
	static LimoServer server;
	static LocLimoConnectionPool pool;

	@BeforeAll
	static void startPool() throws Exception {
		server = StandInService.start(dir, "MIN_CON_SIZE", "1", "MAX_CON_SIZE", "2", "CONN_WAIT_TIME_S", "1",
				"CLEANUP_THREAD_FREQ_S", "3600");
		pool = StandInService.startPool();
	}

	@Test
	@Order(1)
	void lendsIdleFirstGrowsToMaximumThenGivesNull() throws Exception {
		assertEquals(1, StandInService.awaitOpenConnections(server, 1));
		LimoConnectionModel first = pool.getOrbInstance();
		LimoConnectionModel second = pool.getOrbInstance();
		assertNotSame(first, second);
		// Both allowed connections are now lent out, so a third request gives null.
		assertNull(pool.getOrbInstance());

		pool.freeOrbInstance(first, 0);
		pool.freeOrbInstance(second, 0);
		// The connection freed last is the one lent next.
		assertSame(second, pool.getOrbInstance());
		pool.freeOrbInstance(second, 0);
	}

	@Test
	@Order(2)
	void releaseAfterErrorKeepsReplacesOrDropsTheConnection() throws Exception {
		LimoConnectionModel kept = pool.getOrbInstance();
		// Status -1 returns the connection to the pool, so the next borrow gets the same one back.
		pool.freeOrbInstance(kept, -1);
		assertSame(kept, pool.getOrbInstance());

		LimoConnectionModel other = pool.getOrbInstance();
		// Status -3 drops the connection, and the pool opens a new one in its place.
		pool.freeOrbInstance(kept, -3);
		LimoConnectionModel opened = pool.getOrbInstance();
		assertNotNull(opened);
		assertNotSame(kept, opened);

		pool.freeOrbInstance(other, -3);
		pool.freeOrbInstance(opened, -3);
		// The three dropped connections stay open on the server; the fourth is the replacement.
		assertEquals(4, StandInService.awaitOpenConnections(server, 4));
		// The model lent now is neither of the connections just dropped.
		assertNotSame(opened, pool.getOrbInstance());
	}
}
