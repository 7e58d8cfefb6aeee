/*
 * Runs a short-lived foreground service that turns one device location into the app's automatic
 * prayer-times location. onStartCommand reads the Location extra and the stored source setting.
 * Source 1 starts an address lookup whose answer reaches AddressResultReceiver and is matched
 * against the Diyanet location table. Source 2 runs
 * DownloadNearByLocationsFromTurkTakvimXmlUrlTask against the Türkiye Takvimi XML service. Both
 * paths put the match at index 0 of that source's stored location list, set the
 * autoLocationNotFound flag, may start ForegroundServiceVakitDownload, and then stop the service.
 */
package zalrinor.tr.com.dijitaltespih.vakit.autoLocation;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.kible.FetchAddressIntentService;
import zalrinor.tr.com.dijitaltespih.misc.NetworkUtils;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.vakit.ActivityVakit;
import zalrinor.tr.com.dijitaltespih.vakit.ForegroundServiceVakitDownload;
import zalrinor.tr.com.dijitaltespih.vakit.LocationToStore;
import zalrinor.tr.com.dijitaltespih.vakit.diyanet.DBAdapter_DiyanetLocations;
import zalrinor.tr.com.dijitaltespih.vakit.diyanet.DiyanetLocation;
import zalrinor.tr.com.dijitaltespih.vakit.notification.SalaatBootReceiver;
import zalrinor.tr.com.dijitaltespih.vakit.turkTakvim.TurkTakvimXmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

import org.xmlpull.v1.XmlPullParserException;

public class AutoLocationForegroundService extends Service {

    /**
     * Shared by the notification built in onCreate and by createAutoLocationNotificationChannel;
     * on Android O and later the notification is shown only if a channel with this ID exists.
     */
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    /**
     * Passed to startForeground, where the platform rejects an ID of 0; because the same value is
     * used on every start, the existing notification is replaced rather than a second one added.
     */
    public static final int 	FOREGROUND_SERVICE_ID = 87878;

    /**
     * Reassigned at the start of every onStartCommand; AddressResultReceiver uses it in the 11
     * branch and for the stored prayer-times check.
     */
    TinyDB mTinyDBonSP;
    SharedPreferences spOnCreate;
    /**
     * Written only by startService and copied into the start intent; onStartCommand reads the
     * location from the intent, not from this field.
     */
    private  Location  theLocationCache;
    private AddressResultReceiver mResultReceiver;
    /**
     * Set to the service itself in onCreate; the receiver and the download task pass it on to
     * start ForegroundServiceVakitDownload and to adjust the salaat modules.
     */
    private Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // The channel is created before the notification is built, so startForeground at the end
        // of onCreate has a valid channel on Android O and later.
        createAutoLocationNotificationChannel(this);

        Intent notificationIntent = new Intent(this, AutoLocationForegroundService.class);

        // FLAG_IMMUTABLE is set because recent Android versions require every PendingIntent to
        // declare mutability; this one serves only as the tap target of the ongoing notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // Ongoing, silent and low priority, so the notification stays up while the lookup runs
        // without alerting the user. setSound(null) covers pre-O devices, where there is no
        // channel to carry the silence.
        NotificationCompat.Builder notif = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getResources().getString(R.string.title_activity_vakit))
                .setContentText(getResources().getString(R.string.title_activity_vakit_auto_location_notif_message))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setSound(null)
                .setPriority(NotificationCompat.PRIORITY_LOW);

        // API 23 and above get the location icon; older versions fall back to the launcher mipmap.
        if(Build.VERSION.SDK_INT > 22){
                notif.setSmallIcon(R.drawable.ic_my_location_gray_24dp);
        }else {
            notif.setSmallIcon(R.mipmap.ic_launcher);
        }

        mContext = this;
        // A service started through ContextCompat.startForegroundService must call startForeground
        // within a few seconds. It is therefore done here, once per instance, before any command
        // is handled.
        startForeground(FOREGROUND_SERVICE_ID, notif.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Both stores are read fresh for each command, so a changed source setting takes effect on
        // the next start.
        spOnCreate = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        mTinyDBonSP = new TinyDB(getBaseContext());

            // Reads the extra that startService put under the same key; if it is absent the value
            // is null and the service stops below.
            Location theLocationObject = intent.getParcelableExtra("theLocation");

        // The default of -1 means no source has been saved; 1 selects the address-lookup path, 2
        // the Türkiye Takvimi path, and any other value starts neither.
        int autoLocationSourceValue = spOnCreate.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source, -1);

        // Without a connection neither lookup can run, so a toast is shown and the service stops
        // at once; the stored lists and the not-found flag are left as they were.
        if(NetworkUtils.isNetworkConnected(mContext)) {

            if(theLocationObject != null){

                if(autoLocationSourceValue == 2) {

                    //Önce giden konumda şehir ilçe var mı diye bakmak üzere xml indirme açılsın
                    new DownloadNearByLocationsFromTurkTakvimXmlUrlTask(theLocationObject).execute();
                }

                if(autoLocationSourceValue == 1){
                    // The Handler is created on the thread running onStartCommand, which is the
                    // main thread, so onReceiveResult is delivered there.
                    mResultReceiver = new AddressResultReceiver(new Handler());
                    // Asks for names in the Turkish locale; the receiver then upper-cases them
                    // with the same locale before searching.
                    startAdressFetchIntentServiceWithParameters(mContext, theLocationObject, mResultReceiver, new Locale("tr"));
                }
            }
            else{
                Log.v(getClass().getName(), " Alınan location objesi null: Servis durduruluyor");
                stopTheService(getApplicationContext());
            }

        }
        else{

            ToastCompat.makeText(AutoLocationForegroundService.this,  getResources().getString(R.string.toast_activity_new_location_req_internet), Toast.LENGTH_LONG).show();
            stopTheService(getApplicationContext());
        }

        // With START_NOT_STICKY, a killed process does not bring the service back with a null
        // intent; a new lookup needs a new start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static so that other components can create the channel without an instance. On Android O and
     * later it registers a low-importance channel, and calling it again with the same ID does not
     * add a second one; on earlier versions it does nothing.
     */
    public static void createAutoLocationNotificationChannel(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                String channelName = context.getResources().getString(R.string.title_activity_vakit_auto_location_notif_channel);
                NotificationChannel notificationChannel = new NotificationChannel (CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);

            //silent auto location notif
            notificationChannel.setSound(Uri.EMPTY, null);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start and stop intents.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Parcels the location into the extra "theLocation" and starts the service. On Android O and
     * later the start is a foreground start, which obliges onCreate to call startForeground.
     */
    public void startService(Context context, Location passedLocation){

        theLocationCache = passedLocation;

        Intent serviceIntent = new Intent(context, AutoLocationForegroundService.class);
        serviceIntent.putExtra("theLocation", theLocationCache);
        ContextCompat.startForegroundService(context, serviceIntent);
    }

    public void stopTheService(Context context){

        Intent serviceIntent = new Intent(context, AutoLocationForegroundService.class);
        // Stopping the service runs onDestroy and removes its foreground notification. Both lookup
        // paths call this after storing their result, so each start handles one location.
        stopService(serviceIntent);
    }

    private static void startAdressFetchIntentServiceWithParameters(
            Context context,
            Location location,
            AddressResultReceiver resultReceiver,
            Locale passedLocale){

        // When offline no intent is sent, and the receiver gets no result.
        if(NetworkUtils.isNetworkConnected(context)){

            Intent addressIntent = new Intent(context, FetchAddressIntentService.class);
            // The receiver, the location and the locale travel as extras under these keys; the
            // result bundle read in onReceiveResult uses keys with the same prefix.
            addressIntent.putExtra("zalrinor.tr.com.dijitaltespih.kible.RECEIVER", resultReceiver);
            addressIntent.putExtra("zalrinor.tr.com.dijitaltespih.kible.LOCATION_DATA_EXTRA", location);
            addressIntent.putExtra("zalrinor.tr.com.dijitaltespih.kible.LOCATION_RESULT_LOCALE", passedLocale);

            context.startService(addressIntent);
        }
    }

    /**
     * An inner, non-static class, so it can use the service's context, mTinyDBonSP, mContext and
     * stopTheService.
     */
    private class AddressResultReceiver extends ResultReceiver {
        AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // 99: address resolved
            if (resultCode == 99) {

                TinyDB tinyDB = new TinyDB(getBaseContext());

                // Fields missing from the result stay empty strings, so the searches below never
                // receive null.
                String unifiedCountry = "";
                String unifiedCity    = "";
                String unifiedDistrict = "";

                if( resultData.getString("zalrinor.tr.com.dijitaltespih.kible.Country") != null){
                    // Upper-casing with the Turkish locale keeps dotted and dotless i apart, which
                    // exact-name matching relies on. For example "izmir" becomes "İZMİR" rather
                    // than "IZMIR".
                    unifiedCountry = resultData.getString("zalrinor.tr.com.dijitaltespih.kible.Country").toUpperCase(new Locale("tr"));
                }

                if( resultData.getString("zalrinor.tr.com.dijitaltespih.kible.City") != null){
                    unifiedCity = resultData.getString("zalrinor.tr.com.dijitaltespih.kible.City").toUpperCase(new Locale("tr"));
                }

                if(resultData.getString("zalrinor.tr.com.dijitaltespih.kible.District") !=null){
                    unifiedDistrict = resultData.getString("zalrinor.tr.com.dijitaltespih.kible.District").toUpperCase(new Locale("tr"));
                }

                // Joins the unconverted values, so a missing part shows up as the text null; the
                // result is only logged.
                String addressFormattedRaw = resultData.getString("zalrinor.tr.com.dijitaltespih.kible.Country") + " / " + resultData.getString("zalrinor.tr.com.dijitaltespih.kible.City") + " / " + resultData.getString("zalrinor.tr.com.dijitaltespih.kible.District");
                String addressUnifiedCaps = unifiedCountry + " / " + unifiedCity + " / " + unifiedDistrict;

                Log.v(getClass().getName(), " Adres ÇözümlendiRaw  : " +  addressFormattedRaw);
                Log.v(getClass().getName(), " Adres Çözümlendi     : " + addressUnifiedCaps);

                // Read again from TinyDB under the same key used in onStartCommand; only the value
                // 1 leads to the Diyanet search, and otherwise the result is just logged before
                // the service stops.
                int mainAutoLocationEngine = tinyDB.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source);

                if(mainAutoLocationEngine == 1){

                    DBAdapter_DiyanetLocations dbAdapterDiyanetLocations = new DBAdapter_DiyanetLocations(getApplicationContext());
                    dbAdapterDiyanetLocations.open();

                    // The searches go from strictest to loosest and stop at the first hit: all
                    // three names, then country and city, then country and district without the
                    // city, then the first words of the three names. A district spelled
                    // differently by the geocoder can therefore still match at the second step.
                    DiyanetLocation theGeocodedDiyanetLocation = dbAdapterDiyanetLocations.searchByExactNameTrio(unifiedCountry, unifiedCity, unifiedDistrict);

                    if(theGeocodedDiyanetLocation==null){
                        theGeocodedDiyanetLocation = dbAdapterDiyanetLocations.searchByExactNameDouble(unifiedCountry, unifiedCity);
                    }

                    if(theGeocodedDiyanetLocation==null){
                        theGeocodedDiyanetLocation = dbAdapterDiyanetLocations.searchByExactNameWithOutCity(unifiedCountry, unifiedDistrict);
                    }

                    if(theGeocodedDiyanetLocation==null){
                        theGeocodedDiyanetLocation = dbAdapterDiyanetLocations.searchByFirstWordsOfLocationsNameTrio(unifiedCountry, unifiedCity, unifiedDistrict);
                    }

                    if(theGeocodedDiyanetLocation!=null){

                        Log.v(getClass().getName(), "Çözümlenen adrese eşdeğer Diyanet Location: " + theGeocodedDiyanetLocation.getCountry_ID()+ " ; "+theGeocodedDiyanetLocation.getCity_ID()+ " ; "+theGeocodedDiyanetLocation.getDistrict_ID()+ " ; "+theGeocodedDiyanetLocation.getCountry_Name()+ " ; "+theGeocodedDiyanetLocation.getCity_Name()+ " ; "+theGeocodedDiyanetLocation.getDistrict_Name());

                        // Copies the database IDs and names and marks the entry as automatic,
                        // which is how the checks below tell it apart from other entries in the
                        // list.
                        LocationToStore locationToStore = new LocationToStore();
                        locationToStore.setDiyanetCountry_ID(theGeocodedDiyanetLocation.getCountry_ID());
                        locationToStore.setDiyanetCity_ID(theGeocodedDiyanetLocation.getCity_ID());
                        locationToStore.setDiyanetDistrict_ID(theGeocodedDiyanetLocation.getDistrict_ID());
                        locationToStore.setCountry_Name(theGeocodedDiyanetLocation.getCountry_Name());
                        locationToStore.setCity_Name(theGeocodedDiyanetLocation.getCity_Name());
                        locationToStore.setDistrict_Name(theGeocodedDiyanetLocation.getDistrict_Name());
                        locationToStore.setIsAutoLocation(true);

                        ArrayList<LocationToStore> listLocationToStore_diyanet = tinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet);

                        // Index 0 holds the automatic entry. If the ID is equal, the list is left
                        // as it is. A different ID replaces the old automatic entry. If the head
                        // is not automatic, or the list is empty, the new entry is inserted at the
                        // front and the others shift by one.
                        if(!listLocationToStore_diyanet.isEmpty()){

                            if(listLocationToStore_diyanet.get(0).getIsAutoLocation()){

                                // Same location as the current auto entry: the list is saved
                                // unchanged, and times are downloaded only if today's are missing.
                                if(listLocationToStore_diyanet.get(0).getUsableID(1) == locationToStore.getUsableID(1)  ){

                                    // Filters the stored Diyanet prayer times down to this
                                    // location ID. If today's date is already there nothing is
                                    // downloaded; otherwise ForegroundServiceVakitDownload fetches
                                    // times for the entry.
                                    if(ActivityVakit.ifTodayExistsInVakitList(ActivityVakit.getSublistVaktiNamazForLocID(mTinyDBonSP.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_diyanet), locationToStore.getUsableID(1)))){

                                        Log.v("AutoLocationFrgrndSrvc", "Çözümlenen konum ve mevcut autolocation konumları aynı olduğu için indirme yapılmayacak");
                                    } else {
                                        new ForegroundServiceVakitDownload().startService(mContext, locationToStore);
                                    }

                                    // The flag is cleared on every path where a match was found,
                                    // so a later successful start undoes an earlier failure.
                                    tinyDB.putBoolean("autoLocationNotFound", false);
                                }
                                else{

                                    // replace the previous auto location with the new one
                                    listLocationToStore_diyanet.remove(0);
                                    listLocationToStore_diyanet.add(0, locationToStore);

                                    tinyDB.putBoolean("autoLocationNotFound", false);

                                    new ForegroundServiceVakitDownload().startService(mContext, locationToStore);
                                }
                            }
                            else{

                                listLocationToStore_diyanet.add(0, locationToStore);

                                tinyDB.putBoolean("autoLocationNotFound", false);

                                new ForegroundServiceVakitDownload().startService(mContext, locationToStore);
                            }
                        }
                        else {

                            listLocationToStore_diyanet.add(0, locationToStore);
                            tinyDB.putBoolean("autoLocationNotFound", false);

                            new ForegroundServiceVakitDownload().startService(mContext, locationToStore);
                        }

                        // The list is written back in every found case, including the unchanged
                        // one, so storage ends up equal to the in-memory list.
                        tinyDB.putListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet, listLocationToStore_diyanet);

                    }
                    else{
                        Log.v(getClass().getName(), "Çözümlenen adrese eşdeğer Diyanet Location: Uygun kayıt bulunamadı");

                        // No match: the stored list is not touched, the other salaat-time modules
                        // are adjusted without the automatic location, and the flag records the
                        // miss.
                        SalaatBootReceiver.adjustAllModulesRelatedToSalaatTimeExceptAutoLocation(mContext);
                        tinyDB.putBoolean("autoLocationNotFound", true);
                    }

                }

            }
            // 11: address could not be resolved
            if(resultCode == 11){

                // Result 11 carries only a message under the result key. It is logged, the
                // not-found flag is set through the service's TinyDB, and a toast informs the
                // user.
                Log.v(getClass().getName(), "Adres Çözümlenemedi: " + resultData.getString("zalrinor.tr.com.dijitaltespih.kible.RESULT_DATA_KEY"));
                mTinyDBonSP.putBoolean("autoLocationNotFound", true);
                ToastCompat.makeText(getApplicationContext(), getString(R.string.vakit_toast_no_google_geoloc_service), Toast.LENGTH_LONG).show();
            }

            // Runs after any result code, including codes other than 99 and 11, so the service
            // stops once the lookup answers.
            stopTheService(getApplicationContext());
        }
    }

    // Downloads the near-by locations for the given location from Türkiye Takvimi off the
    // main thread and stores the closest one as the auto location.
    public class DownloadNearByLocationsFromTurkTakvimXmlUrlTask extends AsyncTask<String, Void, String> {

        /**
         * Together with queryRadius, sets the query to at most 10 places within a radius of 30.
         */
        private final int 	queryLimit = 10;
        private final int 	queryRadius = 30;

        /**
         * onPreExecute overwrites this before doInBackground reads it, so the coordinates in the
         * initial text are never sent.
         */
        private String definiteURL = "https://www.turktakvim.com/XMLservis.php?tip=konum&latitude=41&longitude=29&limit=10&radius=45";

        /**
         * Starts empty and is replaced only after a successful parse; any download or parse error
         * leaves it empty, and onPostExecute then takes the not-found branch.
         */
        ArrayList<LocationToStore> nearByLocationsList = new ArrayList<LocationToStore>(0);
        Location mLocationToSearch;
        String aylikVakitAsString;

        /**
         * These shadow the service fields of the same names; the task works with its own TinyDB,
         * created in onPreExecute.
         */
        SharedPreferences spOnCreate;
        TinyDB mTinyDBonSP;

        public DownloadNearByLocationsFromTurkTakvimXmlUrlTask(Location receivedLocation){
            this.mLocationToSearch = receivedLocation;
        }

        @Override
        protected void onPreExecute() {

            mTinyDBonSP = new TinyDB(getBaseContext());

            // Built on the main thread from the location, and the system property turktakvim.url
            // may replace the base address. For latitude 41.0 and longitude 29.0 the query becomes
            // ?tip=konum&latitude=41.0&longitude=29.0&limit=10&radius=30, since doubles are
            // printed with a decimal point.
            definiteURL = System.getProperty("turktakvim.url", "https://www.turktakvim.com/XMLservis.php") + "?tip=konum&latitude="+mLocationToSearch.getLatitude()+"&longitude=" + mLocationToSearch.getLongitude() + "&limit="+queryLimit+"&radius="+queryRadius+"";
            Log.v("Dijital Tespih XML", definiteURL);

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                return loadXmlFromNetwork(definiteURL);
            } catch (IOException e) {
                Log.v("Dijital Tespih XML", e.toString());
                return "Bağlantı hatası oluştu";
            } catch (XmlPullParserException x){
                Log.v("Dijital Tespih XML", "Pull parser exception: " + x.toString());
                return x.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {

            Log.v("Dijital Tespih XML", "DownloadXmlTask omPostExecute çalıştı");
            Log.v("Dijital Tespih XML", "DownloadXmlTask omPostExecute sonuç: " + result);
            Log.v("Dijital Tespih XML", "DownloadXmlTask omPostExecute sonuç: ArraySize: " +nearByLocationsList.size());

            for (int i=0; i<nearByLocationsList.size();i++){
                Log.v("Dijital Tespih XML", "DownloadXmlTask omPostExecute sonuç #"+i+" " +nearByLocationsList.get(i).getTurkTakvimDistrictName());
            }

            if(!nearByLocationsList.isEmpty()){

                // the closest location becomes the auto location
                LocationToStore locationToStore_turkTakvim = nearByLocationsList.get(0);
                // The parser's first entry is taken as the closest; marking it automatic lets the
                // next run recognise it at index 0.
                locationToStore_turkTakvim.setIsAutoLocation(true);

                ArrayList<LocationToStore> listLocationToStore_turkTakvim = mTinyDBonSP.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim); //turk takvim konumları yükle

                if(!listLocationToStore_turkTakvim.isEmpty()){

                    if(listLocationToStore_turkTakvim.get(0).getIsAutoLocation()){

                        // District IDs are compared with ==; if the same district is already the
                        // auto entry, times are downloaded only if today's are missing.
                        if(listLocationToStore_turkTakvim.get(0).getTurkTakvimDistrict_ID() == locationToStore_turkTakvim.getTurkTakvimDistrict_ID()  ){

                            // Filters the stored Türkiye Takvimi prayer times by district ID and
                            // downloads only when today's entry is missing.
                            if(ActivityVakit.ifTodayExistsInVakitList(ActivityVakit.getSublistVaktiNamazForLocID(mTinyDBonSP.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_turktakvim), locationToStore_turkTakvim.getTurkTakvimDistrict_ID()))){
                                Log.v(getClass().getName(), "Çözümlenen konum ve mevcut autolocation konumları aynı olduğu için indirme yapılmayacak");
                            } else {
                                new ForegroundServiceVakitDownload().startService(mContext, locationToStore_turkTakvim);
                            }

                            mTinyDBonSP.putBoolean("autoLocationNotFound", false);
                        }
                        else{

                            mTinyDBonSP.putBoolean("autoLocationNotFound", false);

                            // Replaces the old automatic entry in place, so the other entries keep
                            // their positions after it.
                            listLocationToStore_turkTakvim.remove(0);
                            listLocationToStore_turkTakvim.add(0, locationToStore_turkTakvim);
                            new ForegroundServiceVakitDownload().startService(mContext, locationToStore_turkTakvim);
                        }
                    }
                    else{

                        mTinyDBonSP.putBoolean("autoLocationNotFound", false);

                        // A non-automatic head is pushed to index 1, so the automatic entry is
                        // always first.
                        listLocationToStore_turkTakvim.add(0, locationToStore_turkTakvim);
                        new ForegroundServiceVakitDownload().startService(mContext, locationToStore_turkTakvim);
                    }
                }
                else {

                    mTinyDBonSP.putBoolean("autoLocationNotFound", false);

                    listLocationToStore_turkTakvim.add(0, locationToStore_turkTakvim);
                    new ForegroundServiceVakitDownload().startService(mContext, locationToStore_turkTakvim);
                }

                // Saved after every branch above, so the list in storage matches the changes made
                // here.
                mTinyDBonSP.putListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim, listLocationToStore_turkTakvim);

            }
            else{
                Log.v(getClass().getName(), "Çözümlenen adrese eşdeğer Türkiye Takvimi Location: Uygun kayıt bulunamadı");

                // No nearby place: the stored list is not changed, the other salaat modules are
                // adjusted without the automatic location, and the flag marks the miss.
                SalaatBootReceiver.adjustAllModulesRelatedToSalaatTimeExceptAutoLocation(mContext);
                mTinyDBonSP.putBoolean("autoLocationNotFound", true);
            }

            // Stops the service whether or not a place was found; any download service started
            // above runs on its own.
            stopTheService(getApplicationContext());
        }

        // Downloads the near-by locations XML, parses it into nearByLocationsList and
        // returns the list as a string.
        private String loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException {

            Log.v("Dijital Tespih XML", "loadXmlFromNetwork methodu çalıştı");
            TurkTakvimXmlParser turkTakvimXmlParser = new TurkTakvimXmlParser();
            InputStream stream = null;

            try {

                // An exception from the download or the parse propagates to doInBackground only
                // after the finally block has closed the stream.
                stream = downloadUrl(urlString);
                nearByLocationsList = turkTakvimXmlParser.parseNearByCities(stream);
                Log.v("Dijital Tespih XML", "alınan nearByLocationList büyüklüğü: " + nearByLocationsList.size());

            } finally {

                if (stream != null) {
                    stream.close();
                    Log.v("Dijital Tespih XML", "input stream closed");
                }
            }

            Log.v("Dijital Tespih", "URL den indirilen türk takvim yazdırılıyor");
            // Returns only the list's text form, which is used for logging; the parsed list itself
            // stays in the field for onPostExecute.
            return nearByLocationsList.toString();
        }

        // Given a string representation of a URL, sets up a connection and gets
        // an input stream.
        private InputStream downloadUrl(String urlString) throws IOException {

            Log.v("Dijital Tespih XML", "downloadURL methodu çalıştı. İlgili URL: "+ urlString);
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Read and connect timeouts of 10000 ms and 15000 ms limit how long the background
            // thread can wait; a timeout arrives as an IOException and is handled in
            // doInBackground.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            // getInputStream throws an IOException for HTTP error statuses, so only a successful
            // response reaches the parser; loadXmlFromNetwork closes the stream.
            return conn.getInputStream();
        }

    }
}
