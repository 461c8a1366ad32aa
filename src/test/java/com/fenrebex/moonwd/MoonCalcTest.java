/*
 * Checks MoonCalc. basicCalc gives the Julian date, age, phase, visible percentage and zodiac sign
 * for an instant. advancedCalc then adds the rise, the set and the azimuth for a place and an
 * offset in hours. Event times are compared as minutes of the day with ten minutes of slack. Polar
 * days report a message instead of a time.
 */
package com.fenrebex.moonwd;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

public class MoonCalcTest {

	/**
	 * Builds a UTC instant at a whole minute with a zero-based month; clear drops the current
	 * milliseconds, so the Julian dates come out exact. AlgoTest uses it too.
	 */
	static Calendar utc(int year, int month, int day, int hour, int minute) {
		Calendar date = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		date.clear();
		date.set(year, month, day, hour, minute, 0);
		return date;
	}

	@Test
	public void julianDateAgePhaseAndZodiacOfKnownDays() {
		MoonCalc calc = new MoonCalc();
		assertEquals(2451545.0, calc.basicCalc(utc(2000, 0, 1, 12, 0)).getJulianDate(), 0);
		assertEquals(2461392.0, calc.basicCalc(utc(2026, 11, 17, 0, 0)).getJulianDate(), 0);
		// January 2000: new moon on the 6th, first quarter on the 14th, full on the 21st, last
		// quarter on the 28th.
		MoonPhase[] phases = { MoonPhase.New, MoonPhase.FirstQuarter, MoonPhase.Full, MoonPhase.LastQuarter };
		int[] days = { 6, 14, 21, 28 };
		// Age is in days and checked within a day; on the new moon's own day it is expected near
		// the full 29.5-day cycle rather than 0.
		double[] ages = { 29.5, 7.4, 14.8, 22.1 };
		for (int i = 0; i < days.length; i++) {
			MoonInfo info = calc.basicCalc(utc(2000, 0, days[i], 12, 0));
			assertEquals(phases[i], info.getPhase());
			assertEquals(ages[i], info.getAge(), 1);
		}
		MoonInfo full = calc.basicCalc(utc(2000, 0, 21, 0, 0));
		// Visible is a percentage: about 100 at full and under 1 at new.
		assertEquals(100, full.getVisible(), 1);
		assertEquals(ZodiacSign.Cancer, full.getZodiac());
		assertEquals(0.5, calc.basicCalc(utc(2000, 0, 6, 0, 0)).getVisible(), 0.5);
	}

	/** Phase and age for the day, then rise, set and azimuth at the place. */
	static MoonInfo at(Calendar date, Location place, double gmt) {
		MoonCalc calc = new MoonCalc();
		MoonInfo info = calc.basicCalc(date);
		// advancedCalc fills in the MoonInfo that basicCalc returned, so basicCalc runs first.
		calc.advancedCalc(info, place, gmt);
		return info;
	}

	@Test
	public void riseAndSetInLondonAtNewAndFullMoon() {
		Location london = new Location(51.5, 0.0);
		MoonInfo full = at(utc(2026, 11, 24, 12, 0), london, 0);
		assertMinutes(16 * 60 + 7, full.getMoonrise());
		assertMinutes(8 * 60 + 56, full.getMoonset());
		MoonInfo dark = at(utc(2026, 11, 9, 12, 0), london, 0);
		assertMinutes(8 * 60 + 52, dark.getMoonrise());
		assertMinutes(15 * 60 + 35, dark.getMoonset());
		// An hour east of UTC, the same events come an hour later on the clock.
		MoonInfo shifted = at(utc(2026, 11, 9, 12, 0), london, 1);
		assertMinutes(9 * 60 + 52, shifted.getMoonrise());
	}

	static void assertMinutes(int expected, MoonLocation event) {
		// When getSet is false there is no event that day, and only a message is available.
		assertTrue(event.getSet());
		Calendar time = event.getTimeStamp();
		assertEquals(expected, time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE), 10);
	}

	@Test
	public void highLatitudeMoonIsDownOrUpAllDay() {
		// At 78° north the moon is expected to stay below the horizon all day near new moon and
		// above it all day near full moon.
		Location svalbard = new Location(78.0, 15.0);
		MoonInfo down = at(utc(2026, 11, 9, 12, 0), svalbard, 0);
		assertFalse(down.getMoonrise().getSet());
		assertFalse(down.getMoonset().getSet());
		assertEquals("Down all day", down.getMoonrise().getMessage());
		MoonInfo up = at(utc(2026, 11, 23, 12, 0), svalbard, 0);
		assertFalse(up.getMoonset().getSet());
		assertEquals("Up all day", up.getMoonset().getMessage());
	}

	@Test
	public void outOfRangeCoordinatesLeaveNoRiseOrSet() {
		// 75 minutes is out of range, and this place is expected to give no rise and a null
		// azimuth.
		MoonInfo info = at(utc(2026, 11, 9, 12, 0), new Location(new Latitude(51, 75, false), new Longitude(0.0)), 0);
		assertFalse(info.getMoonrise().getSet());
		assertNull(info.getAzimuth().getAzimuth());
	}
}
