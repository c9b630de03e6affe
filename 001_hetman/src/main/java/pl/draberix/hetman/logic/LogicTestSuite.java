package pl.draberix.hetman.logic;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Logic tests suite.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({ MessageRegistryTest.class, TranslatingFormatterTest.class })
public class LogicTestSuite {
}
