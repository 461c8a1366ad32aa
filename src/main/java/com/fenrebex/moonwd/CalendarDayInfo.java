/*
 * Holds one calendar day's record (date, color code, age, zodiac sign and a note) and converts it
 * to and from a semicolon-separated line. toString writes the fields as
 * date;color;age;zodiac;note; with the date as year/month/day, and the String constructor calls
 * parse to read the same layout back. The zodiac sign travels as a number from 0 to 12, and parse
 * reverses the mapping in toString.
 */
package com.fenrebex.moonwd;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

public class CalendarDayInfo 
{
	/**
	 * Stays null until set or parsed, so toString on an instance built with the no-argument
	 * constructor throws NullPointerException.
	 */
	protected Calendar date;
	protected int color = 0;
	protected String note = "";
	protected int age = 0;
	/**
	 * This is also the value parse keeps when the stored zodiac number is outside 0 to 12.
	 */
	protected ZodiacSign zodiac = ZodiacSign.Leo;
	
	public CalendarDayInfo()
	{
	}
	
	public CalendarDayInfo(String data)
	{
		super();
	    
		parse(data);
	}
	
	public Calendar getDate()
	{
		return date;
	}
	
	public int getColor()
	{
		return color;
	}
	
	public String getNote()
	{
		return note;
	}
	
	public int getAge()
	{
		return age;
	}
	
	public ZodiacSign getZodiac()
	{
		return zodiac;
	}
	
	public void setDate(Calendar value)
	{
		if(date != value)
		{
			date = value;
		}
	}
	
	protected void setColor(int value)
	{
		if(color != value)
		{
			color = value;
		}
	}
	
	protected void setNote(String value)
	{
		if(note != value)
		{
			note = value;
		}
	}
	
	protected void setAge(int value)
	{
		if(age != value)
		{
			age = value;
		}
	}
	
	protected void setZodiac(ZodiacSign value)
	{
		if(zodiac != value)
		{
			zodiac = value;
		}
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		// The year is zero-padded to four digits and the month and day to two, so year 987 prints
		// as 0987. The month is the raw zero-based Calendar.MONTH value, and parse sets it back
		// unchanged.
		NumberFormat formatter_yyyy = new DecimalFormat("0000"); 
	    NumberFormat formatter_mmdd = new DecimalFormat("00"); 
	    
		int zodiacI = 0;
		if (zodiac != null)
		{
			switch (zodiac) {
			case Unknown:
				zodiacI = 0;
				break;
			case Pisces:
				zodiacI = 1;
				break;
			case Aries:
				zodiacI = 2;
				break;
			case Taurus:
				zodiacI = 3;
				break;
			case Gemini:
				zodiacI = 4;
				break;
			case Cancer:
				zodiacI = 5;
				break;
			case Leo:
				zodiacI = 6;
				break;
			case Virgo:
				zodiacI = 7;
				break;
			case Libra:
				zodiacI = 8;
				break;
			case Scorpio:
				zodiacI = 9;
				break;
			case Sagittarius:
				zodiacI = 10;
				break;
			case Capricorn:
				zodiacI = 11;
				break;
			case Aquarius:
				zodiacI = 12;
				break;
			default:
				zodiacI = age;
				break;
			}
		}
		
		sb.append( formatter_yyyy.format(date.get(Calendar.YEAR)) + "/" + formatter_mmdd.format(date.get(Calendar.MONTH)) + "/" + formatter_mmdd.format(date.get(Calendar.DAY_OF_MONTH)) )
			.append(";")
			.append(color)
			.append(";")
			.append(age)
			.append(";")
			.append(zodiacI)
			.append(";")
			.append(note)
			.append(";");
		
		return sb.toString();
	}
	
	private void parse(String data)
	{
		// split drops trailing empty strings, so a line written with an empty note, ending in
		// ';;', gives only four values and the note falls to the else branch below. A missing
		// field throws ArrayIndexOutOfBoundsException and a non-numeric one throws
		// NumberFormatException.
		String[] values = data.split(";");
		
		// Starts from the current moment. Only year, month and day are set, so hour, minute and
		// second keep the time of parsing.
		date = Calendar.getInstance();

		String[] vdate = values[0].split("/");
		
		int dyear = Integer.parseInt(vdate[0]);
		int dmonth = Integer.parseInt(vdate[1]);
		int dday = Integer.parseInt(vdate[2]);
		date.set(Calendar.YEAR, dyear);
	    date.set(Calendar.MONTH, dmonth);
	    date.set(Calendar.DAY_OF_MONTH, dday);
	    
	    this.color = Integer.parseInt(values[1]);
	    
    	this.age = Integer.parseInt(values[2]);

	    int zodiacI = Integer.parseInt(values[3]);
	    switch (zodiacI) {
		case 0:
	    	zodiac = ZodiacSign.Unknown;
			break;
		case 1:
	    	zodiac = ZodiacSign.Pisces;
			break;
		case 2:
	    	zodiac = ZodiacSign.Aries;
			break;
		case 3:
	    	zodiac = ZodiacSign.Taurus;
			break;
		case 4:
	    	zodiac = ZodiacSign.Gemini;
			break;
		case 5:
	    	zodiac = ZodiacSign.Cancer;
			break;
		case 6:
	    	zodiac = ZodiacSign.Leo;
			break;
		case 7:
	    	zodiac = ZodiacSign.Virgo;
			break;
		case 8:
	    	zodiac = ZodiacSign.Libra;
			break;
		case 9:
	    	zodiac = ZodiacSign.Scorpio;
			break;
		case 10:
	    	zodiac = ZodiacSign.Sagittarius;
			break;
		case 11:
	    	zodiac = ZodiacSign.Capricorn;
			break;
		case 12:
	    	zodiac = ZodiacSign.Aquarius;
			break;
		default:
			break;
		}
	    
	    
	    if(values.length > 4 && values[4] != null)
	    {
	    	note = values[4];
	    }
	    else
	    {
		    note = "";
	    }
	}

}
