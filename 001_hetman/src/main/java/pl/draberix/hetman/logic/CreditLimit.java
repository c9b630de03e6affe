/*
 * Holds a credit limit that a creditor grants a debtor, as a Money value. The constructors without
 * an id leave it null until setId assigns one.
 */
package pl.draberix.hetman.logic;

public class CreditLimit {
	
	private Long id;
	private Money creditLimit;
	private User creditor;
	private User debtor;
	
	public CreditLimit(Long id, User creditor, User debtor, Money creditLimit) {
		this.id = id;
		this.creditor = creditor;
		this.debtor = debtor;
		this.creditLimit = creditLimit;
	}
	
	public CreditLimit(User creditor, User debtor, Money creditLimit) {
		this(null, creditor, debtor, creditLimit);
	}
	
	/**
	 * Builds the Money from a plain amount and a currency code resolved through
	 * Currency.getCurrency, so the currency is fixed once at construction.
	 */
	public CreditLimit(Long id, User creditor, User debtor, Double creditLimit, String currencyCode) {
		this.id = id;
		this.creditor = creditor;
		this.debtor = debtor;
		this.creditLimit = new Money(creditLimit, Currency.getCurrency(currencyCode));
	}
	
	public CreditLimit(User creditor, User debtor, Double creditLimit, String currencyCode) {
		this(null, creditor, debtor, creditLimit, currencyCode);
	}
	
	public Money getCreditLimit() {
		return creditLimit;
	}
	
	public void setCreditLimit (Money creditLimit) {
		this.creditLimit = creditLimit;
	}
	
	public User getCreditor() {
		return creditor;
	}

	public void setCreditor(User creditor) {
		this.creditor = creditor;
	}

	public User getDebtor() {
		return debtor;
	}

	public void setDebtor(User debtor) {
		this.debtor = debtor;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
