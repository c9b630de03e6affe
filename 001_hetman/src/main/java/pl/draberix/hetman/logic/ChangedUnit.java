/*
 * Holds four values for one unit, an id, a DocumentType, a translaticaId and a package name, all
 * set by the constructor and afterwards only readable through getters.
 */
package pl.draberix.hetman.logic;

/*-----------------------------------------------------------------------------
 * ChangedUnit - opakowuje dane potrzebne do przetwarzania nowych lub zmienionych jednostek
 *---------------------------------------------------------------------------*/
public class ChangedUnit {

    private Long id;
    private DocumentType documentType;
    private String translaticaId;
    private String packageName;

    /**
     * Arguments are stored as given without null checks, so any getter may return null.
     */
    public ChangedUnit(Long id, DocumentType documentType, String translaticaId, String packageName) {
        this.id = id;
        this.documentType = documentType;
        this.translaticaId = translaticaId;
        this.packageName = packageName;
    }

    public DocumentType getDocumentType() {
        return this.documentType;
    }

    public Long getId() {
        return this.id;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getTranslaticaId() {
        return this.translaticaId;
    }

}
