package com.fenrebex.moonwd.locator;

import com.fenrebex.moonwd.Location;

/**
 * Locator, which is set directly by user. Contains users choice of coordinates location.
 *
 */
public class CoordinatesLocator extends ManualLocator
{
	/**
	 * Id of this locator.
	 */
	public final static String ID = "coordinates";

	/**
	 * Constructor.
	 */
	public CoordinatesLocator()
	{
		// Starts disabled and with no location, so getLocation() returns null until setLocation is
		// called.
		super(ID, false);
	}

	/**
	 * Sets coordinates.
	 *
	 * @param location Coordinates location.
	 */
	public void setLocation(Location location)
	{
		// Replaces the stored coordinates; null clears them.
		this.location = location;
	}

}
