/*
 * Before InstallationTestSuite runs, points the shared Util at a JDBC connection for the
 * configured database instance. It then loads extensions from the configured extension directory,
 * so both are in place before any suite test starts.
 */
package pl.draberix.hetman.test;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.Util;
import pl.draberix.hetman.data.connection.JdbcConnectionManager;
import pl.draberix.hetman.installation.InstallationTestSuite;

@RunWith(Suite.class)
@Suite.SuiteClasses({
		InstallationTestSuite.class
})
public class CoreInstallationTestSuite {

	@BeforeClass
	public static void setUp() {
		JdbcConnectionManager jcm = new JdbcConnectionManager(Root.getInstance().getLogic().getConfiguration().getDatabaseInstance());
		Util.getInstance().setConnectionManager(jcm);
		Root.getInstance().getExt().getExtensionManager().loadExtensions(
				Root.getInstance().getLogic().getConfiguration().getExtensionDirectory());
	}

}
