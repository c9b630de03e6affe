/*
 * Sorts JAXB validation events by severity. Errors and fatal errors return false, which stops the
 * current operation. Warnings are logged at FINEST and return true, so processing continues. Any
 * other severity is logged as severe and stops.
 */
package pl.draberix.hetman.common;

import java.util.logging.Logger;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;

public class QuietValidationEventHandler implements ValidationEventHandler {

  @Override
  public boolean handleEvent(ValidationEvent event) {
    if (event.getSeverity() == ValidationEvent.FATAL_ERROR || event.getSeverity() == ValidationEvent.ERROR) {
      return false;
    } else if (event.getSeverity() == ValidationEvent.WARNING) {
      Logger.getLogger(Const.HETMAN_LOGGER_NAME).finest("Validation warning: " + event.getMessage());
      return true;
    }
    Logger.getLogger(Const.HETMAN_LOGGER_NAME).severe("Unknown validation event type");
    return false;
  }

}
