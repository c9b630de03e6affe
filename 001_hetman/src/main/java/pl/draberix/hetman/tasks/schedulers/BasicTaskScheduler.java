package pl.draberix.hetman.tasks.schedulers;

import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.exceptions.TranslationTaskNotFoundException;
import pl.draberix.hetman.facade.AuthorizationFacade;
import pl.draberix.hetman.facade.TranslationRequestFacade;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.ItemNull;
import pl.draberix.hetman.logic.Limitation;
import pl.draberix.hetman.logic.TranslationCompetence;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.DateItem;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;
import pl.draberix.hetman.logic.filter.TranslationTaskNumberItem;
import pl.draberix.hetman.tasks.utils.Util;
import pl.draberix.translators.tmx.QualityLevel;
import pl.draberix.translators.tmx.TaskStatus;

/** <b>BasicTaskScheduler</b> is used to schedule tasks below:
  <ul>
    <li>post-editing a rough translation to <i>standard</i> quality level
      <ul>
        <li>if the target is <i>high</i> quality and no <i>standard</i> quality translation exists yet, a rough-to-standard task is inserted before the task</li>
      </ul>
    </li>
    <li>post-editing the target to <i>high</i> quality level
      <ul>
        <li>step is only scheduled if the <i>standard</i> quality level post-editing was done</li>
      </ul>
    </li>
  </ul>
  It works on <i>TRANSLATIONTASK</i> level.
 */
public class BasicTaskScheduler implements
    TaskScheduler {

    /**
     * Proofoflife time limit in milliseconds.
     */
    public static final int PROOF_OF_LIFE_LIMIT = 10 * 60000;

    /**
     * Maximum number of translation tasks per editor.
     */
    public static final int TRANSLATION_TASK_NUMBER_LIMIT = Root.getInstance().getLogic().getConfiguration().getTranslationTaskNumberPerEditorLimit();

    @Override
    public boolean schedule(TranslationTask task, Long competenceId) {
        // 1. If the target is standard quality - assign a rough to standard post-editor
        // 2. If the target is high quality - assign a standard to high post-editor once standard quality is completed
        boolean scheduled = false;
        try {
            Util.taskLogger(task, "translationTask - first stage", "schedule task (BasicTaskScheduler");
            Long translationCompetenceId = null;
            if (task.getTranslationCompetence() != null) {
                translationCompetenceId = task.getTranslationCompetence().getId();
            }
            // A missing parent raises TranslationTaskNotFoundException, which is caught below; the
            // method then logs a warning and returns false.
            TranslationTask parentTask = TranslationRequestFacade.getInstance().selectTranslationTask(task.getParentId());
            // A rough task inserted below hangs under a task without a competence that is not the
            // root, so its own competence is used when it is scheduled again.
            if (parentTask.getTranslationCompetence() == null && !parentTask.getId().equals(task.getRootId())) {
                parentTask = task;
            }
            QualityLevel trgQualityLevel = parentTask.getTranslationCompetence().getTrgQualityLevel();
            User user = AuthorizationFacade.getInstance().selectUser(parentTask.getTranslationCompetence().getTranslationContract().getOrderingPartyId());
            Context context = parentTask.getTranslationCompetence().getContext();
            //rough to standard
            if (trgQualityLevel.getId() == QualityLevel.STANDARD.getId()) {
                TranslationCompetence humanCompetence = getHumanCompetence(parentTask, QualityLevel.ROUGH, trgQualityLevel, user.getLogin(), translationCompetenceId, context,competenceId);
                if (humanCompetence != null) {
                    task.setTaskStatus(TaskStatus.ASSIGNED);
                    scheduled = true;
                    Util.taskLogger("TaskId = "+task.getId()+" trgQualityLevel = STANDARD humanCompetenceId" + humanCompetence.getId());
                } else {
                	Util.taskLogger("TaskId = "+task.getId()+" trgQualityLevel = STANDARD humanCompetence == null");
                }
                // Runs even when no competence was found, so a null competence is stored on the
                // task, while its status stays unchanged.
                task.setTranslationCompetence(humanCompetence);
                // The standard-level update is saved under the global id; the high-level update
                // below is saved under the task's creator.
                TranslationRequestFacade.getInstance().updateTranslationTask(task, Const.GLOBALIZATOR_ID);
                Util.taskLogger(task, "translationTask", "schedule task (BasicTaskScheduler");
            }
            //standard to high
            if (trgQualityLevel.getId() == QualityLevel.HIGH.getId()) {
                // High quality needs a completed standard-quality step; otherwise a
                // rough-to-standard task is inserted first, but only if no standard translation
                // exists yet.
                if (Util.completedStandardQualityTranslation(task.getId())) {
                	//standard quality translation is completed
                    TranslationCompetence humanCompetence = getHumanCompetence(parentTask, QualityLevel.STANDARD, QualityLevel.HIGH, user.getLogin(), translationCompetenceId, context,competenceId);

                    if (humanCompetence != null) {
                        Util.taskLogger("TaskId = "+task.getId()+" trgQualityLevel = STANDARD humanCompetenceHighId" + humanCompetence.getId());
                        task.setTaskStatus(TaskStatus.ASSIGNED);
                        scheduled = true;
                    }
                    // Work units are the character count of the document in the target language,
                    // stored both as estimated and actual work units.
                    Float workUnits = (float)Util.countCharacters(task.getDocumentId(), parentTask.getTranslationCompetence().getTrgLanguageId());
                    task.setEstimatedWorkUnits(workUnits);
                    task.setWorkUnits(workUnits);
                    // With no competence found, the task keeps its status and a null competence,
                    // so it is tried again later.
                    task.setTranslationCompetence(humanCompetence);
                    TranslationRequestFacade.getInstance().updateTranslationTask(task, task.getCreatorId());
                } else if (!Util.existsStandardQualityTranslation(task.getId())) {
                	//branch
                    Util.taskLogger("TaskId = "+task.getId()+" !existsStandardQualityLevel in branch");
                    TranslationCompetence humanCompetence = getHumanCompetence(parentTask, QualityLevel.ROUGH, QualityLevel.STANDARD, user.getLogin(), translationCompetenceId, context, competenceId);
                    
                    // With no rough-to-standard competence, nothing is inserted and the task is
                    // left untouched, so it can be tried again later.
                    if (humanCompetence != null) {
                    	//original high to rough to standard to high
                    	TranslationTask roughTask = new TranslationTask(task.getCreatorId(), task.getDocumentId(), false, task.getId(), task.getRootId(), 
                                null, humanCompetence, task.getTranslationCompetenceSelector(), TaskStatus.ASSIGNED,  task.getTaskType(), 
                                task.getEstimatedCompletionTime(), task.getRequiredCompletionTime(), task.getEstimatedWorkUnits(), task.getWorkUnits(), 
                                task.isSynchro(), null, user.getId(), task.getFromSynchro(),parentTask.getPriority(), parentTask.getMinimumGrade(), parentTask.getOnStatusChangeListener());
                        // The original task itself is not updated here; only the new rough task is
                        // inserted and the child is saved under this task.
                        scheduled = true;
                        Util.taskLogger("roughTask = " + task.getId() + " roughCompetenceId" + humanCompetence.getId());
                        TranslationRequestFacade.getInstance().insertTranslationTask(roughTask);
                        // The one-second pause lies between inserting the rough task and querying
                        // for it by parent id; the lookup relies on the insert being visible by
                        // then.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                        }
                        TranslationContractFilter filter = new TranslationContractFilter();
                        filter.getTranslationCompetenceFilter().getTranslationTaskFilter().setParentTaskId(task.getId());
                        // Expects the freshly inserted rough task to be the only child of this
                        // task; get(0) throws IndexOutOfBoundsException if the list is empty,
                        // which the catch below does not handle.
                        TranslationTask childTask = (TranslationTask) TranslationRequestFacade.getInstance().selectTranslationTaskList(filter, null, 1, true).get(0);
                        Util.taskLogger("changing parentId --> childId = " + childTask.getId());
                        // The rough task stays directly under this task, where the completed and
                        // existing standard quality checks above look for it, so the chain reads
                        // high, then rough to standard.
                        childTask.setParentId(task.getId());
                        TranslationRequestFacade.getInstance().updateTranslationTask(childTask, childTask.getCreatorId());

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                        }
                        Util.taskLogger(roughTask, "translationTask", "schedule task (BasicTaskScheduler");
                    }
                }
            }
        } catch (TranslationTaskNotFoundException ex) {
            Logger.getLogger("pl.draberix.hetman").warning("TranslationTaskNotFoundException: Parent " + ex.getMessage() + " for task id: " + task.getId() + "(" + task.getTaskStatus() + ")");
        }
        return scheduled;
    }

    /**
     * Selects one human competence from database.
     *
     * @param task task whose competence defines the languages
     * @param sourceQuality minimal source quality level
     * @param targetQuality target quality level
     * @param orderingPartyLogin login of the ordering party
     * @param translationCompetenceId competence to skip, may be null
     * @param context context of the competence
     * @param userId preferred providing party user id, may be null
     * @return selected competence or null if none found
     */
    private TranslationCompetence getHumanCompetence(TranslationTask task, QualityLevel sourceQuality, QualityLevel targetQuality, String orderingPartyLogin, Long translationCompetenceId, Context context, Long userId) {
        TranslationContractFilter filter = new TranslationContractFilter();
        filter.getOrderingPartyFilter().setUserId(Const.GLOBALIZATOR_ID);
        // Standard-to-high post-editing works on target-language text, so the source language
        // filter uses the target language; the other steps use the original source language.
        if (targetQuality.getId() == QualityLevel.HIGH.getId()) {
            filter.getTranslationCompetenceFilter().addSrcLanguageId(task.getTranslationCompetence().getTrgLanguageId());
        } else {
            filter.getTranslationCompetenceFilter().addSrcLanguageId(task.getTranslationCompetence().getSrcLanguageId());
        }
        filter.getTranslationCompetenceFilter().setTrgLanguageId(task.getTranslationCompetence().getTrgLanguageId());
        filter.getTranslationCompetenceFilter().setMinSrcQualityLevelId(sourceQuality.getId());
        // Minimum and maximum target quality are both set to the requested level, so only
        // competences for exactly that level match.
        filter.getTranslationCompetenceFilter().setMinTrgQualityLevelId(targetQuality.getId());
        filter.getTranslationCompetenceFilter().setMaxTrgQualityLevelId(targetQuality.getId());
        filter.getTranslationCompetenceFilter().addContextId(context.getId());
        filter.getTranslationCompetenceFilter().setMinimumGrade(task.getMinimumGrade());


        // Only providers whose last proof of life is non-null and newer than ten minutes ago
        // qualify; for example, a call at 12:00:00 accepts proofs after 11:50:00.
        Date date = new Date(System.currentTimeMillis() - PROOF_OF_LIFE_LIMIT);
        DateItem proofOfLifeItem = new DateItem(date, ItemNull.ISNOTNULL, Limitation.GREATER);

        // Providers must currently hold fewer than the configured number of translation tasks.
        TranslationTaskNumberItem taskNumberItem = new TranslationTaskNumberItem(TRANSLATION_TASK_NUMBER_LIMIT, Limitation.LOWER);

        filter.getProvidingPartyFilter().setProofOfLife(proofOfLifeItem);
        filter.getProvidingPartyFilter().setTranslationTaskNumberItem(taskNumberItem);

        if (userId != null) {
            filter.getProvidingPartyFilter().setUserId(userId);
        }
        List<TranslationCompetence> list = TranslationRequestFacade.getInstance().selectTranslationCompetenceList(filter);
        //skip the competence already assigned to the task
        if (list.size() > 0) {
            if (translationCompetenceId != null) {
                // Skips the first match only when it is the competence already on the task and
                // another match exists; with a single match equal to that competence, the else
                // branch returns it anyway.
                if (list.get(0).getId().equals(translationCompetenceId) && list.size() != 1) {
                    if (list.size() > 1) {
                        return list.get(1);
                    }
                    // Only reachable when the first list held one entry that matched the skipped
                    // competence; the preferred-user restriction is then dropped and the query
                    // repeated.
                    if (userId != null) {
                        //preferred user not available - look for other users
                        filter.getProvidingPartyFilter().setUserId(null);
                    }
                    List<TranslationCompetence> list2 = TranslationRequestFacade.getInstance().selectTranslationCompetenceList(filter);
                    if (list2.size() > 0) {
                        if (translationCompetenceId != null) {
                            if (list2.get(0).getId().equals(translationCompetenceId) && list2.size() != 1) {
                                if (list2.size() > 1) {
                                    return list2.get(1);
                                } else {
                                    return null;
                                }
                            } else {
                                return list2.get(0);
                            }
                        } else {
                            return list2.get(0);
                        }
                    } else {
                        return null;
                    }

                } else {
                    return list.get(0);
                }
            } else {
                return list.get(0);
            }
        } else {
            // No competence for the preferred user, so the providing-party user restriction is
            // cleared and the same filter is run again across all users.
            if (userId != null) {
                //preferred user not available - look for other users
                filter.getProvidingPartyFilter().setUserId(null);
            }
            List<TranslationCompetence> list2 = TranslationRequestFacade.getInstance().selectTranslationCompetenceList(filter);
            if (list2.size() > 0) {
                if (translationCompetenceId != null) {
                    if (list2.get(0).getId().equals(translationCompetenceId) && list2.size() != 1) {
                        if (list2.size() > 1) {
                            return list2.get(1);
                        } else {
                            return null;
                        }
                    } else {
                        return list2.get(0);
                    }
                } else {
                    return list2.get(0);
                }
            } else {
                return null;
            }
        }
    }
}
