package pl.draberix.hetman.logic;

/**
 * Class implementing the <code>PRICE_ESTIMATION_MODELS</code> table
 */
public class PriceEstimationModel {
	
	/**
	 * Model ID
	 */
	private Long id;
	
	/**
	 * ID of the description of the model
	 */
	private Long descriptionId;
	
	/**
	 * Constructor
	 * 
	 * @param id ID of the model
	 * @param descriptionId ID of the description of the model
	 */
	public PriceEstimationModel(Long id, Long descriptionId) {
		this.id = id;
		this.descriptionId = descriptionId;
	}
	
	/**
	 * Convenience constructor for new models.
	 * 
	 * @param descriptionId ID of the description of the model
	 */
	public PriceEstimationModel(Long descriptionId) {
		// A null id marks a model not yet stored in the table.
		this(null, descriptionId);
	}
	
	public Long getDescriptionId() {
		return descriptionId;
	}
	
	public void setDescriptionId(Long descriptionId) {
		this.descriptionId = descriptionId;
	}
	
	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}


}
