/*
 * Short-term translator with no working operations. getName and getVersion return the fixed values
 * "Null" and "0", while translate, add, query and remove each throw UnsupportedOperationException.
 */
package pl.draberix.hetman.facade.ws;

import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.translators.tmx.ShortTermTranslator;

public class NullShortTermTranslator implements ShortTermTranslator
{
  @Override
  public String getName() throws Exception
  {
    return "Null";
  }

  @Override
  public String getVersion() throws Exception
  {
    return "0";
  }

  /**
   * Callers get an exception here, never a TMX document.
   */
  @Override
  public Tmx translate(final Tmx arg0) throws Exception
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void add(final Tmx arg0) throws Exception
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Tmx query(final Tmx arg0) throws Exception
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void remove(final Tmx arg0) throws Exception
  {
    throw new UnsupportedOperationException();
  }
}
