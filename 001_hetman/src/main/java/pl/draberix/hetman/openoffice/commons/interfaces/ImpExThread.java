/*
 * Contract for a job that runs, may throw UnsupportedFormatException, reports Progress, can be
 * terminated and exposes a document id.
 */
package pl.draberix.hetman.openoffice.commons.interfaces;

import pl.draberix.hetman.exceptions.UnsupportedFormatException;
import pl.draberix.hetman.openoffice.commons.types.Progress;

public interface ImpExThread {

	public void run() throws UnsupportedFormatException;

	public Progress progress();

	public boolean terminate();
	
	public Long getDocId();
}
