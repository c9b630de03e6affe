/*
 * Lists, inserts and deletes price estimation models, each a row holding an id and a description
 * id. Queries are built once from COLUMNS, and readPriceEstimationModel reads the same columns in
 * the same order, so it can read a model out of a joined row given the right offset. Each method
 * opens and closes its own connection and wraps SQLException in DataAccessException. It also keeps
 * the model's id in step with the database, setting it from the serial on insert and clearing it
 * on delete.
 */
package pl.draberix.hetman.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.logic.PriceEstimationModel;

/**
 * DAO for price_estimation_model rows; the description column holds the id of the document
 * describing the model.
 */
public class PriceEstimationModelDAO {
	private static volatile PriceEstimationModelDAO instance;

	public static PriceEstimationModelDAO getInstance() {
		if (instance == null) {
			synchronized (PriceEstimationModelDAO.class) {
				if (instance == null) {
					instance = new PriceEstimationModelDAO();
				}
			}
		}
		return instance;
	}

	private PriceEstimationModelDAO() {
	}

	/**
	 * Order matters: readPriceEstimationModel reads the id and then the description, and
	 * READ_OFFSET is the length of this array, 2.
	 */
	private static final String[] COLUMNS = new String[] {
		"id",
		"description"
	};

	/**
	 * Static fields initialize in textual order, so COLUMNS must stay above this field, or the
	 * array would still be null when it is formatted.
	 */
	private static final String SELECT_PRICE_ESTIMATION_MODEL =
		"SELECT " + formatPriceEstimationModelColumns("price_estimation_model") +
		"FROM price_estimation_model AS price_estimation_model ";

	private static final String INSERT_PRICE_ESTIMATION_MODEL =
		"INSERT INTO price_estimation_model(description) VALUES (?) ";

	private static final String DELETE_PRICE_ESTIMATION_MODEL =
		"DELETE FROM price_estimation_model WHERE id = ?";

	/**
	 * Columns one model occupies in a result row, for callers reading joined rows.
	 */
	static int READ_OFFSET = COLUMNS.length;

	/**
	 * @return All models in id order; empty when there are none.
	 */
	public List<PriceEstimationModel> selectPriceEstimationModelList() {
		Connection con = Util.getInstance().openConnection();
		try {
			PreparedStatement stmt = con.prepareStatement(SELECT_PRICE_ESTIMATION_MODEL +
					"ORDER BY price_estimation_model.id ");
			ResultSet rs = stmt.executeQuery();
			List<PriceEstimationModel> ret = new ArrayList<PriceEstimationModel>();
			while (rs.next()) {
				ret.add(readPriceEstimationModel(rs, 1));
			}
			return (ret);
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}

	/**
	 * synchronized keeps other inserts through this DAO from running between the insert and the
	 * read of the serial.
	 */
	public synchronized void insertPriceEstimationModel(PriceEstimationModel model) {
		Connection con = Util.getInstance().openConnection();
		try {
			PreparedStatement stmt = con.prepareStatement(INSERT_PRICE_ESTIMATION_MODEL);
			stmt.setLong(1, model.getDescriptionId());
			stmt.executeUpdate();
			model.setId(Util.getInstance().getLastSerial(con, "price_estimation_model", "id"));
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}

	public void deletePriceEstimationModel(PriceEstimationModel model) {
		Connection con = Util.getInstance().openConnection();
		try {
			PreparedStatement stmt = con.prepareStatement(DELETE_PRICE_ESTIMATION_MODEL);
			stmt.setLong(1, model.getId());
			stmt.executeUpdate();
			model.setId(null);
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}

	static String formatPriceEstimationModelColumns(String prefix) {
		return (Util.getInstance().formatColumns(COLUMNS, prefix));
	}

	/**
	 * Reads the id at offset and the description right after it, so offset 1 reads columns 1 and
	 * 2; the offset is advanced only inside this method.
	 */
	PriceEstimationModel readPriceEstimationModel(ResultSet rs, int offset) throws SQLException {
		Long id = rs.getLong(offset++);
		// A LEFT JOIN miss yields 0 from getLong; that sentinel means no model.
		if (id.equals(Const.NULL_LONG)) {
			return (null);
		}
		// Reached only for a real model, so a missing model never reads its description column.
		Long description = rs.getLong(offset++);
		return (new PriceEstimationModel(id, description));
	}
}
