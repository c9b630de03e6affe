package pl.draberix.hetman.logic;

import java.util.Date;

/**
 * Class corresponding to the <code>Property</code> table.
 */
public class Property extends Updatable {

	/**
	 * ID of the property
	 */
	private Long id;
	
	/**
	 * property text
	 */
	private String text;
	
	/**
	 * The language of the property's text
	 */
	private Language language;
	
	/**
	 * ID of the entity (segment) to which the property is attached
	 */
	private Long entityId;
	
	/**
	 * the table in which the entity is present
	 */
	private Entity.Table entityTable;
	
	/**
	 * property type
	 */
	private PropertyType propertyType;
	
	/**
	 * Constructor
	 * 
	 * @param id property's ID
	 * @param text property's text
	 * @param language the language in which the property is written
	 * @param propertyType property type
	 * @param entityId ID of the entity (segment) to which the property is attached
	 * @param entityTable the table in which the entity is present
	 * @param createdBy the ID of the user who created the property
	 * @param updatedBy the ID of the user who last updated the property
	 * @param createdAt the date and time when the property was created
	 * @param updatedAt the date and time when the property was last updated
	 */
	public Property(Long id, String text, Language language,
		PropertyType propertyType, Long entityId, Entity.Table entityTable,
		Long createdBy, Long updatedBy, Date createdAt, Date updatedAt) {
		// Creation and update audit data are held by Updatable.
		super(createdBy, updatedBy, createdAt, updatedAt);
		
		this.id = id;
		this.text = text;
		this.language = language;
		this.propertyType = propertyType;
		this.entityId = entityId;
		this.entityTable = entityTable;
	}

	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	public String getText() {
		return text;
	}
	
	/**
	 * Every setter except setId records updatedBy through update(), so each edit refreshes the
	 * audit fields.
	 */
	public void setText(String text, Long updatedBy) {
		this.text = text;
		update(updatedBy);
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language, Long updatedBy) {
		this.language = language;
		update(updatedBy);
	}
	
	public PropertyType getPropertyType() {
		return propertyType;
	}
	
	public void setPropertyType(PropertyType propertyType, Long updatedBy) {
		this.propertyType = propertyType;
		update(updatedBy);
	}
	
	/**
	 * The entity reference is read-only after construction.
	 */
	public Long getEntityId() {
		return entityId;
	}
	
	public Entity.Table getEntityTable() {
		return entityTable;
	}
	
}
