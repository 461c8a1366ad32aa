/*
 * Shows the preference screen defined in R.xml.options and keeps it consistent with the chosen
 * modes. Change listeners rewrite a list's summary from the value being picked and enable only the
 * inputs that the chosen detection or offset mode uses. onResume repeats the same work from the
 * stored values through Options, so the screen is correct on first display and on each return.
 * onPause asks every placed widget of the listed provider classes to redraw, so new settings show
 * on the home screen once the user leaves.
 */
package com.fenrebex.moonwd;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class OptionsActivity extends PreferenceActivity {

	private static final String LOG_TAG = "OptionsActivity";

	/**
	 * Created during field initialization, before onCreate. This only works because Options keeps
	 * the reference and reads preferences later, in onResume, when the activity is fully set up.
	 */
	private Options options = new Options(this);

	private ListPreference locationDetectionPreference;

	private ListPreference locationCountryPreference;
	private LatitudePreference latitudePreference;
	private LongitudePreference longitudePreference;

	private ListPreference dateSelectionPreference;
	private ListPreference timeSelectionPreference;
	private ListPreference offsetSelectionPreference;
	private OffsetPreference customOffsetPreference;

	private CheckBoxPreference use24hPreference;
	private CheckBoxPreference useOrangeBgPreference;
	private CheckBoxPreference useNoonPreference;
	private CheckBoxPreference startDeluxeMoonPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The XML must be loaded before any findPreference call. Each cast assumes the XML
		// declares that key with that preference type: a wrong type throws ClassCastException, and
		// a missing key gives null and fails at the listener call.
		addPreferencesFromResource(R.xml.options);
		locationCountryPreference = (ListPreference) findPreference("locationCountry");
		// The listener runs before the new value is stored, so the summary is built from newValue
		// rather than read back. Returning true lets the change be saved.
		locationCountryPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String newValueString = (String)newValue;
				updatePreferenceListSummary((ListPreference)preference, newValueString);
				return true;
			}
		});

		latitudePreference = (LatitudePreference) findPreference("locationLatitude");
		longitudePreference = (LongitudePreference) findPreference("locationLongitude");

		locationDetectionPreference = (ListPreference) findPreference("locationDetection");
		locationDetectionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String newValueString = (String)newValue;
				updatePreferenceListSummary((ListPreference)preference, newValueString);
				// Only the inputs for the chosen mode stay editable. With "Automatic", all three
				// are disabled.
				locationCountryPreference.setEnabled(newValueString.equals("Country"));
				latitudePreference.setEnabled(newValueString.equals("Coordinates"));
				longitudePreference.setEnabled(newValueString.equals("Coordinates"));
				return true;
			}
		});

		use24hPreference = (CheckBoxPreference) findPreference("use24h");
		// These checkbox listeners only accept the change and have no side effect. The widgets
		// read the new value when onPause redraws them.
		use24hPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return true;
			}
		});

		startDeluxeMoonPreference = (CheckBoxPreference) findPreference("startDeluxeMoon");
		startDeluxeMoonPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return true;
			}
		});

		useOrangeBgPreference = (CheckBoxPreference) findPreference("useOrangeBg");
		useOrangeBgPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return true;
			}
		});

		useNoonPreference = (CheckBoxPreference) findPreference("useNoon");
		useNoonPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return true;
			}
		});

		customOffsetPreference = (OffsetPreference) findPreference("customOffset");

		offsetSelectionPreference = (ListPreference) findPreference("offsetSelection");
		offsetSelectionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String newValueString = (String)newValue;
				// The offset editor is usable only while "Custom" is selected. This is the same
				// rule that updatePreferences applies on resume.
				customOffsetPreference.setEnabled(newValueString.equals("Custom"));
				updatePreferenceListSummary((ListPreference)preference, newValueString);
				return true;
			}
		});

	}

	/**
	 * Redraws each widget instance of eight provider classes through their static updateAppWidget.
	 * An empty id array simply skips that class.
	 */
	@Override
	protected void onPause() {
		Log.d(LOG_TAG, "onPause");
		// A single try covers all eight classes, so an exception while updating one widget stops
		// the rest in this pass. It is only printed.
		try {
			AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(this);

			int widgetIds[] = mAppWidgetManager.getAppWidgetIds(new ComponentName(this, MoonAppWidgetFsProvider.class));
			if (widgetIds.length>0) {
				for (int widgetId : widgetIds) {
					MoonAppWidgetFsProvider.updateAppWidget(this, mAppWidgetManager, widgetId);
				}
			}
			int widgetIds1x1[] = mAppWidgetManager.getAppWidgetIds(new ComponentName(this, MoonAppWidget1x1Provider.class));
			if (widgetIds1x1.length>0) {
				for (int widgetId : widgetIds1x1) {
					MoonAppWidget1x1Provider.updateAppWidget(this, mAppWidgetManager, widgetId);
				}
			}
			int widgetIdsPhase[] = mAppWidgetManager.getAppWidgetIds(new ComponentName(this, MoonPhaseAppWidgetProvider.class));
			if (widgetIdsPhase.length>0) {
				for (int widgetId : widgetIdsPhase) {
					MoonPhaseAppWidgetProvider.updateAppWidget(this, mAppWidgetManager, widgetId);
				}
			}
			int widgetIdsMoon[] = mAppWidgetManager.getAppWidgetIds(new ComponentName(this, MoonAppWidgetProvider.class));
			if (widgetIdsMoon.length>0) {
				for (int widgetId : widgetIdsMoon) {
					MoonAppWidgetProvider.updateAppWidget(this, mAppWidgetManager, widgetId);
				}
			}
			int widgetIdsNew[] = mAppWidgetManager.getAppWidgetIds(new ComponentName(this, NewMoonAppWidgetProvider.class));
			if (widgetIdsNew.length>0) {
				for (int widgetId : widgetIdsNew) {
					NewMoonAppWidgetProvider.updateAppWidget(this, mAppWidgetManager, widgetId);
				}
			}
			int widgetIdsFull[] = mAppWidgetManager.getAppWidgetIds(new ComponentName(this, FullMoonAppWidgetProvider.class));
			if (widgetIdsFull.length>0) {
				for (int widgetId : widgetIdsFull) {
					FullMoonAppWidgetProvider.updateAppWidget(this, mAppWidgetManager, widgetId);
				}
			}

			int widgetIdsSun[] = mAppWidgetManager.getAppWidgetIds(new ComponentName(this, SunAppWidgetProvider.class));
			if (widgetIdsSun.length>0) {
				for (int widgetId : widgetIdsSun) {
					SunAppWidgetProvider.updateAppWidget(this, mAppWidgetManager, widgetId);
				}
			}
			int widgetIdsSun1x1[] = mAppWidgetManager.getAppWidgetIds(new ComponentName(this, SunAppWidget1x1Provider.class));
			if (widgetIdsSun1x1.length>0) {
				for (int widgetId : widgetIdsSun1x1) {
					SunAppWidget1x1Provider.updateAppWidget(this, mAppWidgetManager, widgetId);
				}
			}

			int widgetIdsSunMoon[] = mAppWidgetManager.getAppWidgetIds(new ComponentName(this, SunMoonAppWidget1x1Provider.class));
			if (widgetIdsSunMoon.length>0) {
				for (int widgetId : widgetIdsSunMoon) {
					SunMoonAppWidget1x1Provider.updateAppWidget(this, mAppWidgetManager, widgetId);
				}
			}

		} catch(Exception ex) {
			ex.printStackTrace();
		}
		// Reached even after a failure, because the catch swallows the exception.
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Runs after every resume, so summaries and enabled states match what is stored, including
		// defaults from resources when nothing was saved yet.
		super.onResume();
		updatePreferences();
	}

	/**
	 * If the value has no matching entry, the summary is cleared instead of showing a stale label.
	 */
	private static void updatePreferenceListSummary(ListPreference preference, String value) {
		String entry = getEntryByValue(preference, value);
		if (entry==null) {
			preference.setSummary("");
		} else {
			preference.setSummary(entry);
		}
	}

	/**
	 * Entries and entry values are parallel arrays: a value found at position 1 of the entry
	 * values returns entries[1] as its label. findIndexOfValue gives -1 when no value matches,
	 * which becomes null here.
	 */
	private static String getEntryByValue(ListPreference preference, String value) {
		int index = preference.findIndexOfValue(value);
		if (index==-1) {
			return null;
		} else {
			return preference.getEntries()[index].toString();
		}
	}

	/**
	 * Reads every value through Options and applies the same enabling rules as the change
	 * listeners, so both paths leave the screen in the same state.
	 */
	private void updatePreferences() {
		updatePreferenceListSummary(locationDetectionPreference, options.getLocationDetection());
		updatePreferenceListSummary(locationCountryPreference, options.getLocationCountry());
		updatePreferenceListSummary(offsetSelectionPreference, options.getOffsetSelection());

		locationCountryPreference.setEnabled(options.getLocationDetection().equals("Country"));
		latitudePreference.setEnabled(options.getLocationDetection().equals("Coordinates"));
		longitudePreference.setEnabled(options.getLocationDetection().equals("Coordinates"));
		customOffsetPreference.setEnabled(options.getOffsetSelection().equals("Custom"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.default_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		int id = item.getItemId();
		if (id==R.id.menuhome) {
			finish();
			result = true;
		}
		return result;
	}

}
