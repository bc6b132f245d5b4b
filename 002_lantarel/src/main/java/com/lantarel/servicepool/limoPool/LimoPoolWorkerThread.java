package com.lantarel.servicepool.limoPool;

import com.lantarel.util.AppProperties;

/*
* This is a worker thread for the LocLimoConnectionPool. It is responsible for cleaning up 
* connection expire instances and maintaining the required minimum connections in the pool.
*   
*/

public class LimoPoolWorkerThread extends Thread {

	private static LocLimoConnectionPool connInstance;
	private Object orbObj;
	private AppProperties locAppProperties = new AppProperties();
	private long CLEANUP_THREAD_FREQ_S = Long.parseLong(locAppProperties.assignProperties(AppProperties.appProperties, "CLEANUP_THREAD_FREQ_S"))*1000; 
	private long OBJ_MAX_IDLE_TIME_S 	= Long.parseLong(locAppProperties.assignProperties(AppProperties.appProperties, "OBJ_MAX_IDLE_TIME_S"))*1000;
	private long  OBJ_LIFE_SPAN_S = Long.parseLong(locAppProperties.assignProperties(AppProperties.appProperties, "OBJ_LIFE_SPAN_S" ))*1000;

	private long currentTime, lastUsedTime,creationTime,expTimeDiff,refTimeDiff;
	private static LimoPoolWorkerThread threadInstance ;

	public LimoPoolWorkerThread() {
	}

	public static synchronized LimoPoolWorkerThread createInstance(LocLimoConnectionPool paramConnectionPool){
		if(threadInstance != null) { 
			return threadInstance ;
		}else {
			threadInstance  = new LimoPoolWorkerThread(); 
			connInstance = paramConnectionPool;
			threadInstance.start();
			return threadInstance;
		}
	}

	@Override
	public void run(){
		try{
			while(true){
				cleanUpConnections();
				connInstance.maintainMinReqdConnections();
				goToSleep();
			}
		}catch (InterruptedException e){
			System.out.println("Worker thread going down..");
		}
	}

	/**
	 * the pooled objects which are inactive for long, or admitably live more than a certain time
	 * period are cleaned up by this method. This method also takes care of maintaining the number
	 * of connections objects to not fall below the minimum threshold.
	 */


	private void cleanUpConnections(){
		int poolSize = connInstance.getPoolSize();
		int minConnections = connInstance.getMinConnections();
		int connsInUse = connInstance.getNoOfConnInUse();

		int keepCount = minConnections;

		if(connsInUse - minConnections > minConnections){ 
			keepCount = connsInUse - minConnections;
		}
		currentTime = System.currentTimeMillis();
		for(int index=poolSize; index > 0; index--){ //counting down, so that the items get deleted from the end.
			poolSize = connInstance.getPoolSize(); //get the updated pool size from conn instance.
			if(poolSize == 0)
				break;
			if(index > poolSize)
				index = poolSize;
			if(connInstance.getPoolSize() == (index - 1) )
				break;
			orbObj = connInstance.fetchInstanceForThread(index - 1);
			readConnObjDetails();

			if( (expTimeDiff >= OBJ_MAX_IDLE_TIME_S) && (index > keepCount) ){
				connInstance.deleteConnection(orbObj);
				orbObj = null;
				connInstance.decrementCurrentCountOfInst();
			} else if( refTimeDiff >= OBJ_LIFE_SPAN_S ){
				connInstance.deleteConnection(orbObj);
				orbObj = null;
				connInstance.refreshConnection();
			} else {
				connInstance.releaseInstanceForThread(orbObj);
				orbObj = null;
			}
		}
	}


	private  void goToSleep() throws InterruptedException{

		sleep(CLEANUP_THREAD_FREQ_S);
	}

	/*
	 * Reads the idle and age details of the current connection object
	 */

	private  void readConnObjDetails(){

		LimoConnectionModel locMod = (LimoConnectionModel) orbObj;

		lastUsedTime = locMod.getLastUsedTime();
		creationTime = locMod.getCreationTime();

		if(lastUsedTime > 0 && creationTime > 0) {
			expTimeDiff =currentTime - lastUsedTime ;
			refTimeDiff=currentTime - creationTime;

		}
	} 

}
