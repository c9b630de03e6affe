/*
 * Pairs an integer with a Limitation; both are given to the constructor and both can be replaced
 * through the setters, with no check on the number's range or on a null limitation.
 */
package pl.draberix.hetman.logic.filter;

import pl.draberix.hetman.logic.Limitation;

public class TranslationTaskNumberItem {
	private int number;
	private Limitation limitation;
	
	public TranslationTaskNumberItem(int number, Limitation limitation) {
		this.number = number;
		this.limitation = limitation;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public Limitation getLimitation() {
		return limitation;
	}

	public void setLimitation(Limitation limitation) {
		this.limitation = limitation;
	}
	
	
}
