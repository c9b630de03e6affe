/*
 * Maps the contract_template table, joined to language, to ContractTemplate objects and back
 * through JDBC, with one shared instance. The select methods build on a base query that already
 * has a WHERE clause, so extra conditions are appended to it. readContractTemplate builds an
 * object from READ_OFFSET columns starting at a given position, and takes the language part from
 * LanguageDAO. writeContractTemplate binds language and content id for both insert and update; the
 * update then binds the id after them.
 */
package pl.draberix.hetman.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.exceptions.ContractTemplateNotFoundException;
import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.logic.ContractTemplate;
import pl.draberix.hetman.logic.Language;
import pl.draberix.hetman.logic.filter.ContractTemplateFilter;

public class ContractTemplateDAO {
	private static volatile ContractTemplateDAO instance; 

	public static ContractTemplateDAO getInstance() {
		if (instance == null) {
			synchronized (ContractTemplateDAO.class) {
				if (instance == null) {
					instance = new ContractTemplateDAO();
				}
			}
		}
		return instance;
	}
	
	private ContractTemplateDAO() {
	}
	
	/**
	 * Must stay above SELECT_CONTRACT_TEMPLATE. Static fields initialise in textual order, and
	 * that query calls formatContractTemplateColumns, which reads this array.
	 */
	private static final String[] COLUMNS = new String[] { 
		"id",
		"content"
	};

	/**
	 * The language prefix becomes contract_template_language, matching the join alias, so the
	 * language columns follow the two template columns. Extra conditions are added after the
	 * existing WHERE.
	 */
	private static final String SELECT_CONTRACT_TEMPLATE =  
		"SELECT " + formatContractTemplateColumns("contract_template", "_language") + "FROM " +
		"\tcontract_template AS contract_template LEFT JOIN language AS contract_template_language " +
		"\t\tON (contract_template.language = contract_template_language.id) " +
		" WHERE contract_template.language IS NOT NULL ";
	
	private static final String INSERT_CONTRACT_TEMPLATE = 
		"INSERT INTO contract_template(language, content) VALUES (?, ?) ";
	
	private static final String UPDATE_CONTRACT_TEMPLATE =  
		"UPDATE contract_template SET language = ?, content = ? WHERE id = ? ";
	
	private static final String DELETE_CONTRACT_TEMPLATE =
		"DELETE FROM contract_template WHERE id = ?";

	/**
	 * Number of result columns readContractTemplate consumes: the two listed here plus the
	 * language columns. Callers reading columns after a template skip this many.
	 */
	static int READ_OFFSET =  COLUMNS.length + LanguageDAO.READ_OFFSET;
	/**
	 * Number of parameters writeContractTemplate binds. updateContractTemplate adds it to find the
	 * id placeholder: 1 + 2 = 3.
	 */
	static int WRITE_OFFSET = 2;

	public ContractTemplate selectContractTemplate(Long id) {
		Connection con = Util.getInstance().openConnection();
		try {
			PreparedStatement stmt = con.prepareStatement(SELECT_CONTRACT_TEMPLATE + 
					" AND contract_template.id = ? ");
			stmt.setLong(1, id);
			ResultSet rs = stmt.executeQuery();
			// Only the first row is read. An unknown id, or a template whose language is NULL,
			// both end in ContractTemplateNotFoundException.
			if (!rs.next()) {
				throw new ContractTemplateNotFoundException();
			}
			return (readContractTemplate(rs, 1));
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}
	
	public List<ContractTemplate> selectContractTemplateList(ContractTemplateFilter filter) {
		Connection con = Util.getInstance().openConnection();
		List<Object> parameters = new ArrayList<Object>();
		try {
			// The formatter appends its values to parameters in placeholder order, and
			// addParameter binds them in that same order.
			String condition =
				FilterConditionFormatter.getInstance().formatContractTemplateCondition(filter, parameters, false);
			PreparedStatement stmt = con.prepareStatement(SELECT_CONTRACT_TEMPLATE + condition +
					" ORDER BY contract_template.id ");
			Util.addParameter(stmt, parameters);
			ResultSet rs = stmt.executeQuery();
			List<ContractTemplate> ret = new ArrayList<ContractTemplate>();
			while (rs.next()) {
				ret.add(readContractTemplate(rs, 1));
			}
			return (ret);
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}
	
	public void insertContractTemplate(ContractTemplate contractTemplate) {
		Connection con = Util.getInstance().openConnection();
		try {
			PreparedStatement stmt = con.prepareStatement(INSERT_CONTRACT_TEMPLATE);
			int offset = 1;
			writeContractTemplate(stmt, offset, contractTemplate);
			stmt.executeUpdate();
			// Read on the same connection right after the insert and stored on the object, so the
			// caller's template now carries its new id.
			Long id = Util.getInstance().getLastSerial(con, "contract_template", "id");
			contractTemplate.setId(id);
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}

	public void updateContractTemplate(ContractTemplate contractTemplate) {
		Connection con = Util.getInstance().openConnection();
		try {
			PreparedStatement stmt = con.prepareStatement(UPDATE_CONTRACT_TEMPLATE);
			int offset = 1;
			writeContractTemplate(stmt, offset, contractTemplate);
			offset += WRITE_OFFSET;
			stmt.setLong(offset++, contractTemplate.getId());
			stmt.executeUpdate();
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}
	
	public void deleteContractTemplate(ContractTemplate contractTemplate) {
		Connection con = Util.getInstance().openConnection();
		try {
			PreparedStatement stmt = con.prepareStatement(DELETE_CONTRACT_TEMPLATE);
			stmt.setLong(1, contractTemplate.getId());
			stmt.executeUpdate();
			// Cleared only after the delete succeeded; on a SQLException the id is kept.
			contractTemplate.setId(null);
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}

	static String formatContractTemplateColumns(String prefix, String lang) {
		return (Util.getInstance().formatColumns(COLUMNS, prefix) + ", " +
						(LanguageDAO.formatLanguageColumns(prefix + lang)));
	}
	
	/**
	 * Appending ', ' and then cutting off the last two characters leaves exactly the unprefixed
	 * column list.
	 */
	static String formatContractTemplateColumns() {
		String ret = Util.getInstance().formatColumns(COLUMNS, "") + ", ";
		return (ret.substring(0, ret.length() - 2));
	}

	ContractTemplate readContractTemplate(ResultSet rs, int offset) throws SQLException {
		Long id = rs.getLong(offset++);
		// A row whose id equals Const.NULL_LONG yields null, and no further columns are read.
		if (id.equals(Const.NULL_LONG)) {
			return (null);
		}
		Long content = rs.getLong(offset++);
		// The language columns start right after id and content, at the original offset + 2.
		Language language = LanguageDAO.getInstance().readLanguage(rs, offset);
		offset += LanguageDAO.READ_OFFSET;
		return (new ContractTemplate(
				id, 
				language, 
				content));
	}

	void writeContractTemplate(PreparedStatement stmt, int offset, ContractTemplate contractTemplate) throws SQLException {
		// The order must match the placeholders of both INSERT and UPDATE: language first, then
		// content.
		stmt.setLong(offset++, contractTemplate.getLanguage().getId());
		stmt.setLong(offset++, contractTemplate.getContentId());
	}
}
