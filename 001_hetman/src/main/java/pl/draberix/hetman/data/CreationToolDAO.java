/*
 * Keeps every row of creation_tool in memory and answers lookups by id, or by name and version,
 * from that cache without querying the database. The constructor loads the cache once, and it is
 * rebuilt whole after each insert. insertCreationTool looks the pair up first and inserts only
 * when it is absent, so a known name and version gets the existing id. A missing entry raises
 * CreationToolNotFoundException, and SQL failures are rethrown as DataAccessException.
 */
package pl.draberix.hetman.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import pl.draberix.hetman.common.Pair;
import pl.draberix.hetman.exceptions.CreationToolNotFoundException;
import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.logic.CreationTool;

public class CreationToolDAO {
	private static volatile CreationToolDAO instance; 

	public static CreationToolDAO getInstance() {
		if (instance == null) {
			synchronized (CreationToolDAO.class) {
				if (instance == null) {
					instance = new CreationToolDAO();
				}
			}
		}
		return instance;
	}
	
	/**
	 * refresh replaces these three collections together; they hold the same tools, and the list is
	 * ordered by name, then version.
	 */
	private List<CreationTool> creationToolList;
	private Map<Long, CreationTool> idCreationToolMap;
	private Map<Pair<String, String>, CreationTool> nameVersionCreationToolMap;
	
	private CreationToolDAO() {
		// The constructor queries the database, so Util's connection manager must be set before
		// the first getInstance call.
		refresh();
	}

	private static final String[] COLUMNS = new String[] { 
		"id", 
		"name", 
		"version" 
	};

	static int READ_OFFSET =  COLUMNS.length;

	private static final String INSERT_CREATION_TOOL = 
		"INSERT INTO creation_tool(name, version) VALUES (?, ?)";

	private static final String SELECT_CREATION_TOOL = 
		"SELECT " + formatCreationToolColumns("") + "FROM creation_tool ";
	
	public CreationTool selectCreationTool(Long id) {
		CreationTool ret = idCreationToolMap.get(id);
		if (ret == null) {
			throw new CreationToolNotFoundException();
		}
		return (ret);
	}

	public CreationTool selectCreationTool(String name, String version) {
		CreationTool ret = 
			nameVersionCreationToolMap.get(new Pair<String, String>(name, version)); 
		if (ret == null) {
			throw new CreationToolNotFoundException();
		}
		return (ret);
	}
	
	/**
	 * synchronized, so two callers inserting the same name and version cannot both miss the cache
	 * and both insert. Example: inserting ('test', '1.0') twice runs the INSERT once, and the
	 * second call takes the id from the cache.
	 */
	public synchronized void insertCreationTool(CreationTool creationTool) {
		Connection con = Util.getInstance().openConnection();
		try {
			Long id;
			try {
				CreationTool tmpCreationTool = selectCreationTool(
						creationTool.getName(), creationTool.getVersion());
	            Logger.getAnonymousLogger().info("Istnieje: " + creationTool.toString());
				id = tmpCreationTool.getId();
			} catch(CreationToolNotFoundException ex) {
	            Logger.getAnonymousLogger().info("Nie istnieje: " + creationTool.toString());
				PreparedStatement stmt = con.prepareStatement(INSERT_CREATION_TOOL);
				stmt.setString(1, creationTool.getName());
				stmt.setString(2, creationTool.getVersion());
				stmt.executeUpdate();
				// The cache is rebuilt before the id is read, so the new tool can already be found
				// by name and version when this method returns.
				refresh();
				id = Util.getInstance().getLastSerial(con, "creation_tool", "id");
			}
			creationTool.setId(id);
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}
	
	private void refresh() {
		Connection con = Util.getInstance().openConnection();
		try {
			PreparedStatement stmt = con.prepareStatement(SELECT_CREATION_TOOL + "ORDER BY name, version ");
			ResultSet rs = stmt.executeQuery();
			creationToolList = new ArrayList<CreationTool>();
			idCreationToolMap = new HashMap<Long, CreationTool>();
			nameVersionCreationToolMap = new HashMap<Pair<String, String>, CreationTool>();
			while (rs.next()) {
				CreationTool creationTool = readCreationTool(rs, 1);
				creationToolList.add(creationTool); 
				idCreationToolMap.put(creationTool.getId(), creationTool);
				// If two rows shared a name and version, the one read later would replace the
				// earlier one in this map, while both stay in the list.
				nameVersionCreationToolMap.put(
						new Pair<String, String>(creationTool.getName(), creationTool.getVersion()), 
						creationTool);
			}
		} catch (SQLException ex) {
			throw new DataAccessException(ex);
		} finally {
			Util.getInstance().closeConnection(con);
		}
	}
	
	static String formatCreationToolColumns(String prefix) {
		return (Util.getInstance().formatColumns(COLUMNS, prefix));
	}

	/**
	 * Reads the three columns in COLUMNS order starting at offset; READ_OFFSET tells callers how
	 * far to advance.
	 */
	CreationTool readCreationTool(ResultSet rs, int offset) throws SQLException {
		Long id = rs.getLong(offset++);
		String name = rs.getString(offset++);
		String version = rs.getString(offset++);
		return (new CreationTool(id, name, version));
	}
}
