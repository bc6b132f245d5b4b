/*
 * Lets a method hand back a byte array through its argument.
 */
package com.lantarel.servicepool.limoPool;

public class LocByteDataArray {
	private byte[] locData;

	public byte[] getLocData() {
		return locData;
	}

	public void setLocData(byte[] locData) {
		this.locData = locData;
	}
}
