package pl.draberix.slopex.ontologies.tmx14;

import java.util.ArrayList;
import java.util.List;

// The only implementation of Seg, created by ObjectFactory. Nothing marshals it.
class SegImpl implements Seg {

	/**
	 * Every call returns this same list, so changes made to it persist.
	 */
	private final List content = new ArrayList();

	public List getContent() {
		return this.content;
	}

}
