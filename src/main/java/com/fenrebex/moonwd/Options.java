/*
 * Reads the user's settings from the app's default SharedPreferences and turns them into typed
 * values for the widgets and the options screen. Each getter reads its key again on every call, so
 * it always sees the latest saved value, and falls back to a fixed default or a string resource
 * when the key is absent. The is... helpers compare a selection string with exact, case-sensitive
 * values. Date and time selection are hard-wired to "System", and the custom date and time getters
 * return the current moment rather than a stored one.
 */
package com.fenrebex.moonwd;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Options {

	/**
	 * Used both to reach the preferences and to load the default strings from resources.
	 */
	private Context context;
	
	public Options(Context context) {
		this.context = context;
	}

	/**
	 * Looked up anew on each call instead of being cached, so a change saved by the options screen
	 * is seen by the next getter call.
	 */
	private SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	/**
	 * With no saved country, the value of the countries_default resource is returned.
	 */
	public String getLocationCountry() {
		String country = getSharedPreferences().getString("locationCountry", context.getResources().getText(R.string.countries_default).toString());
		return country;
	}

	/**
	 * Missing coordinate keys are passed on as empty strings to the Latitude and Longitude
	 * constructors.
	 */
	public Location getLocationCoordinates() {
		String latitudeString = getSharedPreferences().getString("locationLatitude", "");
		Latitude latitude = new Latitude(latitudeString);
		String longitudeString = getSharedPreferences().getString("locationLongitude", "");
		Longitude longitude = new Longitude(longitudeString);
		Location location = new Location(latitude, longitude);
		return location;
	}

	/**
	 * An unknown stored string makes all three location checks false.
	 */
	public boolean isLocationDetectionAutomatic() {
		return getLocationDetection().equals("Automatic");
	}
	
	public boolean isLocationDetectionCountry() {
		return getLocationDetection().equals("Country");
	}

	public boolean isLocationDetectionCoordinates() {
		return getLocationDetection().equals("Coordinates");
	}
	
	public String getLocationDetection() {
		String locationDetection = getSharedPreferences().getString("locationDetection", context.getResources().getText(R.string.pref_location_detection_default).toString());
		return locationDetection;
	}

	public boolean isDateSelectionSystem() {
		return getDateSelection().equals("System");
	}

	public boolean isDateSelectionCustom() {
		return getDateSelection().equals("Custom");
	}

	/**
	 * Reads no preference; it returns the current date and time in the default zone.
	 */
	public Calendar getCustomDate() {
		Calendar date = Calendar.getInstance();
		return date;
	}
	
	public boolean isTimeSelectionSystem() {
		return getTimeSelection().equals("System");
	}

	public boolean isTimeSelectionCustom() {
		return getTimeSelection().equals("Custom");
	}

	public Calendar getCustomTime() {
		Calendar date = Calendar.getInstance();
		return date;
	}

	public boolean isOffsetSelectionSystem() {
		return getOffsetSelection().equals("System");
	}

	public boolean isOffsetSelectionCustom() {
		return getOffsetSelection().equals("Custom");
	}
	
	/**
	 * The default is taken from pref_time_selection_default; no separate offset default is used.
	 */
	public String getOffsetSelection() {
		String offsetSelection = getSharedPreferences().getString("offsetSelection", context.getResources().getText(R.string.pref_time_selection_default).toString());
		return offsetSelection;
	}
	
	public Offset getCustomOffset() {
		String offsetString = getSharedPreferences().getString("customOffset", "");
		Offset offset = new Offset(offsetString);
		return offset;
	}
	
	public boolean isUse24h() {
		return getSharedPreferences().getBoolean("use24h", false);
	}

	public boolean isUseTropicalZodiac() {
		return getSharedPreferences().getBoolean("useTropicalZodiac", true);
	}

	public boolean isStartDeluxeMoon() {
		return getSharedPreferences().getBoolean("startDeluxeMoon", true);
	}

	public boolean isUseWidgetGrayscaleBg() {
		return getSharedPreferences().getBoolean("useGrayscaleBg", false);
	}

	public boolean isUseWidgetOrangeBg() {
		return getSharedPreferences().getBoolean("useOrangeBg", false);
	}

	public boolean isUseWidgetNoon() {
		return getSharedPreferences().getBoolean("useNoon", false);
	}
	
	/**
	 * Fixed to "System", so isDateSelectionCustom is always false, and the same holds for time
	 * selection.
	 */
	public String getDateSelection() {
		return "System";
	}

	public String getTimeSelection() {
		return "System";
	}

	public DateFormat getTimeFormat() {
		return getTimeFormat(isUse24h());
	}

	/**
	 * At 13:05, "HH:mm" gives "13:05" and "hh:mm a" gives "01:05" followed by the default locale's
	 * PM marker.
	 */
	public static DateFormat getTimeFormat(boolean useHH) {
		String pattern = "hh:mm a";
		if (useHH) {
			pattern = "HH:mm";
		}
		DateFormat df = new SimpleDateFormat(pattern);
		return df;
	}

}
