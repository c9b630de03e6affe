/*
 * Runs OoExtractor on one fixed .odt file and prints the extracted text, as a manual check with no
 * assertions.
 */
package pl.draberix.synat.aligner.test;

import java.io.File;

import pl.draberix.synat.aligner.extractor.OoExtractor;

public class OoExtractorTest {
	public static void main(String[] args) throws Exception {
		OoExtractor extractor = new OoExtractor();
		System.out.println(extractor.extractText(new File("/home/user/synat/KROLEWNO NIEBIESKA/KROLEWNO NIEBIESKA/KROLEWNO NIEBIESKA... (A).odt")));
	}
}
