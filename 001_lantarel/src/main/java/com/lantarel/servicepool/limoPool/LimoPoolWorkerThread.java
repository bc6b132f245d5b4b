package com.lantarel.servicepool.limoPool;

import com.lantarel.util.AppProperties;

public class LimoPoolWorkerThread extends Thread {
	private static LimoPoolWorkerThread threadInstance;
	private static LocLimoConnectionPool connInstance;

	private AppProperties locAppProperties = new AppProperties();
	private long CLEANUP_THREAD_FREQ_S;
	private long OBJ_MAX_IDLE_TIME_S;
	private long OBJ_LIFE_SPAN_S;
	private Object orbObj;
	private long currentTime;
	private long lastUsedTime;
	private long creationTime;
	private long expTimeDiff;
	private long refTimeDiff;

	public LimoPoolWorkerThread() {
		CLEANUP_THREAD_FREQ_S = Long.parseLong(locAppProperties.assignProperties(locAppProperties.appProperties,
				"CLEANUP_THREAD_FREQ_S")) * 1000;
		OBJ_MAX_IDLE_TIME_S = Long.parseLong(
				locAppProperties.assignProperties(locAppProperties.appProperties, "OBJ_MAX_IDLE_TIME_S")) * 1000;
		OBJ_LIFE_SPAN_S = Long.parseLong(locAppProperties.assignProperties(locAppProperties.appProperties, "OBJ_LIFE_SPAN_S"))* 1000;
	}

	public static synchronized LimoPoolWorkerThread createInstance(LocLimoConnectionPool connInst) {
		if (null != threadInstance) {
			return threadInstance;
		}
		threadInstance = new LimoPoolWorkerThread();
		connInstance = connInst;
		threadInstance.start();
		return threadInstance;
	}

	public void run() {
		try {
			while (true) {
				cleanUpConnections();
				connInstance.maintainMinReqdConnections();
				goToSleep();
			}
		} catch (InterruptedException ie) {
			System.out.println("Worker thread going down..");
		}
	}

	/**
	 * Clean up all connections which have been idle for the maximum idle time or exceeded their life span,
	 * both defined in the properties file
	 */
	private void cleanUpConnections() {
		int poolSize = connInstance.getPoolSize();
		int minConnections = connInstance.getMinConnections();
		int usedConn = connInstance.getNoOfConnInUse();
		int marginConnections=0;
		marginConnections = minConnections;
		if ((usedConn-minConnections)>minConnections) {           
			marginConnections=usedConn-minConnections;
		}

		currentTime = System.currentTimeMillis();
		for (int i = poolSize; i > 0; i--) {
			poolSize = connInstance.getPoolSize();
			i = (i > poolSize) ? poolSize : i;

			orbObj = connInstance.fetchInstanceForThread(i - 1);
			readConnObjDetails();

			if (expTimeDiff >= OBJ_MAX_IDLE_TIME_S && i > marginConnections) {
				connInstance.deleteConnection(orbObj);
				orbObj = null;
				connInstance.decrementCurrentCountOfInst();
			} else {
				if (refTimeDiff >= OBJ_LIFE_SPAN_S) {
					connInstance.deleteConnection(orbObj);
					orbObj = null;
					connInstance.refreshConnection();
				}  else{
					connInstance.releaseInstanceForThread(orbObj);
					orbObj = null;
				}
			}
		}
	}

	/**
	 * The worker thread goes in sleep state after executing a unit time of work
	 * @throws InterruptedException
	 */
	private void goToSleep() throws InterruptedException {
		sleep(CLEANUP_THREAD_FREQ_S);
	}
	
	/**
	 * Reading the last used time and creation time of a connection object
	 */
	private void readConnObjDetails() {
		LimoConnectionModel connobj = (LimoConnectionModel) orbObj;
		lastUsedTime = connobj.getLastUsedTime();
		creationTime = connobj.getCreationTime();
		if (lastUsedTime > 0 && creationTime > 0) {
			expTimeDiff = currentTime - lastUsedTime;
			refTimeDiff = currentTime - creationTime;
		}
	}
}
