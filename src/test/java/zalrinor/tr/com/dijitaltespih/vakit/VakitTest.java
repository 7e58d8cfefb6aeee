/*
 * Exercises the Türkiye Takvimi side of prayer times end to end under Robolectric, with a local
 * TakvimServer answering the downloads. Tests choose main source 2 in the default preferences and
 * seed TinyDB's location and day lists through place and store. They then drive MainActivity,
 * ActivityVakit, LocationOrganizeActivity and ActivitySearchLocation, or start
 * ForegroundServiceVakitDownload by hand through download. Results come back from background
 * threads, so waitFor polls while draining the main looper. storedLocations and storedDays reread
 * TinyDB on every call, so assertions see what the app last wrote. drag and firstRowHandle turn
 * row positions into MotionEvents in the list's own coordinates to reorder or swipe rows.
 */
package zalrinor.tr.com.dijitaltespih.vakit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.takvim.TakvimServer;
import zalrinor.tr.com.dijitaltespih.Device;
import zalrinor.tr.com.dijitaltespih.MainActivity;
import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.vakit.locationOrganize.LocationOrganizeActivity;
import zalrinor.tr.com.dijitaltespih.vakit.searchableLocations.ActivitySearchLocation;

/**
 * Prayer times: choosing the source, adding Türkiye Takvimi locations by browsing and by
 * searching, the monthly download, the prayer-time screen, and reordering and removing locations.
 * The prayer-time server stand-in runs on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class VakitTest {

    /**
     * Started for every test in setUp. failedDownloadKeepsTheStoredTimesAndSaysSo stops it partway
     * through so that the second download fails.
     */
    private TakvimServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server comes first, and Device's network and widget setup follows, before any
        // activity or service is built.
        server = Device.startServer();
        app = RuntimeEnvironment.getApplication();
        Device.online();
        Device.widgetUpdatesToTheirOwnProvider();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void chooseTurkTakvim() {
        // Main source 2 selects the Türkiye Takvimi lists that storedLocations and storedDays
        // read. commit writes synchronously, so the next activity built sees the choice.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(ActivityVakit.Key_shared_pref_vakitler_main_source, 2).commit();
    }

    // The downloads run on background threads and report on the main thread.
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 s. Each round drains the main looper so results
        // posted from background threads are applied before the condition is checked again. If the
        // condition still fails after the last round, the assert fails with "timed out".
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private ArrayList<LocationToStore> storedLocations() {
        // A new TinyDB is built on every call, so each assertion reads the list as last stored.
        return new TinyDB(app).getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim);
    }

    private ArrayList<VaktiNamaz> storedDays() {
        return new TinyDB(app).getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_turktakvim);
    }

    /**
     * Builds a Türkiye entry keyed by its district id. Stored days are matched to a location
     * through that id, as the getSublistVaktiNamazForLocID checks show.
     */
    private static LocationToStore place(int id, String cityState, String district) {
        LocationToStore location = new LocationToStore();
        location.setTurkTakvimCountry_ID(200);
        location.setTurkTakvimCountryName("Türkiye");
        location.setTurkTakvimCityStateName(cityState);
        location.setTurkTakvimDistrictName(district);
        location.setTurkTakvimDistrict_ID(id);
        return location;
    }

    /**
     * Replaces the whole stored list with the given entries in order. The first entry is the main
     * location, as the reorder and tomorrow tests rely on.
     */
    private void store(LocationToStore... locations) {
        ArrayList<LocationToStore> list = new ArrayList<>();
        for (LocationToStore location : locations) {
            list.add(location);
        }
        new TinyDB(app).putListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim, list);
    }

    // What the location screen and the boot receiver do: start the download service for a location.
    private void download(LocationToStore location) {
        // The service is built and started directly, so it runs at once instead of only being
        // recorded. The location travels as an extra under KEY_INTENT_LOCATION.
        Intent intent = new Intent(app, ForegroundServiceVakitDownload.class).putExtra(ForegroundServiceVakitDownload.KEY_INTENT_LOCATION, location);
        Robolectric.buildService(ForegroundServiceVakitDownload.class, intent).create().startCommand(0, 1);
    }

    private static String text(android.app.Activity activity, int id) {
        // Reads a TextView's current text as a String for comparison.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstOpenAsksForTheSourceAndThenForALocation() {
        // MainActivity is fully set up before its prayer-time menu item is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_main_vakit);
        Intent opened;
        // The menu click may record other starts before ActivityVakit, so recorded starts are
        // skipped until its intent comes up.
        do {
            opened = shadowOf(main).getNextStartedActivity();
        } while (!opened.getComponent().getClassName().equals(ActivityVakit.class.getName()));
        ActivityVakit activity = Robolectric.buildActivity(ActivityVakit.class, opened).setup().get();
        // With no source chosen yet, ActivityVakit asks for one through a result request to
        // LocationMainSourcePickerActivity.
        ShadowActivity.IntentForResult sourcePicking = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LocationMainSourcePickerActivity.class.getName(), sourcePicking.intent.getComponent().getClassName());

        // The picker runs as its own activity. Its result code and intent are handed back to
        // ActivityVakit through receiveResult, as the system would do when the picker finishes.
        LocationMainSourcePickerActivity picker = Robolectric.buildActivity(LocationMainSourcePickerActivity.class, sourcePicking.intent).setup().get();
        picker.findViewById(R.id.ll_location_source_turktakvim).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(sourcePicking.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The result stores main source 2. With no location stored, ActivityVakit then opens
        // LocationOrganizeActivity and shows the no-location warning.
        assertEquals(2, ActivityVakit.getMainSourcePreference(app));
        assertEquals(LocationOrganizeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.vakit_warn_no_location), text(activity, R.id.tv_vakit_warning));
    }

    @Test
    public void browsingAddsALocationWhoseMonthIsDownloadedAndShown() throws Exception {
        chooseTurkTakvim();
        LocationOrganizeActivity activity = Robolectric.buildActivity(LocationOrganizeActivity.class).setup().get();
        // With source 2, browsing opens the Türkiye Takvimi picker tagged
        // mTurkTakvimLocationPicker, whose spinners fill from the server in the background.
        addLocationBy(activity, R.id.ll_location_add_manuel);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mTurkTakvimLocationPicker")).getDialog();
        Spinner country = dialog.findViewById(R.id.spinner_fragment_turktakvim_location_picker_country);
        Spinner cityState = dialog.findViewById(R.id.spinner_fragment_turktakvim_location_picker_city);
        Spinner district = dialog.findViewById(R.id.spinner_fragment_turktakvim_location_picker_district);
        // The city list arriving shows that the first server answer has been applied on the main
        // thread.
        waitFor(() -> cityState.getCount() > 0);
        // Türkiye first, and each country once.
        assertEquals(3, country.getCount());
        assertEquals("Türkiye", country.getItemAtPosition(0));
        // Choosing İstanbul requests its districts. The wait is for the four districts the server
        // lists for it.
        cityState.setSelection(position(cityState, "İstanbul"));
        waitFor(() -> district.getCount() == 4);
        // A district list asked for by an earlier selection may still arrive and reset the choice.
        SpinnerAdapter shown;
        // Polls until the district adapter object stays the same across a 300 ms pause. Only then
        // is Kadıköy chosen, so a late list cannot replace the selection.
        do {
            shown = district.getAdapter();
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
        } while (shown != district.getAdapter());
        district.setSelection(position(district, "Kadıköy"));
        ShadowLooper.idleMainLooper();
        assertEquals("Kadıköy", district.getSelectedItem());
        // The positive button stores the location and starts the download service, which is only
        // recorded here.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, storedLocations().size());
        assertEquals("Türkiye İstanbul Kadıköy", storedLocations().get(0).getUserFriendlyLocationName(2));
        Intent downloadIntent = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundServiceVakitDownload.class.getName(), downloadIntent.getComponent().getClassName());

        // The prayer-time screen is open while the month comes in, and shows it when it is stored.
        ActivityVakit vakit = Robolectric.buildActivity(ActivityVakit.class).setup().get();
        // No day is stored yet, so the screen shows the no-data-for-today warning.
        assertEquals(app.getString(R.string.vakit_warn_no_vakit_data_today), text(vakit, R.id.tv_vakit_warning));
        // The recorded download intent is run now. The wait is for 30 stored days.
        Robolectric.buildService(ForegroundServiceVakitDownload.class, downloadIntent).create().startCommand(0, 1);
        waitFor(() -> storedDays().size() == 30);
        // A further idle lets the open screen apply the stored month before the checks.
        ShadowLooper.idleMainLooper();

        // Today is formatted with VaktiNamaz.dateFormat in the default locale, the same form as
        // the date held by the first stored day.
        String today = new SimpleDateFormat(VaktiNamaz.dateFormat, Locale.getDefault()).format(Calendar.getInstance().getTime());
        assertEquals(today, storedDays().get(0).getDateOfVakit());
        // Stored days carry the district id the download reports, which is 5403 here.
        assertEquals(5403, storedDays().get(0).getTurkTakvimLocationID());
        assertEquals(View.GONE, vakit.findViewById(R.id.tv_vakit_warning).getVisibility());
        assertEquals("İstanbul Kadıköy", text(vakit, R.id.tv_vakit_location));
        ArrayList<String> times = storedDays().get(0).getAllTimesAsStringArrayList();
        assertEquals(times.get(VaktiNamaz.const_Vakit_ogle), text(vakit, R.id.tv_vakit_vakitsaati_ogle));
        assertEquals(times.get(VaktiNamaz.const_Vakit_aksam), text(vakit, R.id.tv_vakit_vakitsaati_aksam));
        // The expected name is derived from a masked copy of today's times at the current day
        // portion. The remaining-time text must begin with that name followed by " vaktine kalan
        // ".
        String next = VaktiNamaz.getTimeName(app, copy(storedDays().get(0)).getNextVakitPositonSimpleWithSabah(VaktiNamaz.currentTimeAsDayPortion(), app));
        assertTrue(text(vakit, R.id.tv_vakit_next_vakit_remaining), text(vakit, R.id.tv_vakit_next_vakit_remaining).startsWith(next + " vaktine kalan "));
    }

    // The add button, then the way of adding chosen in the dialog it opens.
    private static void addLocationBy(LocationOrganizeActivity activity, int way) {
        // Every click is followed by an idle so the fragment transaction commits before the dialog
        // is looked up by tag.
        activity.findViewById(R.id.fab_locationOrganize_AddNewLocation).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment addPicker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mLocationaAddPickerFragment");
        addPicker.getDialog().findViewById(way).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static int position(Spinner spinner, String item) {
        // Returns the index of the first item equal to the text. If no item matches, the test
        // fails with the text in the message.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                return i;
            }
        }
        throw new AssertionError(item + " not listed");
    }

    private static VaktiNamaz copy(VaktiNamaz vaktiNamaz) {
        // Rebuilds the day for source 2 from its date and float times, then masks it with
        // constantVakitVakit6p1 before the next time is computed.
        return VaktiNamaz.getMaskedVersionOfTheVaktiNamaz(new VaktiNamaz(vaktiNamaz.getDateOfVakit(), vaktiNamaz.getAllTimesAsFloatArrayList(), 2), ActivityVakit.constantVakitVakit6p1);
    }

    @Test
    public void searchingWithTheLocationPermissionAddsALocationWithItsCoordinates() throws Exception {
        chooseTurkTakvim();
        // Location permissions are granted before the screen opens, which is the condition this
        // test's name gives for coordinates being added.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationOrganizeActivity activity = Robolectric.buildActivity(LocationOrganizeActivity.class).setup().get();
        addLocationBy(activity, R.id.ll_location_add_search);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mTurkTakvimLocationSearch")).getDialog();
        ListView results = dialog.findViewById(R.id.lv_vakit_fragment_turktakvim_search_list);
        // a capital Turkish letter: the text goes into the URL encoded
        ((SearchView) dialog.findViewById(R.id.sv_dialog_turktakvim_search_box)).setQuery("Çankaya", true);
        // Search results start with latitude -1 until their coordinates arrive. The wait holds off
        // the click until the single result has them.
        waitFor(() -> results.getAdapter().getCount() == 1 && ((LocationToStore) results.getAdapter().getItem(0)).getLatitude() != -1);
        // performItemClick needs a row view, so one is made from the adapter for position 0.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        ShadowLooper.idleMainLooper();

        assertEquals(1, storedLocations().size());
        assertEquals(5501, storedLocations().get(0).getTurkTakvimDistrict_ID());
        assertEquals("Türkiye Ankara Çankaya", storedLocations().get(0).getUserFriendlyLocationName(2));
        // Coordinates are compared to within 0.02 degrees.
        assertEquals(39.92, storedLocations().get(0).getLatitude(), 0.02);
        assertEquals(32.85, storedLocations().get(0).getLongitude(), 0.02);
        // Picking a search result also starts the download service for the new location.
        assertEquals(ForegroundServiceVakitDownload.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private static RecyclerView locationList(LocationOrganizeActivity activity) {
        // Idles first so the list has laid out its rows. The RecyclerView is taken as the first
        // child of the activity's content view.
        ShadowLooper.idleMainLooper();
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.content)).getChildAt(0);
    }

    // A finger's way over the list: down at (x, y), moved step by step by (dx, dy), then up.
    private static void drag(RecyclerView list, float x, float y, float dx, float dy) {
        // Every event shares the down time. The 10 moves are 30 ms apart and each is followed by
        // an idle, so the list handles one step before the next. The final idle advances 2 s,
        // letting the drop settle.
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 30, MotionEvent.ACTION_MOVE, x + step * dx / 10, y + step * dy / 10, 0));
            ShadowLooper.idleMainLooper();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 330, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    // Where a finger takes the first row's reorder handle, in the list's coordinates.
    private static PointF firstRowHandle(RecyclerView list) {
        // The centre of the handle, moved from window coordinates into the list's coordinates by
        // subtracting the list's window position.
        View handle = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iw_locationOrganize_listItem_reorder);
        int[] handleAt = new int[2];
        int[] listAt = new int[2];
        handle.getLocationInWindow(handleAt);
        list.getLocationInWindow(listAt);
        return new PointF(handleAt[0] - listAt[0] + handle.getWidth() / 2f, handleAt[1] - listAt[1] + handle.getHeight() / 2f);
    }

    @Test
    public void draggingTheMainLocationDownMakesTheNextOneMain() {
        chooseTurkTakvim();
        store(place(5401, "İstanbul", "Fatih"), place(5501, "Ankara", "Çankaya"));
        LocationOrganizeActivity activity = Robolectric.buildActivity(LocationOrganizeActivity.class).setup().get();
        RecyclerView list = locationList(activity);
        PointF handle = firstRowHandle(list);
        // Dragging straight down by 1.25 row heights carries the first row past the second one.
        drag(list, handle.x, handle.y, 0, list.getChildAt(0).getHeight() * 1.25f);

        // the main-location marker moves with the order once the row is dropped
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iw_locationOrganize_listItem_mainsource).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iw_locationOrganize_listItem_mainsource).getVisibility());
        // The new order reaches storage. 5501 is now first and main, 5401 is second, and
        // ActivityVakit shows Ankara Çankaya.
        assertEquals(5501, ActivityVakit.getMainLocationObject(app).getTurkTakvimDistrict_ID());
        assertEquals(5401, storedLocations().get(1).getTurkTakvimDistrict_ID());
        ActivityVakit vakit = Robolectric.buildActivity(ActivityVakit.class).setup().get();
        assertEquals("Ankara Çankaya", text(vakit, R.id.tv_vakit_location));
    }

    @Test
    public void aFastDragPastTwoRowsStoresTheOrderItShows() {
        chooseTurkTakvim();
        store(place(5401, "İstanbul", "Fatih"), place(5501, "Ankara", "Çankaya"), place(5402, "İstanbul", "Kadıköy"));
        LocationOrganizeActivity activity = Robolectric.buildActivity(LocationOrganizeActivity.class).setup().get();
        RecyclerView list = locationList(activity);
        PointF handle = firstRowHandle(list);
        float x = handle.x;
        float y = handle.y;
        // 2.25 row heights lies past both of the other rows.
        float down = list.getChildAt(0).getHeight() * 2.25f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 1 px move, handled before the big jump, starts the drag from the handle.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_MOVE, x, y + 1, 0));
        ShadowLooper.idleMainLooper();
        // one move event carries the row past both others
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_MOVE, x, y + down, 0));
        ShadowLooper.idleMainLooper();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 90, MotionEvent.ACTION_UP, x, y + down, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // Expected stored order after the drop: 5501, then 5402, then the dragged 5401 last.
        assertEquals(5501, storedLocations().get(0).getTurkTakvimDistrict_ID());
        assertEquals(5402, storedLocations().get(1).getTurkTakvimDistrict_ID());
        assertEquals(5401, storedLocations().get(2).getTurkTakvimDistrict_ID());
    }

    @Test
    public void swipingALocationAwayRemovesItAndItsTimes() throws Exception {
        chooseTurkTakvim();
        LocationToStore fatih = place(5401, "İstanbul", "Fatih");
        LocationToStore cankaya = place(5501, "Ankara", "Çankaya");
        store(fatih, cankaya);
        // Each download is awaited before the next one starts, so the stored days grow from 30 to
        // 60, one month per location.
        download(fatih);
        waitFor(() -> storedDays().size() == 30);
        download(cankaya);
        waitFor(() -> storedDays().size() == 60);

        ActivityController<LocationOrganizeActivity> controller = Robolectric.buildActivity(LocationOrganizeActivity.class).setup();
        RecyclerView list = locationList(controller.get());
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // A horizontal swipe of 90% of the list width, starting 20 px in at the vertical middle of
        // the second row.
        drag(list, 20, second.getTop() + second.getHeight() / 2f, list.getWidth() * 0.9f, 0);
        // The screen is paused, stopped and destroyed before storage is checked, so the checks run
        // after it has closed.
        controller.pause().stop().destroy();

        // Only Fatih and its 30 days remain, and no day for 5501 is left.
        assertEquals(1, storedLocations().size());
        assertEquals(5401, storedLocations().get(0).getTurkTakvimDistrict_ID());
        assertEquals(30, storedDays().size());
        assertTrue(ActivityVakit.getSublistVaktiNamazForLocID(storedDays(), 5501).isEmpty());
    }

    @Test
    public void savedLocationsAreListedFromThePrayerTimeMenu() {
        chooseTurkTakvim();
        store(place(5401, "İstanbul", "Fatih"), place(5501, "Ankara", "Çankaya"));
        ActivityVakit vakit = Robolectric.buildActivity(ActivityVakit.class).setup().get();
        // The menu item starts ActivitySearchLocation. Its recorded intent is used to build that
        // activity so its list can be inspected.
        shadowOf(vakit).clickMenuItem(R.id.action_vakit_saved_locations);
        Intent intent = shadowOf(vakit).getNextStartedActivity();
        ActivitySearchLocation saved = Robolectric.buildActivity(ActivitySearchLocation.class, intent).setup().get();
        RecyclerView list = saved.findViewById(R.id.rv_searchable_locations_list);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Çankaya", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_searchable_location_list_item_district_name)).getText().toString());

        // the typed text narrows the list by name; an empty query lists all again
        android.widget.SearchView search = saved.findViewById(R.id.search_locations);
        // The partial lower-case "çank" narrows the list to Çankaya. The second argument, false,
        // sets the text without submitting it.
        search.setQuery("çank", false);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Çankaya", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_searchable_location_list_item_district_name)).getText().toString());
        search.setQuery("", true);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void failedDownloadKeepsTheStoredTimesAndSaysSo() throws Exception {
        chooseTurkTakvim();
        LocationToStore fatih = place(5401, "İstanbul", "Fatih");
        store(fatih);
        download(fatih);
        waitFor(() -> storedDays().size() == 30);
        // After the first month is stored, the server is stopped and the log cleared, so only the
        // second download can produce the connection-error message.
        server.stop();
        ShadowLog.clear();
        download(fatih);
        // The wait ends when the download logs "sonuç: Bağlantı hatası oluştu".
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("sonuç: Bağlantı hatası oluştu")));
        ShadowLooper.idleMainLooper();

        // The failed run leaves all 30 stored days for 5401 in place.
        assertEquals(30, storedDays().size());
        assertEquals(30, ActivityVakit.getSublistVaktiNamazForLocID(storedDays(), 5401).size());
    }

    /**
     * A day whose times are set around now, at local noon: the kerahat before öğle has begun, öğle
     * is next, and it is fasting time.
     */
    @Test
    public void kerahatWarningAndIftarCountdownShowWhenTheirTimeHasCome() {
        TimeZone defaultZone = TimeZone.getDefault();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The offset picks a GMT zone in which local time is about noon. For example, at 09:xx UTC
        // the offset is 3, the zone is GMT+03:00, and the local hour is 12.
        int offset = 12 - utc.get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", offset)));
        try {
            chooseTurkTakvim();
            store(place(5401, "İstanbul", "Fatih"));
            // Each time is the current day portion plus minutes from now at 1/1440 per minute.
            // Results are wrapped into [0,1), so a time before midnight or after the next one
            // stays within the day.
            float now = VaktiNamaz.currentTimeAsDayPortion();
            float minute = 1f / 1440;
            ArrayList<Float> times = new ArrayList<>();
            // Seventeen offsets, one per time in the day. The assertions below read the entry 10
            // minutes ahead as öğle, shown as 0:09, and the entry 300 minutes ahead as iftar,
            // shown as 4:59.
            float[] fromNow = {-400, -390, -300, -260, -60, -5, 10, 150, 180, 250, 300, 350, 400, 401, 700, 820, 900};
            for (float minutes : fromNow) {
                float time = now + minutes * minute;
                times.add(time < 0 ? time + 1 : time >= 1 ? time - 1 : time);
            }
            // A source-2 day dated today, tagged with 5401 to match the only stored location.
            VaktiNamaz today = new VaktiNamaz(new SimpleDateFormat(VaktiNamaz.dateFormat, Locale.getDefault()).format(Calendar.getInstance().getTime()), times, 2);
            today.setTurkTakvimLocationID(5401);
            ArrayList<VaktiNamaz> days = new ArrayList<>();
            days.add(today);
            new TinyDB(app).putListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_turktakvim, days);

            ActivityVakit vakit = Robolectric.buildActivity(ActivityVakit.class).setup().get();
            assertEquals(View.VISIBLE, vakit.findViewById(R.id.tv_vakit_warning_kerahat).getVisibility());
            assertEquals("Öğle vaktine kalan 0:09", text(vakit, R.id.tv_vakit_next_vakit_remaining));
            // The iftar countdown stays hidden until the menu item below turns it on.
            assertEquals(View.GONE, vakit.findViewById(R.id.tv_vakit_iftar_remaining).getVisibility());

            shadowOf(vakit).clickMenuItem(R.id.action_vakit_show_iftar);
            assertEquals(View.VISIBLE, vakit.findViewById(R.id.tv_vakit_iftar_remaining).getVisibility());
            assertEquals("İftar vaktine kalan 4:59", text(vakit, R.id.tv_vakit_iftar_remaining));
        } finally {
            TimeZone.setDefault(defaultZone);
        }
    }

    @Test
    public void ramazanIsTheNinthHijriMonth() {
        // A day inside the ninth Hijri month gives true, and a day a month later gives false.
        assertTrue(ActivityVakit.isTheDateRamazan(app, new GregorianCalendar(2025, Calendar.MARCH, 10)));
        assertFalse(ActivityVakit.isTheDateRamazan(app, new GregorianCalendar(2025, Calendar.APRIL, 10)));
    }

    @Test
    public void tomorrowIsLookedForInTheMainLocationsTimes() {
        chooseTurkTakvim();
        store(place(5401, "İstanbul", "Fatih"), place(5501, "Ankara", "Çankaya"));
        SimpleDateFormat dateFormat = new SimpleDateFormat(VaktiNamaz.dateFormat, Locale.getDefault());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow's day is stored only for Ankara, 5501. While Fatih is first, and so main, the
        // check finds nothing.
        VaktiNamaz ankaraTomorrow = new VaktiNamaz(dateFormat.format(tomorrow.getTime()), 2);
        ankaraTomorrow.setTurkTakvimLocationID(5501);
        ArrayList<VaktiNamaz> days = new ArrayList<>();
        days.add(ankaraTomorrow);
        new TinyDB(app).putListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_turktakvim, days);
        assertFalse(ActivityVakit.ifTomorrowExistsInMainSourceVakitList(app));

        // Storing Ankara alone makes it the main location, so the same stored day now counts as
        // tomorrow's.
        store(place(5501, "Ankara", "Çankaya"));
        assertTrue(ActivityVakit.ifTomorrowExistsInMainSourceVakitList(app));
    }
}
