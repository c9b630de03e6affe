/*
 * Rebuilds an SQLite database by running the drop script and then the SQLite create script through
 * the shared Util singleton, and afterwards closes connections. A new SQLiteConnectionManager is
 * made and installed before each script. The last one is kept for the closing step.
 */
package pl.draberix.hetman.tools;

import java.sql.Connection;
import java.sql.SQLException;

import pl.draberix.hetman.data.connection.ConnectionManager;
import pl.draberix.hetman.data.connection.SQLiteConnectionManager;
import pl.draberix.hetman.data.Util;

/**
 * Class for molding database (remove, create, etc.).
 */
public class SQLiteRecreateDatabase {

  public static final String[] RECREATE_SQL_SCRIPT_ARRAY = {"sql/drop.sql", "sql/create_sqlite.sql"};

  /**
	 * @param argv Command line parameters (not used).
	 */
	public static void main(String[] argv) {
    ConnectionManager connectionManager = null;

	  // A failing script is reported and the loop continues with the next one.
	  for (String sqlScript : RECREATE_SQL_SCRIPT_ARRAY) {
	    try {
				connectionManager = new SQLiteConnectionManager();
				pl.draberix.hetman.data.Util.getInstance().setConnectionManager(connectionManager);
        pl.draberix.hetman.data.Util.getInstance().executeSqlScript(sqlScript);
      } catch (Exception e) {
        System.out.println(e.getMessage() + " caused by " + e.getCause().getMessage());
      }
		}

		try {
			// Opens a connection through Util and closes it at once.
			pl.draberix.hetman.data.Util.getInstance().openConnection().close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Close the connection held by the connection manager as well.
		Connection connection = connectionManager.openConnection();
		try {
			connection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
  }
}
