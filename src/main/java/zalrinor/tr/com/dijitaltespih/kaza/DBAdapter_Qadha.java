/*
 * Keeps a log of qadha entries in one SQLite table and turns it into cursors, totals and graph
 * points. Each insert stores one row holding an amount, a reference value, a logging time and
 * separate year, month, day and hour columns. Every query, delete and total filters on a
 * comma-separated list of reference values that is pasted into an SQL IN clause. The graph methods
 * pair a date list read oldest-first with an amount list read newest-first and then reversed.
 * open() must run before any other database call, because it is the only place that sets the
 * shared db field.
 */
package zalrinor.tr.com.dijitaltespih.kaza;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jjoe64.graphview.series.DataPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DBAdapter_Qadha {

    /**
     * Row id column, declared "integer primary key" in the create statement, so SQLite assigns it;
     * deleteRow matches on it.
     */
    private static final String KEY_ROWID = "_id";

    private static final String KEY_TARIH = "logingTime";

    private static final String KEY_refVakhit = "referenceVakhit";

    private static final String KEY_ADET = "qadhaAmount";
    private static final String KEY_YIL = "year";

    private static final String KEY_AY = "month";

    private static final String KEY_GUN = "day";
    private static final String KEY_SAAT = "hour";
    /**
     * Column positions inside ALL_KEYS. Each grouped projection below keeps the same eight
     * positions, so COL_ADET (3) reads the raw amount from a plain cursor and sum(qadhaAmount)
     * from a grouped one, and COL_YIL to COL_SAAT read the time fields in both.
     */
    static final int COL_TARIH = 1;
    static final int COL_refVakhit = 2;
    static final int COL_ADET = 3;
    private static final int COL_YIL = 4;
    private static final int COL_AY = 5;
    private static final int COL_GUN = 6;
    private static final int COL_SAAT = 7;
    private static final String[] ALL_KEYS = new String[]{KEY_ROWID, KEY_TARIH, KEY_refVakhit, KEY_ADET, KEY_YIL, KEY_AY, KEY_GUN, KEY_SAAT};

    /**
     * Single-column projection for getTotalAdetOf; with no GROUP BY the query returns one row
     * holding the sum of every matching amount.
     */
    private static final String[] ALL_KEYS_for_totals = new String[]{"sum(" + KEY_ADET + ")"};

    /**
     * Projection for year buckets: count of rows aliased back to "_id", the sum of amounts at
     * COL_ADET, and max() over the time columns that are not grouped. referenceVakhit and year
     * stay bare because they are the GROUP BY keys.
     */
    private static final String[] ALL_KEYS_for_year = new String[]{"count(" + KEY_ROWID + ") as " + KEY_ROWID, "max(" + KEY_TARIH + ")", KEY_refVakhit, "sum(" + KEY_ADET + ")", KEY_YIL, "max(" + KEY_AY + ")", "max(" + KEY_GUN + ")", "max(" + KEY_SAAT + ")"};
    /**
     * The month, day and hour projections differ from the year one only in which time columns stay
     * bare; a column is bare exactly when it is one of that level's GROUP BY keys.
     */
    private static final String[] ALL_KEYS_for_month = new String[]{"count(" + KEY_ROWID + ") as " + KEY_ROWID, "max(" + KEY_TARIH + ")", KEY_refVakhit, "sum(" + KEY_ADET + ")", KEY_YIL, KEY_AY, "max(" + KEY_GUN + ")", "max(" + KEY_SAAT + ")"};
    private static final String[] ALL_KEYS_for_day = new String[]{"count(" + KEY_ROWID + ") as " + KEY_ROWID, "max(" + KEY_TARIH + ")", KEY_refVakhit, "sum(" + KEY_ADET + ")", KEY_YIL, KEY_AY, KEY_GUN, "max(" + KEY_SAAT + ")"};
    private static final String[] ALL_KEYS_for_hour = new String[]{"count(" + KEY_ROWID + ") as " + KEY_ROWID, "max(" + KEY_TARIH + ")", KEY_refVakhit, "sum(" + KEY_ADET + ")", KEY_YIL, KEY_AY, KEY_GUN, KEY_SAAT};

    /**
     * The only table this adapter reads and writes; onUpgrade drops and recreates it.
     */
    private static final String DATABASE_TABLE_QADHA = "TableQadhaLog";

    /**
     * Null until open() runs; every query, insert and delete goes through it.
     */
    private SQLiteDatabase db;
    private DBAdapter_Qadha.DatabaseHelper myDBHelper;
    // =========Log mesajları için=========
    private static final String TAG = "DBAdapterLog_Qadha";

    /**
     * Only builds the helper; no database file is opened or created until open().
     */
    public DBAdapter_Qadha(Context context) {
        myDBHelper = new DBAdapter_Qadha.DatabaseHelper(context);
    }


    /**
     * getWritableDatabase creates the table through onCreate on first use, or calls onUpgrade when
     * the stored version is lower. Returning this allows the chained form new
     * DBAdapter_Qadha(context).open().
     */
    public DBAdapter_Qadha open() {
        // Sistemde bir writable tekli DB oluşturulur
        db = myDBHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the database held by the helper; the db field still refers to it afterwards, so
     * open() must run again before further use.
     */
    public void close() {
        myDBHelper.close();
    }


    /**
     * Copies all seven getters of the log object into one row; the row id returned by insert is
     * not used.
     */
    private void insertRowFromKazaObject(KazaLogObject inputKazaObject) {
        ContentValues to_insert = new ContentValues();
        to_insert.put(KEY_TARIH, inputKazaObject.getLogingTime());
        to_insert.put(KEY_refVakhit, inputKazaObject.getReferenceVakhit());
        to_insert.put(KEY_ADET, inputKazaObject.getQadhaAmount());
        to_insert.put(KEY_YIL, inputKazaObject.getYear());
        to_insert.put(KEY_AY, inputKazaObject.getMonth());
        to_insert.put(KEY_GUN, inputKazaObject.getDay());
        to_insert.put(KEY_SAAT, inputKazaObject.getHour());
        db.insert(DATABASE_TABLE_QADHA, null, to_insert);
    }

    /**
     * The time columns of the new row come from the KazaLogObject built here from only the amount
     * and the reference value.
     */
    void insertRowFromKazaValues(int qadhaAmount, long referenceVakhit) {
        KazaLogObject to_insert = new KazaLogObject(qadhaAmount, referenceVakhit);
        insertRowFromKazaObject(to_insert);
    }

    /**
     * Unfiltered read of all columns; DISTINCT cannot merge rows because _id differs on every row.
     * The cursor is moved to its first row before it is returned.
     */
    private Cursor getAllRows() {
        String where = null;
        Cursor c = db.query(true, DATABASE_TABLE_QADHA, ALL_KEYS,
                where, null, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Deletes one row per call to deleteRow, using the _id of each row in the cursor. On an empty
     * table moveToFirst returns false and nothing is deleted.
     */
    void deleteAll() {
        Cursor c = getAllRows();
        // The index is looked up once by name rather than taken from a COL_ constant.
        long rowId = c.getColumnIndexOrThrow(KEY_ROWID);
        if (c.moveToFirst()) {
            do {
                deleteRow(c.getLong((int) rowId));
            } while (c.moveToNext());
        }
        c.close();
    }

    private void deleteRow(long rowId) {
        String where = KEY_ROWID + "=" + rowId;
        db.delete(DATABASE_TABLE_QADHA, where, null);
    }

    /**
     * referenceVakhits goes into the SQL text as it is, so it must be valid SQL list content such
     * as "3,5". Month is compared with Calendar.MONTH, which counts from zero: on day 7 of the
     * third month the clause becomes "referenceVakhit in (3,5) and day=7 and year=<year> and
     * month=2".
     */
    void deleteTodayOfTespih(String referenceVakhits) {
        long now = System.currentTimeMillis();
        String where = KEY_refVakhit + " in (" + referenceVakhits + ") and " + KEY_GUN + "=" + getUnixDayDB(now) + " and " + KEY_YIL + "=" + getUnixYearDB(now) + " and " + KEY_AY + "=" + getUnixMonthDB(now);
        db.delete(DATABASE_TABLE_QADHA, where, null);
    }

    /**
     * Same filter as deleteTodayOfTespih without the day test, so every row of the current month
     * and year for those references is removed.
     */
    void deleteThisMonthOfTespih(String referenceVakhits) {
        long now = System.currentTimeMillis();
        String where = KEY_refVakhit + " in (" + referenceVakhits + ") and " + KEY_YIL + "=" + getUnixYearDB(now) + " and " + KEY_AY + "=" + getUnixMonthDB(now);
        db.delete(DATABASE_TABLE_QADHA, where, null);
    }

    /**
     * Keeps only the year test, so all rows of the current calendar year for the listed references
     * are removed.
     */
    void deleteThisYearOfTespih(String referenceVakhits) {
        long now = System.currentTimeMillis();
        String where = KEY_refVakhit + " in (" + referenceVakhits + ") and " + KEY_YIL + "=" + getUnixYearDB(now);
        db.delete(DATABASE_TABLE_QADHA, where, null);

    }

    /**
     * No time condition at all: every row whose reference is in the list is deleted.
     */
    void deleteAllHistoryOfTespih(String referenceVakhits) {
        String where = KEY_refVakhit + " in (" + referenceVakhits + ")";
        db.delete(DATABASE_TABLE_QADHA, where, null);
    }

    /**
     * Returns raw rows newest first by logingTime. Unlike getAllRows the cursor is not moved to
     * its first row, and the caller must close it.
     */
    Cursor oturumLisOfTespih(String referenceVakhits) {
        String where = KEY_refVakhit + " in (" + referenceVakhits + ")";
        Cursor c = db.query(true, DATABASE_TABLE_QADHA, ALL_KEYS,
                where, null, null, null, KEY_TARIH + " DESC ", null);
        return c;
    }

    /**
     * One row per year, month, day, hour and reference. For example, logs of 2 at 10:05, 3 at
     * 10:40 and 1 at 11:10 on one day for one reference give two rows: count 2 with sum 5, and
     * count 1 with sum 1. The caller owns and closes the cursor.
     */
    Cursor oturumListOfTespihGroupByHour(String referenceVakhits) {
        String where = KEY_refVakhit + " in (" + referenceVakhits + ")";
        String group_by = KEY_YIL + "," + KEY_AY + "," + KEY_GUN + "," + KEY_SAAT + "," + KEY_refVakhit;
        Cursor c = db.query(false, DATABASE_TABLE_QADHA, ALL_KEYS_for_hour,
                where, null, group_by, null, KEY_TARIH + " DESC ", null);
        return c;
    }

    /**
     * Day buckets: the hour drops out of the GROUP BY, so all hours of a calendar day for one
     * reference add into one sum.
     */
    Cursor oturumListOfTespihGroupByDay(String referenceVakhits) {
        String where = KEY_refVakhit + " in (" + referenceVakhits + ")";
        String group_by = KEY_YIL + "," + KEY_AY + "," + KEY_GUN + "," + KEY_refVakhit;
        Cursor c = db.query(false, DATABASE_TABLE_QADHA, ALL_KEYS_for_day,
                where, null, group_by, null, KEY_TARIH + " DESC ", null);
        return c;
    }

    /**
     * Month buckets keyed on year, month and reference; the day and hour columns hold the max() of
     * each bucket.
     */
    Cursor oturumListOfTespihGroupByMonth(String referenceVakhits) {
        String where = KEY_refVakhit + " in (" + referenceVakhits + ")";
        String group_by = KEY_YIL + "," + KEY_AY + "," + KEY_refVakhit;
        Cursor c = db.query(false, DATABASE_TABLE_QADHA, ALL_KEYS_for_month,
                where, null, group_by, null, KEY_TARIH + " DESC ", null);
        return c;
    }

    /**
     * Year buckets: every row of one year for one reference adds into a single sum at COL_ADET.
     */
    Cursor oturumListOfTespihGroupByYear(String referenceVakhits) {
        String where = KEY_refVakhit + " in (" + referenceVakhits + ")";
        String group_by = KEY_YIL + "," + KEY_refVakhit;
        Cursor c = db.query(false, DATABASE_TABLE_QADHA, ALL_KEYS_for_year,
                where, null, group_by, null, KEY_TARIH + " DESC ", null);
        return c;
    }

    /**
     * Reads the amount of each matching row newest first. The loop counts down getCount() instead
     * of testing the cursor position, so an empty result adds nothing and the list is returned
     * empty.
     */
    private List<Long> getAdetAsLongListForAllRecords(String referenceVakhits) {
        List<Long> adetList = new ArrayList<Long>();
        String where = KEY_refVakhit + " in (" + referenceVakhits + ")";
        Cursor c = db.query(false, DATABASE_TABLE_QADHA, ALL_KEYS,
                where, null, null, null, KEY_TARIH + " DESC ", null);

        long noofrecords;

        if (c != null) {
            c.moveToFirst();
            noofrecords = c.getCount();
            while (noofrecords > 0) {
                adetList.add(c.getLong(COL_ADET));
                c.moveToNext();
                noofrecords--;
            }
            // Kapatmak lazim if uzerinde iken
            c.close();
        }
        return adetList;
    }

    /**
     * Hourly sums in newest-first order, used by dataPointComposerForGraphHour after reversal.
     */
    private List<Long> getAdetAsLongListForHour(String referenceVakhits) {
        List<Long> adetList = new ArrayList<Long>();
        String where = KEY_refVakhit + " in (" + referenceVakhits + ")";
        // This groups by calendar hour and reference, as in oturumListOfTespihGroupByHour, so
        // amounts logged in the same hour on different days stay in separate buckets.
        String group_by = KEY_YIL + "," + KEY_AY + "," + KEY_GUN + "," + KEY_SAAT + "," + KEY_refVakhit;
        Cursor c = db.query(false, DATABASE_TABLE_QADHA, ALL_KEYS_for_hour,
                where, null, group_by, null, KEY_TARIH + " DESC ", null);

        long noofrecords;

        if (c != null) {
            c.moveToFirst();
            noofrecords = c.getCount();
            while (noofrecords > 0) {
                adetList.add(c.getLong(COL_ADET));
                c.moveToNext();
                noofrecords--;
            }
            // Kapatmak lazim if uzerinde iken
            c.close();
        }
        return adetList;
    }

    /**
     * Daily sums newest first; uses the same WHERE and GROUP BY as getTarihAsDateListForDay, so
     * both lists hold the same buckets.
     */
    private List<Long> getAdetAsLongListForDay(String referenceVakhits) {
        List<Long> adetList = new ArrayList<Long>();
        String where = KEY_refVakhit + " in (" + referenceVakhits + ")";
        String group_by = KEY_YIL + "," + KEY_AY + "," + KEY_GUN + "," + KEY_refVakhit;
        Cursor c = db.query(false, DATABASE_TABLE_QADHA, ALL_KEYS_for_day,
                where, null, group_by, null, KEY_TARIH + " DESC ", null);

        long noofrecords;

        if (c != null) {
            c.moveToFirst();
            noofrecords = c.getCount();
            while (noofrecords > 0) {
                adetList.add(c.getLong(COL_ADET));
                c.moveToNext();
                noofrecords--;
            }
            // Kapatmak lazim if uzerinde iken
            c.close();
        }
        return adetList;
    }

    /**
     * Monthly sums newest first, matching the buckets of getTarihAsDateListForMonth.
     */
    private List<Long> getAdetAsLongListForMonth(String referenceVakhits) {
        List<Long> adetList = new ArrayList<Long>();
        String where = KEY_refVakhit + " in (" + referenceVakhits + ")";
        String group_by = KEY_YIL + "," + KEY_AY + "," + KEY_refVakhit;
        Cursor c = db.query(false, DATABASE_TABLE_QADHA, ALL_KEYS_for_month,
                where, null, group_by, null, KEY_TARIH + " DESC ", null);

        long noofrecords;

        if (c != null) {
            c.moveToFirst();
            noofrecords = c.getCount();
            while (noofrecords > 0) {
                adetList.add(c.getLong(COL_ADET));
                c.moveToNext();
                noofrecords--;
            }
            // Kapatmak lazim if uzerinde iken
            c.close();
        }
        return adetList;
    }

    /**
     * Yearly sums newest first, matching the buckets of getTarihAsDateListForYear.
     */
    private List<Long> getAdetAsLongListForYear(String referenceVakhits) {
        List<Long> adetList = new ArrayList<Long>();
        String where = KEY_refVakhit + " in (" + referenceVakhits + ")";
        String group_by = KEY_YIL + "," + KEY_refVakhit;
        Cursor c = db.query(false, DATABASE_TABLE_QADHA, ALL_KEYS_for_year,
                where, null, group_by, null, KEY_TARIH + " DESC ", null);

        long noofrecords;

        if (c != null) {
            c.moveToFirst();
            noofrecords = c.getCount();
            while (noofrecords > 0) {
                adetList.add(c.getLong(COL_ADET));
                c.moveToNext();
                noofrecords--;
            }
            // Kapatmak lazim if uzerinde iken
            c.close();
        }
        return adetList;
    }

    /**
     * Oldest-first dates built from the stored year, month, day and hour. The stored month goes
     * straight into Calendar.set, which counts months from zero.
     */
    private List<Date> getTarihAsDateListForAllRecords(String referenceVakhits) {
        List<Date> tarihList = new ArrayList<Date>();
        String where = KEY_refVakhit + " in (" + referenceVakhits + ")";
        Cursor c = db.query(false, DATABASE_TABLE_QADHA, ALL_KEYS,
                where, null, null, null, KEY_TARIH + " ASC ", null);

        long noofrecords;

        if (c != null) {
            c.moveToFirst();
            noofrecords = c.getCount();
            while (noofrecords > 0) {
                // A fresh instance starts at the current moment; set() overwrites year to second
                // but leaves the milliseconds of that moment in the result.
                Calendar cal = Calendar.getInstance();

                cal.set(c.getInt(COL_YIL), c.getInt(COL_AY), c.getInt(COL_GUN), c.getInt(COL_SAAT), 0, 0);

                tarihList.add(cal.getTime());
                // Verbose log of each row's raw time fields.
                Log.v("Djital Tespih", c.getInt(COL_YIL) + " " + c.getInt(COL_AY) + " " + c.getInt(COL_GUN) + " " + c.getInt(COL_SAAT));
                c.moveToNext();
                noofrecords--;
            }
            // Kapatmak lazim if uzerinde iken
            c.close();
        }
        return tarihList;
    }

    /**
     * Same date building as the all-records version, but one date per hourly bucket.
     */
    private List<Date> getTarihAsDateListForHour(String referenceVakhits) {
        List<Date> tarihList = new ArrayList<Date>();
        String where = KEY_refVakhit + " in (" + referenceVakhits + ")";
        // This uses the same calendar-hour grouping as getAdetAsLongListForHour, so the two lists
        // stay the same length and in matching order.
        String group_by = KEY_YIL + "," + KEY_AY + "," + KEY_GUN + "," + KEY_SAAT + "," + KEY_refVakhit;
        Cursor c = db.query(false, DATABASE_TABLE_QADHA, ALL_KEYS_for_hour,
                where, null, group_by, null, KEY_TARIH + " ASC ", null);

        long noofrecords;

        if (c != null) {
            c.moveToFirst();
            noofrecords = c.getCount();
            while (noofrecords > 0) {
                Calendar cal = Calendar.getInstance();

                cal.set(c.getInt(COL_YIL), c.getInt(COL_AY), c.getInt(COL_GUN), c.getInt(COL_SAAT), 0, 0);

                tarihList.add(cal.getTime());
                Log.v("Djital Tespih", c.getInt(COL_YIL) + " " + c.getInt(COL_AY) + " " + c.getInt(COL_GUN) + " " + c.getInt(COL_SAAT));
                c.moveToNext();
                noofrecords--;
            }
            // Kapatmak lazim if uzerinde iken
            c.close();
        }
        return tarihList;
    }

    /**
     * One date per daily bucket, oldest first.
     */
    private List<Date> getTarihAsDateListForDay(String referenceVakhits) {
        List<Date> tarihList = new ArrayList<Date>();
        String where = KEY_refVakhit + " in (" + referenceVakhits + ")";
        String group_by = KEY_YIL + "," + KEY_AY + "," + KEY_GUN + "," + KEY_refVakhit;
        Cursor c = db.query(false, DATABASE_TABLE_QADHA, ALL_KEYS_for_day,
                where, null, group_by, null, KEY_TARIH + " ASC ", null);

        long noofrecords;

        if (c != null) {
            c.moveToFirst();
            noofrecords = c.getCount();
            while (noofrecords > 0) {
                Calendar cal = Calendar.getInstance();

                // Hour is forced to 0, so each day's point sits at midnight whatever the bucket's
                // max hour is.
                cal.set(c.getInt(COL_YIL), c.getInt(COL_AY), c.getInt(COL_GUN), 0, 0, 0);

                tarihList.add(cal.getTime());
                Log.v("Djital Tespih", c.getInt(COL_YIL) + " " + c.getInt(COL_AY) + " " + c.getInt(COL_GUN) + " " + c.getInt(COL_SAAT));
                c.moveToNext();
                noofrecords--;
            }
            // Kapatmak lazim if uzerinde iken
            c.close();
        }
        return tarihList;
    }

    /**
     * One date per monthly bucket, oldest first.
     */
    private List<Date> getTarihAsDateListForMonth(String referenceVakhits) {
        List<Date> tarihList = new ArrayList<Date>();
        String where = KEY_refVakhit + " in (" + referenceVakhits + ")";
        String group_by = KEY_YIL + "," + KEY_AY + "," + KEY_refVakhit;
        Cursor c = db.query(false, DATABASE_TABLE_QADHA, ALL_KEYS_for_month,
                where, null, group_by, null, KEY_TARIH + " ASC ", null);

        long noofrecords;

        if (c != null) {
            c.moveToFirst();
            noofrecords = c.getCount();
            while (noofrecords > 0) {
                Calendar cal = Calendar.getInstance();

                // Day is fixed at 15 and the time at 00:00:00, so each month's point lands
                // mid-month; with month 2 stored, the date is the 15th of the third month.
                cal.set(c.getInt(COL_YIL), c.getInt(COL_AY), 15, 0, 0, 0);

                tarihList.add(cal.getTime());
                Log.v("Djital Tespih", c.getInt(COL_YIL) + " " + c.getInt(COL_AY) + " " + c.getInt(COL_GUN) + " " + c.getInt(COL_SAAT));
                c.moveToNext();
                noofrecords--;
            }
            // Kapatmak lazim if uzerinde iken
            c.close();
        }
        return tarihList;
    }

    /**
     * One date per yearly bucket, oldest first.
     */
    private List<Date> getTarihAsDateListForYear(String referenceVakhits) {
        List<Date> tarihList = new ArrayList<Date>();
        String where = KEY_refVakhit + " in (" + referenceVakhits + ")";
        String group_by = KEY_YIL + "," + KEY_refVakhit;
        Cursor c = db.query(false, DATABASE_TABLE_QADHA, ALL_KEYS_for_year,
                where, null, group_by, null, KEY_TARIH + " ASC ", null);

        long noofrecords;

        if (c != null) {
            c.moveToFirst();
            noofrecords = c.getCount();
            while (noofrecords > 0) {
                Calendar cal = Calendar.getInstance();

                // Month 0, day 1, so each year's point sits on the first of January at 00:00:00.
                cal.set(c.getInt(COL_YIL), 0, 1, 0, 0, 0);

                tarihList.add(cal.getTime());
                Log.v("Djital Tespih", c.getInt(COL_YIL) + " " + c.getInt(COL_AY) + " " + c.getInt(COL_GUN) + " " + c.getInt(COL_SAAT));
                c.moveToNext();
                noofrecords--;
            }
            // Kapatmak lazim if uzerinde iken
            c.close();
        }
        return tarihList;
    }

    /**
     * Pairs dates and amounts by index into graph points whose x is epoch milliseconds. Amounts
     * are read newest first, so reversing them puts them oldest first like the dates: amounts
     * [4,1,2] become [2,1,4] beside ascending dates. The loop runs over the amount list's size and
     * expects the date list to be at least that long.
     */
    DataPoint[] dataPointComposerForGraphAllRecords(String referenceVakhits) {
        List<DataPoint> dePoList = new ArrayList<DataPoint>();

        List<Date> Tarih = getTarihAsDateListForAllRecords(referenceVakhits);
        List<Long> Adet = getAdetAsLongListForAllRecords(referenceVakhits);
        Collections.reverse(Adet);

        int sizeofdata = Adet.size();
        for (int i = 0; i < sizeofdata; i++) {
            dePoList.add(new DataPoint((Tarih.get(i)).getTime(), Adet.get(i)));
        }

        DataPoint[] dePoArr = new DataPoint[dePoList.size()];
        dePoList.toArray(dePoArr);

        return dePoArr;
    }

    /**
     * Hourly graph points; both lists come from the same WHERE and hourly GROUP BY, so after
     * reversal index i of each refers to the same bucket.
     */
    DataPoint[] dataPointComposerForGraphHour(String referenceVakhits) {
        List<DataPoint> dePoList = new ArrayList<DataPoint>();

        List<Date> Tarih = getTarihAsDateListForHour(referenceVakhits);
        List<Long> Adet = getAdetAsLongListForHour(referenceVakhits);
        Collections.reverse(Adet);

        int sizeofdata = Adet.size();
        for (int i = 0; i < sizeofdata; i++) {
            dePoList.add(new DataPoint((Tarih.get(i)).getTime(), Adet.get(i)));
        }

        DataPoint[] dePoArr = new DataPoint[dePoList.size()];
        dePoList.toArray(dePoArr);

        return dePoArr;
    }

    /**
     * Daily graph points, x at each day's midnight and y as that day's sum.
     */
    DataPoint[] dataPointComposerForGraphDay(String referenceVakhits) {
        List<DataPoint> dePoList = new ArrayList<DataPoint>();

        List<Date> Tarih = getTarihAsDateListForDay(referenceVakhits);
        List<Long> Adet = getAdetAsLongListForDay(referenceVakhits);
        Collections.reverse(Adet);

        int sizeofdata = Adet.size();
        for (int i = 0; i < sizeofdata; i++) {
            dePoList.add(new DataPoint((Tarih.get(i)).getTime(), Adet.get(i)));
        }

        DataPoint[] dePoArr = new DataPoint[dePoList.size()];
        dePoList.toArray(dePoArr);

        return dePoArr;
    }

    /**
     * Monthly graph points, x on the 15th of each month.
     */
    DataPoint[] dataPointComposerForGraphMonth(String referenceVakhits) {
        List<DataPoint> dePoList = new ArrayList<DataPoint>();

        List<Date> Tarih = getTarihAsDateListForMonth(referenceVakhits);
        List<Long> Adet = getAdetAsLongListForMonth(referenceVakhits);
        Collections.reverse(Adet);

        int sizeofdata = Adet.size();
        for (int i = 0; i < sizeofdata; i++) {
            dePoList.add(new DataPoint((Tarih.get(i)).getTime(), Adet.get(i)));
        }

        DataPoint[] dePoArr = new DataPoint[dePoList.size()];
        dePoList.toArray(dePoArr);

        return dePoArr;
    }

    /**
     * Yearly graph points, x on the first of January of each year.
     */
    DataPoint[] dataPointComposerForGraphYear(String referenceVakhits) {
        List<DataPoint> dePoList = new ArrayList<DataPoint>();

        List<Date> Tarih = getTarihAsDateListForYear(referenceVakhits);
        List<Long> Adet = getAdetAsLongListForYear(referenceVakhits);
        Collections.reverse(Adet);

        int sizeofdata = Adet.size();
        for (int i = 0; i < sizeofdata; i++) {
            dePoList.add(new DataPoint((Tarih.get(i)).getTime(), Adet.get(i)));
        }

        DataPoint[] dePoArr = new DataPoint[dePoList.size()];
        dePoList.toArray(dePoArr);

        return dePoArr;
    }

    /**
     * Local-time year of the given millis, as used in the delete filters.
     */
    private int getUnixYearDB(long now) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        return cal.get(Calendar.YEAR);
    }

    /**
     * Zero-based month, the same convention that the getTarih methods pass back into Calendar.set.
     */
    private int getUnixMonthDB(long now) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        return cal.get(Calendar.MONTH);
    }

    /**
     * Day of month counted from 1.
     */
    private int getUnixDayDB(long now) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Sum of amounts for the listed references. The aggregate always yields one row, which is read
     * at column 0 and the cursor closed.
     */
    long getTotalAdetOf(String referenceVakhits) {
        long total = 0;

        String where = KEY_refVakhit + " in (" + referenceVakhits + ")";
        Cursor c = db.query(false, DATABASE_TABLE_QADHA, ALL_KEYS_for_totals,
                where, null, null, null, null, null);

        if (c != null) {
            c.moveToFirst();
            total = c.getLong(0);
            // Kapatmak lazim if uzerinde iken
            c.close();
        }
        return total;
    }

    /**
     * Gives callers direct access to the shared handle; it is null before open().
     */
    public SQLiteDatabase getSQLiteDatabase() {
        return db;
    }

    /**
     * SQLiteOpenHelper subclass that creates the file under DATABASE_NAME at DATABASE_VERSION and
     * dispatches upgrades.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file has no table yet; builds the single qadha table.
            db.execSQL(DATABASE_CREATE_SQL);
        }

        /**
         * Only logs; this step changes no schema or data.
         */
        void upgradeDBver1to2(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Versiyon 1 den 2 ye geçerken taşınacak bilgi yuk
            Log.d(TAG, db.getPath() + " DB verisyonu "
                    + oldVersion + " den " + newVersion
                    + " e yükseltiliyor");
        }

        /**
         * Requires a TableTespih table in this file, since it is copied into TableTespih_backup
         * first. The qadha table is then dropped and recreated from DATABASE_CREATE_SQL, and the
         * backup is dropped with no rows copied into the new table, so the qadha table comes out
         * empty.
         */
        void upgradeDBver2to3(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Versiyon 2 den 3 ye gecerken eski SQL veri tabani yapisi tamamen degistugi icin
            // eski tabloları backup olarak kopyala
            // paralel olarak yeni yapıya uygun tablo yarat

            Log.d(TAG, "DB verisyonu "
                    + oldVersion + " den " + newVersion
                    + " e yükseltiliyor");

            db.execSQL("CREATE TABLE TableTespih_backup AS SELECT * FROM TableTespih;");
            Log.d(TAG, "Eski tablo yedeklendi");

            db.execSQL("DROP TABLE " + DATABASE_TABLE_QADHA);
            Log.d(TAG, "Eski tablo düşürüldü");

            db.execSQL(DATABASE_CREATE_SQL);
            Log.d(TAG, "Yeni tablo oluşturuluyor");

            Log.d(TAG, "Yedekteki bilgiler yeni tabloya akatarıldı");

            db.execSQL("DROP TABLE TableTespih_backup");
            Log.d(TAG, "Yedek Tablo düşürüldü");


            Log.d(TAG, "Aktarım başarı ile tamamlandı");
        }

        /**
         * Only logs; this step changes no schema or data.
         */
        void upgradeDBver3to4(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d(TAG, db.getPath() + " DB verisyonu "
                    + oldVersion + " den " + newVersion
                    + " e yükseltiliyor");
        }

        /**
         * Runs each step in order from oldVersion to newVersion: old version 1 with new version 4
         * calls 1-to-2, then 2-to-3, then 3-to-4. An old version other than 1 or 2, or a target
         * that a branch does not list, throws IllegalStateException.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG,
                    "Upgrading application's database from version " + oldVersion
                            + " to " + newVersion + ", which will transport old data!");

            // kullanımdaki versiyonu yukseltirken alttaki gibi bir uygulama/tespih için asagiya dogru hepsini tekrar calistir.
            // Zira 1 surumunden 4. surume seckine var olan taşıyan BD nin surum 4 deki aktarım
            // programı surum 1 deki taşıyanda da önce 2 sonra 3 sonra 4 sekline ardi ardina yapar. bu sekilde surumler
            // arasında lineer gelismesi olur. Atlamalar olmaz

            switch (oldVersion) {
                case 1:
                    switch (newVersion) {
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
                            upgradeDBver3to4(db, oldVersion, newVersion);
                            break;
                        default:
                            throw new IllegalStateException(
                                    "onUpgrade() with unknown newVersion" + newVersion);
                    }
                    break;
                case 2:
                    switch (newVersion) {
                        case 3:
                            upgradeDBver2to3(db, oldVersion, newVersion);
                            break;
                        case 4:
                            upgradeDBver2to3(db, oldVersion, newVersion);
                            upgradeDBver3to4(db, oldVersion, newVersion);
                            break;
                        default:
                            throw new IllegalStateException(
                                    "onUpgrade() with unknown newVersion" + newVersion);
                    }
                    break;
                default:
                    throw new IllegalStateException(
                            "onUpgrade() with unknown newVersion" + newVersion);
            }

        }
    }


    /**
     * File name handed to the helper; the table lives in this file.
     */
    private static final String DATABASE_NAME = "dijitalTespihQadhaDB";
    /**
     * Stored in the file by the helper; onUpgrade is called only when the value in an existing
     * file is lower than this one.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Every column is "integer not null", so an insert missing any time or amount value fails the
     * constraint; "_id integer primary key" gets its value from SQLite.
     */
    private static final String DATABASE_CREATE_SQL =
            "create table " +
                    DATABASE_TABLE_QADHA + " (" +
                    KEY_ROWID + " integer primary key,"
                    + KEY_TARIH + " integer not null, "
                    + KEY_refVakhit + " integer not null, "
                    + KEY_ADET + " integer not null, "
                    + KEY_YIL + " integer not null, "
                    + KEY_AY + " integer not null, "
                    + KEY_GUN + " integer not null, "
                    + KEY_SAAT + " integer not null "
                    + ");";

}
