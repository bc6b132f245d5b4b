/*
 * Checks loading config/AppProps.cfg from the working directory. The failed load runs first: it
 * leaves the flag false, so the second test reads the real file.
 */
package com.lantarel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AppPropertiesTest {

	@Test
	@Order(1)
	void missingConfigFileGivesMinusOne(@TempDir Path emptyDir) {
		String workingDir = System.getProperty("user.dir");
		// AppProperties builds its path from user.dir at construction, so pointing user.dir at an
		// empty folder makes the file missing.
		System.setProperty("user.dir", emptyDir.toString());
		try {
			assertEquals(-1, new AppProperties().initialize());
		} finally {
			System.setProperty("user.dir", workingDir);
		}
	}

	@Test
	@Order(2)
	void readsConfigFromWorkingDirectory() {
		assertEquals(0, new AppProperties().initialize());
		assertEquals("config/limoc.cfg", AppProperties.appProperties.getProperty("LIMOC_CONFIG_PATH"));
	}
}
