package pl.draberix.hetman.logic;

import java.util.Date;

/**
 * Class corresponding to the <code>Note</code> table.
 */
public class Note extends Updatable {
	
	/**
	 * ID of the note
	 */
	private Long id;
	
	/**
	 * The note's text
	 */
	private String text;
	
	/**
	 * The language in which the note is written
	 */
	private Language language;
	
	/**
	 * ID of the entity (segment) to which the note is attached
	 */
	private Long entityId;
	
	/**
	 * the table in which the entity is present
	 */
	private Entity.Table entityTable;

	/**
	 * Constructor
	 * 
	 * @param id note's ID
	 * @param text the note's text
	 * @param language the language in which the note is written
	 * @param entityId ID of the entity (segment) to which the note is attached
	 * @param entityTable the table in which the entity is present
	 * @param createdBy the ID of the user who created the note
	 * @param updatedBy the ID of the user who last updated the note
	 * @param createdAt the date and time when the note was created
	 * @param updatedAt the date and time when the note was last updated
	 */
	public Note(Long id, String text, Language language, Long entityId,
		Entity.Table entityTable, Long createdBy, Long updatedBy,
		Date createdAt, Date updatedAt) {
		// Audit fields are passed to Updatable, and later changes to text or language record the
		// editor through update().
		super(createdBy, updatedBy, createdAt, updatedAt);
		
		this.id = id;
		this.text = text;
		this.language = language;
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
	 * Changing the text also records updatedBy through update(), so a caller cannot modify a note
	 * without naming the editor.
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
	
	/**
	 * The entity reference has no setter, so a note stays attached to one entity for its lifetime.
	 */
	public Long getEntityId() {
		return entityId;
	}
	
	public Entity.Table getEntityTable() {
		return entityTable;
	}

}
