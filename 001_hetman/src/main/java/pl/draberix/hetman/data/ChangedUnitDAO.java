/*
 * Reads, inserts and deletes rows of the changed_unit table through JDBC, with one lazily created
 * instance shared by all callers. Every method gets a connection from Util, runs one prepared
 * statement and returns the connection in a finally block. The connection is therefore released
 * even when a SQLException is rethrown as DataAccessException. Rows come back as ChangedUnit
 * objects whose document type is resolved through DocumentType, and inserts read the same four
 * values back out of a ChangedUnit.
 */
package pl.draberix.hetman.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.exceptions.DocumentTypeNotFoundException;
import pl.draberix.hetman.logic.ChangedUnit;
import pl.draberix.hetman.logic.DocumentType;

public class ChangedUnitDAO {

	/**
	 * The trailing space lets callers append WHERE or LIMIT text directly. DISTINCT collapses rows
	 * that repeat the same values in all four columns.
	 */
	private static final String SELECT_CHANGED_UNIT = "SELECT DISTINCT unit_id, document_type_id, translatica_id, package_name FROM changed_unit ";
	private static final String DELETE_CHANGED_UNIT = "DELETE FROM changed_unit ";
	private static final String DELETE_ONE_CHANGED_UNIT = "DELETE FROM changed_unit WHERE unit_id = ?";
	private static final String INSERT_CHANGED_UNIT = "INSERT INTO changed_unit(unit_id, document_type_id, translatica_id, package_name) VALUES (?, ?, ?, ?)";
	
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built object. The
	 * second null check inside the lock stops two threads that both saw null from creating two
	 * instances.
	 */
	private static volatile ChangedUnitDAO instance; 

	public static ChangedUnitDAO getInstance() {
		if (instance == null) {
			synchronized (ChangedUnitDAO.class) {
				if (instance == null) {
					instance = new ChangedUnitDAO();
				}
			}
		}
		return instance;
	}
	
	private ChangedUnitDAO() {
		
	}


	/**
	 * Chooses one of four query shapes depending on which arguments are non-null, so placeholder
	 * positions shift. With both arguments, the type id is parameter 1 and the limit is parameter
	 * 2; with only one argument, that one is parameter 1. Passing null for both returns every
	 * distinct row.
	 */
	public List<ChangedUnit>  selectChangedUnitIdList(Integer limit, DocumentType type) {
		Connection con = Util.getInstance().openConnection();
		try {
			PreparedStatement stmt = null;
			if (limit != null && type != null) {
				stmt = con.prepareStatement(SELECT_CHANGED_UNIT + 
						" WHERE document_type_id = ? LIMIT ?");
				stmt.setLong(1, type.getId());
				stmt.setInt(2, limit);
			} else if (limit != null) {
				stmt = con.prepareStatement(SELECT_CHANGED_UNIT + 
						" LIMIT ? ");
				stmt.setInt(1, limit);
			} else if (type != null) {
				stmt = con.prepareStatement(SELECT_CHANGED_UNIT + 
						" WHERE document_type_id = ? ");
				stmt.setLong(1, type.getId());
			} else {
				stmt = con.prepareStatement(SELECT_CHANGED_UNIT);
			}
			ResultSet rs = stmt.executeQuery();
			List<ChangedUnit> ret = new ArrayList<ChangedUnit>();
			while (rs.next()) {
				// getLong yields 0 for an SQL NULL, so a missing id or type id reads as zero here.
				Long unitId = rs.getLong(1); 
				Long documentTypeId = rs.getLong(2); 
				DocumentType docType = null;
				// A type id that DocumentType does not recognise does not abort the read; that
				// unit is returned with a null document type.
				try {
					docType = DocumentType.getDocumentType(documentTypeId);
				} catch(DocumentTypeNotFoundException e) {
					// unknown document type leaves docType as null
				}
				String translaticaId = rs.getString(3);
				String packageName = rs.getString(4);
				ChangedUnit cu = new ChangedUnit(unitId, docType, translaticaId, packageName);
				ret.add(cu);
			}
			return (ret);
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}
	
	/**
	 * ids must be non-null. An empty list returns before a connection is opened, so the statement
	 * text is never built as 'IN ()'. The ids are written into the SQL text by formatIdList, so
	 * parameters stays empty and addParameter binds nothing.
	 */
	public void deleteChangedUnitIdList(List<Long> ids) {
		if (ids.size() == 0) {
			return;
		}
		Connection con = Util.getInstance().openConnection();
		List<Object> parameters = new ArrayList<Object>();
		try {
			String idListFormatted = FilterConditionFormatter.formatIdList(ids);
			PreparedStatement stmt = con.prepareStatement(DELETE_CHANGED_UNIT + 
					"WHERE unit_id IN (" + idListFormatted + ")");
			Util.addParameter(stmt, parameters);
			stmt.executeUpdate();
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}

	public void deleteChangedUnit(Long id) {
		Connection con = Util.getInstance().openConnection();
		try {
			PreparedStatement stmt = con.prepareStatement(DELETE_ONE_CHANGED_UNIT);
			stmt.setLong(1, id);
			stmt.executeUpdate();
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}
	
	/**
	 * The unit must carry a document type, because getDocumentType() is dereferenced for its id. A
	 * unit read back with a null type throws NullPointerException here, before anything is
	 * inserted.
	 */
	public void insertChangedUnitId(ChangedUnit changedUnit) {
		Connection con = Util.getInstance().openConnection();
		try {
			PreparedStatement stmt = con.prepareStatement(INSERT_CHANGED_UNIT);
			stmt.setLong(1, changedUnit.getId());
			stmt.setLong(2, changedUnit.getDocumentType().getId());
			stmt.setString(3, changedUnit.getTranslaticaId());
			stmt.setString(4, changedUnit.getPackageName());
			stmt.executeUpdate();
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}
	
}
