package pl.draberix.hetman.logic;

/**
 * Base class for threads resuming tasks.
 */

public abstract class TaskResumer extends Thread {

}
