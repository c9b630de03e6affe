/*
 * Builds the HTML for the notes attached to one unit, loading them through NoteDAO by unit id and
 * the UNIT table. Each note becomes a span with id "nt-" plus the note id, and the whole list can
 * optionally be wrapped in a div of class notes.
 */
package pl.draberix.hetman.controller.web;

import pl.draberix.hetman.data.NoteDAO;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.Note;

public class UnitNotesRenderer {

    private String initiateNotes() {
        String notes = "\t\t\t<div class=\"notes\">\n";
        return notes;
    }

    private String closeNotes() {
        String notes = "\t\t\t</div>\n";
        return notes;
    }

    /**
     * Replaces the five HTML-special characters with entities, e.g. a<b becomes a&lt;b. Null input
     * returns null, which string concatenation renders as the text null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * drawdiv set to false returns only the spans, with no wrapping div.
     */
    public String renderUnitNotes(Long unitId, boolean drawdiv) {
        String notes = "";
        if (drawdiv) {
            notes += initiateNotes();
        }
        for ( Note note : NoteDAO.getInstance().selectNoteList(unitId, Entity.Table.UNIT) ) {
            notes += "\t\t\t\t<span class=\"note\" id=\"nt-" + note.getId() + "\">" + escapeHtml(note.getText()) + "</span>\n";
        }
        if (drawdiv) {
            notes += closeNotes();
        }
        return notes;
    }

}
