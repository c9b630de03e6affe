/*
 * Data record of a translation contract. It links an ordering party and a providing party by their
 * ids, a ContractTemplate and a PriceEstimationModel, with five lifecycle dates: created,
 * accepted, effective, expires and cancelled. Two constructors either take an id or pass null for
 * it. The rest are getters and setters with no checks, so any mix of null or unordered dates is
 * accepted as given.
 */
package pl.draberix.hetman.logic;

import java.util.Date;

public class TranslationContract {
	private Long id;
	private ContractTemplate contractTemplate;
	/**
	 * The parties are stored only as ids, not as loaded objects.
	 */
	private Long orderingPartyId;
	private Long providingPartyId;
	private PriceEstimationModel priceEstimationModel;
	private Date created;
	private Date accepted;
	private Date effective;
	private Date expires;
	private Date cancelled;

	/**
	 * No argument is validated; any of them, including the dates, may be null.
	 */
	public TranslationContract(Long id, //
			ContractTemplate contractTemplate, //
			Long orderingPartyId, Long providingPartyId, //
			PriceEstimationModel priceEstimationModel, //
			Date created, //
			Date accepted, //
			Date effective, //
			Date expires, //
			Date cancelled) {
		this.id = id;
		this.contractTemplate = contractTemplate;
		this.orderingPartyId = orderingPartyId;
		this.providingPartyId = providingPartyId;
		this.priceEstimationModel = priceEstimationModel;
		this.created = created;
		this.accepted = accepted;
		this.effective = effective;
		this.expires = expires;
		this.cancelled = cancelled;
	}

	public TranslationContract(ContractTemplate contractTemplate, //
			Long orderingPartyId, Long providingPartyId, //
			PriceEstimationModel priceEstimationModel, //
			Date created, //
			Date accepted, //
			Date effective, //
			Date expires, //
			Date cancelled) {
		// Same as the full constructor with a null id.
		this(null, contractTemplate, orderingPartyId, providingPartyId, priceEstimationModel, created, accepted, effective, expires, cancelled);
	}

	public ContractTemplate getContractTemplate() {
		return contractTemplate;
	}

	public void setContractTemplate(ContractTemplate contractTemplate) {
		this.contractTemplate = contractTemplate;
	}

	public Date getAccepted() {
		return accepted;
	}

	public void setAccepted(Date accepted) {
		this.accepted = accepted;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getOrderingPartyId() {
		return orderingPartyId;
	}

	/**
	 * The setter is named setOrderingParty, not setOrderingPartyId, so callers must use this exact
	 * name. Tools that pair getters and setters by JavaBeans naming will not link it to
	 * getOrderingPartyId.
	 */
	public void setOrderingParty(Long orderingPartyId) {
		this.orderingPartyId = orderingPartyId;
	}

	public Long getProvidingPartyId() {
		return providingPartyId;
	}

	/**
	 * Same naming as setOrderingParty: it writes providingPartyId.
	 */
	public void setProvidingParty(Long providingPartyId) {
		this.providingPartyId = providingPartyId;
	}

	public Date getCancelled() {
		return cancelled;
	}

	public void setCancelled(Date cancelled) {
		this.cancelled = cancelled;
	}

	public Date getEffective() {
		return effective;
	}

	public void setEffective(Date effective) {
		this.effective = effective;
	}

	/**
	 * No method here compares expires with the other dates; a value earlier than effective is
	 * stored as it is.
	 */
	public Date getExpires() {
		return expires;
	}

	public void setExpires(Date expires) {
		this.expires = expires;
	}

	public PriceEstimationModel getPriceEstimationModel() {
		return priceEstimationModel;
	}

	public void setPriceEstimationModel(PriceEstimationModel priceEstimationModel) {
		this.priceEstimationModel = priceEstimationModel;
	}

}
