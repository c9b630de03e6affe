/*
 * Rasterizes a vector source file into bitmaps and imports them through BitmapImporter;
 * setFileName must be called before open.
 */
package pl.draberix.hetman.bitmap.importer;

import pl.draberix.hetman.bitmap.importer.rasterizer.ImageMagickRasterizer;
import pl.draberix.hetman.other.commons.interfaces.Rasterizer;

public abstract class VectorImporter extends BitmapImporter {
	
	public Rasterizer myRasterizer = new ImageMagickRasterizer();
	protected String sourceFile;

	@Override
	public boolean open() {
		// The rasterizer's output list becomes fileNames, which the parent open checks for
		// emptiness.
		fileNames = myRasterizer.rasterize(sourceFile);
		return super.open();
	}

	@Override
	public boolean close() {		
		return false; // nie usuwa plikow rastrowych ani nie zamyka importera
	}
	
	public void setFileName( String fileName){
		this.sourceFile = fileName;
	}	
}
