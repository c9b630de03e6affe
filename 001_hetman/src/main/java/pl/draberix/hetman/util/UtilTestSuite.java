package pl.draberix.hetman.util;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Test suite holding all JUnit tests in pl.draberix.hetman.util
 */
@RunWith(Suite.class)
@Suite.SuiteClasses(value = {UtilTest.class, ReplacerTest.class})
public class UtilTestSuite {
}
