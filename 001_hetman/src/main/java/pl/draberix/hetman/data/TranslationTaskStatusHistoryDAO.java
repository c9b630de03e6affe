/*
 * Stores and reads the status history of translation tasks: rows with a task id, a status id, the
 * user who made the change and the time. Reads share one select built from COLUMNS, and
 * readTranslationTaskStatusHistory turns each row into an entry and then sets its id. Inserts and
 * updates bind the same four values through writeTranslationTaskStatusHistory, and the update adds
 * the id after them. Lookups that find no row throw DataAccessException, the existence check
 * returns false instead, and delete clears the id of the deleted entry.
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

import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.logic.TranslationTaskStatusHistory;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;
import pl.draberix.translators.tmx.TaskStatus;

/**
 * DAO for translation_task_status_history rows: when a task reached a status and who set it. The
 * table is aliased history, as FilterConditionFormatter names it; lists come in time order.
 */
public class TranslationTaskStatusHistoryDAO {

	/**
	 * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile TranslationTaskStatusHistoryDAO instance;

	public static TranslationTaskStatusHistoryDAO getInstance() {
		if (instance == null) {
			synchronized (TranslationTaskStatusHistoryDAO.class) {
				if (instance == null) {
					instance = new TranslationTaskStatusHistoryDAO();
				}
			}
		}
		return instance;
	}

	private TranslationTaskStatusHistoryDAO() {
	}

	/**
	 * Column order is the read order of readTranslationTaskStatusHistory.
	 */
	private static final String[] COLUMNS = { "id", "task", "task_status", "changing_user_id", "timestamp" };

	/**
	 * COLUMNS is declared above this field, which matters because static fields initialise in text
	 * order.
	 */
	private static final String SELECT_HISTORY = "SELECT " + Util.getInstance().formatColumns(COLUMNS, "history")
			+ "FROM translation_task_status_history AS history ";

	/**
	 * SELECT 1 without FROM returns one row when the subquery finds a match and no row otherwise,
	 * so the caller only checks whether a row came back.
	 */
	private static final String EXISTS_HISTORY = "SELECT 1 WHERE EXISTS (SELECT id FROM translation_task_status_history "
			+ "WHERE task = ? AND task_status = ?)";

	private static final String INSERT_HISTORY = "INSERT INTO translation_task_status_history "
			+ "(task, task_status, changing_user_id, timestamp) VALUES (?, ?, ?, ?) ";

	/**
	 * Four SET placeholders, then the id as the fifth.
	 */
	private static final String UPDATE_HISTORY = "UPDATE translation_task_status_history "
			+ "SET task = ?, task_status = ?, changing_user_id = ?, timestamp = ? WHERE id = ? ";

	private static final String DELETE_HISTORY = "DELETE FROM translation_task_status_history WHERE id = ?";

	/**
	 * Number of parameters writeTranslationTaskStatusHistory binds; the update's id goes right
	 * after them.
	 */
	static int WRITE_OFFSET = 4;

	public TranslationTaskStatusHistory selectTranslationTaskStatusHistory(Long id) {
		Connection conn = Util.getInstance().openConnection();
		try {
			PreparedStatement pstmt = conn.prepareStatement(SELECT_HISTORY + "WHERE history.id = ? ");
			pstmt.setLong(1, id);
			ResultSet rs = pstmt.executeQuery();
			if (!rs.next()) {
				throw new DataAccessException("Translation task status history not found: " + id);
			}
			return readTranslationTaskStatusHistory(rs, 1);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	public List<TranslationTaskStatusHistory> selectTranslationTaskStatusHistoryList(TranslationContractFilter filter) {
		Connection conn = Util.getInstance().openConnection();
		List<Object> args = new ArrayList<Object>();
		try {
			String cond = FilterConditionFormatter.getInstance().formatTranslationTaskStatusHistoryCondition(filter, args, true);
			PreparedStatement pstmt = conn.prepareStatement(SELECT_HISTORY + cond
					+ " ORDER BY history.timestamp, history.id ");
			Util.addParameter(pstmt, args);
			ResultSet rs = pstmt.executeQuery();
			List<TranslationTaskStatusHistory> result = new ArrayList<TranslationTaskStatusHistory>();
			while (rs.next()) {
				result.add(readTranslationTaskStatusHistory(rs, 1));
			}
			return result;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	/**
	 * @return The (earliest) entry of the task for the status; a task has one entry per status.
	 */
	public TranslationTaskStatusHistory selectTranslationTaskStatusHistoryList(Long taskId, int taskStatusId) {
		Connection conn = Util.getInstance().openConnection();
		try {
			PreparedStatement pstmt = conn.prepareStatement(SELECT_HISTORY
					+ "WHERE history.task = ? AND history.task_status = ? ORDER BY history.timestamp, history.id LIMIT 1");
			pstmt.setLong(1, taskId);
			// The status is bound by its int id, the same id that
			// writeTranslationTaskStatusHistory stores.
			pstmt.setInt(2, taskStatusId);
			ResultSet rs = pstmt.executeQuery();
			if (!rs.next()) {
				throw new DataAccessException("No status history of task " + taskId + " for status " + taskStatusId);
			}
			return readTranslationTaskStatusHistory(rs, 1);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	public boolean existsTranslationTaskStatusHistoryList(Long taskId, int taskStatusId) {
		Connection conn = Util.getInstance().openConnection();
		try {
			PreparedStatement pstmt = conn.prepareStatement(EXISTS_HISTORY);
			pstmt.setLong(1, taskId);
			pstmt.setInt(2, taskStatusId);
			// A row comes back exactly when the EXISTS holds.
			return pstmt.executeQuery().next();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	/**
	 * Synchronized so the insert and the read of its serial run in order for this DAO.
	 *
	 * @return The given entry, with its new id set.
	 */
	public synchronized TranslationTaskStatusHistory insertTranslationTaskStatusHistory(TranslationTaskStatusHistory history) {
		Connection conn = Util.getInstance().openConnection();
		try {
			PreparedStatement pstmt = conn.prepareStatement(INSERT_HISTORY);
			writeTranslationTaskStatusHistory(pstmt, 1, history);
			pstmt.executeUpdate();
			// The serial is read on the same connection that ran the insert.
			history.setId(Util.getInstance().getLastSerial(conn, "translation_task_status_history", "id"));
			return history;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	public void updateTranslationTaskStatusHistory(TranslationTaskStatusHistory history) {
		Connection conn = Util.getInstance().openConnection();
		try {
			PreparedStatement pstmt = conn.prepareStatement(UPDATE_HISTORY);
			int i = 1;
			writeTranslationTaskStatusHistory(pstmt, i, history);
			// Moves i to 5, the id placeholder after the four written values.
			i += WRITE_OFFSET;
			pstmt.setLong(i++, history.getId());
			pstmt.executeUpdate();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	public void deleteTranslationTaskStatusHistory(TranslationTaskStatusHistory history) {
		Connection conn = Util.getInstance().openConnection();
		try {
			PreparedStatement pstmt = conn.prepareStatement(DELETE_HISTORY);
			pstmt.setLong(1, history.getId());
			pstmt.executeUpdate();
			// Runs only after a successful delete; if the delete throws, this step is skipped and
			// the id stays.
			history.setId(null);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	TranslationTaskStatusHistory readTranslationTaskStatusHistory(ResultSet rs, int i) throws SQLException {
		Long id = rs.getLong(i++);
		Long taskId = rs.getLong(i++);
		TaskStatus taskStatus = TaskStatus.getTaskStatus(rs.getInt(i++));
		// getLong gives 0 for SQL NULL, so an entry stored without a changing user reads back with
		// 0 here.
		Long changingUserId = rs.getLong(i++);
		Timestamp timestamp = rs.getTimestamp(i++);
		// The constructor takes no id, so the id is set afterwards.
		TranslationTaskStatusHistory history = new TranslationTaskStatusHistory(taskId, taskStatus, changingUserId, timestamp);
		history.setId(id);
		return history;
	}

	/**
	 * Task id, status and timestamp must be non-null, since they are unboxed or dereferenced. Only
	 * the changing user may be null, and it is then written as SQL NULL.
	 */
	void writeTranslationTaskStatusHistory(PreparedStatement pstmt, int i, TranslationTaskStatusHistory history) throws SQLException {
		pstmt.setLong(i++, history.getTaskId());
		pstmt.setInt(i++, history.getTaskStatus().getId());
		if (history.getChangingUserId() != null) {
			pstmt.setLong(i++, history.getChangingUserId());
		} else {
			pstmt.setNull(i++, Types.BIGINT);
		}
		// Converted to java.sql.Timestamp through the millisecond time, so any Date is accepted.
		pstmt.setTimestamp(i++, new Timestamp(history.getTimestamp().getTime()));
	}
}
