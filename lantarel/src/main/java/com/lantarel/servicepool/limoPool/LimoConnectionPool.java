/*
 * Keeps a bounded pool of Limo service connections, each wrapped in a LimoConnectionModel.
 * setParameters must run first, then createInitialConnections fills the Vector with MIN_CON_SIZE
 * connections. fetchInstance takes an idle connection from the front, or creates one while
 * CURRENT_CON_SIZE is below MAX_CON_SIZE, or else waits on the pool's monitor. releaseInstance,
 * addRefreshedConn and releaseInstanceForThread put connections back and call notifyAll to wake
 * waiters. CURRENT_CON_SIZE counts idle and lent-out connections alike.
 */
package com.lantarel.servicepool.limoPool;

import com.lantarel.util.AppProperties;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import limoClient.LimoClient;

public class LimoConnectionPool {

	private SimpleDateFormat sdfTimeInfo;
	/**
	 * This is the template client, built on first use when bReUseLCObj is set; createLCObj then
	 * returns a copy of it for every new connection.
	 */
	private LimoClient gLC;

	private PrintWriter log;
	/**
	 * Holds idle connections only, and index 0 is the next one lent out.
	 */
	private Vector m_AvailableConnections;
	/**
	 * Counts consecutive timed waits in fetchInstance that ended without a connection; taking or
	 * creating a connection resets it to 0.
	 */
	private int connCount;
	private int MIN_CON_SIZE;
	private int MAX_CON_SIZE;
	private String LIMOC_CONFIG_PATH;
	private String POOL_LOG_RQRD;
	private String APP_TRACE_RQRD;
	private String POOL_LOG_PATH;
	private String SERVICE_NAME;
	private String CLIENT_APP_ID;
	/**
	 * Holds milliseconds once setParameters multiplies the configured value by 1000.
	 */
	private long CONN_WAIT_TIME_S;
    private int CURRENT_CON_SIZE;
    private boolean bReUseLCObj;

	private String APP_PATH;

	private boolean bTrace=false;

	public int getPoolSize()
	{
		return m_AvailableConnections.size();
	}



	protected void setParameters(String appPath, String limocConfigPath,String minConSize,String maxConSize,String clientAppId,String traceFlag,String workGroup,boolean reUseLCObj)
	{
		this.bReUseLCObj= reUseLCObj;
		setParameters(appPath,  limocConfigPath, minConSize, maxConSize, clientAppId, traceFlag, workGroup);

	}

	/**
	 * Must be called before any other method; a non-numeric size or wait time throws
	 * NumberFormatException.
	 */
	protected void setParameters(String appPath, String limocConfigPath,String minConSize,String maxConSize,String clientAppId,String traceFlag,String workGroup)
	{
		AppProperties locAppProperties = new AppProperties();

		this.CURRENT_CON_SIZE=0 ;
		this.log = null;
		this.sdfTimeInfo = new SimpleDateFormat("EEE MMM dd HH:mm:ss.SSS z yyyy");
		this.MIN_CON_SIZE = Integer.parseInt(minConSize);
		this.MAX_CON_SIZE = Integer.parseInt(maxConSize);
		this.LIMOC_CONFIG_PATH = limocConfigPath;
		this.APP_PATH = appPath;
		this.CLIENT_APP_ID = clientAppId;

		this.APP_TRACE_RQRD = locAppProperties.assignProperties(AppProperties.appProperties, "APP_TRACE_RQRD");
		this.POOL_LOG_RQRD = locAppProperties.assignProperties(AppProperties.appProperties, "POOL_LOG_RQRD");

		this.POOL_LOG_PATH = locAppProperties.assignProperties(AppProperties.appProperties, "POOL_LOG_PATH");
		this.SERVICE_NAME = locAppProperties.assignProperties(AppProperties.appProperties, "SERVICE_NAME");


		// Example: a property value of 5 gives 5000, the timeout passed to wait in fetchInstance.
		this.CONN_WAIT_TIME_S = Long.parseLong(locAppProperties.assignProperties(AppProperties.appProperties, "CONN_WAIT_TIME_S")) * 1000L;

		if (this.APP_TRACE_RQRD.equalsIgnoreCase("Y")) {
			this.bTrace = true;
		}
		if (this.POOL_LOG_RQRD.equalsIgnoreCase("Y"))
		{
			try
			{
				// FileOutputStream replaces an existing file and the writer flushes automatically;
				// an unopenable path raises SysException.
				this.log = (this.POOL_LOG_PATH != null) ? new PrintWriter(new FileOutputStream(this.POOL_LOG_PATH), true) : null;
			}
			catch (FileNotFoundException localFileNotFoundException)
			{
				throw new SysException("Unable to Initialize Pool Log File : " + this.POOL_LOG_PATH);
			}
		}
	}

	protected int getMinConnections()
	{
		return this.MIN_CON_SIZE;
	}

	protected synchronized int getNoOfConnInUse()
	{
		return this.CURRENT_CON_SIZE;
	}

	/**
	 * Replaces the Vector and then creates connections one at a time. On the first failure it
	 * returns false and keeps the connections already made and counted. For example, with
	 * MIN_CON_SIZE 3 and a failure on the second attempt, one connection stays and
	 * CURRENT_CON_SIZE is 1.
	 */
	protected boolean createInitialConnections()
	{
		printLog("Starting ConnectionPool :");
		printLog("Log file = " + this.POOL_LOG_PATH);
		printLog("Min instances = " + this.MIN_CON_SIZE);
		printLog("Max instances = " + this.MAX_CON_SIZE);
		printLog("##################################################################");

		printLog("Creating Initial Connections...");
		printLog("MAX_CONN_IN_HUNG_STATE : " + this.MAX_CON_SIZE);
		printLog("CONN_WAIT_SEC : " + this.CONN_WAIT_TIME_S);
		this.m_AvailableConnections = new Vector(0);
		for (int i = 0; i < this.MIN_CON_SIZE; i++)
		{
			Object connection = newConnection();
			if (connection == null)
			{
				printLog("Connections could not be established. The server may not be started.");
				return false;
			}
			this.m_AvailableConnections.addElement(connection);
			 operateOnCurrentCountOfInst(0);
		}
		printLog("Created Initial Connections successfully.");
		return true;
	}


	/**
	 * Returns a LimoConnectionModel, or null when creating the client or opening the connection
	 * throws; the exception is only logged.
	 */
	private Object newConnection()
	{
		LimoClient localLimoClient = null;
		Object connection = null;

		try
		{
			localLimoClient = createLCObj();

			connection = getServiceObject(localLimoClient);

		}
		catch (Exception localException)
		{
			printLog("Error Occurred in Creating LimoClient\n " + localException.getMessage());
			connection = null;
		}
		printLog("Created instance " + connection);
		return connection;
	}

	/**
	 * With bReUseLCObj set, the first call builds gLC and every call returns a fresh initialized copy
	 * of it; otherwise every call builds a new LimoClient.
	 */
	private  LimoClient createLCObj() throws Exception
	{
	  printLog("Creating LCObj : ");
	  LimoClient localLimoClient=null;

	  if(this.bReUseLCObj && this.gLC==null){

	 	this.gLC=new LimoClient("PID","UID", "ExecApp", this.LIMOC_CONFIG_PATH,1);
	 	printLog("Reusable LC object created successfully");
	   	}

		if(this.gLC!=null){
				localLimoClient=this.gLC.GetInitalizedObjectCopy();
				printLog("cached LC object created successfully");
				}

	   	else{
	   			localLimoClient = new LimoClient("PID", "UID","ExecApp", this.LIMOC_CONFIG_PATH,1);
	   			printLog("LC object created successfully");
	   		}

	    return localLimoClient;
	}

	/**
	 * Throws when the connection reports a false status. Otherwise the wrapper's id is the
	 * connection's hashCode and both timestamps are set to now.
	 */
	protected Object getServiceObject(LimoClient limoClient) throws Exception
	{
		ObjectOfLimoConnection localObjectOfLimoConnection = new ObjectOfLimoConnection(limoClient,this.CLIENT_APP_ID,this.bTrace,this.SERVICE_NAME);

		if (!localObjectOfLimoConnection.getConnectionStatus()) {
			throw new Exception("Opening of Limo Connection [ObjectOfLimoConnection] failed");
		}

		LimoConnectionModel localLimoConnectionModel = new LimoConnectionModel();
		localLimoConnectionModel.setConnectionID(localObjectOfLimoConnection.hashCode());
		localLimoConnectionModel.setConnectionObj(localObjectOfLimoConnection);
		localLimoConnectionModel.setCreationTime(System.currentTimeMillis());
		localLimoConnectionModel.setLastUsedTime(System.currentTimeMillis());
		return localLimoConnectionModel;
	}

	/**
	 * Removes the connection without changing CURRENT_CON_SIZE. A replacement added through
	 * addRefreshedConn therefore keeps the count right, and decrementCurrentCountOfInst lowers it
	 * when no replacement comes.
	 */
	protected synchronized Object fetchInstanceForThread(int index)
	{
		Object connection = this.m_AvailableConnections.get(index);
		printLog("Picking up connection for cleanup ==> " + connection);

		this.m_AvailableConnections.remove(index);
		notifyAll();
		return connection;
	}

	/**
	 * Calls deleteConnection on each idle connection and leaves the Vector and CURRENT_CON_SIZE
	 * unchanged.
	 */
	public void destroyConnObj()
	{
		for (int i = 0; i < this.m_AvailableConnections.size(); i++) {
			deleteConnection(this.m_AvailableConnections.get(i));
		}
	}

	protected void deleteConnection(Object paramObject)
	{
		System.out.println("protected void deleteConnection(Object paramObject) Called");
	}

	/**
	 * An argument of 0 adds one, 1 subtracts one, and any other value does nothing.
	 */
	private synchronized void operateOnCurrentCountOfInst(int operation){
     switch(operation){
     case 0:
                 CURRENT_CON_SIZE++;
                 break;
     case 1:
                 CURRENT_CON_SIZE--;
                 break;
     default:
            break;
         }
 }

		/**
		 * Returns a connection or null after at most 30 rounds. Each round takes an idle
		 * connection if there is one, else tries to create one below MAX_CON_SIZE, else waits. It
		 * also returns null when the Vector was never created, when creation fails, or when
		 * connCount exceeds MAX_CON_SIZE.
		 */
		protected Object fetchInstance()
		{
			RetOfNewAlloc localRetOfNewAlloc = null;

			Object connection = null;
			if (this.m_AvailableConnections != null)
			{
				for (int i = 0; i < 30; i++)
				{
					printLog("Available Connections: " + this.m_AvailableConnections.size());

					printLog("Total Connections Created: " + this.CURRENT_CON_SIZE);

					connection = removeConnForGet(0);
					if (connection != null) {
						printLog("Giving Instance : " + connection.toString());
						return connection;
					}
					// allocateNewConnection repeats this check under the lock. Status 1 means the
					// pool filled up in between, and the loop goes on to wait.
					if (this.CURRENT_CON_SIZE < this.MAX_CON_SIZE)
					{
						printLog("Creating new Instances because the existing instances are busy." + this.CURRENT_CON_SIZE);
						localRetOfNewAlloc = allocateNewConnection();
						switch (localRetOfNewAlloc.status)
						{
						case -1:
							connection = null;
							localRetOfNewAlloc.allocatedConn = null;
							localRetOfNewAlloc = null;

							printLog("Instance creation didn't happen, probably due to unavailability of the service. Hence, returning NULL.");
							return connection;
						case 0:
							connection = localRetOfNewAlloc.allocatedConn;
							localRetOfNewAlloc.allocatedConn = null;
							localRetOfNewAlloc = null;

							printLog("Returning the newly created instance.:" + connection);
							return connection;
						default:
							break;
					   }
					}
					// Example: with MAX_CON_SIZE 4, connCount reaches 5 after five fruitless waits
					// and the next round stops. connCount is shared, so waits by other threads
					// count toward the limit too.
					if (this.connCount > this.MAX_CON_SIZE)
					{
						printLog("Maximum connection count for hung state reached. Now Breaking...");
						break;
					}
					try
					{
						synchronized (this)
						{
							// Holds the monitor that wait requires. The wait ends on a notifyAll
							// from a release or refresh, or when the timeout passes, and an
							// interrupt just starts the next round.
							wait(this.CONN_WAIT_TIME_S);
							this.connCount += 1;
							printLog("Connections Created : " + this.CURRENT_CON_SIZE + " : Maximum Connections : " + this.MAX_CON_SIZE + " : Count_Hung_State : " + this.connCount);
						}
					}
					catch (InterruptedException localInterruptedException)
					{
					}
					catch (IllegalMonitorStateException localIllegalMonitorStateException)
					{
					}
				}
				printLog("Could not get a connection Object even after 30 iterations..");
				return null;
			}
			printLog("Pool Initialization not Completed Yet");
			return null;
		}

/**
 * Creates the connection under the pool lock, so the size check and the count increment cannot
 * interleave with another allocation; a success also clears connCount.
 */
private RetOfNewAlloc allocateNewConnection()
    {
        RetOfNewAlloc localRetOfNewAlloc = new RetOfNewAlloc();
        synchronized (this)
        {
            if (this.CURRENT_CON_SIZE < this.MAX_CON_SIZE)
            {
                localRetOfNewAlloc.allocatedConn = newConnection();
                if (null == localRetOfNewAlloc.allocatedConn)
                {
                    localRetOfNewAlloc.status = -1;
                } else
                {
                    this.connCount = 0;
                    localRetOfNewAlloc.status = 0;
                    operateOnCurrentCountOfInst(0);
                }
            } else
            {
                localRetOfNewAlloc.allocatedConn = null;
                localRetOfNewAlloc.status = 1;
            }
        }
        return localRetOfNewAlloc;
    }

/**
 * Returns null when the Vector is empty; a hit clears connCount.
 */
private synchronized Object removeConnForGet(int index)
{
  Object connection = null;
      if(!(this.m_AvailableConnections.isEmpty())){
          this.connCount = 0;
           connection = this.m_AvailableConnections.elementAt(index);
           this.m_AvailableConnections.removeElementAt(index);
      }
          return connection;
      }

	protected void decrementCurrentCountOfInst() {
		operateOnCurrentCountOfInst(1);
		printLog("Killed the connection picked up for cleanup");
	}

	/**
	 * A negative status first goes through getInstanceForResend, which keeps, replaces or drops
	 * the connection. A kept or replacement connection goes to the front of the Vector, while a
	 * dropped one lowers CURRENT_CON_SIZE. A null argument returns at once.
	 */
	protected void releaseInstance(Object connection, int status) {
		if (null == connection) {
			return;
		}
		if (status < 0) {
			printLog("Error has occured - :[" + status + "]");
			connection = getInstanceForResend(connection, status);
		}
			synchronized(this)
			{
				if(null != connection){
					printLog("Freeing instance ==> " + connection.toString());
					addConnForFree(connection);
				}else {
					printLog("You are trying to free a null instance!!");
					if (CURRENT_CON_SIZE > 0) {
						operateOnCurrentCountOfInst(1);
					}
				}
				notifyAll();
			}
	}

private synchronized void addConnForFree(Object connection){
    // Inserting at the front means the most recently freed connection is the next one lent out.
    m_AvailableConnections.insertElementAt(connection,0);
}

/**
 * Status -1 keeps the connection. Statuses -2, -3, -4, -5 and -10 drop it and make a new one only
 * while CURRENT_CON_SIZE is at or below MIN_CON_SIZE. Example: with minimum 2 and count 2 a
 * replacement is made and the count stays 2. With count 3, null comes back and releaseInstance
 * lowers the count to 2. Other codes, such as -7, also yield null.
 */
private Object getInstanceForResend(Object connection, int status)
{
  Object instanceForResend = null;
  printLog("Error Scenario conn obj:" + connection);
  switch (status)
  {
  case -1:
	  if (connection != null)
	    instanceForResend = connection;
	  break;
  case -10:
  case -5:
  case -4:
  case -3:
  case -2:
	  if (connection != null)
	    {
	      printLog("The instance is useless as the connection is not valid either because of send-failed/recv-failed/abnormal termination");
	      connection = null;
	      instanceForResend = null;
	      printLog("CurrCount of Inst:" + this.CURRENT_CON_SIZE);
	      if (this.CURRENT_CON_SIZE <= this.MIN_CON_SIZE)
	      {
	        printLog("No. of total instances less than minimum required");
	        printLog("Recreating the object since it would not be re-usable");
	        instanceForResend = newConnection();
	      }
	    }
	    return instanceForResend;

  }

  return instanceForResend;
}

/**
 * Builds the connection outside the lock and hands it to addRefreshedConn, which appends it or,
 * when it is null, lowers CURRENT_CON_SIZE.
 */
protected void refreshConnection()
{
	printLog("Going to refresh connections");
	printLog("Available Connections: " + this.m_AvailableConnections.size());

	printLog("Total Connections Created: " + this.CURRENT_CON_SIZE);

	LimoClient localLimoClient = null;
	Object connection = null;
	try
	{
		localLimoClient = createLCObj();

		connection = getServiceObject(localLimoClient);
	}
	catch (Exception localException)
	{
		printLog("Error Occurred in Creating LimoClient\n " + localException.getMessage());
		connection = null;
		localLimoClient = null;
	}
	addRefreshedConn(connection);

}


protected synchronized void addRefreshedConn(Object connection)
{
	if (null != connection)
	{
		printLog("addRefreshedConn " + connection);
		LimoConnectionModel locMod = (LimoConnectionModel) connection;
		locMod.setCreationTime(System.currentTimeMillis());
		locMod.setLastUsedTime(System.currentTimeMillis());
		// Appends at the end, so a refreshed connection is lent after those freed through
		// releaseInstance.
		this.m_AvailableConnections.insertElementAt(locMod, this.m_AvailableConnections.size());
	} else {
		operateOnCurrentCountOfInst(1);
	}
	printLog("Instance Refreshed ==> " + connection);
	notifyAll();
}

protected synchronized void releaseInstanceForThread(Object connection)
{
	printLog("Releasing instance back to pool ==> " + connection);
	LimoConnectionModel locMod = (LimoConnectionModel) connection;
	this.m_AvailableConnections.insertElementAt(locMod, this.m_AvailableConnections.size());
	notifyAll();
}


/**
 * Tops the count up to MIN_CON_SIZE, counting lent-out connections too. Example: with count 1 and
 * minimum 3 it makes two attempts, and a failed attempt is logged, not retried. The pool lock is
 * held throughout, so fetches and releases wait while connections are opened.
 */
public synchronized void maintainMinReqdConnections()
{
	  Object connection = null;

	  printLog("Coming in for Maintenance");
	  printLog("Available Connections: " + this.m_AvailableConnections.size());

	  printLog("Total Connections Created: " + this.CURRENT_CON_SIZE);

	  int currentCount = this.CURRENT_CON_SIZE;
	  int minCount = getMinConnections();
	  if (currentCount < minCount)
	  {
	    for (int m = currentCount; m < minCount; m++)
	    {
	      connection = newConnection();
	      if (connection != null)
	      {
	    	  this.m_AvailableConnections.addElement(connection);
	          operateOnCurrentCountOfInst(0);
	        printLog("New connection is created on refresh :" + connection);
	      }
	      else {
	        printLog("Unable to create a new connection as service is not available");
	      }
	    }
	  }

}


		/**
		 * Writes nothing unless POOL_LOG_RQRD was Y and the file was opened. Synchronized, as
		 * threads outside the pool lock share the date format.
		 */
		private synchronized void printLog(String message)
		{
			if (this.log != null)
			{
				this.log.println(this.sdfTimeInfo.format(new Date()) + " " + Thread.currentThread().getId() + " " + message);
				this.log.flush();
			}
		}

		// status: -1 creation failed, 0 new connection created, 1 pool already at maximum size
		private class RetOfNewAlloc{
			int status;

			Object allocatedConn;
		}
}
