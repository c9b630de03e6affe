/*
 * Shared base for Hetman translators that keeps a fixed name and version and implements adding,
 * removing and querying translation units in TMX form. add finds the owner from the TMX and
 * resolves the target document. It then drops each unit already stored there with matching
 * language, variants, notes and props, and imports the rest. remove deletes units by their tuid,
 * and query is forwarded to the "MAT" document container. The private equals and contains helpers
 * together form the duplicate check, comparing a TMX unit with stored units through the variant,
 * property and note DAOs.
 */
package pl.draberix.hetman.facade.ws;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.NoteDAO;
import pl.draberix.hetman.data.PropertyDAO;
import pl.draberix.hetman.data.UnitDAO;
import pl.draberix.hetman.data.VariantDAO;
import pl.draberix.hetman.exceptions.TmxImportException;
import pl.draberix.hetman.exceptions.UnitNotFoundException;
import pl.draberix.hetman.exceptions.UserNotFoundException;
import pl.draberix.hetman.facade.AuthorizationFacade;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.Property;
import pl.draberix.hetman.logic.Unit;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.logic.tmx.TmxImport;
import pl.draberix.hetman.logic.tmx.Util;
import pl.draberix.slopex.ontologies.tmx14j21.Note;
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.translators.tmx.TmxProcessor;
import pl.draberix.translators.tmx.ws.ExternalException;

public abstract class HetmanTmxTranslator implements TmxProcessor
{
  private String name;

  private String version;

  /**
   * Name and version are fixed at construction and returned unchanged by getName and getVersion.
   */
  public HetmanTmxTranslator(final String theName, final String theVersion)
  {
    name = theName;
    version = theVersion;
  }

  @Override
  public String getName() throws Exception
  {
    return name;
  }

  @Override
  public String getVersion() throws Exception
  {
    return version;
  }

  @Override
  public void add(final Tmx tmx) throws Exception
  {
    // The owner login read from the TMX must be a numeric user ID. A missing login becomes an
    // OrderingPartyNotFoundException fault and an unknown user a UserNotFoundException fault. A
    // non-numeric value makes parseLong throw out of the method.
    final String ownerLogin = Util.getOwnerLogin(tmx);
    User user = null;
    try
    {
      if (ownerLogin == null)
      {
        throw pl.draberix.translators.tmx.ws.util.Util.createExternalFault(new ExternalException("", "OrderingPartyNotFoundException"));
      }
      final Long ownerID = Long.parseLong(ownerLogin);
      user = AuthorizationFacade.getInstance().selectUser(ownerID);
    }
    catch (final UserNotFoundException unfe)
    {
      throw pl.draberix.translators.tmx.ws.util.Util.createExternalFault(new ExternalException("", "UserNotFoundException"));
    }

    boolean considerOptimization = false;
    // With this switch on, Util.addLanguages runs on the TMX before the document lookup, and the
    // lookup receives the same flag.
    final boolean automaticallyAddLanguages = Root.getInstance().getLogic().getNastySwitches()
      .isAutomaticallyAddLanguages();
    if (automaticallyAddLanguages)
    {
      pl.draberix.hetman.util.Util.addLanguages(tmx);
    }
    final Document document = pl.draberix.hetman.util.Util.getDocument(tmx, automaticallyAddLanguages);
    final Long documentID = document.getId();
    // A unit carrying a tuid is accepted only when isTranslaideMatOprimizer reports true, which
    // also switches on optimization for the import. Otherwise add fails with E0044 before the
    // import runs.
    for (final Tu tu : tmx.getBody().getTu())
    {
      if (tu.getTuid() != null)
      {
        if (Root.getInstance().getFacade().getTranslatorFactory().isTranslaideMatOprimizer())
        {
          considerOptimization = true;
        }
        else
        {
          throw new TmxImportException("E0044");
        }
      }
    }
    // Duplicates are removed from the incoming TMX in place through the iterator, so the caller's
    // object is changed. For example, three units of which one already exists in the document
    // leave two to import.
    Iterator<Tu> iterator = tmx.getBody().getTu().iterator();
    while (iterator.hasNext())
    {
      final Tu tu = iterator.next();
      if (!isUnique(tu, documentID))
      {
        iterator.remove();
      }
    }
    final TmxImport ti = new TmxImport(tmx, user.getId(), document, false, false, false, false, false, true, null, null);
    // The optimization flag is set before run so that the import sees it.
    ti.setConsiderTranslaideMatOptimization(considerOptimization);
    ti.run();
  }

  @Override
  public void remove(final Tmx tmx) throws Exception
  {
    final String ownerLogin = Util.getOwnerLogin(tmx);
    User user = null;
    try
    {
      if (ownerLogin == null)
      {
        throw pl.draberix.translators.tmx.ws.util.Util.createExternalFault(new ExternalException("", "OrderingPartyNotFoundException"));
      }
      final Long ownerID = Long.parseLong(ownerLogin);
      user = AuthorizationFacade.getInstance().selectUser(ownerID);
    }
    catch (final UserNotFoundException unfe)
    {
      throw pl.draberix.translators.tmx.ws.util.Util.createExternalFault(new ExternalException("", "UserNotFoundException"));
    }
    // Each tuid must parse as a long unit ID. Units that cannot be found are logged as warnings
    // and skipped, so the remaining units are still deleted.
    for (final Tu tu : tmx.getBody().getTu())
    {
      Unit unit;
      final long id = Long.parseLong(tu.getTuid());
      try
      {
        unit = TranslationMemoryFacade.getInstance().selectUnit(id);
        TranslationMemoryFacade.getInstance().deleteUnit(unit, user.getId());
      }
      catch (final UnitNotFoundException unfe)
      {
        Logger.getLogger("pl.draberix.hetman")
          .log(Level.WARNING, "Cannot remove unit with id: " + id + " - unit not found.", unfe);
      }
    }
  }

  @Override
  public Tmx query(final Tmx tmx) throws Exception
  {
    // Queries go to the same "MAT" container that HetmanShortTermTranslator uses for translate.
    return Root.getInstance().getLogic().getDocumentTmxContainerRegistry().getDocumentTmxContainer("MAT").query(tmx);
  }

  /**
   * Candidates are narrowed to the document and, when the unit has variants, to the first
   * variant's segment text. A unit without variants is matched only against stored units without
   * variants. The unit is unique when no candidate equals it.
   */
  private boolean isUnique(final Tu tu, final Long documentID)
  {
    final UnitFilter filter = new UnitFilter();
    filter.setDocumentId(documentID);
    if (tu.getTuv().size() > 0)
    {
      // TODO: Implement ALL variants comparision
      filter.getVariantFilter().setSegment(Util.getSegment(tu.getTuv().get(0).getSeg().getContent()));
    }
    else
    {
      filter.setWithoutVariants(true);
    }
    // All matching rows are fetched in one call, from offset 0 with Integer.MAX_VALUE as the
    // limit.
    for (final Unit unit : UnitDAO.getInstance().selectUnitList(filter, 0, Integer.MAX_VALUE))
    {
      if (equals(unit, tu))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * A stored unit matches when its source language code equals the TMX srclang and every TMX
   * variant, note and prop has an equal stored counterpart. The check is one-way: extra stored
   * variants, notes or props do not prevent a match.
   */
  private boolean equals(final Unit unit, final Tu tu)
  {
    if (unit.getSourceLanguage().getCode().equals(tu.getSrclang()))
    {
      if (!containsVariants(unit.getId(), tu.getTuv()))
      {
        return false;
      }
      if (!containsNotesAndProperties(unit.getId(), unit.getTable(), tu.getNoteOrProp()))
      {
        return false;
      }
      return true;
    }
    return false;
  }

  private boolean containsVariants(final Long unitID, final List<Tuv> list)
  {
    // An empty variant list matches any unit without a DAO call.
    if (list.size() > 0)
    {
      final List<Variant> variants = VariantDAO.getInstance().selectVariantList(unitID);
      for (final Tuv tuv : list)
      {
        boolean variantFound = false;

        for (final Variant variant : variants)
        {
          if (equals(variant, tuv))
          {
            variantFound = true;
            break;
          }
        }
        if (!variantFound)
        {
          return false;
        }
      }
    }
    return true;
  }

  private boolean equals(final Variant variant, final Tuv tuv)
  {
    // Variants match on segment text and language code first, then on their own notes and props.
    final String segment = Util.getSegment(tuv.getSeg().getContent());
    if (variant.getSegment().equals(segment) && variant.getLanguage().getCode().equals(tuv.getLang()))
    {
      if (!containsNotesAndProperties(variant.getId(), variant.getTable(), tuv.getNoteOrProp()))
      {
        return false;
      }
      return true;
    }
    return false;
  }

  private boolean containsNotesAndProperties(final Long ownerID, final Entity.Table table, final List<Object> target)
  {
    // Each TMX prop needs a stored property with equal text, language and type name, and each TMX
    // note needs a stored note with equal text and language. Items of any other type are ignored,
    // and an empty list is contained in any owner.
    if (target.size() > 0)
    {
      final List<Property> properties = PropertyDAO.getInstance().selectPropertyList(ownerID, table);
      final List<pl.draberix.hetman.logic.Note> notes = NoteDAO.getInstance().selectNoteList(ownerID, table);
      for (final Object obj : target)
      {
        if (obj instanceof Prop)
        {
          final Prop prop = (Prop) obj;
          boolean propertyFound = false;
          for (final Property property : properties)
          {
            if (equals(property, prop))
            {
              propertyFound = true;
              break;
            }
          }
          if (!propertyFound)
          {
            return false;
          }
        }
        else if (obj instanceof Note)
        {
          final Note note = (Note) obj;
          boolean noteFound = false;
          for (final pl.draberix.hetman.logic.Note nt : notes)
          {
            if (equals(nt, note))
            {
              noteFound = true;
              break;
            }
          }
          if (!noteFound)
          {
            return false;
          }
        }
      }
    }
    return true;
  }

  private boolean equals(final Property property, final Prop prop)
  {
    // Prop content is merged into a single string before it is compared with the stored text;
    // notes are handled the same way below.
    final String text = pl.draberix.hetman.util.Util.merge(prop.getContent());
    return property.getText().equals(text) && property.getLanguage().getCode().equals(prop.getLang())
      && property.getPropertyType().getName().equals(prop.getType());
  }

  private boolean equals(final pl.draberix.hetman.logic.Note note, final Note xmlNote)
  {
    final String text = pl.draberix.hetman.util.Util.merge(xmlNote.getContent());
    return note.getText().equals(text) && note.getLanguage().getCode().equals(xmlNote.getLang());
  }
}
