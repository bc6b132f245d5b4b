/*
 * Builds the two response envelopes a caller returns. One is an exception block with a fixed
 * four-column error header. The other is a status block whose code is the text SUCCESS or FAILURE.
 * getExceptionBlock starts from the defaults set by initializeExceptionBlock, hands it the error
 * row and then overwrites the message and the record count.
 */
package com.lantarel.servicepool;

import com.lantarel.util.model.ExceptionBlock;
import com.lantarel.util.model.StatusBlock;

import java.util.ArrayList;
import java.util.List;

public class GenericMessageProcessor  {



	/**
	 * Sets the defaults: the header names fix the order of the fields in an error row, the message
	 * is empty and the record count is the string "0".
	 */
	private ExceptionBlock initializeExceptionBlock() {

		ExceptionBlock locExceptionBlock = ExceptionBlock.getInstance();

		String[] locHeaderInfo = {"errorCode", "langCode", "errorMessage", "errorType"};
		locExceptionBlock.setHeaderInfo(locHeaderInfo);
		locExceptionBlock.setMessageToDisplay("");
		locExceptionBlock.setNumOfRecs("0");

		return locExceptionBlock;
	}

	public ExceptionBlock getExceptionBlock(String messageToDisplay, String errorCode, String langCode, String errorMessage, String errorType) {

		ExceptionBlock locExceptionBlock = initializeExceptionBlock();

		List<String[]> locRecords = new ArrayList<String[]>();
		String[] locErrorRow  = {errorCode, langCode, errorMessage, errorType};
		locRecords.add(locErrorRow);
		locExceptionBlock.setRecords(locRecords);
		locExceptionBlock.setMessageToDisplay(messageToDisplay);
		// The count is stored as text; with the single row built above it becomes "1".
		locExceptionBlock.setNumOfRecs("" + locRecords.size());

		return locExceptionBlock;
	}

	public StatusBlock getStatusBlock(boolean responseCode, String responseMessage) {

		StatusBlock locStatusBlock = StatusBlock.getInstance();
		locStatusBlock.setResponseMessage(responseMessage);
		if(responseCode)
			locStatusBlock.setResponseCode("SUCCESS");
		else
			locStatusBlock.setResponseCode("FAILURE");

		return locStatusBlock;
	}
	
}
