package pl.draberix.hetman.logic.tmx;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.DocumentDAO;
import pl.draberix.hetman.data.NoteDAO;
import pl.draberix.hetman.data.PropertyDAO;
import pl.draberix.hetman.data.PropertyTypeDAO;
import pl.draberix.hetman.data.UnitDAO;
import pl.draberix.hetman.data.VariantDAO;
import pl.draberix.hetman.exceptions.PropertyTypeNotFoundException;
import pl.draberix.hetman.exceptions.TmxCreationException;
import pl.draberix.hetman.exceptions.TmxExportException;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.EntityFactory;
import pl.draberix.hetman.logic.Note;
import pl.draberix.hetman.logic.Property;
import pl.draberix.hetman.logic.PropertyType;
import pl.draberix.hetman.logic.Unit;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.logic.filter.VariantFilter;
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.translators.tmx.QualityLevel;

/**
 * Class exporting units from database to javax TMX form.
 */
public class TmxExport {

    public static final int UNIT_FETCH_SIZE = 1000;

    /**
     * UnitFilter describing what units to export.
     */
    private UnitFilter unitFilter;

    /**
     * Id of the user that initiates the export.
     */
    private Long exportingUserId;

    /**
     * Number of units that were exported to the target javax TMX.
     */
    private int exportedUnitCount;

    /**
     * Number of units that were skipped during export.
     */
    private int skippedUnitCount;

    /**
     * Logger to write any info/warnings in. May be left at null.
     */
    private Logger logger;

    /**
     * TMX that is the result of this export.
     */
    private Tmx exportedTmx;

    /**
     * Factory of TMX elements.
     */
    private TmxFactory tmxFactory;

    /**
     * Entity factory needed to create records in the database.
     */
    private EntityFactory entityFactory;

    /**
     * Flag to indicate if the quality level should be exported.
     */
    private boolean exportQualityLevel;

    /**
     * Flag to indicate if the document type should be exported.
     */
    private boolean exportDocumentType;

    private boolean colorQualityInformation;

    private QualityLevel expectedQualityLevel;

    private boolean exportLoginAsId;

    private TuIdExportType exportExternalAsTuId;

    private String markupBegin;
    private String markupEnd;

    /**
     * Creates new instance of TmxExport.
     *
     * @param filter                  unit filter describing what units to export
     * @param exportingUserId         ID of the user who initiates the export
     * @param logger                  logger to write any info/warnings in (may be NULL)
     * @param exportQualityLevel      flag to indicate if the quality level should be exported
     * @param exportDocumentType      flag to indicate if the document type should be exported
     * @param exportExternalAsTuId    how the tu ids should be exported
     * @param colorQualityInformation flag to indicate if the color information should be exported
     * @param exportLoginAsId         flag to indicate if the userLogin should be exported (if TRUE) or userId (if FALSE)
     */
    public TmxExport(UnitFilter filter, Long exportingUserId, Logger logger, boolean exportQualityLevel,
                     boolean exportDocumentType, TuIdExportType exportExternalAsTuId, boolean colorQualityInformation,
                     boolean exportLoginAsId) {
        this(filter, exportingUserId, logger, exportQualityLevel, exportDocumentType, exportExternalAsTuId, colorQualityInformation, exportLoginAsId, false);
    }

    public TmxExport(UnitFilter unitFilter, Long exportingUserId, Logger logger, boolean exportQualityLevel,
                     boolean exportDocumentType, TuIdExportType exportExternalAsTuId, boolean colorQualityInformation,
                     boolean exportLoginAsId, boolean isSync) {
        this.unitFilter = unitFilter;
        this.exportingUserId = exportingUserId;
        this.exportedUnitCount = 0;
        this.skippedUnitCount = 0;

        this.tmxFactory = Root.getInstance().getLogic().getTmx().getTmxFactory();
        this.entityFactory = Root.getInstance().getLogic().getEntityFactory();

        this.logger = logger;

        this.exportQualityLevel = exportQualityLevel;
        this.exportDocumentType = exportDocumentType;
        this.colorQualityInformation = colorQualityInformation;
        this.expectedQualityLevel = null;

        this.exportLoginAsId = exportLoginAsId;
        this.exportExternalAsTuId = exportExternalAsTuId;
        isSynchroTmx = isSync;
    }

    public void setExpectedQualityLevel(QualityLevel qualityLevel) {
        this.expectedQualityLevel = qualityLevel;
    }

    public void setMarkupBegin(String markupBegin) {
        this.markupBegin = markupBegin;
    }

    public void setMarkupEnd(String markupEnd) {
        this.markupEnd = markupEnd;
    }

    /**
     * Invokes the export.
     */
    public void run() {
        exportedTmx = exportDocument();
    }

    /**
     * Getter of the result TMX.
     *
     * @return TMX that is the result of the export
     */
    public Tmx getExportedTmx() {
        return exportedTmx;
    }

    /**
     * Getter of the count of exported units.
     *
     * @return number of units that were exported to the result TMX
     */
    public int getExportedUnitCount() {
        return exportedUnitCount;
    }

    /**
     * Getter of the count of skipped units.
     *
     * @return number of units that were skipped during the export
     */
    public int getSkippedUnitCount() {
        return skippedUnitCount;
    }

    private boolean isSynchroTmx = false;

    /**
     * Actual document export implementation.
     *
     * @return result TMX
     */
    private Tmx exportDocument() {
        try {
            Document doc;
            // A single document ID means the header can describe that stored document. Any other
            // count, including an empty list, gets a fresh document entity with no description,
            // owned by the exporting user.
            boolean isExportFromOneDocument = unitFilter.getDocumentIdList().size() == 1;

            if (isExportFromOneDocument) {
                DocumentDAO dao = DocumentDAO.getInstance();
                doc = dao.selectDocument(unitFilter.getDocumentIdList().get(0));
            } else {
                //document description not set
                doc = entityFactory.createDocument(exportingUserId, null);
            }

            Tmx exportedTmx = tmxFactory.createTmx(doc, exportLoginAsId);

            //unique ID set containing all added documents
            Set<Long> idSet = new HashSet<Long>();
            // Seeds the set with the selected document. It then stays in the header document list
            // even if no exported unit belongs to it.
            if (isExportFromOneDocument) {
                idSet.add(unitFilter.getDocumentIdList().get(0));
            }
            // Narrows the filter to documents created by the exporting user. This changes the
            // caller's filter object, and the count and every page query below then use it.
            unitFilter.setDocumentCreatingUserId(exportingUserId);

            UnitDAO uDAO = UnitDAO.getInstance();
            int totalUnitCount = uDAO.selectUnitCount(unitFilter);
            int processedUnitCount = 0;
            // unit index for logs
            int counter = 0;

            // Pages through the units in steps of UNIT_FETCH_SIZE. processedUnitCount grows by the
            // full page size whatever the page actually held. For example, 2500 units give offsets
            // 0, 1000 and 2000, so three iterations.
            while (processedUnitCount < totalUnitCount) {
                List<Unit> unitList = new ArrayList<Unit>();
                // With EXTERNAL_ANCHOR, units that have top units for the "tu-external-anchor"
                // property type are exported as merged complex units. If there are none, the code
                // falls back to plain per-unit paging.
                if (exportExternalAsTuId == TuIdExportType.EXTERNAL_ANCHOR) {
                    PropertyTypeDAO proptypeDAO = PropertyTypeDAO.getInstance();
                    PropertyType proptype = proptypeDAO.selectPropertyType("tu-external-anchor");
                    // This query takes no paging offset, so when it returns top units they are all
                    // exported in a single pass of the outer loop.
                    List<Unit> subUnitsId = TranslationMemoryFacade.getTopUnits(unitFilter, proptype);
                    if (subUnitsId == null || subUnitsId.size() == 0) {
                        System.out.println("lista id pusta");
                        unitList = uDAO.selectUnitList(unitFilter, processedUnitCount, UNIT_FETCH_SIZE);
                        for (Unit unit : unitList) {
                            idSet.add(unit.getDocumentId());
                            Tu tu = exportUnit(unit, counter++);
                            // A Tu with no Tuv, meaning no variant passed the variant filter, is
                            // left out of the body and not counted as exported.
                            if (tu.getTuv().size() > 0) {
                                exportedTmx.getBody().getTu().add(tu);
                                exportedUnitCount++;
                            }
                        }
                    } else {
                        for (Unit unit : subUnitsId) {
                            idSet.add(unit.getDocumentId());
                            // Here counter is used as the Tuv index passed to exportVariant, so it
                            // appears in E0084 messages for complex units.
                            Tu tu = exportComplexUnit(unit, counter++);
                            if (tu.getTuv().size() > 0) {
                                exportedTmx.getBody().getTu().add(tu);
                                exportedUnitCount++;
                            }
                        }
                        break;
                    }
                } else {
                    unitList = uDAO.selectUnitList(unitFilter, processedUnitCount, UNIT_FETCH_SIZE);

                    for (Unit unit : unitList) {
                        idSet.add(unit.getDocumentId());
                        Tu tu = exportUnit(unit, counter++);
                        if (tu.getTuv().size() > 0) {
                            exportedTmx.getBody().getTu().add(tu);
                            exportedUnitCount++;
                        }
                    }
                }

                processedUnitCount += TmxExport.UNIT_FETCH_SIZE;
            }

            //get the list of all documents from database
            DocumentDAO docDAO = DocumentDAO.getInstance();
            // Builds a filter holding only the document IDs that were seen. The HashSet removes
            // duplicates, so each document is looked up once.
            UnitFilter uFilter = new UnitFilter();
            for (Long id : idSet) {
                uFilter.getDocumentIdList().add(id);
            }
            List<Document> docList = docDAO.selectDocumentList(uFilter);

            //list of all notes and properties for all documents
            List<Note> allNotes = new ArrayList<>();
            List<Property> allProps = new ArrayList<>();

            //collect notes and properties for all documents
            for (Document document : docList) {
                // Synchronisation exports carry no document notes in the header. Document
                // properties are still exported.
                if (!isSynchroTmx) {
                    NoteDAO nDAO = NoteDAO.getInstance();
                    allNotes.addAll(nDAO.selectNoteList(document.getId(), Entity.Table.DOCUMENT));
                }
                PropertyDAO propDAO = PropertyDAO.getInstance();
                allProps.addAll(propDAO.selectPropertyList(document.getId(), Entity.Table.DOCUMENT));
                // A tmx-source-url property is added once per listed document. Its value, ID and
                // user are always taken from doc, the document chosen at the start, not from the
                // document in the loop.
                Property prop = createProperty("tmx-source-url", doc.getDocumentSrcUrl(), doc.getId(), Entity.Table.DOCUMENT, doc.getCreatingUserId());
                allProps.add(prop);
            }

            if (exportDocumentType) {
                // The type comes from doc. When doc is the freshly created entity,
                // getDocumentType() must not be null or this call throws.
                Property prop = createProperty("tmx-type", doc.getDocumentType().getName(), doc.getId(),
                        Entity.Table.DOCUMENT, doc.getCreatingUserId());
                allProps.add(prop);
            }

            //add to the header
            exportNoteList(allNotes, exportedTmx.getHeader().getNoteOrPropOrUde());
            exportPropertyList(allProps, exportedTmx.getHeader().getNoteOrPropOrUde());

            return exportedTmx;
        } catch (TmxExportException e) {
            if (logger != null) {
                logger.warning("E0081");
            }
            throw new TmxExportException("E0081", e);
        } catch (TmxCreationException e) {
            if (logger != null) {
                logger.warning("E0081");
            }
            throw new TmxExportException("E0081", e);
        }
    }

    /**
     * Only these property types are exported on a complex Tu.
     */
    private String[] synchroTuPropertyList = new String[]{
            "tu-package",
            "tu-external-anchor"
    };
    /**
     * When isSynchroTmx is set, a Tuv exports only these property types and no notes.
     */
    private String[] synchroTuvPropertyList = new String[]{
            "tuv-quality-level",
            "tuv-context"
    };

    /**
     * Merges the variants of every sub-unit of the given top unit into a single Tuv. The merged
     * text is built from the selected variants in order and stored on the first variant. If no
     * variant matches, the Tu has no Tuv and the caller drops it.
     */
    private Tu exportComplexUnit(Unit unit, int unitIndex) {
        try {
            Tu exportedTu = tmxFactory.createTu(unit, exportExternalAsTuId, false);

            List<Long> all_unit_ids = TranslationMemoryFacade.getSubUnitsIdList(unit);
            VariantFilter vFilter = new VariantFilter(unitFilter.getVariantFilter());
            vFilter.setUnitIdList(all_unit_ids);

            VariantDAO vDAO = VariantDAO.getInstance();
            List<Variant> vList = vDAO.selectVariantList(vFilter);

            Variant bigVariant = null;
            StringBuilder bigVariantSegment = new StringBuilder(0);

            // all sub unit variants are merged into the first one
            Iterator<Variant> iter = vList.iterator();
            if (iter.hasNext()) {
                Variant v = iter.next();

                // Low-quality text is wrapped in the markup only when all of these hold: a
                // threshold is set, the quality id is below it, colouring is on, the content has
                // non-white characters, and markupBegin is neither null nor the literal "null".
                // The technical prefix and postfix stay outside the markup.
                if (expectedQualityLevel != null
                        && v.getQualityLevel().getId() < expectedQualityLevel.getId()
                        && colorQualityInformation
                        && !pl.draberix.hetman.logic.tmx.Util.hasOnlyWhiteCharacters(v.getSegment().getContent())
                        && markupBegin != null && !"null".equals(markupBegin)) {
                    bigVariantSegment.append(v.getSegment().getTechnicalPrefix()).append(markupBegin).append(v.getSegment().getContent()).append(markupEnd).append(v.getSegment().getTechnicalPostfix());
                } else {
                    String wSegment = v.getSegment().getWholeSegment();
                    // Only the first plain segment gets a trailing space if it lacks one, so it is
                    // separated from the next segment. Later segments are appended exactly as
                    // stored. For example, "A." and "B." become "A. B.".
                    if (!wSegment.endsWith(" ")) {
                        bigVariantSegment.append(wSegment).append(" ");
                    } else {
                        bigVariantSegment.append(wSegment);
                    }
                }
                while (iter.hasNext()) {
                    Variant v1 = iter.next();
                    if (expectedQualityLevel != null
                            && v1.getQualityLevel().getId() < expectedQualityLevel.getId()
                            && colorQualityInformation
                            && !pl.draberix.hetman.logic.tmx.Util.hasOnlyWhiteCharacters(v1.getSegment().getContent())
                            && markupBegin != null && !"null".equals(markupBegin)) {
                        bigVariantSegment.append(v1.getSegment().getTechnicalPrefix()).append(markupBegin).append(v1.getSegment().getContent()).append(markupEnd).append(v1.getSegment().getTechnicalPostfix());
                        continue;
                    }
                    bigVariantSegment.append(v1.getSegment().getWholeSegment());
                }
                // This overwrites the segment of the first variant object, attributed to the
                // exporting user, before it is exported.
                v.setSegment(bigVariantSegment.toString(), exportingUserId);
                Tuv exportedTuv = exportVariant(v, unitIndex);
                exportedTu.getTuv().add(exportedTuv);
            }

            //export properties
            List<Property> propertyList = PropertyDAO.getInstance().selectPropertyList(unit.getId(), unit.getTable(), synchroTuPropertyList);
            exportPropertyList(propertyList, exportedTu.getNoteOrProp());

            return exportedTu;
        } catch (TmxExportException e) {
            if (logger != null) {
                logger.warning("E0082" + unitIndex);
            }
            throw new TmxExportException("E0082" + unitIndex, e);
        } catch (TmxCreationException e) {
            if (logger != null) {
                logger.warning("E0082" + unitIndex);
            }
            throw new TmxExportException("E0082" + unitIndex, e);
        }
    }

    /**
     * Exports the given unit to a Tu.
     *
     * @param unit      unit to export
     * @param unitIndex index of the unit in TMX for logging purposes
     * @return resulting Tu
     */
    public Tu exportUnit(Unit unit, int unitIndex) {
        try {
            Tu exportedTu = tmxFactory.createTu(unit, exportExternalAsTuId, false);

            //get filtered unit variants from database
            VariantFilter vFilter = new VariantFilter(unitFilter.getVariantFilter());
            // Restricts a copy of the configured variant filter to this unit, so the shared filter
            // is left unchanged.
            vFilter.setUnitId(unit.getId());

            VariantDAO vDAO = VariantDAO.getInstance();
            List<Variant> vList = vDAO.selectVariantList(vFilter);
            int variantIndex = 0;

            for (Variant v : vList) {
                // The variant index counts from 0 within this unit and appears only in E0084
                // messages.
                Tuv exportedTuv = exportVariant(v, variantIndex++);
                exportedTu.getTuv().add(exportedTuv);
            }

            //export notes
            NoteDAO nDAO = NoteDAO.getInstance();
            List<Note> noteList = nDAO.selectNoteList(unit.getId(), unit.getTable());
            exportNoteList(noteList, exportedTu.getNoteOrProp());
            //export properties
            PropertyDAO propDAO = PropertyDAO.getInstance();
            List<Property> propertyList = propDAO.selectPropertyList(unit.getId(), unit.getTable());
            exportPropertyList(propertyList, exportedTu.getNoteOrProp());

            return exportedTu;
        } catch (TmxExportException e) {
            if (logger != null) {
                logger.warning("E0083" + unitIndex);
            }
            // E0083 carries the unit index. An inner failure from a note, property or variant is
            // wrapped again here, so the cause chain shows each level.
            throw new TmxExportException("E0083" + unitIndex, e);
        } catch (TmxCreationException e) {
            if (logger != null) {
                logger.warning("E0083" + unitIndex);
            }
            throw new TmxExportException("E0083" + unitIndex, e);
        }
    }

    private Tuv exportVariant(Variant variant, int variantIndex) {
        try {
            Tuv exportedTuv = tmxFactory.createTuv(variant);

            List<Property> properties;
            // In sync mode, variant notes are skipped and only the quality-level and context
            // property types are read.
            if (isSynchroTmx) {
                properties = PropertyDAO.getInstance().selectPropertyList(variant.getId(),
                        variant.getTable(), synchroTuvPropertyList);
            } else {
                //export notes
                NoteDAO nDAO = NoteDAO.getInstance();
                List<Note> noteList = nDAO.selectNoteList(variant.getId(), variant.getTable());
                exportNoteList(noteList, exportedTuv.getNoteOrProp());

                //export properties
                PropertyDAO propDAO = PropertyDAO.getInstance();
                properties = propDAO.selectPropertyList(variant.getId(), variant.getTable());
            }

            //if configured so, export quality level as a new property
            if (exportQualityLevel) {
                // Appended to the list returned by the DAO, so that list must be modifiable. In
                // sync mode a stored tuv-quality-level may also be present, giving two such
                // properties.
                Property p = createProperty("tuv-quality-level", Integer.toString(variant.getQualityLevel().getId()),
                        variant.getId(), Entity.Table.VARIANT, variant.getCreatingUserId());
                properties.add(p);
            }

            // create tuv-context property type if needed
            PropertyType contextPropertyType;
            PropertyTypeDAO typeDAO = PropertyTypeDAO.getInstance();

            // The tuv-context type is created in the database on first use. Later exports then
            // find it, so an export can write to the database.
            try {
                contextPropertyType = typeDAO.selectPropertyType("tuv-context");
            } catch (PropertyTypeNotFoundException e) {
                contextPropertyType = new PropertyType("tuv-context");

                typeDAO.insertPropertyType(contextPropertyType);
            }

            // Every Tuv gets a context property holding the variant's context ID. getContext()
            // must therefore not be null.
            Property contextProperty = entityFactory.createProperty(variant.getContext().getId().toString(),
                    contextPropertyType, variant.getId(), Entity.Table.VARIANT, variant.getChangingUserId());

            properties.add(contextProperty);

            exportPropertyList(properties, exportedTuv.getNoteOrProp());

            return exportedTuv;
        } catch (TmxExportException e) {
            if (logger != null) {
                logger.warning("E0084" + variantIndex);
            }
            throw new TmxExportException("E0084" + variantIndex, e);
        } catch (TmxCreationException e) {
            if (logger != null) {
                logger.warning("E0084" + variantIndex);
            }
            throw new TmxExportException("E0084" + variantIndex, e);
        }
    }

    private void exportNoteList(List<Note> noteList, List<Object> result) {
        // A null list adds nothing. The index passed on is the position within this list and is
        // used only in error codes.
        if (noteList != null) {
            int noteIndex = 0;
            for (Note note : noteList) {
                Object tmxNote = exportNote(note, noteIndex++);
                result.add(tmxNote);
            }
        }
    }

    private void exportPropertyList(List<Property> propertyList, List<Object> result) {
        if (propertyList != null) {
            int propertyIndex = 0;
            for (Property property : propertyList) {
                Object tmxProperty = exportProperty(property, propertyIndex++);
                result.add(tmxProperty);
            }
        }
    }

    /**
     * Returns the TMX note type, which shares its simple name with the domain Note, hence the full
     * package name.
     */
    private pl.draberix.slopex.ontologies.tmx14j21.Note exportNote(Note note, int noteIndex) {
        try {
            return tmxFactory.createNote(note);
        } catch (TmxCreationException e) {
            if (logger != null) {
                logger.warning("E0085" + noteIndex);
            }
            throw new TmxExportException("E0085" + noteIndex, e);
        }
    }

    private Prop exportProperty(Property property, int propertyIndex) {
        try {
            return tmxFactory.createProp(property);
        } catch (TmxCreationException e) {
            if (logger != null) {
                logger.warning("E0086" + propertyIndex);
            }
            throw new TmxExportException("E0086" + propertyIndex, e);
        }
    }

    /**
     * Creates an instance of Property with type of the given name (and other parameters).
     */
    private Property createProperty(String propTypeName, String value, Long entityId, Entity.Table tableName, Long creatingUserId) {
        // Builds a property only for export. Nothing shown here writes it to the database.
        PropertyType propType = entityFactory.createPropertyType(propTypeName);
        return entityFactory.createProperty(value, propType, entityId, tableName, creatingUserId);
    }
}
