package pl.draberix.translators.tmx;

import pl.draberix.slopex.ontologies.tmx14j21.Tmx;

/**
 * Something that keeps translation units given as TMX: they can be added, queried and removed.
 */
public interface TmxProcessor {

	String getName() throws Exception;

	String getVersion() throws Exception;

	/**
	 * add, query and remove each take a whole TMX document, not single units.
	 */
	void add(Tmx tmx) throws Exception;

	Tmx query(Tmx tmx) throws Exception;

	void remove(Tmx tmx) throws Exception;
}
