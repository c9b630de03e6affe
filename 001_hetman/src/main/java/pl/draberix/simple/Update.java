package pl.draberix.simple;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An update of a task of the simplified translation web service: the id to acknowledge it with, the
 * price estimation, and the segments of the task's units in order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "update", propOrder = { "acknowledgeID", "estimation", "text" })
public class Update {

	// With FIELD access, JAXB reads these fields directly, so no getters are needed. propOrder
	// must name every field, so any new field goes into it too.
	protected int acknowledgeID;
	protected String estimation;
	protected List<String> text;

	public void setAcknowledgeID(final int value) {
		this.acknowledgeID = value;
	}

	public void setEstimation(final String value) {
		this.estimation = value;
	}

	/**
	 * A live, never-null list that callers fill in place.
	 */
	public List<String> getText() {
		// The list is created on first use. Until then the field may be null.
		if (this.text == null) {
			this.text = new ArrayList<String>();
		}
		return this.text;
	}
}
