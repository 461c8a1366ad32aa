package com.fenrebex.moonwd;

/**
 * A place on Earth, as a latitude and a longitude.
 */
public class Location
{
	private Latitude latitude;
	private Longitude longitude;

	/**
	 * Degrees as decimals: negative latitude is south, negative longitude is west.
	 */
	public Location(double latitude, double longitude)
	{
		this(new Latitude(latitude), new Longitude(longitude));
	}

	public Location(Latitude latitude, Longitude longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Latitude getLatitude()
	{
		return latitude;
	}

	public Longitude getLongitude()
	{
		return longitude;
	}
}
