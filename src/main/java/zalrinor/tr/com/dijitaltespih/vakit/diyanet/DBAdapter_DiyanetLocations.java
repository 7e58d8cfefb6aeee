/*
 * Stores a fixed list of countries, cities and districts in one SQLite database and answers
 * lookups and name searches over it. The private helper creates four tables on first open:
 * countries, cities, districts, and a location table with all three IDs and names per row. It
 * fills them from a pipe-separated raw resource. The create, read, update, delete and list methods
 * get a database from the helper on each call. The cursor, bulk-delete, logging and search methods
 * use the db field, so open() or openToRead() must run before them. Each search finds one matching
 * row, then rereads it by district_ID through readDiyanetLocation.
 */
package zalrinor.tr.com.dijitaltespih.vakit.diyanet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import zalrinor.tr.com.dijitaltespih.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class DBAdapter_DiyanetLocations {

    private static final String TAG = "DBAdapterDiyanetLctns";

    public static final String DATABASE_NAME = "dijitalTespihDiyanetLocationDB";
    /**
     * Passed to SQLiteOpenHelper: onCreate runs when no database file exists, and onUpgrade runs
     * only when this number is higher than the version stored in the file.
     */
    public static final int DATABASE_VERSION = 1;


    public static final String DB_TABLE_COUNTRY = "TableCountry";
    /**
     * KEY_ROWID names the _id column in all four tables. KEY_COUNTRY_ID and KEY_COUNTRY_NAME are
     * also used as column names in the location table.
     */
    public static final String KEY_ROWID = "_id", KEY_COUNTRY_ID = "country_ID", KEY_COUNTRY_NAME = "country_Name";
    public static final String[] ALL_KEYS_COUNTRY = new String[]{KEY_ROWID, KEY_COUNTRY_ID, KEY_COUNTRY_NAME};
    /**
     * Positions within ALL_KEYS_COUNTRY, used by printAllAsLogSheetCountryTable with a cursor
     * built from that array; reordering the array shifts them.
     */
    public static final int COL_ROWID = 0, COL_COUNTRY_ID = 1, COL_COUNTRY_NAME = 2;
    private static final String DATABASE_CREATE_SQL_TABLE_COUNTRY =
            "create table " + DB_TABLE_COUNTRY + " ("
                    + KEY_ROWID + " integer primary key,"
                    + KEY_COUNTRY_ID + " integer not null, "
                    + KEY_COUNTRY_NAME + " text not null"
                    + " );";


    public static final String DB_TABLE_CITY = "TableCity";
    /**
     * KEY_CITY_COUNTRY_ID has the same text as KEY_COUNTRY_ID, so either constant reaches the same
     * country_ID column.
     */
    public static final String KEY_CITY_COUNTRY_ID = "country_ID", KEY_CITY_ID = "city_ID", KEY_CITY_NAME = "city_Name";
    public static final String[] ALL_KEYS_CITY = new String[]{KEY_ROWID, KEY_CITY_COUNTRY_ID, KEY_CITY_ID, KEY_CITY_NAME};
    /**
     * Positions within ALL_KEYS_CITY; COL_ROWID (0) covers _id for every table.
     */
    public static final int COL_CITY_COUNTRY_ID = 1, COL_CITY_ID = 2, COL_CITY_NAME = 3;
    private static final String DATABASE_CREATE_SQL_TABLE_CITY =
            "create table " + DB_TABLE_CITY + " ("
                    + KEY_ROWID + " integer primary key,"
                    + KEY_CITY_COUNTRY_ID + " integer not null, "
                    + KEY_CITY_ID + " integer not null, "
                    + KEY_CITY_NAME + " text not null"
                    + " );";

    public static final String DB_TABLE_DISTRICT = "TableDistrict";
    /**
     * KEY_DISTRICT_CITY_ID has the same text as KEY_CITY_ID.
     */
    public static final String KEY_DISTRICT_CITY_ID = "city_ID", KEY_DISTRICT_ID = "district_ID", KEY_DISTRICT_NAME = "district_Name";
    public static final String[] ALL_KEYS_DISTRICT = new String[]{KEY_ROWID, KEY_DISTRICT_CITY_ID, KEY_DISTRICT_ID, KEY_DISTRICT_NAME};
    /**
     * Positions within ALL_KEYS_DISTRICT, read by printAllAsLogSheetDistrictTable.
     */
    public static final int COL_DISTRICT_CITY_ID = 1, COL_DISTRICT_ID = 2, COL_DISTRICT_NAME = 3;
    private static final String DATABASE_CREATE_SQL_TABLE_DISTRICT =
            "create table " + DB_TABLE_DISTRICT + " ("
                    + KEY_ROWID + " integer primary key,"
                    + KEY_DISTRICT_CITY_ID + " integer not null, "
                    + KEY_DISTRICT_ID + " integer not null, "
                    + KEY_DISTRICT_NAME + " text not null"
                    + " );";

    public static final String DB_TABLE_LOCATION = "TableLocation";
    /**
     * The location table reuses the country, city and district column names, so every name search
     * is a single-table query with no join.
     */
    public static final String[] ALL_KEYS_LOCATION = new String[]{
            KEY_ROWID,
            KEY_COUNTRY_ID,
            KEY_CITY_ID,
            KEY_DISTRICT_ID,
            KEY_COUNTRY_NAME,
            KEY_CITY_NAME,
            KEY_DISTRICT_NAME};

    /**
     * One row per district line of the raw data. fillFromRawData sets _id to the district_ID, and
     * clearDummyLocations relies on that.
     */
    private static final String DATABASE_CREATE_SQL_TABLE_LOCATION =
            "create table " + DB_TABLE_LOCATION + " ("
                    + KEY_ROWID + " integer primary key,"
                    + KEY_COUNTRY_ID + " integer not null, "
                    + KEY_CITY_ID + " integer not null, "
                    + KEY_DISTRICT_ID + " integer not null, "
                    + KEY_COUNTRY_NAME + " text not null, "
                    + KEY_CITY_NAME + " text not null, "
                    + KEY_DISTRICT_NAME + " text not null"
                    + "  );";

    /**
     * Kept so that openToRead can build a fresh helper; the helper also needs it to open the raw
     * resource.
     */
    private final Context context;
    /**
     * The helper is replaced by openToRead, and close() closes whichever helper is current.
     */
    private DatabaseHelper myDBHelper;
    /**
     * Set only by open() and openToRead(). Methods that read this field, rather than calling the
     * helper, need one of those calls to have run first.
     */
    private SQLiteDatabase db;

    public DBAdapter_DiyanetLocations(Context ctx) {
        this.context = ctx;
        myDBHelper = new DatabaseHelper(context);
    }

    // Open the database connection.
    public DBAdapter_DiyanetLocations open() {
        // The first getWritableDatabase call creates the file and triggers onCreate, which loads
        // all the raw data. Returning this allows chaining such as new
        // DBAdapter_DiyanetLocations(ctx).open().
        db = myDBHelper.getWritableDatabase();
        return this;
    }

    public DBAdapter_DiyanetLocations openToRead() throws SQLException {
        // The old helper object is dropped unclosed. If opening fails, the exception is only
        // logged and db keeps its previous value, which is null on a new adapter.
        try {
            myDBHelper = new DatabaseHelper(context);
            db = myDBHelper.getReadableDatabase();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return this;
    }

    public SQLiteDatabase getSQLiteDatabase(){
        // Returns null until open() or openToRead() has run.
        return db;
    }

    public void close() {
        // Closing the helper also closes the databases it handed out, including the one held in
        // db.
        myDBHelper.close();
    }


    // COUNTRY TABLE ----------------------------------------------------------

    public long createCountry(DiyanetCountry country) {
        // insert returns the new _id, or -1 on failure. _id is chosen by SQLite, and no unique
        // constraint stops two rows sharing a country_ID.
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        ContentValues cntntv = new ContentValues();
        cntntv.put(KEY_COUNTRY_ID, country.getCountry_ID());
        cntntv.put(KEY_COUNTRY_NAME, country.getCountry_Name());
        return db.insert(DB_TABLE_COUNTRY, null, cntntv);
    }

    public DiyanetCountry readCountry(long country_ID) {

        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        // The ID is a long concatenated into the SQL text rather than bound as an argument.
        String query = "SELECT * FROM " + DB_TABLE_COUNTRY + " WHERE " + KEY_COUNTRY_ID + " = " + country_ID;
        Log.e(TAG, query);
        Cursor cursor = db.rawQuery(query, null /*selectionArgs*/);

        DiyanetCountry diyanetCountry = new DiyanetCountry();

        // Only the first matching row is read; other rows with the same country_ID are ignored.
        // With no match the method returns null, not the empty object built above.
        if (cursor.moveToFirst()) {

            diyanetCountry.setCountry_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COUNTRY_ID)));
            diyanetCountry.setCountry_Name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COUNTRY_NAME)));
            cursor.close();

            return diyanetCountry;
        } else {
            cursor.close();
            return null;
        }
    }

    public int updateCountry(DiyanetCountry diyanetCountry) {
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_COUNTRY_ID, diyanetCountry.getCountry_ID());
        values.put(KEY_COUNTRY_NAME, diyanetCountry.getCountry_Name());

        //TableName, column to update, where clause string, string args
        int result = db.update(DB_TABLE_COUNTRY, values, KEY_COUNTRY_ID + " = ?",
                new String[]{String.valueOf( diyanetCountry.getCountry_ID() )});

        return result;
    }

    public void deleteCountry(long country_ID) {

        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        // Removes every row carrying that country_ID, not one row by _id.
        db.delete(DB_TABLE_COUNTRY, KEY_COUNTRY_ID + " = ?",
                new String[]{String.valueOf(country_ID)});
    }


    /**
     * reading all countries
     */
    public ArrayList<DiyanetCountry> getAllCountries() {
        // An empty table yields an empty list, never null.
        ArrayList<DiyanetCountry> diyanetCountries = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + DB_TABLE_COUNTRY;
        Log.e(TAG, selectQuery);

        SQLiteDatabase db = this.myDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                DiyanetCountry diyanetCountry = new DiyanetCountry();
                diyanetCountry.setCountry_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COUNTRY_ID)));
                diyanetCountry.setCountry_Name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COUNTRY_NAME)));
                diyanetCountries.add(diyanetCountry);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return diyanetCountries;
    }

    // executes the sql statement "select * from TableCountry"
    public Cursor getAllRowsCountryTable() {
        // The distinct flag changes nothing here because _id is unique. The cursor is left on its
        // first row, and the caller must close it.
        Cursor c = db.query(true, DB_TABLE_COUNTRY, ALL_KEYS_COUNTRY,
                null, null, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }


    // Delete a single row in the TableCountry by rowID
    public void deleteRowCountryTable(long rowId) {
        // "_id=X"
        String where = KEY_ROWID + "=" + rowId;
        // Matches by _id, unlike deleteCountry, which matches by country_ID.
        db.delete(DB_TABLE_COUNTRY, where, null);
    }


    // Delete all the rows in the TableCountry
    public void deleteAllRowsCountryTable() {
        Cursor c = getAllRowsCountryTable();
        // Holds the column index of _id, not a row ID; it is cast back to int when reading each
        // row.
        long rowId = c.getColumnIndexOrThrow(KEY_ROWID);
        // Rewinds the cursor before the loop, so deletion begins at the first row whatever
        // position getAllRowsCountryTable left.
        if (c.moveToFirst()) {
            do {
                deleteRowCountryTable(c.getLong((int) rowId));
            } while (c.moveToNext());
        }
        c.close();
    }

    // Print all the rows in the TableCountry to Log
    // Displays output in a logCat sheet in a column format
    public void printAllAsLogSheetCountryTable() {
        // The _id >= 0 filter passes every row whose _id is not negative.
        Cursor c = db.query(true, DB_TABLE_COUNTRY, ALL_KEYS_COUNTRY, KEY_ROWID + ">=0", null, null, null, null, null);

        if (c.moveToFirst()) {
            Log.v("Djital Tespih", "RowID; CountryID; CountryName");
            if (c.getCount() > 0) {
                // Counts down from the row count while the cursor steps forward, so each row is
                // logged once. For 3 rows, temp takes 3, 2, 1, and three lines follow the header.
                for (long temp = c.getCount(); temp > 0; temp--) {
                    Log.v("Djital Tespih", c.getLong(COL_ROWID) + " ; " + c.getLong(COL_COUNTRY_ID) + " ; " + c.getString(COL_COUNTRY_NAME));
                    c.moveToNext();
                }
            }
        }
        c.close();
    }

    // CITY TABLE ----------------------------------------------------------------
    public long createCity(DiyanetCity city) {
        // Stores the parent country_ID alongside the city. _id is chosen by SQLite, and duplicates
        // of city_ID are not rejected.
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        ContentValues cntntv = new ContentValues();
        cntntv.put(KEY_CITY_COUNTRY_ID, city.getCountry_ID());
        cntntv.put(KEY_CITY_ID, city.getCity_ID());
        cntntv.put(KEY_CITY_NAME, city.getCity_Name());

        return db.insert(DB_TABLE_CITY, null, cntntv);
    }

    public DiyanetCity readCity(long city_ID) {
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        // Matches city_ID alone, regardless of country.
        String query = "SELECT * FROM " + DB_TABLE_CITY + " WHERE " + KEY_CITY_ID + " = " + city_ID;
        Log.e(TAG, query);
        Cursor cursor = db.rawQuery(query, null /*selectionArgs*/);

        DiyanetCity diyanetCity = new DiyanetCity();

        // Returns null when no row matches. Otherwise only the first matching row is used.
        if (cursor.moveToFirst()) {

            diyanetCity.setCountry_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CITY_COUNTRY_ID)));
            diyanetCity.setCity_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CITY_ID)));
            diyanetCity.setCity_Name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CITY_NAME)));
            cursor.close();

            return diyanetCity;
        } else {
            cursor.close();
            return null;
        }
    }

    public int updateCity(DiyanetCity diyanetCity) {
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CITY_COUNTRY_ID, diyanetCity.getCountry_ID());
        values.put(KEY_CITY_ID, diyanetCity.getCity_ID());
        values.put(KEY_CITY_NAME, diyanetCity.getCity_Name());

        //TableName, column to update, where clause string, string args
        int result = db.update(DB_TABLE_CITY, values, KEY_CITY_ID + " = ?",
                new String[]{String.valueOf( diyanetCity.getCity_ID() )});

        return result;
    }

    public void deleteCity(long city_ID) {
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        // Deletes every row whose city_ID matches.
        db.delete(DB_TABLE_CITY, KEY_CITY_ID + " = ?",
                new String[]{String.valueOf(city_ID)});
    }

    /**
     * reading all cities
     */
    public ArrayList<DiyanetCity> getAllCities() {
        // Builds a fresh list of every row in TableCity, in cursor order. An empty table gives an
        // empty list.
        ArrayList<DiyanetCity> cities = new ArrayList<DiyanetCity>();
        String selectQuery = "SELECT  * FROM " + DB_TABLE_CITY;
        Log.e(TAG, selectQuery);

        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                DiyanetCity city = new DiyanetCity();
                city.setCountry_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CITY_COUNTRY_ID)));
                city.setCity_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CITY_ID)));
                city.setCity_Name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CITY_NAME)));
                cities.add(city);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return cities;
    }


    public Cursor getAllRowsCityTable() {
        // Same shape as getAllRowsCountryTable: all columns, cursor moved to the first row, caller
        // closes it.
        Cursor c = db.query(true, DB_TABLE_CITY, ALL_KEYS_CITY,
                null, null, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    // Delete a single row in the TableCity by rowID
    public void deleteRowCityTable(long rowId) {
        // "_id=X"
        String where = KEY_ROWID + "=" + rowId;
        // Deletes by _id, which SQLite assigned at insert time.
        db.delete(DB_TABLE_CITY, where, null);
    }


    public void deleteAllRowsCityTable() {
        // Collects _id from each row and deletes it through deleteRowCityTable, one statement per
        // row.
        Cursor c = getAllRowsCityTable();
        long rowId = c.getColumnIndexOrThrow(KEY_ROWID);
        if (c.moveToFirst()) {
            do {
                deleteRowCityTable(c.getLong((int) rowId));
            } while (c.moveToNext());
        }
        c.close();
    }

    public void printAllAsLogSheetCityTable() {
        // Logs one line per city row using the COL_CITY_* positions, which match the order of
        // ALL_KEYS_CITY.
        Cursor c = db.query(true, DB_TABLE_CITY, ALL_KEYS_CITY, KEY_ROWID + ">=0", null, null, null, null, null);
        if (c.moveToFirst()) {
            Log.v("Djital Tespih", "RowID; CountryID; CityID; CityName");
            if (c.getCount() > 0) {
                for (long temp = c.getCount(); temp > 0; temp--) {
                    Log.v("Djital Tespih", c.getLong(COL_ROWID) + " ; " + c.getLong(COL_CITY_COUNTRY_ID) + " ; " + c.getLong(COL_CITY_ID) + " ; " + c.getString(COL_CITY_NAME));
                    c.moveToNext();
                }
            }
        }
        c.close();
    }

    // DISTRICT TABLE ----------------------------------------------------------------
    public long createDistrict(DiyanetDistrict district) {
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        ContentValues cntntv = new ContentValues();
        // Links the district to its city through city_ID only; the country is not stored in this
        // table.
        cntntv.put(KEY_DISTRICT_CITY_ID, district.getCity_ID());
        cntntv.put(KEY_DISTRICT_ID, district.getDistrict_ID());
        cntntv.put(KEY_DISTRICT_NAME, district.getDistrict_Name());

        return db.insert(DB_TABLE_DISTRICT, null, cntntv);
    }

    public DiyanetDistrict readDistrict(long district_ID) {
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        // Matches district_ID; if several rows share it, the first one wins.
        String query = "SELECT * FROM " + DB_TABLE_DISTRICT + " WHERE " + KEY_DISTRICT_ID + " = " + district_ID;
        Log.e(TAG, query);
        Cursor cursor = db.rawQuery(query, null /*selectionArgs*/);

        DiyanetDistrict diyanetDistrict = new DiyanetDistrict();

        // A missing district gives null rather than an empty DiyanetDistrict.
        if (cursor.moveToFirst()) {

            diyanetDistrict.setCity_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_DISTRICT_CITY_ID)));
            diyanetDistrict.setDistrict_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_DISTRICT_ID)));
            diyanetDistrict.setDistrict_Name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_DISTRICT_NAME)));
            cursor.close();

            return diyanetDistrict;
        } else {
            cursor.close();
            return null;
        }
    }


    // updates a row of TableDistrict by districtID
    public int updateCity(DiyanetDistrict diyanetDistrict) {
        // This updateCity overload is selected by its DiyanetDistrict argument. It rewrites
        // TableDistrict rows matched by district_ID, not cities.
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_DISTRICT_CITY_ID, diyanetDistrict.getCity_ID());
        values.put(KEY_DISTRICT_ID, diyanetDistrict.getDistrict_ID());
        values.put(KEY_DISTRICT_NAME, diyanetDistrict.getDistrict_Name());

        //TableName, column to update, where clause string, string args
        int result = db.update(DB_TABLE_DISTRICT, values, KEY_DISTRICT_ID + " = ?",
                new String[]{String.valueOf( diyanetDistrict.getDistrict_ID() )});

        return result;
    }


    public void deleteDistrict( long district_ID ) {
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        // Removes all district rows with this district_ID.
        db.delete(DB_TABLE_DISTRICT, KEY_DISTRICT_ID + " = ?",
                new String[]{String.valueOf(district_ID)});
    }


    public ArrayList<DiyanetDistrict> getAllDistricts() {
        // Maps each TableDistrict row to a DiyanetDistrict. Returns an empty list when the table
        // is empty.
        ArrayList<DiyanetDistrict> districts = new ArrayList<DiyanetDistrict>();
        String selectQuery = "SELECT  * FROM " + DB_TABLE_DISTRICT;
        Log.e(TAG, selectQuery);

        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                DiyanetDistrict district = new DiyanetDistrict();
                district.setCity_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_DISTRICT_CITY_ID)));
                district.setDistrict_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_DISTRICT_ID)));
                district.setDistrict_Name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_DISTRICT_NAME)));
                districts.add(district);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return districts;
    }


    public Cursor getAllRowsDistrictTable() {
        // Returns an open cursor over all district columns, positioned on the first row. The
        // caller must close it.
        Cursor c = db.query(true, DB_TABLE_DISTRICT, ALL_KEYS_DISTRICT,
                null, null, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }


    public void deleteRowDistrictTable(long rowId) {
        // "_id=X"
        String where = KEY_ROWID + "=" + rowId;
        // Deletes the district row whose _id equals rowId.
        db.delete(DB_TABLE_DISTRICT, where, null);
    }


    public void deleteAllRowsDistrictTable() {
        // Walks the cursor from getAllRowsDistrictTable and deletes each row by its _id.
        Cursor c = getAllRowsDistrictTable();
        long rowId = c.getColumnIndexOrThrow(KEY_ROWID);
        if (c.moveToFirst()) {
            do {
                deleteRowDistrictTable(c.getLong((int) rowId));
            } while (c.moveToNext());
        }
        c.close();
    }


    public void printAllAsLogSheetDistrictTable() {
        // Header and rows are logged at verbose level, using the COL_DISTRICT_* positions from
        // ALL_KEYS_DISTRICT.
        Cursor c = db.query(true, DB_TABLE_DISTRICT, ALL_KEYS_DISTRICT, KEY_ROWID + ">=0", null, null, null, null, null);
        if (c.moveToFirst()) {
            Log.v("Djital Tespih", "RowID; CityID; DistrictID; DistrictName");
            if (c.getCount() > 0) {
                for (long i = c.getCount(); i > 0; i--) {
                    Log.v("Djital Tespih", c.getLong(COL_ROWID) + " ; " + c.getLong(COL_DISTRICT_CITY_ID) + " ; " + c.getLong(COL_DISTRICT_ID) + " ; " + c.getString(COL_DISTRICT_NAME));
                    c.moveToNext();
                }
            }
        }
        c.close();
    }


    // LOCATION TABLE ---------------------------------------------------------------


    public long createLocation(DiyanetLocation diyanetLocation) {
        // No _id is supplied, so SQLite picks one, usually one more than the largest existing
        // rowid. Such rows generally get an _id different from their district_ID, unlike rows
        // loaded from the raw file.
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        ContentValues cntntv = new ContentValues();
        cntntv.put(KEY_COUNTRY_ID, diyanetLocation.getCountry_ID());
        cntntv.put(KEY_CITY_ID, diyanetLocation.getCity_ID());
        cntntv.put(KEY_DISTRICT_ID, diyanetLocation.getDistrict_ID());
        cntntv.put(KEY_COUNTRY_NAME, diyanetLocation.getCountry_Name());
        cntntv.put(KEY_CITY_NAME, diyanetLocation.getCity_Name());
        cntntv.put(KEY_DISTRICT_NAME, diyanetLocation.getDistrict_Name());

        return db.insert(DB_TABLE_LOCATION, null, cntntv);
    }

    /**
     * reading a diyanetLocation by districtID
     */
    public DiyanetLocation readDiyanetLocation(long district_ID) {

        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        // Looks the row up by district_ID, not _id. The search methods call this with the
        // district_ID they found.
        String query = "SELECT * FROM " + DB_TABLE_LOCATION + " WHERE " + KEY_DISTRICT_ID + " = " + district_ID;
        Log.v(TAG, query);
        Cursor cursor = db.rawQuery(query, null /*selectionArgs*/);

        DiyanetLocation diyanetLocation = new DiyanetLocation();

        // Returns null if nothing matches. The six fields are read by column name, so column order
        // in the table does not matter here.
        if (cursor.moveToFirst()) {

            diyanetLocation.setCountry_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COUNTRY_ID)));
            diyanetLocation.setCity_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CITY_ID)));
            diyanetLocation.setDistrict_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_DISTRICT_ID)));
            diyanetLocation.setCountry_Name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COUNTRY_NAME)));
            diyanetLocation.setCity_Name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CITY_NAME)));
            diyanetLocation.setDistrict_Name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_DISTRICT_NAME)));
            cursor.close();

            return diyanetLocation;
        } else {
            cursor.close();
            return null;
        }
    }

    public int updateDiyanetLocation(DiyanetLocation diyanetLocation) {
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_COUNTRY_ID, diyanetLocation.getCountry_ID());
        values.put(KEY_CITY_ID, diyanetLocation.getCity_ID());
        values.put(KEY_DISTRICT_ID, diyanetLocation.getDistrict_ID());
        values.put(KEY_COUNTRY_NAME, diyanetLocation.getCountry_Name());
        values.put(KEY_CITY_NAME, diyanetLocation.getCity_Name());
        values.put(KEY_DISTRICT_NAME, diyanetLocation.getDistrict_Name());

        //TableName, column to update, where clause string, string args
        int result = db.update(DB_TABLE_LOCATION, values, KEY_DISTRICT_ID + " = ?",
                new String[]{String.valueOf( diyanetLocation.getDistrict_ID() )});

        return result;
    }

    public void deleteDiyanetLocation(long district_ID) {
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        // Deletes every location row with this district_ID, including any copies created with
        // other _id values.
        db.delete(DB_TABLE_LOCATION, KEY_DISTRICT_ID + " = ?",
                new String[]{String.valueOf(district_ID)});
    }

    public ArrayList<DiyanetLocation> getAllDiyanetLocations() {
        // Reads every location row into a new list, all six fields by column name. An empty table
        // gives an empty list.
        ArrayList<DiyanetLocation> locations = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + DB_TABLE_LOCATION;
        Log.v(TAG, selectQuery);

        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                DiyanetLocation location = new DiyanetLocation();
                location.setCountry_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COUNTRY_ID)));
                location.setCity_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CITY_ID)));
                location.setDistrict_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_DISTRICT_ID)));
                location.setCountry_Name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COUNTRY_NAME)));
                location.setCity_Name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CITY_NAME)));
                location.setDistrict_Name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_DISTRICT_NAME)));
                locations.add(location);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return locations;
    }

    public Cursor getAllRowsDiyanetLocationTable() {
        // Open cursor over all location columns, positioned on the first row; the caller closes
        // it.
        Cursor c = db.query(true, DB_TABLE_LOCATION, ALL_KEYS_LOCATION,
                null, null, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    public void deleteRowDiyanetLocationTable(long rowId) {

        // Deletes by _id. For rows from the raw file this equals district_ID; for rows from
        // createLocation it usually does not.
        String where = KEY_ROWID + "=" + rowId;
        db.delete(DB_TABLE_LOCATION, where, null);
    }


    public void deleteAllRowsDiyanetLocation() {
        // Deletes location rows one at a time by the _id read from each cursor row.
        Cursor c = getAllRowsDiyanetLocationTable();
        long rowId = c.getColumnIndexOrThrow(KEY_ROWID);
        if (c.moveToFirst()) {
            do {
                deleteRowDiyanetLocationTable(c.getLong((int) rowId));
            } while (c.moveToNext());
        }
        c.close();
    }


    public void printAllAsLogSheetDiyanetLocactionTable() {
        // Location columns have no COL_ constants, so each value is looked up by name, except _id
        // at position 0.
        Cursor c = db.query(true, DB_TABLE_LOCATION, ALL_KEYS_LOCATION, KEY_ROWID + ">=0", null, null, null, null, null);
        if (c.moveToFirst()) {
            Log.v("Djital Tespih", "RowID; CountryID; CityID; DistrictID; CountryName; CityName; DistrictName");
            if (c.getCount() > 0) {
                for (long i = c.getCount(); i > 0; i--) {
                    Log.v("Djital Tespih", c.getLong(COL_ROWID) + " ; " + c.getLong(c.getColumnIndexOrThrow(KEY_COUNTRY_ID)) + " ; " + c.getLong(c.getColumnIndexOrThrow(KEY_CITY_ID)) + " ; " + c.getLong(c.getColumnIndexOrThrow(KEY_DISTRICT_ID)) + " ; " + c.getString(c.getColumnIndexOrThrow(KEY_COUNTRY_NAME)) + " ; " + c.getString(c.getColumnIndexOrThrow(KEY_CITY_NAME))+" ; " + c.getString(c.getColumnIndexOrThrow(KEY_DISTRICT_NAME)) );
                    c.moveToNext();
                }
            }
        }
        c.close();
    }

    /**
     * Deletes the duplicate ANKARA default location rows whose rowID differs from their districtID
     */
    public void clearDummyLocations() {

        // Selects rows whose _id lies between 0 and 100000 and differs from their district_ID, and
        // which carry the fixed IDs and city name in the text. For rows with _id 9206, 15000 and
        // 15001, all for district 9206, only 15000 and 15001 are selected, so the row loaded from
        // the raw file survives.
        Cursor c = db.query(true,
                DB_TABLE_LOCATION,
                ALL_KEYS_LOCATION,
                KEY_ROWID + ">=0 AND " + KEY_ROWID + " <= 100000 AND " + KEY_ROWID + " <> " + KEY_DISTRICT_ID +
                        " AND country_ID = 2 AND city_ID = 506 AND district_ID = 9206 AND city_Name = 'ANKARA'",
                null, null, null, null, null);

        if (c.moveToFirst()) {
            // Logs how many rows were selected, in Turkish, before any are deleted.
            Log.v("Djital Tespih", c.getCount() + " Adet dummyLocation tespit edildi");
            if (c.getCount() > 0) {

                for (long i = c.getCount(); i > 0; i--) {

                    // Column 0 is _id because ALL_KEYS_LOCATION starts with KEY_ROWID, so each
                    // selected row is deleted by its own _id.
                    deleteRowDiyanetLocationTable(c.getLong(0));

                    c.moveToNext();
                }
            }
        }
        c.close();
    }

    /**
     * Parametre tam isimleri olmalı.
     * Bunlardan hangisinin hangi parametre ile geldiği de çok önemli
     *
     * @param country
     * @param city
     * @param district
     * @return alınan parametrelere uyan Locationlardan 1 adedini döner.ilk uyan
     */
    public DiyanetLocation searchByExactNameTrio(String country, String city, String district) {
        // Names are compared with plain =, which in SQLite is an exact, case-sensitive match by
        // default. The >= 0 tests exclude rows with negative IDs. String.valueOf turns a null
        // argument into the text null, so null matches only a row whose name is literally that.
        Cursor cursor = db.query(true, DB_TABLE_LOCATION, ALL_KEYS_LOCATION,
                KEY_ROWID + ">=0 AND " + KEY_COUNTRY_ID + ">= 0 AND " + KEY_CITY_ID + ">= 0 AND " + KEY_DISTRICT_ID + ">= 0 AND " +
                        KEY_COUNTRY_NAME + " = ? AND " + KEY_CITY_NAME + " = ? AND " +
                        KEY_DISTRICT_NAME + " = ?",
                new String[]{String.valueOf(country), String.valueOf(city), String.valueOf(district)},
                null, null, null, null);
        // When several rows match, the count is logged, and only the district_ID of the first is
        // used.
        if (cursor.moveToFirst()) {
            Log.v("Djital Tespih", " Aranan ülke,şehir,ilçe isimlerine tam eşleşen sonuç sayısı: " + cursor.getCount());
            // readDiyanetLocation looks rows up by district_ID, so that column is passed rather
            // than _id.
            long district_ID = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_DISTRICT_ID));
            cursor.close();
            // The first cursor is closed before the second query runs. The result is whichever row
            // readDiyanetLocation finds first for that district_ID.
            return readDiyanetLocation(district_ID);

        }
        cursor.close();

        return null;
    }

    /**
     * Parametre tam isimleri olmalı.
     * Bunlardan hangisinin hangi parametre ile geldiği de çok önemli
     * İlçe adı olarak şehir adı aranır
     */
    public DiyanetLocation searchByExactNameDouble(String country, String city) {
        // The city name is bound for both city_Name and district_Name. For example, ("C", "K")
        // finds a row in country "C" whose city and district are both named "K".
        Cursor cursor = db.query(true, DB_TABLE_LOCATION, ALL_KEYS_LOCATION,
                KEY_ROWID + ">=0 AND " + KEY_COUNTRY_ID + ">= 0 AND " + KEY_CITY_ID + ">= 0 AND " + KEY_DISTRICT_ID + ">= 0 AND " +
                        KEY_COUNTRY_NAME + " = ? AND " + KEY_CITY_NAME + " = ? AND " +
                        KEY_DISTRICT_NAME + " = ?",
                new String[]{String.valueOf(country), String.valueOf(city), String.valueOf(city)},
                null, null, null, null);
        // Returns null when no row has matching city and district names; otherwise it rereads the
        // first match by its district_ID.
        if (cursor.moveToFirst()) {
            Log.v("Djital Tespih", " Aranan ülke,şehir isimlerine tam eşleşen sonuç sayısı: " + cursor.getCount());
            // readDiyanetLocation looks rows up by district_ID; see searchByExactNameTrio.
            long district_ID = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_DISTRICT_ID));
            cursor.close();
            return readDiyanetLocation(district_ID);

        }
        cursor.close();
        return null;
    }

    /**
     * Parametre tam isimleri olmalı.
     * Bunlardan hangisinin hangi parametre ile geldiği de çok önemli
     * Şehir adı olarak ülke adı aranır
     */
    public DiyanetLocation searchByExactNameWithOutCity(String country, String district) {
        // The country name is bound for both country_Name and city_Name, so only rows whose city
        // entry repeats the country name can match. district must match district_Name exactly.
        Cursor cursor = db.query(true, DB_TABLE_LOCATION, ALL_KEYS_LOCATION,
                KEY_ROWID + ">=0 AND " + KEY_COUNTRY_ID + ">= 0 AND " + KEY_CITY_ID + ">= 0 AND " + KEY_DISTRICT_ID + ">= 0 AND " +
                        KEY_COUNTRY_NAME + " = ? AND " + KEY_CITY_NAME + " = ? AND " +
                        KEY_DISTRICT_NAME + " = ?",
                new String[]{String.valueOf(country), String.valueOf(country), String.valueOf(district)},
                null, null, null, null);
        // The log text is the same as in searchByExactNameDouble, though this search matches
        // country and district.
        if (cursor.moveToFirst()) {
            Log.v("Djital Tespih", " Aranan ülke,şehir isimlerine tam eşleşen sonuç sayısı: " + cursor.getCount());
            // readDiyanetLocation looks rows up by district_ID; see searchByExactNameTrio.
            long district_ID = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_DISTRICT_ID));
            cursor.close();
            return readDiyanetLocation(district_ID);

        }
        cursor.close();
        return null;
    }

    /**
     * Matches the first words of the given names; city and district names may match either column
     * @param country
     * @param city
     * @param district
     * @return first matching location, or null
     */
    public DiyanetLocation searchByFirstWordsOfLocationsNameTrio(String country, String city, String district){

        // Keeps the text before the first space after trimming, so "New York City" becomes "New".
        // A null argument throws NullPointerException, and an empty string yields an empty word.
        String countryFirstWord = country.trim().split(" ")[0];
        String cityFirstWord = city.trim().split(" ")[0];
        String districtFirstWord = district.trim().split(" ")[0];

        // country_Name must equal the country's first word in full. The two OR groups test the
        // same pairs, so either the city word or the district word may equal either city_Name or
        // district_Name.
        Cursor cursor = db.query(true, DB_TABLE_LOCATION, ALL_KEYS_LOCATION,
                KEY_ROWID + ">=0 AND " + KEY_COUNTRY_ID + ">= 0 AND " + KEY_CITY_ID + ">= 0 AND " + KEY_DISTRICT_ID + ">= 0 AND " +
                        KEY_COUNTRY_NAME + " = ? AND  ( "+
                        " ( "+KEY_CITY_NAME + " = ? OR " + KEY_DISTRICT_NAME + " = ?) OR "+
                        " ( "+KEY_DISTRICT_NAME + " = ? OR " + KEY_CITY_NAME + " = ?))",
                new String[]{countryFirstWord, cityFirstWord, districtFirstWord, cityFirstWord, districtFirstWord},
                null, null, null, null);

        // Any row meeting the country test plus one of the four name equalities counts. The first
        // one is reread by district_ID; with no match the method returns null.
        if (cursor.moveToFirst()) {
            Log.v("Djital Tespih", " Aranan ülke,şehir isimlerine ilk kelime ile eşleşen sonuç sayısı: " + cursor.getCount());
            // readDiyanetLocation looks rows up by district_ID; see searchByExactNameTrio.
            long district_ID = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_DISTRICT_ID));
            cursor.close();
            return readDiyanetLocation(district_ID);

        }
        cursor.close();
        return null;
    }

    /**
     * @return list of all distinct country in database
     */
    ArrayList<DiyanetCountry> getAllDiyanetCountries() {
        ArrayList<DiyanetCountry> diyanetCountries = new ArrayList<>();

        /*
        If the distinct keyword is used only once in a query statement, it must be used at the beginning of the clause ex: "select distinct ..."
        Or if the distinct keyword is used more than once in one cursor, it can be used to form an aggregation function
        COUNT = select COUNT (DISTINCT birthday) from student;
        As for the DISTINCT keyword associated with the GROUP BY for multiple fields operation
        SELECT sex age FROM student GROUP BY sex , age
         * */

        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        // Distinct over the pair (country_ID, country_Name) from the location table, so a country
        // appears once per name spelling. It reads through the helper, not the db field.
        Cursor cursor = db.query(true,DB_TABLE_LOCATION,new String[]{KEY_COUNTRY_ID,KEY_COUNTRY_NAME},KEY_ROWID + ">=0 AND " + KEY_COUNTRY_ID + ">= 0 AND " + KEY_CITY_ID + ">= 0 AND " + KEY_DISTRICT_ID + ">= 0",
                null,null,null,null,null);

        // Each distinct pair becomes one DiyanetCountry. No matching rows gives an empty list.
        if (cursor.moveToFirst()) {
            do {
                DiyanetCountry diyanetCountry = new DiyanetCountry();
                diyanetCountry.setCountry_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COUNTRY_ID)));
                diyanetCountry.setCountry_Name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COUNTRY_NAME)));
                diyanetCountries.add(diyanetCountry);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return diyanetCountries;
    }

    /**
     * @return list of all distinct cities of that countryID in database
     */
    ArrayList<DiyanetCity> getAllDiyanetCitiesOfCountry(int selectedCountryID) {
        ArrayList<DiyanetCity> diyanetCities = new ArrayList<>();

        SQLiteDatabase db = myDBHelper.getReadableDatabase();

        // The country ID is an int concatenated into the SQL text. Distinct over (country_ID,
        // city_ID, city_Name) gives one entry per city name under that country.
        Cursor cursor = db.query(true, DB_TABLE_LOCATION, new String[]{KEY_COUNTRY_ID, KEY_CITY_ID, KEY_CITY_NAME},
                KEY_ROWID + ">=0 AND " + KEY_COUNTRY_ID + " = " + selectedCountryID + " AND " + KEY_CITY_ID + ">= 0 AND " + KEY_DISTRICT_ID + ">= 0",
                null, null, null, null, null);

        // Each distinct row becomes a DiyanetCity with its country_ID set. An unknown country ID
        // yields an empty list.
        if (cursor.moveToFirst()) {
            do {

                DiyanetCity diyanetCity = new DiyanetCity();
                diyanetCity.setCountry_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_COUNTRY_ID)));
                diyanetCity.setCity_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CITY_ID)));
                diyanetCity.setCity_Name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CITY_NAME)));
                diyanetCities.add(diyanetCity);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return diyanetCities;
    }

    /**
     * @return list of all districts of that cityID in database
     */
    ArrayList<DiyanetDistrict> getAllDiyanetDistrictsOfCity(int selectedCityID) {
        ArrayList<DiyanetDistrict> diyanetDistricts = new ArrayList<>();

        SQLiteDatabase db = myDBHelper.getReadableDatabase();

        // Filters on city_ID only; the country is not restricted beyond being non-negative.
        // Distinct over (city_ID, district_ID, district_Name) leaves one entry per district.
        Cursor cursor = db.query(true, DB_TABLE_LOCATION, new String[]{KEY_CITY_ID, KEY_DISTRICT_ID, KEY_DISTRICT_NAME},
                KEY_ROWID + ">=0 AND " + KEY_COUNTRY_ID + ">= 0 AND " + KEY_CITY_ID + " = " + selectedCityID + " AND " + KEY_DISTRICT_ID + ">= 0",
                null, null, null, null, null);

        // Each distinct row becomes a DiyanetDistrict. An unknown city ID gives an empty list.
        if (cursor.moveToFirst()) {
            do {
                DiyanetDistrict diyanetDistrict = new DiyanetDistrict();
                diyanetDistrict.setCity_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CITY_ID)));
                diyanetDistrict.setDistrict_ID(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_DISTRICT_ID)));
                diyanetDistrict.setDistrict_Name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_DISTRICT_NAME)));
                diyanetDistricts.add(diyanetDistrict);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return diyanetDistricts;
    }


    /**
     * @return current database version as integer
     */
    public int getCurrentDBVersion() {
        // Returns the literal 1 and does not read DATABASE_VERSION or the version stored in the
        // database.
        return 1;
    }


    /**
     * helper for onCreate() to create, onUpgrade() to upgrade version of database tables
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Needed in onCreate to open the raw location resource.
         */
        private final Context context;

        DatabaseHelper(Context context) {
            // No cursor factory is passed; the name and version are the outer class constants.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        /**
         * called for when there is no already existing  database
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            // All four tables must exist before fillFromRawData runs, because each data line
            // inserts into every table. SQLiteOpenHelper runs onCreate in one transaction, so the
            // inserts commit together.
            db.execSQL(DATABASE_CREATE_SQL_TABLE_COUNTRY);
            db.execSQL(DATABASE_CREATE_SQL_TABLE_CITY);
            db.execSQL(DATABASE_CREATE_SQL_TABLE_DISTRICT);
            db.execSQL(DATABASE_CREATE_SQL_TABLE_LOCATION);
            fillFromRawData(db);

        }

        /**
         * Fills the four tables from res/raw/diyanet_locations, one district a line:
         * country_ID|city_ID|district_ID|country_Name|city_Name|district_Name. A location row's _id
         * is its district_ID, as clearDummyLocations and the search methods expect.
         */
        private void fillFromRawData(SQLiteDatabase db) {
            // Hold the ID texts already inserted, so each country and city row is written only
            // once. Keys are the raw text, so "7" and "07" count as different IDs.
            Set<String> countries = new HashSet<>(), cities = new HashSet<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.diyanet_locations), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Skips blank lines and lines starting with #. The # test is on the untrimmed
                    // line, so a # after leading spaces is not treated as a comment.
                    if (line.trim().isEmpty() || line.startsWith("#")) continue;
                    // The pipe is escaped because split takes a regular expression, and trailing
                    // empty fields are dropped. "1|2|3|A|B|" gives five fields, so reading
                    // field[5] throws ArrayIndexOutOfBoundsException, which the IOException catch
                    // does not handle.
                    String[] field = line.split("\\|");
                    // The country name comes from the first line carrying that ID; a later line
                    // with the same ID and another name does not change it.
                    if (countries.add(field[0])) {
                        ContentValues country = new ContentValues();
                        country.put(KEY_COUNTRY_ID, Integer.parseInt(field[0]));
                        country.put(KEY_COUNTRY_NAME, field[3]);
                        db.insert(DB_TABLE_COUNTRY, null, country);
                    }
                    // Cities are de-duplicated by city_ID alone. The first line seen supplies the
                    // country_ID and name, and Integer.parseInt throws NumberFormatException on
                    // non-numeric IDs.
                    if (cities.add(field[1])) {
                        ContentValues city = new ContentValues();
                        city.put(KEY_CITY_COUNTRY_ID, Integer.parseInt(field[0]));
                        city.put(KEY_CITY_ID, Integer.parseInt(field[1]));
                        city.put(KEY_CITY_NAME, field[4]);
                        db.insert(DB_TABLE_CITY, null, city);
                    }
                    // Every line adds a district row; no check for repeats is made here.
                    ContentValues district = new ContentValues();
                    district.put(KEY_DISTRICT_CITY_ID, Integer.parseInt(field[1]));
                    district.put(KEY_DISTRICT_ID, Integer.parseInt(field[2]));
                    district.put(KEY_DISTRICT_NAME, field[5]);
                    db.insert(DB_TABLE_DISTRICT, null, district);

                    ContentValues location = new ContentValues();
                    // _id is set to district_ID, so "1|10|100|A|B|C" yields a location row with
                    // _id 100. A repeated district_ID makes this insert fail, and insert then
                    // returns -1 instead of throwing.
                    location.put(KEY_ROWID, Integer.parseInt(field[2]));
                    location.put(KEY_COUNTRY_ID, Integer.parseInt(field[0]));
                    location.put(KEY_CITY_ID, Integer.parseInt(field[1]));
                    location.put(KEY_DISTRICT_ID, Integer.parseInt(field[2]));
                    location.put(KEY_COUNTRY_NAME, field[3]);
                    location.put(KEY_CITY_NAME, field[4]);
                    location.put(KEY_DISTRICT_NAME, field[5]);
                    db.insert(DB_TABLE_LOCATION, null, location);
                }
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
        }


        public void upgradeDBver1to2(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only logs the old and new version numbers (message in Turkish).
            Log.d(TAG, "DB verisyonu " + oldVersion + " den " + newVersion + " e yükseltiliyor");

        }

        public void upgradeDBver2to3(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Logs the version pair; it is called for moves from version 1 to 3 or 4, and from 2
            // to 3 or 4.
            Log.d(TAG, "DB verisyonu " + oldVersion + " den " + newVersion + " e yükseltiliyor");
        }


        public void upgradeDBver3to4(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Logs the version pair; no branch of onUpgrade calls it.
            Log.d(TAG, "DB verisyonu " + oldVersion + " den " + newVersion + " e yükseltiliyor");
        }

        /**
         *  called for when there is already an existing old version of database
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Called when DATABASE_VERSION is higher than the version stored in the file. It logs
            // a warning before any step runs.
            Log.w(TAG,
                    "Upgrading application's database from version " + oldVersion
                            + " to " + newVersion
                            + ", which will transport old data!");

            // Dispatches on the stored version first, then on the target version.
            switch (oldVersion) {
                case 1: // db version 1 to ...
                    switch (newVersion) {
                        case 2:
                            upgradeDBver1to2(db, oldVersion, newVersion);
                            break;
                        case 3:
                        case 4:
                            // Moving from version 1 to 3 or 4 runs the 1-to-2 step and then the
                            // 2-to-3 step, in that order.
                            upgradeDBver1to2(db, oldVersion, newVersion); // chain upgrade
                            upgradeDBver2to3(db, oldVersion, newVersion);
                            break;
                        default:
                            // Any other target from version 1 throws IllegalStateException, which
                            // stops the database from opening.
                            throw new IllegalStateException(
                                    "onUpgrade() with unknown newVersion" + newVersion);
                    }
                    break;
                case 2: // db version 2 to ...
                    switch (newVersion) {
                        case 3:
                        case 4:
                            // From version 2, targets 3 and 4 both run only the 2-to-3 step.
                            upgradeDBver2to3(db, oldVersion, newVersion);
                            break;
                        default:
                            throw new IllegalStateException(
                                    "onUpgrade() with unknown newVersion" + newVersion);
                    }
                    break;
                default:
                    // A stored version other than 1 or 2 always throws, though the message quotes
                    // newVersion.
                    throw new IllegalStateException(
                            "onUpgrade() with unknown newVersion" + newVersion);
            }


        }
    }

}
