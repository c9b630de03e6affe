/*
 * Reads and writes notes attached to documents, units and variants, taking the note table and
 * owner column from the Entity.Table passed in or held by the note. Every public method opens its
 * own connection through Util, closes it in finally and turns SQLException into
 * DataAccessException. formatSelectNote, readNote and writeNote share one column order: selects
 * read rows back through readNote, while inserts and updates bind values through writeNote, so the
 * three must change together. An inserted note gets its id from the table's serial, and a deleted
 * note has its id set to null.
 */
package pl.draberix.hetman.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.exceptions.NoteNotFoundException;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.Note;

/**
 * DAO for the notes of documents, units and variants. Each entity table has its own note table,
 * named after it: document_note, unit_note and variant_note, whose owner column is document_id,
 * unit_id or variant_id.
 */
public class NoteDAO {

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile NoteDAO instance;

	/**
	 * Number of parameters writeNote binds; the update's id goes right after them.
	 */
	static int WRITE_OFFSET = 7;

	public static NoteDAO getInstance() {
		if (instance == null) {
			synchronized (NoteDAO.class) {
				if (instance == null) {
					instance = new NoteDAO();
				}
			}
		}
		return instance;
	}

	private NoteDAO() {
	}

	/**
	 * @param noteId Id of the note itself.
	 */
	public Note selectNote(Long noteId, Entity.Table table) {
		Connection connection = Util.getInstance().openConnection();
		try {
			// Table names are concatenated from Entity.Table rather than bound, since SQL
			// parameters cannot name tables.
			PreparedStatement statement = connection.prepareStatement(formatSelectNote(table)
					+ "WHERE note.id = ? ");
			statement.setLong(1, noteId);
			ResultSet resultSet = statement.executeQuery();
			// No row means this table has no note with that id; the exception leaves through
			// finally, so the connection is still closed.
			if (!resultSet.next()) {
				throw new NoteNotFoundException();
			}
			return readNote(resultSet, 1, table);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * @return Notes of the entity in the order they were added; empty when it has none.
	 */
	public List<Note> selectNoteList(Long entityId, Entity.Table table) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(formatSelectNote(table)
					+ "WHERE note." + table.getName() + "_id = ? ORDER BY note.id ");
			statement.setLong(1, entityId);
			ResultSet resultSet = statement.executeQuery();
			List<Note> result = new ArrayList<Note>();
			while (resultSet.next()) {
				result.add(readNote(resultSet, 1, table));
			}
			return result;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * The id is read back through the same connection used for the insert.
	 */
	public synchronized void insertNote(Note note) {
		Connection connection = Util.getInstance().openConnection();
		try {
			// For a unit note this is unit_note, whose owner column is unit_id.
			String tableName = note.getEntityTable().getName() + "_note";
			PreparedStatement statement = connection.prepareStatement("INSERT INTO " + tableName + "("
					+ note.getEntityTable().getName() + "_id, language_id, text, "
					+ "creation_date, change_date, creating_user_id, changing_user_id) "
					+ "VALUES (?, ?, ?, ?, ?, ?, ?) ");
			writeNote(statement, 1, note);
			statement.executeUpdate();
			// synchronized keeps other inserts through this DAO from running between the insert
			// and this read of the table's serial.
			note.setId(Util.getInstance().getLastSerial(connection, tableName, "id"));
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	public void updateNote(Note note) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection.prepareStatement("UPDATE "
					+ note.getEntityTable().getName() + "_note SET "
					+ note.getEntityTable().getName() + "_id = ?, language_id = ?, text = ?, "
					+ "creation_date = ?, change_date = ?, creating_user_id = ?, changing_user_id = ? "
					+ "WHERE id = ? ");
			int i = 1;
			writeNote(statement, i, note);
			// writeNote fills placeholders 1 to 7, so i becomes 8, which is the WHERE id
			// placeholder.
			i += WRITE_OFFSET;
			statement.setLong(i++, note.getId());
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	public void deleteNote(Note note) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection.prepareStatement("DELETE FROM "
					+ note.getEntityTable().getName() + "_note WHERE id = ?");
			statement.setLong(1, note.getId());
			statement.executeUpdate();
			// Clearing the id marks the object as no longer stored; this happens only after the
			// delete ran without error.
			note.setId(null);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * Removes the notes whose entity is no longer in its table.
	 */
	public void cleanupNotes(Entity.Table table) {
		Connection connection = Util.getInstance().openConnection();
		try {
			// One statement removes every note whose owner id has no row left in the entity table,
			// for example the notes of a deleted unit in unit_note.
			connection.prepareStatement("DELETE FROM " + table.getName() + "_note WHERE "
					+ table.getName() + "_id NOT IN (SELECT id FROM " + table.getName() + ")").execute();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * Column order must match readNote; the note table is aliased "note".
	 */
	private static String formatSelectNote(Entity.Table table) {
		// The trailing space lets callers append WHERE or JOIN text directly.
		return "SELECT note.id, note." + table.getName() + "_id, note.language_id, note.text, "
				+ "note.creation_date, note.change_date, note.creating_user_id, note.changing_user_id "
				+ "FROM " + table.getName() + "_note AS note ";
	}

	/**
	 * Reads eight columns starting at i and calls LanguageDAO.selectLanguage for each row whose
	 * language is set.
	 */
	Note readNote(ResultSet resultSet, int i, Entity.Table table) throws SQLException {
		Long id = resultSet.getLong(i++);
		Long entityId = resultSet.getLong(i++);
		Long languageId = resultSet.getLong(i++);
		// A NULL language id reads as 0.
		Language language = languageId.equals(Const.NULL_LONG) ? null
				: LanguageDAO.getInstance().selectLanguage(languageId);
		String text = resultSet.getString(i++);
		Timestamp creationDate = resultSet.getTimestamp(i++);
		Timestamp changeDate = resultSet.getTimestamp(i++);
		Long creatingUserId = resultSet.getLong(i++);
		Long changingUserId = resultSet.getLong(i++);
		// The constructor takes its values in a different order from the columns, with text and
		// language before the owner id.
		return new Note(id, text, language, entityId, table, creatingUserId, changingUserId,
				creationDate, changeDate);
	}

	/**
	 * Binds WRITE_OFFSET parameters from i, in the column order of the insert and the update.
	 */
	void writeNote(PreparedStatement statement, int i, Note note) throws SQLException {
		statement.setLong(i++, note.getEntityId());
		// A note without a language is stored as SQL NULL, which readNote turns back into a null
		// language.
		if (note.getLanguage() != null) {
			statement.setLong(i++, note.getLanguage().getId());
		} else {
			statement.setNull(i++, Types.BIGINT);
		}
		statement.setString(i++, note.getText());
		// Both dates are rebuilt as Timestamp from their millisecond value, so neither may be
		// null.
		statement.setTimestamp(i++, new Timestamp(note.getCreationDate().getTime()));
		statement.setTimestamp(i++, new Timestamp(note.getChangeDate().getTime()));
		statement.setLong(i++, note.getCreatingUserId());
		statement.setLong(i++, note.getChangingUserId());
	}
}
