/*
 * Checks pool logging: with POOL_LOG_RQRD set to Y, the pool writes its start-up line to
 * POOL_LOG_PATH, and a path naming a directory makes setParameters raise SysException.
 */
package com.lantarel.servicepool.limoPool;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lantarel.util.AppProperties;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PoolLogTest {
	@TempDir
	Path dir;

	@Test
	void writesPoolLogAndRejectsUnopenablePath() throws Exception {
		Path log = dir.resolve("pool.log");
		StandInService.start(dir, "MIN_CON_SIZE", "1", "POOL_LOG_RQRD", "Y", "POOL_LOG_PATH", log.toString());
		// Creating the pool opens its initial connections and logs that it did so.
		LocLimoConnectionPool.createInstance();
		assertTrue(Files.readString(log).contains("Created Initial Connections successfully."));

		AppProperties.appProperties.setProperty("POOL_LOG_PATH", dir.toString());
		assertThrows(SysException.class, () -> new LocLimoConnectionPool().setParameters(null, null, "1", "1", null, null, null));
	}
}
