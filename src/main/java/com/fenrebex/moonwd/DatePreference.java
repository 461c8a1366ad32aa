/*
 * Lets the user pick a date in a dialog with a DatePicker and keeps it as an MDate. The held date
 * fills the picker when the dialog binds and is read back on a positive close. It is then
 * persisted as its store string, with its toString text shown as the summary.
 */
package com.fenrebex.moonwd;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

public class DatePreference extends DialogPreference
{
	private MDate date = new MDate();
	private DatePicker datePicker;

	public DatePreference(Context context)
	{
		super(context, null);

		setDialogLayoutResource(R.layout.preference_dialog_date);
	}

	public DatePreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setDialogLayoutResource(R.layout.preference_dialog_date);
	}

	@Override
	protected void onBindDialogView(View view)
	{
		super.onBindDialogView(view);

		datePicker = (DatePicker) view.findViewById(R.id.CustomDate);

		date.updateDatePicker(datePicker);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		super.onDialogClosed(positiveResult);

		if (datePicker.hasFocus())
		{
			datePicker.clearFocus();
		}

		if (positiveResult)
		{
			// Kept so that a veto by the change listener can put the earlier date back.
			MDate previous = date.copy();
			date.fromDatePicker(datePicker);

			// The date is persisted and the summary updated only when the change listener accepts
			// it; otherwise the previous date comes back.
			if (callChangeListener(date))
			{
				storeDate();
				updateSummary();
			}
			else
			{
				date = previous;
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index)
	{
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue)
	{
		// Uses the persisted string when restoring, and otherwise the XML default, which
		// onGetDefaultValue reads as a string.
		String dateStr = restorePersistedValue ? getPersistedString(null) : (String) defaultValue;

		setDate(dateStr);
	}

	public void setDate(String date)
	{
		setDate(new MDate(date));
	}

	private void updateSummary()
	{
		setSummary(date.toString());
	}

	private void storeDate()
	{
		persistString(date.toStoreString());
	}

	public void setDate(MDate date)
	{
		if(date == null)
		{
			throw new NullPointerException("date == null");
		}
		
		// The held value and the one getDate returns both come from copy(). The summary is
		// refreshed here, but nothing is persisted.
		this.date = date.copy();
		updateSummary();
	}

	public MDate getDate()
	{
		return date.copy();
	}
}
