package pl.draberix.translators.tmx;

/**
 * A named store of TMX units kept by the program, such as a document or dictionary memory.
 */
public interface TmxContainer extends TmxProcessor {
}
