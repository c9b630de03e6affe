/*
 * Runs the listed DAO tests as one suite, after pointing Util at the configured test database and
 * loading extensions from the configured directory. setUp runs once before any listed test. This
 * matters because CreationToolDAO reads the database as soon as its instance is created.
 */
package pl.draberix.hetman.data;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.connection.JdbcConnectionManager;

@RunWith(Suite.class)
@Suite.SuiteClasses({
	CommentFilterReaderTest.class,
	UserDAOTest.class,
	LanguageDAOTest.class,
	UnitDAOTest.class,
	VariantDAOTest.class,
	PropertyTypeDAOTest.class,
	PropertyDAOTest.class,
	NoteDAOTest.class,
	DocumentDAOTest.class,
	DataTypeDAOTest.class,
	CreationToolDAOTest.class
})
public class DataTestSuite {
	@BeforeClass
 	public static void setUp() {
		JdbcConnectionManager connectionManager = new JdbcConnectionManager(Root.getInstance().getLogic().getConfiguration().getDatabaseTestInstance());
		Util.getInstance().setConnectionManager(connectionManager);
		Root.getInstance().getExt().getExtensionManager(
				).loadExtensions(Root.getInstance().getLogic().getConfiguration().getExtensionDirectory());
	}
}
