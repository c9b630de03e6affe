/*
 * Restarts the office instance on one port as a background task: it runs the kill script, waits
 * two seconds, then runs the start script. After a successful start the port is put back into
 * OOConnectionManagerEnterprise.freePorts and its timeOfUse entry is reset to 1. The lock on
 * freePorts is taken before the lock on mutex.
 */
package pl.draberix.hetman.openoffice.commons.connectionmanager;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Recreates OpenOffice instance
 */
public class RestartOOThread implements Runnable {

    private OOInitialization initialization;
    private int portNumber;

    /**
     * Create new restart task
     *
     * @param initialization
     * @param portNumber
     */
    public RestartOOThread(OOInitialization initialization, int portNumber) {
        this.initialization = initialization;
        this.portNumber = portNumber;
    }

    @Override
    public void run() {
        try {
            // On Windows killOO stops every instance, not just this port.
            initialization.killOO(portNumber);
        } catch (IOException ex) {
            Logger.getLogger("pl.draberix.hetman").warning("Can not shutdown OOo on port " + portNumber 
            		+ ", caused by " + ex.getMessage());
        }
        
        try {
        	try {
        		// The pause places the restart two seconds after the kill script was launched.
        		Thread.sleep(2000);
        	} catch (InterruptedException e) { }
        	initialization.runOO(portNumber);
        	synchronized (OOConnectionManagerEnterprise.freePorts) {
        		// The contains check keeps a port in freePorts no more than once.
        		if (! OOConnectionManagerEnterprise.freePorts.contains(portNumber)) {
        			OOConnectionManagerEnterprise.freePorts.add(portNumber);
        		}
        		synchronized (OOConnectionManagerEnterprise.mutex) {
        			// Removing and then putting has the same effect as the put alone: the counter
        			// starts again at 1.
        			if (OOConnectionManagerEnterprise.timeOfUse.containsKey(portNumber)) {
        				OOConnectionManagerEnterprise.timeOfUse.remove(portNumber);
        			}
        			OOConnectionManagerEnterprise.timeOfUse.put(portNumber, 1);
        		}
        	}
		} catch (IOException e) {
			synchronized (OOConnectionManagerEnterprise.freePorts) {
				if (OOConnectionManagerEnterprise.freePorts.contains(portNumber)) {
					OOConnectionManagerEnterprise.freePorts.remove(portNumber);
				}
			}
			Logger.getLogger("pl.draberix.hetman").warning("Can not startup OOo on port " + portNumber 
            		+ ", caused by " + e.getMessage());
		}
        
    }
}
