package com.fenrebex.moonwd;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dialog preference editing an Offset, persisted as its store string and shown as the summary.
 */
public class OffsetPreference extends DialogPreference {

	private NumberPicker hourNumberPicker;
	private NumberPicker minuteNumberPicker;
	private Offset offset = new Offset();
	// The offset when the dialog opened; a cancel or a veto goes back to it.
	private Offset openedOffset;

	public OffsetPreference(Context context) {
		super(context, null);
		setDialogLayoutResource(R.layout.preference_dialog_offset);
	}

	public OffsetPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.preference_dialog_offset);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		openedOffset = offset.copy();

		hourNumberPicker = (NumberPicker) view.findViewById(R.id.hour);
		// Hours run from -23 to 23 and minutes from 0 to 59, so a negative offset is expressed
		// through the hour alone.
		hourNumberPicker.setRange(-23, 23);
		hourNumberPicker.setCurrent(offset.getHour());
		hourNumberPicker
				.setOnChangeListener(new NumberPicker.OnChangedListener() {
					@Override
					public void onChanged(NumberPicker picker, int oldVal,
							int newVal) {
						// Picker changes go straight into the working offset; it is persisted only
						// on a positive close, and restored on a cancel or a veto.
						offset.setHour(newVal);
					}
				});

		minuteNumberPicker = (NumberPicker) view.findViewById(R.id.minute);
		minuteNumberPicker.setRange(0, 59);
		minuteNumberPicker
				.setCurrent(offset.getMinute());
		minuteNumberPicker
				.setOnChangeListener(new NumberPicker.OnChangedListener() {
					@Override
					public void onChanged(NumberPicker picker, int oldVal,
							int newVal) {
						offset.setMinute(newVal);
					}
				});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (hourNumberPicker.hasFocus()) {
			hourNumberPicker.clearFocus();
		}
		if (minuteNumberPicker.hasFocus()) {
			minuteNumberPicker.clearFocus();
		}

		if (positiveResult) {
			// A change listener returning false vetoes the new value: nothing is persisted, the
			// summary is unchanged and the opened offset comes back.
			if (!callChangeListener(offset)) {
				offset = openedOffset;
				return;
			}
			storeOffset();
			updateSummary();
		} else {
			offset = openedOffset;
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// Both the restored value and the default are parsed by Offset, so the default must be a
		// String.
		String offsetString = restoreValue ? getPersistedString(null)
				: (String) defaultValue;
		setOffset(offsetString);
	}

	public void setOffset(String offsetString) {
		Offset offset = new Offset(offsetString);
		setOffset(offset);
	}

	private void storeOffset() {
		persistString(offset.toStoreString());
	}

	private void updateSummary() {
		setSummary(offset.toString());
	}

	/**
	 * A copy is stored so later changes to the caller's object don't reach this preference;
	 * getOffset also hands out a copy.
	 */
	public void setOffset(Offset offset) {
		if (offset == null) {
			throw new NullPointerException("offset == null");
		}

		this.offset = offset.copy();
		updateSummary();
	}

	public Offset getOffset() {
		return offset.copy();
	}
}
