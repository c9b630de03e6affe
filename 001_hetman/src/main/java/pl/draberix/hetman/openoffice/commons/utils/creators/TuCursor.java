/*
 * Supplies exported translation units one at a time for a document export. The constructor runs a
 * TmxExport over the units chosen by the filter, with quality level and document type included and
 * original unit ids. It keeps the exported body's unit list, and addedTuIndex holds its size as
 * the total to export. nextTu walks that list with a running index. The remaining private helpers
 * work on Unit records through PropertyDAO, VariantDAO and tmxExport.exportUnit.
 */
package pl.draberix.hetman.openoffice.commons.utils.creators;

import java.util.ArrayList;
import java.util.List;

import pl.draberix.hetman.data.PropertyDAO;
import pl.draberix.hetman.data.VariantDAO;
import pl.draberix.hetman.exceptions.TmxCreationException;
import pl.draberix.hetman.exceptions.TmxExportException;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Property;
import pl.draberix.hetman.logic.Unit;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.logic.tmx.TmxExport;
import pl.draberix.hetman.logic.tmx.TuIdExportType;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public class TuCursor {
    public static final boolean EXPORT_QUALITY_LEVEL = true;

    public static final boolean EXPORT_DOCUMENT_TYPE = true;

    private List<Tu> tuList;

    private TmxExport tmxExport;

    private Language trgLanguage;

    private int index = 0;

    private int addedTuIndex;

    public int getAddedTuIndex() {
        return addedTuIndex;
    }

    public TuCursor(UnitFilter filter, Long id) {
        tmxExport = new TmxExport(filter, id, null, EXPORT_QUALITY_LEVEL, EXPORT_DOCUMENT_TYPE, TuIdExportType.ORIGINAL, false, false);
        tuList = getTuList();
    }

    /**
     * index advances even past the end, so once the list is used up every call returns null. For
     * three units, calls return units 0, 1 and 2, then null.
     */
    public Tu nextTu() {
        Tu tu = null;
        if (index < tuList.size()) {
            tu = tuList.get(index);
        }
        index++;
        return tu;
    };

    public int getTotalNumberOfTu() {
        return addedTuIndex;
    }

    /**
     * Runs the whole export eagerly, so construction costs as much as exporting the filtered
     * units. The count returned by getAddedTuIndex and getTotalNumberOfTu is set only here.
     */
    private List<Tu> getTuList() {
        addedTuIndex = 0;
        tmxExport.run();
        List<Tu> tuList = new ArrayList<Tu>();
        tuList = tmxExport.getExportedTmx().getBody().getTu();
        addedTuIndex = tuList.size();
        return tuList;

    }

    private void selectUnitsWithAppropriateLanguages(List<Unit> units) {
        for (int i = 0; i < units.size(); i++) {
            if (!chosenLanguages(units.get(i))) {
                units.remove(i);
            }
        }
    }

    /**
     * Returns the first unit carrying a tu-external-anchor property, checked through hasProperty,
     * or null when none has one.
     */
    private Unit getFirstUnitWithProperties(List<Unit> units) {
        for (Unit unit : units) {
            if (hasProperty(unit)) {
                return unit;
            }
        }
        return null;
    }

    // zwracam true tylko jeżeli jednostka ma własność tu-external-anchor, że
    // jest jednostką, która nie występuje w oryginale jako zwykła jednostka
    private boolean hasProperty(Unit u) {
        List<Property> properties = PropertyDAO.getInstance().selectPropertyList(u.getId(), Entity.Table.UNIT);
        if (properties.size() > 0) {
            for (Property p : properties) {
                if (p.getPropertyType().getName().equals("tu-external-anchor")) { return true; }
            }
        }

        return false;
    }

    private void addProperty(Tu tu, Unit u) {
        tu.getNoteOrProp().add(PropertyDAO.getInstance().selectPropertyList(u.getId(), Entity.Table.UNIT));
    }

    /**
     * Returns true as soon as one variant's language equals trgLanguage, and false when no variant
     * matches.
     */
    private boolean chosenLanguages(Unit u) {
        int chosenLanguagesCount = 0;
        List<Variant> vars = VariantDAO.getInstance().selectVariantList(u.getId());
        for (Variant var : vars) {
            if (var.getLanguage().equals(trgLanguage)) {
                chosenLanguagesCount++;
            }
            if (chosenLanguagesCount == 1) return true;
        }

        return false;
    }

    /**
     * Both export failures are rethrown as TmxExportException with a message naming the unit index
     * and the original exception as cause.
     */
    private Tu unit2tu(Unit u, int tuIndex) {
        try {
            return tmxExport.exportUnit(u, tuIndex);
        } catch (TmxExportException e) {
            throw new TmxExportException("Unit " + tuIndex, e);
        } catch (TmxCreationException e) {
            throw new TmxExportException("Unit " + tuIndex, e);
        }
    }

}
