package pl.draberix.translators.tmx;

/**
 * Quality of a translation, ordered by id. Ids are on the 0-100 scale of transfer scores, are
 * stored in the database and written to the tuv-quality-level prop, so they must not change.
 * UNDEFINED has id 0, what a NULL column reads as.
 */
public enum QualityLevel {

	/**
	 * Each level needs a distinct id, so that getQualityLevel returns a single level.
	 */
	UNDEFINED(0, "L0274"),
	UNACCEPTABLE(20, "L0275"),
	ROUGH(40, "L0276"),
	STANDARD(60, "L0277"),
	HIGH(80, "L0278");

	private final int id;

	/**
	 * Procedural id of the message naming the level
	 */
	private final String label;

	private QualityLevel(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Lookup by id; an id that no level has throws IllegalArgumentException.
	 */
	public static QualityLevel getQualityLevel(int id) {
		// There is no rounding: an id between levels, e.g. 50, throws.
		for (QualityLevel qualityLevel : values()) {
			if (qualityLevel.id == id) {
				return qualityLevel;
			}
		}
		throw new IllegalArgumentException("No quality level with id " + id);
	}
}
