/*
 * Runs the core installation suite, then, in a second run, every class registered in the
 * installation test factory, printing results through a TextListener.
 */
package pl.draberix.hetman.test;

import org.junit.internal.runners.TextListener;
import org.junit.runner.JUnitCore;

import pl.draberix.hetman.Root;

public class InstallationTest {

	public static void main(String[] args) {
		JUnitCore core = new JUnitCore();
		core.addListener(new TextListener());
		core.run(CoreInstallationTestSuite.class);
		core.run(Root.getInstance().getTest().getInstallationTestFactory().getClassList().toArray(
				new Class[]{}));
	}

}
