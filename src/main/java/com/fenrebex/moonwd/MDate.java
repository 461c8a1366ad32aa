/*
 * Holds a calendar date as separate year, month and day ints and moves it between a DatePicker, a
 * Calendar and a colon-separated store string. Month follows the zero-based Calendar and
 * DatePicker convention throughout, so March is month 2 in the store string as well. No field is
 * range-checked. The no-argument constructor and an empty store string both take today's date.
 */
package com.fenrebex.moonwd;

import android.widget.DatePicker;

import java.text.DateFormat;
import java.util.Calendar;

/**
* <dl>
* <dt><b>Class name:</b></dt><dd>MDate</dd>
* <dt><b>Implements:</b></dt><dd>{@link Storable}</dd>
* <dt><b>Description:</b><p/><dd>MDate is a wrapper class for date (year, month, day)</dd>
* </dl>
*/
public class MDate implements Storable{

    private int year;
    private int month;
    private int day;
    
    /**
     * Copies the picker's values as reported, with the month already zero-based.
     */
    public MDate(DatePicker datePicker){
        if(datePicker == null) throw new NullPointerException("datePicker == null");
        
        year = datePicker.getYear();
        month = datePicker.getMonth();
        day = datePicker.getDayOfMonth();
    }

    public MDate(String date){
        fromStoreString(date);
    }


    public MDate(int year, int month, int day){
        this.year = year;
        this.month = month;
        this.day = day;
    }
    
    public MDate(){
        initWithToday();
    }
    
    private void initWithToday(){
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        day = now.get(Calendar.DAY_OF_MONTH);
    }

    
    public int getYear() {
        return year;
    }


    public void setYear(int year) {
        this.year = year;
    }


    public int getMonth() {
        return month;
    }


    public void setMonth(int month) {
        this.month = month;
    }


    public int getDay() {
        return day;
    }


    public void setDay(int day) {
        this.day = day;
    }


    /**
     * A string that Utils.isStringEmpty reports as empty resets to today instead of failing.
     * Anything else must be exactly year:month:day, or IllegalArgumentException is thrown. A
     * non-numeric part throws NumberFormatException from parseInt.
     */
    public void fromStoreString(String dateString) {
        if(Utils.isStringEmpty(dateString)){
            initWithToday();
            return;
        }
        
        String[] dateParts = dateString.split(":");
        if(dateParts.length != 3) throw new IllegalArgumentException("Incorrect date format: " +dateString);
        
        year = Integer.parseInt(dateParts[0]);
        month = Integer.parseInt(dateParts[1]);
        day = Integer.parseInt(dateParts[2]);
    }


    public String toStoreString() {
        StringBuilder builder = new StringBuilder();
        
        builder.append(year);
        builder.append(":").append(month);
        builder.append(":").append(day);
        
        return builder.toString();
    }

    

    /**
     * Starts from the current instant and replaces only the date fields, so the time of day stays
     * at now. The default lenient Calendar rolls day 31 of a 30-day month into the next month.
     */
    public Calendar toCalendar() {
        Calendar result = Calendar.getInstance();
        result.set(Calendar.YEAR, year);
        result.set(Calendar.MONTH, month);
        result.set(Calendar.DAY_OF_MONTH, day);
        return result;
    }

    
    @Override
    public String toString(){
        // Formatted in the default locale's default date style.
        return DateFormat.getDateInstance().format(toCalendar().getTime());
    }
    
    public void updateDatePicker(DatePicker datePicker){
        if(datePicker == null) throw new NullPointerException("datePicker == null");
        // updateDate takes the same zero-based month, so a date read from a picker, stored and
        // restored comes back unchanged.
        datePicker.updateDate(year, month, day);
    }

    public void fromDatePicker(DatePicker datePicker) {
        if(datePicker == null) throw new NullPointerException("datePicker == null");
        year = datePicker.getYear();
        month = datePicker.getMonth();
        day = datePicker.getDayOfMonth();
        
    }

    public MDate copy() {
        return new MDate(year, month, day);
    }


}
