/*
 * Shows a Gregorian month calendar, the matching Hijri date and a scrolling list of special days,
 * all read from a local TinyDB cache of three lists: Gregorian day strings, Hijri day strings at
 * the same positions, and SpecialDay objects. onCreate sets the calendar range from that cache.
 * When online, it compares a remote Firestore version number with the stored one and, if the user
 * agrees, downloads the special-day collection and the day-mapping document in parallel.
 * updateManually runs the same two downloads when a cached list is empty or the menu asks for it.
 * Each download sets its own completion flag, and whichever finishes second calls recreate(), so
 * onCreate runs again on the fresh cache. recyclerViewListClicked switches between an expanded
 * layout that shows the calendar and a collapsed one driven by list taps.
 */
package zalrinor.tr.com.dijitaltespih.calendar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CalendarView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import zalrinor.tr.com.dijitaltespih.MainActivity;
import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

/**
 * Implements SpecialDaysAdapter.RecyclerViewClickListener, and onCreate passes this activity to
 * the adapter, so list taps arrive in recyclerViewListClicked. The expand button reaches the same
 * callback through pretendRecyclerViewListClicked, so both paths share one state machine keyed on
 * isCalendarPartExpandedNow.
 */
public class CalenderActivity extends AppCompatActivity
        implements SpecialDaysAdapter.RecyclerViewClickListener {



    private static final String TAG = "CalenderActivity";
    public static final String ANONYMOUS = "anonymous";
    /**
     * Firestore collection in which every document is mapped to one SpecialDay by toObjects; each
     * successful download replaces the whole cached special-day list with it.
     */
    private static String Key_Ref_Collection_SpecialDays = "SpecialDays";  /* Firebase Firestore ana key değeri olan Collection */
    /**
     * Document path holding the released calendar version; onCreate reads it on every online start
     * of the screen and compares it with the stored version.
     */
    private static String Key_Ref_Current_Calendar_Version = "Miscellaneous/CurrentCalendarVersion";  /* Firebase Firestore path*/
    /**
     * Integer field read with get(field, Integer.class) and unboxed into an int, so the remote
     * document must carry it as a number for the check to go on.
     */
    private static String Key_Ref_Current_Calendar_Version_Field_Code = "VersionCode";  /* Firebase Firestore Field ismi*/
    /**
     * Display name shown after the update dialog title; it is logged and displayed but never
     * compared.
     */
    private static String Key_Ref_Current_Calendar_Version_Field_Name = "VersionName";  /* Firebase Firestore Field ismi*/
    /**
     * Single document holding both day lists. Its two arrays must have equal length and matching
     * order, because the index of a Gregorian entry selects its Hijri entry.
     */
    private static String Key_Ref_Document_DaysArrays = "Miscellaneous/DaysMapping";  /* Firebase Firestore path*/
    /**
     * Array field of Gregorian days as dd.MM.yyyy strings, cached under the miladiDaysArray key;
     * its first and last entries bound the calendar range.
     */
    private static String Key_Ref_Field_Miladi_Days_Array = "MiladiDaysArray";  /* Firebase Firestore Field ismi*/
    /**
     * Array field of Hijri dates, cached under hijriDaysArray; printDatesOnLabels needs every
     * entry to split on dots into three parts with a numeric middle part.
     */
    private static String Key_Ref_Field_Hijri_Days_Array = "HijriDaysArray";  /* Firebase Firestore Field ismi*/
    /**
     * Static copies of the cached day lists. onCreate and every miladiToHijri4 call reload them
     * from TinyDB, so they always hold the last read, and all instances share them.
     */
    public static ArrayList<String> miladiArrayList;
    public static ArrayList<String> hijriArrayList;
    /**
     * Sentinel returned by miladiToHijri4 when a day is not in the cache. It splits into day 01,
     * month 01 and year 0001, so the labels show the first Hijri month name instead of failing.
     */
    public static String constantValueForNullDate = "01.01.0001";  /* Miladi gün listede bulunamazsa dönen değer */
    /**
     * Set in onCreate before any network call; updateManually fetches the instance again if it is
     * still null.
     */
    private FirebaseFirestore mFirestore;
    /**
     * Built from the active_language_code string after the app language is applied; it is used for
     * the Configuration update and for parsing the cached range dates.
     */
    private Locale mLocale;
    private CalendarView mainCalendarView;
    /**
     * Wraps the CalendarView; collapsing sets it to GONE so the calendar takes no space.
     */
    private FrameLayout calendarViewContainer;
    /**
     * Set to today in onCreate and to the tapped day by the calendar listener; list taps and
     * expand or collapse leave it as it is.
     */
    private Date selectedDay;          /* Takvimde seçilen günü tutmak için kullanıyoruz */
    /**
     * Holds the two date blocks: vertical while expanded, horizontal while collapsed so the blocks
     * sit in one row.
     */
    private LinearLayout calendarDatesContainer;
    /**
     * Its LinearLayout weight is the value animated between 3 and 0.6 when the layout expands or
     * collapses.
     */
    private LinearLayout calendarPartContainer;
    private TextView tvGregorianDay;
    private TextView tvGregorianMonth;
    private TextView tvGregorianWday;
    private TextView tvGregorianDate;
    private TextView tvIslamicDay;
    private TextView tvIslamicMonth;
    private TextView tvIslamicWday;
    private TextView tvIslamicDate;
    /**
     * Arrow icon that toggles the layout; adjustExpandCollapseArrow picks its drawable from
     * isCalendarPartExpandedNow.
     */
    private ImageView calendarExpandCollapseButton;
    /**
     * Starts true because the layout opens with the calendar visible. Only recyclerViewListClicked
     * changes it, and the arrow, the toggle button and every tap branch read it.
     */
    private boolean isCalendarPartExpandedNow = true;
    /**
     * Completion flags for the two parallel downloads. Each callback sets its own flag and calls
     * recreate() only when both are set, so the order in which Firestore answers does not matter.
     * They are never reset, but recreate() builds a new instance whose flags start false again.
     */
    private boolean isMiladiDayArrayDownloadComplete = false;
    private boolean isSpecilaDayArrayDownloadComplete = false;


    /**
     * Builds the screen in a fixed order: apply language and colors, set the calendar range from
     * the cache, send the version request, download if the cache is empty, then attach the list
     * and print today's labels. The Firestore callbacks run on the main thread after this method
     * returns, so they always find the views initialized.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One preference value, read three times below, colors the action bar, the status bar and
        // the main layout, so all three follow the same setting.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Serves the cache reads made during onCreate; the download callbacks each create their
        // own TinyDB when they store results.
        TinyDB tinyDB = new TinyDB(getBaseContext());

        // The app language is applied before setContentView so that layout strings are inflated in
        // that language.
        LocaleHelper.setSelectedLanguageOnActivity(this);
        mLocale = new Locale(getString(R.string.active_language_code));
        Configuration config = new Configuration();
        config.locale = mLocale;

        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        // Inflated after the locale update; every findViewById below depends on this layout.
        setContentView(R.layout.activity_calender);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_calender);
        toolbar.setTitle(R.string.title_activity_calendar);
        // The title is set before setSupportActionBar so the toolbar already carries it when it
        // becomes the action bar.
        setSupportActionBar(toolbar);
        // getSupportActionBar is null-checked; when present it shows the up arrow and takes the
        // preference color as its background.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(
                    sharedPreferences.getInt("renkler_fromsettings_anarenk",
                            getResources().getColor(R.color.myApp1_pastel_turkuaz))));
        }
        // Coloring the status bar needs API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window
        // draw the bar itself, and translucency is cleared so setStatusBarColor takes effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(sharedPreferences.getInt("renkler_fromsettings_anarenk",
                    getResources().getColor(R.color.myApp1_pastel_turkuaz)));
        }

        LinearLayout calendarMainLayout = (LinearLayout)findViewById(R.id.calendar_mainLayout);
        calendarMainLayout.setBackgroundColor(sharedPreferences.getInt("renkler_fromsettings_anarenk",
                getResources().getColor(R.color.myApp1_pastel_turkuaz)));

        mainCalendarView = (CalendarView) findViewById(R.id.calendarViewGregorian);
        // Both bounds start at the current moment; only the cache branch below can replace them
        // with parsed dates.
        Calendar calendarMin = Calendar.getInstance();
        Calendar calendarMax = Calendar.getInstance();
        // The cached Gregorian list is assumed to be in ascending order, so its first and last
        // entries bound the selectable range and the user can pick only days that miladiToHijri4
        // can map.
        if(!tinyDB.getListString("miladiDaysArray").isEmpty() && tinyDB.getListString("miladiDaysArray").size() > 0){
            miladiArrayList = tinyDB.getListString("miladiDaysArray");
            String minDayAsString = miladiArrayList.get(0);
            String maxDayAsString = miladiArrayList.get(miladiArrayList.size()-1);
            Log.d(TAG, "minDayAsString: "+minDayAsString);
            Log.d(TAG, "maxDayAsString: "+maxDayAsString);


            // Uses the same dd.MM.yyyy pattern as the cache entries and the miladiToHijri4 keys,
            // with mLocale for parsing.
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("dd.MM.yyyy",mLocale);
            Date minDate = new Date(System.currentTimeMillis()); // get todays date;
            Date maxDate = new Date(System.currentTimeMillis()); // get todays date;
            // A failed parse is only printed. The matching Calendar then keeps the current moment,
            // so a bad first entry makes now the earliest selectable day while the other bound
            // still comes from the cache.
            try {
                minDate = inputDateFormat.parse(minDayAsString);
                calendarMin.setTime(minDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                maxDate = inputDateFormat.parse(maxDayAsString);
                calendarMax.setTime(maxDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // These logs show the parsed dates, or the current time when parsing failed, because
            // both Date variables start at System.currentTimeMillis().
            Log.d(TAG, "minDate: "+minDate.toString());
            Log.d(TAG, "maxDate: "+maxDate.toString());
        }
        else{
            // Without a cache the range is the current year. set(year, month, day) leaves hour and
            // minute unchanged, so both bounds carry the current time of day.
            calendarMin.set(Calendar.getInstance().get(Calendar.YEAR),Calendar.JANUARY, 1);
            calendarMax.set(Calendar.getInstance().get(Calendar.YEAR),Calendar.DECEMBER, 31);
        }
        // The range is fixed before setDate(today) further down. That later call sits in a try
        // block, so an exception from it is only printed and onCreate goes on.
        mainCalendarView.setMinDate(calendarMin.getTimeInMillis());
        mainCalendarView.setMaxDate(calendarMax.getTimeInMillis());
        // 2 equals Calendar.MONDAY, matching getHijriDayName, which numbers its weekday name
        // resources from Monday.
        mainCalendarView.setFirstDayOfWeek(2);
        // Containers found here are the ones recyclerViewListClicked hides, reorients and resizes.
        calendarViewContainer = (FrameLayout) findViewById(R.id.calendar_fl_calendarview_container);
        calendarDatesContainer = (LinearLayout) findViewById(R.id.calendar_linearlayout_dates);
        calendarPartContainer = (LinearLayout) findViewById(R.id.calendar_calendar_container);
        RecyclerView rv_special_Days = (RecyclerView)findViewById(R.id.calendar_rv_specialDates);
        // A vertical LinearLayoutManager; setHasFixedSize(false) tells RecyclerView that its own
        // size may change when its content changes. The adapter is attached only after the cache
        // check below.
        rv_special_Days.setLayoutManager(new LinearLayoutManager(this));
        rv_special_Days.setHasFixedSize(false);


        // Event keys passed as the third argument of the SpecialDay constructor calls below; each
        // call pairs one key with a dd.MM.yyyy day and a type code.
        String ucAylarBasla = "ucAylarBasla";
        String regaipGece = "regaipGece";
        String regaipGunduz = "regaipGunduz";
        String miracGece = "miracGece";
        String miracGunduz = "miracGunduz";
        String beraatGece = "beraatGece";
        String beraatGunduz = "beraatGunduz";
        String ramazanBasla = "ramazanBasla";
        String kadrGecesi = "kadrGecesi";
        String ramazanBayramGecesi ="ramazanBayramGecesi";
        String ramazanBayramGun1 ="ramazanBayramGun1";
        String ramazanBayramGun2 ="ramazanBayramGun2";
        String ramazanBayramGun3 ="ramazanBayramGun3";
        String terviyeGunu ="terviyeGunu";
        String kurbanArefe ="kurbanArefe";
        String kurbanBayramGun1 ="kurbanBayramGun1";
        String kurbanBayramGun2 ="kurbanBayramGun2";
        String kurbanBayramGun3 ="kurbanBayramGun3";
        String kurbanBayramGun4 ="kurbanBayramGun4";
        String hicriYilbasiGecesi ="hicriYilbasiGecesi";
        String hicriYilbasi ="hicriYilbasi";
        String asureGecesi ="asureGecesi";
        String asureGunduz ="asureGunduz";
        String mevlidGece ="mevlidGece";
        String mevlidGunduz ="mevlidGunduz";

        // Type codes passed as the first SpecialDay argument: 1 for miladi and 2 for hicri.
        int miladi = 1;
        int hicri = 2;
        SpecialDay specialDay;
        specialDay = new SpecialDay(hicri,"19.03.2018",ucAylarBasla);
        specialDay = new SpecialDay(hicri,"22.03.2018",regaipGece);
        specialDay = new SpecialDay(hicri,"23.03.2018",regaipGunduz);
        specialDay = new SpecialDay(hicri,"13.04.2018",miracGece);
        specialDay = new SpecialDay(hicri,"14.04.2018",miracGunduz);
        specialDay = new SpecialDay(hicri,"30.04.2018",beraatGece);
        specialDay = new SpecialDay(hicri,"01.05.2018",beraatGunduz);
        specialDay = new SpecialDay(hicri,"16.05.2018",ramazanBasla);
        specialDay = new SpecialDay(hicri,"10.06.2018",kadrGecesi);
        specialDay = new SpecialDay(hicri,"14.06.2018",ramazanBayramGecesi);
        specialDay = new SpecialDay(hicri,"15.06.2018",ramazanBayramGun1);
        specialDay = new SpecialDay(hicri,"16.06.2018",ramazanBayramGun2);
        specialDay = new SpecialDay(hicri,"17.06.2018",ramazanBayramGun3);
        specialDay = new SpecialDay(hicri,"19.08.2018",terviyeGunu);
        specialDay = new SpecialDay(hicri,"20.08.2018",kurbanArefe);
        specialDay = new SpecialDay(hicri,"21.08.2018",kurbanBayramGun1);
        specialDay = new SpecialDay(hicri,"22.08.2018",kurbanBayramGun2);
        specialDay = new SpecialDay(hicri,"23.08.2018",kurbanBayramGun3);
        specialDay = new SpecialDay(hicri,"24.08.2018",kurbanBayramGun4);
        specialDay = new SpecialDay(hicri,"10.09.2018",hicriYilbasiGecesi);
        specialDay = new SpecialDay(hicri,"11.09.2018",hicriYilbasi);
        specialDay = new SpecialDay(hicri,"19.09.2018",asureGecesi);
        specialDay = new SpecialDay(hicri,"20.09.2018",asureGunduz);
        specialDay = new SpecialDay(hicri,"19.11.2018",mevlidGece);
        specialDay = new SpecialDay(hicri,"20.11.2018",mevlidGunduz);

        specialDay = new SpecialDay(hicri,"07.03.2019",regaipGece);
        specialDay = new SpecialDay(hicri,"08.03.2019",ucAylarBasla);
        specialDay = new SpecialDay(hicri,"02.04.2019",miracGece);
        specialDay = new SpecialDay(hicri,"03.04.2019",miracGunduz);
        specialDay = new SpecialDay(hicri,"19.04.2019",beraatGece);
        specialDay = new SpecialDay(hicri,"20.04.2019",beraatGunduz);
        specialDay = new SpecialDay(hicri,"06.05.2019",ramazanBasla);
        specialDay = new SpecialDay(hicri,"31.05.2019",kadrGecesi);
        specialDay = new SpecialDay(hicri,"03.06.2019",ramazanBayramGecesi);
        specialDay = new SpecialDay(hicri,"04.06.2019",ramazanBayramGun1);
        specialDay = new SpecialDay(hicri,"05.06.2019",ramazanBayramGun2);
        specialDay = new SpecialDay(hicri,"06.06.2019",ramazanBayramGun3);
        specialDay = new SpecialDay(hicri,"09.08.2019",terviyeGunu);
        specialDay = new SpecialDay(hicri,"10.08.2019",kurbanArefe);
        specialDay = new SpecialDay(hicri,"11.08.2019",kurbanBayramGun1);
        specialDay = new SpecialDay(hicri,"12.08.2019",kurbanBayramGun2);
        specialDay = new SpecialDay(hicri,"13.08.2019",kurbanBayramGun3);
        specialDay = new SpecialDay(hicri,"14.08.2019",kurbanBayramGun4);
        specialDay = new SpecialDay(hicri,"30.08.2019",hicriYilbasiGecesi);
        specialDay = new SpecialDay(hicri,"31.08.2019",hicriYilbasi);
        specialDay = new SpecialDay(hicri,"08.09.2019",asureGecesi);
        specialDay = new SpecialDay(hicri,"09.09.2019",asureGunduz);
        specialDay = new SpecialDay(hicri,"08.11.2019",mevlidGece);
        specialDay = new SpecialDay(hicri,"09.11.2019",mevlidGunduz);

        specialDay = new SpecialDay(hicri,"25.02.2020",ucAylarBasla);
        specialDay = new SpecialDay(hicri,"27.02.2020",regaipGece);
        specialDay = new SpecialDay(hicri,"28.02.2020",regaipGunduz);
        specialDay = new SpecialDay(hicri,"21.03.2020",miracGece);
        specialDay = new SpecialDay(hicri,"22.03.2020",miracGunduz);
        specialDay = new SpecialDay(hicri,"07.04.2020",beraatGece);
        specialDay = new SpecialDay(hicri,"08.04.2020",beraatGunduz);
        specialDay = new SpecialDay(hicri,"24.04.2020",ramazanBasla);
        specialDay = new SpecialDay(hicri,"19.05.2020",kadrGecesi);
        specialDay = new SpecialDay(hicri,"23.05.2020",ramazanBayramGecesi);
        specialDay = new SpecialDay(hicri,"24.05.2020",ramazanBayramGun1);
        specialDay = new SpecialDay(hicri,"25.05.2020",ramazanBayramGun2);
        specialDay = new SpecialDay(hicri,"26.05.2020",ramazanBayramGun3);
        specialDay = new SpecialDay(hicri,"29.07.2020",terviyeGunu);
        specialDay = new SpecialDay(hicri,"30.07.2020",kurbanArefe);
        specialDay = new SpecialDay(hicri,"31.07.2020",kurbanBayramGun1);
        specialDay = new SpecialDay(hicri,"01.08.2020",kurbanBayramGun2);
        specialDay = new SpecialDay(hicri,"02.08.2020",kurbanBayramGun3);
        specialDay = new SpecialDay(hicri,"03.08.2020",kurbanBayramGun4);
        specialDay = new SpecialDay(hicri,"19.08.2020",hicriYilbasiGecesi);
        specialDay = new SpecialDay(hicri,"20.08.2020",hicriYilbasi);
        specialDay = new SpecialDay(hicri,"28.08.2020",asureGecesi);
        specialDay = new SpecialDay(hicri,"29.08.2020",asureGunduz);
        specialDay = new SpecialDay(hicri,"28.10.2020",mevlidGece);
        specialDay = new SpecialDay(hicri,"29.10.2020",mevlidGunduz);

        specialDay = new SpecialDay(hicri,"13.02.2021",ucAylarBasla);
        specialDay = new SpecialDay(hicri,"18.02.2021",regaipGece);
        specialDay = new SpecialDay(hicri,"19.02.2021",regaipGunduz);
        specialDay = new SpecialDay(hicri,"10.03.2021",miracGece);
        specialDay = new SpecialDay(hicri,"11.03.2021",miracGunduz);
        specialDay = new SpecialDay(hicri,"27.03.2021",beraatGece);
        specialDay = new SpecialDay(hicri,"28.03.2021",beraatGunduz);
        specialDay = new SpecialDay(hicri,"13.04.2021",ramazanBasla);
        specialDay = new SpecialDay(hicri,"08.05.2021",kadrGecesi);
        specialDay = new SpecialDay(hicri,"12.05.2021",ramazanBayramGecesi);
        specialDay = new SpecialDay(hicri,"13.05.2021",ramazanBayramGun1);
        specialDay = new SpecialDay(hicri,"14.05.2021",ramazanBayramGun2);
        specialDay = new SpecialDay(hicri,"15.05.2021",ramazanBayramGun3);
        specialDay = new SpecialDay(hicri,"18.07.2021",terviyeGunu);
        specialDay = new SpecialDay(hicri,"19.07.2021",kurbanArefe);
        specialDay = new SpecialDay(hicri,"20.07.2021",kurbanBayramGun1);
        specialDay = new SpecialDay(hicri,"21.07.2021",kurbanBayramGun2);
        specialDay = new SpecialDay(hicri,"22.07.2021",kurbanBayramGun3);
        specialDay = new SpecialDay(hicri,"23.07.2021",kurbanBayramGun4);
        specialDay = new SpecialDay(hicri,"08.08.2021",hicriYilbasiGecesi);
        specialDay = new SpecialDay(hicri,"09.08.2021",hicriYilbasi);
        specialDay = new SpecialDay(hicri,"17.08.2021",asureGecesi);
        specialDay = new SpecialDay(hicri,"18.08.2021",asureGunduz);
        specialDay = new SpecialDay(hicri,"17.10.2021",mevlidGece);
        specialDay = new SpecialDay(hicri,"18.10.2021",mevlidGunduz);

        specialDay = new SpecialDay(hicri,"02.02.2022",ucAylarBasla);
        specialDay = new SpecialDay(hicri,"03.02.2022",regaipGece);
        specialDay = new SpecialDay(hicri,"04.02.2022",regaipGunduz);
        specialDay = new SpecialDay(hicri,"27.02.2022",miracGece);
        specialDay = new SpecialDay(hicri,"28.02.2022",miracGunduz);
        specialDay = new SpecialDay(hicri,"17.03.2022",beraatGece);
        specialDay = new SpecialDay(hicri,"18.03.2022",beraatGunduz);
        specialDay = new SpecialDay(hicri,"02.04.2022",ramazanBasla);
        specialDay = new SpecialDay(hicri,"27.04.2022",kadrGecesi);
        specialDay = new SpecialDay(hicri,"01.05.2022",ramazanBayramGecesi);
        specialDay = new SpecialDay(hicri,"02.05.2022",ramazanBayramGun1);
        specialDay = new SpecialDay(hicri,"03.05.2022",ramazanBayramGun2);
        specialDay = new SpecialDay(hicri,"04.05.2022",ramazanBayramGun3);
        specialDay = new SpecialDay(hicri,"07.07.2022",terviyeGunu);
        specialDay = new SpecialDay(hicri,"08.07.2022",kurbanArefe);
        specialDay = new SpecialDay(hicri,"09.07.2022",kurbanBayramGun1);
        specialDay = new SpecialDay(hicri,"10.07.2022",kurbanBayramGun2);
        specialDay = new SpecialDay(hicri,"11.07.2022",kurbanBayramGun3);
        specialDay = new SpecialDay(hicri,"12.07.2022",kurbanBayramGun4);
        specialDay = new SpecialDay(hicri,"29.07.2022",hicriYilbasiGecesi);
        specialDay = new SpecialDay(hicri,"30.07.2022",hicriYilbasi);
        specialDay = new SpecialDay(hicri,"07.08.2022",asureGecesi);
        specialDay = new SpecialDay(hicri,"08.08.2022",asureGunduz);
        specialDay = new SpecialDay(hicri,"07.10.2022",mevlidGece);
        specialDay = new SpecialDay(hicri,"08.10.2022",mevlidGunduz);

        specialDay = new SpecialDay(hicri,"23.01.2023",ucAylarBasla);
        specialDay = new SpecialDay(hicri,"26.01.2023",regaipGece);
        specialDay = new SpecialDay(hicri,"27.01.2023",regaipGunduz);
        specialDay = new SpecialDay(hicri,"17.02.2023",miracGece);
        specialDay = new SpecialDay(hicri,"18.02.2023",miracGunduz);
        specialDay = new SpecialDay(hicri,"06.03.2023",beraatGece);
        specialDay = new SpecialDay(hicri,"07.03.2023",beraatGunduz);
        specialDay = new SpecialDay(hicri,"23.03.2023",ramazanBasla);
        specialDay = new SpecialDay(hicri,"17.04.2023",kadrGecesi);
        specialDay = new SpecialDay(hicri,"20.04.2023",ramazanBayramGecesi);
        specialDay = new SpecialDay(hicri,"21.04.2023",ramazanBayramGun1);
        specialDay = new SpecialDay(hicri,"22.04.2023",ramazanBayramGun2);
        specialDay = new SpecialDay(hicri,"23.04.2023",ramazanBayramGun3);
        specialDay = new SpecialDay(hicri,"26.06.2023",terviyeGunu);
        specialDay = new SpecialDay(hicri,"27.06.2023",kurbanArefe);
        specialDay = new SpecialDay(hicri,"28.06.2023",kurbanBayramGun1);
        specialDay = new SpecialDay(hicri,"29.06.2023",kurbanBayramGun2);
        specialDay = new SpecialDay(hicri,"30.06.2023",kurbanBayramGun3);
        specialDay = new SpecialDay(hicri,"01.07.2023",kurbanBayramGun4);
        specialDay = new SpecialDay(hicri,"18.07.2023",hicriYilbasiGecesi);
        specialDay = new SpecialDay(hicri,"19.07.2023",hicriYilbasi);
        specialDay = new SpecialDay(hicri,"27.07.2023",asureGecesi);
        specialDay = new SpecialDay(hicri,"28.07.2023",asureGunduz);
        specialDay = new SpecialDay(hicri,"26.09.2023",mevlidGece);
        specialDay = new SpecialDay(hicri,"27.09.2023",mevlidGunduz);

        specialDay = new SpecialDay(hicri,"12.01.2024",ucAylarBasla);
        specialDay = new SpecialDay(hicri,"11.01.2024",regaipGece);
        specialDay = new SpecialDay(hicri,"12.01.2024",regaipGunduz);
        specialDay = new SpecialDay(hicri,"06.02.2024",miracGece);
        specialDay = new SpecialDay(hicri,"07.02.2024",miracGunduz);
        specialDay = new SpecialDay(hicri,"24.02.2024",beraatGece);
        specialDay = new SpecialDay(hicri,"25.02.2024",beraatGunduz);
        specialDay = new SpecialDay(hicri,"11.03.2024",ramazanBasla);
        specialDay = new SpecialDay(hicri,"05.04.2024",kadrGecesi);
        specialDay = new SpecialDay(hicri,"09.04.2024",ramazanBayramGecesi);
        specialDay = new SpecialDay(hicri,"10.04.2024",ramazanBayramGun1);
        specialDay = new SpecialDay(hicri,"11.04.2024",ramazanBayramGun2);
        specialDay = new SpecialDay(hicri,"12.04.2024",ramazanBayramGun3);
        specialDay = new SpecialDay(hicri,"14.06.2024",terviyeGunu);
        specialDay = new SpecialDay(hicri,"15.06.2024",kurbanArefe);
        specialDay = new SpecialDay(hicri,"16.06.2024",kurbanBayramGun1);
        specialDay = new SpecialDay(hicri,"17.06.2024",kurbanBayramGun2);
        specialDay = new SpecialDay(hicri,"18.06.2024",kurbanBayramGun3);
        specialDay = new SpecialDay(hicri,"19.06.2024",kurbanBayramGun4);
        specialDay = new SpecialDay(hicri,"06.07.2024",hicriYilbasiGecesi);
        specialDay = new SpecialDay(hicri,"07.07.2024",hicriYilbasi);
        specialDay = new SpecialDay(hicri,"15.07.2024",asureGecesi);
        specialDay = new SpecialDay(hicri,"16.07.2024",asureGunduz);
        specialDay = new SpecialDay(hicri,"14.09.2024",mevlidGece);
        specialDay = new SpecialDay(hicri,"15.09.2024",mevlidGunduz);

        specialDay = new SpecialDay(miladi,"01.01.2025",ucAylarBasla);
        specialDay = new SpecialDay(miladi,"02.01.2025",regaipGece);
        specialDay = new SpecialDay(miladi,"03.01.2025",regaipGunduz);
        specialDay = new SpecialDay(miladi,"26.01.2025",miracGece);
        specialDay = new SpecialDay(miladi,"27.01.2025",miracGunduz);
        specialDay = new SpecialDay(miladi,"13.02.2025",beraatGece);
        specialDay = new SpecialDay(miladi,"14.02.2025",beraatGunduz);
        specialDay = new SpecialDay(miladi,"01.03.2025",ramazanBasla);
        specialDay = new SpecialDay(miladi,"26.03.2025",kadrGecesi);
        specialDay = new SpecialDay(miladi,"29.03.2025",ramazanBayramGecesi);
        specialDay = new SpecialDay(miladi,"30.03.2025",ramazanBayramGun1);
        specialDay = new SpecialDay(miladi,"31.03.2025",ramazanBayramGun2);
        specialDay = new SpecialDay(miladi,"01.04.2025",ramazanBayramGun3);
        specialDay = new SpecialDay(miladi,"04.06.2025",terviyeGunu);
        specialDay = new SpecialDay(miladi,"05.06.2025",kurbanArefe);
        specialDay = new SpecialDay(miladi,"06.06.2025",kurbanBayramGun1);
        specialDay = new SpecialDay(miladi,"07.06.2025",kurbanBayramGun2);
        specialDay = new SpecialDay(miladi,"08.06.2025",kurbanBayramGun3);
        specialDay = new SpecialDay(miladi,"09.06.2025",kurbanBayramGun4);
        specialDay = new SpecialDay(miladi,"25.06.2025",hicriYilbasiGecesi);
        specialDay = new SpecialDay(miladi,"26.06.2025",hicriYilbasi);
        specialDay = new SpecialDay(miladi,"04.07.2025",asureGecesi);
        specialDay = new SpecialDay(miladi,"05.07.2025",asureGunduz);
        specialDay = new SpecialDay(miladi,"03.09.2025",mevlidGece);
        specialDay = new SpecialDay(miladi,"04.09.2025",mevlidGunduz);

        specialDay = new SpecialDay(miladi,"21.12.2025",ucAylarBasla);
        specialDay = new SpecialDay(miladi,"25.12.2025",regaipGece);
        specialDay = new SpecialDay(miladi,"26.12.2025",regaipGunduz);
        specialDay = new SpecialDay(miladi,"15.01.2026",miracGece);
        specialDay = new SpecialDay(miladi,"16.01.2026",miracGunduz);
        specialDay = new SpecialDay(miladi,"03.02.2026",beraatGece);
        specialDay = new SpecialDay(miladi,"04.02.2026",beraatGunduz);
        specialDay = new SpecialDay(miladi,"19.02.2026",ramazanBasla);
        specialDay = new SpecialDay(miladi,"16.03.2026",kadrGecesi);
        specialDay = new SpecialDay(miladi,"19.03.2026",ramazanBayramGecesi);
        specialDay = new SpecialDay(miladi,"20.03.2026",ramazanBayramGun1);
        specialDay = new SpecialDay(miladi,"21.03.2026",ramazanBayramGun2);
        specialDay = new SpecialDay(miladi,"22.03.2026",ramazanBayramGun3);
        specialDay = new SpecialDay(miladi,"25.05.2026",terviyeGunu);
        specialDay = new SpecialDay(miladi,"26.05.2026",kurbanArefe);
        specialDay = new SpecialDay(miladi,"27.05.2026",kurbanBayramGun1);
        specialDay = new SpecialDay(miladi,"28.05.2026",kurbanBayramGun2);
        specialDay = new SpecialDay(miladi,"29.05.2026",kurbanBayramGun3);
        specialDay = new SpecialDay(miladi,"30.05.2026",kurbanBayramGun4);
        specialDay = new SpecialDay(miladi,"15.06.2026",hicriYilbasiGecesi);
        specialDay = new SpecialDay(miladi,"16.06.2026",hicriYilbasi);
        specialDay = new SpecialDay(miladi,"24.06.2026",asureGecesi);
        specialDay = new SpecialDay(miladi,"25.06.2026",asureGunduz);
        specialDay = new SpecialDay(miladi,"24.08.2026",mevlidGece);
        specialDay = new SpecialDay(miladi,"25.08.2026",mevlidGunduz);

        specialDay = new SpecialDay(miladi,"10.12.2026",ucAylarBasla);
        specialDay = new SpecialDay(miladi,"10.12.2026",regaipGece);
        specialDay = new SpecialDay(miladi,"11.12.2026",regaipGunduz);
        specialDay = new SpecialDay(miladi,"04.01.2027",miracGece);
        specialDay = new SpecialDay(miladi,"05.01.2027",miracGunduz);
        specialDay = new SpecialDay(miladi,"22.01.2027",beraatGece);
        specialDay = new SpecialDay(miladi,"23.01.2027",beraatGunduz);
        specialDay = new SpecialDay(miladi,"08.02.2027",ramazanBasla);
        specialDay = new SpecialDay(miladi,"05.03.2027",kadrGecesi);
        specialDay = new SpecialDay(miladi,"08.03.2027",ramazanBayramGecesi);
        specialDay = new SpecialDay(miladi,"09.03.2027",ramazanBayramGun1);
        specialDay = new SpecialDay(miladi,"10.03.2027",ramazanBayramGun2);
        specialDay = new SpecialDay(miladi,"11.03.2027",ramazanBayramGun3);
        specialDay = new SpecialDay(miladi,"14.05.2027",terviyeGunu);
        specialDay = new SpecialDay(miladi,"15.05.2027",kurbanArefe);
        specialDay = new SpecialDay(miladi,"16.05.2027",kurbanBayramGun1);
        specialDay = new SpecialDay(miladi,"17.05.2027",kurbanBayramGun2);
        specialDay = new SpecialDay(miladi,"18.05.2027",kurbanBayramGun3);
        specialDay = new SpecialDay(miladi,"19.05.2027",kurbanBayramGun4);
        specialDay = new SpecialDay(miladi,"05.06.2027",hicriYilbasiGecesi);
        specialDay = new SpecialDay(miladi,"06.06.2027",hicriYilbasi);
        specialDay = new SpecialDay(miladi,"14.06.2027",asureGecesi);
        specialDay = new SpecialDay(miladi,"15.06.2027",asureGunduz);
        specialDay = new SpecialDay(miladi,"13.08.2027",mevlidGece);
        specialDay = new SpecialDay(miladi,"14.08.2027",mevlidGunduz);

        specialDay = new SpecialDay(miladi,"29.11.2027",ucAylarBasla);
        specialDay = new SpecialDay(miladi,"02.12.2027",regaipGece);
        specialDay = new SpecialDay(miladi,"03.12.2027",regaipGunduz);
        specialDay = new SpecialDay(miladi,"24.12.2027",miracGece);
        specialDay = new SpecialDay(miladi,"25.12.2027",miracGunduz);



        // The version check runs only when MainActivity.isInternetAvailable reports a connection;
        // offline, the screen goes straight on to the cached data.
        mFirestore = FirebaseFirestore.getInstance();
        if(MainActivity.isInternetAvailable(this)) {
            Log.d(TAG, "İnternet bağlantısı var Version Check Yapılıyor");
            if (mFirestore == null) {
                mFirestore = FirebaseFirestore.getInstance();
            }
            DocumentReference docRef = mFirestore.document(Key_Ref_Current_Calendar_Version);
            // Registered with this activity, which the Tasks API uses to remove the listener in
            // onStop, so an answer arriving after the screen stops is not delivered.
            docRef.get().addOnCompleteListener(this, new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        // A null result goes to the no-such-document log. A snapshot for which
                        // exists() is false falls through without a log, and no prompt is shown in
                        // either case.
                        if (document != null) {
                            if (document.exists()) {
                                Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                                Log.d(TAG, "DocumentSnapshot data: " + document.get(Key_Ref_Current_Calendar_Version_Field_Code));
                                Log.d(TAG, "DocumentSnapshot data: " + document.get(Key_Ref_Current_Calendar_Version_Field_Name));
                                // The remote code must exist and be numeric, because a null from
                                // get is unboxed into int.
                                final int releasedVersion = document.get(Key_Ref_Current_Calendar_Version_Field_Code,Integer.class);
                                // The local value defaults to 0, so on a first run any positive
                                // released code leads to the update prompt. It is read from
                                // default SharedPreferences but written later through
                                // TinyDB.putInt, so the prompt stops only if both refer to the
                                // same stored value.
                                final int currentVersion = sharedPreferences.getInt("currentCalendarVersion",0);
                                // An equal or newer local version needs nothing more; the cached
                                // lists stay in use.
                                if(currentVersion >= releasedVersion){
                                    // Program güncel
                                    Log.d(TAG, "Programınız güncel");
                                }
                                else{
                                    // Programı güncelletmeyi dene
                                    rv_special_Days.setVisibility(View.INVISIBLE);
                                    // The special-day list was just hidden and stays hidden until
                                    // both downloads finish and recreate() rebuilds the screen, or
                                    // until one of them fails.
                                    // Dismissing the dialog with back, allowed by
                                    // setCancelable(true), leaves it hidden and starts no
                                    // download.
                                    Log.d(TAG, "Takvimin daha yeni bir sürümü var güncellemek istermisiniz");
                                    // Built on CalenderActivity.this because the dialog needs the
                                    // activity as its context, not the anonymous listener.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CalenderActivity.this);
                                    builder.setMessage(getString(R.string.dialog_version_check_message_calendar))
                                            .setCancelable(true)
                                            .setPositiveButton(getString(R.string.dialog_version_check_button_update), new DialogInterface.OnClickListener() {
                                                // Starts both downloads at once; neither waits for
                                                // the other, and the two flags decide which callback
                                                // calls recreate().
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // Unlike updateManually, this path also stores
                                                    // releasedVersion, so later starts of the screen
                                                    // pass the version check.
                                                    mFirestore.collection(Key_Ref_Collection_SpecialDays)
                                                            .get()
                                                            .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                                    if (task.isSuccessful()) {
                                                                        QuerySnapshot queryDocumentSnapshots = task.getResult();
                                                                        if (queryDocumentSnapshots != null) {
                                                                        // An empty collection stores nothing and leaves the
                                                                        // flag unset, so recreate() does not happen and the
                                                                        // old cache stays in place.
                                                                        if(queryDocumentSnapshots.size() > 0) {
                                                                            // toObjects maps each Firestore document to a
                                                                            // SpecialDay by field names; the result is copied
                                                                            // into an ArrayList for putListSpecialDays.
                                                                            ArrayList<SpecialDay> specialDayArrayList = new ArrayList<SpecialDay>(queryDocumentSnapshots.toObjects(SpecialDay.class));
                                                                            // Array downloaded successfully.
                                                                            TinyDB tinyDB = new TinyDB(getBaseContext());
                                                                            // The old list is removed before the new one is
                                                                            // stored under the same key.
                                                                            tinyDB.remove("specialDaysArray");
                                                                            tinyDB.putListSpecialDays("specialDaysArray", specialDayArrayList);
                                                                            Log.d(TAG, "Firebaseden special dayler alındı: " + specialDayArrayList.size() + " adet");
                                                                            ToastCompat.makeText(CalenderActivity.this, getResources().getString(R.string.toast_calendar_update_finish_successfully), Toast.LENGTH_LONG).show();
                                                                            isSpecilaDayArrayDownloadComplete = true;
                                                                            // Whichever callback runs second sees both flags
                                                                            // set. For example, if the special days arrive
                                                                            // first, only this flag is true and nothing happens;
                                                                            // the mapping callback then finds both true and
                                                                            // calls recreate().
                                                                            if(isMiladiDayArrayDownloadComplete && isSpecilaDayArrayDownloadComplete) {
                                                                                tinyDB.putInt("currentCalendarVersion", releasedVersion);
                                                                                recreate();
                                                                            }
                                                                        }
                                                                    }
                                                                    } else {
                                                                        // A failed query leaves the flag false, so no
                                                                        // recreation follows; the list is shown again.
                                                                        Log.d(TAG, "get failed with ", task.getException());
                                                                        rv_special_Days.setVisibility(View.VISIBLE);
                                                                        ToastCompat.makeText(CalenderActivity.this, getResources().getString(R.string.toast_calendar_internet_required_for_update), Toast.LENGTH_LONG).show();
                                                                    }
                                                                }
                                                            });
                                                    // One document carries both day lists, so a single
                                                    // read refreshes the Gregorian range and the Hijri
                                                    // lookup together and keeps their indexes aligned.
                                                    mFirestore.document(Key_Ref_Document_DaysArrays)
                                                            .get()
                                                            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                                    if (task.isSuccessful()) {
                                                                        DocumentSnapshot document = task.getResult();
                                                                        if (document != null) {
                                                                        if (document.exists()) {

                                                                            // Unchecked casts: the fields must hold arrays of
                                                                            // strings. A missing field gives null, which is
                                                                            // passed on to putListString.
                                                                            ArrayList<String> firestoredMiladiDaysArray = (ArrayList<String>) document.get(Key_Ref_Field_Miladi_Days_Array);
                                                                            ArrayList<String> firestoredHijriDaysArray = (ArrayList<String>) document.get(Key_Ref_Field_Hijri_Days_Array);
                                                                            TinyDB tinyDB = new TinyDB(getBaseContext());
                                                                            tinyDB.putListString("miladiDaysArray", firestoredMiladiDaysArray);
                                                                            tinyDB.putListString("hijriDaysArray", firestoredHijriDaysArray);
                                                                            isMiladiDayArrayDownloadComplete = true;
                                                                            // Same two-flag test as in the special-day callback;
                                                                            // the Log line after it still runs, because
                                                                            // recreate() returns to its caller.
                                                                            if(isMiladiDayArrayDownloadComplete && isSpecilaDayArrayDownloadComplete) {
                                                                                tinyDB.putInt("currentCalendarVersion", releasedVersion);
                                                                                recreate();
                                                                            }
                                                                            Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                                                                        } else {
                                                                            Log.d(TAG, "No such document");
                                                                            rv_special_Days.setVisibility(View.VISIBLE);
                                                                            ToastCompat.makeText(CalenderActivity.this, getResources().getString(R.string.toast_calendar_internet_required_for_update), Toast.LENGTH_LONG).show();
                                                                        }
                                                                    }} else {
                                                                        Log.d(TAG, "get failed with ", task.getException());
                                                                        rv_special_Days.setVisibility(View.VISIBLE);
                                                                        ToastCompat.makeText(CalenderActivity.this, getResources().getString(R.string.toast_calendar_internet_required_for_update), Toast.LENGTH_LONG).show();
                                                                    }
                                                                }
                                                            });
                                                }
                                            })
                                            .setNegativeButton(getString(R.string.dialog_version_check_button_notnow), new DialogInterface.OnClickListener() {
                                                // Declining closes the screen. The toast says that
                                                // the update is required, and finish() ends this
                                                // activity, so the calendar is shown only with
                                                // current data.
                                                public void onClick(DialogInterface dialog, int id) {
                                                    ToastCompat.makeText(CalenderActivity.this, getResources().getString(R.string.toast_calendar_update_required_strictly), Toast.LENGTH_LONG).show();
                                                    dialog.cancel();
                                                    finish();
                                                }
                                            });
                                    // The title appends the remote VersionName, read again from
                                    // the snapshot held by this callback.
                                    AlertDialog alert = builder.create();
                                    alert.setTitle(getString(R.string.dialog_version_check_title) + " " +document.get(Key_Ref_Current_Calendar_Version_Field_Name));
                                    alert.show();
                                }

                            }
                        } else {
                            Log.d(TAG, "No such document");
                        }
                    } else {
                        // A failed version read is only logged; the cached data stays on screen
                        // without a prompt.
                        Log.d(TAG, "get failed with ", task.getException());
                    }
                }
            });
        }
        // Checked right after the version request is sent, without waiting for it. On a first run
        // the empty-cache download can therefore overlap the dialog path, and both write the same
        // keys. An empty list under any of the three keys triggers the download.
        if(tinyDB.getListString("miladiDaysArray").isEmpty() || tinyDB.getListString("hijriDaysArray").isEmpty() || tinyDB.getListSpecialDays("specialDaysArray").isEmpty())
        {
            // updateManually returns at once; the adapter below is built from the current,
            // possibly empty, cache, and the new data appears only after recreate().
            updateManually();
        }
        // This activity is passed as the first and third argument; because it implements
        // RecyclerViewClickListener, taps come back to recyclerViewListClicked.
        SpecialDaysAdapter specialDaysAdapter = new SpecialDaysAdapter(this,tinyDB.getListSpecialDays("specialDaysArray"),this);
        rv_special_Days.setAdapter(specialDaysAdapter);
        // Scrolls the list so the entry whose index findClosestTo returns is visible at start.
        rv_special_Days.getLayoutManager().scrollToPosition(specialDaysAdapter.findClosestTo());
        // Today comes from the device clock; the calendar is moved there and its labels are
        // printed, separately from the range set above.
        Calendar calendarCurrent = Calendar.getInstance();
        calendarCurrent.setTimeInMillis(System.currentTimeMillis());
        Date today = calendarCurrent.getTime();
        try {
            mainCalendarView.setDate(today.getTime());
        }catch (Exception e){
            e.printStackTrace();
        }
        selectedDay = today;
        // The label views and the arrow must be found before printDatesOnLabels runs, because it
        // writes to all of them and ends by calling adjustExpandCollapseArrow.
        tvGregorianDay = (TextView)findViewById(R.id.calendar_tv_gregorian_day);
        tvGregorianMonth = (TextView)findViewById(R.id.calendar_tv_gregorian_month);
        tvGregorianWday = (TextView)findViewById(R.id.calendar_tv_gregorian_wday);
        tvGregorianDate = (TextView)findViewById(R.id.calendar_tv_gregorian_date);
        tvIslamicDay = (TextView)findViewById(R.id.calendar_tv_islamic_day);
        tvIslamicMonth = (TextView)findViewById(R.id.calendar_tv_islamic_month);
        tvIslamicWday = (TextView)findViewById(R.id.calendar_tv_islamic_wday);
        tvIslamicDate = (TextView)findViewById(R.id.calendar_tv_islamic_date);
        calendarExpandCollapseButton = (ImageView)findViewById(R.id.iw_calendar_expand_list);
        printDatesOnLabels(today);

        calendarExpandCollapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the layout by replaying a list tap, then redraws the arrow for the new
                // state, since the collapse path does not reprint the labels.
                pretendRecyclerViewListClicked();
                adjustExpandCollapseArrow();
            }
        });
        mainCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView calendarView, int year, int month, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                cal.set(year,month, dayOfMonth);
                selectedDay = new Date(cal.getTime().getTime());
                printDatesOnLabels(selectedDay);
            }
        });
    }

    /**
     * Downloads the special-day collection and the day-mapping document in parallel and replaces
     * the matching cache keys; unlike the dialog path, it stores no calendar version. Each success
     * sets its flag, and the second one calls recreate(). A failed or empty result is only logged,
     * so its flag stays false and no recreation happens. Offline, a toast is shown and nothing is
     * fetched.
     */
    public void updateManually(){
        if(MainActivity.isInternetAvailable(this)) {
            Log.d(TAG, "İnternet bağlantısı var Version Check Yapılıyor");
            if (mFirestore == null) {
                mFirestore = FirebaseFirestore.getInstance();
            }

            mFirestore.collection(Key_Ref_Collection_SpecialDays)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                QuerySnapshot queryDocumentSnapshots = task.getResult();
                                if (queryDocumentSnapshots != null) {
                                    if (queryDocumentSnapshots.size() > 0) {
                                        ArrayList<SpecialDay> specialDayArrayList = new ArrayList<SpecialDay>(queryDocumentSnapshots.toObjects(SpecialDay.class));
                                        // Array downloaded successfully.
                                        TinyDB tinyDB = new TinyDB(getBaseContext());
                                        tinyDB.remove("specialDaysArray");
                                        tinyDB.putListSpecialDays("specialDaysArray", specialDayArrayList);
                                        Log.d(TAG, "Firebaseden special dayler alındı: " + specialDayArrayList.size() + " adet");
                                        ToastCompat.makeText(CalenderActivity.this, getResources().getString(R.string.toast_calendar_update_finish_successfully), Toast.LENGTH_LONG).show();
                                        isSpecilaDayArrayDownloadComplete = true;
                                        // The flags are fields of this instance, so if one
                                        // download already succeeded during an earlier call on
                                        // this instance, a single success now is enough to
                                        // recreate.
                                        if(isMiladiDayArrayDownloadComplete && isSpecilaDayArrayDownloadComplete)
                                            recreate();
                                    }
                                }
                            } else {
                                // A failed query is only logged; the cached special days stay as
                                // they were.
                                Log.d(TAG, "get failed with ", task.getException());
                            }
                        }
                    });
            mFirestore.document(Key_Ref_Document_DaysArrays)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document != null) {
                                    if (document.exists()) {

                                        ArrayList<String> firestoredMiladiDaysArray = (ArrayList<String>) document.get(Key_Ref_Field_Miladi_Days_Array);
                                        ArrayList<String> firestoredHijriDaysArray = (ArrayList<String>) document.get(Key_Ref_Field_Hijri_Days_Array);
                                        TinyDB tinyDB = new TinyDB(getBaseContext());
                                        // Both day lists are removed before being rewritten,
                                        // keeping the two keys in step.
                                        tinyDB.remove("miladiDaysArray");
                                        tinyDB.remove("hijriDaysArray");
                                        tinyDB.putListString("miladiDaysArray", firestoredMiladiDaysArray);
                                        tinyDB.putListString("hijriDaysArray", firestoredHijriDaysArray);
                                        Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                                        isMiladiDayArrayDownloadComplete = true;
                                        // Same two-flag test as in the special-day callback, so
                                        // recreation waits for whichever download finishes last.
                                        if(isMiladiDayArrayDownloadComplete && isSpecilaDayArrayDownloadComplete)
                                            recreate();
                                    } else {
                                        Log.d(TAG, "No such document");
                                    }
                                }
                            } else {
                                // A failed read is only logged; the flag stays false and the old
                                // mapping stays cached.
                                Log.d(TAG, "get failed with ", task.getException());
                            }
                        }
                    });
        }
        else{
            // With no connection, only a toast explains that updating needs internet; the flags
            // and the cache stay as they are.
            ToastCompat.makeText(this,getResources().getString(R.string.toast_calendar_internet_required_for_update),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replays a list tap with no view, position 0 and no date, passing the current expanded state
     * as isSpecialDay. Expanded (true) hits the collapse branch, and collapsed (false) hits the
     * expand branch. With a null date neither branch reprints the labels, so the day shown stays
     * the same.
     */
    public void pretendRecyclerViewListClicked(){
        recyclerViewListClicked(null,0,isCalendarPartExpandedNow,null);
    }

    /**
     * Fills the four Gregorian labels using the device locale and the four Hijri labels from the
     * cached lists, then refreshes the arrow. Example: a day missing from the cache gives
     * 01.01.0001, which splits into day 01, month 1 and year 0001, so the Hijri month label shows
     * the first month name and the date label shows the sentinel.
     */
    public void printDatesOnLabels(Date todayOrSelected) {
        int dayOfWeek;
        String gregorianDay;
        String gregorianMonth;
        String gregorianWeekDay;
        String gregorianDateAsString;

        String islamicYear;
        String islamicDay;
        String islamicMonth;
        String islamicMonthName;
        String islamicWeekDay;
        String islamicDateAsString;
        Locale locale;
        // Names follow the system locale from Resources.getSystem(), not mLocale, so Gregorian
        // month and weekday names can differ from the app language. getLocales needs API 24; older
        // versions use the single locale field.
        if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else{
            //noinspection deprecation
            locale = Resources.getSystem().getConfiguration().locale;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(todayOrSelected);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; getHijriDayName turns it into a
        // name numbered from Monday.
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // One formatter is reused by switching patterns. setCalendar makes it format with this
        // Calendar's time zone, so the fields match the Calendar above.
        SimpleDateFormat dateFormat = new SimpleDateFormat("",locale);
        dateFormat.setCalendar(calendar);
        // Four patterns are applied in turn: two-digit day, full month name, full weekday name and
        // the numeric dd.MM.yyyy date.
        dateFormat.applyPattern("dd");
        gregorianDay = dateFormat.format(calendar.getTime());
        dateFormat.applyPattern("MMMM");
        gregorianMonth = dateFormat.format(calendar.getTime());
        dateFormat.applyPattern("EEEE");
        gregorianWeekDay = dateFormat.format(calendar.getTime());
        dateFormat.applyPattern("dd.MM.yyyy");
        gregorianDateAsString = dateFormat.format(calendar.getTime());
        tvGregorianDay.setText(gregorianDay);
        tvGregorianMonth.setText(gregorianMonth);
        tvGregorianWday.setText(gregorianWeekDay);
        tvGregorianDate.setText(gregorianDateAsString);
        // The lookup key is built in dd.MM.yyyy with zero padding, like the cache entries; an
        // unpadded key such as 5.6 would not match and would give the sentinel.
        islamicDateAsString = miladiToHijri4(getBaseContext(), (String) DateFormat.format("dd.MM.yyyy", todayOrSelected));
        // split takes a regular expression, so the dot is escaped; an unescaped dot would match
        // every character and leave no parts. The cached Hijri string must have three parts, or
        // index 2 is out of bounds.
        islamicYear = islamicDateAsString.split("\\.")[2];
        islamicMonth = islamicDateAsString.split("\\.")[1];
        islamicDay = islamicDateAsString.split("\\.")[0];

        islamicWeekDay = getHijriDayName(dayOfWeek);
        // parseInt needs a numeric month, and 01 parses as 1; numbers outside 1 to 12 give
        // noNameFound.
        islamicMonthName = getHijriMonthName(Integer.parseInt(islamicMonth));
        tvIslamicDay.setText(islamicDay);
        tvIslamicMonth.setText(islamicMonthName);
        tvIslamicWday.setText(islamicWeekDay);
        tvIslamicDate.setText(islamicDateAsString);

        // Keeps the arrow in line with isCalendarPartExpandedNow after every label refresh.
        adjustExpandCollapseArrow();
    }

    /**
     * Shows the less arrow while the calendar is expanded and the more arrow while it is
     * collapsed. Both get a white SRC_IN filter, which paints every opaque pixel of the gray icon
     * white.
     */
    public void adjustExpandCollapseArrow(){
        if(isCalendarPartExpandedNow)
        {
            calendarExpandCollapseButton.setImageResource(R.drawable.ic_expand_less_gray_24dp);
            calendarExpandCollapseButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
        else
        {
            calendarExpandCollapseButton.setImageResource(R.drawable.ic_expand_more_gray_24dp);
            calendarExpandCollapseButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Drives expand and collapse from list taps. isSpecialDay true on an expanded layout collapses
     * it: the calendar is hidden, the dates are laid out side by side, the weight grows from 0.6
     * to 3, and the labels show the tapped date. isSpecialDay false on a collapsed layout expands
     * it back, shrinking the weight from 3 to 0.6 and moving the calendar to today. The other two
     * combinations change no layout.
     */
    @Override
    public void recyclerViewListClicked(View v, int position, boolean isSpecialDay, Date specialDays) {
        // While collapsed, any tap with a date shows that date's labels, even when the branch
        // below then expands the layout.
        if(!isCalendarPartExpandedNow && specialDays != null){
            // collapsed
            printDatesOnLabels(specialDays);
        }
        if (!isSpecialDay && !isCalendarPartExpandedNow) {
            // The flag is switched before the animation starts, so a quick second tap already sees
            // the new state.
            isCalendarPartExpandedNow = true;
            calendarViewContainer.setVisibility(View.VISIBLE);
            calendarDatesContainer.setOrientation(LinearLayout.VERTICAL);
            // Weight runs from 3 to 0.6 over 500 ms after a 50 ms delay. Each frame writes the
            // value into the existing LayoutParams and calls requestLayout, so the resize shows
            // gradually.
            ValueAnimator anim = ValueAnimator.ofFloat(3f,0.6f);
            anim.setDuration(500);
            anim.setStartDelay(50);
            anim.setInterpolator(new LinearInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)calendarPartContainer.getLayoutParams();
                    params.weight = (float) animation.getAnimatedValue();
                    calendarPartContainer.requestLayout();
                }
            });
            anim.start();
            // setDate with animate true and center false scrolls the calendar to today;
            // selectedDay is left as it was.
            mainCalendarView.setDate(System.currentTimeMillis(),true,false);
            mainCalendarView.setVisibility(View.VISIBLE);
            // When a date was passed, the labels printed above are replaced with today's, matching
            // the calendar that jumps to today.
            if(specialDays != null)
            {
                printDatesOnLabels(Calendar.getInstance().getTime());
            }
        }
        else if(isSpecialDay && isCalendarPartExpandedNow) {
            // Collapsing hides the calendar with GONE so it takes no space, and the dates
            // container turns horizontal.
            isCalendarPartExpandedNow = false;
            calendarViewContainer.setVisibility(View.GONE);
            calendarDatesContainer.setOrientation(LinearLayout.HORIZONTAL);
            // Mirror of the expand animation, from 0.6 to 3 with the same timing, applied to the
            // same LayoutParams.
            ValueAnimator anim = ValueAnimator.ofFloat(0.6f,3f);
            anim.setDuration(500);
            anim.setStartDelay(50);
            anim.setInterpolator(new LinearInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)calendarPartContainer.getLayoutParams();
                    params.weight = (float) animation.getAnimatedValue();
                    calendarPartContainer.requestLayout();
                }
            });
            anim.start();
            // Only real list taps carry a date; the toggle button passes null and keeps the labels
            // unchanged.
            if(specialDays != null)
            {
                printDatesOnLabels(specialDays);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_calendar, menu);
        // Reflection makes the overflow menu show item icons. setOptionalIconsVisible is looked up
        // on the menu class, which is matched by simple name only. A missing method is logged and
        // the menu still appears; any other reflection failure is rethrown as a RuntimeException.
        if (menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                    Log.e("Dijital Tespih", "onPrepareActionMode", e);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // Returning true displays the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Runs the same downloads as the empty-cache case, whatever version is stored.
            case R.id.action_calendar_update:
                updateManually();
                return true;
            case R.id.action_calendar_add_desktop_shortcut:

                Context context = getApplicationContext();
                // Pinning needs launcher support, which is checked first; the shortcut id #3
                // identifies this pinned shortcut.
                if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                    // Pinned shortcut intents must carry an action, hence ACTION_MAIN;
                    // requestPinShortcut gets a null callback, so no result comes back.
                    ShortcutInfoCompat pinShortcutInfo = new ShortcutInfoCompat.Builder(context, "#3")
                            .setIntent(new Intent(context, CalenderActivity.class)
                                    .setAction(Intent.ACTION_MAIN))
                            .setShortLabel(getResources().getString(R.string.title_activity_calendar))
                            .setIcon(IconCompat.createWithResource(context,
                                    R.drawable.ic_today_24dp))
                            .build();
                    ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo,
                            null);
                } else {
                    // Fallback for launchers without pinning, using the INSTALL_SHORTCUT broadcast
                    // with name, icon and intent extras. NEW_TASK lets the shortcut start the
                    // activity from outside an activity, and CLEAR_TOP finishes anything above an
                    // existing instance.
                    Intent shortcutIntent = new Intent(getApplicationContext(),CalenderActivity.class);
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    final Intent addIntent = new Intent();
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.title_activity_calendar));
                    addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_today_24dp));
                    addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    getApplicationContext().sendBroadcast(addIntent);
                }

                return true;
        }
        // Other items, including the up arrow, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a dd.MM.yyyy Gregorian string to the Hijri string at the same index in the cached
     * lists. Both lists are reloaded from TinyDB on every call and overwrite the static fields.
     * indexOf needs an exact string match and returns the first match when entries repeat; a miss
     * returns constantValueForNullDate. Example: a key found at index 12 returns
     * hijriArrayList.get(12). The Hijri list must be at least as long as the Gregorian one, or a
     * late index is out of bounds.
     */
    public static String miladiToHijri4(Context context, String miladiDay) {
        // dd.MM.yyyy formatı gireriz dd.MM.yyyy dönderir, gün listede yoksa constantValueForNullDate döner

        TinyDB tinyDB = new TinyDB(context);

        miladiArrayList = tinyDB.getListString("miladiDaysArray");
        hijriArrayList = tinyDB.getListString("hijriDaysArray");

        int index = miladiArrayList.indexOf(miladiDay);
        if(index<0){
            return constantValueForNullDate;
        }
        return hijriArrayList.get(index);
    }

    /**
     * Maps a Hijri month number from 1 to 12 to its localized name from resources; any other
     * number, including 0, returns noNameFound.
     */
    public String getHijriMonthName(int monthNumber){
        String gun;
        switch (monthNumber){
            case 1:
                gun = getString(R.string.CalendarHijriMonthName_01);
                break;
            case 2:
                gun = getString(R.string.CalendarHijriMonthName_02);
                break;
            case 3:
                gun = getString(R.string.CalendarHijriMonthName_03);
                break;
            case 4:
                gun = getString(R.string.CalendarHijriMonthName_04);
                break;
            case 5:
                gun = getString(R.string.CalendarHijriMonthName_05);
                break;
            case 6:
                gun = getString(R.string.CalendarHijriMonthName_06);
                break;
            case 7:
                gun = getString(R.string.CalendarHijriMonthName_07);
                break;
            case 8:
                gun = getString(R.string.CalendarHijriMonthName_08);
                break;
            case 9:
                gun = getString(R.string.CalendarHijriMonthName_09);
                break;
            case 10:
                gun = getString(R.string.CalendarHijriMonthName_10);
                break;
            case 11:
                gun = getString(R.string.CalendarHijriMonthName_11);
                break;
            case 12:
                gun = getString(R.string.CalendarHijriMonthName_12);
                break;
            default:
                gun = "noNameFound";
                break;
        }
        return gun;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK to resources numbered from Monday: 2 (Monday) gives name 01
     * through 7 (Saturday), which gives 06, and 1 (Sunday) gives 07. Any other value returns
     * noNameFound.
     */
    public String getHijriDayName(int dayNumber){
        String gun;
        switch (dayNumber){
            case 1:
                gun = getString(R.string.CalendarHijriWeekDayName_07);
                break;
            case 2:
                gun = getString(R.string.CalendarHijriWeekDayName_01);
                break;
            case 3:
                gun = getString(R.string.CalendarHijriWeekDayName_02);
                break;
            case 4:
                gun = getString(R.string.CalendarHijriWeekDayName_03);
                break;
            case 5:
                gun = getString(R.string.CalendarHijriWeekDayName_04);
                break;
            case 6:
                gun = getString(R.string.CalendarHijriWeekDayName_05);
                break;
            case 7:
                gun = getString(R.string.CalendarHijriWeekDayName_06);
                break;
            default:
                gun = "noNameFound";
                break;
        }
        return gun;
    }

}
