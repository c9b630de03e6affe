package pl.draberix.hetman;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

import pl.draberix.hetman.data.DataTestSuite;
import pl.draberix.hetman.extension.ExtensionTestSuite;
import pl.draberix.hetman.facade.FacadeTestSuite;
import pl.draberix.hetman.logic.LogicTestSuite;
import pl.draberix.hetman.util.UtilTestSuite;
import pl.draberix.hetman.view.web.WebViewTestSuite;

/**
 * Tests suite for the Hetman core.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({ DataTestSuite.class, FacadeTestSuite.class,
  LogicTestSuite.class, WebViewTestSuite.class, UtilTestSuite.class, ExtensionTestSuite.class
})
public class HetmanTestSuite {
    };
