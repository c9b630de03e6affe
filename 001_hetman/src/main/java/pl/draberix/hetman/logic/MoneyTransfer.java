package pl.draberix.hetman.logic;

/**
 * Class implementing the <code>MONEY_TRANSFERS</code> table
 */
public class MoneyTransfer {
	
	/**
	 * Transfer ID
	 */
	private Long id;
	
	/**
	 * Translation contract to which this money transfer belongs
	 */
	private TranslationContract translationContract;
	
	
	/**
	 * The transfer value
	 */
	private Money amount;
	
	/**
	 * Constructor
	 * 
	 * @param id transfer ID
	 * @param translationContract translation contract to which
	 *        this money transfer belongs
	 * @param amountString the amount of the money transfer
	 * @param currencyCodeAsString currency code as a string
	 */
	public MoneyTransfer(Long id,
			TranslationContract translationContract,
			Double amountString,
			String currencyCodeAsString) {
		this.id = id;
		this.translationContract = translationContract;
		this.amount = new Money(amountString, Currency.getCurrency(currencyCodeAsString));
	}
	
	/**
	 * Convenience constructor for new money transfers.
	 * 
	 * @param translationContract translation contract to which
	 *        this money transfer belongs
	 * @param amount the amount of the money transfer
	 * @param currencyId currency code as a string
	 */
	public MoneyTransfer(TranslationContract translationContract,
			Double amount,
			String currencyId) {
		// A null id marks a transfer not yet stored in the table.
		this(null, translationContract, amount, currencyId);
	}
	
	/**
	 * Constructor
	 * 
	 * @param id transfer ID
	 * @param translationContract translation contract to which
	 *        this money transfer belongs
	 * @param amount the amount of the money transfer
	 */
	public MoneyTransfer(Long id,
			TranslationContract translationContract,
			Money amount) {
		this.id = id;
		this.translationContract = translationContract;
		this.amount = amount;
	}
	
	/**
	 * Convenience constructor for new money transfers.
	 * 
	 * @param translationContract translation contract to which
	 *        this money transfer belongs
	 * @param amount the amount of the money transfer
	 */
	public MoneyTransfer(TranslationContract translationContract,
			Money amount) {
		// A null id marks a transfer not yet stored in the table.
		this(null, translationContract, amount);
	}
	
	public Money getAmount() {
		return amount;
	}
	
	public void setAmount(Money amount) {
		this.amount = amount;
	}
	
	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	public TranslationContract getTranslationContract() {
		return translationContract;
	}
	
	public void setTranslationContract(TranslationContract translationContract) {
		this.translationContract = translationContract;
	}

}
