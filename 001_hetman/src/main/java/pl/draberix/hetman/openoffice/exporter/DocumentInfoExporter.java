/*
 * Writes the text of translation units into the title, subject or description of a UNO document's
 * properties. Each put reads the unit's "tu-external-anchor" property to pick the field and
 * remembers it in lastEdited, so a unit without an anchor continues the previous field. The first
 * unit sent to a field replaces its value, and later ones append to it. Any field other than these
 * three is logged and ignored, and put always returns false.
 */
package pl.draberix.hetman.openoffice.exporter;

import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.document.XDocumentProperties;
import com.sun.star.document.XDocumentPropertiesSupplier;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import pl.draberix.hetman.openoffice.commons.exceptions.ElementOutOfBoundException;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.TuUtil;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public class DocumentInfoExporter implements ElementExporter {

    private XDocumentPropertiesSupplier infoSupp;
    private XDocumentProperties docInfo;
    /**
     * Field names already written, which tells put whether to replace a field or append to it.
     */
    private List<String> editedInfo;
    /**
     * Starts as "Title", so a first unit with no anchor goes to the document title.
     */
    private String lastEdited = "Title";

    public DocumentInfoExporter(XComponent xComponent) {
        infoSupp = (XDocumentPropertiesSupplier) UnoRuntime.queryInterface(XDocumentPropertiesSupplier.class, xComponent);
        docInfo = infoSupp.getDocumentProperties();
        editedInfo = new LinkedList<String>();
    }

    public boolean put(Tu element) throws ElementOutOfBoundException {
        String name = "";
        String type = TuUtil.getPropertyValueByName(element, "tu-external-anchor");
        if (type != null) {
            name = TuSourceAnchor.getTuElementType(type).getName();
            lastEdited = name;
        } else {
            name = lastEdited;
        }
        // The anchor's lower-case names are mapped to the capitalised names that the later checks
        // compare against.
        if (name.equals("subject")) {
            name = "Subject";
        } else if (name.equals("description")) {
            name = "Description";
        } else if (name.equals("title")) {
            name = "Title";
        }
        String content = TuUtil.getContent(element);
        String newVal = "";
        try {
            // Example: title units "Ann" and then "ual" first set the title to "Ann", because
            // newVal is still unset, then read "Ann" back and set "Annual".
            if (!editedInfo.contains(name)) {
                editedInfo.add(name);
            } else {
                newVal = name.equals("Title") ? docInfo.getTitle() : name.equals("Subject") ? docInfo.getSubject() : docInfo.getDescription();
            }
            // A name other than the three is only logged.
            if (name.equals("Title")) {
                docInfo.setTitle(newVal + content);
            } else if (name.equals("Subject")) {
                docInfo.setSubject(newVal + content);
            } else if (name.equals("Description")) {
                docInfo.setDescription(newVal + content);
            } else {
                throw new UnknownPropertyException(name);
            }
        } catch (UnknownPropertyException e) {
            Logger.getLogger("pl.draberix.hetman").warning(e.getMessage());
        }

        return false;
    }
}
