/*
 * Opens an OOXML workbook as an openxml4j package by its absolute path and returns the text
 * gathered by an XSSFExcelExtractor built over it. Errors are passed to the caller.
 */
package pl.draberix.synat.aligner.extractor;

import java.io.File;

import org.apache.poi.xssf.extractor.XSSFExcelExtractor;

/**
 * Extracts textual content from *.xlsx file.
 *
 */
public class XlsxExtractor extends AbstractExtractor {

	/* (non-Javadoc)
	 * @see pl.draberix.synat.aligner.extractor.AbstractExtractor#extractText(java.io.File)
	 */
	@Override
	public String extractText(File file) throws Exception {
		org.openxml4j.opc.Package p = org.openxml4j.opc.Package.open(file.getAbsolutePath());
		XSSFExcelExtractor extractor = new XSSFExcelExtractor(p) { };
		return extractor.getText();
	}
}
