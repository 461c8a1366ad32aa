/*
 * Represents an angle as a sign plus whole degrees, minutes and seconds, with a separately held
 * magnitude used by getDoubleValue. It can be built from a decimal value, from degrees and
 * minutes, from another Coordinate, or from the colon-separated store string that toStoreString
 * writes as sign:degrees:minutes:seconds.
 */
package com.fenrebex.moonwd;

import android.text.TextUtils;

/**
 * Coordinate
 */
public class Coordinate implements Storable
{
    private double doubleValue;
    private int sign = +1;
    private int degrees;
    private int minutes;
    private int seconds;

    // -- [[ Constructors ]] -----------------------

    public Coordinate()
    {
        super();
    }

    /**
     * Splits the magnitude into degrees, minutes and rounded seconds: 50.4862043 gives 50 degrees,
     * then 29.172 minutes gives 29, then 10.335 seconds rounds to 10. Math.signum gives 0 for a
     * zero value, so sign is then 0 rather than +1.
     */
    public Coordinate(double value)
    {
        super();

        doubleValue = Math.abs(value);

        sign = (int) Math.signum(value);

        value = Math.abs(value);
        int d = (int) Math.floor(value);
        double dm = (value - d) * 60;
        int m = (int) Math.floor(dm);
        double ds = (dm - m) * 60;
        int s = (int) Math.floor(ds + 0.5);

        // carry rounded seconds into minutes and degrees
        if (s == 60)
        {
            s = 0;
            m += 1;

            // For 0.9999999 the seconds round to 60, the minutes then become 60, and this step
            // yields 1°0'0".
            if (m == 60)
            {
                m = 0;
                d += 1;
            }
        }

        degrees = d;
        minutes = m;
        seconds = s;
    }

    /**
     * Leaves seconds at 0 and sign at +1; degrees 30 and minutes 30 give a magnitude of 30.5.
     */
    public Coordinate(int degrees, int minutes)
    {
        super();

        doubleValue = degrees + minutes / 60.0;
        this.degrees = degrees;
        this.minutes = minutes;
    }

    public Coordinate(Coordinate coordinate)
    {
        super();

        doubleValue = coordinate.doubleValue;
        sign = coordinate.sign;
        degrees = coordinate.degrees;
        minutes = coordinate.minutes;
        seconds = coordinate.seconds;
    }

    public Coordinate(String str)
    {
        super();
        fromStoreString(str);
    }

    @Override
    public String toString()
    {
        return toString(false);
    }

    public String toString(boolean no_second)
    {
        int value = Math.abs(degrees);

        StringBuilder sb = new StringBuilder();

        if (sign < 0)
        {
            sb.append("-");
        }

        sb.append(value).append("°").append(minutes).append("'");

        if (!no_second)
        {
            sb.append(seconds).append("\"");
        }

        return sb.toString();
    }

    public String toStringEx()
    {
        return toString(false);
    }

    /**
     * Same as toString(boolean) but without the minus sign. Latitude uses this form and appends S
     * or N instead.
     */
    public String toStringEx(boolean no_second)
    {
        int value = Math.abs(degrees);

        StringBuilder sb = new StringBuilder();

        sb.append(value).append("°").append(minutes).append("'");

        if (!no_second)
        {
            sb.append(seconds).append("\"");
        }

        return sb.toString();
    }

    // -- [[ Accessors ]] --------------------------

    public double getDoubleValue()
    {
        return sign * doubleValue;
    }

    public int getDegrees()
    {
        return degrees;
    }

    public int getMinutes()
    {
        return minutes;
    }

    public void setDegrees(int value)
    {
        degrees = value;
    }

    public void setMinutes(int value)
    {
        minutes = value;
    }

    // -- [[ Storable Interface Implementation ]] --

    public void fromStoreString(String str)
    {

        // A null or empty string leaves every field unchanged.
        if (TextUtils.isEmpty(str))
        {
            return;
        }

        String[] values = str.split(":");
        // Fields beyond the fourth are ignored here, which lets Latitude add its own fifth field.
        if (values.length < 4)
            throw new IllegalArgumentException("Incorrect coordinate format: " + str);

        sign = Integer.parseInt(values[0]);
        degrees = Integer.parseInt(values[1]);
        minutes = Integer.parseInt(values[2]);
        seconds = Integer.parseInt(values[3]);

        // Seconds are left out of the magnitude, so '1:50:29:10' gives 50.4833, and the sign stays
        // in its own field.
        doubleValue = degrees + minutes / 60.0;
        
    }

    public String toStoreString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(sign).append(":").append(degrees).append(":").append(minutes).append(":").append(seconds);
        return sb.toString();
    }

}
