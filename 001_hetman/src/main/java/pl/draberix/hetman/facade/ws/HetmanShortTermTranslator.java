/*
 * Short-term translator that identifies itself by its class name and the application's
 * major.minor.release.revision version. It hands every translate call to the document TMX
 * container registered as "MAT".
 */
package pl.draberix.hetman.facade.ws;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.facade.UtilFacade;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.translators.tmx.ShortTermTranslator;

public class HetmanShortTermTranslator extends HetmanTmxTranslator implements ShortTermTranslator
{

  public HetmanShortTermTranslator()
  {
    super(HetmanShortTermTranslator.class.getName(),
            UtilFacade.getInstance().getVersion().getMajorMinorReleaseRevision());
  }

  @Override
  public Tmx translate(Tmx tmx) throws Exception
  {
    // The container is looked up in the registry on each call rather than kept in a field.
    return Root.getInstance().getLogic().getDocumentTmxContainerRegistry().getDocumentTmxContainer("MAT").translate(tmx);
  }


}
