/*
 * Holds app-wide state shared through one lazily created instance: the chosen and current dates,
 * time zone, location, calendar-edit values and per-day notes. Notes live in a map keyed by day,
 * which is loaded from and written back to the default SharedPreferences under "calendarNotes".
 * Ctx must be set before loading or saving.
 */
package com.fenrebex.moonwd;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class MoonContext
{
	static MoonContext instance = null;
	public static MoonContext getInstance()
	{
	   if(instance == null)
	      instance = new MoonContext(); 
	   return instance;
	}
	
	public Context Ctx;
	public Calendar Date, CurrentDate;
	public TimeZone CurrentTimeZone;
	public boolean PhasesMode;
	public Location Location;
	
	public Calendar EditCalendarDate;
	public double EditCalendarAge;
	public ZodiacSign EditCalendarZodiac;
	
	private Map<Long,CalendarDayInfo> CalendarNotes; 
	
	public MoonContext()
	{
		Date = Calendar.getInstance();
		CurrentDate = Calendar.getInstance();
		Location = new Location(0.0, 0.0);
		CalendarNotes = new HashMap<Long,CalendarDayInfo>();
	}
	
	public boolean containsCalendarDayInfo(Calendar date)
	{
		return CalendarNotes.containsKey(getHash(date));
	}

	/**
	 * The key is year*372 + MONTH*31 + day. MONTH runs 0 to 11 and day runs 1 to 31, so different
	 * days never collide, and time of day is ignored.
	 */
	long getHash(Calendar date)
	{
		return date.get(Calendar.YEAR)*12L*31L+date.get(Calendar.MONTH)*31L+date.get(Calendar.DAY_OF_MONTH);			
	}
	
	/**
	 * Looking up a missing day creates and stores an empty entry holding a copy of the date, and
	 * the next save writes that entry out.
	 */
	public CalendarDayInfo getCalendarDayInfo(Calendar date)
	{
		if (CalendarNotes.containsKey(getHash(date)))
		{
			return CalendarNotes.get(getHash(date));
		}
		else
		{
			CalendarDayInfo info = new CalendarDayInfo();
			info.setDate((Calendar)date.clone());
			CalendarNotes.put(getHash(info.getDate()), info);
			return info;
		}
	}
	
	public void updateCalendarDayInfo(CalendarDayInfo info)
	{
		// An existing entry keeps its own date object and only takes the other four fields.
		if (CalendarNotes.containsKey(getHash(info.getDate())))
		{
			CalendarDayInfo curInfo = CalendarNotes.get(getHash(info.getDate()));
			curInfo.setColor(info.getColor());
			curInfo.setNote(info.getNote());
			curInfo.setZodiac(info.getZodiac());
			curInfo.setAge(info.getAge());
		}
		else
		{
			CalendarNotes.put(getHash(info.getDate()), info);
		}
	}	

	/**
	 * The notes are kept in the default SharedPreferences as a set of CalendarDayInfo strings.
	 */
	public void loadCalendarNotes()
	{
		// Loaded entries are merged into the map rather than replacing it, and a missing key reads
		// as an empty set.
		for (String data : PreferenceManager.getDefaultSharedPreferences(Ctx).getStringSet("calendarNotes", new HashSet<String>()))
		{
			updateCalendarDayInfo(new CalendarDayInfo(data));
		}
	}

	public void saveCalendarNotes()
	{
		Set<String> notes = new HashSet<String>();
		for (CalendarDayInfo info : CalendarNotes.values())
		{
			notes.add(info.toString());
		}
		PreferenceManager.getDefaultSharedPreferences(Ctx).edit().putStringSet("calendarNotes", notes).commit();
	}
}
