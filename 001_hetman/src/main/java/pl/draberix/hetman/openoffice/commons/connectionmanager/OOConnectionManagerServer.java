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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.openoffice.commons.exceptions.NoFreeConnectionsException;
import pl.draberix.hetman.openoffice.commons.exceptions.OpenOfficeConnectionInitializationException;
import pl.draberix.hetman.openoffice.commons.interfaces.ConnectionManager;
import pl.draberix.hetman.openoffice.commons.utils.OOLocalAPI;

/**
 * Component responsible for OpenOffice connection management. This class tries to reduce
 * time needed for obtaining new connection.
 * 
 * <p>Class is implemented as a singleton, it means that only one in instance may be alive.
 */
public class OOConnectionManagerServer implements ConnectionManager, Runnable {

	/**
	 * Written only by getInstance; volatile so the double-checked lock in getInstance never hands
	 * out a partly built object.
	 */
	private static volatile OOConnectionManagerServer instance = null;
	/**
	 * Scripts directory
	 */
	private String DESTINATION_FOLDER = Root.getInstance().getLogic().getConfiguration().getOpenOfficeScriptsDirectory();

	/**
	 * Name of the script that responsible for open connection
	 */
	private String START_SCRIPT_NAME = "start_oo_";
	
	/**
	 * Name of the script that responsible for kill connection
	 */
	private String KILL_SCRIPT_NAME = "kill_oo_";

	/**
	 * Maximum numer of existing connections
	 */
	private static int MAX_NUMBER_OF_CONNECTION;
	
	/**
	 * Failed connect attempts tolerated before the instance is restarted; the check is "greater
	 * than", so twelve attempts run, with 500 ms pauses between them.
	 */
	private static final int MAX_REPEAT_NUMBER = 10;
	
	/**
	 * map of free connections
	 */
	private static Map<Integer, Connection> freeConnection;	
	
	/**
	 * map of all used connections
	 */
	private static Map<Integer, Connection> usedConnections;
	
	/**
	 * Process map
	 */
	private Map<Integer, Process> ooProcesses;
	
	/**
	 * flag shows if the application should be terminate 
	 */
	private boolean terminate = false;
	
	/**
	 * Port number of the first OpenOffice instance
	 */
	private static int START_PORT;			
	
	/**
	 * Connection factory for building OO connections
	 */
	private XBridgeFactory xBridgeFactory;
	
	
	/**
	 * Method to obtain connection manager object.
	 */
	public static OOConnectionManagerServer getInstance() {
		// Unlocked first check keeps the common path free of locking; the second check inside the
		// lock stops two racing threads from each building a manager.
		if (instance == null) {
			synchronized (OOConnectionManagerServer.class) {
				if (instance == null) {
					instance = new OOConnectionManagerServer();
				}
			}
		}
		return instance;
	}

	/**
	 * Writes the static port and limit fields and replaces the static maps, so a second
	 * construction would discard every pooled connection; only getInstance calls it.
	 */
	private OOConnectionManagerServer() {
		START_PORT = Root.getInstance().getLogic().getConfiguration().getOpenOfficeStartPort();
		
		MAX_NUMBER_OF_CONNECTION = Root.getInstance().getLogic().getConfiguration().getMaxCompletionRunningThreads();
		//		Map<Integer, Connection> usedConnections is thread-safe Map
		usedConnections = Collections.synchronizedMap(new HashMap<Integer, Connection>());
		//		Map<Integer, Process> ooProcesses is thread-safe Map
		ooProcesses = Collections.synchronizedMap(new HashMap<Integer, Process>());
		//		Map<Integer, Connection> freeConnection is thread-safe Map
		freeConnection = Collections.synchronizedMap(new HashMap<Integer, Connection>());
		
		// The monitoring loop starts before the constructor returns, so run() can see this object
		// before getInstance has published it.
		Thread checking = new Thread(this);
		checking.start();
	}
	
	/**
	 * Runs the per-port start script in the scripts folder, such as start_oo_8100 plus the
	 * platform extension for port 8100, and remembers its process by port.
	 */
	private boolean runOO(int port) throws IOException {
		String command = DESTINATION_FOLDER + File.separator + START_SCRIPT_NAME + port + OOLocalAPI.getInstance().getFileExt();
		
		Process p = Runtime.getRuntime().exec(command);
//		Process map is thread-safe Map
		synchronized (ooProcesses) {
			ooProcesses.put (port, p);
		}
		return true;
	}
	
	/**
	 * Builds one UNO connection to the office on the given port: connector, bridge named after the
	 * port, remote service manager, default context and Desktop loader.
	 */
	private Connection createConnection(int port) throws OpenOfficeConnectionInitializationException {
		XMultiComponentFactory xMultiComponentFactory = null;
		XMultiServiceFactory xMultiServiceFactory = null;
		XBridge xBridge = null;
		String openOfficeConnectionString = Root.getInstance().getLogic().getConfiguration().getOpenOfficeConnectionString();
		try {
			// connecting to OpenOffice
			XComponentContext xComponentContext = null;
			xComponentContext = com.sun.star.comp.helper.Bootstrap.createInitialComponentContext(null); 
				
			if (xComponentContext == null) {
				throw new OpenOfficeConnectionInitializationException("XComponentContext is NULL");
			}
			
			Object connectorObject = xComponentContext.getServiceManager().createInstanceWithContext("com.sun.star.connection.Connector", xComponentContext);
			
			XConnector xConnector = (XConnector) UnoRuntime.queryInterface(XConnector.class, connectorObject);
			XConnection xConnection = null;
			
			boolean wasConnected = false;
			boolean restarted = false;
			int i = 0;
			while (! wasConnected) {
				try {
					// The port number is appended straight to the configured connection string, so
					// that string has to end just where the port belongs.
					xConnection = xConnector.connect(openOfficeConnectionString + port);
					wasConnected = true;
				} catch (com.sun.star.uno.Exception e) {
					// Once the retries run out, the office is started again once and the retries
					// begin anew with a fresh counter; if it still cannot be reached, the attempt fails.
					if (i > MAX_REPEAT_NUMBER) {
						if (restarted) {
							throw new OpenOfficeConnectionInitializationException(e.getMessage());
						}
						runOO(port);
						restarted = true;
						i = 0;
					}
					i++;
					Thread.sleep(500);
				}
			}
			
			Object xBridgeFactoryObject;
			xBridgeFactoryObject = xComponentContext.getServiceManager().createInstanceWithContext("com.sun.star.bridge.BridgeFactory", xComponentContext);
			//Create the Bridge between OpenOffice and Java
			if (xBridgeFactory == null) {
				xBridgeFactory = (XBridgeFactory) UnoRuntime.queryInterface(XBridgeFactory.class, xBridgeFactoryObject);
			}
			
			if (xBridgeFactory == null) {
				throw new OpenOfficeConnectionInitializationException("XBridgeFactory is NULL");
			}
			
			// The bridge name is the port number as text, so each port has one named bridge.
			xBridge = xBridgeFactory.createBridge(String.valueOf(port), "urp", xConnection, null);
			if (xBridge == null) {
				throw new OpenOfficeConnectionInitializationException("XBridge is NULL");
			}
			
		    //Get the interface to instantiate the other UNO Objects
			// and the interface to get the remote Context
			Object xObject = xBridge.getInstance("StarOffice.ServiceManager");
			
			 xMultiComponentFactory = (XMultiComponentFactory) UnoRuntime.queryInterface(XMultiComponentFactory.class, xObject);
			
			// Get the Context of the Remote Server
			XPropertySet xPropertySet = (XPropertySet)UnoRuntime.queryInterface(XPropertySet.class, xMultiComponentFactory);
			// The remote DefaultContext replaces the local bootstrap context, so the Desktop and
			// service manager below live in the office process.
			Object objContext = xPropertySet.getPropertyValue("DefaultContext");
			xComponentContext = (XComponentContext) UnoRuntime.queryInterface(XComponentContext.class, objContext);
			
			xMultiComponentFactory = xComponentContext.getServiceManager();
			Object objDesktop = xMultiComponentFactory.createInstanceWithContext("com.sun.star.frame.Desktop", xComponentContext);
			XComponentLoader xComponentLoader = (XComponentLoader)UnoRuntime.queryInterface(XComponentLoader.class, objDesktop);
			
			// Create Objects through the Remote Office
			if (xMultiServiceFactory == null) {
				xMultiServiceFactory = (XMultiServiceFactory) UnoRuntime.queryInterface(XMultiServiceFactory.class, xMultiComponentFactory);
			}
			return  new Connection(port, xComponentLoader, xComponentContext, xMultiComponentFactory);
		} catch (DisposedException e) {
			throw new OpenOfficeConnectionInitializationException(e.getMessage());
		} catch (Exception e) {
			throw new OpenOfficeConnectionInitializationException(e.getMessage());
		}
	}
	
	/** 
	 * Creates new connection with OpenOffice instance 
	 * @return new connection with OpenOffice instance
	 */
	public Connection createConnection() {
		// Takes a pooled connection, drops any that fail check(), and fails only once the number
		// of bridges has reached the configured maximum.
		Connection result = null;
		boolean isGot = false;
		
			while (! isGot) {
				if (! freeConnection.isEmpty()) {
					// Reading the key and removing its entry happen under one lock, so two callers
					// never take the same connection.
//					 Map freeConnection is thread-safe Map
					synchronized (freeConnection) {
						if (freeConnection.isEmpty()) {
							continue;
						}
						Integer key = (Integer)freeConnection.keySet().iterator().next();
						result = (Connection)freeConnection.remove(key);
					}
					if (result.check()) {
						return result;
					}
					continue;
				}
				else if (xBridgeFactory.getExistingBridges().length == MAX_NUMBER_OF_CONNECTION){
					throw new NoFreeConnectionsException("No free connections for use.");
				}
			}
		return result;
	}

	/**
	 * Function that is responsible for checking if OpenOffice is live etc.
	 */
	@Override
	public void run() {
		while (! terminate) {
			// The loop runs over a copy of the key set, as it removes and re-adds entries.
			for (Integer con : new ArrayList<Integer>(freeConnection.keySet())) {
				Connection current = freeConnection.get(con);
				if (current != null && ! current.check()) {
//					 Map freeConnection is thread-safe Map
					synchronized (freeConnection) {
						freeConnection.remove(con);
					}
					// closeConnection puts usedConnections' entry for this port, if there is one,
					// back into the free map before the rebuilt connection overwrites it.
					closeConnection(con);
					Connection conn = null;
					try {
						conn = createConnection(con);
					} catch (OpenOfficeConnectionInitializationException e) {
						e.printStackTrace();
					}
					if (conn != null) {
//						Map freeConnection is thread-safe Map
						synchronized (freeConnection) {
							freeConnection.put(con, conn);
						}
					}
				}
			}
			
			try {
				// The free connections are checked every five seconds; an interrupt is ignored and
				// only the terminate flag ends the loop.
				Thread.sleep(5000);
			} catch (InterruptedException e) { }
		}
	}

	/**
	 * Sets the flag that stops run() and then kills the offices: one script per port elsewhere,
	 * and one helper command for every instance on Windows.
	 */
	private void terminate() {
		//killing process
		terminate = true;
		if (!OOLocalAPI.isWindowsPlatform()) {
			// Covers the same port range the instances were started on, from START_PORT up to
			// START_PORT plus the connection limit, end excluded.
			for (int i = START_PORT; i < START_PORT + MAX_NUMBER_OF_CONNECTION; i++) {
				try{
					Runtime.getRuntime().exec(DESTINATION_FOLDER + File.separator + 
							KILL_SCRIPT_NAME + i + OOLocalAPI.getInstance().getFileExt());
				} catch (IOException e) {
					Logger.getLogger("pl.draberix.hetman").warning("Problem with closing OpenOffice: " + e.getMessage());
				}
			}
		}
		else {
			try{
				Runtime.getRuntime().exec(DESTINATION_FOLDER + File.separator + 
						"process.exe -q hetman_soffice.bin 5");
			} catch (IOException e) {
				Logger.getLogger("pl.draberix.hetman").warning("Problem with closing OpenOffice: " + e.getMessage());
			}
		}
	}
	
	/**
	 * After this the factory and the free map are null, so createConnection() or run() will fail
	 * with NullPointerException; the manager cannot be reused.
	 */
	public void closeAllOpenConnections() {
		XBridge[] bridges = xBridgeFactory.getExistingBridges();
		for (int i = 0 ; i < bridges.length; i++) {
			XBridge xBridge = (XBridge) bridges[i];
			XComponent xBridgeComponent = (XComponent) UnoRuntime.queryInterface( XComponent.class, xBridge );
			xBridgeComponent.dispose();
		}
		xBridgeFactory = null;
		freeConnection = null;
		terminate();
	}

	/**
	 * Returns a used connection to the free pool under its port number; it does not remove it from
	 * usedConnections, and nothing is disconnected.
	 */
	@Override
	public void closeConnection(int connectionNumber) {
		
		Connection conn;
		try {
//			Map usedConnections is thread-safe Map
			synchronized (usedConnections) {
				conn = usedConnections.get(connectionNumber);
			}
//			Map freeConnection is thread-safe Map
			synchronized (freeConnection) {
				if (conn != null) {
					freeConnection.put(connectionNumber, conn);
				}
			}
		} catch (DisposedException de) {
			Logger.getLogger("pl.draberix.hetman").warning("Closing OO: " + de.getMessage());
		}
	}
}
