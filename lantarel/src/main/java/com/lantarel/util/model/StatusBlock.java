/*
 * The status envelope that GenericMessageProcessor.getStatusBlock fills: a response code, the text
 * SUCCESS or FAILURE, and the message that goes with it. Its string form is what
 * LimoSocketClient.processRequest(String) returns when no reply came.
 */
package com.lantarel.util.model;

public class StatusBlock {
	private String responseCode;
	private String responseMessage;

	public static StatusBlock getInstance() {
		return new StatusBlock();
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	@Override
	public String toString() {
		return "StatusBlock [responseCode=" + responseCode + ", responseMessage=" + responseMessage + "]";
	}
}
