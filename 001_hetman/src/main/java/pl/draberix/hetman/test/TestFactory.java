/*
 * Collects test classes in the order they are added, with duplicates allowed. getClassList returns
 * a read-only view that also reflects classes added later.
 */
package pl.draberix.hetman.test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TestFactory {

	private List<Class> testClassList;


	public TestFactory() {
		this.testClassList = new ArrayList<Class>();
	}


	public void addTest(Class testClass) {
		testClassList.add(testClass);
	}

	public List<Class> getClassList() {
		return Collections.unmodifiableList(testClassList);
	}

}
