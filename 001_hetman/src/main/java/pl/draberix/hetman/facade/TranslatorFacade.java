package pl.draberix.hetman.facade;

import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.translators.tmx.QualityLevel;

public interface TranslatorFacade
{
    /**
     * Translating file.
     * @param tmx TMX with elements to translate.
     */
    public Tmx translate(Tmx tmx, boolean exportFormat);
    
    /**
     * Translating file and importing the result.
     * @param tmx TMX with elements to translate.
     */
    public void translateAndImport(Tmx tmx, boolean bDeleteOnlyTranslated);

    /**
     * Generates a translation for one variant on behalf of the given user; the flag picks the
     * phrase translator.
     */
    public void generate(Variant variant, Long userId, boolean phraseTranslator);
    
    /**
     * Translates the variants in the given language of the units that the filter selects into new
     * variants in the target language; true when done. Not every translator does this.
     */
    public default boolean translateDocument(UnitFilter unitFilter, Long languageId, Language targetLanguage, Long userId, QualityLevel qualityLevel, boolean reusePreviousTranslation, Context targetContext) {
        throw new UnsupportedOperationException("translateDocument");
    }

    /**
     * Stops the translator.
     */
    public void stop();
}
