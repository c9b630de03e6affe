/*
 * Writes translated units into existing endnotes of a text document, addressed by index. Each
 * unit's index comes from the first part of its tu-external-anchor. Units without an anchor go to
 * the last index seen, which starts at 0. The first unit for an index replaces that endnote's
 * text, and later units append to it.
 */
package pl.draberix.hetman.openoffice.exporter.doc;

import com.sun.star.container.XIndexAccess;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.text.XEndnotesSupplier;
import com.sun.star.text.XText;
import com.sun.star.uno.UnoRuntime;

import java.util.LinkedList;
import java.util.List;

import pl.draberix.hetman.openoffice.commons.exceptions.ElementOutOfBoundException;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.TuUtil;
import pl.draberix.hetman.openoffice.exporter.ElementExporter;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public class EndnoteExporter implements ElementExporter {

	private XIndexAccess xIndexedEndnote;
	private XEndnotesSupplier xEndnotesSupplier;
	/**
	 * Indexes already cleared once; later units for them append instead.
	 */
	private List<Integer> editedNotes;
	private int lastExported;
	private XComponent xComponent;

	public EndnoteExporter(XComponent xComponent) {
		this.xComponent = xComponent;
		refresh();
		editedNotes = new LinkedList<Integer>();
	}

	private void refresh() {
		xEndnotesSupplier = (XEndnotesSupplier) UnoRuntime.queryInterface(
				XEndnotesSupplier.class, xComponent);
		xIndexedEndnote = xEndnotesSupplier.getEndnotes();
	}

	@Override
	public boolean put(Tu tu) throws ElementOutOfBoundException {
		String content = TuUtil.getContent(tu);
		int currentEndnoteNumber = -1;
		String anchor = TuUtil.getPropertyValueByName(tu,
				"tu-external-anchor");
		// A non-numeric anchor part makes parseInt throw NumberFormatException, which is not
		// caught.
		if (anchor != null) {
			currentEndnoteNumber = Integer.parseInt(TuSourceAnchor
					.getTuElementAnchorPart(anchor, 0));
			lastExported = currentEndnoteNumber;
		} else {
			currentEndnoteNumber = lastExported;
		}
		try {
			// Re-reads the endnote collection on every call, so notes added to the document since
			// the last unit are included.
			refresh();
			XText xFootnoteText = (XText) UnoRuntime.queryInterface(XText.class,
					xIndexedEndnote.getByIndex(currentEndnoteNumber));
			if (!editedNotes.contains(currentEndnoteNumber)) {
				// Example: unit "A" with anchor index 0, then "B" without an anchor, leaves
				// endnote 0 reading "AB", with no separator.
				xFootnoteText.setString("");
				editedNotes.add(currentEndnoteNumber);
			}
			xFootnoteText.setString(xFootnoteText.getString() + content);

		} catch (com.sun.star.lang.IndexOutOfBoundsException e) {
			// An index beyond the existing endnotes becomes ElementOutOfBoundException, while a
			// wrapped failure is only printed. Every completed call returns false.
			throw new ElementOutOfBoundException(e.getMessage());
		} catch (WrappedTargetException e) {
			e.printStackTrace();
		}
		return false;
	}

}
