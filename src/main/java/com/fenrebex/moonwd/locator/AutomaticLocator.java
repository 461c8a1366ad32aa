package com.fenrebex.moonwd.locator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenrebex.moonwd.Location;

/**
 * Location class, which uses Android LocationManager to obtain current position.
 *
 */
public class AutomaticLocator
	extends AbstractLocator
	implements LocationListener
{
	/**
	 * Context.
	 */
	private Context context;
	/**
	 * Location manager.
	 */
	private LocationManager locationManager;

	/**
	 * Constructor.
	 *
	 * @param context         Application context.
	 * @param locationManager Location manager.
	 * @param id              Id.
	 */
	public AutomaticLocator(Context context, LocationManager locationManager, String id)
	{
		super(id, true);

		this.context = context;
		this.locationManager = locationManager;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isAutomatic()
	{
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled()
	{
		boolean result = enabled;
		try
		{
			// Both the locator's own flag and the system provider state must be true; the id is
			// used as the provider name.
			result &= locationManager.isProviderEnabled(id);
		}
		// If this provider is not available on this device, do not show it
		catch (IllegalArgumentException ex)
		{
			result = false;
		}

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void start()
	{
		if (isEnabled())
		{
			// Either fine or coarse permission is enough. With neither, start() returns without
			// subscribing, so no updates arrive.
			if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			{
				return;
			}

			// Updates come at most once per hour (3600000 ms) and only after a move of at least
			// 5000 metres.
			locationManager.requestLocationUpdates(id, 3600000, 5000.0f, this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stop()
	{
		// Updates are removed even if the locator or its provider was switched off after start().
		locationManager.removeUpdates(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Location getLocation()
	{
		try
		{
			if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			{
				// With neither permission there is no device location.
				return null;
			}
			else
			{
				// This is null when the provider has no cached fix; createLocation then returns
				// null.
				android.location.Location location = locationManager.getLastKnownLocation(id);
				return createLocation(location);
			}
		}
		// If this provider is not available on this device, do not show it
		catch (IllegalArgumentException ex)
		{
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onLocationChanged(android.location.Location location)
	{
		if (listener != null)
		{
			// The update is converted to the app's Location before it is passed on; with no
			// listener it is dropped.
			listener.onLocationChanged(createLocation(location));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStatusChanged(String s, int i, Bundle bundle)
	{

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onProviderEnabled(String s)
	{

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onProviderDisabled(String s)
	{

	}

	/**
	 * Location permission.
	 *
	 * @return TRUE if the app has location permissions
	 */
	public boolean hasLocationPermission()
	{
		// Either permission is enough, as in start() and getLocation().
		return (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
			ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
	}

}
