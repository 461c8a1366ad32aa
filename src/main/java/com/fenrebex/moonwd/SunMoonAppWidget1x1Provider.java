/*
 * Builds and pushes the content of the 1x1 home screen widget, which shows sunrise, sunset,
 * moonrise and moonset times for one day. onUpdate passes each widget id to updateAppWidget. That
 * method first attaches a click intent to the background, then reads Options to configure the
 * shared LocatorManager and set a calendar to the current or custom date and time. It runs
 * MoonCalc, Algo and SunCalc with a UTC offset in hours and fills the text views. The views reach
 * AppWidgetManager only if that calculation block finishes without throwing.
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

/**
 * Implementation of App Widget functionality.
 */
public class SunMoonAppWidget1x1Provider extends AppWidgetProvider {

    private static final String LOG_TAG = "clws.moonwd.SunMoonAppWidget1x1Provider";

    /**
     * Each id is refreshed in turn by the same static routine, so all 1x1 instances show the same
     * data.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        Log.d(LOG_TAG, "onUpdate");

        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LOG_TAG, "OnReceive:Action: " + intent.getAction());
        // AppWidgetProvider's own onReceive dispatches update broadcasts to onUpdate, so this
        // override only adds logging.
        super.onReceive(context, intent);
    }

    /**
     * Click setup and calculation sit in separate try blocks, so a failure while building the
     * click intent does not stop the times from being filled.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
    {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.sunmoon_appwidget_1x1_layout);

        Log.d(LOG_TAG, "updateAppWidget >>>");
        
        try
        {
        	Options options = new Options(context);
			
			// Creating intent for Widget Click
			Intent intent = new Intent(context, OptionsActivity.class);
			// With the option on, the first package's launch intent is tried, then the second's;
			// getLaunchIntentForPackage returns null for a package that is not installed.
			if (options.isStartDeluxeMoon() == true)
			{
	        	intent = context.getPackageManager().getLaunchIntentForPackage("com.fenrebex.dmoon");
	        	if (intent == null)
	        	{
		        	intent = context.getPackageManager().getLaunchIntentForPackage("com.fenrebex.dm2");
	        	}
			}
			// Falls back to the options screen when neither package could be launched.
			if (intent == null)
			{
			    intent = new Intent(context, OptionsActivity.class);
			}
			
            // The intent is attached to the background image, so a tap anywhere on the widget
            // fires it.
            views.setOnClickPendingIntent(R.id.ImageBg1x1, PendingIntent.getActivity(context, 0, intent, 0));
            
        }
        catch(Exception ex)
        {
            Log.d(LOG_TAG, "Exception = " + ex.toString());
        }
        
    	Options options;
    	DateFormat timeFormat;
    	
        try
        {
	    	// Options are read again here because the earlier instance was scoped to the first try
	    	// block.
	    	options = new Options(context);
			timeFormat = options.getTimeFormat();

            TimeZone timeZone = TimeZone.getDefault(); // Default device's timezone
    	    // mCal keeps the current date in the device zone unless a custom date is chosen, and its
    	    // hour, minute and second are replaced. It drives every moon and sun calculation below.
    	    Calendar mCal = Calendar.getInstance(timeZone);
    	    Calendar rCal = Calendar.getInstance(timeZone);

    	    // LocatorManager is obtained through getInstance and reconfigured from the options on
    	    // every update before getLocation, so a changed location setting applies on the next
    	    // refresh.
    	    LocatorManager locatorManager = LocatorManager.getInstance(context);
    	    locatorManager.setAutomaticEnabled(options.isLocationDetectionAutomatic());
			locatorManager.getCountryLocator().setEnabled(options.isLocationDetectionCountry());
			locatorManager.getCountryLocator().setCountry(options.getLocationCountry());
			locatorManager.getCoordinatesLocator().setEnabled(options.isLocationDetectionCoordinates());
			locatorManager.getCoordinatesLocator().setLocation(options.getLocationCoordinates());
    	    
    		MoonCalc moonCalc = new MoonCalc();
    	    Algo algo = new Algo();
    	    Location location = new Location(new Latitude(50.4862043), new Longitude(0));

			location = locatorManager.getLocation();
			// A null result from the locator means no source produced a position, and fixed
			// coordinates are used instead.
			if (location == null)
			{
				location = new Location(new Latitude(50.4862043), new Longitude(30.4655908)); // Kiev, Ukraine
			}
    	    
			// A custom date overwrites only year, month and day. Otherwise mCal keeps the date it
			// got from getInstance.
			if (options.isDateSelectionCustom())
			{
				Calendar calendar = options.getCustomDate();
				rCal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
				rCal.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
				rCal.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
				mCal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
				mCal.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
				mCal.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
				
			}
			else
			{
	    	    Calendar tCal = Calendar.getInstance(); // Current date
	    	    rCal.set(Calendar.YEAR, tCal.get(Calendar.YEAR));
	    	    rCal.set(Calendar.MONTH, tCal.get(Calendar.MONTH));
	    	    rCal.set(Calendar.DAY_OF_MONTH, tCal.get(Calendar.DAY_OF_MONTH));
			}
			
			// Hour, minute and second come either from the custom time or from the current clock
			// in the device zone.
			if (options.isTimeSelectionCustom())
			{
				Calendar tCal = options.getCustomTime(); 
		    	rCal.set(Calendar.HOUR_OF_DAY, tCal.get(Calendar.HOUR_OF_DAY));
		    	rCal.set(Calendar.MINUTE, tCal.get(Calendar.MINUTE));
		    	rCal.set(Calendar.SECOND, tCal.get(Calendar.SECOND));

		    	mCal.set(Calendar.HOUR_OF_DAY, tCal.get(Calendar.HOUR_OF_DAY));
		    	mCal.set(Calendar.MINUTE, tCal.get(Calendar.MINUTE));
		    	mCal.set(Calendar.SECOND, tCal.get(Calendar.SECOND));
			}
			else
			{
	    	    Calendar tCal = Calendar.getInstance(timeZone); // Current date
		    	rCal.set(Calendar.HOUR_OF_DAY, tCal.get(Calendar.HOUR_OF_DAY));
		    	rCal.set(Calendar.MINUTE, tCal.get(Calendar.MINUTE));
		    	rCal.set(Calendar.SECOND, tCal.get(Calendar.SECOND));

		    	mCal.set(Calendar.HOUR_OF_DAY, tCal.get(Calendar.HOUR_OF_DAY));
		    	mCal.set(Calendar.MINUTE, tCal.get(Calendar.MINUTE));
		    	mCal.set(Calendar.SECOND, tCal.get(Calendar.SECOND));
			}
			if (options.isTimeSelectionCustom() == false)
			{
	    	    Calendar tCal = Calendar.getInstance(timeZone); // Current date
		    	mCal.set(Calendar.HOUR_OF_DAY, tCal.get(Calendar.HOUR_OF_DAY));
		    	mCal.set(Calendar.MINUTE, tCal.get(Calendar.MINUTE));
		    	mCal.set(Calendar.SECOND, tCal.get(Calendar.SECOND));
			}
			
            // Calculating moon phase
			MoonInfo info = moonCalc.basicCalc(mCal);
			// Floating division keeps fractional zones, so +5:30 (19,800,000 ms) becomes 5.5.
			moonCalc.advancedCalc(info, location, (getUtcOffset(options, timeZone, mCal) / 1000.0) / 60.0 / 60.0);

			// Algo is seeded with MoonCalc's phase, age and visibility, refines them and adds the
			// zodiac sign. If it throws, the exception is dropped and info keeps whatever values
			// it held at that point.
			try
	    	{

				algo.setUseTropicalZodiac(options.isUseTropicalZodiac());
				algo.setPhase2(info.getPhase());
				algo.setAge2(info.getAge());
				algo.setVisible2(info.getVisible());
			
				// Dividing by 1000.0 makes the arithmetic floating point, so an offset of
				// 3,600,000 ms becomes 1.0 hour.
				algo.newPhase(mCal, getUtcOffset(options, timeZone, mCal) / 1000.0 / 60.0 / 60.0);	
				algo.phasehunt(mCal, getUtcOffset(options, timeZone, mCal) / 1000.0 / 60.0 / 60.0);
							
				info.setPhase(algo.getPhase2());
				info.setAge(algo.getAge2());
				info.setVisible(algo.getVisible2());
				info.setZodiac(algo.getZodiac2());
	    	}
	    	catch(Exception ex)
	    	{
	    	}
			
			// SunCalc gets the same hour offset as the moon code, plus the zone itself.
			SunCalc suncalc = new SunCalc(mCal, location, getUtcOffset(options, timeZone, mCal) / 1000.0 / 60.0 / 60.0, timeZone);	

        	try
        	{
        		// The grayscale option only swaps which drawable fills the background view.
        		if (options.isUseWidgetGrayscaleBg() == true)
        		{
        			views.setImageViewResource(R.id.ImageBg1x1, R.drawable.sm_s);
        		}
        		else
        		{
        			views.setImageViewResource(R.id.ImageBg1x1, R.drawable.sm_s_b);
        		}
        	}
        	catch(Exception ex)
        	{
        	}
			
        	try
        	{
        		// Sunrise

        		views.setTextViewText(R.id.TextWidgetSunRaise1x1, timeFormat.format(suncalc.getRiseTime().getTime()));
        		// Both sun times are formatted with the user's chosen time format from Options.
        		views.setTextViewText(R.id.TextWidgetSunSet1x1, timeFormat.format(suncalc.getSetTime().getTime()));
        		
        		// When getSet is false, no moonrise was found for the day and the "--:--"
        		// placeholder is shown.
        		if (info.getMoonrise().getSet() == true)
        		{
        			views.setTextViewText(R.id.TextWidgetMoonRaise1x1, timeFormat.format(info.getMoonrise().getTimeStamp().getTime()));
        		}
        		else
        		{
            		views.setTextViewText(R.id.TextWidgetMoonRaise1x1, "--:--");        			
        		}
        		    		
        		if (info.getMoonset().getSet() == true)
        		{
        			views.setTextViewText(R.id.TextWidgetMoonSet1x1, timeFormat.format(info.getMoonset().getTimeStamp().getTime()));
        		}
        		else
        		{
        			views.setTextViewText(R.id.TextWidgetMoonSet1x1, "--:--");
        		}
				
			}
			catch(Exception ex)
			{
			}

        }
        catch(Exception ex)
        {
            // Any failure in the calculation block returns here before updateAppWidget, so the
            // home screen keeps the views pushed last time.
            Log.d(LOG_TAG, "updateAppWidget <<<");
            return;
        }
        	        	
        try
        {
	        // This call publishes the whole RemoteViews, including the click intent set earlier.
	        appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        catch(Exception ex)
        {
        }

        Log.d(LOG_TAG, "updateAppWidget <<<");
    }

	/**
	 * Comparisons use ==, so null falls through every branch. Both null and Unknown end up with
	 * the Aries icon.
	 */
	static int getZodiacImage(ZodiacSign zodiacSign){
		if (zodiacSign == ZodiacSign.Pisces) {
			return R.drawable.c_ico_z12_pisces;
		}
		else
			if (zodiacSign == ZodiacSign.Unknown) {
				return R.drawable.c_ico_z01_aries;
			}
			else
				if (zodiacSign == ZodiacSign.Aries) {
					return R.drawable.c_ico_z01_aries;
				}
				else
					if (zodiacSign == ZodiacSign.Taurus) {
						return R.drawable.c_ico_z02_taurus;	
					}
					else
						if (zodiacSign == ZodiacSign.Gemini) {
							return R.drawable.c_ico_z03_gemini;	
						}
						else
							if (zodiacSign == ZodiacSign.Cancer) {
								return R.drawable.c_ico_z04_cancer;		
							}
							else
								if (zodiacSign == ZodiacSign.Leo) {
									return R.drawable.c_ico_z05_leo;		
								}
								else
									if (zodiacSign == ZodiacSign.Virgo) {
										return R.drawable.c_ico_z06_virgo;		
									}
									else
										if (zodiacSign == ZodiacSign.Libra) {
											return R.drawable.c_ico_z07_libra;		
										}
										else
											if (zodiacSign == ZodiacSign.Scorpio) {
												return R.drawable.c_ico_z08_scorpius;		
											}
											else
												if (zodiacSign == ZodiacSign.Sagittarius) {
													return R.drawable.c_ico_z09_sagittarius;
												}
												else
													if (zodiacSign == ZodiacSign.Capricorn) {
														return R.drawable.c_ico_z10_capricornus;
													}
													else
														if (zodiacSign == ZodiacSign.Aquarius) {
															return R.drawable.c_ico_z11_aquarius;	
														}

		return R.drawable.c_ico_z01_aries;

	}

	
	/**
	 * A custom offset wins. Otherwise getOffset is taken at the calendar's instant, so daylight
	 * saving is included: a zone at +2 in summer time gives 10,800,000 ms.
	 */
	private static int getUtcOffset(Options options, TimeZone timeZone, Calendar calendar)
	{
		int offsetFromUtc = 0;
		
		if (options.isOffsetSelectionCustom())
		{
			offsetFromUtc = options.getCustomOffset().getMilliseconds();
		}
		else
		{
			offsetFromUtc = timeZone.getOffset(calendar.getTimeInMillis());
		}
		
		return offsetFromUtc;
	}

	
	/**
	 * Unlike getUtcOffset, the zone branch uses getRawOffset, which leaves daylight saving out:
	 * the same summer zone gives 7,200,000 ms.
	 */
	private static int getGmtOffset(Options options, TimeZone timeZone)
	{
		int offsetFromUtc = 0;
		
		if (options.isOffsetSelectionCustom())
		{
			offsetFromUtc = options.getCustomOffset().getMilliseconds();
		}
		else
		{
			offsetFromUtc = timeZone.getRawOffset();
		}
		
		return offsetFromUtc;
	}
	
}
