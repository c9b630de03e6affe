/*
 * Checks that String.matches accepts a name when the regex covers all of it.
 */
package pl.draberix.hetman.util;

import org.junit.Assert;
import org.junit.Test;

public class RegexpTest {

	@Test
	public void matches() {
		Assert.assertTrue("import_1231324.log".matches("import.*log.*"));
	}
}
