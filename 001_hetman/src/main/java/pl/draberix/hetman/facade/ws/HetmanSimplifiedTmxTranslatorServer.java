/*
 * Web service endpoint that offers a simplified, integer-based interface over a
 * ComplexLongTermTranslator created with each server instance. createTask turns plain strings and
 * language IDs into a TMX request and starts a task. Callers then poll with promptUpdate, fetch
 * results with getUpdate and confirm receipt with acknowledgeUpdate. Errors are printed to
 * standard error and turned into -1 or null instead of faults.
 */
package pl.draberix.hetman.facade.ws;

import java.util.List;

import javax.jws.WebService;

import pl.draberix.hetman.data.LanguageDAO;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.tmx.TmxFactory;
import pl.draberix.hetman.tasks.ComplexLongTermTranslator;
import pl.draberix.simple.Update;
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.translators.tmx.ws.Simple;

@WebService(endpointInterface = "pl.draberix.translators.tmx.ws.Simple")
public class HetmanSimplifiedTmxTranslatorServer implements Simple
{
  /**
   * All task operations of this endpoint go through this one translator instance.
   */
  private ComplexLongTermTranslator complexLongTermTranslator;

  public HetmanSimplifiedTmxTranslatorServer()
  {
    complexLongTermTranslator = new ComplexLongTermTranslator();
  }

  public void acknowledgeUpdate(final int theTaskID)
  {
    try
    {
      // The int task ID is widened to a Long. A failure is only printed, so the caller cannot tell
      // whether the acknowledgement was recorded.
      complexLongTermTranslator.acknowledgeTranslationTaskUpdate(new Long(theTaskID));
    }
    catch (final Exception e)
    {
      e.printStackTrace();
    }
  }

  public int createTask(final List<String> theStringsToTranslate, final int theSourceLanguageId,
    final int theTargetLanguageId, final int theDomainId, final int theVersion, final int theOrderingPartyId,
    final String theOnTaskStatusChangeCallbackID)
  {
    final TmxFactory factory = new TmxFactory();
    // Language IDs are resolved through the DAO before the TMX is built. The resolved Language
    // objects supply the codes used for props and variants.
    final Language sourceLanguage = LanguageDAO.getInstance().selectLanguage(Long.valueOf(theSourceLanguageId));
    final Language targetLanguage = LanguageDAO.getInstance().selectLanguage(Long.valueOf(theTargetLanguageId));
    final Tmx tmx = factory.createTmx();

    // The callback ID travels as a header prop of type tmx-on-status-change-listener, tagged with
    // the source language code.
    final Prop prop = factory.createProp(sourceLanguage.getCode(), "tmx-on-status-change-listener",
      theOnTaskStatusChangeCallbackID);
    tmx.getHeader().getNoteOrPropOrUde().add(prop);
    for (final String s : theStringsToTranslate)
    {
      final Tu tu = factory.createTu();

      // The ordering party ID, as text, becomes the creation ID of each unit and of both its
      // variants.
      tu.setCreationid(String.valueOf(theOrderingPartyId));

      final Tuv tuvSrc = factory.createTuv(s, sourceLanguage);
      final Tuv tuvTrg = factory.createTuv("", targetLanguage);

      tuvSrc.setCreationid(String.valueOf(theOrderingPartyId));
      tuvTrg.setCreationid(String.valueOf(theOrderingPartyId));

      // Context property on the source TUV
      final Prop p = factory.createProp(sourceLanguage.getCode(), "tuv-context", String.valueOf(theVersion));
      tuvSrc.getNoteOrProp().add(p);

      tu.getTuv().add(tuvSrc);
      tu.getTuv().add(tuvTrg);

      tmx.getBody().getTu().add(tu);
    }

    try
    {
      // The long task ID is cast to int, which keeps only its low 32 bits. On any exception the
      // method falls through to return -1.
      return (int) complexLongTermTranslator.createTranslationTask(tmx);
    }
    catch (final Exception e)
    {
      e.printStackTrace();
    }
    return -1;
  }

  public void getTaskStatus(final int theTaskID)
  {
    try
    {
      // The status obtained here is not returned to the caller; only exceptions are observed, and
      // they are printed.
      complexLongTermTranslator.getTaskStatus(theTaskID);
    }
    catch (final Exception e)
    {
      e.printStackTrace();
    }
  }

  public int promptUpdate(final int theTaskID)
  {
    try
    {
      // A null result makes intValue throw, and that case returns -1 just like a failed call.
      final Long result = complexLongTermTranslator.promptUpdatedTranslationTask(theTaskID);
      return result.intValue();
    }
    catch (final Exception e)
    {
      e.printStackTrace();
    }
    return -1;
  }

  public Update getUpdate(final int theTaskID)
  {
    // The result stays null when no update TMX is available and is reset to null on any error, so
    // callers see null in both cases.
    Update result = null;
    try
    {
      final Tmx tmx = complexLongTermTranslator.getTranslationTaskUpdate(theTaskID);

      if (tmx != null)
      {
        result = new Update();
        for (final Object headerProp : tmx.getHeader().getNoteOrPropOrUde())
        {
          // Only header items whose exact class is Prop are examined. A tmx-task-id prop becomes
          // the acknowledgement ID and a tmx-price prop the estimation, each taken from its first
          // content string.
          if (headerProp.getClass().equals(Prop.class))
          {
            final String type = ((Prop) headerProp).getType();

            if (type.equals("tmx-task-id"))
            {
              // If the task ID text is not numeric, parseInt throws and the whole update becomes
              // null.
              result.setAcknowledgeID(Integer.parseInt(((Prop) headerProp).getContent().get(0)));
              continue;
            }
            if (type.equals("tmx-price"))
            {
              result.setEstimation(((Prop) headerProp).getContent().get(0));
              continue;
            }
          }
        }
        for (final Tu tu : tmx.getBody().getTu())
        {
          for (final Tuv tuv : tu.getTuv())
          {
            // The first segment content of every variant, source and target alike, is added to the
            // text list in unit order. For example, two units with two variants each give four
            // strings.
            final String seg = (String) tuv.getSeg().getContent().get(0);
            result.getText().add(seg);
          }
        }
      }
    }
    catch (final Exception e)
    {
      e.printStackTrace();
      result = null;
    }
    return result;
  }
}
