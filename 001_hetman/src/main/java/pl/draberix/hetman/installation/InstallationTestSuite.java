/*
 * Groups ConnectionTest and DatabaseTest so that JUnit runs them together as one suite.
 */
package pl.draberix.hetman.installation;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({ConnectionTest.class, DatabaseTest.class})
public class InstallationTestSuite {
}
