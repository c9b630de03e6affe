/*
 * Writes unit content into header or footer text of the document's Standard page style. The
 * constructor resolves that style's property set once. put then reads the property named by the
 * unit's anchor as an XText, clears it the first time that name is seen and appends the unit's
 * content. Several units for one property therefore end up concatenated.
 */
package pl.draberix.hetman.openoffice.exporter.doc;

import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XNameAccess;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.style.XStyle;
import com.sun.star.style.XStyleFamiliesSupplier;
import com.sun.star.text.XText;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;

import java.util.LinkedList;
import java.util.List;

import pl.draberix.hetman.openoffice.commons.exceptions.ElementOutOfBoundException;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.TuUtil;
import pl.draberix.hetman.openoffice.exporter.ElementExporter;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

/**
 * Nagłówek i stopka
 * 
 * 
 */
public class HeaderFooterExporter implements ElementExporter {
	private XStyleFamiliesSupplier styleFam;
	private XNameAccess styleFamNames;
	private XNameAccess pageStyles;
	private XStyle xStyle;
	private XPropertySet xPropertySetStyle;
	/**
	 * Property names already cleared during this export.
	 */
	private List<String> editedElement;
	private String lastExported;

	/**
	 * Konstruktor
	 * 
	 * @param xTextDocument
	 */
	public HeaderFooterExporter(XTextDocument xTextDocument) {
		try {
			styleFam = (XStyleFamiliesSupplier) UnoRuntime.queryInterface(
					XStyleFamiliesSupplier.class, xTextDocument);
			styleFamNames = styleFam.getStyleFamilies();
			pageStyles = (XNameAccess) UnoRuntime.queryInterface(
					XNameAccess.class, styleFamNames.getByName("PageStyles"));
			xStyle = (XStyle) UnoRuntime.queryInterface(XStyle.class,
					pageStyles.getByName("Standard"));
			xPropertySetStyle = (XPropertySet) UnoRuntime.queryInterface(
					XPropertySet.class, xStyle);
			editedElement = new LinkedList<String>();

		} catch (NoSuchElementException e) {
			e.printStackTrace();
		} catch (WrappedTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param tu
	 * @throws ElementOutOfBoundException 
	 */
	public boolean put(final Tu tu) throws ElementOutOfBoundException {
		String content = TuUtil.getContent(tu);
		String elementAnchor = "";
		String tuExternalAnchor = TuUtil.getPropertyValueByName(tu,
				"tu-external-anchor");
		if (tuExternalAnchor != null) {
			elementAnchor = TuSourceAnchor.getTuElementAnchorPart(
					tuExternalAnchor, 0);
			lastExported = elementAnchor;
		} else {
			// Units without an anchor write to the same property as the previous anchored unit.
			elementAnchor = lastExported;
		}
		try {
			XText hFText = (XText) UnoRuntime.queryInterface(XText.class,
					xPropertySetStyle.getPropertyValue(elementAnchor));
			// For example, units "Page " and "1" for the same property leave exactly "Page 1",
			// whatever text the template held before.
			if (!editedElement.contains(elementAnchor)) {
				hFText.setString("");
				editedElement.add(elementAnchor);
			}
			hFText.setString(hFText.getString() + content);
		} catch (WrappedTargetException e) {
			e.printStackTrace();
		} catch (UnknownPropertyException e) {
			e.printStackTrace();
		}
		// Always reports false.
		return false;

	}

}
