/*
 * Chooses which event SunCalc.Calculate computes: the sunrise or the sunset.
 */
package com.fenrebex.moonwd;

public enum SunDirection
{
	Sunrise, Sunset
}
