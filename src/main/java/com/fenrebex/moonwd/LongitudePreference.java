/*
 * Shows a longitude as a dialog preference with a degree picker, a minute picker and an E/W
 * button, and keeps the value as a Longitude. onSetInitialValue loads the starting value. While
 * the dialog is open its controls edit the held instance directly. onDialogClosed then either
 * persists that instance after the change-listener check or puts back the copy taken when the
 * dialog was bound. Callers only ever get or set copies, so they never share the held instance.
 */
package com.fenrebex.moonwd;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class LongitudePreference extends DialogPreference{
    
    private NumberPicker degreeNumberPicker;
    private NumberPicker minuteNumberPicker;
    private Button weButton;
    
    /**
     * Starts at 0°0' east, so the summary and the dialog have a value before any initial value is
     * set.
     */
    private Longitude longitude = new Longitude();
    // The longitude when the dialog opened; a cancel or a veto goes back to it.
    private Longitude openedLongitude;
    
    public LongitudePreference(Context context) {
        super(context, null);
        setDialogLayoutResource(R.layout.preference_dialog_longitude);
    }

    public LongitudePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.preference_dialog_longitude);
    }

    /* (non-Javadoc)
     * @see android.preference.DialogPreference#onBindDialogView(android.view.View)
     */
    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        openedLongitude = longitude.copy();
        
        degreeNumberPicker = (NumberPicker) view.findViewById(R.id.degree);
        // Degrees carry no sign and the direction is held by the button: 30°15' W shows as 30 and
        // 15, with the button reading "W".
        degreeNumberPicker.setRange(0, 180);
        degreeNumberPicker.setCurrent(longitude.getDegrees());
        degreeNumberPicker.setOnChangeListener(new NumberPicker.OnChangedListener() {
            
            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {
                // Picker changes write straight into the held Longitude. They are persisted only
                // when the dialog closes positively, and dropped on a cancel or a veto.
                longitude.setDegrees(newVal);
                
            }
        });
        
        minuteNumberPicker = (NumberPicker) view.findViewById(R.id.minute);
        minuteNumberPicker.setRange(0, 59);
        minuteNumberPicker.setCurrent(longitude.getMinutes());
        minuteNumberPicker.setOnChangeListener(new NumberPicker.OnChangedListener() {
            
            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {
                longitude.setMinutes(newVal);
                
            }
        });
        
        weButton = (Button) view.findViewById(R.id.we);
        weButton.setText(longitude.getWorE());
        weButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The flip changes the held value at once, and the label is then re-read from it
                // so text and state stay in step.
                longitude.flipWE();
                weButton.setText(longitude.getWorE());
            }
        });
    }

    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if(degreeNumberPicker.hasFocus()) degreeNumberPicker.clearFocus();

        if(minuteNumberPicker.hasFocus()) minuteNumberPicker.clearFocus();

        // On a positive close the listener receives the Longitude object itself, not its store
        // string. Only if the listener accepts is the value persisted and the summary refreshed;
        // every other path falls through to the restore below.
        if(positiveResult){
            if(callChangeListener(longitude)){
                storeLongitude();
                updateSummary();
                return;
            }
        }
        longitude = openedLongitude;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        String def = null;
        
        // Restoring reads the persisted string, otherwise the XML default is used. A null or empty
        // string leaves 0°0' E, and a string with fewer than five colon-separated parts throws
        // IllegalArgumentException.
        if(restoreValue) def = getPersistedString(null);
        else def = (String) defaultValue;
        
        setLongitude(def);
    }
    
    public void setLongitude(String l){
        setLongitude(new Longitude(l));
    }

    private void storeLongitude() {
        // Stored as the base coordinate's store string followed by ":true" for west or ":false"
        // for east.
        persistString(longitude.toStoreString());
        
    }

    private void updateSummary() {
        // Short form, with true passed for no_second and "E" or "W" appended.
        setSummary(longitude.toString(true));
    }
    
    public void setLongitude(Longitude l){
        if(l == null) throw new NullPointerException("longitude == null");
        // Holds its own copy, so later changes the caller makes to l do not reach the preference.
        longitude = l.copy();
        updateSummary();
    }

    public Longitude getLongitude() {
        return longitude.copy();
    }
}
