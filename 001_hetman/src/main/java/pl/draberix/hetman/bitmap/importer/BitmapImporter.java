/*
 * Imports a list of bitmap files as a document. open hands the list in fileNames, which subclasses
 * fill, to the OCR step; OCR returns the path of a recognized document, which the wrapped
 * OpenOffice document importer then opens. Translation units, source language, statistics and
 * image directory all come from that importer, so open must run before getTU, and close deletes
 * the bitmaps before closing the importer.
 */
package pl.draberix.hetman.bitmap.importer;

import java.io.File;
import java.util.List;

import pl.draberix.hetman.bitmap.importer.ocr.TmpOCR;
import pl.draberix.hetman.exceptions.ImportException;
import pl.draberix.hetman.openoffice.commons.exceptions.OOConnectionRefusedException;
import pl.draberix.hetman.openoffice.commons.interfaces.DocImporter;
import pl.draberix.hetman.openoffice.commons.interfaces.OoImporter;
import pl.draberix.hetman.openoffice.commons.types.DocumentStatistics;
import pl.draberix.hetman.openoffice.commons.utils.creators.TuCreator;
import pl.draberix.hetman.openoffice.importer.doc.OODocImporter;
import pl.draberix.hetman.other.commons.interfaces.OCR;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public abstract class BitmapImporter implements DocImporter {

	private OCR myOCR = new TmpOCR();
	private OoImporter myDocImporter = new OODocImporter(null);
	
	protected List<String> fileNames;
	private String fileToImport;

	//---------------------------------------------------------------
	// 				DocImporter methods
	//---------------------------------------------------------------
	
	@Override
	public boolean open() {
		// A null or empty list fails with ImportException before OCR runs.
		if (fileNames == null || fileNames.isEmpty()) {
			throw new ImportException("Empty bitmap list");
		}
		fileToImport = myOCR.recognize(fileNames);
		myDocImporter.setFileName(fileToImport);
		myDocImporter.open();
		// Returns false regardless of what the wrapped open reports.
		return false;
	}

	@Override
	public Tu getTU() throws OOConnectionRefusedException {
		if (myDocImporter == null)
			return null;
		return myDocImporter.getTU();
	}

	@Override
	public boolean close() {
		for (String file: fileNames) {
			File f = new File(file);
			// Missing files are skipped, and the result of delete is ignored.
			if (f.exists()) f.delete();
		}
		myDocImporter.close();
		return false; 
	}

	@Override
	public void setSrcLanguage(String Lang) {
		myDocImporter.setSrcLanguage(Lang);		
	}

	@Override
	public String getSrcLanguage() {
		return myDocImporter.getSrcLanguage();
	}
	
	@Override
	public void setTuCreator(TuCreator tuCreator) {
		myDocImporter.setTuCreator(tuCreator);	
	}

	@Override
	public DocumentStatistics getDocumentStatistic() {
		return myDocImporter.getDocumentStatistic();
	}

	@Override
	public String getImageDirectory() {
		return myDocImporter.getImageDirectory();
	}
	


}
