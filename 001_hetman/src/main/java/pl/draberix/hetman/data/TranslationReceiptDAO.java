/*
 * Reads and writes translation receipts, each covering a date range of a translation contract and
 * optionally carrying a total amount in a currency. Every read goes through one select that
 * left-joins the receipt to its contract, the contract's template, the template's language and the
 * contract's price estimation model. The contract part of both the column list and the row reader
 * is delegated to TranslationContractDAO. Single reads throw DataAccessException when no row
 * matches. List reads take their WHERE clause and parameters from FilterConditionFormatter, and
 * inserts write the receipt and set its new serial id.
 */
package pl.draberix.hetman.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.logic.Currency;
import pl.draberix.hetman.logic.Money;
import pl.draberix.hetman.logic.TranslationContract;
import pl.draberix.hetman.logic.TranslationReceipt;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;

/**
 * DAO for translation_receipt rows, each read joined with its translation contract (and the
 * contract's template, template language and price estimation model).
 */
public class TranslationReceiptDAO {

	/**
	 * Volatile, as the double-checked locking below needs to publish a fully built instance.
	 */
	private static volatile TranslationReceiptDAO instance;

	public static TranslationReceiptDAO getInstance() {
		if (instance == null) {
			synchronized (TranslationReceiptDAO.class) {
				if (instance == null) {
					instance = new TranslationReceiptDAO();
				}
			}
		}
		return instance;
	}

	private TranslationReceiptDAO() {
	}

	/**
	 * Column order is the read order of readTranslationReceipt.
	 */
	private static final String[] COLUMNS = {
			"id",
			"date",
			"date_from",
			"date_to",
			"total_amount_value",
			"total_amount_currency"
	};

	/**
	 * The receipt is aliased translation_receipt, as FilterConditionFormatter names it; the joined
	 * aliases are built by prefixing, e.g. "translation_receipt" + "_contract".
	 */
	private static final String SELECT_TRANSLATION_RECEIPT =
			"SELECT " +
					formatTranslationReceiptColumns(
							"translation_receipt",
							"_contract",
							"_contract_tmp",
							"_price_model",
							"_lang") +
					" FROM translation_receipt AS translation_receipt " +
					" LEFT JOIN translation_contract AS translation_receipt_contract " +
					"\tON (translation_receipt.translation_contract = translation_receipt_contract.id) " +
					" LEFT JOIN contract_template AS translation_receipt_contract_contract_tmp " +
					"\tON (translation_receipt_contract.contract_template = translation_receipt_contract_contract_tmp.id) " +
					" LEFT JOIN language AS translation_receipt_contract_contract_tmp_lang " +
					"\tON (translation_receipt_contract_contract_tmp.language = translation_receipt_contract_contract_tmp_lang.id) " +
					" LEFT JOIN price_estimation_model AS translation_receipt_contract_price_model " +
					"\tON (translation_receipt_contract.price_estimation_model = translation_receipt_contract_price_model.id) ";

	/**
	 * Six placeholders, filled by writeTranslationReceipt in this column order.
	 */
	private static final String INSERT_TRANSLATION_RECEIPT =
			"INSERT INTO translation_receipt " +
					"(translation_contract, date, date_from, date_to, total_amount_value, total_amount_currency) " +
					"VALUES (?, ?, ?, ?, ?, ?) ";

	/**
	 * Number of result columns one joined receipt row occupies: its own columns plus the contract's.
	 */
	static int READ_OFFSET = COLUMNS.length + TranslationContractDAO.READ_OFFSET;

	public TranslationReceipt selectTranslationReceipt(Long id) {
		Connection conn = Util.getInstance().openConnection();
		try {
			// Only the first matching row is read.
			PreparedStatement pstmt = conn.prepareStatement(SELECT_TRANSLATION_RECEIPT
					+ " WHERE translation_receipt.id = ? ");
			pstmt.setLong(1, id);
			ResultSet rs = pstmt.executeQuery();
			if (!rs.next()) {
				throw new DataAccessException("Translation receipt not found: " + id);
			}
			return readTranslationReceipt(rs, 1);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	public List<TranslationReceipt> selectTranslationReceiptList(TranslationContractFilter fil) {
		Connection conn = Util.getInstance().openConnection();
		List<Object> args = new ArrayList<Object>();
		try {
			// The condition is built before the statement because building it fills args, which
			// are bound only once the statement exists.
			String cond = FilterConditionFormatter.getInstance().formatTranslationReceiptCondition(fil, args, true);
			PreparedStatement pstmt = conn.prepareStatement(SELECT_TRANSLATION_RECEIPT + cond
					+ " ORDER BY translation_receipt.id ");
			Util.addParameter(pstmt, args);
			ResultSet rs = pstmt.executeQuery();
			List<TranslationReceipt> receiptList = new ArrayList<TranslationReceipt>();
			while (rs.next()) {
				receiptList.add(readTranslationReceipt(rs, 1));
			}
			return receiptList;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	/**
	 * Synchronized so the insert and the read of its serial run in order for this DAO.
	 */
	public synchronized void insertTranslationReceipt(TranslationReceipt receipt) {
		Connection conn = Util.getInstance().openConnection();
		try {
			PreparedStatement pstmt = conn.prepareStatement(INSERT_TRANSLATION_RECEIPT);
			writeTranslationReceipt(pstmt, 1, receipt);
			pstmt.executeUpdate();
			// The serial is read on the same connection that ran the insert.
			receipt.setId(Util.getInstance().getLastSerial(conn, "translation_receipt", "id"));
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(conn);
		}
	}

	/**
	 * The contract alias is the receipt alias plus its suffix, e.g. translation_receipt_contract,
	 * as in the join of SELECT_TRANSLATION_RECEIPT. The template, model and language suffixes are
	 * passed on unchanged, and the resulting column names must match the join aliases, such as
	 * translation_receipt_contract_contract_tmp.
	 */
	static String formatTranslationReceiptColumns(
			String receipt,
			String translationContract,
			String tmpContract,
			String pem,
			String lang) {
		// Receipt columns come first, then the contract columns, the order
		// readTranslationReceipt reads them in.
		return Util.getInstance().formatColumns(COLUMNS, receipt) + ", " +
				TranslationContractDAO.formatTranslationContractColumns(
						receipt + translationContract,
						tmpContract,
						pem,
						lang);
	}

	/**
	 * A LEFT JOIN miss (id 0) gives null.
	 */
	TranslationReceipt readTranslationReceipt(ResultSet rs, int i) throws SQLException {
		Long id = rs.getLong(i++);
		// On this early return the remaining columns are not read, so callers step past a row with
		// READ_OFFSET rather than with i.
		if (id.equals(Const.NULL_LONG)) {
			return null;
		}
		Timestamp date = rs.getTimestamp(i++);
		Timestamp from = rs.getTimestamp(i++);
		Timestamp to = rs.getTimestamp(i++);
		// getDouble gives 0 for SQL NULL, so the value alone cannot show a missing amount; the
		// currency decides below.
		Double totalAmountValue = rs.getDouble(i++);
		String totalAmountCurrency = rs.getString(i++);
		// Contract columns start right after the six receipt columns, e.g. at index 7 when i began
		// at 1.
		TranslationContract contract = TranslationContractDAO.getInstance().readTranslationContract(rs, i);
		// Leaves i past the contract columns, at 1 + READ_OFFSET for a row read from index 1.
		i += TranslationContractDAO.READ_OFFSET;
		// A NULL currency makes the whole amount null, whatever the value column holds.
		Money totalAmount = totalAmountCurrency == null ? null
				: new Money(totalAmountValue, Currency.getCurrency(totalAmountCurrency));
		return new TranslationReceipt(id, date, contract, from, to, totalAmount);
	}

	/**
	 * Binds six parameters from i in the INSERT column order. A missing contract is written as SQL
	 * NULL, and a missing amount writes both the value and the currency as SQL NULL.
	 */
	void writeTranslationReceipt(PreparedStatement pstmt, int i, TranslationReceipt receipt) throws SQLException {
		if (receipt.getTranslationContract() != null) {
			pstmt.setLong(i++, receipt.getTranslationContract().getId());
		} else {
			pstmt.setNull(i++, Types.BIGINT);
		}
		pstmt.setTimestamp(i++, toTimestamp(receipt.getDate()));
		pstmt.setTimestamp(i++, toTimestamp(receipt.getFrom()));
		pstmt.setTimestamp(i++, toTimestamp(receipt.getTo()));
		if (receipt.getTotalAmount() != null) {
			pstmt.setDouble(i++, receipt.getTotalAmount().getValue());
			// The currency is stored by name, the same string that readTranslationReceipt passes
			// to Currency.getCurrency.
			pstmt.setString(i++, receipt.getTotalAmount().getCurrency().getName());
		} else {
			pstmt.setNull(i++, Types.DOUBLE);
			pstmt.setNull(i++, Types.VARCHAR);
		}
	}

	/**
	 * @return The date as a timestamp, or null (SQL NULL) for no date.
	 */
	private static Timestamp toTimestamp(Date date) {
		return date == null ? null : new Timestamp(date.getTime());
	}
}
