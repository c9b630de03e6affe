package pl.draberix.hetman.logic;

import align.Alignment;
import align.filter.aligner.Aligner;
import align.filter.aligner.align.hmm.util.calculator.content.LexAndNEBasedCalculator;
import align.filter.aligner.align.hmm.util.calculator.hybrid.HybridCalculator;
import align.filter.aligner.align.hmm.util.calculator.length.NormalDistributionCalculator;
import align.filter.aligner.align.hmm.util.calculator.length.counter.CharCounter;
import align.filter.aligner.align.hmm.util.category.Category;
import align.filter.aligner.align.hmm.util.matrix.FullMatrixFactory;
import align.filter.aligner.align.hmm.viterbi.ViterbiAlgorithm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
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
import pl.draberix.hetman.data.PropertyTypeDAO;
import pl.draberix.hetman.data.UnitDAO;
import pl.draberix.hetman.data.VariantDAO;
import pl.draberix.hetman.exceptions.AlignException;
import pl.draberix.hetman.exceptions.DocumentNotFoundException;
import pl.draberix.hetman.exceptions.PropertyNotFoundException;
import pl.draberix.hetman.exceptions.PropertyTypeNotFoundException;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.logic.filter.VariantFilter;
import pl.draberix.hetman.logic.tmx.TmxExport;
import pl.draberix.hetman.logic.tmx.TmxImport;
import pl.draberix.hetman.logic.tmx.TuIdExportType;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.translators.tmx.QualityLevel;

public class AlignerFacade {
	/**
	 * Prior weights for the five alignment categories passed to the Viterbi search: 1-1 gets 0.8,
	 * 1-0 and 0-1 get 1/18 each, 1-2 and 2-1 get 4/90 each, so the five sum to 1 (0.8 + 2/18 +
	 * 8/90 = 0.8 + 0.111 + 0.089).
	 */
	private static final float X = 0.8f;
	private static final float Y = 1f/18;
	private static final float Z = 4f/90;
	/**
	 * Order and weights here decide which segment groupings the aligner may produce; only 1-0,
	 * 0-1, 1-1, 1-2 and 2-1 are allowed, so a 2-2 or 1-3 match is always split into these shapes.
	 */
	public static final Category[] CATEGORY_ARRAY = new Category[]{
		new Category(1, 0, Y), // 1-0
		new Category(1, 1, X), // 1-1
		new Category(1, 2, Z), // 1-2
		new Category(0, 1, Y), // 0-1
		new Category(2, 1, Z)  // 2-1
	};
	private EntityFactory entityFactory;
	
	/**
	 * Shared by align and mergeVariantList, so one instance must not run two alignments at once;
	 * each align call replaces both fields with a new log file.
	 */
	FileOutputStream out = null;
	PrintWriter pw = null;
	
	/**
	 * Constructor.
	 */
	public AlignerFacade() {
		// Requires the application root and logic layer to be initialised before this facade is
		// built.
		entityFactory = Root.getInstance().getLogic().getEntityFactory();
	}

	/**
	 * Aligns source language variants with other language variants.
	 * On return, all source language variants should be aligned with other language variants.
	 * More details, please, see method align(long firstDocumentId,
	 * long secondDocumentId, Long userId, String groupPropertyName). 
	 *  
	 * @param documentId document identifier.
	 * @param sourceLanguageId source language identifier.
	 * @param targetLanguageId target language identifier.
	 * @param userId user identifier.
	 * @param groupPropertyName property name = units grouping factor.
	 */
	public void alignDocument(Long documentId, Long sourceLanguageId, Long targetLanguageId, 
			Long userId, String groupPropertyName) {
		// Units of the document that already hold a target-language variant; these and their
		// target variants are removed at the end, after the aligned variants have been moved into
		// the source units.
		UnitFilter unitFilter = new UnitFilter();
		unitFilter.setDocumentId(documentId);
		unitFilter.getVariantFilter().addLanguageId(targetLanguageId);
		List<Long> unitIdList = UnitDAO.getInstance().selectUnitIdList(unitFilter);
		VariantFilter variantFilter = new VariantFilter();
		variantFilter.setUnitIdList(unitIdList);
		variantFilter.addLanguageId(targetLanguageId);
		// The variant list is fetched before any copy or alignment, so only variants that existed
		// on entry are deleted later, never the newly moved ones.
		Iterator<Variant> iterator = VariantDAO.getInstance().selectVariantList(variantFilter).iterator();
		Document sourceDocument = createDocument(documentId, sourceLanguageId, userId);
		Document targetDocument = createDocument(documentId, targetLanguageId, userId);
		// Both temporary documents are built from the same original document, one per language,
		// and are passed to the pairwise align.
		long alignedDocumentId = align(sourceDocument.getId(), targetDocument.getId(), userId, groupPropertyName);
		Document alignedDocument = DocumentDAO.getInstance().selectDocument(alignedDocumentId);
		// Must run before the temporary and aligned documents are deleted, since it reads the
		// aligned document's units and rewrites variants to point at the source units.
		copyAlignedDocumentIntoSrcDocument(alignedDocumentId, targetLanguageId, documentId, sourceLanguageId);
		DocumentDAO.getInstance().deleteDocument(sourceDocument);
		DocumentDAO.getInstance().deleteDocument(targetDocument);
		DocumentDAO.getInstance().deleteDocument(alignedDocument);
		// Deletes the old target variants first, then their units, so no unit is removed while
		// still referenced by a listed variant.
		while (iterator.hasNext()) {
			Variant anonVar = iterator.next();
			VariantDAO.getInstance().deleteVariant(anonVar);
		}
		for (Long unitId : unitIdList) {
			Unit unit = UnitDAO.getInstance().selectUnit(unitId);
			UnitDAO.getInstance().deleteUnit(unit);
		}
	}
	
	/**
	 * Aligns source language variants with other language variants.
	 * On return, all source language variants should be aligned with other language variants.
	 * More details, please, see method align(long firstDocumentId,
	 * long secondDocumentId, Long userId, String groupPropertyName). 
	 *  
	 * @param filter units filter.
	 * @param sourceLanguageId source language identifier.
	 * @param targetLanguageId target language identifier.
	 * @param userId user identifier.
	 * @param groupPropertyName property name = units grouping factor.
	 */
	public void alignDocument(UnitFilter filter, Long sourceLanguageId, Long targetLanguageId,
			Long userId, String groupPropertyName) {
		// Same flow as the document-id overload, but the unit set comes from the caller's filter;
		// the filter's document id is also used to build both temporary documents.
		List<Long> unitIdList = UnitDAO.getInstance().selectUnitIdList(filter);
		VariantFilter variantFilter = new VariantFilter();
		variantFilter.setUnitIdList(unitIdList);
		variantFilter.addLanguageId(targetLanguageId);
		Iterator<Variant> iterator = VariantDAO.getInstance().selectVariantList(variantFilter).iterator();
		Document sourceDocument = createDocument(filter.getDocumentId(), sourceLanguageId, userId);
		Document targetDocument = createDocument(filter.getDocumentId(), targetLanguageId, userId);
		long alignedDocumentId = align(sourceDocument.getId(), targetDocument.getId(), userId, groupPropertyName);
		Document alignedDocument = DocumentDAO.getInstance().selectDocument(alignedDocumentId);
		copyAlignedDocumentIntoSrcDocument(alignedDocumentId, targetLanguageId, filter.getDocumentId(), sourceLanguageId);
		DocumentDAO.getInstance().deleteDocument(sourceDocument);
		DocumentDAO.getInstance().deleteDocument(targetDocument);
		DocumentDAO.getInstance().deleteDocument(alignedDocument);
		// Deletes each old variant and then its unit; a unit holding several listed variants is
		// selected and deleted once per variant.
		while (iterator.hasNext()) {
			Variant anonVar = iterator.next();
			VariantDAO.getInstance().deleteVariant(anonVar);
			Unit unit = UnitDAO.getInstance().selectUnit(anonVar.getUnitId());
			UnitDAO.getInstance().deleteUnit(unit);
		}
	}
	
	/**
	 * Moves the aligned language variants of the aligned document into the
	 * corresponding units of the source document.
	 * 
	 * @param alignedDocumentId
	 * @param alignedLanguageId
	 * @param srcDocumentId
	 * @param srcLanguageId
	 */
	private void copyAlignedDocumentIntoSrcDocument(long alignedDocumentId, Long alignedLanguageId, 
			Long srcDocumentId, Long srcLanguageId) {
		UnitFilter alignedUnitFilter = new UnitFilter();
		alignedUnitFilter.setDocumentId(alignedDocumentId);
		alignedUnitFilter.getVariantFilter().addLanguageId(alignedLanguageId);
		Iterator<Long> alignedUnitIdIterator = UnitDAO.getInstance().selectUnitIdList(alignedUnitFilter).iterator();
		UnitFilter srcUnitFilter = new UnitFilter();
		srcUnitFilter.setDocumentId(srcDocumentId);
		srcUnitFilter.getVariantFilter().addLanguageId(srcLanguageId);
		Iterator<Long> srcUnitIdIterator = UnitDAO.getInstance().selectUnitIdList(srcUnitFilter).iterator();
		// Pairs aligned units with source units purely by position in the two id lists; the loop
		// stops at the shorter list, so surplus units on either side are left untouched.
		while (srcUnitIdIterator.hasNext() && alignedUnitIdIterator.hasNext()) {
			Long alignedUnitId = alignedUnitIdIterator.next();
			Long srcUnitId = srcUnitIdIterator.next();
			VariantFilter variantFilter = new VariantFilter();
			variantFilter.addLanguageId(alignedLanguageId);
			variantFilter.addUnitId(alignedUnitId);
			// Moves, not copies: each aligned-language variant is re-parented to the matching
			// source unit and updated in place.
			for (Variant variant : VariantDAO.getInstance().selectVariantList(variantFilter)) {
				variant.setUnitId(srcUnitId);
				VariantDAO.getInstance().updateVariant(variant);
			}
		}
	}

	/**
	 * Aligns source language with languages described by language identifiers list languageIds.
	 * On return, all source language variants should be aligned with variants for languages  described 
	 * by language identifiers list languageIds.
	 * More details, please, see comments to following 3 methods:
	 * - createDocument, 
	 * - align, 
	 * - mergeAlignedDocuments.
	 * 
	 * @param documentId - document identifier. 
	 * @param sourceLanguageId - source language identifer.
	 * @param languageIds - list of languages identifier.
	 * @param userId - user identifier.
	 * @param groupPropertyName - property grouping variable name.
	 * @return identifier of the merged aligned document, or null.
	 */
	public Long align(long documentId, Long sourceLanguageId, List<Long> languageIds, 
			Long userId, String groupPropertyName) {
		List<Long> alignedDocumentIdList = new ArrayList<Long>();
		Document document = createDocument(documentId, sourceLanguageId, userId);
		Long sourceDocumentId = document.getId();
		// The source document is checked only by its id; each language document is then aligned
		// with it and deleted right after, leaving only the pairwise aligned documents for the
		// merge.
		if (sourceDocumentId != null) {
			for (Long languageId : languageIds) {
				Document languageDocument = createDocument(documentId, languageId, userId);
				if (languageDocument != null) {
					long alignedDocumentId = align(sourceDocumentId, languageDocument.getId(), userId, groupPropertyName);
					alignedDocumentIdList.add(alignedDocumentId);
					DocumentDAO.getInstance().deleteDocument(languageDocument);
				}
			}
			DocumentDAO.getInstance().deleteDocument(document);
			// mergeAlignedDocuments deletes the aligned documents it merges, so on return only the
			// merged document remains.
			return mergeAlignedDocuments(alignedDocumentIdList, userId);
		}
		return null;
	}

	/**
	 * Creates document containing variants only for language with identifier languageId,
	 * by exporting them to TMX and importing the result into a new document.
	 * 
	 *  @param documentId - document identifier.
	 *  @param languageId - language identifier.
	 *  @param userId - user identifier.
	 *  @return document containing variants only for language with identifier languageId.  
	 */
	private Document createDocument(long documentId, Long languageId, Long userId) {
		// create filter that selects only variant having language = languageId
		VariantFilter filter = new VariantFilter();
		// Restricting both the variant filter and the unit filter means the export holds only this
		// document's units that have a languageId variant.
		filter.addLanguageId(languageId);
		// create filter that selects only units with variants of filter 
		UnitFilter unitFilter = new UnitFilter();
		unitFilter.setVariantFilter(filter);
		unitFilter.setDocumentId(documentId);
		// create exporter
		TmxExport export = new TmxExport(unitFilter, userId, null, false, false, 
				TuIdExportType.ORIGINAL, false, false);
		// export data
		export.run();
		// The TMX round trip yields a fresh document with new ids, so later deletes of this copy
		// leave the original document intact.
		Tmx tmx = export.getExportedTmx();
		// import the exported data into created document
		TmxImport tmxImport = new TmxImport(tmx, userId, null, true, true, 
				false, false, false, true, null, null);
		tmxImport.run();
		return tmxImport.getDocument();
	}

	
	/**
	 * Aligns all segments in firstDocument with segments in secondDocument and saves
	 * the result as a new aligned document. Each alignment is also written to a log
	 * file in the temporary directory.
	 *  
	 * @param firstDocumentId - first document identifier
	 * @param secondDocumentId - second document identifier
	 * @param userId - user identifier.
	 * @param groupPropertyName - units (first and second one) property name.
	 * @return aligned document identifier.
	 */
	public long align(long firstDocumentId, long secondDocumentId, Long userId, String groupPropertyName) {
		try {
			// The log name carries the current time in milliseconds, so two calls in the same
			// millisecond write to the same file name.
			out = new FileOutputStream(Root.getInstance().getLogic().getConfiguration().getTemporaryDirectory()+ File.separator + "alignment" + new Date().getTime() + ".log");
			pw = new PrintWriter(new OutputStreamWriter(out, "utf-8"), true);
		} catch (FileNotFoundException e) {
			// If opening fails, pw stays as before; later pw use in this call then depends on an
			// earlier value.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			Date date = new Date();
			Document firstDocument = DocumentDAO.getInstance().selectDocument(firstDocumentId);
			Document secondDocument = DocumentDAO.getInstance().selectDocument(secondDocumentId);
			/**
			 * Prepare, perform alignment and save aligned document.
			 */
			Document alignedDocument = new Document(null, Const.DEFAULT_ALIGNED_DOCUMENT_TYPE,
					pl.draberix.hetman.util.Util.getAlignDocumentName(firstDocument, secondDocument), userId, userId, date, date);
			DocumentDAO.getInstance().insertDocument(alignedDocument);
			List<Property> propertyList = new ArrayList<Property>();
			// Properties and notes of both input documents are copied onto the aligned document;
			// only notes are passed through cleanNoteList here.
			propertyList.addAll(PropertyDAO.getInstance().selectPropertyList(firstDocument.getId(), firstDocument.getTable()));
			propertyList.addAll(PropertyDAO.getInstance().selectPropertyList(secondDocument.getId(), secondDocument.getTable()));
			copyPropertyList(propertyList, alignedDocument, userId, date);
			List<Note> noteList = new ArrayList<Note>();
			noteList.addAll(NoteDAO.getInstance().selectNoteList(firstDocument.getId(), firstDocument.getTable()));
			noteList.addAll(NoteDAO.getInstance().selectNoteList(secondDocument.getId(), secondDocument.getTable()));
			Util.cleanNoteList(noteList);
			copyNoteList(noteList, alignedDocument, userId, date);
			// [1] select units for source document
			List<Unit> firstDocumentUnitList = UnitDAO.getInstance().selectUnitList(firstDocument.getId());
			// group source document units into contiguous groups
			// by the value of the grouping property
			List<String> firstDocumentPropertyValueList = new ArrayList<String>();
			List<List<Unit>> firstDocumentUnitGroupList = new ArrayList<List<Unit>>();
			group(firstDocumentUnitList, groupPropertyName, firstDocumentPropertyValueList,
					firstDocumentUnitGroupList);
			// [2] select units for target document
			List<Unit> secondDocumentUnitList = UnitDAO.getInstance().selectUnitList(secondDocument.getId());
			// group target document units into contiguous groups
			// by the value of the grouping property
			List<String> secondDocumentPropertyValueList = new ArrayList<String>();
			List<List<Unit>> secondDocumentUnitGroupList = new ArrayList<List<Unit>>();
			group(secondDocumentUnitList, groupPropertyName, secondDocumentPropertyValueList,
					secondDocumentUnitGroupList);
			// [3] if source and target document groups differ, treat each document as a single group
			boolean areGroupsEqual = firstDocumentPropertyValueList.equals(secondDocumentPropertyValueList);
			if (!areGroupsEqual) {
				Collections.singletonList(null);
				firstDocumentUnitGroupList = Collections.singletonList(firstDocumentUnitList);
				Collections.singletonList(null);
				secondDocumentUnitGroupList = Collections.singletonList(secondDocumentUnitList);
			}
			// [3.1] set default source and target languages
			Language firstSourceLanguage = null;
			// An empty document falls back to the language with id 1 so a language is always set
			// for the calculator and for empty variant sets.
			if (firstDocumentUnitList.size() > 0) {
				firstSourceLanguage = firstDocumentUnitList.get(0).getSourceLanguage();
			} else {
				firstSourceLanguage = LanguageDAO.getInstance().selectLanguage((long) 1); // first language
			}
			Language secondSourceLanguage = null;
			if (secondDocumentUnitList.size() > 0) {
				secondSourceLanguage = secondDocumentUnitList.get(0).getSourceLanguage();
			} else {
				secondSourceLanguage = LanguageDAO.getInstance().selectLanguage((long) 1); // first language
			}
			// The two sides must not share a language; if they do, the second side is forced to
			// the language with id 3, en-US.
			if (firstSourceLanguage.equals(secondSourceLanguage)) {
				secondSourceLanguage = new Language((long) 3, "en", "US"); // third language
			}
			// [3.2] prepare other source and target language settings
			CreationTool creationTool = CurrentCreationTool.getInstance().getCreationTool();
			DataType dataType = DataTypeDAO.getInstance().selectDataType("plaintext");
			// [3.3] prepare calculators for hybrid method
			CharCounter alignerCounter = new CharCounter();
			NormalDistributionCalculator lengthCalculator = new NormalDistributionCalculator(alignerCounter);
			// Each language is given to the calculator in the form "xx-xx", the language string
			// joined to itself with a hyphen.
			LexAndNEBasedCalculator langCalculator = new LexAndNEBasedCalculator(
					new align.commons.Language(firstSourceLanguage.toString() + "-" + firstSourceLanguage.toString()),
					new align.commons.Language(secondSourceLanguage.toString() + "-" + secondSourceLanguage.toString()));
			HybridCalculator hybridCalculator = new HybridCalculator(lengthCalculator, langCalculator);
			// [3.4] prepare matrix factory for Viterbi algorithm
			FullMatrixFactory fullMatrixFactory = new FullMatrixFactory();
			// [3.5] prepare Viterbi algorithm
			ViterbiAlgorithm viterbiAlgorithm = new ViterbiAlgorithm(hybridCalculator, CATEGORY_ARRAY,
					fullMatrixFactory);
			// [3.6] prepare aligner algorithm
			Aligner aligner = new Aligner(viterbiAlgorithm);
			// [4] align corresponding unit groups of both documents
			Iterator<List<Unit>> firstDocumentUnitGroupIterator = firstDocumentUnitGroupList.iterator();
			Iterator<List<Unit>> secondDocumentUnitGroupIterator = secondDocumentUnitGroupList.iterator();
			System.out.println("AF.align - przygtowanie danych: " + String.valueOf(new Date().getTime()-date.getTime()));
			while (firstDocumentUnitGroupIterator.hasNext()) {
				// [4.1] get units (first and second) associated with source and target document groups respectively
				List<Unit> firstUnitList = firstDocumentUnitGroupIterator.next();
				// Safe only because both group lists have the same size, either by equal group
				// values or by the single-group fallback.
				List<Unit> secondUnitList = secondDocumentUnitGroupIterator.next();
				// [4.2] get corresponding variants and segments
				List<Variant> firstAnonVariantList = getVariantList(firstUnitList);
				List<Variant> secondAnonVariantList = getVariantList(secondUnitList);
				List<String> firstAnonSegmentList = getSegmentList(firstAnonVariantList);
				List<String> secondAnonSegmentList = getSegmentList(secondAnonVariantList);
				List<Alignment> alignmentList;
				// [4.3] align corresponding segments
				alignmentList = aligner.apply(Collections.singletonList(
						new Alignment(firstAnonSegmentList, secondAnonSegmentList)));
				// [4.4] map alignments back to variants
				// and create aligned document units and variants
				Iterator<Variant> firstAnonVariantIterator = firstAnonVariantList.iterator();
				Iterator<Variant> secondAnonVariantIterator = secondAnonVariantList.iterator();
				Language defaultSourceLanguage = 
					LanguageDAO.getInstance().selectLanguage((long) 1);
				for (Alignment alignment : alignmentList) {
					// limit to current iterator position 
					List<Variant> firstAnonVariantSublist = getVariantSublist(
							firstAnonVariantIterator, alignment.getSourceSegmentList().size());
					List<Variant> secondAnonVariantSublist = getVariantSublist(
							secondAnonVariantIterator, alignment.getTargetSegmentList().size());
					// [4.4.1] set units source language
					Language sourceLanguage =  null;
					// A 0-1 alignment has no first-side variant, so the unit falls back to the
					// language with id 1.
					if (firstAnonVariantSublist.size() > 0) {
						sourceLanguage = firstAnonVariantSublist.get(0).getLanguage();
					} else {
						sourceLanguage = defaultSourceLanguage;
					}
					// [4.4.2] create unit of the aligned document for alignment X/Y
					Unit unit = entityFactory.createUnit(alignedDocument.getId(), sourceLanguage, 
							Const.ALIGNED_VARIANT_SEGMENT_TYPE, userId);
					UnitDAO.getInstance().insertUnit(unit);
					// [4.4.3] merge first variant set X
					mergeVariantList(firstAnonVariantSublist, unit, userId, date, Const.ALIGNED_VARIANT_QUALITY,
							firstSourceLanguage, dataType, creationTool,
							Context.GENERAL, null); // context, alignment or null
					// [4.4.4] merge second variant set Y
					mergeVariantList(secondAnonVariantSublist, unit, userId, date, Const.ALIGNED_VARIANT_QUALITY, 
							secondSourceLanguage, dataType, creationTool, 
							Context.GENERAL, alignment); // context, alignment or null
					// [4.4.5] get corresponding units' identifiers
					List<Long> unitIdList = new ArrayList<Long>();
					unitIdList.addAll(getUnitIdList(firstAnonVariantSublist));
					unitIdList.addAll(getUnitIdList(secondAnonVariantSublist));
					// A unit can supply several variants of one alignment, so ids are
					// de-duplicated before copying unit properties and notes.
					pl.draberix.hetman.util.Util.unique(unitIdList);
					// [4.4.6] copy properties and notes
					propertyList = new ArrayList<Property>();
					noteList = new ArrayList<Note>();
					for (Long unitId : unitIdList) {
						propertyList.addAll(PropertyDAO.getInstance().selectPropertyList(unitId, Entity.Table.UNIT));
						noteList.addAll(NoteDAO.getInstance().selectNoteList(unitId, Entity.Table.UNIT));
					}
					Util.cleanPropertyList(propertyList);
					copyPropertyList(propertyList, unit, userId, date);
					Util.cleanNoteList(noteList);
					copyNoteList(noteList, unit, userId, date);
					// [4.4.7] insert unit id into changed unit table
					String externalUnitId = null;
					// A missing external id is normal, and the changed-unit entry is then stored
					// with null.
					try {
						externalUnitId = PropertyDAO.getInstance().selectProperty(
								unit.getId(), Entity.Table.UNIT, "tu-external-id").getText();
					} catch (PropertyNotFoundException e) {
						;// do nothing
					}
					ChangedUnit changedUnit = new ChangedUnit(unit.getId(), 
							alignedDocument.getDocumentType(), externalUnitId, 
							unit.getPackageName());
					ChangedUnitDAO.getInstance().insertChangedUnitId(changedUnit);
				}
			}
			// Closed only on the normal path; a DocumentNotFoundException skips the close of the
			// log file.
			pw.close();
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return alignedDocument.getId();
		} catch (DocumentNotFoundException e) {
			// A missing input document becomes AlignException with code E0056.
			throw new AlignException("E0056");
		}
	}

	/**
	 * Merges aligned documents described by their IDs into one new document.
	 * Units, variants, properties and notes of the first document are copied into
	 * the merged document; for each further document its properties and notes are
	 * copied and its non-source-language variants are added to the corresponding
	 * merged units. The documents being merged are deleted afterwards.
	 * 
	 * @param documentIdList
	 * @param userId
	 * @return merged document identifier.
	 */
	public long mergeAlignedDocuments(List<Long> documentIdList, Long userId) {
		Date date = new Date();
		Document mergedDocument = 
			entityFactory.createDocument(DocumentType.DOCUMENT, null, userId);
		DocumentDAO.getInstance().insertDocument(mergedDocument);
		// [1] merge to mergedDocument
		Iterator<Long> documentIdIterator = documentIdList.iterator();
		// An empty id list still inserts and returns an empty merged document.
		if (documentIdIterator.hasNext()) {
			// [1.1] choose first document for merging into
			Long firstDocumentId = documentIdIterator.next();
			// [1.2] create mergedUnitList
			List<Unit> mergedUnitList = new ArrayList<Unit>();
			// [1.2.1] copy properties notes and units from first document into merged document
			copyPropertyList(PropertyDAO.getInstance().selectPropertyList(
					firstDocumentId, Entity.Table.DOCUMENT), mergedDocument, userId, date);
			copyNoteList(NoteDAO.getInstance().selectNoteList(
					firstDocumentId, Entity.Table.DOCUMENT), mergedDocument, userId, date);
			List<Unit> firstDocumentUnitList = UnitDAO.getInstance().selectUnitList(firstDocumentId);
			// The first document defines the merged units; later documents are matched to them by
			// position, so all must have the same unit count and order.
			for (Unit unit : firstDocumentUnitList) {
				Unit mergedUnit = entityFactory.createUnit(mergedDocument.getId(), unit.getSourceLanguage(), 
						unit.getSegmentType(), userId);
				mergedUnitList.add(mergedUnit);
				UnitDAO.getInstance().insertUnit(mergedUnit);
				List<Variant> firstDocumentVariantList = 
					VariantDAO.getInstance().selectVariantList(unit.getId());
				for (Variant variant : firstDocumentVariantList) {
					// [a] if the variant is a single segment
					// then choose ALIGNED_GOOD_VARIANT_QUALITY, otherwise ALIGNED_VARIANT_QUALITY
					if (hasSingleSegment(variant)) {
						copyVariant(variant, mergedUnit, userId, date, Const.ALIGNED_GOOD_VARIANT_QUALITY, variant.getContext());
					}
					else {
						copyVariant(variant, mergedUnit, userId, date, Const.ALIGNED_VARIANT_QUALITY, variant.getContext());
					}	
				}
				// [b] copy properties and notes
				copyPropertyList(PropertyDAO.getInstance().selectPropertyList(
						unit.getId(), unit.getTable()), mergedUnit, userId, date);
				copyNoteList(NoteDAO.getInstance().selectNoteList(
						unit.getId(), unit.getTable()), mergedUnit, userId, date);
			}
			while (documentIdIterator.hasNext()) {
				// [2] get next document
				Long documentId = documentIdIterator.next();
				// [2.1] copy document properties and notes;
				copyPropertyList(PropertyDAO.getInstance().selectPropertyList(
						documentId, Entity.Table.DOCUMENT), mergedDocument, userId, date);
				copyNoteList(NoteDAO.getInstance().selectNoteList(
						documentId, Entity.Table.DOCUMENT), mergedDocument, userId, date);
				// [2.2] select its units 
				List<Unit> unitList = UnitDAO.getInstance().selectUnitList(documentId);
				// Checked only when assertions are enabled; otherwise a shorter merged list makes
				// next() throw.
				assert(unitList.size() == mergedUnitList.size());
				Iterator<Unit> unitIterator = unitList.iterator();
				Iterator<Unit> mergedUnitIterator = mergedUnitList.iterator();
				while (unitIterator.hasNext()) {
					// [2.2.1] get next unit and corresponding mergedUnit
					Unit unit = unitIterator.next();
					Unit mergedUnit = mergedUnitIterator.next();
					List<Variant> documentVariantList = VariantDAO.getInstance().selectVariantList(unit.getId());
					// [2.2.2] observe all variants beside source variant
					for (Variant variant : documentVariantList) {
						// The source-language variant is skipped for later documents because the
						// first document already supplied it.
						if (!variant.getLanguage().equals(unit.getSourceLanguage())) {
							// [a] if the variant is a single segment
							// then choose ALIGNED_GOOD_VARIANT_QUALITY, otherwise ALIGNED_VARIANT_QUALITY
							if (hasSingleSegment(variant)) {
								copyVariant(variant, mergedUnit, userId, date, Const.ALIGNED_GOOD_VARIANT_QUALITY, variant.getContext());
							}
							else {
								copyVariant(variant, mergedUnit, userId, date, Const.ALIGNED_VARIANT_QUALITY, variant.getContext());
							}
						}
					}
					
				}
			}
		}
		// delete documents being merged
		deleteTempDocuments(documentIdList);
		return mergedDocument.getId();
	}

	private void deleteTempDocuments(List<Long> documentIdList) {
		Iterator<Long> documentIdIterator = documentIdList.iterator();
		while (documentIdIterator.hasNext()) {
			Long documentId = documentIdIterator.next();
			Document document = DocumentDAO.getInstance().selectDocument(documentId);
			DocumentDAO.getInstance().deleteDocument(document);
		}
	}
	
	/**
	 * Splits units into runs of adjacent units sharing the same value of the grouping property,
	 * appending one value per run; values a, a, b, a give groups [a, a], [b], [a] and values a, b,
	 * a. Empty input adds nothing.
	 */
	private void group(List<Unit> unitList, String propertyGroupingVariable,
			List<String> propertyValueList, List<List<Unit>> unitGroupList) {
		Iterator<Unit> unitIterator = unitList.iterator();
		if (unitIterator.hasNext()) {
			Unit prevUnit = unitIterator.next();
			String prevPropertyValue = getPropertyValue(propertyGroupingVariable,
					PropertyDAO.getInstance().selectPropertyList(prevUnit.getId(), prevUnit.getTable()));
			propertyValueList.add(prevPropertyValue);
			List<Unit> prevUnitList = new ArrayList<Unit>();
			unitGroupList.add(prevUnitList);
			prevUnitList.add(prevUnit);
			while (unitIterator.hasNext()) {
				Unit unit = unitIterator.next();
				String propertyValue = getPropertyValue(propertyGroupingVariable,
						PropertyDAO.getInstance().selectPropertyList(unit.getId(), unit.getTable()));
				// Compared with a null-aware equality, so units without the property form runs of
				// their own.
				if (!pl.draberix.hetman.util.Util.equal(prevPropertyValue,	propertyValue)) {
					propertyValueList.add(propertyValue);
					prevUnitList = new ArrayList<Unit>();
					unitGroupList.add(prevUnitList);
					prevPropertyValue = propertyValue;
				}
				prevUnitList.add(unit);
			}
		}		
	}
	
	private String getPropertyValue(String propertyName, List<Property> propertyList) {
		// A null name puts every unit in one group, since all values are then null.
		if (propertyName == null) {
			return null;
		}
		for (Property property : propertyList) {
			if (property.getPropertyType().getName().equals(propertyName)) {
				return property.getText();
			}
		}
		return null;
	}
	
	private void copyNoteList(List<Note> noteList, Entity target,
			Long userId, Date date) {
		for (Note note : noteList) {
			copyNote(note, target, userId, date);
		}
	}
	
	private void copyNote(Note note, Entity target, Long userId, Date date) {
		Note newNote = entityFactory.createNote(note.getText(),
				note.getLanguage(), target.getId(), target.getTable(),
				userId, userId, date, date);
		NoteDAO.getInstance().insertNote(newNote);
	}

	private void copyPropertyList(List<Property> propertyList, Entity target,
			Long userId, Date date) {
		for (Property property : propertyList) {
			copyProperty(property, target, userId, date);
		}
	}
	
	private void copyProperty(Property property, Entity target, Long userId,
			Date date) {
		Property newProperty = entityFactory.createProperty(property.getText(),
				property.getLanguage(), property.getPropertyType(),
				target.getId(), target.getTable(), userId, userId, date, date);
		PropertyDAO.getInstance().insertProperty(newProperty);
	}
	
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

	private List<Variant> getVariantSublist(Iterator<Variant> iterator, int length) {
		List<Variant> sublist = new ArrayList<Variant>(length);
		for (int i = 0; i < length; i++) {
			sublist.add(iterator.next());
		}
		return sublist;
	}

	private void mergeVariantList(List<Variant> variantList, Unit unit, Long userId, Date date,
			QualityLevel quality, Language sourceLanguage, DataType dataType,
			CreationTool creationTool, Context context, Alignment alignment) {
		// merge variant segments
		String segment = "";
		Language language = sourceLanguage;
		DataType mergedDataType = dataType;
		CreationTool mergedCreationTool = creationTool;
		Context mergedContext = context;
		Iterator<Variant> iterator = variantList.iterator();
		if (iterator.hasNext()) {
			Variant firstVariant = iterator.next();
			StringBuilder sb = new StringBuilder(firstVariant.getSegment().getWholeSegment());
			language = firstVariant.getLanguage();
			mergedDataType = firstVariant.getDataType();
			mergedCreationTool = firstVariant.getCreationTool();
			mergedContext = firstVariant.getContext();
			while (iterator.hasNext()) {
				Variant variant = iterator.next();
				// Segments are concatenated with no separator, so the merged text is exactly their
				// join.
				sb.append(variant.getSegment().getWholeSegment());
				// Any disagreement among the merged variants reverts that attribute to the
				// caller's default instead of keeping the first variant's value.
				if (!variant.getLanguage().equals(language)) {
					language = sourceLanguage;
				}
				if (!variant.getDataType().equals(mergedDataType)) {
					mergedDataType = dataType; 
				}
				if (!variant.getCreationTool().equals(mergedCreationTool)) {
					mergedCreationTool = creationTool; 
				}
				if (!variant.getContext().equals(mergedContext)) {
					mergedContext = context; 
				}
			}
			segment = sb.toString();
		}
		// insert merged variant
		Variant mergedVariant = new Variant(null, unit.getId(), language,
				segment, quality, mergedContext, mergedDataType, mergedCreationTool, userId, userId, date, date);
		VariantDAO.getInstance().insertVariant(mergedVariant);
		List<Property> propertyList = new ArrayList<Property>();
		List<Note> noteList = new ArrayList<Note>();
		PropertyType propertyType;
		try {
			propertyType = PropertyTypeDAO.getInstance().selectPropertyType("tuv-merged-variants-count");
		} catch (PropertyTypeNotFoundException exc) {
			// The property type is created on first use and then read back to obtain its stored
			// form.
			PropertyTypeDAO.getInstance().insertPropertyType(new PropertyType("tuv-merged-variants-count"));
			propertyType = PropertyTypeDAO.getInstance().selectPropertyType("tuv-merged-variants-count");
		}
		// Records how many variants were merged; zero for an empty side.
		propertyList.add(new Property(null, String.valueOf(variantList.size()),
				language, propertyType, mergedVariant.getId(),
				mergedVariant.getTable(), userId, userId, date, date));
		// log alignment with its segments and insert alignment score
		if (alignment != null) {
			float score = alignment.getScore();
			DecimalFormat decForm = new DecimalFormat("##.###");
			// Logs the score with at most three decimals, then the source segments marked with #
			// and the target segments marked with *.
			pw.write(decForm.format(score) + "\n");

			for (String segm : alignment.getSourceSegmentList())
			{
				pw.write("\n\t#\t" + segm);
			}
			pw.write("\n");
			for (String segm : alignment.getTargetSegmentList())
			{
				pw.write("\n\t*\t" + segm);
			}
			pw.write("\n\n");
			
			PropertyType scorePropertyType;
			try {
				scorePropertyType = PropertyTypeDAO.getInstance().selectPropertyType("tuv-alignment-score");
			} catch (PropertyTypeNotFoundException exc) {
				PropertyTypeDAO.getInstance().insertPropertyType(new PropertyType("tuv-alignment-score"));
				scorePropertyType = PropertyTypeDAO.getInstance().selectPropertyType("tuv-alignment-score");
			}
			propertyList.add(new Property(null, String.valueOf(score), language,
					scorePropertyType, mergedVariant.getId(),
					mergedVariant.getTable(), userId, userId, date, date));
		}
		for (Variant variant : variantList) {
			// copy properties and notes
			propertyList.addAll(PropertyDAO.getInstance().selectPropertyList(variant.getId(), variant.getTable()));
			noteList.addAll(NoteDAO.getInstance().selectNoteList(variant.getId(), variant.getTable()));
		}
		Util.cleanPropertyList(propertyList);
		copyPropertyList(propertyList, mergedVariant, userId, date);
		Util.cleanNoteList(noteList);
		copyNoteList(noteList, mergedVariant, userId, date);
	}
	
	private void copyVariant(Variant variant, Unit unit, Long userId, Date date,
			QualityLevel quality, Context context) {
		Variant newVariant = new Variant(null, unit.getId(), variant
				.getLanguage(), variant.getSegment().getWholeSegment(), quality,
				context, variant.getDataType(), variant.getCreationTool(),
				userId, userId, date, date);
		VariantDAO.getInstance().insertVariant(newVariant);
		copyNoteList(NoteDAO.getInstance().selectNoteList(
				variant.getId(), variant.getTable()), newVariant, userId, date);
		copyPropertyList(PropertyDAO.getInstance().selectPropertyList(
				variant.getId(), variant.getTable()), newVariant, userId, date);
	}
	
	public static List<Long> getUnitIdList(List<Variant> variantList) {
		List<Long> unitIdList = new ArrayList<Long>(variantList.size());
		for (Variant variant : variantList) {
			unitIdList.add(variant.getUnitId());
		}
		return unitIdList;
	}
	
	/**
	 * True only when the splitter yields exactly one segment for the variant's language code.
	 */
	private boolean hasSingleSegment(Variant variant) {
		return Root.getInstance().getLogic().getSplitterFacade().split(
				variant.getLanguage().getCode(), variant.getSegment().getWholeSegment()).size() == 1;
	}
}
