/*
 * Loads a binary Excel workbook as an HSSFWorkbook through Apache POI and returns the text
 * ExcelExtractor builds from its sheets. Read and parse errors are thrown to the caller.
 */
package pl.draberix.synat.aligner.extractor;

import java.io.File;

import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Extracts textual content from *.xls file.
 *
 */
public class XlsExtractor extends AbstractExtractor {

	/* (non-Javadoc)
	 * @see pl.draberix.synat.aligner.extractor.AbstractExtractor#extractText(java.io.File)
	 */
	@Override
	public String extractText(File file) throws Exception {
		ExcelExtractor excelExtractor = new ExcelExtractor(new HSSFWorkbook(getFileInputStream(file)));
		return excelExtractor.getText();
	}
}
