/*
 * Reads and writes translation contracts in the translation_contract table over JDBC, through one
 * lazily created shared instance. Reads share one joined SELECT that returns the contract's own
 * columns, then its contract template (with language), then its price estimation model.
 * readTranslationContract walks that row by column position and hands the nested blocks to the
 * template and model DAOs. Writes bind the same nine values through writeTranslationContract,
 * whose order must match both the INSERT and the UPDATE statements. Each method opens its own
 * connection, closes it in finally and wraps SQLException in DataAccessException.
 */
package pl.draberix.hetman.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.exceptions.TranslationContractNotFoundException;
import pl.draberix.hetman.logic.ContractTemplate;
import pl.draberix.hetman.logic.PriceEstimationModel;
import pl.draberix.hetman.logic.TranslationContract;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;

public class TranslationContractDAO {
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * instance to other threads.
	 */
	private static volatile TranslationContractDAO instance = null;

	/**
	 * Own columns, in the order readTranslationContract reads them;
	 * formatTranslationContractColumns emits them ahead of the template and model columns.
	 */
	private static final String[] COLUMNS = { "id", "ordering_party",
			"providing_party", "created", "accepted", "effective", "expires",
			"cancelled" };

	/**
	 * Base query for full contracts. The WHERE clause drops contracts whose template, model or
	 * template language is null. The query ends in a space with no ORDER BY, so callers append
	 * further AND conditions and their own ordering.
	 */
	private static final String SELECT_TRANSLATION_CONTRACT = "SELECT "
			+ formatTranslationContractColumns("translation_contract",
					"_contract_template", "_price_estimation_model", "_language")
			+ "FROM "
			+ "\ttranslation_contract AS translation_contract LEFT JOIN contract_template AS translation_contract_contract_template "
			+ "\t\tON (translation_contract.contract_template = translation_contract_contract_template.id) "
			+ "\t LEFT JOIN price_estimation_model AS translation_contract_price_estimation_model "
			+ "\t\tON (translation_contract.price_estimation_model = translation_contract_price_estimation_model.id) "
			+ "   LEFT JOIN language AS translation_contract_contract_template_language "
			+ "\t\tON (translation_contract_contract_template.language = translation_contract_contract_template_language.id) "
			+ " WHERE translation_contract.contract_template is not null"
			+ " AND translation_contract.price_estimation_model is not null"
			+ " AND translation_contract_contract_template.language is not null ";

	/**
	 * Has no WHERE clause, unlike the full select; callers pass true to the condition formatter
	 * for this query and for the count query.
	 */
	private static final String SELECT_TRANSLATION_CONTRACT_ID = "SELECT " + " "
			+ "id" + "  " + "FROM " + " " + "translation_contract"
			+ " ";

	/**
	 * The alias lets filter conditions name translation_contract columns. This query counts rows
	 * without the joins and non-null checks of the full select.
	 */
	private static final String SELECT_TRANSLATION_CONTRACT_COUNT = "SELECT "
			+ "\t" + "COUNT(id) "
			+ "FROM " + "\t" + "translation_contract AS translation_contract"
			+ " ";

	/**
	 * Nine placeholders, bound by writeTranslationContract in exactly this column order.
	 */
	private static final String INSERT_TRANSLATION_CONTRACT = " "
			+ "INSERT INTO "
			+ "translation_contract("
			+ "contract_template, "
			+ " ordering_party, providing_party, price_estimation_model, "
			+ " created, accepted, effective, expires, cancelled "
			+ ") "
			+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?) ";

	/**
	 * Same nine columns in the same order as the INSERT, so writeTranslationContract serves both
	 * statements; the tenth placeholder is the id.
	 */
	private static final String UPDATE_TRANSLATION_CONTRACT = "UPDATE "
			+ "translation_contract "
			+ " SET " + "contract_template = ?, " + "ordering_party = ?, "
			+ "providing_party = ?, " + "price_estimation_model =?, "
			+ "created = ?, " + "accepted = ?, " + " effective = ?, "
			+ "expires = ?, " + "cancelled = ? " + " WHERE " + "id = ? ";

	private static final String DELETE_TRANSLATION_CONTRACT = "DELETE "
			+ "FROM " + "translation_contract" + " WHERE " + "id = ?";

	/**
	 * Width of one contract block in a joined row: the 8 own columns plus the fixed widths of the
	 * template and model blocks read after them.
	 */
	static int READ_OFFSET = COLUMNS.length
			+ ContractTemplateDAO.READ_OFFSET
			+ PriceEstimationModelDAO.READ_OFFSET;

	/**
	 * Number of parameters writeTranslationContract binds; updateTranslationContract uses it to
	 * find the id placeholder (1 + 9 = 10).
	 */
	static int WRITE_OFFSET = 9;

	public static TranslationContractDAO getInstance() {
		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both saw null from each creating an instance.
		if (TranslationContractDAO.instance == null)
			synchronized (TranslationContractDAO.class) {
				if (TranslationContractDAO.instance == null)
					TranslationContractDAO.instance = new TranslationContractDAO();
			}
		return TranslationContractDAO.instance;
	}

	private TranslationContractDAO() {
		super();
	}

	/**
	 * Pobiera umowę tłumaczeniową z bazy danych
	 *
	 * @param id -
	 *            identyfikator umowy tłumaczeniowej
	 * @return umowa tłumaczeniowa
	 */
	public TranslationContract selectTranslationContract(Long id) {
		Connection con = Util.getInstance().openConnection();
		try {
			// The appended text starts with AND because the base query already ends inside a WHERE
			// clause.
			PreparedStatement ps = con
					.prepareStatement((SELECT_TRANSLATION_CONTRACT
							+ "AND translation_contract.id = ? "
							+ "ORDER BY translation_contract.effective "));
			ps.setLong(1, id);
			ResultSet rs = ps.executeQuery();
			// An id with no row, or one filtered out because its template, model or language is
			// null, raises TranslationContractNotFoundException with code W0013.
			if (!rs.next())
				throw new TranslationContractNotFoundException("W0013");
			return readTranslationContract(rs, 1);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}

	/**
	 * Pobiera obowiązującą umowę tłumaczeniową, w której użytkownik jest
	 * stroną zamawiającą lub wykonującą
	 *
	 * @param user -
	 *            strona umowy
	 * @return umowa tłumaczeniowa
	 */
	public TranslationContract selectTranslationContract(User user) {
		Connection con = Util.getInstance().openConnection();
		try {
			// Matches a contract where the user is either party and effective is no later than
			// now. It must also either expire after now, or have a null expires together with a
			// cancelled date that is null or after now. LIMIT 1 returns a single row, and with no
			// ORDER BY the database picks which of several matches is returned.
			PreparedStatement ps = con
					.prepareStatement((SELECT_TRANSLATION_CONTRACT
							+ "AND (translation_contract.providing_party = ? "
							+ " OR translation_contract.ordering_party = ?) "
							+ " AND translation_contract.effective <= ? "
							+ " AND (translation_contract.expires > ? "
							+ " OR translation_contract.expires IS NULL "
							+ " AND (translation_contract.cancelled >? "
							+ " OR translation_contract.cancelled  IS NULL))"
							+ " LIMIT 1"));
			ps.setLong(1, user.getId());
			ps.setLong(2, user.getId());
			// Placeholders 3 to 5 each get a separate current time, so the three values can differ
			// slightly.
			ps.setTimestamp(3, new Timestamp(new Date().getTime()));
			ps.setTimestamp(4,  new Timestamp(new Date().getTime()));
			ps.setTimestamp(5,  new Timestamp(new Date().getTime()));
			ResultSet rs = ps.executeQuery();
			if (!rs.next())
				throw new TranslationContractNotFoundException("W0013");
			return readTranslationContract(rs, 1);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}

	public List<TranslationContract> selectTranslationContractList(
			TranslationContractFilter trFilter) {
		Connection con = Util.getInstance().openConnection();
		List<Object> parameters = new ArrayList<Object>();
		try {
			// The formatter returns the condition text and fills parameters with the values for
			// its placeholders. false is passed for queries built on the full select, and true for
			// the id and count queries, which have no WHERE clause.
			String condition = FilterConditionFormatter.getInstance()
					.formatTranslationContractCondition(trFilter, parameters, false);
			PreparedStatement ps = con
					.prepareStatement((SELECT_TRANSLATION_CONTRACT
							+ condition
							+ "ORDER BY translation_contract.id "));
			Util.addParameter(ps, parameters);
			ResultSet rs = ps.executeQuery();
			List<TranslationContract> result = new ArrayList<TranslationContract>();
			while (rs.next()) {
				result.add(readTranslationContract(rs, 1));
			}
			return result;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}

	public List<Long> selectTranslationContractIdList(
			TranslationContractFilter trFilter) {
		Connection con = Util.getInstance().openConnection();
		List<Object> parameters = new ArrayList<Object>();
		try {
			String condition = FilterConditionFormatter.getInstance()
					.formatTranslationContractCondition(trFilter, parameters, true);
			PreparedStatement ps = con
					.prepareStatement((SELECT_TRANSLATION_CONTRACT_ID
							+ condition
							+ "ORDER BY translation_contract.id "));
			Util.addParameter(ps, parameters);
			ResultSet rs = ps.executeQuery();
			List<Long> result = new ArrayList<Long>();
			while (rs.next()) {
				result.add(rs.getLong(1));
			}
			return result;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}

	public List<TranslationContract> selectTranslationContractList(
			TranslationContractFilter trFilter, int firstRecord, int maxRecords) {
		Connection con = Util.getInstance().openConnection();
		List<Object> parameters = new ArrayList<Object>();
		try {
			String condition = FilterConditionFormatter.getInstance()
					.formatTranslationContractCondition(trFilter, parameters, false);
			PreparedStatement ps = con
					.prepareStatement((SELECT_TRANSLATION_CONTRACT + condition
							+ "ORDER BY translation_contract.id "
							+ "LIMIT ? OFFSET ?"));
			// maxRecords then firstRecord are appended after the filter's values because LIMIT ?
			// OFFSET ? follow the condition in the SQL. For example, with two filter values LIMIT
			// is placeholder 3 and OFFSET is placeholder 4, and a firstRecord of 0 skips no rows.
			parameters.add(maxRecords);
			parameters.add(firstRecord);
			Util.addParameter(ps, parameters);
			ResultSet rs = ps.executeQuery();
			List<TranslationContract> result = new ArrayList<TranslationContract>();
			while (rs.next()) {
				result.add(readTranslationContract(rs, 1));
			}
			return result;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}

	public int selectTranslationContractCount(
			TranslationContractFilter trFilter) {
		Connection con = Util.getInstance().openConnection();
		List<Object> parameters = new ArrayList<Object>();
		try {
			String condition = FilterConditionFormatter.getInstance()
					.formatTranslationContractCondition(trFilter, parameters, true);
			PreparedStatement ps = con
					.prepareStatement((SELECT_TRANSLATION_CONTRACT_COUNT + condition));
			Util.addParameter(ps, parameters);
			ResultSet rs = ps.executeQuery();
			if (!rs.next())
				throw new DataAccessException(
						"Translation competence count returned no result");
			return rs.getInt(1);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}

	/**
	 * Synchronized on the shared instance, so inserts through it run one at a time. Another insert
	 * from this DAO cannot land between executeUpdate and the getLastSerial lookup that copies the
	 * new id into the contract.
	 */
	public synchronized void insertTranslationContract(TranslationContract contract) {
		Connection con = Util.getInstance().openConnection();
		try {
			PreparedStatement ps = con
					.prepareStatement(INSERT_TRANSLATION_CONTRACT);
			writeTranslationContract(ps, 1, contract);
			ps.executeUpdate();
			contract.setId(Util.getInstance().getLastSerial(con, "translation_contract",
					"id"));
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}

	public void updateTranslationContract(TranslationContract contract) {
		Connection con = Util.getInstance().openConnection();
		try {
			PreparedStatement ps = con
					.prepareStatement(UPDATE_TRANSLATION_CONTRACT);
			int parameterIdx = 1;
			writeTranslationContract(ps, parameterIdx, contract);
			// writeTranslationContract does not return its final index, so the index is advanced
			// here by WRITE_OFFSET; starting at 1, this puts the id at placeholder 10.
			parameterIdx += WRITE_OFFSET;
			ps.setLong(parameterIdx++, contract.getId());
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}

	public void deleteTranslationContract(TranslationContract contract) {
		Connection con = Util.getInstance().openConnection();
		try {
			PreparedStatement ps = con
					.prepareStatement(DELETE_TRANSLATION_CONTRACT);
			ps.setLong(1, contract.getId());
			ps.executeUpdate();
			// Clearing the id marks the object as no longer stored, so inserting it again gives it
			// a fresh id.
			contract.setId(null);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}

	/**
	 * Builds the SELECT list in order. Own columns come first under tableAlias, then template
	 * columns under tableAlias plus contractTemplateAlias, then model columns under tableAlias
	 * plus priceEstimationModelAlias (for example translation_contract_price_estimation_model).
	 * readTranslationContract depends on this order.
	 */
	static String formatTranslationContractColumns(String tableAlias,
			String contractTemplateAlias, String priceEstimationModelAlias,
			String languageAlias) {
		return Util.getInstance().formatColumns(COLUMNS, tableAlias)
				+ ", "
				+ ContractTemplateDAO.formatContractTemplateColumns(tableAlias
						+ contractTemplateAlias, languageAlias) + ", "
				+ PriceEstimationModelDAO.formatPriceEstimationModelColumns(tableAlias
						+ priceEstimationModelAlias);
	}

	static String formatTranslationContractColumns() {
		// The appended ", " is cut off again by the substring, so the result is just the formatted
		// column list with no table alias.
		String result = Util.getInstance().formatColumns(COLUMNS, "") + ", ";
		return result.substring(0, result.length() - 2);
	}

	/**
	 * Reads one contract starting at column parameterIdx: first the COLUMNS values in order, then
	 * the template block, then the model block.
	 */
	TranslationContract readTranslationContract(ResultSet rs, int parameterIdx)
			throws SQLException {
		Long id = rs.getLong(parameterIdx++);
		// An id equal to Const.NULL_LONG yields null before any other column is read.
		if (id.equals(Const.NULL_LONG))
			return null;
		// getLong returns 0 for SQL NULL, so a party stored as NULL comes back as 0, not null.
		Long orderingPartyId = rs.getLong(parameterIdx++);
		Long providingPartyId = rs.getLong(parameterIdx++);
		Timestamp created = rs.getTimestamp(parameterIdx++);
		Timestamp accepted = rs.getTimestamp(parameterIdx++);
		Timestamp effective = rs.getTimestamp(parameterIdx++);
		Timestamp expires = rs.getTimestamp(parameterIdx++);
		Timestamp cancelled = rs.getTimestamp(parameterIdx++);
		// The template block starts right after the 8 own columns, for example at column 9 when
		// parameterIdx began at 1. The index then moves by the template's fixed READ_OFFSET, not
		// by what the template reader consumed.
		ContractTemplate contractTemplate = ContractTemplateDAO.getInstance()
				.readContractTemplate(rs, parameterIdx);
		parameterIdx += ContractTemplateDAO.READ_OFFSET;
		PriceEstimationModel model = PriceEstimationModelDAO.getInstance()
				.readPriceEstimationModel(rs, parameterIdx);
		parameterIdx += PriceEstimationModelDAO.READ_OFFSET;
		return new TranslationContract(id, contractTemplate, orderingPartyId,
				providingPartyId, model, created, accepted, effective, expires,
				cancelled);
	}

	/**
	 * Binds the nine values in the column order shared by the INSERT and the UPDATE, advancing
	 * parameterIdx by exactly WRITE_OFFSET. A null template, model or created date throws
	 * NullPointerException, while absent parties and other dates are bound as SQL NULL. The type
	 * code 0 given to setNull is java.sql.Types.NULL.
	 */
	void writeTranslationContract(PreparedStatement ps, int parameterIdx,
			TranslationContract contract) throws SQLException {
		ps.setLong(parameterIdx++, contract.getContractTemplate().getId());

		if (null != contract.getOrderingPartyId())
			ps.setLong(parameterIdx++, contract.getOrderingPartyId());
		else
			ps.setNull(parameterIdx++, 0);
		if (null != contract.getProvidingPartyId())
			ps.setLong(parameterIdx++, contract.getProvidingPartyId());
		else
			ps.setNull(parameterIdx++, 0);

		ps.setLong(parameterIdx++, contract.getPriceEstimationModel().getId());
		ps.setTimestamp(parameterIdx++, new Timestamp(contract.getCreated().getTime()));

		if (null!=contract.getAccepted())
			ps.setTimestamp(parameterIdx++,
					new Timestamp(contract.getAccepted().getTime()));
		else
			ps.setNull(parameterIdx++, 0);

		if (null!=contract.getEffective())
			ps.setTimestamp(parameterIdx++,
					new Timestamp(contract.getEffective().getTime()));
		else
			ps.setNull(parameterIdx++, 0);

		if (null!=contract.getExpires())
			ps.setTimestamp(parameterIdx++,
					new Timestamp(contract.getExpires().getTime()));
		else
			ps.setTimestamp(parameterIdx++, null);

		if (null!=contract.getCancelled())
			ps.setTimestamp(parameterIdx++,
					new Timestamp(contract.getCancelled().getTime()));
		else
			ps.setNull(parameterIdx++, 0);
	}

}
