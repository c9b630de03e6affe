/*
 * Rebuilds the database that the application configuration describes. It builds a JDBC connection
 * manager from the configured driver, protocol, name, host, port, instance and credentials, and
 * installs it in the shared Util singleton. It then runs the drop script, followed by the
 * PostgreSQL create script.
 */
package pl.draberix.hetman.tools;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.Util;
import pl.draberix.hetman.data.connection.JdbcConnectionManager;
import pl.draberix.hetman.logic.Configuration;

/**
 * Class for molding database (remove, create, etc.).
 */
public class RecreateDatabase {

  /**
   * The array order is the execution order: drop first, then create.
   */
  public static final String[] RECREATE_SQL_SCRIPT_ARRAY = {"sql/drop.sql", "sql/create_postgres.sql"};

  /**
	 * @param argv Command line parameters (not used).
	 */
	public static void main(String[] argv) {
    Configuration configuration = Root.getInstance().getLogic().getConfiguration();
    JdbcConnectionManager connectionManager = new JdbcConnectionManager(configuration
        .getDatabaseDriver(), configuration.getDatabaseProtocol(), configuration.getDatabaseName(),
        configuration.getDatabaseHost(), configuration.getDatabasePort(), configuration
            .getDatabaseInstance(), configuration.getDatabaseUser(), configuration
            .getDatabasePassword());
	  Util.getInstance().setConnectionManager(connectionManager);

	  for (String sqlScript:RECREATE_SQL_SCRIPT_ARRAY) {
	    // A failing script is reported and the loop still runs the next one, so a failed drop does
	    // not stop the create.
	    try {
        Util.getInstance().executeSqlScript(sqlScript);
      } catch (Exception e) {
        System.out.println(e.getMessage() + " caused by " + e.getCause().getMessage());
      }
    }
  }
}
