package pl.draberix.hetman.logic;

/**
 * Tells which kind of office installation the program talks to: a shared server or the
 * enterprise one it starts itself (the default).
 */
public class OOTypeManager {

	/**
	 * Nothing shown here sets server, so isServer returns false, meaning the enterprise
	 * installation.
	 */
	private boolean server = false;

	public boolean isServer() {
		return this.server;
	}
}
