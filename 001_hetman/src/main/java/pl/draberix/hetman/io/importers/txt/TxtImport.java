/*
 * Splits plain text into sentences using SRX rules and stores each non-empty sentence as a new
 * unit with one variant in a fresh document. The constructors look up the plaintext data type and
 * the current creation tool, and take the language rule from the bundled sentence.srx for the
 * given language code. They then wrap either a reader or a string in an SrxSplitter. run inserts
 * the document, walks the splitter and returns the document id; getDocument and getUnitCount
 * report the outcome afterwards.
 */
package pl.draberix.hetman.io.importers.txt;

import java.io.BufferedReader;
import java.util.logging.Logger;

import loomchild.util.exceptions.IORuntimeException;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.DataTypeDAO;
import pl.draberix.hetman.data.DocumentDAO;
import pl.draberix.hetman.data.UnitDAO;
import pl.draberix.hetman.data.VariantDAO;
import pl.draberix.hetman.exceptions.PlaintextImportException;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.CreationTool;
import pl.draberix.hetman.logic.CurrentCreationTool;
import pl.draberix.hetman.logic.DataType;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.EntityFactory;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.SegmentType;
import pl.draberix.hetman.logic.Unit;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.hetman.util.Util;

import split.splitter.Splitter;
import split.srx.LanguageRule;
import split.srx.Parser;
import split.srx.SrxSplitter;

/**
 * Reads a Document from plain text, split into sentences
 *
 */
public class TxtImport {
    public static final String SRX_FILE_NAME = "sentence.srx";
    public static final String SRX_HTML_FILE_NAME = "sentence_html.srx";

    private static final String DATA_TYPE_NAME = "plaintext";

    private User importingUser;
    private int unitCount;

    private SegmentType segmentType;
    private Language language;
    private CreationTool creationTool;
    private Context context;
    private Logger logger;

    private DataType dataType;

    private Splitter splitter;

    private Document document;

    public TxtImport(BufferedReader bufferedReader, User user, Language language, Context context, Logger logger) {
        importingUser = user;
        unitCount = 0;

        this.logger = logger;

        this.language = language;
        this.dataType = DataTypeDAO.getInstance().selectDataType(DATA_TYPE_NAME);
        this.segmentType = SegmentType.SENTENCE;
        this.creationTool = CurrentCreationTool.getInstance().getCreationTool();

        // Rules are parsed from the resource each time an instance is constructed, and the rule is
        // picked by language.getCode(); for example, "pl" selects the Polish map.
        BufferedReader srxReader = Util.getReader(Util.getResourceStream(SRX_FILE_NAME));

        LanguageRule languageRule = Parser.getInstance().parse(srxReader).getSingletonMapRule()
                .getLanguageMap(language.getCode()).getLanguageRule();

        this.splitter = new SrxSplitter(languageRule, bufferedReader);

        this.context = context;
    }

    /**
     * Same setup as the reader constructor; only the splitter input differs, so the whole text is
     * already held in memory.
     */
    public TxtImport(String content, User user, Language language, Context context, Logger logger) {
        importingUser = user;
        unitCount = 0;

        this.logger = logger;

        this.language = language;
        this.dataType = DataTypeDAO.getInstance().selectDataType(DATA_TYPE_NAME);
        this.segmentType = SegmentType.SENTENCE;
        this.creationTool = CurrentCreationTool.getInstance().getCreationTool();

        BufferedReader srxReader = Util.getReader(Util.getResourceStream(SRX_FILE_NAME));

        LanguageRule languageRule = Parser.getInstance().parse(srxReader).getSingletonMapRule()
                .getLanguageMap(language.getCode()).getLanguageRule();

        this.splitter = new SrxSplitter(languageRule, content);

        this.context = context;
    }

    public Long run() {
        return importDocument();
    }

    public Document getDocument() {
        return document;
    }

    public int getUnitCount() {
        return unitCount;
    }

    private Long importDocument() {
        try {
            EntityFactory entityFactory = Root.getInstance().getLogic().getEntityFactory();
            Document document = entityFactory.createDocument(importingUser.getId(), null);
            // The document is stored in the field before insertion, so getDocument returns it even
            // if the loop later throws.
            this.document = document;
            DocumentDAO.getInstance().insertDocument(document);
            while (splitter.hasNext()) {
                // Sentences are trimmed and empty results skipped; for example, "  Hello.  " is
                // stored as "Hello.", while "   " creates no unit and does not raise unitCount.
                String editable = splitter.next().trim();
                if (editable.length() > 0) {
                    // Each sentence gets its own unit, inserted before the variant, which is built
                    // with unit.getId().
                    Unit unit = entityFactory.createUnit(document.getId(), language, segmentType, importingUser.getId());
                    UnitDAO.getInstance().insertUnit(unit);
                    Variant variant = entityFactory.createVariant(unit.getId(), language, editable, importingUser.getInitialQualityLevel(),
                            context, dataType, creationTool, importingUser.getId());
                    VariantDAO.getInstance().insertVariant(variant);
                    unitCount++;
                }
            }
            return document.getId();
        } catch (IORuntimeException e) {
            e.printStackTrace();
            if (logger != null) logger.severe("E0049");
            throw new PlaintextImportException("E0049", e);
        }
    }
}
