/*
 * Runs as an Android foreground service that downloads a month of prayer times for one location
 * and stores them through TinyDB. A caller passes a LocationToStore in the start intent. onCreate
 * posts the ongoing notification. onStartCommand retitles it with the location name and, when
 * internet is available, starts an AsyncTask chosen by the location's source type: type 1 scrapes
 * a Diyanet HTML table and type 2 parses a Türk Takvim XML feed. Each task's onPostExecute writes
 * or checks the location's stored entries and then stops the service.
 */
package zalrinor.tr.com.dijitaltespih.vakit;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.NetworkUtils;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.vakit.autoLocation.AutoLocationForegroundService;
import zalrinor.tr.com.dijitaltespih.vakit.notification.SalaatBootReceiver;
import zalrinor.tr.com.dijitaltespih.vakit.turkTakvim.TurkTakvimXmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.xmlpull.v1.XmlPullParserException;

public class ForegroundServiceVakitDownload extends Service {

    /**
     * Set to the service itself in onCreate, which runs before any onStartCommand. onStartCommand
     * and both tasks use it for the network check, SalaatBootReceiver and stopping the service.
     */
    private Context mContext;
    public final static int FOREGROUND_SERVICE_ID_DEFAULT = 234234 ;
    public final static int FOREGROUND_SERVICE_ID_LOC_ORGANIZE = 234523 ;
    public static final String KEY_INTENT_SERVICE_ID = "theForegroundServiceID" ;
    public static final String KEY_INTENT_LOCATION = "theLocation" ;
    public static final String CHANNEL_ID = "ForegroundServiceChannel" ;
    public static final int FOREGROUND_SERVICE_ID_DAILY_CHECK = 198234;
    private LocationToStore theLocationCache ;
    /**
     * Opens ActivityVakit when the notification is tapped. It is created once in onCreate and
     * reused by the retitled notification in onStartCommand. API 31 and later require an explicit
     * mutability flag such as FLAG_IMMUTABLE.
     */
    private PendingIntent pendingNotificationIntent ;
    public ForegroundServiceVakitDownload() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The AutoLocationForegroundService channel helper is called before any notification is
        // built or posted here.
        AutoLocationForegroundService.createAutoLocationNotificationChannel(this);
        Intent notificationIntent = new Intent(this, ActivityVakit.class);

        pendingNotificationIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,CHANNEL_ID)
                .setContentTitle(getResources().getString(R.string.title_activity_vakit))
                .setContentText(this.getString(R.string.vakit_notif_downloading_prayer_times_of_msg,""))
                .setContentIntent(pendingNotificationIntent)
                .setOngoing(true)
                .setSound(null)
                .setPriority(NotificationCompat.PRIORITY_LOW) ;



        // API 23 and up get the download drawable; API 22 and below use the launcher icon.
        if (android.os.Build.VERSION.SDK_INT > 22) {
           builder.setSmallIcon(R.drawable.ic_file_download_gray_24dp);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }

        mContext = this ;

        // Callers of startForegroundService must see startForeground within the system's time
        // limit, and calling it here covers that. onCreate runs once per instance, so later starts
        // only update this notification by its ID.
        startForeground(FOREGROUND_SERVICE_ID_DEFAULT, builder.build());
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // getSerializableExtra gives null when the extra is missing. That case goes to the else
        // branch and stops the service at once.
        LocationToStore theLocationFromIntent = (LocationToStore) intent.getSerializableExtra(KEY_INTENT_LOCATION) ;

        if(theLocationFromIntent!=null){
            String locationTitle = theLocationFromIntent.getUserFriendlyLocationNameNoCountry(theLocationFromIntent.getLocationSourceType()) ;

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,CHANNEL_ID)
                    .setContentTitle(getResources().getString(R.string.title_activity_vakit))
                    .setContentText(this.getString(R.string.vakit_notif_downloading_prayer_times_of_msg,locationTitle))
                    .setContentIntent(pendingNotificationIntent)
                    .setOngoing(true)
                    .setSound(null)
                    .setPriority(NotificationCompat.PRIORITY_LOW) ;
            if (android.os.Build.VERSION.SDK_INT > 22) {
                builder.setSmallIcon(R.drawable.ic_file_download_gray_24dp);
            } else {
                builder.setSmallIcon(R.mipmap.ic_launcher);
            }
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notifying with the same ID replaces the foreground notification from onCreate, so
            // its text now names the location.
            notificationManager.notify(FOREGROUND_SERVICE_ID_DEFAULT,builder.build());

            if(NetworkUtils.isInternetAvailable(mContext)) {
                // Source type 1 goes to the Diyanet scraper and type 2 to the Türk Takvim XML
                // task; other values start no task.
                if (theLocationFromIntent.getLocationSourceType() == 1) {
                    new FetchMonthlyVakitFromDiyanet(theLocationFromIntent).execute();
                } else if (theLocationFromIntent.getLocationSourceType() == 2) {
                    new DownloadXmlUrlTask(theLocationFromIntent).execute();
                }
            }else{
                ToastCompat.makeText(this,getResources().getString(R.string.toast_activity_new_location_req_internet),Toast.LENGTH_LONG).show();
                stopTheService(mContext); //eğer ayarlardan internet kapatılmışsa servisi süresiz çalışır vaziyette bırakma
            }
        }else{
            Log.v(this.getClass().getName()," Alınan location objesi null: Servis durduruluyor");
            stopTheService(mContext);
        }
        // With START_NOT_STICKY, the system does not recreate the service after the process is
        // killed mid-download; a new start intent is needed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so a bindService call ends in this exception; the service is
        // used only through start intents.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Puts the location under KEY_INTENT_LOCATION, which onStartCommand reads.
     * ContextCompat.startForegroundService uses startForegroundService on API 26+ and startService
     * below that.
     */
    public void startService(Context context , LocationToStore locationToStore) {


        Intent serviceIntent = new Intent(context, ForegroundServiceVakitDownload.class);
        serviceIntent.putExtra(KEY_INTENT_LOCATION,locationToStore);

        ContextCompat.startForegroundService(context, serviceIntent);
    }

    /**
     * Both tasks call this at the end of onPostExecute, and onStartCommand calls it when the
     * location is missing or there is no internet.
     */
    public void stopTheService(Context context) {

        stopService(new Intent(context, ForegroundServiceVakitDownload.class));

    }


    @SuppressLint("StaticFieldLeak")
    private class FetchMonthlyVakitFromDiyanet extends AsyncTask<Void, Void, Void> {

        TinyDB mTinyDBonSP;
        SharedPreferences spOnCreate;

        /**
         * The base address comes from the diyanet.url system property, with the public site as
         * default. onPreExecute appends the location's type-1 ID, so the value is only complete
         * after that runs.
         */
        String definiteURL = System.getProperty("diyanet.url", "https://namazvakitleri.diyanet.gov.tr/tr-TR/") ; //bunun sonuna belde id si koyacağız

        /**
         * One row per day, at most 31, and seven columns: column 0 holds the date text and columns
         * 1 to 6 hold the six times, in the order later passed to the imsak, güneş, öğle, ikindi,
         * akşam and yatsı setters. A table with more than 31 rows would overflow the row index and
         * end in the catch block.
         */
        private String[][] aylik_vakit = new String[31][7];

        private DateFormat mDateFormat;

        String aylikVakitAsString ;

        LocationToStore mLocationToStore ;

        public FetchMonthlyVakitFromDiyanet(LocationToStore locationToStore) {
            this.mLocationToStore = locationToStore ;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the URL, the date formatter and
            // TinyDB are ready when the background work starts.
            definiteURL = definiteURL + mLocationToStore.getUsableID(1) ;
            mDateFormat  = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            spOnCreate = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            mTinyDBonSP = new TinyDB(getBaseContext());

        }


        /**
         * Parses the site's Turkish date text (day, full month name, year and weekday with no
         * separators once whitespace is stripped) under the tr locale. On a parse failure it
         * prints the trace and returns the current date, so that row is stored under today's date
         * instead of aborting the loop.
         */
        private Date convertToDate(String inputDateString){
            DateFormat originalFormat = new SimpleDateFormat("ddMMMMMyyyyEEEE", new Locale("TR"));
            Date date = new Date();

            try {
                date = originalFormat.parse(inputDateString);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            return date ;

        }


        @Override
        protected Void doInBackground(Void... voids) {
            /*-----------------------------------------------------------Vakitleri Çeken Kod---------------------------------------------------------------------*/

            try {
                // Blocking HTML fetch with a 60 second timeout. A fetch error jumps to the catch
                // below before anything is stored.
                Document vakitlerDocument = Jsoup.connect(definiteURL)
                        .timeout(60000)
                        .get();

                Element div_monthly_vakit_table = vakitlerDocument.select("#tab-1").first(); //bu bize zaten ilk divi veriyor
                // The last tbody in the page is taken as the monthly table.
                Element vakitler_body = vakitlerDocument.select("tbody").last() ;

                // Row index, column index and the position of the '-' that opens the current date,
                // where 0 means no date is open. The row index starts at -1, so the first '-'
                // moves it to row 0.
                int perDateDaqDex = -1 ;
                int perDatePaqDex = 0 ;
                int perDatePtdDex = 0 ;

                // Flattens the table into one string with all whitespace removed. A row
                // <tr><td>D</td><td>06:45</td>...<td>19:30</td></tr> becomes -D;06:45;...;19:30;
                // and the whole body reads /-D1;t1;...;t6;-D2;...;t6 once the final ';' is
                // stripped. The leading '/' keeps the first '-' at index 1, which matters because
                // the loop treats position 0 as no date open.
                aylikVakitAsString = vakitler_body.toString().replaceAll("\\s+","")
                        .replaceAll("<tr><td>","-")
                        .replaceAll("</td><td>",";")
                        .replaceAll("</td></tr>",";")
                        .replaceAll("<tbody>","/")
                        .replaceAll(";</tbody>","");
                /*
               -->Dizeyi tarihleri temsil edecek şekilde alt dizilere dönüştürüyoruz
               -->Bu sayede daha kolay ve konrollü bir şekilde ulasiyoruz tarihlere
               -->İç içe dizilerle yapılmış bir kod.
               */

                for (int i=0; i< aylikVakitAsString.length(); i++){

                    // A '-' marks a new day: the loop moves to the next row and remembers where
                    // its date text starts.
                    if (aylikVakitAsString.charAt(i) == '-'){

                        perDateDaqDex += 1 ;

                        perDatePtdDex = i ;

                    }

                    // The first ';' after a '-' closes the date. The text between them goes into
                    // column 0, since the column index is 0 at every row start, and clearing the
                    // marker lets the next check also run on this same ';'.
                    if((aylikVakitAsString.charAt(i) == ';') && (perDatePtdDex != 0)){
                        aylik_vakit[perDateDaqDex][perDatePaqDex] = aylikVakitAsString.substring(perDatePtdDex+1,i);

                        perDatePtdDex = 0 ;

                    }

                    if ((aylikVakitAsString.charAt(i) == ';') && (perDatePtdDex == 0)) {

                        // A ';' followed by '-' ends a row and is skipped. Otherwise the next five
                        // characters are one hh:mm time: for example, ';06:45;' stores 06:45 in
                        // the next column. The i += 4 plus the loop's i++ lands on the time's last
                        // digit, so the following ';' is seen next. Because the final ';' was
                        // stripped, charAt(i + 1) never runs past the end.
                        if (aylikVakitAsString.charAt(i + 1) != '-') {

                            perDatePaqDex += 1;
                            aylik_vakit[perDateDaqDex][perDatePaqDex] = aylikVakitAsString.substring(i + 1, i + 6);

                            i +=4 ;

                            // After the sixth time the column index wraps to 0, ready for the next
                            // row's date.
                            if (perDatePaqDex == 6) {
                                perDatePaqDex = 0;
                            }
                        }
                    }


                }

                // Rewrites each date in column 0 from the site's Turkish text into yyyy.MM.dd, the
                // format used by onPostExecute's comparisons.
                for(int h = 0 ; h<=perDateDaqDex;h++) {
                    String rawDate = aylik_vakit[h][0] ;

                    aylik_vakit[h][0] = mDateFormat.format(convertToDate(rawDate)) ;

                }

                ArrayList<VaktiNamaz> theListOfVakitFromSP = new ArrayList<>(0);
                // The new days are added to the stored Diyanet list after it passes through
                // removeSublistVaktiNamazForLocID for this location's type-1 ID.
                theListOfVakitFromSP = ActivityVakit.removeSublistVaktiNamazForLocID(mTinyDBonSP.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_diyanet),mLocationToStore.getUsableID(1));

                Log.v("Djital Tespih","Lokasyona ait yeni değerler array a ekleniyor");
                for (int count = 0 ; count <= perDateDaqDex ; count++){

                    // Each row becomes a VaktiNamaz with source type 1 and this location's ID.
                    // Each hh:mm time is converted by VaktiNamaz.turnTimeIntoDayPortion.
                    VaktiNamaz tempVakitNamaz = new VaktiNamaz(aylik_vakit[count][0],1);
                    tempVakitNamaz.setDiyanetLocationID(mLocationToStore.getUsableID(1));

                    tempVakitNamaz.setFloat_vakit_imsak(VaktiNamaz.turnTimeIntoDayPortion(aylik_vakit[count][1]));
                    tempVakitNamaz.setFloat_vakit_gunes(VaktiNamaz.turnTimeIntoDayPortion(aylik_vakit[count][2]));
                    tempVakitNamaz.setFloat_vakit_Ogle(VaktiNamaz.turnTimeIntoDayPortion(aylik_vakit[count][3]));
                    tempVakitNamaz.setFloat_vakit_ikindi(VaktiNamaz.turnTimeIntoDayPortion(aylik_vakit[count][4]));
                    tempVakitNamaz.setFloat_vakit_aksam(VaktiNamaz.turnTimeIntoDayPortion(aylik_vakit[count][5]));
                    tempVakitNamaz.setFloat_vakit_yatsi(VaktiNamaz.turnTimeIntoDayPortion(aylik_vakit[count][6]));

                    // add(count, ...) inserts at position count, so the new days fill the front of
                    // the list in table order and the older entries shift behind them.
                    theListOfVakitFromSP.add(count, tempVakitNamaz);

                }

                // The list is saved before SalaatBootReceiver adjusts its modules, and the
                // download time is recorded last. An exception in any step skips the steps after
                // it.
                mTinyDBonSP.putListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_diyanet,theListOfVakitFromSP); // SP de cihaz vakitlerini listeye ekler

                SalaatBootReceiver.adjustAllModulesRelatedToSalaatTimeExceptAutoLocation(mContext);

                mTinyDBonSP.putLong(ActivityVakit.Key_shared_pref_vakit_last_download_time,System.currentTimeMillis());

            } catch (Exception e) {

                // Errors stop here. onPostExecute still runs and works only from what is stored.
                e.printStackTrace();

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            ArrayList<VaktiNamaz> theListOfVakitFromSP = new ArrayList<>(0);
            // Reads storage rather than the local array, so the check below also runs when
            // doInBackground failed and only older entries exist for this location.
            theListOfVakitFromSP = mTinyDBonSP.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_diyanet);
            ArrayList<VaktiNamaz> vakitListOfTheLocation = new ArrayList<>(0);
            vakitListOfTheLocation = ActivityVakit.getSublistVaktiNamazForLocID(theListOfVakitFromSP,mLocationToStore.getUsableID(1));
            if(vakitListOfTheLocation.isEmpty()){ // indirme başarısız: kayıtlı vakitler kalsın
                stopTheService(mContext);
                return;
            }

            // Formatting and then parsing today strips the time of day, so today compares equal to
            // a stored entry with the same date.
            String currentDate = mDateFormat.format(Calendar.getInstance().getTime());

            try {
                Date currentDateDateForm = mDateFormat.parse(currentDate);
                // The first and last of this location's entries are taken as the range bounds,
                // which relies on them being stored in date order. Because before and after are
                // strict, a range that starts or ends today is kept.
                Date firstDateDateForm = mDateFormat.parse((vakitListOfTheLocation.get(0)).getDateOfVakit()) ;
                Date lastDateDateForm = mDateFormat.parse((vakitListOfTheLocation.get(vakitListOfTheLocation.size() - 1)).getDateOfVakit());

               // the stored range lies entirely before or after today
               if(((firstDateDateForm.after(currentDateDateForm) && lastDateDateForm.after(currentDateDateForm))
               || ((firstDateDateForm.before(currentDateDateForm) && lastDateDateForm.before(currentDateDateForm))))
               || (vakitListOfTheLocation.size()==0)){

                   theListOfVakitFromSP = ActivityVakit.removeSublistVaktiNamazForLocID(theListOfVakitFromSP,mLocationToStore.getUsableID(1));
                   mTinyDBonSP.putListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_diyanet,theListOfVakitFromSP);

              }

            } catch (ParseException e) {
                e.printStackTrace();
            }



            // Reached on every path past the empty check, including a date parse failure.
            stopTheService(mContext);
            Log.v("Djital Tespih",mLocationToStore.getUserFriendlyLocationNameNoCountry(1) + " Lokasyonuna ait yeni değerler foreground service de indirildi");

        }

    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadXmlUrlTask extends AsyncTask<String, Void, String> {

        /**
         * Filled by loadXmlFromNetwork on the background thread and read in onPostExecute, where
         * AsyncTask makes the background write visible. It keeps its empty initial value when the
         * download or parse throws, which onPostExecute treats as failure.
         */
        ArrayList<VaktiNamaz> vaktiNamazList = new ArrayList<>(0);
        String definiteURL ;
        TinyDB mTinyDBonSP ;
        SharedPreferences spOnCreate;
        LocationToStore mLocationToStore ;

        public DownloadXmlUrlTask(LocationToStore locToStore) {
            this.mLocationToStore = locToStore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            spOnCreate = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            mTinyDBonSP = new TinyDB(getBaseContext());

            // The request URL is the turktakvim.url system property (with the public XML service
            // as default), followed by the location's Türk Takvim district ID as cityID.
            definiteURL = System.getProperty("turktakvim.url", "http://www.turktakvim.com/XMLservis.php") + "?tip=vakit&cityID=" + mLocationToStore.getTurkTakvimDistrict_ID();
        }


        @Override
        protected String doInBackground(String... args) {
            // The returned string is only logged in onPostExecute; success is judged by whether
            // vaktiNamazList was filled. IO errors return a fixed Turkish message, and parser
            // errors return the exception text.
            try {
                return loadXmlFromNetwork(definiteURL);
            } catch (IOException e) {
                Log.v("Dijital Tespih XML",e.toString());
                return "Bağlantı hatası oluştu";
            } catch (XmlPullParserException e) {
                Log.v("Dijital Tespih XML","Pull parser exception: " + e.toString());
                return e.toString() ;
            }

        }

        @Override
        protected void onPostExecute(String result) {

            Log.v("Dijital Tespih XML","DownloadXmlTask omPostExecute çalıştı");
            Log.v("Dijital Tespih XML","DownloadXmlTask omPostExecute sonuç: " + result);
            if(vaktiNamazList.isEmpty()){ // indirme başarısız: kayıtlı vakitler kalsın
                stopTheService(mContext);
                return;
            }

            ArrayList<VaktiNamaz> theListOfVakitFromSP = new ArrayList<>(0);
            // The base is the stored Türk Takvim list after removeSublistVaktiNamazForLocID for
            // this location's type-2 ID. The new entries are appended at its end, unlike the
            // Diyanet task, which inserts them at the front.
            theListOfVakitFromSP = ActivityVakit.removeSublistVaktiNamazForLocID(mTinyDBonSP.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_turktakvim),mLocationToStore.getUsableID(2));
            ArrayList<LocationToStore> locationList = mTinyDBonSP.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim) ;

            theListOfVakitFromSP.addAll(vaktiNamazList);

            mTinyDBonSP.putListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_turktakvim,theListOfVakitFromSP);


            // Runs only after the save above, so the adjusted modules read the new times. Then the
            // download time is recorded and the service stopped.
            SalaatBootReceiver.adjustAllModulesRelatedToSalaatTimeExceptAutoLocation(mContext);
            mTinyDBonSP.putLong(ActivityVakit.Key_shared_pref_vakit_last_download_time,System.currentTimeMillis());

            Log.v("Dijital Tespih XML","DownloadXmlTask onPostExecute sonuç: ArraySize: " + vaktiNamazList.size());

            stopTheService(mContext);
        }


        // Downloads the Türk Takvim XML, parses it into vaktiNamazList and
        // returns the list as a string.
        private String loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException {
            Log.v("Dijital Tespih XML","loadXmlFromNetwork methodu çalıştı");


            TurkTakvimXmlParser turktakvimXmlParser = new TurkTakvimXmlParser();
            InputStream stream = null;

            try {
                // If downloadUrl throws, stream stays null and vaktiNamazList keeps its empty
                // value. If parsing throws, the finally block still closes the stream before the
                // exception leaves.
                stream = downloadUrl(urlString);
                vaktiNamazList = turktakvimXmlParser.parseVakitler(stream);
                Log.v("Dijital Tespih XML", "alınan vaktiNamazList büyüklüğü: " + vaktiNamazList.size());
                // Makes sure that the InputStream is closed after the app is
                // finished using it.
            } finally {
                if (stream != null) {
                    stream.close();
                    Log.v("Dijital Tespih XML", "input stream closed");
                }
            }
            Log.v("Dijital Tespih", "URL den indirilen türk takvim yazdırılıyor");
            // The list's toString becomes the task result, which is only logged.
            return vaktiNamazList.toString();
        }

        // Given a string representation of a URL, sets up a connection and gets
        // an input stream.
        private InputStream downloadUrl(String urlString) throws IOException {
            Log.v("Dijital Tespih XML","downloadURL methodu çalıştı. İlgili URL: " + urlString);
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Read timeout is 10 s and connect timeout is 15 s. A timeout surfaces as an
            // IOException, which doInBackground catches.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            // getInputStream throws an IOException for HTTP error statuses, so those replies also
            // end as the connection-error result.
            return conn.getInputStream();
        }
    }

}
