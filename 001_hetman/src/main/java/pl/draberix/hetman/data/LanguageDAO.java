package pl.draberix.hetman.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.exceptions.LanguageNotFoundException;
import pl.draberix.hetman.logic.Language;

/**
 * Singleton DAO that caches every language in memory; the cache is loaded once in the constructor
 * and reloaded after each change made through this instance. A language with no country has the
 * empty string as its country, never null.
 */
public class LanguageDAO {

	/**
	 * volatile, so the double-checked read in getInstance never sees a partly constructed
	 * instance.
	 */
	private static volatile LanguageDAO instance;
	private List<Language> languageList;
	private Map<Long, Language> idLanguageMap;
	/**
	 * Keyed on the language code, e.g. "pl", "en-US" or "null".
	 */
	private Map<String, Language> codeLanguageMap;
	private static final String COLUMNS[] = { "id", "language", "country" };
	private static final String INSERT_LANGUAGE = "INSERT INTO language(language, country) VALUES (?, ?)";
	private static final String UPDATE_LANGUAGE = "UPDATE language SET language = ?, country = ? WHERE id = ?";
	private static final String DELETE_LANGUAGE = "DELETE FROM language WHERE id = ?";
	private static final String SELECT_LANGUAGE = "SELECT " + formatLanguageColumns("")
			+ "FROM language ";
	/**
	 * A language is active while anything refers to it; the id fills all ACTIVE_PARAMETER_COUNT
	 * placeholders.
	 */
	private static final String SELECT_IS_LANGUAGE_ACTIVE = "SELECT 1 "
			+ "WHERE EXISTS (SELECT id FROM unit WHERE source_language_id = ?) "
			+ "OR EXISTS (SELECT id FROM variant WHERE language_id = ?) "
			+ "OR EXISTS (SELECT id FROM hetman_user WHERE language_id = ?) "
			+ "OR EXISTS (SELECT id FROM contract_template WHERE language = ?) "
			+ "OR EXISTS (SELECT id FROM translation_competence WHERE source_language = ? OR target_language = ?) "
			+ "OR EXISTS (SELECT id FROM document_note WHERE language_id = ?) "
			+ "OR EXISTS (SELECT id FROM unit_note WHERE language_id = ?) "
			+ "OR EXISTS (SELECT id FROM variant_note WHERE language_id = ?) "
			+ "OR EXISTS (SELECT id FROM document_property WHERE language_id = ?) "
			+ "OR EXISTS (SELECT id FROM unit_property WHERE language_id = ?) "
			+ "OR EXISTS (SELECT id FROM variant_property WHERE language_id = ?) ";
	/**
	 * Must equal the number of ? in SELECT_IS_LANGUAGE_ACTIVE: eleven tables, with
	 * translation_competence taking two.
	 */
	private static final int ACTIVE_PARAMETER_COUNT = 12;
	/**
	 * Number of columns read per language row (3), so callers reading joined rows can step past
	 * these columns. Depends on COLUMNS only, since UnitDAO and VariantDAO read it in their own
	 * static initialisers.
	 */
	static int READ_OFFSET = COLUMNS.length;

	public static LanguageDAO getInstance() {
		if (instance == null) {
			synchronized (LanguageDAO.class) {
				if (instance == null) {
					instance = new LanguageDAO();
				}
			}
		}
		return instance;
	}

	private LanguageDAO() {
		// The constructor reads the table. If it throws, instance stays null, so the next
		// getInstance tries again.
		refresh();
	}

	public Language selectLanguage(Long id) {
		// An unknown id throws and never returns null.
		Language language = idLanguageMap.get(id);
		if (language == null) {
			throw new LanguageNotFoundException(id);
		}
		return language;
	}

	/**
	 * @param code Language code, e.g. "pl" or "en-US".
	 */
	public Language selectLanguage(String code) {
		// The code is normalised through Language first. A bare code with no row of its own finds
		// the fallback set in refresh.
		Language language = codeLanguageMap.get(new Language(code).getCode());
		if (language == null) {
			throw new LanguageNotFoundException(code);
		}
		return language;
	}

	public Language selectLanguage(String language, String country) {
		// A null country counts as empty, matching how rows are read and written.
		Language result = codeLanguageMap.get(
				new Language(language, country == null ? "" : country).getCode());
		if (result == null) {
			throw new LanguageNotFoundException(language, country);
		}
		return result;
	}

	/**
	 * @return All languages, ordered by language and country.
	 */
	public List<Language> selectLanguageList() {
		// A copy, so callers may change it without touching the cache.
		return new ArrayList<Language>(languageList);
	}

	/**
	 * @return At most limit languages from position offset of selectLanguageList.
	 */
	public List<Language> selectLanguageList(int offset, int limit) {
		// A local reference, so a concurrent refresh cannot change the size between these lines.
		// For example, size 5, offset 3 and limit 10 give positions 3 to 5, that is two languages;
		// an offset of 7 gives an empty list.
		List<Language> list = languageList;
		int from = Math.min(offset, list.size());
		int to = Math.min(from + limit, list.size());
		return new ArrayList<Language>(list.subList(from, to));
	}

	public int selectLanguageCount() {
		return languageList.size();
	}

	/**
	 * The id is read back through the same connection used for the insert.
	 */
	public synchronized void insertLanguage(Language language) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(INSERT_LANGUAGE);
			writeLanguage(statement, 1, language);
			statement.executeUpdate();
			// The id is set on the caller's object. refresh then fills the cache with new objects
			// read from the table, not with this instance.
			language.setId(Util.getInstance().getLastSerial(connection, "language", "id"));
			refresh();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	public synchronized void updateLanguage(Language language) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(UPDATE_LANGUAGE);
			int i = writeLanguage(statement, 1, language);
			// The id is bound after language and country, matching the WHERE placeholder in
			// UPDATE_LANGUAGE.
			statement.setLong(i, language.getId());
			statement.executeUpdate();
			refresh();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	public synchronized void deleteLanguage(Language language) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(DELETE_LANGUAGE);
			statement.setLong(1, language.getId());
			statement.executeUpdate();
			// The id is cleared only after the delete has run without an SQLException.
			language.setId(null);
			refresh();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * @return True when units, variants, users, contract templates, competences, notes or
	 *         properties refer to the language, so it must not be deleted.
	 */
	public boolean checkIfActiveLanguage(Language language) {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(SELECT_IS_LANGUAGE_ACTIVE);
			for (int i = 1; i <= ACTIVE_PARAMETER_COUNT; i++) {
				statement.setLong(i, language.getId());
			}
			ResultSet resultSet = statement.executeQuery();
			// Any row means the language is still referred to somewhere.
			return resultSet.next();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	/**
	 * Builds fresh collections and only then assigns them, so readers never see a half-filled map.
	 */
	private void refresh() {
		Connection connection = Util.getInstance().openConnection();
		try {
			PreparedStatement statement = connection
					.prepareStatement(SELECT_LANGUAGE + "ORDER BY language, country");
			ResultSet resultSet = statement.executeQuery();
			List<Language> list = new ArrayList<Language>();
			Map<Long, Language> idMap = new HashMap<Long, Language>();
			Map<String, Language> codeMap = new HashMap<String, Language>();
			while (resultSet.next()) {
				Language language = readLanguage(resultSet, 1);
				list.add(language);
				idMap.put(language.getId(), language);
				codeMap.put(language.getCode(), language);
			}
			// A bare code with no row of its own names the language's first regional row, as the
			// program reads "en" as "en-US".
			for (Language language : list)
				codeMap.putIfAbsent(language.getLanguage(), language);
			idLanguageMap = idMap;
			codeLanguageMap = codeMap;
			languageList = list;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(connection);
		}
	}

	static String formatLanguageColumns(String tablePrefix) {
		return Util.getInstance().formatColumns(COLUMNS, tablePrefix);
	}

	/**
	 * Reads id, language and country from startIndex onward; a LEFT JOIN miss (id 0) gives null.
	 */
	Language readLanguage(ResultSet resultSet, int startIndex) throws SQLException {
		int i = startIndex;
		Long id = resultSet.getLong(i++);
		if (id.equals(Const.NULL_LONG)) {
			return null;
		}
		String language = resultSet.getString(i++);
		String country = resultSet.getString(i++);
		// A NULL country is read as "", so a Language built here never has a null country.
		return new Language(id, language, country == null ? "" : country);
	}

	/**
	 * Sets language and country from startIndex; returns the index after the last one set.
	 */
	int writeLanguage(PreparedStatement statement, int startIndex, Language language) throws SQLException {
		int i = startIndex;
		statement.setString(i++, language.getLanguage());
		// A null country is stored as "", matching how rows are read back.
		statement.setString(i++, language.getCountry() == null ? "" : language.getCountry());
		return i;
	}
}
