/*
 * Places each widget provider through WidgetHost and checks what it shows. Phase, sign, light, age
 * and rise or set text are matched against patterns, and drawables are checked by name. Taps must
 * open OptionsActivity. Preference changes are checked for their effect: 24-hour clock, noon line,
 * backgrounds, zodiac kind, custom offset and country. setUp clears the LocatorManager singleton
 * and sets the default time zone to UTC, and tearDown restores the saved zone. Preferences are
 * committed before place so the widget is drawn with them.
 */
package com.fenrebex.moonwd;

import static com.fenrebex.moonwd.WidgetHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetProvider;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.fenrebex.moonwd.locator.LocatorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * A 12-hour time with two-digit fields, e.g. "07:05 PM"; the use24h setting produces times
	 * this does not match.
	 */
	static final String TIME = "\\d\\d:\\d\\d (AM|PM)";
	/**
	 * Joined with "|" for String.matches, which must match the whole text, so one exact name
	 * passes.
	 */
	static final String PHASES = "New Moon|Waxing Crescent|First Quarter|Waxing Gibbous|Full Moon|Waning Gibbous|Last Quarter|Waning Crescent";
	static final String SIGNS = "Aries|Taurus|Gemini|Cancer|Leo|Virgo|Libra|Scorpio|Sagittarius|Capricorn|Aquarius|Pisces";

	private TimeZone zone;

	@Before
	public void setUp() throws Exception {
		resetLocator();
		// Saved so tearDown can undo the UTC default set on the next line.
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/** A day has a moonrise, a moonset or both; "--:--" stands for the one that does not happen. */
	static void assertRiseSet(String rise, String set) {
		assertTrue(rise, rise.matches(TIME + "|--:--"));
		assertTrue(set, set.matches(TIME + "|--:--"));
		// A day with neither a moonrise nor a moonset fails.
		assertFalse(rise.equals("--:--") && set.equals("--:--"));
	}

	static Date date(String shortDate) throws Exception {
		// Parses the default locale's short date form, so dates shown by the widgets must use that
		// form.
		return DateFormat.getDateInstance(DateFormat.SHORT).parse(shortDate);
	}

	static double daysFromNow(String shortDate) throws Exception {
		// Fractional days from now to midnight of that date in the default zone, UTC here: a date
		// of today read at 18:00 gives -0.75.
		return (date(shortDate).getTime() - System.currentTimeMillis()) / 86400000.0;
	}

	@Test
	public void moonWidgetShowsPhaseZodiacLightAgeAndRiseSet() {
		View w = place(MoonAppWidgetProvider.class);
		assertTrue(text(w, R.id.TextWidgetPhase).matches(PHASES));
		assertTrue(text(w, R.id.TextWidgetZodiac).matches(SIGNS));
		// The optional leading space allows for padding of values under ten, e.g. " 5.0 %".
		assertTrue(text(w, R.id.TextWidgetLuminity), text(w, R.id.TextWidgetLuminity).matches(" ?\\d{1,3}\\.\\d %"));
		assertTrue(text(w, R.id.TextWidgetAge).matches(" ?\\d{1,2}\\.\\d days"));
		assertRiseSet(text(w, R.id.TextWidgetRaise), text(w, R.id.TextWidgetSet));
		assertTrue(image(w, R.id.ImageWidgetBigMoon).matches("mb\\d\\d"));
		assertTrue(image(w, R.id.ImageWidgetSmallMoon).matches("ico_moon_\\d"));
		// Only the prefix is compared, since the rest of the name depends on the sign.
		assertEquals("c_ico_z", image(w, R.id.ImageWidgetZodiac).substring(0, 7));
		assertEquals("widget160_200_bg", image(w, R.id.ImageBg));
	}

	@Test
	public void moon1x1WidgetShowsAgeAndRiseSet() {
		View w = place(MoonAppWidget1x1Provider.class);
		assertTrue(text(w, R.id.TextWidgetAge1x1).matches(" ?\\d{1,2}\\.\\d days"));
		assertRiseSet(text(w, R.id.TextWidgetRaise1x1), text(w, R.id.TextWidgetSet1x1));
		assertTrue(image(w, R.id.ImageWidgetSmallMoon1x1).matches("ico_moon_\\d"));
		assertEquals("c_ico_z", image(w, R.id.ImageWidgetZodiac1x1).substring(0, 7));
		assertEquals("w_p", image(w, R.id.ImageBg1x1));
	}

	@Test
	public void fullScreenWidgetShowsCompassTimeZoneAndFourPhaseDates() throws Exception {
		View w = place(MoonAppWidgetFsProvider.class);
		assertTrue(text(w, R.id.TextMoonPhase).matches(PHASES));
		assertTrue(text(w, R.id.TextZodiac).matches(SIGNS));
		assertTrue(text(w, R.id.TextLuminity).matches(" ?\\d{1,3}\\.\\d %"));
		// Unlike the other moon widgets, the full-screen age has no " days" unit.
		assertTrue(text(w, R.id.TextAge).matches(" ?\\d{1,2}\\.\\d"));
		assertRiseSet(text(w, R.id.TextMoonriseTime), text(w, R.id.TextMoonsetTime));
		assertTrue(text(w, R.id.TextTime).matches(TIME));
		// The zone line reads zero because setUp made UTC the default.
		assertEquals("UTC +00:00 / GMT +00:00", text(w, R.id.TextGmtZone));
		assertTrue(((ImageView) w.findViewById(R.id.CompassImage)).getDrawable() instanceof BitmapDrawable);
		assertTrue(image(w, R.id.MoonPhaseImage).matches("ico_moon_\\d"));
		assertTrue(image(w, R.id.BigMoonImage).matches("mb\\d\\d"));
		// Last new moon, its full moon, next new moon, next full moon.
		double newMoon1 = daysFromNow(text(w, R.id.TextDate1));
		double fullMoon = daysFromNow(text(w, R.id.TextDate2));
		double newMoon2 = daysFromNow(text(w, R.id.TextDate3));
		double fullMoon2 = daysFromNow(text(w, R.id.TextDate4));
		// The last new moon's date lies within the past month; its midnight is never later than
		// now.
		assertTrue(newMoon1 > -31 && newMoon1 <= 0);
		// The lower bound -1 allows a new moon dated today, whose midnight is already past.
		assertTrue(newMoon2 > -1 && newMoon2 < 31);
		// Consecutive new moons are a lunation (about 29.5 days) apart, and each full moon about
		// half of that after; the tolerances absorb dates rounded to whole days.
		assertEquals(29.5, newMoon2 - newMoon1, 1.5);
		assertEquals(14.8, fullMoon - newMoon1, 2);
		assertEquals(14.8, fullMoon2 - newMoon2, 2);
		assertRiseSet(text(w, R.id.TextRise1), text(w, R.id.TextSet1));
		assertRiseSet(text(w, R.id.TextRise2), text(w, R.id.TextSet2));
		assertRiseSet(text(w, R.id.TextRise3), text(w, R.id.TextSet3));
		assertRiseSet(text(w, R.id.TextRise4), text(w, R.id.TextSet4));
	}

	@Test
	public void southernWidgetsShowMirroredPhaseIcons() {
		// A southern-hemisphere country is chosen; only the icon name pattern is checked, not
		// which icon is shown.
		settings().putString("locationDetection", "Country").putString("locationCountry", "Australia").commit();
		assertTrue(image(place(MoonAppWidgetFsProvider.class), R.id.MoonPhaseImage).matches("ico_moon_\\d"));
		assertTrue(image(place(MoonAppWidgetProvider.class), R.id.ImageWidgetSmallMoon).matches("ico_moon_\\d"));
	}

	@Test
	public void fullScreenRefreshTapRedrawsTheWidget() {
		View w = place(MoonAppWidgetFsProvider.class);
		assertEquals("fw_bg", image(w, R.id.fw_bg));
		settings().putBoolean("useGrayscaleBg", true).commit();
		w.findViewById(R.id.RefreshImage).performClick();
		// The work triggered by the tap is queued on the main looper; idling it lets the widget
		// redraw before the background is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("fw_bg_gs", image(w, R.id.fw_bg));
		settings().putBoolean("useGrayscaleBg", false).commit();
		// A tap on the time text is expected to redraw the widget as well, now back with the plain
		// background.
		w.findViewById(R.id.TextTime).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("fw_bg", image(w, R.id.fw_bg));
	}

	@Test
	public void moonPhaseAndZodiacWidgetsShowTheirImages() {
		assertTrue(image(place(MoonPhaseAppWidgetProvider.class), R.id.ImageWidgetBigMoon2).matches("mb\\d\\d"));
		// The zodiac drawable names follow "c_ico_z", two digits, an underscore and a word.
		assertTrue(image(place(MoonZodiacAppWidgetProvider.class), R.id.ImageWidgetZodiac).matches("c_ico_z\\d\\d_\\w+"));
	}

	/** The next new or full moon widget shows a date within a lunation, with its rise and set. */
	static void assertComingMoon(View w) throws Exception {
		// These widgets show the coming moon's date in the view that holds the age on the 1x1 moon
		// widget.
		double days = daysFromNow(text(w, R.id.TextWidgetAge1x1));
		assertTrue(days > -1 && days < 31);
		assertRiseSet(text(w, R.id.TextWidgetRaise1x1), text(w, R.id.TextWidgetSet1x1));
	}

	@Test
	public void nextNewMoonWidgetShowsTheComingNewMoon() throws Exception {
		assertComingMoon(place(NewMoonAppWidgetProvider.class));
	}

	@Test
	public void nextFullMoonWidgetShowsTheComingFullMoon() throws Exception {
		assertComingMoon(place(FullMoonAppWidgetProvider.class));
	}

	@Test
	public void sunWidgetShowsDateDayRiseSetZodiacAndSolarTime() {
		View w = place(SunAppWidgetProvider.class);
		Calendar today = Calendar.getInstance();
		assertEquals(DateFormat.getDateInstance().format(today.getTime()), text(w, R.id.TextWidgetPhase));
		assertEquals("Day: " + today.get(Calendar.DAY_OF_YEAR), text(w, R.id.TextWidgetLuminity));
		// Sunrise is expected between 03:00 and 09:59 AM and sunset between 03:00 and 10:59 PM, a
		// wide window for a check on any day.
		assertTrue(text(w, R.id.TextWidgetRaise).matches("0[3-9]:\\d\\d AM"));
		assertTrue(text(w, R.id.TextWidgetSet).matches("(0[3-9]|10):\\d\\d PM"));
		assertTrue(text(w, R.id.TextWidgetZodiac).matches(SIGNS));
		assertTrue(text(w, R.id.TextWidgetAge).matches("Solar: " + TIME));
		assertEquals("w_ico_z", image(w, R.id.ImageWidgetZodiac).substring(0, 7));
		assertEquals("s_b", image(w, R.id.ImageBg));
	}

	@Test
	public void sun1x1WidgetShowsDayRiseSetAndZodiac() {
		View w = place(SunAppWidget1x1Provider.class);
		assertEquals("Day: " + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), text(w, R.id.TextWidgetAge1x1));
		assertTrue(text(w, R.id.TextWidgetRaise1x1).matches("0[3-9]:\\d\\d AM"));
		assertTrue(text(w, R.id.TextWidgetSet1x1).matches("(0[3-9]|10):\\d\\d PM"));
		assertEquals("w_ico_z", image(w, R.id.ImageWidgetZodiac1x1).substring(0, 7));
	}

	@Test
	public void sunMoonWidgetShowsSunAndMoonRiseSet() {
		View w = place(SunMoonAppWidget1x1Provider.class);
		assertTrue(text(w, R.id.TextWidgetSunRaise1x1).matches("0[3-9]:\\d\\d AM"));
		assertTrue(text(w, R.id.TextWidgetSunSet1x1).matches("(0[3-9]|10):\\d\\d PM"));
		assertRiseSet(text(w, R.id.TextWidgetMoonRaise1x1), text(w, R.id.TextWidgetMoonSet1x1));
		assertEquals("sm_s_b", image(w, R.id.ImageBg1x1));
	}

	@Test
	public void aTapOnEachWidgetOpensTheSettings() {
		// Each row pairs a provider with the view whose tap must open OptionsActivity.
		Object[][] taps = {
			{ MoonAppWidgetProvider.class, R.id.ImageWidgetBigMoon }, { MoonAppWidget1x1Provider.class, R.id.ImageBg1x1 },
			{ MoonAppWidgetFsProvider.class, R.id.BigMoonImage }, { MoonPhaseAppWidgetProvider.class, R.id.ImageWidgetBigMoon2 },
			{ MoonZodiacAppWidgetProvider.class, R.id.ImageWidgetBigMoon2 }, { NewMoonAppWidgetProvider.class, R.id.ImageBg1x1 },
			{ FullMoonAppWidgetProvider.class, R.id.ImageBg1x1 }, { SunAppWidgetProvider.class, R.id.ImageBg },
			{ SunAppWidget1x1Provider.class, R.id.ImageBg }, { SunMoonAppWidget1x1Provider.class, R.id.ImageBg1x1 } };
		for (Object[] tap : taps) {
			View w = place((Class<? extends AppWidgetProvider>) tap[0]);
			w.findViewById((Integer) tap[1]).performClick();
			// getNextStartedActivity removes the intent it returns, so each loop pass sees only
			// the activity its own tap started.
			assertEquals(tap[0].toString(), OptionsActivity.class.getName(),
					shadowOf((Application) context()).getNextStartedActivity().getComponent().getClassName());
		}
	}

	static int minutes(String time, String pattern) throws Exception {
		Calendar c = Calendar.getInstance();
		// The parsed text has no date, so only hour and minute are read; "hh:mm a" reads 12-hour
		// text and "HH:mm" 24-hour text.
		c.setTime(new SimpleDateFormat(pattern).parse(time));
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	@Test
	public void settingsChangeTimeFormatNoonAndBackgrounds() throws Exception {
		settings().putBoolean("use24h", true).putBoolean("useNoon", true).putBoolean("useOrangeBg", true)
				.putBoolean("useGrayscaleBg", true).commit();
		View sun = place(SunAppWidgetProvider.class);
		int rise = minutes(text(sun, R.id.TextWidgetRaise), "HH:mm");
		int set = minutes(text(sun, R.id.TextWidgetSet), "HH:mm");
		String zenith = text(sun, R.id.TextWidgetAge);
		assertTrue(zenith, zenith.matches("Zenith: \\d\\d:\\d\\d"));
		// With useNoon the line reads "Zenith: HH:mm"; substring(8) skips the 8-character label.
		// The zenith is expected at the midpoint of sunrise and sunset within a minute, e.g. a
		// rise at 300 and a set at 1200 minutes give 750, 12:30.
		assertEquals((rise + set) / 2.0, minutes(zenith.substring(8), "HH:mm"), 1);
		// The orange setting is expected to change the sun backgrounds and the grayscale setting
		// the moon backgrounds.
		assertEquals("s", image(sun, R.id.ImageBg));
		assertEquals("s_s", image(place(SunAppWidget1x1Provider.class), R.id.ImageBg1x1));
		assertEquals("sm_s", image(place(SunMoonAppWidget1x1Provider.class), R.id.ImageBg1x1));
		assertEquals("widget160_200_gs", image(place(MoonAppWidgetProvider.class), R.id.ImageBg));
		assertEquals("w_g", image(place(MoonAppWidget1x1Provider.class), R.id.ImageBg1x1));
		assertEquals("fw_bg_gs", image(place(MoonAppWidgetFsProvider.class), R.id.fw_bg));
	}

	@Test
	public void tropicalOrSiderealZodiacFollowsTheSetting() {
		for (boolean tropical : new boolean[] { true, false }) {
			settings().putBoolean("useTropicalZodiac", tropical).commit();
			// The expected sign comes from SunCalc directly for the current time, with the same
			// tropical flag as the setting.
			ZodiacSign expected = new SunCalc(Calendar.getInstance(), new Location(54.0, -2.0), 0, TimeZone.getDefault()).getZodiac(tropical);
			assertEquals(context().getString(expected.getStringResId()), text(place(SunAppWidgetProvider.class), R.id.TextWidgetZodiac));
		}
	}

	@Test
	public void customOffsetShiftsTimesAndTheOffsetLine() throws Exception {
		// Sunrise with the default offset, read before the custom offset is set.
		int sunrise = minutes(text(place(SunAppWidgetProvider.class), R.id.TextWidgetRaise), "hh:mm a");
		settings().putString("offsetSelection", "Custom").putString("customOffset", "-7:0").commit();
		assertEquals("Custom UTC -07:00", text(place(MoonAppWidgetFsProvider.class), R.id.TextGmtZone));
		int shifted = minutes(text(place(SunAppWidgetProvider.class), R.id.TextWidgetRaise), "hh:mm a");
		// An offset of -7:00 moves sunrise back 420 minutes, and floorMod wraps across midnight:
		// 360 (06:00) becomes 1380 (23:00), and 1380 - 360 + 420 = 1440 gives 0. The two-minute
		// tolerance allows for a shifted sunrise that falls on the neighbouring day.
		assertEquals(0, Math.floorMod(shifted - sunrise + 420, 1440), 2);
	}

	@Test
	public void halfHourOffsetReachesMoonriseAndMoonset() throws Exception {
		settings().putString("locationDetection", "Country").putString("locationCountry", "India")
				.putString("offsetSelection", "Custom").putString("customOffset", "5:30").commit();
		Object[][] widgets = {
			{ MoonAppWidgetProvider.class, R.id.TextWidgetRaise, R.id.TextWidgetSet },
			{ MoonAppWidget1x1Provider.class, R.id.TextWidgetRaise1x1, R.id.TextWidgetSet1x1 },
			{ MoonAppWidgetFsProvider.class, R.id.TextMoonriseTime, R.id.TextMoonsetTime },
			{ SunMoonAppWidget1x1Provider.class, R.id.TextWidgetMoonRaise1x1, R.id.TextWidgetMoonSet1x1 } };
		for (Object[] widget : widgets) {
			View w = place((Class<? extends AppWidgetProvider>) widget[0]);
			MoonCalc calc = new MoonCalc();
			MoonInfo info = calc.basicCalc(Calendar.getInstance());
			// 5.5 is the "5:30" offset in decimal hours; exact string equality makes any lost half
			// hour show as a mismatch.
			calc.advancedCalc(info, LocatorManager.getInstance(context()).getLocation(), 5.5);
			for (int i = 1; i <= 2; i++) {
				MoonLocation event = i == 1 ? info.getMoonrise() : info.getMoonset();
				// An event that does not happen that day, where getSet is false, is expected as
				// "--:--".
				String shown = event.getSet() ? Options.getTimeFormat(false).format(event.getTimeStamp().getTime()) : "--:--";
				assertEquals(widget[0].toString(), shown, text(w, (Integer) widget[i]));
			}
		}
	}
}
