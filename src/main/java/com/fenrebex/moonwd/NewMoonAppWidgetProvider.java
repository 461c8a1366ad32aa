/*
 * Rebuilds the next-new-moon home-screen widget each time the system asks for an update. For every
 * widget id it creates fresh RemoteViews, makes a tap on the background open either the options
 * screen or one of two other apps if installed, and reads the saved options to set up location
 * detection. It then picks a search moment from the custom or current date and time, finds the new
 * moon at or after it, computes moonrise and moonset there, and writes the background image, date
 * and times into the views before pushing them. The tap-target step and each later display step
 * sit in their own try blocks, but a failure while choosing the moment or searching skips the
 * push, leaving the widget as it was.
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

import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class NewMoonAppWidgetProvider extends AppWidgetProvider {
	private static final String	LOG_TAG	= "NewMoonAppWidgetProvider";

	// ==============================================================

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.d(LOG_TAG, "onUpdate");
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		// Each id gets its own RemoteViews and its own Options read, so one widget's failure does
		// not stop the rest.
		for (int id : appWidgetIds) {
			updateAppWidget(context, appWidgetManager, id);
		}
	}

	// ==============================================================

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(LOG_TAG, "OnReceive:Action: " + intent.getAction());
		// Only logging is added here; the base class still dispatches update broadcasts to
		// onUpdate.
		super.onReceive(context, intent);
	}

	// ==============================================================

	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.moon_appwidget_nextnewmoon_layout);
		Log.d(LOG_TAG, "updateAppWidget >>>");
		try {
			Options options = new Options(context);
			Intent intent = new Intent(context, OptionsActivity.class);
			// The two package lookups are tried in order and fall back to the options screen, so
			// the intent is never null when the pending intent is built.
			if (options.isStartDeluxeMoon()) {
				// Check if Deluxe Moon is installed
				intent = context.getPackageManager().getLaunchIntentForPackage("com.fenrebex.dmoon");
				if (intent == null)
					intent = context.getPackageManager().getLaunchIntentForPackage("com.fenrebex.dm2");
				if (intent == null)
					intent = new Intent(context, OptionsActivity.class);
			}
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			// The intent is bound to the background image, so tapping anywhere on that image
			// launches it.
			views.setOnClickPendingIntent(R.id.ImageBg1x1, pendingIntent);
		} catch (Exception e) {
			Log.d(LOG_TAG, "Exception = " + e.toString());
		}

		try {
			Options options = new Options(context);
			DateFormat dayTimeFormat = options.getTimeFormat();
			DateFormat dayFormat = DateFormat.getDateInstance(DateFormat.SHORT);
			TimeZone locTimeZone = TimeZone.getDefault();

			// chooseLoc is the moment used for the search. It takes a custom date and its hour,
			// minute and second below; otherwise its date stays today's in the device zone.
			Calendar chooseLoc = Calendar.getInstance(locTimeZone);
			Calendar choose = Calendar.getInstance(locTimeZone);

			// configure location detection
			LocatorManager locManager = LocatorManager.getInstance(context);

			locManager.setAutomaticEnabled(options.isLocationDetectionAutomatic());
			locManager.getCountryLocator().setEnabled(options.isLocationDetectionCountry());
			locManager.getCountryLocator().setCountry(options.getLocationCountry());
			locManager.getCoordinatesLocator().setEnabled(options.isLocationDetectionCoordinates());
			locManager.getCoordinatesLocator().setLocation(options.getLocationCoordinates());
			
			MoonCalc moonCalc = new MoonCalc();
			Algo algo = new Algo();
			MoonInfo moonInfo;

			// Default location.
			Location fallbackLocation = new Location(new Latitude(50.4862043), new Longitude(30.4655908));
			Location locZero = new Location(new Latitude(50.4862043), new Longitude(0));
			// When no locator yields a position, the fixed fallback coordinates are used instead,
			// so advancedCalc always gets a location.
			Location location = locManager.getLocation();
			if (location == null) {
				location = fallbackLocation;
			}
			

			// Without a custom date only choose is set to today; chooseLoc already holds today's
			// date from getInstance.
			if (options.isDateSelectionCustom()) {
				Calendar customDate = options.getCustomDate();
				choose.set(Calendar.YEAR, customDate.get(Calendar.YEAR));
				choose.set(Calendar.MONTH, customDate.get(Calendar.MONTH));
				choose.set(Calendar.DAY_OF_MONTH, customDate.get(Calendar.DAY_OF_MONTH));
				chooseLoc.set(Calendar.YEAR, customDate.get(Calendar.YEAR));
				chooseLoc.set(Calendar.MONTH, customDate.get(Calendar.MONTH));
				chooseLoc.set(Calendar.DAY_OF_MONTH, customDate.get(Calendar.DAY_OF_MONTH));
			}
			else {
				Calendar now = Calendar.getInstance();
				choose.set(Calendar.YEAR, now.get(Calendar.YEAR));
				choose.set(Calendar.MONTH, now.get(Calendar.MONTH));
				choose.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
			}

			if (options.isTimeSelectionCustom()) {
				Calendar customTime = options.getCustomTime();
				choose.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
				choose.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
				choose.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
				chooseLoc.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
				chooseLoc.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
				chooseLoc.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
			}
			else {
				Calendar now = Calendar.getInstance(locTimeZone);
				choose.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
				choose.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
				choose.set(Calendar.SECOND, now.get(Calendar.SECOND));
				chooseLoc.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
				chooseLoc.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
				chooseLoc.set(Calendar.SECOND, now.get(Calendar.SECOND));
			}

			// In the non-custom case chooseLoc takes the current time once more, now read after
			// the branch above.
			if (!options.isTimeSelectionCustom()) {
				Calendar now = Calendar.getInstance(locTimeZone);
				chooseLoc.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
				chooseLoc.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
				chooseLoc.set(Calendar.SECOND, now.get(Calendar.SECOND));
			}

			// The offset is the one in force at chooseLoc's instant, converted from milliseconds
			// to hours; for example 3600000 ms becomes 1.0.
			algo.phasehunt(chooseLoc, getUtcOffset(options, locTimeZone, chooseLoc) / 1000.0 / 60.0 / 60.0);

			Calendar newMoonDate = null;
			// If the search moment is already past the first new moon found, the second one is
			// used: a moment on the 10th with the first on the 5th picks the second.
			if (chooseLoc.getTimeInMillis() > algo.getNewMoon1Date().getTimeInMillis())
				newMoonDate = algo.getNewMoon2Date();
			else
				newMoonDate = algo.getNewMoon1Date();

			// Rise, set and other values are computed for the new-moon date itself, not for the
			// search moment, and the offset is likewise taken at that date.
			moonInfo = moonCalc.basicCalc(newMoonDate);
			// advancedCalc takes hours with their fraction, so +5:30 becomes 5.5, as in the Algo
			// calls.
			moonCalc.advancedCalc(moonInfo, location,
					(getUtcOffset(options, locTimeZone, newMoonDate) / 1000.0 / 60.0 / 60.0));

			// Recompute phase, age, visibility and zodiac with Algo
			try {
				// The MoonCalc results are loaded into Algo before newPhase so it can work from
				// them; any exception is dropped and moonInfo keeps what was already set.
				algo.setUseTropicalZodiac(options.isUseTropicalZodiac());
				algo.setPhase2(moonInfo.getPhase());
				algo.setAge2(moonInfo.getAge());
				algo.setVisible2(moonInfo.getVisible());
				algo.newPhase(newMoonDate, getUtcOffset(options, locTimeZone, newMoonDate) / 1000.0 / 60.0 / 60.0);
				moonInfo.setPhase(algo.getPhase2());
				moonInfo.setAge(algo.getAge2());
				moonInfo.setVisible(algo.getVisible2());
				moonInfo.setZodiac(algo.getZodiac2());
			} catch (Exception e) {
			}

			try {
				// The grayscale drawable is used when the option is on, the other background
				// otherwise.
				if (options.isUseWidgetGrayscaleBg())
					views.setImageViewResource(R.id.ImageBg1x1, R.drawable.w_g);
				else
					views.setImageViewResource(R.id.ImageBg1x1, R.drawable.w_p);
			} catch (Exception e) {
			}

			try {
				Log.d(LOG_TAG, "views.setViewVisibility(R.id.ImageBg1x1, View.VISIBLE)");
				// First line
				views.setTextViewText(R.id.TextWidgetAge1x1,
						dayFormat.format(newMoonDate.getTime()));
				// When MoonCalc found no moonrise that day, a placeholder is shown instead of
				// formatting the timestamp.
				if (moonInfo.getMoonrise().getSet())
					views.setTextViewText(R.id.TextWidgetRaise1x1,
							dayTimeFormat.format(moonInfo.getMoonrise().getTimeStamp().getTime()));
				else
					views.setTextViewText(R.id.TextWidgetRaise1x1, "--:--");

				if (moonInfo.getMoonset().getSet())
					views.setTextViewText(R.id.TextWidgetSet1x1,
							dayTimeFormat.format(moonInfo.getMoonset().getTimeStamp().getTime()));
				else
					views.setTextViewText(R.id.TextWidgetSet1x1, "--:--");
			} catch (Exception e) {
			}

			try {
				// Nothing appears on the widget until this call; the setters above only fill the
				// RemoteViews.
				appWidgetManager.updateAppWidget(appWidgetId, views);
			} catch (Exception e) {
			}

			Log.d(LOG_TAG, "updateAppWidget <<<");
		} catch (Exception e) {
			Log.d(LOG_TAG, "Exception = " + e.toString());
			Log.d(LOG_TAG, "updateAppWidget <<<");
		}
	}

	/**
	 * A null, Unknown or unlisted sign falls through to the Aries icon.
	 */
	static int getZodiacImage(ZodiacSign zodiac) {
		int img = R.drawable.c_ico_z01_aries; // default image
		if (zodiac == ZodiacSign.Unknown || zodiac == ZodiacSign.Aries)
			img = R.drawable.c_ico_z01_aries;
		else if (zodiac == ZodiacSign.Pisces)
			img = R.drawable.c_ico_z12_pisces;
		else if (zodiac == ZodiacSign.Aries)
			img = R.drawable.c_ico_z01_aries;
		else if (zodiac == ZodiacSign.Taurus)
			img = R.drawable.c_ico_z02_taurus;
		else if (zodiac == ZodiacSign.Gemini)
			img = R.drawable.c_ico_z03_gemini;
		else if (zodiac == ZodiacSign.Cancer)
			img = R.drawable.c_ico_z04_cancer;
		else if (zodiac == ZodiacSign.Leo)
			img = R.drawable.c_ico_z05_leo;
		else if (zodiac == ZodiacSign.Virgo)
			img = R.drawable.c_ico_z06_virgo;
		else if (zodiac == ZodiacSign.Libra)
			img = R.drawable.c_ico_z07_libra;
		else if (zodiac == ZodiacSign.Scorpio)
			img = R.drawable.c_ico_z08_scorpius;
		else if (zodiac == ZodiacSign.Sagittarius)
			img = R.drawable.c_ico_z09_sagittarius;
		else if (zodiac == ZodiacSign.Capricorn)
			img = R.drawable.c_ico_z10_capricornus;
		else if (zodiac == ZodiacSign.Aquarius)
			img = R.drawable.c_ico_z11_aquarius;

		return img;
	}

	private static int getUtcOffset(final Options options, final TimeZone timeZone,
			final Calendar calendar) {
		// A custom offset wins; otherwise the zone's offset at the calendar's instant is used,
		// which includes daylight saving.
		int utcOffsetMs = 0;
		if (options.isOffsetSelectionCustom())
			utcOffsetMs = options.getCustomOffset().getMilliseconds();
		else
			utcOffsetMs = timeZone.getOffset(calendar.getTimeInMillis());

		return utcOffsetMs;
	}

	/**
	 * Unlike getUtcOffset, this uses the zone's raw offset, so daylight saving is left out.
	 */
	private static int getGmtOffset(final Options options, final TimeZone timeZone) {
		return
				options.isOffsetSelectionCustom() ? options.getCustomOffset().getMilliseconds() : timeZone.getRawOffset();
	}

}
