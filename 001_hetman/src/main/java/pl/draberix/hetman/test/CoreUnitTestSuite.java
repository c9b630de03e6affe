/*
 * Prepares the unit-test environment once, before HetmanTestSuite runs. It connects Util to the
 * configured test database, rebuilds that database from SQL scripts, then loads extensions from
 * the test resource directory.
 */
package pl.draberix.hetman.test;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;

import pl.draberix.hetman.HetmanTestSuite;
import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.Util;
import pl.draberix.hetman.data.connection.JdbcConnectionManager;
import pl.draberix.hetman.logic.Configuration;

@RunWith(Suite.class)
@Suite.SuiteClasses({
		HetmanTestSuite.class
})
public class CoreUnitTestSuite {
	// The scripts run in array order, so drop comes before create, and create before both insert
	// scripts.
	public static final String[] RECREATE_TEST_SQL_SCRIPT_ARRAY = {"sql/drop.sql",
	                                                               "sql/create.sql",
	                                                               "sql/insert.sql",
	                                                               "sql/test.sql"};
	public static final String TEST_EXTENSION_DIRECTORY = "test/extensions";

	@BeforeClass
	public static void setUp() {
		Configuration configuration = Root.getInstance().getLogic().getConfiguration();
		JdbcConnectionManager jcm = new JdbcConnectionManager(configuration.getDatabaseTestInstance());
		Util.getInstance().setConnectionManager(jcm);
		for (String s : RECREATE_TEST_SQL_SCRIPT_ARRAY) {
			try {
				Util.getInstance().executeSqlScript(s);
			} catch (Exception e) {
				System.out.println(e.getMessage() + " caused by " + e.getCause().getMessage());
			}
		}
		// Resolved through pl.draberix.hetman.util.Util, a different class from the data Util
		// imported above.
		Root.getInstance().getExt().getExtensionManager().loadExtensions(pl.draberix.hetman.util.Util.getResourcePath(
				TEST_EXTENSION_DIRECTORY));
	}

}
