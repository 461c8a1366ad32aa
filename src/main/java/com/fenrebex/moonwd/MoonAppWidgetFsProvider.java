/*
 * Builds a home-screen moon widget showing the current phase, age, illumination and zodiac sign,
 * moonrise and moonset times, a compass marking the moon's azimuth, a time-zone label, and four
 * phase dates, each with rise and set times. onUpdate and onReceive both route work to
 * updateAppWidget. That method reads Options, resolves a Location through LocatorManager, and
 * computes a MoonInfo with MoonCalc before refining it with Algo. It then calls FillTab once per
 * phase date. Under one shared rule, a custom offset chosen in Options replaces the device time
 * zone in every calculation and label.
 */
package com.fenrebex.moonwd;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.fenrebex.moonwd.locator.LocatorManager;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;

public class MoonAppWidgetFsProvider extends AppWidgetProvider {

	private static final String LOG_TAG = "MoonAppWidgetFsProvider";
	private Timer myTimer;
	
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    private static final byte[] SALT = new byte[] { 
    	(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };	
	
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}	
	

	/**
	 * Each id is rebuilt on its own. updateAppWidget catches its own exceptions, so a failure for
	 * one widget does not stop the rest of the loop.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.d(LOG_TAG, "onUpdate");
		final int N = appWidgetIds.length;
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
	}
	

	/**
	 * A refresh tap arrives as an intent with no action, built by updateAppWidget, and is handled
	 * entirely here. Every other broadcast is a system widget event that ends in super.onReceive,
	 * which dispatches to onUpdate and the other callbacks.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	    final String action = intent.getAction();
	    Log.d(LOG_TAG, "OnReceive:Action: " + action);
	    // The action is tested for null first, so the equals calls below never run on a null
	    // action.
	    if (intent.getAction() == null) {
	        final Bundle extras = intent.getExtras();
	        if (extras != null) {
	        	Log.d(LOG_TAG, "OnReceive: Refresh!!!!");
	            // When the extra is missing, the id falls back to INVALID_APPWIDGET_ID and the
	            // update still runs with it.
	            int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
	                    AppWidgetManager.INVALID_APPWIDGET_ID);
	        	final AppWidgetManager gm = AppWidgetManager.getInstance(context);
	        	updateAppWidget(context, gm, appWidgetId);
	        }
	        // Refresh clicks are handled here only, without passing them on
	        return;
	    } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) {
    		// Location tracking is started when the widget becomes enabled and stopped on disable,
    		// so LocatorManager is only active while the widget is in use.
    		LocatorManager locatorManager = LocatorManager.getInstance(context);
    		locatorManager.start();
	    } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
        	Log.d(LOG_TAG, "DISABLED");
    		LocatorManager locatorManager = LocatorManager.getInstance(context);
    		locatorManager.stop();
    		try {
	            if (myTimer != null) {
	            	myTimer.cancel();
	            	myTimer = null;
	            }
    		}	catch (Exception e) {
    			
    		}
	    } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
        	Log.d(LOG_TAG, "DELETED");
    		try {
	            if (myTimer != null) {
	            	myTimer.cancel();
	            	myTimer = null;
	            }
    		}	catch (Exception e) {
    			
    		}
	    }
	    // This call must stay; otherwise onUpdate, onEnabled and the other base-class callbacks
	    // are never invoked for system broadcasts.
	    super.onReceive(context, intent);
	}


	private void TimerMethod() {
		Log.d(LOG_TAG, "TICK!");
	}

	/**
	 * Any sign that matches no branch keeps the Aries icon set first, and so do Unknown and Aries
	 * itself. For example, Pisces gives the z12 icon while Unknown shows the z01 Aries icon.
	 */
	static int getZodiacImage(ZodiacSign zodiacSign) {
		int id = R.drawable.c_ico_z01_aries;
		if (zodiacSign != ZodiacSign.Unknown) {
			if (zodiacSign == ZodiacSign.Pisces) {
				id = R.drawable.c_ico_z12_pisces;
			} else if (zodiacSign != ZodiacSign.Aries) {
				if (zodiacSign == ZodiacSign.Taurus) {
					id = R.drawable.c_ico_z02_taurus;
				} else if (zodiacSign == ZodiacSign.Gemini) {
					id = R.drawable.c_ico_z03_gemini;
				} else if (zodiacSign == ZodiacSign.Cancer) {
					id = R.drawable.c_ico_z04_cancer;
				} else if (zodiacSign == ZodiacSign.Leo) {
					id = R.drawable.c_ico_z05_leo;
				} else if (zodiacSign == ZodiacSign.Virgo) {
					id = R.drawable.c_ico_z06_virgo;
				} else if (zodiacSign == ZodiacSign.Libra) {
					id = R.drawable.c_ico_z07_libra;
				} else if (zodiacSign == ZodiacSign.Scorpio) {
					id = R.drawable.c_ico_z08_scorpius;
				} else if (zodiacSign == ZodiacSign.Sagittarius) {
					id = R.drawable.c_ico_z09_sagittarius;
				} else if (zodiacSign == ZodiacSign.Capricorn) {
					id = R.drawable.c_ico_z10_capricornus;
				} else if (zodiacSign == ZodiacSign.Aquarius) {
					id = R.drawable.c_ico_z11_aquarius;
				}
			}
		}
		return id;
	}

	/**
	 * Writes one tab's date, moonrise and moonset into the three given views, using the same
	 * MoonCalc then Algo sequence as updateAppWidget for the given date and location. The rise and
	 * set shown come from advancedCalc.
	 */
	static void FillTab(final Context context, final RemoteViews views, Calendar date, Location location, int IdText, int IdRise, int IdSet) {
	    DateFormat timeFormat, dateFormat;
				    
		Options options = new Options(context);
        timeFormat = options.getTimeFormat();
        
        // The date uses the locale's short format, while rise and set times use the time format
        // chosen in Options.
        dateFormat = DateFormat.getDateInstance(DateFormat.SHORT); 

        final TimeZone tz = TimeZone.getDefault();
        Log.d(LOG_TAG, "Date = " + dateFormat.format(date.getTime()));
		MoonCalc mc = new MoonCalc();
        Algo gc = new Algo();
        // advancedCalc fills the MoonInfo from basicCalc with location-dependent values, including
        // rise and set, so basicCalc must run first.
        MoonInfo mInfo = mc.basicCalc(date);
        // The offset in hours keeps its fraction: +5:30 (19,800,000 ms) gives 5.5, as below.
        mc.advancedCalc(mInfo, location, (double) getUtcOffset(options, tz, date) / 1000 / 60 / 60);
        try {
        	gc.setUseTropicalZodiac(options.isUseTropicalZodiac());
        	gc.setPhase2(mInfo.getPhase());
        	gc.setAge2(mInfo.getAge());
        	gc.setVisible2(mInfo.getVisible());
        	gc.newPhase(date, (double) getUtcOffset(options, tz, date) / 1000 / 60 / 60);
        	gc.phasehunt(date, (double) getUtcOffset(options, tz, date) / 1000 / 60 / 60);
        	mInfo.setPhase(gc.getPhase2());
        	mInfo.setAge(gc.getAge3(date));
        	mInfo.setVisible(gc.getVisible2());
        	mInfo.setZodiac(gc.getZodiac2());
        }	
        catch (Exception e) {
        }
        views.setTextViewText(IdText, dateFormat.format(date.getTime()));
        // When the rise or set time is not set for the date, a fixed placeholder is shown instead
        // of a formatted time.
        if ( mInfo.getMoonrise().getSet() ) {
	        views.setTextViewText(IdRise, timeFormat.format(mInfo.getMoonrise().getTimeStamp().getTime()));
        } else {
	        views.setTextViewText(IdRise, "--:--");
        }
        
        if ( mInfo.getMoonset().getSet() ) {
	        views.setTextViewText(IdSet, timeFormat.format(mInfo.getMoonset().getTimeStamp().getTime()));
        } else {
	        views.setTextViewText(IdSet, "--:--");
        }
	}
	
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, 
			int appWidgetId) {
		// All views are collected into this RemoteViews and pushed once at the end. An exception
		// before that push leaves the widget showing its previous content.
		final RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.moon_fs_layout);


		try {
	        Options options = new Options(context);
	        Intent launcher = new Intent(context, OptionsActivity.class);
	    	// By default a tap on the big moon opens OptionsActivity. With the option on, the
	    	// launch intents of two other packages are tried in order, and OptionsActivity is used
	    	// again when neither is installed, since getLaunchIntentForPackage then returns null.
	    	if ( options.isStartDeluxeMoon()) {
	    		launcher = context.getPackageManager().getLaunchIntentForPackage("com.fenrebex.dmoon");
	    		if(launcher == null) {
	    		    launcher = context.getPackageManager().getLaunchIntentForPackage("com.fenrebex.dm2");
	    		}
	    		if (launcher == null) {
	    			launcher = new Intent(context, OptionsActivity.class);
	    		}
	    	}
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launcher, 0);
			views.setOnClickPendingIntent(R.id.BigMoonImage, pendingIntent);
		} catch (Exception e) {
			Log.d(LOG_TAG, "Exception = " + e.toString());
		}
		// The refresh intent names this class and carries no action, which is how onReceive tells
		// it apart from system broadcasts. Using appWidgetId as the request code keeps each
		// widget's PendingIntent separate, because intents that differ only in extras would
		// otherwise share one PendingIntent.
		Intent refresh = new Intent(context, MoonAppWidgetFsProvider.class);
		refresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	    PendingIntent pRefresh = PendingIntent.getBroadcast(context, appWidgetId, refresh, 0);
	    views.setOnClickPendingIntent(R.id.RefreshImage, pRefresh);
	    views.setOnClickPendingIntent(R.id.TextTime,  pRefresh);

		try { 
	        Options options = new Options(context);
	        DateFormat timeFormat;
	        TimeZone tz;
            timeFormat = options.getTimeFormat();
	        tz = TimeZone.getDefault();

	        // c1 drives every calculation below. It keeps today's date in tz unless a custom date
	        // is chosen, and its time of day is overwritten.
	        Calendar c1 = Calendar.getInstance(tz);             
            Calendar c2 = Calendar.getInstance(tz);             

        	LocatorManager locatorManager = LocatorManager.getInstance(context);
            MoonCalc mc = new MoonCalc();
            Algo gc = new Algo();        					 					
        	
            // The current location preferences are copied into LocatorManager before getLocation,
            // so the location returned reflects the settings as they are now.
            locatorManager.setAutomaticEnabled(options.isLocationDetectionAutomatic());
        	locatorManager.getCountryLocator().setEnabled(options.isLocationDetectionCountry());
        	locatorManager.getCountryLocator().setCountry(options.getLocationCountry());
        	locatorManager.getCoordinatesLocator().setEnabled(options.isLocationDetectionCoordinates());
        	locatorManager.getCoordinatesLocator().setLocation(options.getLocationCoordinates());
        	
        	Location cLocation = locatorManager.getLocation();
        	// When no location can be resolved, fixed fallback coordinates are used so that every
        	// later calculation still has a Location.
        	if ( cLocation == null) {
        		cLocation = new Location(new Latitude(50.4862043), new Longitude(0));
        	}
        	
        	// A custom date replaces c1's year, month and day. Otherwise c1 keeps the current date
        	// it got from Calendar.getInstance(tz).
        	if ( options.isDateSelectionCustom() ) {
        		Calendar _dc = options.getCustomDate();
        		c2.set(Calendar.YEAR , _dc.get(Calendar.YEAR));
        		c2.set(Calendar.MONTH , _dc.get(Calendar.MONTH));
        		c2.set(Calendar.DAY_OF_MONTH , _dc.get(Calendar.DAY_OF_MONTH));
        		c1.set(Calendar.YEAR , _dc.get(Calendar.YEAR));
        		c1.set(Calendar.MONTH , _dc.get(Calendar.MONTH));
        		c1.set(Calendar.DAY_OF_MONTH , _dc.get(Calendar.DAY_OF_MONTH));
        	} else {
        		Calendar _dc = Calendar.getInstance();
        		c2.set(Calendar.YEAR , _dc.get(Calendar.YEAR));
        		c2.set(Calendar.MONTH , _dc.get(Calendar.MONTH));
        		c2.set(Calendar.DAY_OF_MONTH , _dc.get(Calendar.DAY_OF_MONTH));
        	}
        	
        	// The time of day comes from the custom time or from the current time in tz.
        	// Milliseconds are not copied and stay as they were when c1 was created.
        	if (options.isTimeSelectionCustom()) {
        		Calendar _dc = options.getCustomTime();
        		c2.set(Calendar.HOUR_OF_DAY , _dc.get(Calendar.HOUR_OF_DAY));
        		c2.set(Calendar.MINUTE , _dc.get(Calendar.MINUTE));
        		c2.set(Calendar.SECOND , _dc.get(Calendar.SECOND));
        		c1.set(Calendar.HOUR_OF_DAY , _dc.get(Calendar.HOUR_OF_DAY));
        		c1.set(Calendar.MINUTE , _dc.get(Calendar.MINUTE));
        		c1.set(Calendar.SECOND , _dc.get(Calendar.SECOND));
        	} else {
        		Calendar _dc = Calendar.getInstance(tz);
        		c2.set(Calendar.HOUR_OF_DAY , _dc.get(Calendar.HOUR_OF_DAY));
        		c2.set(Calendar.MINUTE , _dc.get(Calendar.MINUTE));
        		c2.set(Calendar.SECOND , _dc.get(Calendar.SECOND));
        		c1.set(Calendar.HOUR_OF_DAY , _dc.get(Calendar.HOUR_OF_DAY));
        		c1.set(Calendar.MINUTE , _dc.get(Calendar.MINUTE));
        		c1.set(Calendar.SECOND , _dc.get(Calendar.SECOND));
        	}
        	
        	if ( !options.isTimeSelectionCustom()) {
        		Calendar _dc = Calendar.getInstance(tz);
        		c1.set(Calendar.HOUR_OF_DAY , _dc.get(Calendar.HOUR_OF_DAY));
        		c1.set(Calendar.MINUTE , _dc.get(Calendar.MINUTE));
        		c1.set(Calendar.SECOND , _dc.get(Calendar.SECOND));
        	}
        	
        	// The refinement steps are the same as in FillTab, but all MoonInfo fields are
        	// displayed here.
        	MoonInfo mInfo = mc.basicCalc(c1);
            // A fractional offset keeps its fraction, so a +5:45 zone reaches advancedCalc, newPhase
            // and phasehunt as 5.75.
            mc.advancedCalc(mInfo, cLocation, (double) getUtcOffset(options, tz, c1) / 1000 / 60 / 60);
            // Algo is seeded with MoonCalc's phase, age and visibility, then newPhase and
            // phasehunt run around c1 and Algo's results replace those fields in mInfo. If any
            // step throws, the fields not yet replaced keep MoonCalc's values.
            try {
            	gc.setUseTropicalZodiac(options.isUseTropicalZodiac());
            	gc.setPhase2(mInfo.getPhase());
            	gc.setAge2(mInfo.getAge());
            	gc.setVisible2(mInfo.getVisible());
            	gc.newPhase(c1, (double) getUtcOffset(options, tz, c1) / 1000 / 60 / 60);
            	gc.phasehunt(c1, (double) getUtcOffset(options, tz, c1) / 1000 / 60 / 60);
            	mInfo.setPhase(gc.getPhase2());
            	mInfo.setAge(gc.getAge3(c1));
            	mInfo.setVisible(gc.getVisible2());
            	mInfo.setZodiac(gc.getZodiac2());
            }	
            catch (Exception e) {
            }
    		
            try {
            	if (options.isUseWidgetGrayscaleBg()) {
            		views.setImageViewResource(R.id.fw_bg, R.drawable.fw_bg_gs);
            	} else {
            		views.setImageViewResource(R.id.fw_bg, R.drawable.fw_bg);
            	}	
            }
            catch (Exception e) {	
            	
            }
    		
        	try {
	            // The moon icon is drawn onto a copy of the compass image at the point matching
	            // the moon's azimuth.
	            Bitmap moon = BitmapFactory.decodeResource(context.getResources(), R.drawable.compass_moon);
	            Bitmap baseBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.compass);

	    		// The decoded bitmap is immutable, so a mutable copy is needed to draw on it.
	    		baseBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
	    		int height = baseBitmap.getHeight();
	    		int width = baseBitmap.getWidth();
	            Paint paint = new Paint();
	            double azimuth = mInfo.getAzimuth().getAzimuth().getDoubleValue();
	            Canvas canvas = new Canvas(baseBitmap);
	            
	            // This converts compass azimuth, measured clockwise from north at the top, to a
	            // math angle measured counterclockwise from the right. The y term is subtracted
	            // because screen y grows downward. Azimuth 0 becomes 90 degrees and places the
	            // moon at the top; azimuth 90 becomes 0 and places it at the right.
	            azimuth = 90 - azimuth;
	            azimuth = azimuth * Math.PI / 180;
	            // The radius leaves room for the icon inside the compass. With width 200 and a
	            // moon 20 wide, r = (200 - 30) / 2 = 85, so the icon's centre stays within 15 to
	            // 185 and its edges within 5 to 195.
	            double r = (width - (moon.getWidth() * 1.5)) / 2;
	            int px = (int) ((width / 2 ) + r * Math.cos(azimuth) - moon.getWidth() / 2) ; 
	    		int py = (int) ((width / 2 ) - r * Math.sin(azimuth) - moon.getWidth() / 2) ; 
	    		canvas.drawBitmap(moon, px, py, paint);

	            views.setImageViewBitmap(R.id.CompassImage, baseBitmap);
        	}  catch (Exception e) {
    	    	Log.d(LOG_TAG, "Exception" + e.toString());
        	}
            // The 28 big-moon images are indexed by whole days of age. Index 0 and index 27 both
            // use mb26, and mb13 repeats at indices 13 to 15. The southern list runs the same
            // images in reverse, so the lit side appears mirrored.
            int drawables[];
            if(cLocation != null) {
        		if ( cLocation.getLatitude().isSouth() == false) {
        			drawables = new int[]{ R.drawable.mb26, R.drawable.mb01, R.drawable.mb02, R.drawable.mb03, R.drawable.mb04, R.drawable.mb05, R.drawable.mb06, R.drawable.mb07, R.drawable.mb08, R.drawable.mb09, R.drawable.mb10, R.drawable.mb11, R.drawable.mb12, R.drawable.mb13, R.drawable.mb13, R.drawable.mb13, R.drawable.mb14, R.drawable.mb15, R.drawable.mb16, R.drawable.mb17, R.drawable.mb18, R.drawable.mb19, R.drawable.mb20, R.drawable.mb21, R.drawable.mb22, R.drawable.mb23, R.drawable.mb25, R.drawable.mb26 };         			
        			// In the northern hemisphere the phase's own image resource is used directly.
        			views.setImageViewResource(R.id.MoonPhaseImage, mInfo.getPhase().getImageResId());		            		
        		} else {
        			drawables = new int[]{ R.drawable.mb26, R.drawable.mb25, R.drawable.mb23, R.drawable.mb22, R.drawable.mb21, R.drawable.mb20, R.drawable.mb19, R.drawable.mb18, R.drawable.mb17, R.drawable.mb16, R.drawable.mb15, R.drawable.mb14, R.drawable.mb13, R.drawable.mb13, R.drawable.mb13, R.drawable.mb12, R.drawable.mb11, R.drawable.mb10, R.drawable.mb09, R.drawable.mb08, R.drawable.mb07, R.drawable.mb06, R.drawable.mb05, R.drawable.mb04, R.drawable.mb03, R.drawable.mb02, R.drawable.mb01, R.drawable.mb26 };         			            		
	            		 
	            		// The southern hemisphere picks a mirrored phase icon. Unknown
	            		// shares the icon of New.
	            		if ( mInfo.getPhase() == MoonPhase.Unknown )
	    				{
	            			views.setImageViewResource(R.id.MoonPhaseImage,R.drawable.ico_moon_1);
	    				}
	    				else if ( mInfo.getPhase() == MoonPhase.New )
	    				{
	            			views.setImageViewResource(R.id.MoonPhaseImage,R.drawable.ico_moon_1);
	    				}
	    				else if ( mInfo.getPhase() == MoonPhase.WaxingCrescent )
	    				{
	            			views.setImageViewResource(R.id.MoonPhaseImage,R.drawable.ico_moon_6);
	    				}
	    				else if ( mInfo.getPhase() == MoonPhase.FirstQuarter )
	    				{
	    					views.setImageViewResource(R.id.MoonPhaseImage,R.drawable.ico_moon_4);
	    				}
	    				else if ( mInfo.getPhase() == MoonPhase.WaxingGibbous )
	    				{
	    					views.setImageViewResource(R.id.MoonPhaseImage,R.drawable.ico_moon_8);
	    				}
	    				else if ( mInfo.getPhase() == MoonPhase.Full )
	    				{
	    					views.setImageViewResource(R.id.MoonPhaseImage,R.drawable.ico_moon_2);
	    				}
	    				else if ( mInfo.getPhase() == MoonPhase.WaningGibbous )
	    				{
	    					views.setImageViewResource(R.id.MoonPhaseImage,R.drawable.ico_moon_7);
	    				}
	    				else if ( mInfo.getPhase() == MoonPhase.LastQuarter )
	    				{
	    					views.setImageViewResource(R.id.MoonPhaseImage,R.drawable.ico_moon_3);
	    				}
	    				else if ( mInfo.getPhase() == MoonPhase.WaningCrescent )
	    				{
	    					views.setImageViewResource(R.id.MoonPhaseImage,R.drawable.ico_moon_5);
	    				}
	            	} 
            	} else {
            		drawables = new int[]{ R.drawable.mb26, R.drawable.mb01, R.drawable.mb02, R.drawable.mb03, R.drawable.mb04, R.drawable.mb05, R.drawable.mb06, R.drawable.mb07, R.drawable.mb08, R.drawable.mb09, R.drawable.mb10, R.drawable.mb11, R.drawable.mb12, R.drawable.mb13, R.drawable.mb13, R.drawable.mb13, R.drawable.mb14, R.drawable.mb15, R.drawable.mb16, R.drawable.mb17, R.drawable.mb18, R.drawable.mb19, R.drawable.mb20, R.drawable.mb21, R.drawable.mb22, R.drawable.mb23, R.drawable.mb25, R.drawable.mb26 };
        			views.setImageViewResource(R.id.MoonPhaseImage, mInfo.getPhase().getImageResId());
            		}
            // The index comes from Algo's getAge2, not from the age now stored in mInfo. The value
            // is truncated, then clamped into 0 to 27: an age of 14.7 gives index 14 (mb13 in the
            // north), and 29.3 clamps to 27 (mb26).
            int ageIndex = (int) gc.getAge2();
    		if ( ageIndex < 0 ) ageIndex = 0;
    		if ( ageIndex >= drawables.length ) ageIndex = drawables.length - 1;
            views.setImageViewResource(R.id.BigMoonImage, drawables[ageIndex]);
            // Start Fill Zodiac Values.
    		views.setImageViewResource(R.id.ZodiacImage, getZodiacImage(mInfo.getZodiac()));
   			views.setTextViewText(R.id.TextZodiac, context.getResources().getText(mInfo.getZodiac().getStringResId())); 
   			views.setTextViewText(R.id.TextMoonPhase, context.getResources().getText(mInfo.getPhase().getStringResId()));	
   			// The format is width 4 with one decimal in the default locale, so 87.25 shows as
   			// "87.3" and 5 shows as " 5.0".
   			views.setTextViewText(R.id.TextLuminity, String.format("%1$4.1f", mInfo.getVisible()) + " %");	
   			views.setTextViewText(R.id.TextAge, String.format("%1$4.1f", mInfo.getAge()));	
   			
   			if ( mInfo.getMoonrise().getSet() ) {
   	   			views.setTextViewText(R.id.TextMoonriseTime, timeFormat.format(mInfo.getMoonrise().getTimeStamp().getTime()));	   				
   			} else {
   				views.setTextViewText(R.id.TextMoonriseTime, "--:--");
   			}
   			if ( mInfo.getMoonset().getSet() ) {
    				views.setTextViewText(R.id.TextMoonsetTime, timeFormat.format(mInfo.getMoonset().getTimeStamp().getTime()));	   				
   			} else {
   				views.setTextViewText(R.id.TextMoonsetTime, "--:--");
   			}
   			
   			// With the automatic offset, the label shows both the offset in effect at c1
   			// (including daylight saving) and the raw standard offset. With a custom offset, only
   			// the custom value is shown.
   			String _str = "";
            if ( options.isOffsetSelectionCustom() == false) {
            	 _str = "UTC " + getTimeZoneOffsetString(options, tz, c1) + " / GMT " + getTimeZoneGmtString(options, tz);
            }	else
            {
            	_str = "Custom UTC " + getTimeZoneOffsetString(options, tz, c1);            	
            }
            views.setTextViewText(R.id.TextTime, timeFormat.format(c1.getTime()));	
            views.setTextViewText(R.id.TextGmtZone, _str);
            // The first three tabs come from the phasehunt run around c1: the new moon, the full
            // moon and the next new moon.
            FillTab(context, views, gc.getNewMoon1Date(), cLocation, R.id.TextDate1, R.id.TextRise1, R.id.TextSet1);
            FillTab(context, views, gc.getFullMoonDate(), cLocation, R.id.TextDate2, R.id.TextRise2, R.id.TextSet2);
            FillTab(context, views, gc.getNewMoon2Date(), cLocation, R.id.TextDate3, R.id.TextRise3, R.id.TextSet3);
            // For the fourth tab, the search point moves ten days past the next new moon and a
            // fresh Algo hunts from there, so its full moon is the one that follows that new moon.
            Calendar nM2D = gc.getNewMoon2Date();
            nM2D.add(Calendar.DAY_OF_MONTH, 10); // This is an approximation
           
            Algo gc2 = new Algo();
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT); 
            Log.d(LOG_TAG, "Looking Full Moon at = " + dateFormat.format(nM2D.getTime()));
            gc2.setUseTropicalZodiac(options.isUseTropicalZodiac());
        	// gc2 gets no phase, age or visibility seeding; only its newPhase and phasehunt
        	// results are used here.
        	gc2.newPhase(nM2D, (double) getUtcOffset(options, tz, nM2D) / 1000 / 60 / 60);
        	gc2.phasehunt(nM2D, (double) getUtcOffset(options, tz, nM2D) / 1000 / 60 / 60);
        	Calendar newFullMoon = gc2.getFullMoonDate();
        	Log.d(LOG_TAG, "New Full Moon Date = " + dateFormat.format(newFullMoon.getTime()));
            FillTab(context, views, newFullMoon, cLocation, R.id.TextDate4, R.id.TextRise4, R.id.TextSet4);             
			// This is the only place where views reach the widget.
			appWidgetManager.updateAppWidget(appWidgetId, views);
		} catch (Exception e) {

		}
	}
	
    /**
     * Returns the offset in milliseconds. Automatically, tz.getOffset is evaluated at c1's
     * instant, so daylight saving for that date is included; a zone at +1:00 with DST in effect
     * gives 7,200,000. A custom offset ignores the date.
     */
    private static int getUtcOffset(Options options, TimeZone tz, Calendar c1) {
    	if( options.isOffsetSelectionCustom() == false) {
    		return tz.getOffset(c1.getTimeInMillis());
    	} else {
    		return options.getCustomOffset().getMilliseconds();
    	}
    }
    
    /**
     * Unlike getUtcOffset, the automatic case uses the raw offset without daylight saving. A
     * custom offset is returned unchanged, so both labels then agree.
     */
    private static int getGmtOffset(Options options, TimeZone tz) {
    	if( options.isOffsetSelectionCustom() == false) {
    		return tz.getRawOffset();
    	} else {
    		return options.getCustomOffset().getMilliseconds();
    	}
    }
    
    /**
     * Formats the offset as a sign and two-digit hours and minutes, dropping seconds. For
     * -12,600,000 ms the absolute value gives 210 minutes, which is 3 hours and 30 minutes, so the
     * result is "-03:30". An offset of zero gives "+00:00".
     */
    private static String getTimeZoneOffsetString(Options options, TimeZone tz, Calendar c1) {
		NumberFormat df;
        String _tzStr = "";
		int _offset = getUtcOffset(options, tz, c1);
        int _hmmOffset = Math.abs(_offset) / 1000 / 60;
        int _hourOffset = _hmmOffset / 60;
        int _minOffset = _hmmOffset - (_hourOffset * 60);
        df = new DecimalFormat("00");
        _tzStr = df.format(_hourOffset) + ":" + df.format(_minOffset);
        if ( _offset < 0) {
        	_tzStr = "-" + _tzStr; 
        } else {
        	_tzStr = "+" + _tzStr;
        }
        return _tzStr;
 
    }
    
    /**
     * Uses the same formatting as getTimeZoneOffsetString, applied to getGmtOffset; for a raw
     * offset of 19,800,000 ms it returns "+05:30".
     */
    private static String getTimeZoneGmtString(Options options, TimeZone tz) {
		NumberFormat df;
        String _tzStr = "";
		int _offset = getGmtOffset(options, tz);
        int _hmmOffset = Math.abs(_offset) / 1000 / 60;
        int _hourOffset = _hmmOffset / 60;
        int _minOffset = _hmmOffset - (_hourOffset * 60);
        df = new DecimalFormat("00");
        _tzStr = df.format(_hourOffset) + ":" + df.format(_minOffset);
        if ( _offset < 0) {
        	_tzStr = "-" + _tzStr; 
        } else {
        	_tzStr = "+" + _tzStr;
        }
        return _tzStr;
    }

}
