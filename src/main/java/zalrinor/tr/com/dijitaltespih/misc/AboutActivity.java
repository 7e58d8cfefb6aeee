/*
 * Shows an about window sized to 80% of the screen. It lists the local database version, the app
 * version, the last install or update date, and the library and calendar data versions stored in
 * preferences, and it has a contact label that opens an email chooser. onCreate colors the action
 * bar and status bar from the main-color preference. It also opens the database to read its
 * version and keeps it open until onDestroy closes it.
 */
package zalrinor.tr.com.dijitaltespih.misc;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.tespih.DBAdapter_Tesbih;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.drakeet.support.toast.ToastCompat;

public class AboutActivity extends AppCompatActivity {
    /**
     * Opened by openDB in onCreate and closed in onDestroy; here it is only read for its version
     * number.
     */
    DBAdapter_Tesbih myDb;
    TextView tvLocalDBVersion = null;
    TextView tvProgramVersion = null;
    TextView tvLibraryVersion = null;
    TextView tvCalendarVersion = null;
    TextView tvReleaseDate = null;
    TextView tvContactAdress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so whatever it changes is in place when the layout is
        // inflated.
        LocaleHelper.setSelectedLanguageOnActivity(this);
        setContentView(R.layout.activity_about);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

// action bar
        Toolbar toolbar = findViewById(R.id.toolbar_about);
        toolbar.setTitle(R.string.title_activity_about);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The same preference color is used for the action bar and the status bar; when unset,
            // the default resource color is resolved and used.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(sp.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz))));
        }
        // show as a window at 80% of the screen size
        DisplayMetrics dm = new DisplayMetrics();
        // Example: a 1080x1920 screen gives an 864x1536 window; the int casts drop any fraction.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        getWindow().setLayout((int) (width * .8), (int) (height * .8));
        // setStatusBarColor exists only from Lollipop on, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // draw system bar backgrounds and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(sp.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz)));
        }
        // The database must be open before getCurrentDBVersion is called a few lines below.
        openDB();
        this.tvLocalDBVersion = (TextView) findViewById(R.id.label_DBversion);
        // Appending an empty string turns the numeric version into text for setText.
        String localDBVersion = myDb.getCurrentDBVersion() + "";
        this.tvLocalDBVersion.setText(localDBVersion);

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;

        this.tvProgramVersion = (TextView) findViewById(R.id.label_programVersion);
        this.tvProgramVersion.setText(version);

        this.tvReleaseDate = (TextView) findViewById(R.id.label_releasedate);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        // lastUpdateTime is the install or last update time in milliseconds, formatted as
        // day.month.year in the device's default time zone.
        Date dt = new Date(pInfo.lastUpdateTime);
        tvReleaseDate.setText(dateFormat.format(dt));

        this.tvLibraryVersion = (TextView) findViewById(R.id.label_library_DBversion);
        // The library and calendar versions both show 0 when the preference was never written.
        String libVersion = Integer.toString(sp.getInt("currentLibraryVersion", 0));
        tvLibraryVersion.setText(libVersion);

        this.tvCalendarVersion = (TextView) findViewById(R.id.label_calendar_DBversion);
        String calVersion = Integer.toString(sp.getInt("currentCalendarVersion", 0));
        tvCalendarVersion.setText(calVersion);

        this.tvContactAdress = (TextView) findViewById(R.id.label_contactAdress);
        this.tvContactAdress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type asks for apps that handle email messages; address,
                // subject and body all come from string resources.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email_contactAdress)});
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mailto_feedback_subject));
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mailto_feedback_email_body));
                try {
                    startActivity(Intent.createChooser(intent, getString(R.string.mailto_translation_intent_title)));
                } catch (ActivityNotFoundException ex) {
                    ToastCompat.makeText(AboutActivity.this, R.string.mailto_translation_intent_failmessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate before the activity goes away.
        myDb.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow enabled in onCreate only closes this window, returning to whatever lies
            // beneath it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void openDB() {
        myDb = new DBAdapter_Tesbih(this);
        myDb.open();
    }

    private void closeDB() {
        myDb.close();
    }
}
