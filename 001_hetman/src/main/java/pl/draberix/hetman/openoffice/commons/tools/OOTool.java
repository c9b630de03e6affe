/*
 * Runs experiments on office documents over UNO. Most methods store a path in the inherited
 * fileName and call init, then query the inherited xComponent for text, draw-page or
 * service-factory interfaces; several finish with closeDocument(true). The work includes writing
 * text, printing an embedded object's properties, inserting a file's contents at a cursor, adding
 * OLE shapes or embedded objects, and sending an insert-object dispatch. insertFile needs no init
 * and acts on any XText it is given.
 */
package pl.draberix.hetman.openoffice.commons.tools;

import com.sun.star.awt.Point;
import com.sun.star.awt.Size;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.document.XDocumentInsertable;
import com.sun.star.drawing.XDrawPage;
import com.sun.star.drawing.XDrawPages;
import com.sun.star.drawing.XDrawPagesSupplier;
import com.sun.star.drawing.XShape;
import com.sun.star.drawing.XShapes;
import com.sun.star.frame.DispatchResultEvent;
import com.sun.star.frame.XDispatchHelper;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.text.XText;
import com.sun.star.text.XTextCursor;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextEmbeddedObjectsSupplier;
import com.sun.star.uno.Any;
import com.sun.star.uno.UnoRuntime;

import java.io.File;
import java.io.IOException;

import pl.draberix.hetman.exceptions.ExportException;
import pl.draberix.hetman.openoffice.commons.OODocumentManagementUtil;
import pl.draberix.hetman.openoffice.commons.connectionmanager.OOConnectionManagerEnterprise;
import pl.draberix.hetman.openoffice.commons.utils.OOUtil;

public class OOTool extends OODocumentManagementUtil {

	public void insert(String docFileName, String replacedFileName) {
		this.fileName = docFileName;
		this.init();
		XTextDocument xTextDocument = (XTextDocument) UnoRuntime.queryInterface(XTextDocument.class,
				this.xComponent);

		XText xText = xTextDocument.getText();
		xText.getText().createTextCursor().gotoEnd(false);
		// XText.setString replaces the entire body text, so afterwards the document holds only the
		// fixed string, which the next line prints.
		xText.getText().setString("test");
		System.out.println(xText.getString());

	}

	public void showEmbedded(String docFileName) {
		this.fileName = docFileName;
		this.init();
		XTextEmbeddedObjectsSupplier xTextEmbeddedObjectsSupplier = (XTextEmbeddedObjectsSupplier) UnoRuntime
				.queryInterface(XTextEmbeddedObjectsSupplier.class, this.xComponent);

		// elementNames is empty when the document has no embedded objects; nothing is shown then.
		String[] elementNames = xTextEmbeddedObjectsSupplier.getEmbeddedObjects().getElementNames();
		try {
			if (elementNames.length > 0) {
				OOUtil.showProperties(xTextEmbeddedObjectsSupplier.getEmbeddedObjects().getByName(elementNames[0]));
			}
		} catch (NoSuchElementException e) {
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			e.printStackTrace();
		}

		// Both UNO exceptions from the lookup are caught and printed, so the document is closed
		// whether or not the properties were shown.
		this.closeDocument(true);
	}

	/**
	 * Inserts the whole document at path into text at a newly created cursor. A UNO failure
	 * becomes the unchecked ExportException and reaches the caller, while an IOException from
	 * resolving the canonical path is only printed and nothing is inserted.
	 */
	public void insertFile(XText text, String path) {
		try {
			File instertFile = new File(path);

			String canonicalPath = instertFile.getCanonicalPath().replace('\\', '/');
			StringBuffer documentPath = new StringBuffer(canonicalPath.startsWith("/") ? "file://" : "file:///");
			documentPath.append(canonicalPath);

			try {
				XTextCursor xTextCursor = (XTextCursor) text.createTextCursor();
				XDocumentInsertable rangeInsert = (XDocumentInsertable) UnoRuntime.queryInterface(
						XDocumentInsertable.class, xTextCursor);

				PropertyValue[] props = {};
				rangeInsert.insertDocumentFromURL(documentPath.toString(), props);

			} catch (com.sun.star.uno.Exception e) {
				throw new ExportException("Could not insert Content", e);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds an OLE2Shape to the first draw page, sets its CLSID, prints its properties, reads its
	 * Model as a spreadsheet document and prints the properties again. Every UNO exception is
	 * caught and printed, and the document is closed afterwards either way.
	 */
	public void testInsertOle(String docFileName, String oleFile) {
		this.fileName = docFileName;
		this.init();

		XDrawPagesSupplier xDrawPagesSupplier = (XDrawPagesSupplier) UnoRuntime.queryInterface(
				XDrawPagesSupplier.class, this.xComponent);
		XDrawPages xDrawPages = xDrawPagesSupplier.getDrawPages();
		XMultiServiceFactory xMultiServiceFactory = (XMultiServiceFactory) UnoRuntime.queryInterface(
				XMultiServiceFactory.class, this.xComponent);

		try {
			Any anyObject = (Any) xDrawPages.getByIndex(0);
			XDrawPage xDrawPage = (XDrawPage) UnoRuntime.queryInterface(XDrawPage.class, anyObject);
			XShapes xShapes = (XShapes) UnoRuntime.queryInterface(XShapes.class, xDrawPage);

			Object wrgl = xMultiServiceFactory.createInstance("com.sun.star.drawing.OLE2Shape");
			XShape xNewShape = (XShape) UnoRuntime.queryInterface(XShape.class, wrgl);

			// Drawing coordinates are in hundredths of a millimetre, so the shape is 1 mm square
			// and sits 0.1 mm from the page's top-left corner.
			xNewShape.setPosition(new Point(10, 10));
			xNewShape.setSize(new Size(100, 100));
			xShapes.add(xNewShape);

			XPropertySet xShapePropertySet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xNewShape);
			xShapePropertySet.setPropertyValue("CLSID", "12dcae26-281f-416f-a234-c3086127382e");
			
			OOUtil.showProperties(xNewShape);
			XSpreadsheetDocument xSpreadsheetDocument = (XSpreadsheetDocument) UnoRuntime.queryInterface(
					XSpreadsheetDocument.class, xShapePropertySet.getPropertyValue("Model"));
			OOUtil.showProperties(xNewShape);

		} catch (UnknownPropertyException e) {
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			e.printStackTrace();
		} catch (com.sun.star.uno.Exception e) {
			e.printStackTrace();
		}

		this.closeDocument(true);
	}

	/**
	 * Creates an embedded object from the document's service factory, sets its CLSID, takes its
	 * Model as a text document and fills it with oleFile through insertFile. UNO exceptions are
	 * printed, but an ExportException from insertFile is unchecked and propagates.
	 */
	public void dupa(String docFileName, String oleFile) {
		this.fileName = docFileName;
		this.init();
		XTextDocument xTextDocument = (XTextDocument) UnoRuntime.queryInterface(XTextDocument.class, this.xComponent);
		XTextCursor xTextCursor = xTextDocument.getText().getText().createTextCursor();
		xTextCursor.gotoEnd(false);

		XMultiServiceFactory xMultiServiceFactory = (XMultiServiceFactory) UnoRuntime.queryInterface(
				XMultiServiceFactory.class, this.xComponent);
		try {
			Object oleObject = xMultiServiceFactory.createInstance("com.sun.star.embed.EmbeddedObject");
			XPropertySet xPropertySet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, oleObject);

			xPropertySet.setPropertyValue("CLSID", "8BC6B165-B1B2-4EDD-aa47-dae2ee689dd6");

			XComponent xComp = (XComponent) UnoRuntime.queryInterface(XComponent.class,
					OOUtil.getPropertyValue(oleObject, "Model"));

			OOUtil.showProperties(oleObject);
			XTextDocument xTextDocument2 = (XTextDocument) UnoRuntime
					.queryInterface(XTextDocument.class, xComp);
			
			insertFile(xTextDocument2.getText(), oleFile);
			
		} catch (com.sun.star.uno.Exception e) {
			e.printStackTrace();
		}
}
	
	
	/**
	 * Loads replacedFileName and sends .uno:InsertObject to its frame through a DispatchHelper,
	 * with a fixed source file, filter and AsLink false. The document is closed only when the
	 * dispatch returns; a UNO exception is printed and leaves it open.
	 */
	public void ddd(String replacedFileName) {
		this.fileName = replacedFileName;
		this.init();

		XTextDocument xTextDocument = (XTextDocument) UnoRuntime.queryInterface(XTextDocument.class,
				this.xComponent);
		
		XMultiComponentFactory multiComponentFactory = this.connection.getXMultiComponentFactory();
		XMultiServiceFactory xMultiServiceFactory = (XMultiServiceFactory) UnoRuntime.queryInterface(
				XMultiServiceFactory.class, multiComponentFactory);
		try {
			Object dispatchHelper = xMultiServiceFactory.createInstance("com.sun.star.frame.DispatchHelper");
			XDispatchHelper xDispatchHelper = (XDispatchHelper) UnoRuntime.queryInterface(XDispatchHelper.class,
					dispatchHelper);


			OOUtil.showProperties(xDispatchHelper);
			PropertyValue[] pFoo = new PropertyValue[3];
			pFoo[0] = new PropertyValue();
			pFoo[0].Name = "FileName";
			pFoo[0].Value = "file:///home/user/testowe/doc/mix.doc";

			pFoo[1] = new PropertyValue();
			pFoo[1].Name = "FilterName";
			pFoo[1].Value = "writer8_template";

			pFoo[2] = new PropertyValue();
			pFoo[2].Name = "AsLink";
			pFoo[2].Value = new Boolean(false);

			XFrame xFrame = xTextDocument.getCurrentController().getFrame();
	        // The frame of the document's current controller serves as dispatch provider, so the
	        // command acts on this document's view.
	        DispatchResultEvent event = (DispatchResultEvent) xDispatchHelper.executeDispatch((XDispatchProvider)UnoRuntime.queryInterface(XDispatchProvider.class, xFrame), 
	        																".uno:InsertObject", "", 0, pFoo);			
			closeDocument(true);
		} catch (com.sun.star.uno.Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads docFileName, prints its text, inserts documentToInsert at a new cursor, then appends a
	 * fixed string after all content. The two caught UNO exceptions are only printed, and the
	 * document is closed in each case.
	 */
	private void insertFromURL(String docFileName, String documentToInsert) {
		this.fileName = docFileName;
		this.init();
		XText xText = ((XTextDocument) UnoRuntime.queryInterface(XTextDocument.class, this.xComponent)).getText();

		System.out.println(xText.getString());

		XTextCursor xTextCursor = (XTextCursor) xText.createTextCursor();
		XDocumentInsertable rangeInsert = (XDocumentInsertable) UnoRuntime.queryInterface(XDocumentInsertable.class,
				xTextCursor);

		PropertyValue[] props = {};
		try {
			// toURI().toASCIIString() gives an absolute file URI with unsafe characters
			// percent-encoded; for example /tmp/a b.odt becomes file:/tmp/a%20b.odt.
			rangeInsert.insertDocumentFromURL(new File(documentToInsert).toURI().toASCIIString(), props);
			// gotoEnd(false) collapses the cursor at the end of the text, and insertString with
			// absorb false adds the string there without replacing anything.
			xTextCursor.gotoEnd(false);
			xTextCursor.getText().insertString(xTextCursor, "dsadasd", false);

		} catch (com.sun.star.lang.IllegalArgumentException e) {
			e.printStackTrace();
		} catch (com.sun.star.io.IOException e) {
			e.printStackTrace();
		}

		this.closeDocument(true);
	}

	/**
	 * Runs only ddd, then closes every connection tracked by the OOConnectionManagerEnterprise
	 * instance before main returns.
	 */
	public static void main(String[] args) {
		OOTool dti = new OOTool();
		String replaceFile = "/home/user/testowe/mix.doc";

		dti.ddd("/home/user/testowe/doc/ab.doc");
		OOConnectionManagerEnterprise.getInstance().closeAllOpenConnections();

	}

}
