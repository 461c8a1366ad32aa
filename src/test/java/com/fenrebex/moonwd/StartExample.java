/*
 * Runs each widget provider through WidgetHost.place in the order of PROVIDERS and prints every
 * text view and image view it shows. It then follows a click on the first widget's big moon image
 * into the settings activity that the click starts. print walks the view tree depth first.
 * printPreferences walks the preference tree the same way, indenting two spaces for each level.
 * There are no assertions, so the run fails only when a step throws, for example when a view is
 * missing or no activity was started.
 */
package com.fenrebex.moonwd;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example: does the launcher's part under Robolectric. It grants the location
 * permission as a user would, places one widget of each provider, prints what each shows, then
 * taps one and prints the settings screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	/**
	 * The first entry's view is the one tapped, so that provider must show ImageWidgetBigMoon.
	 */
	static final Class<?>[] PROVIDERS = {
		MoonAppWidgetProvider.class, MoonAppWidget1x1Provider.class, MoonAppWidgetFsProvider.class,
		MoonPhaseAppWidgetProvider.class, MoonZodiacAppWidgetProvider.class, NewMoonAppWidgetProvider.class,
		FullMoonAppWidgetProvider.class, SunAppWidgetProvider.class, SunAppWidget1x1Provider.class,
		SunMoonAppWidget1x1Provider.class };

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		// Granted before any widget is placed, so every provider draws with the permission already
		// held.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		View first = null;
		for (Class<?> provider : PROVIDERS) {
			// The raw Class cast lets a Class<?> entry pass place's generic bound.
			View view = WidgetHost.place((Class) provider);
			System.out.println("== " + provider.getSimpleName());
			print(view);
			if (first == null) first = view;
		}
		first.findViewById(R.id.ImageWidgetBigMoon).performClick();
		// Robolectric records the started intent rather than launching it, and null here would
		// fail on the next line.
		Intent started = shadowOf(app).getNextStartedActivity();
		System.out.println("== tap opens " + started.getComponent().getClassName());
		// The activity is built from the recorded intent, so it gets the same extras the tap sent;
		// the double cast narrows the type for buildActivity.
		PreferenceActivity screen = (PreferenceActivity) Robolectric.buildActivity(
				(Class<? extends Activity>) (Class) OptionsActivity.class, started).setup().get();
		printPreferences(screen.getPreferenceScreen(), "");
	}

	static void print(View view) {
		// Views without an id print with an empty name.
		String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
		if (view instanceof TextView) {
			System.out.println("  " + name + ": " + ((TextView) view).getText());
		} else if (view instanceof ImageView) {
			ImageView image = (ImageView) view;
			// A positive id names the drawable's resource; otherwise a bitmap prints its size and
			// anything else prints nothing.
			int res = image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
			String shown = res > 0 ? "@drawable/" + view.getResources().getResourceEntryName(res)
					: image.getDrawable() instanceof BitmapDrawable ? "bitmap " + image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight()
					: "nothing";
			System.out.println("  " + name + ": " + shown);
		}
		// Children print after their parent's own line, so output follows the tree depth first.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}

	static void printPreferences(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			// "(disabled)" appears only on leaf preferences, never on groups.
			System.out.println(indent + preference.getTitle() + (preference.getSummary() == null ? "" : " [" + preference.getSummary() + "]")
					+ (preference.isEnabled() || preference instanceof PreferenceGroup ? "" : " (disabled)"));
			if (preference instanceof PreferenceGroup) printPreferences((PreferenceGroup) preference, indent + "  ");
		}
	}
}
