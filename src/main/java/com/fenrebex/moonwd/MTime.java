/*
 * Holds a time of day as hour, minute and second ints and moves it between a TimePicker, a
 * Calendar and a colon-separated store string. Hours run 0 to 23, as in Calendar.HOUR_OF_DAY and
 * TimePicker's current hour. Seconds appear only in the store string and the Calendar form. Picker
 * reads and writes and the "now" initialiser leave second as it was, which is 0 for a new
 * instance.
 */
package com.fenrebex.moonwd;

import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.Calendar;

/**
* <dl>
* <dt><b>Class name:</b></dt><dd>MTime</dd>
* <dt><b>Implements:</b></dt><dd>{@link Storable}<br/></dd>
* <dt><b>Description:</b><p/><dd>MTime is a wrapper class for time (hour, minute, second)</dd>
* </dl>
*/
public class MTime implements Storable{

    private int hour;
    private int minute;
    private int second;

    /**
     * The picker has no seconds, so second stays 0.
     */
    public MTime(TimePicker tp){
        if(tp == null) throw new NullPointerException("timePicker == null");
        
        hour = tp.getCurrentHour();
        minute = tp.getCurrentMinute();
    }

    public MTime(String time){
        fromStoreString(time);
    }

    /**
     * Fills hour and minute only, so an MTime built from now or from an empty store string has
     * second 0.
     */
    private void initWithNow(){
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }

    public MTime(int hour, int minute){
        this.hour = hour;
        this.minute = minute;
    }

    public MTime(int hour, int minute, int second){
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public MTime(){
        initWithNow();
    }
    
    public int getHour() {
        return hour;
    }
    
    public void setHour(int hour) {
        this.hour = hour;
    }
    
    public int getMinute() {
        return minute;
    }
    
    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }


    public void fromStoreString(String timeString){
        if(Utils.isStringEmpty(timeString)){
            initWithNow();
            return;
        }
        String[] timeParts = timeString.split(":");
        // Exactly three parts are needed: "7:5:0" gives 07:05:00, while "7:5" throws
        // IllegalArgumentException. A non-numeric part throws NumberFormatException.
        if(timeParts.length != 3) throw new IllegalArgumentException("Incorrect time format: " +timeString);

        hour = Integer.parseInt(timeParts[0]);
        minute = Integer.parseInt(timeParts[1]);
        second = Integer.parseInt(timeParts[2]);
    }

    public String toStoreString(){
        StringBuilder builder = new StringBuilder();
        
        builder.append(hour);
        builder.append(":").append(minute);
        builder.append(":").append(second);
        
        return builder.toString();
    }


    /**
     * Keeps today's date and the current milliseconds, replacing only hour, minute and second.
     */
    public Calendar toCalendar() {
        Calendar result = Calendar.getInstance();
        
        result.set(Calendar.HOUR_OF_DAY, hour);
        result.set(Calendar.MINUTE, minute);
        result.set(Calendar.SECOND, second);
        
        return result;
    }

    /**
     * What is shown depends on df. A time-only format gives just the time, while a format with
     * date fields would show today's date.
     */
    public String toString(DateFormat df){
        return df.format(toCalendar().getTime());
    }

    /**
     * Seconds are not carried to the picker.
     */
    public void updateTimePicker(TimePicker timePicker) {
        if(timePicker == null) throw new NullPointerException("timePicker == null");
        
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    public MTime copy() {
        return new MTime(hour, minute, second);
    }

    /**
     * Only hour and minute change; second keeps its earlier value.
     */
    public void fromTimePicker(TimePicker timePicker) {
        if(timePicker == null) throw new NullPointerException("timePicker == null");
        
        hour = timePicker.getCurrentHour();
        minute = timePicker.getCurrentMinute();
        
    }

}
