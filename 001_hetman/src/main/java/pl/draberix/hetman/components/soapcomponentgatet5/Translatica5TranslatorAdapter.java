package pl.draberix.hetman.components.soapcomponentgatet5;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.exceptions.ContextNotFoundException;
import pl.draberix.hetman.exceptions.GeneratorException;
import pl.draberix.hetman.exceptions.GeneratorInitializationException;
import pl.draberix.hetman.exceptions.TranslaticaEmptyTranslationException;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.tmx.TmxFactory;
import pl.draberix.hetman.logic.tmx.Util;
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.translators.tmx.HiRecallTranslator;

/**
 * Fills empty target-language variants of each translation unit in place with the translation of
 * the source segment by Translatica (the same loop as MockTranslaticaTranslatorAdapter).
 * <p>
 * Translator components ("tt") are pooled per direction, a direction being the two base language
 * codes, for example "plen". Each Translatica address (translatica.address*) gets at most
 * translatica.singlecomponent.number components per direction; a new one is created on the address
 * with the fewest, and a caller waits while all are in use, so several threads can translate at
 * once. Per segment the component gets the tu-package of the unit, the context abbreviation of the
 * tuv-context (in the source language; GENERAL gives none) and the target language code.
 * <p>
 * An empty translation of a non-blank segment leaves " ". A GeneratorException (a failed call or a
 * non-zero exit code) drops the component and is passed on, as is a GeneratorInitializationException
 * when no component can be created; the caller may call again, since variants already filled are
 * not sent again.
 */
public class Translatica5TranslatorAdapter implements HiRecallTranslator {
	private TmxFactory tmxFactory = Root.getInstance().getLogic().getTmx().getTmxFactory();
	/**
	 * Read once, when the adapter is created; it is the limit per address and direction used by
	 * getFactory.
	 */
	private int singleComponentNumber = Root.getInstance().getLogic().getConfiguration().getTranslaticaSingleComponentNumber();

	/**
	 * Live components by direction, and the ones of them a caller holds.
	 */
	private Map<String, List<TranslatorComponent5>> componentMap = new HashMap<String, List<TranslatorComponent5>>();
	/**
	 * A component in componentMap but not in this set is free. Both collections are only touched
	 * under this adapter's monitor.
	 */
	private Set<TranslatorComponent5> usedComponents = new HashSet<TranslatorComponent5>();

	public void translate(Tmx tmx) {
		if (tmx == null) {
			return;
		}
		String srclang = tmx.getHeader().getSrclang();
		List<Tu> tus = tmx.getBody().getTu();
		for (int i = 0, size = tus.size(); i < size; i++) {
			Tu tu = tus.get(i);
			// Null units and units with no variants are skipped.
			if (tu != null && tu.getTuv().size() > 0) {
				Tuv srcTuv = Util.getTuv(tu, srclang);
				String segment = Util.getSegment(srcTuv);
				List<Tuv> tuvs = tu.getTuv();
				for (int j = 0, sizeTuvs = tuvs.size(); j < sizeTuvs; j++) {
					Tuv tuv = tuvs.get(j);
					String lang = tuv.getLang();
					// Every variant needs a lang. Only empty variants in languages other than the
					// source are sent, so a repeated call skips the ones already filled.
					if (!lang.equals(srclang) && Util.tuvIsEmpty(tuv)) {
						String trans = translate(segment, srclang, tuv, srcTuv, getPackageName(tu));
						// The variant is replaced rather than edited, and its notes and props are
						// carried over. set(j) keeps its position, so the loop index stays valid.
						Tuv newTuv = tmxFactory.createTuv(trans, lang);
						newTuv.getNoteOrProp().addAll(tuv.getNoteOrProp());
						tu.getTuv().set(j, newTuv);
					}
				}
			}
		}
	}

	private String translate(String segment, String srclang, Tuv tuv, Tuv srcTuv, String packageName) {
		// Only the base language codes count, so "pl" with "en-GB" gives the direction "plen".
		String direction = new Language(srclang).getLanguage() + new Language(tuv.getLang()).getLanguage();
		// Called before the try, so if acquire blocks or throws there is no component to release
		// or discard.
		TranslatorComponent5 component = acquire(direction);
		// Any failure but an empty translation leaves the component in an unknown state.
		boolean usable = false;
		try {
			component.setToTranslate(segment);
			component.setPackageName(packageName);
			component.setContext(getContext(tuv, srcTuv, srclang));
			component.setLanguageCodeContext(tuv.getLang());
			component.setSegmentEnd(true);
			component.translate();
			// Set only once translate() has returned. A throw from any setter or from translate()
			// leaves it false, and the component is discarded.
			usable = true;
			return component.getTranslated();
		} catch (TranslaticaEmptyTranslationException e) {
			// An empty translation is an answer and not a failure, so the component goes back to
			// the pool.
			usable = true;
			Logger.getLogger("pl.draberix.hetman").warning(e.getMessage());
			return " ";
		} finally {
			if (usable) {
				release(component);
			} else {
				discard(direction, component);
			}
		}
	}

	private static String getPackageName(Tu tu) {
		Prop prop = Util.getProperty(tu, "tu-package");
		if (prop == null) {
			return null;
		}
		return pl.draberix.hetman.util.Util.merge(prop.getContent());
	}

	/**
	 * tuv-context of the target variant, else of the source variant, as a Context id; null for no
	 * context, an unknown id or GENERAL.
	 */
	private static String getContext(Tuv tuv, Tuv srcTuv, String srclang) {
		Prop prop = Util.getProperty(tuv, "tuv-context");
		if (prop == null && srcTuv != null) {
			prop = Util.getProperty(srcTuv, "tuv-context");
		}
		if (prop == null) {
			return null;
		}
		try {
			// The id is the trimmed, merged prop content. A non-numeric or unknown id gives no
			// context. The abbreviation is looked up under the source language.
			String abbreviation = Context.getContext(Long.valueOf(pl.draberix.hetman.util.Util.merge(prop.getContent()).trim())).getMap().get(srclang);
			if (abbreviation == null || abbreviation.length() == 0) {
				return null;
			}
			return abbreviation;
		} catch (NumberFormatException e) {
			return null;
		} catch (ContextNotFoundException e) {
			return null;
		}
	}

	/**
	 * Returns a free component of the direction, creating one if an address is below its limit, or
	 * waits for one to be released.
	 */
	private synchronized TranslatorComponent5 acquire(String direction) {
		List<TranslatorComponent5> components = componentMap.get(direction);
		if (components == null) {
			components = new ArrayList<TranslatorComponent5>();
			componentMap.put(direction, components);
		}
		// Checks again after every wake-up. notifyAll wakes all waiters, and another caller may
		// already have taken the freed component.
		while (true) {
			for (TranslatorComponent5 component : components) {
				if (!usedComponents.contains(component)) {
					usedComponents.add(component);
					return component;
				}
			}
			// Runs while holding the monitor, so every other acquire, release and discard waits
			// until the component has been created.
			P5ComponentFactory factory = getFactory(components);
			if (factory != null) {
				TranslatorComponent5 component = factory.createTranslatorComponent(direction);
				component.changeChannelActivity(true);
				components.add(component);
				usedComponents.add(component);
				return component;
			}
			// With no factory below the limit and no component of this direction, nothing would
			// ever call notifyAll, so waiting would never end.
			if (components.isEmpty()) {
				throw new GeneratorInitializationException("No Translatica component for direction " + direction);
			}
			try {
				// Gives up the monitor until release or discard calls notifyAll.
				wait();
			} catch (InterruptedException e) {
				throw new GeneratorException("Interrupted waiting for a component (" + direction + ")", e);
			}
		}
	}

	/**
	 * The factory of the address with the fewest of these components, if it is below the limit.
	 */
	private P5ComponentFactory getFactory(List<TranslatorComponent5> components) {
		P5ComponentFactory best = null;
		// Starting at the limit admits only addresses strictly below it. Ties go to the first
		// address in map order. With a limit of 2 and counts A=1, B=0, B is chosen; with a limit
		// of 0 the result is always null.
		int bestCount = singleComponentNumber;
		for (Map.Entry<String, P5ComponentFactory> entry : Root.getInstance().getLogic().getP5ComponentFactoryMap().entrySet()) {
			int count = 0;
			for (TranslatorComponent5 component : components) {
				// Only components of this direction are counted, so the limit applies per
				// direction.
				if (entry.getKey().equals(component.getTranslaticaAddress())) {
					count++;
				}
			}
			if (count < bestCount) {
				best = entry.getValue();
				bestCount = count;
			}
		}
		return best;
	}

	private synchronized void release(TranslatorComponent5 component) {
		usedComponents.remove(component);
		// notifyAll and not notify: waiters for different directions share this monitor, and a
		// single wake-up could reach a caller that cannot use this component.
		notifyAll();
	}

	/**
	 * Forgets a failed component and asks the server to delete it, which may fail as well.
	 */
	private void discard(String direction, TranslatorComponent5 component) {
		// The monitor is held only for the bookkeeping. The remote delete runs outside it, so
		// other threads are not held up by the server.
		synchronized (this) {
			// The list exists, because acquire created it for this direction.
			componentMap.get(direction).remove(component);
			usedComponents.remove(component);
			notifyAll();
		}
		try {
			component.getTranslaticaPortType().deleteComponent(component.getHandle());
		} catch (RemoteException e) {
			Logger.getLogger("pl.draberix.hetman").warning("Cannot delete component (" + direction + ") " + component.getHandle() + ": " + e.getMessage());
		}
	}
}
