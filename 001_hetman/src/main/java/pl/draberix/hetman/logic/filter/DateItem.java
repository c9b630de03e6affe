/*
 * Holder for one date criterion: a date together with an ItemNull and a Limitation, used for the
 * created and removed criteria of TranslationCompetenceFilter.
 */
package pl.draberix.hetman.logic.filter;

import java.util.Date;

import pl.draberix.hetman.logic.ItemNull;
import pl.draberix.hetman.logic.Limitation;

public class DateItem {
	private Date date;
	private ItemNull itemNull;
	private Limitation limitation;

	public DateItem(Date date, ItemNull itemNull, Limitation limitation) {
		this.date = date;
		this.itemNull = itemNull;
		this.limitation = limitation;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public ItemNull getItemNull() {
		return itemNull;
	}

	public void setItemNull(ItemNull itemNull) {
		this.itemNull = itemNull;
	}

	public Limitation getLimitation() {
		return limitation;
	}

	public void setLimitation(Limitation limitation) {
		this.limitation = limitation;
	}

}
