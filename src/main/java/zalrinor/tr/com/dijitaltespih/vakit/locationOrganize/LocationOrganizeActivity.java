/*
 * Shows the saved prayer-time locations for the current main source and lets the user add more
 * through a chain of dialogs. The add button checks connectivity and opens
 * LocationAddPickerFragment, whose choice comes back in onLocationAddPickerFragmentDone and opens
 * a list picker or a search dialog for that source. The picker and search callbacks append the
 * chosen location to the stored list for that source, rebuild the RecyclerListFragment so it
 * re-reads storage, refresh widgets and the notification panel, and start the download service.
 * The main source is read once in onCreate and drives every later branch, and onDestroy prunes
 * stored prayer times for locations that were removed.
 */
package zalrinor.tr.com.dijitaltespih.vakit.locationOrganize;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.vakit.ActivityVakit;
import zalrinor.tr.com.dijitaltespih.vakit.ForegroundServiceVakitDownload;
import zalrinor.tr.com.dijitaltespih.vakit.LocationToStore;
import zalrinor.tr.com.dijitaltespih.vakit.autoLocation.LocationAddPickerFragment;
import zalrinor.tr.com.dijitaltespih.vakit.diyanet.DiyanetLocationPickerFragment;
import zalrinor.tr.com.dijitaltespih.vakit.notification.ActivityVakitNotifications;
import zalrinor.tr.com.dijitaltespih.vakit.turkTakvim.TurkTakvimLocationPickerFragment;
import zalrinor.tr.com.dijitaltespih.vakit.turkTakvim.TurkTakvimLocationSearchFragment;
import zalrinor.tr.com.dijitaltespih.vakit.widget.WidgetNamazVakti;

import java.util.ArrayList;

import me.drakeet.support.toast.ToastCompat;

public class LocationOrganizeActivity extends AppCompatActivity
        implements LocationAddPickerFragment.OnLocationAddPickerFragmentDoneListener,
        DiyanetLocationPickerFragment.OnDiyanetLocationFragmentDoneListener,
        TurkTakvimLocationPickerFragment.OnTurkTakvimLocationFragmentDoneListener,
        TurkTakvimLocationSearchFragment.OnTurkTakvimSearchFragmentDoneListener{

    FloatingActionButton buttonAddNewLocation;
    /**
     * Read once in onCreate: 2 routes to the TurkTakvim dialogs and list key, 1 to the Diyanet
     * ones, and any other value makes the add callbacks open nothing; a change made elsewhere
     * while this activity lives is not seen.
     */
    int currentMainSourcePreference ;
    TinyDB mTinyDB;
    /**
     * Assigned when onCreate adds the first fragment and each time a callback replaces it; after a
     * recreation with saved state it stays null until a callback runs, because the fragment
     * manager restores the old fragment itself.
     */
    RecyclerListFragment fragment;
    SharedPreferences spOnCreate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocaleHelper.setSelectedLanguageOnActivity(LocationOrganizeActivity.this);

        // Same preferences the adapter reads its colour from, so the bar and the list rows share
        // one colour.
        spOnCreate = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        setContentView(R.layout.activity_location_organize);

        mTinyDB = new TinyDB(getBaseContext());
        currentMainSourcePreference = mTinyDB.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source);

        Toolbar toolbar = findViewById(R.id.toolbar_location_organize);
        toolbar.setTitle(R.string.title_activity_location_organize);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The stored color is used as an ARGB int. When the key is missing, the fallback is
            // the color value that the resource names.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz))));
        }

        // setStatusBarColor needs API 21, and it only takes effect when the window draws the
        // system bar backgrounds and the status bar is not translucent, hence the two flag calls
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz)));
        }

        // Only on a fresh start: after recreation the fragment manager already holds the restored
        // fragment, and adding another would stack two lists in the same container.
        if (savedInstanceState == null) {
            fragment = new RecyclerListFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, fragment)
                    .commit();
        }

        buttonAddNewLocation = findViewById(R.id.fab_locationOrganize_AddNewLocation);
        buttonAddNewLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog chain needs a network, so without one the user only gets a toast and
                // no dialog opens.
                if(isInternetAvailable()){
                    if(isInternetAvailable()){
                        DialogFragment mLocationaAddPickerFragment = new LocationAddPickerFragment();
                        mLocationaAddPickerFragment.show(getSupportFragmentManager(), "mLocationaAddPickerFragment");
                    }else{
                        ToastCompat.makeText(LocationOrganizeActivity.this, getResources().getString(R.string.toast_activity_new_location_req_internet), Toast.LENGTH_LONG).show();
                    }
                }else{
                    ToastCompat.makeText(LocationOrganizeActivity.this, getResources().getString(R.string.toast_activity_new_location_req_internet), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        onSupportNavigateUp();
    }

    /**
     * Walks every network from getAllNetworkInfo and returns true as soon as any WIFI or MOBILE
     * entry reports connected; other types, for example ETHERNET, are ignored, so a device on
     * ethernet alone yields false.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] allNetworkInfo = cm.getAllNetworkInfo();

        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        for (NetworkInfo ni : allNetworkInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * Decision 1 opens the source's list picker and 2 its search (TurkTakvim only; Diyanet just
     * gets a toast with fixed text); with no network, or any other decision, nothing opens, but
     * the list is still rebuilt below.
     */
    @Override
    public void onLocationAddPickerFragmentDone(int decision){

        if(isInternetAvailable()){

            if( decision == 1){

                if(currentMainSourcePreference == 2){
                    DialogFragment mTurkTakvimLocationPicker = new TurkTakvimLocationPickerFragment();
                    mTurkTakvimLocationPicker.show(getSupportFragmentManager(), "mTurkTakvimLocationPicker");
                } else if(currentMainSourcePreference == 1){
                    DialogFragment dialog = new DiyanetLocationPickerFragment();
                    dialog.show(getSupportFragmentManager(), "myCustomDialog");
                }

            }else if( decision == 2){

                if(currentMainSourcePreference == 2){
                    DialogFragment mTurkTakvimLocationSearch = new TurkTakvimLocationSearchFragment();
                    // Not cancelable by back or an outside tap, so the search dialog has to close
                    // itself.
                    mTurkTakvimLocationSearch.setCancelable(false);
                    mTurkTakvimLocationSearch.show(getSupportFragmentManager(), "mTurkTakvimLocationSearch");
                } else if(currentMainSourcePreference == 1){
                    ToastCompat.makeText(this, "Henüz bu özellik desteklenmiyor", Toast.LENGTH_LONG).show();
                }
            }
        }else{
            ToastCompat.makeText(this, getResources().getString(R.string.toast_activity_new_location_req_internet), Toast.LENGTH_LONG).show();
        }

        // Replacing the fragment builds a new adapter from storage, which is how the visible list
        // picks up changes saved elsewhere.
        fragment = new RecyclerListFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragment)
                .commit();

        updateVakitWidgets(this);
        ActivityVakitNotifications.showNotificationPanelPTWidgetIfNeeded(LocationOrganizeActivity.this);
    }

    /**
     * Reads, appends and writes back the whole Diyanet list; there is no duplicate check, so
     * picking the same place twice stores it twice, and the new entry always goes to the end, so
     * it becomes the main location only when the list was empty.
     */
    @Override
    public void onDiyanetLocationDone(LocationToStore mLocation){

        ArrayList<LocationToStore> locationsArray = mTinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet);
        // The argument to getUserFriendlyLocationName is the source number, 1 for Diyanet here and
        // 2 in the TurkTakvim callbacks.
        ToastCompat.makeText(this, getResources().getString(R.string.toast_activity_location_added) + " " + mLocation.getUserFriendlyLocationName(1) , Toast.LENGTH_LONG).show();
        locationsArray.add(mLocation);
        mTinyDB.putListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet, locationsArray);

        fragment = new RecyclerListFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragment)
                .commit();

        updateVakitWidgets(this);
        ActivityVakitNotifications.showNotificationPanelPTWidgetIfNeeded(LocationOrganizeActivity.this);

        // Started after the list is saved, so the download runs for a location that is already
        // stored.
        ForegroundServiceVakitDownload vakitDownloader = new ForegroundServiceVakitDownload();
        vakitDownloader.startService(this, mLocation);
    }

    @Override
    public void onTurkTakvimLocationDone(LocationToStore mLocation){
        // Same read, append and write flow as the Diyanet callback, but on the TurkTakvim list
        // key.
        ArrayList<LocationToStore> locationsArray = mTinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim);
        ToastCompat.makeText(this, getResources().getString(R.string.toast_activity_location_added) + " " + mLocation.getUserFriendlyLocationName(2) , Toast.LENGTH_LONG).show();
        locationsArray.add(mLocation);
        mTinyDB.putListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim, locationsArray);

        updateVakitWidgets(this);
        ActivityVakitNotifications.showNotificationPanelPTWidgetIfNeeded(LocationOrganizeActivity.this);


        fragment = new RecyclerListFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragment)
                .commit();

        updateVakitWidgets(this);
        ActivityVakitNotifications.showNotificationPanelPTWidgetIfNeeded(LocationOrganizeActivity.this);

        ForegroundServiceVakitDownload vakitDownloader = new ForegroundServiceVakitDownload();
        vakitDownloader.startService(this, mLocation);
    }

    @Override
    public void onTurkTakvimSearchFragmentDone(LocationToStore mLocation){
        // Search results go into the same TurkTakvim list as picker results, so both paths end up
        // in one list.
        ArrayList<LocationToStore> locationsArray = mTinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim);
        ToastCompat.makeText(this, getResources().getString(R.string.toast_activity_location_added) + " " + mLocation.getUserFriendlyLocationName(2), Toast.LENGTH_LONG).show();
        locationsArray.add(mLocation);
        mTinyDB.putListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim, locationsArray);

        updateVakitWidgets(this);
        ActivityVakitNotifications.showNotificationPanelPTWidgetIfNeeded(LocationOrganizeActivity.this);


        fragment = new RecyclerListFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragment)
                .commit();


        updateVakitWidgets(this);
        ActivityVakitNotifications.showNotificationPanelPTWidgetIfNeeded(LocationOrganizeActivity.this);

        ForegroundServiceVakitDownload vakitDownloader = new ForegroundServiceVakitDownload();
        vakitDownloader.startService(this, mLocation);
    }


    /**
     * Collects the ids of every placed WidgetNamazVakti and sends that provider an
     * ACTION_APPWIDGET_UPDATE broadcast carrying them, so its update runs for each; with no widget
     * placed the id array is empty.
     */
    public static void updateVakitWidgets(Context context){
        ComponentName componentName = new ComponentName( context, WidgetNamazVakti.class);
        int[] appWgdtIDs = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
        Intent intent = new Intent(context, WidgetNamazVakti.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWgdtIDs);
        context.sendBroadcast(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs when the screen closes, so stored prayer times are pruned once, after all adds,
        // removals and moves made here.
        RecyclerListAdapter.cleanDummyLocationsFromMainVakitlerArray(this);

    }

    /**
     * Returns the stored list for the current main source, or a new empty list when the source is
     * neither 1 nor 2.
     */
    public static ArrayList<LocationToStore> getCurrentLocationList(Context context){

        ArrayList<LocationToStore> locationsArray = new ArrayList<>();
        TinyDB tinyDB = new TinyDB(context);
        int currentMainSourcePreference = tinyDB.getInt( ActivityVakit.Key_shared_pref_vakitler_main_source);

        if(currentMainSourcePreference == 2){
            locationsArray = tinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim);
        } else if(currentMainSourcePreference == 1){
            locationsArray = tinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet);
        }

        return locationsArray;
    }

}
