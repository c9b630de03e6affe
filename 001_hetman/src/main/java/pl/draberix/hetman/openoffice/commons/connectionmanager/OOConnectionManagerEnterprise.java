package pl.draberix.hetman.openoffice.commons.connectionmanager;

import com.sun.star.beans.XPropertySet;
import com.sun.star.bridge.XBridge;
import com.sun.star.bridge.XBridgeFactory;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.connection.XConnection;
import com.sun.star.connection.XConnector;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.openoffice.commons.exceptions.NoFreePortsException;
import pl.draberix.hetman.openoffice.commons.exceptions.OOConnectionRefusedException;
import pl.draberix.hetman.openoffice.commons.exceptions.OpenOfficeConnectionInitializationException;
import pl.draberix.hetman.openoffice.commons.interfaces.ConnectionManager;
import pl.draberix.hetman.openoffice.commons.utils.OOLocalAPI;

/**
 * Klasa singleton implementuje interfejs Manager'a OO. Odpowiadaj za tworzenie i zamykanie instancji OO. Utrzymuje
 * jedno polaczenie na port.
 * 
 */
public class OOConnectionManagerEnterprise extends Thread implements
		ConnectionManager, Runnable
{

	/** Singleton */
	private static volatile OOConnectionManagerEnterprise instance = null;

	/** The first port number which will be used */
	private static int START_PORT;
	
	/** Maximum number of connection retry to OO */
	private static final int MAX_REPEAT_NUMBER = 15;

	/** Number of connections after which an OO instance is restarted */
	private static final int OO_TIME_TO_LIVE = 10;

	/** The list of the free ports which can be reused */
	static List<Integer> freePorts;

	/**
	 * Lock guarding the read-increment-write of timeOfUse.
	 */
	static Boolean mutex = new Boolean(true);

	/** The procces creator */
	private OOInitialization initialization;

	/** Connection */
	private XBridgeFactory xBridgeFactory;

	/** The number of next port to use. So it's the first free port from the set */
	private static int nextPortToUse = START_PORT;

	static List<Process> prcList = new LinkedList<Process>();

	static Map<Integer, Integer> timeOfUse;

	/** Set while a thread retries createConnection(), so that it retries only once */
	private static final ThreadLocal<Boolean> retrying = new ThreadLocal<Boolean>();

	/**
	 * Create single instance of manager.
	 * 
	 * @return The instance of this manager.
	 */
	public static OOConnectionManagerEnterprise getInstance()
	{
		// Double-checked locking; volatile on instance makes the published object fully
		// constructed.
		if (instance == null)
		{
			synchronized (OOConnectionManagerEnterprise.class)
			{
				if (instance == null)
				{
					instance = new OOConnectionManagerEnterprise();
				}
			}
		}
		return instance;
	}

	/**
	 * Konstruktor inicjalizuje dane
	 */
	private OOConnectionManagerEnterprise()
	{
		// Overwrites the static start port from configuration; the static initializer ran before
		// it was set.
		START_PORT = Root.getInstance().getLogic().getConfiguration().getOpenOfficeStartPort();
		nextPortToUse = START_PORT;
		timeOfUse = Collections.synchronizedMap(new HashMap<Integer, Integer>());
		freePorts = Collections.synchronizedList(new LinkedList<Integer>());
		initialization = new OOInitialization();
	}

	/**
	 * @return Obiekt polaczenia udostępniana metoda opakowująca.
	 */
	public Connection createConnection()
	{
		Connection connection;
		int portNumber;
		try
		{
			// A free port reuses an already running office instance; otherwise a new instance is
			// started on a fresh port.
			portNumber = getFreePort();
		}
		catch (NoFreePortsException e)
		{
			synchronized (OOConnectionManagerEnterprise.class)
			{
				portNumber = nextPortToUse;
				nextPortToUse++;
			}
			/* create process in the separate thread */
			initialization.configureAndRunOpenOffice(portNumber);
		}

		try
		{
			connection = createConnection(portNumber);
		}
		catch (OpenOfficeConnectionInitializationException e)
		{
			// Retries once on failure, possibly taking another port; a failed retry gives up.
			if (retrying.get() != null) throw new OOConnectionRefusedException(e.getMessage(), e);
			retrying.set(Boolean.TRUE);
			try
			{
				connection = createConnection();
			}
			finally
			{
				retrying.remove();
			}
		}
		synchronized (mutex)
			{
				// Counts how many connections each port has served; closeConnection compares this
				// with OO_TIME_TO_LIVE.
				if(timeOfUse.containsKey(portNumber)){
					int tmp = timeOfUse.get(portNumber);
					timeOfUse.remove(portNumber);
					timeOfUse.put(portNumber, tmp+1);
				}else timeOfUse.put(portNumber, 1);
			}
		
		//TODO Make a synchronized control of parallel open of OO 
		return connection;
	}

	private int getFreePort() throws NoFreePortsException
	{
		if (!freePorts.isEmpty())
		{
			int portNumber;
			synchronized (freePorts)
			{
				// Sorting returns the lowest port first, e.g. [8102, 8100] yields 8100.
				if (freePorts.isEmpty()) throw new NoFreePortsException("No free ports.");
				Collections.sort(freePorts);
				portNumber = freePorts.get(0);
				freePorts.remove(0);
				// Port 0 is treated as no port and falls through to the exception.
				if (portNumber != 0) return portNumber;
			}
		}
		throw new NoFreePortsException("No free ports.");
	}


	/**
	 * Create a new connection to openOffice.org base process
	 * 
	 * @param portNumber
	 * @return
	 * @throws OpenOfficeConnectionInitializationException 
	 */
	private Connection createConnection(int portNumber) throws OpenOfficeConnectionInitializationException
	{	
		XComponent xComponent = null;
		XMultiServiceFactory xMultiFactory = null;
		
		String connectionString =  Root.getInstance().getLogic().getConfiguration().getOpenOfficeConnectionString();
		try
		{
			XComponentContext xComponentContext = Bootstrap.createInitialComponentContext(null);
			if (xComponentContext == null)
			{
				throw new OpenOfficeConnectionInitializationException("XComponentContext is NULL");
			}
			
			
			Object urlResolver = xComponentContext.getServiceManager().createInstanceWithContext(
					"com.sun.star.connection.Connector", xComponentContext);
			XConnector xConnector = (XConnector) UnoRuntime.queryInterface(XConnector.class, urlResolver);

			
			boolean connectionOK = false;
			int connectionAttemped = 0;
			XConnection connection = null;
			while (!connectionOK)
			{
				try
				{
					connection = xConnector.connect(connectionString + portNumber);

					connectionOK = true;
				}
				catch (com.sun.star.uno.Exception e)
				// wait while freezing program and try again
				{
					// Up to 17 attempts with 5-second waits, about 80 seconds, before restarting
					// the instance.
					if (connectionAttemped <= MAX_REPEAT_NUMBER)
					{
						connectionAttemped++;
						sleep(5000);
					}
					else
					{
						// The outer catch restarts the instance once and rethrows.
						throw new OpenOfficeConnectionInitializationException("Can't connect to OpenOffice instance on port: " + portNumber);
					}
				}
			}
			
			Object bridge = xComponentContext.getServiceManager().createInstanceWithContext(
					"com.sun.star.bridge.BridgeFactory", xComponentContext);
			
			if (xBridgeFactory == null)
			{
				xBridgeFactory = (XBridgeFactory) UnoRuntime.queryInterface(XBridgeFactory.class,
					bridge);
			}
			if (xBridgeFactory == null)
				throw new OpenOfficeConnectionInitializationException("XBridgeFactory is NULL");

			// One bridge per port, named by the port number, so an existing bridge is reused.
			XBridge bridge2 = xBridgeFactory.getBridge(String.valueOf(portNumber));
			
			if (bridge2 == null)
			{
				bridge2 = xBridgeFactory.createBridge(String.valueOf(portNumber), "urp", connection, null);
			}
			if (bridge2 == null)
				throw new OpenOfficeConnectionInitializationException("XBridge is NULL");

			
			Object instance = bridge2.getInstance("StarOffice.ServiceManager");

			XMultiComponentFactory xMultiComponentFactory = (XMultiComponentFactory) UnoRuntime.queryInterface(
					XMultiComponentFactory.class, instance);
			
			Object oObj = ((XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xMultiComponentFactory)).getPropertyValue("DefaultContext");
			XComponentContext xContext = (XComponentContext) UnoRuntime.queryInterface(XComponentContext.class, oObj);
			// Switches to the remote default context so services are created inside the office
			// process.
			xMultiComponentFactory = xContext.getServiceManager();
			Object xInter = xMultiComponentFactory.createInstanceWithContext("com.sun.star.frame.Desktop", xContext);
			XComponentLoader xCmpLoader = (XComponentLoader) UnoRuntime.queryInterface(XComponentLoader.class, xInter);		
			
			if (xMultiFactory == null)
			{
				xMultiFactory = (XMultiServiceFactory)UnoRuntime.queryInterface(XMultiServiceFactory.class, xMultiComponentFactory);
			}

			return new Connection(portNumber, xCmpLoader,xContext,xMultiComponentFactory);
		}
		catch (Exception e)
		{
			restart(portNumber);
			throw new OpenOfficeConnectionInitializationException(e.getMessage());
		}
		
	}


	/**
	 * Executes the restart of openOffice.ORG
	 * 
	 * @param portNumber
	 */
	private void restart(int portNumber)
	{
		// Restart runs on its own thread so the caller is not blocked.
		new Thread(new RestartOOThread(initialization,portNumber)).start();
	}

	/**
	 * Metoda ta powinna zamykac wszystkie otwarte aktualnie handle'e; obecnie nic nie robi.
	 */
	public void closeAllOpenConnections()
	{
		// FIXME: Implementowac teoretycznie tez dla win, bo w sytuacji Wbs'ow mamy rownierz do czynienia z potrzeba
		//  przenoszenia plikow w trakcie pracy programu.
		
	}

	/**
	 * Closes connection with given number.
	 * 
	 * @param portNumber
	 *            number of the port to close
	 */
	public void closeConnection(int portNumber)
	{
		try
		{

			// Throws NullPointerException if no connection was ever created, because
			// xBridgeFactory is then null.
			XBridge bridge = xBridgeFactory.getBridge(String.valueOf(portNumber));

			XComponent xC = (XComponent) UnoRuntime.queryInterface(
					XComponent.class, bridge);
			if (xC != null)
			{
				xC.dispose();
				synchronized (freePorts)
				{
					// Outside Windows an instance that served OO_TIME_TO_LIVE connections is
					// restarted instead of reused; on Windows the port is always reused.
					if (!OOLocalAPI.isWindowsPlatform())
						if (timeOfUse.get(portNumber) >= OO_TIME_TO_LIVE)
						{
							restart(portNumber);
						}
						else
						{
							freePorts.add(portNumber);
						}
					else{
						freePorts.add(portNumber);
					}

				}
			}

		}
		catch (DisposedException e)
		{
			Logger.getLogger("pl.draberix.hetman").warning("Closing OO: " + e.getMessage());
		}

	}

	/**
	 * Closes connection with given number.
	 * 
	 * @param portNumber
	 *            number of the port to close
	 */
	public void cleanConnection(int portNumber)
	{
		try
		{
			// A manager that never connected, as in server mode, has no bridge to dispose.
			if (xBridgeFactory == null) return;

			XBridge bridge = xBridgeFactory.getBridge(String.valueOf(portNumber));

			XComponent xC = (XComponent) UnoRuntime.queryInterface(
					XComponent.class, bridge);
			if (xC != null)
			{
				xC.dispose();
			}
		}
		catch (DisposedException e)
		{
			Logger.getLogger("pl.draberix.hetman").warning("Closing OO: " + e.getMessage());
		}

	}
}
