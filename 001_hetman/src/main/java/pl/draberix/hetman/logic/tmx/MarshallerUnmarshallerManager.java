/*
 * Keeps two lists of MarshallerUnmarshaller objects bound to the TMX context, one built with the
 * two TMX schema files and one without, both filled once by the constructor.
 */
package pl.draberix.hetman.logic.tmx;

import java.util.ArrayList;
import java.util.List;

import pl.draberix.hetman.logic.MarshallerUnmarshaller;

public class MarshallerUnmarshallerManager {
	public static final String TMX_CONTEXT = "pl.draberix.slopex.ontologies.tmx14j21";
	public static final String[] TMX_SCHEMA_NAME_ARRAY = {
		"schema/xml.xsd",
		"schema/tmx14.xsd"
		};

	List<MarshallerUnmarshaller> tmxValidatingMarshallerUnmarshallerList;
	List<MarshallerUnmarshaller> tmxNonValidatingMarshallerUnmarshallerList;

	public MarshallerUnmarshallerManager() {
		init();
	}

	private void init() {
		tmxNonValidatingMarshallerUnmarshallerList = new ArrayList<>();
		tmxValidatingMarshallerUnmarshallerList = new ArrayList<>();
		// Each pass adds one instance to each list, so both lists end with ten entries.
		for (int i = 0; i < 10; i++) {
			tmxNonValidatingMarshallerUnmarshallerList.add(new MarshallerUnmarshaller(TMX_CONTEXT));
			tmxValidatingMarshallerUnmarshallerList.add(new MarshallerUnmarshaller(TMX_CONTEXT, TMX_SCHEMA_NAME_ARRAY));
		}
	}
}
