/*
 * Stand-in for the TextListener of JUnit 4.3 and older, which stood in this package with a
 * no-argument constructor; JUnit 4.13 keeps it as org.junit.internal.TextListener, which prints to
 * the stream it is given. The in-app runners (test/UnitTest, test/InstallationTest) use the old name.
 */
package org.junit.internal.runners;

public class TextListener extends org.junit.internal.TextListener {

	public TextListener() {
		super(System.out);
	}

}
