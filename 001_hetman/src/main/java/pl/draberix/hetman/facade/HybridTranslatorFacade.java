/*
 * Machine-translates TMX documents and stores the results as variants. translate first checks
 * printable characters, then passes the document through the "MAT" container and adds quality
 * levels. It then calls the generator adapter until that succeeds and saves a copy to the
 * temporary directory. translateAndImport turns the translated tuvs into new variants, and
 * generate builds a one-segment TMX from a target variant's source and writes the translation back
 * into that variant.
 */
package pl.draberix.hetman.facade;

import java.util.Date;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.data.VariantDAO;
import pl.draberix.hetman.exceptions.GeneratorException;
import pl.draberix.hetman.exceptions.GeneratorInitializationException;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.EntityFactory;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.hetman.logic.tmx.TmxToFileWriter;
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.translators.tmx.QualityLevel;
import pl.draberix.translators.tmx.ws.util.Util;

public class HybridTranslatorFacade implements TranslatorFacade {
    /**
     * Pause between generator retries in milliseconds, so 5000 means 5 seconds.
     */
    private static final long INTERVAL = 5000;
    /**
     * Read by translate: the MAT container step runs only while this is false.
     */
    private boolean running = false;

    @Override
    public void translateAndImport(Tmx tmx, boolean automaticQuality) {
        final EntityFactory entityFactory = Root.getInstance().getLogic().getEntityFactory();
        Tmx result = translate(tmx, automaticQuality);
        System.out.println("TMX " + Util.tmxToString(tmx));
        System.out.println("TRANSLATED TMX " + Util.tmxToString(result));
        String sourceLanguage = result.getHeader().getSrclang();
        for (Tu tu : result.getBody().getTu()) {
            // The tuid must hold a number, or parseLong throws NumberFormatException; that number
            // becomes the uid of every variant created from this tu.
            Long uid = Long.parseLong(tu.getTuid());
            // Only tuvs in languages other than the header's source language become variants.
            for (Tuv tuv : pl.draberix.hetman.logic.tmx.Util.getTuvWithoutLanguageList(tu, sourceLanguage)) {
                QualityLevel qualityLevel = pl.draberix.hetman.logic.tmx.Util.getQualityLevel(tuv);
                // Context stays GENERAL unless the tuv carries a "tuv-context" property, whose
                // merged content is parsed as the numeric context id.
                Context context = Context.GENERAL;
                Prop contextProp = pl.draberix.hetman.logic.tmx.Util.getProperty(tuv, "tuv-context");
                if (contextProp != null) {
                    context = Context.getContext(Long.parseLong(pl.draberix.hetman.util.Util.merge(contextProp.getContent())));
                }
                // Each variant is attributed to Const.GLOBALIZATOR_ID and inserted directly, with
                // one DAO call per tuv.
                Variant variant = entityFactory.createVariant(uid, TranslationMemoryFacade.getInstance().selectLanguage(tuv.getLang()), pl.draberix.hetman.logic.tmx.Util.getSegment(tuv), qualityLevel, context, Const.GLOBALIZATOR_ID);
                VariantDAO.getInstance().insertVariant(variant);
            }
        }

    }

    @Override
    public Tmx translate(Tmx tmx, boolean automaticQuality) {
        System.out.println("FIRST TMX " + Util.tmxToString(tmx));
        pl.draberix.hetman.logic.tmx.Util.checkIfPrintableChars(tmx);
        System.out.println("AFTER PRINTABLE TMX " + Util.tmxToString(tmx));
        if (!running) {
            tmx = Root.getInstance().getLogic().getDocumentTmxContainerRegistry().getDocumentTmxContainer("MAT").translate(tmx);
        }
        System.out.println("AFTER MAT TMX " + Util.tmxToString(tmx));
        pl.draberix.hetman.logic.tmx.Util.addQualityLevel(tmx, automaticQuality);
        System.out.println("TMX AFTER ADD QUALITYLEVEL" + Util.tmxToString(tmx));
        // retry until the generator is available
        boolean finish = false;
        // Only the two generator exceptions are caught and retried after INTERVAL; any other
        // exception leaves the loop and propagates, and there is no retry limit.
        while (!finish) {
            try {
                // The adapter's return value is not used, so its translation has to land in tmx
                // itself.
                Root.getInstance().getLogic().getTranslatica5TranslatorAdapter().translate(tmx);
                System.out.println("TMX TRANSLATICA " + Util.tmxToString(tmx));
                // finish is set before the file write, so if saving the copy throws, that
                // exception propagates instead of the translation being retried.
                finish = true;
                // The file name is the current time in milliseconds followed by "translated.tmx".
                new TmxToFileWriter(tmx, Root.getInstance().getLogic().getConfiguration().getTemporaryDirectory() + "/" + new Date().getTime() + "translated.tmx").saveTmx();
            } catch (GeneratorInitializationException e) {
                Logger.getLogger("pl.draberix.hetman").warning("GeneratorInitializationException " + e.getMessage());
                try {
                    Thread.sleep(INTERVAL);
                } catch (InterruptedException e1) {
                }
            } catch (GeneratorException e) {
                Logger.getLogger("pl.draberix.hetman").warning("GeneratorException " + e.getMessage());
                try {
                    Thread.sleep(INTERVAL);
                } catch (InterruptedException e1) {
                }
            }
        }
        return tmx;
    }

    @Override
    public void generate(Variant targetVariant, Long userId, boolean automaticQuality) {
        Variant sourceVariant = pl.draberix.hetman.logic.Util.getSourceVariant(targetVariant);
        // Nothing happens when the target has no source variant.
        if (sourceVariant != null) {
            String generatedId = userId.toString();
            Tmx tmx = Root.getInstance().getLogic().getTmx().getTmxFactory().createSourceTmx(sourceVariant.getSegment().getContent(), sourceVariant.getLanguage(), targetVariant.getLanguage(), sourceVariant.getQualityLevel(),
                    generatedId, targetVariant.getContext());
            tmx = translate(tmx, automaticQuality);
            // Technical prefix and postfix are copied before updateGeneratedVariant, so its DAO
            // update stores them together with the new content.
            targetVariant.getSegment().setTechnicalPrefix(sourceVariant.getSegment().getTechnicalPrefix());
            targetVariant.getSegment().setTechnicalPostfix(sourceVariant.getSegment().getTechnicalPostfix());
            updateGeneratedVariant(tmx, targetVariant, userId);
        }
    }

    private void updateGeneratedVariant(Tmx tmx, Variant variant, Long generatorId) {
        // Only the first tu is used. An empty body, or no tuv in the variant's language, leaves
        // the variant unchanged and unsaved.
        if (tmx.getBody().getTu().size() > 0) {
            Tu tu = (Tu) tmx.getBody().getTu().get(0);
            Tuv tuv = pl.draberix.hetman.logic.tmx.Util.getTranslatedTuv(tu, variant.getLanguage());
            if (tuv != null) {
                String content = pl.draberix.hetman.logic.tmx.Util.getSegment(tuv);
                variant.getSegment().setContent(content);
                QualityLevel qualityLevel = pl.draberix.hetman.logic.tmx.Util.getQualityLevel(tuv);
                // generate passes the user id as generatorId, so the quality level is recorded
                // against that user.
                variant.setQualityLevel(qualityLevel, generatorId);
                VariantDAO.getInstance().updateVariant(variant);
                // Props on the tu, not on the tuv, are imported after updateVariant has already
                // run.
                for (Object object : tu.getNoteOrProp()) {
                    if (object instanceof Prop) {
                        pl.draberix.hetman.logic.tmx.Util.importProperty((Prop)object, variant);
                    }
                }
            }
        }
    }

    /**
     * Only clears the flag; a translate call already waiting on the generator is not interrupted.
     */
    public void stop() {
        running = false;
    }

}
