/*
 * Renders a 1x1 home-screen widget with a moon phase image, a zodiac icon, the age in days and the
 * moonrise and moonset times. onUpdate calls updateAppWidget for each widget id. That method reads
 * Options, configures the shared LocatorManager and builds the calculation date and time. It then
 * runs MoonCalc and Algo over the same MoonInfo and writes the results into a RemoteViews pushed
 * to AppWidgetManager. Each stage sits in a try block whose exceptions are dropped. A failure in
 * Algo or while filling views still lets the push happen, but one elsewhere in the outer block
 * skips it, and the widget keeps its previous look.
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

public class MoonAppWidget1x1Provider extends AppWidgetProvider {

    private static final String LOG_TAG = "MoonAppWidget1x1Provider";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        Log.d(LOG_TAG, "onUpdate");
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Each id gets its own freshly built RemoteViews; an empty array updates nothing.
        final int N = appWidgetIds.length;

        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LOG_TAG, "OnReceive:Action: " + intent.getAction());
        // The base class turns update broadcasts into onUpdate calls, so this override only adds
        // logging.
        super.onReceive(context, intent);
    }

    public static void updateAppWidget(Context context,
            AppWidgetManager appWidgetManager, int appWidgetId) {

        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.moon_appwidget_1x1_layout);

        Log.d(LOG_TAG, "updateAppWidget >>>");

        try {
            // The click target defaults to OptionsActivity. With the start option set, the launch
            // intents of two other packages are tried in order, and OptionsActivity is used only
            // if both are null. An exception here is only logged, and the widget is still drawn
            // without a click action.
            Options options = new Options(context);
            Intent intent = new Intent(context, OptionsActivity.class);
            if (options.isStartDeluxeMoon()) {
                intent = context.getPackageManager().getLaunchIntentForPackage("com.fenrebex.dmoon");
                if(null == intent) {
                    intent = context.getPackageManager().getLaunchIntentForPackage("com.fenrebex.dm2");
                }
                if(null == intent) {
                    intent = new Intent(context, OptionsActivity.class);
                }
            }
            views.setOnClickPendingIntent(R.id.ImageBg1x1, PendingIntent.getActivity(context, 0, intent, 0));
        } catch (Exception e) {
            Log.d(LOG_TAG, "Exception = " + e.toString());
        }

        MoonInfo moonInfo = null;
        try {
            Options o = new Options(context);

            DateFormat timeFormat = o.getTimeFormat();

            // Both calendars and the offset lookups below use the same default zone, so the
            // calculation instant and the hour offset describe the same local time.
            TimeZone zone = TimeZone.getDefault();
            Calendar calculationTime = Calendar.getInstance(zone);
            Calendar currentTime = Calendar.getInstance(zone);

            // The locator is reconfigured from the options on every update, before getLocation is
            // called, so option changes take effect on the next refresh.
            LocatorManager locatorManager = LocatorManager.getInstance(context);
            locatorManager.setAutomaticEnabled(o.isLocationDetectionAutomatic());
            locatorManager.getCountryLocator().setEnabled(o.isLocationDetectionCountry());
            locatorManager.getCountryLocator().setCountry(o.getLocationCountry());
            locatorManager.getCoordinatesLocator().setEnabled(o.isLocationDetectionCoordinates());
            locatorManager.getCoordinatesLocator().setLocation(o.getLocationCoordinates());

            MoonCalc moonCalc = new MoonCalc();
            double hoursOffset = 0;
            Algo moonAlgo = new Algo();

            Location defaultLocation = new Location(new Latitude(50.4862043d), new Longitude(0));
            Location location = locatorManager.getLocation();

            // With no location from the locator, fixed coordinates are used, so the later steps
            // always have a location.
            if (location == null) {// if no location then use default
                location = new Location(new Latitude(50.4862043d), new Longitude(30.4655908d));
            }

            // A chosen date goes into currentTime and calculationTime; both take the time of day
            // below.
            if (o.isDateSelectionCustom()) {
                Calendar c = o.getCustomDate();
                currentTime.set(Calendar.YEAR, c.get(Calendar.YEAR));
                currentTime.set(Calendar.MONTH, c.get(Calendar.MONTH));
                currentTime.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));
                calculationTime.set(Calendar.YEAR, c.get(Calendar.YEAR));
                calculationTime.set(Calendar.MONTH, c.get(Calendar.MONTH));
                calculationTime.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));
            }
            else {
                // Only currentTime needs today's date here; calculationTime was created at the
                // current instant and already carries it.
                Calendar curDate = Calendar.getInstance();
                currentTime.set(Calendar.YEAR, curDate.get(Calendar.YEAR));
                currentTime.set(Calendar.MONTH, curDate.get(Calendar.MONTH));
                currentTime.set(Calendar.DAY_OF_MONTH, curDate.get(Calendar.DAY_OF_MONTH));
            }

            // Date and time are chosen separately. A custom date with the live clock gives that
            // date at the current time of day, and a custom time copies hour, minute and second
            // into both calendars.
            if (o.isTimeSelectionCustom()) {
                Calendar c = o.getCustomTime();
                currentTime.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
                currentTime.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
                currentTime.set(Calendar.SECOND, c.get(Calendar.SECOND));
                calculationTime.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
                calculationTime.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
                calculationTime.set(Calendar.SECOND, c.get(Calendar.SECOND));
            }
            else {
                Calendar c = Calendar.getInstance(zone);
                currentTime.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
                currentTime.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
                currentTime.set(Calendar.SECOND, c.get(Calendar.SECOND));
                calculationTime.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
                calculationTime.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
                calculationTime.set(Calendar.SECOND, c.get(Calendar.SECOND));
            }

            if (!o.isTimeSelectionCustom()) {
                Calendar c = Calendar.getInstance(zone);
                calculationTime.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
                calculationTime.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
                calculationTime.set(Calendar.SECOND, c.get(Calendar.SECOND));
            }

            // basicCalc works from the instant alone. Location and offset enter only in
            // advancedCalc, which further fills the same MoonInfo.
            moonInfo = moonCalc.basicCalc(calculationTime);
            // Hours with their fraction: a +5:30 zone gives 19,800,000 ms, which is 5.5, as the
            // algorithm below gets too.
            hoursOffset = (getUtcOffset(o, zone, calculationTime) / 1000.0 / 60.0 / 60.0);
            moonCalc.advancedCalc(moonInfo, location, hoursOffset);

            try
            {
                // MoonCalc's phase, age and visible value are handed to moonAlgo. After newPhase
                // and phasehunt, Algo's phase, age, visible value and zodiac replace them in
                // moonInfo. If Algo throws, any fields set before the throw keep Algo's values and
                // the rest keep MoonCalc's, including the zodiac.
                moonAlgo.setUseTropicalZodiac(o.isUseTropicalZodiac());
                moonAlgo.setPhase2(moonInfo.getPhase());
                moonAlgo.setAge2(moonInfo.getAge());
                moonAlgo.setVisible2(moonInfo.getVisible());

                double algoHoursOffset = getUtcOffset(o, zone, calculationTime) / 1000.0 / 60.0 / 60.0;
                moonAlgo.newPhase(calculationTime, algoHoursOffset);
                moonAlgo.phasehunt(calculationTime, algoHoursOffset);
                moonInfo.setPhase(moonAlgo.getPhase2());
                moonInfo.setAge(moonAlgo.getAge3(calculationTime));
                moonInfo.setVisible(moonAlgo.getVisible2());
                moonInfo.setZodiac(moonAlgo.getZodiac2());
            } catch (Exception ignore) {
            }
            try {
                // The background image follows the grayscale option. The click action set earlier
                // on this same view stays in place.
                if (o.isUseWidgetGrayscaleBg()) {
                    views.setImageViewResource(R.id.ImageBg1x1, R.drawable.w_g);
                } else {
                    views.setImageViewResource(R.id.ImageBg1x1, R.drawable.w_p);
                }
            } catch (Exception ignore) {
            }
            try {
                Log.d(LOG_TAG, "views.setViewVisibility(R.id.ImageBg1x1, View.VISIBLE)");
                if (location != null) {
                    // Outside the southern hemisphere the phase supplies its own image. For a
                    // southern latitude each phase goes through the fixed table below, where
                    // Unknown and New share ico_moon_1. A phase not listed leaves the layout's
                    // image in place.
                    if (!location.getLatitude().isSouth()) {
                        views.setImageViewResource(R.id.ImageWidgetSmallMoon1x1, moonInfo.getPhase()
                                .getImageResId());
                    } else {
                        if (moonInfo.getPhase() == MoonPhase.Unknown) {
                            views.setImageViewResource(R.id.ImageWidgetSmallMoon1x1, R.drawable.ico_moon_1);
                        } else if (moonInfo.getPhase() == MoonPhase.New) {
                            views.setImageViewResource(R.id.ImageWidgetSmallMoon1x1, R.drawable.ico_moon_1);
                        } else if (moonInfo.getPhase() == MoonPhase.WaxingCrescent) {
                            views.setImageViewResource(R.id.ImageWidgetSmallMoon1x1, R.drawable.ico_moon_6);
                        } else if (moonInfo.getPhase() == MoonPhase.FirstQuarter) {
                            views.setImageViewResource(R.id.ImageWidgetSmallMoon1x1, R.drawable.ico_moon_4);
                        } else if (moonInfo.getPhase() == MoonPhase.WaxingGibbous) {
                            views.setImageViewResource(R.id.ImageWidgetSmallMoon1x1, R.drawable.ico_moon_8);
                        } else if (moonInfo.getPhase() == MoonPhase.Full) {
                            views.setImageViewResource(R.id.ImageWidgetSmallMoon1x1, R.drawable.ico_moon_2);
                        } else if (moonInfo.getPhase() == MoonPhase.WaningGibbous) {
                            views.setImageViewResource(R.id.ImageWidgetSmallMoon1x1, R.drawable.ico_moon_7);
                        } else if (moonInfo.getPhase() == MoonPhase.LastQuarter) {
                            views.setImageViewResource(R.id.ImageWidgetSmallMoon1x1, R.drawable.ico_moon_3);
                        } else if (moonInfo.getPhase() == MoonPhase.WaningCrescent) {
                            views.setImageViewResource(R.id.ImageWidgetSmallMoon1x1, R.drawable.ico_moon_5);
                        }
                    }
                } else {
                    views.setImageViewResource(R.id.ImageWidgetSmallMoon1x1, moonInfo.getPhase()
                            .getImageResId());
                }

                views.setImageViewResource(R.id.ImageWidgetZodiac1x1, getZodiacImage(moonInfo.getZodiac()));
                // Width 4 with one decimal: an age of 12.46 shows as "12.5 days" and 3.04 as " 3.0
                // days". The decimal separator follows the default locale.
                views.setTextViewText(R.id.TextWidgetAge1x1,
                        String.format("%1$4.1f", moonInfo.getAge()) + " days");

                // Rise and set use the time format from Options only when getSet reports a time;
                // otherwise the "--:--" placeholder is shown.
                if (moonInfo.getMoonrise().getSet()) {
                    views.setTextViewText(R.id.TextWidgetRaise1x1,
                            timeFormat.format(moonInfo.getMoonrise().getTimeStamp().getTime()));
                } else {
                    views.setTextViewText(R.id.TextWidgetRaise1x1, "--:--");
                }

                if (moonInfo.getMoonset().getSet()) {
                    views.setTextViewText(R.id.TextWidgetSet1x1,
                            timeFormat.format(moonInfo.getMoonset().getTimeStamp().getTime()));
                } else {
                    views.setTextViewText(R.id.TextWidgetSet1x1, "--:--");
                }

            } catch (Exception ignore) {
            }

            // Reached only if nothing earlier in the outer try threw. It replaces the widget's
            // whole view with the one built above.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Exception ignore) {
        }

        Log.d(LOG_TAG, "updateAppWidget <<<");
    }

    /**
     * Maps a sign to its icon with one == test per sign. Unknown, null and any sign not listed all
     * fall back to the Aries icon, and a null never throws because only == is used.
     */
    static int getZodiacImage(ZodiacSign zodiac) {
        int zodiacImage;
        if (zodiac == ZodiacSign.Unknown) {
            zodiacImage = R.drawable.c_ico_z01_aries;
        } else {
            if (zodiac == ZodiacSign.Pisces) {
                zodiacImage = R.drawable.c_ico_z12_pisces;
            } else {
                if (zodiac == ZodiacSign.Aries) {
                    zodiacImage = R.drawable.c_ico_z01_aries;
                } else {
                    if (zodiac == ZodiacSign.Taurus) {
                        zodiacImage = R.drawable.c_ico_z02_taurus;
                    } else {
                        if (zodiac == ZodiacSign.Gemini) {
                            zodiacImage = R.drawable.c_ico_z03_gemini;
                        } else {
                            if (zodiac == ZodiacSign.Cancer) {
                                zodiacImage = R.drawable.c_ico_z04_cancer;
                            } else {
                                if (zodiac == ZodiacSign.Leo) {
                                    zodiacImage = R.drawable.c_ico_z05_leo;
                                } else {
                                    if (zodiac == ZodiacSign.Virgo) {
                                        zodiacImage = R.drawable.c_ico_z06_virgo;
                                    } else {
                                        if (zodiac == ZodiacSign.Libra) {
                                            zodiacImage = R.drawable.c_ico_z07_libra;
                                        } else {
                                            if (zodiac == ZodiacSign.Scorpio) {
                                                zodiacImage = R.drawable.c_ico_z08_scorpius;
                                            } else {
                                                if (zodiac == ZodiacSign.Sagittarius) {
                                                    zodiacImage = R.drawable.c_ico_z09_sagittarius;
                                                } else {
                                                    if (zodiac == ZodiacSign.Capricorn) {
                                                        zodiacImage = R.drawable.c_ico_z10_capricornus;
                                                    } else {
                                                        if (zodiac == ZodiacSign.Aquarius) {
                                                            zodiacImage = R.drawable.c_ico_z11_aquarius;
                                                        } else {
                                                            zodiacImage = R.drawable.c_ico_z01_aries;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return zodiacImage;
    }

    /**
     * The result is in milliseconds. It is either the custom offset, or
     * the zone's offset at the calculation instant including daylight saving.
     */
    private static int getUtcOffset(Options o, TimeZone zone, Calendar calculationTime) {
        return o.isOffsetSelectionCustom() ? o.getCustomOffset().getMilliseconds() : zone
                .getOffset(calculationTime.getTimeInMillis());
    }

    /**
     * Like getUtcOffset but without daylight saving. For a zone one hour ahead during summer time,
     * this gives 3,600,000 where getUtcOffset gives 7,200,000.
     */
    private static int getGmtOffset(Options o, TimeZone zone) {
        return o.isOffsetSelectionCustom() ? o.getCustomOffset().getMilliseconds() : zone
                .getRawOffset();
    }
}
