/*
 * Exercises DBAdapter_Tesbih against a fresh database for each test. One adapter is opened before
 * and closed after every test. The ekle helper inserts rows with a given type, group, main and
 * detail order, counter and target. Together the tests cover round trips, filters by quoted type
 * lists, walking sub-rows inside a group in detail order, renumbering after moves and deletes,
 * statistics that skip library and quick rows, and resetting reminders.
 */
package zalrinor.tr.com.dijitaltespih.tespih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapter_TesbihTest {

    /**
     * Opened in openDB and closed in closeDB, so each test works on an open connection.
     */
    private DBAdapter_Tesbih myDb;

    @Before
    public void openDB() {
        myDb = new DBAdapter_Tesbih(RuntimeEnvironment.getApplication());
        myDb.open();
    }

    @After
    public void closeDB() {
        myDb.close();
    }

    /**
     * tesbihatNo is the group's row id, or 0 for a top-level row; the returned row id lets later
     * rows point at this one as their group.
     */
    private long ekle(String ad, String tur, long tesbihatNo, long anaSiraNo, long detaySiraNo, int sayac, int hedef) {
        Tespih t = new Tespih();
        t.setTespihAdı(ad);
        t.setTur(tur);
        t.setTesbihatNo(tesbihatNo);
        t.setAnaSiraNo(anaSiraNo);
        t.setDetaySiraNo(detaySiraNo);
        t.setSayacDegeri(sayac);
        t.setHedefSayı(hedef);
        return myDb.insertFullRowFromTespih(t);
    }

    @Test
    public void rowsRoundTripAndFilterByTypeInListOrder() {
        Tespih t = new Tespih(5, 99, 11, "Sübhanallah");
        t.setTespihAdı("Tesbih-i Fatıma");
        t.setTur("Dua");
        t.setArabicVird("سبحان الله");
        t.setKaynakca("Kaynak");
        t.setUniversalUniqueID("abc123");
        t.setTotalSayac(500);
        t.setTotalSure(60000);
        t.setHatirlatmaTuru("1");
        t.setHatirlatmaSaati(5400000);
        t.setAnaSiraNo(2);
        t.setSonKullanimTarihi(1700000000000L);
        // The returned id is the new row's rowID, read back below.
        long id = myDb.insertFullRowFromTespih(t);

        Tespih okunan = myDb.getTespihFromDB2(id);
        // isTespihEqualsTo compares the stored fields; the rowID and ordering fields are checked
        // separately.
        assertTrue(Tespih.isTespihEqualsTo(t, okunan));
        assertEquals(id, okunan.getDb_rowID());
        assertEquals(2, okunan.getAnaSiraNo());
        assertEquals(1700000000000L, okunan.getSonKullanimTarihi());
        // An id with no row yields null rather than an empty Tespih.
        assertNull(myDb.getTespihFromDB2(id + 100));

        okunan.setSayacDegeri(42);
        // A full-object update and a counter-only update must both persist; getTespihFromDB and
        // getTespihFromDB2 both read the result.
        myDb.updateDBfromTespih2(okunan, okunan.getDb_rowID());
        assertEquals(42, myDb.getTespihFromDB(id).getSayacDegeri());
        myDb.updateTespihSayacOnDB(id, 0);
        assertEquals(0, myDb.getTespihFromDB2(id).getSayacDegeri());

        long ilk = ekle("İlk", "Tespih", 0, 1, 0, 0, 33);
        long grup = ekle("Grup", "Tespihat", 0, 3, 0, 0, 0);
        long kutuphane = ekle("Kütüphane", "Kutuphane_Dua", 0, 0, 0, 0, 33);
        // Rows come back in main order: ilk at 1, id at 2, grup at 3. The library row has main
        // order 0 and is excluded because its type is not in the list.
        List<Long> ids = myDb.getTuruneGoreTespihListFromDB("'Tespihat','Tespih','Dua'");
        assertEquals(Arrays.asList(ilk, id, grup), ids);
        List<Long> gruplar = myDb.getTuruneGoreTespihListFromDB("'Tespihat'");
        assertEquals(Arrays.asList(grup), gruplar);
        assertEquals(1, myDb.getTuruneGoreTespihArrayListFromDB("'Kutuphane_Tespih','Kutuphane_Dua'").size());
        // The uuid lookup is limited to the given types, so the same uuid among the library types
        // finds nothing.
        assertEquals(id, myDb.getTuruneGoreTespihFromDBwithUuID("'Tespih','Dua'", "abc123").getDb_rowID());
        assertNull(myDb.getTuruneGoreTespihFromDBwithUuID("'Kutuphane_Tespih','Kutuphane_Dua'", "abc123"));
        assertEquals(1, myDb.getTuruneGoreTespihArrayListFromDBwithTespihAdı("'Tespih','Dua'", "Tesbih-i Fatıma").size());

        // Removes every row of the listed types; three user rows remain (id, ilk, grup).
        myDb.deleteAllTuruneGore("'Kutuphane_Tespih','Kutuphane_Dua'");
        assertNull(myDb.getTespihFromDB2(kutuphane));
        assertEquals(3, myDb.getAllTespihArrayListFromDB().size());
    }

    @Test
    public void subTespihsAreWalkedInDetailOrderAndResetTogether() {
        long grup = ekle("Namaz Tesbihatı", "Tespihat", 0, 1, 0, 0, 0);
        // Sub-rows are inserted out of order (3, 1, 2) so the reads must sort them by detail
        // order.
        long ucuncu = ekle("Allahu Ekber", "Tespih", grup, 0, 3, 0, 33);
        long birinci = ekle("Sübhanallah", "Tespih", grup, 0, 1, 33, 33);
        long ikinci = ekle("Elhamdülillah", "Tespih", grup, 0, 2, 0, 33);
        long bagimsiz = ekle("Bağımsız", "Tespih", 0, 2, 0, 7, 33);

        assertEquals(Arrays.asList(birinci, ikinci, ucuncu), myDb.getAltTespihListFromDB(grup));
        assertEquals("[Sübhanallah, Elhamdülillah, Allahu Ekber]", myDb.getAltTespihNameListFromDB(grup).toString());
        assertEquals(3, myDb.getAltTespihSayısı(grup));
        assertEquals(ikinci, myDb.getNextAltTespihRowID(birinci));
        // The next row after the last one, the row before the first one, and the neighbour of a
        // row in no group are all 0.
        assertEquals(0, myDb.getNextAltTespihRowID(ucuncu));
        assertEquals(ikinci, myDb.getPreAltTespihRowID(ucuncu));
        assertEquals(0, myDb.getPreAltTespihRowID(birinci));
        assertEquals(0, myDb.getNextAltTespihRowID(bagimsiz));

        // birinci's counter 33 equals its target 33, so it counts as finished and the first
        // unfinished row is ikinci.
        assertEquals(ikinci, myDb.ilkBitmemisAltTespih(grup));
        // from the last one the search goes round and skips the finished first one
        assertEquals(ikinci, myDb.findNextAltTespihForTesbihat(ucuncu));
        assertFalse(myDb.ifTespihatComplete(grup));

        myDb.updateTespihSayacOnDB(ikinci, 33);
        myDb.updateTespihSayacOnDB(ucuncu, 40);
        // ikinci reaching 33 and ucuncu passing its target at 40 both count as done, so the group
        // is complete.
        assertTrue(myDb.ifTespihatComplete(grup));
        // With every row done, the first sub-row is returned.
        assertEquals(birinci, myDb.ilkBitmemisAltTespih(grup));

        // The reset zeroes only the group's sub-rows; bagimsiz keeps its 7.
        myDb.tesbihatSıfırla(grup);
        for (long altTespih : myDb.getAltTespihListFromDB(grup)) {
            assertEquals(0, myDb.getTespihFromDB2(altTespih).getSayacDegeri());
        }
        assertEquals(7, myDb.getTespihFromDB2(bagimsiz).getSayacDegeri());
        assertEquals(birinci, myDb.ilkBitmemisAltTespih(grup));
    }

    @Test
    public void orderNumbersAreArrangedAfterMovesAndDeletes() {
        long grup = ekle("Grup", "Tespihat", 0, 1, 0, 0, 0);
        long a = ekle("A", "Tespih", grup, 0, 1, 0, 33);
        long b = ekle("B", "Tespih", grup, 0, 2, 0, 33);
        // The next free detail order is the highest in use plus one, 2 + 1 = 3; a group with no
        // rows starts at 1.
        assertEquals(3, myDb.getUygunDetaySıraNo(grup));
        assertEquals(1, myDb.getUygunDetaySıraNo(grup + 50));

        long c = ekle("C", "Tespih", grup, 0, myDb.getUygunDetaySıraNo(grup), 0, 33);
        // Moving c to place 1 shifts a to 2 and b to 3.
        myDb.detaySıraNoAyarla(c, 1);
        assertEquals(Arrays.asList(c, a, b), myDb.getAltTespihListFromDB(grup));
        assertEquals(3, myDb.getTespihFromDB2(b).getDetaySiraNo());
        // A place past the end puts c last.
        myDb.detaySıraNoAyarla(c, 9);
        assertEquals(Arrays.asList(a, b, c), myDb.getAltTespihListFromDB(grup));
        // a place below 1 keeps the row where it is
        myDb.detaySıraNoAyarla(b, 0);
        assertEquals(Arrays.asList(a, b, c), myDb.getAltTespihListFromDB(grup));

        long ikinci = ekle("İkinci", "Dua", 0, 2, 0, 0, 33);
        long ucuncu = ekle("Üçüncü", "Tespih", 0, 3, 0, 0, 33);
        myDb.deleteRow(ikinci);
        // After ikinci (main order 2) is deleted, renumbering by display order closes the gap, so
        // ucuncu moves from 3 to 2.
        myDb.anaSıraNoGorunuseGoreAyarla();
        assertNull(myDb.getTespihFromDB2(ikinci));
        assertEquals(1, myDb.getTespihFromDB2(grup).getAnaSiraNo());
        assertEquals(2, myDb.getTespihFromDB2(ucuncu).getAnaSiraNo());
    }

    @Test
    public void statisticsCountOnlyTheUsersTespihs() {
        Tespih t = new Tespih();
        t.setSayacDegeri(10);
        t.setTotalSayac(300);
        t.setTotalSure(90000);
        myDb.insertFullRowFromTespih(t);
        t.setTur("Dua");
        t.setTotalSure(60000);
        myDb.insertFullRowFromTespih(t);
        ekle("Grup", "Tespihat", 0, 3, 0, 0, 0);
        t.setTur("Kutuphane_Tespih");
        myDb.insertFullRowFromTespih(t);
        t.setTur("hızlıTespih");
        // t is reused, so all four direct inserts carry counter 10, total 300 and, from the second
        // on, total time 60000; only the type differs.
        myDb.insertFullRowFromTespih(t);

        // Only the unset-type row and the Dua row count as tespihs; the group, library and quick
        // rows do not.
        assertEquals(2, myDb.getTespihSayısı());
        assertEquals(1, myDb.getTesbihatSayısı());
        // The counters are 10 + 10 = 20, the totals are 300 + 300 = 600, and the time is 90000 +
        // 60000 = 150000. The average is 150000 / 600 = 250.
        assertEquals(20, myDb.getTespihSayacToplami());
        assertEquals(600, myDb.getTespihToplamSayacToplami());
        assertEquals(150000, myDb.getTespihToplamSure());
        assertEquals(250, myDb.getTotalOrtalamaSure());

        // Only the quick row goes: five rows minus one leaves 4.
        myDb.cleanHizliTespih();
        assertTrue(myDb.getTuruneGoreTespihListFromDB("'hızlıTespih'").isEmpty());
        assertEquals(4, myDb.getAllTespihArrayListFromDB().size());
    }

    @Test
    public void remindersAreListedAndResetAll() {
        Tespih t = new Tespih();
        t.setHatirlatmaTuru("1");
        long hatirlatmali = myDb.insertFullRowFromTespih(t);
        t.setHatirlatmaTuru("0");
        myDb.insertFullRowFromTespih(t);

        // Only the row whose reminder type is among the quoted active codes is listed; the "0" row
        // is left out.
        List<Long> aktifler = myDb.getAllActiveNotificaitonTindexListFromDB("'1','2','3','4','5'");
        assertEquals(Arrays.asList(hatirlatmali), aktifler);
        // The reset sets every reminder type back to "0", so the active list is empty afterwards.
        myDb.resetAllNotificationSettings();
        assertTrue(myDb.getAllActiveNotificaitonTindexListFromDB("'1','2','3','4','5'").isEmpty());
        assertEquals("0", myDb.getTespihFromDB2(hatirlatmali).getHatirlatmaTuru());
    }
}
