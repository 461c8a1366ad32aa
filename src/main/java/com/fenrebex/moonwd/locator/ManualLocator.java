package com.fenrebex.moonwd.locator;

import com.fenrebex.moonwd.Location;

/**
 * Class representing method of obtaining location, which requires user input.
 *
 */
public abstract class ManualLocator extends AbstractLocator
{
	/**
	 * Location.
	 */
	protected Location location;

	/**
	 * Constructor.
	 *
	 * @param id Id.
	 */
	protected ManualLocator(String id, boolean enabled)
	{
		// Manual locators use no hardware, so start() and stop() do nothing.
		super(id, enabled);
	}

	/**
	 * Returns location .
	 *
	 * @return Returns location.
	 */
	@Override
	public Location getLocation()
	{
		// Null until a subclass stores a location.
		return location;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isAutomatic()
	{
		// Returning false keeps setAutomaticEnabled from changing manual locators.
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void start()
	{
		// Ignore
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stop()
	{
		// Ignore
	}
}
