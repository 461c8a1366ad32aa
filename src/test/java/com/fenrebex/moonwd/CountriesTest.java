/*
 * Checks the Countries table. Lookup is by exact name, and a country gives its place and a default
 * offset in milliseconds. A country with several zones must list its own values as the first zone.
 * assertFits is shared with LocatorTest, which runs it over the settings list.
 */
package com.fenrebex.moonwd;

import static org.junit.Assert.*;

import com.fenrebex.moonwd.locator.Countries;

import org.junit.Test;

public class CountriesTest {

	@Test
	public void lookupIsByExactName() {
		Countries countries = new Countries();
		Countries.Country japan = countries.getCountryByName("Japan");
		assertEquals(36, japan.getLatitude(), 0);
		assertEquals(138, japan.getLongitude(), 0);
		assertEquals(9 * 3600000, japan.getDefaultOffset());
		assertEquals(-2, countries.getCountryByName("United Kingdom").getLongitude(), 0);
		// Lookup is case-sensitive, and both a miss and a null name yield null rather than an
		// exception.
		assertNull(countries.getCountryByName("japan"));
		assertNull(countries.getCountryByName(null));
	}

	/**
	 * A place lies on the globe, off the (0, 0) placeholder, and its offset is within three hours of
	 * the sun's time at its longitude, across the date line too.
	 */
	static void assertFits(String name, double latitude, double longitude, long offset) {
		assertTrue(name, Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180 && (latitude != 0 || longitude != 0));
		// Hours the offset runs ahead of solar time, since the sun crosses 15° of longitude an
		// hour; Japan gives 9 - 138/15 = -0.2.
		double hours = offset / 3600000.0 - longitude / 15;
		// Taking away the nearest multiple of 24 folds zones back across the date line: 12 hours
		// at -170° gives 23.33, which becomes -0.67.
		assertTrue(name, Math.abs(hours - 24 * Math.round(hours / 24)) <= 3);
	}

	@Test
	public void zoneListsStartWithTheCountryOffsetAndPlace() {
		Countries countries = new Countries();
		for (String name : new String[] { "Australia", "Brazil", "Canada", "Congo (Zaire)", "Indonesia", "Mexico", "Russia", "USA" }) {
			Countries.Country country = countries.getCountryByName(name);
			assertTrue(name, country.getTimeZones().length > 1);
			assertEquals(name, country.getDefaultOffset(), country.getTimeZones()[0].getDefaultOffset());
			assertEquals(name, country.getLatitude(), country.getTimeZones()[0].getLatitude(), 0);
			assertEquals(name, country.getLongitude(), country.getTimeZones()[0].getLongitude(), 0);
			for (Countries.TimeZone zone : country.getTimeZones()) {
				assertFits(name, zone.getLatitude(), zone.getLongitude(), zone.getDefaultOffset());
			}
		}
		// A country with a single zone has a null list, not an empty array.
		assertNull(countries.getCountryByName("Japan").getTimeZones());
	}
}
