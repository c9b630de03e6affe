/*
 * Web service endpoint for short-term translation that gives its adapter base class the short-term
 * translator from the application's translator factory, fetched anew on each getTranslator call.
 */
package pl.draberix.hetman.facade.ws;

import javax.jws.WebService;

import pl.draberix.hetman.Root;
import pl.draberix.translators.tmx.ShortTermTranslator;
import pl.draberix.translators.tmx.ws.AbstractShortTermTranslatorAdapter;

@WebService(endpointInterface = "pl.draberix.translators.tmx.ws.ShortTermTranslatorPortType")
public class HetmanShortTermTranslatorServer extends AbstractShortTermTranslatorAdapter
{
  public ShortTermTranslator getTranslator()
  {
    return Root.getInstance().getFacade().getTranslatorFactory().getShortTermTranslator();
  }

}
