package pl.draberix.hetman.extension;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Tests of the extension layer.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({ ExtensionTest.class })
public class ExtensionTestSuite {
}
