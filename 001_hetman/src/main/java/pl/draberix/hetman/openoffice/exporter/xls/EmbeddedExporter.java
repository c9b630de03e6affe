/*
 * Hands translation units aimed at an embedded object, addressed by draw page and shape, to an
 * exporter built for that object. Each unit's anchor is split into an embedded prefix naming the
 * element as "page:shape" and the rest of the anchor, which replaces the unit's anchor property. A
 * change of element triggers a shape lookup by page and shape index, followed by obtaining and
 * opening an exporter for the element's type. Consecutive units for one element share that
 * exporter. Failures are logged and answered with false.
 */
package pl.draberix.hetman.openoffice.exporter.xls;

import com.sun.star.drawing.XDrawPage;
import com.sun.star.drawing.XDrawPagesSupplier;
import com.sun.star.drawing.XShape;
import com.sun.star.drawing.XShapes;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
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
  private XDrawPagesSupplier xDrawPagesSupplier;
  private Connection connection;
  private DocExporter docExporter;
  /**
   * Element served by the current docExporter; a unit whose prefix names another element causes a
   * new lookup and exporter.
   */
  private String currentElementName;
  private OOEmbeddedExporter embeddedExporter;

  public EmbeddedExporter(XComponent xComponent, Connection connection) {
    this.xDrawPagesSupplier = (XDrawPagesSupplier) UnoRuntime.queryInterface(XDrawPagesSupplier.class, xComponent);
    this.connection = connection;
    embeddedExporter = new OOEmbeddedExporter("", this.connection);
  }

  public boolean put(Tu tu) {
    String tuExtAnchor = TuUtil.getPropertyValueByName(tu, "tu-external-anchor");
    TuSourceAnchor anchor = new TuSourceAnchor(tuExtAnchor);
    EmbeddedPrefix embeddedPrefix = anchor.getEmbeddedPrefix();
    anchor.removeEmbeddedPrefix();
    // The embedded exporter then sees only the anchor inside the embedded object, without the
    // prefix.
    TuUtil.replacePropertyContent(tu, "tu-external-anchor", anchor.toString());
    String elementName = embeddedPrefix.getElementName();
    if ((currentElementName == null) || (!currentElementName.equals(elementName))) {
      try {
        // An element name "0:3" gives draw page index 0 and shape index 3 on it, both zero-based
        // as getByIndex expects.
        String[] elementNameParts = elementName.split(":");
        int pageNumber, shapeNumber;
        try {
          pageNumber = Integer.parseInt(elementNameParts[0]);
          shapeNumber = Integer.parseInt(elementNameParts[1]);
        } catch (NumberFormatException nfe) {
          Logger.getLogger("pl.draberix.hetman").warning("Property is not a number.");
          return false;
        }
        // An index beyond the document raises IndexOutOfBoundsException, logged below; since
        // currentElementName is not updated, a later unit for the same element retries the lookup.
        XDrawPage xDrawPage = (XDrawPage) UnoRuntime.queryInterface(XDrawPage.class, xDrawPagesSupplier.getDrawPages().getByIndex(pageNumber));
        XShapes shapes = (XShapes) UnoRuntime.queryInterface(XShapes.class, xDrawPage);
        XShape shape = (XShape) UnoRuntime.queryInterface(XShape.class, shapes.getByIndex(shapeNumber));
        docExporter = embeddedExporter.getExporter(embeddedPrefix.getElementType(), connection, shape, (String) OOUtil.getPropertyValue(shape, "PersistName"));
        // Set before the null check, so when no exporter exists for the element, its following
        // units skip the lookup and fail at the final return.
        currentElementName = embeddedPrefix.getElementName();

        if (docExporter == null) {
          return false;
        }
        docExporter.open();
      } catch (WrappedTargetException wte) {
        Logger.getLogger("pl.draberix.hetman").warning(wte.getMessage());
        return false;
      } catch (com.sun.star.lang.IndexOutOfBoundsException ioobe) {
        Logger.getLogger("pl.draberix.hetman").warning(ioobe.getMessage());
        return false;
      } catch (UnsupportedFormatException ufe) {
        // An unsupported format is logged and the exporter dropped, so later units for the same
        // element are rejected by the null check.
        Logger.getLogger("pl.draberix.hetman").warning("E0101");
        docExporter = null;
        return false;
      }
    }
    return docExporter != null && docExporter.put(tu);
  }

}
