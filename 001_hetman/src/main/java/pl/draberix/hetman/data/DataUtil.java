/*
 * Static helpers for moving variants between two documents whose units correspond one to one.
 * Units are paired by their index in each document's unit id list, as returned by UnitDAO for a
 * document filter.
 */
package pl.draberix.hetman.data;

import java.util.List;

import pl.draberix.hetman.exceptions.VariantNotFoundException;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Unit;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.logic.filter.VariantFilter;

public class DataUtil {
	
	public static void copyVariants(
			Long sourceDocumentId, Long targetDocumentId, Long languageId) {
		UnitFilter sourceFilter = new UnitFilter();
		sourceFilter.setDocumentId(sourceDocumentId);
		List<Long> sourceIdList = 
				UnitDAO.getInstance().selectUnitIdList(sourceFilter);
		UnitFilter targetFilter = new UnitFilter();
		targetFilter.setDocumentId(targetDocumentId);
		List<Long> targetIdList = 
				UnitDAO.getInstance().selectUnitIdList(targetFilter);
		// Pairing by index only works when both documents have the same number of units; otherwise
		// nothing happens.
		if (sourceIdList.size() == targetIdList.size()) {
			VariantFilter variantFilter = new VariantFilter();
			variantFilter.addLanguageId(languageId);
			variantFilter.setUnitIdList(sourceIdList);
			List<Variant> variantList = 
					VariantDAO.getInstance().selectVariantList(variantFilter);
			for (Variant variant : variantList) {
				Unit sourceUnit = UnitDAO.getInstance().selectUnit(variant.getUnitId());
				// The variant filter limits results to source units, so the index normally exists.
				// The target unit is taken at the same index: the third source unit pairs with the
				// third target unit.
				int i = sourceIdList.indexOf(variant.getUnitId());
				// Compared with equals, which checks numeric equality of the Long values.
				if (i >= 0 && sourceIdList.get(i).equals(sourceUnit.getId())) {
					Unit targetUnit = UnitDAO.getInstance().selectUnit(targetIdList.get(i));
					// A pair is used only when both units report the same document position.
					if (sourceUnit.getDocumentPosition().equals(targetUnit.getDocumentPosition())) {
						if (!variantExists(targetUnit.getId())) {
							
						}
					}
				}
			}
		}
	}

	public static void overwriteVariants(
			Long sourceDocumentId, Long targetDocumentId, Language language) {
		// TODO not implemented
	}

	/**
	 * Returns true when selectVariantList returns normally for the unit, and false when it throws
	 * VariantNotFoundException.
	 */
	private static boolean variantExists(Long unitId) {
		boolean exists = false;
		try {
			VariantDAO.getInstance().selectVariantList(unitId);
			exists = true;
		} catch (VariantNotFoundException e) {
		}
		return exists;
	}

}
