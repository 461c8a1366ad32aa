/*
 * Edits a time of day in a dialog TimePicker, keeps it as an MTime and persists it as the string
 * from toStoreString. onSetInitialValue loads the stored or default string through setTime.
 * onBindDialogView copies the time into the picker, and onDialogClosed reads it back. setUse24h
 * takes effect only when the dialog is next bound.
 */
package com.fenrebex.moonwd;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.text.DateFormat;

public class TimePreference extends DialogPreference {

	private MTime time = new MTime();
	private boolean use24h;

	private TimePicker timePicker;

	/**
	 * The summary is shown in the locale's short time style unless setSummaryFormat replaces it.
	 */
	private DateFormat summaryFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

	public TimePreference(Context context) {
		super(context, null);

		setDialogLayoutResource(R.layout.preference_dialog_time);
	}

	public TimePreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		setDialogLayoutResource(R.layout.preference_dialog_time);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		timePicker = (TimePicker) view.findViewById(R.id.CustomTime);
		timePicker.setIs24HourView(use24h);

		time.updateTimePicker(timePicker);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		// Clearing focus first commits a value still being typed into the picker before it is
		// read.
		if (timePicker.hasFocus()) {
			timePicker.clearFocus();
		}

		if (positiveResult) {
			MTime previous = time.copy();
			time.fromTimePicker(timePicker);

			// If the listener rejects the value, the previous time comes back, nothing is
			// persisted and the summary is not refreshed.
			if (callChangeListener(time)) {
				storeTime();
				updateSummary();
			} else {
				time = previous;
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// The XML default is read as a string, matching the persisted form that setTime(String)
		// parses.
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		String persistedTime = null;
		if (restorePersistedValue) {
			persistedTime = getPersistedString(null);
		} else {
			persistedTime = (String)defaultValue;
		}

		setTime(persistedTime);
	}

	public void setTime(String time) {
		setTime(new MTime(time));
	}

	private void storeTime() {
		persistString(time.toStoreString());
	}

	/**
	 * The field receives a copy made by copy(), not the argument, and the summary is refreshed at
	 * once.
	 */
	public void setTime(MTime time) {
		if (time == null) {
			throw new NullPointerException("time == null");
		}
		this.time = time.copy();
		updateSummary();
	}

	private void updateSummary() {
		setSummary(time.toString(summaryFormat));
	}

	/**
	 * Returns the held instance itself rather than a copy.
	 */
	public MTime getTime() {
		return time;
	}

	public void setSummaryFormat(DateFormat format) {
		summaryFormat = format;
		updateSummary();
	}

	public void setUse24h(boolean use) {
		use24h = use;
	}

}
