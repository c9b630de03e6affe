/*
 * Round-trips a note on a freshly inserted unit of the user hetman. It inserts the note, selects
 * it by id, updates the text, selects it through the unit's list and deletes it, then removes the
 * unit itself.
 */
package pl.draberix.hetman.data;

import org.junit.Assert;
import org.junit.Test;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.EntityFactory;
import pl.draberix.hetman.logic.Note;
import pl.draberix.hetman.logic.Unit;
import pl.draberix.hetman.logic.User;

/**
 * Runs against a live database and needs the user "hetman"; it removes the unit it inserts.
 */
public class NoteDAOTest {

	@Test
	public void insertSelectUpdateDeleteNote() {
		EntityFactory entityFactory = Root.getInstance().getLogic().getEntityFactory();
		User user = UserDAO.getInstance().selectUser("hetman");
		Unit unit = entityFactory.createUnit(user.getId(), user.getLanguage());
		UnitDAO.getInstance().insertUnit(unit);
		// Entity.Table.UNIT routes the note to unit_note, with the unit as owner.
		Note note = entityFactory.createNote(unit.getId(), Entity.Table.UNIT, user.getId(), user.getLanguage());
		NoteDAO.getInstance().insertNote(note);
		Assert.assertEquals(note, NoteDAO.getInstance().selectNote(note.getId(), Entity.Table.UNIT));
		note.setText("text", user.getId());
		NoteDAO.getInstance().updateNote(note);
		// The new unit has only this note, so the first list entry is this note.
		Note selected = NoteDAO.getInstance().selectNoteList(unit.getId(), Entity.Table.UNIT).get(0);
		Assert.assertEquals("text", selected.getText());
		Assert.assertEquals(user.getLanguage(), selected.getLanguage());
		NoteDAO.getInstance().deleteNote(note);
		Assert.assertEquals(0, NoteDAO.getInstance().selectNoteList(unit.getId(), Entity.Table.UNIT).size());
		// The unit goes last, after its note has been deleted.
		UnitDAO.getInstance().deleteUnit(unit);
	}
}
