package pl.draberix.hetman.tasks.types;

import pl.draberix.hetman.logic.TranslationCompetenceSelector;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.logic.User;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;

/**
 * Interface for long term translation manager.
 */
public interface LongTermTranslatorManager {

    /**
     * @return name of implemented translator
     */
    String getName();

    /**
     * Tries to create init task thread.
     * @param translationTask task to thread execute.
     * @return init task thread (can be null if problem occured)
     */
    InitTaskThread createInitTaksThread(TranslationTask translationTask);

    /**
     * Tries to create core task thread.
     * @param translationTask task to thread execute.
     * @return core task thread (can be null if problem occured)
     */
    CoreTaskThread createCoreTaksThread(TranslationTask translationTask);

    /**
     * Tries to create completion task thread.
     * @param translationTask task to thread execute.
     * @return completion task thread (can be null if problem occured)
     */
    CompletionTaskThread createCompletionTaksThread(TranslationTask translationTask);

    /**
     * Checks is can accept this translation task. If able returns 
     * expected effort for the requested job. In other case returns negative value.
     *
     * @param tmx the translation request
     * @return expected effort of the requested job
     */
    long createTranslationTask(Tmx tmx)
            throws Exception;

    /**
     * Delivers human language version for particular translation task.
     *
     * @param task The task to synchronization
     * @param competence its metadata
     * @return Translation result package identifier
     */
    Long createSynchronizedTranslationTask(TranslationTask task, TranslationCompetenceSelector competence)
            throws Exception;

    /**
     * Translate unassigned tasks of document to machine language.
     * @param user the requesting user
     * @param documentId the document to translate
     * @param synchro synchronization flag
     */
    void translateDocument(User user, Long documentId, Boolean synchro) throws Exception;

    /**
     * Returns new version of job status.
     * @param task the translation task
     * @return updated job status
     */
    Tmx getTranslationTaskUpdate(TranslationTask task) throws Exception;

    /** Schedules a task
     * @param task The task to schedule.
     * @param prefferedCompetenceId preferred id used when assigning the task, may be null
     * @return true if the task was scheduled, false if the task can't be scheduled at this time (e.g. no machine or humans available)
     * @throws Exception if scheduling failed
     */
    boolean schedule(TranslationTask task, Long prefferedCompetenceId) throws Exception;
}
