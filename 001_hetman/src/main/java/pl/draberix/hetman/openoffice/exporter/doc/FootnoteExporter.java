/*
 * Writes translated units into existing footnotes of a text document, addressed by index. Each
 * unit's index comes from the first part of its tu-external-anchor. Units without an anchor go to
 * the last index seen, which starts at 0. The first unit for an index replaces that footnote's
 * text, and later units append to it with no separator.
 */
package pl.draberix.hetman.openoffice.exporter.doc;

import com.sun.star.container.XIndexAccess;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.text.XFootnotesSupplier;
import com.sun.star.text.XText;
import com.sun.star.uno.UnoRuntime;

import java.util.LinkedList;
import java.util.List;

import pl.draberix.hetman.openoffice.commons.exceptions.ElementOutOfBoundException;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.TuUtil;
import pl.draberix.hetman.openoffice.exporter.ElementExporter;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public class FootnoteExporter implements ElementExporter {

	private XFootnotesSupplier xFootnotesSupplier;
	private XIndexAccess xIndexedFootnote;
	/**
	 * Indexes already cleared once; later units for them append instead.
	 */
	private List<Integer> editedNotes;
	private int lastExported;
	private XComponent xComponent;

	public FootnoteExporter(XComponent xComponent) {
		this.xComponent = xComponent;
		refresh();
		editedNotes = new LinkedList<Integer>();
	}

	private void refresh() {
		xFootnotesSupplier = (XFootnotesSupplier) UnoRuntime.queryInterface(
				XFootnotesSupplier.class, xComponent);
		xIndexedFootnote = xFootnotesSupplier.getFootnotes();
	}

	@Override
	public boolean put(Tu tu) throws ElementOutOfBoundException {
		String content = TuUtil.getContent(tu);
		int currentFootnoteNumber = -1;
		String anchor = TuUtil.getPropertyValueByName(tu,
				"tu-external-anchor");
		// A non-numeric anchor part makes parseInt throw NumberFormatException, which is not
		// caught.
		if (anchor != null) {
			currentFootnoteNumber = Integer.parseInt(TuSourceAnchor
					.getTuElementAnchorPart(anchor, 0));
			lastExported = currentFootnoteNumber;
		} else {
			currentFootnoteNumber = lastExported;
		}
		try {
			// Re-reads the footnote collection on every call, so footnotes inserted since the last
			// unit are reachable by index.
			refresh();
			XText xFootnoteText = (XText) UnoRuntime.queryInterface(XText.class,
					xIndexedFootnote.getByIndex(currentFootnoteNumber));
			// Prints the footnote's current text twice to standard output before any change.
			System.out.println(xFootnoteText.getString());
			System.out.println(xFootnoteText.getText().getString());
			if (!editedNotes.contains(currentFootnoteNumber)) {
				// Example: "A" for index 1, then "B" for index 1, leaves footnote 1 reading "AB".
				xFootnoteText.setString("");
				editedNotes.add(currentFootnoteNumber);
			}
			xFootnoteText.setString(xFootnoteText.getString() + content);

		} catch (com.sun.star.lang.IndexOutOfBoundsException e) {
			// An out-of-range index and a wrapped failure both become ElementOutOfBoundException.
			// Every completed call returns false.
			throw new ElementOutOfBoundException(e.getMessage());
		} catch (WrappedTargetException e) {
			throw new ElementOutOfBoundException(e.getMessage());
		}
		return false;
	}

}
