/*
 * Builds TMX 1.4 object trees from the application's documents, units, variants, notes and
 * properties, or from plain strings. The no-argument createTmx makes the skeleton that the other
 * builders start from: version "1.4", an empty body and a header from createHeader. Callers then
 * append Tu elements built here, each holding Tuv, Note and Prop children. The overload taking
 * document and memory ids instead runs a TmxExport filtered to that document and returns its
 * result. The factory has no fields, and dates, user ids and languages all go through the three
 * private formatters.
 */
package pl.draberix.hetman.logic.tmx;

import java.util.Date;
import java.util.List;

import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.data.PropertyDAO;
import pl.draberix.hetman.data.PropertyTypeDAO;
import pl.draberix.hetman.exceptions.PropertyNotFoundException;
import pl.draberix.hetman.exceptions.PropertyTypeNotFoundException;
import pl.draberix.hetman.facade.TranslationMemoryFacade;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.CurrentCreationTool;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Property;
import pl.draberix.hetman.logic.PropertyType;
import pl.draberix.hetman.logic.Unit;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.util.DateParser;
import pl.draberix.slopex.ontologies.tmx14j21.Body;
import pl.draberix.slopex.ontologies.tmx14j21.Header;
import pl.draberix.slopex.ontologies.tmx14j21.Note;
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Seg;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.translators.tmx.QualityLevel;

public class TmxFactory {
	/**
	 * Limits the export to units of one document and runs it in the calling thread, with unit ids
	 * as tuids (ORIGINAL); what the other constructor flags do is decided inside TmxExport.
	 */
	public Tmx createTmx(Long documentId, Long tmId) {
		UnitFilter unitFilter = new UnitFilter();
		unitFilter.setDocumentId(documentId);
		TmxExport tmxExport = new TmxExport(unitFilter, tmId, null, true, false, TuIdExportType.ORIGINAL, false, false);
		tmxExport.run();
		return tmxExport.getExportedTmx();
	}

	/**
	 * The header's creation date and creator come from the document, and the body stays empty.
	 */
	public Tmx createTmx(Document document) {
		Tmx tmx = createTmx();
		tmx.getHeader().setCreationdate(formatDate(document.getCreationDate()));
		tmx.getHeader().setCreationid(formatUser(document.getCreatingUserId()));
		return tmx;
	}

	public Tmx createTmx(Document document, boolean createStaticTmx) {
		Tmx tmx = createTmx();
		tmx.getHeader().setCreationdate(formatDate(document.getCreationDate()));
		tmx.getHeader().setCreationid(formatUser(document.getCreatingUserId()));
		return tmx;
	}

	/**
	 * The other builders call getBody().getTu() and getHeader() without null checks, so body and
	 * header must both be set here.
	 */
	public Tmx createTmx() {
		Tmx tmx = new Tmx();
		tmx.setVersion("1.4");
		tmx.setBody(new Body());
		tmx.setHeader(createHeader());
		return tmx;
	}

	/**
	 * The source language starts as "pl", and the document-id form of createSourceTmx replaces it
	 * afterwards. Tool name and version come from the process-wide CurrentCreationTool singleton,
	 * so every exported header names the same tool.
	 */
	public Header createHeader() {
		Header header = new Header();
		header.setSrclang("pl");
		header.setCreationtool(CurrentCreationTool.getInstance().getCreationTool().getName());
		header.setCreationtoolversion(CurrentCreationTool.getInstance().getCreationTool().getVersion());
		header.setDatatype("plaintext");
		header.setSegtype(Const.DEFAULT_SEGMENT_TYPE.getName());
		header.setAdminlang("en-US");
		header.setOTmf("hetman");

		return header;
	}

	/**
	 * Copies the unit's dates, user ids and source language, adds a tu-package property, then sets
	 * the tuid according to tuIdExportType. Each formatter dereferences its argument, so these
	 * unit fields must be non-null.
	 */
	public Tu createTu(Unit unit, TuIdExportType tuIdExportType, boolean isCreatedFromDocument) {
		Tu tu = new Tu();

		tu.setCreationdate(formatDate(unit.getCreationDate()));
		tu.setChangedate(formatDate(unit.getChangeDate()));
		tu.setCreationid(formatUser(unit.getCreatingUserId()));
		tu.setChangeid(formatUser(unit.getChangingUserId()));
		tu.setSrclang(formatLanguage(unit.getSourceLanguage()));

		// package property: package name, followed by the document source URL when built from a document
		if (isCreatedFromDocument) {
			// A PropertyNotFoundException raised anywhere in this block only means no tu-package
			// property is added; the tu is still returned.
			try {
				Document document = TranslationMemoryFacade.getInstance().selectDocument(unit.getDocumentId());
				String documentSrcUrl = document.getDocumentSrcUrl();
				// With package name "pkg" and source URL "files/a.txt" the property value becomes
				// "pkg/files/a.txt".
				StringBuilder builder = new StringBuilder(unit.getPackageName());
				builder.append("/");
				builder.append(documentSrcUrl);
				Prop prop = createProp(unit.getSourceLanguage().getCode(), "tu-package", builder.toString());
				tu.getNoteOrProp().add(prop);
			}
			catch (PropertyNotFoundException e) {
			}
		}
		else {
			try {
				Prop prop = createProp(unit.getSourceLanguage().getCode(), "tu-package", unit.getPackageName());
				tu.getNoteOrProp().add(prop);
			}
			catch (PropertyNotFoundException e) {
			}
		}
		// ORIGINAL uses the database id. The two external modes search the unit's properties for
		// one of a given type and fall back to the id when nothing usable is found.
		switch (tuIdExportType) {
		case ORIGINAL:
			tu.setTuid(unit.getId().toString());
			break;
		case EXTERNAL_ANCHOR:
			String tuExternalAnchor = "";
			try {
				List<Property> anchorPropList = PropertyDAO.getInstance().selectPropertyList(unit.getId(), Entity.Table.UNIT);
				PropertyType propertyType = PropertyTypeDAO.getInstance().selectPropertyType("tu-external-anchor");
				for (Property property : anchorPropList) {
					if (property.getPropertyType().getId() == propertyType.getId()) {
						// Stored anchors begin with "tu:", which is cut off, so "tu:intro-3"
						// becomes "intro-3"; the text must be at least three characters long or
						// substring throws.
						tuExternalAnchor = property.getText().substring("tu:".length());
						break;
					}
				}
				// No matching property, or one whose text was exactly "tu:", leaves the anchor
				// empty, so the unit id is used and the tuid is never empty.
				if (tuExternalAnchor.equals("")) {
					tu.setTuid(unit.getId().toString());
				}
				else {
					tu.setTuid(tuExternalAnchor);
				}
			}
			catch (PropertyTypeNotFoundException e) {
				tu.setTuid(unit.getId().toString());
			}
			break;
		case EXTERNAL_ID:
			// Unlike the anchor branch, the property list is fetched outside the try, so only a
			// missing property type leads to the id fallback here.
			List<Property> propList = PropertyDAO.getInstance().selectPropertyList(unit.getId(), Entity.Table.UNIT);
			try {
				PropertyType propertyType = PropertyTypeDAO.getInstance().selectPropertyType("tu-external-id");
				String tuExternalId = "";
				for (Property property : propList) {
					// The first property of the matching type wins, and its text is used unchanged
					// as the tuid.
					if (property.getPropertyType().getId() == propertyType.getId()) {
						tuExternalId = property.getText();
						break;
					}
				}
				if (tuExternalId.equals("")) {
					tu.setTuid(unit.getId().toString());
				}
				else {
					tu.setTuid(tuExternalId);
				}
			}
			catch (PropertyTypeNotFoundException e) {
				tu.setTuid(unit.getId().toString());
			}
			break;
		default:
			break;
		}
		return tu;
	}

	/**
	 * Used for resources rather than units: the tuid is the resource id and the tu-package
	 * property carries the resource name, labelled "pl".
	 */
	public Tu createTu(Long resourceId, String resName) {
		Tu tu = new Tu();
		Prop prop = createProp("pl", "tu-package", resName);
		tu.setTuid(resourceId.toString());
		tu.getNoteOrProp().add(prop);
		return tu;
	}

	/**
	 * Same as the resource-id form, but the caller supplies the tuid as text.
	 */
	public Tu createTu(String tuId, String resName) {
		Prop prop = createProp("pl", "tu-package", resName);
		Tu tu = new Tu();
		tu.setTuid(tuId);
		tu.getNoteOrProp().add(prop);
		return tu;
	}

	/**
	 * Has no attributes or children; createSourceTmx fills it step by step.
	 */
	public Tu createTu() {
		Tu tu = new Tu();
		return tu;
	}

	/**
	 * Copies the variant's dates, users, language, data type and creation tool, and stores the
	 * whole segment text as the single content item of the seg.
	 */
	public Tuv createTuv(Variant variant) {
		Tuv tuv = new Tuv();
		tuv.setCreationdate(formatDate(variant.getCreationDate()));
		tuv.setChangedate(formatDate(variant.getChangeDate()));
		tuv.setCreationid(formatUser(variant.getCreatingUserId()));
		tuv.setChangeid(formatUser(variant.getChangingUserId()));
		tuv.setLang(formatLanguage(variant.getLanguage()));
		tuv.setDatatype(variant.getDataType().getName());
		tuv.setCreationtool(variant.getCreationTool().getName());
		tuv.setCreationtoolversion(variant.getCreationTool().getVersion());
		Seg segment = new Seg();
		segment.getContent().add(variant.getSegment().getWholeSegment());
		tuv.setSeg(segment);
		return tuv;
	}

	public Tuv createTuv(String segment, Language language) {
		Tuv tuv = new Tuv();
		tuv.setLang(formatLanguage(language));
		Seg segm = new Seg();
		segm.getContent().add(segment);
		tuv.setSeg(segm);
		return tuv;
	}

	/**
	 * The language string is written as given; the overload above takes the code from a Language.
	 */
	public Tuv createTuv(String segment, String language) {
		Tuv tuv = new Tuv();
		tuv.setLang(language);
		Seg segm = new Seg();
		segm.getContent().add(segment);
		tuv.setSeg(segm);
		return tuv;
	}

	/**
	 * Has no seg; createSourceTmx uses it as the empty slot for a translation still to be made.
	 */
	public Tuv createTuv(Language language) {
		Tuv tuv = new Tuv();
		tuv.setLang(formatLanguage(language));
		return tuv;
	}

	/**
	 * The TMX creation date is taken from the note's change date, not its creation date.
	 */
	public Note createNote(pl.draberix.hetman.logic.Note hetmanNote) {
		Note note = new Note();
		note.setLang(formatLanguage(hetmanNote.getLanguage()));
		note.getContent().add(hetmanNote.getText());
		note.setCreationid(formatUser(hetmanNote.getCreatingUserId()));
		note.setCreationdate(formatDate(hetmanNote.getChangeDate()));
		return note;
	}

	/**
	 * As with notes, the creation date written is the property's change date.
	 */
	public Prop createProp(Property hetmanProperty) {
		Prop prop = new Prop();
		prop.setLang(formatLanguage(hetmanProperty.getLanguage()));
		prop.setType(hetmanProperty.getPropertyType().getName());
		prop.getContent().add(hetmanProperty.getText());
		prop.setCreationid(formatUser(hetmanProperty.getCreatingUserId()));
		prop.setCreationdate(formatDate(hetmanProperty.getChangeDate()));
		return prop;
	}

	/**
	 * Sets only lang, type and text; no creation id or date is written.
	 */
	public Prop createProp(String lang, String type, String value) {
		Prop prop = new Prop();
		prop.setLang(lang);
		prop.setType(type);
		prop.getContent().add(value);
		return prop;
	}

	/**
	 * Wraps one segment in a one-tu TMX: a source tuv holding the text, an empty target tuv and a
	 * tu-package property named after the document. With quality level id 2 and context id 7 it
	 * adds tuv-quality-level "2" to the source tuv and tuv-context "7" to the target. A null
	 * qualityLevel only skips that property, but context must not be null.
	 */
	public Tmx createSourceTmx(String translationSegment, Language sourceLanguage, Language translationLanguage, QualityLevel qualityLevel,
			String documentName, Context context) {
		Tmx tmx = createTmx();
		Tu tu = createTu();
		tu.setSrclang(sourceLanguage.getCode());
		Tuv tuvDescription = createTuv(translationSegment, sourceLanguage);
		if (qualityLevel != null) {
			Prop prop = createProp(tuvDescription.getLang(), "tuv-quality-level",
					Integer.toString(qualityLevel.getId()));
			tuvDescription.getNoteOrProp().add(prop);
		}
		Tuv tuvTranslation = createTuv(translationLanguage);
		// The context property sits on the translation tuv but is labelled with the source
		// language code.
		Prop prop = createProp(sourceLanguage.getCode(), "tuv-context", String.valueOf(context.getId()));
		tuvTranslation.getNoteOrProp().add(prop);
		tu.getTuv().add(tuvDescription);
		tu.getTuv().add(tuvTranslation);

		prop = createProp(sourceLanguage.getCode(), "tu-package", documentName);
		tu.getNoteOrProp().add(prop);

		tmx.getBody().getTu().add(tu);
		return tmx;
	}

	private String formatDate(Date date) {
		return DateParser.getIsoDateNoMillis(date);
	}

	private String formatUser(Long userId) {
		return userId.toString();
	}
	private String formatLanguage(Language language) {
		return language.getCode();
	}

	/**
	 * Builds one tu per variant returned by selectVariantWithoutTranslation for the document and
	 * language pair, each shaped like the single-segment form above, with the variant's unit id as
	 * tuid. An empty list gives a TMX whose body has no tu.
	 */
	public Tmx createSourceTmx(Long documentId, Language sourceLanguage, Language translationLanguage, QualityLevel qualityLevel, Context context, String documentName) {
		Tmx tmx = createTmx();
		// Replaces the "pl" default from createHeader with the real source language.
		tmx.getHeader().setSrclang(sourceLanguage.getCode());
		List<Variant> variantList = TranslationMemoryFacade.getInstance().selectVariantWithoutTranslation(documentId, sourceLanguage.getId(), translationLanguage.getId());
		for (Variant variant : variantList) {
			Tu tu = createTu();
			tu.setTuid(String.valueOf(variant.getUnitId()));
			tu.setSrclang(sourceLanguage.getCode());
			Tuv tuvDescription = createTuv(variant.getSegment().getWholeSegment(), sourceLanguage);
			if (qualityLevel != null) {
				Prop prop = createProp(tuvDescription.getLang(), "tuv-quality-level",
						Integer.toString(qualityLevel.getId()));
				tuvDescription.getNoteOrProp().add(prop);
			}
			Tuv tuvTranslation = createTuv(translationLanguage);
			Prop prop = createProp(sourceLanguage.getCode(), "tuv-context", String.valueOf(context.getId()));
			tuvTranslation.getNoteOrProp().add(prop);

			tu.getTuv().add(tuvDescription);
			tu.getTuv().add(tuvTranslation);
	
			// The same prop variable is reused; the context property was already added, so
			// reassigning it loses nothing.
			prop = createProp(sourceLanguage.getCode(), "tu-package", documentName);
			tu.getNoteOrProp().add(prop);
	
			tmx.getBody().getTu().add(tu);
		}
		
		return tmx;
	}
	
}
