/*
 * Converts TMX documents in both directions between two generated binding models. toTmx builds the
 * tmx14 tree through an ObjectFactory, and toTmxNG builds the tmx14j21 tree with plain
 * constructors. Each direction walks header, body, tu, tuv and seg in that nesting, copies
 * attributes one by one, and sends note and prop entries through a dispatcher that drops any other
 * kind. Two static helpers edit a tmx14j21 tree in place: one strips empty tuv elements, and the
 * other adds a tuv in a given language to each tu that lacks one.
 */
package pl.draberix.hetman.logic.tmx;

import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBException;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.exceptions.BindingException;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.Language;
import pl.draberix.slopex.ontologies.tmx14.BodyType;
import pl.draberix.slopex.ontologies.tmx14.HeaderType;
import pl.draberix.slopex.ontologies.tmx14.ObjectFactory;
import pl.draberix.slopex.ontologies.tmx14.SegType;
import pl.draberix.slopex.ontologies.tmx14.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Body;
import pl.draberix.slopex.ontologies.tmx14j21.Header;
import pl.draberix.slopex.ontologies.tmx14j21.Note;
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Seg;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;

public class TmxConverter {
	/**
	 * Only the tmx14 direction uses the factory; its methods declare JAXBException, which toTmx
	 * wraps, while the tmx14j21 direction builds objects with new.
	 */
	private ObjectFactory factory = new ObjectFactory();

	/**
	 * Header and body are created only when the source has them, so a missing part stays unset in
	 * the result rather than becoming empty; a JAXBException from any nested step is rethrown as
	 * BindingException with the cause kept.
	 */
	public Tmx toTmx(pl.draberix.slopex.ontologies.tmx14j21.Tmx tmx) {
		try {
			Tmx result = factory.createTmx();
			result.setVersion(tmx.getVersion());
			Header header = tmx.getHeader();
			if (header != null) {
				pl.draberix.slopex.ontologies.tmx14.Header newHeader = factory.createHeader();
				result.setHeader(newHeader);
				newHeader.setAdminlang(header.getAdminlang());
				newHeader.setChangedate(header.getChangedate());
				newHeader.setChangeid(header.getChangeid());
				newHeader.setCreationdate(header.getCreationdate());
				newHeader.setCreationid(header.getCreationid());
				newHeader.setCreationtool(header.getCreationtool());
				newHeader.setCreationtoolversion(header.getCreationtoolversion());
				newHeader.setDatatype(header.getDatatype());
				newHeader.setOEncoding(header.getOEncoding());
				newHeader.setOTmf(header.getOTmf());
				newHeader.setSegtype(header.getSegtype());
				newHeader.setSrclang(header.getSrclang());
				// Any entry in this list that is neither Note nor Prop comes back null from
				// toNoteOrProp and is left out of the new header.
				if (header.getNoteOrPropOrUde() != null) {
					for (Object o : header.getNoteOrPropOrUde()) {
						Object converted = toNoteOrProp(o);
						if (converted != null) {
							newHeader.getNoteOrPropOrUde().add(converted);
						}
					}
				}
			}
			Body body = tmx.getBody();
			if (body != null) {
				pl.draberix.slopex.ontologies.tmx14.Body newBody = factory.createBody();
				result.setBody(newBody);
				// Tu order is kept, and each tu is converted in depth with its own notes, props
				// and tuvs.
				if (body.getTu() != null) {
					for (Tu tu : body.getTu()) {
						newBody.getTu().add(toTu(tu));
					}
				}
			}
			return result;
		} catch (JAXBException e) {
			throw new BindingException("Error converting to old TMX", e);
		}
	}

	/**
	 * Removes empty tuv elements from every tu of the body.
	 */
	@SuppressWarnings("unchecked")
	public static void tmxQuery2Tmx(pl.draberix.slopex.ontologies.tmx14j21.Tmx tmx ) {
		// A body must be present, because a null body fails here with NullPointerException; the tu
		// count is read once since only tuv lists change.
		List tu = tmx.getBody().getTu();
		int size = tu.size();
		for(int i = 0; i<size;i++){
			// Removal goes through the iterator so the tuv list can shrink while it is being
			// walked; removing through the list during the walk would disturb the iteration.
			Iterator i2 = ((Tu)tu.get(i)).getTuv().iterator();
			while(i2.hasNext()){
				Object o = i2.next();
				if(Util.tuvIsEmpty((Tuv)o))
					i2.remove();
			}
		}
	}

	/**
	 * Adds a new tuv in the given language to every tu lacking one.
	 * Returns true if any tuv was added.
	 */
	@SuppressWarnings("unchecked")
	public static boolean tmx2TmxQuery(pl.draberix.slopex.ontologies.tmx14j21.Tmx tmx, Language language, Long creationId, Context context){
		// For a body of three tu where only the second lacks the language, one tuv is appended to
		// the second tu and true is returned; when none lacks it, nothing changes and false is
		// returned.
		boolean changed = false;
		// The factory is fetched through Root.getInstance(), so the application's logic layer must
		// be reachable before this static method runs.
		TmxFactory tmxFactory = Root.getInstance().getLogic().getTmx().getTmxFactory();
		List tu = tmx.getBody().getTu();
		int size = tu.size();
		for(int i = 0; i<size;i++){
			Tu tuEntry=(Tu)tu.get(i);
			if(!Util.tuvExists(tuEntry,language)){
				changed = true;
				Tuv newTuv = tmxFactory.createTuv(language);
				// Each added tuv gets two props tagged with the language code, a fixed value of 80
				// under tuv-transfer-score and the context id under tuv-context; creationId and
				// context must be non-null, or toString and getId throw.
				Prop scoreProp = tmxFactory.createProp(language.getCode(), "tuv-transfer-score", "80");
				newTuv.getNoteOrProp().add(scoreProp);
				newTuv.setCreationid(creationId.toString());
				Prop contextProp = tmxFactory.createProp(language.getCode(), "tuv-context", String.valueOf(context.getId()));
				newTuv.getNoteOrProp().add(contextProp);
				tuEntry.getTuv().add(newTuv);
			}
		}
		return changed;
	}

	/**
	 * Attributes are copied first, then notes and props, then tuvs, and both lists keep their
	 * source order.
	 */
	private pl.draberix.slopex.ontologies.tmx14.Tu toTu(Tu tu) throws JAXBException {
		pl.draberix.slopex.ontologies.tmx14.Tu newTu = factory.createTu();
		newTu.setChangedate(tu.getChangedate());
		newTu.setChangeid(tu.getChangeid());
		newTu.setCreationdate(tu.getCreationdate());
		newTu.setCreationid(tu.getCreationid());
		newTu.setCreationtool(tu.getCreationtool());
		newTu.setCreationtoolversion(tu.getCreationtoolversion());
		newTu.setDatatype(tu.getDatatype());
		newTu.setLastusagedate(tu.getLastusagedate());
		newTu.setOEncoding(tu.getOEncoding());
		newTu.setOTmf(tu.getOTmf());
		newTu.setSegtype(tu.getSegtype());
		newTu.setSrclang(tu.getSrclang());
		newTu.setTuid(tu.getTuid());
		newTu.setUsagecount(tu.getUsagecount());
		if (tu.getNoteOrProp() != null) {
			for (Object o : tu.getNoteOrProp()) {
				Object converted = toNoteOrProp(o);
				if (converted != null) {
					newTu.getNoteOrProp().add(converted);
				}
			}
		}
		if (tu.getTuv() != null) {
			for (Tuv tuv : tu.getTuv()) {
				newTu.getTuv().add(toTuv(tuv));
			}
		}
		return newTu;
	}

	/**
	 * A seg is created only when the source tuv has one; its content items are added by reference
	 * through copyToContent, so both trees share the same content objects.
	 */
	private pl.draberix.slopex.ontologies.tmx14.Tuv toTuv(Tuv tuv) throws JAXBException {
		pl.draberix.slopex.ontologies.tmx14.Tuv newTuv = factory.createTuv();
		newTuv.setChangedate(tuv.getChangedate());
		newTuv.setChangeid(tuv.getChangeid());
		newTuv.setCreationdate(tuv.getCreationdate());
		newTuv.setCreationid(tuv.getCreationid());
		newTuv.setCreationtool(tuv.getCreationtool());
		newTuv.setCreationtoolversion(tuv.getCreationtoolversion());
		newTuv.setDatatype(tuv.getDatatype());
		newTuv.setLang(tuv.getLang());
		newTuv.setLastusagedate(tuv.getLastusagedate());
		newTuv.setObsoleteLang(tuv.getObsoleteLang());
		newTuv.setOEncoding(tuv.getOEncoding());
		newTuv.setOTmf(tuv.getOTmf());
		newTuv.setUsagecount(tuv.getUsagecount());
		Seg seg = tuv.getSeg();
		if (seg != null) {
			pl.draberix.slopex.ontologies.tmx14.Seg newSeg = factory.createSeg();
			if (seg.getContent() != null) {
				copyToContent(seg.getContent(), newSeg.getContent());
			}
			newTuv.setSeg(newSeg);
		}
		if (tuv.getNoteOrProp() != null) {
			for (Object o : tuv.getNoteOrProp()) {
				Object converted = toNoteOrProp(o);
				if (converted != null) {
					newTuv.getNoteOrProp().add(converted);
				}
			}
		}
		return newTuv;
	}

	/**
	 * Returns null for anything that is neither Note nor Prop; every caller checks for null and
	 * skips it, so such entries disappear from the converted tree.
	 */
	private Object toNoteOrProp(Object o) throws JAXBException {
		if (o instanceof Note) {
			return toNote((Note)o);
		} else if (o instanceof Prop) {
			return toProp((Prop)o);
		} else {
			return null;
		}
	}

	private pl.draberix.slopex.ontologies.tmx14.Note toNote(Note note) throws JAXBException {
		pl.draberix.slopex.ontologies.tmx14.Note newNote = factory.createNote();
		newNote.setLang(note.getLang());
		newNote.setObsoleteLang(note.getObsoleteLang());
		newNote.setOEncoding(note.getOEncoding());
		if (note.getContent() != null) {
			copyToContent(note.getContent(), newNote.getContent());
		}
		return newNote;
	}

	private pl.draberix.slopex.ontologies.tmx14.Prop toProp(Prop prop) throws JAXBException {
		pl.draberix.slopex.ontologies.tmx14.Prop newProp = factory.createProp();
		newProp.setLang(prop.getLang());
		newProp.setObsoleteLang(prop.getObsoleteLang());
		newProp.setOEncoding(prop.getOEncoding());
		newProp.setType(prop.getType());
		if (prop.getContent() != null) {
			copyToContent(prop.getContent(), newProp.getContent());
		}
		return newProp;
	}

	/**
	 * Mirrors toTmx in the other direction, with the same nesting and with header and body set
	 * only when present, but no checked exception can arise here.
	 */
	public pl.draberix.slopex.ontologies.tmx14j21.Tmx toTmxNG(Tmx tmx) {
		pl.draberix.slopex.ontologies.tmx14j21.Tmx result = new pl.draberix.slopex.ontologies.tmx14j21.Tmx();
		result.setVersion(tmx.getVersion());
		HeaderType header = tmx.getHeader();
		if (header != null) {
			Header newHeader = new Header();
			result.setHeader(newHeader);
			newHeader.setAdminlang(header.getAdminlang());
			newHeader.setChangedate(header.getChangedate());
			newHeader.setChangeid(header.getChangeid());
			newHeader.setCreationdate(header.getCreationdate());
			newHeader.setCreationid(header.getCreationid());
			newHeader.setCreationtool(header.getCreationtool());
			newHeader.setCreationtoolversion(header.getCreationtoolversion());
			newHeader.setDatatype(header.getDatatype());
			newHeader.setOEncoding(header.getOEncoding());
			newHeader.setOTmf(header.getOTmf());
			newHeader.setSegtype(header.getSegtype());
			newHeader.setSrclang(header.getSrclang());
			if (header.getNoteOrPropOrUde() != null) {
				for (Object o : header.getNoteOrPropOrUde()) {
					Object converted = toNoteOrPropNG(o);
					if (converted != null) {
						newHeader.getNoteOrPropOrUde().add(converted);
					}
				}
			}
		}
		BodyType body = tmx.getBody();
		if (body != null) {
			Body newBody = new Body();
			result.setBody(newBody);
			if (body.getTu() != null) {
				// The tmx14 tu list is untyped, so each entry is cast to tmx14.Tu, and an entry of
				// another type throws ClassCastException.
				for (Object o : body.getTu()) {
					newBody.getTu().add(toTuNG((pl.draberix.slopex.ontologies.tmx14.Tu)o));
				}
			}
		}
		return result;
	}

	private Tu toTuNG(pl.draberix.slopex.ontologies.tmx14.Tu tu) {
		Tu newTu = new Tu();
		newTu.setChangedate(tu.getChangedate());
		newTu.setChangeid(tu.getChangeid());
		newTu.setCreationdate(tu.getCreationdate());
		newTu.setCreationid(tu.getCreationid());
		newTu.setCreationtool(tu.getCreationtool());
		newTu.setCreationtoolversion(tu.getCreationtoolversion());
		newTu.setDatatype(tu.getDatatype());
		newTu.setLastusagedate(tu.getLastusagedate());
		newTu.setOEncoding(tu.getOEncoding());
		newTu.setOTmf(tu.getOTmf());
		newTu.setSegtype(tu.getSegtype());
		newTu.setSrclang(tu.getSrclang());
		newTu.setTuid(tu.getTuid());
		newTu.setUsagecount(tu.getUsagecount());
		if (tu.getNoteOrProp() != null) {
			for (Object o : tu.getNoteOrProp()) {
				Object converted = toNoteOrPropNG(o);
				if (converted != null) {
					newTu.getNoteOrProp().add(converted);
				}
			}
		}
		if (tu.getTuv() != null) {
			// Each tuv entry is cast in the same way, since the tmx14 tuv list is also untyped.
			for (Object o : tu.getTuv()) {
				newTu.getTuv().add(toTuvNG((pl.draberix.slopex.ontologies.tmx14.Tuv)o));
			}
		}
		return newTu;
	}

	private Tuv toTuvNG(pl.draberix.slopex.ontologies.tmx14.Tuv tuv) {
		Tuv newTuv = new Tuv();
		newTuv.setChangedate(tuv.getChangedate());
		newTuv.setChangeid(tuv.getChangeid());
		newTuv.setCreationdate(tuv.getCreationdate());
		newTuv.setCreationid(tuv.getCreationid());
		newTuv.setCreationtool(tuv.getCreationtool());
		newTuv.setCreationtoolversion(tuv.getCreationtoolversion());
		newTuv.setDatatype(tuv.getDatatype());
		newTuv.setLang(tuv.getLang());
		newTuv.setLastusagedate(tuv.getLastusagedate());
		newTuv.setObsoleteLang(tuv.getObsoleteLang());
		newTuv.setOEncoding(tuv.getOEncoding());
		newTuv.setOTmf(tuv.getOTmf());
		newTuv.setUsagecount(tuv.getUsagecount());
		SegType seg = tuv.getSeg();
		if (seg != null) {
			Seg newSeg = new Seg();
			if (seg.getContent() != null) {
				copyToContent(seg.getContent(), newSeg.getContent());
			}
			newTuv.setSeg(newSeg);
		}
		if (tuv.getNoteOrProp() != null) {
			for (Object o : tuv.getNoteOrProp()) {
				Object converted = toNoteOrPropNG(o);
				if (converted != null) {
					newTuv.getNoteOrProp().add(converted);
				}
			}
		}
		return newTuv;
	}

	/**
	 * Uses the same dispatch as toNoteOrProp but on the tmx14 classes; an unmatched entry becomes
	 * null and callers skip it.
	 */
	private Object toNoteOrPropNG(Object o) {
		if (o instanceof pl.draberix.slopex.ontologies.tmx14.Note) {
			return toNoteNG((pl.draberix.slopex.ontologies.tmx14.Note)o);
		} else if (o instanceof pl.draberix.slopex.ontologies.tmx14.Prop) {
			return toPropNG((pl.draberix.slopex.ontologies.tmx14.Prop)o);
		} else {
			return null;
		}
	}

	private Note toNoteNG(pl.draberix.slopex.ontologies.tmx14.Note note) {
		Note newNote = new Note();
		newNote.setLang(note.getLang());
		newNote.setObsoleteLang(note.getObsoleteLang());
		newNote.setOEncoding(note.getOEncoding());
		if (note.getContent() != null) {
			copyToContent(note.getContent(), newNote.getContent());
		}
		return newNote;
	}

	private Prop toPropNG(pl.draberix.slopex.ontologies.tmx14.Prop prop) {
		Prop newProp = new Prop();
		newProp.setLang(prop.getLang());
		newProp.setObsoleteLang(prop.getObsoleteLang());
		newProp.setOEncoding(prop.getOEncoding());
		newProp.setType(prop.getType());
		if (prop.getContent() != null) {
			copyToContent(prop.getContent(), newProp.getContent());
		}
		return newProp;
	}

	/**
	 * Appends every item of the source list to the end of the target in order and keeps what the
	 * target already holds. Items are shared, not cloned, and a null source throws, which is why
	 * every caller checks for null first.
	 */
	@SuppressWarnings("unchecked")
	private void copyToContent(List list, List list1) {
		for (Object o : list) {
			list1.add(o);
		}
	}

}
