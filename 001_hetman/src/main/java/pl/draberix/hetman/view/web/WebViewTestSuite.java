package pl.draberix.hetman.view.web;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * JUnit runs every class listed in SuiteClasses, and the class body itself stays empty.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses(
{
})

/**
 * General test suite for WebView package
 */

public class WebViewTestSuite
{
}
