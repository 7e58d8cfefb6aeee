package zalrinor.tr.com.dijitaltespih.tespih;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own tespih table: one row per Tespih, one column per field. A row's tur is 'Tespih',
 * 'Dua' or 'Tespihat' (a group); library rows carry a "Kutuphane_" prefix and quick tespihs are
 * 'hızlıTespih'. A sub tespih holds its group's _id in tesbihatNo and its place in the group in
 * detaySiraNo (1, 2, ...); anaSiraNo orders the top-level list. Call open() before any other
 * method. Methods that take "turler" paste it unchanged into an "in (...)" clause, so the caller
 * passes a ready list of quoted types, e.g. "'Tespihat','Tespih','Dua'".
 */
public class DBAdapter_Tesbih {

    public static final String KEY_ROWID = "_id";
    public static final String KEY_TESPIH_ADI = "tespihAdı";
    public static final String KEY_VIRD = "vird";
    public static final String KEY_SAYAC = "sayacDegeri";
    public static final String KEY_HEDEF = "hedefSayı";
    public static final String KEY_ARA_KIPRASIM = "araKiprasimSayi";
    public static final String KEY_IF_ARA_TITRESIM = "ifAraTitresim";
    public static final String KEY_IF_TAM_TITRESIM = "ifTamTitresim";
    public static final String KEY_IF_ARA_SES = "ifAraSes";
    public static final String KEY_IF_TAM_SES = "ifTamSes";
    public static final String KEY_ICON = "icon";
    public static final String KEY_TUR = "tur";
    public static final String KEY_TESBIHAT_NO = "tesbihatNo";
    public static final String KEY_TOTAL_SAYAC = "totalSayac";
    public static final String KEY_TOTAL_SURE = "totalSure";
    public static final String KEY_KULLANIM_SAYAC = "kullanimSayac";
    public static final String KEY_ANA_SIRA_NO = "anaSiraNo";
    public static final String KEY_DETAY_SIRA_NO = "detaySiraNo";
    public static final String KEY_SES_ID = "sesId";
    public static final String KEY_HATIRLATMA_IF = "hatirlatmaIf";
    public static final String KEY_HATIRLATMA_TURU = "hatirlatmaTuru";
    public static final String KEY_HATIRLATMA_SAATI = "hatirlatmaSaati";
    public static final String KEY_HATIRLATMA_ADEDI = "hatirlatmaAdedi";
    public static final String KEY_ACIKLAMA = "aciklama";
    public static final String KEY_AMAC = "amac";
    public static final String KEY_VISIBLE = "visible";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_OLUSTURMA_TARIHI = "olusturmaTarihi";
    public static final String KEY_SON_KULLANIM_TARIHI = "sonKullanimTarihi";
    public static final String KEY_FR2 = "futureReserved2";
    public static final String KEY_FR3 = "futureReserved3";
    public static final String KEY_FR4 = "futureReserved4";
    public static final String KEY_FR5 = "futureReserved5";
    public static final String KEY_FR6 = "futureReserved6";   // arabic vird
    public static final String KEY_FR7 = "futureReserved7";   // kaynakca
    public static final String KEY_FR8 = "futureReserved8";
    public static final String KEY_FR9 = "futureReserved9";
    public static final String KEY_FR10 = "futureReserved10"; // universal unique id

    /**
     * Same order as the long Tespih constructor, after _id; the COL_* indexes follow it.
     */
    public static final String[] ALL_KEYS = new String[] {KEY_ROWID, KEY_TESPIH_ADI, KEY_VIRD, KEY_SAYAC, KEY_HEDEF,
            KEY_ARA_KIPRASIM, KEY_IF_ARA_TITRESIM, KEY_IF_TAM_TITRESIM, KEY_IF_ARA_SES, KEY_IF_TAM_SES, KEY_ICON,
            KEY_TUR, KEY_TESBIHAT_NO, KEY_TOTAL_SAYAC, KEY_TOTAL_SURE, KEY_KULLANIM_SAYAC, KEY_ANA_SIRA_NO,
            KEY_DETAY_SIRA_NO, KEY_SES_ID, KEY_HATIRLATMA_IF, KEY_HATIRLATMA_TURU, KEY_HATIRLATMA_SAATI,
            KEY_HATIRLATMA_ADEDI, KEY_ACIKLAMA, KEY_AMAC, KEY_VISIBLE, KEY_PASSWORD, KEY_OLUSTURMA_TARIHI,
            KEY_SON_KULLANIM_TARIHI, KEY_FR2, KEY_FR3, KEY_FR4, KEY_FR5, KEY_FR6, KEY_FR7, KEY_FR8, KEY_FR9, KEY_FR10};
    public static final int COL_ROWID = 0;
    public static final int COL_TESPIH_ADI = 1;
    public static final int COL_VIRD = 2;
    public static final int COL_SAYAC = 3;
    public static final int COL_HEDEF = 4;
    public static final int COL_ARA_KIPRASIM = 5;
    public static final int COL_IF_ARA_TITRESIM = 6;
    public static final int COL_IF_TAM_TITRESIM = 7;
    public static final int COL_IF_ARA_SES = 8;
    public static final int COL_IF_TAM_SES = 9;
    public static final int COL_ICON = 10;
    public static final int COL_TUR = 11;
    public static final int COL_TESBIHAT_NO = 12;
    public static final int COL_TOTAL_SAYAC = 13;
    public static final int COL_TOTAL_SURE = 14;
    public static final int COL_KULLANIM_SAYAC = 15;
    public static final int COL_ANA_SIRA_NO = 16;
    public static final int COL_DETAY_SIRA_NO = 17;
    public static final int COL_SES_ID = 18;
    public static final int COL_HATIRLATMA_IF = 19;
    public static final int COL_HATIRLATMA_TURU = 20;
    public static final int COL_HATIRLATMA_SAATI = 21;
    public static final int COL_HATIRLATMA_ADEDI = 22;
    public static final int COL_ACIKLAMA = 23;
    public static final int COL_AMAC = 24;
    public static final int COL_VISIBLE = 25;
    public static final int COL_PASSWORD = 26;
    public static final int COL_OLUSTURMA_TARIHI = 27;
    public static final int COL_SON_KULLANIM_TARIHI = 28;
    public static final int COL_FR2 = 29;
    public static final int COL_FR3 = 30;
    public static final int COL_FR4 = 31;
    public static final int COL_FR5 = 32;
    public static final int COL_FR6 = 33;
    public static final int COL_FR7 = 34;
    public static final int COL_FR8 = 35;
    public static final int COL_FR9 = 36;
    public static final int COL_FR10 = 37;

    /**
     * The user's own counting rows, which the statistics add up.
     */
    private static final String TURLER_SAYAC = "'Tespih','Dua'";
    /**
     * The rows of the top-level list that anaSıraNoGorunuseGoreAyarla renumbers.
     */
    private static final String TURLER_ANA_LISTE = "'Tespihat','Tespih','Dua'";
    private static final String TUR_HIZLI_TESPIH = "hızlıTespih";
    // Top-level rows come by anaSiraNo, sub tespihs by detaySiraNo; _id breaks ties, oldest first.
    private static final String ORDER_ANA = KEY_ANA_SIRA_NO + ", " + KEY_ROWID;
    private static final String ORDER_DETAY = KEY_DETAY_SIRA_NO + ", " + KEY_ROWID;

    // used for logging
    private static final String TAG = "DBAdapterLog_Tesbih";

    public static final String DATABASE_NAME = "dijitalTespihDB";
    public static final String DATABASE_TABLE = "TableTespih";

    public static final int DATABASE_VERSION = 1;

    private static final String DATABASE_CREATE_SQL = "create table " + DATABASE_TABLE
            + " (" + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_TESPIH_ADI + " text, "
            + KEY_VIRD + " text, "
            + KEY_SAYAC + " integer not null default 0, "
            + KEY_HEDEF + " integer not null default 0, "
            + KEY_ARA_KIPRASIM + " integer not null default 0, "
            + KEY_IF_ARA_TITRESIM + " integer not null default 0, "
            + KEY_IF_TAM_TITRESIM + " integer not null default 0, "
            + KEY_IF_ARA_SES + " integer not null default 0, "
            + KEY_IF_TAM_SES + " integer not null default 0, "
            + KEY_ICON + " integer not null default 0, "
            + KEY_TUR + " text, "
            + KEY_TESBIHAT_NO + " integer not null default 0, "
            + KEY_TOTAL_SAYAC + " integer not null default 0, "
            + KEY_TOTAL_SURE + " integer not null default 0, "
            + KEY_KULLANIM_SAYAC + " integer not null default 0, "
            + KEY_ANA_SIRA_NO + " integer not null default 0, "
            + KEY_DETAY_SIRA_NO + " integer not null default 0, "
            + KEY_SES_ID + " integer not null default 0, "
            + KEY_HATIRLATMA_IF + " integer not null default 0, "
            + KEY_HATIRLATMA_TURU + " text, "
            + KEY_HATIRLATMA_SAATI + " integer not null default 0, "
            + KEY_HATIRLATMA_ADEDI + " integer not null default 0, "
            + KEY_ACIKLAMA + " text, "
            + KEY_AMAC + " text, "
            + KEY_VISIBLE + " integer not null default 1, "
            + KEY_PASSWORD + " integer not null default 0, "
            + KEY_OLUSTURMA_TARIHI + " integer not null default 0, "
            + KEY_SON_KULLANIM_TARIHI + " integer not null default 0, "
            + KEY_FR2 + " integer not null default 0, "
            + KEY_FR3 + " integer not null default 0, "
            + KEY_FR4 + " integer not null default 0, "
            + KEY_FR5 + " integer not null default 0, "
            + KEY_FR6 + " text, "
            + KEY_FR7 + " text, "
            + KEY_FR8 + " text, "
            + KEY_FR9 + " text, "
            + KEY_FR10 + " text );";

    // Context of application who uses us.
    private final Context context;

    private DatabaseHelper myDBHelper;
    private SQLiteDatabase db;

    public DBAdapter_Tesbih(Context ctx)
    {
        this.context = ctx;
        myDBHelper = new DatabaseHelper(context);
    }

    //---------------------------------------------------------------------------------------------------//
    // Open the database connection.
    public DBAdapter_Tesbih open()
    {
        // Must be called before any other method, because every query uses db.
        db = myDBHelper.getWritableDatabase();
        return this;
    }

    //---------------------------------------------------------------------------------------------------//
    public void close()
    {
        // Closing the helper also closes the database that db points to.
        myDBHelper.close();
    }

    //---------------------------------------------------------------------------------------------------//
    // Insert a new row with every field of the tespih; its db_rowID is not used. Returns the new _id.
    // A record with no creation time gets the time it is stored.
    public long insertFullRowFromTespih(Tespih tespih)
    {
        ContentValues values = tespihToContentValues(tespih);
        if (tespih.getOlusturmaTarihi() == 0) values.put(KEY_OLUSTURMA_TARIHI, System.currentTimeMillis());
        return db.insert(DATABASE_TABLE, null, values);
    }

    //---------------------------------------------------------------------------------------------------//
    // Write every field of the tespih into the row rowId.
    public boolean updateDBfromTespih2(Tespih tespih, long rowId)
    {
        return db.update(DATABASE_TABLE, tespihToContentValues(tespih), KEY_ROWID + "=?",
                new String[] {String.valueOf(rowId)}) != 0;
    }

    //---------------------------------------------------------------------------------------------------//
    // Write only the counter of the row rowId.
    public boolean updateTespihSayacOnDB(long rowId, int sayac)
    {
        ContentValues values = new ContentValues();
        values.put(KEY_SAYAC, sayac);
        return db.update(DATABASE_TABLE, values, KEY_ROWID + "=?", new String[] {String.valueOf(rowId)}) != 0;
    }

    //---------------------------------------------------------------------------------------------------//
    // Delete a specific row in DB.
    public boolean deleteRow(long rowId)
    {
        return db.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[] {String.valueOf(rowId)}) != 0;
    }

    //---------------------------------------------------------------------------------------------------//
    // Delete every row whose type is in turler.
    public int deleteAllTuruneGore(String turler)
    {
        return db.delete(DATABASE_TABLE, KEY_TUR + " in (" + turler + ")", null);
    }

    //---------------------------------------------------------------------------------------------------//
    // Quick tespihs live only while the counter screen is open.
    public int cleanHizliTespih()
    {
        return db.delete(DATABASE_TABLE, KEY_TUR + "=?", new String[] {TUR_HIZLI_TESPIH});
    }

    //---------------------------------------------------------------------------------------------------//
    // The whole row as a Tespih, with db_rowID set; null when the row does not exist.
    public Tespih getTespihFromDB2(long rowId)
    {
        Cursor c = db.query(DATABASE_TABLE, ALL_KEYS, KEY_ROWID + "=?", new String[] {String.valueOf(rowId)},
                null, null, null);
        Tespih tespih = null;
        if (c.moveToFirst()) {
            tespih = cursorToTespih(c);
        }
        c.close();
        return tespih;
    }

    //---------------------------------------------------------------------------------------------------//
    // Older name of getTespihFromDB2, kept by the screens that only read the name.
    public Tespih getTespihFromDB(long rowId)
    {
        return getTespihFromDB2(rowId);
    }

    //---------------------------------------------------------------------------------------------------//
    // Every row, for the cloud backup.
    public ArrayList<Tespih> getAllTespihArrayListFromDB()
    {
        return tespihListOf(null, null, ORDER_ANA);
    }

    //---------------------------------------------------------------------------------------------------//
    // Rows of the given types, sub tespihs included, in anaSiraNo order.
    public ArrayList<Tespih> getTuruneGoreTespihArrayListFromDB(String turler)
    {
        return tespihListOf(KEY_TUR + " in (" + turler + ")", null, ORDER_ANA);
    }

    //---------------------------------------------------------------------------------------------------//
    public ArrayList<Tespih> getTuruneGoreTespihArrayListFromDBwithTespihAdı(String turler, String tespihAdı)
    {
        return tespihListOf(KEY_TUR + " in (" + turler + ") and " + KEY_TESPIH_ADI + "=?",
                new String[] {tespihAdı}, ORDER_ANA);
    }

    //---------------------------------------------------------------------------------------------------//
    public ArrayList<Tespih> getTuruneGoreTespihArrayListFromDBwithUuID(String turler, String uuid)
    {
        return tespihListOf(KEY_TUR + " in (" + turler + ") and " + KEY_FR10 + "=?",
                new String[] {uuid}, ORDER_ANA);
    }

    //---------------------------------------------------------------------------------------------------//
    // The first row of the given types with this uuid, or null.
    public Tespih getTuruneGoreTespihFromDBwithUuID(String turler, String uuid)
    {
        ArrayList<Tespih> list = getTuruneGoreTespihArrayListFromDBwithUuID(turler, uuid);
        return list.isEmpty() ? null : list.get(0);
    }

    //---------------------------------------------------------------------------------------------------//
    /**
     * The _ids of the rows of the given types, sub tespihs included, in anaSiraNo order. The
     * elements are Long whatever T the caller names.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getTuruneGoreTespihListFromDB(String turler)
    {
        return (List<T>) idListOf(KEY_TUR + " in (" + turler + ")", null, ORDER_ANA);
    }

    //---------------------------------------------------------------------------------------------------//
    // _ids of the rows whose legacy reminder type (hatirlatmaTuru) is in turler, e.g. "'1','2'".
    public List<Long> getAllActiveNotificaitonTindexListFromDB(String turler)
    {
        return idListOf(KEY_HATIRLATMA_TURU + " in (" + turler + ")", null, ORDER_ANA);
    }

    //---------------------------------------------------------------------------------------------------//
    // Turns every reminder off: the legacy type and the daily reminder switch.
    public int resetAllNotificationSettings()
    {
        ContentValues values = new ContentValues();
        values.put(KEY_HATIRLATMA_TURU, "0");
        values.put(KEY_HATIRLATMA_IF, 0);
        return db.update(DATABASE_TABLE, values, null, null);
    }

    //---------------------------------------------------------------------------------------------------//
    // _ids of the sub tespihs of a tesbihat, in detaySiraNo order.
    public List<Long> getAltTespihListFromDB(Long tesbihatNo)
    {
        return idListOf(KEY_TESBIHAT_NO + "=?", new String[] {String.valueOf(tesbihatNo)}, ORDER_DETAY);
    }

    //---------------------------------------------------------------------------------------------------//
    // Names of the sub tespihs of a tesbihat, in detaySiraNo order.
    public List<String> getAltTespihNameListFromDB(Long tesbihatNo)
    {
        List<String> names = new ArrayList<String>();
        Cursor c = db.query(DATABASE_TABLE, new String[] {KEY_TESPIH_ADI}, KEY_TESBIHAT_NO + "=?",
                new String[] {String.valueOf(tesbihatNo)}, null, null, ORDER_DETAY);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    //---------------------------------------------------------------------------------------------------//
    public int getAltTespihSayısı(long tesbihatNo)
    {
        return (int) countOf(KEY_TESBIHAT_NO + "=?", new String[] {String.valueOf(tesbihatNo)});
    }

    //---------------------------------------------------------------------------------------------------//
    // The place after the last sub tespih of the tesbihat; 1 for an empty one.
    public long getUygunDetaySıraNo(long tesbihatNo)
    {
        return longOf("select max(" + KEY_DETAY_SIRA_NO + ") from " + DATABASE_TABLE + " where " + KEY_TESBIHAT_NO + "=?",
                new String[] {String.valueOf(tesbihatNo)}) + 1;
    }

    //---------------------------------------------------------------------------------------------------//
    /**
     * Moves the sub tespih rowId to place siraNo (1 = first) of its tesbihat and numbers the whole
     * tesbihat 1, 2, ... again. A place past the end means last; below 1 the row keeps its place.
     */
    public void detaySıraNoAyarla(long rowId, int siraNo)
    {
        Tespih tespih = getTespihFromDB2(rowId);
        if (tespih == null || tespih.getTesbihatNo() == 0) return;
        List<Long> kardesler = getAltTespihListFromDB(tespih.getTesbihatNo());
        if (siraNo >= 1) {
            kardesler.remove(Long.valueOf(rowId));
            kardesler.add(Math.min(siraNo, kardesler.size() + 1) - 1, rowId);
        }
        siraNoYaz(kardesler, KEY_DETAY_SIRA_NO);
    }

    //---------------------------------------------------------------------------------------------------//
    // Numbers the top-level list 1, 2, ... in the order it is shown, e.g. after a row was deleted.
    public void anaSıraNoGorunuseGoreAyarla()
    {
        siraNoYaz(idListOf(KEY_TUR + " in (" + TURLER_ANA_LISTE + ") and " + KEY_TESBIHAT_NO + "=0", null, ORDER_ANA),
                KEY_ANA_SIRA_NO);
    }

    //---------------------------------------------------------------------------------------------------//
    // The next sub tespih of the same tesbihat; 0 when rowId is the last one or in no tesbihat.
    public long getNextAltTespihRowID(long rowId)
    {
        return kardesOf(rowId, 1);
    }

    //---------------------------------------------------------------------------------------------------//
    // The previous sub tespih of the same tesbihat; 0 when rowId is the first one or in no tesbihat.
    public long getPreAltTespihRowID(long rowId)
    {
        return kardesOf(rowId, -1);
    }

    //---------------------------------------------------------------------------------------------------//
    /**
     * The first sub tespih after rowId, going round to the start of the tesbihat, that has not
     * reached its target; rowId itself when there is none.
     */
    public long findNextAltTespihForTesbihat(long rowId)
    {
        Tespih tespih = getTespihFromDB2(rowId);
        if (tespih == null || tespih.getTesbihatNo() == 0) return rowId;
        List<Long> kardesler = getAltTespihListFromDB(tespih.getTesbihatNo());
        int index = kardesler.indexOf(rowId);
        for (int i = 1; i < kardesler.size(); i++) {
            long aday = kardesler.get((index + i) % kardesler.size());
            if (!isBitmis(getTespihFromDB2(aday))) return aday;
        }
        return rowId;
    }

    //---------------------------------------------------------------------------------------------------//
    // The first sub tespih that has not reached its target; the first one when all have, 0 when empty.
    public long ilkBitmemisAltTespih(long tesbihatNo)
    {
        List<Long> altTespihler = getAltTespihListFromDB(tesbihatNo);
        for (Long altTespih : altTespihler) {
            if (!isBitmis(getTespihFromDB2(altTespih))) return altTespih;
        }
        return altTespihler.isEmpty() ? 0 : altTespihler.get(0);
    }

    //---------------------------------------------------------------------------------------------------//
    // True when every sub tespih of the tesbihat has reached its target.
    public boolean ifTespihatComplete(long tesbihatNo)
    {
        return countOf(KEY_TESBIHAT_NO + "=? and " + KEY_SAYAC + "<" + KEY_HEDEF,
                new String[] {String.valueOf(tesbihatNo)}) == 0;
    }

    //---------------------------------------------------------------------------------------------------//
    // Sets the counters of every sub tespih of the tesbihat back to 0.
    public int tesbihatSıfırla(long tesbihatNo)
    {
        ContentValues values = new ContentValues();
        values.put(KEY_SAYAC, 0);
        return db.update(DATABASE_TABLE, values, KEY_TESBIHAT_NO + "=?", new String[] {String.valueOf(tesbihatNo)});
    }

    //---------------------------------------------------------------------------------------------------//
    // Statistics over the user's tespihs and duas.
    public long getTespihSayısı()
    {
        return countOf(KEY_TUR + " in (" + TURLER_SAYAC + ")", null);
    }

    public long getTesbihatSayısı()
    {
        return countOf(KEY_TUR + "=?", new String[] {"Tespihat"});
    }

    // Sum of the current counters.
    public long getTespihSayacToplami()
    {
        return sumOf(KEY_SAYAC);
    }

    // Sum of the all-time counts.
    public long getTespihToplamSayacToplami()
    {
        return sumOf(KEY_TOTAL_SAYAC);
    }

    // Sum of the counting time in ms.
    public long getTespihToplamSure()
    {
        return sumOf(KEY_TOTAL_SURE);
    }

    // Average ms per count over all tespihs, truncated like Tespih.calculateOrtalamaSure; 0 before any count.
    public long getTotalOrtalamaSure()
    {
        long toplamSayac = getTespihToplamSayacToplami();
        long toplamSure = getTespihToplamSure();
        return (toplamSayac > 0 && toplamSure > 0) ? toplamSure / toplamSayac : 0;
    }

    //---------------------------------------------------------------------------------------------------//
    private ContentValues tespihToContentValues(Tespih tespih)
    {
        ContentValues values = new ContentValues();
        values.put(KEY_TESPIH_ADI, tespih.getTespihAdı());
        values.put(KEY_VIRD, tespih.getVird());
        values.put(KEY_SAYAC, tespih.getSayacDegeri());
        values.put(KEY_HEDEF, tespih.getHedefSayı());
        values.put(KEY_ARA_KIPRASIM, tespih.getAraKiprasimSayi());
        values.put(KEY_IF_ARA_TITRESIM, tespih.getIfAraTitresim());
        values.put(KEY_IF_TAM_TITRESIM, tespih.getIfTamTitresim());
        values.put(KEY_IF_ARA_SES, tespih.getIfAraSes());
        values.put(KEY_IF_TAM_SES, tespih.getIfTamSes());
        values.put(KEY_ICON, tespih.getIcon());
        values.put(KEY_TUR, tespih.getTur());
        values.put(KEY_TESBIHAT_NO, tespih.getTesbihatNo());
        values.put(KEY_TOTAL_SAYAC, tespih.getTotalSayac());
        values.put(KEY_TOTAL_SURE, tespih.getTotalSure());
        values.put(KEY_KULLANIM_SAYAC, tespih.getKullanimSayac());
        values.put(KEY_ANA_SIRA_NO, tespih.getAnaSiraNo());
        values.put(KEY_DETAY_SIRA_NO, tespih.getDetaySiraNo());
        values.put(KEY_SES_ID, tespih.getSesId());
        values.put(KEY_HATIRLATMA_IF, tespih.getHatirlatmaIf());
        values.put(KEY_HATIRLATMA_TURU, tespih.getHatirlatmaTuru());
        values.put(KEY_HATIRLATMA_SAATI, tespih.getHatirlatmaSaati());
        values.put(KEY_HATIRLATMA_ADEDI, tespih.getHatirlatmaAdedi());
        values.put(KEY_ACIKLAMA, tespih.getAciklama());
        values.put(KEY_AMAC, tespih.getAmac());
        values.put(KEY_VISIBLE, tespih.getVisible());
        values.put(KEY_PASSWORD, tespih.getPassword());
        values.put(KEY_OLUSTURMA_TARIHI, tespih.getOlusturmaTarihi());
        values.put(KEY_SON_KULLANIM_TARIHI, tespih.getSonKullanimTarihi());
        values.put(KEY_FR2, tespih.getFutureReserved2());
        values.put(KEY_FR3, tespih.getFutureReserved3());
        values.put(KEY_FR4, tespih.getFutureReserved4());
        values.put(KEY_FR5, tespih.getFutureReserved5());
        values.put(KEY_FR6, tespih.getFutureReserved6());
        values.put(KEY_FR7, tespih.getFutureReserved7());
        values.put(KEY_FR8, tespih.getFutureReserved8());
        values.put(KEY_FR9, tespih.getFutureReserved9());
        values.put(KEY_FR10, tespih.getFutureReserved10());
        return values;
    }

    //---------------------------------------------------------------------------------------------------//
    private Tespih cursorToTespih(Cursor c)
    {
        Tespih tespih = new Tespih(c.getString(COL_TESPIH_ADI), c.getString(COL_VIRD), c.getInt(COL_SAYAC),
                c.getInt(COL_HEDEF), c.getInt(COL_ARA_KIPRASIM), c.getInt(COL_IF_ARA_TITRESIM),
                c.getInt(COL_IF_TAM_TITRESIM), c.getInt(COL_IF_ARA_SES), c.getInt(COL_IF_TAM_SES), c.getInt(COL_ICON),
                c.getString(COL_TUR), c.getLong(COL_TESBIHAT_NO), c.getLong(COL_TOTAL_SAYAC), c.getLong(COL_TOTAL_SURE),
                c.getLong(COL_KULLANIM_SAYAC), c.getLong(COL_ANA_SIRA_NO), c.getLong(COL_DETAY_SIRA_NO),
                c.getInt(COL_SES_ID), c.getInt(COL_HATIRLATMA_IF), c.getString(COL_HATIRLATMA_TURU),
                c.getLong(COL_HATIRLATMA_SAATI), c.getInt(COL_HATIRLATMA_ADEDI), c.getString(COL_ACIKLAMA),
                c.getString(COL_AMAC), c.getInt(COL_VISIBLE), c.getInt(COL_PASSWORD), c.getLong(COL_OLUSTURMA_TARIHI),
                c.getLong(COL_SON_KULLANIM_TARIHI), c.getInt(COL_FR2), c.getInt(COL_FR3), c.getInt(COL_FR4),
                c.getInt(COL_FR5), c.getString(COL_FR6), c.getString(COL_FR7), c.getString(COL_FR8),
                c.getString(COL_FR9), c.getString(COL_FR10));
        tespih.setDb_rowID(c.getInt(COL_ROWID));
        return tespih;
    }

    //---------------------------------------------------------------------------------------------------//
    private ArrayList<Tespih> tespihListOf(String where, String[] args, String orderBy)
    {
        ArrayList<Tespih> list = new ArrayList<Tespih>();
        Cursor c = db.query(DATABASE_TABLE, ALL_KEYS, where, args, null, null, orderBy);
        while (c.moveToNext()) {
            list.add(cursorToTespih(c));
        }
        c.close();
        return list;
    }

    //---------------------------------------------------------------------------------------------------//
    private List<Long> idListOf(String where, String[] args, String orderBy)
    {
        List<Long> list = new ArrayList<Long>();
        Cursor c = db.query(DATABASE_TABLE, new String[] {KEY_ROWID}, where, args, null, null, orderBy);
        while (c.moveToNext()) {
            list.add(c.getLong(0));
        }
        c.close();
        return list;
    }

    //---------------------------------------------------------------------------------------------------//
    // The value in the first column of the first row; a NULL (e.g. max() over no rows) reads as 0.
    private long longOf(String sql, String[] args)
    {
        Cursor c = db.rawQuery(sql, args);
        long value = c.moveToFirst() ? c.getLong(0) : 0;
        c.close();
        return value;
    }

    private long countOf(String where, String[] args)
    {
        return longOf("select count(*) from " + DATABASE_TABLE + (where == null ? "" : " where " + where), args);
    }

    private long sumOf(String column)
    {
        return longOf("select sum(" + column + ") from " + DATABASE_TABLE + " where " + KEY_TUR + " in (" + TURLER_SAYAC + ")", null);
    }

    //---------------------------------------------------------------------------------------------------//
    // Writes 1, 2, ... into the column for the rows in the given order.
    private void siraNoYaz(List<Long> rowIds, String column)
    {
        ContentValues values = new ContentValues();
        for (int i = 0; i < rowIds.size(); i++) {
            values.put(column, i + 1);
            db.update(DATABASE_TABLE, values, KEY_ROWID + "=?", new String[] {String.valueOf(rowIds.get(i))});
        }
    }

    //---------------------------------------------------------------------------------------------------//
    // The sub tespih step places away from rowId in its tesbihat, or 0.
    private long kardesOf(long rowId, int step)
    {
        Tespih tespih = getTespihFromDB2(rowId);
        if (tespih == null || tespih.getTesbihatNo() == 0) return 0;
        List<Long> kardesler = getAltTespihListFromDB(tespih.getTesbihatNo());
        int index = kardesler.indexOf(rowId) + step;
        return (index >= 0 && index < kardesler.size()) ? kardesler.get(index) : 0;
    }

    private static boolean isBitmis(Tespih tespih)
    {
        return tespih.getSayacDegeri() >= tespih.getHedefSayı();
    }

    //---------------------------------------------------------------------------------------------------//
    public int getCurrentDBVersion()
    {
        return DATABASE_VERSION;
    }

    //---------------------------------------------------------------------------------------------------//
    public SQLiteDatabase getSQLiteDatabase() {
        return db;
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
            db.execSQL(DATABASE_CREATE_SQL);
        }

        //---------------------------------------------------------------------------------------------------//
        // Only version 1 exists, so there is nothing to carry over yet.
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "DB verisyonu " + oldVersion + " den " + newVersion + " e yükseltiliyor");
        }
    }
}
