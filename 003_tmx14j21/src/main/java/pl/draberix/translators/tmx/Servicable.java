package pl.draberix.translators.tmx;

/**
 * A translator that needs servicing (e.g. rebuilding its index) to apply changes; servicing runs
 * as a task polled through its handle.
 */
public interface Servicable {

	long createServicingTask() throws Exception;

	/**
	 * Takes the handle returned by createServicingTask.
	 */
	boolean isTaskStatusTerminal(long handle) throws Exception;
}
