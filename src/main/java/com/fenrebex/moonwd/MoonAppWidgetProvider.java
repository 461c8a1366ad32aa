/*
 * Builds the home-screen moon widget: for each widget id it computes the Moon's phase, age,
 * illumination, zodiac sign and rise/set times for a date, time, UTC offset and location taken
 * from Options, then fills a RemoteViews and pushes it. updateAppWidget first sets the tap target,
 * then configures LocatorManager, runs MoonCalc.basicCalc and advancedCalc, and lets Algo
 * overwrite phase, age, illumination and zodiac. It then picks images by hemisphere and formats
 * the text fields. Exceptions are logged or ignored rather than rethrown, so a failure leaves that
 * widget's previous display in place.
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
 * Stateless apart from the log tag; every update rebuilds its views from Options and the current
 * clock, so nothing carries over between calls.
 */
public class MoonAppWidgetProvider extends AppWidgetProvider {
	
	private static final String LOG_TAG = "MoonAppWidgetProvider";

    @Override
    public void onEnabled(Context context) {
    	super.onEnabled(context);
    }

    /**
     * Each id is drawn independently, and updateAppWidget catches its own exceptions, so one
     * failing widget does not stop the rest of the loop.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
    
        Log.d(LOG_TAG, "onUpdate");

        super.onUpdate(context, appWidgetManager, appWidgetIds);
        
        // For each widget that needs an update, build and push its views
        for (int appWidgetId : appWidgetIds) {
        
        	updateAppWidget(context, appWidgetManager, appWidgetId);
        }    	
    }
    
    /* Builtin receiver */
    @Override
    public void onReceive(final Context context, final Intent intent) {
    	
        // The superclass dispatches the broadcast to onUpdate, onEnabled and the other callbacks,
        // so this override only adds logging.
        Log.d(LOG_TAG, "OnReceive:" + "Action: " + intent.getAction());
        
        super.onReceive(context, intent);
    }
    
    /**
     * Called per widget id. Both try blocks write into the same RemoteViews, and nothing reaches
     * the widget until the single updateAppWidget call at the end of the second block.
     */
    public static void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager,
            final int appWidgetId) {
    	
    	// If the second block throws before its final push, the click intent set in the first
    	// block is never delivered either.
    	RemoteViews remoteViews= new RemoteViews(context.getPackageName(), R.layout.moon_appwidget_layout);
    	
    	try
    	{
        	Options options;
        	
        	// The options screen is the default tap target; it also stays the target when the
        	// option below is off.
        	Intent startAppIntent = new Intent(context, OptionsActivity.class);
        	
        	options = new Options(context);
        	
        	// Two launcher packages are tried in order, and the options screen is used only when
        	// neither is installed.
        	if (options.isStartDeluxeMoon())
        	{
        		Intent intent;
        		intent = context.getPackageManager().getLaunchIntentForPackage("com.fenrebex.dmoon");
        		if (intent == null)
        			intent = context.getPackageManager().getLaunchIntentForPackage("com.fenrebex.dm2");
        		if (intent == null)
        			startAppIntent = new Intent(context, OptionsActivity.class);
        		else 
        			startAppIntent = intent;
        	}
        	
			remoteViews.setOnClickPendingIntent(R.id.ImageWidgetBigMoon,
   					PendingIntent.getActivity(context, 0, startAppIntent, 0));
    	}
    	catch(Exception e)
    	{
    		// Only logged; drawing continues below, just without a new tap handler.
    		Log.d(LOG_TAG, "Exception = " + e.toString());
    	}
    	

    	try
    	{
        	// Used for northern latitudes and indexed by whole days of age, index 0 to 27. Indexes
        	// 0 and 27 both show mb26, and indexes 13 to 15 all show mb13.
        	final int[] moonImageIdArrayIndian =
        	{
            	R.drawable.mb26,
                R.drawable.mb01,
                R.drawable.mb02,
                R.drawable.mb03,
                R.drawable.mb04,
                R.drawable.mb05,
                R.drawable.mb06,
                R.drawable.mb07,
                R.drawable.mb08,
                R.drawable.mb09,
                R.drawable.mb10,
                R.drawable.mb11,
                R.drawable.mb12,
                R.drawable.mb13,
                R.drawable.mb13,
                R.drawable.mb13,
                R.drawable.mb14,
                R.drawable.mb15,
                R.drawable.mb16,
                R.drawable.mb17,
                R.drawable.mb18,
                R.drawable.mb19,
                R.drawable.mb20,
                R.drawable.mb21,
                R.drawable.mb22,
                R.drawable.mb23,
                R.drawable.mb25,
                R.drawable.mb26
        	};
        	
        	// Same 28 slots for southern latitudes, with the image order running the other way, so
        	// day 1 shows mb25 here instead of mb01.
        	final int[] moonImageIdArrayEuropean =
        	{        	 	    	
        	    R.drawable.mb26,
                R.drawable.mb25,
                R.drawable.mb23,
                R.drawable.mb22,
                R.drawable.mb21,
                R.drawable.mb20,
                R.drawable.mb19,
                R.drawable.mb18,
                R.drawable.mb17,
                R.drawable.mb16,
                R.drawable.mb15,
                R.drawable.mb14,
                R.drawable.mb13,
                R.drawable.mb13,
                R.drawable.mb13,
                R.drawable.mb12,
                R.drawable.mb11,
                R.drawable.mb10,
                R.drawable.mb09,
                R.drawable.mb08,
                R.drawable.mb07,
                R.drawable.mb06,
                R.drawable.mb05,
                R.drawable.mb04,
                R.drawable.mb03,
                R.drawable.mb02,
                R.drawable.mb01,
                R.drawable.mb26
        	};
        	
        	MoonCalc engine;
        	Options options;
	    	Location whereAmI;
        	MoonInfo moonInfo;
        	
        	// Options
        	options = new Options(context);
        	
			DateFormat timeFormat = options.getTimeFormat();
        	
            // Both calendars start at the current instant in the device's default zone; their date
            // and time fields are then overwritten from the options.
            TimeZone timeZoneLocal = TimeZone.getDefault();
			Calendar todayLocal = Calendar.getInstance(timeZoneLocal);
			
	    	Calendar todayTime = Calendar.getInstance(timeZoneLocal);
	    	
	    	// The locator is reconfigured from the options on every update, before getLocation is
	    	// asked for a position.
	    	LocatorManager locatorManager = LocatorManager.getInstance(context);
			locatorManager.setAutomaticEnabled(options.isLocationDetectionAutomatic());
			locatorManager.getCountryLocator().setEnabled(options.isLocationDetectionCountry());
			locatorManager.getCountryLocator().setCountry(options.getLocationCountry());
			locatorManager.getCoordinatesLocator().setEnabled(options.isLocationDetectionCoordinates());
			locatorManager.getCoordinatesLocator().setLocation(options.getLocationCoordinates());
        	
        	engine = new MoonCalc();
        	
			Algo algo = new Algo();
        	
        	Location defaultLocation;
        	defaultLocation = new Location(new Latitude(50.4862043), new Longitude(0.0));
        	
        	whereAmI = locatorManager.getLocation();
   			if (whereAmI == null)
   			{ 
   				// Kiev
   				whereAmI = new Location(new Latitude(50.4862043), new Longitude(30.4655908));
   			}
   			
   			// A custom date is copied into both calendars. Otherwise todayLocal keeps the current
   			// date it was created with.
   			if (options.isDateSelectionCustom() == true)
	    	{
	    		Calendar today = options.getCustomDate();
		    	todayTime.set(Calendar.YEAR, today.get(Calendar.YEAR));
		    	todayTime.set(Calendar.MONTH, today.get(Calendar.MONTH));
		    	todayTime.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
		    	todayLocal.set(Calendar.YEAR, today.get(Calendar.YEAR));
		    	todayLocal.set(Calendar.MONTH, today.get(Calendar.MONTH));
		    	todayLocal.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
	    	}
	    	else
	    	{
	    		Calendar today = Calendar.getInstance();
		    	todayTime.set(Calendar.YEAR, today.get(Calendar.YEAR));
		    	todayTime.set(Calendar.MONTH, today.get(Calendar.MONTH));
		    	todayTime.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
	    	}

	    	// Hours, minutes and seconds come from the custom time or from the clock; the date
	    	// fields set above are left untouched.
	    	if (options.isTimeSelectionCustom() == true)
	    	{
	    		Calendar customTime = options.getCustomTime();	    	
	    		todayTime.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
		    	todayTime.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
		    	todayTime.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
		    	
		    	// The time of day is copied into todayLocal. Its date is today's unless a custom
		    	// date was copied in above.
		    	todayLocal.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
		    	todayLocal.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
		    	todayLocal.set(Calendar.SECOND, customTime.get(Calendar.SECOND));	    
	    	}
	    	else
	    	{
		    	Calendar customTime = Calendar.getInstance(timeZoneLocal);	    	
	    		todayTime.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
		    	todayTime.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
		    	todayTime.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
		    	
		    	todayLocal.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
		    	todayLocal.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
		    	todayLocal.set(Calendar.SECOND, customTime.get(Calendar.SECOND));	    		
	    	}
	    	
	    	if (options.isTimeSelectionCustom() == false)
	    	{
	    		Calendar today = Calendar.getInstance(timeZoneLocal);
		    	
		    	todayLocal.set(Calendar.HOUR_OF_DAY, today.get(Calendar.HOUR_OF_DAY));
		    	todayLocal.set(Calendar.MINUTE, today.get(Calendar.MINUTE));
		    	todayLocal.set(Calendar.SECOND, today.get(Calendar.SECOND));
	    	}
   			
	    	// Only todayLocal feeds the calculations below.
	    	moonInfo = engine.basicCalc(todayLocal);
			
			// Offset is passed in hours, with their fraction
			engine.advancedCalc(moonInfo, whereAmI, (getUtcOffset(options, timeZoneLocal, todayLocal)/1000.0/60.0/60.0));
			
			// Algo is seeded with the engine's phase, age and illumination, runs its own
			// calculation, and its results replace those values. If any call throws, the error is
			// ignored and the remaining setters are skipped, so moonInfo keeps the engine values
			// for whatever was not yet copied. The offset is converted from milliseconds to hours,
			// so 19,800,000 ms becomes 5.5.
			try
			{
				algo.setUseTropicalZodiac(options.isUseTropicalZodiac());
				algo.setPhase2(moonInfo.getPhase());
				algo.setAge2(moonInfo.getAge());
				algo.setVisible2(moonInfo.getVisible());
				algo.newPhase(todayLocal, getUtcOffset(options, timeZoneLocal, todayLocal)/1000.0/60.0/60.0);
				algo.phasehunt(todayLocal, getUtcOffset(options, timeZoneLocal, todayLocal)/1000.0/60.0/60.0);
				
				moonInfo.setPhase(algo.getPhase2());
				moonInfo.setAge(algo.getAge3(todayLocal));
				moonInfo.setVisible(algo.getVisible2());
				moonInfo.setZodiac(algo.getZodiac2());
			}
			catch (Exception e)
			{
			}
			
			// A failure here only leaves the background image unchanged.
			try
			{
				// Оболочка
				if (options.isUseWidgetGrayscaleBg() == true)
				{
					remoteViews.setImageViewResource(R.id.ImageBg, R.drawable.widget160_200_gs);
				}
				else
				{
					remoteViews.setImageViewResource(R.id.ImageBg, R.drawable.widget160_200_bg);
				}
			}
			catch(Exception e)
			{
				
			}
			
			// Select Moon image based on hemisphere
			int[] moonImageIdArray;
			
			if (whereAmI != null)
			{
				// North of the equator, the phase supplies its own small icon. In the south, the
				// mirrored big-moon table is used and each phase is mapped to a small icon
				// explicitly, with Unknown and New sharing ico_moon_1.
				if  (whereAmI.getLatitude().isSouth() == false)
				{
					moonImageIdArray = moonImageIdArrayIndian;
					remoteViews.setImageViewResource(R.id.ImageWidgetSmallMoon, moonInfo.getPhase().getImageResId());
				}
				else
				{
					moonImageIdArray = moonImageIdArrayEuropean;
					
					if (moonInfo.getPhase() == MoonPhase.Unknown)
					{
						remoteViews.setImageViewResource(R.id.ImageWidgetSmallMoon, R.drawable.ico_moon_1);
					}
					else if (moonInfo.getPhase() == MoonPhase.New)
					{
						remoteViews.setImageViewResource(R.id.ImageWidgetSmallMoon, R.drawable.ico_moon_1);
					}
					else if (moonInfo.getPhase() == MoonPhase.WaxingCrescent)
					{
						remoteViews.setImageViewResource(R.id.ImageWidgetSmallMoon, R.drawable.ico_moon_6);
					}
					else if (moonInfo.getPhase() == MoonPhase.FirstQuarter)
					{
						remoteViews.setImageViewResource(R.id.ImageWidgetSmallMoon, R.drawable.ico_moon_4);
					}
					else if (moonInfo.getPhase() == MoonPhase.WaxingGibbous)
					{
						remoteViews.setImageViewResource(R.id.ImageWidgetSmallMoon, R.drawable.ico_moon_8);
					}
					else if (moonInfo.getPhase() == MoonPhase.Full)
					{
						remoteViews.setImageViewResource(R.id.ImageWidgetSmallMoon, R.drawable.ico_moon_2);
					}
					else if (moonInfo.getPhase() == MoonPhase.WaningGibbous)
					{
						remoteViews.setImageViewResource(R.id.ImageWidgetSmallMoon, R.drawable.ico_moon_7);
					}
					else if (moonInfo.getPhase() == MoonPhase.LastQuarter)
					{
						remoteViews.setImageViewResource(R.id.ImageWidgetSmallMoon, R.drawable.ico_moon_3);
					}
					else if (moonInfo.getPhase() == MoonPhase.WaningCrescent)
					{
						remoteViews.setImageViewResource(R.id.ImageWidgetSmallMoon, R.drawable.ico_moon_5);
					}
				}
			}
			else
			{
				moonImageIdArray = moonImageIdArrayIndian;
				remoteViews.setImageViewResource(R.id.ImageWidgetSmallMoon, moonInfo.getPhase().getImageResId());
			}
			// The age is truncated and clamped to the table. For example, 14.7 gives index 14
			// (mb13 in the north), and 29.3 gives 29, which is clamped to 27 (mb26).
			int currentDayIndex = (int)algo.getAge2();
			if (currentDayIndex < 0) currentDayIndex = 0;
			if (currentDayIndex >= moonImageIdArray.length) currentDayIndex = moonImageIdArray.length - 1;
			remoteViews.setImageViewResource(R.id.ImageWidgetBigMoon, 
					moonImageIdArray[currentDayIndex]);
			
			// Unknown zodiac values fall back to the Aries icon; see getZodiacImage.
			remoteViews.setImageViewResource(R.id.ImageWidgetZodiac, MoonAppWidgetProvider.getZodiacImage(moonInfo.getZodiac()));
						
			remoteViews.setTextViewText(R.id.TextWidgetZodiac, context.getResources().getText(moonInfo.getZodiac().getStringResId()));
			remoteViews.setTextViewText(R.id.TextWidgetPhase, context.getResources().getText(moonInfo.getPhase().getStringResId()));
			
			// Formatted to width 4 with one decimal, so 7.3 becomes " 7.3". String.format uses the
			// default locale, so the decimal separator may be a comma.
			remoteViews.setTextViewText(R.id.TextWidgetLuminity, String.format("%1$4.1f", moonInfo.getVisible()) + " %");
			remoteViews.setTextViewText(R.id.TextWidgetAge, String.format("%1$4.1f", moonInfo.getAge()) + " days");
			
			// When getSet is false, no rise or set time is shown, and "--:--" is displayed
			// instead.
			if (moonInfo.getMoonrise().getSet() == true)
	    	{					    		
				remoteViews.setTextViewText(R.id.TextWidgetRaise, timeFormat.format(moonInfo.getMoonrise().getTimeStamp().getTime()));
	    	}
			else
			{
				remoteViews.setTextViewText(R.id.TextWidgetRaise, "--:--");
			}
			
			if (moonInfo.getMoonset().getSet() == true)
	    	{
				remoteViews.setTextViewText(R.id.TextWidgetSet, timeFormat.format(moonInfo.getMoonset().getTimeStamp().getTime()));
	    	}
			else
			{
				remoteViews.setTextViewText(R.id.TextWidgetSet, "--:--");
			}
			
			// Reached only if nothing above threw outside its inner try blocks.
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}	
		catch(Exception e)
		{
			Log.d(LOG_TAG, "EXCEPTION: " + e.toString());
		}
    }
    
	/**
	 * Returns milliseconds: either the custom offset or the zone's offset at that instant, which
	 * includes daylight saving. A zone at +2 hours observing DST gives 10,800,000 in summer.
	 */
	private static int getUtcOffset(Options options, TimeZone timeZone, Calendar today)
	{
		if (options.isOffsetSelectionCustom() == true)
		{
			return (options.getCustomOffset()).getMilliseconds();
		}
		else
		{
			return timeZone.getOffset(today.getTimeInMillis());
		}
	}
	
	/**
	 * Like getUtcOffset, except that without a custom offset it returns the zone's standard
	 * offset, ignoring daylight saving.
	 */
	private static int getGmtOffset(Options options, TimeZone timeZone)
	{
		if (options.isOffsetSelectionCustom() == true)
		{
			return (options.getCustomOffset()).getMilliseconds();
		}			
		else
		{
			return timeZone.getRawOffset();
		}
	}
    
    /**
     * Each comparison is by identity, so Unknown, null or any sign not listed leaves the Aries
     * icon that is set as the default.
     */
    static int getZodiacImage(ZodiacSign zodiacSign)
    {
    	int resultId;
    	
    	resultId = R.drawable.c_ico_z01_aries;
    	
    	if (zodiacSign == ZodiacSign.Unknown)
    	{
    		resultId = R.drawable.c_ico_z01_aries;
    	}		
    	else if (zodiacSign == ZodiacSign.Pisces)
    	{
    		resultId = R.drawable.c_ico_z12_pisces;
    	}
    	else if (zodiacSign == ZodiacSign.Aries)
    	{
    		resultId = R.drawable.c_ico_z01_aries;
    	}
    	else if (zodiacSign == ZodiacSign.Taurus)
    	{
    		resultId = R.drawable.c_ico_z02_taurus;
    	}
    	else if (zodiacSign == ZodiacSign.Gemini)
    	{
    		resultId = R.drawable.c_ico_z03_gemini;
    	}
    	else if (zodiacSign == ZodiacSign.Cancer)
    	{
    		resultId = R.drawable.c_ico_z04_cancer;
    	}
    	else if (zodiacSign == ZodiacSign.Leo)
    	{
    		resultId = R.drawable.c_ico_z05_leo;
    	}
    	else if (zodiacSign == ZodiacSign.Virgo)
    	{
    		resultId = R.drawable.c_ico_z06_virgo;
    	}
    	else if (zodiacSign == ZodiacSign.Libra)
    	{
    		resultId = R.drawable.c_ico_z07_libra;
    	}
    	else if (zodiacSign == ZodiacSign.Scorpio)
    	{
    		resultId = R.drawable.c_ico_z08_scorpius;
    	}
    	else if (zodiacSign == ZodiacSign.Sagittarius)
    	{
    		resultId = R.drawable.c_ico_z09_sagittarius;
    	}
    	else if (zodiacSign == ZodiacSign.Capricorn)
    	{
    		resultId = R.drawable.c_ico_z10_capricornus;
    	}
    	else if (zodiacSign == ZodiacSign.Aquarius)
    	{
    		resultId = R.drawable.c_ico_z11_aquarius;
    	}
    	
    	return resultId;
    }
}
