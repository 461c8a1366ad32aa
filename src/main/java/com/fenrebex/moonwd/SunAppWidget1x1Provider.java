/*
 * Draws the 1x1 sun widget: a click target, a zodiac icon, the day of the year, and sunrise and
 * sunset times. updateAppWidget is static, so both onUpdate and the options screen can redraw a
 * given widget id. It configures the shared LocatorManager from Options, then resolves a location.
 * It builds a calendar from the selected date and time, derives the UTC offset in hours and hands
 * these to SunCalc. Two separate try blocks keep a failure while building the click intent from
 * stopping the drawing.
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

public class SunAppWidget1x1Provider extends AppWidgetProvider {

	private static final String LOG_TAG = "clws.moonwd.SunAppWidget1x1Provider";

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.d(LOG_TAG, "onUpdate");
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Each id the system passes in is redrawn on its own.
		final int size = appWidgetIds.length;
		for (int i = 0; i < size; i++) {
			int appWidgetId = appWidgetIds[i];
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(LOG_TAG, "OnReceive:Action: " + intent.getAction());
		super.onReceive(context, intent);
	}

	/**
	 * Builds a new RemoteViews on each call. Nothing reaches the widget until the updateAppWidget
	 * call at the end of the second block, so if that block fails, the click intent set here is
	 * never pushed.
	 */
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.sun_appwidget_1x1_layout);

		try {
			Options options = new Options(context);
			Intent picIntent = new Intent(context, OptionsActivity.class);
			// getLaunchIntentForPackage returns null when a package has no launch intent. The
			// lookups are tried in order, and the options screen is the last fallback.
			if (options.isStartDeluxeMoon()) {
				// Prefer an installed Deluxe Moon app, fall back to the options screen
				picIntent = context.getPackageManager().getLaunchIntentForPackage("com.fenrebex.dmoon");
				if (picIntent == null) {
					picIntent = context.getPackageManager().getLaunchIntentForPackage("com.fenrebex.dm2");
				}
				if (picIntent == null) {
					picIntent = new Intent(context, OptionsActivity.class);
				}
			}
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, picIntent, 0);
			updateViews.setOnClickPendingIntent(R.id.ImageBg, pendingIntent);
		} catch (Exception ex) {
			Log.d(LOG_TAG, "Exception = " + ex.toString());
		}

		try {
			Options options = new Options(context);
			DateFormat df = options.getTimeFormat();
			DateFormat dfdate = DateFormat.getDateInstance();

			TimeZone defaultTimeZone = TimeZone.getDefault();
			// Despite its name, nowUt uses the default zone, the same as calendar.
			Calendar nowUt = Calendar.getInstance(defaultTimeZone);
			Calendar calendar = Calendar.getInstance(defaultTimeZone);
			
			LocatorManager locatorManager = LocatorManager.getInstance(context);
			Location location = new Location(new Latitude(50.4862043), new Longitude(0.0));
			
			// LocatorManager is shared. Its locators are reconfigured from the current options on
			// every redraw before getLocation is called, so a changed setting applies on the next
			// update.
			locatorManager.setAutomaticEnabled(options.isLocationDetectionAutomatic());
			locatorManager.getCountryLocator().setEnabled(options.isLocationDetectionCountry());
			locatorManager.getCountryLocator().setCountry(options.getLocationCountry());
			locatorManager.getCoordinatesLocator().setEnabled(options.isLocationDetectionCoordinates());
			locatorManager.getCoordinatesLocator().setLocation(options.getLocationCoordinates());
			
			location = locatorManager.getLocation();
			// When the locator cannot supply a location, fixed fallback coordinates are used so
			// that SunCalc still gets a location.
			if (location==null) {
				location = new Location(new Latitude(50.4862043), new Longitude(30.4655908));
			}

			Log.i(LOG_TAG, location.getLatitude().toString());
			Log.i(LOG_TAG, location.getLongitude().toString());

			// nowUt and calendar take the custom date, or keep today's; both then receive the
			// time fields.
			if (options.isDateSelectionCustom()) {
				Calendar calendarUt = options.getCustomDate();
				nowUt.set(Calendar.YEAR, calendarUt.get(Calendar.YEAR));
				nowUt.set(Calendar.MONTH, calendarUt.get(Calendar.MONTH));
				nowUt.set(Calendar.DAY_OF_MONTH, calendarUt.get(Calendar.DAY_OF_MONTH));
				calendar.set(Calendar.YEAR, calendarUt.get(Calendar.YEAR));
				calendar.set(Calendar.MONTH, calendarUt.get(Calendar.MONTH));
				calendar.set(Calendar.DAY_OF_MONTH, calendarUt.get(Calendar.DAY_OF_MONTH));
			} else {
				Calendar nowCalendar = Calendar.getInstance();
				nowUt.set(Calendar.YEAR, nowCalendar.get(Calendar.YEAR));
				nowUt.set(Calendar.MONTH, nowCalendar.get(Calendar.MONTH));
				nowUt.set(Calendar.DAY_OF_MONTH, nowCalendar.get(Calendar.DAY_OF_MONTH));
			}
			if (options.isTimeSelectionCustom()) {
				// Only hour, minute and second are copied. Milliseconds keep whatever the
				// Calendar.getInstance calls above set.
				Calendar calendarUt = options.getCustomTime();
				nowUt.set(Calendar.HOUR_OF_DAY, calendarUt.get(Calendar.HOUR_OF_DAY));
				nowUt.set(Calendar.MINUTE, calendarUt.get(Calendar.MINUTE));
				nowUt.set(Calendar.SECOND, calendarUt.get(Calendar.SECOND));
				calendar.set(Calendar.HOUR_OF_DAY, calendarUt.get(Calendar.HOUR_OF_DAY));
				calendar.set(Calendar.MINUTE, calendarUt.get(Calendar.MINUTE));
				calendar.set(Calendar.SECOND, calendarUt.get(Calendar.SECOND));
			} else {
				Calendar nowCalendar = Calendar.getInstance(defaultTimeZone);
				nowUt.set(Calendar.HOUR_OF_DAY, nowCalendar.get(Calendar.HOUR_OF_DAY));
				nowUt.set(Calendar.MINUTE, nowCalendar.get(Calendar.MINUTE));
				nowUt.set(Calendar.SECOND, nowCalendar.get(Calendar.SECOND));
				calendar.set(Calendar.HOUR_OF_DAY, nowCalendar.get(Calendar.HOUR_OF_DAY));
				calendar.set(Calendar.MINUTE, nowCalendar.get(Calendar.MINUTE));
				calendar.set(Calendar.SECOND, nowCalendar.get(Calendar.SECOND));
			}
			if (!options.isTimeSelectionCustom()) {
				Calendar nowCalendar = Calendar.getInstance(defaultTimeZone);
				calendar.set(Calendar.HOUR_OF_DAY, nowCalendar.get(Calendar.HOUR_OF_DAY));
				calendar.set(Calendar.MINUTE, nowCalendar.get(Calendar.MINUTE));
				calendar.set(Calendar.SECOND, nowCalendar.get(Calendar.SECOND));
			}
			// Without a custom offset, tz.getOffset gives the offset at calendar's instant,
			// including daylight saving. The conversion to hours turns 7,200,000 ms into 2.0 and
			// 19,800,000 ms into 5.5.
			int offsetMs = getUtcOffset(options, defaultTimeZone, calendar);
			double offsetHours = offsetMs/1000.0/60.0/60.0;
			SunCalc sunCalc = new SunCalc(calendar, location, offsetHours, defaultTimeZone);

			try {
				// Has its own try block, so a failure to set the background still lets the icon
				// and texts below be set.
				if (!options.isUseWidgetOrangeBg()) {
					updateViews.setImageViewResource(R.id.ImageBg1x1, R.drawable.s_s_b);
				} else {
					updateViews.setImageViewResource(R.id.ImageBg1x1, R.drawable.s_s);
				}
			} catch(Exception ex) {
				Log.d(LOG_TAG, ex.toString());
			}

			// The zodiac sign comes from SunCalc, using the tropical or sidereal choice from
			// options, and is mapped to a drawable.
			updateViews.setImageViewResource(R.id.ImageWidgetZodiac1x1, getZodiacImage(sunCalc.getZodiac(options.isUseTropicalZodiac())));
			// Counts from 1 on January 1, so February 1 shows "Day: 32".
			updateViews.setTextViewText(R.id.TextWidgetAge1x1, "Day: " + calendar.get(Calendar.DAY_OF_YEAR));
			updateViews.setTextViewText(R.id.TextWidgetRaise1x1, df.format(sunCalc.getRiseTime().getTime()));
			updateViews.setTextViewText(R.id.TextWidgetSet1x1, df.format(sunCalc.getSetTime().getTime()));
			// Sends the whole RemoteViews, including the click intent from the first block, to
			// this widget id.
			appWidgetManager.updateAppWidget(appWidgetId, updateViews);

		} catch (Exception ex) {
			Log.d(LOG_TAG, ex.toString());
		}

	}

	/**
	 * Returns milliseconds. A custom offset from options replaces the zone's offset at the
	 * calendar's instant.
	 */
	private static int getUtcOffset(Options options, TimeZone tz, Calendar nowCalendar) {
		int offset = tz.getOffset(nowCalendar.getTimeInMillis());
		if (options.isOffsetSelectionCustom()) {
			offset = options.getCustomOffset().getMilliseconds();
		}
		return offset;
	}

	/**
	 * Unlike getUtcOffset, this uses the zone's raw standard offset, which ignores daylight
	 * saving. A custom offset still overrides it.
	 */
	private static int getGmtOffset(Options options, TimeZone tz) {
		int offset = tz.getRawOffset();
		if (options.isOffsetSelectionCustom()) {
			offset = options.getCustomOffset().getMilliseconds();
		}
		return offset;
	}

	/**
	 * Unknown, and any sign not listed, falls back to the Aries icon. The method is
	 * package-visible, so other classes in the package can reuse the mapping.
	 */
	static int getZodiacImage(ZodiacSign zodiac) {
		int ico_id = R.drawable.w_ico_z01_aries;
		if (zodiac==ZodiacSign.Unknown) {
			ico_id = R.drawable.w_ico_z01_aries;
		} else if (zodiac==ZodiacSign.Aries) {
			ico_id = R.drawable.w_ico_z01_aries;
		} else if (zodiac==ZodiacSign.Taurus) {
			ico_id = R.drawable.w_ico_z02_taurus;
		} else if (zodiac==ZodiacSign.Gemini) {
			ico_id = R.drawable.w_ico_z03_gemini;
		} else if (zodiac==ZodiacSign.Cancer) {
			ico_id = R.drawable.w_ico_z04_cancer;
		} else if (zodiac==ZodiacSign.Leo) {
			ico_id = R.drawable.w_ico_z05_leo;
		} else if (zodiac==ZodiacSign.Virgo) {
			ico_id = R.drawable.w_ico_z06_virgo;
		} else if (zodiac==ZodiacSign.Libra) {
			ico_id = R.drawable.w_ico_z07_libra;
		} else if (zodiac==ZodiacSign.Scorpio) {
			ico_id = R.drawable.w_ico_z08_scorpius;
		} else if (zodiac==ZodiacSign.Sagittarius) {
			ico_id = R.drawable.w_ico_z09_sagittarius;
		} else if (zodiac==ZodiacSign.Capricorn) {
			ico_id = R.drawable.w_ico_z10_capricornus;
		} else if (zodiac==ZodiacSign.Aquarius) {
			ico_id = R.drawable.w_ico_z11_aquarius;
		} else if (zodiac==ZodiacSign.Pisces) {
			ico_id = R.drawable.w_ico_z12_pisces;
		}
		return ico_id;
	}

}
