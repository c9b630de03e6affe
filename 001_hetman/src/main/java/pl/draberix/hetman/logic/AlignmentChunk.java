/*
 * Pairs a list of source units with a list of target units; the constructor stores both lists as
 * given and the getters return them uncopied.
 */
package pl.draberix.hetman.logic;

import java.util.List;

public class AlignmentChunk {
	
	private List<Unit> sourceUnitList;
	private List<Unit> targetUnitList;
		
	public AlignmentChunk(final List<Unit> sourceUnitList, final List<Unit> targetUnitList) {
		this.sourceUnitList = sourceUnitList;
		this.targetUnitList = targetUnitList;
	}

	public List<Unit> getSourceUnitList() {
		return this.sourceUnitList;
	}
	
	public List<Unit> getTargetUnitList() {
		return this.targetUnitList;
	}
}
