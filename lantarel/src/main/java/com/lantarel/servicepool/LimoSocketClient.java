/*
 * Sends a text payload over a pooled Limo connection and returns the reply. processRequest(String,
 * boolean) borrows a connection model from LocLimoConnectionPool and sends the payload bytes. It
 * stores the server status in the calling thread's servStatus and always hands the model back with
 * that status in a finally block. processRequest(String) calls it, then turns a missing reply into a
 * FAILURE status block that carries the text getErrorMessage gives for servStatus. Optional request
 * logging goes to a file whose path and on/off switch come from application properties.
 */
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
	/**
	 * These are status codes compared against servStatus; getErrorMessage maps each negative one
	 * to fixed text.
	 */
	private final int Success = 0;
	private final int Failure = -1;
	private final int ServiceNotAvailable = -2;
	private final int ErrorInTransieve = -3;
	private final int AbnormalTermination = -4;
	private final int ServerDidNotRespond = -5;
	private final int AbnormalTerminationRac = -7;
	private final int ErrRecvData = -10;

	private String COM_LOG_RQRD="N";
	private String COM_LOG_PATH="";
	private PrintWriter log;

	private static boolean IsInitialized = false;
	private SimpleDateFormat sdfTimeInfo;

	LocLimoConnectionPool localLimoConnectionPool = new LocLimoConnectionPool();
	AppProperties locAppProperties = new AppProperties();
	GenericMessageProcessor locGenericMessageProcessor = new GenericMessageProcessor();

	/**
	 * Each thread holds its own value: the status from its most recent getDataFromServer call,
	 * kept when no connection was obtained, and Failure when sending threw.
	 */
	private static final ThreadLocal<Integer> servStatus = ThreadLocal.withInitial(() -> -1);


	/**
	 * Runs only while the static IsInitialized flag is false. It opens the log file only when
	 * COM_LOG_RQRD is Y, and a path that cannot be opened raises SysException.
	 */
	private void initialize()
	{
		if (!IsInitialized)
		{
			COM_LOG_RQRD = locAppProperties.assignProperties(AppProperties.appProperties, "COM_LOG_RQRD");
			COM_LOG_PATH = locAppProperties.assignProperties(AppProperties.appProperties, "COM_LOG_PATH");
			sdfTimeInfo = new SimpleDateFormat("EEE MMM dd HH:mm:ss.SSS z yyyy");

			if (COM_LOG_RQRD.equalsIgnoreCase("Y"))
			{
				try
				{
					log = COM_LOG_PATH != null ? new PrintWriter(new FileOutputStream(COM_LOG_PATH), true) : null;
				}
				catch (FileNotFoundException localFileNotFoundException)
				{
					throw new SysException("Unable to Initialize Com Log File : " + COM_LOG_PATH);
				}
			}
			IsInitialized = true;

		}
	}


	/*
	 * Process Request given from the Calling object / Program
	 */
	public byte[] processRequest(String payLoad, boolean retry) {
		ObjectOfLimoConnection locObj = null;
		byte[] toReceive =null;

		initialize();
		LocLimoConnectionPool.createInstance();
		LimoConnectionModel locMod = localLimoConnectionPool.getOrbInstance();

		// Any failure here, including a null model, is swallowed and leaves locObj null. In that
		// case nothing is sent and the method returns null.
		try {
			locObj = (ObjectOfLimoConnection) locMod.getConnectionObj();
		} catch (Exception e) {
		}
		if(locObj != null) {
			try {

				LocByteDataArray locLb = new LocByteDataArray();
				servStatus.set(locObj.getDataFromServer(payLoad.getBytes(), locLb));
				toReceive = locLb.getLocData();
			} catch (Exception e) {
				System.out.println(e.getLocalizedMessage());
				servStatus.set(Failure);
			}
			finally
			{
				// This runs whether or not the send threw, so the model always goes back to the
				// pool with a fresh last-used time and this thread's servStatus.
				locMod.setLastUsedTime(System.currentTimeMillis());
				localLimoConnectionPool.freeOrbInstance(locMod, servStatus.get());

			}
		}

		// Logging happens only when the switch is Y in any letter case; a nonzero status gets its
		// own line.
		if (this.COM_LOG_RQRD.equalsIgnoreCase("Y"))
		{
			String dataToPrint = payLoad;
			printLog(this.sdfTimeInfo.format(new Date()) + " :: [Sent Data][" + dataToPrint + "]");
			if (servStatus.get() != Success) {
				printLog(this.sdfTimeInfo.format(new Date()) + " :: [Server Status][" + servStatus.get() + "]");
			}
			dataToPrint = "[Received Data][";
			if (toReceive != null) {
				for (int i = 0; i < toReceive.length; i++) {
					dataToPrint = dataToPrint + (char)toReceive[i];
				}
			} else {
				dataToPrint = "null";
			}
			dataToPrint = dataToPrint + "]";
			printLog(this.sdfTimeInfo.format(new Date()) + " :: " + dataToPrint);

		}
		return toReceive;
	}


	/**
	 * The reply bytes are decoded with the platform default charset. When no bytes came back, the
	 * caller gets the string form of a FAILURE status block carrying the message for servStatus
	 * instead.
	 */
	public String processRequest(String payLoad) {

		byte[] locRetval = processRequest(payLoad, false);

		String errorMessage = getErrorMessage(servStatus.get());

		String retVal = "";

		if (locRetval != null) {
			retVal = new String(locRetval);
		}

		else
			retVal = this.locGenericMessageProcessor.getStatusBlock(false, errorMessage).toString();

		return retVal;
	}


	/**
	 * Maps a status code to fixed text; 0 (Success) and unlisted codes such as -6 fall through to
	 * the final Generic Error branch, which shows the code.
	 */
	private String getErrorMessage(int errorStatus) {

		String retVal = "";
		if (errorStatus == Failure)
			retVal = "General Error";
		else if (errorStatus == ServiceNotAvailable)
			retVal = "Service Not Available";
		else if (errorStatus == ErrorInTransieve)
			retVal = "Error in Transive Data";
		else if (errorStatus == AbnormalTermination)
			retVal = "Abnormal Termination";
		else if (errorStatus == ServerDidNotRespond)
			retVal = "Server Did not Respond";
		else if (errorStatus == AbnormalTerminationRac)
			retVal = "Abnormal Termination Rac";
		else if (errorStatus == ErrRecvData)
			retVal = "Error in Recving Data";
		else
			retVal = "Generic Error - (" + errorStatus + ") ";
		return retVal;
	}


	/**
	 * Adds a timestamp and the thread id to each line, and writes nothing while log is null. The
	 * callers in processRequest already add a timestamp, so each line carries two.
	 */
	private void printLog(String message)
	{
		if (log != null)
		{
			log.println(sdfTimeInfo.format(new Date()) + " " + Thread.currentThread().getId() + " " + message);
			log.flush();
		}
	}




}
