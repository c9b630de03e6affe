/*
 * Runs the authorization, translation memory and util facade tests as one JUnit suite.
 */
package pl.draberix.hetman.facade;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({AuthorizationFacadeTest.class, TranslationMemoryFacadeTest.class, UtilFacadeTest.class})
public class FacadeTestSuite {
}
