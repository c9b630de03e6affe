/*
 * Counts completed objects against a total; the increment and setters do no bounds checks, so the
 * completed count can exceed the total.
 */
package pl.draberix.hetman.openoffice.commons.types;

public class Progress {
	
	private int fullNumber;
	private int numberOfCompleted;
	
	public Progress(int fullObjectsNumber){
		this.fullNumber = fullObjectsNumber;
		this.numberOfCompleted = 0;
	}
	
	public int getFullNumber() {
		return fullNumber;
	}

	public void setFullNumber(int fullNumber) {
		this.fullNumber = fullNumber;
	}

	public int getNumberOfCompleted() {
		return numberOfCompleted;
	}

	public void setNumberOfCompleted(int numberOfCompleted) {
		this.numberOfCompleted = numberOfCompleted;
	}
	
	public void incrementNumberOfCompleted(){
		this.numberOfCompleted ++;
	}
	
}
