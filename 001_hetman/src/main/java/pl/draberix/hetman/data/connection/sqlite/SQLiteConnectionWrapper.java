package pl.draberix.hetman.data.connection.sqlite;

/**
 * SQLite allows one writer at a time, so every statement run on the shared SQLite connection is
 * serialized on one global lock.
 */
public class SQLiteConnectionWrapper {

	/**
	 * The global lock for statements on the SQLite connection.
	 */
	public static final Object mutex = new Object();

	/**
	 * Not instantiable; only the static mutex is used.
	 */
	private SQLiteConnectionWrapper() {
	}
}
