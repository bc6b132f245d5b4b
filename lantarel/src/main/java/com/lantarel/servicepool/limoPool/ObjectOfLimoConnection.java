package com.lantarel.servicepool.limoPool;

import limoClient.LimoClient;

public class ObjectOfLimoConnection  {
	private LimoClient lc = null;
	private Object conn = null;
	private String sSrvcName = null;
	private String sClientAppId;
	private boolean bTrace;
	private Exception orbException ;
	
	/** status constants */
	private final int Success=0;
	private final int Failure= -1;
	private final int ServiceNotAvailable= -2;
	private final int ErrorInTransieve = -3;
	private final int AbnormalTermination=-4;
	private final int ServerDidNotRespond= -5;
	private final int AbnormalTerminationRac= -7;
	private final int ErrRecvData = -10;

	private boolean bStateofConn=true;
	private boolean bcntctSrvrForInfo =true;

	private int iSrvrVer=0;
	private final int VER_ORB_WITH_ARM =3;
	private boolean sendArmData= true;
	public int retCode;

	/**
	 * @param connObj
	 *            instance of LimoClient used by the connection object
	 * @param clientAppId
	 *            client application id
	 * @param trace
	 *            trace flag
	 * @param serviceName
	 *            name of service
	 */
	public ObjectOfLimoConnection(LimoClient connObj, String clientAppId,
			boolean trace, String serviceName) {
		orbException = null;
		this.sSrvcName = serviceName == null ? "local_service" : serviceName;
		lc = connObj;
		sClientAppId = clientAppId;
		bTrace = trace;
		conn = lc.openConnection(sSrvcName, sClientAppId, bTrace);
		if (conn == null) {
			setConnectionStatus(false);
		}
	}


	public byte[] getDataFromServer(byte[] bArgs)
	{
		try {

			int[] rc = new int[1];
			byte[] bRetVal = new byte[1];

			if(getConnectionStatus()){
				bRetVal = lc.transieve(conn, bArgs, rc);
				retCode = rc[0];
				return bRetVal;
			}else{
				System.out.println("This connection is null");
			}
		} catch (Exception e) {
			orbException = e;
			e.printStackTrace();
		}

		return null;

	}//end of getDataFromServer(String,bAVal )

	/**
	 * Send Data to Limo SERVER and get the response.
	 *
	 * @param bSArgs - Input
	 * @param bReadBuffer - output buffer (not filled by this method)
	 * @return int - Return status flag
	 */
	public int getDataFromServerAsInt(byte[] bSArgs,byte[] bReadBuffer)
	{
		byte[] bRetVal = new byte[1];
		int[] rc = new int[1];

		
		try{
			orbException = null;
				if(null == conn){
				conn = lc.openConnection(sSrvcName, sClientAppId, bTrace);
				 if(null == conn)
					return ServiceNotAvailable;
				setConnectionStatus(true);
			}

			bRetVal= lc.transieve(conn, bSArgs, rc);

			if(null != bRetVal){
				return Success;
			}

			int err = lc.getErrorCode();

			if(null != conn){
				lc.closeConnection(conn);
				conn=null;
			}
				setConnectionStatus(false);

			if(rc[0] == AbnormalTermination){
					return AbnormalTermination;
			}else if (rc[0] == ServerDidNotRespond){
					return ServerDidNotRespond;
			}else if (rc[0] == AbnormalTerminationRac){
					return AbnormalTerminationRac;
			}else if (err == -4009 || err == -4000) {
					return ServiceNotAvailable;
			}
			else if (err == -5015) {
				return ErrRecvData;
			}else{
					return ErrorInTransieve;
			}
		} catch (Exception e) {
			orbException = e;
			e.printStackTrace();

		}
		return Failure;
	}//end of method



	/**
	 * Send Data to Limo SERVER and get the response.
	 *
	 * @param bSArgs - Input
	 * @param objLDA - holder receiving the output from the server
	 * @return int - Return status flag
	 */
	public int getDataFromServer(byte[] bSArgs,LocByteDataArray objLDA )
	{
		byte[] bRetVal = new byte[1];
		int[] rc = new int[1];

		try{
			orbException = null;
			if(null == conn){
				conn = lc.openConnection(sSrvcName, sClientAppId, bTrace);
				if(null == conn)
					return ServiceNotAvailable;
				setConnectionStatus(true);
			}

			bRetVal= lc.transieve(conn, bSArgs, rc);
			objLDA.setLocData(bRetVal);
		
			// on success the transieve return code is reported
			if(null != objLDA.getLocData()){
				return rc[0];
			}
			int err = lc.getErrorCode();

			if(null != conn){
				lc.closeConnection(conn);
				conn=null;
			}
			setConnectionStatus(false);

			if(rc[0] == AbnormalTermination) {
				return AbnormalTermination;
			}else if (rc[0] == ServerDidNotRespond){
				return ServerDidNotRespond;
			}else if (rc[0] == AbnormalTerminationRac){
				return AbnormalTerminationRac;
			}else if (err == -4009 || err == -4000) {
				return ServiceNotAvailable;
			}else{
				if (err == -5015)
					return ErrRecvData;
				else
					return ErrorInTransieve;
			}
		} catch (Exception e) {
			// the exception is kept for getLastException and reported as Failure
			orbException = e;
		}
		return Failure;
	}//end of method

	/**
	 * @param bConnStatus
	 *            to set connection status when open/Close connection has been
	 *            called
	 */
	private void setConnectionStatus(boolean bConnStatus) {
		this.bStateofConn = bConnStatus;
	}

	/**
	 * @return will check the connection status
	 */
	public boolean getConnectionStatus() {
		return bStateofConn;
	}

	public void Delete() {
		if (null != conn){
			lc.closeConnection(conn);
		}
		conn = null;
	}

	protected void finalize() {
		Delete();
		lc = null;
	}
	
	public Exception getLastException(){
		return orbException;
	}
	

}
