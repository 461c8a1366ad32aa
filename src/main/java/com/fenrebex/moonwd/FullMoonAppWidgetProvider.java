/*
 * Fills a home-screen widget with the date of the next full moon and that day's moonrise and
 * moonset times at the user's location. For each widget id, updateAppWidget reads Options, sets
 * the click target, configures the shared LocatorManager and takes its location, then builds a
 * reference time from the custom or current date and time and lets Algo.phasehunt find the full
 * moon. MoonCalc then computes rise and set at that instant, Algo.newPhase refines phase, age,
 * visibility and zodiac, and the finished RemoteViews go to AppWidgetManager. Offsets reach the
 * calculators as hours derived from getUtcOffset.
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

public class FullMoonAppWidgetProvider extends AppWidgetProvider 
{
	private final static String LOG_TAG = "clws.moonwd.FullMoonAppWidgetProvider";
	
    /**
     * Each id in the array gets its own independent update; an empty array does nothing.
     */
    @Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
		Log.d(LOG_TAG, "onUpdate");
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		for (int i = 0; i < appWidgetIds.length; i++)
		{
		    int appWidgetId = appWidgetIds[i];
		    updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	/**
	 * Only logs the action; the base AppWidgetProvider dispatches update broadcasts to onUpdate.
	 */
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Log.d(LOG_TAG, "OnReceive:Action: " + intent.getAction());
		super.onReceive(context, intent);
	} 
	
	/**
	 * Each step is wrapped so that failures are logged or swallowed rather than thrown out of the
	 * broadcast. An exception in the outer block before its nested tries, for example in the
	 * locator or the phase hunt, skips the final updateAppWidget call, so the widget keeps its
	 * earlier content.
	 */
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
	{
		RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.moon_appwidget_nextfullmoon_layout);
    	Log.d(LOG_TAG, "updateAppWidget >>>");

    	///////////////////////////////////////////////////////////
		//click on the widget will start the DeluxeMoonAndroid
		try
		{
			Options o = new Options(context);
			
			Intent defaultIntent = new Intent(context, OptionsActivity.class);
					
			// OptionsActivity is the target unless the option asks for another app and one of the
			// two packages is installed; the first package found wins.
			Intent intent = defaultIntent;
			
			//click on the widget will start the DeluxeMoonAndroid
			if(o.isStartDeluxeMoon())
			{
				intent = context.getPackageManager().getLaunchIntentForPackage("com.fenrebex.dmoon");
				if(intent == null)
				{
					intent = context.getPackageManager().getLaunchIntentForPackage("com.fenrebex.dm2");
				}
				
				if(intent == null)
				{
					//nothing to start, will be redirected to the main activity
					intent = defaultIntent;
				}				
			}
			
			// The pending intent is bound to the background image, so a tap on it starts the
			// chosen activity.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			rViews.setOnClickPendingIntent(R.id.ImageBg1x1, pendingIntent);
		}
		catch(Exception ex)
		{
			Log.d(LOG_TAG, "Exception = " + ex.toString());
		}
		///////////////////////////////////////////////////////////

    	try
    	{
    		Options options = new Options(context);
    		DateFormat timeFormat = options.getTimeFormat();
    		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    		
    		// Both calendars and the automatic offset use the device's default zone.
    		TimeZone tz = TimeZone.getDefault();
    	    
        	Calendar currentCalendar = Calendar.getInstance(tz);
    	    Calendar cal = Calendar.getInstance(tz);
    	    
    	    //auto detection
    	    LocatorManager.getInstance(context).setAutomaticEnabled(options.isLocationDetectionAutomatic());
    	    
    	    // The singleton LocatorManager is reconfigured from Options on every update, before
    	    // getLocation is asked, so option changes take effect at the next refresh.
    	    LocatorManager.getInstance(context).getCountryLocator().setEnabled(options.isLocationDetectionCountry());
    	    LocatorManager.getInstance(context).getCountryLocator().setCountry(options.getLocationCountry());
    	    
    	    LocatorManager.getInstance(context).getCoordinatesLocator().setEnabled(options.isLocationDetectionCoordinates());
    	    LocatorManager.getInstance(context).getCoordinatesLocator().setLocation(options.getLocationCoordinates());
    	    
    	    MoonCalc mc = new MoonCalc();
    	    Algo alg = new Algo();
    	    Location location = new Location(new Latitude(50.4862043), new Longitude(0));
    	    
    	    location = LocatorManager.getInstance(context).getLocation();
    	    
    	    if(location == null)
    	    {
    	    	//fallback location
     	    	location = new Location(new Latitude(50.4862043), new Longitude(30.4655908));
    	    }
    	    
    	    // cal takes the custom date or today. currentCalendar also takes a custom date, and the
    	    // chosen time of day.
    	    if(options.isDateSelectionCustom())
    	    {
    	    	Calendar customDate = options.getCustomDate();
    	    	cal.set(Calendar.YEAR, customDate.get(Calendar.YEAR));
    	    	cal.set(Calendar.MONTH, customDate.get(Calendar.MONTH));
    	    	cal.set(Calendar.DAY_OF_MONTH, customDate.get(Calendar.DAY_OF_MONTH));
    	    	currentCalendar.set(Calendar.YEAR, customDate.get(Calendar.YEAR));
    	    	currentCalendar.set(Calendar.MONTH, customDate.get(Calendar.MONTH));
    	    	currentCalendar.set(Calendar.DAY_OF_MONTH, customDate.get(Calendar.DAY_OF_MONTH));
    	    }
    	    else
			{
    	    	// With no custom date, cal takes today's date. currentCalendar was created at the
    	    	// current moment and needs no change.
    	    	Calendar calI = Calendar.getInstance();
		    	cal.set(Calendar.YEAR, calI.get(Calendar.YEAR));
		    	cal.set(Calendar.MONTH, calI.get(Calendar.MONTH));
		    	cal.set(Calendar.DAY_OF_MONTH, calI.get(Calendar.DAY_OF_MONTH));
			}
    	    
    	    // Only hour, minute and second are copied from the custom time, so the date parts
    	    // chosen above stay as they are.
    	    if(options.isTimeSelectionCustom())
    	    {
    	    	Calendar customTime = options.getCustomTime();
    	    	cal.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
    	    	cal.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
    	    	cal.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
    	    	
    	    	currentCalendar.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
    	    	currentCalendar.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
    	    	currentCalendar.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
    	    }
    	    else
			{
    	    	Calendar calI = Calendar.getInstance(tz);
		    	cal.set(Calendar.HOUR_OF_DAY, calI.get(Calendar.HOUR_OF_DAY));
		    	cal.set(Calendar.MINUTE, calI.get(Calendar.MINUTE));
		    	cal.set(Calendar.SECOND, calI.get(Calendar.SECOND));
		    	
		    	currentCalendar.set(Calendar.HOUR_OF_DAY, calI.get(Calendar.HOUR_OF_DAY));
		    	currentCalendar.set(Calendar.MINUTE, calI.get(Calendar.MINUTE));
		    	currentCalendar.set(Calendar.SECOND, calI.get(Calendar.SECOND));
			}
    	    
    	    if(!options.isTimeSelectionCustom())
    	    {
    	    	Calendar calI = Calendar.getInstance(tz);
		    	currentCalendar.set(Calendar.HOUR_OF_DAY, calI.get(Calendar.HOUR_OF_DAY));
		    	currentCalendar.set(Calendar.MINUTE, calI.get(Calendar.MINUTE));
		    	currentCalendar.set(Calendar.SECOND, calI.get(Calendar.SECOND));
    	    }
    	    
    	    // The offset is taken at the reference instant, so with automatic offsets any daylight
    	    // saving at that moment counts; 3,600,000 ms becomes 1.0 hour.
    	    int utcOffset = getUtcOffset(options, tz, currentCalendar);
    	    alg.phasehunt(currentCalendar, (utcOffset / 1000.0 / 60.0 / 60.0));
    	    
    	    // if this month's full moon has already passed, look up the next one
    	    if (currentCalendar.getTimeInMillis() >= alg.getFullMoonDate().getTimeInMillis()) 
    	    {
    	        // The second hunt starts three days after getNewMoon2Date. The offset is
    	        // recomputed for that instant because it may differ from the first one.
    	        Calendar newMoon2Date = alg.getNewMoon2Date();
    	        newMoon2Date.add(Calendar.DAY_OF_MONTH, 3);
    	        utcOffset = getUtcOffset(options, tz, newMoon2Date);
        	    alg.phasehunt(newMoon2Date, (utcOffset / 1000.0 / 60.0 / 60.0));
        	    
        	    cal = alg.getFullMoonDate();
    	    }
    	    else
    	    {
        	    cal = alg.getFullMoonDate();
    	    }
    	    
    	    // From here on, cal is the full-moon instant, so rise, set and the widget date all
    	    // refer to that day.
    	    MoonInfo mi = mc.basicCalc(cal);
    	    utcOffset = getUtcOffset(options, tz, cal);
    	    // advancedCalc and newPhase below take hours with their fraction: 19,800,000 ms is 5.5.
    	    mc.advancedCalc(mi, location, (utcOffset / 1000.0 / 60.0 / 60.0));
    	    
    	    try
    	    {
    	    	// Algo is seeded with the basic phase, age and visibility, refines them in
    	    	// newPhase, and the results are copied back into mi. An exception leaves the
    	    	// values from advancedCalc in place.
    	    	alg.setUseTropicalZodiac(options.isUseTropicalZodiac());
    	    	alg.setPhase2(mi.getPhase());
    	    	alg.setAge2(mi.getAge());
    	    	alg.setVisible2(mi.getVisible());
    	    	alg.newPhase(cal, (utcOffset / 1000.0 / 60.0 / 60.0));
	        	mi.setPhase(alg.getPhase2());
	        	mi.setAge(alg.getAge2());
	    	    mi.setVisible(alg.getVisible2());
	    	    mi.setZodiac(alg.getZodiac2());
    	    }
    	    catch(Exception ex)
    	    {
    	    }
	    	
			try
	    	{
	    		// The option chooses between the grayscale background drawable and the other one,
	    		// on the same image view that carries the click intent.
	    		if(options.isUseWidgetGrayscaleBg())
	    		{
	    			rViews.setImageViewResource(R.id.ImageBg1x1, R.drawable.w_g);
	    		}
	    		else
	    		{
	    			rViews.setImageViewResource(R.id.ImageBg1x1, R.drawable.w_p);
	    		}
	    	}
	    	catch(Exception ex)
	    	{
	    	}
			
	    	try
	    	{
				Log.d(LOG_TAG, "views.setViewVisibility(R.id.ImageBg1x1, View.VISIBLE)");

				rViews.setTextViewText(R.id.TextWidgetAge1x1, dateFormat.format(cal.getTime()));
			    
			    // When getSet() is false, the placeholder '--:--' replaces the time.
			    if(mi.getMoonrise().getSet())
			    {
			    	rViews.setTextViewText(R.id.TextWidgetRaise1x1, timeFormat.format(mi.getMoonrise().getTimeStamp().getTime()));
			    }
			    else
			    {
			    	rViews.setTextViewText(R.id.TextWidgetRaise1x1, "--:--");
			    }

			    if(mi.getMoonset().getSet())
			    {
			    	rViews.setTextViewText(R.id.TextWidgetSet1x1, timeFormat.format(mi.getMoonset().getTimeStamp().getTime()));
			    }
			    else
			    {
			    	rViews.setTextViewText(R.id.TextWidgetSet1x1, "--:--");
			    }
	    	}
		    catch(Exception ex)
		    {
		    }
			
			try
	    	{
		    	appWidgetManager.updateAppWidget(appWidgetId, rViews);
			}
	    	catch(Exception ex)
	    	{
	    	}
    	}
	    
		catch(Exception ex)
		{
			Log.d(LOG_TAG, "Exception = " + ex.toString());
		}
		
    	Log.d(LOG_TAG, "updateAppWidget <<<");
	}
	
    /**
     * Maps a sign to its icon drawable. Unknown, null and any unmatched value keep the Aries icon
     * set first.
     */
    static int getZodiacImage(ZodiacSign zodiac)
    {
		int zodiacImage = R.drawable.c_ico_z01_aries;
		if(zodiac == ZodiacSign.Unknown)
		{
		}
		else
		{
			if(zodiac == ZodiacSign.Pisces)
			{
				zodiacImage = R.drawable.c_ico_z12_pisces;
			}
			else if(zodiac == ZodiacSign.Aries)
			{
				zodiacImage = R.drawable.c_ico_z01_aries;
			}
			else if(zodiac == ZodiacSign.Taurus)
			{
				zodiacImage = R.drawable.c_ico_z02_taurus;
			}
			else if(zodiac == ZodiacSign.Gemini)
			{
				zodiacImage = R.drawable.c_ico_z03_gemini;
			}
			else if(zodiac == ZodiacSign.Cancer)
			{
				zodiacImage = R.drawable.c_ico_z04_cancer;
			}
			else if(zodiac == ZodiacSign.Leo)
			{
				zodiacImage = R.drawable.c_ico_z05_leo;
			}
			else if(zodiac == ZodiacSign.Virgo)
			{
				zodiacImage = R.drawable.c_ico_z06_virgo;
			}
			else if(zodiac == ZodiacSign.Libra)
			{
				zodiacImage = R.drawable.c_ico_z07_libra;
			}
			else if(zodiac == ZodiacSign.Scorpio)
			{
				zodiacImage = R.drawable.c_ico_z08_scorpius;
			}
			else if(zodiac == ZodiacSign.Sagittarius)
			{
				zodiacImage = R.drawable.c_ico_z09_sagittarius;
			}
			else if(zodiac == ZodiacSign.Capricorn)
			{
				zodiacImage = R.drawable.c_ico_z10_capricornus;
			}
			else if(zodiac == ZodiacSign.Aquarius)
			{
				zodiacImage = R.drawable.c_ico_z11_aquarius;
			}
		}

		return zodiacImage;
	}
	
	/**
	 * Returns milliseconds to add to UTC: either the custom offset from Options, or the zone's
	 * offset at the calendar's instant, which includes daylight saving.
	 */
	private static int getUtcOffset(Options options, TimeZone tz, Calendar calendar) 
    {
	    int utcOffset;
	    
    	if(options.isOffsetSelectionCustom())
    	{
    		utcOffset = options.getCustomOffset().getMilliseconds();
    	}
    	else
    	{
    	    utcOffset = tz.getOffset(calendar.getTimeInMillis());
    	}
    	
    	return utcOffset;
    }
	
	/**
	 * Works like getUtcOffset but without a calendar; in the automatic case it uses getRawOffset,
	 * the standard offset with no daylight saving.
	 */
	private static int getGmtOffset(Options options, TimeZone tz) 
    {
	    int gmtOffset;
	    
    	if(options.isOffsetSelectionCustom())
    	{
    		gmtOffset = options.getCustomOffset().getMilliseconds();
    	}
    	else
    	{
    		gmtOffset = tz.getRawOffset();
    	}
    	
    	return gmtOffset;
    }
}
