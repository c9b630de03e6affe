/*
 * Lazily creates one TranslatorFactory for each Facade object on first request and returns that
 * same factory on later calls.
 */
package pl.draberix.hetman.facade;

import pl.draberix.hetman.facade.ws.TranslatorFactory;

public class Facade {
    private volatile TranslatorFactory translatorFactory;

    public TranslatorFactory getTranslatorFactory() {
        if (translatorFactory == null) {
            synchronized (Facade.class) {
                if (translatorFactory == null) {
                    this.translatorFactory = new TranslatorFactory();
                }
            }
        }
        return translatorFactory;
    }
}
