/*
 * Holds the support and about web addresses and the support mail address as static constants, and
 * the private constructor keeps the class from being instantiated.
 */
package com.fenrebex.moonwd;

/**
 * Constants
 */
public class Constants
{

    // -- [[ URLs ]] -------------------------------

    public static final String SUPPORT_URL = "http://vendor.example/support";
    public static final String ABOUT_URL = "http://vendor.example/deluxe_moon_an.html";

    // -- [[ Mail ]] -------------------------------

    public static final String SUPPORT_MAIL = "support@vendor.example";

    
    private Constants()
    {
        // Utility class - not to be instantiated
        super();
    }

}
