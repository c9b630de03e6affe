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
	 * Built once per class load; each call appends its own suffix to get a distinct output name.
	 */
	private static final String TMP_PREFIX = TMP_FOLDER + File.separator + 
										new Date().toString().replace(" ", "");
										
	
	/**
	 * Zwraca liste sciezek do plikow graficznych ktore zawieraja rasteryzowane kartki z dokumentu 	 
	 */
	@Override
	public List<String> rasterize(String path) {	
		List<String> result = new LinkedList<String>();
		String prefix = TMP_PREFIX + System.nanoTime() + "_";
		if (new File(path).exists()) {
			// Output is this call's prefix plus ".tiff"; waits for the process to finish.
			String[] command = { IMAGEMAGICK, path, prefix + ".tiff" };
			try {
				Runtime.getRuntime().exec(command).waitFor();
			} catch (IOException e) {
				// A launch failure yields an empty, immutable list.
				return Collections.emptyList();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return Collections.emptyList();
			}
		}
		// Collects every file in the temporary folder whose path contains this call's prefix.
		for (File f : new File(TMP_FOLDER).listFiles()){
			if (f.getAbsolutePath().contains(prefix)){
				result.add(f.getAbsolutePath());
			}
		}
		return result;
	}
	
	public static void main(String[] args) {		
		new ImageMagickRasterizer().rasterize( "/home/user/testowe/pdf/2.pdf");
	}
}
