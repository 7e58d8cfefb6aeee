/*
 * Popup-sized activity showing statistics for one tespih and totals across all tespihs. onCreate
 * reads the index from the "TespihIndex" extra, opens the database, loads that tespih and fills
 * each TextView, either from the tespih or from aggregate queries. The database stays open until
 * onDestroy closes it. Millisecond durations are shown through msToHHMMSS as localized day, hour,
 * minute and second parts.
 */
package zalrinor.tr.com.dijitaltespih.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.TextView;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.tespih.DBAdapter_Tesbih;
import zalrinor.tr.com.dijitaltespih.tespih.Tespih;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StatisticsActivity extends Activity {
    /**
     * Index of the tespih being shown, read once from the launching intent.
     */
    long tindex = 0;
    DBAdapter_Tesbih myDb;
    TextView gostergeSayac = null;
    TextView gostergeGenelToplam = null;
    TextView gostergeOrtalamaSure = null;
    TextView gostergeToplamSure = null;
    TextView gostergeHedefSure = null;
    TextView gostergeOlusturma = null;
    TextView gostergeSonKullanım = null;
    TextView gostergeKullunToplamSayac = null;
    TextView gostergeKullunGenelToplam = null;
    TextView gostergeKullunOrtalamaSure = null;
    TextView gostergeKullunToplamSure = null;
    TextView gostergeKullunHedefSure = null;
    TextView gostergeKullunTespihAdet = null;
    TextView gostergeKullunTespihatAdet = null;
    Tespih secilenTespih = null;


    // Formatter for the creation and last-use dates
    private DateFormat mDateFormat;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocaleHelper.setSelectedLanguageOnActivity(this);


        setContentView(R.layout.activity_popup_statistics);

        Intent intent = getIntent();
        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws; extras without the key give index 0.
        tindex = intent.getExtras().getLong("TespihIndex");


        // Format dates in the configuration locale
        mDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", getResources().getConfiguration().locale);


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Sizes the window to 80% of the screen width and 60% of its height, for example 1080x1920
        // becomes 864x1152.
        getWindow().setLayout((int) (width * .8), (int) (height * .6));

        // Must come before the lookups below, since every field reads from myDb.
        openDB();

        secilenTespih = myDb.getTespihFromDB2(tindex);

        gostergeSayac = (TextView) findViewById(R.id.et_istatistik_sayac);
        gostergeSayac.setText(secilenTespih.getSayacDegeri() + "");

        gostergeGenelToplam = (TextView) findViewById(R.id.et_istatistik_geneltoplam);
        gostergeGenelToplam.setText(secilenTespih.getTotalSayac() + "");

        gostergeOrtalamaSure = (TextView) findViewById(R.id.et_istatistik_ortalamasure);
        // The average time per count is stored in milliseconds and shown in seconds with two
        // decimals, so 1234 becomes "1.23".
        gostergeOrtalamaSure.setText(String.format(Locale.getDefault(),"%.2f", (double) (secilenTespih.calculateOrtalamaSure()/1000.0)));

        gostergeToplamSure = (TextView) findViewById(R.id.et_istatistik_toplamsure);

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        gostergeToplamSure.setText(msToHHMMSS(secilenTespih.getTotalSure()));


        gostergeHedefSure = (TextView) findViewById(R.id.et_istatistik_hedefsure);
        // Average time per count multiplied by 10000. An average of 1500 ms gives 15,000,000 ms,
        // which is shown as 4 hours 10 minutes.
        gostergeHedefSure.setText(msToHHMMSS(secilenTespih.calculateOrtalamaSure() * 10000L));

        gostergeOlusturma = (TextView) findViewById(R.id.et_istatistik_olusturma);
        // A stored value of 0 means no date was recorded, so the view keeps its layout text.
        if (secilenTespih.getOlusturmaTarihi() != 0) {
            gostergeOlusturma.setText(mDateFormat.format(new Date(secilenTespih.getOlusturmaTarihi())));
        }

        gostergeSonKullanım = (TextView) findViewById(R.id.et_istatistik_son_kullanım);
        if (secilenTespih.getSonKullanimTarihi() != 0) {
            gostergeSonKullanım.setText(mDateFormat.format(new Date(secilenTespih.getSonKullanimTarihi())));
        }

        gostergeKullunToplamSayac = (TextView) findViewById(R.id.et_istatistik_kulluntoplamsayac);
        // From here on the values are totals across every tespih in the database rather than the
        // selected one.
        gostergeKullunToplamSayac.setText(myDb.getTespihSayacToplami() + "");


        gostergeKullunGenelToplam = (TextView) findViewById(R.id.et_istatistik_kullungeneltoplam);
        gostergeKullunGenelToplam.setText(myDb.getTespihToplamSayacToplami() + "");

        gostergeKullunOrtalamaSure = (TextView) findViewById(R.id.et_istatistik_kullun_ortalama_sure);
        gostergeKullunOrtalamaSure.setText(String.format("%.2f", myDb.getTotalOrtalamaSure() / 1000.0));

        gostergeKullunToplamSure = (TextView) findViewById(R.id.et_istatistik_kullun_toplamsure);
        gostergeKullunToplamSure.setText(msToHHMMSS(myDb.getTespihToplamSure()));

        gostergeKullunHedefSure = (TextView) findViewById(R.id.et_istatistik_kullun_hedefsure);
        // The cast applies before the multiplication, so fractional milliseconds of the average
        // are dropped before it is scaled by 10000.
        gostergeKullunHedefSure.setText(msToHHMMSS((long) myDb.getTotalOrtalamaSure() * 10000L));


        gostergeKullunTespihAdet = (TextView) findViewById(R.id.et_istatistik_kullun_tespihsayisi);
        gostergeKullunTespihAdet.setText("" + myDb.getTespihSayısı());

        gostergeKullunTespihatAdet = (TextView) findViewById(R.id.et_istatistik_kullun_tespihatsayisi);
        gostergeKullunTespihatAdet.setText("" + myDb.getTesbihatSayısı());

    }

    /**
     * Splits a millisecond duration into days, hours, minutes and seconds, each followed by its
     * localized abbreviation, and leaves out zero parts. For example, 90,061,000 ms is 90061 s,
     * which is 1 day, 1 hour, 1 minute and 1 second. Sub-second remainders are dropped, so
     * anything under 1000 ms yields an empty string. When days is zero the result starts with a
     * space.
     */
    public String msToHHMMSS(long ms) {
        Long seconds = ms / 1000;
        // Localized unit abbreviations
        String timeFormat = "";
        String day = getString(R.string.Abbr_Day);
        String hour = getString(R.string.Abbr_Hours);
        String min = getString(R.string.Abbr_Minutes);
        String sec = getString(R.string.Abbr_Seconds);

        Long DDD = TimeUnit.SECONDS.toDays(seconds);
        // Whole days are subtracted, so hours stay in the range 0 to 23; minutes below likewise
        // stay in 0 to 59.
        Long HH = TimeUnit.SECONDS.toHours(seconds) - (24 * TimeUnit.SECONDS.toDays(seconds));
        Long MM = TimeUnit.SECONDS.toMinutes(seconds) - (24 * 60 * TimeUnit.SECONDS.toDays(seconds)) - (60 * HH);
        Long SS = TimeUnit.SECONDS.toSeconds(seconds) % 60;
        if (DDD > 0) {
            timeFormat += DDD + day;
        }
        if (HH > 0) {
            timeFormat += " " + HH + hour;
        }
        if (MM > 0) {
            timeFormat += " " + MM + min;
        }
        if (SS > 0) {
            timeFormat += " " + SS + sec;
        }
        return timeFormat;
    }


    @Override
    protected void onDestroy() {
        // Closes the adapter that openDB opened in onCreate, before the activity is torn down.
        closeDB();
        super.onDestroy();
    }


    private void closeDB() {
        myDb.close();
    }

    private void openDB() {
        myDb = new DBAdapter_Tesbih(this);
        myDb.open();
    }
}
