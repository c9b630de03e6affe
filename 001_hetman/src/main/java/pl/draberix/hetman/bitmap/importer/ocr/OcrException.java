/*
 * Unchecked exception for OCR failures, carrying only a message; thrown by TmpOCR.
 */
package pl.draberix.hetman.bitmap.importer.ocr;

public class OcrException extends RuntimeException {
	/**
	 * SerialVersionUid of class
	 */
	private static final long serialVersionUID = 1L;
	
	public OcrException(String message){
		super(message);
	}
}
