package com.fenrebex.moonwd;

import android.text.TextUtils;

/**
* <p>Class name: Longitude
* <p>Extends: Coordinate
* <b>Longitude</b> is a specialized "Longitude" class;
* implements longitude.
* supports E/W values.
*/
public class Longitude extends Coordinate {

    private final static String EASTERN = "E";
    private final static String WESTERN = "W";
    
    /**
     * whether the longitude is west or not
     * Default value is FALSE (i.e. "East")
     */
    private boolean west = false;

    /**
     * <h3>Default constructor</h3>
     * <p>Creates new instance with longitude=0°0'
     */
    public Longitude(){};
    
    /**
     * The west flag comes only from the sign of a. Neither -0.0 nor NaN counts as west, because
     * signum of either is not below zero.
     */
    public Longitude(double a){
        super(a);
        if(Math.signum(a) < 0) west = true;
    }

    public Longitude(int d, int m, boolean w){
        super(d, m);
        west = w;
    }

    /**
     * new Longitude from existed Longitude
     *
     * @param l - Longitude - Longitude instance to copy parameters from
     */
    public Longitude(Longitude l){
        super(l);
        west = l.west;
    }

    /**
     * new Longitude from String
     *
     * @param lonstr
     * @throws IllegalArgumentException
     */
    public Longitude(String lonstr){
        fromStoreString(lonstr);
    }

    @Override
    public String toString(boolean no_second){
        StringBuilder b = new StringBuilder(super.toStringEx(no_second));
        b.append(getWorE());
        return b.toString();
    }

    /**
     * @return TRUE if West
     * <br/>FALSE otherwise
     */
    public boolean isWest(){
        return west;
    }

    @Override
    public double getDoubleValue() {
        // The sign comes only from the west flag, and degrees and minutes count as magnitudes.
        // Seconds are not used. Example: 30°15' with west set gives -30.25.
        double result = Math.abs(super.getDegrees()) + ((Math.abs(super.getMinutes()) / 60.0));

        if(west) result *= -1;

        return result;
    }
    
    @Override
    public void fromStoreString(String storeString){
        // Null or empty input keeps the current values, so the String constructor then yields the
        // defaults, east.
        if(TextUtils.isEmpty(storeString)) return;

        super.fromStoreString(storeString);

        String[] lonTokens = storeString.split(":");
        if(lonTokens.length < 5) throw new IllegalArgumentException("Incorrect longitude format: " +storeString);

        // Token 4 holds the west flag. Anything but "true", in any case, reads as east.
        west = Boolean.parseBoolean(lonTokens[4]);
    }

    @Override
    public String toStoreString(){
        StringBuilder b = new StringBuilder(super.toStoreString());

        // This must stay the last token, at index 4, where fromStoreString reads it back.
        b.append(":").append(west);

        return b.toString();
    }

    /**
     * @return "W" if West
     * <br/> "E" otherwise
     */
    public String getWorE(){
        return getWorE(west);
    }
    
    public void setWorE(String v){
        // Only the exact, case-sensitive "W" means west. Null, "w" or anything else sets east.
        west = WESTERN.equals(v);
    }
    
    public Longitude copy(){
        return new Longitude(this);
    }

    public void flipWE(){
        west = !west;
    }
    
    public static String getWorE(boolean west){
        return west ? WESTERN : EASTERN;
    }
}
