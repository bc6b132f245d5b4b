package com.lantarel.servicepool;

import com.lantarel.servicepool.limoPool.LimoConnectionModel;
import com.lantarel.servicepool.limoPool.LocByteDataArray;
import com.lantarel.servicepool.limoPool.LocLimoConnectionPool;
import com.lantarel.servicepool.limoPool.ObjectOfLimoConnection;
import com.lantarel.servicepool.limoPool.SysException;
import com.lantarel.util.AppProperties;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * LimoSocketClients is used to sent data to Limo and Receive Data From Limo, using Socket ConnectionPool
 *
 */
public class LimoSocketClient {
	private final int Success = 0;
	private final int Failure= -1;
	private final int ServiceNotAvailable = -2;
	private final int ErrorInTransieve= -3;
	private final int AbnormalTermination= -4;
	private final int ServerDidNotRespond= -5;
	private final int AbnormalTerminationRac = -7;
	private final int ErrRecvData  = -10;
	private String COM_LOG_RQRD = "N";
	private String COM_LOG_PATH = "";
	private PrintWriter log;

	private static boolean IsInitialized = false;
	private SimpleDateFormat sdfTimeInfo;
	LocLimoConnectionPool localLimoConnectionPool = new LocLimoConnectionPool();
	AppProperties locAppProperties = new AppProperties();
	GenericMessageProcessor locGenericMessageProcessor = new GenericMessageProcessor();
	private static int servStatus = -1;

	private void initialize(){
		if(!IsInitialized) {
			COM_LOG_RQRD = locAppProperties.assignProperties(AppProperties.appProperties, "COM_LOG_RQRD");
			COM_LOG_PATH = locAppProperties.assignProperties(AppProperties.appProperties, "COM_LOG_PATH");
			
			sdfTimeInfo = new SimpleDateFormat("EEE MMM dd HH:mm:ss.SSS z yyyy");
			if(COM_LOG_RQRD.equalsIgnoreCase("Y")) {
				try {
					log = COM_LOG_PATH!=null?new PrintWriter(new FileOutputStream(COM_LOG_PATH),true):null;
				} catch (FileNotFoundException e) {
					throw new SysException("Unable to Initialize Com Log File : "+COM_LOG_PATH);
				}
			}
			
			
		IsInitialized = true;
		}
	}
	
	
	/*
	 * Process Request given from the Calling object / Program
	 */
	public byte [] processRequest(String  payLoad, boolean logged) {
		
		byte [] toReceive  = null;
		LocLimoConnectionPool.createInstance() ;
		LimoConnectionModel locModel = localLimoConnectionPool.getOrbInstance();

			ObjectOfLimoConnection locObj =null;
			try {

				locObj = (ObjectOfLimoConnection) locModel.getConnectionObj();

			}catch (Exception e) {
			}


			if(  locObj != null)
			{
				try {
					LocByteDataArray locLb = new LocByteDataArray() ;
					servStatus = locObj.getDataFromServer(payLoad.getBytes(),locLb);
					toReceive = locLb.getLocData();
					
				}catch(Exception e) {
					System.out.println(e.getLocalizedMessage());
				}finally {
					locModel.setLastUsedTime(System.currentTimeMillis());
					localLimoConnectionPool.freeOrbInstance(locModel,servStatus) ;
				}
			}

		if(COM_LOG_RQRD.equalsIgnoreCase("Y")) {
			String dataToPrint = payLoad;
			printLog((sdfTimeInfo.format(new Date()) + " :: [Sent Data]["+dataToPrint+"]"));
			if(servStatus != 0) {
				printLog((sdfTimeInfo.format(new Date()) + " :: [Server Status]["+servStatus+"]"));
			}
			dataToPrint = "[Received Data][";
			if(toReceive != null) {
				for(int i=0;i<toReceive.length;i++) {
					dataToPrint+=(char)toReceive[i];
				}
			}else {
				dataToPrint = "null";
			}
			dataToPrint+="]";
			
		}
			
		return toReceive;

	}


	public String processRequest(String payLoad) {
		byte [] locRetval = processRequest(payLoad,false);
		String errorMessage = getErrorMessage(servStatus);
		String retVal = "";
		if(locRetval != null) {
			retVal = new String(locRetval);
		}else {
			retVal = locGenericMessageProcessor.getStatusBlock(false, errorMessage).toString();
		}
		return retVal ;
	}

	private String getErrorMessage(int statusCode) {
		String retVal = "";
	
		if(statusCode == Failure) {
			retVal = "General Error";
		}else if(statusCode == ServiceNotAvailable) {
			retVal = "Service Not Available";
		}else if(statusCode == ErrorInTransieve) {
			retVal = "Error in Transive Data";
		}else if(statusCode == AbnormalTermination) {
			retVal = "Abnormal Termination";
		}else if(statusCode == ServerDidNotRespond) {
			retVal = "Server Did not Respond";
		}else if(statusCode == AbnormalTerminationRac) {
			retVal = "Abnormal Termination Rac";
		}else if(statusCode == ErrRecvData) {
			retVal = "Error in Recving Data";
		}else {
			retVal = "Generic Error - ("+statusCode+") ";
		}


		return retVal;
	}
	
	private void printLog(String message) {
		if(log!= null) {
			log.println((sdfTimeInfo.format(new Date()) + " " + Thread.currentThread().getId() +" "+message));
			log.flush();
		}
	}
}
