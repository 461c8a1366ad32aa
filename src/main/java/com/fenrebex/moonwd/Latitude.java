/*
 * A Coordinate that carries its hemisphere in a south flag rather than in the sign. Its text shows
 * S or N after the unsigned value, getDoubleValue negates the value for south, and the store
 * string gains the flag as a fifth field.
 */
package com.fenrebex.moonwd;

import android.text.TextUtils;

/**
 * Latitude
 */
public class Latitude extends Coordinate
{
    private static final String SOUTHERN = "S";
    private static final String NORTHERN = "N";

    private boolean south = false;
    
    // -- [[ Constructors ]] -----------------------
    
    public Latitude()
    {
        super();
    }
    
    public Latitude(double latValue)
    {
        super(latValue);
        
        // Negative input sets south; the base constructor has also stored sign -1 from the same
        // value.
        if (Math.signum(latValue) < 0)
            south = true;
    }
    
    public Latitude(int degrees, int minutes, boolean south)
    {
        super(degrees, minutes);
        this.south = south;
    }
    
    public Latitude(Latitude latitude)
    {
        super(latitude);
        this.south = latitude.south;
    }
    
    public Latitude(String str)
    {
        super();
        
        fromStoreString(str);
    }
    
    /**
     * Coordinate.toString() dispatches here, so it also ends in S or N. For example, -33.5 with
     * no_second true gives 33°30'S.
     */
    public String toString(boolean no_second)
    {
        String result = super.toStringEx(no_second);
        
        if(south)
            result += SOUTHERN;
        else
            result += NORTHERN;
        
        return result;
    }

    // -- [[ Accessors ]] --------------------------
    
    public boolean isSouth()
    {
        return south;
    }
    
    public double getDoubleValue()
    {
        // Built from degrees and minutes only, so seconds and the stored sign are ignored; 33°30'
        // south gives -33.5.
        double value = Math.abs(super.getDegrees()) + Math.abs(super.getMinutes()) / 60.0;
        if(south) value *= -1;
        
        return value;
    }
    
    // -- [[ Storable Interface Implementation ]] ---
    
    @Override
    public void fromStoreString(String str)
    {

        if (TextUtils.isEmpty(str))
        {
            return;
        }

        // The base parse runs first, so a four-field string sets degrees and the other fields
        // before this check throws.
        super.fromStoreString(str);
        
        String[] values = str.split(":");
        if (values.length < 5)
            throw new IllegalArgumentException("Incorrect latitude format: " + str);

        // parseBoolean yields true only for 'true' in any letter case; any other text means north.
        south = Boolean.parseBoolean(values[4]);
    }

    public String toStoreString()
    {
        StringBuilder sb = new StringBuilder(super.toStoreString());
        sb.append(":").append(south);
        return sb.toString();
    }
    
    // -- [[ Helpers ]] ----------------------------

    public String getSorN()
    {
        return getSorN(south);
    }
    
    public void setSorN(String value)
    {
        // Only exactly 'S' selects south; null or any other text means north.
        south = SOUTHERN.equals(value);
    }
    
    public Latitude copy()
    {
        return new Latitude(this);
    }
    
    public void flipSN()
    {
        south = !south;
    }

    public static String getSorN(boolean south)
    {
        return south ? SOUTHERN : NORTHERN;
    }
}
