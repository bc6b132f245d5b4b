package com.lantarel.servicepool.limoPool;

import com.lantarel.util.AppProperties;

public class LocLimoConnectionPool extends LimoConnectionPool{
	private static LocLimoConnectionPool instance = null;
	private static String appPath, sServiceName, sClientAppId;
	private static boolean bTrace;
	private static LimoPoolWorkerThread workerTheardObj;

	public synchronized static void createInstance() {
	
		if (null != instance) {
			return;
		}
		instance = new LocLimoConnectionPool();
		SetParameters() ;
		instance.createInitialConnections();
		workerTheardObj = LimoPoolWorkerThread.createInstance(instance);

	}

	private static void SetParameters() {

		AppProperties strInitDai = new AppProperties();
		
		String MIN_CON_SIZE = strInitDai.assignProperties(strInitDai.appProperties,"MIN_CON_SIZE");
		String MAX_CON_SIZE = strInitDai.assignProperties(strInitDai.appProperties,"MAX_CON_SIZE");
		String LIMOC_CONFIG_PATH	= strInitDai.assignProperties(strInitDai.appProperties,"LIMOC_CONFIG_PATH");
		sServiceName = strInitDai.assignProperties(strInitDai.appProperties,"SERVICE_NAME");
		sClientAppId = strInitDai.assignProperties(strInitDai.appProperties,"CLIENT_APP_ID");
		String sTrace = strInitDai.assignProperties(strInitDai.appProperties,"APP_TRACE_FLG");        
		String sWorkGroup ="";
		boolean bCallMultiMtd =false;
		instance.setParameters(appPath, LIMOC_CONFIG_PATH, MIN_CON_SIZE, MAX_CON_SIZE, sClientAppId, sTrace, sWorkGroup, bCallMultiMtd);

	}
	
	
	/**
	 * Overriding the deleteConnection method from the parent to close the connection using
	 * the method of ObjectOfLimoConnection.
	 * @param obj
	 */
	protected void deleteConnection(Object obj) {
		LimoConnectionModel conObj = (LimoConnectionModel) obj;
		Object o = conObj.getConnectionObj();
		/**@see Implementation of ObjectOfLimoConnection.Delete() */
		((ObjectOfLimoConnection) o).Delete();
	}
	
	public void destroy() {
		instance.destroyConnObj();
		workerTheardObj.interrupt();
	}

	public void closeObjectPool() {
		instance.destroyConnObj();
		workerTheardObj.interrupt();
	}
	
	public LimoConnectionModel getOrbInstance() {
		if (instance == null) {
			createInstance();
		}
		return (LimoConnectionModel) (instance.fetchInstance());
	}

	public void freeOrbInstance(Object oObj, int success) {
		instance.releaseInstance(oObj, success);
	}

}
