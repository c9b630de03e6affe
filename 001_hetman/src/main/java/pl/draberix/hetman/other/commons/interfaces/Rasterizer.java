package pl.draberix.hetman.other.commons.interfaces;

import java.util.List;

/**
 * Produces the image files an OCR implementation reads, so a PDF can go through recognition page
 * by page.
 */
public interface Rasterizer {
	
	/**
	 * Converts PDF document into list of bitmap images.
	 * 
	 * @param source PDF document path
	 * @return list of paths to files containing images
	 */
	public List<String> rasterize(String source);
}
