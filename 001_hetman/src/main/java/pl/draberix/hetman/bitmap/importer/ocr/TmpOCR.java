/*
 * OCR implementation that ignores the images and always returns one fixed document path.
 */
package pl.draberix.hetman.bitmap.importer.ocr;

import java.util.List;

import pl.draberix.hetman.other.commons.interfaces.OCR;

public class TmpOCR implements OCR {
	/**
	 * Zwraca ścieżkę do rozpoznanego pliku OOo 
	 */
	@Override
	public String recognize(List<String> files) {
		// Only a non-null empty list throws; null passes through.
		if (files != null && files.isEmpty()) {
			throw new OcrException("No file to OCR");
		}		
		return "/home/user/testowe/doc/kolory.doc";
	}

}
