/*
 * Counting sessions (oturum rows) live in a single SQLite table, keyed by tespih code and stamped
 * with the clock hour they were opened. findProperOturum turns the current time into a yyyyMMddHH
 * tarih value and returns the matching row's _id, or inserts a zero row through getNewOturumNo;
 * increaseAdet and increaseSure then add to that row. The read side groups the rows by year, month
 * or day, sums adet and süre, and pairs an ascending date list with a reversed count list to build
 * graph DataPoint arrays. Every query goes through the shared db field, so open() or openToRead()
 * has to run first, and close() releases it.
 */
package zalrinor.tr.com.dijitaltespih.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jjoe64.graphview.series.DataPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DBAdapter_History {

    /**
     * _id also serves as the oturum number: getNewOturumNo returns it, and increaseAdet,
     * increaseSure, getRow, getSure, getAdet and deleteRow take it back.
     */
    public static final String KEY_ROWID = "_id";           // oturum no
    public static final String KEY_TESPIH_NO = "tespih_no"; // tespih kodu
    public static final String KEY_TARIH = "tarih";         // yyyyMMddHH biçiminde, saat hassasiyetinde
    /**
     * Running total of duration for the row: increaseSure adds to it and updateSure overwrites it.
     */
    public static final String KEY_SURE = "süre";
    /**
     * Running count for the row, raised by increaseAdet; rows still at 0 are what
     * deleteZeroRowsOfTespih removes.
     */
    public static final String KEY_ADET = "adet";
    /**
     * yıl, ay, gün and saat repeat the parts of tarih as separate columns, so queries can filter
     * and group by year, month or day without taking tarih apart; ay is stored as 1 to 12 and saat
     * as 0 to 23.
     */
    public static final String KEY_YIL = "yıl";
    public static final String KEY_AY = "ay";
    public static final String KEY_GUN = "gün";
    public static final String KEY_SAAT = "saat";

    /**
     * The order of this array fixes the COL_ indexes below, so a new column has to be added here
     * and to the COL_ constants together.
     */
    public static final String[] ALL_KEYS = new String[] {KEY_ROWID, KEY_TESPIH_NO, KEY_TARIH, KEY_SURE, KEY_ADET, KEY_YIL, KEY_AY, KEY_GUN, KEY_SAAT};
    /**
     * Index 0 is the süre sum and index 1 is the adet sum; getTotalSureOF and getTotalAdetOf read
     * them by those positions. The column names are typed out literally, so renaming KEY_SURE or
     * KEY_ADET means editing these strings too.
     */
    public static final String[] ALL_KEYS_for_totals = new String[] {"sum(süre)", "sum(adet)"};
    /**
     * The aggregate arrays keep nine columns in the same positions as ALL_KEYS, so COL_ADET reads
     * sum(adet) and COL_YIL reads the group key on a grouped cursor. count(_id) is renamed to _id
     * so the grouped cursor still has a column called _id. Columns that are not grouped are
     * collapsed with max() or count().
     */
    public static final String[] ALL_KEYS_for_year = new String[] {"count(_id) as _id", "count(tespih_no)", "max(tarih)", "sum(süre)", "sum(adet)", KEY_YIL, "max(ay)", "max(gün)", "max(saat)"};
    /**
     * For month grouping, yıl and ay are plain group keys, while gün and saat fall back to max().
     */
    public static final String[] ALL_KEYS_for_month = new String[] {"count(_id) as _id", "count(tespih_no)", "max(tarih)", "sum(süre)", "sum(adet)", KEY_YIL, KEY_AY, "max(gün)", "max(saat)"};
    /**
     * For day grouping, yıl, ay and gün are all plain keys and only saat is collapsed with max().
     */
    public static final String[] ALL_KEYS_for_day = new String[] {"count(_id) as _id", "count(tespih_no)", "max(tarih)", "sum(süre)", "sum(adet)", KEY_YIL, KEY_AY, KEY_GUN, "max(saat)"};
    /**
     * Positions within ALL_KEYS and within the three aggregate arrays, used with Cursor.getLong
     * and getInt.
     */
    public static final int COL_ROWID = 0;
    public static final int COL_TESPIH_NO = 1;
    public static final int COL_TARIH = 2;
    public static final int COL_SURE = 3;
    public static final int COL_ADET = 4;
    public static final int COL_YIL = 5;
    public static final int COL_AY = 6;
    public static final int COL_GUN = 7;
    public static final int COL_SAAT = 8;

    // used for logging
    private static final String TAG = "DBAdapterLog_History";

    /**
     * File name passed to SQLiteOpenHelper, which creates the file on first open.
     */
    public static final String DATABASE_NAME = "dijitalTespihHistoryDB";
    public static final String DATABASE_TABLE_HISTORY = "TableTespih";

    /**
     * Passed to the helper; when it is higher than the version stored in the file, the helper
     * calls onUpgrade with both numbers.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * "integer primary key" makes _id an alias of SQLite's rowid, so inserts that leave it out get
     * a fresh value. Every other column is not null, so an insert must supply all eight of them,
     * as getNewOturumNo does.
     */
    private static final String DATABASE_CREATE_SQL = "create table " + DATABASE_TABLE_HISTORY
            	+ " (" + KEY_ROWID + " integer primary key,"
            	+ KEY_TESPIH_NO + " integer not null, "
            	+ KEY_TARIH + " integer not null, "
            	+ KEY_SURE + " integer not null, "
            	+ KEY_ADET + " integer not null, "
            	+ KEY_YIL + " integer not null, "
            	+ KEY_AY + " integer not null, "
            	+ KEY_GUN + " integer not null, "
            	+ KEY_SAAT + " integer not null );";

    // Context of application who uses us.
    private final Context context;

    /**
     * openToRead replaces this helper, and close() closes whichever helper is current.
     */
    private DatabaseHelper myDBHelper;
    /**
     * Stays null until open() or openToRead() succeeds; every query method dereferences it without
     * checking.
     */
    private SQLiteDatabase db;

    public DBAdapter_History(Context ctx)
    {
        this.context = ctx;
        // Building the helper does not open or create the file; that waits for getWritableDatabase
        // or getReadableDatabase.
        myDBHelper = new DatabaseHelper(context);
    }
        

     
    //---------------------------------------------------------------------------------------------------//	
    // Open the database connection.
        public DBAdapter_History open() 
        {
                // On first use this runs onCreate to build the table, and onUpgrade when the
                // stored version is lower.
                db = myDBHelper.getWritableDatabase();
                return this;
        }
     //---------------------------------------------------------------------------------------------------//	
        public DBAdapter_History openToRead() throws SQLException 
        {
        	try
        	{
	        	// The previous helper is closed and a new one is created before reading. Any
	        	// failure is caught, so db keeps its previous value, which may
	        	// still be null.
	        	myDBHelper.close();
	        	myDBHelper = new DatabaseHelper(context);
	    		db = myDBHelper.getReadableDatabase();
        	}
        	catch(Exception e)
        	{}
    		return this;
        }
     //---------------------------------------------------------------------------------------------------//	
        public void close() 
        {
            // Closing the helper also closes the handle it gave out, so db has to be reopened with
            // open() before further queries.
            myDBHelper.close();
        }

    //---------------------------------------------------------------------------------------------------//
    // Get all rows in DB.
    public Cursor getAllRows()
    {
        // Because _id is unique, distinct=true never merges rows here. The cursor is moved to its
        // first row so callers can read it at once; on an empty table moveToFirst returns false
        // and any read throws.
        Cursor c = 	db.query(true, DATABASE_TABLE_HISTORY, ALL_KEYS,
                        null, null, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    //---------------------------------------------------------------------------------------------------//
    // Delete all records in table.
    public void deleteAll()
    {
        Cursor c = getAllRows();
        // The column index is looked up once, before the loop; getColumnIndexOrThrow throws
        // IllegalArgumentException if _id is missing from the cursor.
        long rowId = c.getColumnIndexOrThrow(KEY_ROWID);
        if (c.moveToFirst())
        {
            // Rows are removed one at a time by _id through deleteRow, so each row is a separate
            // delete statement.
            do {
                deleteRow(c.getLong((int) rowId));
            } while (c.moveToNext());
        }
        c.close();
    }

    //---------------------------------------------------------------------------------------------------//
    // Delete a specific row in DB.
    public boolean deleteRow(long Id)
    {
        String where = KEY_ROWID + "=" + Id;
        // True when the delete removed at least one row, false when nothing matched.
        return db.delete(DATABASE_TABLE_HISTORY, where, null) != 0;
    }
    
    //---------------------------------------------------------------------------------------------------//
    // Delete empty rows of a selected TespihNo
    public boolean deleteZeroRowsOfTespih(Long strTespihNo)
    {
        // findProperOturum is evaluated while the string is built, before the delete. If there is
        // no row for the current hour it inserts one with adet 0, and the <> clause then keeps
        // that row. For example, zero rows 7 and 9 plus a current-hour row 12 leave only row 12.
        String where = KEY_ADET + "=" + 0 + " and " + KEY_TESPIH_NO + "=" + strTespihNo + " and " + KEY_ROWID + "<>" + findProperOturum(strTespihNo);
        return db.delete(DATABASE_TABLE_HISTORY, where, null) != 0;
    }
    
    //---------------------------------------------------------------------------------------------------//
    // Delete today records
    public boolean deleteTodayOfTespih(Long strTespihNo)
    {
        Long tarih = System.currentTimeMillis();
        // Today means the same yıl, ay and gün in the device's default time zone, which is what
        // Calendar.getInstance uses. saat is ignored, so every hour of the day is removed.
        String where = KEY_TESPIH_NO + "=" + strTespihNo + " and " + KEY_GUN + "=" + getUnixDayDB(tarih) + " and " + KEY_YIL + "=" + getUnixYearDB(tarih) + " and " + KEY_AY + "=" + getUnixMonthDB(tarih);
        return db.delete(DATABASE_TABLE_HISTORY, where, null) != 0;
    }
    
    //---------------------------------------------------------------------------------------------------//
    // Delete this month records of a selected TespihNo
    public boolean deleteThisMonthOfTespih(Long strTespihNo)
    {
        Long tarih = System.currentTimeMillis();
        // Matches every row of the code in the current calendar month, whatever the day.
        String where = KEY_TESPIH_NO + "=" + strTespihNo + " and " + KEY_YIL + "=" + getUnixYearDB(tarih) + " and " + KEY_AY + "=" + getUnixMonthDB(tarih);
        return db.delete(DATABASE_TABLE_HISTORY, where, null) != 0;
    }
    
    //---------------------------------------------------------------------------------------------------//
    // Delete this year records of a selected TespihNo
    public boolean deleteThisYearOfTespih(Long strTespihNo)
    {
        Long tarih = System.currentTimeMillis();
        // Matches every row of the code in the current calendar year.
        String where = KEY_TESPIH_NO + "=" + strTespihNo + " and " + KEY_YIL + "=" + getUnixYearDB(tarih);
        return db.delete(DATABASE_TABLE_HISTORY, where, null) != 0;
    }
    
    //---------------------------------------------------------------------------------------------------//
    // Delete all records of a selected TespihNo
    public boolean deleteAllHistoryOfTespih(Long strTespihNo)
    {

        // Removes every row for this code, including the current-hour row that findProperOturum
        // would otherwise reuse.
        String where = KEY_TESPIH_NO + "=" + strTespihNo;
        return db.delete(DATABASE_TABLE_HISTORY, where, null) != 0;
    }

    //---------------------------------------------------------------------------------------------------//
    // Return one record from a specific row in DB.
    public Cursor getRow(long rowId)
    {
        String where = KEY_ROWID + "=" + rowId;
        // The cursor is left on the matching row, or empty when the id does not exist; getSure,
        // getAdet, increaseAdet and increaseSure all read from it.
        Cursor c = 	db.query(true, DATABASE_TABLE_HISTORY, ALL_KEYS,
                        where, null, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    //---------------------------------------------------------------------------------------------------//
    // Return a cursor over all oturum records of a specific Tespih Kodu, newest first
    public Cursor oturumLisOfTespih(long tespihNo)
    {
        List<Long> longList = new ArrayList<Long>();
        String Tespihs = String.valueOf(tespihNo);

        // An "in" list with one value matches the same rows as "=".
        String where = KEY_TESPIH_NO + " in (" + Tespihs + ")";
        // Unlike getRow, this cursor is not moved, so the caller has to position it before
        // reading; the newest tarih comes first.
        Cursor c = db.query(true, DATABASE_TABLE_HISTORY, ALL_KEYS, where, null, null, null, KEY_TARIH+" DESC ", null);
        return c;
    }
    
    //---------------------------------------------------------------------------------------------------//
    // Return a cursor over the records of a specific Tespih Kodu grouped by day
    public Cursor oturumListOfTespihGroupByDay(long tespihNo)
    {
        List<Long> longList = new ArrayList<Long>();
        String Tespihs = String.valueOf(tespihNo);

        String where = KEY_TESPIH_NO + " in (" + Tespihs + ")";
        // One result row per calendar day, holding that day's summed süre and adet, with the
        // latest day first.
        Cursor c = db.query(false, DATABASE_TABLE_HISTORY, ALL_KEYS_for_day, where, null, KEY_YIL+","+KEY_AY+","+KEY_GUN, null, KEY_TARIH+" DESC ", null);
        return c;
    }
    
    //---------------------------------------------------------------------------------------------------//
    // Return a cursor over the records of a specific Tespih Kodu grouped by month
    public Cursor oturumListOfTespihGroupByMonth(long tespihNo)
    {
        List<Long> longList = new ArrayList<Long>();
        String Tespihs = String.valueOf(tespihNo);

        String where = KEY_TESPIH_NO + " in (" + Tespihs + ")";
        // One result row per (yıl, ay) pair, latest month first.
        Cursor c = db.query(false, DATABASE_TABLE_HISTORY, ALL_KEYS_for_month, where, null, KEY_YIL+","+KEY_AY, null, KEY_TARIH+" DESC ", null);
        return c;
    }

    //---------------------------------------------------------------------------------------------------//
    // Return a cursor over the records of a specific Tespih Kodu grouped by year
    public Cursor oturumListOfTespihGroupByYear(long tespihNo)
    {
        List<Long> longList = new ArrayList<Long>();
        String Tespihs = String.valueOf(tespihNo);

        String where = KEY_TESPIH_NO + " in (" + Tespihs + ")";
        // One result row per year, latest year first.
        Cursor c = db.query(false, DATABASE_TABLE_HISTORY, ALL_KEYS_for_year, where, null, KEY_YIL, null, KEY_TARIH+" DESC ", null);
        return c;
    }
    
    //---------------------------------------------------------------------------------------------------//
    // Return all KEY_ADET data of a specific Tespih Kodu as a List ARRAY for Graphs
    public List<Long> getAdetAsLongListForHour(long tespihNo)
    {
        List<Long> longList = new ArrayList<Long>();
        String Tespihs = String.valueOf(tespihNo);

        String where = KEY_TESPIH_NO + " in (" + Tespihs + ")";
        // With no grouping the list has one entry per oturum row, newest first;
        // dataPointComposerForGraphHour reverses it afterwards.
        Cursor c = db.query(false, DATABASE_TABLE_HISTORY, ALL_KEYS, where, null, null, null, KEY_TARIH+" DESC ", null);
        if (c != null) 		{ c.moveToFirst();			}
		
        // The loop runs getCount() times from the first row, so an empty cursor gives an empty
        // list without any read.
        long records = c.getCount();
        while(records > 0)
        {
			long adet = c.getLong(COL_ADET);
			longList.add(adet);
			c.moveToNext();
			records--;
        }
        c.close();
        return longList;
    }
    
    //---------------------------------------------------------------------------------------------------//
    // Return all KEY_ADET data of a specific Tespih Kodu as a List ARRAY for Graphs
    public List<Long> getAdetAsLongListForDay(long tespihNo)
    {
        List<Long> longList = new ArrayList<Long>();
        String Tespihs = String.valueOf(tespihNo);

        String where = KEY_TESPIH_NO + " in (" + Tespihs + ")";
        // On this grouped cursor COL_ADET (index 4) is sum(adet), so each entry is a day total;
        // rows of one day with adet 33 and 66 give a single 99.
        Cursor c = db.query(false, DATABASE_TABLE_HISTORY, ALL_KEYS_for_day, where, null, KEY_YIL+","+KEY_AY+","+KEY_GUN, null, KEY_TARIH+" DESC ", null);
        if (c != null) 		{ c.moveToFirst();			}
			
        long records = c.getCount();
        while(records > 0)
        {
			long adet = c.getLong(COL_ADET);
			longList.add(adet);
			c.moveToNext();
			records--;
        }
        c.close();
        return longList;
    }
    
    //---------------------------------------------------------------------------------------------------//
    // Return all KEY_ADET data of a specific Tespih Kodu as a List ARRAY  for Graphs
    public List<Long> getAdetAsLongListForMonth(long tespihNo)
    {
        List<Long> longList = new ArrayList<Long>();
        String Tespihs = String.valueOf(tespihNo);

        String where = KEY_TESPIH_NO + " in (" + Tespihs + ")";
        // Each entry is a month total, latest month first.
        Cursor c = db.query(false, DATABASE_TABLE_HISTORY, ALL_KEYS_for_month, where, null, KEY_YIL+","+KEY_AY, null, KEY_TARIH+" DESC ", null);
        if (c != null) 		{ c.moveToFirst();			}
			
        long records = c.getCount();
        while(records > 0)
        {
			long adet = c.getLong(COL_ADET);
			longList.add(adet);
			c.moveToNext();
			records--;
        }
        c.close();
        return longList;
    }
    
    //---------------------------------------------------------------------------------------------------//
    // Return all KEY_ADET data of a specific Tespih Kodu as a List ARRAY for Graphs
    public List<Long> getAdetAsLongListForYear(long tespihNo)
    {
        List<Long> longList = new ArrayList<Long>();
        String Tespihs = String.valueOf(tespihNo);

        String where = KEY_TESPIH_NO + " in (" + Tespihs + ")";
        // Each entry is a year total, latest year first.
        Cursor c = db.query(false, DATABASE_TABLE_HISTORY, ALL_KEYS_for_year, where, null, KEY_YIL, null, KEY_TARIH+" DESC ", null);
        if (c != null) 		{ c.moveToFirst();			}
			
        long records = c.getCount();
        while(records > 0)
        {
			long adet = c.getLong(COL_ADET);
			longList.add(adet);
			c.moveToNext();
			records--;
        }
        c.close();
        return longList;
    }
    
    //---------------------------------------------------------------------------------------------------//
    // Return all KEY_TARIH data of a specific Tespih Kodu as a Date list
    public List<Date> getTarihAsDateListForHour(long tespihNo)
    {
        List<Date> dateList = new ArrayList<Date>();
        String Tespihs = String.valueOf(tespihNo);

        String where = KEY_TESPIH_NO + " in (" + Tespihs + ")";
        // Oldest first, the opposite order to the adet lists; the composers reverse the adet list
        // so index i of both lists refers to the same row.
        Cursor c = db.query(false, DATABASE_TABLE_HISTORY, ALL_KEYS, where, null, null, null, KEY_TARIH+" ASC ", null);
        if (c != null) 		{ c.moveToFirst();			}
		
        long records = c.getCount();
        while(records > 0)
        {
			// The deprecated Date constructor takes years since 1900 and a month index starting at
			// 0, in local time, which is why 1900 and 1 are subtracted; ay 1 becomes month index
			// 0.
			Date data = new Date(c.getInt(COL_YIL) - 1900, c.getInt(COL_AY)-1, c.getInt(COL_GUN), c.getInt(COL_SAAT), 0, 0);
			dateList.add(data);
			Log.v("Djital Tespih",c.getInt(COL_YIL) + " " + (c.getInt(COL_AY)) + " " + c.getInt(COL_GUN) +  " " + c.getInt(COL_SAAT));
			c.moveToNext();
			records--;
        }
        c.close();
        return dateList;
    }
    
    //---------------------------------------------------------------------------------------------------//
    // Return all KEY_TARIH data of a specific Tespih Kodu as a Date list
    public List<Date> getTarihAsDateListForDay(long tespihNo)
    {
        List<Date> dateList = new ArrayList<Date>();
        String Tespihs = String.valueOf(tespihNo);

        String where = KEY_TESPIH_NO + " in (" + Tespihs + ")";
        Cursor c = db.query(false, DATABASE_TABLE_HISTORY, ALL_KEYS_for_day, where, null, KEY_YIL+","+KEY_AY+","+KEY_GUN, null, KEY_TARIH+" ASC ", null);
        if (c != null) 		{ c.moveToFirst();			}
            	
        long records = c.getCount();
        while(records > 0)
        {
        	// Each day's point is placed at local midnight of that day.
        	Date data = new Date(c.getInt(COL_YIL) - 1900, c.getInt(COL_AY)-1, c.getInt(COL_GUN), 0, 0, 0);
			dateList.add(data);
			Log.v("Djital Tespih",c.getInt(COL_YIL) + " " + (c.getInt(COL_AY)) + " " + c.getInt(COL_GUN) +  " " + c.getInt(COL_SAAT));
			c.moveToNext();
			records--;
        }
        c.close();
        return dateList;
    }

    //---------------------------------------------------------------------------------------------------//
    // Return all KEY_TARIH data of a specific Tespih Kodu as a Date list
    public List<Date> getTarihAsDateListForMonth(long tespihNo)
    {
        List<Date> dateList = new ArrayList<Date>();
        String Tespihs = String.valueOf(tespihNo);

        String where = KEY_TESPIH_NO + " in (" + Tespihs + ")";
        Cursor c = db.query(false, DATABASE_TABLE_HISTORY, ALL_KEYS_for_month, where, null, KEY_YIL+","+KEY_AY, null, KEY_TARIH+" ASC ", null);
        if (c != null) 		{ c.moveToFirst();			}
		
        long records = c.getCount();
        while(records > 0)
        {
			// Each month's point is pinned to day 15, so it sits mid-month on the axis whatever
			// day the sessions happened.
			Date data = new Date(c.getInt(COL_YIL) - 1900, c.getInt(COL_AY)-1, 15, 0, 0, 0);
			dateList.add(data);
			Log.v("Djital Tespih",c.getInt(COL_YIL) + " " + (c.getInt(COL_AY)) + " " + c.getInt(COL_GUN) +  " " + c.getInt(COL_SAAT));
			c.moveToNext();
			records--;
        }
        c.close();
        return dateList;
    }
    
    //---------------------------------------------------------------------------------------------------//
    // Return all KEY_TARIH data of a specific Tespih Kodu as a Date list
    public List<Date> getTarihAsDateListForYear(long tespihNo)
    {
        List<Date> dateList = new ArrayList<Date>();
        String Tespihs = String.valueOf(tespihNo);

        String where = KEY_TESPIH_NO + " in (" + Tespihs + ")";
        Cursor c = db.query(false, DATABASE_TABLE_HISTORY, ALL_KEYS_for_year, where, null, KEY_YIL, null, KEY_TARIH+" ASC ", null);
        if (c != null) 		{ c.moveToFirst();			}
		
        long records = c.getCount();
        while(records > 0)
        {
			// Each year's point is placed on January 1 of that year.
			Date data = new Date(c.getInt(COL_YIL) - 1900, 0, 1, 0, 0, 0);
			dateList.add(data);
			Log.v("Djital Tespih",c.getInt(COL_YIL) + " " + (c.getInt(COL_AY)) + " " + c.getInt(COL_GUN) +  " " + c.getInt(COL_SAAT));
			c.moveToNext();
			records--;
        }
        c.close();
        return dateList;
    }
    
    //---------------------------------------------------------------------------------------------------//	
	// Prepare DataPoint array for graphs and return it back
	public DataPoint[] dataPointComposerForGraphHour(long tespihNo)
	{
		List<DataPoint> seriesArray = new ArrayList<DataPoint>();
		// x values come in ascending tarih order and y values in descending order; reversing y
		// lines both lists up. Both lists use the same where clause and no grouping, so they have
		// the same length.
		List<Date> xValue = getTarihAsDateListForHour(tespihNo);
		List<Long> yValue = getAdetAsLongListForHour(tespihNo);
		Collections.reverse(yValue);
		for(int i=0; i<yValue.size();i++)
		{
			// x is the point's time in milliseconds since the epoch, from Date.getTime; y is the
			// count.
			seriesArray.add(new DataPoint(xValue.get(i).getTime(), yValue.get(i)));
		}
		// Sized exactly to the list, so toArray fills this array instead of allocating another.
		DataPoint[] dataArray = new DataPoint[seriesArray.size()];
		seriesArray.toArray(dataArray);
		return dataArray;
	}
	//---------------------------------------------------------------------------------------------------//	
	// Prepare DataPoint array for graphs and return it back
	public DataPoint[] dataPointComposerForGraphDay(long tespihNo)
	{
		List<DataPoint> seriesArray = new ArrayList<DataPoint>();
		// Same pairing as the hour composer, with one point per day holding that day's total.
		List<Date> xValue = getTarihAsDateListForDay(tespihNo);
		List<Long> yValue = getAdetAsLongListForDay(tespihNo);
		Collections.reverse(yValue);
		for(int i=0; i<yValue.size();i++)
		{
			seriesArray.add(new DataPoint(xValue.get(i).getTime(), yValue.get(i)));
		}
		DataPoint[] dataArray = new DataPoint[seriesArray.size()];
		seriesArray.toArray(dataArray);
		return dataArray;
	}
	//---------------------------------------------------------------------------------------------------//	
	// Prepare DataPoint array for graphs and return it back
	public DataPoint[] dataPointComposerForGraphMonth(long tespihNo)
	{
		List<DataPoint> seriesArray = new ArrayList<DataPoint>();
		// One point per month, placed on day 15 with that month's total.
		List<Date> xValue = getTarihAsDateListForMonth(tespihNo);
		List<Long> yValue = getAdetAsLongListForMonth(tespihNo);
		Collections.reverse(yValue);
		for(int i=0; i<yValue.size();i++)
		{
			seriesArray.add(new DataPoint(xValue.get(i).getTime(), yValue.get(i)));
		}
		DataPoint[] dataArray = new DataPoint[seriesArray.size()];
		seriesArray.toArray(dataArray);
		return dataArray;
	}
	//---------------------------------------------------------------------------------------------------//	
	// Prepare DataPoint array for graphs and return it back
	public DataPoint[] dataPointComposerForGraphYear(long tespihNo)
	{
        List<DataPoint> seriesArray = new ArrayList<DataPoint>();
		// One point per year, placed on January 1 with that year's total.
		List<Date> xValue = getTarihAsDateListForYear(tespihNo);
        List<Long> yValue = getAdetAsLongListForYear(tespihNo);
		Collections.reverse(yValue);
		for(int i=0; i<yValue.size();i++)
		{
			seriesArray.add(new DataPoint(xValue.get(i).getTime(), yValue.get(i)));
		}
		DataPoint[] dataArray = new DataPoint[seriesArray.size()];
		seriesArray.toArray(dataArray);
		return dataArray;
	}

    //---------------------------------------------------------------------------------------------------//
    // Return a single oturum data 
    public List<Long> getOneOturumAsLongList(long oturumNo)
    {
        List<Long> processList = new ArrayList<Long>();

        // Gives the nine column values in ALL_KEYS order, so list index equals the COL_ constant;
        // the list is empty when no row has this _id.
        String where = KEY_ROWID + "=" + oturumNo;
        Cursor c = 	db.query(true, DATABASE_TABLE_HISTORY, ALL_KEYS,
                        where, null, null, null, null, null);
        if (c != null)
            c.moveToFirst();

        if (c.getCount() > 0)
        {
            processList.add(0, c.getLong(0));
            processList.add(1, c.getLong(1));
            processList.add(2, c.getLong(2));
            processList.add(3, c.getLong(3));
            processList.add(4, c.getLong(4));
            processList.add(5, c.getLong(5));
            processList.add(6, c.getLong(6));
            processList.add(7, c.getLong(7));
            processList.add(8, c.getLong(8));
        }
        c.close();
        
        return processList;
    }

    //---------------------------------------------------------------------------------------------------//	
    // Encodes the time as yyyyMMddHH, so all records of the same hour share one tarih value
 	public long getUnixTimeDB(long unixTime)
 	{
		Calendar myCalendar = Calendar.getInstance();
		myCalendar.setTimeInMillis( unixTime );
 		
 		// Each field shifts into its own decimal slots: year times 1000000, month (made 1 to 12)
 		// times 10000, day times 100, then the hour. Month 3, day 5 and hour 14 add 30000, 500 and
 		// 14 on top of the year part.
 		long tarih = myCalendar.get(Calendar.YEAR)*1000000 + (myCalendar.get(Calendar.MONTH)+1)*10000 + myCalendar.get(Calendar.DATE)*100 + myCalendar.get(Calendar.HOUR_OF_DAY);
 
 		return tarih;
    }
    
		//---------------------------------------------------------------------------------------------------//	
	public int getUnixYearDB(long unixTime){
		Calendar myCalendar = Calendar.getInstance();
		myCalendar.setTimeInMillis( unixTime );
		// Full calendar year in the default time zone, matching what is stored in yıl.
		return myCalendar.get(Calendar.YEAR);
    }
		//---------------------------------------------------------------------------------------------------//	
	public int getUnixMonthDB(long unixTime){
		Calendar myCalendar = Calendar.getInstance();
		myCalendar.setTimeInMillis( unixTime ); // Returns 0 - 11, +1 means Jan has 1
		return myCalendar.get(Calendar.MONTH)+1;
    }
		//---------------------------------------------------------------------------------------------------//	
	public int getUnixDayDB(long unixTime){
		Calendar myCalendar = Calendar.getInstance();
		myCalendar.setTimeInMillis( unixTime ); // Returns 1 - 31, no change required
		return myCalendar.get(Calendar.DATE);
    }
		//---------------------------------------------------------------------------------------------------//	
	public int getUnixHourDB(long unixTime){
		Calendar myCalendar = Calendar.getInstance();
		myCalendar.setTimeInMillis( unixTime ); // Returns 0 - 23 for 24 hours format, no change required
		return myCalendar.get(Calendar.HOUR_OF_DAY);
    }
    
    //---------------------------------------------------------------------------------------------------//
    // Bu saat içinde açılmış bir oturum var ise onu döndürür, yok ise yeni bir oturum açıp onu döndürür
    public long findProperOturum(long mytespihCode)
    {
        // tarih has hour precision, so every call in the same clock hour builds the same value and
        // finds the same row.
        long tarih = getUnixTimeDB(System.currentTimeMillis());
        String where = KEY_TESPIH_NO + "=" + mytespihCode + " and " + KEY_TARIH + "=" + tarih;
        Cursor c = 	db.query(true, DATABASE_TABLE_HISTORY, ALL_KEYS,
                        where, null, null, null, null, null);
        if (c != null) {
            // If several rows share this code and hour, the last one in cursor order is taken; the
            // query has no ORDER BY.
            c.moveToLast();
        }

        long oturum;
        if (c.getCount() > 0)
        {
            // Column 0 is _id, the oturum number.
            oturum = c.getLong(0);

			Log.v("Djital Tespih","Uygun oturum bulundu. Oturum No: " + oturum + "  TARIH: " + tarih);
        }
        else
        {
			Log.v("Djital Tespih","Uygun oturum bulunamadı. Yeni oturum açılacak");
            // Nothing matched, so a fresh row is inserted for this hour, and its id becomes the
            // result.
            oturum = getNewOturumNo(mytespihCode);
        }

        c.close();
        return oturum;
    }
    
    //---------------------------------------------------------------------------------------------------//
    public void printAllAsLogSheet()
    {
        // Limits the dump to non-negative tespih codes.
        String where = KEY_TESPIH_NO + ">=" + 0;
        Cursor allReports = 	db.query(true, DATABASE_TABLE_HISTORY, ALL_KEYS,
                        where, null, null, null, null, null);

        if(allReports !=null)
        {
            allReports.moveToFirst();
        }

		// The header and each logged line cover only the first five columns; the date part columns
		// are left out.
		Log.v("Djital Tespih","OturumNo; TespihNo; Tarih; Sure; Adet");
		
        if (allReports.getCount() > 0)
        {
            long records = allReports.getCount();

            while(records > 0)
            {
                long oturumNo_ = allReports.getLong(0);
                long tespihNo_ = allReports.getLong(1);
                long tarih_ = allReports.getLong(2);
                long sure_ = allReports.getLong(3);
                long adet_ = allReports.getLong(4);
				Log.v("Djital Tespih",oturumNo_+ " ; " + tespihNo_ + " ; " + tarih_ + " ; " + sure_ + " ; " + adet_);
                allReports.moveToNext();
                records--;
            }
        }
        allReports.close();
    }
    
    //---------------------------------------------------------------------------------------------------//
    // Yeni bir oturum açar
    public long getNewOturumNo(long mytespihCode)
    {
        // Create row's data:
        ContentValues newOturum = new ContentValues();
        // All eight not-null columns are filled; süre and adet start at 0, and the date parts come
        // from the current time.
        newOturum.put(KEY_TESPIH_NO, mytespihCode);
        newOturum.put(KEY_TARIH, getUnixTimeDB(System.currentTimeMillis()));
        newOturum.put(KEY_SURE, 0);
        newOturum.put(KEY_ADET, 0);
        newOturum.put(KEY_YIL, getUnixYearDB(System.currentTimeMillis()));
        newOturum.put(KEY_AY, getUnixMonthDB(System.currentTimeMillis()));
        newOturum.put(KEY_GUN, getUnixDayDB(System.currentTimeMillis()));
        newOturum.put(KEY_SAAT, getUnixHourDB(System.currentTimeMillis()));

        // Insert it into the database.
        long yeniOturum = db.insert(DATABASE_TABLE_HISTORY, null, newOturum);
        newOturum.clear();
		
		Log.v("Djital Tespih","Şu Bilgiler ile yeni oturum açıldı. Oturum No: " + yeniOturum + "  TARIH: " + getUnixTimeDB(System.currentTimeMillis()));
        return yeniOturum;
    }

    //---------------------------------------------------------------------------------------------------//
    // Yapılan işlemin adeti kadar arttırır!
    public void increaseAdet(long oturumNo, int adedi)
    {
        // getRow leaves the cursor on the row; if the row is missing, the read below throws, the
        // exception is caught and adet stays 0.
        Cursor tmpRecord = getRow(oturumNo);
        
		Log.v("Djital Tespih","Oturum No: " + oturumNo);
        long adet = 0;
        try{
            adet = tmpRecord.getLong(COL_ADET);
			Log.v("Djital Tespih","Adet: " + (adet + adedi));
        }
        catch (Exception e) { Log.d("CursorTest", "Error getting data: " + e.getMessage()); }

        String where = KEY_ROWID + "=" + oturumNo;
        // Create row's data:
        ContentValues updatedValues = new ContentValues();
        // New value = stored value + adedi: stored 33 with adedi 1 writes 34.
        adet += adedi;
        // Pass in key and value to update:
        updatedValues.put(KEY_ADET, adet);
        // Update the row with the specified index with the new values.
        db.update(DATABASE_TABLE_HISTORY, updatedValues, where, null);
        updatedValues.clear();
        tmpRecord.close();
		Log.v("Djital Tespih","Oturum No: " + oturumNo + "  Adet: " + adet);
    }

    //---------------------------------------------------------------------------------------------------//	  	
    public void updateAdet(long oturumNo, long adet) {
        
    }
    //---------------------------------------------------------------------------------------------------//  	
    // Oturumun süresini verilen süre kadar arttırır!
    public void increaseSure(long oturumNo, long Sure)
    {
        // Same read-add-write pattern as increaseAdet, applied to süre; a failed read leaves the
        // base at 0.
        Cursor tmpRecord = getRow(oturumNo);
        long tlmSure = 0;
        try{
            tlmSure = tmpRecord.getLong(COL_SURE);
			Log.v("Djital Tespih","Sure: " + (tlmSure + Sure));
        }
        catch (Exception e) { Log.d("CursorTest", "Error getting data: " + e.getMessage()); }
        // Stored süre 120 plus Sure 30 writes 150.
        tlmSure = tlmSure + Sure;
        String where = KEY_ROWID + "=" + oturumNo;

        // Create row's data:
        ContentValues updatedValues = new ContentValues();
        // Pass in key and value to update:
        updatedValues.put(KEY_SURE, tlmSure);
        // Update the row with the specified index with the new values.
        db.update(DATABASE_TABLE_HISTORY, updatedValues, where, null);
        updatedValues.clear();
        tmpRecord.close();
		Log.v("Djital Tespih","Oturum No: " + oturumNo + "  Sure: " + tlmSure);
    }
    
    //---------------------------------------------------------------------------------------------------//
    public long getSure(long oturumNo)
    {
        Cursor tmpRecord = getRow(oturumNo);
        // The row must exist; on an empty cursor getLong throws.
        long sure = tmpRecord.getLong(COL_SURE);
        tmpRecord.close();
        return sure;
    }

    //---------------------------------------------------------------------------------------------------//
    public long getAdet(long oturumNo)
    {
        Cursor tmpRecord = getRow(oturumNo);
        // Same precondition as getSure: the row must exist.
        long adet = tmpRecord.getLong(COL_ADET);
        tmpRecord.close();
        return adet;
    }
    
    //---------------------------------------------------------------------------------------------------//
    public void updateSure(long oturuNo, long adet)
    {
        // Specify the row to update:
        String where = KEY_ROWID + "=" + oturuNo;

        // Create row's data:
        ContentValues updatedValues = new ContentValues();

        // The value passed as adet replaces the stored süre outright instead of being added to it.
        updatedValues.put(KEY_SURE, adet);

        // Update the row with the specified index with the new values.
        db.update(DATABASE_TABLE_HISTORY, updatedValues, where, null);
        updatedValues.clear();
    }
    
    //---------------------------------------------------------------------------------------------------//
    public long getTotalAdetOf(long tespihNo)
    {
        List<Long> longList = new ArrayList<Long>();
        String Tespihs = String.valueOf(tespihNo);

        String where = KEY_TESPIH_NO + " in (" + Tespihs + ")";
        // An aggregate query without GROUP BY always returns exactly one row, even when the code
        // has no rows.
        Cursor c = db.query(false, DATABASE_TABLE_HISTORY, ALL_KEYS_for_totals, where, null, null, null, null, null);
        if (c != null) 		{ c.moveToFirst();			}
        // Index 1 of ALL_KEYS_for_totals is sum(adet).
        long adet = c.getLong(1);
        c.close();
        return adet;
    }
    
    //---------------------------------------------------------------------------------------------------//
    public long getTotalSureOF(long tespihNo)
    {
        List<Long> longList = new ArrayList<Long>();
        String Tespihs = String.valueOf(tespihNo);
        
        String where = KEY_TESPIH_NO + " in (" + Tespihs + ")";
        Cursor c = db.query(false, DATABASE_TABLE_HISTORY, ALL_KEYS_for_totals, where, null, null, null, null, null);
        if (c != null) 		{ c.moveToFirst();			}
        // Index 0 of ALL_KEYS_for_totals is sum(süre).
        long sure = c.getLong(0);
        c.close();
        return sure;
    }
    //---------------------------------------------------------------------------------------------------//
    public int getCurrentDBVersion()
    {
    	return DATABASE_VERSION;
    }
    // *************************************************************************************************************************************
    private static class DatabaseHelper extends SQLiteOpenHelper
    //*************************************************************************************************************************************
    {
        DatabaseHelper(Context context){
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
  
     //---------------------------------------------------------------------------------------------------//
        @Override
        public void onCreate(SQLiteDatabase db) {
                // Runs when the database has no stored version yet, and builds the single table.
                db.execSQL(DATABASE_CREATE_SQL);
        }

      //---------------------------------------------------------------------------------------------------//
        public void upgradeDBver1to2(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        }
      //---------------------------------------------------------------------------------------------------//
        public void upgradeDBver2to3(SQLiteDatabase db, int oldVersion, int newVersion)
        {
    		Log.d(TAG, "DB verisyonu " + oldVersion + " den " + newVersion +" e yükseltiliyor");
          	
           	// The rebuild copies the rows aside first, because the drop below would otherwise lose
           	// them.
           	db.execSQL("CREATE TABLE " + DATABASE_TABLE_HISTORY + "_backup AS SELECT * FROM " 	+ DATABASE_TABLE_HISTORY + ";");
           	Log.d(TAG, "Eski tablo yedeklendi");
    		
        	db.execSQL("DROP TABLE " + DATABASE_TABLE_HISTORY );
    		Log.d(TAG, "Eski tablo düşürüldü");
    		
       	    // The table is recreated from the current DATABASE_CREATE_SQL, so this step picks up
       	    // whatever schema that string holds.
       	    db.execSQL(DATABASE_CREATE_SQL);

    		Log.d(TAG, "Yeni tablo oluşturuluyor");
    		
    		// SELECT * copies by position, so the backup's column count and order must match the
    		// new table, or this statement fails.
    		db.execSQL("INSERT INTO " + DATABASE_TABLE_HISTORY + " SELECT * FROM " + DATABASE_TABLE_HISTORY + "_backup;");
    		
    		Log.d(TAG, "Yedekteki bilgiler yeni tabloya akatarıldı");
    		
    		// The backup is dropped only after the copy back, so it is still there if an earlier
    		// statement throws.
    		db.execSQL("DROP TABLE " + DATABASE_TABLE_HISTORY + "_backup");
    		Log.d(TAG, "Yedek Tablo düşürüldü");
    		
    		Log.d(TAG, "Aktarım başarı ile tamamlandı");
        }
      
    //---------------------------------------------------------------------------------------------------//
    	@Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            Log.w(TAG, "Upgrading application's database from version " + 
                            oldVersion + " to " 	+ newVersion + ", which will transport old data!" );
            
          	// The stored version picks which steps run in order; target 4 runs the same steps as
          	// target 3. Any pair of versions not listed throws IllegalStateException, which makes
          	// opening the database fail.
          	switch(oldVersion){
    		case 1:
				// Upgrade from 1 to 2.
				switch(newVersion){
				case 2:
					upgradeDBver1to2(db, oldVersion, newVersion);
					break;
				case 3:
					upgradeDBver1to2(db, oldVersion, newVersion);
					upgradeDBver2to3(db, oldVersion, newVersion);
					break;
				case 4:
					upgradeDBver1to2(db, oldVersion, newVersion);
					upgradeDBver2to3(db, oldVersion, newVersion);
					break;
				default:
					throw new IllegalStateException(
							"onUpgrade() with unknown newVersion" + newVersion);
				}
				break;
			// end oldVersion = 1 to any newVersion

			case 2:
				// Upgrade from 2 to 3
				switch(newVersion){
				case 3:
					upgradeDBver2to3(db, oldVersion, newVersion);
					break;
				case 4:
					upgradeDBver2to3(db, oldVersion, newVersion);
					break;
				default:
					throw new IllegalStateException(
							"onUpgrade() with unknown newVersion" + newVersion);
				}
				break;
			// end oldVersion = 2 to any newVersion

			default:
				throw new IllegalStateException(
						"onUpgrade() with unknown newVersion" + newVersion);
			}
        }
    	
    	
    }
    //---------------------------------------------------------------------------------------------------//

    public SQLiteDatabase getSQLiteDatabase() {
        // Returns the current handle, which is null before open() or openToRead() succeeds and is
        // no longer usable after close().
        return db;
    }

	
}
