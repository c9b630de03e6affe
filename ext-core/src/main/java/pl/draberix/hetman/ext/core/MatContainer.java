package pl.draberix.hetman.ext.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.exceptions.MatException;
import pl.draberix.hetman.logic.ChangedUnit;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.DocumentTmxContainer;
import pl.draberix.hetman.logic.Language;
import pl.draberix.mat.MAT;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;

/**
 * The document container "MAT": the translation memory pl.draberix.mat.MAT over the index in the
 * directory mat.directory, opened on first use. The changed units of documents are sent to it by
 * synchronize, which also runs before every translation so that it answers from the memory as it
 * is now. Calls are serialized: the index has one writer at a time.
 */
public class MatContainer extends DocumentTmxContainer {

	private MAT mat;

	/**
	 * Synchronized so that concurrent first calls open the index only once.
	 */
	private synchronized MAT getMat() {
		if (mat == null) {
			String directory = Root.getInstance().getLogic().getConfiguration().getMatDirectory();
			try {
				mat = new MAT(directory);
			} catch (IOException e) {
				// The failure becomes an unchecked MatException. mat stays null, so the next call
				// tries to open the index again.
				throw new MatException("Cannot open the translation memory in " + directory, e);
			}
		}
		return mat;
	}

	public String getName() {
		return Const.MAT_NAME;
	}

	public String getVersion() {
		return getMat().getVersion();
	}

	public synchronized void add(final Tmx tmxFragment) throws Exception {
		getMat().add(tmxFragment);
	}

	public synchronized Tmx query(final Tmx query) throws Exception {
		return getMat().translate(query);
	}

	public synchronized void remove(final Tmx tmxFragment) throws Exception {
		getMat().remove(tmxFragment);
	}

	/**
	 * Each changed unit is removed and then added as it is now (a deleted unit is only removed).
	 */
	public synchronized void synchronize() {
		List<ChangedUnit> changedUnitList = getChangedUnitListToSynchronize();
		// An empty list skips both calls.
		if (!changedUnitList.isEmpty()) {
			// Removal comes first, so the old form of each unit is gone before its current form is
			// added.
			remove(changedUnitList);
			add(changedUnitList);
		}
	}

	/**
	 * The memory needs no servicing.
	 */
	public void service() {
	}

	public void rebuild() {
		throw new UnsupportedOperationException("MAT rebuild");
	}

	public synchronized Tmx translate(final Tmx query) {
		// Pending changes are sent first, under the same lock, so the answer reflects the latest
		// edits.
		synchronize();
		try {
			return getMat().translate(query);
		} catch (IOException e) {
			throw new MatException(e);
		}
	}

	/**
	 * The translations of the phrase found in the memory, best first; info is the package of the
	 * examples asked for.
	 */
	public List<String> translate(final String phrase, final Language sourceLang, final Language targetLang,
			final String info, final Context context) {
		Tmx answer = translate(tmxFactory.createSourceTmx(phrase, sourceLang, targetLang, null, info, context));
		List<String> translations = new ArrayList<String>();
		// Only the first TU of the answer is read, because the query holds a single phrase.
		for (Tuv tuv : answer.getBody().getTu().get(0).getTuv()) {
			// Only target-language variants with a non-empty segment are kept; the source variant
			// and empty answers are skipped.
			if (tuv.getLang().equalsIgnoreCase(targetLang.getCode()) && tuv.getSeg() != null && !tuv.getSeg().getContent().isEmpty()) {
				translations.add(pl.draberix.hetman.logic.tmx.Util.getSegment(tuv));
			}
		}
		return translations;
	}
}
