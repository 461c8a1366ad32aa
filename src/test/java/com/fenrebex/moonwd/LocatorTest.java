/*
 * Checks how LocatorManager picks the place the widgets use. It uses the GPS fix when location
 * permission is granted, and otherwise the country or the coordinates from the settings. The order
 * it follows when several locators hold a place is checked too. Each test starts from resetLocator
 * with the GPS provider turned on in Robolectric's LocationManager shadow. WidgetHost's place and
 * text put a widget on screen and read its views.
 */
package com.fenrebex.moonwd;

import static com.fenrebex.moonwd.WidgetHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.fenrebex.moonwd.locator.Countries;
import com.fenrebex.moonwd.locator.CountryLocator;
import com.fenrebex.moonwd.locator.LocatorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LocatorTest {

	private ShadowLocationManager locations;

	@Before
	public void setUp() throws Exception {
		resetLocator();
		// The shadow lets a test inject fixes and inspect the listeners registered for updates.
		locations = shadowOf((LocationManager) context().getSystemService(LocationManager.class));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	private static void grant() {
		shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	private static void assertPlace(double latitude, double longitude, Location location) {
		assertEquals(latitude, location.getLatitude().getDoubleValue(), 0.02);
		assertEquals(longitude, location.getLongitude().getDoubleValue(), 0.02);
	}

	@Test
	public void automaticLocationFeedsTheWidgets() {
		grant();
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.85);
		fix.setLongitude(2.35);
		// The fix is set before the widget is placed, so it is already there when the widget is
		// drawn.
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		View sun = place(SunAppWidgetProvider.class);
		Location location = LocatorManager.getInstance(context()).getLocation();
		assertPlace(48.85, 2.35, location);
		// The expected sunrise is computed for today at the found place, using the default zone's
		// current offset in hours, and is formatted with Options' time format.
		SunCalc expected = new SunCalc(Calendar.getInstance(), location, TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0, TimeZone.getDefault());
		assertEquals(new Options(context()).getTimeFormat().format(expected.getRiseTime().getTime()), text(sun, R.id.TextWidgetRaise));
	}

	@Test
	public void withoutPermissionTheSettingsCountryStandsIn() {
		place(SunAppWidgetProvider.class);
		// Without the grant the GPS locator has no location, and the country from the settings is
		// used instead; the longitude -2 matches the United Kingdom entry checked in
		// CountriesTest.
		assertNull(LocatorManager.getInstance(context()).getLocatorById(LocationManager.GPS_PROVIDER).getLocation());
		assertPlace(54, -2, LocatorManager.getInstance(context()).getLocation());
	}

	@Test
	public void fullScreenWidgetStartsAndStopsLocationUpdates() {
		grant();
		Intent enabled = new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(context(), MoonAppWidgetFsProvider.class);
		context().sendBroadcast(enabled);
		// The broadcast is handled only once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(locations.getLocationUpdateListeners().isEmpty());
		// Listeners are expected to be removed on the disable broadcast even though the provider
		// is already off.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		context().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(context(), MoonAppWidgetFsProvider.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void countryAndCoordinatesComeFromTheSettings() {
		// commit writes at once, so the widget placed next reads the new setting.
		settings().putString("locationDetection", "Country").putString("locationCountry", "Japan").commit();
		place(MoonAppWidgetProvider.class);
		assertPlace(36, 138, LocatorManager.getInstance(context()).getLocation());

		settings().putString("locationDetection", "Coordinates")
				.putString("locationLatitude", new Latitude(33, 52, true).toStoreString())
				.putString("locationLongitude", new Longitude(151, 13, false).toStoreString()).commit();
		place(MoonAppWidgetProvider.class);
		assertPlace(-(33 + 52 / 60.0), 151 + 13 / 60.0, LocatorManager.getInstance(context()).getLocation());
	}

	@Test
	public void everyCountryInTheSettingsListHasAPlaceThatFitsItsOffset() {
		CountryLocator locator = new CountryLocator();
		// Every name in the settings list must resolve in Countries, and its place must fit its
		// offset.
		for (String name : context().getResources().getStringArray(R.array.countries)) {
			locator.setCountry(name);
			assertNotNull(name, locator.getLocation());
			Countries.Country country = new Countries().getCountryByName(name);
			CountriesTest.assertFits(name, country.getLatitude(), country.getLongitude(), country.getDefaultOffset());
		}
	}

	@Test
	public void enabledLocatorsComeFirstThenTheRestThenGreenwich() {
		grant();
		LocatorManager manager = LocatorManager.getInstance(context());
		// No locator holds a place yet, so the Greenwich fallback is used.
		assertPlace(51.48, 0, manager.getLocation());

		// The coordinates locator is not enabled, but with no enabled locator holding a place its
		// location is still used.
		manager.getCoordinatesLocator().setLocation(new Location(10, 20));
		assertPlace(10, 20, manager.getLocation());

		manager.getCountryLocator().setCountry("Japan");
		manager.getCountryLocator().setEnabled(true);
		// Once enabled, the country locator is used ahead of the coordinates locator that already
		// holds a place.
		assertPlace(36, 138, manager.getLocation());
	}
}
