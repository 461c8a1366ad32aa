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
import java.util.Date;
import java.util.TimeZone;

/**
 * App widget that shows today's sunrise, sunset, zenith or solar time, zodiac sign and day of year
 * for the detected or configured location.
 */
public class SunAppWidgetProvider extends AppWidgetProvider
{
	private static final String LOG_TAG="clws.moonwd.SunAppWidgetProvider"; 
    
	@Override
	public void onEnabled(Context context) 
	{
		super.onEnabled(context);
	}
	/** Updates every widget */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		Log.d(LOG_TAG, "onUpdate");

		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		final int N = appWidgetIds.length;        

		// Perform this loop procedure for each App Widget that belongs to this provider
		for (int i=0; i<N; i++)
		{
			int appWidgetId = appWidgetIds[i];

			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}
	/** Called for every intent broadcast - if it's your widget, calls onUpdate */
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Log.d(LOG_TAG, "OnReceive:Action: " + intent.getAction());
		super.onReceive(context, intent);
	}

	/**
	 * The click action is set in its own try block, so a failure there still lets the sun data be
	 * drawn. If the second block throws, the widget is not updated and keeps its previous content.
	 */
	static public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
	{
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.sun_appwidget_layout);

		// Set up the click action of the widget
		try
		{
			Options options = new Options(context);

			// Check if we want to launch Deluxe Moon or the preferences window
			Intent configIntent = new Intent(context, OptionsActivity.class);		
			// Launch order is the classic package, then the newer one, then this app's
			// OptionsActivity. Each step is tried only when the previous lookup returned null.
			if (options.isStartDeluxeMoon())
			{					
				// check for the classic version
				configIntent = context.getPackageManager().getLaunchIntentForPackage("com.fenrebex.dmoon");
				if (configIntent ==null)
				{
					// check for the new version
					configIntent = context.getPackageManager().getLaunchIntentForPackage("com.fenrebex.dm2");
				}

				if (configIntent ==null)
				{
					configIntent = new Intent(context, OptionsActivity.class);
				}
			}
			// Pending intent to be able to start the view from the launcher
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, configIntent, 0);

			views.setOnClickPendingIntent(R.id.ImageBg, pendingIntent);
		}
		catch (Exception e)
		{
			Log.d(LOG_TAG,"Exception = " + e.toString());
		}

		try
		{
			Options options = new Options(context); 
			DateFormat timeFormat = options.getTimeFormat();
			DateFormat dateFormat = DateFormat.getDateInstance();
			TimeZone tz = TimeZone.getDefault();
			Calendar calendarGMT = Calendar.getInstance(tz);

			// Creating the calendar with the actual date
			Calendar calendar = Calendar.getInstance(tz);

			// The locator is reconfigured from the preferences on every update, so changed
			// settings apply at the next refresh without restarting.
			LocatorManager locatorManager = LocatorManager.getInstance(context);
			// Fallback coordinates, used only when the locator returns no location.
			Location defaultUsedLocation = new Location(new Latitude(50.4862043), new Longitude(30.4655908));
			// configure the locator manager
			locatorManager.setAutomaticEnabled(options.isLocationDetectionAutomatic());
			locatorManager.getCountryLocator().setEnabled(options.isLocationDetectionCountry());
			locatorManager.getCountryLocator().setCountry(options.getLocationCountry());
			locatorManager.getCoordinatesLocator().setEnabled(options.isLocationDetectionCoordinates());
			locatorManager.getCoordinatesLocator().setLocation(options.getLocationCoordinates());
			// Get the location
			Location currentLocation = locatorManager.getLocation(); 
			if (currentLocation != null)
			{
				defaultUsedLocation = currentLocation;
			}

			Log.i(LOG_TAG, defaultUsedLocation.getLatitude().toString());
			Log.i(LOG_TAG, defaultUsedLocation.getLongitude().toString());
			
			//==============================================================================
			// Check if we have to use the date stored in the preferences or the system one
			//============================================================================== 
			// We have to use a custom date
			if (options.isDateSelectionCustom())
			{
				// Get the stored date into the temporary variable
				Calendar tempCalendar = options.getCustomDate();							
				calendarGMT.set(Calendar.YEAR, tempCalendar.get(Calendar.YEAR));
				calendarGMT.set(Calendar.MONTH, tempCalendar.get(Calendar.MONTH));
				calendarGMT.set(Calendar.DAY_OF_MONTH, tempCalendar.get(Calendar.DAY_OF_MONTH));
				calendar.set(Calendar.YEAR, tempCalendar.get(Calendar.YEAR));
				calendar.set(Calendar.MONTH, tempCalendar.get(Calendar.MONTH));
				calendar.set(Calendar.DAY_OF_MONTH, tempCalendar.get(Calendar.DAY_OF_MONTH));
			}
			// We have to use the system date
			else
			{
				Calendar tempCalendar = Calendar.getInstance();
				// The date should be the system one
				calendarGMT.set(Calendar.YEAR, tempCalendar.get(Calendar.YEAR));
				calendarGMT.set(Calendar.MONTH, tempCalendar.get(Calendar.MONTH));
				calendarGMT.set(Calendar.DAY_OF_MONTH, tempCalendar.get(Calendar.DAY_OF_MONTH));
			}
			// Custom time was selected
			if (options.isTimeSelectionCustom())
			{
				// Get the stored time into the temporary variable
				Calendar tempCalendar = options.getCustomTime();
				calendarGMT.set(Calendar.HOUR_OF_DAY, tempCalendar.get(Calendar.HOUR_OF_DAY));
				calendarGMT.set(Calendar.MINUTE, tempCalendar.get(Calendar.MINUTE));
				calendarGMT.set(Calendar.SECOND, tempCalendar.get(Calendar.SECOND));
				calendar.set(Calendar.HOUR_OF_DAY, tempCalendar.get(Calendar.HOUR_OF_DAY));
				calendar.set(Calendar.MINUTE, tempCalendar.get(Calendar.MINUTE)); 
				calendar.set(Calendar.SECOND, tempCalendar.get(Calendar.SECOND));
			}
			// System time was selected
			else
			{
				Calendar tempCalendar = Calendar.getInstance(tz);
				// The time should be the system one
				calendarGMT.set(Calendar.HOUR_OF_DAY, tempCalendar.get(Calendar.HOUR_OF_DAY));
				calendarGMT.set(Calendar.MINUTE, tempCalendar.get(Calendar.MINUTE));
				calendarGMT.set(Calendar.SECOND, tempCalendar.get(Calendar.SECOND));
				calendar.set(Calendar.HOUR_OF_DAY, tempCalendar.get(Calendar.HOUR_OF_DAY));
				calendar.set(Calendar.MINUTE, tempCalendar.get(Calendar.MINUTE)); 
				calendar.set(Calendar.SECOND, tempCalendar.get(Calendar.SECOND));
			}

			if (!options.isTimeSelectionCustom())
			{
				Calendar tempCalendar = Calendar.getInstance(tz);
				// The time should be the system one
				calendar.set(Calendar.HOUR_OF_DAY, tempCalendar.get(Calendar.HOUR_OF_DAY));
				calendar.set(Calendar.MINUTE, tempCalendar.get(Calendar.MINUTE)); 
				calendar.set(Calendar.SECOND, tempCalendar.get(Calendar.SECOND));
			}

			// getUtcOffset returns milliseconds, but SunCalc expects hours. For example, 7200000
			// ms / 1000 / 60 / 60 = 2.0 h.
			SunCalc sunCalc = new SunCalc(calendar, defaultUsedLocation, getUtcOffset(options, tz, calendar) /1000.0/60.0/60.0, tz);

			// Zodiac
			{
				try
				{
					if (!options.isUseWidgetOrangeBg())
					{
						views.setImageViewResource(R.id.ImageBg, R.drawable.s_b);
					}
					else
					{
						views.setImageViewResource(R.id.ImageBg, R.drawable.s);
					}
				}
				catch (Exception e)
				{
					Log.d(LOG_TAG, e.toString());
				}

				// The shown date and the day of year both come from calendar, the same instance
				// that SunCalc computed from.
				views.setTextViewText(R.id.TextWidgetPhase, dateFormat.format(calendar.getTime()));
				views.setImageViewResource(R.id.ImageWidgetZodiac, getZodiacImage(sunCalc.getZodiac(options.isUseTropicalZodiac())));
				views.setTextViewText(R.id.TextWidgetZodiac, context.getResources().getText(sunCalc.getZodiac(options.isUseTropicalZodiac()).getStringResId()));
				views.setTextViewText(R.id.TextWidgetLuminity, "Day: " + calendar.get(Calendar.DAY_OF_YEAR));

				views.setTextViewText(R.id.TextWidgetRaise, timeFormat.format(sunCalc.getRiseTime().getTime()));
				views.setTextViewText(R.id.TextWidgetSet, timeFormat.format(sunCalc.getSetTime().getTime()));

				// Noon
				try
				{
					// Zenith is the midpoint of the rise and set instants. For example, a 06:00
					// rise and an 18:00 set give 12:00.
					if (options.isUseWidgetNoon())
					{
						// Noon
						long newDate = (sunCalc.getRiseTime().getTimeInMillis() + sunCalc.getSetTime().getTimeInMillis()) / 2;
						views.setTextViewText(R.id.TextWidgetAge, "Zenith: " + timeFormat.format(new Date(newDate)));
					}
					// Solar
					else
					{
						// the midday shift is
						int middayShift = sunCalc.getRiseTimeSec() + sunCalc.getSetTimeSec();
						// Average of rise and set in seconds from midnight, minus 43200 (12 h), is
						// how far the sun's midpoint lies from clock noon. For example, (21600 +
						// 66600) / 2 - 43200 = 900 s.
						middayShift /=2;
						middayShift -=60*60*12;
						// The local time should be the system one
						Calendar tempCalendar = Calendar.getInstance(tz);
						// The middle time should be applied
						tempCalendar.add(Calendar.SECOND, -middayShift);
						views.setTextViewText(R.id.TextWidgetAge, "Solar: ");
						views.setTextViewText(R.id.TextWidgetAge, "Solar: " + timeFormat.format(tempCalendar.getTime()));
					}
				}
				catch (Exception e)
				{
					Log.i(LOG_TAG, e.toString());
				}
			}
			// Reached only when every step above succeeded.
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
		catch (Exception exception)
		{
			// Log the exception
			Log.d(LOG_TAG, exception.toString());
		}						
	}
	// ======================================================================================
	// Returns the custom offset or the zone offset at the given time, in milliseconds
	// ======================================================================================
	private static int getUtcOffset(Options options, TimeZone tz, Calendar calendarGMT) 
	{
		// Check if you use custom offset or not
		if (options.isOffsetSelectionCustom())
		{
			// Custom offset in milliseconds. It replaces the zone offset entirely, including any
			// DST.
			return options.getCustomOffset().getMilliseconds();
		}
		else
		{
			// Zone offset at that instant, including DST. For example, +3600000 for UTC+1 in
			// winter.
			return tz.getOffset(calendarGMT.getTimeInMillis());
		}
	}
	// ======================================================================================
	// Returns the custom offset or the raw zone offset, in milliseconds
	// ======================================================================================
	private static int getGmtOffset(Options options, TimeZone tz) 
	{

		// Check if you use custom offset or not
		if (options.isOffsetSelectionCustom())
		{
			return options.getCustomOffset().getMilliseconds();
		}
		else
		{
			return  tz.getRawOffset();
		}
	}
	// ==================================================================
	// Return the drawable resource ID which corresponds to the passed zodiac sign.
	// Returns the Aries image if an unknown sign is passed in.
	// ==================================================================
	static int getZodiacImage(ZodiacSign signID)
	{
		// Unknown falls back to the Aries image, and so does any sign not listed.
		return signID == ZodiacSign.Unknown ? R.drawable.w_ico_z01_aries :
			signID == ZodiacSign.Pisces ? R.drawable.w_ico_z12_pisces : signID == ZodiacSign.Aries ? R.drawable.w_ico_z01_aries :
				signID == ZodiacSign.Taurus ? R.drawable.w_ico_z02_taurus : signID == ZodiacSign.Gemini ? R.drawable.w_ico_z03_gemini :
					signID == ZodiacSign.Cancer ? R.drawable.w_ico_z04_cancer : signID == ZodiacSign.Leo ? R.drawable.w_ico_z05_leo :
						signID == ZodiacSign.Virgo ? R.drawable.w_ico_z06_virgo : signID == ZodiacSign.Libra ? R.drawable.w_ico_z07_libra :
							signID == ZodiacSign.Scorpio ? R.drawable.w_ico_z08_scorpius : signID == ZodiacSign.Sagittarius ? R.drawable.w_ico_z09_sagittarius :
								signID == ZodiacSign.Capricorn ? R.drawable.w_ico_z10_capricornus : signID == ZodiacSign.Aquarius ? R.drawable.w_ico_z11_aquarius :
									signID == ZodiacSign.Pisces ? R.drawable.w_ico_z12_pisces : R.drawable.w_ico_z01_aries; 
	}
}
