/*
 * Drives OptionsActivity under Robolectric the way a user would. It opens the screen, taps
 * preferences to get their dialogs, turns the pickers and presses the dialog buttons. It then
 * checks the summaries, the enabled states, the strings stored in the default SharedPreferences
 * and what a new Options reads back. Settings are seeded through WidgetHost.settings and committed
 * before open, so the screen is built with them. The helpers expect each tapped preference to be a
 * DialogPreference that shows an AlertDialog. The main looper must be idled after a button press
 * so the preference's handlers run.
 */
package com.fenrebex.moonwd;

import static com.fenrebex.moonwd.WidgetHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.DateFormat;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {

	private ActivityController<OptionsActivity> controller;
	private OptionsActivity activity;

	@Before
	public void setUp() throws Exception {
		resetLocator();
	}

	private void open() {
		// setup drives the activity through create, start and resume, so its preference screen
		// exists when the test looks up keys.
		controller = Robolectric.buildActivity(OptionsActivity.class).setup();
		activity = controller.get();
	}

	private Preference pref(String key) {
		return activity.findPreference(key);
	}

	/** Taps the preference as in the list and returns the dialog that it opens. */
	private AlertDialog tap(Preference preference) {
		// performClick with the screen is the path a tap in the list takes, and it makes the
		// DialogPreference show its dialog.
		preference.performClick(activity.getPreferenceScreen());
		return (AlertDialog) ((DialogPreference) preference).getDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs the work the click posted, so stored values and summaries are up to date
		// when checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Turns a picker to the value, as a user's scroll does. */
	private static void pick(AlertDialog dialog, int id, int value) {
		NumberPicker picker = dialog.findViewById(id);
		// The picker's value is an index into its displayed labels, so the number is found by its
		// label; -5 in a -23..23 range is index 18.
		int index = Arrays.asList(picker.getDisplayedValues()).indexOf(String.valueOf(value));
		// setValueInternal with true fires the value-change listener as a scroll does, and
		// setValue does not; the method is private, hence reflection.
		ReflectionHelpers.callInstanceMethod(android.widget.NumberPicker.class, picker, "setValueInternal",
				ClassParameter.from(int.class, index), ClassParameter.from(boolean.class, true));
	}

	/**
	 * Picks an item in the list dialog. ListPreference posts the dismiss to the dialog's decor view,
	 * which Robolectric leaves unrun, so the test dismisses it.
	 */
	private void choose(ListPreference list, String value) {
		AlertDialog dialog = tap(list);
		// Clicking the item's position stores the value through the preference's own click
		// handler.
		dialog.getListView().performItemClick(null, list.findIndexOfValue(value), 0);
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String stored(String key) {
		// Reads the raw string the preference wrote, or null if nothing was written.
		return PreferenceManager.getDefaultSharedPreferences(context()).getString(key, null);
	}

	@Test
	public void listsShowTheirEntryAndEnableOnlyTheChosenFields() {
		settings().putString("locationDetection", "Country").putString("locationCountry", "Japan").commit();
		open();
		assertEquals("Country", pref("locationDetection").getSummary());
		assertEquals("Japan", pref("locationCountry").getSummary());
		// With nothing stored, the offset list shows its default entry.
		assertEquals("System", pref("offsetSelection").getSummary());
		assertTrue(pref("locationCountry").isEnabled());
		assertFalse(pref("locationLatitude").isEnabled());
		assertFalse(pref("locationLongitude").isEnabled());
		// Each field is enabled only by its own choice: the country needs Country, latitude and
		// longitude need Coordinates, and the custom offset needs Custom.
		assertFalse(pref("customOffset").isEnabled());

		ListPreference detection = (ListPreference) pref("locationDetection");
		choose(detection, "Coordinates");
		assertEquals("Coordinates", detection.getSummary());
		// The choice must be persisted, not only shown.
		assertEquals("Coordinates", stored("locationDetection"));
		assertFalse(pref("locationCountry").isEnabled());
		assertTrue(pref("locationLatitude").isEnabled());
		assertTrue(pref("locationLongitude").isEnabled());

		ListPreference offset = (ListPreference) pref("offsetSelection");
		choose(offset, "Custom");
		assertEquals("Custom", offset.getSummary());
		assertTrue(pref("customOffset").isEnabled());
	}

	@Test
	public void coordinateDialogsPersistWhatOptionsReadsBack() {
		settings().putString("locationDetection", "Coordinates").commit();
		open();
		AlertDialog dialog = tap(pref("locationLatitude"));
		pick(dialog, R.id.degree, 35);
		pick(dialog, R.id.minute, 41);
		// The sn button sets south here, as the S in the summary and the negative value below
		// show.
		dialog.findViewById(R.id.sn).performClick();
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("35°41'S", pref("locationLatitude").getSummary());

		dialog = tap(pref("locationLongitude"));
		pick(dialog, R.id.degree, 139);
		pick(dialog, R.id.minute, 42);
		// The we button sets west here, as the W and the negative longitude below show.
		dialog.findViewById(R.id.we).performClick();
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("139°42'W", pref("locationLongitude").getSummary());

		// A new Options reads the stored strings back, so this checks what the dialogs persisted.
		Location location = new Options(activity).getLocationCoordinates();
		assertEquals(-(35 + 41 / 60.0), location.getLatitude().getDoubleValue(), 1e-9);
		assertEquals(-(139 + 42 / 60.0), location.getLongitude().getDoubleValue(), 1e-9);
		assertEquals(new Latitude(35, 41, true).toStoreString(), stored("locationLatitude"));
	}

	@Test
	public void offsetDialogTakesNegativeHoursAndCancelPersistsNothing() {
		settings().putString("offsetSelection", "Custom").commit();
		open();
		AlertDialog dialog = tap(pref("customOffset"));
		// -5 can be picked only because NumberPicker shifts its range below zero.
		pick(dialog, R.id.hour, -5);
		pick(dialog, R.id.minute, 30);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// The stored form is hours:minutes. It reads back with the minutes added: -18,000,000 +
		// 1,800,000 = -16,200,000 ms.
		assertEquals("-5:30", stored("customOffset"));
		assertEquals("-5:30", pref("customOffset").getSummary());
		assertEquals(-5 * 3600000 + 30 * 60000, new Options(activity).getCustomOffset().getMilliseconds());

		dialog = tap(pref("customOffset"));
		pick(dialog, R.id.hour, 7);
		// Cancel must leave the stored offset as it was, even though the picker was turned to 7.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("-5:30", stored("customOffset"));
	}

	@Test
	public void homeMenuItemClosesTheScreen() {
		open();
		// clickMenuItem returns true when the activity handled the item.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menuhome));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingTheScreenRedrawsPlacedWidgets() {
		View moon = place(MoonAppWidgetProvider.class);
		View sun = place(SunAppWidgetProvider.class);
		String moonTimes = text(moon, R.id.TextWidgetRaise) + text(moon, R.id.TextWidgetSet);
		String sunrise = text(sun, R.id.TextWidgetRaise);
		open();
		// The settings change while the screen is open and before the pause, so different widget
		// text shows that the pause redrew the widgets.
		settings().putString("locationDetection", "Coordinates")
				.putString("locationLatitude", new Latitude(35, 41, false).toStoreString())
				.putString("locationLongitude", new Longitude(139, 42, false).toStoreString()).commit();
		controller.pause();
		assertNotEquals(moonTimes, text(moon, R.id.TextWidgetRaise) + text(moon, R.id.TextWidgetSet));
		assertNotEquals(sunrise, text(sun, R.id.TextWidgetRaise));
	}

	@Test
	public void dateAndTimeDialogsPersistTheirStoreStrings() {
		open();
		DatePreference date = new DatePreference(activity);
		TimePreference time = new TimePreference(activity);
		// A default given as an attribute, 6:30:0, is expected to read back as 6 h 30 min once the
		// preference is on the screen.
		TimePreference preset = new TimePreference(activity,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.defaultValue, "6:30:0").build());
		preset.setKey("presetTime");
		activity.getPreferenceScreen().addPreference(preset);
		assertEquals(6 * 60 + 30, preset.getTime().getHour() * 60 + preset.getTime().getMinute());
		date.setKey("customDate");
		time.setKey("customTime");
		time.setUse24h(true);
		activity.getPreferenceScreen().addPreference(date);
		activity.getPreferenceScreen().addPreference(time);

		AlertDialog dialog = tap(date);
		((DatePicker) dialog.findViewById(R.id.CustomDate)).updateDate(2027, 0, 15);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// The date is stored as year:month:day with Calendar's zero-based month, so 0 is January.
		assertEquals("2027:0:15", stored("customDate"));
		assertEquals(new MDate(2027, 0, 15).toString(), date.getSummary());

		dialog = tap(time);
		TimePicker picker = dialog.findViewById(R.id.CustomTime);
		picker.setHour(14);
		picker.setMinute(5);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// Only the hour:minute prefix is checked, and the minute is not padded, so 5 stays 5.
		assertTrue(stored("customTime"), stored("customTime").startsWith("14:5:"));
		// The summary is expected in the default locale's short time style.
		assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT).format(new MTime(stored("customTime")).toCalendar().getTime()),
				time.getSummary());
	}

	@Test
	public void dialogsMadeInCodeOpenAndACancelKeepsTheHeldValue() {
		open();
		LatitudePreference latitude = new LatitudePreference(activity);
		LongitudePreference longitude = new LongitudePreference(activity);
		OffsetPreference offset = new OffsetPreference(activity);
		latitude.setLatitude(new Latitude(35, 41, true));
		longitude.setLongitude(new Longitude(139, 42, true));
		offset.setOffset("-5:30");
		// Each row pairs a preference with the id of the picker to turn in its dialog.
		Object[][] dialogs = { { latitude, R.id.degree }, { longitude, R.id.degree }, { offset, R.id.hour } };
		for (Object[] d : dialogs) {
			activity.getPreferenceScreen().addPreference((Preference) d[0]);
			AlertDialog dialog = tap((Preference) d[0]);
			pick(dialog, (Integer) d[1], 10);
			// Cancel must keep the value held before the tap, which the checks below compare by
			// store string.
			press(dialog, DialogInterface.BUTTON_NEGATIVE);
		}
		assertEquals(new Latitude(35, 41, true).toStoreString(), latitude.getLatitude().toStoreString());
		assertEquals(new Longitude(139, 42, true).toStoreString(), longitude.getLongitude().toStoreString());
		assertEquals("-5:30", offset.getOffset().toStoreString());
	}
}
