package pl.draberix.hetman.tasks.schedulers;

import pl.draberix.hetman.logic.TranslationTask;

/**
 * Interface for scheduling tasks.
 */
public interface TaskScheduler {

    /**
     * Schedule a task.
     * @param task to schedule
     * @param prefferedCompetenceId preferred id used when assigning the task, may be null
     * @return boolean flag if schedule was successful.
     */
    boolean schedule(TranslationTask task, Long prefferedCompetenceId);
}
