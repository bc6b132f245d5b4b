/*
 * Test helper: starts the stand-in Limo server on a free port, writes the Limo client's file for
 * it, and lays the test's settings over config/AppProps.cfg where the library reads them.
 */
package com.lantarel.servicepool.limoPool;

import com.lantarel.util.AppProperties;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import limoServer.LimoServer;

public final class StandInService {

	private StandInService() {
	}

	/** Settings come in name, value pairs. */
	public static LimoServer start(Path dir, String... settings) throws IOException {
		LimoServer server = new LimoServer(0);
		server.start();
		new AppProperties();
		AppProperties.appProperties.setProperty("LIMOC_CONFIG_PATH", writeLimocConfig(dir, server.getPort()).toString());
		for (int i = 0; i < settings.length; i += 2) {
			AppProperties.appProperties.setProperty(settings[i], settings[i + 1]);
		}
		return server;
	}

	public static Path writeLimocConfig(Path dir, int port) throws IOException {
		return Files.writeString(dir.resolve("limoc.cfg"), "local_service=localhost:" + port + "\nread_timeout_s=1\n");
	}

	/** Waits up to five seconds for the server to hold the given number of connections. */
	public static int awaitOpenConnections(LimoServer server, int expected) throws InterruptedException {
		for (int i = 0; i < 100 && server.getOpenConnections() != expected; i++) {
			Thread.sleep(50);
		}
		return server.getOpenConnections();
	}

	/** Creates the pool and waits until its worker thread has made its first pass. */
	public static LocLimoConnectionPool startPool() throws InterruptedException {
		LocLimoConnectionPool.createInstance();
		Thread worker = LimoPoolWorkerThread.createInstance(null);
		while (worker.getState() != Thread.State.TIMED_WAITING) {
			Thread.sleep(10);
		}
		return new LocLimoConnectionPool();
	}
}
