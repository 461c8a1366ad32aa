/*
 * Static helpers for comparing calendar fields and testing strings for content.
 */
package com.fenrebex.moonwd;

import java.util.Calendar;

public class Utils {

	public static final String STORE_SEPARATOR = ":";

	private Utils() {
	}

	/**
	 * Each calendar's fields are read in its own time zone, so the check compares local dates.
	 */
	public static boolean isDayEqual(Calendar day1, Calendar day2) {
		return isFieldEqual(day1, day2, Calendar.YEAR)
			&& isFieldEqual(day1, day2, Calendar.MONTH)
			&& isFieldEqual(day1, day2, Calendar.DAY_OF_MONTH);
	}

	public static boolean isFieldEqual(Calendar date1, Calendar date2, int field) {
		return date1.get(field) == date2.get(field);
	}

	public static boolean isStringEmpty(String string) {
		// Whitespace-only strings count as empty, as does null.
		return string == null || string.trim().length() == 0;
	}

}
