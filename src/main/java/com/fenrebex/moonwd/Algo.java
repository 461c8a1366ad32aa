/*
 * Computes the Moon's ecliptic position, age, illuminated fraction and distance for a given
 * moment, the instants of the new, quarter and full moons of the lunation that holds it, and a
 * zodiac sign with a void-of-course flag. newPhase turns a local Calendar into a Julian day with
 * ucttoj, runs the orbital series, and stores its results and the moment itself in fields.
 * phasehunt then reads that stored moment, so newPhase must run first; it builds lunation dates
 * with meanphase, truephase and jyear and sets the phase name. getAge3 needs phasehunt to have
 * filled both new-moon dates. Both public workers swallow any exception, leaving the fields as the
 * last completed step left them.
 */
package com.fenrebex.moonwd;

import java.util.Calendar;
import java.util.Date;

/**
 * Each instance keeps the results of its latest calls in fields, and the getters hand back those
 * same objects, including the Calendar instances, without copying.
 */
public class Algo
{
    /**
     * Unboxes the Boolean field; only the tropical branch of newPhase sets it true, and either
     * branch resets it to false first.
     */
    public boolean getVoidOfCourse()
    {
        return voidOfCourse;
    }

    /**
     * Defaults to false, which selects the sidereal mapping in newPhase; a change takes effect on
     * the next newPhase call.
     */
    public boolean getUseTropicalZodiac()
    {
        return useTropicalZodiac;
    }
    public void setUseTropicalZodiac(boolean val)
    {
        useTropicalZodiac= val;
    }

    public MoonPhase getPhase2()
    {
        return phase2;
    }
    /**
     * A value set here may be replaced by the next phasehunt run that reaches its classification
     * steps.
     */
    public void setPhase2(MoonPhase val)
    {
        phase2=val;
    }

    public double getAge2()
    {
        return age2;
    }
    public void setAge2(double val)
    {
        age2=val;
    }

    public double getVisible2()
    {
        return visible2;
    }
    public void setVisible2(double val)
    {
        visible2=val;
    }

    public ZodiacSign getZodiac2()
    {
        return zodiac2;
    }
    public void setZodiac2(ZodiacSign val)
    {
        zodiac2 = val;
    }


    /**
     * Returned in the units of msmax, from the formula newPhase applies with the Moon's corrected
     * anomaly.
     */
    public double getDistance()
    { return moonDist; }

    public Calendar getNewMoon1Date()
    {
        return newMoon1Date;
    }

    public Calendar getFirstQuarterDate()
    {
        return firstQuarterDate;
    }

    public Calendar getFullMoonDate()
    {
        return fullMoonDate;
    }

    public Calendar getLastQuarterDate()
    {
        return lastQuarterDate;
    }

    public Calendar getNewMoon2Date()
    {
        return newMoon2Date;
    }

 /**
  * Interpolates linearly between newMoon1Date and newMoon2Date and scales to synmonth, so a moment
  * halfway between them gives 0.5 * 29.53058868 = 14.765 days; moments before the first or after
  * the second give values below 0 or above synmonth. Requires phasehunt to have set both dates.
  */
 public double getAge3(Calendar when)
    {
        long ms1 = newMoon1Date.getTimeInMillis();
        long ms2 = newMoon2Date.getTimeInMillis();
        final long mspermonth = ms2-ms1;

        long ms3 = when.getTimeInMillis();

        // The cast makes the division floating point, so fractions of the interval are kept.
        return ((double)(ms3-ms1)/mspermonth) * synmonth;
    }

    public double getLA()
    {
        return latitude2;
    }
    /**
     * Includes the 2.6-degree offset and lies in [0, 360) once newPhase has finished.
     */
    public double getLO()
    {
        return longitude2;
    }

    /**
     * Reduces any angle to [0, 360), also for negative input: -30 gives -30 - 360 * floor(-0.083)
     * = 330, and 725 gives 5.
     */
    public double fixangle(double a) { return (a - 360.0 * (Math.floor(a / 360.0))); }
    /**
     * Both take degrees; torad is pi / 180.
     */
    public double dsin(double x) { return Math.sin(torad * (x)); }
    public double dcos(double x) { return Math.cos(torad * (x)); }

    /**
     * Solves Kepler's equation E - eccent * sin E = M by Newton iteration, starting from E = M in
     * radians; it stops once a step's residual is at most EPSILON and returns E in radians, not
     * degrees.
     */
    public double kepler(double m)
    {
        double  e, delta;
        e = m = torad * m;
        do
        {
            delta = e - eccent * Math.sin(e) - m;
            e -= delta / (1 - eccent * Math.cos(e));
        } while (Math.abs(delta) > EPSILON);
        return e;
    }

    /**
     * Returns the Julian day of the mean new moon for lunation k counted from the 1900 reference;
     * sdate only sets the time t in Julian centuries used by the small secular terms, so an
     * approximate date is enough.
     */
    public double meanphase(double sdate, double k)
    {
        double t, t2, t3, nt1;

        t = (sdate - 2415020.0) / 36525;
        t2 = t * t; /* square for frequent use */
        t3 = t2 * t; /* cube for frequent use */
        nt1 = 2415020.75933 + synmonth * k
                + 0.0001178 * t2
                - 0.000000155 * t3
                + 0.00033 * dsin(166.56 + 132.87 * t - 0.009173 * t2);

        return nt1;
    }



    /**
     * Returns the Julian day of the true phase instant for lunation k, where phase is 0, 0.25, 0.5
     * or 0.75 of a cycle; t is derived from k itself at 1236.85 lunations per century, and a phase
     * value matching neither test leaves pt at -1.
     */
    public double truephase(double k, double phase)
    {
        double pt = -1;
        double t,t2,t3,pt1;
        double ms,f,moonAnomaly;

        k += phase; /* add phase to new moon time */
        t = k / 1236.85; /* time in Julian centuries from
                                                   1900 January 0.5 */
        t2 = t * t; /* square for frequent use */
        t3 = t2 * t; /* cube for frequent use */
        pt1 = 2415020.75933 + synmonth * k + 0.0001178 * t2
                - 0.000000155 * t3
                + 0.00033 * dsin(166.56 + 132.87 * t - 0.009173 * t2);

        ms = 359.2242 + 29.10535608 * k - 0.0000333 * t2
                - 0.00000347 * t3; /* Sun's mean anomaly */
        moonAnomaly = 306.0253 + 385.81691806 * k + 0.0107306 * t2
                + 0.00001236 * t3; /* Moon's mean anomaly */
        f = 21.2964 + 390.67050646 * k - 0.0016528 * t2
                - 0.00000239 * t3; /* Moon's argument of latitude */
        // New and full moon share one periodic series; the quarter series below differs in several
        // coefficients.
        if ((phase < 0.01) || (Math.abs(phase - 0.5) < 0.01)) {
            /* Corrections for New and Full Moon */

            pt1 += (0.1734 - 0.000393 * t) * dsin(ms)
                    + 0.0021 * dsin(2 * ms)
                    - 0.4068 * dsin(moonAnomaly)
                    + 0.0161 * dsin(2 * moonAnomaly)
                    - 0.0004 * dsin(3 * moonAnomaly)
                    + 0.0104 * dsin(2 * f)
                    - 0.0051 * dsin(ms + moonAnomaly)
                    - 0.0074 * dsin(ms - moonAnomaly)
                    + 0.0004 * dsin(2 * f + ms)
                    - 0.0004 * dsin(2 * f - ms)
                    - 0.0006 * dsin(2 * f + moonAnomaly)
                    + 0.0010 * dsin(2 * f - moonAnomaly)
                    + 0.0005 * dsin(ms + 2 * moonAnomaly);
            pt = pt1;

        } else if ((Math.abs(phase - 0.25) < 0.01 || (Math.abs(phase - 0.75) < 0.01))) {
            /* Corrections for First and Last Quarter */
            pt1 += (0.1721 - 0.0004 * t) * dsin(ms)
                    + 0.0021 * dsin(2 * ms)
                    - 0.6280 * dsin(moonAnomaly)
                    + 0.0089 * dsin(2 * moonAnomaly)
                    - 0.0004 * dsin(3 * moonAnomaly)
                    + 0.0079 * dsin(2 * f)
                    - 0.0119 * dsin(ms + moonAnomaly)
                    - 0.0047 * dsin(ms - moonAnomaly)
                    + 0.0003 * dsin(2 * f + ms)
                    - 0.0004 * dsin(2 * f - ms)
                    - 0.0006 * dsin(2 * f + moonAnomaly)
                    + 0.0021 * dsin(2 * f - moonAnomaly)
                    + 0.0003 * dsin(ms + 2 * moonAnomaly)
                    + 0.0004 * dsin(ms - 2 * moonAnomaly)
                    - 0.0003 * dsin(2 * ms + moonAnomaly);
            // A phase under 0.5 is the first quarter; the constant and cosine terms flip sign for
            // the last quarter.
            if (phase < 0.5)
                /* First quarter correction */
                pt1 += 0.0028
                        - 0.0004 * dcos(ms)
                        + 0.0003 * dcos(moonAnomaly);
            else
                /* Last quarter correction */
                pt1 += -0.0028
                        + 0.0004 * dcos(ms)
                        - 0.0003 * dcos(moonAnomaly);
            pt = pt1;
        }
        return pt;
    }

    /**
     * Converts the calendar's own year, month, day and time fields to a Julian day without
     * applying any time-zone offset, so callers pass a calendar already holding universal time.
     * January and February count as months 13 and 14 of the previous year. For 2000-01-01
     * 12:00:00: year 1999, month 13, A 19, G -13, C 2452653, K 428, giving 2452653 + 428 + 1 - 13
     * - 1524.5 + 0.5 = 2451545.0.
     */
    public double ucttoj(Calendar cal)
    {
        long year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);

        int h = cal.get(Calendar.HOUR_OF_DAY);
        int m = cal.get(Calendar.MINUTE);
        int s = cal.get(Calendar.SECOND);
        long utsecs = s + (m*60) + (h*3600);

        int A;
        long G;
        if (month <= 2)
        {
            year--;
            month += 12;
        }

        /* Gregorian calendar correction */
        if (year >= 1582 && ((year != 1582) || ((month > 9) || ((month == 9) && (day >= 5)))))
        {
            A  = (int)(year/100);
            G = 2 - A + A/4;
        } else {
            G = 0;
        }

        long C = (long)((year + 4716) * 365.25);
        int K = (int)((month + 1) * 30.6001);

        double uttojd= C + K + day + G - 1524.5 + ((utsecs)/86400.0);

        return uttojd;
    }

    /**
     * Inverts ucttoj: 2451545.0 gives z 2451545 and fraction 0.5, the Gregorian step raises z to
     * 2451558, then b 2453082, c 6715, d 429 and e 14, yielding day 1, month 1, year 2000 and
     * 43200 seconds, so 2000-01-01 12:00:00. The Calendar comes from getInstance, so its fields
     * are read in the default time zone.
     */
    public Calendar jyear(double jd)
    {
        double gregorianStart = 2299161.0;
        double julian = jd + 0.5;
        double z = Math.floor(julian);
        double fraction = julian - z;
        // The Gregorian correction applies only from Julian day 2299161 onward.
        if (z >= gregorianStart)
        {
            double number = Math.floor((z - 1867216.25)/36524.25);
            z = z + 1 + number - Math.floor(number / 4);
        }
        double b = z + 1524;
        double c = Math.floor((b - 122.1) / 365.25);
        double d = b - Math.floor(365.25 * c);
        double e = Math.floor(d / 30.6001);
        int day = (int)(d - Math.floor(30.6001 * e) + fraction);
        int month = (int)(e < 14 ? e - 1 : e - 13);
        long year = (long)(c - (month > 2 ? 4716 : 4715));

        // Adding 0.5 rounds to the nearest second; a fraction within half a second of a full day
        // gives 86400 seconds and hour 24, which the lenient Calendar rolls into the next day.
        long secs = (long)((julian - Math.floor(julian)) * 86400.0 + 0.5);

        int hour = (int)(secs / 3600);
        int minute = (int)((secs/60) % 60);
        int second = (int)(secs % 60);

        Calendar cal = Calendar.getInstance();
        cal.set((int)year, month-1, day, hour, minute, second);
        return cal;
    }

    /**
     * Finds the lunation whose new moons bracket the moment stored by newPhase, starting the
     * search from base, and writes the five phase dates shifted by gmtoffInHours plus phase2. If
     * that moment lies outside the found lunation, it moves the start one day toward it and
     * searches again, returning as soon as the moment falls between the two new moons.
     */
    public void phasehunt(Calendar base, double gmtoffInHours)
    {
        double sdate;
        double adate,nt1,nt2;
        double k1, k2;
        double lunatbase[];
        lunatbase = new double[5];

        try
        {
            // Cloned so the day shifts in the loop leave the caller's calendar unchanged.
            Calendar startTime = (Calendar) base.clone();

            /* Shift the start day until the current date lies within the found lunation. */
            do
            {
                /* Find the mean new moon at the start of the lunation containing startTime. */
                sdate = ucttoj(startTime);
                // adate only feeds the time argument of meanphase; it starts 45 days before sdate
                // and is then stepped one synodic month per candidate lunation.
                adate = sdate + 0.5 - 45;

                int year = startTime.get(Calendar.YEAR);
                int month = startTime.get(Calendar.MONTH)+1;
                // Estimates the lunation number from year and month: January 2000 gives floor(100
                // * 12.3685) = 1236.
                k1 = Math.floor((year + ((month - 1)/12.0) -1900) * 12.3685);
                nt1 = meanphase(adate, k1);
                adate = nt1;
                for(;;)
                {
                    adate+=synmonth;
                    k2 = k1 + 1;
                    nt2 = meanphase(adate, k2);
                    // Stops at the first lunation whose mean new moon is at or before sdate while
                    // the next one is after it, or at once when the estimate already lies after
                    // sdate; k1 then names the chosen lunation.
                    if (((nt1 <= sdate) && (nt2 > sdate)) || (nt1 > sdate))
                        break;
                    nt1 = nt2;
                    k1 = k2;
                }
                lunatbase[0] = truephase(k1, 0.0);
                lunatbase[1] = truephase(k1, 0.25);
                lunatbase[2] = truephase(k1, 0.5);
                lunatbase[3] = truephase(k1, 0.75);
                // The closing new moon comes from the following lunation, k1 + 1.
                lunatbase[4] = truephase(k1+1, 0.0);

                // The offset is truncated to whole minutes, so 5.5 hours gives 330.
                int gmtoffminutes = (int)(gmtoffInHours * 60);

                Calendar d1 = jyear(lunatbase[0]);
                d1.add(Calendar.MINUTE,gmtoffminutes);
                newMoon1Date = d1;

                Calendar d2 = jyear(lunatbase[1]);
                d2.add(Calendar.MINUTE,gmtoffminutes);
                firstQuarterDate = d2;

                d2 = jyear(lunatbase[2]);
                d2.add(Calendar.MINUTE,gmtoffminutes);
                fullMoonDate = d2;

                d2 = jyear(lunatbase[3]);
                d2.add(Calendar.MINUTE,gmtoffminutes);
                lastQuarterDate = d2;

                d2 = jyear(lunatbase[4]);
                d2.add(Calendar.MINUTE,gmtoffminutes);
                newMoon2Date = d2;

                // Strict comparisons; a moment exactly on a phase instant matches none of these
                // and is settled by the day checks below.
                if (currDate2.getTimeInMillis() > newMoon1Date.getTimeInMillis() && currDate2.getTimeInMillis() < firstQuarterDate.getTimeInMillis())
                    phase2=MoonPhase.WaxingCrescent;
                else if(currDate2.getTimeInMillis() > firstQuarterDate.getTimeInMillis() && currDate2.getTimeInMillis() < fullMoonDate.getTimeInMillis())
                    phase2=MoonPhase.WaxingGibbous;
                else if(currDate2.getTimeInMillis() > fullMoonDate.getTimeInMillis() && currDate2.getTimeInMillis() < lastQuarterDate.getTimeInMillis())
                    phase2=MoonPhase.WaningGibbous;
                else if(currDate2.getTimeInMillis() > lastQuarterDate.getTimeInMillis() && currDate2.getTimeInMillis() < newMoon2Date.getTimeInMillis())
                    phase2=MoonPhase.WaningCrescent;

                // Each test builds Date values from year, month and day the same way on both
                // sides, so only equal calendar days match; a match on a phase day replaces the
                // interval result, and the else-if order decides which name wins if two phase
                // dates share a day.
                if(new Date(currDate2.get(Calendar.YEAR),currDate2.get(Calendar.MONTH),currDate2.get(Calendar.DATE)).getTime() == new Date(lastQuarterDate.get(Calendar.YEAR),lastQuarterDate.get(Calendar.MONTH),lastQuarterDate.get(Calendar.DATE)).getTime())
                    phase2 = MoonPhase.LastQuarter;
                else if(new Date(currDate2.get(Calendar.YEAR),currDate2.get(Calendar.MONTH),currDate2.get(Calendar.DATE)).getTime() == new Date(fullMoonDate.get(Calendar.YEAR),fullMoonDate.get(Calendar.MONTH),fullMoonDate.get(Calendar.DATE)).getTime())
                    phase2 = MoonPhase.Full;
                else if(new Date(currDate2.get(Calendar.YEAR),currDate2.get(Calendar.MONTH),currDate2.get(Calendar.DATE)).getTime() == new Date(firstQuarterDate.get(Calendar.YEAR),firstQuarterDate.get(Calendar.MONTH),firstQuarterDate.get(Calendar.DATE)).getTime())
                    phase2 = MoonPhase.FirstQuarter;

                else if(new Date(currDate2.get(Calendar.YEAR),currDate2.get(Calendar.MONTH),currDate2.get(Calendar.DATE)).getTime() == new Date(newMoon1Date.get(Calendar.YEAR),newMoon1Date.get(Calendar.MONTH),newMoon1Date.get(Calendar.DATE)).getTime())
                    phase2 = MoonPhase.New;
                else if(new Date(currDate2.get(Calendar.YEAR),currDate2.get(Calendar.MONTH),currDate2.get(Calendar.DATE)).getTime() == new Date(newMoon2Date.get(Calendar.YEAR),newMoon2Date.get(Calendar.MONTH),newMoon2Date.get(Calendar.DATE)).getTime())
                    phase2 = MoonPhase.New;

                // A moment before the first new moon moves the start back a day and one after the
                // second moves it forward; otherwise the lunation is accepted and the method
                // returns.
                if (currDate2.getTimeInMillis() < newMoon1Date.getTimeInMillis())
                {
                    phase2 = MoonPhase.OutOfRangeLow;
                    startTime.add(Calendar.DATE,-1);
                }
                else if (currDate2.getTimeInMillis() > newMoon2Date.getTimeInMillis())
                {
                    phase2 = MoonPhase.OutOfRangeHigh;
                    startTime.add(Calendar.DATE,+1);
                }
                else
                    return;
            } while (phase2 == MoonPhase.OutOfRangeLow || phase2 == MoonPhase.OutOfRangeHigh);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Computes the Moon's position and derived values for currDate, keeps a copy of currDate for
     * phasehunt, and then maps the longitude to a zodiac sign.
     */
    public void newPhase(Calendar currDate, double gmtoffInHours)
    {
        try
        {
            currDate2 =(Calendar)currDate.clone();
            Calendar tomPhase = (Calendar)currDate2.clone();
            // Shifting back by the offset turns the local fields into universal time before
            // ucttoj, which reads the fields as they stand.
            tomPhase.add(Calendar.MINUTE, -(int)(gmtoffInHours*60));
            double jd= ucttoj(tomPhase) - 0.2;

            double  Day, M, Ec, LambdaSun, l, MM, N, Ev, Ae, A3, MmP,
                    mEc, A4, lP, V, lPP, NP, MoonAge;

            Day=jd-epoch;						/* date within epoch */
            M = fixangle(fixangle(kmean * Day) + elonge - elongp);	/* Suns mean anomaly */
            Ec = kepler(M);						/* eccentric anomaly */
            // kec equals sqrt((1 + eccent) / (1 - eccent)), about 1.01686, so this half-angle
            // formula turns the eccentric anomaly in radians into the true anomaly before the
            // perigee longitude is added.
            LambdaSun = fixangle(todeg*(2*Math.atan(kec*Math.tan(Ec/2))) + elongp);	/* Suns geocentric ecliptic longitude */
            l = fixangle(13.1763966*Day + mmlong);	/* Moons mean longitude */
            MM = fixangle(l - 0.1114041*Day - mmlongp);	/* Moons mean anomaly */
            N = fixangle(mlnode - 0.0529539*Day);	/* Moons ascending node */
            Ev = 1.2739 * Math.sin(torad * (2*(l-LambdaSun) - MM));	/* Evection */
            Ae = 0.1858*Math.sin(torad*M);	/* Annual equation */
            A3 = .37*Math.sin(torad*M);
            MmP = MM + Ev - Ae - A3;	/* Corrected anomaly */
            mEc = 6.2886*Math.sin(torad*MmP);	/* Corrected equation of the centre */
            A4 = 0.214*Math.sin(torad*(2*MmP));
            lP = l + Ev + mEc - Ae +A4;	/* Corrected longitude */
            V = .6583*Math.sin(torad*(2*(lP-LambdaSun)));
            lPP = lP + V;	/* Moons true orbital longitude */
            NP = N - 0.16*Math.sin(torad*M);	/* Corrected longitude of the node */
            // atan2 projects the orbital longitude onto the ecliptic through the inclination minc;
            // the result may be negative or above 360 until the fixangle below.
            longitude2 = todeg*Math.atan2(Math.sin(torad*(lPP - NP))*Math.cos(torad*minc), Math.cos(torad*(lPP - NP))) + NP;	/* Moons ecliptic longitude */
            latitude2 = todeg*Math.asin(Math.sin(torad*(lPP - NP))*Math.sin(torad*minc));	/* Moons ecliptic latitude */
            MoonAge = lPP-LambdaSun;	/* Moons age in degrees */
            // fixangle keeps the elongation in [0, 360), so the age lies in [0, synmonth): 180
            // degrees gives 14.765 days.
            age2 = synmonth * (fixangle(MoonAge) / 360.0);	/* Moon age in days */
            // Illumination is 0 at 0 degrees elongation, 50 at 90 and 100 at 180.
            visible2 = 50 * (1 - Math.cos(torad*MoonAge));	/* Moon's illuminated percentage */
            moonDist = msmax * (1 - mecc * mecc) / (1 + mecc * Math.cos(torad*(MmP + mEc)));	/* Moons distance in km */

            // fixed offset applied to the longitude before the zodiac lookup
            longitude2+=2.6;
            // After this the longitude lies in [0, 360), so the Pisces range catches everything
            // above 330 in the tropical branch.
            longitude2 = fixangle(longitude2);
            /*
            each range marks the void of course start and end degrees of a moon sign
            */
            if ( useTropicalZodiac)
            {
                // Reset first so a flag from an earlier call cannot survive into a sign whose
                // range does not match.
                voidOfCourse = false;
                // Each sign spans 30 degrees with the upper bound inclusive, so exactly 30 is
                // still Aries; the flag is set within 3 degrees of either edge of the sign: 28.5
                // is Aries and void, 45 is Taurus and not void.
                if ( longitude2 <= 30)
                {
                    zodiac2 = ZodiacSign.Aries;
                    if ( longitude2 < 3 || longitude2 > 27)
                        voidOfCourse = true;
                }
                else if ( longitude2 <= 60)
                {
                    zodiac2 = ZodiacSign.Taurus;
                    if ( longitude2 < 33 || longitude2 > 57)
                        voidOfCourse = true;
                }
                else if ( longitude2 <= 90)
                {
                    zodiac2 = ZodiacSign.Gemini;
                    if ( longitude2 < 63 || longitude2 > 87)
                        voidOfCourse = true;
                }
                else if ( longitude2 <= 120)
                {
                    zodiac2 = ZodiacSign.Cancer;
                    if ( longitude2 < 93 || longitude2 > 117)
                        voidOfCourse = true;
                }
                else if ( longitude2 <= 150)
                {
                    zodiac2 = ZodiacSign.Leo;
                    if ( longitude2 < 123 || longitude2 > 147)
                        voidOfCourse = true;
                }
                else if ( longitude2 <= 180)
                {
                    zodiac2 = ZodiacSign.Virgo;
                    if ( longitude2 < 153 || longitude2 > 177)
                        voidOfCourse = true;
                }
                else if ( longitude2 <= 210)
                {
                    zodiac2 = ZodiacSign.Libra;
                    if ( longitude2 < 183 || longitude2 > 207)
                        voidOfCourse = true;
                }
                else if ( longitude2 <= 240)
                {
                    zodiac2 = ZodiacSign.Scorpio;
                    if ( longitude2 < 213 || longitude2 > 237)
                        voidOfCourse = true;
                }
                else if ( longitude2 <= 270)
                {
                    zodiac2 = ZodiacSign.Sagittarius;
                    if ( longitude2 < 243 || longitude2 > 267)
                        voidOfCourse = true;
                }
                else if ( longitude2 <= 300)
                {
                    zodiac2 = ZodiacSign.Capricorn;
                    if ( longitude2 < 273 || longitude2 > 297)
                        voidOfCourse = true;
                }
                else if ( longitude2 <= 330)
                {
                    zodiac2 = ZodiacSign.Aquarius;
                    if ( longitude2 < 303 || longitude2 > 327)
                        voidOfCourse = true;
                }
                else if ( longitude2 <= 360)
                {
                    zodiac2 = ZodiacSign.Pisces;
                    if ( longitude2 < 333 || longitude2 > 357)
                        voidOfCourse = true;
                }
            }
            else // sidereal
            {
                // The sidereal mapping is one sign behind the tropical one, with lower bounds
                // inclusive, so 45 is Aries here but Taurus above, and the void-of-course flag
                // stays false.
                voidOfCourse = false;
                if ( longitude2 < 30)
                    zodiac2 = ZodiacSign.Pisces;
                else if ( longitude2 < 60)
                    zodiac2 = ZodiacSign.Aries;
                else if ( longitude2 < 90)
                    zodiac2 = ZodiacSign.Taurus;
                else if ( longitude2 < 120)
                    zodiac2 = ZodiacSign.Gemini;
                else if ( longitude2 < 150)
                    zodiac2 = ZodiacSign.Cancer;
                else if ( longitude2 < 180)
                    zodiac2 = ZodiacSign.Leo;
                else if ( longitude2 < 210)
                    zodiac2 = ZodiacSign.Virgo;
                else if ( longitude2 < 240)
                    zodiac2 = ZodiacSign.Libra;
                else if ( longitude2 < 270)
                    zodiac2 = ZodiacSign.Scorpio;
                else if ( longitude2 < 300)
                    zodiac2 = ZodiacSign.Sagittarius;
                else if ( longitude2 < 330)
                    zodiac2 = ZodiacSign.Capricorn;
                else if ( longitude2 < 360)
                    zodiac2 = ZodiacSign.Aquarius;
                else
                    zodiac2 = ZodiacSign.Pisces;
            }
        }
        catch(Exception ex)
        {
        }
    }

    // Unix time in seconds to Julian date
    public double jtime(double t){ return t / 86400.0 + 2440587.5; }

private boolean useTropicalZodiac = false;
private Calendar newMoon1Date;
private Calendar firstQuarterDate;
private Calendar fullMoonDate;
private Calendar lastQuarterDate;
private Calendar newMoon2Date;
/**
 * Written by newPhase and read through the getters.
 */
private double gmt2, age2, visible2, moonDist, latitude2, longitude2;
/**
 * Boxed, so getVoidOfCourse unboxes it on each call; it starts false and is only ever assigned
 * true or false.
 */
private Boolean voidOfCourse = false;
    private MoonPhase phase2;
private ZodiacSign zodiac2;

private double pi=Math.PI, epoch = 2444238.5, elonge = 278.83354;
private double elongp = 282.596403, eccent = 0.016718, sunsmax = 1.495985e8;
private double sunangsiz	= 0.533128, mmlong = 64.975464, mmlongp = 349.383063;
private double mlnode = 151.950429, minc = 5.145396, mecc = 0.0549;
private double mangsiz = 0.5181, msmax = 384401.0, mparallax = 0.9507;
/**
 * synmonth is the synodic month in days used for every age and lunation step.
 */
private double synmonth = 29.53058868, kmean = 0.985647332099084, kec = 1.01686011182163;
/**
 * torad is pi / 180 and todeg its inverse.
 */
private double EPSILON	= 0.000001, torad = 0.017453292519943, todeg	= 180.0 / pi;
    /**
     * Set by newPhase and read by phasehunt; while it is still null, phasehunt throws at its first
     * comparison after the five dates are set, and the exception is swallowed.
     */
    private Calendar currDate2;

}

/*
if start of void of course needed
   aries 3
   taurus 33
   gemini 63
   cancer 93
   leo 123
   virgo 153
   libra 183
   scorpio 213
   sagittarius 243
   capricorn 273
   aquarius 303
   pisces 333

if end of void of course needed
   aries 27
   taurus 57
   gemini 87
   cancer 117
   leo 147
   virgo 177
   libra 207
   scorpio 237
   sagittarius 267
   capricorn 297
   aquarius 327
   pisces 357
*/
