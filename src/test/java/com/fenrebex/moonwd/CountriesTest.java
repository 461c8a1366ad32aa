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
		assertNull(countries.getCountryByName("japan"));
		assertNull(countries.getCountryByName(null));
	}

	@Test
	public void zoneListsStartWithTheCountryOffset() {
		Countries countries = new Countries();
		for (String name : new String[] { "Australia", "Brazil", "Canada", "Congo (Zaire)", "Indonesia", "Mexico", "Russia", "USA" }) {
			Countries.Country country = countries.getCountryByName(name);
			assertTrue(name, country.getTimeZones().length > 1);
			assertEquals(name, country.getDefaultOffset(), country.getTimeZones()[0].getDefaultOffset());
		}
		assertNull(countries.getCountryByName("Japan").getTimeZones());
	}
}
