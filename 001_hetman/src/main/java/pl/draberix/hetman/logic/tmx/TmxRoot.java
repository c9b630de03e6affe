/*
 * Holds shared TMX helpers created on first use: a validating and a non-validating
 * MarshallerUnmarshaller bound to the tmx14j21 classes, plus a TmxFactory. Each getter uses
 * double-checked locking on TmxRoot.class over a volatile field, so concurrent first calls build
 * only one instance per TmxRoot.
 */
package pl.draberix.hetman.logic.tmx;

import pl.draberix.hetman.logic.MarshallerUnmarshaller;

public class TmxRoot {
	public static final String TMX_CONTEXT = "pl.draberix.slopex.ontologies.tmx14j21";
	/**
	 * Schema resources given only to the validating marshaller; the non-validating one is built
	 * from the context name alone.
	 */
	public static final String[] TMX_SCHEMA_NAME_ARRAY = {"schema/xml.xsd", "schema/tmx14.xsd" };
	
	@SuppressWarnings("unused")
	private static final long INTERVAL = 20;
	// objects required to prepare tmx file
	private volatile MarshallerUnmarshaller tmxValidatingMarshallerUnmarshaller;
	private volatile MarshallerUnmarshaller tmxNonValidatingMarshallerUnmarshaller;
	private volatile TmxFactory tmxFactory;


	public MarshallerUnmarshaller getTmxValidatingMarshallerUnmarshaller() {
		if (tmxValidatingMarshallerUnmarshaller == null) {
			// The lock is on the class, so all three getters, and every TmxRoot instance, share
			// one monitor while initialising.
			synchronized (TmxRoot.class) {
				if (tmxValidatingMarshallerUnmarshaller == null) {
					tmxValidatingMarshallerUnmarshaller = new MarshallerUnmarshaller(TmxRoot.TMX_CONTEXT, TmxRoot.TMX_SCHEMA_NAME_ARRAY);
				}
			}
		}
		return tmxValidatingMarshallerUnmarshaller;
	}

	public MarshallerUnmarshaller getTmxNonValidatingMarshallerUnmarshaller() {
		if (tmxNonValidatingMarshallerUnmarshaller == null) {
			synchronized (TmxRoot.class) {
				if (tmxNonValidatingMarshallerUnmarshaller == null) {
					tmxNonValidatingMarshallerUnmarshaller = new MarshallerUnmarshaller(TmxRoot.TMX_CONTEXT);
				}
			}
		}
		return tmxNonValidatingMarshallerUnmarshaller;
	}

	/**
	 * TmxFactory keeps no fields, so one shared instance serves every caller.
	 */
	public TmxFactory getTmxFactory() {
		if (tmxFactory == null) {
			synchronized (TmxRoot.class) {
				if (tmxFactory == null) {
					tmxFactory = new TmxFactory();
				}
			}
		}
		return tmxFactory;
	}
}
