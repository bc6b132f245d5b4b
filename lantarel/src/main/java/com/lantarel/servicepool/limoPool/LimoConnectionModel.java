/*
 * Holds one pooled connection object together with its id and its creation and last-used times.
 * LimoConnectionPool fills it in getServiceObject, and LimoSocketClient casts getConnectionObj
 * back to ObjectOfLimoConnection.
 */
package com.lantarel.servicepool.limoPool;

public  class LimoConnectionModel
{
	private long 	LimoClientConnectionId;
	private Object 	limoClientConnection;
	private Long 	creationTime;
	private Long 	lastUsedTime;

	public Long getCreationTime() {
		return creationTime;
	}
	public void setCreationTime(Long creationTime) {
		this.creationTime = creationTime;
	}
	public Long getLastUsedTime() {
		return lastUsedTime;
	}
	public void setLastUsedTime(Long lastUsedTime) {
		this.lastUsedTime = lastUsedTime;
	}

	public long getConnectionID() {
		return LimoClientConnectionId;
	}
	/**
	 * Takes an int and stores it in the long field; the pool passes the connection object's
	 * hashCode.
	 */
	public void setConnectionID(int LimoClientConnectionId) {
		this.LimoClientConnectionId = LimoClientConnectionId;
	}
	public Object getConnectionObj() {
		return limoClientConnection;
	}
	public void setConnectionObj(Object limoClientConnection) {
		this.limoClientConnection = limoClientConnection;
	}


}
