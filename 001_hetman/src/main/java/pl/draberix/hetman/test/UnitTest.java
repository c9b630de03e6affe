/*
 * Runs the core unit suite, which sets up the test database and extensions, then, in a second run,
 * every class registered in the unit test factory.
 */
package pl.draberix.hetman.test;

import org.junit.internal.runners.TextListener;
import org.junit.runner.JUnitCore;

import pl.draberix.hetman.Root;

public class UnitTest {

	public static void main(String[] args) {
		JUnitCore core = new JUnitCore();
		core.addListener(new TextListener());
		core.run(CoreUnitTestSuite.class);
		core.run(Root.getInstance().getTest().getUnitTestFactory().getClassList().toArray(new Class[]{}));
	}

}
