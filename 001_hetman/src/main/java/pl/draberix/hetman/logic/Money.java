package pl.draberix.hetman.logic;

/**
 * An amount in a currency. Mutable: price estimation sets the value of a competence's own price.
 */
public class Money {

	/**
	 * Double, not double: the value may be null, so check it before unboxing.
	 */
	private Double value;

	private Currency currency;

	public Money(Double value, Currency currency) {
		this.value = value;
		this.currency = currency;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public Currency getCurrency() {
		return currency;
	}
}
