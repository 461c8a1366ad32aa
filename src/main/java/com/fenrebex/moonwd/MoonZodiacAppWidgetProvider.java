/*
 * Builds an app widget that shows a zodiac icon for the moon at the chosen date and time. Each
 * update rebuilds the RemoteViews per widget id. The click target is picked from Options, then
 * date, time, UTC offset and location feed MoonCalc, whose MoonInfo Algo recomputes, and the sign
 * left in MoonInfo is turned into a drawable by getZodiacImage. The views reach AppWidgetManager
 * only after that pipeline finishes; failures in it are logged and the widget keeps its earlier
 * content.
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

public class MoonZodiacAppWidgetProvider extends AppWidgetProvider {

	private static final String LOG_TAG = "MoonZodiacAppWidgetProvider"; // Debug Tag
	
	/**
	 * Each id is rebuilt on its own with a fresh read of Options.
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

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(LOG_TAG,"OnReceive:Action: " + intent.getAction());

		// This Part receives messages from broadcasts
		super.onReceive(context, intent);
	}


	/**
	 * The click-intent stage and the calculation stage fail separately; the click intent is
	 * published only together with the zodiac image at the end.
	 */
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId) {

		// Construct the RemoteViews object
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.moonzodiac_appwidget_layout);

		Log.d(LOG_TAG,"updateAppWidget >>>");

		try {
			Options options = new Options(context);

			Intent appIntent = new Intent(context,OptionsActivity.class);

			// Launch intents for two other packages are tried in turn, and a null from both
			// (package missing or without a launcher activity) falls back to the settings screen.
			if (options.isStartDeluxeMoon()) {
				appIntent  = context.getPackageManager().getLaunchIntentForPackage("com.fenrebex.dmoon");

                if (appIntent == null) {
                    appIntent  = context.getPackageManager().getLaunchIntentForPackage("com.fenrebex.dm2");
                }
				
				if (appIntent == null) {
					appIntent  = new Intent(context,OptionsActivity.class);
				}
			}

			
			// The click target is bound to the same view id the moon-phase widget uses, within
			// this widget's own layout.
			views.setOnClickPendingIntent(R.id.ImageWidgetBigMoon2, PendingIntent.getActivity(context, 0, appIntent, 0));            
		} catch (Exception eOnClick) {
			Log.d(LOG_TAG,"Exception = " + eOnClick.toString());
		}

		try {
			Options options = new Options(context);
			options.getTimeFormat();

			TimeZone timeZone = TimeZone.getDefault();

			Calendar cal = Calendar.getInstance(timeZone);
			Calendar calNoon = Calendar.getInstance(timeZone);

			// location

			LocatorManager locatorManager = LocatorManager.getInstance(context);
			// Locator flags, country and coordinates are copied from Options before getLocation
			// runs, so preference changes apply on the next refresh.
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
			
			// If the locator yields nothing, these fixed coordinates are used, so advancedCalc
			// never receives a null location.
			if (testLocation == null) {
				testLocation = new Location(new Latitude(50.4862043),new Longitude(30.4655908)); // Kiev
			}


			// Set Custom Date and Time (if selected)

			if (options.isDateSelectionCustom()) {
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


			// Time fields are copied at second precision; the millisecond field keeps the value
			// captured by getInstance.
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


			// The order is fixed: basicCalc creates the MoonInfo that advancedCalc then receives
			// with the location and the offset in hours.
			MoonInfo mi = mc.basicCalc(cal);
			
			// Offset milliseconds become hours with their fraction for advancedCalc and the Algo
			// calls; 19,800,000 ms is 5.5 h.
			mc.advancedCalc(mi, testLocation, ((getUtcOffset(options, timeZone, cal)/1000.0/60.0/60.0))           );


			// If any Algo call throws, the exception is dropped, and the zodiac read below is
			// whatever mi held before the failing call.
			try {
				algo.setUseTropicalZodiac(options.isUseTropicalZodiac());

				algo.setPhase2(mi.getPhase());
				algo.setAge2(mi.getAge());
				algo.setVisible2(mi.getVisible());

				algo.newPhase(cal,getUtcOffset(options, timeZone, cal)/1000.0/60.0/60.0);
				algo.phasehunt(cal, getUtcOffset(options, timeZone, cal)/1000.0/60.0/60.0);

				mi.setPhase(algo.getPhase2());
				// Unlike the moon-phase widget, age is taken from getAge2.
				mi.setAge(algo.getAge2());
				
				mi.setVisible(algo.getVisible2());
				mi.setZodiac(algo.getZodiac2());



			} catch (Exception e) {


			}

	        // The icon follows mi's sign; Unknown or null gives the Aries icon.
	        views.setImageViewResource(R.id.ImageWidgetZodiac, getZodiacImage(mi.getZodiac()));
			
			appWidgetManager.updateAppWidget(appWidgetId, views);

		} catch (Exception ex) {
			// The update was skipped, so the widget keeps its earlier image and click target.
			Log.d(LOG_TAG, "Exception = " + ex.toString());
		}

		Log.d(LOG_TAG,"updateAppWidget <<<");
	}

	
    /**
     * Same mapping as the moon-phase widget's copy: one icon per sign, with Unknown, null and
     * unlisted values all falling back to Aries.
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
     * Uses the custom offset if selected; otherwise the zone offset at cal's instant, so a summer
     * date picks up daylight saving while a winter one does not.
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
