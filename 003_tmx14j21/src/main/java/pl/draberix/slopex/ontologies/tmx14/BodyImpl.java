package pl.draberix.slopex.ontologies.tmx14;

import java.util.ArrayList;
import java.util.List;

// The only implementation of Body, created by ObjectFactory. Nothing marshals it.
class BodyImpl implements Body {

	/**
	 * Final and created up front, so getTu never returns null and always returns the same list.
	 */
	private final List tu = new ArrayList();

	public List getTu() {
		return this.tu;
	}

}
