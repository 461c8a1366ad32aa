/*
 * Runs a widget provider inside Robolectric's shadow AppWidgetManager and reads back what the
 * placed widget shows. place maps the provider to its layout name through a fixed table and
 * resolves that name to a resource id. It creates the widget with that layout and returns its
 * view, from which text and image read children by id. Preferences are edited through settings and
 * must be committed before place for the widget to see them. resetLocator clears LocatorManager's
 * static instance so location state does not carry from one test to the next.
 */
package com.fenrebex.moonwd;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.moonwd.locator.LocatorManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;

/** Test helper: places widgets as a launcher does and reads what they show. */
class WidgetHost {

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static ShadowAppWidgetManager manager() {
		return shadowOf(AppWidgetManager.getInstance(context()));
	}

	/** LocatorManager is a process-wide singleton: each test starts with a new one. */
	static void resetLocator() throws Exception {
		// Reached by reflection on a private static field named "instance", so renaming that field
		// makes this throw NoSuchFieldException.
		Field instance = LocatorManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// The field is static, so the target object passed is null.
		instance.set(null, null);
	}

	/**
	 * Hands back an uncommitted editor, so callers must call commit themselves.
	 */
	static SharedPreferences.Editor settings() {
		return PreferenceManager.getDefaultSharedPreferences(context()).edit();
	}

	static View place(Class<? extends android.appwidget.AppWidgetProvider> provider) {
		// The layout is looked up by resource name at run time, so a table entry that names no
		// layout resolves to id 0.
		int layout = context().getResources().getIdentifier(layoutName(provider), "layout", context().getPackageName());
		return manager().getViewFor(manager().createWidget(provider, layout));
	}

	static String text(View widget, int id) {
		// Casts to TextView, so an id that names another kind of view throws ClassCastException.
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/** The name of the drawable that an ImageView shows. */
	static String image(View widget, int id) {
		ImageView view = widget.findViewById(id);
		// Relies on the shadow recording which resource id the drawable was built from; the entry
		// name is the resource file name without its extension.
		return context().getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Matches on the simple class name only; a provider missing from the table throws with its
	 * full name, so each new provider needs a row here.
	 */
	static String layoutName(Class<?> provider) {
		String[][] names = {
			{ "MoonAppWidgetProvider", "moon_appwidget_layout" }, { "MoonAppWidget1x1Provider", "moon_appwidget_1x1_layout" },
			{ "MoonAppWidgetFsProvider", "moon_fs_layout" }, { "MoonPhaseAppWidgetProvider", "moonphase_appwidget_layout" },
			{ "MoonZodiacAppWidgetProvider", "moonzodiac_appwidget_layout" },
			{ "NewMoonAppWidgetProvider", "moon_appwidget_nextnewmoon_layout" },
			{ "FullMoonAppWidgetProvider", "moon_appwidget_nextfullmoon_layout" },
			{ "SunAppWidgetProvider", "sun_appwidget_layout" }, { "SunAppWidget1x1Provider", "sun_appwidget_1x1_layout" },
			{ "SunMoonAppWidget1x1Provider", "sunmoon_appwidget_1x1_layout" } };
		for (String[] pair : names) {
			if (pair[0].equals(provider.getSimpleName())) return pair[1];
		}
		throw new IllegalArgumentException(provider.getName());
	}
}
