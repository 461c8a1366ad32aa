/*
 * Checks SunCalc's sunrise and sunset for London at both solstices, with and without an hour
 * offset, and its tropical and sidereal sun sign on the 15th of each month. The calendars come
 * from MoonCalcTest.utc, whose month argument is zero-based, as the june (5) and december (11)
 * cases show.
 */
package com.fenrebex.moonwd;

import static com.fenrebex.moonwd.MoonCalcTest.utc;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SunCalcTest {

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	/**
	 * Minutes since midnight, e.g. 03:43 gives 3 * 60 + 43 = 223.
	 */
	private static int minutes(Calendar time) {
		return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
	}

	@Test
	public void sunriseAndSunsetInLondonAtTheSolstices() {
		Location london = new Location(51.5, 0.0);
		SunCalc june = new SunCalc(utc(2026, 5, 21, 12, 0), london, 0, UTC);
		// Each time may be off by up to 5 minutes.
		assertEquals(3 * 60 + 43, minutes(june.getRiseTime()), 5);
		assertEquals(20 * 60 + 21, minutes(june.getSetTime()), 5);
		SunCalc december = new SunCalc(utc(2026, 11, 21, 12, 0), london, 0, UTC);
		assertEquals(8 * 60 + 4, minutes(december.getRiseTime()), 5);
		assertEquals(15 * 60 + 53, minutes(december.getSetTime()), 5);
		// Two hours of offset move both by two hours.
		SunCalc offset = new SunCalc(utc(2026, 11, 21, 12, 0), london, 2, UTC);
		// The offset argument is in hours: 2 hours is 7200 seconds, and a one-second tolerance is
		// allowed.
		assertEquals(december.getRiseTimeSec() + 7200, offset.getRiseTimeSec(), 1);
	}

	@Test
	public void tropicalAndSiderealSunSigns() {
		// Indexed by zero-based month: the tropical sign expected on the 15th of that month.
		ZodiacSign[] midMonth = { ZodiacSign.Capricorn, ZodiacSign.Aquarius, ZodiacSign.Pisces, ZodiacSign.Aries, ZodiacSign.Taurus,
			ZodiacSign.Gemini, ZodiacSign.Cancer, ZodiacSign.Leo, ZodiacSign.Virgo, ZodiacSign.Libra, ZodiacSign.Scorpio,
			ZodiacSign.Sagittarius };
		Location london = new Location(51.5, 0.0);
		for (int month = 0; month < 12; month++) {
			SunCalc sun = new SunCalc(utc(2026, month, 15, 12, 0), london, 0, UTC);
			assertEquals(midMonth[month], sun.getZodiac(true));
			// The sidereal sign is expected one sign behind the tropical one, e.g. month 0 gives
			// index (0 + 11) % 12 = 11, Sagittarius.
			assertEquals(midMonth[(month + 11) % 12], sun.getZodiac(false));
		}
		// 21 March is just past the start of tropical Aries, while the sidereal sign is still
		// Pisces.
		assertEquals(ZodiacSign.Aries, new SunCalc(utc(2026, 2, 21, 12, 0), london, 0, UTC).getZodiac(true));
		assertEquals(ZodiacSign.Pisces, new SunCalc(utc(2026, 2, 21, 12, 0), london, 0, UTC).getZodiac(false));
	}
}
