/*
 * Adapts a connection plus fixed SQL text to the PreparedStatement interface by running each
 * execution as a fresh driver statement inside a block synchronized on
 * SQLiteConnectionWrapper.mutex, so driver calls made through these methods on any wrapper sharing
 * that lock run one at a time. The no-argument execute, executeQuery and executeUpdate prepare the
 * SQL stored at construction anew on every call. The overloads that take a query String instead
 * create a plain Statement and run that text, leaving the stored SQL unused.
 */
package pl.draberix.hetman.data.connection.sqlite;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class SQLitePreparedStatementWrapper implements java.sql.PreparedStatement {

    /**
     * Connection on which every execution prepares or creates its statement; getConnection returns
     * this same object.
     */
    private Connection connection;
    /**
     * SQL text prepared on each call of the no-argument execute methods, stored as given with no
     * check at construction.
     */
    private String sql;

    /**
     * Only stores both values and prepares nothing, so errors from preparing the SQL text first
     * appear on the first execute call.
     */
    public SQLitePreparedStatementWrapper(Connection connection, String sql) throws SQLException {
        this.connection = connection;
        this.sql = sql;
    }

    public void addBatch() throws SQLException {

    }

    public void clearParameters() throws SQLException {

    }

    /**
     * Returns the driver's flag, true when the first result is a result set; because the statement
     * is closed before returning, such rows cannot be read through this call, so use executeQuery
     * for them.
     */
    public boolean execute() throws SQLException {
        // Holding the shared lock across prepare, execute and close keeps another thread's
        // statement from running on the connection in between.
        synchronized (SQLiteConnectionWrapper.mutex) {
            // A new statement per call; it is closed once its result has been read.
            PreparedStatement ps = connection.prepareStatement(sql);
            // The finally block closes the statement even when execute throws, so a failing SQL
            // text does not leave a prepared statement behind.
            try {
                return ps.execute();
            } finally {
                ps.close();
            }
        }
    }

    /**
     * The result set comes from a statement created inside the lock but is read after the lock is
     * released; closing the result set closes the statement.
     */
    public ResultSet executeQuery() throws SQLException {
        // If the caller never closes the returned result set, its statement stays open, because
        // closeOnCompletion is the only step here that leads to it being closed.
        synchronized (SQLiteConnectionWrapper.mutex) {
            PreparedStatement ps = connection.prepareStatement(sql);
            ps.closeOnCompletion();
            return ps.executeQuery();
        }
    }

    /**
     * Returns the driver's update count for the stored SQL, for example 3 for an UPDATE that
     * touches three rows, and closes the statement in the finally block whether or not the update
     * succeeds.
     */
    public int executeUpdate() throws SQLException {
        synchronized (SQLiteConnectionWrapper.mutex) {
            PreparedStatement ps = connection.prepareStatement(sql);
            try {
                return ps.executeUpdate();
            } finally {
                ps.close();
            }
        }
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        return null;
    }

    public ParameterMetaData getParameterMetaData() throws SQLException {
        return null;
    }

    public void setArray(int parameterIndex, Array x) throws SQLException {

    }

    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {

    }

    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {

    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {

    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {

    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {

    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {

    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {

    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException {

    }

    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {

    }

    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {

    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException {

    }

    public void setByte(int parameterIndex, byte x) throws SQLException {

    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException {

    }

    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {

    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {

    }

    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {

    }

    public void setClob(int parameterIndex, Clob x) throws SQLException {

    }

    public void setClob(int parameterIndex, Reader reader) throws SQLException {

    }

    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {

    }

    public void setDate(int parameterIndex, Date x) throws SQLException {

    }

    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {

    }

    public void setDouble(int parameterIndex, double x) throws SQLException {

    }

    public void setFloat(int parameterIndex, float x) throws SQLException {

    }

    public void setInt(int parameterIndex, int x) throws SQLException {

    }

    public void setLong(int parameterIndex, long x) throws SQLException {

    }

    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {

    }

    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {

    }

    public void setNClob(int parameterIndex, NClob value) throws SQLException {

    }

    public void setNClob(int parameterIndex, Reader reader) throws SQLException {

    }

    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {

    }

    public void setNString(int parameterIndex, String value) throws SQLException {

    }

    public void setNull(int parameterIndex, int sqlType) throws SQLException {

    }

    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {

    }

    public void setObject(int parameterIndex, Object x) throws SQLException {

    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {

    }

    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {

    }

    public void setRef(int parameterIndex, Ref x) throws SQLException {

    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException {

    }

    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {

    }

    public void setShort(int parameterIndex, short x) throws SQLException {

    }

    public void setString(int parameterIndex, String x) throws SQLException {

    }

    public void setTime(int parameterIndex, Time x) throws SQLException {

    }

    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {

    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {

    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {

    }

    public void setURL(int parameterIndex, URL x) throws SQLException {

    }

    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {

    }

    public void addBatch(String query) throws SQLException {

    }

    public void cancel() throws SQLException {

    }

    public void clearBatch() throws SQLException {

    }

    public void clearWarnings() throws SQLException {

    }

    public void close() throws SQLException {

    }

    /**
     * Runs the given query rather than the stored SQL; it is passed to the String-taking execute
     * of a plain statement created on the connection.
     */
    public boolean execute(String query) throws SQLException {
        synchronized (SQLiteConnectionWrapper.mutex) {
            Statement statement = connection.createStatement();
            return statement.execute(query);
        }
    }

    /**
     * The flag, a Statement constant such as RETURN_GENERATED_KEYS, is forwarded unchanged to the
     * driver's execute on a new plain statement.
     */
    public boolean execute(String query, int autoGeneratedKeys) throws SQLException {
        synchronized (SQLiteConnectionWrapper.mutex) {
            Statement statement = connection.createStatement();
            return statement.execute(query, autoGeneratedKeys);
        }
    }

    /**
     * The column indexes naming which generated keys the driver should make available are
     * forwarded unchanged.
     */
    public boolean execute(String query, int[] columnIndexes) throws SQLException {
        synchronized (SQLiteConnectionWrapper.mutex) {
            Statement statement = connection.createStatement();
            return statement.execute(query, columnIndexes);
        }
    }

    /**
     * Same as the index overload, but the key columns are named by text.
     */
    public boolean execute(String query, String[] columnNames) throws SQLException {
        synchronized (SQLiteConnectionWrapper.mutex) {
            Statement statement = connection.createStatement();
            return statement.execute(query, columnNames);
        }
    }

    public int[] executeBatch() throws SQLException {
        synchronized (SQLiteConnectionWrapper.mutex) {
        }
        return null;
    }

    /**
     * Creates a plain statement, then runs the given query through its String-taking
     * executeQuery.
     */
    public ResultSet executeQuery(String query) throws SQLException {
        synchronized (SQLiteConnectionWrapper.mutex) {
            Statement statement = connection.createStatement();
            // The result set is handed back after the synchronized block ends, so iterating it
            // runs outside the mutex.
            return statement.executeQuery(query);
        }
    }

    /**
     * Same pattern as executeQuery(String): create a statement, then execute the query by text
     * under the mutex.
     */
    public int executeUpdate(String query) throws SQLException {
        synchronized (SQLiteConnectionWrapper.mutex) {
            Statement statement = connection.createStatement();
            return statement.executeUpdate(query);
        }
    }

    public int executeUpdate(String query, int autoGeneratedKeys) throws SQLException {
        synchronized (SQLiteConnectionWrapper.mutex) {
            Statement statement = connection.createStatement();
            return statement.executeUpdate(query, autoGeneratedKeys);
        }
    }

    /**
     * Column indexes for generated keys are passed through; the result is the driver's row count.
     */
    public int executeUpdate(String query, int[] columnIndexes) throws SQLException {
        synchronized (SQLiteConnectionWrapper.mutex) {
            Statement statement = connection.createStatement();
            return statement.executeUpdate(query, columnIndexes);
        }
    }

    /**
     * Column names for generated keys are passed through; the result is the driver's row count.
     */
    public int executeUpdate(String query, String[] columnNames) throws SQLException {
        synchronized (SQLiteConnectionWrapper.mutex) {
            Statement statement = connection.createStatement();
            return statement.executeUpdate(query, columnNames);
        }
    }

    /**
     * Returns the connection passed to the constructor, the same object used by every execution.
     */
    public Connection getConnection() throws SQLException {
        return connection;
    }

    public int getFetchDirection() throws SQLException {
        return 0;
    }

    public int getFetchSize() throws SQLException {
        return 0;
    }

    public ResultSet getGeneratedKeys() throws SQLException {
        return null;
    }

    public int getMaxFieldSize() throws SQLException {
        return 0;
    }

    public int getMaxRows() throws SQLException {
        return 0;
    }

    public boolean getMoreResults() throws SQLException {
        return false;
    }

    public boolean getMoreResults(int current) throws SQLException {
        return false;
    }

    public int getQueryTimeout() throws SQLException {
        return 0;
    }

    public ResultSet getResultSet() throws SQLException {
        return null;
    }

    public int getResultSetConcurrency() throws SQLException {
        return 0;
    }

    public int getResultSetHoldability() throws SQLException {
        return 0;
    }

    public int getResultSetType() throws SQLException {
        return 0;
    }

    public int getUpdateCount() throws SQLException {
        return 0;
    }

    public SQLWarning getWarnings() throws SQLException {
        return null;
    }

    public boolean isClosed() throws SQLException {
        return false;
    }

    public boolean isPoolable() throws SQLException {
        return false;
    }

    public void setCursorName(String name) throws SQLException {

    }

    public void setEscapeProcessing(boolean enable) throws SQLException {

    }

    public void setFetchDirection(int direction) throws SQLException {

    }

    public void setFetchSize(int rows) throws SQLException {

    }

    public void setMaxFieldSize(int max) throws SQLException {

    }

    public void setMaxRows(int max) throws SQLException {

    }

    public void setPoolable(boolean poolable) throws SQLException {

    }

    public void setQueryTimeout(int seconds) throws SQLException {

    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return false;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        return null;
    }

    public void closeOnCompletion() throws SQLException {
    }

    public boolean isCloseOnCompletion() throws SQLException {
        return false;
    }

}
