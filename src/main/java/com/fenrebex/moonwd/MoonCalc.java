/*
 * Computes Moon data for one calendar day. basicCalc uses only the date: it turns it into a Julian
 * day number, and from that derives the Moon's age, lit percentage, phase band, rough ecliptic
 * position and zodiac band, all stored in a new MoonInfo. advancedCalc then adds an observer's
 * position and UTC offset and calls riseSet. riseSet samples the Moon's position at the start,
 * middle and end of the local day, and testMoon scans each of the 24 hours for horizon crossings.
 * testMoon reports through instance fields that advancedCalc reads back afterwards.
 */
package com.fenrebex.moonwd;

import java.util.Calendar;

public class MoonCalc {
	private final static String LOG_TAG="clws.moonwd.MoonCalc";
	/**
	 * Scan results written by testMoon: rise and set times as hour and minute, with Rise_az,
	 * Set_az and curr_az in degrees in [0, 360). They hold meaning only after riseSet has run for
	 * the day.
	 */
	double Rise_time[] = {0, 0};
	double Set_time[] = {0, 0};
	
	double Rise_az = 0;
	double Set_az = 0;
	double curr_az = 0;
	
	/**
	 * Sky receives moon()'s output. RAn, Dec and VHz hold the start [0], middle [1] and end [2]
	 * values for the hour being tested, and VHz above 0 means the Moon is above the horizon
	 * threshold.
	 */
	double Sky[] = {0,0,0};
	double RAn[] = {0,0,0};
	double Dec[] = {0,0,0};
	double VHz[] = {0,0,0};
	
	boolean Moonrise, Moonset;

	double PI=Math.PI;
	double DR=PI/180.0;
	double K1=15.0*DR*1.0027379;
	
	public MoonCalc()
	{
	}

	public MoonInfo basicCalc(Calendar date)
	{
		MoonInfo info = new MoonInfo(); 
		info.setTimeStamp(date);

		//Calculate the Julian Date.
		double Julian_date;
		double jyr = date.get(Calendar.YEAR);
		double jmn = date.get(Calendar.MONTH)+1;
		double jdy = date.get(Calendar.DAY_OF_MONTH);

		double va,vb,vc,jt1,jt2,jt3;
		// Years are counted from March: January and February make va the previous year and vb 10
		// or 11, so the leap day falls at the end of the counted year.
		va = jyr - Math.floor((12.00 - jmn)/10.00);
		vb = jmn + 9.00;
		if (vb >= 12.00) vb = vb - 12.00;
		jt2 = Math.floor((4712.00 + va) * 365.25);

		jt1 = vb * 30.60;
		jt1 = jt1 + 0.50;
		jt1 = Math.floor(jt1);
		vc = va / 100.00;
		vc = 49.00 + vc;
		vc = Math.floor(vc);
		vc = 0.75 * vc;
		vc = Math.floor(vc) - 38.00;
		// Trace: jyr 2000, jmn 1, jdy 1 gives va 1999, vb 10, jt2 2451192, jt1 306 and vc 13, so
		// the result is 2451558 - 13 = 2451545.
		jt3 = jt2 + jt1;
		jt3 = jt3 + jdy;
		jt3 = jt3 + 59.00;
		if (jt3 > 2299160.00) jt3 = jt3 - vc;
		Julian_date = jt3;
		info.setJulianDate(Julian_date);

		//Calculate the Age of the Moon in days.
		double lunation, age, rem, ph;

		// The fractional part of the cycles since Julian day 2451550.10 places the day within the
		// cycle. For example, Julian_date 2451545 gives lunation -0.1727, ph 0.8273 and age about
		// 24.43, which is WaningCrescent.
		lunation = ((Julian_date-2451550.10) / 29.530588853);
		ph=(Math.floor(lunation));
		rem=(lunation-ph);
		ph=(rem);
		if (ph<0) ph = ph+1.00;
		age = (ph * 29.53);
		info.setAge(age);

		//Calculate a percentage of visible disc.
		double vis;
		// Follows 1 - cos of the cycle angle: 0 at age 0 and 100 at half a cycle, then shifted up
		// by 0.5. Age 24.43 gives an angle near 297.8 degrees and a value of about 27.2.
		vis = (1.0-Math.cos(age*360.00/29.530588853*PI/180.00))*50.00;
		vis=((vis+0.5));
		info.setVisible(vis);

		//Determine the phase of the Moon.
		MoonPhase phase;
		// Eight bands, each about 3.69 days wide. New is centred on age 0, so it covers both the
		// first and the last 1.85 days of the cycle.
		if (age<1.84566)                         phase =  MoonPhase.New;
		else if (age<5.53699)                    phase = MoonPhase.WaxingCrescent;  
		else if (age<9.22831)                    phase = MoonPhase.FirstQuarter;   
		else if (age<12.91963)                   phase = MoonPhase.WaxingGibbous; 
		else if (age<16.61096)                   phase = MoonPhase.Full;      
		else if (age<20.30228)                   phase = MoonPhase.WaningGibbous;   
		else if (age<23.99361)                   phase = MoonPhase.LastQuarter;    
		else if (age<27.68493)                   phase = MoonPhase.WaningCrescent; 
		else                                     phase = MoonPhase.New;
		info.setPhase(phase);

		//Calculate the ecliptic latitude and longitude of the Moon.
		double PhaseAngle, MoonAnomaly, MoonLatitude, MoonLongitude, arg;
		PhaseAngle = ph * 2 * PI;

		MoonAnomaly = (Julian_date - 2451562.2) / 27.55454988;
		rem = MoonAnomaly - Math.floor(MoonAnomaly);
		if (rem < 0) rem = rem + 1.00;
		MoonAnomaly = rem * 2 * PI;

		arg = (Julian_date - 2451565.2) / 27.212220817;
		rem = arg - Math.floor(arg);
		if (rem < 0) rem = rem + 1.00;
		MoonLatitude = 5.1 * Math.sin(2 * PI * rem);

		arg = (Julian_date - 2451555.8) / 27.321582241;
		rem = arg - Math.floor(arg);
		if (rem < 0) rem = rem + 1.00;
		// Mean position plus three periodic terms totalling at most 8.3 degrees, so the result can
		// dip below 0 or pass 360.
		MoonLongitude = rem * 360.00 + 6.3 * Math.sin(MoonAnomaly)
				+ 1.3 * Math.sin(2 * PhaseAngle - MoonAnomaly)
				+ 0.7 * Math.sin(2 * PhaseAngle);

		info.setLatitude(MoonLatitude);
		info.setLongitude(MoonLongitude);
				
		// The bands are unequal. Any longitude below 33.18 (negative ones included) or from 348.58
		// up (past 360 included) gives Pisces.
		if (MoonLongitude < 33.18)           info.setZodiac(ZodiacSign.Pisces);
		else if (MoonLongitude < 51.16)      info.setZodiac(ZodiacSign.Aries);
		else if (MoonLongitude < 93.44)      info.setZodiac(ZodiacSign.Taurus);
		else if (MoonLongitude < 119.48)     info.setZodiac(ZodiacSign.Gemini);
		else if (MoonLongitude < 135.30)     info.setZodiac(ZodiacSign.Cancer);
		else if (MoonLongitude < 173.34)     info.setZodiac(ZodiacSign.Leo);
		else if (MoonLongitude < 224.17)     info.setZodiac(ZodiacSign.Virgo);
		else if (MoonLongitude < 242.57)     info.setZodiac(ZodiacSign.Libra);
		else if (MoonLongitude < 271.26)     info.setZodiac(ZodiacSign.Scorpio);
		else if (MoonLongitude < 302.49)     info.setZodiac(ZodiacSign.Sagittarius);
		else if (MoonLongitude < 311.72)     info.setZodiac(ZodiacSign.Capricorn);
		else if (MoonLongitude < 348.58)     info.setZodiac(ZodiacSign.Aquarius);
		else                                 info.setZodiac(ZodiacSign.Pisces);
		
		return info;
	}
	
	/**
	 * Adds rise, set and current azimuth to an info that already has a timestamp, as basicCalc
	 * sets. An exception ends the method silently, leaving info partly filled.
	 */
	public void advancedCalc(MoonInfo info, Location location, double gmt)
	{
		try
		{
			//Calculate the times of moonrise and moonset
			double lat,lon,ph;
			info.setGmt(gmt);
			int la, lao, lm, lmo;
			boolean south, west;
			
			// Out-of-range degrees or minutes return early, leaving info's rise, set and azimuth
			// entries unchanged.
			la = location.getLatitude().getDegrees();
			lm = location.getLatitude().getMinutes();
			south = location.getLatitude().isSouth();
			lao = location.getLongitude().getDegrees();
			lmo = location.getLongitude().getMinutes();
			west = location.getLongitude().isWest();
			if ((la<0) || (la>=90) || (lm<0) || (lm>=60) || (lao<0) || (lao>=180) || (lmo<0) || (lmo>=60)) {
				return;
			}

			ph = la + (lm / 60.0);
			lat = south ? -ph : ph;

			ph = lao + (lmo / 60.0);
			lon = west ? -ph : ph;

			riseSet (info.getTimeStamp(), lat, lon, gmt);
			// A crossing late in hour 23 can round up to hour 24 (23 + root near 1 + 1/120).
			// Calendar would roll that into the next day, so it becomes 23:59 instead.
			if ((int) Rise_time[0] == 24) {Rise_time[0] = 23; Rise_time[1] = 59;}
			if ((int) Set_time[0] == 24) {Set_time[0] = 23; Set_time[1] = 59;}

			Calendar mDate = Calendar.getInstance();
			mDate.set(info.getTimeStamp().get(Calendar.YEAR), 
					info.getTimeStamp().get(Calendar.MONTH), 
					info.getTimeStamp().get(Calendar.DAY_OF_MONTH), 
					(int) Rise_time[0], (int) Rise_time[1], 0);
			Calendar mDate1 = Calendar.getInstance();
			mDate1.set(info.getTimeStamp().get(Calendar.YEAR), 
					info.getTimeStamp().get(Calendar.MONTH), 
					info.getTimeStamp().get(Calendar.DAY_OF_MONTH), 
					(int) Set_time[0], (int) Set_time[1], 0);
			info.setMoonrise(new MoonLocation(mDate,new Coordinate(Rise_az),true));
			info.setMoonset(new MoonLocation(mDate1, new Coordinate(Set_az),true));
			info.setAzimuth(new MoonLocation(info.getTimeStamp(),new Coordinate(curr_az),true));
			// With no crossing, the Moon stays on one side of the horizon all day. VHz[2], left
			// over from the last hour, shows which side.
			if (!Moonrise && !Moonset) {
				if (VHz[2] < 0) {
					info.getMoonrise().setMessage("Down all day");
					info.getMoonset().setMessage("Down all day");
					info.getMoonrise().setSet(false);
					info.getMoonset().setSet(false);
				} else {
					info.getMoonrise().setMessage("Up all day");
					info.getMoonset().setMessage("Up all day");
					info.getMoonrise().setSet(false);
					info.getMoonset().setSet(false);
				}
			}
			else if (!Moonrise)
			{
				info.getMoonrise().setSet(false);
				info.getMoonrise().setMessage("--:--:--");
			}
			else if (!Moonset)
			{
				info.getMoonset().setSet(false);
				info.getMoonset().setMessage("--:--:--");
			}
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * jd is the days from Julian day 2451545 to 0h UT of the date, and z is the days from there to
	 * the local day's start. Only the fractional day count is kept, giving radians in [0, 2π).
	 */
	double lst(double lon, double jd, double z)
	{
		//local sidereal time in radians given julian day and longitude in revolutions.
		double s;
		s=(24110.5 + 8640184.813*jd/36525. + 86636.6*z + 86400.*lon)/86400.;
		s=360*(s-Math.floor(s))*DR;
		return s;
	}

	/**
	 * The result ends in .5. Trace: j 2000 and jmn 1 become 1999 and 13, a is 19 and b1 is -13,
	 * giving 2452653 + 428 + 1 - 13 - 1524.5 = 2451544.5.
	 */
	double julianDay(Calendar date)
	{
		//Julian date at 0h of the given day
		double julianday, b1, a;

		int j = date.get(Calendar.YEAR);
		int jmn = date.get(Calendar.MONTH)+1;
		int jdy = date.get(Calendar.DAY_OF_MONTH);

		int gregorian = j < 1583 ? 0 : 1;

		if (jmn == 1 || jmn == 2) {j--; jmn += 12;}

		a = Math.floor(j /100.);
		b1 = (gregorian == 1) ? ((2-a+Math.floor(a/4.))): 0.0;
		b1 = Math.floor(365.25*(j+4716)) + Math.floor (30.6001*(jmn+1)) + jdy + b1 - 1524.5;
		julianday = b1;
		return julianday;
	}

	void moon(double t, double rr[])
	{
		//returns ra and dec in radians and distance in earth radii
		double a1, a2, a3, a4, a5, a6, v, u, w, s;
		a1= 0.606434 + 0.03660110129*t;
		a2= 0.374897 + 0.03629164709*t;
		a3= 0.259091 + 0.0367481952*t;
		a4= 0.827362 + 0.03386319198*t;
		a5= 0.347343 - 0.00014709391*t;
		a6= 0.993126 + 0.0027377785*t;

		a1 -= Math.floor(a1); a2 -= Math.floor(a2); a3 -= Math.floor(a3);
		a4 -= Math.floor(a4); a5 -= Math.floor(a5); a6 -= Math.floor(a6);
		//convert to Radians
		a1 *= 2*PI; a2 *= 2*PI; a3 *= 2*PI; a4 *= 2*PI; a5 *= 2*PI; a6 *= 2*PI;

		// latitude terms
		v = 0.39558*Math.sin(a3 + a5)
				+ 0.082*Math.sin(a3)
				+ 0.03257*Math.sin(a2 - a3 - a5)
				+ 0.01092*Math.sin(a2 + a3 + a5)
				+ 0.00666*Math.sin(a2 - a3)
				- 0.00644*Math.sin(a2 + a3 - 2*a4 + a5)
				- 0.00331*Math.sin(a3 - 2*a4 + a5)
				- 0.00304*Math.sin(a3 - 2*a4)
				- 0.0024*Math.sin(a2 - a3 - 2*a4 - a5)
				+ 0.00226*Math.sin(a2 + a3)
				- 0.00108*Math.sin(a2 + a3 - 2*a4)
				- 0.00079*Math.sin(a3 - a5)
				+ 0.00078*Math.sin(a3 + 2*a4 + a5);

		// distance terms
		u = 1.0 - 0.10828*Math.cos(a2)
				- 0.0188*Math.cos(a2 - 2*a4)
				- 0.01479*Math.cos(2*a4)
				+ 0.00181*Math.cos(2*a2 - 2*a4)
				- 0.00147*Math.cos(2*a2)
				- 0.00105*Math.cos(2*a4 - a6)
				- 0.00075*Math.cos(a2 - 2*a4 + a6);

		// longitude terms
		w = 0.10478*Math.sin(a2)
				- 0.04105*Math.sin(2*a3 + 2*a5)
				- 0.0213*Math.sin(a2 - 2*a4)
				- 0.01779*Math.sin(2*a3 + a5)
				+ 0.01774*Math.sin(a5)
				+ 0.00987*Math.sin(2*a4)
				- 0.00338*Math.sin(a2 - 2*a3 - 2*a5)
				- 0.00309*Math.sin(a6)
				- 0.0019*Math.sin(2*a3)
				- 0.00144*Math.sin(a2 + a5)
				- 0.00144*Math.sin(a2 - 2*a3 - a5)
				- 0.00113*Math.sin(a2 + 2*a3 + 2*a5)
				- 0.00094*Math.sin(a2 - 2*a4 + a6)
				- 0.00092*Math.sin(2*a2 - 2*a4);

		// atan(s / sqrt(1 - s*s)) equals asin(s) for |s| < 1. rr[0] is a1 plus that angle and is
		// not wrapped into [0, 2π); riseSet later allows for this.
		s = w/Math.sqrt(u - v*v);
		rr[0] = a1 + Math.atan(s/Math.sqrt(1.0 - s*s));
		s = v/Math.sqrt(u);
		rr[1] = Math.atan(s/Math.sqrt(1.0 - s*s));
		rr[2] = 60.40974*Math.sqrt(u);
	}

	/**
	 * Tests one clock hour (0 to 23) of the local day. It computes VHz at the hour's start, middle
	 * and end, fits a parabola through them, and on a sign change records the crossing's time and
	 * azimuth. Returns VHz at the hour's end.
	 */
	double testMoon(int hour, double gmt, double lst, double lat, double R_ERH, Calendar date)
	{
		//to help search for moonrise, moonset and azimuth
		double H[] = {0,0,0};
		double alpha, beta, disc, root, time, sinLat, cosLat, min_hour, min_min;
		int hours, minutes;

		hours = date.get(Calendar.HOUR_OF_DAY);
		minutes = date.get(Calendar.MINUTE);

		if (RAn[2] < RAn[0]) RAn[2] = RAn[2] + 2*PI;
		H[0] = lst-RAn[0] + (double) hour * K1;
		H[2] = lst-RAn[2]+(double) hour * K1 + K1;
		H[1] = (H[2]+H[0])/2;
		Dec[1] = (Dec[2]+Dec[0])/2;

		sinLat = Math.sin(DR*lat);
		cosLat = Math.cos(DR*lat);
		// VHz is zero at a zenith distance of 90.567 - 41.685/R_ERH degrees, which is about 89.88
		// at R_ERH 60.4.
		alpha = Math.cos(DR*(90.567-41.685/R_ERH));
		// Only hour 0 computes its own start value; later hours reuse the VHz[0] that riseSet
		// copies from the previous hour's end.
		if (hour <= 0) VHz[0] = ( sinLat * Math.sin(Dec[0]) + (cosLat * Math.cos(Dec[0]) * Math.cos(H[0])) - alpha);
		VHz[2] = ( sinLat * Math.sin(Dec[2]) + (cosLat * Math.cos(Dec[2]) * Math.cos(H[2])) - alpha);
		VHz[1] = ( sinLat * Math.sin(Dec[1]) + (cosLat * Math.cos(Dec[1]) * Math.cos(H[1])) - alpha);
		// The parabola alpha x² + beta x + VHz[0] meets the three values at x = 0, 0.5 and 1. The
		// root used (the '-' one if '+' falls outside [0, 1]) is the fraction of the hour at the
		// crossing.
		alpha = (2*VHz[2])-(4*VHz[1])+(2*VHz[0]);
		beta = (4*VHz[1])-(3*VHz[0])-(VHz[2]);
		disc = Math.sqrt(beta*beta-4*alpha*VHz[0]);
		root = (-beta+disc)/(2.0*alpha);
		if ((root > 1) || (root < 0)) root = (-beta-disc)/(2.0*alpha);
		//crossing time within the hour, rounded to the nearest minute
		time = (double) hour + root + 1.0/120.0;
		// Example: hour 5 with root 0.745 (44.7 minutes) gives time 5.7533, which is 5:45, the
		// nearest minute.
		min_hour = Math.floor(time);
		min_min = Math.floor(60.0*(time-min_hour));

		double azimuth = H[0] + root*(H[2]-H[0]);
		azimuth = Math.atan2(-(Math.cos(Dec[1])*Math.sin(azimuth)),(Math.sin(Dec[1])*cosLat-(Math.cos(Dec[1])*sinLat*Math.cos(azimuth))))/DR;
		if (azimuth < 0) azimuth = azimuth + 360.0;
		
		// A rise is below-to-above across the hour and a set is the reverse. A later crossing of
		// the same kind in the day overwrites an earlier one.
		if ((VHz[0] < 0) && (VHz[2] > 0.0)) 	//moonrise
		{
			Rise_time[0] = min_hour;
			Rise_time[1] = min_min;
			Rise_az = azimuth;
			Moonrise = true;
		}
		if ((VHz[0] > 0) && (VHz[2] < 0.0))	//moonset
		{
			Set_time[0] = min_hour;
			Set_time[1] = min_min;
			Set_az = azimuth;
			Moonset = true;
		}
	    if (hour == hours)
	    {
	    	beta = H[0] + ((double) minutes/60.0)*(H[2]-H[0]);
	    	azimuth = Math.atan2(-(Math.cos(Dec[1])*Math.sin(beta)),(Math.sin(Dec[1])*cosLat-(Math.cos(Dec[1])*sinLat*Math.cos(beta))))/DR;
	    	curr_az = azimuth;
	    	if (curr_az < 0) curr_az = curr_az + 360.0;
	    }

		return VHz[2];
	}


	void riseSet( Calendar date, double lat, double lon, double gmt )
	{
		//calculate moonrise and moonset times for given observer
		int s, sd;
		double jg, z, Y[][] = new double[3][], h;

		for (int i = 0; i < 3; i++) {
			Y[i] = new double[3];
			for (int j = 0; j < 3; j++) Y[i][j] = 0.0;
		}

		sd = (int) sgn(-gmt); s = (int) sgn( lon );
		// The start of the local day in days from 0h UT: gmt 2 gives h = -0.0833, two hours
		// earlier.
		h = -gmt / 24.0;
		jg = julianDay( date ) - 2451545.0;
		z = lst( lon/360.0, jg, h );
		jg += h;

		for (int n = 0; n < 3; n++)
		{
			moon(jg, Sky);
			Y[n][0] = Sky[0]; Y[n][1] = Sky[1]; Y[n][2] = Sky[2];
			jg += 0.5;
		}
		// Unwrapping RA keeps the three samples increasing, so interpolation doesn't swing back
		// across the whole circle.
		if (Y[1][0] <= Y[0][0]) Y[1][0] = Y[1][0] + 2.0*PI;
		if (Y[2][0] <= Y[1][0]) Y[2][0] = Y[2][0] + 2.0*PI;

		RAn[0] = Y[0][0];
		Dec[0] = Y[0][1];
		Moonrise = Moonset = false;
		// Hour i interpolates RA and declination at its end, (i+1)/24 of the day, tests them, then
		// shifts the end values into the start slots. The midday distance Y[1][2] is used for
		// every hour.
		for (int i=0; i<24; i++)
		{
			RAn[2] = interpolate( Y[0][0], Y[1][0], Y[2][0], (double) (i+1) / 24 );
			Dec[2] = interpolate( Y[0][1], Y[1][1], Y[2][1], (double) (i+1) / 24 );
			VHz[2] = testMoon(i, -gmt, z, lat, Y[1][2], date);
			RAn[0] = RAn[2];
			Dec[0] = Dec[2];
			VHz[0] = VHz[2];
		}
	}							 

	/**
	 * Quadratic through ym, y0 and yp at x = 0, 0.5 and 1: x = 0.5 gives ym + a = y0, and x = 1
	 * gives ym + 2a + b = yp.
	 */
	double interpolate(double ym, double y0, double yp, double x)
	{
		double a, b;
		a = y0 - ym; b = yp - y0 - a;
		return ym + x*(a*2.0 + b*(2.0*x - 1.0));
	}

	int sgn(double x) {
		return x > 0 ? 1 : x < 0 ? -1 : 0;
	}
	
}
