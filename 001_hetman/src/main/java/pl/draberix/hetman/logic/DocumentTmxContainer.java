/*
 * Base for document translation-memory containers: subclasses implement the TMX add, query,
 * remove, synchronize, service, rebuild and translate calls. This class packs a list of
 * changed-unit rows into one TMX fragment per add or remove call. Additions reload all units in
 * one lookup and keep only indexable variants, while removals need only the ids and package names.
 * Failures of the abstract add and remove come back as TmxContainerException.
 */
package pl.draberix.hetman.logic;

import java.util.ArrayList;
import java.util.List;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.data.ChangedUnitDAO;
import pl.draberix.hetman.data.UnitDAO;
import pl.draberix.hetman.data.VariantDAO;
import pl.draberix.hetman.exceptions.TmxContainerException;
import pl.draberix.hetman.logic.tmx.TmxFactory;
import pl.draberix.hetman.logic.tmx.TuIdExportType;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.translators.tmx.TmxContainer;

public abstract class DocumentTmxContainer implements TmxContainer {
	
	public static final int UNIT_FETCH_SIZE = 1000;
		
	protected TmxFactory tmxFactory = Root.getInstance().getLogic().getTmx().getTmxFactory();
	
	public abstract String getName();
	public abstract String getVersion();
	
	public abstract void add(Tmx tmxFragment) throws Exception;
	
	public abstract Tmx query(Tmx query) throws Exception;
	
	public abstract void remove(Tmx tmxFragment) throws Exception;
	
	public abstract void synchronize();
	
	public abstract void service();
	
	public abstract void rebuild();
	
	/**
	 * Every row goes into one fragment and one remove call, so an empty list still sends a TMX
	 * with no TUs.
	 */
	protected void remove(List<ChangedUnit> changedUnitList) {
		try {
			Tmx tmx = tmxFactory.createTmx();
			for (ChangedUnit changedUnit : changedUnitList) {
				Tu tu = tmxFactory.createTu(changedUnit.getId(), changedUnit.getPackageName());
				tmx.getBody().getTu().add(tu);
			}
			remove(tmx);
		} catch (Exception e) {
			throw new TmxContainerException("Remove", e);
		}
	}
	
	public abstract Tmx translate(Tmx query);

	public abstract List<String> translate(String phrase, Language sourceLang, Language targetLang, String info, Context context);
	
	protected void add(List<ChangedUnit> changedUnitList) {
		Tmx tmx = tmxFactory.createTmx();
		List<Long> ids = getId(changedUnitList);
		// One lookup fetches every unit, and TUs are added in the order this lookup returns them.
		List<Unit> unitList = UnitDAO.getInstance().selectUnitList(ids);
		for(Unit unit : unitList) {
			// Units with no document id produce no TU, though the fragment is still passed to add.
			if(unit.getDocumentId()!=null) {
				Tu tu = tmxFactory.createTu(unit, TuIdExportType.ORIGINAL, false);
				tmx.getBody().getTu().add(tu);
				List<Variant> variantList = VariantDAO.getInstance().selectVariantList(unit.getId());
				for(Variant variant : variantList) {
					if(variant.isIndexable()){
						Tuv tuv = tmxFactory.createTuv(variant);
						tu.getTuv().add(tuv);
					}
				}
			}
		}
		try {
			add(tmx);
		} catch (Exception e) {
			throw new TmxContainerException("Add", e);
		}
	}
	
	private List<Long> getId(List<ChangedUnit> changedUnitList) {
		List<Long> idList = new ArrayList<Long>();
		for (ChangedUnit changedUnit : changedUnitList) {
			idList.add(changedUnit.getId());
		}
		return idList;
	}
	
	/**
	 * Reads the document-type changed-unit rows. The synchronizer reads these before synchronize
	 * and deletes their ids once every document container has run.
	 */
	protected List<ChangedUnit> getChangedUnitListToSynchronize() {
		return ChangedUnitDAO.getInstance().selectChangedUnitIdList(null, DocumentType.DOCUMENT);
	}

}
