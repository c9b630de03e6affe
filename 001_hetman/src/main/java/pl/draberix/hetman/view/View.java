/*
 * Holds a web view object and a set of boolean display options, each false until its setter is
 * called. Getters and setters only read and write the fields, with no checks or side effects. Any
 * behavior tied to these options therefore comes from the code that reads them.
 */
package pl.draberix.hetman.view;

import pl.draberix.hetman.view.web.WebView;

public class View {
    /**
     * Created with each View and returned by getWebView. There is no setter, so the same instance
     * is used for the object's whole lifetime.
     */
    private WebView webView = new WebView();
    /**
     * All nine options default to false and are independent, so setting one does not affect the
     * others.
     */
    private boolean displayInformation = false;
    private boolean displayAuthor = false;
    private boolean displayLanguages = false;
    private boolean displayQuality = false;
    private boolean narrowDictionaryVariant = false;
    private boolean turnOffPackages = false;
    private boolean displayWelcomeHeader = false;
    private boolean displayFilterDate = false;
    private boolean displayUnitId = false;

    public WebView getWebView() {
        return webView;
    }
    public boolean isDisplayInformation() {
        return displayInformation;
    }
    public void setDisplayInformation(boolean displayInformation) {
        this.displayInformation = displayInformation;
    }
    public boolean isDisplayAuthor() {
        return displayAuthor;
    }
    public void setDisplayAuthor(boolean displayAuthor) {
        this.displayAuthor = displayAuthor;
    }
    public boolean isDisplayLanguages() {
        return displayLanguages;
    }
    public void setDisplayLanguages(boolean displayLanguages) {
        this.displayLanguages = displayLanguages;
    }
    public boolean isDisplayQuality() {
        return displayQuality;
    }
    public void setDisplayQuality(boolean displayQuality) {
        this.displayQuality = displayQuality;
    }
    public boolean isNarrowDictionaryVariant() {
        return narrowDictionaryVariant;
    }
    public void setNarrowDictionaryVariant(boolean narrowDictionaryVariant) {
        this.narrowDictionaryVariant = narrowDictionaryVariant;
    }
    public boolean isTurnOffPackages() {
        return turnOffPackages;
    }
    public void setTurnOffPackages(boolean turnOffPackages) {
        this.turnOffPackages = turnOffPackages;
    }
    public boolean isDisplayWelcomeHeader() {
        return displayWelcomeHeader;
    }
    public void setDisplayWelcomeHeader(boolean displayWelcomeHeader) {
        this.displayWelcomeHeader = displayWelcomeHeader;
    }
    public boolean isDisplayFilterDate() {
        return displayFilterDate;
    }
    public void setDisplayFilterDate(boolean displayFilterDate) {
        this.displayFilterDate = displayFilterDate;
    }
    public boolean isDisplayUnitId() {
        return displayUnitId;
    }
    public void setDisplayUnitId(boolean displayUnitId) {
        this.displayUnitId = displayUnitId;
    }
}
