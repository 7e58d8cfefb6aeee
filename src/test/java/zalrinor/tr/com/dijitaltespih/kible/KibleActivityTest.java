/*
 * Robolectric tests of the kible screen opened from the home menu. They cover bearing, distance
 * and coordinates taken from the stored main location, and the address line filled through
 * FetchAddressIntentService's ResultReceiver. They also cover the turn instruction driven by
 * accelerometer and magnetometer events, the permission request, the pinned shortcut, and the
 * dialog shown when the stored location has no coordinates. setUp registers the two sensors the
 * screen reads. storeMainLocation writes one location into TinyDB before the screen is built, and
 * the screen reads it from there.
 */
package zalrinor.tr.com.dijitaltespih.kible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zalrinor.tr.com.dijitaltespih.Device;
import zalrinor.tr.com.dijitaltespih.MainActivity;
import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.vakit.ActivityVakit;
import zalrinor.tr.com.dijitaltespih.vakit.LocationToStore;

@RunWith(RobolectricTestRunner.class)
public class KibleActivityTest {
    private Application app;
    private SensorManager sensorManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the device's compass sensors
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        Device.online();
    }

    private void storeMainLocation(double latitude, double longitude) {
        LocationToStore istanbul = new LocationToStore();
        istanbul.setLatitude(latitude);
        istanbul.setLongitude(longitude);
        TinyDB tinyDB = new TinyDB(app);
        // The main-source value and the location list are written together; the screen takes its
        // main location from this pair.
        tinyDB.putInt(ActivityVakit.Key_shared_pref_vakitler_main_source, 2);
        tinyDB.putListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim, new ArrayList<>(Collections.singletonList(istanbul)));
    }

    /** Opened from the menu of the start screen, as the user does. */
    private KibleActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_main_kible);
        Intent intent;
        // Stops at the first intent for KibleActivity, skipping any others the home screen
        // started.
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(KibleActivity.class.getName()));
        KibleActivity activity = Robolectric.buildActivity(KibleActivity.class, intent).setup().get();
        // Idling runs the work the screen posted during setup, such as filling the labels.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void sense(KibleActivity activity, int type, float x, float y, float z) {
        // Builds an event for the registered default sensor of that type, with timestamp 0 and
        // high accuracy. The event is handed straight to the activity's onSensorChanged rather
        // than going through SensorManager.
        SensorEvent event = SensorEventBuilder.newBuilder()
                .setSensor(sensorManager.getDefaultSensor(type))
                .setValues(new float[]{x, y, z}).setTimestamp(0).build();
        event.accuracy = SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
        activity.onSensorChanged(event);
    }

    private String text(KibleActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBearingDistanceAndAddressOfTheMainLocationAndTurnsWithTheSensors() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        storeMainLocation(41.0082, 28.9784);
        KibleActivity activity = start();

        // no Play services here: the stored main location stands in for the device's last location
        assertEquals("151.62°", text(activity, R.id.kible_tv_label_qibla_angle).replace(',', '.'));
        assertEquals("2403 km", text(activity, R.id.kible_tv_label_qibla_distance));
        assertEquals("41.0082", text(activity, R.id.kible_tv_label_latitude).replace(',', '.'));

        // the address lookup the screen started, answered by the Geocoder
        Intent lookup = shadowOf(app).getNextStartedService();
        // Skips started services until it reaches the one carrying the location extra, which is
        // the address lookup.
        while (lookup != null && lookup.getParcelableExtra("zalrinor.tr.com.dijitaltespih.kible.LOCATION_DATA_EXTRA") == null) {
            lookup = shadowOf(app).getNextStartedService();
        }
        assertNotNull(lookup);
        // the host's Geocoder has no backend: no address, and the address line stays hidden
        Robolectric.buildService(FetchAddressIntentService.class, lookup).create().get().onHandleIntent(lookup);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.kible_tvLocation).getVisibility());
        // a geocoder's answer (country, city, district) fills it
        Bundle found = new Bundle();
        found.putString("zalrinor.tr.com.dijitaltespih.kible.Country", "Türkiye");
        found.putString("zalrinor.tr.com.dijitaltespih.kible.City", "İstanbul");
        found.putString("zalrinor.tr.com.dijitaltespih.kible.District", "Fatih");
        ((ResultReceiver) lookup.getParcelableExtra("zalrinor.tr.com.dijitaltespih.kible.RECEIVER")).send(99, found);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Türkiye / İstanbul / Fatih", text(activity, R.id.kible_tvLocation));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kible_tvLocation).getVisibility());

        // phone flat, top pointing to magnetic north: turn right by the bearing (less the declination)
        for (int i = 0; i < 200; i++) {
            sense(activity, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
            sense(activity, Sensor.TYPE_MAGNETIC_FIELD, 0f, 25f, -40f);
        }
        String command = text(activity, R.id.kible_command_title);
        assertTrue(command, command.endsWith(app.getString(R.string.direction_kible_turn_rigth)));
        // The leading number is the degrees to turn. The bounds 141 to 151 hold 151.62 less the
        // declination the screen shows.
        int toTurn = Integer.parseInt(command.split(" ")[0]);
        assertTrue(command, toTurn > 140 && toTurn < 152);
        // turned so the top points along the qibla bearing: found
        float heading = (float) Math.toRadians(151.62 - Double.parseDouble(text(activity, R.id.kible_tv_label_magnetic_inclenation).replace(',', '.').replace("°", "")));
        for (int i = 0; i < 300; i++) {
            sense(activity, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
            sense(activity, Sensor.TYPE_MAGNETIC_FIELD, (float) (-25f * Math.sin(heading)), (float) (25f * Math.cos(heading)), -40f);
        }
        assertEquals(app.getString(R.string.title_kible_direction_found), text(activity, R.id.kible_command_title));
    }

    @Test
    public void asksForTheLocationPermissionsWhenMissing() {
        storeMainLocation(41.0082, 28.9784);
        KibleActivity activity = start();
        // No location permission was granted, so building the screen must request one.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void theMenuPinsTheQiblaShortcut() {
        storeMainLocation(41.0082, 28.9784);
        KibleActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_vakit_add_desktop_shortcut);
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The pinned shortcut has id "#2" and opens KibleActivity.
        assertEquals("#2", pinned.get(0).getId());
        assertEquals(KibleActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
    }

    @Test
    public void withoutTheCoordinatesOfAStoredLocationOffersGoogleMaps() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        storeMainLocation(-1, -1);   // added by browsing: no coordinates
        KibleActivity activity = start();
        // No bearing is shown when the coordinates are -1, -1.
        assertEquals("", text(activity, R.id.kible_tv_label_qibla_angle));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent maps = shadowOf(activity).getNextStartedActivity();
        // Confirming the dialog starts a view of the maps web address.
        assertEquals("http://maps.google.com/maps", maps.getDataString());
    }
}
