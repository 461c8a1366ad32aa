/*
 * Holds the results that MoonCalc fills in. basicCalc sets the date-only values, and advancedCalc
 * sets the rise, set and current azimuth entries and the UTC offset. The three location entries
 * start as empty MoonLocation objects, so their getters return non-null even before advancedCalc
 * runs.
 */
package com.fenrebex.moonwd;

import java.util.Calendar;

public class MoonInfo {

	private Calendar timeStamp;
	private double age;
	private MoonPhase phase;
	private ZodiacSign zodiac;
	private double visible;
	private double longitude;
	private double latitude;	
	private MoonLocation moonset;
	private MoonLocation moonrise;
	private MoonLocation azimuth;
	
	private double gmt;
	private double julianDate;
	
	public MoonInfo()
	{
		moonrise = new MoonLocation();
		moonset = new MoonLocation();
		azimuth = new MoonLocation();
	}
	
	public void setJulianDate(double julianDate)
	{
		this.julianDate=julianDate;
	}
	
	public double getJulianDate()
	{
		return julianDate;
	}
	
	public void setTimeStamp(Calendar timeStamp)
	{
		this.timeStamp=timeStamp;
	}
	
	public void setAge(double age)
	{
		this.age=age;
	}
	
	public void setVisible(double visible)
	{
		this.visible=visible;
	}
	
	public void setPhase(MoonPhase phase)
	{
		this.phase=phase;
	}
	
	/**
	 * Latitude and longitude are kept as raw degrees and wrapped in a new object on each get.
	 */
	public Longitude getLongitude()
	{
		return new Longitude(longitude);
	}
	
	public void setLongitude(double longitude)
	{
		this.longitude=longitude;
	}
	
	public Latitude getLatitude()
	{
		return new Latitude(latitude);
	}
	
	public void setLatitude(double latitude)
	{
		this.latitude=latitude;
	}
	
	public void setZodiac(ZodiacSign zodiac)
	{
		this.zodiac=zodiac;
	}

	public void setGmt(double gmt)
	{
		this.gmt=gmt;
	}

	/**
	 * Returns a copy, so callers who change it don't alter the stored timestamp. setTimeStamp, by
	 * contrast, keeps the caller's own object.
	 */
	public Calendar getTimeStamp()
	{
		return (Calendar)timeStamp.clone();
	}
	
	public void setMoonrise(MoonLocation moonrise)
	{
		this.moonrise = moonrise;
	}
	
	public void setMoonset(MoonLocation moonset)
	{
		this.moonset = moonset;
	}

	public void setAzimuth(MoonLocation azimuth)
	{
		this.azimuth = azimuth;
	}

	public MoonLocation getMoonrise()
	{
		return moonrise;
	}
	
	public MoonLocation getMoonset()
	{
		return moonset;
	}
	
	public MoonLocation getAzimuth()
	{
		return azimuth;
	}
	
	public double getAge()
	{
		return age;
	}

	public ZodiacSign getZodiac()
	{
		return zodiac;
	}
	
	public MoonPhase getPhase()
	{
		return phase;
	}	
	
	public double getVisible()
	{
		return visible;
	}
}
