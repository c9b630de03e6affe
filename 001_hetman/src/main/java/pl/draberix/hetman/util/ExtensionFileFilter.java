package pl.draberix.hetman.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files, not directories, whose name ends with a dot and the given extension, ignoring case.
 */
public class ExtensionFileFilter implements FileFilter {

	private final String suffix;

	public ExtensionFileFilter(final String ext) {
		// The suffix includes the dot, so ext "tmx" matches "a.TMX" but not "atmx".
		this.suffix = ("." + ext).toLowerCase();
	}

	@Override
	public boolean accept(final File file) {
		return file.isFile() && file.getName().toLowerCase().endsWith(suffix);
	}
}
