/*
 * Holds a UTC offset as separate hours and minutes, converts it to milliseconds, and writes and
 * reads it as a two-part store string.
 */
package com.fenrebex.moonwd;

public class Offset implements Storable {

	private int	hour;
	private int	minute;

	public Offset(Offset offset) {
		this.hour = offset.hour;
		this.minute = offset.minute;
	}
	
	public Offset(String storeString) {
		fromStoreString(storeString);
	}
	
	public Offset() {
		
	}
	
	public Offset(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}
	
	public int getMilliseconds() {
		// The minute is added with its own sign, so hour -3 and minute 30 give -9000000 ms, which
		// is -2.5 hours.
		return hour*60*60*1000 + minute*60*1000;
	}

	@Override
	public String toString() {
		return toStoreString();
	}

	@Override
	public void fromStoreString(String storeString) {
		// An empty string leaves the fields unchanged, zero for a new Offset.
		if (Utils.isStringEmpty(storeString)) {
			return;
		}
		
		String[] values = storeString.split(Utils.STORE_SEPARATOR);
		if (values.length < 2) {
			// Non-numeric parts are not caught here; parseInt then throws NumberFormatException.
			throw new IllegalArgumentException("Incorrect coordinate format: " + storeString);
		}
		
		this.hour = Integer.parseInt(values[0]);
		this.minute = Integer.parseInt(values[1]);
	}
	
	@Override
	public String toStoreString() {
		return hour + ":" + minute;
	}
	
	public Offset copy() {
		return new Offset(this);
	}
}
