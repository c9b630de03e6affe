package pl.draberix.hetman.logic.tmx;

import java.io.Reader;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;
import javax.xml.stream.EventFilter;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.ChangedUnitDAO;
import pl.draberix.hetman.data.CreationToolDAO;
import pl.draberix.hetman.data.DataTypeDAO;
import pl.draberix.hetman.data.DocumentDAO;
import pl.draberix.hetman.data.LanguageDAO;
import pl.draberix.hetman.data.NoteDAO;
import pl.draberix.hetman.data.PropertyDAO;
import pl.draberix.hetman.data.PropertyTypeDAO;
import pl.draberix.hetman.data.UnitDAO;
import pl.draberix.hetman.data.UserDAO;
import pl.draberix.hetman.data.VariantDAO;
import pl.draberix.hetman.exceptions.BindingException;
import pl.draberix.hetman.exceptions.CreationToolNotFoundException;
import pl.draberix.hetman.exceptions.DataTypeNotFoundException;
import pl.draberix.hetman.exceptions.DocumentTypeNotFoundException;
import pl.draberix.hetman.exceptions.LanguageNotFoundException;
import pl.draberix.hetman.exceptions.PropertyTypeNotFoundException;
import pl.draberix.hetman.exceptions.SegmentTypeNotFoundException;
import pl.draberix.hetman.exceptions.TmxImportException;
import pl.draberix.hetman.exceptions.UserNotFoundException;
import pl.draberix.hetman.facade.AuthorizationFacade;
import pl.draberix.hetman.logic.ChangedUnit;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.CreationTool;
import pl.draberix.hetman.logic.DataType;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.DocumentType;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.EntityFactory;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.LanguageCodeConverter;
import pl.draberix.hetman.logic.MarshallerUnmarshaller;
import pl.draberix.hetman.logic.Property;
import pl.draberix.hetman.logic.PropertyType;
import pl.draberix.hetman.logic.SegmentType;
import pl.draberix.hetman.logic.Unit;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.hetman.util.DateParser;
import pl.draberix.hetman.util.InvalidDateException;
import pl.draberix.slopex.ontologies.tmx14j21.Body;
import pl.draberix.slopex.ontologies.tmx14j21.Header;
import pl.draberix.slopex.ontologies.tmx14j21.Note;
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Seg;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.translators.tmx.QualityLevel;

/**
 * Logic for importing Tmx entity. <br>
 * Allow to import modified documents too.
 */
public class TmxImport {

    /**
     * Consider Translaide Mat optimization.
     */
    public void setConsiderTranslaideMatOptimization(boolean
            considerTranslaideMatOptimization) {
        // The flag stays false unless the caller asks for it and the translator factory reports a
        // Translaide Mat optimizer, so both conditions must hold before tuid values are used as
        // unit ids.
        this.considerTranslaideMatOptimization
                = considerTranslaideMatOptimization
                && Root.getInstance().getFacade().getTranslatorFactory().isTranslaideMatOprimizer();
    }
    /**
     * Should TmxImport do optimization for Translaide Mat.
     */
    private boolean considerTranslaideMatOptimization = false;
    /**
     * Imported units.
     */
    private Integer importedUnitCount;
    /**
     * Skipped units.
     */
    private Integer skippedUnitCount;
    /**
     * Log file name.
     */
    private String logFileName;
    /**
     * Logger
     */
    private Logger logger;

    /**
     * Create import for imported document.
     *
     * @param tmx Tmx entity, which is imported.
     * @param document Import tmx to this document.
     * @param importingUserId Id of importing user.
     */
    public TmxImport(
            Tmx tmx,
            Long importingUserId,
            Document document) {
        // Defaults: continue on error, quality level imported, no authors, document type, transfer
        // score or package name, default language and logger.
        this(importingUserId, document, true, false, false, true, false, false, null, null);
        // Assigned after the delegating call because this(...) must come first; run() later picks
        // the source by which of tmx or reader is non-null.
        this.tmx = tmx;
    }

    /**
     * Create import for imported document.
     *
     * @param reader Reader containing tmx entity, which is imported.
     * @param document Import tmx to this document.
     * @param importingUserId Id of importing user.
     */
    public TmxImport(
            Reader reader,
            Long importingUserId,
            Document document) {
        // Same defaults as the Tmx constructor; only the input source differs.
        this(importingUserId, document, true, false, false, true, false, false, null, null);
        // run() prefers tmx over reader, and this constructor leaves tmx null, so the reader path
        // is taken.
        this.reader = reader;
    }

    /**
     * Create import for imported document with given default values
     * for elements and attributes and with given error handling behavior
     * and logger.
     *
     * @param tuvLanguage Default language for tuv, if it is null then default language in import scope will be used
     * @param tmx Tmx entity, which is imported.
     * @param importingUserId Id of importing user.
     * @param document Document, which is importing, null if new document
     * is created.
     * @param continueOnError If value of this argument is true, then tmx
     * import will continue after recoverable in tmx elements parsing.
     * @param importAuthor If value of this argument is true, then authors
     * will be imported form tmx, based on creationid and changeid attributes
     * @param importQualityLevel If value of this argument is true, then
     * tuv quality level will be imported form tmx, based on
     * tuv-quality-level property
     * @param importDocumentType If value of this argument is true, then
     * document type will be imported form tmx, based on tmx-type property
     * @param importTransferScore If value of this argument is true, then
     * tuv property tuv-transfer-score will be imported
     * @param importPackageName If value of this argument is true, then
     * tu property tu-package will be imported
     * @param logger Logger on which log import events, if logger is null
     * then default logger will be used ("pl.draberix.hetman")
     */
    public TmxImport(
            Tmx tmx,
            Long importingUserId,
            Document document,
            boolean continueOnError,
            boolean importAuthor,
            boolean importQualityLevel,
            boolean importDocumentType,
            boolean importTransferScore,
            boolean importPackageName,
            String tuvLanguage,
            Logger logger) {
        this(importingUserId, document, continueOnError, importAuthor, importQualityLevel, importDocumentType, importTransferScore, importPackageName, tuvLanguage, logger);
        this.tmx = tmx;
    }

    /**
     * Create import for imported document with given default values
     * for elements and attributes and with given error handling behavior
     * and logger.
     *
     * @param reader Reader containing tmx entity, which is imported.
     * @param importingUserId Id of importing user.
     * @param document Document, which is importing, null if new document
     * is created.
     * @param continueOnError If value of this argument is true, then tmx
     * import will continue after recoverable in tmx elements parsing.
     * @param importAuthor If value of this argument is true, then authors
     * will be imported form tmx, based on creationid and changeid attributes
     * @param importQualityLevel If value of this argument is true, then
     * tuv quality level will be imported form tmx, based on
     * tuv-quality-level property
     * @param importDocumentType If value of this argument is true, then
     * document type will be imported form tmx, based on tmx-type property
     * @param importTransferScore If value of this argument is true, then
     * tuv property tuv-transfer-score will be imported
     * @param importPackageName If value of this argument is true, then
     * tu property tu-package will be imported
     * @param tuvLanguage Default language for tuv, if it is null then default language in import scope will be used
     * @param logger Logger on which log import events, if logger is null
     * then default logger will be used ("pl.draberix.hetman")
     */
    public TmxImport(
            Reader reader,
            Long importingUserId,
            Document document,
            boolean continueOnError,
            boolean importAuthor,
            boolean importQualityLevel,
            boolean importDocumentType,
            boolean importTransferScore,
            boolean importPackageName,
            String tuvLanguage,
            Logger logger) {
        this(importingUserId, document, continueOnError, importAuthor, importQualityLevel, importDocumentType, importTransferScore, importPackageName, tuvLanguage, logger);
        this.reader = reader;
    }

    /**
     * Create import for imported document with given default values
     * for elements and attributes and with given error handling behavior
     * and logger.
     *
     * @param importingUserId Id of importing user.
     * @param document Document, which is importing, null if new document
     * is created.
     * @param continueOnError If value of this argument is true, then tmx
     * import will continue after recoverable in tmx elements parsing.
     * @param importAuthor If value of this argument is true, then authors
     * will be imported form tmx, based on creationid and changeid attributes
     * @param importQualityLevel If value of this argument is true, then
     * tuv quality level will be imported form tmx, based on
     * tuv-quality-level property
     * @param importDocumentType If value of this argument is true, then
     * document type will be imported form tmx, based on tmx-type property
     * @param importTransferScore If value of this argument is true, then
     * tuv property tuv-transfer-score will be imported
     * @param importPackageName If value of this argument is true, then
     * tu property tu-package will be imported
     * @param tuvLanguage Default language for tuv, if it is null then default language in import scope will be used
     * @param logger Logger on which log import events, if logger is null
     * then default logger will be used ("pl.draberix.hetman")
     */
    private TmxImport(
            Long importingUserId,
            Document document,
            boolean continueOnError,
            boolean importAuthor,
            boolean importQualityLevel,
            boolean importDocumentType,
            boolean importTransferScore,
            boolean importPackageName,
            String tuvLanguage,
            Logger logger) {
        // Shared by all public constructors; exactly one of tmx or reader is set afterwards by the
        // caller constructor.
        this.importingUserId = importingUserId;
        this.document = document;
        this.continueOnError = continueOnError;
        this.importAuthor = importAuthor;
        this.importQualityLevel = importQualityLevel;
        this.importDocumentType = importDocumentType;
        this.importPackageName = importPackageName;
        this.importedUnitCount = new Integer(0);
        this.skippedUnitCount = new Integer(0);
        if (logger == null) {
            // A null logger is replaced here, so logger is non-null for the life of the object.
            this.logger = Logger.getLogger("pl.draberix.hetman");
        } else {
            this.logger = logger;
        }
        // The entity factory is fetched once and reused for every document, unit, variant, note
        // and property.
        this.entityFactory = Root.getInstance().getLogic().getEntityFactory();
        this.importTransferScore = importTransferScore;
        this.tuvLanguage = tuvLanguage;
        // Starting quality level comes from the importing user, so selectUser must succeed for
        // this id or construction fails.
        this.qualityLevel = AuthorizationFacade.getInstance().selectUser(importingUserId).getInitialQualityLevel();
    }

    /**
     * Get imported document.
     *
     * @return Imported document
     */
    public Document getDocument() {
        // For a new document this is null until the header has been imported by run().
        return document;
    }

    /**
     * Get count of imported units.
     *
     * @return Imported units count.
     */
    public Integer getImportedUnitCount() {
        return importedUnitCount;
    }

    /**
     * Get count of skipped units.
     *
     * @return Skipped units count.
     */
    public Integer getSkippedUnitCount() {
        return skippedUnitCount;
    }

    /**
     * Get name of log file, where import events was logged.
     *
     * @return Log file name.
     */
    public String getLogFileName() {
        return logFileName;
    }

    /**
     * Invoke document import, depending on constructor.
     */
    public void run() {
        // Wall time covers header and all units, including database inserts.
        Date start = new Date();
        if (tmx != null) {
            importDocument(tmx);
        } else if (reader != null) {
            importDocument(reader);
        } else {
            // Reached only if the object was built with both sources null.
            throw new IllegalStateException("Tmx and Reader are equal null");
        }
        // Elapsed time in milliseconds, printed to standard output rather than the logger.
        System.out.println("Czas importu: " + (new Date().getTime() - start.getTime()) + " ms");

    }

    /**
     * Import document from Tmx entity.
     *
     * @param tmx Tmx entity.
     */
    private void importDocument(Tmx tmx) {
        // Header first: it creates or updates the document whose id and dates every unit depends
        // on.
        try {
            importDocumentHeader(tmx.getHeader());
            Body body = tmx.getBody();
            // One-based unit numbers, used only to name the unit in skip messages.
            int tuCounter = 1;
            for (Tu tu : body.getTu()) {
                importUnit(tu, tuCounter);
                tuCounter++;
            }
            // The counter starts at 1 and is incremented after each unit, so this prints the unit
            // count plus one.
            System.out.println("Ilość Tu: " + tuCounter);
        } catch (TmxImportException ex) {
            // Wraps header failures and, when continueOnError is false, unit failures with a
            // "Document" prefix; the original message stays in the text.
            throw new TmxImportException(formatImportingError("Document", ex.getMessage()), ex.getCause());
        }
    }

    /**
     * Import document from tmx file.
     *
     * @param inputStream Stream with data read from tmx file.
     */
    private void importDocument(Reader inputStream) {
        // Streaming path: only the header and each tu are unmarshalled at a time, so the whole
        // file is never held as one Tmx tree.
        try {
            MarshallerUnmarshaller tmxValidatingMarshallerUnmarshaller = Root.getInstance().getLogic().getTmx().getTmxValidatingMarshallerUnmarshaller();
            XMLInputFactory inFactory = XMLInputFactory.newInstance();
            // external entities are never resolved from imported files
            inFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

            // The raw reader is kept because the unmarshaller reads whole elements from it, while
            // the filtered reader is used only to find the next start tag.
            XMLEventReader xmlEventReader = inFactory.createXMLEventReader(inputStream);
            // Both readers share the same underlying stream, so consuming events through one
            // advances the other.
            XMLEventReader filteredXMLEventReader = (inFactory.createFilteredReader(xmlEventReader, new EventFilter() {

                @Override
                public boolean accept(XMLEvent event) {
                    // Only start tags pass, so text, whitespace, comments and end tags never reach
                    // the element checks below.
                    return event.isStartElement();
                }
            }));

            // nextEvent consumes the root so the following peek sees its first child.
            StartElement element = (StartElement) filteredXMLEventReader.nextEvent();  //Root tmx element
            if (element == null || !element.getName().getLocalPart().equals("tmx")) {
                if (logger != null) {
                    logger.severe("E0075");
                }
                throw new TmxImportException("E0075");
            }

            // peek rather than nextEvent: the header start tag must stay in the stream for the
            // unmarshaller to read the complete element.
            element = (StartElement) filteredXMLEventReader.peek(); //Tmx header element
            if (element == null || !element.getName().getLocalPart().equals("header")) {
                if (logger != null) {
                    logger.severe("E0076");
                }
                throw new TmxImportException("E0076");
            }

            // Header must be imported before any tu, since units read document dates, user and id.
            importDocumentHeader((Header) tmxValidatingMarshallerUnmarshaller.unmarshal(xmlEventReader));

            // Unlike the header, body is consumed here; its children are then unmarshalled one by
            // one.
            element = (StartElement) filteredXMLEventReader.nextEvent();  //Tmx body element
            if (element == null || !element.getName().getLocalPart().equals("body")) {
                if (logger != null) {
                    logger.severe("E0077");
                }
                throw new TmxImportException("E0077");
            }

            // One-based unit numbers, used only to name the unit in skip messages.
            int tuCounter = 1;
            // Each unmarshal call consumes the whole tu element, advancing the stream to the next
            // candidate; the loop ends when peek finds no further start tag.
            while ((element = (StartElement) filteredXMLEventReader.peek()) != null) { //Tmx tu element
                if (element.getName().getLocalPart().equals("tu")) {
                    importUnit((Tu) tmxValidatingMarshallerUnmarshaller.unmarshal(xmlEventReader), tuCounter);
                    tuCounter++;
                }
            }
        } catch (BindingException ex) {
            if (logger != null) {
                // The cause is cast to JAXBException and its linked exception is read for the log
                // text, so the message expects a BindingException wrapping a JAXB error with a
                // linked exception.
                logger.severe("E0053: " + ((JAXBException) ex.getCause()).getLinkedException().getMessage());
            }
            // Only the code reaches the caller; the detailed binding message goes to the log.
            throw new TmxImportException("E0053");
        } catch (XMLStreamException ex) {
            if (logger != null) {
                logger.warning("E0052");
            }
            // Stream errors keep the cause, unlike binding errors above.
            throw new TmxImportException("E0052", ex);
        }
    }

    /**
     * Sets the document level defaults that units and variants inherit, then creates the document
     * if none was given, otherwise marks the existing one as changed.
     */
    private void importDocumentHeader(Header header) {
        // Import time is the fallback creation date when the header has none.
        defaultDate = new Date();
        //CreationDate, creationDate shall not be greater than changeDate
        Date creationDate = parseRequiredDate(
                header.getCreationdate(),
                defaultDate,
                CREATION_DATE_ATTRIBUTE);
        // A missing changedate falls back to the creation date, so the two are equal.
        Date changeDate = parseRequiredDate(
                header.getChangedate(),
                creationDate,
                CHANGE_DATE_ATTRIBUTE);
        // Keeps creation not later than change; for creation after change, both end up equal to
        // the change date.
        creationDate = (creationDate.after(changeDate)) ? changeDate : creationDate;
        // No fallback tool at document level, so this stays null unless both tool name and version
        // are given.
        documentCreationTool = parseCreationTool(
                header.getCreationtool(),
                header.getCreationtoolversion(),
                null);
        // Unknown or missing segtype falls back to sentence, so documentSegmentType is never null.
        documentSegmentType = parseSegmentType(
                header.getSegtype(),
                DEFAULT_SEGMENT_TYPE);
        documentDataType = parseDataType(
                header.getDatatype(),
                null,
                DATA_TYPE_ATTRIBUTE);
        documentAdminLanguage = parseLanguage(
                header.getAdminlang(),
                null,
                ADMININSTRATIVE_LANGUAGE_ATTRIBUTE);
        documentSourceLanguage = parseLanguage(
                header.getSrclang(),
                null,
                SOURCE_LANGUAGE_ATTRIBUTE);
        // Without importAuthor this is always importingUserId; with it, creationid is read as a
        // numeric id or else as a user name.
        Long createionUserId = parseUser(
                header.getCreationid(),
                importingUserId);
        Long changeUserId;
        // An empty changeid is treated like a missing one, so the creator is also the changer.
        if (header.getChangeid() != null && !header.getChangeid().equals("")) {
            changeUserId = parseUser(
                    header.getChangeid(),
                    createionUserId);
        } else {
            changeUserId = createionUserId;
        }
        // Document type and source url are used only when a new document is created; for an
        // existing document they are ignored.
        if (this.document == null) {
            DocumentType documentType = DEFAULT_DOCUMENT_TYPE;
            if (importDocumentType) {
                // Removed from the list so it is not stored again as a generic property in the
                // loop below.
                String stringDocumentType = getAndRemoveProp(header.getNoteOrPropOrUde(), "tmx-type");
                if (stringDocumentType != null) {
                    try {
                        documentType = DocumentType.getDocumentType(
                                stringDocumentType);
                    } catch (DocumentTypeNotFoundException ex) {
                        if (logger != null) {
                            logger.severe("E0078" + stringDocumentType);
                        }
                        // An unknown document type ends the header import, which always aborts the
                        // whole import regardless of continueOnError.
                        throw new TmxImportException("E0078" + stringDocumentType, ex);
                    }
                }
            }
            // Read and removed whether or not importDocumentType is set, so tmx-source-url never
            // becomes a stored property.
            String sourceUrl = getAndRemoveProp(header.getNoteOrPropOrUde(), "tmx-source-url");
            // Entity is built before insert so that notes and properties below can refer to its
            // id.
            this.document = entityFactory.createDocument(documentType, sourceUrl, createionUserId, changeUserId, creationDate, changeDate);
            DocumentDAO.getInstance().insertDocument(document);
        } else {
            document.update(changeUserId);
            DocumentDAO.getInstance().updateDocument(document);
        }
        // Notes and properties are numbered separately, one based, for their error messages.
        int noteCounter = 1;
        int propertyCounter = 1;
        // Runs after the special props were removed, so only remaining notes and props are stored;
        // other list entries are skipped.
        for (Object noteOrProp : header.getNoteOrPropOrUde()) {
            if (noteOrProp instanceof Note) {
                importNote((Note) noteOrProp, noteCounter, document);
                noteCounter++;
            }
            if (noteOrProp instanceof Prop) {
                importProperty((Prop) noteOrProp, propertyCounter, document);
                propertyCounter++;
            }
        }
    }

    /**
     * Imports one tu and its variants; a failure is counted as skipped and, when continueOnError
     * is false, rethrown with the unit number.
     */
    private void importUnit(Tu tu, int tuNumber) {
        try {
            //CreationDate, creationDate shall not be greater than changeDate
            Date creationDate = parseRequiredDate(
                    tu.getCreationdate(),
                    document.getChangeDate(),
                    CREATION_DATE_ATTRIBUTE);
            Date changeDate = parseRequiredDate(
                    tu.getChangedate(),
                    creationDate,
                    CHANGE_DATE_ATTRIBUTE);
            creationDate = (creationDate.after(changeDate)) ? changeDate : creationDate;
            // Stored in a field because importVariant uses it as the fallback tool for this unit's
            // variants.
            unitCreationTool = parseCreationTool(
                    tu.getCreationtool(),
                    tu.getCreationtoolversion(),
                    documentCreationTool);
            // Required: falls back to the document segment type, which is always set, so this
            // never throws here.
            SegmentType segmentType = parseRequiredSegmentType(
                    tu.getSegtype(),
                    documentSegmentType);
            // Stored in a field as the fallback data type for this unit's variants.
            unitDataType = parseDataType(
                    tu.getDatatype(),
                    documentDataType,
                    DATA_TYPE_ATTRIBUTE);
            // A unit needs a source language; without srclang on the tu and on the header the unit
            // is skipped.
            Language sourceLanguage = parseRequiredLanguage(
                    tu.getSrclang(),
                    documentSourceLanguage,
                    SOURCE_LANGUAGE_ATTRIBUTE);
            Long createionUserId = parseUser(
                    tu.getCreationid(),
                    document.getChangingUserId());
            Long changeUserId;
            if (tu.getChangeid() != null && !tu.getChangeid().equals("")) {
                changeUserId = parseUser(
                        tu.getChangeid(),
                        createionUserId);
            } else {
                changeUserId = createionUserId;
            }
            // With the optimization on, the tuid must parse as a long; it becomes the unit id
            // instead of one assigned on insert.
            if (considerTranslaideMatOptimization && tu.getTuid() != null) {
                unit = entityFactory.createUnit(
                        Long.parseLong(tu.getTuid()),
                        document.getId(),
                        sourceLanguage,
                        segmentType,
                        createionUserId,
                        changeUserId,
                        creationDate,
                        changeDate);
            } else {
                unit = entityFactory.createUnit(
                        document.getId(),
                        sourceLanguage,
                        segmentType,
                        createionUserId,
                        changeUserId,
                        creationDate,
                        changeDate);
            }
            // tu-package is removed before the property loop so it is not also stored as a plain
            // property.
            Prop prop = Util.getProperty(tu, "tu-package");
            if (prop != null) {
                tu.getNoteOrProp().remove(prop);
                String packageName = pl.draberix.hetman.util.Util.merge(prop.getContent());
                // The package name is kept only when the flag is set and it differs from the
                // importing user's id as text.
                if (!this.importingUserId.toString().equals(packageName) && importPackageName) {
                    unit.setPackageName(packageName);
                }
            }

            // Must use the same condition as unit creation above, so a unit built with a given id
            // is inserted with that id.
            if (considerTranslaideMatOptimization && tu.getTuid() != null) {
                UnitDAO.getInstance().insertUnitWithId(unit);
            } else {
                UnitDAO.getInstance().insertUnit(unit);
            }
            String externalId = null;
            // When the tuid was used as the unit id it is not stored again as an external id
            // property.
            if (tu.getTuid() != null && !considerTranslaideMatOptimization) {
                PropertyType externalIdType;
                try {
                    // The property type is created on first use, so later units find it in the
                    // database.
                    externalIdType = PropertyTypeDAO.getInstance().selectPropertyType("tu-external-id");
                } catch (PropertyTypeNotFoundException ex) {
                    externalIdType = entityFactory.createPropertyType("tu-external-id");
                    PropertyTypeDAO.getInstance().insertPropertyType(externalIdType);
                }
                //insert external id only for documents other than dictionary
                if (!document.getDocumentType().getId().equals(DocumentType.DICTIONARY.getId())) {
                    Property externalIdProperty = entityFactory.createProperty(tu.getTuid(), externalIdType, unit.getId(), Entity.Table.UNIT, importingUserId);
                    // Kept for the changed unit record below; stays null for dictionaries and when
                    // no tuid is given.
                    externalId = externalIdProperty.getText();
                    PropertyDAO.getInstance().insertProperty(externalIdProperty);
                }
            }
            // Runs after the unit insert so notes and properties can reference unit.getId().
            int propertyCounter = 1;
            int noteCounter = 1;
            for (Object noteOrProp : tu.getNoteOrProp()) {
                if (noteOrProp instanceof Note) {
                    importNote((Note) noteOrProp, noteCounter, unit);
                    noteCounter++;
                }
                if (noteOrProp instanceof Prop) {
                    importProperty((Prop) noteOrProp, propertyCounter, unit);
                    propertyCounter++;
                }
            }
            // Variants are numbered from one; after the loop tuvCounter equals the variant count
            // plus one.
            int tuvCounter = 1;
            for (Tuv tuv : tu.getTuv()) {
                // Variant failures are handled inside importVariant and do not skip the unit when
                // continueOnError is true.
                importVariant((Tuv) tuv, tuvCounter);
                tuvCounter++;
            }
            // Counted even if some variants failed and were only logged.
            importedUnitCount++;
            // tuvCounter > 2 means at least two tuv elements, e.g. source and one translation; a
            // unit whose id came from tuid is not recorded as changed.
            if ((!considerTranslaideMatOptimization || tu.getTuid() == null) && tuvCounter > 2) {
                ChangedUnit changedUnit = new ChangedUnit(unit.getId(), document.getDocumentType(), externalId, unit.getPackageName());
                ChangedUnitDAO.getInstance().insertChangedUnitId(changedUnit);
            }
        } catch (TmxImportException ex) {
            // A failed unit may already be partly inserted; it is still counted as skipped.
            skippedUnitCount++;
            if (logger != null) {
                logger.warning("W0015" + tuNumber);
            }
            if (!continueOnError) {
                // The unit number is kept in the message; the original cause is not passed on.
                throw new TmxImportException("W0015" + tuNumber);
            }
        }
    }

    /**
     * Currently imported variant.
     */
    private Variant variant;
    private EntityFactory entityFactory;

    /**
     * Imports one tuv into the current unit field, which must be set by importUnit first.
     */
    private void importVariant(Tuv tuv, int tuvNumber) {
        try {
            //CreationDate, creationDate shall not be greater than changeDate
            Date creationDate = parseDate(
                    tuv.getCreationdate(),
                    unit.getChangeDate(),
                    CREATION_DATE_ATTRIBUTE);
            Date changeDate = parseDate(
                    tuv.getChangedate(),
                    creationDate,
                    CHANGE_DATE_ATTRIBUTE);
            creationDate = (creationDate.after(changeDate)) ? changeDate : creationDate;
            // Required: without a tool on the tuv, unit or header the variant fails.
            CreationTool creationTool = parseRequiredCreationTool(
                    tuv.getCreationtool(),
                    tuv.getCreationtoolversion(),
                    unitCreationTool);
            String segment = parseRequiredSegment(
                    tuv.getSeg());
            Language language;
            try {
                // parseLanguage itself turns unknown codes into the "null" language, so this catch
                // is reached only if that fallback also throws.
                language = parseRequiredLanguage(
                        tuv.getLang(),
                        null,
                        LANGUAGE_ATTRIBUTE);
            } catch (LanguageNotFoundException ex) {
                if (logger != null) {
                    logger.warning(ex.getMessage() + tuv.getLang());
                }
                // Fallback language built from the code "null" instead of looked up in the
                // database.
                language = new Language("null");
            }

            DataType dataType = parseRequiredDataType(
                    tuv.getDatatype(),
                    unitDataType,
                    DATA_TYPE_ATTRIBUTE);
            // Falls back to the unit's changing user when authors are not imported or the
            // creationid is unknown.
            Long createionUserId = parseUser(
                    tuv.getCreationid(),
                    unit.getChangingUserId());
            // Unlike the tu, an empty changeid is passed to parseUser here and, with importAuthor
            // set, is looked up as a user name.
            Long changeUserId = parseUser(
                    tuv.getChangeid(),
                    createionUserId);
            QualityLevel qualityLevel = this.qualityLevel;
            if (importQualityLevel) {
                // Removed so the value is not stored again as a generic variant property.
                String stringQualityLevel = getAndRemoveProp(tuv.getNoteOrProp(), "tuv-quality-level");
                if (stringQualityLevel != null) {
                    try {
                        // A non-numeric value fails with W0017, a number with no matching level
                        // with W0018.
                        qualityLevel = QualityLevel.getQualityLevel(Integer.parseInt(stringQualityLevel));
                    } catch (NumberFormatException ex) {
                        if (logger != null) {
                            logger.warning("W0017" + stringQualityLevel);
                        }
                        throw new TmxImportException("W0017" + stringQualityLevel, ex);
                    } catch (IllegalArgumentException ex) {
                        if (logger != null) {
                            logger.warning("W0018" + stringQualityLevel);
                        }
                        throw new TmxImportException("W0018" + stringQualityLevel, ex);
                    }
                }
            }
            if (importTransferScore) {
                String stringTransferScore = getAndRemoveProp(tuv.getNoteOrProp(), "tuv-transfer-score");
                if (stringTransferScore != null) {
                    try {
                        int transferScore = Integer.parseInt(stringTransferScore);
                        // Transfer score only raises the level; e.g. with level id 2, score 1 is
                        // ignored and score 3 selects level 3.
                        if (transferScore > qualityLevel.getId()) {
                            qualityLevel = QualityLevel.getQualityLevel(transferScore);
                        }
                    } catch (NumberFormatException ex) {
                        if (logger != null) {
                            logger.warning("W0017" + stringTransferScore);
                        }
                        throw new TmxImportException("W0017" + stringTransferScore, ex);
                    } catch (IllegalArgumentException ex) {
                        if (logger != null) {
                            logger.warning("W0018" + stringTransferScore);
                        }
                        throw new TmxImportException("W0018" + stringTransferScore, ex);
                    }
                }
                System.out.println(segment + " " + "tuv-transfer-score" + " " + qualityLevel.getId());
            }
            Context context = Context.GENERAL;
            // tuv-context is always read and removed, independent of any import flag; absent means
            // general context.
            String stringContext = getAndRemoveProp(tuv.getNoteOrProp(), "tuv-context");
            if (stringContext != null) {
                try {
                    // Parsed as a long; same W0017 and W0018 codes as the quality level.
                    context = Context.getContext(Long.parseLong(stringContext));
                } catch (NumberFormatException ex) {
                    if (logger != null) {
                        logger.warning("W0017" + stringContext);
                    }
                    throw new TmxImportException("W0017" + stringContext, ex);
                } catch (IllegalArgumentException ex) {
                    if (logger != null) {
                        logger.warning("W0018" + stringContext);
                    }
                    throw new TmxImportException("W0018" + stringContext, ex);
                }
            }
            variant = entityFactory.createVariant(
                    unit.getId(),
                    language,
                    segment,
                    qualityLevel,
                    context,
                    dataType,
                    creationTool,
                    createionUserId,
                    changeUserId,
                    creationDate,
                    changeDate);

            // A fixed tuvLanguage given to the constructor overrides the tuv's own lang for every
            // variant.
            if(tuvLanguage != null){
                try{
                    Language newLang = LanguageDAO.getInstance().selectLanguage(tuvLanguage);
                    variant.setLanguage(newLang, changeUserId);
                }
                catch(LanguageNotFoundException ex){
                    // The logger field is never null, so this direct call is valid; an unknown
                    // override falls back to the "null" language.
                    logger.warning(ex.getMessage() + " " + tuvLanguage + "\n");
                    Language newLang = LanguageDAO.getInstance().selectLanguage("null");
                    variant.setLanguage(newLang, changeUserId);
                }
            }

            // Inserted before its notes and properties so they can reference the variant id.
            VariantDAO.getInstance().insertVariant(variant);
            int noteCounter = 1;
            int propertyCounter = 1;
            for (Object noteOrProp : tuv.getNoteOrProp()) {
                if (noteOrProp instanceof Note) {
                    // Counters are raised before use here, so numbering in messages starts at 2
                    // for variants.
                    noteCounter++;
                    importNote((Note) noteOrProp, noteCounter, variant);
                }
                if (noteOrProp instanceof Prop) {
                    propertyCounter++;
                    importProperty((Prop) noteOrProp, propertyCounter, variant);
                }
            }
        } catch (TmxImportException ex) {
            if (logger != null) {
                logger.warning("E0069" + tuvNumber);
            }
            // With continueOnError the variant is dropped but its unit still counts as imported.
            if (!continueOnError) {
                throw new TmxImportException("E0069" + tuvNumber);
            }
        }
    }

    /**
     * Notes take the owner's creating user and creation date as both creation and change values.
     */
    private void importNote(Note note, int noteCounter, Entity entity) {
        try {
            // Falls back to the header adminlang; a missing lang on both makes the note fail.
            Language language = parseRequiredLanguage(
                    note.getLang(),
                    documentAdminLanguage,
                    LANGUAGE_ATTRIBUTE);
            String content = parseContent(
                    note.getContent());
            pl.draberix.hetman.logic.Note entityNote = entityFactory.createNote(
                    content, language, entity.getId(), entity.getTable(), entity.getCreatingUserId(), entity.getCreatingUserId(), entity.getCreationDate(), entity.getCreationDate());
            NoteDAO.getInstance().insertNote(entityNote);
        } catch (TmxImportException ex) {
            if (logger != null) {
                logger.warning("E0079" + noteCounter);
            }
            if (!continueOnError) {
                throw new TmxImportException("E0079" + noteCounter);
            }
        }
    }

    /**
     * Properties take the owner's creating user and creation date as both creation and change
     * values.
     */
    private void importProperty(Prop prop, int propCounter, Entity entity) {
        try {
            Language language = parseRequiredLanguage(
                    prop.getLang(),
                    documentAdminLanguage,
                    LANGUAGE_ATTRIBUTE);
            // No default: a prop without a type fails; unknown type names are lowercased and
            // created on the fly.
            PropertyType type = parseRequiredPropertyType(
                    prop.getType(),
                    null,
                    PROPERTY_TYPE_ATTRIBUTE);
            String content = parseContent(
                    prop.getContent());
            Property entityProperty = entityFactory.createProperty(
                    content, language, type, entity.getId(), entity.getTable(), entity.getCreatingUserId(), entity.getCreatingUserId(), entity.getCreationDate(), entity.getCreationDate());
            PropertyDAO.getInstance().insertProperty(entityProperty);
        } catch (TmxImportException ex) {
            if (logger != null) {
                logger.warning("E0080" + propCounter);
            }
            if (!continueOnError) {
                throw new TmxImportException("E0080" + propCounter);
            }
        }
    }

    /*
     * ==========================================================================
     * Parsing methods
     * ==========================================================================
     */
    private String parseRequiredSegment(Seg segment) {
        // A tuv without seg fails, since a variant has no text otherwise.
        if (segment == null) {
            throw new TmxImportException(
                    formatMissingRequiredElementError(
                    SEGMENT_ELEMENT));
        } else {
            return parseContent(segment.getContent());
        }
    }

    private String parseContent(List content) {
        return pl.draberix.hetman.util.Util.merge(content);
    }

    /**
     * attributeName is unused here; it is kept for the required variant's error text.
     */
    private String parseString(String string, String defaultString, String attributeName) {
        String parsedString;
        if (string == null) {
            parsedString = defaultString;
        } else {
            parsedString = string;
        }
        return parsedString;
    }

    private String parseRequiredString(
            String string,
            String defaultString,
            String attributeName) {
        String parsedString = parseString(string, defaultString, attributeName);
        if (parsedString == null) {
            throw new TmxImportException(
                    formatMissingRequiredAttributeError(attributeName));
        }
        return parsedString;
    }
    /**
     * Date attribute names.
     */
    private final static String CHANGE_DATE_ATTRIBUTE = "changedate";
    private final static String CREATION_DATE_ATTRIBUTE = "creationdate";

    /**
     * A null string yields defaultDate, which may itself be null; only a malformed value throws.
     */
    private Date parseDate(String dateString, Date defaultDate, String attributeName) {
        Date parsedDate = defaultDate;
        try {
            if (dateString != null) {
                parsedDate = DateParser.parse(addPunctuation(dateString));
            }
            return parsedDate;
        } catch (InvalidDateException ex) {
            throw new TmxImportException(
                    formatAttributeParsingError(
                    attributeName, Date.class.getSimpleName()),
                    ex);
        }
    }

    /**
     * Unknown user names are logged and fall back to the default user rather than failing the
     * element.
     */
    private Long parseUser(String user, Long defaultUser) {
        Long parsedUser = defaultUser;
        try {
            if (importAuthor) {
                try {
                    // Numeric values are taken as user ids without checking that the user exists.
                    parsedUser = Long.parseLong(user);
                } catch (NumberFormatException ex) {
                    parsedUser = UserDAO.getInstance().selectUser(user).getId();
                }
            }
        } catch (UserNotFoundException ex) {
            if (logger != null) {
                logger.warning("W0111");
            }
        }
        return parsedUser;
    }

    /**
     * Turns a compact date such as yyyyMMddTHHmmss into a separated form
     * for the date parser.
     */
    private String addPunctuation(String dateString) {
        // Only compact forms longer than six characters without '-' at index 4 are changed;
        // already separated dates pass unchanged.
        if (dateString.length() > 6 && dateString.charAt(4) != '-') {
            StringBuilder buffer = new StringBuilder(dateString);
            // Inserts run right to left so earlier indexes stay valid; e.g. yyyyMMddTHHmmssZ (16
            // chars) gets ':' at 13 and 11, then '-' at 6 and 4, giving yyyy-MM-ddTHH:mm:ssZ.
            if (dateString.length() >= 16) {
                buffer.insert(13, ':');
            }
            // A 15-character form without trailing Z gets only the colon at 11, leaving minutes
            // and seconds joined.
            if (dateString.length() >= 14) {
                buffer.insert(11, ':');
            }
            if (dateString.length() >= 8) {
                buffer.insert(6, '-');
            }
            // Always true here, since the outer check needs length above six.
            if (dateString.length() >= 6) {
                buffer.insert(4, '-');
            }
            return buffer.toString();
        } else {
            return dateString;
        }
    }

    /**
     * Throws only when both the attribute and the default are missing.
     */
    private Date parseRequiredDate(
            String dateString,
            Date defaultDate,
            String attributeName) {
        Date parsedDate = parseDate(
                dateString,
                defaultDate,
                attributeName);
        if (parsedDate == null) {
            throw new TmxImportException(
                    formatMissingRequiredAttributeError(
                    attributeName));
        }
        return parsedDate;
    }
    /**
     * Language attribute names.
     */
    private final static String ADMININSTRATIVE_LANGUAGE_ATTRIBUTE = "adminlang";
    private final static String SOURCE_LANGUAGE_ATTRIBUTE = "srclang";
    private final static String LANGUAGE_ATTRIBUTE = "lang";
    private final static String SEGMENT_ELEMENT = "seg";

    /**
     * Three-letter codes are converted to two letters when the converter knows them; otherwise the
     * code is used as given.
     */
    private Language parseLanguage(
            String languageCode,
            Language defaultLanguage,
            String attributeName) {
        Language parsedLanguage = defaultLanguage;
        try {
            if (languageCode != null) {
                if (languageCode.length() == 3) {
                    String twoLetterCode = LanguageCodeConverter.getInstance().convert(languageCode);
                    if (twoLetterCode != null) {
                        languageCode = twoLetterCode;
                    }
                }
                // Language splits the code into language and country for the lookup.
                Language language = new Language(languageCode);
                parsedLanguage = LanguageDAO.getInstance().selectLanguage(
                        language.getLanguage(),
                        language.getCountry());
            }
        } catch (LanguageNotFoundException ex) {
            // Unknown codes are logged and mapped to the "null" language, so a given code never
            // yields null here.
            logger.warning(ex.getMessage() + " " + languageCode + "\n");
            parsedLanguage = LanguageDAO.getInstance().selectLanguage("null");
        }
        return parsedLanguage;
    }

    private Language parseRequiredLanguage(
            String languageCode,
            Language defaultLanguage,
            String attributeName) {
        Language parsedLanguage = parseLanguage(
                languageCode, defaultLanguage, attributeName);
        if (parsedLanguage == null) {
            throw new TmxImportException(
                    formatMissingRequiredAttributeError(attributeName));
        }
        return parsedLanguage;
    }
    /**
     * Data type attribute names.
     */
    private static final String DATA_TYPE_ATTRIBUTE = "datatype";

    /**
     * Type names are lowercased, so HTML and html map to the same data type.
     */
    private DataType parseDataType(
            String typeName,
            DataType defaultDataType,
            String attributeName) {
        DataType parsedDataType = defaultDataType;
        try {
            if (typeName != null) {
                typeName = typeName.toLowerCase();
                parsedDataType = DataTypeDAO.getInstance().selectDataType(typeName);
            }
        } catch (DataTypeNotFoundException ex) {
            // Unknown data types are created and stored, so later lookups find them.
            parsedDataType = new DataType(typeName);
            DataTypeDAO.getInstance().insertDataType(parsedDataType);
        }
        return parsedDataType;
    }

    private DataType parseRequiredDataType(
            String dataType,
            DataType defaultDataType,
            String attributeName) {
        DataType parsedDataType = parseDataType(dataType, defaultDataType, attributeName);
        if (parsedDataType == null) {
            throw new TmxImportException(
                    formatMissingRequiredAttributeError(attributeName));
        }
        return parsedDataType;
    }

    private PropertyType parsePropertyType(
            String typeName,
            PropertyType defaultPropertyType,
            String attributeName) {
        PropertyType parsedPropertyType = defaultPropertyType;
        try {
            if (typeName != null) {
                // Lowercased like data types, so lookups are case insensitive on the input side.
                typeName = typeName.toLowerCase();
                parsedPropertyType = PropertyTypeDAO.getInstance().selectPropertyType(typeName);
            }
        } catch (PropertyTypeNotFoundException ex) {
            // Unknown property types are created and stored on first use.
            parsedPropertyType = new PropertyType(typeName);
            PropertyTypeDAO.getInstance().insertPropertyType(parsedPropertyType);
        }
        return parsedPropertyType;
    }

    private PropertyType parseRequiredPropertyType(
            String propertyType,
            PropertyType defaultPropertyType,
            String attributeName) {
        PropertyType parsedPropertyType = parsePropertyType(
                propertyType,
                defaultPropertyType,
                attributeName);
        if (parsedPropertyType == null) {
            throw new TmxImportException(
                    formatMissingRequiredAttributeError(attributeName));
        }
        return parsedPropertyType;
    }
    /**
     * Property type and creation tool attribute names.
     */
    private static final String PROPERTY_TYPE_ATTRIBUTE = "type";
    private static final String CREATION_TOOL_ATTRIBUTE = "creationtool or creationtoolversion";

    private CreationTool parseCreationTool(
            String creationToolName,
            String version,
            CreationTool defaultCreationTool) {
        CreationTool parseCreationTool = defaultCreationTool;
        try {
            // Name and version are looked up together; if either is missing the default tool is
            // kept.
            if (creationToolName != null && version != null) {
                //in the TMX document, creation tool properties shall be together
                parseCreationTool = CreationToolDAO.getInstance().selectCreationTool(creationToolName, version);
            }
        } catch (CreationToolNotFoundException ex) {
            // Unknown name and version pairs are created and stored.
            parseCreationTool = new CreationTool(creationToolName, version);
            CreationToolDAO.getInstance().insertCreationTool(parseCreationTool);
        }
        return parseCreationTool;
    }

    private CreationTool parseRequiredCreationTool(
            String creationToolName,
            String version,
            CreationTool defaultCreationTool) {
        CreationTool parseCreationTool = parseCreationTool(
                creationToolName,
                version,
                defaultCreationTool);
        if (parseCreationTool == null) {
            throw new TmxImportException(
                    formatMissingRequiredAttributeError(
                    CREATION_TOOL_ATTRIBUTE));
        }
        return parseCreationTool;
    }

    /**
     * Unknown segtype values silently fall back to the default.
     */
    private SegmentType parseSegmentType(
            String segmentType,
            SegmentType defaulSegmentType) {
        SegmentType parsedSegmentType = defaulSegmentType;
        try {
            if (segmentType != null) {
                parsedSegmentType = SegmentType.getSegmentType(segmentType);
            }
        } catch (SegmentTypeNotFoundException ex) {
            parsedSegmentType = defaulSegmentType;
        }
        return parsedSegmentType;
    }

    private SegmentType parseRequiredSegmentType(
            String segmentType,
            SegmentType defaulSegmentType) {
        SegmentType parsedSegmentType = parseSegmentType(
                segmentType,
                defaulSegmentType);
        if (parsedSegmentType == null) {
            throw new TmxImportException(
                    formatMissingRequiredAttributeError(
                    SEGMENT_TYPE_ATTRIBUTE));
        }
        return parsedSegmentType;
    }
    /**
     * Segment type attribute names.
     */
    private static final String SEGMENT_TYPE_ATTRIBUTE = "segtype";
    private static final SegmentType DEFAULT_SEGMENT_TYPE = SegmentType.SENTENCE;
    /**
     * Document type used for new documents, unless imported from tmx.
     */
    private static final DocumentType DEFAULT_DOCUMENT_TYPE = DocumentType.DOCUMENT;

    /*
     * ==========================================================================
     * Error messages
     * ==========================================================================
     */
    private String formatImportingError(String importingType, String nestedErrorMessage) {
        return "Error importing " + importingType + ": " + nestedErrorMessage;
    }

    private String formatAttributeParsingError(String attributeName,
            String parsedType) {
        return "Attribute " + attributeName + ": " + parsedType + " parsing error";
    }

    private String formatMissingRequiredAttributeError(String attributeName) {
        return "Missing required attribute: " + attributeName;
    }

    private String formatMissingRequiredElementError(String elementName) {
        return "Missing required element: " + elementName;
    }

    private String formatMissingValueInDatabaseError(
            String attributeName,
            String attributeValue,
            String entityName) {
        return "Attribute " + attributeName + ": " + attributeValue + " " + entityName + " not found in database";
    }

    /**
     * Do merging property content and removing it.
     *
     * @param props properties list
     * @param name searching property name
     * @return merged property content
     */
    private String getAndRemoveProp(List<Object> props, String name) {
        // Only the first prop with a matching type is removed and returned; later duplicates stay
        // in the list.
        Iterator iter = props.iterator();
        while (iter.hasNext()) {
            Object next = iter.next();
            if (next instanceof Prop) {
                Prop prop = (Prop) next;
                // A prop without a type would throw here, since getType() is compared directly.
                if (prop.getType().equals(name)) {
                    iter.remove();
                    return parseContent(prop.getContent());
                }
            }
        }
        return null;
    }
    /*
     * ==========================================================================
     * Imported entities
     * ==========================================================================
     */
    /**
     * Imported tmx.
     */
    private Tmx tmx;
    /**
     * Reader containing data to import.
     */
    private Reader reader;
    /**
     * Id of importing user.
     */
    private Long importingUserId;
    /**
     * Default Date time for imported document.
     */
    private Date defaultDate;
    /**
     * Imported and current updated document.
     */
    private Document document;
    /**
     * Imported default creation tool for document.
     */
    private CreationTool documentCreationTool;
    /**
     * Imported default segment type for document.
     */
    private SegmentType documentSegmentType;
    /**
     * Imported default data type for document.
     */
    private DataType documentDataType;
    /**
     * Imported default administrative language for document.
     */
    private Language documentAdminLanguage;
    /**
     * Imported default source language for document.
     */
    private Language documentSourceLanguage;
    /**
     * Currently imported unit.
     */
    private Unit unit;
    /**
     * Imported default creation tool for unit.
     */
    private CreationTool unitCreationTool;
    /**
     * Imported default data type for unit.
     */
    private DataType unitDataType;
    private boolean continueOnError;
    private boolean importAuthor;
    private boolean importQualityLevel;
    private QualityLevel qualityLevel;
    private boolean importDocumentType;
    private boolean importTransferScore;
    private boolean importPackageName;
    private String tuvLanguage;

}
