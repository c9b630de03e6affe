/*
 * Assigns a translation task to a human translation competence according to the target quality
 * level its parent task requires, preferring providers whose login affix matches the ordering
 * user's login. schedule reads the parent's competence, or the task's own, and then does one of
 * three things. It assigns a rough-to-standard competence directly, assigns a standard-to-high
 * competence once a standard translation is complete, or inserts a new child task for the missing
 * standard step. getHumanCompetence builds the contract filter and runs the query,
 * getCompatibleHumanCompetence picks the affix match, and equalAffx with getAffix does the
 * comparison.
 */
package pl.draberix.hetman.tasks.schedulers;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.exceptions.TranslationTaskNotFoundException;
import pl.draberix.hetman.facade.AuthorizationFacade;
import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.TaskType;
import pl.draberix.hetman.logic.TranslationCompetence;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;
import pl.draberix.hetman.tasks.utils.Util;
import pl.draberix.hetman.util.Replacer;
import pl.draberix.translators.tmx.QualityLevel;
import pl.draberix.translators.tmx.TaskStatus;

public class AffixTaskScheduler implements TaskScheduler {
    /**
     * Returns true when a competence was assigned or a child task was inserted. It returns false
     * when nothing fitted, when the required level is neither STANDARD nor HIGH, or when the task
     * lookup failed first. A non-null translationProviderId is tried first as the providing party.
     */
    public boolean schedule(TranslationTask translationTask, Long translationProviderId) {
        boolean status = false;

        try {
            TranslationTask startTask = TranslationRequestFacade.getInstance().selectTranslationTask(translationTask.getParentId());

            TranslationCompetence startTaskTranslationCompetence = startTask.getTranslationCompetence();
            TranslationTask competenceTask = startTask;
            // When the parent has no competence, the task's own competence is used and
            // competenceTask follows it, so the languages passed to getHumanCompetence come from
            // the same competence as the quality level.
            if (startTaskTranslationCompetence == null) {
                startTaskTranslationCompetence = translationTask.getTranslationCompetence();
                competenceTask = translationTask;
            }
            QualityLevel startTaskRequiredQualityLevel = startTaskTranslationCompetence.getTrgQualityLevel();
            // The contract's ordering party is the requesting user, and that user's login is what
            // provider logins are compared against when a competence is chosen.
            User requestingUser = AuthorizationFacade.getInstance().selectUser(startTaskTranslationCompetence.getTranslationContract()
                                                                                                             .getOrderingPartyId());
            Context startTaskContext = startTaskTranslationCompetence.getContext();

            // A STANDARD target needs only one human step, from ROUGH to STANDARD. A competence
            // that is found is written straight onto this task and saved as ASSIGNED, passing
            // GLOBALIZATOR_ID where the HIGH branch passes the creator id.
            if (startTaskRequiredQualityLevel.getId() == QualityLevel.STANDARD.getId()) {
                TranslationCompetence humanTranslationCompetence =
                    getHumanCompetence(competenceTask, QualityLevel.ROUGH, startTaskRequiredQualityLevel, requestingUser.getLogin(),
                                       startTaskContext, startTask.getTaskType(), translationProviderId);
                if (humanTranslationCompetence != null) {
                    status = true;
                    translationTask.setTranslationCompetence(humanTranslationCompetence);
                    translationTask.setTaskStatus(TaskStatus.ASSIGNED);
                    TranslationRequestFacade.getInstance().updateTranslationTask(translationTask, Const.GLOBALIZATOR_ID);
                }
            }

            // A HIGH target needs two steps: first ROUGH to STANDARD, then STANDARD to HIGH. Which
            // step is scheduled depends on whether a standard translation for this task exists and
            // whether it is complete.
            if (startTaskRequiredQualityLevel.getId() == QualityLevel.HIGH.getId()) {
                if (Util.completedStandardQualityTranslation(translationTask.getId())) {
                    TranslationCompetence humanTranslationCompetence =
                        getHumanCompetence(competenceTask, QualityLevel.STANDARD, QualityLevel.HIGH, requestingUser.getLogin(), startTaskContext,
                                           startTask.getTaskType(), translationProviderId);
                    if (humanTranslationCompetence != null) {
                        status = true;
                        // Work units are the document's character count in the target language,
                        // set as both estimated and actual units: 1200 characters gives 1200.0f
                        // for both.
                        Float workUnits = (float) Util.countCharacters(translationTask.getDocumentId(), startTaskTranslationCompetence.getTrgLanguageId());
                        translationTask.setEstimatedWorkUnits(workUnits);
                        translationTask.setWorkUnits(workUnits);
                        translationTask.setTranslationCompetence(humanTranslationCompetence);
                        translationTask.setTaskStatus(TaskStatus.ASSIGNED);
                        TranslationRequestFacade.getInstance().updateTranslationTask(translationTask, translationTask.getCreatorId());
                    }
                } else if (!Util.existsStandardQualityTranslation(translationTask.getId())) {
                    TranslationCompetence humanTranslationCompetence =
                        getHumanCompetence(competenceTask, QualityLevel.ROUGH, QualityLevel.STANDARD, requestingUser.getLogin(), startTaskContext,
                                           startTask.getTaskType(), translationProviderId);
                    if (humanTranslationCompetence != null) {
                        TranslationTask newTask =
                            new TranslationTask(translationTask.getCreatorId(), translationTask.getDocumentId(), false, translationTask.getId(),
                                                translationTask.getRootId(), null, humanTranslationCompetence,
                                                translationTask.getTranslationCompetenceSelector(), TaskStatus.ASSIGNED,
                                                translationTask.getTaskType(), translationTask.getEstimatedCompletionTime(),
                                                translationTask.getRequiredCompletionTime(), translationTask.getEstimatedWorkUnits(),
                                                translationTask.getWorkUnits(), translationTask.isSynchro(), null, requestingUser.getId(),
                                                translationTask.getFromSynchro(), translationTask.getPriority(), translationTask.getMinimumGrade(),
                                                translationTask.getOnStatusChangeListener());
                        status = true;
                        TranslationRequestFacade.getInstance().insertTranslationTask(newTask);
                        try {
                            // This pauses for one second between the insert and the logging. An
                            // interrupt ends the pause early and is otherwise ignored.
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {
                        }
                        Util.taskLogger(newTask, "translationTask", "schedule task (BasicTaskScheduler");
                    }
                }
            }
        } catch (TranslationTaskNotFoundException e) {
            // A task that is not found is only logged as a warning, and status keeps its value,
            // which is false unless an assignment already happened.
            Logger LOGGER = Logger.getLogger("pl.draberix.hetman");
            LOGGER.warning("TranslationTaskNotFoundException: " + e.getMessage());
        }
        return status;
    }

    /**
     * Looks for a competence from a contract ordered by GLOBALIZATOR_ID whose source and target
     * quality exactly equal the queried levels, for the task's target language, context and task
     * type. The search first tries an affix match among the given provider's competences, then the
     * first of those. It then makes the same two choices with the provider id cleared, and returns
     * null when every list is empty.
     */
    private TranslationCompetence getHumanCompetence(TranslationTask translationTask, QualityLevel queriedSrcQualityLevel,
                                                     QualityLevel queriedTrgQualityLevel, String affixString, Context context, TaskType taskType,
                                                     Long translationProviderId) {
        TranslationCompetence humanTranslationCompetence = null;
        TranslationContractFilter translationContractFilter = new TranslationContractFilter();
        translationContractFilter.getOrderingPartyFilter().setUserId(Const.GLOBALIZATOR_ID);
        // For a HIGH target the source language filter is the target language, so the competence
        // works within one language; for any other target it is the source language of the task's
        // competence.
        if (queriedTrgQualityLevel.getId() == QualityLevel.HIGH.getId()) {
            translationContractFilter.getTranslationCompetenceFilter()
                                     .addSrcLanguageId(translationTask.getTranslationCompetence().getTrgLanguageId());
        } else {
            translationContractFilter.getTranslationCompetenceFilter()
                                     .addSrcLanguageId(translationTask.getTranslationCompetence().getSrcLanguageId());
        }
        translationContractFilter.getTranslationCompetenceFilter().setTrgLanguageId(translationTask.getTranslationCompetence().getTrgLanguageId());
        // Setting min and max to the same id pins each quality level to one value, for example
        // ROUGH to STANDARD only, never ROUGH to HIGH.
        translationContractFilter.getTranslationCompetenceFilter().setMinSrcQualityLevelId(queriedSrcQualityLevel.getId());
        translationContractFilter.getTranslationCompetenceFilter().setMaxSrcQualityLevelId(queriedSrcQualityLevel.getId());
        translationContractFilter.getTranslationCompetenceFilter().setMinTrgQualityLevelId(queriedTrgQualityLevel.getId());
        translationContractFilter.getTranslationCompetenceFilter().setMaxTrgQualityLevelId(queriedTrgQualityLevel.getId());
        translationContractFilter.getTranslationCompetenceFilter().addContextId(context.getId());
        translationContractFilter.getTranslationCompetenceFilter().setTaskType(taskType);
        if (translationProviderId != null)
            translationContractFilter.getProvidingPartyFilter().setUserId(translationProviderId);

        List competencesList = TranslationRequestFacade.getInstance().selectTranslationCompetenceList(translationContractFilter);
        humanTranslationCompetence = getCompatibleHumanCompetence(competencesList, affixString);
        if (humanTranslationCompetence != null)
            return humanTranslationCompetence;
        // With no affix match, the first competence in the returned order is taken rather than
        // none.
        if (competencesList.size() > 0)
            return (TranslationCompetence)competencesList.get(0);

        // The second pass runs only when a provider was given and its query returned nothing; it
        // repeats the query with the provider id cleared.
        if (translationProviderId != null) {
            translationContractFilter.getProvidingPartyFilter().setUserId(null);
            competencesList = TranslationRequestFacade.getInstance().selectTranslationCompetenceList(translationContractFilter);
            humanTranslationCompetence = getCompatibleHumanCompetence(competencesList, affixString);
            if (humanTranslationCompetence != null)
                return humanTranslationCompetence;
            if (competencesList.size() > 0)
                return (TranslationCompetence)competencesList.get(0);
        }

        return null;
    }

    /**
     * Walks the list in order and returns the first competence whose providing user's login has
     * the same affix as affixString, looking up each provider's user along the way. It returns
     * null when none match or the list is empty.
     */
    private TranslationCompetence getCompatibleHumanCompetence(List<TranslationCompetence> competencesList, String affixString) {
        Iterator iter = competencesList.iterator();

        while (iter.hasNext()) {
            TranslationCompetence temp = (TranslationCompetence)iter.next();
            User providingUser = AuthorizationFacade.getInstance().selectUser(temp.getTranslationContract().getProvidingPartyId());
            if (equalAffx(affixString, providingUser.getLogin()))
                return temp;
        }

        return null;
    }

    /**
     * The first argument is the requesting user's login and the second a provider's login; they
     * count as equal when getAffix returns equal strings for both.
     */
    private boolean equalAffx(String login1, String login2) {
        if (getAffix(login1).equals(getAffix(login2))) {
            return true;
        } else {
            return false;
        }
    }

    private static String getAffix(String line) {
        return Replacer.replace(line, "[a-zA-Z]", "");
    }
}
