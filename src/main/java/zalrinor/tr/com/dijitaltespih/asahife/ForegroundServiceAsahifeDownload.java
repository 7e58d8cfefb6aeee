/*
 * Runs a foreground service that downloads an XML feed over HTTP, parses it into a list of Asahife
 * records and saves that list in its own SharedPreferences file through TinyDB. onCreate creates
 * the notification channel and calls startForeground before any work starts. onStartCommand then
 * refreshes the same notification and, if the network check passes, launches DownloadXmlUrlTask;
 * if not, it shows a toast and stops. The task fetches and parses on a worker thread, saves the
 * list on the main thread, then stops the service, and onDestroy tells the registered listener.
 * Failures travel as the connectionErrorString sentinel rather than as exceptions.
 */
package zalrinor.tr.com.dijitaltespih.asahife;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.NetworkUtils;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import me.drakeet.support.toast.ToastCompat;

import org.xmlpull.v1.XmlPullParserException;

public class ForegroundServiceAsahifeDownload extends Service {

    /**
     * The same ID is used by startForeground in onCreate and by notify in onStartCommand, so the
     * second call replaces the foreground notification instead of posting a second one.
     */
    public static final int FOREGROUND_SERVICE_ID_DEFAULT = 885685;
    public static final String CHANNEL_ID = "ForegroundServiceAsahife";
    private PendingIntent pendingNotificationIntent;
    private OnAsahifeDownloadFinishedListener mListener;
    private Context mContext;
    /**
     * Sentinel that doInBackground returns on IO or parse failure, and that onPostExecute checks
     * with equals. A successful result is a List.toString(), which starts with "[", so it cannot
     * match this value.
     */
    private static final String connectionErrorString = "connectionErrorString";


    /**
     * Static so callers can create the channel before the service exists. Below Android O it does
     * nothing; on O and later, Uri.EMPTY as the sound with null attributes makes the channel
     * silent.
     */
    public static void createAsahifeNotificationChannel(Context context) {
        // Android O ve sonrası için sessiz, yüksek öncelikli bildirim kanalı
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getResources().getString(R.string.nav_menu_asahife), importance);
            channel.setSound(Uri.EMPTY, null);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public ForegroundServiceAsahifeDownload() {
        super();
    }

    @Override
    public void onCreate() {
        Log.v("Dijital Tespih XML", "AsahifeDownload onCreate()");
        super.onCreate();

        createAsahifeNotificationChannel(this);

        // Tapping the notification opens ActivityAsahife; FLAG_IMMUTABLE is needed because Android
        // 12 and later reject a PendingIntent that sets no mutability flag.
        pendingNotificationIntent = PendingIntent.getActivity(this, 0, new Intent(this, ActivityAsahife.class), PendingIntent.FLAG_IMMUTABLE);

        final NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getResources().getString(R.string.nav_menu_asahife))
                .setContentText(getString(R.string.asahife_msg_download))
                .setContentIntent(pendingNotificationIntent)
                .setOngoing(false)
                .setSound(null) //varsayılan notification  sesini kapat
                .setPriority(NotificationCompat.PRIORITY_MAX);

        // The vector icon is used on API 23 and later; older versions fall back to the launcher
        // mipmap.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            notifBuilder.setSmallIcon(R.drawable.ic_asahife_24);
        } else {
            notifBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }

        // mContext is set here, so it is non-null by the time onStartCommand and the task's
        // callbacks use it.
        mContext = this;

        final Notification notification = notifBuilder.build();
        // After ContextCompat.startForegroundService, the system expects startForeground within a
        // short time and stops the app otherwise, so it is called in onCreate, before any download
        // starts.
        startForeground(FOREGROUND_SERVICE_ID_DEFAULT, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("Dijital Tespih XML", "AsahifeDownload onStartCommand()");
        // Builds the same notification as onCreate; posting it under FOREGROUND_SERVICE_ID_DEFAULT
        // updates the existing one in place.
        final NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getResources().getString(R.string.nav_menu_asahife))
                .setContentText(getString(R.string.asahife_msg_download))
                .setContentIntent(pendingNotificationIntent)
                .setOngoing(false)
                .setSound(null) //varsayılan notification  sesini kapat
                .setPriority(NotificationCompat.PRIORITY_MAX);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            notifBuilder.setSmallIcon(R.drawable.ic_asahife_24);
        } else {
            notifBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }

        //mevcut bildirimi güncelle
        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(FOREGROUND_SERVICE_ID_DEFAULT, notifBuilder.build());
        }

        // Without internet the task is never started and the service stops at once; onDestroy
        // still calls the listener.
        if (NetworkUtils.isInternetAvailable(mContext)) {
            new DownloadXmlUrlTask().execute(); //Bütün işi AsyncTask içinde yapıyoruz
        } else { //ya o an interneti yoksa
            ToastCompat.makeText(this, getResources().getString(R.string.toast_activity_new_location_req_internet), Toast.LENGTH_LONG).show();
            stopTheService(mContext);
        }

        // START_NOT_STICKY means that if the process is killed, the system does not restart the
        // service on its own, so a new download needs a new start call.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Both the success path and the error path end in stopTheService, so the listener hears of
        // completion either way, but only if it was set before the service stopped.
        if (mListener != null) {
            mListener.onAsahifeDownloadFinished();
        } else {
            Log.v("Dijital Tespih XML", "ForegroundServiceAsahifeDownload: mListener is null");
        }
        super.onDestroy();
    }

    /**
     * Uses startForegroundService, which on O and later requires the started service to call
     * startForeground, as onCreate does.
     */
    public void startService(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, ForegroundServiceAsahifeDownload.class));
    }

    /**
     * Stopping the service triggers onDestroy and, with it, the listener callback.
     */
    public void stopTheService(Context context) {
        stopService(new Intent(context, ForegroundServiceAsahifeDownload.class));
    }

    public interface OnAsahifeDownloadFinishedListener {
        void onAsahifeDownloadFinished();
    }

    public void setOnAsahifeDownloadFinishedListener(OnAsahifeDownloadFinishedListener listener) {
        mListener = listener;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread;
     * the URL comes from definiteURL and not from the execute arguments.
     */
    private class DownloadXmlUrlTask extends AsyncTask<String, Void, String> {
        TinyDB mTinyDBonSP; //SharedPreferences'ta arraylist tipindeki verileri depolamak ve çekmek için
        /**
         * Starts empty, is replaced by the parsed list in loadXmlFromNetwork, and is read in
         * onPostExecute.
         */
        ArrayList<Asahife> asahifeList = new ArrayList<>(0);
        String definiteURL;

        public DownloadXmlUrlTask() {
        }

        @Override
        protected void onPreExecute() {
            Log.v("Dijital Tespih XML", "Asahife DownloadXmlUrlTask onPreExecute()");
            //Bu sahife için ayrı bir shared preference dosyası kullanılıyor
            mTinyDBonSP = new TinyDB(getBaseContext(), "zalrinor.tr.com.dijitaltespih.prefs_asahife");

            // The base URL can be overridden with the system property turktakvim.url;
            // "?tip=takvim" is appended in either case.
            definiteURL = System.getProperty("turktakvim.url", "http://www.turktakvim.com/XMLservis.php") + "?tip=takvim";

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Both failure types are mapped to the sentinel so that onPostExecute still runs and
            // stops the service.
            try {
                return loadXmlFromNetwork(definiteURL);
            } catch (IOException e) {
                Log.v("Dijital Tespih XML", e.toString());
                return connectionErrorString;
            } catch (XmlPullParserException e) {
                Log.v("Dijital Tespih XML", "Pull parser exception: " + e.toString());
                return connectionErrorString;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Log.v("Dijital Tespih XML", "Asahife DownloadXmlUrlTask onPostExecute()");
            Log.v("Dijital Tespih XML", "DownloadXmlTask onPostExecute sonuç: " + result);
            if (result.equals(connectionErrorString)) { //İnternet bağlantısı vs zaman aşımı gibi hatalardan
                ToastCompat.makeText(mContext, getResources().getString(R.string.vakit_toast_turktakvim_server_not_reached), Toast.LENGTH_LONG).show();
            } else { //her seferinde eski listeyi sil, ardından yenisini bas
                // Writing an empty list first and then the new one means the list stored under
                // this key is fully replaced on each successful run.
                mTinyDBonSP.putListAsahife("keySharedPrefAsahifeList", new ArrayList<Asahife>(0)); //varolan listeyi sil
                mTinyDBonSP.putListAsahife("keySharedPrefAsahifeList", asahifeList);
                Log.v("Dijital Tespih XML", "DownloadXmlTask onPostExecute sonuç: ArraySize: " + asahifeList.size());
            }
            // Called in both branches, so every run of the task ends the service.
            stopTheService(mContext);
        }

        /**
         * Returns the list's toString as the task result. The finally block closes the stream even
         * if the parser throws, and any exception still propagates to doInBackground.
         */
        private String loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException {
            Log.v("Dijital Tespih XML", "loadXmlFromNetwork methodu çalıştı. Asahife");
            TurkTakvimAsahifeXmlParser turkTakvimAsahifeXmlParser = new TurkTakvimAsahifeXmlParser();

            InputStream stream = null;

            try {
                stream = downloadUrl(urlString);
                asahifeList = turkTakvimAsahifeXmlParser.parseListAsahife(stream); //XML akışından Asahife arraylistini elde ettik

                Log.v("Dijital Tespih XML", "alınan vaktiNamazList büyüklüğü: " + asahifeList.size());
                // Integer division: 10 items log indices 0 to 2, and fewer than 3 items log
                // nothing.
                for (int i = 0; i < asahifeList.size() / 3; i++) { // listenin ilk üçte birini logla
                    Asahife a = asahifeList.get(i);
                    Log.v("Dijital Tespih XML", "Asahife #" + i + "\t\t" + a.getGregorianDateYYYYMMDD() + "\t\t" + a.getTitleAssay() + "\t\t" + a.getBodyAssay());
                }
            } finally {
                if (stream != null) {
                    stream.close();
                    Log.v("Dijital Tespih XML", "input stream closed");
                }
            }

            Log.v("Dijital Tespih", "URL den indirilen asahife yazdırılıyor");

            return asahifeList.toString();
        }

        // opens a connection to the url and returns its input stream
        private InputStream downloadUrl(String urlString) throws IOException {
            Log.v("Dijital Tespih XML", "downloadURL methodu çalıştı. İlgili URL: " + urlString);
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // A 10 s read timeout and a 15 s connect timeout; on expiry a SocketTimeoutException,
            // which is an IOException, is thrown and becomes the sentinel in doInBackground.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            return conn.getInputStream();
        }
    }
}
