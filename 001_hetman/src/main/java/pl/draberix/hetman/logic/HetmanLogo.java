/*
 * Holds three display strings for the application's logo image, logo subtitle and shortcut icon;
 * each starts empty and is read and replaced through plain getters and setters.
 */
package pl.draberix.hetman.logic;

public class HetmanLogo {
	private String logoImage = "";
	private String logoSubtitle = "";
	private String shortcutIcon = "";

	public String getLogoImage() {
		return logoImage;
	}

	public void setLogoImage(String logoImage) {
		this.logoImage = logoImage;
	}

	public String getLogoSubtitle() {
		return logoSubtitle;
	}

	public void setLogoSubtitle(String logoSubtitle) {
		this.logoSubtitle = logoSubtitle;
	}

	public String getShortcutIcon() {
		return shortcutIcon;
	}

	public void setShortcutIcon(String shortcutIcon) {
		this.shortcutIcon = shortcutIcon;
	}


}
