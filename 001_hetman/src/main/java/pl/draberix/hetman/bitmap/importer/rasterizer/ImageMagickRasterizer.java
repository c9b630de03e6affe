package pl.draberix.hetman.bitmap.importer.rasterizer;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.other.commons.interfaces.Rasterizer;

public class ImageMagickRasterizer implements Rasterizer {
	
	private static final String IMAGEMAGICK = "";
	/**
	 * Resolved once when the class loads, which needs Root and its configuration ready at that
	 * point.
	 */
	private static final String TMP_FOLDER = Root.getInstance().getLogic().getConfiguration().getTemporaryDirectory();
	/**
	 * Built once per class load, so every call in this JVM shares the same prefix and output name.
	 */
	private static final String TMP_PREFIX = TMP_FOLDER + File.separator + 
										new Date().toString().replace(" ", "");
										
	
	/**
	 * Zwraca liste sciezek do plikow graficznych ktore zawieraja rasteryzowane kartki z dokumentu 	 
	 */
	@Override
	public List<String> rasterize(String path) {	
		List<String> result = new LinkedList<String>();
		if (new File(path).exists()) {
			// Output is TMP_PREFIX plus ".tiff"; exec does not wait for the process to finish.
			String[] command = { IMAGEMAGICK, path, TMP_PREFIX + ".tiff" };
			try {
				Runtime.getRuntime().exec(command);
			} catch (IOException e) {
				// A launch failure yields an empty, immutable list.
				return Collections.emptyList();
			}
		}
		// Collects every file in the temporary folder whose path contains the prefix, including
		// files left by earlier calls.
		for (File f : new File(TMP_FOLDER).listFiles()){
			if (f.getAbsolutePath().contains(TMP_PREFIX)){
				result.add(f.getAbsolutePath());
			}
		}
		return result;
	}
	
	public static void main(String[] args) {		
		new ImageMagickRasterizer().rasterize( "/home/user/testowe/pdf/2.pdf");
	}
}
