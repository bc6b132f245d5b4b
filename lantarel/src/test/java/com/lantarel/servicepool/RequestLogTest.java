/*
 * Turns request logging on and checks both outcomes of opening the log path. Order matters: the
 * log is opened only while LimoSocketClient's static initialized flag is false. The failed first
 * attempt throws before the flag is set, so the second test opens the real file.
 */
package com.lantarel.servicepool;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lantarel.servicepool.limoPool.StandInService;
import com.lantarel.servicepool.limoPool.SysException;
import com.lantarel.util.AppProperties;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import limoServer.LimoServer;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RequestLogTest {
	@TempDir
	static Path dir;
	static LimoServer server;

	@BeforeAll
	static void startServer() throws Exception {
		server = StandInService.start(dir, "MIN_CON_SIZE", "1", "COM_LOG_RQRD", "Y");
	}

	@Test
	@Order(1)
	void unopenableLogPathRaisesSysException() {
		// A directory cannot be opened by FileOutputStream, so it throws FileNotFoundException,
		// which initialize turns into SysException.
		AppProperties.appProperties.setProperty("COM_LOG_PATH", dir.toString());
		assertThrows(SysException.class, () -> new LimoSocketClient().processRequest("x"));
	}

	@Test
	@Order(2)
	void logsSentDataStatusAndReceivedData() throws Exception {
		Path log = dir.resolve("com.log");
		AppProperties.appProperties.setProperty("COM_LOG_PATH", log.toString());
		LimoSocketClient client = new LimoSocketClient();
		client.processRequest("hello");
		server.stop();
		// With the server stopped, this request ends with status -4, which is nonzero and so adds
		// the Server Status line.
		client.processRequest("bye");

		String logged = Files.readString(log);
		assertTrue(logged.contains(" :: [Sent Data][hello]"), logged);
		assertTrue(logged.contains(" :: [Received Data][hello]"), logged);
		assertTrue(logged.contains(" :: [Sent Data][bye]"), logged);
		assertTrue(logged.contains(" :: [Server Status][-4]"), logged);
	}
}
