/*
 * Shows one day's entry from a list of Asahife records stored in shared preferences, and lets the
 * user move between days with buttons, swipes or a date picker. onCreate loads the list through
 * TinyDB. If no entry has an HTML body, or today's date is missing, it starts a background
 * download and closes the screen; otherwise it shows today's entry. dayToShowIndx is the shared
 * cursor: each navigation path changes it and then calls setOnScreen, which rebuilds the fragment,
 * labels and arrow buttons. The static helpers let other code start the download or fetch today's
 * entry without this activity.
 */
package zalrinor.tr.com.dijitaltespih.asahife;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.OnSwipeTouchListener;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class ActivityAsahife extends AppCompatActivity
		implements ForegroundServiceAsahifeDownload.OnAsahifeDownloadFinishedListener{

	public static final String DEBUG_TAG = "ActivityAsahife";
	/**
	 * Name of the TinyDB preferences file that holds the list; getTodaysAsahife opens the same
	 * file, so both paths read one store.
	 */
	public static final String PREFS_NAME_ASAHIFE = "zalrinor.tr.com.dijitaltespih.prefs_asahife";
	public static final String Key_shared_pref_asahife_list = "keySharedPrefAsahifeList";

	private ImageButton buttonNextDay;
	private ImageButton buttonPrevDay;

	private TextView tv_gregorianDate;
	private TextView tv_hijriDate;
	private TextView tv_rumiDate;
	private TextView tv_hizirKasimDate;
	private TextView tv_dayChange;
	private TextView tv_ezaniChange;

	FragmentArkaSahife mAsahifeFragment;

	ArrayList<Asahife> asahifeList = new ArrayList<>();
	/**
	 * Index of the entry on screen; it stays -1 when today is not found, and the activity then
	 * finishes before any navigation is wired.
	 */
	int dayToShowIndx = -1;
	/**
	 * Static so the static download listener can reach it; it is dismissed only when non-null and
	 * showing.
	 */
	private static ProgressDialog mProgressDialog;
	SharedPreferences spOnCreate;
	TinyDB mTinyDBonSP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_asahife);
		spOnCreate = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		mTinyDBonSP = new TinyDB(getBaseContext(), PREFS_NAME_ASAHIFE);
		LinearLayout LL_main = (LinearLayout) findViewById(R.id.ll_asahife_main);
		// setStatusBarColor needs API 21; the same preference colour, falling back to the
		// turquoise resource, also tints the two containers below.
		if(Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(spOnCreate.getInt("renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz)));
		}
		buttonPrevDay = findViewById(R.id.button_asahife_previous_tarih);
		buttonNextDay = findViewById(R.id.button_asahife_next_tarih);
		tv_gregorianDate = findViewById(R.id.tv_asahife_miladi_tarih);
		tv_hijriDate = findViewById(R.id.tv_asahife_hicri_tarih);
		tv_rumiDate = findViewById(R.id.tv_asahife_rumi_tarih);
		tv_hizirKasimDate = findViewById(R.id.tv_asahife_hizirkasim_tarih);
		tv_dayChange = findViewById(R.id.tv_asahife_day_change);
		tv_ezaniChange = findViewById(R.id.tv_asahife_ezani_change);
		LinearLayout ll_MainCL_TarihContainer = findViewById(R.id.ll_asahife_tarih_main_container);
		LinearLayout ll_ezanContainer = findViewById(R.id.ll_asahife_day_change_container);
		ll_MainCL_TarihContainer.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz)));
		ll_ezanContainer.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz)));

		// Check and retrieve the DB on Shared prefs.
		asahifeList = mTinyDBonSP.getListAsahife(Key_shared_pref_asahife_list);
		// An empty list means nothing has been downloaded, so it takes the else branch that
		// downloads and closes.
		if (asahifeList.size() > 0) {
			// check if the HTML Body Assay is exist in asahifes.
			boolean needToRedownloadDB = true;
			// The flag stays true only while every entry so far lacks an HTML body; the first
			// entry with a body sets it false and the && keeps it false. Example: bodies "###",
			// "<p>..", "" end false, so a redownload happens only when all entries lack HTML.
			for (int i=0; i< asahifeList.size(); i++) {
				if (needToRedownloadDB && (asahifeList.get(i).getBodyAssayHTML().equals("") ||
						asahifeList.get(i).getBodyAssayHTML().equals("###") ||
						asahifeList.get(i).getBodyAssayHTML().isEmpty())) {
					needToRedownloadDB = true;
				}
				else
					needToRedownloadDB = false;
			}
			if (needToRedownloadDB) {
				startAsahifeDownloadInBackground(this);
				Log.v("Dijital Tespih", "the asahife DB doesnt have HTML Body. Re download it.");
				finish();
			}
			else {
				// index gun degeri hesapla, dbde olmayabilir cunku
				dayToShowIndx = getTodayIndexInAsahifeList(asahifeList);
				if (dayToShowIndx >= 0) {
					// ekrani simdiki gune gore ayarla. fragment olustur vs
					setOnScreen(dayToShowIndx);
					// The previous-day button calls nextDayOperations, which lowers the index; the
					// next-day button calls prevDayOperations, which raises it.
					buttonPrevDay.setOnClickListener(view -> nextDayOperations());
					buttonNextDay.setOnClickListener(view -> prevDayOperations());
					LL_main.setOnClickListener(v -> {
					});

					// A right swipe lowers the index and a left swipe raises it, like the buttons;
					// returning true reports the swipe as handled, and vertical swipes are only
					// logged.
					LL_main.setOnTouchListener(new OnSwipeTouchListener(ActivityAsahife.this) {
						@Override
						public boolean onSwipeRight() {
							Log.d(DEBUG_TAG, "Swipe detected: Right");
							nextDayOperations();
							return true;
						}
						@Override
						public boolean onSwipeLeft() {
							Log.d(DEBUG_TAG, "Swipe detected: Left");
							prevDayOperations();
							return true;
						}
						@Override
						public boolean onSwipeTop() {
							Log.d(DEBUG_TAG, "Swipe detected: Top");
							return true;
						}
						@Override
						public boolean onSwipeBottom() {
							Log.d(DEBUG_TAG, "Swipe detected: Bottom");
							return true;
						}
					});

				}
				else {
					startAsahifeDownloadInBackground(this);
					Log.v("Dijital Tespih", "the searched day is not exist in the asahife list");
					finish();
				}

			}
		}
		else {
			startAsahifeDownloadInBackground(this);
			Log.v("Dijital Tespih", "Asahifelist is not exist");
			finish();
		}



		// tarih kandayan layoutuna dokunmayi isle.
		LinearLayout datesMainContainer = (LinearLayout) findViewById(R.id.ll_asahife_dates_container);
		datesMainContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The picker is limited to the current year, from just after noon on its first day
				// to 23:59:59 on its last, and opens on today.
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);

				Calendar calendarStar = Calendar.getInstance();
				calendarStar.set(year, 0, 1, 12, 0, 1);
				Log.d("DatePicker Activity", "Start Date =" + calendarStar.toString());

				Calendar calendarEnd = Calendar.getInstance();
				calendarEnd.set(year, 11, 31, 23, 59, 59);
				Log.d("DatePicker Activity", "End Date =" + calendarEnd.toString());

				CalendarConstraints constraints = new CalendarConstraints.Builder()
						.setStart(calendarStar.getTime().getTime())
						.setEnd(calendarEnd.getTime().getTime())
						.build();

				MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
				builder.setCalendarConstraints(constraints);
				builder.setSelection(MaterialDatePicker.todayInUtcMilliseconds());
				MaterialDatePicker<Long> picker = builder.build();
				picker.show(getSupportFragmentManager(), picker.toString());

				picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
					@Override
					public void onPositiveButtonClick(Long selection) {
						// The picker returns UTC-midnight milliseconds, so a UTC calendar yields
						// the picked day in any device zone. Day of year minus one becomes the
						// index, so entry i must be day i+1 of the year; e.g. 1 February is day
						// 32, index 31.
						Calendar selectionCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
						selectionCalendar.setTimeInMillis(selection);
						dayToShowIndx = selectionCalendar.get(Calendar.DAY_OF_YEAR) - 1;
						setOnScreen(dayToShowIndx);
						picker.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Advances one entry unless already on the last; e.g. with 365 entries, index 364 stays put.
	 */
	private void prevDayOperations(){
		if(dayToShowIndx < asahifeList.size()-1){
			dayToShowIndx++ ;
			setOnScreen(dayToShowIndx);
		}
    }

	/**
	 * Bir onceki gune gecer.
	 */
	private void nextDayOperations(){
		// The outer test only excludes an index past the end; the inner test stops at 0, so at
		// index 0 nothing happens.
		if(dayToShowIndx < asahifeList.size()){
			if(dayToShowIndx > 0){
				dayToShowIndx-- ;
				setOnScreen(dayToShowIndx);
			}
		}
    }

	/**
	 * Both buttons are hidden for zero or one entry, the previous-day button at index 0 and the
	 * next-day button at the last index; e.g. size 10, index 9 shows only previous-day. An index
	 * outside 0..size-1 matches no branch and leaves the buttons unchanged.
	 */
	private void setVisibilityOfDateButtons(){
		int lastDayOfAsahifeList = asahifeList.size() - 1 ;
		if ( (lastDayOfAsahifeList == 0) || (lastDayOfAsahifeList < 0) ) {
			buttonPrevDay.setVisibility(View.INVISIBLE);
			buttonNextDay.setVisibility(View.INVISIBLE);
		}
		else if (dayToShowIndx == 0) {
			buttonPrevDay.setVisibility(View.INVISIBLE);
			buttonNextDay.setVisibility(View.VISIBLE);
		}
		else if ( (dayToShowIndx > 0) && (dayToShowIndx < lastDayOfAsahifeList) ) {
			buttonPrevDay.setVisibility(View.VISIBLE);
			buttonNextDay.setVisibility(View.VISIBLE);
		}
		else if (dayToShowIndx == lastDayOfAsahifeList) {
			buttonPrevDay.setVisibility(View.VISIBLE);
			buttonNextDay.setVisibility(View.INVISIBLE);
		}
    }

    /**
     * indx must be in 0..size-1, because get throws otherwise. Each call replaces the container
     * with a new fragment for the entry and fills the labels. Callers set dayToShowIndx to the
     * same value first, since the button update reads that field rather than this parameter.
     */
    public void setOnScreen(int indx){
		Asahife asahifeToShow = asahifeList.get(indx);
		mAsahifeFragment = FragmentArkaSahife.newInstance(asahifeToShow);
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.fl_asahife_fragment_container, mAsahifeFragment).commit();
		tv_gregorianDate.setText(asahifeToShow.getGregorianDateYYMMMMDDEEE());
		tv_hijriDate.setText(asahifeToShow.getHijriDateYYMMMMDDEEE());
		tv_rumiDate.setText(asahifeToShow.getRumiDateYYMMMMDD());
		tv_hizirKasimDate.setText(getString(R.string.asahife_semsi_hizirkasim, asahifeToShow.getHijriSemsi(),
				asahifeToShow.getHizirKasim()));
		tv_dayChange.setText(asahifeToShow.getDayChange());
		tv_ezaniChange.setText(asahifeToShow.getEzaniChange());
		// prev-next butonlaruna dokun.
		setVisibilityOfDateButtons();
	}

	/**
	 * Static so that code outside this screen can start the download. It registers a listener that
	 * closes mProgressDialog when the download ends, then starts the service with the given
	 * context.
	 */
	public static void startAsahifeDownloadInBackground(Context context){
		ForegroundServiceAsahifeDownload foregroundServiceAsahifeDownload = new ForegroundServiceAsahifeDownload();
		foregroundServiceAsahifeDownload.setOnAsahifeDownloadFinishedListener(new ForegroundServiceAsahifeDownload.OnAsahifeDownloadFinishedListener() {
			@Override
			public void onAsahifeDownloadFinished() {
				Log.v("Dijital Tespih", "onAsahifeDownloadFinished() called in ActivityAsahife");
				if (mProgressDialog != null) {
					if (mProgressDialog.isShowing())
						mProgressDialog.dismiss();
				}
			}
		});
		foregroundServiceAsahifeDownload.startService(context);
	}

	/**
	 * Reads the list fresh from the TinyDB file and returns today's entry, or null when the list
	 * is empty or has no match.
	 */
	public static Asahife getTodaysAsahife(Context context) {
		TinyDB mTinyDBonSP = new TinyDB(context, PREFS_NAME_ASAHIFE);
		ArrayList<Asahife> asahifeList = new ArrayList<>();
		asahifeList = mTinyDBonSP.getListAsahife(Key_shared_pref_asahife_list);
		Asahife todaysAsahife = null;
		if (asahifeList.size() > 0) {
			int todayIndex = getTodayIndexInAsahifeList(asahifeList);
			if (todayIndex >= 0) {
				todaysAsahife = asahifeList.get(todayIndex);
			}
		}
		return todaysAsahife;
	}

	/**
	 * Today is formatted with Locale.US so its digits are ASCII and can match the stored yyyyMMdd
	 * strings exactly. The scan returns the first match, so duplicates resolve to the earliest
	 * position, and -1 when none matches.
	 */
	private static int getTodayIndexInAsahifeList(ArrayList<Asahife> _asahifeList) {
		String dateFormat = "yyyyMMdd";
		String todaysDate = new SimpleDateFormat(dateFormat, Locale.US).format(Calendar.getInstance().getTime());
		for (int i = 0; i < _asahifeList.size(); i++) {
			if (_asahifeList.get(i).getGregorianDateYYYYMMDD().equals(todaysDate)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onBackPressed() {
		// While zoomed in, Back redraws the same day, which swaps in a fresh unzoomed fragment,
		// instead of leaving the screen.
		if (mAsahifeFragment.getIsZoomInState() ) {
			setOnScreen(dayToShowIndx);
		}
		else
			super.onBackPressed();
	}

	@Override
	public void onAsahifeDownloadFinished() {
	}
}
