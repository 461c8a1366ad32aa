package com.fenrebex.moonwd;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Number picker whose range may start below zero, as the offset hour does (-23..23). The
 * platform picker holds values from 0 only, so its values are shifted by the start of the range.
 */
public class NumberPicker extends android.widget.NumberPicker
{
	public interface OnChangedListener
	{
		void onChanged(NumberPicker picker, int oldVal, int newVal);
	}

	private int start;

	public NumberPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setRange(int min, int max)
	{
		String[] values = new String[max - min + 1];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = String.valueOf(min + i);
		}
		start = min;
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(max - min);
		setDisplayedValues(values);
	}

	public void setCurrent(int current)
	{
		setValue(current - start);
	}

	public void setOnChangeListener(final OnChangedListener listener)
	{
		setOnValueChangedListener(new OnValueChangeListener()
		{
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal)
			{
				listener.onChanged(NumberPicker.this, oldVal + start, newVal + start);
			}
		});
	}
}
