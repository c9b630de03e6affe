/*
 * Maps three database engine names to enum constants; getDatabaseEngine matches a name ignoring
 * case and throws ElementTypeNotFoundException when none matches, including for null.
 */
package pl.draberix.hetman.common;

import pl.draberix.hetman.exceptions.ElementTypeNotFoundException;

public enum DatabaseEngine {

  POSTGRES("postgres"), SQLITE("sqlite"), DERBY("derby");

  private final String name;

  private DatabaseEngine(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public static DatabaseEngine getDatabaseEngine(String engineName) {
    for (DatabaseEngine engine : values()) {
      if (engine.getName().equalsIgnoreCase(engineName)) {
        return engine;
      }
    }
    throw new ElementTypeNotFoundException();
  }

}
