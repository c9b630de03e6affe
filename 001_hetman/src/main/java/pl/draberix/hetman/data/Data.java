/*
 * Creates the ListenerManager lazily on first request, using double-checked locking on Root.class;
 * that lock is shared with any other code synchronizing on Root.class.
 */
package pl.draberix.hetman.data;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.listener.ListenerManager;

public class Data {
	private volatile ListenerManager listenerManager;

	public ListenerManager getListenerManager() {
		if (listenerManager == null) {
			synchronized (Root.class) {
				if (listenerManager == null) {
					listenerManager = new ListenerManager();
				}
			}
		}
		return (listenerManager);
	}

}
