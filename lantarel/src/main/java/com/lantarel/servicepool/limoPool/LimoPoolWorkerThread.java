package com.lantarel.servicepool.limoPool;

import com.lantarel.util.AppProperties;

/*
* This is a worker thread for the LocLimoConnectionPool. It is responsible for cleaning up 
* connection expire instances and maintaining the required minimum connections in the pool.
*   
*/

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

	@Override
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
	 * both defined in the properties file. The pool can shrink while it runs, as connections are lent
	 * out, so the loop stops once the pool is empty or smaller than the index.
	 */
	private void cleanUpConnections() {
		int poolSize = connInstance.getPoolSize();
		int minConnections = connInstance.getMinConnections();
		int usedConn = connInstance.getNoOfConnInUse();
		int marginConnections = minConnections;
		if ((usedConn-minConnections)>minConnections) {           
			marginConnections=usedConn-minConnections;
		}

		currentTime = System.currentTimeMillis();
		// counting down, so that the items get deleted from the end.
		for (int i = poolSize; i > 0; i--) {
			// get the updated pool size from conn instance.
			poolSize = connInstance.getPoolSize();
			if (poolSize == 0) {
				break;
			}
			i = (i > poolSize) ? poolSize : i;
			if (connInstance.getPoolSize() == (i - 1)) {
				break;
			}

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
