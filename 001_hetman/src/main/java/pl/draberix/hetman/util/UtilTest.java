package pl.draberix.hetman.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test of methods in pl.draberix.hetman.util.Util
 */
public class UtilTest {
	/**
	 * Size of input data in testCopy method
	 */
	public static final int INPUT_SIZE = 12000;
	
	/**
	 * Input List of integer for unique method
	 */
	public static final List<Integer> INPUT_INTEGER_LIST = Arrays.asList(1,
			1, 2, 3, 5, 5, 7);
	/**
	 * Expected output data for unique method
	 */
	public static final List<Integer> EXPECTED_INTEGER_LIST = Arrays.asList(1,
			2, 3, 5, 7);

	/**
	 * Test the copy method
	 * 
	 * @throws IOException if any I/O error occure
	 */
	@Test
	public void testCopy() throws IOException {
		// 12000 bytes is larger than a single small buffer, so a copy that stops after one read or
		// mishandles the final partial block would show up as a mismatch.
		byte[] input = generateByteArray(INPUT_SIZE);
		ByteArrayInputStream in = new ByteArrayInputStream(input);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Util.copy(in, out);
		Util.assertArrayEquals(input, out.toByteArray());
	}

	/**
	 * Generate predictable array of bytes for testing purpose
	 * 
	 * @param size Size of generated array
	 * @return New array of bytes of size <code>size</code>
	 */
	private byte[] generateByteArray(int size) {
		byte[] results = new byte[size];
		for (int i = 0; i < results.length; ++i) {
			// Values repeat 0..255, so every byte value appears and any reordering or offset error
			// changes the content; with 12000 bytes the pattern runs through about 47 times.
			results[i] = (byte) (i % 256);
		}
		return results;
	}

	/**
	 * Test of getTemporaryDirectory method
	 */
	@Test
	public void testGetTemporaryDirectory() {
		String tmp = Util.getTemporaryDirectory();
		Assert.assertNotNull(tmp);
		Assert.assertTrue(tmp.length() > 0);
	}

	/**
	 * Test of delete method.
	 * 
	 * @throws IOException if any I/O error occure
	 */
	@Test
	public void testDelete() throws IOException {
		File directory = createTestDirectoryStructure();
		Assert.assertTrue(directory.exists());
		Util.delete(directory.getAbsolutePath());
		Assert.assertFalse(directory.exists());
	}

	/**
	 * Test of deleteContents.
	 * 
	 * @throws IOException if any I/O error occure
	 */
	@Test
	public void testDeleteContents() throws IOException {
		File directory = createTestDirectoryStructure();
		Assert.assertTrue(directory.exists());
		Util.deleteContents(directory.getAbsolutePath());
		Assert.assertTrue(directory.exists());
		// The directory must still exist but hold nothing, which covers both the top-level file
		// and the nested directory with its own file.
		Assert.assertEquals(Integer.valueOf(0), Integer.valueOf(directory.list().length));
		Util.delete(directory.getAbsolutePath());
	}

	/**
	 * Test of unique method.
	 */
	@Test
	public void testUnique() {
		// Util.unique changes the list in place, and Arrays.asList gives a fixed-size list, so a
		// mutable copy is needed before it can shrink.
		List<Integer> actualList = new ArrayList<Integer>(INPUT_INTEGER_LIST);
		Util.unique(actualList);
		Util.assertListEquals(EXPECTED_INTEGER_LIST, actualList);
	}

	/**
	 * Create new directory for test purpose.
	 * 
	 * @return New directory for testing
	 * 
	 * @throws IOException if any I/O error occure
	 */
	private File createTestDirectoryStructure() throws IOException {
		// A fixed name under the system temp directory, so a leftover from an earlier failed run
		// is reused; mkdir and createNewFile just return false when the entry already exists.
		String directoryName = System.getProperty("java.io.tmpdir") + "/"
				+ "blatest";
		File directory1 = new File(directoryName);
		directory1.mkdir();
		File file1 = new File(directory1, "file.txt");
		file1.createNewFile();
		// The nested directory holding a file checks that delete and deleteContents recurse
		// instead of only removing plain files.
		File directory2 = new File(directory1, "dir");
		directory2.mkdir();
		File file2 = new File(directory2, "dirfile.txt");
		file2.createNewFile();
		return directory1;
	}
}
