/*
 * Drives the location screen and the automatic-location path under Robolectric against a local
 * TakvimServer, then checks what ends up in TinyDB. Each test first seeds the main source and any
 * stored locations. Source 1 is read from the Diyanet lists and source 2 from the Türkiye Takvimi
 * lists. A test then either clicks through LocationOrganizeActivity's dialogs or sends a
 * LocationResult broadcast to LocationUpdatesBroadcastReceiver. Robolectric only records the
 * services the app starts, so runNextService takes each one in start order, runs it, answers any
 * geocoding request it makes, and waits until it stops itself. The runNextService calls in a test
 * must therefore follow the order in which the app starts services.
 */
package zalrinor.tr.com.dijitaltespih.vakit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.location.LocationResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import standin.takvim.TakvimServer;
import zalrinor.tr.com.dijitaltespih.Device;
import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.kible.FetchAddressIntentService;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.vakit.autoLocation.AutoLocationForegroundService;
import zalrinor.tr.com.dijitaltespih.vakit.autoLocation.LocationResultHelper;
import zalrinor.tr.com.dijitaltespih.vakit.autoLocation.LocationUpdatesBroadcastReceiver;
import zalrinor.tr.com.dijitaltespih.vakit.locationOrganize.LocationOrganizeActivity;

/**
 * Diyanet locations from the bundled DB, and automatic location from a fused location update
 * (delivered here as the system would: a broadcast carrying a LocationResult).
 */
@RunWith(RobolectricTestRunner.class)
public class DiyanetAutoLocationTest {

    /**
     * Started for every test in setUp and stopped in tearDown. A test that needs a download to
     * fail stops it early.
     */
    private TakvimServer server;
    private Application app;
    /**
     * Built on the test application, so the locations and main source seeded through it are what
     * the app reads back.
     */
    private TinyDB tinyDB;

    @Before
    public void setUp() throws Exception {
        // Started before anything that could download. The URL properties cleared in tearDown do
        // not carry over between tests.
        server = Device.startServer();
        app = RuntimeEnvironment.getApplication();
        tinyDB = new TinyDB(app);
        // Both Device helpers run before any activity or service is built, so every test starts
        // from the same network and widget setup.
        Device.online();
        Device.widgetUpdatesToTheirOwnProvider();
    }

    @After
    public void tearDown() {
        server.stop();
        // Both server URL properties are cleared, so the next test's setUp starts without values
        // left from this one.
        System.clearProperty("turktakvim.url");
        System.clearProperty("diyanet.url");
    }

    /** The add dialog of the locations screen, with automatic location switched on and its two notices accepted. */
    private Dialog switchAutoLocationOn(LocationOrganizeActivity activity) {
        activity.findViewById(R.id.fab_locationOrganize_AddNewLocation).performClick();
        idle();
        // The add dialog is a DialogFragment found by the tag it is shown under. Its Dialog exists
        // only once the idle above has committed the fragment transaction.
        Dialog addPicker = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mLocationaAddPickerFragment")).getDialog();
        // Flipping the switch brings up the first notice. Each notice is taken as the latest
        // dialog, so every click needs an idle before the next notice can be looked up.
        addPicker.findViewById(R.id.sw_vakit_fragment_location_add_auto).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The picker stays open and is returned, so callers can press its other controls or flip
        // the same switch again to turn automatic location off.
        return addPicker;
    }

    @Test
    public void diyanetDistrictPickedFromDbBecomesStoredLocation() throws Exception {
        // Main source 1 makes the add flow use the Diyanet picker and store into the Diyanet
        // location list read below.
        tinyDB.putInt(ActivityVakit.Key_shared_pref_vakitler_main_source, 1);
        LocationOrganizeActivity activity = Robolectric.buildActivity(LocationOrganizeActivity.class).setup().get();
        activity.findViewById(R.id.fab_locationOrganize_AddNewLocation).performClick();
        idle();
        DialogFragment addPicker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mLocationaAddPickerFragment");
        // ll_location_add_manuel chooses browsing. With source 1 this opens the Diyanet picker
        // under the tag myCustomDialog.
        addPicker.getDialog().findViewById(R.id.ll_location_add_manuel).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("myCustomDialog")).getDialog();
        // The country already defaults to Türkiye, so only the city and district are chosen.
        // select idles after each choice, which lets the district spinner fill for the chosen
        // city.
        assertEquals("Türkiye", ((Spinner) dialog.findViewById(R.id.spinner_vakit_diyanet_country)).getSelectedItem());
        select(dialog.findViewById(R.id.spinner_vakit_diyanet_city), "İstanbul");
        select(dialog.findViewById(R.id.spinner_vakit_diyanet_district), "Üsküdar");
        // The positive button stores the choice. The entry carries district id 9542 as its usable
        // id and the district name in upper case.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ArrayList<LocationToStore> locations = tinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet);
        assertEquals(1, locations.size());
        assertEquals(9542, locations.get(0).getUsableID());
        assertEquals("ÜSKÜDAR", locations.get(0).getDistrict_Name());

        // its first download fails with the server down: no times, and the service stops itself
        server.stop();
        // runNextService also asserts that the next started service is the download service, that
        // is, that storing the location queued it.
        runNextService(ForegroundServiceVakitDownload.class);
        assertTrue(tinyDB.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_diyanet).isEmpty());
    }

    @Test
    public void locationUpdateNearStandInCityReplacesAutoEntryAndDownloadsItsTimes() throws Exception {
        // Source 2 sends the update to the Türkiye Takvimi list. That list already holds one entry
        // flagged auto, with id 5501.
        tinyDB.putInt(ActivityVakit.Key_shared_pref_vakitler_main_source, 2);
        LocationToStore oldAuto = new LocationToStore();
        oldAuto.setTurkTakvimDistrict_ID(5501);
        oldAuto.setIsAutoLocation(true);
        ArrayList<LocationToStore> stored = new ArrayList<>(Collections.singletonList(oldAuto));
        tinyDB.putListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim, stored);

        // The receiver saves the result as text, checked here through its Lat:41.025 part, and
        // starts AutoLocationForegroundService, which runNextService runs.
        sendLocationUpdate(41.025, 29.02);
        assertTrue(LocationResultHelper.getSavedLocationResult(app).contains("Lat:41.025"));
        runNextService(AutoLocationForegroundService.class);

        ArrayList<LocationToStore> locations = tinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim);
        // There is still only one entry: the old auto entry 5501 has been replaced by 5402, still
        // flagged auto, rather than having a second entry added.
        assertEquals(1, locations.size());
        assertEquals(5402, locations.get(0).getTurkTakvimDistrict_ID());
        assertTrue(locations.get(0).getIsAutoLocation());
        // Changing the auto location queued a download. Its days are found by location id 5402 in
        // the Türkiye Takvimi times list.
        runNextService(ForegroundServiceVakitDownload.class);
        assertTrue(ActivityVakit.getSublistVaktiNamazForLocID(tinyDB.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_turktakvim), 5402).size() > 0);
    }

    @Test
    public void unchangedAutoEntryWithoutTodaysTimesDownloadsThem() throws Exception {
        // The stored auto entry already holds district 9560 and no days are stored for it. The
        // update therefore leaves the location as it is but must still queue a download.
        tinyDB.putInt(ActivityVakit.Key_shared_pref_vakitler_main_source, 1);
        LocationToStore konak = new LocationToStore();
        konak.setDiyanetCountry_ID(2);
        konak.setDiyanetDistrict_ID(9560);
        konak.setIsAutoLocation(true);
        tinyDB.putListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet, new ArrayList<>(Collections.singletonList(konak)));
        sendLocationUpdate(38.42, 27.13);
        // runNextService answers the geocoding request with Türkiye, İzmir, Konak, the place the
        // stored entry already holds.
        runNextService(AutoLocationForegroundService.class);
        runNextService(ForegroundServiceVakitDownload.class);
        assertTrue(ActivityVakit.getSublistVaktiNamazForLocID(tinyDB.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_diyanet), 9560).size() > 0);

        // the same with Turk Takvim's nearest district
        tinyDB.putInt(ActivityVakit.Key_shared_pref_vakitler_main_source, 2);
        // The stored entry is 5402, the district these coordinates resolved to in the previous
        // test, so only the missing days need fetching.
        LocationToStore nearest = new LocationToStore();
        nearest.setTurkTakvimDistrict_ID(5402);
        nearest.setIsAutoLocation(true);
        tinyDB.putListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim, new ArrayList<>(Collections.singletonList(nearest)));
        sendLocationUpdate(41.025, 29.02);
        runNextService(AutoLocationForegroundService.class);
        runNextService(ForegroundServiceVakitDownload.class);
        assertTrue(ActivityVakit.getSublistVaktiNamazForLocID(tinyDB.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_turktakvim), 5402).size() > 0);
    }

    @Test
    public void diyanetSourceLooksTheGeocodedAddressUpInTheDbAndPutsItFirst() throws Exception {
        // The only stored entry is a manual one, 9206, with no auto entry to replace.
        tinyDB.putInt(ActivityVakit.Key_shared_pref_vakitler_main_source, 1);
        LocationToStore manual = new LocationToStore();
        manual.setDiyanetCountry_ID(2);
        manual.setDiyanetCity_ID(506);
        manual.setDiyanetDistrict_ID(9206);
        tinyDB.putListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet, new ArrayList<>(Collections.singletonList(manual)));
        sendLocationUpdate(38.42, 27.13);
        runNextService(AutoLocationForegroundService.class);

        // The geocoded address is looked up in the bundled Diyanet DB, giving 9560. That entry is
        // inserted at index 0 as the auto entry, and the manual 9206 moves to index 1.
        ArrayList<LocationToStore> locations = tinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet);
        assertEquals(2, locations.size());
        assertEquals(9560, locations.get(0).getUsableID());
        assertTrue(locations.get(0).getIsAutoLocation());
        assertEquals(9206, locations.get(1).getUsableID());
    }

    @Test
    public void autoLocationSettingsAreKeptAndTurningItOffRemovesTheAutoEntry() {
        // All three location permissions are granted up front. Switching automatic location on
        // then takes the grant path, not the rationale path driven in
        // deniedLocationPermissionOffersTheAppSettings.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        tinyDB.putInt(ActivityVakit.Key_shared_pref_vakitler_main_source, 2);
        LocationToStore auto = new LocationToStore();
        auto.setTurkTakvimDistrict_ID(5402);
        auto.setIsAutoLocation(true);
        LocationToStore manual = new LocationToStore();
        manual.setTurkTakvimDistrict_ID(5501);
        // The auto entry comes first and the manual one second. Turning automatic location off
        // must remove only the entry flagged auto.
        tinyDB.putListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim, new ArrayList<>(Arrays.asList(auto, manual)));
        LocationOrganizeActivity activity = Robolectric.buildActivity(LocationOrganizeActivity.class).setup().get();
        Dialog addPicker = switchAutoLocationOn(activity);
        // The type radio button and the renew checkbox are saved to the default preferences as
        // autoLocationType 2 and autoLocationOnActivityOpen true.
        addPicker.findViewById(R.id.rbLocationAddAutoType2).performClick();
        addPicker.findViewById(R.id.cbLocationAddRenew).performClick();
        idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("autoLocationEnabled", false));
        assertEquals(2, prefs.getInt("autoLocationType", -1));
        assertTrue(prefs.getBoolean("autoLocationOnActivityOpen", false));

        // Pressing the same switch again turns automatic location off and drops the auto entry
        // 5402, leaving only the manual 5501.
        addPicker.findViewById(R.id.sw_vakit_fragment_location_add_auto).performClick();
        idle();
        assertFalse(prefs.getBoolean("autoLocationEnabled", true));
        ArrayList<LocationToStore> locations = tinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim);
        assertEquals(1, locations.size());
        assertEquals(5501, locations.get(0).getTurkTakvimDistrict_ID());
    }

    @Test
    public void deniedLocationPermissionOffersTheAppSettings() {
        // With the rationale flag set for coarse location, the flow shows a snackbar in the
        // picker's window. Its action button is found by the Material library's snackbar_action
        // id.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        LocationOrganizeActivity activity = Robolectric.buildActivity(LocationOrganizeActivity.class).setup().get();
        Dialog addPicker = switchAutoLocationOn(activity);
        addPicker.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();

        // Robolectric records the permission request but does not answer it, so the test calls
        // onRequestPermissionsResult itself with both permissions denied.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).getNextStartedActivity(); // the system's permission prompt, answered below
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        // The denial brings up a dialog. Its positive button must open the app's details page in
        // system settings.
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(denied.isShowing());
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    private void sendLocationUpdate(double latitude, double longitude) {
        // Mimics the fused provider's delivery: an explicit broadcast with the PROCESS_UPDATES
        // action and a one-location LocationResult under the Play services extra key. The idle
        // then lets the receiver run and start its service.
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        app.sendBroadcast(new Intent(app, LocationUpdatesBroadcastReceiver.class)
                .setAction("zalrinor.tr.com.dijitaltespih.vakit.autoLocation.action.PROCESS_UPDATES")
                .putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(Collections.singletonList(location))));
        idle();
    }

    /**
     * Runs the service the app started last as the system would, until it stops itself after its
     * background work.
     */
    private void runNextService(Class<? extends Service> serviceClass) throws InterruptedException {
        // Takes the oldest recorded start and checks its class. The service is then built and
        // started by hand with the same intent.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(serviceClass.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1);
        // If the service asked FetchAddressIntentService for an address, that start is consumed
        // rather than run. The intent's ResultReceiver is sent a fixed Türkiye, İzmir, Konak
        // address with result code 99.
        Intent geocoding = shadowOf(app).peekNextStartedService();
        if (geocoding != null && geocoding.getComponent().getClassName().equals(FetchAddressIntentService.class.getName())) {
            // the platform geocoder's answer for the place, as FetchAddressIntentService passes it on
            shadowOf(app).getNextStartedService();
            Bundle address = new Bundle();
            address.putString("zalrinor.tr.com.dijitaltespih.kible.Country", "Türkiye");
            address.putString("zalrinor.tr.com.dijitaltespih.kible.City", "İzmir");
            address.putString("zalrinor.tr.com.dijitaltespih.kible.District", "Konak");
            ((ResultReceiver) geocoding.getParcelableExtra("zalrinor.tr.com.dijitaltespih.kible.RECEIVER")).send(99, address);
        }
        // The service's work continues off the main thread. The loop therefore polls every 50 ms,
        // up to 200 times (about 10 s), draining the main looper until a stopped service is
        // recorded, and that service must be the one that was run.
        Intent stopped = null;
        for (int i = 0; i < 200 && stopped == null; i++) {
            Thread.sleep(50);
            idle();
            stopped = shadowOf(app).getNextStoppedService();
        }
        assertEquals(serviceClass.getName(), stopped.getComponent().getClassName());
    }

    /**
     * Selects by item text, then idles so the spinner's selection listener has run. An absent item
     * fails the test with the text in the message.
     */
    private static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(text + " is not in the spinner");
    }

    private static void idle() {
        // Runs every task already due on the main looper. Tasks delayed into the future are not
        // reached, because the clock is not advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
