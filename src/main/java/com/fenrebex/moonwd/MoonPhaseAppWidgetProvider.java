/*
 * Builds an app widget that shows one moon image for the chosen date and time. Each widget id is
 * rebuilt from scratch on every update. A click target is picked from Options, then the date,
 * time, UTC offset and location from Options and LocatorManager feed MoonCalc, Algo recomputes the
 * result, and its age selects one of 28 images from a table ordered for the hemisphere. The
 * RemoteViews reach AppWidgetManager only at the end of the second stage, so an exception there
 * leaves that widget as it was.
 */
package com.fenrebex.moonwd;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.fenrebex.moonwd.locator.LocatorManager;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Implementation of App Widget functionality.
 */

public class MoonPhaseAppWidgetProvider extends AppWidgetProvider {

	private static final String LOG_TAG = "MoonPhaseAppWidgetProvider"; // Debug Tag

	/**
	 * Called with every id to refresh; each is rebuilt independently, and each call builds its own
	 * Options, so settings are re-read per widget.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.d(LOG_TAG,"onUpdate");
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		// There may be multiple widgets active, so update all of them
		for (int appWidgetId : appWidgetIds) {
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	/**
	 * Only logs the action; the AppWidgetProvider base class turns widget update broadcasts into
	 * the onUpdate call above.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(LOG_TAG,"OnReceive:Action: " + intent.getAction());

		// This Part receives messages from broadcasts
		super.onReceive(context, intent);
	}


	/**
	 * Works in two independent stages. A failure while building the click intent is only logged
	 * and rendering still runs, but the intent attached there reaches the widget only if the
	 * second stage gets as far as updateAppWidget.
	 */
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId) {

		// Construct the RemoteViews object
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.moonphase_appwidget_layout);

		Log.d(LOG_TAG,"updateAppWidget >>>");

		try {
			Options options = new Options(context);

			Intent appIntent = new Intent(context,OptionsActivity.class);

			// With the option on, two external launch intents are tried in order.
			// getLaunchIntentForPackage returns null when a package is absent or has no launcher
			// activity, so the settings screen is the last fallback.
			if (options.isStartDeluxeMoon()) {
				appIntent  = context.getPackageManager().getLaunchIntentForPackage("com.fenrebex.dmoon");

				if (appIntent == null) {
					appIntent  = context.getPackageManager().getLaunchIntentForPackage("com.fenrebex.dm2");
				}

				
				if (appIntent == null) {
					appIntent  = new Intent(context,OptionsActivity.class);
				}
			}

			
			// Request code 0 and no flags: tapping the moon image starts whichever activity was
			// chosen above.
			views.setOnClickPendingIntent(R.id.ImageWidgetBigMoon2, PendingIntent.getActivity(context, 0, appIntent, 0));            
		} catch (Exception eOnClick) {
			Log.d(LOG_TAG,"Exception = " + eOnClick.toString());
		}

		try {
			Options options = new Options(context);
			options.getTimeFormat();

			// Both calendars start at the current instant in the device's default zone; cal is the
			// one later handed to the calculations.
			TimeZone timeZone = TimeZone.getDefault();

			Calendar cal = Calendar.getInstance(timeZone);
			Calendar calNoon = Calendar.getInstance(timeZone);

			// location

			LocatorManager locatorManager = LocatorManager.getInstance(context);
			// The LocatorManager instance is reconfigured from Options on every update, before its
			// location is requested, so a changed preference applies on the next refresh.
			locatorManager.setAutomaticEnabled(options.isLocationDetectionAutomatic());
			locatorManager.getCountryLocator().setEnabled(options.isLocationDetectionCountry());
			locatorManager.getCountryLocator().setCountry(options.getLocationCountry());
			locatorManager.getCoordinatesLocator().setEnabled(options.isLocationDetectionCoordinates());
			locatorManager.getCoordinatesLocator().setLocation(options.getLocationCoordinates());

			//		Calculation

			MoonCalc mc = new MoonCalc();

			Algo algo = new Algo();

			Location testDefaultLocation = new Location(new Latitude(50.4862043),new Longitude(0));
			Location testLocation = locatorManager.getLocation();
			
			// When no position is found, these fixed coordinates are used, so advancedCalc always
			// receives a location.
			if (testLocation == null) {
				testLocation = new Location(new Latitude(50.4862043),new Longitude(30.4655908)); // Kiev
			}


			// Set Custom Date and Time (if selected)

			if (options.isDateSelectionCustom()) {
				// A custom date replaces only year, month and day; cal's time fields are set
				// separately below. Without it, cal already holds today's date from getInstance.
				Calendar customCal = options.getCustomDate();

				calNoon.set(Calendar.YEAR, customCal.get(Calendar.YEAR));
				calNoon.set(Calendar.MONTH, customCal.get(Calendar.MONTH));
				calNoon.set(Calendar.DATE, customCal.get(Calendar.DATE));
				cal.set(Calendar.YEAR, customCal.get(Calendar.YEAR));
				cal.set(Calendar.MONTH, customCal.get(Calendar.MONTH));
				cal.set(Calendar.DATE, customCal.get(Calendar.DATE));
			} else {
				Calendar currentCal = Calendar.getInstance();
				calNoon.set(Calendar.YEAR, currentCal.get(Calendar.YEAR));
				calNoon.set(Calendar.MONTH, currentCal.get(Calendar.MONTH));
				calNoon.set(Calendar.DATE, currentCal.get(Calendar.DATE));
			}


			// Hour, minute and second come from the custom time or the clock; the millisecond
			// field keeps whatever getInstance captured.
			if (options.isTimeSelectionCustom()) {
				Calendar customCal = options.getCustomTime();

				calNoon.set(Calendar.HOUR_OF_DAY, customCal.get(Calendar.HOUR_OF_DAY));
				calNoon.set(Calendar.MINUTE, customCal.get(Calendar.MINUTE));
				calNoon.set(Calendar.SECOND, customCal.get(Calendar.SECOND));

				cal.set(Calendar.HOUR_OF_DAY, customCal.get(Calendar.HOUR_OF_DAY));
				cal.set(Calendar.MINUTE, customCal.get(Calendar.MINUTE));
				cal.set(Calendar.SECOND, customCal.get(Calendar.SECOND));
			} else {
				Calendar currentCal = Calendar.getInstance(timeZone);
				calNoon.set(Calendar.HOUR_OF_DAY, currentCal.get(Calendar.HOUR_OF_DAY));
				calNoon.set(Calendar.MINUTE, currentCal.get(Calendar.MINUTE));
				calNoon.set(Calendar.SECOND, currentCal.get(Calendar.SECOND));

				cal.set(Calendar.HOUR_OF_DAY, currentCal.get(Calendar.HOUR_OF_DAY));
				cal.set(Calendar.MINUTE, currentCal.get(Calendar.MINUTE));
				cal.set(Calendar.SECOND, currentCal.get(Calendar.SECOND));
			}


			if (!options.isTimeSelectionCustom()) {
				// No custom time selected - use the current time
				Calendar currentCal = Calendar.getInstance(timeZone);

				cal.set(Calendar.HOUR_OF_DAY, currentCal.get(Calendar.HOUR_OF_DAY));
				cal.set(Calendar.MINUTE, currentCal.get(Calendar.MINUTE));
				cal.set(Calendar.SECOND, currentCal.get(Calendar.SECOND));
			}


			// basicCalc must run first, because advancedCalc takes the MoonInfo it returns
			// together with the location and the offset in hours.
			MoonInfo mi = mc.basicCalc(cal);
			
			// Offset milliseconds become hours here with their fraction. A 19,800,000 ms offset is
			// 5.5 h, which reaches advancedCalc, newPhase and phasehunt below.
			mc.advancedCalc(mi, testLocation, ((getUtcOffset(options, timeZone, cal)/1000.0/60.0/60.0))           );


			// Algo is seeded with MoonCalc's phase, age and visibility, recomputes from cal and
			// the offset, and its results overwrite mi. Any exception here is dropped, leaving mi
			// with whatever values it already holds.
			try {
				algo.setUseTropicalZodiac(options.isUseTropicalZodiac());

				algo.setPhase2(mi.getPhase());
				algo.setAge2(mi.getAge());
				algo.setVisible2(mi.getVisible());

				algo.newPhase(cal,getUtcOffset(options, timeZone, cal)/1000.0/60.0/60.0);
				algo.phasehunt(cal, getUtcOffset(options, timeZone, cal)/1000.0/60.0/60.0);

				mi.setPhase(algo.getPhase2());
				mi.setAge(algo.getAge3(cal));
				
				mi.setVisible(algo.getVisible2());
				mi.setZodiac(algo.getZodiac2());



			} catch (Exception e) {


			}

			
			int[] moonImages;
	    	if (testLocation != null) {
    			// Both tables have 28 entries indexed by whole days of age, and the southern one
    			// is the northern one in reverse order. For example, age 3 shows mb03 in the north
    			// and mb22 in the south.
    			if (testLocation.getLatitude().isSouth()) {
    				// Southern hemisphere
    				int[] moonImagesToUse = {R.drawable.mb26,R.drawable.mb25,R.drawable.mb23,R.drawable.mb22,R.drawable.mb21,R.drawable.mb20,R.drawable.mb19,R.drawable.mb18,R.drawable.mb17,R.drawable.mb16,R.drawable.mb15,R.drawable.mb14,R.drawable.mb13,R.drawable.mb13,R.drawable.mb13,R.drawable.mb12,R.drawable.mb11,R.drawable.mb10,R.drawable.mb09,R.drawable.mb08,R.drawable.mb07,R.drawable.mb06,R.drawable.mb05,R.drawable.mb04,R.drawable.mb03,R.drawable.mb02,R.drawable.mb01,R.drawable.mb26};

    				moonImages = moonImagesToUse;
    			} else {
    				// Northern hemisphere
    				int[] moonImagesToUse = {R.drawable.mb26,R.drawable.mb01,R.drawable.mb02,R.drawable.mb03,R.drawable.mb04,R.drawable.mb05,R.drawable.mb06,R.drawable.mb07,R.drawable.mb08,R.drawable.mb09,R.drawable.mb10,R.drawable.mb11,R.drawable.mb12,R.drawable.mb13,R.drawable.mb13,R.drawable.mb13,R.drawable.mb14,R.drawable.mb15,R.drawable.mb16,R.drawable.mb17,R.drawable.mb18,R.drawable.mb19,R.drawable.mb20,R.drawable.mb21,R.drawable.mb22,R.drawable.mb23,R.drawable.mb25,R.drawable.mb26};

    				moonImages = moonImagesToUse;
    			}
	    	} else {
    			// Northern hemisphere (default)
				int[] moonImagesToUse = {R.drawable.mb26,R.drawable.mb01,R.drawable.mb02,R.drawable.mb03,R.drawable.mb04,R.drawable.mb05,R.drawable.mb06,R.drawable.mb07,R.drawable.mb08,R.drawable.mb09,R.drawable.mb10,R.drawable.mb11,R.drawable.mb12,R.drawable.mb13,R.drawable.mb13,R.drawable.mb13,R.drawable.mb14,R.drawable.mb15,R.drawable.mb16,R.drawable.mb17,R.drawable.mb18,R.drawable.mb19,R.drawable.mb20,R.drawable.mb21,R.drawable.mb22,R.drawable.mb23,R.drawable.mb25,R.drawable.mb26};

				moonImages = moonImagesToUse;
	    	}

	        // The image index comes from Algo's age, not from mi. The cast truncates, so 14.9
	        // gives 14, and the result is clamped to 0..27: a negative age shows the first image
	        // and 29.3 shows the last.
	        int idx = (int)algo.getAge2();
	        if (idx < 0) {
	        	idx = 0;
	        }

	        if (idx >= moonImages.length) {
	        	idx = moonImages.length - 1;
	        }

	        views.setImageViewResource(R.id.ImageWidgetBigMoon2, moonImages[idx]);
	        
			// Only this call publishes the views, including the click intent set earlier. If
			// anything above throws, the catch below swallows it and the widget is left as it was.
			appWidgetManager.updateAppWidget(appWidgetId, views);

		} catch (Exception ex) {

		}

		Log.d(LOG_TAG,"updateAppWidget <<<");
	}
	
    /**
     * Returns the icon for a zodiac sign; Unknown, null and any sign not listed all get the Aries
     * icon.
     */
    static int getZodiacImage(ZodiacSign zs) {
    	int res = R.drawable.c_ico_z01_aries;
    	
    	if (zs == ZodiacSign.Unknown) {
    		res = R.drawable.c_ico_z01_aries;
    	} else if (zs == ZodiacSign.Pisces) {
    		res = R.drawable.c_ico_z12_pisces;
    	} else if (zs == ZodiacSign.Aries) {
    		res = R.drawable.c_ico_z01_aries;
    	} else if (zs == ZodiacSign.Taurus) {
    		res = R.drawable.c_ico_z02_taurus;
    	} else if (zs == ZodiacSign.Gemini) {
    		res = R.drawable.c_ico_z03_gemini;
    	} else if (zs == ZodiacSign.Cancer) {
    		res = R.drawable.c_ico_z04_cancer;
    	} else if (zs == ZodiacSign.Leo) {
    		res = R.drawable.c_ico_z05_leo;
    	} else if (zs == ZodiacSign.Virgo) {
    		res = R.drawable.c_ico_z06_virgo;
    	} else if (zs == ZodiacSign.Libra) {
    		res = R.drawable.c_ico_z07_libra;
    	} else if (zs == ZodiacSign.Scorpio) {
    		res = R.drawable.c_ico_z08_scorpius;
    	} else if (zs == ZodiacSign.Sagittarius) {
    		res = R.drawable.c_ico_z09_sagittarius;
    	} else if (zs == ZodiacSign.Capricorn) {
    		res = R.drawable.c_ico_z10_capricornus;
    	} else if (zs == ZodiacSign.Aquarius) {
    		res = R.drawable.c_ico_z11_aquarius;
    	}
    	
    	return res;
    }
	
    /**
     * Returns the offset in milliseconds: the user's custom offset when chosen, otherwise the
     * zone's total offset at cal's instant, which includes daylight saving. For example, 3,600,000
     * standard plus 3,600,000 saving gives 7,200,000, which is 2.0 h after the division by the
     * callers.
     */
    private static int getUtcOffset(Options options, TimeZone tz, Calendar cal) {
    	int res = 0;
    	
    	if (options.isOffsetSelectionCustom()) {
			res = options.getCustomOffset().getMilliseconds();
		} else {
			res = tz.getOffset(cal.getTimeInMillis());
		}
    	
    	return res;
    }

    private static int getGmtOffset(Options options, TimeZone tz) {
    	int res = 0;
    	
    	if (options.isOffsetSelectionCustom()) {
			res = options.getCustomOffset().getMilliseconds();
		} else {
			res = tz.getRawOffset();
		}
    	
    	return res;
    }

}
