/*
 * Computes sunrise and sunset times and a zodiac sign for one date and location. Each constructor
 * fixes the coordinates, date, hour offset and zone, then calls Update, which runs Calculate once
 * per SunDirection and stores both results as seconds after local midnight. The getters only read
 * those stored values. getZodiac measures the stored date from March 21 on a 360-degree circle.
 */
package com.fenrebex.moonwd;

import java.util.Calendar;
import java.util.TimeZone;

public class SunCalc
{
	private static final String LOG_TAG = "SUNCALC"; 
	private ZenithValue zenith = ZenithValue.Official;
	private double latitude = 0;
	private double longitude = 0;
	private Calendar date;
	private int sunsetTime;
	private int sunriseTime;
	/**
	 * Offset from UTC in hours, added to universal time in Calculate; the no-argument constructor
	 * keeps one hour with latitude and longitude at zero.
	 */
	private double utcOffset = 1;
	private TimeZone tz = TimeZone.getDefault();

	public SunCalc()
	{
		date = Calendar.getInstance();
		tz = TimeZone.getDefault();
		Update();		
	}

	public SunCalc(Location p, double utcOffset_, TimeZone tz)
	{
		latitude = p.getLatitude().getDoubleValue();
		longitude = p.getLongitude().getDoubleValue();
		utcOffset = utcOffset_;
		date = Calendar.getInstance();
		this.tz = tz;
		Update();
	}

	public SunCalc(Calendar date, Location p, double utcOffset_, TimeZone tz)
	{
		latitude = p.getLatitude().getDoubleValue();
		longitude = p.getLongitude().getDoubleValue();
		utcOffset = utcOffset_;
		// Cloned so later changes to the caller's calendar leave the stored date alone.
		this.date = (Calendar)date.clone();
		this.tz = tz;
		Update();
	}

	public static double DegreesToAngle(double degree, double minutes, double secunde)
	{   		 			
		// The sign of degree is carried onto minutes and seconds, so (-30, 30, 0) gives -30.5.
		return degree < 0 ? degree - minutes / 60 - secunde / 3600 : degree + minutes / 60 + secunde / 3600;   		 		
	}

	public double getLongitude(){ return longitude; }
	public double getLatitude(){ return latitude; }
	public Calendar getDate(){ return date; }
	public double getUtcOffset(){ return utcOffset; }

	private int Calculate(SunDirection sunDirection)
	{
		int dayOfYear = date.get(Calendar.DAY_OF_YEAR);		
		double lngHour = longitude / 15.0;   		 		
		// Approximate event time in days, taking 6:00 for sunrise and 18:00 for sunset, shifted by
		// longitude in hours.
		double t_ = sunDirection == SunDirection.Sunrise ? dayOfYear + (6 - lngHour) / 24 : dayOfYear + (18 - lngHour) / 24;
		double M = (0.9856 * t_) - 3.289;   		 		
		double L = M + (1.916 * Math.sin(Deg2Rad(M))) + (0.020 * Math.sin(Deg2Rad(2 * M))) + 282.634;   		 		
		L = SunCalc.FixValue(L, 0, 360);   		 	
		double tanRA = 0.91764 * Math.tan(Deg2Rad(L));   		 		
		double RA = Rad2Deg(Math.atan(tanRA));
		RA = FixValue(RA, 0, 360);
		double Lquadrant = Math.floor(L / 90) * 90;   		 		
		double RAquadrant = Math.floor(RA / 90) * 90;   		 		
		// atan returns only the principal value, so RA is moved into L's 90-degree quadrant before
		// conversion to hours.
		RA += (Lquadrant - RAquadrant);   		 		
		RA /= 15;
		// Calculating the Sun's Declination
		double sinDec = 0.39782 * Math.sin(Deg2Rad(L));   		 		
		double cosDec = Math.cos(Math.asin(sinDec));   		 			
		// Zenith values are thousandths of a degree. If the sun never reaches that zenith, cosH
		// leaves -1..1, acos gives NaN, FixValue returns it unchanged and Math.round turns it into
		// 0, that is midnight.
		double cosH = (Math.cos(Deg2Rad(zenith.getValue()/1000.0)) - (sinDec * Math.sin(Deg2Rad(latitude)))) / (cosDec * Math.cos(Deg2Rad(latitude)));

		{   		 			
			// If we have to calculate Sunrise   		 				
			double H = sunDirection == SunDirection.Sunrise ? 360 - Rad2Deg(Math.acos(cosH)) : Rad2Deg(Math.acos(cosH));
			// For sunrise the hour angle was taken as 360 minus the acos result; dividing by 15
			// gives hours.
			H /= 15;   		 				
			H = H + RA - (0.06571 * t_) - 6.622;   		 				
			double UT = H - lngHour;
			// Shift to local time and wrap into a single day
			UT = SunCalc.FixValue(UT + utcOffset, 0, 24);
			// UT plus offset of 26.5 wraps to 2.5 hours, returned as 9000 seconds.
			return (int) Math.round(UT * 3600);
		}
	}

	/**
	 * Wraps a into [b, c) by adding or subtracting the span c - b; FixValue(-30, 0, 360) gives
	 * 330.
	 */
	private static double FixValue(double a,double b,double c)
	{
		while (a < b) a += (c - b);
		while (a >= c) a -= (c - b);
		return a;	
	}
	private static double Deg2Rad(double d) { return d * Math.PI / 180.0; }		
	private static double Rad2Deg(double d) { return d * 180.0 / Math.PI; }

	private void Update()
	{		
		sunriseTime = Calculate(SunDirection.Sunrise);
		sunsetTime = Calculate(SunDirection.Sunset);
	}   		  		
	// in seconds from midnight
	public int getRiseTimeSec(){ return sunriseTime; }
	// in seconds from midnight
	public int getSetTimeSec(){ return sunsetTime; }
	public Calendar getRiseTime()
	{
		int dateHour = 0; 
		int dateMinutes = 0;
		// Uses the current date in tz, not the stored date; 23400 seconds gives 06:30 with seconds
		// zero.
		Calendar d = Calendar.getInstance(tz);
		d.set(Calendar.HOUR, 0);
		d.set(Calendar.MINUTE, 0);
		d.set(Calendar.SECOND, 0);
		// Split the seconds into hours and minutes
		dateHour = sunriseTime / 3600;
		dateMinutes = (sunriseTime / 60 ) - (dateHour * 60); 
		d.set(Calendar.HOUR_OF_DAY, dateHour);
		d.set(Calendar.MINUTE, dateMinutes);
		return d;
	}
	public Calendar getSetTime()
	{
		int dateHour = 0; 
		int dateMinutes = 0;
		Calendar d = Calendar.getInstance(tz);
		d.set(Calendar.HOUR, 0);
		d.set(Calendar.MINUTE, 0);
		d.set(Calendar.SECOND, 0);
		// Split the seconds into hours and minutes
		dateHour = sunsetTime / 3600;
		dateMinutes = (sunsetTime / 60 ) - (dateHour * 60); 
		d.set(Calendar.HOUR_OF_DAY, dateHour);
		d.set(Calendar.MINUTE, dateMinutes);
		return d;
	}
	public ZenithValue getZenithOffset(){ return zenith; }
		
	public ZodiacSign getZodiac( boolean useTropical) 
	{
		ZodiacSign zodiac = ZodiacSign.Unknown;
		// Current instant in the default zone, moved to March 21 of the stored year; MONTH 2 is
		// March.
		Calendar springFirst = Calendar.getInstance();
		springFirst.set(Calendar.YEAR, date.get(Calendar.YEAR));
		springFirst.set(Calendar.MONTH, 2);
		springFirst.set(Calendar.DAY_OF_MONTH, 21);		
		
		int dy = date.get(Calendar.DAY_OF_YEAR) - springFirst.get(Calendar.DAY_OF_YEAR); 
		// January 1 in a non-leap year gives 1 - 80 + 365 = 286 days, about 282.1 degrees.
		if (dy < 0)
		{
			dy += 365;
		}
		double angle = 360 * dy / 365.0;
		// Tropical zodiac
		if (useTropical)
		{
			// Bands of 30 degrees with upper bounds included, so 282.1 gives Capricorn.
			zodiac = angle <= 30.0 ? ZodiacSign.Aries : 
				angle <= 60.0 ? ZodiacSign.Taurus :
					angle <= 90.0 ? ZodiacSign.Gemini :
						angle <= 120.0 ? ZodiacSign.Cancer : 
							angle <= 150.0 ? ZodiacSign.Leo :
								angle <= 180.0 ? ZodiacSign.Virgo :
									angle <= 210.0 ? ZodiacSign.Libra : 
										angle <= 240.0 ? ZodiacSign.Scorpio :
											angle <= 270.0 ? ZodiacSign.Sagittarius :
												angle <= 300.0 ? ZodiacSign.Capricorn : 
													angle <= 330.0 ? ZodiacSign.Aquarius :
														angle <= 360.0 ? ZodiacSign.Pisces : ZodiacSign.Aries;
		}
		// Sidereal zodiac
		else
		{
			// Shifted one sign back with exclusive upper bounds, so 282.1 gives Sagittarius.
			zodiac = angle < 30.0 ? ZodiacSign.Pisces : 
				angle < 60.0 ? ZodiacSign.Aries :
					angle < 90.0 ? ZodiacSign.Taurus :
						angle < 120.0 ? ZodiacSign.Gemini : 
							angle < 150.0 ? ZodiacSign.Cancer :
								angle < 180.0 ? ZodiacSign.Leo :
									angle < 210.0 ? ZodiacSign.Virgo : 
										angle < 240.0 ? ZodiacSign.Libra :
											angle < 270.0 ? ZodiacSign.Scorpio :
												angle < 300.0 ? ZodiacSign.Sagittarius : 
													angle < 330.0 ? ZodiacSign.Capricorn :
														angle < 360.0 ? ZodiacSign.Aquarius : ZodiacSign.Pisces;   		
		}
		return zodiac;
	}
}
