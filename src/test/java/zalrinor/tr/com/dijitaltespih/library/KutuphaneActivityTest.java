/*
 * Robolectric tests of the library screen. They cover the version check against the remote
 * CurrentLibraryVersion document, the download into LibraryDB.txt, search, and adding a library
 * entry to the user's tespihs. They also cover the start-for-update run that MainActivity launches
 * at its own start. The stored currentLibraryVersion in TinyDB is compared with the remote
 * VersionCode: a raised remote code or a fresh install leads to a download, while an equal code
 * leads to none. Records of the types in USER_TYPES are the user's own, and the tests read them
 * back through DBAdapter_Tesbih after idling the main looper so the asynchronous answers have
 * arrived.
 */
package zalrinor.tr.com.dijitaltespih.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zalrinor.tr.com.dijitaltespih.Device;
import zalrinor.tr.com.dijitaltespih.MainActivity;
import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.calendar.CalenderActivityTest;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.tespih.DBAdapter_Tesbih;
import zalrinor.tr.com.dijitaltespih.tespih.Tespih;

@RunWith(RobolectricTestRunner.class)
public class KutuphaneActivityTest {

    /**
     * A quoted, comma-separated type list in the form the adapter's type queries take.
     */
    private static final String USER_TYPES = "'Tespihat','Tespih','Dua'";
    private final Context context = RuntimeEnvironment.getApplication();
    private final DocumentReference remoteVersion = FirebaseFirestore.getInstance().document("Miscellaneous/CurrentLibraryVersion");

    @Before
    public void setUp() {
        Device.online();
    }

    private int remoteVersionCode() {
        // Reads getResult at once without waiting, so the Firestore Task must already be complete
        // when this is called.
        return remoteVersion.get().getResult().get("VersionCode", Integer.class);
    }

    /** The library screen opened from the main menu, with the version check's answers delivered. */
    private KutuphaneActivity openFromMenu(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_main_library);
        Intent intent = CalenderActivityTest.startedActivity(main, KutuphaneActivity.class);
        KutuphaneActivity library = Robolectric.buildActivity(KutuphaneActivity.class, intent).setup().get();
        // Idling delivers the version check's answers and any download before the screen is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return library;
    }

    private static List<String> groupNames(ExpandableListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            names.add(((Tespih) list.getExpandableListAdapter().getGroup(i)).getTespihAdı());
        }
        return names;
    }

    private Tespih userTespih(String uuid, String name, String vird) {
        // The uuid is kept in futureReserved10. A single space stands for no id, so the
        // start-for-update test shows matching then falls back to the name.
        Tespih tespih = new Tespih(0, 33, 11, vird);
        tespih.setTespihAdı(name);
        tespih.setFutureReserved10(uuid);
        return tespih;
    }

    @Test
    public void newerLibraryIsDownloadedAndAnAddedItemGoesToTheTespihs() {
        // The device holds the library of the remote version, which is then raised.
        int oldVersion = remoteVersionCode();
        new TinyDB(context).putInt("currentLibraryVersion", oldVersion);
        Map<String, Object> newer = new HashMap<>();
        // Raising the remote code one above the stored version makes the screen see a newer
        // library.
        newer.put("VersionCode", oldVersion + 1);
        newer.put("VersionName", "yeni");
        remoteVersion.set(newer);
        DBAdapter_Tesbih db = new DBAdapter_Tesbih(context);
        db.open();
        // One user record, Salavat, exists before the add, so the user count is expected to reach
        // 2 afterwards.
        db.insertFullRowFromTespih(userTespih(" ", "Salavat", "Allahümme salli alâ seyyidinâ Muhammed"));
        db.close();

        // The controller is kept so MainActivity can be paused and resumed later to reload its
        // list.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        KutuphaneActivity library = openFromMenu(mainController.get());

        assertEquals(oldVersion + 1, new TinyDB(context).getInt("currentLibraryVersion"));
        assertTrue(new File(library.getFilesDir(), "LibraryDB.txt").exists());
        ExpandableListView list = library.findViewById(R.id.expandableList);
        List<String> names = groupNames(list);
        assertEquals(6, names.size());
        // Opened from the menu rather than for an update, so the screen stays open after
        // downloading the 6 entries.
        assertFalse(library.isFinishing());

        int tevhid = names.indexOf("Tevhid");
        list.expandGroup(tevhid);
        // Clicks the first child of the expanded Tevhid group through its flat list position; the
        // dialog that follows confirms the add.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(tevhid, 0)), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        db.open();
        ArrayList<Tespih> added = db.getTuruneGoreTespihArrayListFromDBwithTespihAdı(USER_TYPES, "Tevhid");
        // Salavat plus the added Tevhid gives 2 user records, and the added record has type Dua.
        assertEquals(2, db.getTuruneGoreTespihListFromDB(USER_TYPES).size());
        db.close();
        assertEquals(1, added.size());
        assertEquals("Dua", added.get(0).getTur());
        assertTrue(added.get(0).getVird().startsWith("Lâ ilâhe illallâhu"));

        // Pausing and resuming MainActivity makes it reread the database, so both user records
        // appear as groups.
        mainController.pause().resume();
        ExpandableListView mainList = mainController.get().findViewById(R.id.elv_main_tespih_list);
        assertEquals(2, mainList.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void searchNarrowsTheListToMatchingNamesVirdsAndDescriptions() {
        KutuphaneActivity library = openFromMenu(Robolectric.buildActivity(MainActivity.class).setup().get());
        ExpandableListView list = library.findViewById(R.id.expandableList);
        SearchView search = library.findViewById(R.id.search);

        // The upper-case query still matches, so the match ignores case, and the results keep
        // library order.
        search.setQuery("ALLAH", false);
        assertEquals(List.of("Allahümme entesselâm", "Sübhanallah", "Allahu Ekber"), groupNames(list));
        // "otuz üç" is in none of the three names shown, so these matches come from virds or
        // descriptions.
        search.setQuery("otuz üç", false);
        assertEquals(List.of("Sübhanallah", "Elhamdülillah", "Allahu Ekber"), groupNames(list));
        // An empty query brings back all 6 entries.
        search.setQuery("", false);
        assertEquals(6, groupNames(list).size());
    }

    @Test
    public void aCurrentLibraryIsNotDownloadedAgain() {
        new TinyDB(context).putInt("currentLibraryVersion", remoteVersionCode());
        KutuphaneActivity library = openFromMenu(Robolectric.buildActivity(MainActivity.class).setup().get());

        // With an equal version nothing is downloaded, so the file is absent and the list is
        // empty.
        assertFalse(new File(library.getFilesDir(), "LibraryDB.txt").exists());
        assertEquals(0, ((ExpandableListView) library.findViewById(R.id.expandableList)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void freshInstallGetsTheLibraryAndTheStandardTesbihatAtStart() {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = CalenderActivityTest.startedActivity(mainController.get(), KutuphaneActivity.class);
        // With no stored version, MainActivity starts the library itself with Key_StartForUpdate
        // set.
        assertTrue(intent.getBooleanExtra(KutuphaneActivity.Key_StartForUpdate, false));
        KutuphaneActivity library = Robolectric.buildActivity(KutuphaneActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // In the update run the screen finishes itself once its work is done.
        assertTrue(library.isFinishing());

        mainController.pause().resume();
        ExpandableListView mainList = mainController.get().findViewById(R.id.elv_main_tespih_list);
        // Namaz Tesbihatı with its six library records, then the six as standard entries.
        assertEquals(7, mainList.getExpandableListAdapter().getGroupCount());
        DBAdapter_Tesbih db = new DBAdapter_Tesbih(context);
        db.open();
        ArrayList<Tespih> groups = db.getTuruneGoreTespihArrayListFromDB("'Tespihat'");
        db.close();
        assertEquals(1, groups.size());
        assertEquals("Namaz Tesbihatı", groups.get(0).getTespihAdı());
        assertEquals(6, mainList.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void startForUpdateRewritesOwnDefinitionsByIdAndByName() {
        DBAdapter_Tesbih db = new DBAdapter_Tesbih(context);
        db.open();
        // Three records: one matched by its uuid, one by the name Tevhid with no id, and Salavat,
        // which matches neither.
        long byId = db.insertFullRowFromTespih(userTespih("snvCvuVp4O", "Tenzih", "eski vird"));
        long byName = db.insertFullRowFromTespih(userTespih(" ", "Tevhid", "eski vird"));
        long other = db.insertFullRowFromTespih(userTespih(" ", "Salavat", "eski vird"));
        db.close();

        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = CalenderActivityTest.startedActivity(mainController.get(), KutuphaneActivity.class);
        KutuphaneActivity library = Robolectric.buildActivity(KutuphaneActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(library.isFinishing());

        db.open();
        Tespih updatedById = db.getTespihFromDB2(byId);
        Tespih updatedByName = db.getTespihFromDB2(byName);
        Tespih unchanged = db.getTespihFromDB2(other);
        int userRecords = db.getTuruneGoreTespihListFromDB(USER_TYPES).size();
        db.close();
        // The match by id rewrites the whole record from the library, its name included, not just
        // the vird.
        assertEquals("Sübhanallah", updatedById.getTespihAdı());
        assertEquals("Sübhanallah", updatedById.getVird());
        assertEquals("سبحان الله", updatedById.getArabicVird());
        assertEquals("Müslim, Mesâcid 146", updatedById.getKaynakca());
        assertEquals("Tevhid", updatedByName.getTespihAdı());
        assertTrue(updatedByName.getVird().startsWith("Lâ ilâhe illallâhu"));
        // Salavat is neither in the library by id nor by name, so its vird stays as stored.
        assertEquals("eski vird", unchanged.getVird());
        // The user had records, so no standard tesbihat is seeded.
        assertEquals(3, userRecords);
    }
}
