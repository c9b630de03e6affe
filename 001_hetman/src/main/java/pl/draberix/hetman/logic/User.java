package pl.draberix.hetman.logic;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;
import java.util.Objects;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import pl.draberix.translators.tmx.QualityLevel;

/**
 * User account, stored in the hetman_user table. The password is kept only as a salted
 * PBKDF2 hash, "pbkdf2$iterations$salt$hash" in Base64. The table may still hold the older form,
 * the unsalted SHA-256 hash in lower-case hex (in SQL: encode(sha256(convert_to(p, 'UTF8')), 'hex')),
 * which is checked as it stands until the password is set again.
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

	private static final String PBKDF2 = "pbkdf2";
	private static final int PBKDF2_ITERATIONS = 100000;

	private static String hash(String password) {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return PBKDF2 + "$" + PBKDF2_ITERATIONS + "$" + Base64.getEncoder().encodeToString(salt) + "$"
				+ Base64.getEncoder().encodeToString(pbkdf2(password, salt, PBKDF2_ITERATIONS));
	}

	private static byte[] pbkdf2(String password, byte[] salt, int iterations) {
		try {
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, 256);
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
		} catch (GeneralSecurityException e) {
			// Every Java platform has PBKDF2WithHmacSHA256 and SHA-256.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * True when the plain-text password hashes to the stored hash, in whichever of the two forms
	 * it is stored.
	 */
	public boolean passwordMatches(String password) {
		if (password == null || passwordHash == null) {
			return false;
		}
		String[] parts = passwordHash.split("\\$");
		try {
			if (parts.length == 4 && parts[0].equals(PBKDF2)) {
				return MessageDigest.isEqual(Base64.getDecoder().decode(parts[3]),
						pbkdf2(password, Base64.getDecoder().decode(parts[2]), Integer.parseInt(parts[1])));
			}
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(2 * digest.length);
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString().equals(passwordHash);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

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
