package com.fenrebex.moonwd.locator;

import com.fenrebex.moonwd.Latitude;
import com.fenrebex.moonwd.Location;
import com.fenrebex.moonwd.Longitude;

/**
 * Class representing method of obtaining location.
 *
 */
public abstract class AbstractLocator
	implements Locator
{
	/**
	 * Id of this locator.
	 */
	protected String id;
	/**
	 * Flag indicating whether this locator is enabled (usable).
	 */
	protected boolean enabled;
	/**
	 * Handler for location change events.
	 */
	protected LocatorListener listener;

	/**
	 * Constructor.
	 *
	 * @param id Id.
	 * @throws NullPointerException If id is null.
	 */
	protected AbstractLocator(String id, boolean enabled)
	{
		// The id is the key in LocatorManager and, for automatic locators, the provider name
		// passed to LocationManager, so null is rejected before any field is set.
		if (id == null) throw new NullPointerException("id == null");

		this.enabled = enabled;
		this.id = id;

	}

	/**
	 * Returns locator id.
	 *
	 * @return Returns id of this locator.
	 */
	@Override
	public String getId()
	{
		return id;
	}

	/**
	 * Returns enabled flag.
	 *
	 * @return TRUE if this locator is enabled, FALSE otherwise.
	 */
	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Sets enabled flag.
	 *
	 * @param enabled TRUE if this locator is enabled, FALSE otherwise.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * Sets current location listener.
	 *
	 * @param listener Listener.
	 */
	@Override
	public void registerListener(LocatorListener listener)
	{
		// Only one listener is held; registering another replaces the previous one, and null
		// removes it.
		this.listener = listener;
	}

	/**
	 * Utility method - creates Location object.
	 *
	 * @param latitude Initial latitude value.
	 * @param longitude Initial longitude value.
	 * @return Returns the object.
	 */
	public static Location createLocation(double latitude, double longitude)
	{
		// Plain degree values are wrapped in Latitude and Longitude before the Location is built.
		return new Location(new Latitude(latitude), new Longitude(longitude));
	}

	/**
	 * Utility method - creates Location object.
	 *
	 * @param location Location object using degrees.
	 * @return Returns converted Location object or NULL if not specified.
	 */
	public static com.fenrebex.moonwd.Location createLocation(android.location.Location location)
	{
		// Null passes through so a missing fix, such as a null from getLastKnownLocation, gives
		// null instead of throwing.
		if (location == null) return null;
		return createLocation(location.getLatitude(), location.getLongitude());
	}

}
