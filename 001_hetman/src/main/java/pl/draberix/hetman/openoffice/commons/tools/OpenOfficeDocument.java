/*
 * Copies the whole content of one office document into another through the office's dispatch
 * commands. The target is opened in this instance and the source in a second instance, then Select
 * All, Copy and Paste are dispatched in turn through the system clipboard. Each instance keeps the
 * remote component context and service manager taken in openDoc, which executeDispatch needs to
 * create a DispatchHelper. openDoc must therefore run on an instance before any dispatch on it.
 * The inherited fileName, connection and xComponent fields carry the open document between these
 * calls.
 */
package pl.draberix.hetman.openoffice.commons.tools;

import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XDispatchHelper;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import pl.draberix.hetman.openoffice.commons.OODocumentManagementUtil;

public class OpenOfficeDocument  extends OODocumentManagementUtil{
		
	/**
	 * Both fields are set only by openDoc and stay null until then, while executeDispatch
	 * dereferences them.
	 */
	private XMultiComponentFactory mxRemoteServiceManager;
	private XComponentContext mxRemoteContext;
	
	public void openDoc(String fileName) {
		this.fileName = fileName;
    	// init() is inherited, and the next line reads connection, so init must leave connection
    	// set.
    	init();
    	mxRemoteContext = connection.getXComponentContext();
    	mxRemoteServiceManager = mxRemoteContext.getServiceManager();
	}
	
	public void insertOLEObject(String currentDocPath2, String newFilePath2) {
		
		openDoc(currentDocPath2);
		
		OpenOfficeDocument newDoc = new OpenOfficeDocument();
		try {
			newDoc.openDoc(newFilePath2);
			newDoc.selectAll();
			// Copy goes through the clipboard, so the Paste below inserts whatever the clipboard
			// holds at that moment.
			newDoc.copySelection();
			
			paste();
		} catch (Exception e) {
			throw new RuntimeException(e);
        } finally{
    		// The source is closed with save=true, so it is stored back to its file; the target
    		// document opened above is neither stored nor closed here.
    		if (newDoc != null){
    			newDoc.closeDoc(true);
    		}
        }
	}

	private void closeDoc(boolean save) {
		try {
			if (save) {
				com.sun.star.frame.XStorable xStorable = (com.sun.star.frame.XStorable)
				UnoRuntime.queryInterface(com.sun.star.frame.XStorable.class, this.xComponent);
				xStorable.store();
			}
			com.sun.star.util.XCloseable xCloseable = (com.sun.star.util.XCloseable)
			UnoRuntime.queryInterface(com.sun.star.util.XCloseable.class, this.xComponent);
			// close(true) hands ownership to any listener that vetoes the closing.
			xCloseable.close(true);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void selectAll() {
    	try {
    		executeDispatch(this.xComponent, ".uno:SelectAll", new com.sun.star.beans.PropertyValue[0]);
    	} catch (Exception e) {
			throw new RuntimeException(e);
    	}  
	}
	public void copySelection() {
		try {
            executeDispatch(this.xComponent, ".uno:Copy", new com.sun.star.beans.PropertyValue[0]);
    	} catch (Exception e) {
			throw new RuntimeException(e);
    	} 	
	}
	public void paste() {
		try {
            executeDispatch(this.xComponent, ".uno:Paste", new com.sun.star.beans.PropertyValue[0]);
    	} catch (Exception e) {
			throw new RuntimeException(e);
    	} 	
	}

	public void executeDispatch(Object doc, String url, PropertyValue[] params) {
		        try {
		        	com.sun.star.frame.XModel xModel = (com.sun.star.frame.XModel)
		            UnoRuntime.queryInterface(com.sun.star.frame.XModel.class, doc);
					com.sun.star.frame.XFrame xFrame = xModel.getCurrentController().getFrame();

		            XDispatchProvider xProvider = (XDispatchProvider)
		            UnoRuntime.queryInterface(com.sun.star.frame.XDispatchProvider.class, xFrame);
		            		            
		            Object dispatchHelperObject = mxRemoteServiceManager.createInstanceWithContext("com.sun.star.frame.DispatchHelper", mxRemoteContext);
		            XDispatchHelper xDispatchHelper = (XDispatchHelper)UnoRuntime.queryInterface(com.sun.star.frame.XDispatchHelper.class, dispatchHelperObject);
		            // An empty target frame name and zero search flags send the command to the
		            // frame found above.
		            xDispatchHelper.executeDispatch(xProvider, url, "", 0, params);
		        } catch (com.sun.star.uno.RuntimeException e) {
					throw new RuntimeException(e);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
	}

	/**
	 * Runs insertOLEObject on two fixed local files.
	 */
	public static void main(String[] args) {
		OpenOfficeDocument openOfficeDocuments = new OpenOfficeDocument();
		String targetFileName = "/home/user/testowe/doc/ab.doc";
		String objectFileName = "/home/user/testowe/ppt/1.ppt";
		openOfficeDocuments.insertOLEObject(targetFileName, objectFileName);
	}

}
