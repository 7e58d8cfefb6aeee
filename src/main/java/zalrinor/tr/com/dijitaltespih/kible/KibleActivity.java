/*
 * Shows the direction of the qibla as a compass heading, on a map and as text, from the device's
 * location and its magnetic and acceleration sensors. The Google API client connects and reads the
 * last known location. From it, onConnected derives the distance in kilometres, refreshKıbleScreen
 * redraws the map and computes the qibla bearing and magnetic declination, and the address
 * service's reply comes back through AddressResultReceiver. On another path, onSensorChanged
 * smooths the sensor readings, turns them into a true-north heading and passes it to adjustArrow.
 * adjustArrow compares that heading with the qibla bearing and switches the screen between the
 * turn-left, turn-right and found states. Both paths share the location, declination, expected
 * field strength and calibration fields, so the heading is only correct once a location has been
 * processed.
 */
package zalrinor.tr.com.dijitaltespih.kible;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.snackbar.Snackbar;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.vakit.ActivityVakit;
import zalrinor.tr.com.dijitaltespih.vakit.LocationToStore;
import zalrinor.tr.com.dijitaltespih.vakit.autoLocation.LocationAddPickerFragment;

import java.lang.reflect.Method;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

/**
 * Single activity that serves as map callback, sensor listener and Google API client listener, so
 * every asynchronous result (map ready, sensor sample, accuracy change, connection) arrives on
 * these same methods and shares the fields below.
 */
public class KibleActivity extends AppCompatActivity
        implements OnMapReadyCallback, SensorEventListener,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {

    private static final String TAG = "MainActivity";
    /**
     * Must equal the literal 34 passed to requestPermissions in requestLocationsPermissions;
     * onRequestPermissionsResult ignores any result whose code differs from this value.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    /**
     * Qibla coordinates kept in radians for the trigonometry in getQiblaDirectionFromNorth and
     * getQiblaDistance; kabe holds the same point in degrees because map markers and polylines
     * take degrees.
     */
    public final static double QIBLA_LATITUDE = Math.toRadians(21.42250133639054);
    public final static double QIBLA_LONGITUDE = Math.toRadians(39.82622874555489);
    private LatLng kabe = new LatLng(21.42250133639054, 39.82622874555489);

    private GoogleMap mMap;
    private LatLng myLocationAsLatLng;

    Vibrator vibe = null;
    /**
     * Vibration pattern in milliseconds: wait 0, then vibrate 20; played once with repeat index -1
     * when the phone first lines up with the qibla.
     */
    final long[] kıbleBulunduTitresimTonu = {0, 20};
    /**
     * Remembers that the found state is already shown, so the vibration fires only on the
     * transition into it and not on every sensor event inside the tolerance.
     */
    boolean kibleFoundState = false;
    /**
     * Set while the magnetometer reports less than high accuracy; while true, adjustArrow stops
     * writing turn directions so the calibration message in tvCommandTitle stays visible.
     */
    boolean isCalibrationActive = false;

    /**
     * Last heading handed to adjustArrow; an identical new heading returns early and skips all UI
     * and camera work.
     */
    private float currentDegree = 0f;
    /**
     * Magnetic declination in degrees for the current location, added to the magnetic azimuth to
     * get a true-north heading; stays 0 until refreshKıbleScreen has run with a ready map.
     */
    double manyetikSapmaAçısı;
    /**
     * Qibla bearing normalised to 0..360 for display; adjustArrow keeps its own normalised copy in
     * kibleAçısı for the direction comparison.
     */
    double qiblaDirectionFromNorth;
    float kibleAçısı = 0f;
    GeomagneticField currentGMF;

    /**
     * Great-circle distance to the Kaaba in kilometres, set in onConnected; it feeds the map zoom
     * and the distance label, so it must be set before refreshKıbleScreen runs.
     */
    private float distanceToKabe = 0;

    //Sensörler için
    private ImageView pusula;
    private ImageView kibleArrow;
    private ImageView qiblaKabeCircle;
    private FrameLayout ustSeperator, altSeperator, buttonDetailsFrame;
    private RelativeLayout calibrationPane;
    private LinearLayout detailsPane;

    private ImageView locationFound;

    TextView tvLocation;
    TextView tvCommandTitle;
    TextView tvErrorEgmfTitle;
    TextView tvErrorInternetTitle;
    TextView tvErrorPitchTitle;
    TextView tvErrorGPSTitle;
    /**
     * Theme colour read from preferences, kept so setCommandTitleIntoDefaultState can restore
     * every recoloured view after the green found state.
     */
    private int commandTitleOriginalBGC = 0;
    //bulunulan konumun enlem, boylam ve rakımı için
    TextView tvLatitude;
    TextView tvLongitude;
    TextView tvAltitude;
    TextView tvHeading;
    TextView tvMagneticField;
    TextView tvMagneticIncl;
    TextView tvQiblaAngle;
    TextView tvQiblaDistance;

    TextView tvCalibrationStatusMmagneticField;
    TextView tvCalibrationStatusAccelerometre;
    TextView tvCalibrationStatusGyroscope;

    private SensorManager mSensorManager;

    /**
     * Low-pass filtered sensor vectors, updated in place by onSensorChanged; they start at zero,
     * so the filter needs many samples before they approach real values.
     */
    private final float[] mAccelerometerReading = new float[3];
    private final float[] mMagnetometerReading = new float[3];

    private final float[] mRotationMatrix = new float[9];
    private final float[] mOrientationAngles = new float[3];

    /**
     * Last accuracy reported per sensor, on the SensorManager scale 0 (unreliable) to 3 (high);
     * starting at 3 means the calibration pane stays hidden until a lower level is reported.
     */
    int accuracyLevelGyroscope = 3;
    int accuracyLevelMagneticFieldSensor = 3;
    int accuracyLevelAccelerometre = 3;
    /**
     * Count sensor events whose accuracy is below high; onSensorChanged resets them only when they
     * pass five, so they total such events rather than counting consecutive ones.
     */
    int accuracyErrorCounterAccelerometer = 0;
    int accuracyErrorCounterMagnetometer = 0;

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    private GoogleApiClient mGoogleApiClient;
    // Represents a geographical location.
    protected Location mLastLocation = null;
    /**
     * Previous GPS provider state, used by onSensorChanged to notice the moment GPS is switched on
     * and request location updates again.
     */
    private boolean isGPSenabled;
    /**
     * Map zoom level derived from distanceToKabe in refreshKıbleScreen and reused by
     * updateCameraBearing so rotating the map does not change the zoom.
     */
    private float mapZoomFactor = 2;

    private AddressResultReceiver mResultReceiver;
    private String mAddressOutput;

    Context mContext;

    boolean isMapReady;
    private boolean finishAfterMapsDialog = false;

    /**
     * Expected and measured field magnitude in microtesla; 60 is the starting value until
     * adjustArrow replaces the expected one with the model value for the location.
     */
    float magFieldVectorExpected = 60f;
    float magFieldVectorCurrent = 60f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored language is applied before setContentView so the inflated layout and
        // getString calls use it.
        LocaleHelper.setSelectedLanguageOnActivity(this);
        PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        setContentView(R.layout.activity_kible);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        Toolbar toolbar = findViewById(R.id.toolbar_kaza);
        toolbar.setTitle(R.string.title_activity_compass);
        setSupportActionBar(toolbar);
        mContext = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The theme colour comes from preferences; the same key recolours the status bar,
            // separators, location icon and command title below.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz))));
        }

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz)));
        }

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mResultReceiver = new AddressResultReceiver(new Handler());
        //Cihazda gerekli sensörlerin varlığı
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null
                || mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            // finish() does not end onCreate; the rest of the method still runs, and the activity
            // closes afterwards.
            ToastCompat.makeText(this, getString(R.string.kible_toast_compass_sensor_not_exist), Toast.LENGTH_LONG).show();
            finish();
        }
        /////////////////////LOKASYON MENAJMANI//////////////

        if (Build.VERSION.SDK_INT >= 23){
            // When the helper returns true, the foreground location permissions are requested; the
            // result arrives later in onRequestPermissionsResult.
            if (!LocationAddPickerFragment.checkForegroundLocationPermissions(this)){
                Log.v("Djital Tespih","Gerekli izinler olmadığı tespit edilip, izin talebi çağırıldı");
                 requestLocationsPermissions();
            }
        }

        // The Google API client is only built and connected when the GPS or the network provider
        // is enabled; otherwise the dialog lets the user open location settings, and both buttons
        // close this activity.
        if (haveAnyEnabledLocationModule()){
            if (mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
                mGoogleApiClient.connect();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.dialog_kible_no_location_service))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.command_yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The activity closes before the settings screen opens, so
                                    // returning from settings does not come back to a stale
                                    // compass screen.
                                    KibleActivity.this.finish();
                                    final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(intent);
                                }
                            });
            builder.setNegativeButton(getString(R.string.command_no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            KibleActivity.this.finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.setTitle(getString(R.string.title_dikkat));
            alert.show();
        }

        //Vibrator
        vibe = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        //İmageView leri id ile seçmek için
        pusula = (ImageView) findViewById(R.id.kible_imageViewCompass);
        kibleArrow = (ImageView) findViewById(R.id.kible_imageViewKibleArrow);
        qiblaKabeCircle = (ImageView) findViewById(R.id.kible_imageViewKabeDirection);
        // The Kaaba direction circle starts hidden, and no code in this class makes it visible
        // again.
        qiblaKabeCircle.setVisibility(View.GONE);
        //Ekranı bölen ayıran çizgiler için
        ustSeperator = (FrameLayout) findViewById(R.id.kibleEkranSepartorUst);
        ustSeperator.setBackgroundColor(sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz)));
        altSeperator = (FrameLayout) findViewById(R.id.kibleEkranSepartorAlt_dolgu);
        altSeperator.setBackgroundColor(sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz)));

        buttonDetailsFrame = (FrameLayout) findViewById(R.id.kibleEkranSepartorAltCont);
        detailsPane = (LinearLayout) findViewById(R.id.kible_details_Pane);
        calibrationPane = (RelativeLayout) findViewById(R.id.layout_calibration_pane);
        // The calibration pane stays hidden until onAccuracyChanged sees a magnetometer accuracy
        // below 3.
        calibrationPane.setVisibility(View.GONE);

        locationFound = (ImageView) findViewById(R.id.kible_iw_location);
        locationFound.setColorFilter(sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz)), PorterDuff.Mode.SRC_IN);

        tvLocation = (TextView) findViewById(R.id.kible_tvLocation);
        tvCommandTitle = (TextView) findViewById(R.id.kible_command_title);
        tvCommandTitle.setBackgroundColor(sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz)));
        // Saved separately so later colour changes to tvCommandTitle can be undone.
        commandTitleOriginalBGC = sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz));
        tvErrorEgmfTitle = (TextView) findViewById(R.id.kible_error_egmf_title);
        tvErrorInternetTitle = (TextView) findViewById(R.id.kible_error_internet_title);
        tvErrorGPSTitle = (TextView) findViewById(R.id.kible_error_GPS_title);
        tvErrorPitchTitle = (TextView) findViewById(R.id.kible_error_pitch_title);
        tvErrorEgmfTitle.setVisibility(View.GONE);

        tvErrorInternetTitle.setVisibility(View.GONE);
        tvErrorPitchTitle.setVisibility(View.GONE);

        tvMagneticField = (TextView) findViewById(R.id.kible_tv_label_magnetic_field);
        tvMagneticIncl = (TextView) findViewById(R.id.kible_tv_label_magnetic_inclenation);
        tvLatitude = (TextView) findViewById(R.id.kible_tv_label_latitude);
        tvLongitude = (TextView) findViewById(R.id.kible_tv_label_longitude);
        tvAltitude = (TextView) findViewById(R.id.kible_tv_label_altitude);
        tvHeading = (TextView) findViewById(R.id.kible_tv_label_Heading);
        tvQiblaAngle = (TextView) findViewById(R.id.kible_tv_label_qibla_angle);
        tvQiblaDistance = (TextView) findViewById(R.id.kible_tv_label_qibla_distance);
        tvCalibrationStatusMmagneticField = (TextView) findViewById(R.id.label_calibration_magnetic_field);
        tvCalibrationStatusAccelerometre = (TextView) findViewById(R.id.label_calibration_accelerometre);
        tvCalibrationStatusGyroscope = (TextView) findViewById(R.id.label_calibration_gyroscope);

        //Acilis giris için
        tvLocation.setVisibility(View.GONE);
        // Address line, location icon and upper separator stay hidden until AddressResultReceiver
        // reports a found address with code 99.
        locationFound.setVisibility(View.GONE);
        ustSeperator.setVisibility(View.GONE);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map loads asynchronously; onMapReady stores it and sets isMapReady, and until then
        // refreshKıbleScreen only updates text fields.
        mapFragment.getMapAsync(this);

        // Initial state of the internet banner; onSensorChanged re-evaluates it on every sensor
        // event.
        if (haveNetworkConnection()) {
            tvErrorInternetTitle.setVisibility(View.GONE);
        } else {
            tvErrorInternetTitle.setVisibility(View.VISIBLE);
        }

        // Seeds isGPSenabled so onSensorChanged can detect a later off-to-on change of the GPS
        // provider.
        if (haveEnabledGPSModule()){
            tvErrorGPSTitle.setVisibility(View.GONE);
            isGPSenabled = true;
        } else {
            tvErrorGPSTitle.setVisibility(View.VISIBLE);
            isGPSenabled = false;
        }


        // The details button and every status banner share one handler, so tapping any warning
        // opens or closes the details pane that explains it.
        buttonDetailsFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toogleDetailsPaneVisibility();
            }
        });

        tvCommandTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toogleDetailsPaneVisibility();
            }
        });

        tvErrorEgmfTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toogleDetailsPaneVisibility();
            }
        });

        tvErrorPitchTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toogleDetailsPaneVisibility();
            }
        });

        tvErrorInternetTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toogleDetailsPaneVisibility();
            }
        });

        tvErrorGPSTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toogleDetailsPaneVisibility();
            }
        });
    }

    private void sensorAvailability() {
        List<Sensor> listSensorler = mSensorManager.getSensorList(Sensor.TYPE_ALL);
        Log.v("Djital Tespih", "Cihazda bulunan sensörler;");

        for (int i = 0; i < listSensorler.size(); i++) {
            Sensor indexliSensor = listSensorler.get(i);
            Log.v("Djital Tespih", "Sensor# " + i + " : " + indexliSensor.getVendor() + " - "
                    + indexliSensor.getType() + " - " + indexliSensor.getName());
        }

        if (mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
            Sensor manyetikAlan = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            Log.v("Djital Tespih", "Cihazda Manyetik Alan Sensoru Mevcut :  Adı         : " + manyetikAlan.getName());
            Log.v("Djital Tespih", "Cihazda Manyetik Alan Sensoru Mevcut :  Üretici     : " + manyetikAlan.getVendor());
            Log.v("Djital Tespih", "Cihazda Manyetik Alan Sensoru Mevcut :  Güç Sınıfı  : " + manyetikAlan.getPower());
            Log.v("Djital Tespih", "Cihazda Manyetik Alan Sensoru Mevcut :  Türü        : " + manyetikAlan.getType());
            Log.v("Djital Tespih", "Cihazda Manyetik Alan Sensoru Mevcut :  Max         : " + manyetikAlan.getMaximumRange());
            Log.v("Djital Tespih", "Cihazda Manyetik Alan Sensoru Mevcut :  Res         : " + manyetikAlan.getResolution());
        } else {
            Log.v("Djital Tespih", "Cihazda Manyetik Alan Sensoru Mevcut Değil");
        }
    }

    /**
     * Each toggle adds 180 degrees to the button's rotation, flipping its arrow so it points one
     * way when the pane is open and the other way when closed.
     */
    public void toogleDetailsPaneVisibility() {
        if (detailsPane.getVisibility() == View.VISIBLE) {
            detailsPane.setVisibility(View.GONE);
            buttonDetailsFrame.setRotation(buttonDetailsFrame.getRotation() + 180);
        } else {
            detailsPane.setVisibility(View.VISIBLE);
            buttonDetailsFrame.setRotation(buttonDetailsFrame.getRotation() + 180);
        }
    }

    /**
     * Scans every network reported by ConnectivityManager and returns true if one whose type name
     * is WIFI or MOBILE is connected; other types, such as Ethernet, are ignored.
     */
    private boolean haveNetworkConnection() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected()) haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected()) haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * True if either the GPS or the network provider is enabled; used only to decide whether the
     * Google API client is started.
     */
    private boolean haveAnyEnabledLocationModule() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);


    }

    private boolean haveEnabledGPSModule() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }

    /**
     * Checks for GPS hardware, not whether it is switched on; onSensorChanged skips the GPS banner
     * logic on devices without it.
     */
    private boolean haveHardwareGPSModule() {return getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);}

    /**
     * Redraws location data from mLastLocation: coordinate labels always, and when the map is
     * ready also markers, the line to the Kaaba, camera, qibla bearing and declination. It does
     * nothing if no location is known.
     */
    private void refreshKıbleScreen() {
        if (mLastLocation != null) {
            tvLatitude.setText("" + String.format("%.4f", mLastLocation.getLatitude()));
            tvLongitude.setText("" + String.format("%.4f", mLastLocation.getLongitude()));
            tvAltitude.setText((int) mLastLocation.getAltitude() + "m");

            // Zoom shrinks as the distance grows, e.g. 2000 km gives 8000 / 2000 * 0.6 = 2.4 and
            // 500 km gives 9.6.
            mapZoomFactor = 8000f / distanceToKabe * 0.6f;
            Log.v("Djital Tespih", "Hesaplanan zoom factor: " + mapZoomFactor);
            // The map needs Play services; the bearing, declination and distance below are set
            // without it too.
            if (mMap != null) {
                // Clearing first prevents duplicate markers and polylines when this runs more than
                // once, for example after both onConnected and the address reply.
                mMap.clear();
                myLocationAsLatLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
                mMap.addMarker(new MarkerOptions().position(myLocationAsLatLng)
                        .title(getString(R.string.kible_label_myPlace))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_stadning_man)));

                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder()
                                .target(myLocationAsLatLng)
                                .zoom(mapZoomFactor).build()));

                mMap.addMarker(new MarkerOptions().position(kabe)
                        .title(getString(R.string.kible_label_kabe))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_kabe)));

                mMap.addPolyline(new PolylineOptions().add(kabe).add(myLocationAsLatLng).color(Color.GREEN));

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(myLocationAsLatLng);
                builder.include(kabe);
                builder.build();
            }

                // Adding 360 and taking the remainder maps the raw bearing, which can be negative,
                // into 0..360, e.g. -28.35 becomes 331.65.
                qiblaDirectionFromNorth = (getQiblaDirectionFromNorth(mLastLocation.getLatitude(), mLastLocation.getLongitude()) + 360d) % 360d;
                tvQiblaAngle.setText(String.format("%.2f", qiblaDirectionFromNorth) + "°");

                // The geomagnetic model gives the declination for this position, height and time;
                // adjustArrow adds it to the magnetic azimuth to get a true heading.
                currentGMF = new GeomagneticField(
                        (float) mLastLocation.getLatitude(),
                        (float) mLastLocation.getLongitude(),
                        (float) mLastLocation.getAltitude(),
                        System.currentTimeMillis());

                manyetikSapmaAçısı = currentGMF.getDeclination();
                tvMagneticIncl.setText(String.format("%.2f", manyetikSapmaAçısı) + "°");
                tvQiblaDistance.setText((int) distanceToKabe + " km");

                Log.v("Djital Tespih", "Ortamda tespit edilen manyetik kuvvet: " + currentGMF.getFieldStrength() + "nT");
                Log.v("Djital Tespih", "Konum yenileme butonuna basıldı");
                Log.v("Djital Tespih", "Kuzeyden Qibla açısı " + qiblaDirectionFromNorth + " olarak hesaplandı");
                Log.v("Djital Tespih", "Kıbleye hesaplanan uzaklık " + getQiblaDistance(mLastLocation.getLatitude(), mLastLocation.getLongitude()));
                Log.v("Djital Tespih", "Mevcut konuma göre manyetik sapma açısı " + manyetikSapmaAçısı + " olarak hesaplandı");
                Log.v("Djital Tespih", "      ");
        }
    }

    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Rotates the map to the given heading around the user's position at the current zoom with no
     * tilt, so the map turns along with the phone; callers must ensure mMap and myLocationAsLatLng
     * are set.
     */
    private void updateCameraBearing(float bearing) {
        CameraPosition camPos = new CameraPosition
                .Builder()
                .target(myLocationAsLatLng)
                .zoom(mapZoomFactor)
                .bearing(bearing)
                .tilt(0f)
                .build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(camPos));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setScrollGesturesEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);

        // adjustArrow checks this flag before rotating the camera.
        isMapReady = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        startAdressFetchIntentService();
        if (mSensorManager != null) {
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
                mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
            }
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
            }

        } else {
            ToastCompat.makeText(this, getString(R.string.kible_toast_compass_sensor_not_registered), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onStop() {
        // Disconnecting the client invalidates it.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mSensorManager.unregisterListener(this);
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connect to the LocationServices API
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onDestroy() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    ///////////// Location Activities ///////////

    /**
     * Requests ACCESS_COARSE_LOCATION and ACCESS_FINE_LOCATION, showing a rationale first if needed.
     */
    private void requestLocationsPermissions() {
        // A rationale is shown if either permission wants one; the snackbar stays until the user
        // taps its action, which then issues the same request as the direct branch.
        boolean shouldProvideRationaleCL =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean shouldProvideRationaleFL =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't tick the "Don't ask again" checkbox.
        if (shouldProvideRationaleCL || shouldProvideRationaleFL) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.");

            Snackbar.make(
                    findViewById(R.id.kible_ll_main_layout),
                            getString(R.string.toast_kible_location_permission_need),
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.dialog_notification_positive_button_i_got_it, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(KibleActivity.this,
                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                                    34
                            );
                        }
                    })
                    .show();
        } else {
            Log.i(TAG, "Requesting permission");
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the permission
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    34);
        }
    }

    /**
     * Builds a high-accuracy request for a single update with no interval and a 20 m minimum
     * displacement; onConnected and the GPS re-enable path in onSensorChanged create it before
     * requesting updates.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setSmallestDisplacement(20);
        mLocationRequest.setNumUpdates(1);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "onRequestPermissionResult");
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Permission denied: offer the app settings screen via a SnackBar.
                Snackbar.make(
                        findViewById(R.id.kible_ll_main_layout),
                        R.string.toast_kible_location_permission_need,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.menu_item_settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The settings screen is opened for this fixed package name, so
                                // the literal has to match the application id.
                                Uri uri = Uri.fromParts("package",
                                        "zalrinor.tr.com.dijitaltespih", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            } else if (mGoogleApiClient != null) {
                if (mGoogleApiClient.isConnected()) {
                    onConnected(null);
                } else {
                    mGoogleApiClient.connect();
                }
            }
        }
    }
    ///////////// Location Activities ///////////
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Magnetometer branch: samples below high accuracy are counted; once more than five are
        // counted, the sample is dropped and the accuracy handler runs instead of the filter.
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            // 3 is SensorManager.SENSOR_STATUS_ACCURACY_HIGH.
            if (event.accuracy != 3) {
                accuracyErrorCounterMagnetometer++;
            }

            // Returning here skips the warnings and the orientation update for this event, and the
            // calibration UI in onAccuracyChanged takes over.
            if (accuracyErrorCounterMagnetometer > 5) {
                accuracyErrorCounterMagnetometer = 0;
                onAccuracyChanged(event.sensor, event.accuracy);
                return;
            } else {
                // low pass filter
                mMagnetometerReading[0] = 0.95f * mMagnetometerReading[0] + (1f - 0.95f) * event.values[0];
                // Each axis keeps 95 percent of its old value and takes 5 percent of the new
                // sample, e.g. old 0 and sample 40 give 2.0, so the heading moves smoothly but
                // lags behind quick turns.
                mMagnetometerReading[1] = 0.95f * mMagnetometerReading[1] + (1f - 0.95f) * event.values[1];
                mMagnetometerReading[2] = 0.95f * mMagnetometerReading[2] + (1f - 0.95f) * event.values[2];

                float x = mMagnetometerReading[0];
                float y = mMagnetometerReading[1];
                float z = mMagnetometerReading[2];
                // Magnitude of the filtered field vector in microtesla, compared against the
                // expected strength for the location below.
                magFieldVectorCurrent = (float) Math.sqrt(x * x + y * y + z * z);
            }
        } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Accelerometer branch, with the same accuracy counter rule as the magnetometer.
            if (event.accuracy != 3) {
                accuracyErrorCounterAccelerometer++;
            }

            if (accuracyErrorCounterAccelerometer > 5) {
                accuracyErrorCounterAccelerometer = 0;
                onAccuracyChanged(event.sensor, event.accuracy);
                return;
            } else {
                // low pass filter
                mAccelerometerReading[0] = 0.95f * mAccelerometerReading[0] + (1f - 0.95f) * event.values[0];
                // Same 0.95 / 0.05 smoothing as the magnetometer, so the two vectors given to
                // getRotationMatrix lag by the same amount.
                mAccelerometerReading[1] = 0.95f * mAccelerometerReading[1] + (1f - 0.95f) * event.values[1];
                mAccelerometerReading[2] = 0.95f * mAccelerometerReading[2] + (1f - 0.95f) * event.values[2];
            }
        }

        // Ortamın manyetik alanı beklenenden ±%15 farklıysa uyarı göster
        if (magFieldVectorCurrent > magFieldVectorExpected * 1.15f || magFieldVectorCurrent < magFieldVectorExpected * 0.85f) {
            // With an expected 45 µT, the warning appears below 38.25 µT or above 51.75 µT, which
            // points to nearby metal or a magnet distorting the compass.
            tvErrorEgmfTitle.setVisibility(View.VISIBLE);
        } else {

            tvErrorEgmfTitle.setVisibility(View.GONE);
        }

        // The internet banner is re-checked on every sensor event, so it reflects connectivity
        // changes while the screen is open.
        if (haveNetworkConnection()) {
            tvErrorInternetTitle.setVisibility(View.GONE);
        } else {
            tvErrorInternetTitle.setVisibility(View.VISIBLE);
        }

        // On GPS-capable devices, when GPS changes from off to on, a new location request is
        // issued if the client is connected, a callback exists and permission is held.
        if (haveHardwareGPSModule()) {
            if (haveEnabledGPSModule()) {
                if (!isGPSenabled ) {
                    if (mGoogleApiClient != null) {
                        if (mLocationRequest == null) {createLocationRequest();}
                        // Without either location permission the whole event is dropped here, so
                        // the heading and the pitch warning are not updated.
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        if (mGoogleApiClient.isConnected() &&  mLocationCallback!= null && mLocationRequest!= null)
                            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mLocationCallback, null);
                    }
                }
                // The flag is set after the request so that the request is only repeated after GPS
                // has been off again.
                isGPSenabled = true; // GPS is enabled
                tvErrorGPSTitle.setVisibility(View.GONE);
            } else {
                isGPSenabled = false;
                tvErrorGPSTitle.setVisibility(View.VISIBLE);
            }

        }

        // Fresh arrays per event: R receives the rotation matrix, and the second array receives
        // the inclination matrix, which is not used afterwards.
        float[] R = new float[9];
        float[] rotationMatrix = new float[9];




        // getRotationMatrix returns false when the vectors are unusable, for example while both
        // filtered readings are still near zero after start or in free fall; the heading then
        // stays unchanged for that event.
        if (SensorManager.getRotationMatrix(R, rotationMatrix, mAccelerometerReading, mMagnetometerReading)) { // getRotationMatrix gives the rotation matrix R, which specifies the transformation from the device's coordinate system to the world's coordinate system.
            float[] orientation = new float[3];
            SensorManager.getOrientation(R, orientation);//The getOrientation() method calculates the device's current rotation and returns it in values[] .

            // The azimuth is magnetic, in degrees from -180 to 180; pitch and roll are the tilt
            // used for the flatness warning.
            float azimuth = (float) Math.toDegrees(orientation[0]);
            float pitch = (float) Math.toDegrees(orientation[1]);
            float roll = (float) Math.toDegrees(orientation[2]);

            
            if (calibrationPane.getVisibility() != View.VISIBLE) {
                // More than 10 degrees of pitch or roll shows the hold-flat warning; during
                // calibration it is always hidden, so only the calibration message is shown.
                if (Math.abs(pitch) > 10 || Math.abs(roll) > 10) {
                    tvErrorPitchTitle.setVisibility(View.VISIBLE);
                } else {
                    tvErrorPitchTitle.setVisibility(View.GONE);
                }
            } else tvErrorPitchTitle.setVisibility(View.GONE);

            // Magnetic azimuth plus declination, shifted into 0..360 and truncated to whole
            // degrees, e.g. azimuth -30 and declination 5 give (-25 + 360) % 360 = 335.
            adjustArrow((int) ((azimuth + (float) manyetikSapmaAçısı + 360) % 360));
        }
    }

    // Compute the three orientation angles based on the most recent readings from
    // the device's accelerometer and magnetometer.
    public void updateOrientationAngles() {
        // Update rotation matrix, which is needed to update orientation angles.
        SensorManager.getRotationMatrix(mRotationMatrix, null,
                mAccelerometerReading, mMagnetometerReading);

        // "mRotationMatrix" now has up-to-date information.

        SensorManager.getOrientation(mRotationMatrix, mOrientationAngles);

        // "mOrientationAngles" now has up-to-date information.
    }

    /**
     * Takes a true heading in degrees and shows the degrees to turn, or the found state, and
     * rotates the map. With a known location it first refreshes the qibla bearing and the expected
     * field strength.
     */
    public void adjustArrow(float heading) {

        // Because the heading arrives as a whole number, small jitter often repeats the last
        // value, and this return skips redundant UI and camera updates.
        if (heading == currentDegree) {
            return;
        }

        if (mLastLocation != null) {
            // kibleAçısı stays 0 until a location is known, so turn directions before that are
            // measured against north.
            kibleAçısı = ((float) getQiblaDirectionFromNorth(mLastLocation.getLatitude(), mLastLocation.getLongitude()) + 360f) % 360f;
            currentGMF = new GeomagneticField(
                    (float) mLastLocation.getLatitude(),
                    (float) mLastLocation.getLongitude(),
                    (float) mLastLocation.getAltitude(),
                    System.currentTimeMillis());
            // The model's field strength is in nanotesla; dividing by 1000 gives microtesla, e.g.
            // 45000 nT becomes 45 µT, which is the unit of magFieldVectorCurrent.
            magFieldVectorExpected = (float) currentGMF.getFieldStrength() / 1000;
        }
        tvHeading.setText(String.format("%.2f", heading) + " °");
        tvMagneticField.setText(String.format("%.2f", magFieldVectorCurrent) + "uT /" + String.format("%.2f", magFieldVectorExpected) + "uT");

        if (isCalibrationActive == false) {
            // The signed difference picks the direction: bearing 150 and heading 140 give 10,
            // shown as turning right by 10; bearing 140 and heading 150 give -10, shown as turning
            // left; anything within ±2.1 degrees counts as found.
            float fark = (kibleAçısı - heading + 540f) % 360f - 180f;
            if (fark > 2.1f) {
                tvCommandTitle.setText((int) fark + " " + getString(R.string.direction_kible_turn_rigth));
                setCommandTitleIntoDefaultState();
                kibleFoundState = false;
            } else if (fark < -2.1f) {
                tvCommandTitle.setText((int) Math.abs(fark) + " " + getString(R.string.direction_kible_turn_left));
                setCommandTitleIntoDefaultState();
                kibleFoundState = false;
            } else if (fark < 2.1f && fark > -2.1f) {
                // Vibration and the green theme are applied on entering the found state; later
                // events inside the tolerance only reapply the theme.
                if (kibleFoundState == false) {
                    setCommandTitleIntoQiblaState();
                    vibe.vibrate(kıbleBulunduTitresimTonu, -1); // -1'in anlamı titreşim tonunun tekrarlamayacak demek,  0 0 ise başıan dön demek

                    kibleFoundState = true;
                } else {
                    setCommandTitleIntoQiblaState();
                }
            }
        }

        // The map follows the phone only after both the map and a location exist, because
        // updateCameraBearing reads myLocationAsLatLng.
        if (isMapReady && myLocationAsLatLng != null) {updateCameraBearing(heading);}


        // Stored last, so the early return at the top compares against the heading that was
        // actually shown.
        currentDegree = heading;
    }



    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Stores the new accuracy per sensor type; accuracy reports from the gravity sensor update
        // the level shown in the gyroscope label.
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            accuracyLevelMagneticFieldSensor = accuracy;
        }
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accuracyLevelAccelerometre = accuracy;
        }
        if (sensor.getType() == Sensor.TYPE_GRAVITY) {
            accuracyLevelGyroscope = accuracy;
        }

        // Only the magnetometer level decides calibration mode; a level below 3 shows the
        // calibration pane and its message and stops adjustArrow from overwriting that message.
        if (accuracyLevelMagneticFieldSensor < 3) {
            calibrationPane.setVisibility(View.VISIBLE);
            tvErrorPitchTitle.setVisibility(View.GONE);
            tvCommandTitle.setText(R.string.direction_kible_calibrate_it);

            isCalibrationActive = true;
        } else {
            calibrationPane.setVisibility(View.GONE);
            // Leaving calibration shows the pitch warning at once; the next orientation update in
            // onSensorChanged hides it again if the phone is flat.
            tvErrorPitchTitle.setVisibility(View.VISIBLE);
            isCalibrationActive = false;
        }

        // The helper returns the same view it was given, so these assignments leave the fields
        // unchanged while refreshing all three labels.
        tvCalibrationStatusAccelerometre = setAccuracyLevelLabel(tvCalibrationStatusAccelerometre, accuracyLevelAccelerometre);
        tvCalibrationStatusGyroscope = setAccuracyLevelLabel(tvCalibrationStatusGyroscope, accuracyLevelGyroscope);
        tvCalibrationStatusMmagneticField = setAccuracyLevelLabel(tvCalibrationStatusMmagneticField, accuracyLevelMagneticFieldSensor);
    }

    public void putIntoCalibrationMode(boolean setCalibration) {
        if (setCalibration) {
            calibrationPane.setVisibility(View.VISIBLE);
            tvErrorPitchTitle.setVisibility(View.GONE);
            tvCommandTitle.setText(R.string.direction_kible_calibrate_it);
            isCalibrationActive = true;
        } else {
            calibrationPane.setVisibility(View.GONE);
            tvErrorPitchTitle.setVisibility(View.VISIBLE);
            isCalibrationActive = false;
        }
    }

    /**
     * Sets the text and colour for accuracy levels 0 to 3; any other value leaves the label as it
     * was. The view is returned so calls can be chained.
     */
    public TextView setAccuracyLevelLabel(TextView textView, int accuracyLevel) {
        if (accuracyLevel == 0) {
            textView.setText(R.string.label_kible_calibration_unrelaible);
            textView.setTextColor(getResources().getColor(R.color.calibrationStatus0));
        } else if (accuracyLevel == 1) {
            textView.setText(R.string.label_kible_calibration_low);
            textView.setTextColor(getResources().getColor(R.color.calibrationStatus1));
        } else if (accuracyLevel == 2) {
            textView.setText(R.string.label_kible_calibration_moderate);
            textView.setTextColor(getResources().getColor(R.color.calibrationStatus2));
        } else if (accuracyLevel == 3) {
            textView.setText(R.string.label_kible_calibration_perfect);
            textView.setTextColor(getResources().getColor(R.color.calibrationStatus3));
        }

        return textView;
    }

    /**
     * Turns the status bar, action bar, separators, location icon and command title green and
     * shows the found title; setCommandTitleIntoDefaultState undoes every one of these changes.
     */
    public void setCommandTitleIntoQiblaState() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = KibleActivity.this.getWindow();
            //apply flag
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //clear flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.GREEN);
        }

        setTitle(getString(R.string.title_kible_found));
        tvCommandTitle.setText(R.string.title_kible_direction_found);
        tvCommandTitle.setBackgroundColor(Color.GREEN);
        ustSeperator.setBackgroundColor(Color.GREEN);
        altSeperator.setBackgroundColor(Color.GREEN);
        locationFound.setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.GREEN));

    }

    /**
     * Restores all views recoloured by the found state to the saved theme colour and resets the
     * screen title; it runs on every turn-left or turn-right event.
     */
    public void setCommandTitleIntoDefaultState() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = KibleActivity.this.getWindow();
            //apply flag
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //clear flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(commandTitleOriginalBGC);
        }

        setTitle(getString(R.string.title_kible_normal));
        tvCommandTitle.setBackgroundColor(commandTitleOriginalBGC);
        ustSeperator.setBackgroundColor(commandTitleOriginalBGC);
        altSeperator.setBackgroundColor(commandTitleOriginalBGC);
        locationFound.setColorFilter(commandTitleOriginalBGC, PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(commandTitleOriginalBGC));
    }

    /**
     * Returns the qibla direction in degrees from north.
     *
     * @param latitude  The latitude of our location.
     * @param longitude The longitude of our location.
     */
    public static double getQiblaDirectionFromNorth(
            double latitude,
            double longitude) {
        // Returns the initial great-circle bearing from the location to the Kaaba in degrees; the
        // result can be negative, so callers shift it into 0..360.
        double kaabaLatitude = QIBLA_LATITUDE;
        double kaabaLongitude = QIBLA_LONGITUDE;
        double latitudeOfLocation = Math.toRadians(latitude);
        double longitudeOfLocation = Math.toRadians(longitude);
        // tan(bearing) = sin(Δλ) / (cos φ · tan φK − sin φ · cos Δλ), where φ is the location's
        // latitude, φK the Kaaba's and Δλ the longitude difference.
        double deltaQuantity =
                Math.sin(kaabaLongitude - longitudeOfLocation) /
                        (Math.cos(latitudeOfLocation) * Math.tan(kaabaLatitude) -
                                Math.sin(latitudeOfLocation) *
                                        Math.cos(kaabaLongitude - longitudeOfLocation));
        // atan only returns -90..90, which loses the quadrant, so the checks below add 180 where
        // the location's position relative to the Kaaba shows that the bearing lies in the other
        // half.
        double direction = Math.toDegrees(Math.atan(deltaQuantity));
        // The longitude test counts a point as east when it lies east of the Kaaba, or west of the
        // meridian 180 degrees from it (about -140.17), since both sides then need the same
        // correction.
        if (
                latitudeOfLocation > kaabaLatitude &&
                        (longitudeOfLocation > kaabaLongitude ||
                                longitudeOfLocation < Math.toRadians(-180) + kaabaLongitude)
                        && direction > 0
                        && direction <= 90
                        ||
                        latitudeOfLocation > kaabaLatitude &&
                                !(longitudeOfLocation > kaabaLongitude ||
                                        longitudeOfLocation < Math.toRadians(-180) + kaabaLongitude)
                                && direction > -90
                                && direction < 0
                ) {
            // Example, at 41.0 N, 29.0 E: the quotient is 0.1879 / (0.2961 − 0.6444) = -0.5395,
            // and atan gives -28.35. The point is north of the Kaaba and not on the east side, so
            // 180 is added, giving 151.65 degrees.
            direction = 180 + direction;
        }
        if (
                latitudeOfLocation < kaabaLatitude &&
                        (longitudeOfLocation > kaabaLongitude ||
                                longitudeOfLocation < Math.toRadians(-180) + kaabaLongitude) &&
                        direction > 0
                        && direction < 90

                ) {
            // South of the Kaaba and on the east side, a positive atan result is also moved by 180
            // into the opposite half.
            direction = 180 + direction;
        }
        if (
                latitudeOfLocation < kaabaLatitude &&
                        !(longitudeOfLocation > kaabaLongitude ||
                                longitudeOfLocation < Math.toRadians(-180) + kaabaLongitude)
                        && direction > -90
                        && direction <= 0
                ) {
            // South and on the west side, a result from -90 to 0 is moved by 180 as well; all
            // other cases keep the atan value unchanged.
            direction = 180 + direction;
        }

        return direction;
    }

    /**
     * Returns the distance to the qibla in metres.
     *
     * @param latitude  The latitude of our location.
     * @param longitude The longitude of our location.
     */
    private static double getQiblaDistance(
            double latitude,
            double longitude) {
        // Haversine distance from the location to the Kaaba, on a sphere with a radius of 6367 km;
        // the result is in metres, and onConnected divides it by 1000.
        double kaabaLatitude = QIBLA_LATITUDE;
        double kaabaLongitude = QIBLA_LONGITUDE;
        double latitudeOfLocation = Math.toRadians(latitude);
        double longitudeOfLocation = Math.toRadians(longitude);
        double R = 6367e3; // metres
        double φ1 = latitudeOfLocation;
        double λ1 = longitudeOfLocation;
        double φ2 = kaabaLatitude;
        double λ2 = kaabaLongitude;
        double Δφ = φ2 - φ1;
        double Δλ = λ2 - λ1;

        // a is the squared half-chord, sin²(Δφ/2) + cos φ1 · cos φ2 · sin²(Δλ/2); it is 0 for the
        // same point.
        double a = Math.pow(Math.sin(Δφ / 2), 2) +
                Math.cos(φ1) * Math.cos(φ2) *
                        Math.pow(Math.sin(Δλ / 2), 2);
        // c is the central angle in radians; for a quarter circle, c = π/2 gives 6367e3 × 1.5708,
        // about 10,001 km.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return R * c;
    }

    /**
     * Returns the distance between two coordinates in kilometres.
     *
     * @param initialLatitude  The latitude of initial location.
     * @param initialLongitude The longitude of initial location.
     * @param targetLatitude   The latitude of target location.
     * @param targetLongitude  The longitude of target location.
     */
    public static double getDistanceBetweenTwoCoordinates(
            double initialLatitude,
            double initialLongitude,
            double targetLatitude,
            double targetLongitude) {
        // Same haversine as getQiblaDistance, but between any two points in degrees, returning
        // kilometres; the kaaba names here hold the target point.
        double kaabaLatitude = Math.toRadians(targetLatitude);
        double kaabaLongitude = Math.toRadians(targetLongitude);
        double latitudeOfLocation = Math.toRadians(initialLatitude);
        double longitudeOfLocation = Math.toRadians(initialLongitude);
        double R = 6367e3; // metres
        double φ1 = latitudeOfLocation;
        double λ1 = longitudeOfLocation;
        double φ2 = kaabaLatitude;
        double λ2 = kaabaLongitude;
        double Δφ = φ2 - φ1;
        double Δλ = λ2 - λ1;

        double a = Math.pow(Math.sin(Δφ / 2), 2) +
                Math.cos(φ1) * Math.cos(φ2) *
                        Math.pow(Math.sin(Δλ / 2), 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return R * c / 1000;
    }

    /**
     * Returns the decimal format from the DMS (degree, minute and second) format.
     *
     * @param degrees The degree value.
     * @param minutes The minute value.
     * @param seconds The second value.
     */
    public static double dmsToDecimal(int degrees, int minutes, int seconds) {
        // Minutes and seconds are turned into seconds and divided by 3600, e.g. (1, 30, 0) gives 1
        // + 1800 / 3600 = 1.5. A negative degrees value carries its sign, so (-1, 30, 0) gives -1.5.
        return degrees < 0 ? degrees - ((double) minutes * 60.0 + (double) seconds) / 3600.0
                : degrees + ((double) minutes * 60.0 + (double) seconds) / 3600.0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // After inflation, the hidden setOptionalIconsVisible method of the framework's
        // MenuBuilder is called by reflection so icons also show for items in the overflow menu.
        getMenuInflater().inflate(R.menu.menu_kible, menu);
        if (menu != null) {
            // The class is matched by simple name only; a missing method is logged and skipped,
            // while any other reflection failure is rethrown as a RuntimeException and ends menu
            // creation.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                    Log.e("Dijital Tespih", "onPrepareActionMode", e);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Adds a home screen shortcut that opens this activity, using shortcut id "#2" for the
            // pinned variant.
            case R.id.action_vakit_add_desktop_shortcut:
                Context context = getApplicationContext();
                // Launchers that support pinning show their own confirmation; otherwise the older
                // install-shortcut broadcast is sent, and the launcher may ignore it.
                if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                    ShortcutInfoCompat pinShortcutInfo =
                            new ShortcutInfoCompat.Builder(context, "#2").setIntent(new Intent(context, KibleActivity.class)
                                    .setAction(Intent.ACTION_MAIN))
                                    .setShortLabel(getResources().getString(R.string.title_activity_compass))
                                    .setIcon(IconCompat.createWithResource(context, R.drawable.ic_compass))
                                    .build();
                    ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo, null);
                } else {
                    // NEW_TASK and CLEAR_TOP make the shortcut start this screen in a task of its
                    // own, removing any activities stacked above it.
                    Intent shortcutIntent = new Intent(getApplicationContext(),
                            KibleActivity.class);

                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    Intent addIntent = new Intent();
                    addIntent
                            .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.title_activity_compass));
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                            Intent.ShortcutIconResource.fromContext(
                                    getApplicationContext(),
                                    R.drawable.ic_compass));
                    addIntent
                            .setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    getApplicationContext().sendBroadcast(addIntent);
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }



    /**
     * Receives the address lookup result on the main thread through the Handler created in
     * onCreate, so it can change views directly.
     */
    private class AddressResultReceiver extends ResultReceiver {
        AddressResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Receives data sent from FetchAddressIntentService and updates the UI in KibleActivity.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Code 99 means success: country, city and district are joined with " / ". A missing
            // key appears as the text null because of string concatenation.
            if (resultCode == 99) { // Display the address string sent from the intent service.
                mAddressOutput = (resultData.getString("zalrinor.tr.com.dijitaltespih.kible.Country"))
                        + " / " + (resultData.getString("zalrinor.tr.com.dijitaltespih.kible.City"))
                        + " / " + (resultData.getString("zalrinor.tr.com.dijitaltespih.kible.District"));
                tvLocation.setText(mAddressOutput);
                tvLocation.setVisibility(View.VISIBLE);
                locationFound.setVisibility(View.VISIBLE);
                ustSeperator.setVisibility(View.VISIBLE);
                // A successful address also redraws the map, so the markers appear even if the map
                // was not ready when onConnected ran.
                refreshKıbleScreen();
            }
            // Hide the address views if no address was found.
            if (resultCode == 11) {
                // Code 11 means no address: the text is set but the address views are hidden, so
                // it is not shown.
                tvLocation.setText(getString(R.string.kible_label_adress_couldnt_found));
                tvLocation.setVisibility(View.GONE);
                locationFound.setVisibility(View.GONE);
                ustSeperator.setVisibility(View.GONE);
            }

        }
    }

    ///////// LocationAPI

    @Override
    public void onConnected(Bundle connectionHint) {
        // Runs each time the client connects. Without either location permission it asks for them
        // and returns, and it runs again only after the next connect.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
           requestLocationsPermissions();
            return;
        }

        // The last known fix decides everything below; when there is none, a toast appears, the
        // user is offered Google Maps to get a fix, and the activity closes.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                mGoogleApiClient);
        if (mGoogleApiClient != null) {
            // A single-update request is prepared; updates are requested only if a callback has
            // been set.
            createLocationRequest();
            if (mGoogleApiClient.isConnected() && mLocationCallback != null && mLocationRequest != null)
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mLocationCallback, null);
            if (mLastLocation == null) {
                createLocationRequest();
                if (mGoogleApiClient.isConnected() && mLocationCallback != null && mLocationRequest != null) {LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mLocationCallback, null);}
                ToastCompat.makeText(this, getString(R.string.title_kible_son_konum_alınamadı), Toast.LENGTH_LONG).show();
                finishAfterMapsDialog = true;
                askToOpenGoogleMaps(this);
                return;
            }

            ToastCompat.makeText(this, getString(R.string.title_kible_konum_tespit_edildi), Toast.LENGTH_LONG).show();
            tvLatitude.setText("" + String.format("%.2f", mLastLocation.getLatitude()));
            tvLongitude.setText("" + String.format("%.2f", mLastLocation.getLongitude()));
            tvAltitude.setText((int) mLastLocation.getAltitude() + "m");

            // getQiblaDistance returns metres, so dividing by 1000 stores kilometres, which the
            // zoom formula and the km label expect.
            distanceToKabe = (float) getQiblaDistance(mLastLocation.getLatitude(), mLastLocation.getLongitude()) / 1000;
            // The distance is set before this call because the zoom level in refreshKıbleScreen is
            // derived from it; the address lookup follows, and its reply redraws the screen again.
            refreshKıbleScreen();
            startAdressFetchIntentService();

        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Without Play services there is no fused location: the main location of the prayer times
        // stands in for the last known one, and without it (or without its coordinates, -1 when
        // unset) the user is offered Google Maps.
        LocationToStore mainLocation = ActivityVakit.getMainLocationObject(this);
        if (mainLocation == null || mainLocation.getLatitude() == -1d || mainLocation.getLongitude() == -1d) {
            ToastCompat.makeText(this, getString(R.string.title_kible_son_konum_alınamadı), Toast.LENGTH_LONG).show();
            askToOpenGoogleMaps(this);
            return;
        }
        mLastLocation = new Location(LocationManager.PASSIVE_PROVIDER);
        mLastLocation.setLatitude(mainLocation.getLatitude());
        mLastLocation.setLongitude(mainLocation.getLongitude());
        distanceToKabe = (float) getQiblaDistance(mLastLocation.getLatitude(), mLastLocation.getLongitude()) / 1000;
        refreshKıbleScreen();
        startAdressFetchIntentService();
    }



    /**
     * Creates an intent, adds location data to it as an extra, and starts the intent service for
     * fetching an address.
     */
    private void startAdressFetchIntentService() {
        // With no network nothing is started and the address views stay hidden; the current
        // location, possibly null, is sent to the service together with the receiver that handles
        // its reply.
        if (haveNetworkConnection() ) {
            Intent intent = new Intent(this, FetchAddressIntentService.class);
            // Pass the result receiver as an extra to the service.
            intent.putExtra("zalrinor.tr.com.dijitaltespih.kible.RECEIVER", mResultReceiver);
            // Pass the location data as an extra to the service.
            intent.putExtra("zalrinor.tr.com.dijitaltespih.kible.LOCATION_DATA_EXTRA", mLastLocation);
            // Start the service. If the service isn't already running, it is instantiated and started (creating a process for it if needed); if it is running then it remains running.
            startService(intent);
        }
    }
    ///// Location API

    public static void askToOpenGoogleMaps(Context mContext) {
        // Static so it can run with any context; it keeps the context in a final local because the
        // click handlers below reach it from inner classes. The dialog can only be closed through
        // its buttons.
        final Context closurePassedContext = mContext;
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setMessage( "Cihazın son bilinen konumu algılanamadı. Yenilemek için Google Haritalar açılsın mı?" )
                .setCancelable(false)
                .setPositiveButton(mContext.getString(R.string.command_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse("http://maps.google.com/maps"));
                                // It first tries the Google Maps app directly; if that app is
                                // missing, the same URL is opened by any app that handles it, and
                                // if there is none a toast is shown.
                                intent.setPackage("com.google.android.apps.maps");

                                try
                                {
                                    closurePassedContext.startActivity(intent);
                                }
                                catch(ActivityNotFoundException ex)
                                {
                                    try
                                    {
                                        Intent nonMapIntent = new Intent(android.content.Intent.ACTION_VIEW,
                                                Uri.parse("http://maps.google.com/maps"));
                                        closurePassedContext.startActivity(nonMapIntent);
                                    }
                                    catch(ActivityNotFoundException ex2)
                                    {
                                        // Reached only when neither the Maps app nor any other
                                        // viewer can open the maps URL.
                                        ToastCompat.makeText(closurePassedContext, closurePassedContext.getString(R.string.kible_google_maps_not_installed), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        })
                .setNegativeButton(mContext.getString(R.string.command_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
        final AlertDialog alert = builder.create();
        if (closurePassedContext instanceof KibleActivity && ((KibleActivity) closurePassedContext).finishAfterMapsDialog) {
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ((KibleActivity) closurePassedContext).finish();
                }
            });
        }
        alert.setTitle(mContext.getString(R.string.title_dikkat));
        alert.show();
    }



}
