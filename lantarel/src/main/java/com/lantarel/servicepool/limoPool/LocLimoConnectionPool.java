/*
 * Keeps one shared pool of Limo connections: createInstance builds it once, loads its sizes,
 * config path and ids from AppProperties, opens the initial connections and starts a worker thread
 * on it. Callers borrow a connection with getOrbInstance, which creates the pool on first use, and
 * hand it back through freeOrbInstance. Either destroy or closeObjectPool tears the pool down.
 */
package com.lantarel.servicepool.limoPool;

import com.lantarel.util.AppProperties;

public class LocLimoConnectionPool extends LimoConnectionPool{
	private static LocLimoConnectionPool instance = null;
	private static String appPath, sServiceName, sClientAppId;
	private static boolean bTrace;
	private static LimoPoolWorkerThread workerThreadObj;

	/**
	 * Synchronized so that concurrent first calls build only one pool and one worker thread; any
	 * later call returns at once.
	 */
	public synchronized static void createInstance() {
	
		if (null != instance) {
			return;
		}
		instance = new LocLimoConnectionPool();
		// Must come after the assignment above, since SetParameters configures instance, and
		// before createInitialConnections, which needs those settings.
		SetParameters() ;
		instance.createInitialConnections();
		workerThreadObj = LimoPoolWorkerThread.createInstance(instance);

	}

	private static void SetParameters() {

		AppProperties locAppProperties = new AppProperties();
		
		String MIN_CON_SIZE = locAppProperties.assignProperties(locAppProperties.appProperties,"MIN_CON_SIZE");
		String MAX_CON_SIZE = locAppProperties.assignProperties(locAppProperties.appProperties,"MAX_CON_SIZE");
		String LIMOC_CONFIG_PATH	= locAppProperties.assignProperties(locAppProperties.appProperties,"LIMOC_CONFIG_PATH");
		sServiceName = locAppProperties.assignProperties(locAppProperties.appProperties,"SERVICE_NAME");
		sClientAppId = locAppProperties.assignProperties(locAppProperties.appProperties,"CLIENT_APP_ID");
		String sTrace = locAppProperties.assignProperties(locAppProperties.appProperties,"APP_TRACE_FLG");        
		String sWorkGroup ="";
		boolean bReUseLCObj =false;
		instance.setParameters(appPath, LIMOC_CONFIG_PATH, MIN_CON_SIZE, MAX_CON_SIZE, sClientAppId, sTrace, sWorkGroup, bReUseLCObj);

	}
	
	
	/**
	 * Overriding the deleteConnection method from the parent to close the connection using
	 * the method of ObjectOfLimoConnection.
	 * @param obj
	 */
	protected void deleteConnection(Object obj) {
		// Expects a LimoConnectionModel wrapping an ObjectOfLimoConnection; any other type throws
		// ClassCastException.
		LimoConnectionModel conObj = (LimoConnectionModel) obj;
		/**@see Implementation of ObjectOfLimoConnection.Delete() */
		((ObjectOfLimoConnection) conObj.getConnectionObj()).Delete();
	}
	
	public void destroy() {
		// Requires createInstance to have run first; otherwise instance and workerThreadObj are
		// null.
		instance.destroyConnObj();
		workerThreadObj.interrupt();
	}

	public void closeObjectPool() {
		instance.destroyConnObj();
		workerThreadObj.interrupt();
	}
	
	public LimoConnectionModel getOrbInstance() {
		if (instance == null) {
			createInstance();
		}
		return (LimoConnectionModel) (instance.fetchInstance());
	}

	public void freeOrbInstance(Object oObj, int status) {
		instance.releaseInstance(oObj, status);
	}

}
