/*
 * Holds the state of one translation task as plain mutable fields with no logic of its own. The
 * two constructors fill every field at once, and a getter and setter pair reads or replaces each
 * field afterwards. Nothing is validated or copied, so the caller is responsible for keeping the
 * values consistent. The Date objects passed in or returned stay shared with whoever else holds
 * them.
 */
package pl.draberix.hetman.logic;

import java.util.Date;

import pl.draberix.translators.tmx.TaskStatus;

public class TranslationTask {
	/**
	 * Stays null when the id-less constructor is used, until setId assigns it.
	 */
	private Long id;
	private Long creatorId;
	private Long documentId;
	/**
	 * Primitive, so it has no null state; it is read through getUpdated rather than an is-prefixed
	 * getter.
	 */
	private boolean updated;
	private Long parentId;
	private Long rootId;
	private TranslationReceipt translationReceipt;
	private TranslationCompetence translationCompetence;
	private TranslationCompetenceSelector translationCompetenceSelector;
	private TaskStatus taskStatus;
	private TaskType taskType;
	private Date estimatedCompletionTime;
	private Date requiredCompletionTime;
	private Float estimatedWorkUnits;
	private Float workUnits;
	/**
	 * Primitive flag, unlike fromSynchro below, which is boxed and may be null.
	 */
	private boolean synchro;
	private Date sent;
	private Long orderingPartyId;
	/**
	 * Boxed Boolean, so getFromSynchro can return null and callers that unbox it must allow for
	 * that.
	 */
	private Boolean fromSynchro;
	/**
	 * Plain int with no range enforced here; it defaults to whatever the caller passes.
	 */
	private int priority;
	/**
	 * Nullable and unchecked; no bounds are applied in this class.
	 */
	private Double minimumGrade;
	/**
	 * Kept only as a String; this class never resolves or invokes it.
	 */
	private String onStatusChangeListener;
	
	/**
	 * Takes every field in declaration order and stores each value as given with no checks, so a
	 * null passed for any boxed parameter is kept as null.
	 */
	public TranslationTask(Long id, Long creatorId, Long documentId, boolean updated, Long parentId, Long rootId, TranslationReceipt translationReceipt, 
			TranslationCompetence translationCompetence, TranslationCompetenceSelector translationCompetenceSelector, TaskStatus taskStatus, TaskType taskType, 
			Date estimatedCompletionTime, Date requiredCompletionTime, Float estimatedWorkUnits, Float workUnits, boolean synchro, Date sent, 
			Long orderingPartyId, Boolean fromSynchro, int priority, Double minimumGrade, String onStatusChangeListener) {
		super();
		this.id = id;
		this.creatorId = creatorId;
		this.documentId = documentId;
		this.updated = updated;
		this.parentId = parentId;
		this.rootId = rootId;
		this.translationReceipt = translationReceipt;
		this.translationCompetence = translationCompetence;
		this.translationCompetenceSelector = translationCompetenceSelector;
		this.taskStatus = taskStatus;
		this.taskType = taskType;
		this.estimatedCompletionTime = estimatedCompletionTime;
		this.requiredCompletionTime = requiredCompletionTime;
		this.estimatedWorkUnits = estimatedWorkUnits;
		this.workUnits = workUnits;
		this.synchro = synchro;
		this.sent = sent;
		this.orderingPartyId = orderingPartyId;
		this.fromSynchro = fromSynchro;
		this.priority = priority;
		this.minimumGrade = minimumGrade;
		this.onStatusChangeListener = onStatusChangeListener;
	}
	
	/**
	 * Same as the full constructor except that the id is passed on as null, for a task whose id is
	 * assigned later with setId.
	 */
	public TranslationTask(Long creatorId, Long documentId, boolean updated, Long parentId, Long rootId, TranslationReceipt translationReceipt, 
			TranslationCompetence translationCompetence, TranslationCompetenceSelector translationCompetenceSelector, TaskStatus taskStatus, TaskType taskType, 
			Date estimatedCompletionTime, Date requiredCompletionTime, Float estimatedWorkUnits, Float workUnits, boolean synchro, Date sent, 
			Long orderingPartyId, Boolean fromSynchro, int priority, Double minimumGrade, String onStatusChangeListener) {
		this(null, creatorId, documentId, updated, parentId, rootId, translationReceipt, 
				translationCompetence, translationCompetenceSelector, taskStatus, taskType, 
				estimatedCompletionTime, requiredCompletionTime, estimatedWorkUnits, workUnits, synchro, sent, 
				orderingPartyId, fromSynchro, priority, minimumGrade, onStatusChangeListener);
	}

	
	
	public Float getEstimatedWorkUnits() {
		return estimatedWorkUnits;
	}

	public void setEstimatedWorkUnits(Float estimatedWorkUnits) {
		this.estimatedWorkUnits = estimatedWorkUnits;
	}

	public Long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(Long creatorId) {
		this.creatorId = creatorId;
	}

	public Long getDocumentId() {
		return documentId;
	}

	public void setDocumentId(Long documentId) {
		this.documentId = documentId;
	}

	public Date getEstimatedCompletionTime() {
		return estimatedCompletionTime;
	}

	public void setEstimatedCompletionTime(Date estimatedCompletionTime) {
		this.estimatedCompletionTime = estimatedCompletionTime;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getRequiredCompletionTime() {
		return requiredCompletionTime;
	}

	public void setRequiredCompletionTime(Date requiredCompletionTime) {
		this.requiredCompletionTime = requiredCompletionTime;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public Long getRootId() {
		return rootId;
	}

	public void setRootId(Long rootId) {
		this.rootId = rootId;
	}

	public TaskStatus getTaskStatus() {
		return taskStatus;
	}
	
	public void setTaskType(TaskType taskType) {
		this.taskType = taskType;
	}

	public TaskType getTaskType() {
		return taskType;
	}

	public void setTaskStatus(TaskStatus taskStatus) {
		this.taskStatus = taskStatus;
	}

	public TranslationCompetence getTranslationCompetence() {
		return translationCompetence;
	}

	public void setTranslationCompetence(TranslationCompetence translationCompetence) {
		this.translationCompetence = translationCompetence;
	}

	public TranslationReceipt getTranslationReceipt() {
		return translationReceipt;
	}

	public void setTranslationReceipt(TranslationReceipt translationReceipt) {
		this.translationReceipt = translationReceipt;
	}

	public TranslationCompetenceSelector getTranslationCompetenceSelector() {
		return translationCompetenceSelector;
	}

	public void setTranslationCompetenceSelector(TranslationCompetenceSelector translationCompetenceSelector) {
		this.translationCompetenceSelector = translationCompetenceSelector;
	}

	public Float getWorkUnits() {
		return workUnits;
	}

	public void setWorkUnits(Float workUnits) {
		this.workUnits = workUnits;
	}

	/**
	 * Uses the get prefix for a primitive boolean; the JavaBeans conventions accept this as well
	 * as is.
	 */
	public boolean getUpdated() {
		return updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	public boolean isSynchro() {
		return synchro;
	}

	public void setSynchro(boolean synchro) {
		this.synchro = synchro;
	}

	public void setSent(Date sent) {
		this.sent = sent;
	}

	public Date getSent() {
		return sent;
	}

	public Long getOrderingPartyId() {
		return orderingPartyId;
	}

	public void setOrderingPartyId(Long orderingPartyId) {
		this.orderingPartyId = orderingPartyId;
	}

	/**
	 * May return null, because the field is a boxed Boolean.
	 */
	public Boolean getFromSynchro() {
		return fromSynchro;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setFromSynchro(Boolean fromSynchro) {
		this.fromSynchro = fromSynchro;
	}

	public Double getMinimumGrade() {
		return minimumGrade;
	}

	public void setMinimumGrade(Double minimumGrade) {
		this.minimumGrade = minimumGrade;
	}

	public String getOnStatusChangeListener() {
		return onStatusChangeListener;
	}

	public void setOnStatusChangeListener(String onStatusChangeListener) {
		this.onStatusChangeListener = onStatusChangeListener;
	}
	
	
	
}
