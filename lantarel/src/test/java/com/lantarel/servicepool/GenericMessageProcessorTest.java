/*
 * Checks the text forms of the two envelopes GenericMessageProcessor builds: an exception block
 * with its four fixed header names and a single error row, and a status block whose code follows
 * the success flag.
 */
package com.lantarel.servicepool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GenericMessageProcessorTest {
	private final GenericMessageProcessor processor = new GenericMessageProcessor();

	@Test
	void exceptionBlockCarriesHeaderMessageErrorRowAndCount() {
		// The row's fields follow the header order, and numOfRecs is the text 1 for the single
		// row.
		assertEquals("ExceptionBlock [headerInfo=[errorCode, langCode, errorMessage, errorType], messageToDisplay=Check input,"
				+ " numOfRecs=1, records=[[E100, en, Bad amount, VALIDATION]]]",
				processor.getExceptionBlock("Check input", "E100", "en", "Bad amount", "VALIDATION").toString());
	}

	@Test
	void statusBlockGivesSuccessOrFailure() {
		assertEquals("StatusBlock [responseCode=SUCCESS, responseMessage=ok]", processor.getStatusBlock(true, "ok").toString());
		assertEquals("StatusBlock [responseCode=FAILURE, responseMessage=x]", processor.getStatusBlock(false, "x").toString());
	}
}
