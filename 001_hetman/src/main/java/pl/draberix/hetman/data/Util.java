package pl.draberix.hetman.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.draberix.hetman.data.connection.ConnectionManager;
import pl.draberix.hetman.exceptions.CannotGetLastInsertIdException;
import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.exceptions.IORuntimeException;
import pl.draberix.hetman.exceptions.SqlScriptExecuteException;
import pl.draberix.hetman.logic.Limitation;
import pl.draberix.hetman.logic.filter.DateItem;

/**
 * Class contains util methods use in other DAOs
 * (with the date binding the filters need).
 */
public class Util {

	/**
	 * Object holding data access type singleton instance.
	 */
	private volatile static Util instance;
	
	/**
	 * Connection manager instance.
	 */
	private ConnectionManager connectionManager = null;
	
	/**
	 * The counter of open connections.
	 */
	private volatile int counter = 0;
	
	/**
	 * Increase connections open counter.
	 */
	private synchronized void increaseCounter() {
		counter++;
	}
	
	/**
	 * Decrease connections open counter.
	 */
	private synchronized void decreaseCounter() {
		counter--;
	}

	/**
	 * Returns data access type singleton instance.
	 * 
	 * @return data access type singleton instance.
	 */
	public static Util getInstance() {
		// Double-checked locking: the unsynchronized first check keeps later calls lock-free, and
		// the volatile field makes sure no thread sees a partly built instance.
		if (instance == null) {
			synchronized (Util.class) {
				// Checked again under the lock because another thread may have created the
				// instance while this one waited.
				if (instance == null) {
					instance = new Util();
				}
			}
		}
		return instance;
	}


	/**
	 * Hidden class constructor.
	 */
	private Util() {
		
	}
	
    /**
     * SqL statement: get last serial value for table column.
     * 
     */
    private static final String SELECT_LAST_INSERT_ID = "SELECT CURRVAL(?)";


	public void setConnectionManager(ConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	/**
	 * Every open must be matched by closeConnection so the counter stays equal to opens minus
	 * closes.
	 */
	public Connection openConnection() {
		increaseCounter();
		checkConnectionManager();
		return connectionManager.openConnection();
	}

	public void closeConnection(Connection connection) {
		decreaseCounter();
		checkConnectionManager();
		connectionManager.closeConnection(connection);
	}

	/**
	 * Checks if connection manager exists.
	 * 
	 * @throws DataAccessException when there is no connection manager.
	 */
	private void checkConnectionManager() {
		if (connectionManager == null) {
			throw new DataAccessException("Uninitialized connection manager.");
		}
	}
	
    /**
     * Returns last serial value inserted for specified column of specified table.
     * 
     * @param connection Connection for executed query.
     * @param table Name of the table.
     * @param column Name of the serial column of the table.
     * @return Serial value of row inserted recently.
     */
    public Long getLastSerial(Connection connection, String table, String column) {
    	try {
    		// CURRVAL is PostgreSQL's per-session value of a sequence, so this must run on the
    		// same connection that did the insert.
    		PreparedStatement statement = connection.prepareStatement(SELECT_LAST_INSERT_ID);
    		// The sequence name is built as table_column_seq, e.g. table "document" and column
    		// "id" give "document_id_seq".
    		statement.setString(1, table + '_' + column + '_' + "seq");
    		ResultSet results = statement.executeQuery();
    		if (results.next()) {
    			return results.getLong(1);
    		} else {
    			throw new CannotGetLastInsertIdException();
    		}
    	} catch (SQLException ex) {
    		throw new DataAccessException(ex);
    	}
    }	
	

    /**
     * Format columns table.
     * 
     * @param columns Array of columns names for format.
     * @param prefix String - prefix of columns.
     * @return String columns table.
     */
    public String formatColumns(String[] columns, String prefix) {
        // Example: columns {"id", "name"} with prefix "d" give "d.id, d.name ". An empty prefix
        // leaves names unqualified, and an empty array gives a single space.
        if (columns.length > 0)
        {
            if (!prefix.equals("")){
            	prefix += ".";
            }
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < columns.length - 1; i++) {
                result.append(prefix).append(columns[i]).append(", ");
            }
            // The last column gets a trailing space instead of a comma, so the result can be
            // followed directly by the next keyword.
            result.append(prefix).append(columns[columns.length - 1]).append(' ');
            return result.toString();
        } else {
            return " ";
        }
    }

	
	/**
	 * Executes SQL script query by query.
	 * 
	 * @param path Resource path of SQL script to be executed.
	 */
	public void executeSqlScript(String path) {
		// One connection runs every statement of the script and is released in the finally block
		// even when a statement fails.
		Connection connection = getInstance().openConnection();
		try {
			String sql = pl.draberix.hetman.util.Util.readAll(pl.draberix.hetman.util.Util.getReader(pl.draberix.hetman.util.Util.getResourceStream(path)));
			System.out.println(path);
			List<String> queries = executeScript(sql);
			for (String query : queries) {
				System.out.println("=" + query);
				connection.createStatement().execute(query);
			}
		} catch (SQLException ex) {
			throw new SqlScriptExecuteException("SQL Error executing " + path, ex);
		} catch (IORuntimeException ex) {
			throw new SqlScriptExecuteException("IO Error reading " + path, ex);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}


	/**
	 * Splits SQL script into separate queries ending with ';'.
	 * 
	 * @param sql Multiple queries SQL script.
	 * @return List of queries.
	 */
	private List<String> executeScript(String sql) throws SQLException {
		List<String> queries = new LinkedList<>();
		// The greedy first group takes everything up to the next-to-last ';', so group 2 is the
		// last statement. Example: "A;B;C;" splits into "A;B;" and "C;", then recursion on "A;B;"
		// yields "A;" and "B;", giving [A;, B;, C;] in script order. Each query keeps its ';' and
		// any leading whitespace, and text after the last ';' is not kept.
		Matcher matcher = Pattern.compile("(.+\\;)(.+\\;).*", Pattern.DOTALL).matcher(sql);
		if (matcher.matches()) {
			String part1 = matcher.group(1);
			String part2 = matcher.group(2);
			queries.addAll(executeScript(part1));
			queries.add(part2);
		} else {
			queries.add(sql);
		}
		return queries;
	}


	/**
	 * Escapes quotes on string value to be used in SQL queries.
	 * 
	 * @param value String value to escape quotes.
	 * @return Value with doubled quotes.
	 */
	public static String escape(String value) {
		// Doubling a single quote is the SQL way to write it inside a quoted literal, e.g. O'Neil
		// becomes O''Neil.
		return value.replace("'", "''");
	}
	
	
	public static void addParameter(PreparedStatement statement, List<Object> objects) throws SQLException {
		// JDBC parameter indexes start at 1, and the list order must match the order of the '?'
		// placeholders.
		int counter = 1;
		for (Object object : objects) {
			// The driver cannot infer an SQL type for java.util.Date, so dates go as timestamps.
			if (object instanceof Date && !(object instanceof Timestamp)) {
				object = new Timestamp(((Date) object).getTime());
			}
			statement.setObject(counter++, object);
		}
	}


	/**
	 * Formats the date of a filter item as a value to be bound for a timestamp column.
	 * 
	 * @param dateItem Filter item holding the date.
	 * @return Timestamp of the item's date.
	 */
	public static Timestamp formatSQLDate(DateItem dateItem) {
		return new Timestamp(dateItem.getDate().getTime());
	}


	/**
	 * Formats the date of a filter item as a timestamp bound; an upper (LOWER) bound is moved one
	 * day on, so a date picked as the last day takes in that whole day. Its text form, e.g.
	 * "2010-05-31 00:00:00.0", may also be quoted into SQL as a literal.
	 * 
	 * @param dateItem Filter item holding the date and the limitation.
	 * @return Timestamp of the bound.
	 */
	public static Timestamp formatSQLDatePlus(DateItem dateItem) {
		long time = dateItem.getDate().getTime();
		if (Limitation.LOWER.equals(dateItem.getLimitation())) {
			time += 24L * 60 * 60 * 1000;
		}
		return new Timestamp(time);
	}
}
