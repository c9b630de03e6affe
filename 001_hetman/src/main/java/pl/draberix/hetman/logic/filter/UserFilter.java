/*
 * Holds three optional user criteria, each kept by a plain getter and setter pair that stores the
 * given reference without checks or copies.
 */
package pl.draberix.hetman.logic.filter;

/**
 * User criteria; a null field sets no condition.
 */
public class UserFilter {
	/**
	 * A new filter starts with all three fields null, so it sets no condition until a setter is
	 * called.
	 */
	private Long userId;
	private DateItem proofOfLife;
	private TranslationTaskNumberItem translationTaskNumberItem;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public DateItem getProofOfLife() {
		return proofOfLife;
	}

	public void setProofOfLife(DateItem proofOfLife) {
		this.proofOfLife = proofOfLife;
	}

	public TranslationTaskNumberItem getTranslationTaskNumberItem() {
		return translationTaskNumberItem;
	}

	public void setTranslationTaskNumberItem(TranslationTaskNumberItem translationTaskNumberItem) {
		this.translationTaskNumberItem = translationTaskNumberItem;
	}
}
