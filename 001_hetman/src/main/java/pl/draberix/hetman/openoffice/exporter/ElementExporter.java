/*
 * Contract for sinks that receive one translation unit per put call and return a flag.
 */
package pl.draberix.hetman.openoffice.exporter;

import pl.draberix.hetman.openoffice.commons.exceptions.ElementOutOfBoundException;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;

public interface ElementExporter {
    public boolean put(Tu element) throws ElementOutOfBoundException;
}
