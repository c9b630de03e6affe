/*
 * Links an evaluating User to the TranslationTask being evaluated, with an id that stays null when
 * built through the two-argument constructor until setId is called. Only constructors and
 * accessors are present.
 */
package pl.draberix.hetman.logic;

public class TranslationEvaluation {
	private Long id;
	private User evaluator;
	private TranslationTask translationTask;

	public TranslationEvaluation(Long id, User evaluator, TranslationTask translationTask) {
		this.id = id;
		this.evaluator = evaluator;
		this.translationTask = translationTask;
	}

	/**
	 * Delegates with a null id.
	 */
	public TranslationEvaluation(User evaluator, TranslationTask translationTask) {
		this(null, evaluator, translationTask);
	}

	public User getEvaluator() {
		return evaluator;
	}

	public void setEvaluator(User evaluator) {
		this.evaluator = evaluator;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public TranslationTask getTranslationTask() {
		return translationTask;
	}

	public void setTranslationTask(TranslationTask translationTask) {
		this.translationTask = translationTask;
	}

}
