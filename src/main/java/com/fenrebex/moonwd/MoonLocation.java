/*
 * Holds the time, azimuth, set flag and display message for one Moon event. The full constructor
 * copies the timestamp, while the empty one leaves azimuth null and set false.
 */
package com.fenrebex.moonwd;

import java.util.Calendar;

public class MoonLocation
{
	private Calendar timeStamp;
	private String message;
	private boolean set = false;
	private Coordinate azimuth;
	
	public MoonLocation()
	{
		message = "";
		timeStamp = Calendar.getInstance();
	}
	
	public MoonLocation(Calendar timeStamp, Coordinate azimuth, boolean set)
	{
		this.message = "";
		this.timeStamp = (Calendar)timeStamp.clone();
		this.azimuth = azimuth;
		this.set = set;
	}
	
	public String getMessage(){return message;}
	public void setMessage(String message){this.message = message;}
	public void setSet(boolean set){this.set = set;}
	public boolean getSet(){return set;}
	public Calendar getTimeStamp(){return timeStamp;}
	public Coordinate getAzimuth(){return this.azimuth;}
}
