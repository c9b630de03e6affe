package pl.draberix.hetman.logic;

import pl.draberix.hetman.exceptions.CurrencyNotFoundException;

/**
 * Currencies of prices; the name is the ISO 4217 code, stored in the database. Ids and names are
 * both used for lookup and must stay unique.
 */
public enum Currency {

	/**
	 * getCurrency returns the first match, so ids and names must stay unique and must not change
	 * once stored.
	 */
	PLN(1L, "PLN"),
	EUR(2L, "EUR"),
	USD(3L, "USD");

	private final Long id;

	private final String name;

	private Currency(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Lookup by id; an unknown or null id throws CurrencyNotFoundException.
	 */
	public static Currency getCurrency(Long id) {
		for (Currency currency : values()) {
			// Comparing from the constant's side lets a null id fall through to the exception
			// instead of throwing NullPointerException.
			if (currency.getId().equals(id)) {
				return currency;
			}
		}
		throw new CurrencyNotFoundException(id);
	}

	/**
	 * Lookup by ISO code, case sensitive; an unknown code throws CurrencyNotFoundException.
	 */
	public static Currency getCurrency(String currencyCode) {
		for (Currency currency : values()) {
			if (currency.getName().equals(currencyCode)) {
				return currency;
			}
		}
		throw new CurrencyNotFoundException(currencyCode);
	}
}
