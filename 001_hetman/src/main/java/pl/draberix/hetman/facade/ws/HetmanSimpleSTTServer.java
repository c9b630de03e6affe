/*
 * Web service endpoint whose only working operation, translateSentence, turns a list of sentences
 * into a TMX document. It runs that document through a MAT engine built from the configured
 * directory and returns one string for each translation unit in the result. The add, getName,
 * getVersion, query and remove operations return null. When the engine cannot be built or
 * translation fails, the caller gets a placeholder string in the result list instead of a fault.
 */
package pl.draberix.hetman.facade.ws;

import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.logic.tmx.TmxFactory;
import pl.draberix.mat.MAT;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.translators.tmx.ws.ExternalFault;
import pl.draberix.translators.tmx.ws.SimpleAdd;
import pl.draberix.translators.tmx.ws.SimpleAddResponse;
import pl.draberix.translators.tmx.ws.SimpleQuery;
import pl.draberix.translators.tmx.ws.SimpleQueryResponse;
import pl.draberix.translators.tmx.ws.SimpleRemove;
import pl.draberix.translators.tmx.ws.SimpleSTTPortType;
import pl.draberix.translators.tmx.ws.VoidType;


@WebService(endpointInterface="pl.draberix.translators.tmx.ws.SimpleSTTPortType")
public class HetmanSimpleSTTServer implements SimpleSTTPortType

{
  @Override
  public SimpleAddResponse add(final SimpleAdd arg) throws ExternalFault
  {
    return null;
  }

  @Override
  public String getName() throws ExternalFault
  {
    return null;
  }

  @Override
  public String getVersion() throws ExternalFault
  {
    return null;
  }

  @Override
  public SimpleQueryResponse query(final SimpleQuery arg) throws ExternalFault
  {
    return null;
  }

  @Override
  public VoidType remove(final SimpleRemove arg) throws ExternalFault
  {
    return null;
  }

  @Override
  public List<String> translateSentence(String sourceLanguage,String targetLanguage, final List<String> text) throws ExternalFault
  {
    MAT mat;
    try
    {
      // A new engine is built for each request from the configured MAT directory. If building it
      // throws, the caller gets a one-element list holding a placeholder instead of an exception.
      mat = new MAT(Root.getInstance().getLogic().getConfiguration().getMatDirectory());
    }
    catch (final Exception e)
    {
      final List<String> output = new ArrayList<String>();
      output.add("<hetman translation unavailable>");
      return output;
    }

    // A bare "en" is widened to "en-US" on both sides, so en→de becomes en-US→de. Other language
    // codes pass through unchanged.
    if (sourceLanguage.equals("en"))
    {
      sourceLanguage = "en-US";
    }
    if (targetLanguage.equals("en"))
    {
      targetLanguage = "en-US";
    }

    final TmxFactory factory = new TmxFactory();
    final Tmx tmx = factory.createTmx();
    for (final String s : text)
    {
      // Each sentence becomes one unit with a filled source variant and an empty target variant.
      // The fixed creation ID "4" is stamped on the unit and on both variants.
      final Tu tu = factory.createTu();
      tu.setCreationid("4");
      tu.setSrclang(sourceLanguage);
      final Tuv tuvSrc = factory.createTuv(s, sourceLanguage);
      final Tuv tuvTrg = factory.createTuv("", targetLanguage);
      tuvSrc.setCreationid("4");
      tuvTrg.setCreationid("4");
      tu.getTuv().add(tuvSrc);
      tu.getTuv().add(tuvTrg);
      tmx.getBody().getTu().add(tu);
    }
    try
    {
      // Any exception while translating or reading the result collapses the whole batch to one
      // placeholder. The output size then no longer matches the number of input sentences.
      final Tmx translation = mat.translate(tmx);
      final List<String> output = new ArrayList<String>();
      for (final Tu tu : translation.getBody().getTu())
      {
        // The translated string is taken as the first content item of the first variant of each
        // returned unit. A null or empty string is replaced by a not-found marker, so each
        // returned unit yields exactly one entry.
        final String tr = (String) tu.getTuv().get(0).getSeg().getContent().get(0);
        if (tr != null && !tr.equals(""))
        {
          output.add(tr);
        }
        else
        {
          output.add("<sufficient example not found!>");
        }
      }
      return output;
    }
    catch (final Exception e)
    {
      final List<String> output = new ArrayList<String>();
      output.add("<hetman translation unavailable>");
      return output;
    }
  }


}
