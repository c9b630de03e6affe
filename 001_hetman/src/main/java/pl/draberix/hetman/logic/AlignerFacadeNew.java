/*
 * Realigns translation units of stored documents. Each language's variants are exported to TMX and
 * imported back as a temporary one-language document. The temporary documents are then paired by a
 * Viterbi-based aligner that measures segments by character counts, and the result is written as
 * new units whose variants merge the aligned segments. The two alignDocument methods feed an
 * aligned pair back into the original document by moving target variants onto its source units in
 * order, then delete the temporary documents, the old target variants and the units collected at
 * the start. The multi-language align runs the pairwise align once per target language against one
 * shared source-language copy and folds the results into a single document through
 * mergeAlignedDocuments.
 */
package pl.draberix.hetman.logic;

import align.Alignment;
import align.filter.aligner.Aligner;
import align.filter.aligner.align.hmm.util.calculator.length.NormalDistributionCalculator;
import align.filter.aligner.align.hmm.util.calculator.length.counter.CharCounter;
import align.filter.aligner.align.hmm.util.category.Category;
import align.filter.aligner.align.hmm.util.matrix.FullMatrixFactory;
import align.filter.aligner.align.hmm.viterbi.ViterbiAlgorithm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.data.ChangedUnitDAO;
import pl.draberix.hetman.data.DataTypeDAO;
import pl.draberix.hetman.data.DocumentDAO;
import pl.draberix.hetman.data.LanguageDAO;
import pl.draberix.hetman.data.NoteDAO;
import pl.draberix.hetman.data.PropertyDAO;
import pl.draberix.hetman.data.UnitDAO;
import pl.draberix.hetman.data.VariantDAO;
import pl.draberix.hetman.exceptions.AlignException;
import pl.draberix.hetman.exceptions.DocumentNotFoundException;
import pl.draberix.hetman.exceptions.PropertyNotFoundException;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.logic.filter.VariantFilter;
import pl.draberix.hetman.logic.tmx.TmxExport;
import pl.draberix.hetman.logic.tmx.TmxImport;
import pl.draberix.hetman.logic.tmx.TuIdExportType;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.translators.tmx.QualityLevel;

public class AlignerFacadeNew {
  /**
   * Category table handed to the ViterbiAlgorithm built in align. Its three float weights 0.01,
   * 0.89 and 0.1 add up to 1. The array is public and static, so every instance shares it.
   */
  public static final Category[] CATEGORY_ARRAY = new Category[] {
    new Category(1, 0, 0.01f),
    new Category(1, 1, 0.89f),
    new Category(1, 2, 0.1f)
  };
  
  /**
   * Creates the units, notes, properties and documents of the aligned and merged output. It is
   * taken once from the Root singleton, so Root must be set up before any facade is constructed.
   */
  private EntityFactory entityFactory;

  public AlignerFacadeNew() {
    entityFactory = Root.getInstance().getLogic().getEntityFactory();
  }
  
  /**
   * Replaces the target-language variants of a document with freshly aligned ones. The ids of
   * units holding a target variant, and those variants, are read first, before any new variant
   * exists, so the deletions at the end touch only data that existed beforehand. Between those two
   * points, the two languages are copied, aligned and written back.
   */
  public void alignDocument(Long srcDocId, Long srcLanId, Long trgtLanId, Long userId, String propertyName) {
    
    UnitFilter filter = new UnitFilter();
    filter.setDocumentId(srcDocId);
    filter.getVariantFilter().addLanguageId(trgtLanId);
    List<Long> unitsHavingTrgt = UnitDAO.getInstance().selectUnitIdList(filter);
    
    VariantFilter variantFilter = new VariantFilter();
    variantFilter.setUnitIdList(unitsHavingTrgt);
    variantFilter.addLanguageId(trgtLanId);
    Iterator<Variant> itV = VariantDAO.getInstance().selectVariantList(variantFilter).iterator();
    
    Document toAlignSrc = this.createDocument(srcDocId, srcLanId, userId);
    Document toAlignTrgt = this.createDocument(srcDocId, trgtLanId, userId);
    // The alignment runs over temporary copies of the whole document, one per language, not over
    // the selected units only.
    long alignedId = this.align(toAlignSrc.getId(), toAlignTrgt.getId(), userId, propertyName);
    Document doc = DocumentDAO.getInstance().selectDocument(alignedId);
    // Must run before the aligned document is deleted, because it reads that document's units and
    // variants.
    this.copyAlignedDocumentIntoSrcDocument(alignedId, srcLanId, srcDocId, trgtLanId);
    
    DocumentDAO.getInstance().deleteDocument(toAlignSrc);
    DocumentDAO.getInstance().deleteDocument(toAlignTrgt);
    DocumentDAO.getInstance().deleteDocument(doc);
       
    while(itV.hasNext()) {
      Variant v = itV.next();
      VariantDAO.getInstance().deleteVariant(v);
    }
    
    // Each unit is read again by id because deleteUnit takes a Unit. Every id collected at the
    // start is deleted here.
    for(Long unitId : unitsHavingTrgt) {
      Unit u = UnitDAO.getInstance().selectUnit(unitId);
      UnitDAO.getInstance().deleteUnit(u);
    }
  }     
  
  /**
   * Same steps as the document-id overload, but the caller's filter decides which units are
   * collected. The filter is used as given: unlike the other overload, no target-language
   * condition is added, yet every unit it selects is deleted at the end. The temporary copies and
   * the copy-back use filter.getDocumentId() and cover the whole document in each language.
   */
  public void alignDocument(UnitFilter filter, Long srcLanId, Long trgtLanId, Long userId, String propertyName) {              
    List<Long> unitsHavingTrgt = UnitDAO.getInstance().selectUnitIdList(filter);
    
    VariantFilter variantFilter = new VariantFilter();
    variantFilter.setUnitIdList(unitsHavingTrgt);
    variantFilter.addLanguageId(trgtLanId);
    Iterator<Variant> itV = VariantDAO.getInstance().selectVariantList(variantFilter).iterator();
    
    Document toAlignSrc = this.createDocument(filter.getDocumentId(), srcLanId, userId);
    Document toAlignTrgt = this.createDocument(filter.getDocumentId(), trgtLanId, userId);
    long alignedId = this.align(toAlignSrc.getId(), toAlignTrgt.getId(), userId, propertyName);
    Document doc = DocumentDAO.getInstance().selectDocument(alignedId);
    this.copyAlignedDocumentIntoSrcDocument(alignedId, srcLanId, filter.getDocumentId(), trgtLanId);   
    
    DocumentDAO.getInstance().deleteDocument(toAlignSrc);
    DocumentDAO.getInstance().deleteDocument(toAlignTrgt);
    DocumentDAO.getInstance().deleteDocument(doc);
       
    while(itV.hasNext()) {
      Variant v = itV.next();
      VariantDAO.getInstance().deleteVariant(v);
    }
    
    for(Long unitId : unitsHavingTrgt) {
      Unit u = UnitDAO.getInstance().selectUnit(unitId);
      UnitDAO.getInstance().deleteUnit(u);
    }
  }     
  
  /**
   * Moves target-language variants from the aligned document onto the original document by pairing
   * units by position. The n-th aligned unit with a source-language variant feeds the n-th
   * original unit with one, in the order selectUnitIdList returns. The loop stops at the shorter
   * list. For example, three aligned units against two original units move the variants of the
   * first two and leave the third behind in the aligned document.
   */
  private void copyAlignedDocumentIntoSrcDocument(long alignedId, Long srcLanId, Long srcDocId, Long trgtLanId) {
    UnitFilter unFil = new UnitFilter();
    unFil.setDocumentId(alignedId);
    unFil.getVariantFilter().addLanguageId(srcLanId);
    Iterator<Long> itAlUn = UnitDAO.getInstance().selectUnitIdList(unFil).iterator();
    
    UnitFilter unFil2 = new UnitFilter();
    unFil2.setDocumentId(srcDocId);
    unFil2.getVariantFilter().addLanguageId(srcLanId);
    Iterator<Long> itOrUn = UnitDAO.getInstance().selectUnitIdList(unFil2).iterator();    
    
    while(itOrUn.hasNext() && itAlUn.hasNext()) {
      Long alignedUnit = itAlUn.next();
      Long unit = itOrUn.next();
      // Only the target-language variants of the current aligned unit are moved; its
      // source-language variant stays where it is.
      VariantFilter f = new VariantFilter();
      f.addLanguageId(trgtLanId);
      f.addUnitId(alignedUnit);
      List<Variant> variants = VariantDAO.getInstance().selectVariantList(f);
      for(Variant v : variants) {
        v.setUnitId(unit);
        VariantDAO.getInstance().updateVariant(v);         
      }
    }
  }

  /**
   * Aligns one source language against each listed language and merges the results. Returns the
   * merged document id, or null when the source copy has no id. With an empty languageIds the
   * merge still creates and returns an empty document.
   */
  public Long align(long documentId, Long languageId, List<Long> languageIds, Long userId, String propertyName) {
    List<Long> alignedDocumentIds = new ArrayList<Long>();
    Document document = createDocument(documentId, languageId, userId);
    Long id = document.getId();
    if (id != null) {
      for(Long lang : languageIds) {
        Document tmp = createDocument(documentId, lang, userId);
        // A null copy is skipped and adds no aligned document to the merge.
        if (tmp != null) {
          alignedDocumentIds.add(align(id, tmp.getId(), userId, propertyName));
          DocumentDAO.getInstance().deleteDocument(tmp);     
        }
      }
      // The shared source copy is deleted only after every target language has been aligned
      // against it.
      DocumentDAO.getInstance().deleteDocument(document);          
      return mergeAlignedDocuments(alignedDocumentIds, userId);
    } else {
      return null;
    }
  }

  /**
   * Builds a temporary single-language copy of a document by exporting its units, filtered to one
   * language, as TMX and importing that TMX straight back. The import creates the new Document
   * that is returned, so the pairwise align works on copies rather than on the original.
   */
  private Document createDocument(long documentId, Long languageId, Long userId) {
    VariantFilter vf = new VariantFilter();
    vf.addLanguageId(languageId);
    UnitFilter uf = new UnitFilter();
    uf.setVariantFilter(vf);
    uf.setDocumentId(documentId);
    TmxExport te = new TmxExport(uf, userId, null, false, false, TuIdExportType.ORIGINAL, false, false);
    te.run();
    Tmx t = te.getExportedTmx();     
    TmxImport ti = new TmxImport(t, userId, null, true, true, false, false, false, true, null, null);
    ti.run();
    return ti.getDocument();
  }
  
  /**
   * Pairwise alignment. It creates a new aligned document, copies both documents' properties and
   * notes to it, splits each unit list into groups by propertyName and runs the aligner on each
   * pair of groups. Every alignment returned becomes one new unit holding one merged source
   * variant and one merged target variant, plus the cleaned properties and notes of all original
   * units involved, and is recorded as a ChangedUnit. A missing source or target document surfaces
   * as AlignException with code E0056.
   */
  public long align(long sourceDocumentId, long targetDocumentId, Long userId, String propertyName) {
    try {
      Date creationDate = new Date();
      
      Document sourceDocument = DocumentDAO.getInstance().selectDocument(sourceDocumentId);
      Document targetDocument = DocumentDAO.getInstance().selectDocument(targetDocumentId);

      Document alignedDocument = new Document(null, Const.DEFAULT_ALIGNED_DOCUMENT_TYPE, null, userId, userId, creationDate, creationDate);
      DocumentDAO.getInstance().insertDocument(alignedDocument);

      // Copy document properties and notes.

      List<Property> propertyList = new ArrayList<Property>();
      propertyList.addAll(PropertyDAO.getInstance().selectPropertyList(sourceDocument.getId(), sourceDocument.getTable()));
      propertyList.addAll(PropertyDAO.getInstance().selectPropertyList(targetDocument.getId(), targetDocument.getTable()));
      // Document properties from both sides are copied without cleaning, whereas the notes below
      // go through Util.cleanNoteList first.
      copyPropertyList(propertyList, alignedDocument, userId, creationDate);

      List<Note> noteList = new ArrayList<Note>();
      noteList.addAll(NoteDAO.getInstance().selectNoteList(sourceDocument.getId(), sourceDocument.getTable()));
      noteList.addAll(NoteDAO.getInstance().selectNoteList(targetDocument.getId(), targetDocument.getTable()));
      Util.cleanNoteList(noteList);
      copyNoteList(noteList, alignedDocument, userId, creationDate);

      // Group source document units by property.

      List<Unit> sourceUnitList = UnitDAO.getInstance().selectUnitList(sourceDocument.getId());
      List<String> sourcePropertyValueList = new ArrayList<String>();
      List<List<Unit>> sourceUnitListList = new ArrayList<List<Unit>>();
      // group fills the two empty lists in parallel: one property value per run of consecutive
      // units, and the units of that run.
      group(sourceUnitList, propertyName, sourcePropertyValueList, sourceUnitListList);

      // Group target document units by property.

      List<Unit> targetUnitList = UnitDAO.getInstance().selectUnitList(targetDocument.getId());
      List<String> targetPropertyValueList = new ArrayList<String>();
      List<List<Unit>> targetUnitListList = new ArrayList<List<Unit>>();
      group(targetUnitList, propertyName, targetPropertyValueList, targetUnitListList);

      // If the groupings differ, align the whole unit lists as single groups.

      if (!sourcePropertyValueList.equals(targetPropertyValueList)) {
        sourcePropertyValueList = Collections.singletonList(null);
        sourceUnitListList = Collections.singletonList(sourceUnitList);
        targetPropertyValueList = Collections.singletonList(null);
        targetUnitListList = Collections.singletonList(targetUnitList);
      }

      // Align source and target unit lists obtained by property grouping.

      Language sourceLanguage;
      // The fallback languages for empty merges come from the first unit of the whole document.
      // They are read before the loop below reuses sourceUnitList and targetUnitList for single
      // groups.
      if (sourceUnitList.size() > 0) {
        sourceLanguage = sourceUnitList.get(0).getSourceLanguage();
      } else {
        sourceLanguage = null;
      }

      Language targetLanguage;
      if (targetUnitList.size() > 0) {
        // getSourceLanguage is used for the target side's fallback as well.
        targetLanguage = targetUnitList.get(0).getSourceLanguage();
      } else {
        targetLanguage = null;
      }

      // These defaults are used for merged variants whose originals disagree on data type,
      // creation tool or context; see mergeVariantList.
      CreationTool creationTool = CurrentCreationTool.getInstance().getCreationTool();
      DataType dataType = DataTypeDAO.getInstance().selectDataType("plaintext");
      
      Context context = Context.GENERAL;

      // One aligner is built per call and reused for every group. CharCounter measures segment
      // lengths and NormalDistributionCalculator scores them.
      CharCounter counter = new CharCounter();
      NormalDistributionCalculator calculator = new NormalDistributionCalculator(counter);
      FullMatrixFactory matrixFactory = new FullMatrixFactory();
      ViterbiAlgorithm algorithm = new ViterbiAlgorithm(calculator, CATEGORY_ARRAY, matrixFactory);
      Aligner aligner = new Aligner(algorithm);

      Iterator<List<Unit>> sourceUnitListIterator = sourceUnitListList.iterator();
      Iterator<List<Unit>> targetUnitListIterator = targetUnitListList.iterator();
      // The target iterator is advanced in step with the source one. The check after grouping
      // guarantees that both sides have the same number of groups.
      while (sourceUnitListIterator.hasNext()) {
        sourceUnitList = sourceUnitListIterator.next();
        targetUnitList = targetUnitListIterator.next();

        List<Variant> sourceVariantList = getVariantList(sourceUnitList);
        List<Variant> targetVariantList = getVariantList(targetUnitList);

        // The segment strings keep the index order of the variant lists. That order is what lets
        // the alignments below be mapped back to variants by counting.
        List<String> sourceSegmentList = getSegmentList(sourceVariantList);
        List<String> targetSegmentList = getSegmentList(targetVariantList);

        // The whole group is passed as one Alignment. The aligner returns a list of smaller
        // alignments, each with some source and some target segments.
        List<Alignment> alignmentList = aligner.apply(Collections.singletonList(new Alignment(sourceSegmentList, targetSegmentList)));

        Iterator<Variant> sourceVariantIt = sourceVariantList.iterator();
        Iterator<Variant> targetVariantIt = targetVariantList.iterator();

        Unit unit;
        List<Variant> sourceVariantSublist;
        List<Variant> targetVariantSublist;

        // The language with id 1 becomes the unit language when an alignment has no source
        // segment. It is looked up once per group.
        Language defaultLanguage = LanguageDAO.getInstance().selectLanguage(1L);
        for (Alignment alignment : alignmentList) {
          // Variants are consumed in order, using each alignment's segment counts, which assumes
          // the alignments cover the segments in order. Iterator.next throws
          // NoSuchElementException if a count exceeds what is left. For example, alignments of
          // 1:1, 2:1 and 0:1 take source variants 1, then 2 and 3, then none, and target variants
          // 1, 2 and 3.
          sourceVariantSublist = getVariantSublist(sourceVariantIt, alignment.getSourceSegmentList().size());
          targetVariantSublist = getVariantSublist(targetVariantIt, alignment.getTargetSegmentList().size());

          Language language;
          if (sourceVariantSublist.size() > 0) {
            language = sourceVariantSublist.get(0).getLanguage();
          } else {
            language = defaultLanguage;
          }
          unit = entityFactory.createUnit(alignedDocument.getId(), language, Const.ALIGNED_VARIANT_SEGMENT_TYPE, userId);
          UnitDAO.getInstance().insertUnit(unit);

          // Each side collapses into one variant on the new unit even when its sublist is empty.
          // An empty sublist yields a variant with an empty segment in the fallback language.
          mergeVariantList(sourceVariantSublist, unit, userId, creationDate, Const.ALIGNED_VARIANT_QUALITY, sourceLanguage, dataType,
              creationTool, context);
          mergeVariantList(targetVariantSublist, unit, userId, creationDate, Const.ALIGNED_VARIANT_QUALITY, targetLanguage, dataType,
              creationTool, context);

          List<Long> unitIdList = new ArrayList<Long>();
          unitIdList.addAll(getUnitIdList(sourceVariantSublist));
          unitIdList.addAll(getUnitIdList(targetVariantSublist));
          // One original unit can supply several variants, so the ids are deduplicated before
          // their properties and notes are copied.
          pl.draberix.hetman.util.Util.unique(unitIdList);

          propertyList = new ArrayList<Property>();
          noteList = new ArrayList<Note>();
          for (Long id : unitIdList) {
            propertyList.addAll(PropertyDAO.getInstance().selectPropertyList(id, Entity.Table.UNIT));
            noteList.addAll(NoteDAO.getInstance().selectNoteList(id, Entity.Table.UNIT));
          }
          Util.cleanPropertyList(propertyList);
          copyPropertyList(propertyList, unit, userId, creationDate);
          Util.cleanNoteList(noteList);
          copyNoteList(noteList, unit, userId, creationDate);

          // Read back from the new unit after the copy above, so this finds a tu-external-id
          // copied from an original unit. When none was copied, the lookup throws and the id stays
          // null.
          String tuExternalId;
          try {
            Property property = PropertyDAO.getInstance().selectProperty(unit.getId(), Entity.Table.UNIT,
                "tu-external-id");
            tuExternalId = property.getText();
          } catch (PropertyNotFoundException e) {
            tuExternalId = null;
          }
          // Each new unit is logged as changed, with the aligned document's type and the external
          // id found above.
          ChangedUnit changedUnit = new ChangedUnit(unit.getId(), alignedDocument.getDocumentType(), tuExternalId, unit.getPackageName());
          ChangedUnitDAO.getInstance().insertChangedUnitId(changedUnit);
        }
      }

      return alignedDocument.getId();
    } catch (DocumentNotFoundException e) {
      throw new AlignException("E0056");
    }
  }

  /**
   * Combines documents such as those align produces against one shared source copy. The first
   * document supplies the unit structure, its document and unit properties and notes, and all of
   * its variants. Each later document adds its document properties and notes and, unit by unit in
   * order, only its variants in languages other than the unit's source language. A variant gets
   * the good aligned quality when the splitter finds exactly one segment in its text, and the
   * plain aligned quality otherwise. All input documents are deleted at the end.
   */
  public long mergeAlignedDocuments(List<Long> documentIds, Long userId) {
    Date creationDate = new Date();

    Document mergedDocument = entityFactory.createDocument(DocumentType.DOCUMENT, null, userId);
    DocumentDAO.getInstance().insertDocument(mergedDocument);

    Iterator<Long> iterator = documentIds.iterator();
    // With an empty list no units are created, and the empty merged document is returned.
    if (iterator.hasNext()) {
      long documentId = iterator.next();

      // Copy document properties and notes.

      copyPropertyList(PropertyDAO.getInstance().selectPropertyList(documentId, Entity.Table.DOCUMENT), mergedDocument, userId, creationDate);
      copyNoteList(NoteDAO.getInstance().selectNoteList(documentId, Entity.Table.DOCUMENT), mergedDocument, userId, creationDate);

      List<Unit> mergedUnitList = new ArrayList<Unit>();
      for (Unit sourceUnit : UnitDAO.getInstance().selectUnitList(documentId)) {

        // Create merged unit.

        Unit mergedUnit = entityFactory.createUnit(mergedDocument.getId(), sourceUnit.getSourceLanguage(), sourceUnit.getSegmentType(), userId);
        mergedUnitList.add(mergedUnit);
        UnitDAO.getInstance().insertUnit(mergedUnit);

        // Copy all variants of the first document's unit.

        for (Variant sourceVariant : VariantDAO.getInstance().selectVariantList(sourceUnit.getId())) {
          if (hasSingleSegment(sourceVariant)) {
            copyVariant(sourceVariant, mergedUnit, userId, creationDate, Const.ALIGNED_GOOD_VARIANT_QUALITY, sourceVariant.getContext());
          } else {
            copyVariant(sourceVariant, mergedUnit, userId, creationDate, Const.ALIGNED_VARIANT_QUALITY, sourceVariant.getContext());
          }
        }

        // Copy source unit properties and notes.

        copyPropertyList(PropertyDAO.getInstance().selectPropertyList(sourceUnit.getId(), sourceUnit.getTable()), mergedUnit, userId,
            creationDate);
        copyNoteList(NoteDAO.getInstance().selectNoteList(sourceUnit.getId(), sourceUnit.getTable()), mergedUnit, userId, creationDate);
      }

      while (iterator.hasNext()) {
        documentId = iterator.next();

        // Copy document properties and notes.

        copyPropertyList(PropertyDAO.getInstance().selectPropertyList(documentId, Entity.Table.DOCUMENT), mergedDocument, userId, creationDate);
        copyNoteList(NoteDAO.getInstance().selectNoteList(documentId, Entity.Table.DOCUMENT), mergedDocument, userId, creationDate);

        List<Unit> sourceUnitList = UnitDAO.getInstance().selectUnitList(documentId);

        // Units are paired by position with the first document's units. The assert runs only when
        // assertions are enabled. Otherwise, a longer list fails at unitIteratorB.next, and a
        // shorter one leaves the extra merged units without this language.
        assert sourceUnitList.size() == mergedUnitList.size();

        Iterator<Unit> unitIteratorA = sourceUnitList.iterator();
        Iterator<Unit> unitIteratorB = mergedUnitList.iterator();
        while (unitIteratorA.hasNext()) {
          Unit sourceUnit = unitIteratorA.next();
          Unit mergedUnit = unitIteratorB.next();

          for (Variant sourceVariant : VariantDAO.getInstance().selectVariantList(sourceUnit.getId())) {
            // The source-language variant was already copied from the first document, so it is
            // skipped here to avoid a duplicate.
            if (!sourceVariant.getLanguage().equals(sourceUnit.getSourceLanguage())) {
              if (hasSingleSegment(sourceVariant)) {
                copyVariant(sourceVariant, mergedUnit, userId, creationDate, Const.ALIGNED_GOOD_VARIANT_QUALITY, sourceVariant.getContext());
              } else {
                copyVariant(sourceVariant, mergedUnit, userId, creationDate, Const.ALIGNED_VARIANT_QUALITY, sourceVariant.getContext());
              }
            }
          }
        }
      }
    }

    // Every input document, including the first, is deleted after all copying has finished.
    deleteTempDocuments(documentIds);

    return mergedDocument.getId();
  }

  private void deleteTempDocuments(List<Long> documentIds) {
    Iterator<Long> iterator = documentIds.iterator();
    while (iterator.hasNext()) {
      Document document = DocumentDAO.getInstance().selectDocument(iterator.next());
      DocumentDAO.getInstance().deleteDocument(document);
    }
  }

  /**
   * Splits units into runs of consecutive units whose propertyName values are equal under
   * Util.equal, appending one value and one list per run. Units are not sorted, so values A,B,A
   * give three runs. An empty unitList leaves both lists empty.
   */
  private void group(List<Unit> unitList, String propertyName, List<String> propertyValueList, List<List<Unit>> unitListList) {
    Iterator<Unit> iterator = unitList.iterator();
    if (iterator.hasNext()) {
      Unit unit = iterator.next();
      String oldPropertyValue = getPropertyValue(propertyName, PropertyDAO.getInstance().selectPropertyList(unit.getId(), unit.getTable()));
      propertyValueList.add(oldPropertyValue);
      List<Unit> list = new ArrayList<Unit>();
      unitListList.add(list);
      list.add(unit);
      while (iterator.hasNext()) {
        unit = iterator.next();
        String newPropertyValue = getPropertyValue(propertyName, PropertyDAO.getInstance()
            .selectPropertyList(unit.getId(), unit.getTable()));
        if (!pl.draberix.hetman.util.Util.equal(oldPropertyValue, newPropertyValue)) {
          propertyValueList.add(newPropertyValue);
          list = new ArrayList<Unit>();
          unitListList.add(list);
          oldPropertyValue = newPropertyValue;
        }
        list.add(unit);
      }
    }
  }

  /**
   * Returns the text of the first property whose type name matches. Returns null when propertyName
   * is null or when no property matches.
   */
  private String getPropertyValue(String propertyName, List<Property> propertyList) {
    String propertyValue = null;
    if (propertyName != null) {
      for (Property property : propertyList) {
        if (property.getPropertyType().getName().equals(propertyName)) {
          propertyValue = property.getText();
          break;
        }
      }
    }
    return propertyValue;
  }

  private void copyNoteList(List<Note> noteList, Entity entity, Long userId, Date date) {
    for (Note note : noteList) {
      copyNote(note, entity, userId, date);
    }
  }

  /**
   * The copy is attached to the target entity through its id and table. It carries the given user
   * and date instead of the original's.
   */
  private void copyNote(Note note, Entity entity, Long userId, Date date) {
    Note newNote = entityFactory.createNote(note.getText(), note.getLanguage(), entity.getId(), entity.getTable(), userId, userId, date, date);
    NoteDAO.getInstance().insertNote(newNote);
  }

  private void copyPropertyList(List<Property> propertyList, Entity entity, Long userId, Date date) {
    for (Property property : propertyList) {
      copyProperty(property, entity, userId, date);
    }
  }

  /**
   * Keeps the text, language and property type. The owner, user and dates come from the arguments.
   */
  private void copyProperty(Property property, Entity entity, Long userId, Date date) {
    Property newProperty = entityFactory.createProperty(property.getText(), property.getLanguage(), property.getPropertyType(), entity.getId(),
        entity.getTable(), userId, userId, date, date);
    PropertyDAO.getInstance().insertProperty(newProperty);
  }

  /**
   * Flattens the variants of all units, keeping unit order. The resulting list is indexed in
   * parallel by getSegmentList and getVariantSublist.
   */
  private List<Variant> getVariantList(List<Unit> unitList) {
    List<Variant> variantList = new ArrayList<Variant>();
    for (Unit unit : unitList) {
      variantList.addAll(VariantDAO.getInstance().selectVariantList(unit.getId()));
    }
    return variantList;
  }

  private List<String> getSegmentList(List<Variant> variantList) {
    List<String> segmentList = new ArrayList<String>(variantList.size());
    for (Variant variant : variantList) {
      segmentList.add(variant.getSegment().getWholeSegment());
    }
    return segmentList;
  }

  /**
   * Takes the next size variants from the iterator. A size of 0 returns an empty list without
   * touching the iterator.
   */
  private List<Variant> getVariantSublist(Iterator<Variant> iterator, int size) {
    List<Variant> variantList = new ArrayList<Variant>(size);
    for (int i = 0; i < size; ++i) {
      variantList.add(iterator.next());
    }
    return variantList;
  }

  /**
   * Folds the variants of one alignment side into a single new variant on unit. Variants that
   * share the first variant's language are joined with no separator, so "Foo." and "Bar." become
   * "Foo.Bar.". Any variant in another language is given the unit's id and inserted as it is. Data
   * type, creation tool and context start from the first variant. With an empty list, every
   * attribute comes from the arguments and the segment is empty.
   */
  private void mergeVariantList(List<Variant> variantList, Unit unit, Long userId, Date date, QualityLevel quality, Language language,
      DataType dataType, CreationTool creationTool, Context context) {
    StringBuilder stringBuilder;

    String segment;
    Language oldLanguage;
    Language newLanguage;
    DataType oldDataType;
    DataType newDataType;
    CreationTool oldCreationTool;
    CreationTool newCreationTool;
    Context oldContext;
    Context newContext;

    segment = "";
    oldLanguage = language;
    oldDataType = dataType;
    oldCreationTool = creationTool;
    oldContext = context;

    Iterator<Variant> iterator = variantList.iterator();
    List<Variant> variantListE = new ArrayList<Variant>();
    if (iterator.hasNext()) {
      Variant variant = iterator.next();
      stringBuilder = new StringBuilder(variant.getSegment().getWholeSegment());

      oldLanguage = variant.getLanguage();
      oldDataType = variant.getDataType();
      oldCreationTool = variant.getCreationTool();
      oldContext = variant.getContext();

      while (iterator.hasNext()) {
        variant = iterator.next();

        newLanguage = variant.getLanguage();
        if (newLanguage.equals(oldLanguage)) {
          stringBuilder.append(variant.getSegment().getWholeSegment());

          newDataType = variant.getDataType();
          // Each attribute is compared with the value currently kept, which may already be the
          // default. For example, data types X, Y, X switch to the default at Y; the third X then
          // differs from that default, so the default stays.
          if (!newDataType.equals(oldDataType)) {
            oldDataType = dataType;
          }

          newCreationTool = variant.getCreationTool();
          if (!newCreationTool.equals(oldCreationTool)) {
            oldCreationTool = creationTool;
          }

          newContext = variant.getContext();
          if (!newContext.equals(oldContext)) {
            oldContext = context;
          }
        } else {
          variant.setUnitId(unit.getId());
          variantListE.add(variant);
        }
      }
      segment = stringBuilder.toString();
    }

    Variant ve = new Variant(null, unit.getId(), oldLanguage, segment, quality, oldContext, oldDataType, oldCreationTool, userId, userId, date, date);

    VariantDAO.getInstance().insertVariant(ve);

    // Variants in other languages are inserted after the merged one.
    for (Variant variant : variantListE) {
      VariantDAO.getInstance().insertVariant(variant);      
    }

    // The properties and notes of every input variant, including those in other languages, are
    // cleaned and attached to the merged variant.
    List<Property> propertyList = new ArrayList<Property>();
    List<Note> noteList = new ArrayList<Note>();
    for (Variant variant : variantList) {
      propertyList.addAll(PropertyDAO.getInstance().selectPropertyList(variant.getId(), variant.getTable()));
      noteList.addAll(NoteDAO.getInstance().selectNoteList(variant.getId(), variant.getTable()));
    }
    Util.cleanPropertyList(propertyList);
    copyPropertyList(propertyList, ve, userId, date);
    Util.cleanNoteList(noteList);
    copyNoteList(noteList, ve, userId, date);
  }

  /**
   * Inserts a fresh variant on unit with the source's language, text, data type and creation tool,
   * stamped with the given user, date, quality and context. The insert comes first because the
   * copied notes and properties are attached through variant.getId().
   */
  private void copyVariant(Variant sourceVariant, Unit unit, Long userId, Date date, QualityLevel quality, Context context) {
    Variant variant = new Variant(null, unit.getId(), sourceVariant.getLanguage(), sourceVariant.getSegment().getWholeSegment(), quality,
        context, sourceVariant.getDataType(), sourceVariant.getCreationTool(), userId, userId, date, date);
    VariantDAO.getInstance().insertVariant(variant);
    copyNoteList(NoteDAO.getInstance().selectNoteList(sourceVariant.getId(), sourceVariant.getTable()), variant, userId, date);
    copyPropertyList(PropertyDAO.getInstance().selectPropertyList(sourceVariant.getId(), sourceVariant.getTable()), variant, userId, date);
  }

  /**
   * Returns the unit id of each variant, in order, with duplicates kept; align removes them
   * afterwards where it needs to.
   */
  public static List<Long> getUnitIdList(List<Variant> variantList) {
    List<Long> unitIdList = new ArrayList<Long>(variantList.size());
    for (Variant variant : variantList) {
      unitIdList.add(variant.getUnitId());
    }
    return unitIdList;
  }

  /**
   * True when the splitter facade, given the variant's language code, cuts its whole text into
   * exactly one segment. mergeAlignedDocuments uses this to choose the variant quality.
   */
  private boolean hasSingleSegment(Variant variant) {
      return Root.getInstance().getLogic().getSplitterFacade().split(variant.getLanguage().getCode(), variant.getSegment().getWholeSegment()).size() == 1;
  }
}
