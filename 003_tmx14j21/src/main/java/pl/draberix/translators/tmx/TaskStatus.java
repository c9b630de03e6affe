package pl.draberix.translators.tmx;

/**
 * Status of a translation task, in the order of its life. Ids are stored in the database and the
 * SQL names some of them (EXECUTED 60, COMPLETED 70), so they must not change. COMPLETED, REJECTED
 * and CANCELLED are terminal.
 */
public enum TaskStatus {

	/**
	 * Each status needs a distinct id, so that getTaskStatus returns a single status.
	 */
	CREATED(10, false),
	NORMALIZED(20, false),
	ESTIMATED(30, false),
	CONFIRMED(40, false),
	ASSIGNED(50, false),
	EXECUTED(60, false),
	COMPLETED(70, true),
	REJECTED(80, true),
	CANCELLED(90, true);

	private final int id;

	private final boolean terminal;

	private TaskStatus(int id, boolean terminal) {
		this.id = id;
		this.terminal = terminal;
	}

	public int getId() {
		return id;
	}

	public boolean isTerminal() {
		return terminal;
	}

	/**
	 * Lookup by id; an id that no status has throws IllegalArgumentException.
	 */
	public static TaskStatus getTaskStatus(int id) {
		// There is no rounding to the nearest status: an id between statuses, e.g. 45, throws.
		for (TaskStatus taskStatus : values()) {
			if (taskStatus.id == id) {
				return taskStatus;
			}
		}
		throw new IllegalArgumentException("No task status with id " + id);
	}
}
