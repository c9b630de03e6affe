/*
 * Implements TranslatorFacade by sending TMX documents through the mock translator adapter held by
 * Root's logic layer and storing the result as variants. generate and translateDocument build a
 * one-unit source TMX per variant with the TMX factory and pass it through translate. They then
 * take the text of the last tuv of the first tu as the new segment. translateAndImport instead
 * reads unit ids, quality levels and contexts from the tuv properties of a TMX.
 */
package pl.draberix.hetman.facade;

import java.util.List;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.UnitDAO;
import pl.draberix.hetman.data.VariantDAO;
import pl.draberix.hetman.exceptions.GeneratorInitializationException;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.EntityFactory;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.logic.filter.VariantFilter;
import pl.draberix.hetman.logic.tmx.Util;
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.translators.tmx.QualityLevel;

public class MockHybridTranslatorFacade implements TranslatorFacade {
	@Override
	public void translateAndImport(Tmx tmx, boolean overwrite) {
		EntityFactory ef = Root.getInstance().getLogic().getEntityFactory();
		// translate fills tmx in place and returns the same object, so translatedTmx and tmx are
		// one document; here its header only supplies the source language.
		Tmx translatedTmx = translate(tmx, overwrite);
		String sourceLang = translatedTmx.getHeader().getSrclang();
		for (Tu tu : tmx.getBody().getTu()) {
			// The tu id must be a numeric unit id; a non-numeric value throws
			// NumberFormatException mid-loop, and the variants of earlier tus stay inserted.
			Long unitId = Long.parseLong(tu.getTuid());
			for (Tuv tuv : pl.draberix.hetman.logic.tmx.Util.getTuvWithoutLanguageList(tu, sourceLang)) {
				// The "tuv-quality-level" and "tuv-context" properties hold numeric ids, which are
				// joined into one string by merge and mapped through QualityLevel and Context; the
				// creation id is parsed as the variant's user id.
				Integer qualityLevelId = Integer.parseInt(pl.draberix.hetman.util.Util.merge(pl.draberix.hetman.logic.tmx.Util.getProperty(tuv, "tuv-quality-level").getContent()));
				QualityLevel qualityLevel = QualityLevel.getQualityLevel(qualityLevelId);
				Long contextId = Long.parseLong(pl.draberix.hetman.util.Util.merge(pl.draberix.hetman.logic.tmx.Util.getProperty(tuv, "tuv-context").getContent()));
				Context context = Context.getContext(contextId);
				Variant variant = ef.createVariant(unitId, TranslationMemoryFacade.getInstance().selectLanguage(tuv.getLang()), tuv.getCreationid(), qualityLevel, context, Long.parseLong(tuv.getCreationid()));
				VariantDAO.getInstance().insertVariant(variant);
			}
		}
	}

	@Override
	public Tmx translate(Tmx tmx, boolean reusePreviousTranslation) {
		try {
			Root.getInstance().getLogic().getMockTranslaticaTranslatorAdapter().translate(tmx);
		} catch (GeneratorInitializationException e) {
			Logger.getLogger("pl.draberix.hetman").warning("GeneratorInitializationException " + e.getMessage());
		}
		return tmx;
	}

	@Override
	public void generate(Variant destinationVariant, Long userId, boolean reusePreviousTranslation) {
		Variant sourceVariant = pl.draberix.hetman.logic.Util.getSourceVariant(destinationVariant);
		// With no source variant for the destination, nothing is translated or saved.
		if (sourceVariant != null) {
			String userIdText = userId.toString();
			Tmx sourceTmx = Root.getInstance().getLogic().getTmx().getTmxFactory().createSourceTmx(sourceVariant.getSegment().getWholeSegment(),
					sourceVariant.getLanguage(), destinationVariant.getLanguage(), sourceVariant.getQualityLevel(), userIdText, destinationVariant.getContext());
			Tmx targetTmx = translate(sourceTmx, false);
			// The destination keeps its own quality level, which is set again with userId as the
			// changing user.
			updateGeneratedVariant(targetTmx, destinationVariant, userId, destinationVariant.getQualityLevel());
		}
	}

	private void updateGeneratedVariant(Tmx tmx, Variant variant, Long userId, QualityLevel qualityLevel) {
		// An empty body leaves the variant and the database untouched.
		if (tmx.getBody().getTu().size() > 0) {
			Tu tu = (Tu) tmx.getBody().getTu().get(0);
			variant.setSegment(pl.draberix.hetman.logic.tmx.Util.getSegment(tu, tu.getTuv().size() - 1), userId);
			variant.setQualityLevel(qualityLevel, userId);
			VariantDAO.getInstance().updateVariant(variant);
			// Properties on the tu are imported only after updateVariant has stored the new
			// segment and quality level.
			for (Object object : tu.getNoteOrProp()) {
				if (object instanceof Prop) {
					pl.draberix.hetman.logic.tmx.Util.importProperty((Prop) object, variant);
				}
			}
		}
	}

	@Override
	public boolean translateDocument(UnitFilter unitFilter, Long languageId, Language targetLanguage, Long userId, QualityLevel qualityLevel, boolean reusePreviousTranslation, Context targetContext) {
		EntityFactory ef = Root.getInstance().getLogic().getEntityFactory();
		List<Long> unitIdList = UnitDAO.getInstance().selectUnitIdList(unitFilter);
		VariantFilter variantFilter = new VariantFilter();
		variantFilter.addLanguageId(languageId);
		variantFilter.setUnitIdList(unitIdList);
		String userIdText = userId.toString();
		Tmx targetTmx;
		for (Variant sourceVariant : VariantDAO.getInstance().selectVariantList(variantFilter)) {
			// Each source variant yields one new variant in targetLanguage that starts with
			// EntityFactory.DEFAULT_SEGMENT; for example, a filter matching three units with one
			// variant each in languageId inserts three variants.
			Variant destinationVariant = ef.createVariant(sourceVariant.getUnitId(), targetLanguage, EntityFactory.DEFAULT_SEGMENT, qualityLevel, targetContext, userId);
			targetTmx = Root.getInstance().getLogic().getTmx().getTmxFactory().createSourceTmx(sourceVariant.getSegment().getWholeSegment(),
					sourceVariant.getLanguage(), targetLanguage, sourceVariant.getQualityLevel(), userIdText, destinationVariant.getContext());
			targetTmx = translate(targetTmx, false);
			// When the translation returns no tu, the variant is still inserted, with the default
			// segment and the quality level given at creation.
			if (targetTmx.getBody().getTu().size() > 0) {
				Tu tu = (Tu) targetTmx.getBody().getTu().get(0);
				destinationVariant.setSegment(pl.draberix.hetman.logic.tmx.Util.getSegment(tu, tu.getTuv().size() - 1), userId);
				destinationVariant.setQualityLevel(qualityLevel, userId);
			}
			VariantDAO.getInstance().insertVariant(destinationVariant);
		}
		// true is returned on every normal completion, whether or not any variant matched.
		return true;
	}

	@Override
	public void stop() {
	}
}
