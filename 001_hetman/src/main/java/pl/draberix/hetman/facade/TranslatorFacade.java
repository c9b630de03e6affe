package pl.draberix.hetman.facade;

import pl.draberix.hetman.logic.Variant;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;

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
     * Stops the translator.
     */
    public void stop();
}
