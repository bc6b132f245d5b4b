package com.lantarel.servicepool;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lantarel.servicepool.limoPool.StandInService;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import limoServer.LimoServer;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LimoSocketClientTest {
	@TempDir
	static Path dir;
	static LimoServer server;
	static LimoSocketClient client;

	@BeforeAll
	static void startServer() throws Exception {
		server = StandInService.start(dir, "MIN_CON_SIZE", "1");
		client = new LimoSocketClient();
	}

	@Test
	@Order(1)
	void returnsReplyAsText() {
		assertEquals("first", client.processRequest("first"));
	}

	@Test
	@Order(2)
	void returnsReplyBytes() {
		assertArrayEquals("second".getBytes(), client.processRequest("second", false));
	}

	@Test
	@Order(3)
	void returnsFailureBlockWhenNoReplyCame() throws Exception {
		server.stop();
		// After the stop, the pooled socket finds the server has closed it, giving status -4,
		// which getErrorMessage maps to Abnormal Termination.
		assertEquals("StatusBlock [responseCode=FAILURE, responseMessage=Abnormal Termination]", client.processRequest("third"));
	}

	@Test
	@Order(4)
	void threadWithoutConnectionDoesNotReportAnotherThreadsStatus() throws Exception {
		String[] reply = new String[1];
		// servStatus is held per thread. This new thread starts at -1 and gets no connection with
		// the server down, so it reports General Error rather than the -4 left on the test thread.
		Thread other = new Thread(() -> reply[0] = client.processRequest("fourth"));
		other.start();
		other.join();
		assertEquals("StatusBlock [responseCode=FAILURE, responseMessage=General Error]", reply[0]);
	}
}
