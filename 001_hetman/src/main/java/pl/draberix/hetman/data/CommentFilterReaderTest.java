/*
 * Checks that CommentFilterReader keeps quoted text with doubled quotes, drops a '--' comment but
 * keeps its newline, and removes nested and empty block comments.
 */
package pl.draberix.hetman.data;

import java.io.StringReader;

import org.junit.Assert;
import org.junit.Test;

public class CommentFilterReaderTest {
	public static final String TEXT = "Ala ma kota 'bla''' '''' -- /* nic \n" +
		"X /* a /* b */*/ dX /* aaabbb */ Y/**/";
	public static final String EXPECTED_TEXT = "Ala ma kota 'bla''' '''' \nX  dX  Y";

	@Test
	public void filter() {
		StringReader reader = new StringReader(TEXT);
		String text = pl.draberix.hetman.util.Util.readAll(new CommentFilterReader(reader));
		Assert.assertEquals(EXPECTED_TEXT, text);
	}
}
