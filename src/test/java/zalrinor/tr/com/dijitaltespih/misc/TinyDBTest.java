/*
 * Round-trips lists through TinyDB, which keeps them in SharedPreferences. A location list is
 * written and read back through the default preferences. A day-writing list goes through a named
 * prefs file and must not appear in the default ones. A string list must read empty when missing,
 * when written and then removed, and otherwise read in its written order. Each call builds a fresh
 * TinyDB, so the data must come from the preferences and not from the object.
 */
package zalrinor.tr.com.dijitaltespih.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import zalrinor.tr.com.dijitaltespih.asahife.Asahife;
import zalrinor.tr.com.dijitaltespih.vakit.LocationToStore;

@RunWith(RobolectricTestRunner.class)
public class TinyDBTest {

    /**
     * The application context, shared by every TinyDB built in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void locationListRoundTripsThroughDefaultPrefs() {
        LocationToStore location = new LocationToStore();
        location.setTurkTakvimDistrict_ID(9541);
        location.setTurkTakvimDistrictName("Üsküdar");
        location.setLatitude(41.02);
        location.setIsAutoLocation(true);
        ArrayList<LocationToStore> list = new ArrayList<>();
        list.add(location);

        // The list and keyMainSource are written before the list is read, which the source-type
        // check relies on.
        new TinyDB(context).putListLocationToStore("keyLocations", list);
        new TinyDB(context).putInt("keyMainSource", 2);

        ArrayList<LocationToStore> read = new TinyDB(context).getListLocationToStore("keyLocations");
        assertEquals(1, read.size());
        assertEquals(9541, read.get(0).getTurkTakvimDistrict_ID());
        assertEquals("Üsküdar", read.get(0).getTurkTakvimDistrictName());
        assertEquals(41.02, read.get(0).getLatitude(), 0);
        assertTrue(read.get(0).getIsAutoLocation());
        // The location was never given a source type; the 2 read back matches the value stored
        // under keyMainSource.
        assertEquals(2, read.get(0).getLocationSourceType());
        // Callers read TinyDB(context) keys back through the default preferences.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(context).getInt("keyMainSource", -1));
    }

    @Test
    public void namedFileKeepsItsListApartFromDefaultPrefs() {
        Asahife asahife = new Asahife();
        asahife.setBodyAssay("Gün yazısı");
        ArrayList<Asahife> list = new ArrayList<>();
        list.add(asahife);
        String prefsName = "zalrinor.tr.com.dijitaltespih.prefs_asahife";

        // The two-argument constructor writes to the named prefs file instead of the default one.
        new TinyDB(context, prefsName).putListAsahife("keySharedPrefAsahifeList", list);

        ArrayList<Asahife> read = new TinyDB(context, prefsName).getListAsahife("keySharedPrefAsahifeList");
        assertEquals(1, read.size());
        assertEquals("Gün yazısı", read.get(0).getBodyAssay());
        // HijriSemsi was never set, and it reads back as "###".
        assertEquals("###", read.get(0).getHijriSemsi());
        // The same key read through the default preferences yields an empty list, so the named
        // file kept the list to itself.
        assertTrue(new TinyDB(context).getListAsahife("keySharedPrefAsahifeList").isEmpty());
    }

    @Test
    public void stringListRoundTripsAndMissingOrRemovedKeyReadsEmpty() {
        TinyDB tinyDB = new TinyDB(context);
        // A key never written reads as an empty list, not null.
        assertTrue(tinyDB.getListString("miladiDaysArray").isEmpty());

        tinyDB.putListString("miladiDaysArray", new ArrayList<>(Arrays.asList("2026-01-01", "2026-03-20")));
        // Order is kept: the list comes back exactly as written.
        assertEquals(Arrays.asList("2026-01-01", "2026-03-20"), tinyDB.getListString("miladiDaysArray"));

        // After remove, the key behaves as missing again and reads empty.
        tinyDB.remove("miladiDaysArray");
        assertTrue(tinyDB.getListString("miladiDaysArray").isEmpty());
    }
}
