/*
 * The exception envelope that GenericMessageProcessor.getExceptionBlock fills: the header names,
 * which fix the order of the fields in each error row, the rows themselves, the message to display
 * and the record count, kept as text.
 */
package com.lantarel.util.model;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ExceptionBlock {
	private String[] headerInfo;
	private String messageToDisplay;
	private String numOfRecs;
	private List<String[]> records;

	public static ExceptionBlock getInstance() {
		return new ExceptionBlock();
	}

	public void setHeaderInfo(String[] headerInfo) {
		this.headerInfo = headerInfo;
	}

	public void setMessageToDisplay(String messageToDisplay) {
		this.messageToDisplay = messageToDisplay;
	}

	public void setNumOfRecs(String numOfRecs) {
		this.numOfRecs = numOfRecs;
	}

	public void setRecords(List<String[]> records) {
		this.records = records;
	}

	@Override
	public String toString() {
		return "ExceptionBlock [headerInfo=" + Arrays.toString(headerInfo) + ", messageToDisplay=" + messageToDisplay
				+ ", numOfRecs=" + numOfRecs + ", records="
				+ records.stream().map(Arrays::toString).collect(Collectors.joining(", ", "[", "]")) + "]";
	}
}
