package com.fenrebex.moonwd.locator;

import com.fenrebex.moonwd.Location;

/**
 * Interface for listener, which receives events when location is changed.
 *
 */
public interface LocatorListener
{
	/**
	 * Called by a Locator when the value of location is changed.
	 *
	 * @param location New location.
	 */
	void onLocationChanged(Location location);
}
