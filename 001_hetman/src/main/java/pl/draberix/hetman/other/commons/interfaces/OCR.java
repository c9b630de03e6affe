package pl.draberix.hetman.other.commons.interfaces;

import java.util.List;

/**
 * Implementations turn page images into text, so this pairs with a Rasterizer that produces those
 * image files from a PDF.
 */
public interface OCR {
	
	/**
	 * Converts list of paths to image files into OCRed text.
	 * 
	 * @param imagePaths paths to image files
	 * @return recognized text
	 */
	public String recognize(List<String> imagePaths);
}
