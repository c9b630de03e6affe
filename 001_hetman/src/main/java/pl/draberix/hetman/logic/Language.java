package pl.draberix.hetman.logic;

/**
 * Class implementing the language model.
 */
public class Language implements Comparable<Language> {
	private final static String LANGUAGE_COUNTRY_SEPARATOR = "-";

	private Long id;
	private String language;
	private String country;

	/**
	 * create language object.
	 * 
	 * @param language
	 *            language code
	 * @param country
	 *            country code
	 */
	public Language(String language, String country) {
		this(null, language, country);
	}

	/**
	 * create language object.
	 * 
	 * @param id
	 *            database id
	 * @param language
	 *            language code
	 * @param country
	 *            country code
	 */
	public Language(Long id, String language, String country) {
		this.id = id;
		setLanguage(language);
		setCountry(country);
	}

	/**
	 * create language object.
	 * 
	 * @param id
	 *            database id
	 * @param language
	 *            language code
	 */
	public Language(Long id, String language) {
		this.id = id;
		setLanguage(language);
	}

	/**
	 * create language object.
	 * 
	 * @param code
	 *            full code
	 */
	public Language(String code) {
		this.id = null;
		setCode(code);
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * change the basic language code.
	 * 
	 * @param language
	 */
	public void setLanguage(String language) {
		// The language must be non-null, or toLowerCase throws; codes are kept in lower case.
		this.language = language.toLowerCase();
	}

	public String getCountry() {
		return country;
	}

	/**
	 * change the basic language country code.
	 * 
	 * @param country
	 */
	public void setCountry(String country) {
		// A null country is ignored, so the earlier value stays; after the two-argument
		// constructor it remains null.
		if (country != null) {
			this.country = country.toLowerCase();
		}
	}

	/**
	 * @return the entire code standard xx-YY.
	 */
	public String getCode() {
		String result = this.language;
		// A country never set, as with the (id, language) constructor, or an empty country
		// gives just the language, for example "pl".
		if (this.country != null && this.country.length() > 0) {
			result = result + LANGUAGE_COUNTRY_SEPARATOR + this.country.toUpperCase();
		}
		return result;
	}

	public void setCode(String code) {
		// "en-us" gives language "en" and country "us"; anything after a second dash is dropped.
		String[] langCode = code.split(LANGUAGE_COUNTRY_SEPARATOR);
		if (langCode.length == 1) {
			setLanguage(langCode[0]);
			setCountry("");
		} else {
			setLanguage(langCode[0]);
			setCountry(langCode[1]);
		}
	}

	public boolean isNull() {
		// True only for a language whose code text is literally "null".
		return getCode().equals("null");
	}

	/**
	 * Compares specified object to this language.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Language other = (Language) obj;
		if (country == null) {
			if (other.country != null) {
				return false;
			}
		} else if (!country.equalsIgnoreCase(other.country)) {
			return false;
		}
		// The database id is part of equality, so a stored and an unstored object for the same
		// code are not equal.
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		if (language == null) {
			if (other.language != null) {
				return false;
			}
		} else if (!language.equalsIgnoreCase(other.language)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = 1;
		result = 31 * result + (country == null ? 0 : country.toLowerCase().hashCode());
		result = 31 * result + (id == null ? 0 : id.hashCode());
		result = 31 * result + (language == null ? 0 : language.toLowerCase().hashCode());
		return result;
	}

	public int compareTo(Language l) {
		int ret = this.language.compareToIgnoreCase(l.language);
		if (ret == 0) {
			ret = (this.country == null ? "" : this.country).compareToIgnoreCase(l.country == null ? "" : l.country);
		}
		return ret;
	}

	@Override
	public String toString() {
		// Unlike getCode, this always adds the dash, even when country is empty.
		return language + "-" + (country == null ? "" : country.toUpperCase());
	}
}
