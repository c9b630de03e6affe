/*
 * How createTu chooses each tu's tuid, each option with a short text name.
 */
package pl.draberix.hetman.logic.tmx;

public enum TuIdExportType {
	ORIGINAL("no_external"),
	EXTERNAL_ANCHOR("external_anchor"),
	EXTERNAL_ID("external_id");
	
	private String name;
	
	private TuIdExportType(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
