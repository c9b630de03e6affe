/*
 * Long-term translator that does no translation work. Only getName and getVersion succeed,
 * returning "Null" and "0". Every memory and task operation throws UnsupportedOperationException,
 * so a caller relying on it for real work fails at once instead of getting an empty result.
 */
package pl.draberix.hetman.facade.ws;

import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.translators.tmx.LongTermTranslator;

public class NullLongTermTranslator implements LongTermTranslator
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
   * The task lifecycle calls all throw, from creation through confirmation, cancellation,
   * progress, status and update retrieval. A caller therefore can never obtain a task ID from this
   * translator.
   */
  @Override
  public void acknowledgeTranslationTaskUpdate(final long arg0) throws Exception
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public long createTranslationTask(final Tmx arg0) throws Exception
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Tmx getTranslationTaskUpdate(final long arg0) throws Exception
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

  @Override
  public void cancelTask(final long arg0) throws Exception
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void confirmTask(final long arg0) throws Exception
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public double getTaskProgress(final long arg0) throws Exception
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getTaskStatus(final long arg0) throws Exception
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isTaskStatusTerminal(final long arg0) throws Exception
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public Long promptUpdatedTranslationTask(final long theTaskID) throws Exception
  {
    throw new UnsupportedOperationException();
  }

}
