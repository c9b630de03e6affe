/*
 * Base for dictionary translation-memory containers: subclasses supply add, query, remove and
 * synchronize on TMX fragments, and this class turns single changed-unit rows into such fragments.
 * A removal fragment carries only the row's id, package name and an extra prop. An addition
 * fragment is rebuilt from the stored unit and its indexable variants. Failures of the abstract
 * calls surface as the unchecked TmxContainerException.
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
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.translators.tmx.TmxContainer;

public abstract class DictionaryTmxContainer implements TmxContainer {
	
	public static final int UNIT_FETCH_SIZE = 1000;
	
	private String name;
	
	/**
	 * Taken from the root object when each container is constructed, so the Tmx logic must exist
	 * before any subclass is created.
	 */
	protected TmxFactory tmxFactory = Root.getInstance().getLogic().getTmx().getTmxFactory();
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public abstract void add(Tmx tmxFragment) throws Exception;
	
	public abstract Tmx query(Tmx query) throws Exception;
	
	public abstract void remove(Tmx tmxFragment) throws Exception;
	
	public abstract void synchronize();
	
	/**
	 * Nothing is loaded from storage here; the single TU is built from the changed-unit row alone,
	 * and its prop is made from "pl", "tu-external-id" and getTranslaticaId.
	 */
	protected void remove(ChangedUnit changedUnit) {
		try {
			Tmx tmx = tmxFactory.createTmx();
			Tu tu = tmxFactory.createTu(changedUnit.getId(), changedUnit.getPackageName());
			Prop prop = tmxFactory.createProp("pl", "tu-external-id", changedUnit.getTranslaticaId());
			tu.getNoteOrProp().add(prop);
			tmx.getBody().getTu().add(tu);
			remove(tmx);
		} catch (Exception e) {
			throw new TmxContainerException("Remove", e);
		}
	}
	
	/**
	 * Only the final add is wrapped, so a failing unit or variant lookup propagates unchanged.
	 * Variants that are not indexable are left out of the TU.
	 */
	protected void add(ChangedUnit changedUnit) {
		Tmx tmx = tmxFactory.createTmx();
		Unit unit = UnitDAO.getInstance().selectUnit(changedUnit.getId());
		Tu tu = tmxFactory.createTu(unit, TuIdExportType.ORIGINAL, false);
		tmx.getBody().getTu().add(tu);
		List<Variant> variantList = VariantDAO.getInstance().selectVariantList(unit.getId());
		for (Variant variant : variantList) {
			if (variant.isIndexable()) {
				Tuv tuv = tmxFactory.createTuv(variant);
				tu.getTuv().add(tuv);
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
	 * Reads the dictionary-type changed-unit rows with null as the first argument. The
	 * synchronizer reads this list before calling synchronize and deletes those ids afterwards.
	 */
	protected List<ChangedUnit> getChangedUnitListToSynchronize() {
		return ChangedUnitDAO.getInstance().selectChangedUnitIdList(null, DocumentType.DICTIONARY);
	}
	
	/**
	 * Deletes one row by id, unlike the synchronizer, which deletes its collected ids in one call.
	 */
	protected void deleteChangedUnit(Long id) {
		ChangedUnitDAO.getInstance().deleteChangedUnit(id);
	}

}
