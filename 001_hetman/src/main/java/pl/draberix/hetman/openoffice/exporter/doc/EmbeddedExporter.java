/*
 * Routes translated units that belong to objects embedded in a text document to a separate
 * exporter for each object. Every unit's anchor carries an embedded prefix naming the object and
 * its type. put strips that prefix, looks the object up by name, and keeps one DocExporter open
 * while consecutive units name the same object. When the name changes, the previous exporter's
 * file is inserted into the main document before the next object is opened, so units are expected
 * grouped by object.
 */
package pl.draberix.hetman.openoffice.exporter.doc;

import com.sun.star.beans.PropertyValue;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.document.XDocumentInsertable;
import com.sun.star.frame.XDispatchHelper;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.io.IOException;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.text.XTextCursor;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextEmbeddedObjectsSupplier;
import com.sun.star.uno.UnoRuntime;

import java.util.logging.Logger;

import pl.draberix.hetman.exceptions.UnsupportedFormatException;
import pl.draberix.hetman.openoffice.commons.connectionmanager.Connection;
import pl.draberix.hetman.openoffice.commons.interfaces.DocExporter;
import pl.draberix.hetman.openoffice.commons.types.EmbeddedPrefix;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.OOUtil;
import pl.draberix.hetman.openoffice.commons.utils.TuUtil;
import pl.draberix.hetman.openoffice.exporter.ElementExporter;
import pl.draberix.hetman.openoffice.exporter.OOEmbeddedExporter;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public class EmbeddedExporter implements ElementExporter {
	private XTextEmbeddedObjectsSupplier xTextEmbeddedObjectsSupplier;
	private Connection connectionInfo;
	/**
	 * Name of the embedded object whose exporter is open; null until the first unit arrives.
	 */
	private String currentElementName;
	/**
	 * Exporter for that object, or null when none could be created for its type.
	 */
	private DocExporter elementDocExporter;
	private OOEmbeddedExporter elementExporter;

	private XComponent xComponent;

	public EmbeddedExporter(XComponent xComponent, Connection connectionInfo,
			String tempDir) {
		xTextEmbeddedObjectsSupplier = (XTextEmbeddedObjectsSupplier) UnoRuntime
				.queryInterface(XTextEmbeddedObjectsSupplier.class, xComponent);
		this.connectionInfo = connectionInfo;
		elementExporter = new OOEmbeddedExporter(tempDir, this.connectionInfo);
		this.xComponent = xComponent;
	}

	@Override
	public boolean put(Tu tu) {
		String anchor = TuUtil.getPropertyValueByName(tu, "tu-external-anchor");

		// The prefix is read before it is removed. The shortened anchor is then written back into
		// the unit, so the inner exporter sees an anchor relative to the embedded object.
		TuSourceAnchor tuNode = new TuSourceAnchor(anchor);
		EmbeddedPrefix embeddedPrefix = tuNode.getEmbeddedPrefix();
		tuNode.removeEmbeddedPrefix();
		anchor = tuNode.toString();
		TuUtil.replacePropertyContent(tu, "tu-external-anchor", anchor);

		// A new exporter is set up only on the first unit or when the element name differs from
		// the current one. Units for the same object go straight to delegation.
		if (currentElementName == null
				|| !currentElementName.equals(embeddedPrefix.getElementName())) {
			try {
				// Finishes the previous object by inserting its exporter's file into the main
				// document.
				if (elementDocExporter != null)
					insertFromURL(elementDocExporter.getFileName());
				Object embeddedObject = xTextEmbeddedObjectsSupplier
						.getEmbeddedObjects().getByName(
								embeddedPrefix.getElementName());
				// The exporter is chosen by element type and receives the object's PersistName.
				elementDocExporter = elementExporter
						.getExporter(
								embeddedPrefix.getElementType(),
								connectionInfo,
								embeddedObject,
								(String) OOUtil.getPropertyValue(embeddedObject,
										"PersistName"));
				// The name is recorded before the null check, so after a null exporter the
				// following units for the same object skip the lookup and return false below.
				currentElementName = embeddedPrefix.getElementName();
				if (elementDocExporter == null) {
					return false;
				} else {
					elementDocExporter.open();
				}
			} catch (NoSuchElementException e) {
				// A missing object or a wrapped failure is logged and the unit is skipped; the
				// previous exporter and name stay as they were.
				Logger.getLogger("pl.draberix.hetman").warning(e.getMessage());
				return false;
			} catch (WrappedTargetException e) {
				Logger.getLogger("pl.draberix.hetman").warning(e.getMessage());
				return false;
			} catch (UnsupportedFormatException e) {
				// An unsupported format is logged and the unit is skipped.
				Logger.getLogger("pl.draberix.hetman").warning("E0100");
				// getExporter threw before the name was recorded, so the next unit for this object
				// attempts the lookup again.
				elementDocExporter = null;
				return false;

			}

		}

		if (elementDocExporter == null)
			return false;
		return elementDocExporter.put(tu);
	}

	/**
	 * Inserts the file at url into the main document through a new text cursor, with no load
	 * properties; errors are only printed.
	 */
	private void insertFromURL(String url) {

		XTextDocument xDocT = (XTextDocument) UnoRuntime.queryInterface(
				XTextDocument.class, xComponent);

		XTextCursor xTextCursorA = xDocT.getText().createTextCursor();

		XDocumentInsertable xDocInsert = (XDocumentInsertable) UnoRuntime
				.queryInterface(XDocumentInsertable.class, xTextCursorA);

		try {
			xDocInsert.insertDocumentFromURL(url, new PropertyValue[0]);
		} catch (com.sun.star.lang.IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// Inserts the given file as an object through the ".uno:InsertObject" dispatch
	public void cos(String fileNameA) {
		// Dispatches to the frame of the document's current controller, with FilterName writer8
		// and AsLink false.
		XTextDocument xTDoc = (XTextDocument) UnoRuntime.queryInterface(XTextDocument.class, xComponent);
		XMultiComponentFactory xMCF = connectionInfo.getXMultiComponentFactory();
		// The component factory from the connection is used as a service factory to create the
		// DispatchHelper.
		XMultiServiceFactory mxDocFactoryA = (XMultiServiceFactory) UnoRuntime
				.queryInterface(XMultiServiceFactory.class, xMCF);

		try {
			XDispatchHelper dispatchHelper = (XDispatchHelper) UnoRuntime
					.queryInterface(XDispatchHelper.class, mxDocFactoryA
							.createInstance("com.sun.star.frame.DispatchHelper"));

			PropertyValue props[] = new PropertyValue[3];
			props[0] = new PropertyValue();
			props[0].Name = "FileName";
			props[0].Value = fileNameA;
			props[1] = new PropertyValue();
			props[1].Name = "FilterName";
			props[1].Value = "writer8";
			props[2] = new PropertyValue();
			props[2].Name = "AsLink";
			props[2].Value = new Boolean(false);

			XFrame xFrame = xTDoc.getCurrentController().getFrame();

			XDispatchProvider xDispatchProvider = (XDispatchProvider) UnoRuntime
					.queryInterface(XDispatchProvider.class, xFrame);

			dispatchHelper.executeDispatch(xDispatchProvider,
					".uno:InsertObject", "", 0, props);

		} catch (com.sun.star.uno.Exception e) {
			e.printStackTrace();
		}

	}

}
