package com.fenrebex.moonwd.locator;

import com.fenrebex.moonwd.Location;

/**
 * Locator with country name.
 *
 */
public class CountryLocator
	extends ManualLocator
{
	/**
	 * Id of this locator.
	 */
	public final static String ID = "country";

	/**
	 * Countries.
	 */
	private Countries countries = new Countries();

	/**
	 * Constructor.
	 */
	public CountryLocator()
	{
		// Starts disabled and with no location, so getLocation() returns null until setCountry is
		// called.
		super(ID, false);

	}

	/**
	 * Sets a country, stores latitude and longitude.
	 *
	 * @param countryName Name of the country.
	 */
	public void setCountry(String countryName)
	{
		Countries.Country country = countries.getCountryByName(countryName);
		// Replaces any earlier location with one built from the country's latitude and longitude.
		location = new Location(country.getLatitude(), country.getLongitude());
	}
}
