package pl.draberix.hetman.test;

/**
 * Holds the registered classes of Hétman's tests, divided into <code>unit</code> tests and <code>installation</code>
 * tests, each kept in its own lazily created {@link TestFactory}.
 */
public class Test {

	/**
	 * Volatile is needed for double-checked locking, so no thread sees a partly built factory.
	 */
	private volatile TestFactory unitTestFactory;

	private volatile TestFactory installationTestFactory;


	public TestFactory getUnitTestFactory() {
		if (unitTestFactory == null) {
			// Both getters lock on the class, so each factory is created once across all
			// instances.
			synchronized (Test.class) {
				if (unitTestFactory == null) {
					unitTestFactory = new TestFactory();
				}
			}
		}
		return unitTestFactory;
	}

	public TestFactory getInstallationTestFactory() {
		if (installationTestFactory == null) {
			synchronized (Test.class) {
				if (installationTestFactory == null) {
					installationTestFactory = new TestFactory();
				}
			}
		}
		return installationTestFactory;
	}

}
