/*
 * Builds a document exporter for an object embedded in an office document. getExporter first asks
 * UNO for the object's component, either through an embedded-object supplier or through the
 * object's "Model" property. If both fail, it unpacks the container file into a temporary folder
 * for this instance and opens the "Object N" file found there. Unnamed objects are numbered from
 * objNo, which keeps its value across calls. A document, presentation or spreadsheet exporter is
 * then built on the inherited component and connection fields, and any other type yields null.
 */
package pl.draberix.hetman.openoffice.exporter;

import com.sun.star.document.XEmbeddedObjectSupplier;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.openoffice.commons.OODocumentManagementUtil;
import pl.draberix.hetman.openoffice.commons.connectionmanager.Connection;
import pl.draberix.hetman.openoffice.commons.interfaces.DocExporter;
import pl.draberix.hetman.openoffice.commons.types.ElementType;
import pl.draberix.hetman.openoffice.commons.utils.OOUtil;
import pl.draberix.hetman.openoffice.commons.utils.creators.ZipManager;
import pl.draberix.hetman.openoffice.exporter.doc.OODocExporter;
import pl.draberix.hetman.openoffice.exporter.ppt.OOPptExporter;
import pl.draberix.hetman.openoffice.exporter.xls.OOXlsExporter;

public class OOEmbeddedExporter extends OODocumentManagementUtil {

    // Catalog for unpacking
    private static final String TMP_FOLDER = Root.getInstance().getLogic().getConfiguration().getTemporaryDirectory()
                    + File.separator;
    // path to local tmp directory
    private String localTmpDir;
    private String suffix;
    private String targetFileName;
    /**
     * Number for the next unnamed embedded object, starting at 1.
     */
    private int objNo = 1;
    /**
     * Pattern matches() must cover the whole name. Example: "Object 3" captures " 3", which
     * becomes 3.
     */
    private static final String EMBEDDED_PATERN_STR = "Object(\\s*\\d+\\s*)";
    private static final Pattern EMBEDDED_PATERN = Pattern.compile(EMBEDDED_PATERN_STR);

    public OOEmbeddedExporter(String filename, Connection connection) {
        // The current date with its spaces removed names the unpack folder; it is fixed per
        // instance, so every call unpacks into the same folder.
        suffix = new Date().toString().replace(" ", "");
        this.targetFileName = filename;
        this.connection = connection;
    }

    public DocExporter getExporter(ElementType type, Connection connection, Object embeddedObj, String embeddedName) {
        DocExporter retVal;
        // Cleared so that a component found on an earlier call is not reused for this object.
        xComponent = null;
        // detect component
        XEmbeddedObjectSupplier xEmbeddedSupplier = (XEmbeddedObjectSupplier) UnoRuntime.queryInterface(
                        XEmbeddedObjectSupplier.class, embeddedObj);
        Object oDrawDoc = null;
        if (xEmbeddedSupplier != null) {
            // it is part of complex OLE object
            XComponent tmpComp = xEmbeddedSupplier.getEmbeddedObject();
            xComponent = (XComponent) UnoRuntime.queryInterface(XComponent.class, tmpComp);
        } else {
            // OLE object
            oDrawDoc = OOUtil.getPropertyValue(embeddedObj, "Model"); //$NON-NLS-1$
            xComponent = (XComponent) UnoRuntime.queryInterface(XComponent.class, oDrawDoc);
        }
        if (xComponent == null) {
            try {
                // The container is unpacked again on every call that finds no component; the
                // returned folder path ends with a separator.
                localTmpDir = ZipManager.unpack(targetFileName, TMP_FOLDER + suffix);
                if (embeddedName != null && !embeddedName.equals("")) {
                    Matcher matcher = EMBEDDED_PATERN.matcher(embeddedName);
                    if (matcher.matches()) {
                        // An explicit "Object N" name moves the counter to N + 1; unnamed objects then
                        // continue from there.
                        objNo = Integer.parseInt(matcher.group(1).replace(" ", "")) + 1;
                        System.out.println("");
                    }
                    fileName = localTmpDir + embeddedName;
                } else {
                    fileName = localTmpDir + "Object " + objNo;
                    objNo++;
                }
                // openDocument runs only when the expected file exists as a regular file.
                if (new File(fileName).isFile()) {
                    openDocument(fileName);
                    new File(Root.getInstance().getLogic().getConfiguration().getTemporaryDirectory()).mkdirs();
                }
            } catch (IOException e) {
                Logger.getLogger("pl.draberix.hetman").warning("Cannot unpack file: " + suffix);
            }
        }
        switch (type) {
            case EMBEDDED_DOC:
                retVal = new OODocExporter(fileName, null);
                break;
            case EMBEDDED_PPT:
                retVal = new OOPptExporter(fileName, null);
                break;
            case EMBEDDED_XLS:
                retVal = new OOXlsExporter(fileName, null);
                break;
            // Types other than the three embedded kinds return null before any component or
            // connection is set.
            default:
                return null;
        }
        retVal.setComponent(xComponent);
        retVal.setConnection(connection);
        return retVal;
    }
}
