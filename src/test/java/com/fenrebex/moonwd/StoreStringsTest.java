/*
 * Checks that Offset, MDate and MTime read colon-separated store strings, write them back
 * unchanged, and reject strings with the wrong number of fields or a non-numeric field.
 */
package com.fenrebex.moonwd;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StoreStringsTest {

	@Test
	public void offsetKeepsItsSignInTheHour() {
		Offset offset = new Offset("-3:30");
		assertEquals("-3:30", offset.toStoreString());
		// The minus sign applies to the hours only: "-3:30" is expected as -10800000 + 1800000 =
		// -9000000 ms, not -12600000.
		assertEquals(-3 * 3600000 + 30 * 60000, offset.getMilliseconds());
		assertEquals(0, new Offset("").getMilliseconds());
		// A single field is rejected outright, while two non-numeric fields fail in number parsing
		// instead.
		assertThrows(IllegalArgumentException.class, () -> new Offset("5"));
		assertThrows(NumberFormatException.class, () -> new Offset("a:b"));
	}

	@Test
	public void dateKeepsCalendarMonthsAndEmptyMeansToday() {
		// Months are zero-based, as in Calendar, so field 0 is January.
		MDate date = new MDate("2027:0:15");
		assertEquals("2027:0:15", date.toStoreString());
		assertEquals(Calendar.JANUARY, date.toCalendar().get(Calendar.MONTH));
		Calendar today = Calendar.getInstance();
		// An empty date string is expected to mean the current day.
		assertEquals(today.get(Calendar.DAY_OF_YEAR), new MDate("").toCalendar().get(Calendar.DAY_OF_YEAR));
		assertThrows(IllegalArgumentException.class, () -> new MDate("2027:0"));
		assertThrows(IllegalArgumentException.class, () -> new MDate("2027:0:15:1"));
	}

	@Test
	public void timeNeedsHourMinuteAndSecond() {
		// Fields are not zero-padded when written back, so "5" and "9" stay single digits.
		MTime time = new MTime("14:5:9");
		assertEquals("14:5:9", time.toStoreString());
		Calendar calendar = time.toCalendar();
		assertEquals(14, calendar.get(Calendar.HOUR_OF_DAY));
		assertEquals(9, calendar.get(Calendar.SECOND));
		assertThrows(IllegalArgumentException.class, () -> new MTime("14:5"));
		assertThrows(NumberFormatException.class, () -> new MTime("14:x:0"));
	}
}
