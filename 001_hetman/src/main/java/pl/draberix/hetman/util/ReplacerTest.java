/*
 * Checks a regex word swap and a literal "*" swap; replace would read that "*" as regex syntax.
 */
package pl.draberix.hetman.util;

import org.junit.Assert;
import org.junit.Test;

public class ReplacerTest{
	@Test 
	public void replace(){
	Assert.assertEquals("Ala ma psa", Replacer.replace("Ala ma kota", "kota","psa"));
	}
	
	@Test
	public void replaceChar() {
		Assert.assertEquals("A&A&A&A", Replacer.replaceChar("A*A*A*A", "*","&"));
	}
	

}
