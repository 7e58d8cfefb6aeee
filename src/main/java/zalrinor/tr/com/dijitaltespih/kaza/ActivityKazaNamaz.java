/*
 * Keeps seven make-up counters, one per id 1, 6, 7, 10, 12, 81 and 80, each holding a total, a
 * done count and a last-change time in the default SharedPreferences; the remaining count is
 * always derived as total minus done. Long presses, an edit dialog and a years/months/days wizard
 * change these counters, save them to preferences first and then refresh the screen, which rereads
 * preferences. Every change is also passed as a signed delta, with its id, to DBAdapter_Qadha, so
 * the stored rows add up to the remaining counts. A separate dialog stores a reminder time and
 * message and sets or cancels an alarm through ReminderReceiverQadha.
 */
package zalrinor.tr.com.dijitaltespih.kaza;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.CalendarUtils;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.vakit.notification.Constants;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import me.drakeet.support.toast.ToastCompat;

/**
 * Screen for the seven counters; it implements NumberPicker.OnValueChangeListener so the three
 * wizard pickers can report changes to onValueChange.
 */
public class ActivityKazaNamaz extends AppCompatActivity implements NumberPicker.OnValueChangeListener, Constants {

	/**
	 * Preference flag read in migrateOldQadhasToTheNewSystem; once it is true, the one-time copy
	 * into the history table is skipped on later starts.
	 */
	private static final String SPKEY_IS_MIGRATION_OF_QADHA_DONE = "isMigrationOfQadhaDone";

	/**
	 * Preference key for the show-details toggle; the key string, trailing space included, is what
	 * is stored, so altering it would lose the saved choice.
	 */
	private static String KEY_KAZA_should_show_details = "kazaShouldShowDetails ";

	/**
	 * Keys for the last-change time of each counter, stored as epoch milliseconds; the padding
	 * spaces are part of each key, and changing any key would orphan the saved value. They are
	 * protected static, so classes in the same package can use them.
	 */
	protected static String KEY_KAZA_lastUseSabah           = "kazaLastUseSabah  ";
	protected static String KEY_KAZA_lastUseOgle            = "kazaLastUseOgle   ";
	protected static String KEY_KAZA_lastUseIkindi          = "kazaLastUseIkindi ";
	protected static String KEY_KAZA_lastUseAksam           = "kazaLastUseAksam  ";
	protected static String KEY_KAZA_lastUseYatsi           = "kazaLastUseYatsi  ";
	protected static String KEY_KAZA_lastUseVitr            = "kazaLastUseVitr   ";
	protected static String KEY_KAZA_lastUseOruc            = "kazaLastUseOruc   ";

	/**
	 * Keys for the total count of each of the seven counters; the padded strings are the stored
	 * keys and must stay as written.
	 */
	protected static String KEY_KAZA_NUMBER_kazaAdetSabah      = "kazaAdetSabah  ";
	protected static String KEY_KAZA_NUMBER_kazaAdetOgle       = "kazaAdetOgle   ";
	protected static String KEY_KAZA_NUMBER_kazaAdetIkindi     = "kazaAdetIkindi ";
	protected static String KEY_KAZA_NUMBER_kazaAdetAksam      = "kazaAdetAksam  ";
	protected static String KEY_KAZA_NUMBER_kazaAdetYatsi      = "kazaAdetYatsi  ";
	protected static String KEY_KAZA_NUMBER_kazaAdetVitr       = "kazaAdetVitr   ";
	protected static String KEY_KAZA_NUMBER_kazaAdetOruc       = "kazaAdetOruc   ";
	/**
	 * Keys for the done counts, read into the kazaAdetDone fields; remaining is never stored but
	 * recomputed from these and the totals.
	 */
	protected static String KEY_KAZA_NUMBER_kazaAdetBitenSabah = "kazaAdetBitenSabah  ";
	protected static String KEY_KAZA_NUMBER_kazaAdetBitenOgle  = "kazaAdetBitenOgle   ";
	protected static String KEY_KAZA_NUMBER_kazaAdetBitenIkindi= "kazaAdetBitenIkindi ";
	protected static String KEY_KAZA_NUMBER_kazaAdetBitenAksam = "kazaAdetBitenAksam  ";
	protected static String KEY_KAZA_NUMBER_kazaAdetBitenYatsi = "kazaAdetBitenYatsi  ";
	protected static String KEY_KAZA_NUMBER_kazaAdetBitenVitr  = "kazaAdetBitenVitr   ";
	protected static String KEY_KAZA_NUMBER_kazaAdetBitenOruc  = "kazaAdetBitenOruc   ";

    /**
     * Opened in onCreate through openDB_History and closed in onDestroy; every handler that
     * changes a count also passes the signed change to it.
     */
    DBAdapter_Qadha myQadhaHistoryDB;

    /**
     * Show the remaining count (total minus done) for each counter; these stay visible whatever
     * the details toggle says.
     */
    private TextView textViewNumberKalanSabah;
	private TextView textViewNumberKalanOgle;
	private TextView textViewNumberKalanIkindi;
	private TextView textViewNumberKalanAksam;
	private TextView textViewNumberKalanYatsi;
	private TextView textViewNumberKalanVitr;
	private TextView textViewNumberKalanOruc;

	/**
	 * Show each counter's total; shown or hidden together by setTheVisibilityOfDetails.
	 */
	private TextView textViewNumberTotalSabah;
	private TextView textViewNumberTotalOgle;
	private TextView textViewNumberTotalIkindi;
	private TextView textViewNumberTotalAksam;
	private TextView textViewNumberTotalYatsi;
	private TextView textViewNumberTotalVitr;
	private TextView textViewNumberTotalOruc;

	/**
	 * Show each counter's done count; part of the details group.
	 */
	private TextView textViewNumberDoneSabah;
	private TextView textViewNumberDoneOgle;
	private TextView textViewNumberDoneIkindi;
	private TextView textViewNumberDoneAksam;
	private TextView textViewNumberDoneYatsi;
	private TextView textViewNumberDoneVitr;
	private TextView textViewNumberDoneOruc;

	/**
	 * Show each counter's last-change time in mDateFormat; part of the details group.
	 */
	private TextView textViewLastUseSabah;
	private TextView textViewLastUseOgle;
	private TextView textViewLastUseIkindi;
	private TextView textViewLastUseAksam;
	private TextView textViewLastUseYatsi;
	private TextView textViewLastUseVitr;
	private TextView textViewLastUseOruc;

	/**
	 * Containers around the total and done views, hidden with them when details are off.
	 */
	private LinearLayout linearLayoutDetailSabah;
	private LinearLayout linearLayoutDetailOgle;
	private LinearLayout linearLayoutDetailIkindi;
	private LinearLayout linearLayoutDetailAksam;
	private LinearLayout linearLayoutDetailYatsi;
	private LinearLayout linearLayoutDetailVitr;
	private LinearLayout linearLayoutDetailOruc;

	/**
	 * Summary lines for the remaining prayer and rakat counts and the time estimate; hidden when
	 * no rakats remain.
	 */
	private TextView textViewTotalKaza;
	private TextView textViewTotalKazaSure;
	/**
	 * Tappable warning shown only when fewer than six of the five daily prayers remain; see
	 * updateKazaAdetViews.
	 */
	private TextView textView6RekatWarn;

	/**
	 * In-memory totals; getKazaAdetFromSharedPref overwrites them from preferences, so any change
	 * must be saved with updateKazaAdetOnSharedPref before the next reload.
	 */
	private int kazaAdetTotalSabah = 0;
	private int kazaAdetTotalOgle = 0;
	private int kazaAdetTotalIkindi = 0;
	private int kazaAdetTotalAksam = 0;
	private int kazaAdetTotalYatsi = 0;
	private int kazaAdetTotalVitr = 0;
    private int kazaAdetTotalOruc = 0;
    /**
     * Remaining counts, never saved; each is recomputed as total minus done whenever preferences
     * are read.
     */
    private int kazaAdetKalanSabah = 0;
	private int kazaAdetKalanOgle = 0;
	private int kazaAdetKalanIkindi = 0;
	private int kazaAdetKalanAksam = 0;
	private int kazaAdetKalanYatsi = 0;
	private int kazaAdetKalanVitr = 0;
	private int kazaAdetKalanOruc = 0;
	/**
	 * Done counts; the decrease handlers raise them, and the edit dialog can set them directly.
	 */
	private int kazaAdetDoneSabah = 0;
	private int kazaAdetDoneOgle = 0;
	private int kazaAdetDoneIkindi = 0;
	private int kazaAdetDoneAksam = 0;
	private int kazaAdetDoneYatsi = 0;
	private int kazaAdetDoneVitr = 0;
	private int kazaAdetDoneOruc = 0;

	/**
	 * Last-change times in epoch milliseconds; when nothing is stored, the reload uses the current
	 * time.
	 */
	private long lastUseDateTimeSabah = 0;
	private long lastUseDateTimeOgle = 0;
	private long lastUseDateTimeIkindi = 0;
	private long lastUseDateTimeAksam = 0;
	private long lastUseDateTimeYatsi = 0;
	private long lastUseDateTimeVitr = 0;
	private long lastUseDateTimeOruc = 0;
	/**
	 * Sum of the remaining counts of the six prayer counters; the fast counter (id 80) is left
	 * out.
	 */
	private int kazaAdetTotal = 0;
    /**
     * Remaining rakats, weighting each prayer counter by its rakat count; also drives the time
     * estimate.
     */
    private int kazaAdetTotalRekat = 0;

	/**
	 * Set by the edit dialog's accept button; true only when both the total and the done field
	 * pass the length check.
	 */
	private boolean promtInputApplicable = true;
	/**
	 * The toast on screen; showNewToast cancels it before making a new one, so rapid taps replace
	 * the message instead of queueing.
	 */
	private Toast mToast;

	/**
	 * Formats the last-change times; it must be set before the first updateKazaAdetViews call,
	 * which formats them.
	 */
	private DateFormat mDateFormat;
	private Context mContext;
	/**
	 * Default preferences holding every counter, the details toggle and the stored reminder values
	 * read here.
	 */
	private SharedPreferences spOnCreate;
    /**
     * Used for the reminder settings written from the reminder dialog.
     */
    private TinyDB mTinyDBonSP;

    /**
     * Setup order matters: layout, preferences, database, date format and view lookups all come
     * before the first fill and before the listeners and migration that use them.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
         LocaleHelper.setSelectedLanguageOnActivity(this);

         setContentView(R.layout.activity_kaza_namaz);

        // All counters and the details toggle live here; the same instance is used for reads and
        // writes across the class.
        spOnCreate = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        mTinyDBonSP = new TinyDB(this);

        // Called on every start; on API 26 and later it registers the reminder channel.
        createNotificationChannelForQadhaReminder(this);
		// Toolbar setup
		Toolbar toolbar = findViewById(R.id.toolbar_kaza);
		toolbar.setTitle(R.string.title_activity_kaza);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// The action bar colour comes from the stored main-colour setting, falling back to the
			// app's pastel colour resource when none is saved.
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(spOnCreate.getInt("renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz))));
		}

		// On Lollipop and later the window has to draw the system bar background and drop the
		// translucent flag for setStatusBarColor to take effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window kazazWindow = getWindow();
            kazazWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            kazazWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            kazazWindow.setStatusBarColor(spOnCreate.getInt("renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz)));
		}

    // Opened before any listener or the migration below can write history rows.
    openDB_History();

		// Pattern day/month/year with a 24-hour time, in the device locale.
		mDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());

		// Increase buttons, one per counter; only their listeners keep references to them.
		ImageButton ibtnKazaSbhArtan = findViewById(R.id.button_kaza_increase_sabah);
		ImageButton ibtnKazaOglArtan = findViewById(R.id.button_kaza_increase_ogle);
		ImageButton ibtnKazaIknArtan = findViewById(R.id.button_kaza_increase_ikindi);
		ImageButton ibtnKazaAkmArtan = findViewById(R.id.button_kaza_increase_aksam);
		ImageButton ibtnKazaYtsArtan = findViewById(R.id.button_kaza_increase_yatsi);
		ImageButton ibtnKazaBtrArtan = findViewById(R.id.button_kaza_increase_vitr);
		ImageButton ibtnKazaOrcArtan = findViewById(R.id.button_kaza_increase_oruc);

		// Decrease buttons, one per counter, in the same order.
		ImageButton ibtnKazaSbhEksil = findViewById(R.id.button_kaza_decrease_sabah);
		ImageButton ibtnKazaOglEksil = findViewById(R.id.button_kaza_decrease_ogle);
		ImageButton ibtnKazaIknEksil = findViewById(R.id.button_kaza_decrease_ikindi);
		ImageButton ibtnKazaAkmEksil = findViewById(R.id.button_kaza_decrease_aksam);
		ImageButton ibtnKazaYtsEksil = findViewById(R.id.button_kaza_decrease_yatsi);
		ImageButton ibtnKazaBtrEksil = findViewById(R.id.button_kaza_decrease_vitr);
		ImageButton ibtnKazaOrcEksil = findViewById(R.id.button_kaza_decrease_oruc);

		textViewNumberKalanSabah = findViewById(R.id.tv_Kaza_sabah_number);
		textViewNumberKalanOgle = findViewById(R.id.tv_Kaza_ogle_number);
		textViewNumberKalanIkindi = findViewById(R.id.tv_Kaza_ikindi_number);
		textViewNumberKalanAksam = findViewById(R.id.tv_Kaza_aksam_number);
		textViewNumberKalanYatsi = findViewById(R.id.tv_Kaza_yatsi_number);
		textViewNumberKalanVitr = findViewById(R.id.tv_Kaza_vitr_number);
		textViewNumberKalanOruc = findViewById(R.id.tv_Kaza_oruc_number);

		textViewNumberTotalSabah = findViewById(R.id.tv_Kaza_sabah_total);
		textViewNumberTotalOgle = findViewById(R.id.tv_Kaza_ogle_total);
		textViewNumberTotalIkindi = findViewById(R.id.tv_Kaza_ikindi_total);
		textViewNumberTotalAksam = findViewById(R.id.tv_Kaza_aksam_total);
		textViewNumberTotalYatsi = findViewById(R.id.tv_Kaza_yatsi_total);
		textViewNumberTotalVitr = findViewById(R.id.tv_Kaza_vitr_total);
		textViewNumberTotalOruc = findViewById(R.id.tv_Kaza_oruc_total);

		textViewNumberDoneSabah = findViewById(R.id.tv_Kaza_sabah_done);
		textViewNumberDoneOgle = findViewById(R.id.tv_Kaza_ogle_done);
		textViewNumberDoneIkindi = findViewById(R.id.tv_Kaza_ikindi_done);
		textViewNumberDoneAksam = findViewById(R.id.tv_Kaza_aksam_done);
		textViewNumberDoneYatsi = findViewById(R.id.tv_Kaza_yatsi_done);
		textViewNumberDoneVitr = findViewById(R.id.tv_Kaza_vitr_done);
		textViewNumberDoneOruc = findViewById(R.id.tv_Kaza_oruc_done);

		textViewLastUseSabah = findViewById(R.id.tv_Kaza_sabah_last_use);
		textViewLastUseOgle = findViewById(R.id.tv_Kaza_ogle_last_use);
		textViewLastUseIkindi = findViewById(R.id.tv_Kaza_ikindi_last_use);
		textViewLastUseAksam = findViewById(R.id.tv_Kaza_aksam_last_use);
		textViewLastUseYatsi = findViewById(R.id.tv_Kaza_yatsi_last_use);
		textViewLastUseVitr = findViewById(R.id.tv_Kaza_vitr_last_use);
		textViewLastUseOruc = findViewById(R.id.tv_Kaza_oruc_last_use);

		linearLayoutDetailSabah = findViewById(R.id.layout_sabah_container_total_done);
		linearLayoutDetailOgle = findViewById(R.id.layout_ogle_container_total_done);
		linearLayoutDetailIkindi = findViewById(R.id.layout_ikindi_container_total_done);
		linearLayoutDetailAksam = findViewById(R.id.layout_aksam_container_total_done);
		linearLayoutDetailYatsi = findViewById(R.id.layout_yatsi_container_total_done);
		linearLayoutDetailVitr = findViewById(R.id.layout_vitr_container_total_done);
		linearLayoutDetailOruc = findViewById(R.id.layout_oruc_container_total_done);

		// Panes around each counter's numbers; a long press opens the edit dialog for that
		// counter.
		LinearLayout linearLayoutTapKaztSabah = findViewById(R.id.layout_kaza_numbers_pane_sabah);
		LinearLayout linearLayoutTapKazaOgle = findViewById(R.id.layout_kaza_numbers_pane_ogle);
		LinearLayout linearLayoutTapKazaIkindi = findViewById(R.id.layout_kaza_numbers_pane_ikindi);
		LinearLayout linearLayoutTapKazaAksam = findViewById(R.id.layout_kaza_numbers_pane_aksam);
		LinearLayout linearLayoutTapKazaYatsi = findViewById(R.id.layout_kaza_numbers_pane_yatsi);
		LinearLayout linearLayoutTapKazaVitr = findViewById(R.id.layout_kaza_numbers_pane_vitr);
		LinearLayout linearLayoutTapKazaOruc = findViewById(R.id.layout_kaza_numbers_pane_oruc);

		textViewTotalKaza = findViewById(R.id.tv_kaza_total);
		textViewTotalKazaSure = findViewById(R.id.tv_kaza_total_sure);
		textView6RekatWarn = findViewById(R.id.tv_kaza_warn_6rekat_title);

		// Detail visibility is restored from the saved toggle before the counts are loaded and
		// shown.
		setTheVisibilityOfDetails(spOnCreate.getBoolean(KEY_KAZA_should_show_details, false));
		getKazaAdetFromSharedPref();
		updateKazaAdetViews();

		// Starts with an empty toast so showNewToast always has one to cancel.
		mToast = ToastCompat.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        mContext = this;

        // Tapping the six-rakat warning opens a fixed web page in the browser.
        textView6RekatWarn.setOnClickListener(v -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.hakikatkitabevi.net/bookread.php?bookCode=001&bookPage=272"));
            startActivity(browserIntent);
        });

        // Long presses pass the counter's id to the edit dialog: 1 Sabah, 6 Ogle, 7 Ikindi, 10
        // Aksam, 12 Yatsi, 81 Vitr, 80 Oruc, the same ids used for history rows.
        linearLayoutTapKaztSabah.setOnLongClickListener(v -> {
            getKazaValueFromPromt(1);
            return true;
        });

		linearLayoutTapKazaOgle.setOnLongClickListener(v -> {
			getKazaValueFromPromt(6);
			return true;
		});

		linearLayoutTapKazaIkindi.setOnLongClickListener(v -> {
			getKazaValueFromPromt(7);
			return true;
		});

		linearLayoutTapKazaAksam.setOnLongClickListener(v -> {
			getKazaValueFromPromt(10);
			return true;
		});

		linearLayoutTapKazaYatsi.setOnLongClickListener(v -> {
			getKazaValueFromPromt(12);
			return true;
		});

		linearLayoutTapKazaVitr.setOnLongClickListener(v -> {
			getKazaValueFromPromt(81);
			return true;
		});
		linearLayoutTapKazaOruc.setOnLongClickListener(v -> {
            getKazaValueFromPromt(80);
            return true;
		});

        // A short tap changes nothing and only tells the user to press longer, so counts change
        // only on a deliberate long press.
        linearLayoutTapKaztSabah.setOnClickListener(v -> showNewToast(getString(R.string.toast_kaza_press_longer),Toast.LENGTH_SHORT));
		linearLayoutTapKazaOgle.setOnClickListener(v -> showNewToast(getString(R.string.toast_kaza_press_longer),Toast.LENGTH_SHORT));
		linearLayoutTapKazaIkindi.setOnClickListener(v -> showNewToast(getString(R.string.toast_kaza_press_longer),Toast.LENGTH_SHORT));
		linearLayoutTapKazaAksam.setOnClickListener(v -> showNewToast(getString(R.string.toast_kaza_press_longer),Toast.LENGTH_SHORT));
		linearLayoutTapKazaYatsi.setOnClickListener(v -> showNewToast(getString(R.string.toast_kaza_press_longer),Toast.LENGTH_SHORT));
		linearLayoutTapKazaVitr.setOnClickListener(v -> showNewToast(getString(R.string.toast_kaza_press_longer),Toast.LENGTH_SHORT));
		linearLayoutTapKazaOruc.setOnClickListener(v -> showNewToast(getString(R.string.toast_kaza_press_longer),Toast.LENGTH_SHORT));

        // Increase handler: reread preferences, add one to the total, stamp the time, save,
        // refresh, then log a +1 row; remaining goes up by one since done is unchanged.
        ibtnKazaSbhArtan.setOnLongClickListener(v -> {
            // Rereading first keeps the increment based on the stored value rather than on fields
            // that may hold stale numbers.
            getKazaAdetFromSharedPref();
            kazaAdetTotalSabah++;lastUseDateTimeSabah = Calendar.getInstance().getTime().getTime();
            updateKazaAdetOnSharedPref();
            updateKazaAdetViews();
            // History row for id 1 with a delta of +1.
            myQadhaHistoryDB.insertRowFromKazaValues(1,1);
            return true;
        });

		ibtnKazaOglArtan.setOnLongClickListener(v -> {
			getKazaAdetFromSharedPref();
			kazaAdetTotalOgle++;lastUseDateTimeOgle = Calendar.getInstance().getTime().getTime();
			updateKazaAdetOnSharedPref();
			updateKazaAdetViews();
			myQadhaHistoryDB.insertRowFromKazaValues(6,1);
			return true;
		});

		ibtnKazaIknArtan.setOnLongClickListener(v -> {
			getKazaAdetFromSharedPref();
			kazaAdetTotalIkindi++;lastUseDateTimeIkindi = Calendar.getInstance().getTime().getTime();
			updateKazaAdetOnSharedPref();
			updateKazaAdetViews();
			myQadhaHistoryDB.insertRowFromKazaValues(7,1);
			return true;
		});

		ibtnKazaAkmArtan.setOnLongClickListener(v -> {
			getKazaAdetFromSharedPref();
			kazaAdetTotalAksam++;lastUseDateTimeAksam = Calendar.getInstance().getTime().getTime();
			updateKazaAdetOnSharedPref();
			updateKazaAdetViews();
			myQadhaHistoryDB.insertRowFromKazaValues(10,1);
			return true;
		});

		ibtnKazaYtsArtan.setOnLongClickListener(v -> {
			getKazaAdetFromSharedPref();
			kazaAdetTotalYatsi++;lastUseDateTimeYatsi = Calendar.getInstance().getTime().getTime();
			updateKazaAdetOnSharedPref();
			updateKazaAdetViews();
			myQadhaHistoryDB.insertRowFromKazaValues(12,1);
			return true;
		});

		ibtnKazaBtrArtan.setOnLongClickListener(v -> {
			getKazaAdetFromSharedPref();
			kazaAdetTotalVitr++;lastUseDateTimeVitr = Calendar.getInstance().getTime().getTime();
			updateKazaAdetOnSharedPref();
			updateKazaAdetViews();
			myQadhaHistoryDB.insertRowFromKazaValues(81,1);
			return true;
		});

        ibtnKazaOrcArtan.setOnLongClickListener(v -> {
            getKazaAdetFromSharedPref();
            kazaAdetTotalOruc++;lastUseDateTimeOruc = Calendar.getInstance().getTime().getTime();
            updateKazaAdetOnSharedPref();
            updateKazaAdetViews();
            myQadhaHistoryDB.insertRowFromKazaValues(80,1);
            return true;
        });

        // Decrease handler: with two or more remaining, done goes up by one; with exactly one,
        // done goes up and a "nothing left" toast shows because remaining is now zero; with zero
        // or less, only the toast shows and nothing is saved or logged.
        ibtnKazaSbhEksil.setOnLongClickListener(v -> {
            getKazaAdetFromSharedPref();
            if(kazaAdetKalanSabah > 1){
                kazaAdetDoneSabah++;
            } else if (kazaAdetKalanSabah == 1){
                kazaAdetDoneSabah++;
                showNewToast(getString(R.string.toast_kaza_kalmadı),Toast.LENGTH_LONG);
            } else {
                showNewToast(getString(R.string.toast_kaza_kalmadı),Toast.LENGTH_LONG);
                return true;
            }
            // Reached only after done was raised; the time is stamped, then the values are saved
            // before the views reread them.
            lastUseDateTimeSabah = Calendar.getInstance().getTime().getTime();
            updateKazaAdetOnSharedPref();
            updateKazaAdetViews();
            // A -1 row for id 1, so the history sum falls by one along with the remaining count.
            myQadhaHistoryDB.insertRowFromKazaValues(1,-1);
            return true;
        });

		// Same three cases as the Sabah handler, applied to the Ogle counters and history id 6.
		ibtnKazaOglEksil.setOnLongClickListener(v -> {
			getKazaAdetFromSharedPref();
			if(kazaAdetKalanOgle > 1){
				kazaAdetDoneOgle++;
			} else if (kazaAdetKalanOgle == 1){
				kazaAdetDoneOgle++;
				showNewToast(getString(R.string.toast_kaza_kalmadı),Toast.LENGTH_LONG);
			} else {
				showNewToast(getString(R.string.toast_kaza_kalmadı),Toast.LENGTH_LONG);
				return true;
			}
			lastUseDateTimeOgle = Calendar.getInstance().getTime().getTime();
			updateKazaAdetOnSharedPref();
			updateKazaAdetViews();
			myQadhaHistoryDB.insertRowFromKazaValues(6,-1);
			return true;
		});

		ibtnKazaIknEksil.setOnLongClickListener(v -> {
			getKazaAdetFromSharedPref();
			if(kazaAdetKalanIkindi > 1){
				kazaAdetDoneIkindi++;
			} else if (kazaAdetKalanIkindi == 1){
				kazaAdetDoneIkindi++;
				showNewToast(getString(R.string.toast_kaza_kalmadı),Toast.LENGTH_LONG);
			} else {
				showNewToast(getString(R.string.toast_kaza_kalmadı),Toast.LENGTH_LONG);
				return true;
			}
			lastUseDateTimeIkindi = Calendar.getInstance().getTime().getTime();
			updateKazaAdetOnSharedPref();
			updateKazaAdetViews();
			myQadhaHistoryDB.insertRowFromKazaValues(7,-1);
			return true;
		});

		ibtnKazaAkmEksil.setOnLongClickListener(v -> {
			getKazaAdetFromSharedPref();
			if(kazaAdetKalanAksam > 1){
				kazaAdetDoneAksam++;
			} else if (kazaAdetKalanAksam == 1){
				kazaAdetDoneAksam++;
				showNewToast(getString(R.string.toast_kaza_kalmadı),Toast.LENGTH_LONG);
			} else {
				showNewToast(getString(R.string.toast_kaza_kalmadı),Toast.LENGTH_LONG);
				return true;
			}
			lastUseDateTimeAksam = Calendar.getInstance().getTime().getTime();
			updateKazaAdetOnSharedPref();
			updateKazaAdetViews();
			myQadhaHistoryDB.insertRowFromKazaValues(10,-1);
			return true;
		});

		ibtnKazaYtsEksil.setOnLongClickListener(v -> {
			getKazaAdetFromSharedPref();
			if(kazaAdetKalanYatsi > 1){
				kazaAdetDoneYatsi++;
			} else if (kazaAdetKalanYatsi == 1){
				kazaAdetDoneYatsi++;
				showNewToast(getString(R.string.toast_kaza_kalmadı),Toast.LENGTH_LONG);
			} else {
				showNewToast(getString(R.string.toast_kaza_kalmadı),Toast.LENGTH_LONG);
				return true;
			}
			lastUseDateTimeYatsi = Calendar.getInstance().getTime().getTime();
			updateKazaAdetOnSharedPref();
			updateKazaAdetViews();
			myQadhaHistoryDB.insertRowFromKazaValues(12,-1);
			return true;
		});

		// Same three cases for the Vitr counters, logged under id 81.
		ibtnKazaBtrEksil.setOnLongClickListener(v -> {
			getKazaAdetFromSharedPref();
			if(kazaAdetKalanVitr > 1){
				kazaAdetDoneVitr++;
			} else if (kazaAdetKalanVitr == 1){
				kazaAdetDoneVitr++;
				showNewToast(getString(R.string.toast_kaza_kalmadı),Toast.LENGTH_LONG);
			} else {
				showNewToast(getString(R.string.toast_kaza_kalmadı),Toast.LENGTH_LONG);
				return true;
			}
			lastUseDateTimeVitr = Calendar.getInstance().getTime().getTime();
			updateKazaAdetOnSharedPref();
			updateKazaAdetViews();
			myQadhaHistoryDB.insertRowFromKazaValues(81,-1);
			return true;
		});

		// Same three cases for the Oruc counters, logged under id 80; this counter is not part of
		// the prayer or rakat sums.
		ibtnKazaOrcEksil.setOnLongClickListener(v -> {
			getKazaAdetFromSharedPref();
			if(kazaAdetKalanOruc > 1){
				kazaAdetDoneOruc++;
			} else if (kazaAdetKalanOruc == 1){
				kazaAdetDoneOruc++;
				showNewToast(getString(R.string.toast_kaza_kalmadı),Toast.LENGTH_LONG);
			} else {
				showNewToast(getString(R.string.toast_kaza_kalmadı),Toast.LENGTH_LONG);
				return true;
			}
			lastUseDateTimeOruc = Calendar.getInstance().getTime().getTime();
			updateKazaAdetOnSharedPref();
			updateKazaAdetViews();
			myQadhaHistoryDB.insertRowFromKazaValues(80,-1);
			return true;
		});

        // Short taps on increase and decrease buttons only show the press-longer hint.
        ibtnKazaSbhArtan.setOnClickListener(v -> showNewToast(getString(R.string.toast_kaza_press_longer),Toast.LENGTH_SHORT));
		ibtnKazaOglArtan.setOnClickListener(v -> showNewToast(getString(R.string.toast_kaza_press_longer),Toast.LENGTH_SHORT));
		ibtnKazaIknArtan.setOnClickListener(v -> showNewToast(getString(R.string.toast_kaza_press_longer),Toast.LENGTH_SHORT));
		ibtnKazaAkmArtan.setOnClickListener(v -> showNewToast(getString(R.string.toast_kaza_press_longer),Toast.LENGTH_SHORT));
		ibtnKazaYtsArtan.setOnClickListener(v -> showNewToast(getString(R.string.toast_kaza_press_longer),Toast.LENGTH_SHORT));
		ibtnKazaBtrArtan.setOnClickListener(v -> showNewToast(getString(R.string.toast_kaza_press_longer),Toast.LENGTH_SHORT));
		ibtnKazaOrcArtan.setOnClickListener(v -> showNewToast(getString(R.string.toast_kaza_press_longer),Toast.LENGTH_SHORT));

        ibtnKazaSbhEksil.setOnClickListener(v -> showNewToast(getString(R.string.toast_kaza_press_longer),Toast.LENGTH_SHORT));
		ibtnKazaOglEksil.setOnClickListener(v -> showNewToast(getString(R.string.toast_kaza_press_longer),Toast.LENGTH_SHORT));
		ibtnKazaIknEksil.setOnClickListener(v -> showNewToast(getString(R.string.toast_kaza_press_longer),Toast.LENGTH_SHORT));
		ibtnKazaAkmEksil.setOnClickListener(v -> showNewToast(getString(R.string.toast_kaza_press_longer),Toast.LENGTH_SHORT));
		ibtnKazaYtsEksil.setOnClickListener(v -> showNewToast(getString(R.string.toast_kaza_press_longer),Toast.LENGTH_SHORT));
		ibtnKazaBtrEksil.setOnClickListener(v -> showNewToast(getString(R.string.toast_kaza_press_longer),Toast.LENGTH_SHORT));
		ibtnKazaOrcEksil.setOnClickListener(v -> showNewToast(getString(R.string.toast_kaza_press_longer),Toast.LENGTH_SHORT));

		// one-time copy of the stored counts into the history table
		migrateOldQadhasToTheNewSystem(this);
	}

    /**
     * Cancels the previous toast and shows a new one, so only the latest message is on screen.
     */
    public void showNewToast(String toastText, int toastDuration){
        mToast.cancel();
        mToast = ToastCompat.makeText(getApplicationContext(), toastText, toastDuration);
        mToast.show();
    }

	/**
	 * Refreshes every count, time, summary and warning from the stored values, then updates the
	 * widgets; since it reloads preferences first, unsaved field changes are discarded.
	 */
	public void updateKazaAdetViews() {

        // Reload so the views show what is stored, and so the derived remaining, total and rakat
        // fields are current.
        getKazaAdetFromSharedPref();

		// Locale-aware formatting, so large counts get the locale's grouping separator.
		NumberFormat nfLocalised = NumberFormat.getInstance(Locale.getDefault());
		textViewNumberKalanSabah.setText(nfLocalised.format(kazaAdetKalanSabah));
		textViewNumberKalanOgle.setText(nfLocalised.format(kazaAdetKalanOgle));
		textViewNumberKalanIkindi.setText(nfLocalised.format(kazaAdetKalanIkindi));
		textViewNumberKalanAksam.setText(nfLocalised.format(kazaAdetKalanAksam));
		textViewNumberKalanYatsi.setText(nfLocalised.format(kazaAdetKalanYatsi));
		textViewNumberKalanVitr.setText(nfLocalised.format(kazaAdetKalanVitr));
		textViewNumberKalanOruc.setText(nfLocalised.format(kazaAdetKalanOruc));

		textViewNumberTotalSabah.setText(nfLocalised.format(kazaAdetTotalSabah));
		textViewNumberTotalOgle.setText(nfLocalised.format(kazaAdetTotalOgle));
		textViewNumberTotalIkindi.setText(nfLocalised.format(kazaAdetTotalIkindi));
		textViewNumberTotalAksam.setText(nfLocalised.format(kazaAdetTotalAksam));
		textViewNumberTotalYatsi.setText(nfLocalised.format(kazaAdetTotalYatsi));
		textViewNumberTotalVitr.setText(nfLocalised.format(kazaAdetTotalVitr));
		textViewNumberTotalOruc.setText(nfLocalised.format(kazaAdetTotalOruc));

        textViewNumberDoneSabah.setText(nfLocalised.format(kazaAdetDoneSabah));
		textViewNumberDoneOgle.setText(nfLocalised.format(kazaAdetDoneOgle));
		textViewNumberDoneIkindi.setText(nfLocalised.format(kazaAdetDoneIkindi));
		textViewNumberDoneAksam.setText(nfLocalised.format(kazaAdetDoneAksam));
		textViewNumberDoneYatsi.setText(nfLocalised.format(kazaAdetDoneYatsi));
		textViewNumberDoneVitr.setText(nfLocalised.format(kazaAdetDoneVitr));
		textViewNumberDoneOruc.setText(nfLocalised.format(kazaAdetDoneOruc));

        // Each last-change time is shown as day/month/year with hours and minutes.
        textViewLastUseSabah.setText(mDateFormat.format(new Date(lastUseDateTimeSabah)));
		textViewLastUseOgle.setText( mDateFormat.format(new Date(lastUseDateTimeOgle)));
		textViewLastUseIkindi.setText( mDateFormat.format(new Date(lastUseDateTimeIkindi)));
		textViewLastUseAksam.setText( mDateFormat.format(new Date(lastUseDateTimeAksam)));
		textViewLastUseYatsi.setText( mDateFormat.format(new Date(lastUseDateTimeYatsi)));
		textViewLastUseVitr.setText( mDateFormat.format(new Date(lastUseDateTimeVitr)));
		textViewLastUseOruc.setText( mDateFormat.format(new Date(lastUseDateTimeOruc)));

        // The summary lines appear only while at least one rakat remains.
        if(kazaAdetTotalRekat > 0){
            textViewTotalKaza.setVisibility(View.VISIBLE);
            textViewTotalKazaSure.setVisibility(View.VISIBLE);
        } else {
            textViewTotalKaza.setVisibility(View.GONE);
            textViewTotalKazaSure.setVisibility(View.GONE);
        }

        // Assembles "part1 N part2 M part3" from three string resources around the remaining
        // prayer count and the rakat count.
        String bufferTotalKazaMessage = getString(R.string.kaza_rekat_composer_part1) +  " " + nfLocalised.format(kazaAdetTotal) +
				" " + getString(R.string.kaza_rekat_composer_part2) + " " + nfLocalised.format(kazaAdetTotalRekat) +
				" " +getString(R.string.kaza_rekat_composer_part3);
        textViewTotalKaza.setText(bufferTotalKazaMessage);

        // Estimates one minute per remaining rakat: 830 days of every prayer give 830 × 20 =
        // 16,600 rakats, that is 996,000 seconds, shown as 11 days 12 hours 40 minutes.
        String bufferTotalKazaTimeMessage = getString(R.string.kaza_tofinish_composer_part) + " " + secondToHHMMSS((long)(kazaAdetTotalRekat * 60));
        textViewTotalKazaSure.setText(bufferTotalKazaTimeMessage);

		// First case: the five daily prayers (total minus Vitr) have between one and five left and
		// each has at most one left. For example, Sabah 1, Ogle 1 and Vitr 4 give 6 − 4 = 2, which
		// shows the first text.
		if((kazaAdetTotal - kazaAdetKalanVitr <6) && (kazaAdetTotal - kazaAdetKalanVitr>0) && (kazaAdetKalanSabah == 1 || kazaAdetKalanSabah == 0) && (kazaAdetKalanOgle == 1 || kazaAdetKalanOgle == 0) && (kazaAdetKalanIkindi == 1 || kazaAdetKalanIkindi == 0) && (kazaAdetKalanAksam == 1 || kazaAdetKalanAksam == 0) && (kazaAdetKalanYatsi == 1 || kazaAdetKalanYatsi == 0)) {
            textView6RekatWarn.setVisibility(View.VISIBLE);
            textView6RekatWarn.setText(getString(R.string.kaza_warn_6rekat_title));
        } else if ((kazaAdetTotal - kazaAdetKalanVitr <6) && (kazaAdetTotal - kazaAdetKalanVitr >0)) {
            textView6RekatWarn.setVisibility(View.VISIBLE);
			textView6RekatWarn.setText(getString(R.string.kaza_warn_6rekat_title_eksik));
        } else {
            textView6RekatWarn.setVisibility(View.GONE);
        }

		// After each refresh this activity is passed to WidgetKazaNamaz.updateKazaNamazWidgets.
		WidgetKazaNamaz.updateKazaNamazWidgets(ActivityKazaNamaz.this);
	}

	/**
	 * Turns seconds into a string of days, hours, minutes and seconds, using abbreviation
	 * resources and leaving out zero parts.
	 */
	public String secondToHHMMSS(long seconds){
		String HHMMSS;
		String day = getString(R.string.Abbr_Day);
		String hour = getString(R.string.Abbr_Hours);
        String minute = getString(R.string.Abbr_Minutes);
        String second = getString(R.string.Abbr_Seconds);

		// Each part takes away the larger units already counted: for 90,061 seconds, days 1, hours
		// 25 − 24 = 1, minutes 1501 − 1440 − 60 = 1, seconds 1.
		long day_part = TimeUnit.SECONDS.toDays(seconds);
		long hour_part = TimeUnit.SECONDS.toHours(seconds) - day_part*24;
		long minute_part = TimeUnit.SECONDS.toMinutes(seconds) - day_part*24*60 - hour_part*60;
		long second_part = TimeUnit.SECONDS.toSeconds(seconds) % 60;

		// Zero seconds give an empty string; with no day part the result starts with a space, as
		// in " 1h 1m" for 3,660 seconds.
		HHMMSS = "";
		if(day_part>0){
			HHMMSS =  day_part + day;
		}
		if(hour_part>0){
			HHMMSS = HHMMSS + " " + hour_part + hour;
		}
		if(minute_part>0){
			HHMMSS = HHMMSS + " " + minute_part + minute;
		}
		if(second_part>0){
			HHMMSS = HHMMSS + " " + second_part + second;
		}
		return HHMMSS;
	}

	/**
	 * Loads totals, done counts and times from preferences (zero counts and the current time when
	 * absent), then derives the remaining, total and rakat fields.
	 */
	public void getKazaAdetFromSharedPref() {
		kazaAdetTotalSabah = spOnCreate.getInt(KEY_KAZA_NUMBER_kazaAdetSabah, 0);
		kazaAdetTotalOgle = spOnCreate.getInt(KEY_KAZA_NUMBER_kazaAdetOgle, 0);
		kazaAdetTotalIkindi = spOnCreate.getInt(KEY_KAZA_NUMBER_kazaAdetIkindi, 0);
		kazaAdetTotalAksam = spOnCreate.getInt(KEY_KAZA_NUMBER_kazaAdetAksam, 0);
		kazaAdetTotalYatsi = spOnCreate.getInt(KEY_KAZA_NUMBER_kazaAdetYatsi, 0);
		kazaAdetTotalVitr = spOnCreate.getInt(KEY_KAZA_NUMBER_kazaAdetVitr, 0);
		kazaAdetTotalOruc = spOnCreate.getInt(KEY_KAZA_NUMBER_kazaAdetOruc, 0);

		kazaAdetDoneSabah = spOnCreate.getInt(KEY_KAZA_NUMBER_kazaAdetBitenSabah, 0);
		kazaAdetDoneOgle = spOnCreate.getInt(KEY_KAZA_NUMBER_kazaAdetBitenOgle, 0);
		kazaAdetDoneIkindi = spOnCreate.getInt(KEY_KAZA_NUMBER_kazaAdetBitenIkindi, 0);
		kazaAdetDoneAksam = spOnCreate.getInt(KEY_KAZA_NUMBER_kazaAdetBitenAksam, 0);
		kazaAdetDoneYatsi = spOnCreate.getInt(KEY_KAZA_NUMBER_kazaAdetBitenYatsi, 0);
		kazaAdetDoneVitr = spOnCreate.getInt(KEY_KAZA_NUMBER_kazaAdetBitenVitr, 0);
		kazaAdetDoneOruc = spOnCreate.getInt(KEY_KAZA_NUMBER_kazaAdetBitenOruc, 0);

		// One timestamp is taken, so every counter with no stored time gets the same default.
		long currentMiliSecondsFromDate = Calendar.getInstance().getTime().getTime();
		// last use defaults to now when nothing is stored yet
		lastUseDateTimeSabah = spOnCreate.getLong(KEY_KAZA_lastUseSabah, currentMiliSecondsFromDate);
		lastUseDateTimeOgle = spOnCreate.getLong(KEY_KAZA_lastUseOgle, currentMiliSecondsFromDate);
		lastUseDateTimeIkindi = spOnCreate.getLong(KEY_KAZA_lastUseIkindi, currentMiliSecondsFromDate);
		lastUseDateTimeAksam = spOnCreate.getLong(KEY_KAZA_lastUseAksam, currentMiliSecondsFromDate);
		lastUseDateTimeYatsi = spOnCreate.getLong(KEY_KAZA_lastUseYatsi, currentMiliSecondsFromDate);
		lastUseDateTimeVitr = spOnCreate.getLong(KEY_KAZA_lastUseVitr, currentMiliSecondsFromDate);
		lastUseDateTimeOruc = spOnCreate.getLong(KEY_KAZA_lastUseOruc, currentMiliSecondsFromDate);

        // Remaining equals total minus done; the decrease handlers keep done from going past the
        // total.
        kazaAdetKalanSabah = kazaAdetTotalSabah - kazaAdetDoneSabah;
        kazaAdetKalanOgle = kazaAdetTotalOgle - kazaAdetDoneOgle;
        kazaAdetKalanIkindi = kazaAdetTotalIkindi - kazaAdetDoneIkindi;
        kazaAdetKalanAksam = kazaAdetTotalAksam - kazaAdetDoneAksam;
        kazaAdetKalanYatsi = kazaAdetTotalYatsi - kazaAdetDoneYatsi;
        kazaAdetKalanVitr = kazaAdetTotalVitr - kazaAdetDoneVitr;
        kazaAdetKalanOruc = kazaAdetTotalOruc - kazaAdetDoneOruc;

        // Only the six prayer counters are summed; Oruc is tracked but not counted here.
        kazaAdetTotal =  (kazaAdetKalanSabah + kazaAdetKalanOgle + kazaAdetKalanIkindi + kazaAdetKalanAksam
            + kazaAdetKalanYatsi + kazaAdetKalanVitr);
        // Rakats per prayer are 2, 4, 4, 3, 4 and 3, so one of each adds 20; for example Sabah 10
        // and Aksam 5 left give 20 + 15 = 35.
        kazaAdetTotalRekat = (2 * kazaAdetKalanSabah + 4 * kazaAdetKalanOgle
            + 4 * kazaAdetKalanIkindi + 3 * kazaAdetKalanAksam
            + 4 * kazaAdetKalanYatsi + 3 * kazaAdetKalanVitr);
    }

    /**
     * Shows or hides, together, the total, done and last-change views and their containers for all
     * seven counters; the remaining counts stay as they are.
     */
    public void setTheVisibilityOfDetails(boolean shouldShow){
        if (shouldShow) {
            textViewNumberTotalSabah.setVisibility(View.VISIBLE);
            textViewNumberTotalOgle.setVisibility(View.VISIBLE);
            textViewNumberTotalIkindi.setVisibility(View.VISIBLE);
            textViewNumberTotalAksam.setVisibility(View.VISIBLE);
            textViewNumberTotalYatsi.setVisibility(View.VISIBLE);
            textViewNumberTotalVitr.setVisibility(View.VISIBLE);
            textViewNumberTotalOruc.setVisibility(View.VISIBLE);

            textViewNumberDoneSabah.setVisibility(View.VISIBLE);
            textViewNumberDoneOgle.setVisibility(View.VISIBLE);
            textViewNumberDoneIkindi.setVisibility(View.VISIBLE);
            textViewNumberDoneAksam.setVisibility(View.VISIBLE);
            textViewNumberDoneYatsi.setVisibility(View.VISIBLE);
            textViewNumberDoneVitr.setVisibility(View.VISIBLE);
            textViewNumberDoneOruc.setVisibility(View.VISIBLE);

            textViewLastUseSabah.setVisibility(View.VISIBLE);
            textViewLastUseOgle.setVisibility(View.VISIBLE);
            textViewLastUseIkindi.setVisibility(View.VISIBLE);
            textViewLastUseAksam.setVisibility(View.VISIBLE);
            textViewLastUseYatsi.setVisibility(View.VISIBLE);
            textViewLastUseVitr.setVisibility(View.VISIBLE);
            textViewLastUseOruc.setVisibility(View.VISIBLE);

            linearLayoutDetailSabah.setVisibility(View.VISIBLE);
            linearLayoutDetailOgle.setVisibility(View.VISIBLE);
            linearLayoutDetailIkindi.setVisibility(View.VISIBLE);
            linearLayoutDetailAksam.setVisibility(View.VISIBLE);
            linearLayoutDetailYatsi.setVisibility(View.VISIBLE);
            linearLayoutDetailVitr.setVisibility(View.VISIBLE);
            linearLayoutDetailOruc.setVisibility(View.VISIBLE);
        } else {
            textViewNumberTotalSabah.setVisibility(View.GONE);
            textViewNumberTotalOgle.setVisibility(View.GONE);
            textViewNumberTotalIkindi.setVisibility(View.GONE);
            textViewNumberTotalAksam.setVisibility(View.GONE);
            textViewNumberTotalYatsi.setVisibility(View.GONE);
            textViewNumberTotalVitr.setVisibility(View.GONE);
            textViewNumberTotalOruc.setVisibility(View.GONE);

            textViewNumberDoneSabah.setVisibility(View.GONE);
            textViewNumberDoneOgle.setVisibility(View.GONE);
            textViewNumberDoneIkindi.setVisibility(View.GONE);
            textViewNumberDoneAksam.setVisibility(View.GONE);
            textViewNumberDoneYatsi.setVisibility(View.GONE);
            textViewNumberDoneVitr.setVisibility(View.GONE);
            textViewNumberDoneOruc.setVisibility(View.GONE);

            textViewLastUseSabah.setVisibility(View.GONE);
            textViewLastUseOgle.setVisibility(View.GONE);
            textViewLastUseIkindi.setVisibility(View.GONE);
            textViewLastUseAksam.setVisibility(View.GONE);
            textViewLastUseYatsi.setVisibility(View.GONE);
            textViewLastUseVitr.setVisibility(View.GONE);
            textViewLastUseOruc.setVisibility(View.GONE);

            linearLayoutDetailSabah.setVisibility(View.GONE);
            linearLayoutDetailOgle.setVisibility(View.GONE);
            linearLayoutDetailIkindi.setVisibility(View.GONE);
            linearLayoutDetailAksam.setVisibility(View.GONE);
            linearLayoutDetailYatsi.setVisibility(View.GONE);
            linearLayoutDetailVitr.setVisibility(View.GONE);
            linearLayoutDetailOruc.setVisibility(View.GONE);
        }
    }

    /**
     * Writes every total, done count and time back to preferences; apply makes them readable at
     * once in memory while the disk write happens later, so the reload right after sees the new
     * values.
     */
    public void updateKazaAdetOnSharedPref(){

		spOnCreate.edit().putInt(KEY_KAZA_NUMBER_kazaAdetSabah, kazaAdetTotalSabah).apply();
		spOnCreate.edit().putInt(KEY_KAZA_NUMBER_kazaAdetOgle, kazaAdetTotalOgle).apply();
		spOnCreate.edit().putInt(KEY_KAZA_NUMBER_kazaAdetIkindi, kazaAdetTotalIkindi).apply();
		spOnCreate.edit().putInt(KEY_KAZA_NUMBER_kazaAdetAksam, kazaAdetTotalAksam).apply();
		spOnCreate.edit().putInt(KEY_KAZA_NUMBER_kazaAdetYatsi, kazaAdetTotalYatsi).apply();
		spOnCreate.edit().putInt(KEY_KAZA_NUMBER_kazaAdetVitr, kazaAdetTotalVitr).apply();
		spOnCreate.edit().putInt(KEY_KAZA_NUMBER_kazaAdetOruc, kazaAdetTotalOruc).apply();

		spOnCreate.edit().putInt(KEY_KAZA_NUMBER_kazaAdetBitenSabah, kazaAdetDoneSabah).apply();
		spOnCreate.edit().putInt(KEY_KAZA_NUMBER_kazaAdetBitenOgle, kazaAdetDoneOgle).apply();
		spOnCreate.edit().putInt(KEY_KAZA_NUMBER_kazaAdetBitenIkindi, kazaAdetDoneIkindi).apply();
		spOnCreate.edit().putInt(KEY_KAZA_NUMBER_kazaAdetBitenAksam, kazaAdetDoneAksam).apply();
		spOnCreate.edit().putInt(KEY_KAZA_NUMBER_kazaAdetBitenYatsi, kazaAdetDoneYatsi).apply();
		spOnCreate.edit().putInt(KEY_KAZA_NUMBER_kazaAdetBitenVitr, kazaAdetDoneVitr).apply();
		spOnCreate.edit().putInt(KEY_KAZA_NUMBER_kazaAdetBitenOruc, kazaAdetDoneOruc).apply();

		spOnCreate.edit().putLong(KEY_KAZA_lastUseSabah, lastUseDateTimeSabah).apply();
		spOnCreate.edit().putLong(KEY_KAZA_lastUseOgle, lastUseDateTimeOgle).apply();
		spOnCreate.edit().putLong(KEY_KAZA_lastUseIkindi, lastUseDateTimeIkindi).apply();
		spOnCreate.edit().putLong(KEY_KAZA_lastUseAksam, lastUseDateTimeAksam).apply();
		spOnCreate.edit().putLong(KEY_KAZA_lastUseYatsi, lastUseDateTimeYatsi).apply();
		spOnCreate.edit().putLong(KEY_KAZA_lastUseVitr, lastUseDateTimeVitr).apply();
		spOnCreate.edit().putLong(KEY_KAZA_lastUseOruc, lastUseDateTimeOruc).apply();
    }

	/**
	 * Opens a dialog to set one counter's total and done count directly; the id chooses which
	 * fields change and which history rows are written.
	 */
	public void getKazaValueFromPromt(final int VAKIT_id){
		// Reset on each opening so an earlier refused submission does not carry over.
		promtInputApplicable = true;

        AlertDialog.Builder alertDialogBuilder = null;
        AlertDialog alertDialog;

        LayoutInflater li = LayoutInflater.from(ActivityKazaNamaz.this);
        // Inflated without a parent because the dialog supplies its own container.
        View promptsView = li.inflate(R.layout.prompts, null);
        alertDialogBuilder = new AlertDialog.Builder(ActivityKazaNamaz.this);
        alertDialogBuilder.setView(promptsView);

        final EditText editTextUserInput_Total_kaza =  promptsView.findViewById(R.id.editTextDialogUserInputKazaTotal);
        // Both fields start with the current values, taken through the id getters; an unknown id
        // shows 0.
        String prevTotal = String.format(Locale.getDefault(), "%d", getKazaTotalAdetOfTheVakit(VAKIT_id));
        editTextUserInput_Total_kaza.setText(prevTotal);

        final EditText editTextUserInput_Done_kaza =  promptsView.findViewById(R.id.editTextDialogUserInputKazaDone);
        String prevDone = String.format(Locale.getDefault(), "%d", getKazaDoneAdetOfTheVakit(VAKIT_id));
        editTextUserInput_Done_kaza.setText(prevDone);

        // Cancel closes the dialog; the accept listener set here is a placeholder.
        alertDialogBuilder
            .setCancelable(true)
            .setPositiveButton(getString(R.string.word_accept),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // replaced below after show() so the dialog stays open on invalid input
                }
            })
            .setNegativeButton(getString(R.string.word_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int whichButton) {
                        dialog.cancel();
                    }
                });

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE); // has to be after show()
        // Accept handler: check the done field's length, then write the total and the done count
        // in that order, and save and close only when both passed.
        theButton.setOnClickListener(v -> {
                // Each submission is judged afresh, and the done field is checked before the total
                // is written, so a refused submission writes nothing to history.
                promtInputApplicable = (editTextUserInput_Done_kaza.getText().length() < 9) && (editTextUserInput_Done_kaza.getText().length() > 0);
                // Requiring 1 to 8 characters keeps an 8-digit value, at most 99,999,999, well
                // under the int limit for the parse below.
                if (promtInputApplicable && (editTextUserInput_Total_kaza.getText().length() < 9) && (editTextUserInput_Total_kaza.getText().length() > 0) & !Objects.equals(editTextUserInput_Total_kaza.getText().toString(), "") ){
					int filledKazaTotal = Integer.parseInt(editTextUserInput_Total_kaza.getText().toString());
					// An id that matches no branch changes nothing, but the flag stays true, so
					// the save below still runs.
					if (Objects.equals(VAKIT_id, 1)){
						if(filledKazaTotal != kazaAdetTotalSabah){
							// The delta is new minus old: changing a total from 10 to 15 logs +5,
							// and from 15 to 10 logs −5; an equal value logs nothing.
							myQadhaHistoryDB.insertRowFromKazaValues(1,filledKazaTotal-kazaAdetTotalSabah);
						}
						kazaAdetTotalSabah = filledKazaTotal;
					} else if(Objects.equals(VAKIT_id, 6)) {
						if(filledKazaTotal != kazaAdetTotalOgle){
							myQadhaHistoryDB.insertRowFromKazaValues(6,filledKazaTotal-kazaAdetTotalOgle);
						}
						kazaAdetTotalOgle = filledKazaTotal;
					} else if(Objects.equals(VAKIT_id, 7)) {
						if(filledKazaTotal != kazaAdetTotalIkindi){
                            myQadhaHistoryDB.insertRowFromKazaValues(7,filledKazaTotal-kazaAdetTotalIkindi);
                        }
						kazaAdetTotalIkindi = filledKazaTotal;
					} else if(Objects.equals(VAKIT_id, 10)) {
						if(filledKazaTotal != kazaAdetTotalAksam){
							myQadhaHistoryDB.insertRowFromKazaValues(10,filledKazaTotal-kazaAdetTotalAksam);
						}
						kazaAdetTotalAksam = filledKazaTotal;
					} else if(Objects.equals(VAKIT_id, 12)) {
						if(filledKazaTotal != kazaAdetTotalYatsi){
							myQadhaHistoryDB.insertRowFromKazaValues(12,filledKazaTotal-kazaAdetTotalYatsi);
						}
						kazaAdetTotalYatsi = filledKazaTotal;
					} else if(Objects.equals(VAKIT_id, 81)) {
						if(filledKazaTotal != kazaAdetTotalVitr){
							myQadhaHistoryDB.insertRowFromKazaValues(81,filledKazaTotal-kazaAdetTotalVitr);
						}
						kazaAdetTotalVitr = filledKazaTotal;
					} else if(Objects.equals(VAKIT_id, 80)) {
						if(filledKazaTotal != kazaAdetTotalOruc){
							myQadhaHistoryDB.insertRowFromKazaValues(80,filledKazaTotal-kazaAdetTotalOruc);
						}
						kazaAdetTotalOruc = filledKazaTotal;
					}
                } else {
                    // Once cleared, the flag also keeps the done field below from being written.
                    promtInputApplicable = false;
                }

                // Runs only if the total step left the flag true; the done field is tested again
                // with the same length rules.
                if (promtInputApplicable && (editTextUserInput_Done_kaza.getText().length() < 9) && (editTextUserInput_Done_kaza.getText().length() > 0) & !Objects.equals(editTextUserInput_Done_kaza.getText().toString(), "") ){
					int filledKazaDone = Integer.parseInt(editTextUserInput_Done_kaza.getText().toString());
					if (Objects.equals(VAKIT_id, 1)){
						if(filledKazaDone != kazaAdetDoneSabah){
							// Done counts are logged with their sign flipped, since more done
							// means less remaining: changing done from 3 to 5 logs −2.
							myQadhaHistoryDB.insertRowFromKazaValues(1,-1*(filledKazaDone-kazaAdetDoneSabah));
						}
						kazaAdetDoneSabah = filledKazaDone;
					} else if(Objects.equals(VAKIT_id, 6)) {
						if(filledKazaDone != kazaAdetDoneOgle){
							myQadhaHistoryDB.insertRowFromKazaValues(6,-1*(filledKazaDone-kazaAdetDoneOgle));
						}
						kazaAdetDoneOgle = filledKazaDone;
					} else if(Objects.equals(VAKIT_id, 7)) {
						if(filledKazaDone != kazaAdetDoneIkindi){
							myQadhaHistoryDB.insertRowFromKazaValues(7,-1*(filledKazaDone-kazaAdetDoneIkindi));
						}
						kazaAdetDoneIkindi = filledKazaDone;
					} else if(Objects.equals(VAKIT_id, 10)) {
						if(filledKazaDone != kazaAdetDoneAksam){
							myQadhaHistoryDB.insertRowFromKazaValues(10,-1*(filledKazaDone-kazaAdetDoneAksam));
						}
						kazaAdetDoneAksam = filledKazaDone;
					} else if(Objects.equals(VAKIT_id, 12)) {
						if(filledKazaDone != kazaAdetDoneYatsi){
							myQadhaHistoryDB.insertRowFromKazaValues(12,-1*(filledKazaDone-kazaAdetDoneYatsi));
						}
						kazaAdetDoneYatsi = filledKazaDone;
					} else if(Objects.equals(VAKIT_id, 81)) {
						if(filledKazaDone != kazaAdetDoneVitr){
							myQadhaHistoryDB.insertRowFromKazaValues(81,-1*(filledKazaDone-kazaAdetDoneVitr));
						}
						kazaAdetDoneVitr = filledKazaDone;
					} else if(Objects.equals(VAKIT_id, 80)) {
						if(filledKazaDone != kazaAdetDoneOruc){
							myQadhaHistoryDB.insertRowFromKazaValues(80,-1*(filledKazaDone-kazaAdetDoneOruc));
						}
						kazaAdetDoneOruc = filledKazaDone;
					}
                } else {
                    promtInputApplicable = false;
                }


                // Both fields were accepted: save, then refresh (the refresh rereads preferences,
                // so the order matters) and close; otherwise the dialog stays open with a hint.
                if(promtInputApplicable){
                    updateKazaAdetOnSharedPref();
                    updateKazaAdetViews();

                    alertDialog.dismiss();
                } else {
                    showNewToast(getString(R.string.toast_kaza_valid_value),Toast.LENGTH_LONG);
                }
        });
    }

	/**
	 * Static, so it can be called with any Context; on API 26 and later it registers the channel
	 * used for reminders, with the screen title as both name and description.
	 */
	public static void createNotificationChannelForQadhaReminder(Context mContext) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String name = mContext.getResources().getString(R.string.title_activity_kaza);
			String description = mContext.getResources().getString(R.string.title_activity_kaza);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			// Channel id and default importance; calling this again with the same id on later
			// starts does not create a duplicate.
			NotificationChannel channel = new NotificationChannel("reminderBildirimi", name, importance);
			channel.setDescription(description);
			// Register the channel with the system; you can't change the importance
			// or other notification behaviors after this
			NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
			// The manager lookup can return null, so registration is skipped in that case.
			if(notificationManager != null) {
				notificationManager.createNotificationChannel(channel);
			}
		}
	}

	/**
	 * Reminder time chosen in the dialog, kept as a fraction of the day until OK stores it.
	 */
	private float reminderTimeAsDayPortionCache;
	/**
	 * Shows the reminder dialog: pick a time and message, then OK stores them and sets the alarm,
	 * while cancel removes the alarm.
	 */
	public void showTheReminderWizard(){

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// Stored as a float day portion; when nothing is saved it defaults to what
		// CalendarUtils.getFloatOfTime returns for 20:00:00.
		reminderTimeAsDayPortionCache = spOnCreate.getFloat("spkeyQadhaReminderTimeFloat", CalendarUtils.getFloatOfTime(20,0,0));

		final Dialog dialog = new Dialog(this);
		dialog.setTitle(getResources().getString(R.string.kaza_notification_title));
		dialog.setContentView(R.layout.prompts_kaza_reminder);
		if (dialog.getWindow() != null) {
			// Sizes the dialog to 85% of the screen width and 60% of its height, for example 918 ×
			// 1404 on a 1080 × 2340 display.
			dialog.getWindow().setLayout((int) (width * 0.85), (int) (height * 0.6));
		}
		// A tap outside does nothing, so the dialog closes only through its two buttons.
		dialog.setCanceledOnTouchOutside(false);

		final TextView tvUserInputReminderTime = dialog.findViewById(R.id.tv_user_input_kaza_reminder_time);
		EditText etUserInputReminderMessage = dialog.findViewById(R.id.et_user_input_kaza_reminder_message);
		// Pre-filled with the saved message, or with the hint text when none is saved.
		String rem_message = spOnCreate.getString("spkeyQadhaReminderMsg", getResources().getString(R.string.kaza_prompt_reminder_fillin_message_hint));
		etUserInputReminderMessage.setText(rem_message);

		// The cached time is turned back into hours and minutes and shown as zero-padded HH:mm.
		tvUserInputReminderTime.setText(String.format(Locale.getDefault(),
				"%02d:%02d",
				CalendarUtils.getHourOfFloatDayPortion(reminderTimeAsDayPortionCache),
				CalendarUtils.getMinutesOfFloatDayPortion(reminderTimeAsDayPortionCache)));

		// The time picker opens at the cached time in 24-hour mode; choosing a time updates only
		// the label and the cache, and nothing is stored until OK.
		tvUserInputReminderTime.setOnClickListener(v -> {
			new TimePickerDialog(ActivityKazaNamaz.this, (view, hourOfDay, minute) -> {
				tvUserInputReminderTime.setText(String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute));

				reminderTimeAsDayPortionCache = CalendarUtils.getFloatOfTime(hourOfDay, minute, 0);
				}, CalendarUtils.getHourOfFloatDayPortion(reminderTimeAsDayPortionCache),
					CalendarUtils.getMinutesOfFloatDayPortion(reminderTimeAsDayPortionCache),
					true).show();
		});

		// One receiver instance is shared by the OK and cancel handlers to set or cancel the
		// alarm.
		final ReminderReceiverQadha myReminderReceiverQadha = new ReminderReceiverQadha();

		ImageButton ibWizardOk = dialog.findViewById(R.id.ib_kaza_reminder_wizard_ok);

		ImageButton ibWizardCancel = dialog.findViewById(R.id.ib_kaza_reminder_wizard_cancel);
		// Cancel: show a toast, cancel the alarm, store the inactive flag and close.
		ibWizardCancel.setOnClickListener(v -> {
			ToastCompat.makeText(ActivityKazaNamaz.this, R.string.toast_kaza_reminder_alarm_cancelled, Toast.LENGTH_LONG).show();

			myReminderReceiverQadha.cancelAlarm(mContext);

			mTinyDBonSP.putBoolean("spkeyQadhaReminderIsActive", false);

			dialog.dismiss();
		});

		// OK: on Android 6 and later, asks for an exemption from battery optimisation when the app
		// lacks one; then stores time and message, sets the alarm and marks the reminder active.
		ibWizardOk.setOnClickListener(v -> {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				String packageName = getPackageName();
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				if (pm != null) {
					// The prompt shows only while the package is still subject to battery
					// optimisation.
					if (!pm.isIgnoringBatteryOptimizations(packageName)) {
						Log.v("Djital Tespih", "Uygulamanın battery opt modunda olduğu görüldü. İzin istenecek");

						AlertDialog.Builder builder = new AlertDialog.Builder(ActivityKazaNamaz.this);
						builder.setMessage(getString(R.string.dialog_notification_msg_no_battery_opt_request))
								.setCancelable(false)
								.setNegativeButton(getString(R.string.dialog_notification_negative_no_need),
										(dialog1, id) -> dialog1.cancel())
								.setPositiveButton(getString(R.string.dialog_notification_positive_button_i_got_it),
										(dialog12, id) -> {
											// Opens the system request to exempt this package,
											// addressed by its package: URI.
											Intent batteryOptimizationRequestIntent = new Intent();
											batteryOptimizationRequestIntent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
											batteryOptimizationRequestIntent.setData(Uri.parse("package:" + packageName));
											startActivity(batteryOptimizationRequestIntent);
											dialog12.cancel();
										});
						AlertDialog alert = builder.create();
						alert.setTitle(getString(R.string.dialog_notification_title_no_battery_opt_request));
						alert.show();
					}
				}
			}

			// Runs without waiting for the battery prompt, which is shown independently, so the
			// alarm is set whatever the user answers.
			mTinyDBonSP.putFloat("spkeyQadhaReminderTimeFloat", reminderTimeAsDayPortionCache);

			String reminderMsg = etUserInputReminderMessage.getText().toString();
			mTinyDBonSP.putString("spkeyQadhaReminderMsg", reminderMsg);

			// Set after the time and message are stored.
			myReminderReceiverQadha.setAlarm(mContext);
			mTinyDBonSP.putBoolean("spkeyQadhaReminderIsActive", true);

			dialog.dismiss();
		});

		dialog.show();
	}

	/**
	 * Opens the wizard that turns years, months and days into a count: Write On replaces the six
	 * prayer totals with it and Add On adds it to them.
	 */
	public void showTheKazaWizard(){

		int width, height;

		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		final Dialog dialog = new Dialog(this);

		dialog.setTitle("Number Picker");
		dialog.setContentView(R.layout.prompts_number_picker);
		if (dialog.getWindow() != null) {
			dialog.getWindow().setLayout((int) (width * 0.85), (int) (height * 0.6));
		}

		Button bAddOn = dialog.findViewById(R.id.button_kaza_wizard_add_on);
		Button bWriteOn = dialog.findViewById(R.id.button_kaza_wizard_write_on);
		Button bCancel = dialog.findViewById(R.id.button_kaza_wizard_cancel);

		// Get year picker
		npYear = dialog.findViewById(R.id.numberPickerYear);
		// Years range 0 to 100; wrap lets the wheel move from 100 back to 0.
		npYear.setMaxValue(100);
		npYear.setMinValue(0);
		npYear.setWrapSelectorWheel(true);
		npYear.setOnValueChangedListener(this);

		// Get month picker
		npMonth = dialog.findViewById(R.id.numberPickerMonth);
		// Months range 0 to 1000 with wrap.
		npMonth.setMaxValue(1000);
		npMonth.setMinValue(0);
		npMonth.setWrapSelectorWheel(true);
		npMonth.setOnValueChangedListener(this);

		// Get day picker
		npDay = dialog.findViewById(R.id.numberPickerDay);
		// Days range 0 to 10000 with wrap.
		npDay.setMaxValue(10000);
		npDay.setMinValue(0);
		npDay.setWrapSelectorWheel(true);
		npDay.setOnValueChangedListener(this);

		// Text View Holder for the computations
		tvKazaWizardPrompt = dialog.findViewById(R.id.tv_kaza_wizard_the_prompt);
		tvKazaWizardMonthWarn = dialog.findViewById(R.id.tv_kaza_wizard_the_month_warn);

		// Cancel closes the wizard and changes nothing.
		bCancel.setOnClickListener(v -> dialog.dismiss());

        // Write On: every prayer total becomes the computed count, done counts drop to zero and
        // times become now; the Oruc counter is left as it was.
        bWriteOn.setOnClickListener(v -> {
            // A year counts as 365 days and a month as 30: 2 years, 3 months and 10 days give 730
            // + 90 + 10 = 830.
            int adetTemp = 365 * npYear.getValue() + 30 * npMonth.getValue() + npDay.getValue();

            // Remaining fields are zeroed here, but updateKazaAdetViews recomputes them from the
            // saved totals and done counts.
            kazaAdetKalanSabah = 0; kazaAdetKalanOgle = 0; kazaAdetKalanIkindi = 0; kazaAdetKalanAksam = 0; kazaAdetKalanYatsi = 0; kazaAdetKalanVitr = 0;
			kazaAdetDoneSabah = 0; kazaAdetDoneOgle = 0; kazaAdetDoneIkindi = 0; kazaAdetDoneAksam = 0; kazaAdetDoneYatsi = 0; kazaAdetDoneVitr = 0;
			lastUseDateTimeSabah = 0; lastUseDateTimeOgle = 0;lastUseDateTimeIkindi = 0;
			lastUseDateTimeAksam = 0; lastUseDateTimeYatsi = 0; lastUseDateTimeVitr = 0;

            // With done set to zero, each prayer's remaining count equals the new total.
            kazaAdetTotalSabah = adetTemp; kazaAdetTotalOgle = adetTemp; kazaAdetTotalIkindi = adetTemp; kazaAdetTotalAksam = adetTemp; kazaAdetTotalYatsi = adetTemp; kazaAdetTotalVitr = adetTemp;
            long currentMiliSecondsFromDate = Calendar.getInstance().getTime().getTime();
            lastUseDateTimeSabah = currentMiliSecondsFromDate; lastUseDateTimeOgle = currentMiliSecondsFromDate;lastUseDateTimeIkindi = currentMiliSecondsFromDate;
            lastUseDateTimeAksam = currentMiliSecondsFromDate; lastUseDateTimeYatsi = currentMiliSecondsFromDate; lastUseDateTimeVitr = currentMiliSecondsFromDate;
            // Saved before the refresh, because the refresh rereads preferences.
            updateKazaAdetOnSharedPref();
            updateKazaAdetViews();
            // The six prayers' history is cleared before the new totals are added, so its sums
            // match the written totals. The fasts' rows stay, as their counts do.
            myQadhaHistoryDB.deleteAllHistoryOfTespih("1,6,7,10,12,81");  // history restarts with the newly written totals
            // One row per prayer id with the full count, making each history sum equal its new
            // total.
            myQadhaHistoryDB.insertRowFromKazaValues(1,adetTemp);
            myQadhaHistoryDB.insertRowFromKazaValues(6,adetTemp);
            myQadhaHistoryDB.insertRowFromKazaValues(7,adetTemp);
            myQadhaHistoryDB.insertRowFromKazaValues(10,adetTemp);
            myQadhaHistoryDB.insertRowFromKazaValues(12,adetTemp);
            myQadhaHistoryDB.insertRowFromKazaValues(81,adetTemp);
            dialog.dismiss();
        });

		// Add On: adds the computed count to each of the six prayer totals, leaving done counts
		// and Oruc unchanged.
		bAddOn.setOnClickListener(v -> {
            int adetTemp = 365 * npYear.getValue() + 30 * npMonth.getValue() + npDay.getValue();

            // For example, a Sabah total of 100 with a count of 830 becomes 930, so remaining
            // grows by 830.
            kazaAdetTotalSabah = kazaAdetTotalSabah + adetTemp; kazaAdetTotalOgle = kazaAdetTotalOgle + adetTemp; kazaAdetTotalIkindi = kazaAdetTotalIkindi + adetTemp; kazaAdetTotalAksam = kazaAdetTotalAksam + adetTemp; kazaAdetTotalYatsi = kazaAdetTotalYatsi + adetTemp; kazaAdetTotalVitr = kazaAdetTotalVitr + adetTemp;
            long currentMiliSecondsFromDate = Calendar.getInstance().getTime().getTime();
            lastUseDateTimeSabah = currentMiliSecondsFromDate; lastUseDateTimeOgle = currentMiliSecondsFromDate;lastUseDateTimeIkindi = currentMiliSecondsFromDate;
            lastUseDateTimeAksam = currentMiliSecondsFromDate; lastUseDateTimeYatsi = currentMiliSecondsFromDate; lastUseDateTimeVitr = currentMiliSecondsFromDate;
            updateKazaAdetOnSharedPref();
            updateKazaAdetViews();
            // Logs +count for each prayer id, matching the increase in each total.
            myQadhaHistoryDB.insertRowFromKazaValues(1,adetTemp);
            myQadhaHistoryDB.insertRowFromKazaValues(6,adetTemp);
            myQadhaHistoryDB.insertRowFromKazaValues(7,adetTemp);
            myQadhaHistoryDB.insertRowFromKazaValues(10,adetTemp);
            myQadhaHistoryDB.insertRowFromKazaValues(12,adetTemp);
            myQadhaHistoryDB.insertRowFromKazaValues(81,adetTemp);
            dialog.dismiss();
        });

		dialog.show();
	}

	/**
	 * Set each time the wizard opens; onValueChange reads them, and it is registered only on these
	 * pickers, so they exist whenever it runs.
	 */
	private NumberPicker npYear;
	private NumberPicker npMonth;
	private NumberPicker npDay;
	/**
	 * Wizard labels: the computed count or the prompt, and a note shown while months are used.
	 */
	private TextView tvKazaWizardPrompt;
	private TextView tvKazaWizardMonthWarn;



	/**
	 * Called when any wizard picker changes; shows the live count, or the prompt when all three
	 * pickers read zero.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Same formula as the wizard buttons, for example 1 year, 0 months and 5 days give 370.
		int myComputedValue = 365 * npYear.getValue() + 30 * npMonth.getValue() + npDay.getValue();
		if ((npYear.getValue() > 0) || (npMonth.getValue() > 0) || (npDay.getValue() > 0)){
			String part1 = myComputedValue + getString(R.string.kaza_wizard_calculated_text);
			tvKazaWizardPrompt.setText(part1);
		} else {
			tvKazaWizardPrompt.setText(getString(R.string.kaza_wizard_calculate_prompt));
		}
		// The month note appears whenever the month picker is above zero, since each month is
		// counted as 30 days.
		if (npMonth.getValue() > 0){
			tvKazaWizardMonthWarn.setVisibility(View.VISIBLE);
		} else {
			tvKazaWizardMonthWarn.setVisibility(View.GONE);
		}
	}

    /**
     * Creates and opens the history adapter; onDestroy closes this instance.
     */
    private void openDB_History() {
        myQadhaHistoryDB = new DBAdapter_Qadha(this);
        myQadhaHistoryDB.open();
    }

    /**
     * Opens the history screen.
     */
    public void startHistoryActivity() {
        Intent intent = new Intent(this, QadhaHistoryActivity.class);
        this.startActivity(intent);
    }

    /**
     * Closes the history database opened in onCreate before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        myQadhaHistoryDB.close();
        super.onDestroy();
    }

    /**
     * One-time copy of the stored counters into the history table, as rows whose sums match each
     * counter's remaining count.
     */
    private void migrateOldQadhasToTheNewSystem(Context mContext) {
        // Loads the stored values so the getters below return them.
        getKazaAdetFromSharedPref();
        SharedPreferences check_if_migrated = PreferenceManager.getDefaultSharedPreferences(mContext);

        // The flag is read from default preferences; once set, later starts only log and skip.
        if (check_if_migrated.getBoolean(SPKEY_IS_MIGRATION_OF_QADHA_DONE, false)) {
            Log.v("Activity Qadha", "Migration of qadha system already done");
        } else {
            TinyDB mTinyDBforMigration = new TinyDB(mContext);

            // One positive row per id holding its full total, the fast counter included.
            myQadhaHistoryDB.insertRowFromKazaValues(1,getKazaTotalAdetOfTheVakit(1));
            myQadhaHistoryDB.insertRowFromKazaValues(6,getKazaTotalAdetOfTheVakit(6));
            myQadhaHistoryDB.insertRowFromKazaValues(7,getKazaTotalAdetOfTheVakit(7));
            myQadhaHistoryDB.insertRowFromKazaValues(10,getKazaTotalAdetOfTheVakit(10));
            myQadhaHistoryDB.insertRowFromKazaValues(12,getKazaTotalAdetOfTheVakit(12));
            myQadhaHistoryDB.insertRowFromKazaValues(81,getKazaTotalAdetOfTheVakit(81));
            myQadhaHistoryDB.insertRowFromKazaValues(80,getKazaTotalAdetOfTheVakit(80));

            // One negative row per id for its done count; with a total of 50 and 20 done the rows
            // are +50 and −20, netting the 30 remaining.
            myQadhaHistoryDB.insertRowFromKazaValues(1,(-1L)*getKazaDoneAdetOfTheVakit(1));
            myQadhaHistoryDB.insertRowFromKazaValues(6,(-1L)*getKazaDoneAdetOfTheVakit(6));
            myQadhaHistoryDB.insertRowFromKazaValues(7,(-1L)*getKazaDoneAdetOfTheVakit(7));
            myQadhaHistoryDB.insertRowFromKazaValues(10,(-1L)*getKazaDoneAdetOfTheVakit(10));
            myQadhaHistoryDB.insertRowFromKazaValues(12,(-1L)*getKazaDoneAdetOfTheVakit(12));
            myQadhaHistoryDB.insertRowFromKazaValues(81,(-1L)*getKazaDoneAdetOfTheVakit(81));
            myQadhaHistoryDB.insertRowFromKazaValues(80,(-1L)*getKazaDoneAdetOfTheVakit(80));

            // Written only after every row has been inserted.
            mTinyDBforMigration.putBoolean(SPKEY_IS_MIGRATION_OF_QADHA_DONE, true); // marks the migration as done for later starts
            Log.v("Activity Qadha", "Migration of qadha system successfully done");
        }
    }

    /**
     * Inflates the menu for this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_kaza, menu);
        // On AppCompat's MenuBuilder, icons are also shown for items in the overflow list.
        if (menu instanceof MenuBuilder) {
            MenuBuilder menuBuilder = (MenuBuilder) menu;
            menuBuilder.setOptionalIconsVisible(true);
        }
		return true;
	}

	/**
	 * The details item's title always offers the opposite of the saved toggle: hide while shown,
	 * show while hidden.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(spOnCreate.getBoolean(KEY_KAZA_should_show_details, false)){
			menu.findItem(R.id.action_kaza_show_details).setTitle(getString(R.string.menu_item_kaza_hide_details));
		} else {
			menu.findItem(R.id.action_kaza_show_details).setTitle(getString(R.string.menu_item_kaza_show_details));
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Handles each menu action; unknown items, including the up arrow, go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			// Opens the years/months/days wizard.
			case R.id.action_kaza_wizard:
				showTheKazaWizard();
				return true;
			// Reset all: after a Yes confirmation, every total, done and remaining count goes to
			// zero, every time becomes now, the values are saved and shown, and the history is
			// cleared.
			case R.id.action_tumunuSifirla:
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityKazaNamaz.this);
			    builder.setMessage(getString(R.string.dialog_kaza_reset_all))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.command_yes),
                                (dialog, id_clicked_button) -> {
                                    // Oruc is reset here too, unlike in the wizard.
                                    kazaAdetTotalSabah = 0; kazaAdetTotalOgle = 0; kazaAdetTotalIkindi = 0; kazaAdetTotalAksam = 0; kazaAdetTotalYatsi = 0; kazaAdetTotalVitr = 0;  kazaAdetTotalOruc = 0;
                                    kazaAdetKalanSabah = 0; kazaAdetKalanOgle = 0; kazaAdetKalanIkindi = 0; kazaAdetKalanAksam = 0; kazaAdetKalanYatsi = 0; kazaAdetKalanVitr = 0; kazaAdetKalanOruc = 0;
                                    kazaAdetDoneSabah = 0; kazaAdetDoneOgle = 0; kazaAdetDoneIkindi = 0; kazaAdetDoneAksam = 0; kazaAdetDoneYatsi = 0; kazaAdetDoneVitr = 0; kazaAdetDoneOruc = 0;
                                    long currentMiliSecondsFromDate = Calendar.getInstance().getTime().getTime();
                                    lastUseDateTimeSabah = currentMiliSecondsFromDate; lastUseDateTimeOgle = currentMiliSecondsFromDate;lastUseDateTimeIkindi = currentMiliSecondsFromDate;
                                    lastUseDateTimeAksam = currentMiliSecondsFromDate; lastUseDateTimeYatsi = currentMiliSecondsFromDate; lastUseDateTimeVitr = currentMiliSecondsFromDate;
                                    lastUseDateTimeOruc = currentMiliSecondsFromDate;
                                    updateKazaAdetOnSharedPref();
                                    updateKazaAdetViews();
                                    // Clearing the whole table leaves the history sums at zero,
                                    // matching the zeroed counters.
                                    myQadhaHistoryDB.deleteAll();
                                    showNewToast(getString(R.string.toast_kaza_all_resetted),Toast.LENGTH_LONG);

                                })
                        .setNegativeButton(getString(R.string.command_no),
                                (dialog, id_clicked_button) -> dialog.cancel());
                AlertDialog alert = builder.create();
                alert.setTitle(getString(R.string.title_dikkat));
                alert.show();
				return true;

			// Opens the reminder dialog.
			case R.id.action_kaza_reminder:
				showTheReminderWizard();
				return true;

			// Flips the details toggle, updates the views at once and saves the new choice; the
			// title refreshes through onPrepareOptionsMenu.
			case R.id.action_kaza_show_details:
				if(spOnCreate.getBoolean(KEY_KAZA_should_show_details, false)){
					setTheVisibilityOfDetails(false);
					spOnCreate.edit().putBoolean(KEY_KAZA_should_show_details, false).apply();
				} else {
					setTheVisibilityOfDetails(true);
					spOnCreate.edit().putBoolean(KEY_KAZA_should_show_details, true).apply();
				}
				return true;

			// Opens the same fixed web page as the warning text.
			case R.id.action_kaza_detay_bilgi:
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.hakikatkitabevi.net/bookread.php?bookCode=001&bookPage=272"));
				startActivity(browserIntent);
    			return true;

			// Opens the history screen.
			case R.id.action_qadha_history:
				startHistoryActivity();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Returns the in-memory done count for an id as a long; any unknown id gives 0. The value is
	 * whatever was last loaded or set, not a fresh preference read.
	 */
	public long getKazaDoneAdetOfTheVakit(int theVakitId){
		long kazaAdetDoneOfThisVakit;
		if (Objects.equals(theVakitId, 1)){
			kazaAdetDoneOfThisVakit = kazaAdetDoneSabah;
		} else if (Objects.equals(theVakitId, 6)){
			kazaAdetDoneOfThisVakit = kazaAdetDoneOgle;
		} else if (Objects.equals(theVakitId, 7)){
			kazaAdetDoneOfThisVakit = kazaAdetDoneIkindi;
		} else if (Objects.equals(theVakitId, 10)){
			kazaAdetDoneOfThisVakit = kazaAdetDoneAksam;
		} else if (Objects.equals(theVakitId, 12)){
			kazaAdetDoneOfThisVakit = kazaAdetDoneYatsi;
		} else if (Objects.equals(theVakitId, 81)){
			kazaAdetDoneOfThisVakit = kazaAdetDoneVitr;
		} else if (Objects.equals(theVakitId, 80)){
			kazaAdetDoneOfThisVakit = kazaAdetDoneOruc;
		} else {
			kazaAdetDoneOfThisVakit = 0;
		}
		return kazaAdetDoneOfThisVakit;
	}

	/**
	 * Returns the in-memory total for an id as a long, with the same id mapping as above; any
	 * unknown id gives 0.
	 */
	public long getKazaTotalAdetOfTheVakit(int theVakitId){
		long kazaAdetOfThisVakit;
		if (Objects.equals(theVakitId, 1)){
			kazaAdetOfThisVakit = kazaAdetTotalSabah;
		} else if (Objects.equals(theVakitId, 6)){
			kazaAdetOfThisVakit = kazaAdetTotalOgle;
		} else if (Objects.equals(theVakitId, 7)){
			kazaAdetOfThisVakit = kazaAdetTotalIkindi;
		} else if (Objects.equals(theVakitId, 10)){
			kazaAdetOfThisVakit = kazaAdetTotalAksam;
		} else if (Objects.equals(theVakitId, 12)){
			kazaAdetOfThisVakit = kazaAdetTotalYatsi;
		} else if (Objects.equals(theVakitId, 81)){
			kazaAdetOfThisVakit = kazaAdetTotalVitr;
		} else if (Objects.equals(theVakitId, 80)){
			kazaAdetOfThisVakit = kazaAdetTotalOruc;
		} else {
			kazaAdetOfThisVakit = 0;
		}
		return kazaAdetOfThisVakit;
	}

}
