package pl.draberix.hetman.logic;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Objects;

import pl.draberix.translators.tmx.QualityLevel;

/**
 * User account, stored in the hetman_user table. The password is kept only as its SHA-256 hash
 * in lower-case hex, the form the table holds (in SQL: encode(sha256(convert_to(p, 'UTF8')), 'hex')).
 */
public class User {
	private Long id;
	private String login;
	private String passwordHash;
	private Role role;
	private String name;
	private String surname;
	private String email;
	private boolean blocked;
	private QualityLevel initialQualityLevel;
	private Language language;
	private String interfaceLanguageCode;
	/**
	 * Time of the user's last request
	 */
	private Date proofOfLife;

	/**
	 * For users not yet stored: the id is null and the password is given in plain text.
	 */
	public User(String login, String password, Role role, String name, String surname, String email, boolean blocked,
			QualityLevel initialQualityLevel, Language language, String interfaceLanguageCode, Date proofOfLife) {
		// This constructor hashes its argument. Passing an already stored hash here would hash it
		// a second time and no password would match.
		this(null, login, hash(password), role, name, surname, email, blocked, initialQualityLevel, language,
				interfaceLanguageCode, proofOfLife);
	}

	/**
	 * For users read from the table: the password is given as its stored hash.
	 */
	public User(Long id, String login, String passwordHash, Role role, String name, String surname, String email,
			boolean blocked, QualityLevel initialQualityLevel, Language language, String interfaceLanguageCode,
			Date proofOfLife) {
		this.id = id;
		this.login = login;
		// Taken exactly as stored, without hashing. It must already be lower-case hex SHA-256.
		this.passwordHash = passwordHash;
		this.role = role;
		this.name = name;
		this.surname = surname;
		this.email = email;
		this.blocked = blocked;
		this.initialQualityLevel = initialQualityLevel;
		this.language = language;
		this.interfaceLanguageCode = interfaceLanguageCode;
		this.proofOfLife = proofOfLife;
	}

	private static String hash(String password) {
		try {
			// A null password throws NullPointerException here, so both the plain-text constructor
			// and setPassword need a non-null password.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(2 * digest.length);
			for (byte b : digest) {
				// Two lower-case hex digits per byte, to match the table's hex form. A negative
				// byte prints unsigned (-1 gives "ff"), and a 32-byte digest gives 64 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has SHA-256.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * True when the plain-text password hashes to the stored hash.
	 */
	public boolean passwordMatches(String password) {
		// A null password counts as a mismatch rather than throwing.
		return password != null && hash(password).equals(passwordHash);
	}

	/**
	 * Takes plain text. It changes equals but not hashCode.
	 */
	public void setPassword(String password) {
		this.passwordHash = hash(password);
	}

	public String getPasswordHash() {
		return passwordHash;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean getBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public QualityLevel getInitialQualityLevel() {
		return initialQualityLevel;
	}

	public void setInitialQualityLevel(QualityLevel initialQualityLevel) {
		this.initialQualityLevel = initialQualityLevel;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public String getInterfaceLanguageCode() {
		return interfaceLanguageCode;
	}

	public void setInterfaceLanguageCode(String interfaceLanguageCode) {
		this.interfaceLanguageCode = interfaceLanguageCode;
	}

	public Date getProofOfLife() {
		return proofOfLife;
	}

	public void setProofOfLife(Date proofOfLife) {
		this.proofOfLife = proofOfLife;
	}

	/**
	 * Language has no hashCode of its own, so only id and login are hashed.
	 */
	@Override
	public int hashCode() {
		// id and login both take part in equals, so equal users always get equal hashes.
		return Objects.hash(id, login);
	}

	/**
	 * Every field but the proof of life, which changes with each request, takes part.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		User other = (User) obj;
		return Objects.equals(id, other.id) && Objects.equals(login, other.login)
				&& Objects.equals(passwordHash, other.passwordHash) && role == other.role
				&& Objects.equals(name, other.name) && Objects.equals(surname, other.surname)
				&& Objects.equals(email, other.email) && blocked == other.blocked
				&& initialQualityLevel == other.initialQualityLevel && Objects.equals(language, other.language)
				&& Objects.equals(interfaceLanguageCode, other.interfaceLanguageCode);
	}
}
