/*
 * Base for objects that track who created them and who last changed them, and when. The
 * constructor stores all four values as given, and update later replaces the change date with the
 * current time and sets the changing user. The creation date has no setter, and the creating user
 * can be replaced only through updateCreatingUserId. Equality and hash code use exactly these four
 * fields.
 */
package pl.draberix.hetman.logic;

import java.util.Date;

public abstract class Updatable {
	private Date creationDate;
	private Date changeDate;
	private Long creatingUserId;
	private Long changingUserId;
	
	public Updatable(Long creatingUserId, Long changingUserId, Date creationDate, Date changeDate) {
		super();
		this.creationDate = creationDate;
		this.changeDate = changeDate;
		this.creatingUserId = creatingUserId;
		this.changingUserId = changingUserId;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public Date getChangeDate() {
		return changeDate;
	}
	
	public Long getChangingUserId() {
		return changingUserId;
	}
	
	public Long getCreatingUserId() {
		return creatingUserId;
	}

	/**
	 * All four audit fields feed hashCode and equals, so this call changes the object's hash. It
	 * must not be called while the object is a key in a hash-based collection.
	 */
	public void update(Long changingUserId) {
		this.changeDate = new Date();
		this.changingUserId = changingUserId;
	}
	
	/**
	 * Leaves the change date and changing user untouched, unlike update.
	 */
	public void updateCreatingUserId(Long creatingUserId) {
		this.creatingUserId = creatingUserId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((changeDate == null) ? 0 : changeDate.hashCode());
		result = prime * result + ((changingUserId == null) ? 0 : changingUserId.hashCode());
		result = prime * result + ((creatingUserId == null) ? 0 : creatingUserId.hashCode());
		result = prime * result + ((creationDate == null) ? 0 : creationDate.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// An exact class match is required, so instances of different subclasses never compare
		// equal even when their audit fields match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Updatable other = (Updatable) obj;
		if (changeDate == null) {
			if (other.changeDate != null) {
				return false;
			}
		} else if (!changeDate.equals(other.changeDate)) {
			return false;
		}
		if (changingUserId == null) {
			if (other.changingUserId != null) {
				return false;
			}
		} else if (!changingUserId.equals(other.changingUserId)) {
			return false;
		}
		if (creatingUserId == null) {
			if (other.creatingUserId != null) {
				return false;
			}
		} else if (!creatingUserId.equals(other.creatingUserId)) {
			return false;
		}
		if (creationDate == null) {
			if (other.creationDate != null) {
				return false;
			}
		} else if (!creationDate.equals(other.creationDate)) {
			return false;
		}
		return true;
	}

}
