/*
 * Holds one serializable log entry: a qadha amount tied to a reference value, with a millisecond
 * timestamp and that time's year, month, day and hour. Constructors differ in where the timestamp
 * comes from: the two-argument one reads the current clock, the three-argument one derives the
 * date fields from a given time, and the longer ones take every field as given without
 * cross-checking. rowID stays 0 unless it is passed in or set later.
 */
package zalrinor.tr.com.dijitaltespih.kaza;

import java.io.Serializable;
import java.util.Calendar;

public class KazaLogObject implements Serializable
{
	private long rowID;
	private long logingTime;
	private long referenceVakhit;
	private long qadhaAmount;
	private int year;
	private int month;
	private int day;
	private int hour;

	/**
	 * Leaves every field at zero, so a caller must fill the entry through the setters.
	 */
	public KazaLogObject()
	{
		rowID = 0;
		logingTime = 0;
		referenceVakhit = 0;
		qadhaAmount = 0;
		year = 0;
		month = 0;
		day = 0;
		hour = 0;
	}

	public KazaLogObject(long referenceVakhit, long qadhaAmount)
	{
		rowID = 0;
		logingTime = 0;
		year = 0;
		month = 0;
		day = 0;
		hour = 0;

		this.referenceVakhit = referenceVakhit;
		this.qadhaAmount = qadhaAmount;

		logingTime = System.currentTimeMillis();
		// Calendar.getInstance uses the default time zone, so the derived fields are local time.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so a March time stores 2, not 3.
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// HOUR_OF_DAY runs 0 to 23, so 3 PM stores 15.
		hour = calendar.get(Calendar.HOUR_OF_DAY);

	}

	public KazaLogObject(long logingTime, long referenceVakhit, long qadhaAmount)
	{
		rowID = 0;
		year = 0;
		month = 0;
		day = 0;
		hour = 0;

		this.logingTime = logingTime;
		this.referenceVakhit = referenceVakhit;
		this.qadhaAmount = qadhaAmount;

		Calendar calendar = Calendar.getInstance();
		// In a different default time zone, the same logingTime can produce a different day or
		// hour.
		calendar.setTimeInMillis(logingTime);

		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);

	}

	/**
	 * The date fields are taken as passed, so they need not match logingTime.
	 */
	public KazaLogObject(long logingTime, long referenceVakhit, long qadhaAmount, int year, int month, int day, int hour)
	{
		rowID = 0;
		this.logingTime = logingTime;
		this.referenceVakhit = referenceVakhit;
		this.qadhaAmount = qadhaAmount;
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
	}

	/**
	 * This is the only constructor that sets rowID; the others leave it 0 until setRowID is
	 * called.
	 */
	public KazaLogObject(long rowID, long logingTime, long referenceVakhit, long qadhaAmount, int year, int month, int day, int hour)
	{
		this.rowID = rowID;
		this.logingTime = logingTime;
		this.referenceVakhit = referenceVakhit;
		this.qadhaAmount = qadhaAmount;
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
	}
	
	public int getDay()
	{
		return day;
	}

	public int getHour()
	{
		return hour;
	}

	public long getLogingTime()
	{
		return logingTime;
	}

	public int getMonth()
	{
		return month;
	}

	public long getQadhaAmount()
	{
		return qadhaAmount;
	}

	public long getReferenceVakhit()
	{
		return referenceVakhit;
	}

	public long getRowID()
	{
		return rowID;
	}

	public int getYear()
	{
		return year;
	}

	public void setDay(int day)
	{
		this.day = day;
	}

	public void setHour(int hour)
	{
		this.hour = hour;
	}

	/**
	 * Changing logingTime does not recompute year, month, day or hour, so these can drift apart
	 * from it.
	 */
	public void setLogingTime(long logingTime)
	{
		this.logingTime = logingTime;
	}

	public void setMonth(int month)
	{
		this.month = month;
	}

	public void setQadhaAmount(long qadhaAmount)
	{
		this.qadhaAmount = qadhaAmount;
	}

	public void setReferenceVakhit(long referenceVakhit)
	{
		this.referenceVakhit = referenceVakhit;
	}

	public void setRowID(long rowID)
	{
		this.rowID = rowID;
	}

	public void setYear(int year)
	{
		this.year = year;
	}



}
