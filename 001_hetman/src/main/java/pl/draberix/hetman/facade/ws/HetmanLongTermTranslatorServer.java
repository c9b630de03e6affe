/*
 * Exposes the long-term translator as a web service. On every getTranslator call it hands the
 * adapter base class the translator from the application's translator factory, and it reports no
 * pending update for any task ID.
 */
package pl.draberix.hetman.facade.ws;

import javax.jws.WebService;

import pl.draberix.hetman.Root;
import pl.draberix.translators.tmx.LongTermTranslator;
import pl.draberix.translators.tmx.ws.AbstractLongTermTranslatorAdapter;
import pl.draberix.translators.tmx.ws.ExternalFault;

@WebService(endpointInterface = "pl.draberix.translators.tmx.ws.LongTermTranslatorPortType")
public class HetmanLongTermTranslatorServer extends AbstractLongTermTranslatorAdapter
{

  @Override
  public LongTermTranslator getTranslator()
  {
    return Root.getInstance().getFacade().getTranslatorFactory().getLongTermTranslator();
  }

  @Override
  public boolean hasTranslationTaskUpdate(long taskID) throws ExternalFault
  {
    // The result is a constant false, whatever task ID is given.
    return false;
  }

}
