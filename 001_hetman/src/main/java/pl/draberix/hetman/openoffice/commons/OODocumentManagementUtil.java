package pl.draberix.hetman.openoffice.commons;

import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XModuleManager;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.DisposedException;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.XCloseable;

import java.io.File;
import java.util.Random;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.openoffice.commons.connectionmanager.Connection;
import pl.draberix.hetman.openoffice.commons.connectionmanager.OOConnectionManagerEnterprise;
import pl.draberix.hetman.openoffice.commons.exceptions.ExportExeption;
import pl.draberix.hetman.openoffice.commons.exceptions.OOConnectionRefusedException;
import pl.draberix.hetman.openoffice.commons.exceptions.OpeningDocumentException;
import pl.draberix.hetman.openoffice.commons.types.DocumentType;

/**
 * Holds one open document per instance; xComponent and xStorable are set together in openDocument
 * and xComponent is cleared on close.
 */
public abstract class OODocumentManagementUtil
{

	/** logger */
	private static String HETMAN_LOGGER = "pl.draberix.hetman";

	/** Object providing storing feature */
	protected XStorable xStorable;

	/** Component of currently opened document */
	protected XComponent xComponent;
	
	/** Representation of connection to local or remote OO instance */
	protected Connection connection;

	/** Filer name of currently opened file */
	protected String fileName;

	protected String clsid;


	
	
	/**
	 * Connects lazily on first use, then opens fileName; fileName must be set before calling.
	 */
	protected void init()
	{
		if (connection == null)
		{
			if(Root.getInstance().getLogic().getOOTypeManager().isServer()){
				connection = OOConnectionManagerEnterprise.getInstance().createConnection();
		}
			else 
			{
				connection = OOConnectionManagerEnterprise.getInstance().createConnection();

			}

		}
		// Does nothing if a component is already held, e.g. one given via setComponent.
		openDocument(fileName);

	}

	/**
	 * Opens a document of a given name from location given in {@see fileName}.
	 * 
	 * @param fileName
	 *            Path to a file to be opened.
	 */
	protected void openDocument(String fileName)
	{
		// Hidden keeps the office window out of view; ReadOnly false lets the document be stored
		// back.
		PropertyValue[] propsOpen = new PropertyValue[2];
		propsOpen[0] = new PropertyValue();
		propsOpen[0].Name = "Hidden";
		propsOpen[0].Value = new Boolean(true);
		propsOpen[1] = new PropertyValue();
		propsOpen[1].Name = "ReadOnly";
		propsOpen[1].Value = new Boolean(false);

		// An already open component is kept, so a second call with another path is silently
		// ignored.
		if (xComponent == null)
			try
			{
				fileName = fileName.replace("\\", "/");
				xComponent = connection.getOfficeComponentLoader().loadComponentFromURL(
						new File(fileName).toURI().toASCIIString(), "_blank", 0, propsOpen);
				xStorable = (XStorable) UnoRuntime.queryInterface(
						XStorable.class, xComponent);
				// An unreadable file gives no component, and the callers then throw without closing.
				if (xComponent == null) connection.close();
			}
			catch (com.sun.star.io.IOException e)
			{
				// On load failure the connection is released before the unchecked exception
				// propagates.
				connection.close();
				Logger.getLogger(HETMAN_LOGGER).warning("Error opening document '" + fileName + "': " + e.getMessage());
				throw new OpeningDocumentException("Error opening document '" + fileName + "': " + e.getMessage());
			}
			catch (com.sun.star.lang.IllegalArgumentException e)
			{
				connection.close();
				Logger.getLogger(HETMAN_LOGGER).warning("Error opening document '" + fileName + "': " + e.getMessage());
				throw new OpeningDocumentException("Error opening document '" + fileName + "': " + e.getMessage());
			}
			catch (DisposedException e)
			{
				// A disposed bridge means the office process is gone; cleanUp only drops the
				// bridge and does not return the port to the free list.
				connection.cleanUp();
				throw new OOConnectionRefusedException();
			}
			finally
			{
				if (xComponent == null)
				{
					// FIXME: Show warning in GUI
				}
			}
	}

	/**
	 * Saves open document in given location.
	 * 
	 * @param fileName
	 *            Path for the file.
	 * @param fileformat
	 *            Filter name used for storing; falls back to the writer format on failure.
	 * 
	 * @return true - if store was successful
	 */

	protected boolean saveDocumentAs(String fileName, String fileformat)
	{
		try
		{
			// The filter name decides the output format written by storeAsURL.
			PropertyValue[] properties = new PropertyValue[1];
			properties[0] = new PropertyValue();
			properties[0].Name = "FilterName";
			properties[0].Value= fileformat;

			
			File targetFile = new File(fileName);

			// With no storable document nothing is written and false is returned.
			if(xStorable != null)
			xStorable.storeAsURL(targetFile.toURI().toString(), properties);
			else
				return false;

			return true;
		}
		catch (com.sun.star.io.IOException e)
		{
			Logger.getLogger(HETMAN_LOGGER).warning("Error saving document " + e.getMessage());
			
			// Retries once with the writer format; a failure in that format itself ends in
			// ExportExeption, so recursion stops after one step.
			if (!Const.WRITER_FILE_FORMAT.equals(fileformat))
				return saveDocumentAs(fileName, Const.WRITER_FILE_FORMAT);
			else
				throw new ExportExeption("Format: " + fileformat + ", " + e.getMessage());
		}
		catch (DisposedException e)
		{
			connection.cleanUp();
			throw new OOConnectionRefusedException();
		}
	}

	/**
	 * Saves document.
	 * 
	 * @return true - if store was successful
	 */
	protected boolean saveDocument()
	{
		try
		{

			// Throws NullPointerException if no document was opened, because xStorable is then
			// null.
			xStorable.store();
			return true;
		}
		catch (com.sun.star.io.IOException e)
		{
			Logger.getLogger(HETMAN_LOGGER).warning("Error saving file:" + e.getMessage());
			e.printStackTrace();
			return false;
		}
		catch (DisposedException e)
		{
			connection.cleanUp();
			throw new OOConnectionRefusedException();
		}

	}

	/**
	 * Closes document, saving it first if requested.
	 * 
	 * @return <code>true</code> value if closing (and saving) was successful.
	 */

	protected boolean closeDocument(boolean save)
	{
		boolean saveSuccessful = true;
		try
		{

			// Save failure does not stop the close; it only makes the result false.
			if (save)
				saveSuccessful = saveDocument();

			// fails if document was already closed
			XModel xModel = (XModel) UnoRuntime.queryInterface(
					XModel.class, xComponent);
			XCloseable xCloseable = (XCloseable) UnoRuntime
					.queryInterface(com.sun.star.util.XCloseable.class,
							xModel);
			// false means the document itself does not take over closing ownership; a veto
			// surfaces as CloseVetoException.
			xCloseable.close(false);

			// Cleared so a later openDocument loads a fresh component.
			xComponent = null;
		}
		catch (com.sun.star.util.CloseVetoException e)
		{
			connection.close();
			Logger.getLogger(HETMAN_LOGGER).warning("Error closing document:" + e.getMessage());
			return false;
		}
		catch (DisposedException e)
		{
			connection.cleanUp();
			return false;
		}
		// Closed but unsaved still yields false.
		return true & saveSuccessful;
	}

	/**
	 * Creates temporary name for a file.
	 * 
	 * @param name
	 *            Original file name.
	 * @return Name without extension followed by "tmp" and a random number.
	 */
	protected String getTargetName(String name)
	{
		// Random suffix may be negative, e.g. report.doc becomes reporttmp-12345; uniqueness is
		// not checked.
		Random random = new Random();
		int lastPointIndex = name.lastIndexOf(".");
		if (lastPointIndex < 0)
		{
			// With no dot the whole name is kept as the prefix.
			lastPointIndex = name.length();
		}
		String prefix = name.substring(0, lastPointIndex);
		return prefix + "tmp" + random.nextInt();
	}

	public void setComponent(Object component)
	{
		xComponent = (XComponent) UnoRuntime.queryInterface(
			XComponent.class, component);

	}

	public void setConnection(Connection connection)
	{
		this.connection = connection;
	}

	public XComponent getXComponent()
	{
		return xComponent;
	}
	
	/**
	 * Returns null when the module manager cannot be created or the component cannot be
	 * identified.
	 */
	public DocumentType getApplicationType(XComponent xComponent)
	{
		XModuleManager xModuleManager = null;
		try
		{
			xModuleManager = (XModuleManager) UnoRuntime.queryInterface(XModuleManager.class,
							 connection.getXMultiComponentFactory().createInstanceWithContext(
								"com.sun.star.frame.ModuleManager",connection.getXComponentContext()));
			Object xpo = null;
		}
		catch (com.sun.star.uno.Exception e)
		{	
			return null;
		}
		
		
		String sName;
	
		try
		{
		     sName = xModuleManager.identify(xComponent);
		    System.out.println(sName);
		} 
		catch (com.sun.star.uno.Exception e)
		{
			return null;
		}
		
		return DocumentType.getDocumentType(sName);
	}
}
