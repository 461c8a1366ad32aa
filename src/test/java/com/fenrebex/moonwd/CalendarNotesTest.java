/*
 * Checks that per-day calendar notes survive a save and a load through a fresh MoonContext. It
 * also pins the text form of CalendarDayInfo. That form holds a date with a zero-based month, a
 * color, a second number, a zodiac number and an optional note, each followed by a semicolon.
 */
package com.fenrebex.moonwd;

import static com.fenrebex.moonwd.WidgetHost.context;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarNotesTest {

	/**
	 * Uses the default zone and keeps the current time of day, because only the year, month and
	 * day are set.
	 */
	private static Calendar day(int year, int month, int dayOfMonth) {
		Calendar date = Calendar.getInstance();
		date.set(year, month, dayOfMonth);
		return date;
	}

	@Test
	public void savedNotesComeBackInAFreshContext() {
		MoonContext first = new MoonContext();
		first.Ctx = context();
		// Zodiac number 9 in this entry is expected to come back as Scorpio after the reload.
		first.updateCalendarDayInfo(new CalendarDayInfo("2026/11/09;3;0;9;new moon;"));
		// A day with no entry still yields an object, and the edits made to it are saved: its
		// stored form carries zodiac number 6.
		CalendarDayInfo edited = first.getCalendarDayInfo(day(2027, 0, 5));
		edited.setNote("first of the year");
		edited.setColor(7);
		first.saveCalendarNotes();

		MoonContext second = new MoonContext();
		second.Ctx = context();
		// Nothing is present before loadCalendarNotes, so the entries checked below come from
		// storage.
		assertFalse(second.containsCalendarDayInfo(day(2026, 11, 9)));
		second.loadCalendarNotes();
		CalendarDayInfo loaded = second.getCalendarDayInfo(day(2026, 11, 9));
		assertEquals("new moon", loaded.getNote());
		assertEquals(3, loaded.getColor());
		assertEquals(ZodiacSign.Scorpio, loaded.getZodiac());
		assertEquals("2027/00/05;7;0;6;first of the year;", second.getCalendarDayInfo(day(2027, 0, 5)).toString());
	}

	@Test
	public void dayInfoFormatKeepsCalendarMonthZodiacNumbersAndOptionalNote() {
		CalendarDayInfo info = new CalendarDayInfo("2012/00/05;1;14;12;");
		assertEquals(Calendar.JANUARY, info.getDate().get(Calendar.MONTH));
		assertEquals(5, info.getDate().get(Calendar.DAY_OF_MONTH));
		assertEquals(ZodiacSign.Aquarius, info.getZodiac());
		assertEquals("", info.getNote());
		assertEquals("2012/00/05;1;14;12;;", info.toString());

		// Number i maps to numbered[i]: 0 is Unknown, 1 is Pisces, and 2 to 12 run from Aries to
		// Aquarius.
		ZodiacSign[] numbered = { ZodiacSign.Unknown, ZodiacSign.Pisces, ZodiacSign.Aries, ZodiacSign.Taurus, ZodiacSign.Gemini,
			ZodiacSign.Cancer, ZodiacSign.Leo, ZodiacSign.Virgo, ZodiacSign.Libra, ZodiacSign.Scorpio, ZodiacSign.Sagittarius,
			ZodiacSign.Capricorn, ZodiacSign.Aquarius };
		for (int i = 0; i < numbered.length; i++) {
			CalendarDayInfo sign = new CalendarDayInfo("2020/05/01;0;0;" + i + ";x;");
			assertEquals(numbered[i], sign.getZodiac());
			assertEquals("2020/05/01;0;0;" + i + ";x;", sign.toString());
		}
		// 13, past the end of the table, is expected to give Leo, and this form has no note field.
		assertEquals(ZodiacSign.Leo, new CalendarDayInfo("2020/05/01;0;0;13;").getZodiac());
	}

	@Test(expected = RuntimeException.class)
	public void dayInfoWithoutZodiacFieldIsRejected() {
		// Three fields with no zodiac number must throw.
		new CalendarDayInfo("2020/05/01;0;0");
	}
}
