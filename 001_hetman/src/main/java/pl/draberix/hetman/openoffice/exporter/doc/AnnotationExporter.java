/*
 * Writes translated units into annotation fields of a text document. Each unit names a note index
 * through the first part of its tu-external-anchor property. Units without an anchor go to the
 * last index seen, which starts at 0. The first unit for an index inserts a new annotation at the
 * cursor through ElementWarehouse. Later units for that index walk the document's text-field
 * enumeration to that position and append their content to the field found there.
 */
package pl.draberix.hetman.openoffice.exporter.doc;

import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XEnumeration;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.text.XTextCursor;
import com.sun.star.text.XTextField;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.uno.UnoRuntime;

import java.util.LinkedList;
import java.util.List;

import pl.draberix.hetman.openoffice.commons.exceptions.ElementOutOfBoundException;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.TuUtil;
import pl.draberix.hetman.openoffice.exporter.ElementExporter;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public class AnnotationExporter implements ElementExporter {

	private XTextFieldsSupplier xFieldSupplier;
	/**
	 * xEnum, xTextField and noteNumber together form a forward-only cursor over the document's
	 * text fields: xTextField holds the field at position noteNumber, and xEnum stands just past
	 * it.
	 */
	private XTextField xTextField;
	private XEnumeration xEnum;

	private int noteNumber;
	/**
	 * Note indexes already inserted by this exporter; an index listed here makes later units
	 * append instead of inserting.
	 */
	private List<Integer> editedNotes;
	private int lastExported;

	private XComponent xComponent;

	public AnnotationExporter(XComponent xComponent) {
		this.xComponent = xComponent;
		xFieldSupplier = (XTextFieldsSupplier) UnoRuntime.queryInterface(
				XTextFieldsSupplier.class, xComponent);
		xEnum = xFieldSupplier.getTextFields().createEnumeration();
		editedNotes = new LinkedList<Integer>();
		noteNumber = 0;
	}

	public boolean put(Tu tu, XTextCursor xTextCursor)
			throws ElementOutOfBoundException {
		String content = TuUtil.getContent(tu);
		try {
			int currentNoteNumber = -1;
			String anchor = TuUtil.getPropertyValueByName(tu,
					"tu-external-anchor");
			if (anchor != null) {
				currentNoteNumber = Integer.parseInt(TuSourceAnchor
						.getTuElementAnchorPart(anchor, 0));
				lastExported = currentNoteNumber;
			} else {
				currentNoteNumber = lastExported;
			}

			// Example: the first unit with anchor index 2 inserts an annotation, recreates the
			// enumeration, takes its first field, resets noteNumber to 0 and returns true. No
			// other path returns true.
			if (!editedNotes.contains(currentNoteNumber)) {
				ElementWarehouse.putAnnotation(xComponent, xTextCursor, content);
				xFieldSupplier = (XTextFieldsSupplier) UnoRuntime
						.queryInterface(XTextFieldsSupplier.class, xComponent);
				xEnum = xFieldSupplier.getTextFields().createEnumeration();
				xTextField = (XTextField) UnoRuntime.queryInterface(
						XTextField.class, this.xEnum.nextElement());
				editedNotes.add(currentNoteNumber);
				noteNumber = 0;
				return true;
			}

			// With noteNumber 0 and index 2 this takes two more fields and stops at noteNumber 2.
			// Positions count every text field, not only annotations, and the cursor never moves
			// back until the next insertion resets it.
			while (xEnum.hasMoreElements() & noteNumber < currentNoteNumber) {

				xTextField = (XTextField) UnoRuntime.queryInterface(
						XTextField.class, xEnum.nextElement());
				noteNumber++;
			}
			// Appends only when the walk reached the requested position and the field there
			// supports the Annotation service, so nothing changes if the enumeration ran out
			// first.
			if (((XServiceInfo) UnoRuntime.queryInterface(XServiceInfo.class,
					xTextField)).supportsService("com.sun.star.text.TextField.Annotation")
					&& noteNumber == currentNoteNumber & xTextField != null) {
				XPropertySet xNoteProp = (XPropertySet) UnoRuntime
						.queryInterface(XPropertySet.class, xTextField);
				if (xNoteProp.getPropertySetInfo()
						.hasPropertyByName("Content")) {
					String noteText = "qwe";
					// This check always holds here, because indexes not yet in editedNotes
					// returned earlier. The result is the existing Content, a space, then the
					// unit's content.
					if (editedNotes.contains(currentNoteNumber)) {
						noteText = xNoteProp
								.getPropertyValue("Content").toString();
					}
					xNoteProp.setPropertyValue("Content", noteText
							+ " " + content);
				}
			}

		} catch (NoSuchElementException e) {
			// Running past the last field becomes ElementOutOfBoundException. The other UNO errors
			// below are only printed, and the method returns false.
			throw new ElementOutOfBoundException("notka");
		} catch (WrappedTargetException e) {
			e.printStackTrace();
		} catch (UnknownPropertyException e) {
			e.printStackTrace();
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		} catch (com.sun.star.lang.IllegalArgumentException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean put(Tu tu) throws ElementOutOfBoundException {
		// Without a cursor, the insertion path hands null to ElementWarehouse.putAnnotation.
		return put(tu, null);
	}

	public boolean insert(Tu tu) {
		return false;
	}

}
