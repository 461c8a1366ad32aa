package com.fenrebex.moonwd.locator;

import com.fenrebex.moonwd.Location;

/**
 * Class representing location provider. Methods allow to start/stop obtaining location data.
 *
 */
public interface Locator
{
	/**
	 * Returns id of this location.
	 *
	 * @return Returns id of this locator.
	 */
	String getId();

	/**
	 * Flag indicating if this location does its job automatically.
	 *
	 * @return TRUE if it is using hardware method of acquiring location, FALSE if it is filled by user manually.
	 */
	boolean isAutomatic();

	/**
	 * Flag indicating if this location can be used.
	 *
	 * @return Returns enabled flag.
	 */
	boolean isEnabled();

	/**
	 * Sets enabled flag.
	 *
	 * @param enabled New value for enabled flag.
	 */
	void setEnabled(boolean enabled);

	/**
	 * Starts the locator.
	 */
	void start();

	/**
	 * Stops the locator.
	 */
	void stop();

	/**
	 * Returns location acquired by this locator.
	 *
	 * @return Returns location of this location or NULL if not found.
	 */
	Location getLocation();

	/**
	 * Sets a listener for events of location change.
	 *
	 * @param listener Location change handler class. Implement it to receive location updates.
	 */
	void registerListener(LocatorListener listener);
}
