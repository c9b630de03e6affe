/*
 * Receipt issued on a given date for a TranslationContract, covering the period from..to, with a
 * total as Money. Two pairs of constructors exist. One pair builds the Money from a numeric amount
 * and a currency code; the other takes a ready Money. Within each pair, one takes an id and the
 * other passes null. The dates and amount are stored without any check.
 */
package pl.draberix.hetman.logic;

import java.util.Date;

public class TranslationReceipt {
	private Long id;
	private Date date;
	private TranslationContract translationContract;
	/**
	 * Neither constructor checks that from lies before to.
	 */
	private Date from;
	private Date to;
	private Money totalAmount;

	public TranslationReceipt(Long id, Date date, TranslationContract translationContract, //
			Date from, Date to, Double amount, String currencyCode) {
		super();
		this.id = id;
		this.date = date;
		this.translationContract = translationContract;
		this.from = from;
		this.to = to;
		// The Currency here is the one in this package, resolved from the code through
		// getCurrency; the Double amount is passed on unchanged.
		this.totalAmount = new Money(amount, Currency.getCurrency(currencyCode));
	}

	public TranslationReceipt(Date date, TranslationContract translationContract, //
			Date from, Date to, Double amount, String currencyCode) {
		// Delegates with a null id.
		this(null, date, translationContract,//
				from, to, amount, currencyCode);
	}

	public TranslationReceipt(Long id, Date date, TranslationContract translationContract, //
			Date from, Date to, Money totalAmount) {
		super();
		this.id = id;
		this.date = date;
		this.translationContract = translationContract;
		this.from = from;
		this.to = to;
		// The Money is stored by reference, so later changes to that object show in this receipt's
		// total.
		this.totalAmount = totalAmount;
	}

	public TranslationReceipt(Date date, TranslationContract translationContract, //
			Date from, Date to, Money totalAmount) {
		// Delegates with a null id.
		this(null, date, translationContract,//
				from, to, totalAmount);
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getFrom() {
		return from;
	}

	public void setFrom(Date from) {
		this.from = from;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getTo() {
		return to;
	}

	public void setTo(Date to) {
		this.to = to;
	}

	public Money getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Money totalAmount) {
		this.totalAmount = totalAmount;
	}

	public TranslationContract getTranslationContract() {
		return translationContract;
	}

	public void setTranslationContract(TranslationContract translationContract) {
		this.translationContract = translationContract;
	}
}
