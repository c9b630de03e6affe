package pl.draberix.hetman.wordtools.words;

/**
 * Holder of the word tools' dictionaries; WordToolsFacade keeps one.
 */
public class DictionaryHolder {
}
