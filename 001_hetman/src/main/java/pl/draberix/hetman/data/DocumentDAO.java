/*
 * Reads and writes rows of the document table and answers queries about documents, their source
 * URLs, references to them and the languages of their variants. Each public method opens its own
 * connection through Util, runs its statement and closes the connection in a finally block,
 * turning any SQLException into DataAccessException. readDocument and writeDocument fix the column
 * order that the SELECT, INSERT and UPDATE strings must share. deleteDocument also triggers
 * cleanup of notes, properties and units left without a document.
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

import pl.draberix.hetman.common.Pair;
import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.exceptions.DocumentNotFoundException;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.DocumentType;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.UnitFilter;
import pl.draberix.hetman.view.web.Order;

public class DocumentDAO {

	private static volatile DocumentDAO instance;

	/**
	 * The column order must match readDocument: seven columns, hence READ_OFFSET. The trailing
	 * space lets callers append a WHERE clause.
	 */
	private static final String SELECT_DOCUMENT = "SELECT document.id, document.document_type_id, "
			+ "\tdocument.creation_date, document.change_date, creating_user_id, changing_user_id, document_source_url"
			+ " FROM " + "\tdocument ";

	private static final String SELECT_DOCUMENT_ID_LIST = "SELECT "
			+ "\tdocument.id"
			+ " FROM " + "\tdocument AS document ";
	
	private static final String SELECT_DOCUMENT_ID_PROPERTY = "SELECT "
			+ "\tid, document_source_url"
			+ " FROM " + "\tdocument ";

	/**
	 * Collects each distinct language among the document's variants whose segment is non-empty;
	 * variants with an empty segment do not count.
	 */
	private static final String SELECT_DOCUMENT_SRC_LANG = 
			"SELECT DISTINCT variant.language_id" +
			" FROM variant" +
			" LEFT JOIN unit" + 
			" ON (variant.unit_id = unit.id)" +
			" WHERE unit.document_id = ?" +
			" AND LENGTH(variant.segment)>0 ";
	
	/**
	 * Two placeholders: the creating user's id first, then the source URL.
	 */
	private static final String SELECT_DOCUMENT_ID = "SELECT "
			+ "document.id"
			+ " FROM " + " document WHERE "
			+ "document.creating_user_id = ? AND " + " "
			+ "document_source_url = ? ";

	/**
	 * All five placeholders receive the same document id. The query yields one row when any listed
	 * table holds a matching value, and no row otherwise.
	 */
	private static final String SELECT_IS_DOCUMENT_REFERENCED = "SELECT 1 "
			+ "WHERE EXISTS (SELECT id FROM contract_template WHERE content = ?) "
			+ "OR EXISTS (SELECT id FROM price_estimation_model WHERE description = ?) "
			+ "OR EXISTS (SELECT id FROM issue WHERE summary = ? OR description = ?) "
			+ "OR EXISTS (SELECT id FROM translation_task WHERE document = ?) ";

	private static final String INSERT_DOCUMENT = "INSERT INTO " + "document("
			+ "document_type_id, creation_date, change_date, \tcreating_user_id, changing_user_id, document_source_url"
			+ ") VALUES (?, ?, ?, ?, ?, ?) ";

	/**
	 * Same columns as INSERT_DOCUMENT with the id first, so the caller supplies the key instead of
	 * the database.
	 */
	private static final String INSERT_DOCUMENT_WITH_ID = "INSERT INTO " + "document("
			+ "id, document_type_id, creation_date, change_date, \tcreating_user_id, changing_user_id, document_source_url"
			+ ") VALUES (?, ?, ?, ?, ?, ?, ?) ";

	private static final String UPDATE_DOCUMENT = "UPDATE " + "document "
			+ "SET " + "document_type_id = ?, creation_date = ?, change_date = ?, "
			+ "\tcreating_user_id = ?, changing_user_id = ?, document_source_url= ? "
			+ "WHERE id = ? ";

	private static final String DELETE_DOCUMENT = "DELETE FROM " + "document " + "WHERE "
			+ "id = ?";

	/**
	 * READ_OFFSET counts the columns readDocument consumes (7), and WRITE_OFFSET the parameters
	 * writeDocument binds (6).
	 */
	static int READ_OFFSET = 7;
	static int WRITE_OFFSET = 6;

	/**
	 * Double-checked locking: the volatile field makes a fully constructed instance visible to
	 * other threads.
	 */
	public static DocumentDAO getInstance() {
		if (instance == null) {
			synchronized (DocumentDAO.class) {
				if (instance == null) {
					instance = new DocumentDAO();
				}
			}
		}
		return instance;
	}

	private DocumentDAO() {
		// nothing to do
	}

	public Document selectDocument(Long id) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection
					.prepareStatement(SELECT_DOCUMENT
								+ " WHERE document.id = ? ");
			statement.setLong(1, id);
			ResultSet resultSet = statement.executeQuery();
			if (resultSet.next()) {
				// Only the first row is read.
				return readDocument(resultSet, 1);
			}
			// Reached when no row matches; a missing document is signalled by an exception, never
			// by null.
			throw new DocumentNotFoundException("id " + id);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	public List<Document> selectDocumentList(UnitFilter unitFilter) {
		return selectDocumentList(unitFilter, Order.ASC);
	}

	public List<Document> selectDocumentList(UnitFilter unitFilter, Order order) {
		Connection connection = Util.getInstance().openConnection();
		List<Object> parameterList = new ArrayList<>();
		try {
			// The formatter fills parameterList while building the WHERE text, and
			// Util.addParameter then binds that list. The text and the list must come from the
			// same call.
			String where = 
					FilterConditionFormatter.getInstance().formatDocumentCondition(
							unitFilter, parameterList, true);
			PreparedStatement statement = connection
					.prepareStatement(SELECT_DOCUMENT + where + " ORDER BY "
							+ "document.id " + order.getOrderName());
			Util.addParameter(statement, parameterList);
			ResultSet resultSet = statement.executeQuery();
			List<Document> result = new ArrayList<>();
			while (resultSet.next()) {
				result.add(readDocument(resultSet, 1));
			}
			return result;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	public List<Long> selectDocumentIdList(UnitFilter unitFilter) {
		Connection connection = Util.getInstance().openConnection();
		List<Object> parameterList = new ArrayList<>();
		try {
			String where = 
					FilterConditionFormatter.getInstance().formatDocumentCondition(
							unitFilter, parameterList, true);
			// Same condition as selectDocumentList, but only ids are fetched, always sorted
			// ascending.
			PreparedStatement statement = connection
					.prepareStatement(SELECT_DOCUMENT_ID_LIST + where
							+ " ORDER BY " + "document.id ");
			Util.addParameter(statement, parameterList);
			ResultSet resultSet = statement.executeQuery();
			List<Long> result = new ArrayList<>();
			while (resultSet.next()) {
				result.add(resultSet.getLong(1));
			}
			return result;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}
	
	/**
	 * Returns list of last documents imported by the user with their source URL. 
	 * @param user importing user
	 * @param documentCount number of returned documents
	 * @return pairs of document id and source URL, newest first
	 */
	public List<Pair<Long, String>> selectLastImportedDocumentList(
			User user,int documentCount) {
		Connection connection = Util.getInstance().openConnection();
		try {
			// documentCount is concatenated into LIMIT as a number. Sorting by id descending puts
			// the highest ids first; with documentCount 5 at most five pairs come back.
			PreparedStatement statement = connection
					.prepareStatement(SELECT_DOCUMENT_ID_PROPERTY
							+ " WHERE creating_user_id"
							+ " = ?"
							+  " ORDER BY"
							+ "\tdocument.id" + " DESC LIMIT "
							+ documentCount);
			statement.setLong(1, user.getId());
			ResultSet resultSet = statement.executeQuery();
			List<Pair<Long,String>> result = new ArrayList<>();
			while (resultSet.next()) {
				Long id = resultSet.getLong(1);
				String url = resultSet.getString(2);
				result.add(new Pair<Long,String>(id,url));
			}
			return result;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}
	
	/**
	 * @param documentId 
	 * @return list of source languages
	 */
	public List<Long> getSrcLanguageList(Long documentId) {
		Connection connection = Util.getInstance().openConnection();
		try {
			List<Long> languageIdList = new ArrayList<>();
			PreparedStatement statement = connection
					.prepareStatement(SELECT_DOCUMENT_SRC_LANG);
			statement.setLong(1, documentId);
			ResultSet resultSet = statement.executeQuery();
			while (resultSet.next()) {
				languageIdList.add(resultSet.getLong(1));
			}
			return languageIdList;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * Returns document Id for document imported by <code>user</code>
	 * and from <code>sourceUrl</code>
	 * @param user
	 * @param sourceUrl
	 * @return the document id
	 */
	public Long selectDocumentId(User user, String sourceUrl) {
		Connection connection = Util.getInstance().openConnection();
		try {
			// If the user imported the same URL more than once, ordering by id makes the lowest id
			// win.
			PreparedStatement statement = connection
					.prepareStatement(SELECT_DOCUMENT_ID
							+ " ORDER BY " + "document.id");
			statement.setLong(1, user.getId());
			statement.setString(2, sourceUrl);
			ResultSet resultSet = statement.executeQuery();
			if (resultSet.next()) {
				return resultSet.getLong(1);
			}
			// The message carries the URL, not an id.
			throw new DocumentNotFoundException("id " + sourceUrl);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	public boolean isDocumenReferenced(Document document) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection
					.prepareStatement(SELECT_IS_DOCUMENT_REFERENCED);
			statement.setLong(1, document.getId());
			statement.setLong(2, document.getId());
			statement.setLong(3, document.getId());
			statement.setLong(4, document.getId());
			statement.setLong(5, document.getId());
			ResultSet resultSet = statement.executeQuery();
			// Any row means a reference exists; the row's value is never read.
			if (resultSet.next()) {
				return true;
			}
			return false;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	public synchronized void insertDocument(Document document) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection
					.prepareStatement(INSERT_DOCUMENT);
			writeDocument(statement, 1, document);
			// insertDocument and insertDocumentWithId both lock this instance around
			// executeUpdate. No other insert through this DAO can run between the insert and
			// getLastSerial reading the new id on the same connection.
			synchronized (instance) {
				statement.executeUpdate();
				// The generated id is written back into the caller's document.
				document.setId(Util.getInstance()
						.getLastSerial(connection, "document", "id"));
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * Inserts existing document, together with its id, to data base.
	 *
	 * @param doc Document to insert
	 */
	public void insertDocumentWithId(Document doc) {
		Connection conn = Util.getInstance().openConnection();

		/* Doesn't check if the document already exist in the database. */

		try {
			PreparedStatement stmnt = conn.prepareStatement(INSERT_DOCUMENT_WITH_ID);
			// Binds seven parameters, starting with the document's own id.
			writeDocumentWithId(stmnt, 1, doc);

			synchronized (instance) {
				stmnt.executeUpdate();
			}

		} catch (SQLException ex) {
			throw new DataAccessException (ex);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	public void updateDocument(Document document) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection
					.prepareStatement(UPDATE_DOCUMENT);
			// writeDocument returns the next free index: starting at 1 it binds six values and
			// returns 7, the WHERE id placeholder.
			int nextIndex = writeDocument(statement, 1, document);
			statement.setLong(nextIndex++, document.getId());
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	public void deleteDocument(Document document) {
		Connection conn = Util.getInstance().openConnection();
		try {
			PreparedStatement stmnt = conn.prepareStatement(DELETE_DOCUMENT);
			stmnt.setLong(1, document.getId());

			// Deletion.
			stmnt.executeUpdate();
			// Deleting the row first leaves the document's notes, properties and units without an
			// owner for the cleanup calls below. The id is then cleared, so the caller's object no
			// longer points at a deleted row. If executeUpdate throws, the id is kept.
			document.setId(null);

			// Remove orphaned properties, notes and units.
			PropertyDAO.getInstance().cleanupProperties(Entity.Table.DOCUMENT);
			NoteDAO.getInstance().cleanupNotes(Entity.Table.DOCUMENT);
			UnitDAO.getInstance().cleanupUnits();
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	Document readDocument(ResultSet resultSet, int startIndex)
			throws SQLException {
		int i = startIndex;
		// getLong returns 0 for SQL NULL, so a missing id here reads as 0, not null.
		Long id = resultSet.getLong(i++);
		DocumentType documentType = DocumentType.getDocumentType(resultSet.getLong(i++));
		Timestamp creationDate = resultSet.getTimestamp(i++);
		Timestamp changeDate = resultSet.getTimestamp(i++);
		Long creatingUserId = resultSet.getLong(i++);
		Long changingUserId = resultSet.getLong(i++);
		String documentSrcUrl = resultSet.getString(i++);
		return new Document(id, documentType, documentSrcUrl, creatingUserId,
				changingUserId, creationDate, changeDate);
	}

	int writeDocument(PreparedStatement statement, int startIndex,
			Document document) throws SQLException {
		int i = startIndex;
		// Every field except the source URL must be non-null, because the getters are dereferenced
		// or their Long values unboxed.
		statement.setLong(i++, document.getDocumentType().getId());
		statement.setTimestamp(i++, new Timestamp(document.getCreationDate().getTime()));
		statement.setTimestamp(i++, new Timestamp(document.getChangeDate().getTime()));
		statement.setLong(i++, document.getCreatingUserId());
		statement.setLong(i++, document.getChangingUserId());
		// A null URL is bound as SQL NULL instead of a string.
		if (document.getDocumentSrcUrl() != null) {
			statement.setString(i++, document.getDocumentSrcUrl());
		} else {
			statement.setNull(i++, Types.NULL);
		}

		// The returned index is one past the last bound parameter; updateDocument uses it for the
		// id.
		return i;
	}

	int writeDocumentWithId(PreparedStatement statement, int startIndex,
			Document document) throws SQLException {
		int i = startIndex;
		// Same bindings as writeDocument shifted by one, so starting at 1 it returns 8.
		statement.setLong(i++, document.getId());
		statement.setLong(i++, document.getDocumentType().getId());
		statement.setTimestamp(i++, new Timestamp(document.getCreationDate().getTime()));
		statement.setTimestamp(i++, new Timestamp(document.getChangeDate().getTime()));
		statement.setLong(i++, document.getCreatingUserId());
		statement.setLong(i++, document.getChangingUserId());
		if (document.getDocumentSrcUrl() != null) {
			statement.setString(i++, document.getDocumentSrcUrl());
		} else {
			statement.setNull(i++, Types.NULL);
		}

		return i;
	}
}
