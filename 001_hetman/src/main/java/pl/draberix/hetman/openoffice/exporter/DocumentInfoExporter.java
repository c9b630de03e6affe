package pl.draberix.hetman.openoffice.exporter;

import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.document.XDocumentInfo;
import com.sun.star.document.XDocumentInfoSupplier;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import pl.draberix.hetman.openoffice.commons.exceptions.ElementOutOfBoundException;
import pl.draberix.hetman.openoffice.commons.types.TuSourceAnchor;
import pl.draberix.hetman.openoffice.commons.utils.TuUtil;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

/**
 * Writes translated units into the document's info properties (title, subject, description).
 */
public class DocumentInfoExporter implements ElementExporter {

    private XDocumentInfoSupplier infoSupp;
    private XDocumentInfo docInfo;
    private XPropertySet xPropertySet;
    private List<String> editedInfo;
    /**
     * Units with no anchor property continue the last named property, starting with Title.
     */
    private String lastEdited = "Title";

    public DocumentInfoExporter(XComponent xComponent) {
        infoSupp = (XDocumentInfoSupplier) UnoRuntime.queryInterface(XDocumentInfoSupplier.class, xComponent);
        docInfo = infoSupp.getDocumentInfo();
        xPropertySet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, docInfo);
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
        // Anchor names arrive in lower case but the property set expects capitalised names.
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
            // The first unit for a property replaces its old value; later units are appended to
            // what was already written.
            if (!editedInfo.contains(name)) {
                editedInfo.add(name);
            } else {
                newVal = (String) xPropertySet.getPropertyValue(name);
            }
            // Vetoed changes are silently ignored; other failures are only logged.
            xPropertySet.setPropertyValue(name, newVal + content);
        } catch (UnknownPropertyException e) {
            Logger.getLogger("pl.draberix.hetman").warning(e.getMessage());
        } catch (PropertyVetoException e) {
        } catch (com.sun.star.lang.IllegalArgumentException e) {
            Logger.getLogger("pl.draberix.hetman").warning(e.getMessage());
        } catch (WrappedTargetException e) {
            Logger.getLogger("pl.draberix.hetman").warning(e.getMessage());
        }

        // Always false, whatever was written.
        return false;
    }
}
