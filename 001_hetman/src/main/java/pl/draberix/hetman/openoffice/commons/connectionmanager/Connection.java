/*
 * Holds the handles for one office process reached on a given port: the component loader, the
 * remote component context and the service factory, which
 * OOConnectionManagerEnterprise.createConnection builds and passes in. Callers load documents
 * through the loader. They return the connection with close, which may let the manager reuse the
 * port, or with cleanUp after a DisposedException, which only disposes the bridge.
 */
package pl.draberix.hetman.openoffice.commons.connectionmanager;

import com.sun.star.connection.XConnector;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import pl.draberix.hetman.Root;

public class Connection
{

	/**
	 * Read once at class load; check appends the port's decimal digits directly after it.
	 */
	private static final String OPEN_OFFICE_CONNECTION_STRING = Root.getInstance().getLogic().getConfiguration().getOpenOfficeConnectionString();

	private XComponentContext xComponentContext;
	
	private XMultiComponentFactory xMultiComponentFactory;

	private XComponentLoader officeComponentLoader;

	private int portNumber;

	/**
	 * 
	 * @param portNumber
	 * @param officeComponentLoader
	 * @param xComponentContext
	 * @param xMultiComponentFactory
	 */
	public Connection(int portNumber, XComponentLoader officeComponentLoader,XComponentContext xComponentContext,XMultiComponentFactory xMultiComponentFactory)
	{
		super();
		this.portNumber = portNumber;
		this.officeComponentLoader = officeComponentLoader;
		this.xComponentContext = xComponentContext;
		this.xMultiComponentFactory = xMultiComponentFactory;
	}

	public XComponentLoader getOfficeComponentLoader()
	{
		return officeComponentLoader;
	}

	public int getPortNumber()
	{
		return portNumber;
	}

	/**
	 * Both branches call closeConnection, which disposes the bridge and frees the port, or on
	 * non-Windows restarts the instance after 10 uses.
	 */
	public void close()
	{
		if(Root.getInstance().getLogic().getOOTypeManager().isServer()){
			OOConnectionManagerEnterprise.getInstance().closeConnection(portNumber);
		}
		else OOConnectionManagerEnterprise.getInstance().closeConnection(portNumber);
	}

	/**
	 * Disposes the bridge without returning the port to the free list; always reports true.
	 */
	public boolean cleanUp()
	{
		OOConnectionManagerEnterprise.getInstance().cleanConnection(portNumber);
		return true;

	}

	/**
	 * Probes with a throwaway connector; any UNO exception cleans up and yields false.
	 */
	public boolean check()
	{
		try
		{
			Object urlResolver = xComponentContext.getServiceManager().createInstanceWithContext(
					"com.sun.star.connection.Connector", xComponentContext);

			XConnector xConnector = (XConnector) UnoRuntime.queryInterface(
					XConnector.class, urlResolver);
			xConnector.connect(OPEN_OFFICE_CONNECTION_STRING + portNumber).close();
		}
		catch (com.sun.star.uno.Exception e)
		{
			cleanUp();
			return false;
		}
		return true;
	}

	public XComponentContext getXComponentContext()
	{
		return xComponentContext;
	}
	
	public XMultiComponentFactory getXMultiComponentFactory()
	{
		return xMultiComponentFactory;
	}

}
