package pl.draberix.hetman.logic;

/**
 * Time past a deadline (negative while it is still ahead). Each field is a total, not a
 * remainder: 90 minutes gives 0 days, 1 hour and 90 minutes.
 */
public class Deadline {

	/**
	 * The three fields describe the same span in different units, so never add them together. All
	 * are negative before the deadline.
	 */
	private final int numberOfDays;

	private final int numberOfHours;

	private final int numberOfMinutes;

	public Deadline(int numberOfDays, int numberOfHours, int numberOfMinutes) {
		this.numberOfDays = numberOfDays;
		this.numberOfHours = numberOfHours;
		this.numberOfMinutes = numberOfMinutes;
	}

	public int getNumberOfDays() {
		return numberOfDays;
	}

	public int getNumberOfHours() {
		return numberOfHours;
	}

	public int getNumberOfMinutes() {
		return numberOfMinutes;
	}
}
