/*
 * Finds a variant of the same unit in another language, and reduces note and property lists in
 * place, so callers must pass modifiable lists.
 */
package pl.draberix.hetman.logic;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.draberix.hetman.data.VariantDAO;

public class Util {

	/**
	 * Returns null when the given variant has no language; otherwise it scans the unit's variants
	 * in the order VariantDAO returns them and gives the first whose language is set and differs,
	 * or null if there is none.
	 */
	public static Variant getSourceVariant(Variant bestVariant) {
		if (bestVariant.getLanguage().isNull()) {
			return null;
		} else {
			List<Variant> varList = VariantDAO.getInstance().selectVariantList(
					bestVariant.getUnitId());

			for (Variant v : varList) {
				if (!v.getLanguage().equals(bestVariant.getLanguage())
						&& !v.getLanguage().isNull()) {
					return v;
				}
			}
		}

		return null;
	}

	public static void cleanNoteList(List<Note> noteList) {
		NoteComparator nc = new NoteComparator();
		// Sorting first places notes the comparator treats as equal next to each other before the
		// unique pass, which uses the same comparator.
		Collections.sort(noteList, nc);
		pl.draberix.hetman.util.Util.unique(noteList, nc);
	}

	public static void cleanPropertyList(List<Property> propertyList) {
		Map<String, Property> map = new HashMap<String, Property>();
		Set<String> conflicted = new HashSet<String>();
		Property prgPrev = null;
		String propertyName;

		// Example: two A entries with equal text and language leave one A; A with text x then A
		// with text z drops A, and any later A is ignored. The result follows HashMap order, not
		// input order.
		for (Property prgCurr : propertyList) {
			propertyName = prgCurr.getPropertyType().getName();
			prgPrev = map.get(propertyName);
			if (conflicted.contains(propertyName)) {
				// name already dropped after a conflict
			} else if (prgPrev == null) {
				map.put(propertyName, prgCurr);
			} else if (((prgPrev.getText().equals(prgCurr.getText())) && (prgPrev
					.getLanguage().equals(prgCurr.getLanguage())))) {
				// nothing to do here, next!
			} else {
				// After a conflict the name is gone and remembered, so a later entry with that
				// name is ignored.
				map.remove(propertyName);
				conflicted.add(propertyName);
			}
		}

		propertyList.clear();

		propertyList.addAll(map.values());

	}

}
