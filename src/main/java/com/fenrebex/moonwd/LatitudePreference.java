/*
 * Edits a Latitude in a dialog with a degree picker, a minute picker and a button that toggles S
 * and N. Picker and button changes are written straight into the held latitude. On a positive
 * close that the change listener accepts, the value is persisted as its store string and the
 * summary shows it without seconds; otherwise the snapshot taken at bind time replaces it.
 */
package com.fenrebex.moonwd;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class LatitudePreference extends DialogPreference
{
	private Latitude latitude = new Latitude();
	// The latitude when the dialog opened; a cancel or a veto goes back to it.
	private Latitude openedLatitude;

	private NumberPicker degreeNumberPicker;
	private NumberPicker minuteNumberPicker;
	private Button snButton;

	public LatitudePreference(Context context)
	{
		super(context, null);

		setDialogLayoutResource(R.layout.preference_dialog_latitude);
	}

	public LatitudePreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setDialogLayoutResource(R.layout.preference_dialog_latitude);
	}
	

	@Override
	protected void onBindDialogView(View view)
	{
		super.onBindDialogView(view);
		openedLatitude = latitude.copy();

		degreeNumberPicker = (NumberPicker) view.findViewById(R.id.degree);
		// Degrees use a 0 to 90 range because the hemisphere is chosen with the button rather than
		// by sign.
		degreeNumberPicker.setRange(0, 90);
		degreeNumberPicker.setCurrent(latitude.getDegrees());
		degreeNumberPicker.setOnChangeListener(new NumberPicker.OnChangedListener()
		{
			public void onChanged(NumberPicker picker, int oldVal, int newVal)
			{
				// Picker changes go straight into the held latitude. Persisting waits for a positive
				// close, and a cancel or a veto restores the opened value.
				latitude.setDegrees(newVal);
			}
		});

		minuteNumberPicker = (NumberPicker) view.findViewById(R.id.minute);
		minuteNumberPicker.setRange(0, 59);
		minuteNumberPicker.setCurrent(latitude.getMinutes());
		minuteNumberPicker.setOnChangeListener(new NumberPicker.OnChangedListener()
		{
			public void onChanged(NumberPicker picker, int oldVal, int newVal)
			{
				latitude.setMinutes(newVal);
			}
		});

		snButton = (Button) view.findViewById(R.id.sn);
		snButton.setText(latitude.getSorN());
		snButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The flag changes at once, and the label is refreshed from it so the button shows
				// the held value.
				latitude.flipSN();
				snButton.setText(latitude.getSorN());
			}
		});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		super.onDialogClosed(positiveResult);

		if (degreeNumberPicker.hasFocus())
		{
			degreeNumberPicker.clearFocus();
		}

		if (minuteNumberPicker.hasFocus())
		{
			minuteNumberPicker.clearFocus();
		}

		if (positiveResult)
		{
			if (callChangeListener(latitude))
			{
				storeLatitude();
				updateSummary();
				return;
			}
		}
		// Reached on cancel or veto, since an accepted positive close has already returned above.
		// The snapshot object itself becomes the held value.
		latitude = openedLatitude;
	}

	private void updateSummary()
	{
		// The summary omits seconds, for example 50°29'N.
		setSummary(latitude.toString(true));
	}

	private void storeLatitude()
	{
		persistString(latitude.toStoreString());
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index)
	{
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue)
	{
		String latStr = restorePersistedValue ? getPersistedString(null) : (String) defaultValue;

		setLatitude(latStr);
	}


	public void setLatitude(String latitudeStr)
	{
		// A null or empty string leaves the new Latitude at its defaults, 0°0' north. A malformed
		// string throws IllegalArgumentException or NumberFormatException.
		Latitude latitude = new Latitude(latitudeStr);

		setLatitude(latitude);
	}
	
	public void setLatitude(Latitude latitude)
	{
		if(latitude == null)
		{
			throw new NullPointerException("latitude == null");
		}
		
		// Latitude.copy builds a new instance field by field, so later edits in the dialog do not
		// touch the caller's object; getLatitude likewise returns a copy.
		this.latitude = latitude.copy();
		updateSummary();
	}

	public Latitude getLatitude()
	{
		return latitude.copy();
	}
}
