/*
 * Checks Algo's lunation search, Julian date conversion and zodiac tables against fixed values.
 * Each test builds a fresh Algo and calls newPhase and then phasehunt for one instant and a zone
 * offset in hours. It then reads the phase dates, age, visible percentage, sign and void-of-course
 * flag that those calls leave in the object.
 */
package com.fenrebex.moonwd;

import static com.fenrebex.moonwd.MoonCalcTest.utc;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

public class AlgoTest {

	/**
	 * Signs in order from 0° of ecliptic longitude, one for each 30° band; both the tropical and
	 * the sidereal checks index into it.
	 */
	private static final ZodiacSign[] TROPICAL = { ZodiacSign.Aries, ZodiacSign.Taurus, ZodiacSign.Gemini, ZodiacSign.Cancer,
		ZodiacSign.Leo, ZodiacSign.Virgo, ZodiacSign.Libra, ZodiacSign.Scorpio, ZodiacSign.Sagittarius, ZodiacSign.Capricorn,
		ZodiacSign.Aquarius, ZodiacSign.Pisces };

	private TimeZone zone;

	// jyear reads Julian dates into Calendar fields of the default zone.
	@Before
	public void setUp() {
		// Kept so that tearDown can put back the JVM-wide default zone that other tests in the
		// same run rely on.
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Compares instants in milliseconds with a slack given in hours, so 2 hours allows 7,200,000
	 * ms either way.
	 */
	private static void assertNear(Calendar expected, Calendar actual, double hours) {
		assertEquals(expected.getTimeInMillis(), actual.getTimeInMillis(), hours * 3600000);
	}

	@Test
	public void phaseDatesOfTheDecember2026Lunation() {
		Algo algo = new Algo();
		Calendar now = utc(2026, 11, 17, 12, 0);
		// newPhase runs before phasehunt, here with an offset of 0 hours, and every test keeps
		// that order.
		algo.newPhase(now, 0);
		algo.phasehunt(now, 0);
		assertNear(utc(2026, 11, 9, 0, 52), algo.getNewMoon1Date(), 2);
		assertNear(utc(2026, 11, 24, 1, 28), algo.getFullMoonDate(), 2);
		assertNear(utc(2027, 0, 7, 20, 24), algo.getNewMoon2Date(), 2);
		// The first quarter fell at 05:43 that day, and a day holding a principal phase takes its name.
		assertEquals(MoonPhase.FirstQuarter, algo.getPhase2());
		// Age in days at now: from the new moon found above to now is 8 days 11 hours, about 8.46
		// days.
		assertEquals(8.4, algo.getAge3(now), 0.2);
		assertEquals(51, algo.getVisible2(), 5);
		// On the day of the full moon the phase is Full, and a local zone shifts the dates.
		Algo local = new Algo();
		Calendar fullMoonDay = utc(2026, 11, 24, 18, 0);
		// Three hours east of UTC: the full moon found at 01:28 UTC is expected near 04:28,
		// shifted by the offset.
		local.newPhase(fullMoonDay, 3);
		local.phasehunt(fullMoonDay, 3);
		assertEquals(MoonPhase.Full, local.getPhase2());
		assertNear(utc(2026, 11, 24, 4, 28), local.getFullMoonDate(), 2);
	}

	@Test
	public void julianDateRoundTrip() {
		Algo algo = new Algo();
		// The J2000 epoch gives an exact Julian date, so the delta is 0.
		assertEquals(2451545.0, algo.ucttoj(utc(2000, 0, 1, 12, 0)), 0);
		// Each instant must survive ucttoj followed by jyear within one second, including a leap
		// day and a year end.
		for (Calendar date : new Calendar[] { utc(2026, 11, 17, 13, 45), utc(2024, 1, 29, 23, 59), utc(1999, 11, 31, 0, 0) }) {
			assertEquals(date.getTimeInMillis(), algo.jyear(algo.ucttoj(date)).getTimeInMillis(), 1000);
		}
		// Rounding to 24:00:00 rolls into the next day.
		assertEquals(utc(2000, 0, 1, 0, 0).getTimeInMillis(), algo.jyear(2451544.4999999).getTimeInMillis(), 1000);
	}

	@Test
	public void tropicalAndSiderealTablesAndVoidOfCourse() {
		Algo algo = new Algo();
		for (int day = 0; day < 60; day++) {
			Calendar date = utc(2026, 0, 1, 12, 0);
			date.add(Calendar.DATE, day);
			algo.setUseTropicalZodiac(true);
			algo.newPhase(date, 0);
			double longitude = algo.getLO();
			// ceil(lon/30)-1 gives the band index, with exactly 0° clamped to index 0; 45° gives
			// ceil(1.5)-1 = 1, Taurus.
			ZodiacSign tropical = TROPICAL[(int) Math.ceil(longitude / 30) - 1 < 0 ? 0 : (int) Math.ceil(longitude / 30) - 1];
			assertEquals(tropical, algo.getZodiac2());
			// The tropical table is expected to flag void of course within 3° of a sign boundary,
			// as at 28.5° or 61°.
			assertEquals(longitude % 30 < 3 || longitude % 30 > 27, algo.getVoidOfCourse());

			algo.setUseTropicalZodiac(false);
			algo.newPhase(date, 0);
			// The sidereal sign is expected one sign before the tropical band: 45° falls in band
			// 1, and (1+11)%12 = 0 gives Aries.
			assertEquals(TROPICAL[((int) (longitude / 30) + 11) % 12], algo.getZodiac2());
			// With the sidereal table the flag is expected false on every day of the 60.
			assertFalse(algo.getVoidOfCourse());
		}
	}
}
