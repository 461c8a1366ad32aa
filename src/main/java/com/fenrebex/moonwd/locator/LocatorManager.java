package com.fenrebex.moonwd.locator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.fenrebex.moonwd.Location;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class holding a number of locators. Locators use methods of obtaining location.
 *
 */
public class LocatorManager
{
	/**
	 * Log tag.
	 */
	private final static String LOG_TAG = "clws.moonwd.locator.LocatorManager";

	/**
	 * Id of GPS location.
	 */
	public final static String LOCATOR_GPS = LocationManager.GPS_PROVIDER;
	/**
	 * Id of network location.
	 */
	public final static String LOCATOR_NETWORK = LocationManager.NETWORK_PROVIDER;

	/**
	 * Location for Greenwich.
	 */
	private final static Location GREENWICH_LOCATION = new Location(51.48, 0.0);

	/**
	 * Instance.
	 */
	private static LocatorManager instance;

	/**
	 * Locator map.
	 */
	private Map<String, Locator> locatorMap = new HashMap<>();

	/**
	 * Context.
	 */
	private Context context;

	/**
	 * Flag indicating start() was called on this object.
	 */
	boolean isStarted = false;

	/**
	 * Constructor.
	 *
	 * @param context Application context.
	 */
	private LocatorManager(Context context)
	{
		// The context is kept for the permission checks in hasLocationPermission().
		this.context = context;

		LocationManager locationManager =
			(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// Only providers the device reports get an automatic locator, so
		// getLocatorById(LOCATOR_GPS) can return null.
		List<String> providers = locationManager.getAllProviders();

		if (providers.contains(LOCATOR_GPS))
		{
			locatorMap.put(LOCATOR_GPS, new AutomaticLocator(context, locationManager, LOCATOR_GPS));
		}

		if (providers.contains(LOCATOR_NETWORK))
		{
			locatorMap.put(LOCATOR_NETWORK, new AutomaticLocator(context, locationManager, LOCATOR_NETWORK));
		}

		// Manual locators are always registered, so getCountryLocator() and
		// getCoordinatesLocator() find an entry unless addLocator replaced it.
		locatorMap.put(CoordinatesLocator.ID, new CoordinatesLocator());

		locatorMap.put(CountryLocator.ID, new CountryLocator());
	}

	/**
	 * Returns instance of LocatorManager.
	 *
	 * @param context Context.
	 * @return Returns LocatorManager.
	 */
	public static LocatorManager getInstance(Context context)
	{
		// Created on the first call; later calls ignore their context argument and return the same
		// instance.
		if (instance == null)
		{
			instance = new LocatorManager(context);
		}

		return instance;
	}

	/**
	 * Returns locator with selected id.
	 *
	 * @param id Id or locator.
	 * @return Locator.
	 */
	public Locator getLocatorById(String id)
	{
		return locatorMap.get(id);
	}

	/**
	 * Starts position gathering via available hardware systems.
	 */
	public void start()
	{
		// The flag makes repeated start() calls no-ops, so locators do not request updates twice.
		if (!isStarted)
		{
			for (Locator locator : locatorMap.values())
			{
				locator.start();
			}

			isStarted = true;
		}
	}

	/**
	 * Stops position gathering via available hardware systems.
	 */
	public void stop()
	{
		// Calling stop() before start() does nothing.
		if (isStarted)
		{
			for (Locator locator : locatorMap.values())
			{
				locator.stop();
			}

			isStarted = false;
		}
	}

	/**
	 * Returns unmodifiable collection of locators.
	 *
	 * @return Collection of locators.
	 */
	public Collection<Locator> getLocators()
	{
		// This is a read-only view of the map, so locators added later also appear in it.
		return Collections.unmodifiableCollection(locatorMap.values());
	}

	/**
	 * Sets all hardware locators enabled or disabled. Use to pause work of hardware location systems.
	 *
	 * @param enabled Enabled flag for all automatic locators.
	 */
	public void setAutomaticEnabled(boolean enabled)
	{
		for (Locator locator : locatorMap.values())
        {
            if (locator.isAutomatic())
            {
                try
                {
                    // Automatic locators are changed only when a location permission is held;
                    // otherwise their flags stay as they were. An exception skips only that
                    // locator.
                    if(hasLocationPermission())
                    {
                        locator.setEnabled(enabled);
                    }
                }
                catch (Exception x)
                {
                    continue;
                }
            }
        }
	}

	/**
	 * Enables or disables locator with given id.
	 *
	 * @param id      Id of the locator.
	 * @param enabled New enabled flag value.
	 */
	public void setLocatorEnabled(String id, boolean enabled)
	{
		if (id == null)
			throw new NullPointerException("id == null");

		// An unknown id is ignored.
		Locator locator = getLocatorById(id);
		if (locator != null)
		{
			locator.setEnabled(enabled);
		}
	}

	/**
	 * Returns current location. Checks all enabled locators, afterwards returns any location found in any location.
	 *
	 * @return Location, or Greenwich location if not found.
	 */
	public Location getLocation()
	{
		// First check only enabled locators
		for (Locator locator : locatorMap.values())
		{
			// HashMap order is unspecified, so when several enabled locators have a location,
			// which one is returned is not fixed.
			if (locator.isEnabled())
			{
				Location location = locator.getLocation();
				if (location != null) { return location; }
			}
		}

		// Then check everything that is possible
		for (Locator locator : locatorMap.values())
		{
			// The second pass also asks disabled locators, so a stored manual location or a cached
			// fix is used even when its locator is switched off.
			Location location = locator.getLocation();
			if (location != null) { return location; }
		}

		// If all fails, return Greenwich location.
		return GREENWICH_LOCATION;
	}

	/**
	 * Adds a new locator.
	 *
	 * @param locator Locator.
	 */
	public void addLocator(Locator locator)
	{
		// Replaces any locator already registered under the same id.
		locatorMap.put(locator.getId(), locator);
	}

	/**
	 * Returns Country locator.
	 *
	 * @return Country locator.
	 */
	public CountryLocator getCountryLocator()
	{
		// Throws ClassCastException if addLocator put a different type under this id.
		return ((CountryLocator) getLocatorById(CountryLocator.ID));
	}

	/**
	 * Returns coordinates locator.
	 *
	 * @return Coordinates locator.
	 */
	public CoordinatesLocator getCoordinatesLocator()
	{
		return ((CoordinatesLocator) getLocatorById(CoordinatesLocator.ID));
	}

	/**
	 * Either fine or coarse permission is enough.
	 */
	public boolean hasLocationPermission()
	{
		return (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
			ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
	}

}
