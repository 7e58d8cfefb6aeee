/*
 * Runs the counting screen for one tespih, either a local row read through DBAdapter_Tesbih or a
 * shared Firestore document when KEY_PARAMETER_BROTHERHOOD is set. Every count path (the count
 * buttons, the text area, a plain tap on the upper separator and the volume-up key) ends in
 * sayimButonuIslemleri. That method updates denemeTespih, times the gap since the last count,
 * saves the row and gives vibration, sound or dialogs. For shared tespihs, the auth listener added
 * in onResume leads to onSignedInInitialize, which loads the user's contribution and re-reads the
 * shared document on a timer. Layout switches restart the activity with its own intent and extras.
 */
package zalrinor.tr.com.dijitaltespih.tespih;

import android.animation.ValueAnimator;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.Transaction;
import com.google.firebase.firestore.WriteBatch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.help.HelpPopupActivity;
import zalrinor.tr.com.dijitaltespih.history.DBAdapter_History;
import zalrinor.tr.com.dijitaltespih.history.HistoryActivity;
import zalrinor.tr.com.dijitaltespih.misc.AboutActivity;
import zalrinor.tr.com.dijitaltespih.misc.BackupActivity;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.misc.SignedNumberPicker;
import zalrinor.tr.com.dijitaltespih.misc.StatisticsActivity;
import zalrinor.tr.com.dijitaltespih.releaseNotes.SurumNotlariActivity;
import zalrinor.tr.com.dijitaltespih.settings.SettingActivity;
import zalrinor.tr.com.dijitaltespih.tespihBrotherhood.TespihContribution;
import zalrinor.tr.com.dijitaltespih.tespihBrotherhood.TespihForBrotherhood;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.support.toast.ToastCompat;

public class TespihActivity extends AppCompatActivity {

    /**
     * Intent extra holding the Firestore document id of the shared tespih; both layout-switch
     * methods forward it again when restarting the activity.
     */
    public static final String KEY_TESPIH_ID_BROTHERHOOD = "keyTespihIdBrotherhood";
    /**
     * Intent extra carrying buSeferCekilenSayı across a layout switch, so the count made during
     * this visit survives the restart.
     */
    public static final String KEY_TESPIH_BU_SEFER_CACHE = "keyTespihBuSeferCache";
    /**
     * Intent extra that turns on shared mode; onCreate reads it once into ifBrotherhood, and the
     * layout-switch methods forward it only when it is true.
     */
    public static final String KEY_PARAMETER_BROTHERHOOD = "keyIfBrotherhoodParameter";
    private static final String TAG = TespihActivity.class.getSimpleName();
    /**
     * Period of the timer that re-reads the shared document, and also the length of the
     * total-counter animation, so one animation normally ends as the next read arrives.
     */
    public static final int BROTHERHOOD_REFRESH_PERIOD_MS = 2200;

    /**
     * Row id of the local tespih, taken from the TespihIndex extra with 0 as default. The next,
     * previous and tesbihat-reset paths replace it, and it is the key for saving, widget updates
     * and history lookups.
     */
    long tindex = 0;
    /**
     * Shared average time per count: totalSure divided by sayacDegeri of the last shared snapshot.
     * It stays 0 until a snapshot has both values positive, and while it is 0 the speed toast in
     * sayimButonuIslemleri is not checked.
     */
    double brotherhoodAvg = 0;
    /**
     * Counts made during this visit, shown by buSeferGostergesi. The minus path keeps it at 0 or
     * above, and every move to another tespih resets it to 0.
     */
    int buSeferCekilenSayı = 0;
    /**
     * herSayimCurrentTimeCache and herSayımCurrentTimeCache_Pre hold SystemClock.elapsedRealtime
     * of the current and the previous count, and their difference becomes ikiSayimArasiSure.
     * onResume and the reset dialogs set the previous value to now, so time away or before a reset
     * is not counted as one gap.
     */
    long herSayimCurrentTimeCache = 0;
    long contributionLastUpdateTime = 0;
    long herSayımCurrentTimeCache_Pre = 0;
    /**
     * Chronometer reading saved in onPause, so that onResume can move the base and continue from
     * the same value.
     */
    long onPauseCurrentTimeCache = 0;
    long ikiSayimArasiSure = 0;
    static final int CONS_AVG_CCOMPARISON_FACTOR = 7; // İki çekim arası süre ortalamanın bu katı veya fazlası ise yavaş çekim sayılır
    static final float CONS_ARABIC_FONT_SCALE_FACTOR = 1.4f;
    /**
     * Set by onPause and cleared in onResume. It decides whether the chronometer resumes from
     * onPauseCurrentTimeCache or starts from zero.
     */
    boolean isFromPause = false;
    /**
     * History session row that receives count and time changes; it is found by findProperOturum. A
     * value of 0 makes sayimButonuIslemleri skip the session count increment.
     */
    long thisOturumNo = 0;
    /**
     * Mirrors the history_ifenabled preference. It is forced to false for shared tespihs, so no
     * history rows change in that mode.
     */
    boolean ifOturumTakipAktif = true;
    /**
     * Set by the minus path so that the next shared refresh redraws the total even though it went
     * down; the refresh clears it again.
     */
    boolean minusButtonPressedCache = false;
    /**
     * Set to true just before a shared count is pushed, and set back to false inside
     * updateTespihContributionFromOnlineOnFirestore.
     */
    boolean isThereAnyNotUpdatedContribution = false;

    /**
     * True only between a long press on the upper separator and the next ACTION_UP. Box resizing
     * on ACTION_MOVE happens only while it is set.
     */
    boolean vird_resize_state = false;

    /**
     * Tespih that is shown and counted. In local mode onCreate replaces this starting object with
     * the database row. In shared mode it is kept until getTespihFromFireStore maps the shared
     * document into it.
     */
    Tespih denemeTespih = new Tespih(99,33,"...");

    AutoFitEditText sayacDegeri = null;
    TextView text_Vird = null;
    ScrollView scrollViewVirdText = null;
    Button virdButton1 = null;
    Button virdButton2 = null;
    Button virdButton3 = null;
    Button virdButton4 = null;
    Button virdButton5 = null;

    /**
     * Counter alignment read from GlobalTespihSayacTextAlignment. onCreate maps sag, sol and orta
     * to end, start and centre, and any other value to end.
     */
    String counterTextAlignment = "sag";
    /**
     * Number of counts before the target at which the last-X vibration starts; 0 or less turns it
     * off. It is parsed from a string preference whose default is 3.
     */
    int lastXWarn = 0;

    //Timer
    Timer mTespihRefreshTimer;

    // Vird textlerinin büyüklüğünü SharedPreferences'ta saklamak için kullanılacak anahtarlar
    final String KEY_VIRD_TEXT_SIZE_ON_SP = "keyDefVirdTextSize";
    final String KEY_VIRD_TEXT_SIZE_ARABIC_ON_SP = "keyDefVirdTextSizeArabic";

    /**
     * Keys for the three layout weights. They are written while the separator is dragged and read
     * back by adjustBoxWeightsOnCreate, with 100 as the default for each.
     */
    final String KEY_VIRD_BOX_RSZ_WEIGTH_vird = "keyDefVirdBoxRszWeightVird";
    final String KEY_VIRD_BOX_RSZ_WEIGTH_say = "keyDefVirdBoxRszWeightSay";
    final String KEY_VIRD_BOX_RSZ_WEIGTH_sayac = "keyDefVirdBoxRszWeightSayac";

    /**
     * Selected text tab, from 1 to 5. Tab 2 is the Arabic text, which has its own text size and
     * its own size menu items.
     */
    int virdButtonState = 1;
    /**
     * Text sizes in sp for the text box, normal and Arabic. They are loaded from preferences in
     * onCreate and changed in steps of 4 by the size menu items.
     */
    float virdTextSizeAsSp = 20;
    float virdTextSizeArabicAsSp = 20;

    FrameLayout virdButtonLigth1 = null;
    FrameLayout virdButtonLigth2 = null;
    FrameLayout virdButtonLigth3 = null;
    FrameLayout virdButtonLigth4 = null;
    FrameLayout virdButtonLigth5 = null;

    //FireStore Variables
    private String tespihIdOnFS = null;
    private boolean ifBrotherhood = false;
    private FirebaseUser currentFbUser = null;
    private FirebaseFirestore mFirestore;
    private Query mQuery;
    ListenerRegistration mFbTespihListener = null;
    Boolean contributionReferenceExistCache = false;
    /**
     * Current user's contribution to the shared tespih, created in onSignedInInitialize or loaded
     * in getTespihContribution. Each count or undo writes its count, time and last-use values into
     * it before it is pushed.
     */
    TespihContribution mTespihContribution = null;
    /**
     * Copy of the contribution as last sent. updateTespihContributionFromOnlineOnFirestore sends
     * only the difference between this copy and the new contribution, then replaces the copy.
     */
    TespihContribution mTespihContributionPre = null;
    /**
     * Last shared document read by the refresh timer. Its group totals feed the speed comparison,
     * the minus path and the share text. It is null until the first read completes.
     */
    TespihForBrotherhood mTespihForBrotherhoodCache = null;
    //endFirestoreVariables

    //Layout Optimizer Variables
    public static final String KEY_LAYOUT_STATE = "keyDefLayoutState";
    public static final int CONS_LAYOUT_NORMAL_MODE = 0;
    public static final int CONS_LAYOUT_PRIVATE_MODE = 1;
    int currentLayoutState = CONS_LAYOUT_NORMAL_MODE;
    /**
     * Set just before a layout-switch restart. While either flag is set, a contribution push
     * leaves onlineUser unchanged. The normal-to-private flag also stops onDestroy from starting
     * the auto backup.
     */
    public boolean isTransitingNormalToPrivateLayout = false;
    public boolean isTransitingPrivateToNormalLayout = false;

    FrameLayout anaEkranSepartorUst = null;
    FrameLayout anaEkranSepartorUstDolgu = null;
    FrameLayout anaEkranSepartorAlt = null;
    FrameLayout virdBoxAdjustImage = null;
    FrameLayout virdContainer = null;
    FrameLayout sayButtonContainer = null;
    LinearLayout containerMainTabs = null;
    LinearLayout altGostergePaneli = null;
    LinearLayout altGostergePaneliLabels = null;
    LinearLayout anaEkranLayout = null;
    LinearLayout sayacBolumuLayout = null;
    LinearLayout brotherSayacBolumuLayout = null;
    AutoFitEditText tvTotalSayac = null;
    TextView tvOnlineUserCount = null;
    TextView tvTotalContributor = null;
    TextView tvYourContribution = null;
    ImageButton sayımButonuOnBrotherSayac = null;
    ProgressBar pbTespihLoading = null;
    /**
     * Shared total shown at the last refresh. It is the start value of the counter animation and
     * the reference for skipping reads that would lower the shown total.
     */
    private long previousBrotherCounterValue = 0;
    // endLayoutOptimizerVariables

    AutoFitEditText tespihAdiGostergesi = null;
    TextView hedefGostegesi = null;
    TextView kalanGostergesi = null;
    TextView buSeferGostergesi = null;
    TextView imameGostergesi = null;
    Chronometer gosterge_gecen_sure = null;

    TextView label_kalan = null;
    TextView label_hedef = null;
    TextView label_busefer = null;
    TextView label_imame = null;
    TextView label_gecen_sure = null;

    ImageButton sayımButonu = null;
    ImageButton sayımButonuOnSayac = null;

    ImageButton nextTespihButton = null;
    ImageButton previousTespihButton = null;


    /**
     * Locale-aware number format used for all counter text; under an English locale, for example,
     * 12345 is shown as 12,345.
     */
    NumberFormat mNumberFormat;

    DBAdapter_Tesbih myDb;
    DBAdapter_History myHistoryDB;

    Vibrator vibe = null;
    private AlertDialog.Builder a_builder_brotherTargetReached;
    private AlertDialog alertBrotherTargetReached;

    TextView tv_targetReachedPray;
    Button buttonTargetReachAmin;

    // Cemaat hedefi tamamlandığında gösterilecek alan
    LinearLayout llBrotherTargetReached;

    public static final String SPKEY_START_TESPIH_PRIVATE_AS_DEFAULT = "spkeyStartTespihInPrivateAsDefault";
    public static final String SPKEY_COUNT_ON_VOLUME_BUTTON = "spkeyCountOnVolumeButton";
    /**
     * Request code for the FirebaseUI sign-in screen, matched in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9002;

    //SES
    private SoundPool soundPool;
    int prioritySoundPool = 1;
    int no_loop = 0;
    float normal_playback_rate = 1f;
    BroadcastReceiver tickReceiver;
    /**
     * curVolume divided by maxVolume gives the play volume for both channels. It is read once in
     * onCreate, so later changes to the device volume do not change it.
     */
    AudioManager audioManager;
    float curVolume;
    float leftVolume;
    float rightVolume;
    float maxVolume;
    HashMap<Integer, Integer> soundPoolMap;
    //

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // KULLANICI SEÇİMLERİNE GÖRE DİL GÜNCELLE
        LocaleHelper.setSelectedLanguageOnActivity(TespihActivity.this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        mNumberFormat = NumberFormat.getInstance(Locale.getDefault());

        // These options are read once here, so later changes to them take effect only when the
        // activity is created again.
        ifOturumTakipAktif = prefs.getBoolean("history_ifenabled",true);

        counterTextAlignment = prefs.getString("GlobalTespihSayacTextAlignment","sag");

        // The preference is stored as a string and is parsed to an int, with "3" as the default.
        lastXWarn = Integer.parseInt(prefs.getString("GlobalTespihLastXWarn","3"));

        //Listele Activity Dan Sağlanan İndex Bilgisinin Alınması Ve Hangi Tespihe Odaklanılacağı Bilgisi
        Bundle extras = getIntent().getExtras();
        // Each key has a default, so a missing key falls back to row 0, local mode, no shared id,
        // the normal layout and a visit count of 0.
        tindex = extras.getLong("TespihIndex", 0);
        ifBrotherhood = extras.getBoolean(KEY_PARAMETER_BROTHERHOOD,false);
        tespihIdOnFS = extras.getString(KEY_TESPIH_ID_BROTHERHOOD,null);
        currentLayoutState = extras.getInt(KEY_LAYOUT_STATE,CONS_LAYOUT_NORMAL_MODE);

        buSeferCekilenSayı = extras.getInt(KEY_TESPIH_BU_SEFER_CACHE,0);
        Log.v(TAG,"İntent şu tindex ile yakalandı: " + tindex);


        Toolbar myToolbar = findViewById(R.id.toolbar_tespih);
        // Inflates one of two layouts. The toolbar id differs between them, so the toolbar is
        // looked up again after setContentView. Private mode also makes the navigation bar black
        // on Lollipop and later.
        switch (currentLayoutState){
            case CONS_LAYOUT_NORMAL_MODE:
                setContentView(R.layout.activity_tespih);
                myToolbar = findViewById(R.id.toolbar_tespih);
                break;
            case CONS_LAYOUT_PRIVATE_MODE:
                setContentView(R.layout.activity_tespihprivate);
                myToolbar = findViewById(R.id.toolbar_tespih_private);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    Window window = getWindow();
                    window.setNavigationBarColor(Color.BLACK);
                }
                break;
        }



        myToolbar.setTitle(R.string.app_name);
        setSupportActionBar(myToolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(prefs.getInt("renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz))));
        }

        SharedPreferences prefs_1 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // FLAG_KEEP_SCREEN_ON keeps the display awake while this screen is shown. The status bar
        // takes the theme colour stored under renkler_fromsettings_anarenk.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(prefs_1.getInt("renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz)));
        }

        text_Vird = (TextView) findViewById(R.id.gosterge_vird);
        text_Vird.setTextColor(prefs_1.getInt("renkler_fromsettings_yazı", getResources().getColor(R.color.myApp1_graphite)));

        scrollViewVirdText = (ScrollView) findViewById(R.id.scrollViewVirdText);

        tespihAdiGostergesi = (AutoFitEditText) findViewById(R.id.gosterge_tespihadi);
        tespihAdiGostergesi.setTextColor(prefs_1.getInt("renkler_fromsettings_yazı", getResources().getColor(R.color.myApp1_graphite)));

        hedefGostegesi = (TextView) findViewById(R.id.gosterge_hedef);

        buSeferGostergesi = (TextView) findViewById(R.id.gosterge_busefer);

        kalanGostergesi= (TextView) findViewById(R.id.gosterge_kalan);

        imameGostergesi = (TextView) findViewById(R.id.gosterge_imame);

        gosterge_gecen_sure = (Chronometer) findViewById(R.id.gosterge_gecen_sure);
        sayımButonu = (ImageButton) findViewById(R.id.SayButton);
        sayımButonuOnSayac = (ImageButton) findViewById(R.id.SayButtonOnSayac);
        sayımButonuOnBrotherSayac = (ImageButton) findViewById(R.id.button_brother_SayButtonOnSayac);
        nextTespihButton = (ImageButton) findViewById(R.id.button_nexttespih);
        previousTespihButton = (ImageButton) findViewById(R.id.button_previoustespih);

        //Cemaat imzesi olmasına göre gözükecek yapılar
        brotherSayacBolumuLayout = findViewById(R.id.ll_container_sayac_brother);
        tvTotalSayac = findViewById(R.id.afet_brother_sayacEkranTotal);
        tvOnlineUserCount = findViewById(R.id.tv_brother_online_contributor);
        tvTotalContributor = findViewById(R.id.tv_brother_gosterge_total_contributor);
        tvYourContribution = findViewById(R.id.tv_brother_gosterge_your_contribution);
        pbTespihLoading = findViewById(R.id.pb_tespih_loading);
        tv_targetReachedPray = findViewById(R.id.tv_brother_target_reached_pray);
        buttonTargetReachAmin = findViewById(R.id.button_brother_amin);
        llBrotherTargetReached = findViewById(R.id.ll_brotherhood_target_reached);

        //ProggressBar hallediliyor
        pbTespihLoading.setVisibility(View.GONE);
        llBrotherTargetReached.setVisibility(View.GONE);
        llBrotherTargetReached.setBackgroundColor(prefs_1.getInt("renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz)));
        buttonTargetReachAmin.setTextColor(prefs_1.getInt("renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz)));

        // The button on the target-reached panel does nothing except close the activity.
        buttonTargetReachAmin.setOnClickListener(new View.OnClickListener(){
           @Override
           public void onClick(View v) {
               finish();
           }
       });

        //Instantiating DB
        openDB();
        // Both database adapters stay open until onDestroy closes them.
        openDB_History();
        vibe = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        //Android yi sistem sesine ayarlama ayarlarından sistem sesi secilmis ise sistem sesini xml ve diğer sesler için seçmek gerekli.
        if(prefs_1.getBoolean("SistemSesSeviye",false)){setVolumeControlStream(AudioManager.STREAM_SYSTEM);}
        else {setVolumeControlStream(AudioManager.STREAM_MUSIC);}

        //Actually Database İnitializing and Getting Tespih Activity
        if (ifBrotherhood){
            // Shared mode only prepares Firebase here. Nothing is read until onResume adds the
            // auth listener. History tracking is switched off for this mode.
            initFirestore();
            ifOturumTakipAktif = false;
        }else {
            // Local mode loads the row now, so denemeTespih is ready for the views that are filled
            // below.
            denemeTespih = myDb.getTespihFromDB2(tindex);
        }
        // En Son Kaldıgı Oturumu da Alıyoruz...
        if (prefs.getBoolean("history_ifenabled",true)) {thisOturumNo = myHistoryDB.findProperOturum(tindex);}

        // Saved text sizes, 20 sp by default. virdButtonsAdjust applies the Arabic size only when
        // tab 2 is selected.
        virdTextSizeAsSp = prefs_1.getFloat(KEY_VIRD_TEXT_SIZE_ON_SP,20);
        virdTextSizeArabicAsSp = prefs_1.getFloat(KEY_VIRD_TEXT_SIZE_ARABIC_ON_SP,20);
        text_Vird.setTextSize(TypedValue.COMPLEX_UNIT_SP,virdTextSizeAsSp);
        Log.v("Djital Tespih","Vird Boyutu Shared Preften " + virdTextSizeAsSp + " olarak okundu");

        anaEkranLayout = (LinearLayout) findViewById(R.id.anaEkranLayout);
        anaEkranLayout.setBackgroundColor(prefs_1.getInt("renkler_fromsettings_arkaplan", getResources().getColor(R.color.myApp1_white)));
        sayacBolumuLayout = findViewById(R.id.container_sayac_bolumu);
        virdContainer = (FrameLayout) findViewById(R.id.containerSayacButonOnVird);
        sayButtonContainer = (FrameLayout) findViewById(R.id.containerSayacButon);

        anaEkranSepartorUst = (FrameLayout) findViewById(R.id.anaEkranSepartorUst);
        anaEkranSepartorUstDolgu = (FrameLayout) findViewById(R.id.anaEkranSepartorUst_dolgu);
        anaEkranSepartorUstDolgu.setBackgroundColor(prefs_1.getInt("renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz)));

        // Shows either the local counter block or the shared one, never both at once.
        brotherhoodGorselleriniAyarla(ifBrotherhood);



        // A long press arms resizing and turns the separator fill red as a cue. The drag itself is
        // handled by the touch listener below.
        anaEkranSepartorUst.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.v("Djital Tespih","Sürükleme VirdResize Parametresi Aktive Edildi");
                vird_resize_state = true;
                anaEkranSepartorUstDolgu.setBackgroundColor(Color.RED);
                return true;
            }
        });

        // Lets the upper separator resize the text box by dragging after a long press, and count
        // on a plain tap. It returns false so the view still processes the events and can fire the
        // long click. y holds the last raw position seen during a resize and stays 0 otherwise.
        anaEkranSepartorUst.setOnTouchListener(new View.OnTouchListener() {
            float y = 0,delta_y = 0,x;
            boolean moving = false;

            SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;

                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)virdContainer.getLayoutParams();
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)sayButtonContainer.getLayoutParams();
                LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams)sayacBolumuLayout.getLayoutParams();

                // The first move after a reset has no previous point, so its delta is 0 rather
                // than the whole distance from the top of the screen.
                if (y == 0) {delta_y = 0;}
                else {delta_y = ((event.getRawY() - y));}

                Log.v("Djital Tespih","Delta_Y: " + delta_y);
                Log.v("Djital Tespih","Y: " + y);


                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        Log.v("Djital Tespih","Sürükleme Başlıyor");
                        Log.v("Djital Tespih","Ekran Çönürlüğü X:" + width + " Y:" + height + " olarak tespit edildi");

                        Toast toast = ToastCompat.makeText(TespihActivity.this,R.string.toast_keep_pressing_to_move, Toast.LENGTH_LONG);
                        toast.show();

                        moving = true;
                        break;
                    // y is set only while resizing, so y == 0 on release means no drag took place
                    // and the touch counts as one tap. In both cases the resize state, the stored
                    // position and the fill colour are reset.
                    case MotionEvent.ACTION_UP:
                        if(y != 0) {
                            Log.v("Djital Tespih", "Sürükleme Bitti  Hareket algılandığı için sayım yapılmadı");
                        }
                        else{
                            Log.v("Djital Tespih", "Sürükleme Bitti  Hareket algılanmadığı için sayım yapıldı");
                            sayimButonuIslemleri();
                        }

                        Log.v("Djital Tespih","Sürükleme Bitti");

                        vird_resize_state = false;
                        moving = false;
                        y = 0;
                        delta_y = 0;

                        anaEkranSepartorUstDolgu.setBackgroundColor(PreferenceManager.getDefaultSharedPreferences(getBaseContext())
                                .getInt("renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz)));
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Only moves made while the long press has armed resizing change the
                        // boxes. The text box weight falls as the finger moves down: with delta_y
                        // 50 and height 2000 it drops by 50/2000*130 = 3.25. It is clamped to
                        // 50..100, and the other two boxes get (100 - weight)/2 + 100 each, so a
                        // weight of 80 gives them 110 and 110.
                        if((moving)& vird_resize_state){
                            lp1.weight = lp1.weight - (delta_y/height)*130;
                            if(lp1.weight < 50){lp1.weight = 50;}
                            if(lp1.weight > 100){lp1.weight = 100;}
                            if ((lp1.weight >= 50)&(lp1.weight <= 100)){
                                virdContainer.setLayoutParams(lp1);

                                lp2.weight = (100 - lp1.weight)/2 + 100;
                                sayButtonContainer.setLayoutParams(lp2);

                                lp3.weight = (100 - lp1.weight)/2 + 100;
                                sayacBolumuLayout.setLayoutParams(lp3);
                                brotherSayacBolumuLayout.setLayoutParams(lp3);
                            }

                            // The weights are saved on every move, so the next onCreate in normal
                            // layout restores them.
                            SP.edit().putFloat(KEY_VIRD_BOX_RSZ_WEIGTH_vird,lp1.weight).apply();
                            SP.edit().putFloat(KEY_VIRD_BOX_RSZ_WEIGTH_say,lp2.weight).apply();
                            SP.edit().putFloat(KEY_VIRD_BOX_RSZ_WEIGTH_sayac,lp3.weight).apply();

                            x = event.getRawX();
                            y = event.getRawY();

                            Log.v("Djital Tespih","Sürüklenen Nokta X:" + x + " Y:" + y);
                            Log.v("Djital Tespih","Vird Weight :" + lp1.weight + " Say Weight :" + lp2.weight + " Sayac Weight :" + lp3.weight + " Total Weight:" +
                                    (lp1.weight+lp2.weight+lp3.weight));

                        }

                        break;
                }
                return false;
            }
        });

        containerMainTabs = findViewById(R.id.ll_container_main_tabs);

        virdBoxAdjustImage = findViewById(R.id.fr_vird_box_sizer);


        anaEkranSepartorAlt = (FrameLayout) findViewById(R.id.anaEkranSepartorAlt);
        anaEkranSepartorAlt.setBackgroundColor(prefs_1.getInt("renkler_fromsettings_anarenk",getResources().getColor(R.color.myApp1_pastel_turkuaz)));

        altGostergePaneli = (LinearLayout) findViewById(R.id.altGostergePaneli);
        altGostergePaneli.setBackgroundColor(prefs_1.getInt("renkler_fromsettings_anarenk",getResources().getColor(R.color.myApp1_pastel_turkuaz)));

        altGostergePaneliLabels = (LinearLayout) findViewById(R.id.altGostergePaneliLabels);
        altGostergePaneliLabels.setBackgroundColor(prefs_1.getInt("renkler_fromsettings_renk1",getResources().getColor(R.color.myApp1_pastel_turkuaz_koyu)));

        label_kalan = (TextView) findViewById(R.id.label_kalan);
        label_hedef = (TextView) findViewById(R.id.label_hedef);
        label_busefer = (TextView) findViewById(R.id.label_busefer);
        label_imame = (TextView) findViewById(R.id.label_imame);
        label_gecen_sure = (TextView) findViewById(R.id.label_sure);

        virdButton1 = (Button) findViewById(R.id.virdButton1);
        virdButton1.setTextColor(prefs_1.getInt("renkler_fromsettings_yazı", getResources().getColor(R.color.myApp1_graphite)));
        virdButton2 = (Button) findViewById(R.id.virdButton2);
        virdButton2.setTextColor(prefs_1.getInt("renkler_fromsettings_yazı", getResources().getColor(R.color.myApp1_graphite)));
        virdButton3 = (Button) findViewById(R.id.virdButton3);
        virdButton3.setTextColor(prefs_1.getInt("renkler_fromsettings_yazı", getResources().getColor(R.color.myApp1_graphite)));
        virdButton4 = (Button) findViewById(R.id.virdButton4);
        virdButton4.setTextColor(prefs_1.getInt("renkler_fromsettings_yazı", getResources().getColor(R.color.myApp1_graphite)));
        virdButton5 = (Button) findViewById(R.id.virdButton5);
        virdButton5.setTextColor(prefs_1.getInt("renkler_fromsettings_yazı", getResources().getColor(R.color.myApp1_graphite)));

        virdButtonLigth1 = (FrameLayout) findViewById(R.id.virdButtonLigth1);
        virdButtonLigth1.setBackgroundColor(prefs_1.getInt("renkler_fromsettings_anarenk",getResources().getColor(R.color.myApp1_pastel_turkuaz)));
        virdButtonLigth2 = (FrameLayout) findViewById(R.id.virdButtonLigth2);
        virdButtonLigth2.setBackgroundColor(prefs_1.getInt("renkler_fromsettings_anarenk",getResources().getColor(R.color.myApp1_pastel_turkuaz)));
        virdButtonLigth3 = (FrameLayout) findViewById(R.id.virdButtonLigth3);
        virdButtonLigth3.setBackgroundColor(prefs_1.getInt("renkler_fromsettings_anarenk",getResources().getColor(R.color.myApp1_pastel_turkuaz)));
        virdButtonLigth4 = (FrameLayout) findViewById(R.id.virdButtonLigth4);
        virdButtonLigth4.setBackgroundColor(prefs_1.getInt("renkler_fromsettings_anarenk",getResources().getColor(R.color.myApp1_pastel_turkuaz)));
        virdButtonLigth5 = (FrameLayout) findViewById(R.id.virdButtonLigth5);
        virdButtonLigth5.setBackgroundColor(prefs_1.getInt("renkler_fromsettings_anarenk",getResources().getColor(R.color.myApp1_pastel_turkuaz)));

        // Starts with tab state 1. virdButtonsAdjust also hides every tab whose text is empty.
        virdButtonsAdjust(virdButtonState);

        // Each tab button selects its text and then refreshes the screen, scrolling the text back
        // to the top.
        virdButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("Djital Tespih","virdButton1 basıldı ");
                virdButtonsAdjust(1);
                ekranTazele_forTespihChanges(true);

            }
        });
        virdButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("Djital Tespih","virdButton2 basıldı ");
                virdButtonsAdjust(2);
                ekranTazele_forTespihChanges(true);
            }
        });
        virdButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("Djital Tespih","virdButton3 basıldı ");
                virdButtonsAdjust(3);
                ekranTazele_forTespihChanges(true);
            }
        });
        virdButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("Djital Tespih","virdButton4 basıldı ");
                virdButtonsAdjust(4);
                ekranTazele_forTespihChanges(true);
            }
        });
        virdButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("Djital Tespih","virdButton5 basıldı ");
                virdButtonsAdjust(5);
                ekranTazele_forTespihChanges(true);
            }
        });

        tespihAdiGostergesi.setText("" + denemeTespih.getTespihAdı());
        tespihAdiGostergesi.setMaxHeight(200);
        tespihAdiGostergesi.setSingleLine(true);
        tespihAdiGostergesi.setTextColor(prefs_1.getInt("renkler_fromsettings_renk2",getResources().getColor(R.color.myApp1_graphite)));
        tespihAdiGostergesi.setMinTextSize(25);
        tespihAdiGostergesi.setText("" + denemeTespih.getTespihAdı());

        sayacDegeri = (AutoFitEditText) findViewById(R.id.sayacEkran);
        sayacDegeri.setSingleLine(true);
        sayacDegeri.setTextColor(prefs_1.getInt("renkler_fromsettings_sayac",getResources().getColor(R.color.myApp1_pastel_turkuaz)));
        tvTotalSayac.setSingleLine(true);
        tvTotalSayac.setTextColor(prefs_1.getInt("renkler_fromsettings_sayac",getResources().getColor(R.color.myApp1_pastel_turkuaz)));

        // In shared mode, the user's own count is copied into tvYourContribution whenever the
        // counter text changes.
        if (ifBrotherhood){
            sayacDegeri.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    tvYourContribution.setText(sayacDegeri.getText()+"");
                }
            });
        }

        switch (counterTextAlignment){
            case "sag":
                sayacDegeri.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                tvTotalSayac.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                sayacDegeri.setGravity(Gravity.END);
                tvTotalSayac.setGravity(Gravity.END);
                break;
            case "sol":
                sayacDegeri.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                tvTotalSayac.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                sayacDegeri.setGravity(Gravity.START);
                tvTotalSayac.setGravity(Gravity.START);
                break;
            case "orta":
                sayacDegeri.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tvTotalSayac.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                sayacDegeri.setGravity(Gravity.CENTER);
                tvTotalSayac.setGravity(Gravity.CENTER);
                break;
            default:
                sayacDegeri.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                tvTotalSayac.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                sayacDegeri.setGravity(Gravity.END);
                tvTotalSayac.setGravity(Gravity.END);
                break;
        }

        // Fills all counters once before the private visuals are applied, because private local
        // mode shows count/target in the same field.
        setSayacFormattedValues();

        // Saved box weights are applied only in the normal layout.
        if (currentLayoutState == CONS_LAYOUT_NORMAL_MODE){
            adjustBoxWeightsOnCreate();
        }

        if (currentLayoutState == CONS_LAYOUT_PRIVATE_MODE){
            gizliTespihGorselleriniAyarla();
            sayacDegeri.setText(sayacDegeri.getText());
        }

        // A row id of 0 from the database means there is no next or previous sub-tespih, so that
        // arrow is hidden.
        if (myDb.getNextAltTespihRowID(tindex) == 0){
            nextTespihButton.setVisibility(View.GONE);
            }else{nextTespihButton.setVisibility(View.VISIBLE);
        }
        if (myDb.getPreAltTespihRowID(tindex) == 0){previousTespihButton.setVisibility(View.GONE);
        }else{previousTespihButton.setVisibility(View.VISIBLE);
        }

        // Writes the preference defaults from the XML only if they have not been written before,
        // so values the user has set are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences,false);

        // Every count source calls the same method, so feedback and saving behave the same for
        // each of them.
        sayımButonu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sayimButonuIslemleri();

            }
        });

        sayımButonuOnSayac .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sayimButonuIslemleri();

            }
        });

        sayımButonuOnBrotherSayac .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sayimButonuIslemleri();

            }
        });

        text_Vird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sayimButonuIslemleri();

            }
        });

        // Moving to a neighbouring row resets the visit count, vibrates if that option is on and
        // refreshes the screen with the text scrolled to the top.
        nextTespihButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("Djital Tespih","Sonraki tespih başlatılıyor ");
                tindex = myDb.getNextAltTespihRowID(tindex);
                denemeTespih = myDb.getTespihFromDB2(tindex);
                buSeferCekilenSayı = 0;
                preNextTesbihKiprasimi();
                ekranTazele_forTespihChanges(true);

            }
        });
        previousTespihButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("Djital Tespih","Önceki tespih başlatılıyor ");
                tindex = myDb.getPreAltTespihRowID(tindex);
                denemeTespih = myDb.getTespihFromDB2(tindex);
                buSeferCekilenSayı = 0;
                preNextTesbihKiprasimi();
                ekranTazele_forTespihChanges(true);

            }
        });

        contributionLastUpdateTime = System.currentTimeMillis();

        //SES
        // SoundPool a göre SES PARAMETRELERİ YAPILANDIRILIYOR
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundPoolMap = new HashMap<>();

        soundPoolMap.put(EVENT_TESPIH_COUNT, soundPool.load(this, R.raw.tespih_click_new, prioritySoundPool));
        soundPoolMap.put(EVENT_TESPIH_MID_POINT, soundPool.load(this, R.raw.tespih_midpoint, prioritySoundPool));
        soundPoolMap.put(EVENT_TESPIH_FINISH, soundPool.load(this, R.raw.tespih_finish, prioritySoundPool));



        // AudioManager ile SES ORANI AYARLANIYOR
        audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        // Get the current audio volumes
        curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The same ratio is used for both channels; with a current volume of 6 out of 15, each
        // channel gets 0.4.
        leftVolume = curVolume/maxVolume;
        rightVolume = curVolume/maxVolume;

        // Sayma ipucu, kullanıcı gizleyene kadar gösteriliyor
        startHelpPopupActivity(prefs_1, getString(R.string.hint_tespih_say), "hintTespihSay");
    }

    /**
     * With the volume-count option on, both volume keys are consumed on key down so the system
     * volume does not change; the action itself happens on key up.
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        SharedPreferences prefs_1 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        if (prefs_1.getBoolean("isCountOnVolumeButton",false)){
            switch(keyCode){
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
            }
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Volume up counts and volume down runs the minus path. Because key down was already consumed,
     * a held key gives a single action on release.
     */
    @Override
    public boolean onKeyUp(int keyCode,KeyEvent event){
        SharedPreferences prefs_1 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        if (prefs_1.getBoolean("isCountOnVolumeButton",false)){
            switch(keyCode){
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    eksiBirButonuIslemleri();
                    return true;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    sayimButonuIslemleri();
                    return true;
                default:
                    return super.onKeyUp(keyCode, event);
            }
        }else {
            return super.onKeyUp(keyCode, event);
        }
    }


    /**
     * Swaps the screen between a progress bar and the counting views while Firestore work runs.
     * Turning loading off re-applies the private visuals, because making the containers visible
     * would otherwise bring back panels that private mode hides.
     */
    private void setProggressLoadingMode(boolean loadingModeOn){
        if (loadingModeOn){
            pbTespihLoading.setVisibility(View.VISIBLE);
            containerMainTabs.setVisibility(View.GONE);
            sayButtonContainer.setVisibility(View.GONE);
            altGostergePaneli.setVisibility(View.GONE);
            altGostergePaneliLabels.setVisibility(View.GONE);
            brotherSayacBolumuLayout.setVisibility(View.GONE);
            sayacBolumuLayout.setVisibility(View.GONE);
            virdContainer.setVisibility(View.GONE);
        }else {
            pbTespihLoading.setVisibility(View.GONE);
            containerMainTabs.setVisibility(View.VISIBLE);
            sayButtonContainer.setVisibility(View.VISIBLE);
            altGostergePaneli.setVisibility(View.VISIBLE);
            altGostergePaneliLabels.setVisibility(View.VISIBLE);
            brotherSayacBolumuLayout.setVisibility(View.VISIBLE);
            virdContainer.setVisibility(View.VISIBLE);
        }
        if (currentLayoutState == CONS_LAYOUT_PRIVATE_MODE){
            gizliTespihGorselleriniAyarla();
        }
    }

    /**
     * Applies the private-layout look: black status bar and background, grey text and separators,
     * and the tab bar, lower panels, text box and action bar hidden. It calls getSupportActionBar
     * without a null check.
     */
    public void gizliTespihGorselleriniAyarla(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){


            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.BLACK);
        }

        containerMainTabs.setVisibility(View.GONE);
        altGostergePaneli.setVisibility(View.GONE);
        altGostergePaneliLabels.setVisibility(View.GONE);
        virdContainer.setVisibility(View.GONE);



        getSupportActionBar().hide();

        anaEkranLayout.setBackgroundColor(Color.BLACK);
        tespihAdiGostergesi.setTextColor(getResources().getColor(R.color.myApp1_graphite));

        anaEkranSepartorAlt.setBackgroundColor(getResources().getColor(R.color.myApp1_graphite));
        anaEkranSepartorUstDolgu.setBackgroundColor(getResources().getColor(R.color.myApp1_graphite));

        sayacDegeri.setTextColor(getResources().getColor(R.color.myApp1_graphite));

        llBrotherTargetReached.setBackgroundColor(Color.BLACK);
        tv_targetReachedPray.setBackgroundColor(Color.BLACK);
        tv_targetReachedPray.setTextColor(getResources().getColor(R.color.myApp1_graphite));
        buttonTargetReachAmin.setTextColor(getResources().getColor(R.color.myApp1_graphite));
        buttonTargetReachAmin.setBackgroundColor(Color.BLACK);

    }

    //Vird butonları (Sekmeleri) ayarlanıyor
    public void virdButtonsAdjust(int virdButton){
        Log.v("Djital Tespih","virbutton adjust metodu başladı ");
        virdButton1.setVisibility(View.GONE);
        virdButtonLigth1.setVisibility(View.GONE);
        virdButton2.setVisibility(View.GONE);
        virdButtonLigth2.setVisibility(View.GONE);
        virdButton3.setVisibility(View.GONE);
        virdButtonLigth3.setVisibility(View.GONE);
        virdButton4.setVisibility(View.GONE);
        virdButtonLigth4.setVisibility(View.GONE);
        virdButton5.setVisibility(View.GONE);
        virdButtonLigth5.setVisibility(View.GONE);

        if( (denemeTespih.getVird() + "").trim().length() > 0 ){
            virdButton1.setVisibility(View.VISIBLE);
            virdButtonLigth1.setVisibility(View.INVISIBLE);
        }
        if( (denemeTespih.getArabicVird() + "").trim().length() > 0 ){
            virdButton2.setVisibility(View.VISIBLE);
            virdButtonLigth2.setVisibility(View.INVISIBLE);
        }
        if( (denemeTespih.getAmac() + "").trim().length() > 0 ){
            virdButton3.setVisibility(View.VISIBLE);
            virdButtonLigth3.setVisibility(View.INVISIBLE);
        }
        if( (denemeTespih.getAciklama() + "").trim().length() > 0 ){
            virdButton4.setVisibility(View.VISIBLE);
            virdButtonLigth4.setVisibility(View.INVISIBLE);
        }
        if( (denemeTespih.getKaynakca() + "").trim().length() > 0 ){
            virdButton5.setVisibility(View.VISIBLE);
            virdButtonLigth5.setVisibility(View.INVISIBLE);
        }

        // For example, a request for tab 4 while getAciklama is blank becomes tab 1.
        switch (virdButton){
            case 1 : if (virdButton1.getVisibility() == View.GONE) {virdButton = 1;} break;
            case 2: if (virdButton2.getVisibility() == View.GONE) {virdButton = 1;} break;
            case 3: if (virdButton3.getVisibility() == View.GONE) {virdButton = 1;} break;
            case 4 :  if (virdButton4.getVisibility() == View.GONE) {virdButton = 1;} break;
            case 5 : if (virdButton5.getVisibility() == View.GONE) {virdButton = 1;} break;
            default: virdButton = 1; break;
        }

        switch (virdButton){
            case 1:
                virdButtonState = 1;
                virdButtonLigth1.setVisibility(View.VISIBLE);
                text_Vird.setText(denemeTespih.getVird());
                text_Vird.setTextSize(TypedValue.COMPLEX_UNIT_SP,virdTextSizeAsSp);
                break;
            case 2:
                Log.v("Djital Tespih","virdButton adjust switched to 2 ");
                virdButtonState = 2;
                virdButtonLigth2.setVisibility(View.VISIBLE);
                text_Vird.setText(denemeTespih.getArabicVird());
                text_Vird.setTextSize(TypedValue.COMPLEX_UNIT_SP,virdTextSizeArabicAsSp);
                break;
            case 3:
                virdButtonState = 3;
                Log.v("Djital Tespih","virdButton adjust switched to 3 ");
                virdButtonLigth3.setVisibility(View.VISIBLE);
                text_Vird.setText(denemeTespih.getAmac());
                text_Vird.setTextSize(TypedValue.COMPLEX_UNIT_SP,virdTextSizeAsSp);
                break;
            case 4:
                virdButtonState = 4;
                Log.v("Djital Tespih","virdButton adjust switched to 4 ");
                virdButtonLigth4.setVisibility(View.VISIBLE);
                text_Vird.setText(denemeTespih.getAciklama());
                text_Vird.setTextSize(TypedValue.COMPLEX_UNIT_SP,virdTextSizeAsSp);
                break;
            case 5:
                virdButtonState = 5;
                Log.v("Djital Tespih","virdButton adjust switched to 5 ");
                virdButtonLigth5.setVisibility(View.VISIBLE);
                text_Vird.setText(denemeTespih.getKaynakca());
                text_Vird.setTextSize(TypedValue.COMPLEX_UNIT_SP,virdTextSizeAsSp);
                break;
            default:
                virdButtonState = 1;
                Log.v("Djital Tespih","virdButton adjust switched to default ");
                virdButtonLigth1.setVisibility(View.VISIBLE);
                text_Vird.setText(denemeTespih.getVird());
                text_Vird.setTextSize(TypedValue.COMPLEX_UNIT_SP,virdTextSizeAsSp);
                break;
        }
    }

    /**
     * Widget_Main's preferences map widget keys to tespih row ids. Only when some widget points at
     * rowID is Widget_Main.onUpdate called, with the ids of every Widget_Main instance. The cast
     * assumes every stored value is a Long.
     */
    public void updateWidget(long rowID){
        SharedPreferences widget_main_tespihlist_map =  this.getSharedPreferences("zalrinor.tr.com.dijitaltespih.tespih.Widget_Main",MODE_PRIVATE);
        Map<String,Long> updatingTespihlist = new HashMap<String,Long>();


        // Yalnızca bu tespihe bağlı bir widget varsa Widget_Main üzerinden güncelleme yapılıyor
        Log.v("Djital Tespih", rowID + " nolu tespih e ait Widget aranıyor...");

        for (Map.Entry<String,?> entry : widget_main_tespihlist_map.getAll().entrySet()) {
            updatingTespihlist.put(entry.getKey().toString(),(Long) entry.getValue());
        }
        if(updatingTespihlist.containsValue(rowID)){
            Log.v("Djital Tespih", rowID + " nolu tespih e ait widget bulundu. Update ediliyor");

            int Ids[] = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), Widget_Main.class));
            Widget_Main myWidget = new Widget_Main();
            myWidget.onUpdate(this,AppWidgetManager.getInstance(this),Ids);
        }

    }

    /**
     * Restores the weights saved during a separator drag. With no saved values all three are 100,
     * so the boxes share the space equally.
     */
    public void adjustBoxWeightsOnCreate(){
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)virdContainer.getLayoutParams();
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)sayButtonContainer.getLayoutParams();
        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams)sayacBolumuLayout.getLayoutParams();

        SharedPreferences prefs_1 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        float vird_weight = prefs_1.getFloat(KEY_VIRD_BOX_RSZ_WEIGTH_vird,100);
        float say_weight = prefs_1.getFloat(KEY_VIRD_BOX_RSZ_WEIGTH_say,100);
        float sayac_weight  = prefs_1.getFloat(KEY_VIRD_BOX_RSZ_WEIGTH_sayac,100);

        lp1.weight = vird_weight;
        virdContainer.setLayoutParams(lp1);

        lp2.weight = sayac_weight;
        sayButtonContainer.setLayoutParams(lp2);

        lp3.weight = sayac_weight;
        sayacBolumuLayout.setLayoutParams(lp3);
    }

    public void brotherhoodGorselleriniAyarla(boolean brotherhood){
        if (brotherhood){
            sayacBolumuLayout.setVisibility(View.GONE);
            brotherSayacBolumuLayout.setVisibility(View.VISIBLE);
        }else{
            sayacBolumuLayout.setVisibility(View.VISIBLE);
            brotherSayacBolumuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the invitation text for the share sheet. The first part uses the user's display name
     * when one is set. A second line is added only when more than one person contributes: it gives
     * the current count if that is above 10, and otherwise only the contributor count. The shared
     * document id s is appended to a fixed web address, followed by a download line.
     */
    private void makeBrotherhoodShare(TespihForBrotherhood tespihForBrotherhood,String s){
        String message01 = "";
        String message02 = "";

        if (currentFbUser.getDisplayName() != null){
            message01 = currentFbUser.getDisplayName() + " " +
                    getResources().getString(R.string.brotherhood_share_invitation1) + " " +
                    tespihForBrotherhood.getTespihAdı().trim() + " " +
                    getResources().getString(R.string.brotherhood_share_invitation2);
        }else {
            message01 = tespihForBrotherhood.getTespihAdı().trim() + " " +
                    getResources().getString(R.string.brotherhood_share_invitation2);
        }


        if (tespihForBrotherhood.getTotalContributor()> 1 && tespihForBrotherhood.getSayacDegeri() > 10){
            message02 =  System.getProperty ("line.separator")
                    + getResources().getString(R.string.brotherhood_share_hurry) + " "+
                            tespihForBrotherhood.getTotalContributor() + " " +
                    getResources().getString(R.string.brotherhood_share_user_notation) + " " +
                    getResources().getString(R.string.brotherhood_share_user_notation2) + " " +
                    tespihForBrotherhood.getSayacDegeri() + " " +
                    getResources().getString(R.string.brotherhood_share_user_notation3);
        }else if (tespihForBrotherhood.getTotalContributor()> 1
                && tespihForBrotherhood.getSayacDegeri() <= 10){
            message02 =  System.getProperty ("line.separator")
                    + getResources().getString(R.string.brotherhood_share_hurry) + " "+
                    tespihForBrotherhood.getTotalContributor() + " " +
                    getResources().getString(R.string.brotherhood_share_user_notation) + " " +
                    getResources().getString(R.string.brotherhood_share_user_notation4);
        }



        String mShareLink = "https://www.tespih-app.example/" + s +
                System.getProperty ("line.separator") +
                System.getProperty ("line.separator") +
                getResources().getString(R.string.brotherhood_share_get_now) +
                System.getProperty ("line.separator") +
                "https://play.google.com/store/apps/details?id=zalrinor.tr.com.dijitaltespih&hl=tr";


        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                getResources().getString(R.string.brotherhood_share_subject_title));
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message01 + message02 +
                System.getProperty ("line.separator")  + mShareLink);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.brotherhood_share_app_pick)));
    }

    /**
     * Undoes one count. The counter, visit count and total count each drop by 1 but never go below
     * 0. The time is lowered by one average count: with totalSure 10000 and totalSayac 20 after
     * the decrement, 500 is removed. In shared mode this happens only while the user's time
     * exceeds the group average per count. The row is then saved, and either the widget or the
     * shared contribution is updated.
     */
    public void eksiBirButonuIslemleri(){

        // Makes the next shared refresh redraw the total even though the total went down.
        minusButtonPressedCache = true;
        //Sayac azaltılıyor

        if (denemeTespih.getSayacDegeri() > 0){denemeTespih.setSayacDegeri(denemeTespih.getSayacDegeri() - 1);}

        if (buSeferCekilenSayı > 0){buSeferCekilenSayı = buSeferCekilenSayı - 1;}

        if (denemeTespih.getTotalSayac() > 0){
            denemeTespih.setTotalSayac(denemeTespih.getTotalSayac() -1);
        }

        // Toplam süreden bir çekimin ortalama süresi düşülüyor
        if (!ifBrotherhood)
        {if (denemeTespih.getTotalSure() > 0){
            if (denemeTespih.getTotalSayac() > 0) {
                denemeTespih.setTotalSure(denemeTespih.getTotalSure() - denemeTespih.getTotalSure()/denemeTespih.getTotalSayac());
                if (ifOturumTakipAktif){
                    if (!denemeTespih.getTur().equals("hızlıTespih")){ // Eğer Bu Tespih Hızlı Tespih İse Oturum Sayacını Artırmanın Mantığı Yoktur! Bu Nedenle Kontrol Ediyoruz
                        if (!ifBrotherhood) { //Eğer Girilen Tespih Cemaatle Zikir İse Oturum Adet ve Sure Artışı Olmasın
                            // The session count drops only while it is above 1, and the session
                            // time only while it exceeds one average count, so this path never
                            // takes the session to zero or below.
                            if (myHistoryDB.getAdet(thisOturumNo) > 1){myHistoryDB.increaseAdet(thisOturumNo,-1);}
                            if (myHistoryDB.getSure(thisOturumNo) > denemeTespih.getTotalSure()/denemeTespih.getTotalSayac()){myHistoryDB.increaseSure(thisOturumNo,-1*denemeTespih.getTotalSure()/denemeTespih.getTotalSayac());}
                        }
                    }
                }
            }
        }
        } else if (ifBrotherhood){
            if (mTespihForBrotherhoodCache.getTotalSure() > 0) {
                if (mTespihForBrotherhoodCache.getSayacDegeri() > 0){
                    if ((denemeTespih.getTotalSure() > mTespihForBrotherhoodCache.getTotalSure() / mTespihForBrotherhoodCache.getSayacDegeri())
                            && (denemeTespih.getTotalSayac() > 0)) {
                        //Cemaatle zikirde yalnızca kullanıcının kendi süresi azaltılıyor
                        denemeTespih.setTotalSure(denemeTespih.getTotalSure() - denemeTespih.getTotalSure() / denemeTespih.getTotalSayac());
                    }
                }

            }
        }
        //Tespih Son Kullanım Zamanı setliniyor
        denemeTespih.setSonKullanimTarihi(Calendar.getInstance().getTime().getTime());
        myDb.updateDBfromTespih2(denemeTespih,tindex);

        setSayacFormattedValues();
        if (!ifBrotherhood){updateWidget(tindex);}
        if (ifBrotherhood){
            // The contribution is pushed right away, and the push sends the negative difference to
            // the shared totals.
            mTespihContribution.setTotalCount(denemeTespih.getSayacDegeri());
            mTespihContribution.setTotalTime(denemeTespih.getTotalSure());
            mTespihContribution.setLastUseTime(denemeTespih.getSonKullanimTarihi());

            updateTespihContributionFromOnlineOnFirestore(mTespihContribution);
        }

    }

    /**
     * Adds delta, which may be negative, to the counter and the visit count. It shifts the total
     * time by delta times calculateOrtalamaSure, so an average of 500 ms with delta 5 adds 2500
     * ms. If the total count would reach 0 or less, the total time and count are set to 0 instead,
     * while the history session still receives the full delta.
     */
    public void manuelModifyCounter(int delta){
        long totalTimeCorrectionValue = 0;
        Log.v("Djital Tespih","Ort Süre Debug: TotalSüre: " + denemeTespih.getTotalSure());
        Log.v("Djital Tespih","Ort Süre Debug: TotalSayac: " + denemeTespih.getTotalSayac());

        denemeTespih.setSayacDegeri(denemeTespih.getSayacDegeri()+delta);
        buSeferCekilenSayı = buSeferCekilenSayı + delta;

        long ortalamaSureCache = denemeTespih.calculateOrtalamaSure();
        totalTimeCorrectionValue = delta*denemeTespih.calculateOrtalamaSure();

        // For example, totalSayac 3 with delta -5 gives -2, so the else branch sets both totals to
        // zero.
        if ((denemeTespih.getTotalSayac()+delta) > 0){
            denemeTespih.setTotalSure(denemeTespih.getTotalSure()+totalTimeCorrectionValue);
            denemeTespih.setTotalSayac(denemeTespih.getTotalSayac()+delta);

            if (ifOturumTakipAktif){
                if (denemeTespih.getTur().equals("hızlıTespih") == false){
                    if (ifBrotherhood == false){
                        myHistoryDB.increaseAdet(thisOturumNo,delta);
                        myHistoryDB.increaseSure(thisOturumNo,totalTimeCorrectionValue);
                    }
                }
            }
        }else{
            if (ifOturumTakipAktif){
                if (denemeTespih.getTur().equals("hızlıTespih") == false){
                    if (ifBrotherhood == false){
                        myHistoryDB.increaseAdet(thisOturumNo,delta);
                        myHistoryDB.increaseSure(thisOturumNo,totalTimeCorrectionValue);
                    }
                }
            }
            denemeTespih.setTotalSure(0);
            denemeTespih.setTotalSayac(0);
        }
        Log.v("Djital Tespih","Ort Süre Debug: Önce:"+ (ortalamaSureCache) + " sonra:" + denemeTespih.calculateOrtalamaSure());
        Log.v("Djital Tespih","Ort Süre Debug: TotalSüre:  sonra:" + denemeTespih.getTotalSure());
        Log.v("Djital Tespih","Ort Süre Debug: TotalSayac:  sonra:" + denemeTespih.getTotalSayac());

        //Tespih Son Kullanım Zamanı setliniyor
        denemeTespih.setSonKullanimTarihi(Calendar.getInstance().getTime().getTime());
        myDb.updateDBfromTespih2(denemeTespih,tindex);

        setSayacFormattedValues();
        if (!ifBrotherhood){updateWidget(tindex);}
    }

    /**
     * Handles one count. It raises the total count and the last-use time, adds the gap since the
     * previous count to the total time and saves the row. It then gives one kind of feedback,
     * checked in this order: target reached, last-X warning, mid-point signal, or the plain
     * per-count signal. Shared mode then pushes the contribution.
     */
    public void sayimButonuIslemleri(){


        //Toplam sayaç ve son kullanım zamanı güncelleniyor
        denemeTespih.setTotalSayac(denemeTespih.getTotalSayac()+1);
        denemeTespih.setSonKullanimTarihi(Calendar.getInstance().getTime().getTime());
        Log.v("Djital Tespih","İlgili tespih son kullanım zamanı: " + denemeTespih.getSonKullanimTarihi());
        if (ifOturumTakipAktif){
            if (denemeTespih.getTur().equals("hızlıTespih") == false){
                if (ifBrotherhood == false){
                    // Session 0 means no history session was found, so the count is not recorded
                    // there.
                    if (thisOturumNo != 0) myHistoryDB.increaseAdet(thisOturumNo,1);
                }
            }
        }

        // The averages below divide by the total count that was already raised above.
        denemeTespih.birCekim();
        herSayimCurrentTimeCache = (SystemClock.elapsedRealtime());
        gosterge_gecen_sure.getBase();
        //İki Sayım Arası Süre Hesaplanıyor
        ikiSayimArasiSure = herSayimCurrentTimeCache - herSayımCurrentTimeCache_Pre;
        Log.v("Djital Tespih","Deneme Tespih  ikiSayimArasiSure: " + ikiSayimArasiSure);
        Log.v("Djital Tespih","Deneme Tespih  getTotalSure(): " + denemeTespih.getTotalSure());
        Log.v("Djital Tespih","Deneme Tespih getTotalSayac(): " + denemeTespih.getTotalSayac());
        // Local mode with existing totals compares the gap with the average time per count. With
        // totalSure 10000 ms over 20 counts the average is 500. A gap of 4000 ms gives 8, which is
        // at least CONS_AVG_CCOMPARISON_FACTOR, so 500 is added instead of 4000. A gap of 1000 ms
        // gives 2, so 1000 is added.
        if (!ifBrotherhood && denemeTespih.getTotalSure() > 0 && denemeTespih.getTotalSayac() > 0){
            //TotalSure TotalSayac a bölündüğünde ortalama süre hesaplanıyor
            float fark_cekim = ikiSayimArasiSure / ((float)denemeTespih.getTotalSure()/denemeTespih.getTotalSayac());

            if (fark_cekim >= CONS_AVG_CCOMPARISON_FACTOR){
                //Çok yavaş çekimde iki çekim arası süre yerine ortalama süre ekleniyor
                denemeTespih.setTotalSure(denemeTespih.getTotalSure() + denemeTespih.getTotalSure()/denemeTespih.getTotalSayac());
                if (ifOturumTakipAktif){
                    if (denemeTespih.getTur().equals("hızlıTespih") == false){
                        myHistoryDB.increaseSure(thisOturumNo,(denemeTespih.getTotalSure()/denemeTespih.getTotalSayac()));
                    }
                }
            }else {
                denemeTespih.setTotalSure(denemeTespih.getTotalSure() + ikiSayimArasiSure);
                if (ifOturumTakipAktif){
                    if (denemeTespih.getTur().equals("hızlıTespih") == false){
                        myHistoryDB.increaseSure(thisOturumNo,ikiSayimArasiSure);
                    }
                }
            }
        }
        else if (!ifBrotherhood && (denemeTespih.getTotalSure() == 0) && (denemeTespih.getTotalSayac()> 0)){
            //Henüz süre ölçülmemiş; iki sayım arası süre doğrudan ekleniyor
            Log.v("Djital Tespih","Sayaçların daha yeni başladığı tespit edildi. İki sayım süresi direkt alıncak: " + ikiSayimArasiSure);
            denemeTespih.setTotalSure(denemeTespih.getTotalSure() + ikiSayimArasiSure);
            if (ifOturumTakipAktif){if (denemeTespih.getTur().equals("hızlıTespih") == false){myHistoryDB.increaseSure(thisOturumNo,ikiSayimArasiSure);}}
        }
        else if (ifBrotherhood && mTespihForBrotherhoodCache != null && mTespihForBrotherhoodCache.getTotalSure() > 0 && mTespihForBrotherhoodCache.getSayacDegeri() > 0){
            //Cemaat ortalaması ile karşılaştırılıyor
            float fark_cekim = (float) ikiSayimArasiSure / (mTespihForBrotherhoodCache.getTotalSure()/mTespihForBrotherhoodCache.getSayacDegeri());

            if (fark_cekim >= CONS_AVG_CCOMPARISON_FACTOR){
                //Çok yavaş çekimde iki çekim arası süre yerine ortalama süre ekleniyor
                denemeTespih.setTotalSure(denemeTespih.getTotalSure() + denemeTespih.getTotalSure()/denemeTespih.getTotalSayac());

                Log.d("Djital Tespih","Çok yavaş çekim oldu ortalama süre baz alınacak: " +
                        mTespihForBrotherhoodCache.getTotalSure()/mTespihForBrotherhoodCache.getSayacDegeri());
                        Log.d("Djital Tespih","iki Sayım arası süre: "+ikiSayimArasiSure +
                                "   TotalSüre:"+mTespihForBrotherhoodCache.getTotalSure() +
                                "   totalSayac:"+mTespihForBrotherhoodCache.getSayacDegeri());
                Log.d("Djital Tespih","ortalama süre: "+ (mTespihForBrotherhoodCache.getTotalSure()/mTespihForBrotherhoodCache.getSayacDegeri()));

            }else {
                denemeTespih.setTotalSure(denemeTespih.getTotalSure() + (ikiSayimArasiSure));
                Log.d("Djital Tespih","Normal hızla çekim oldu iki sayım arası baz alınacak: " +ikiSayimArasiSure);
            }
        }
        else if (ifBrotherhood && mTespihForBrotherhoodCache != null && mTespihForBrotherhoodCache.getTotalSure() == 0 && mTespihForBrotherhoodCache.getSayacDegeri() > 0){
            Log.v("Djital Tespih","Sayaçların daha yeni başladığı tespit edildi. İki sayım süresi direkt alıncak: " + ikiSayimArasiSure);
            denemeTespih.setTotalSure(denemeTespih.getTotalSure() + ikiSayimArasiSure);
        }

        // The current time becomes the base for the next gap, whichever branch ran.
        herSayımCurrentTimeCache_Pre = herSayimCurrentTimeCache;

        buSeferCekilenSayı++;


        SharedPreferences prefs_1 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        setSayacFormattedValues();

        //Database Güncellenliyor
        myDb.updateDBfromTespih2(denemeTespih,tindex);



            //Hedefe ulaşıldı mı kontrol ediliyor
            if ((denemeTespih.getSayacDegeri() == denemeTespih.getHedefSayı()) && !ifBrotherhood) {
                Log.v("Djital Tespih","Tespih Hedef Ulaştı");
                // The target check is an equality, so it fires only on the count that reaches the
                // target exactly, for example 33 of 33, and not on 34. For a sub-tespih of a
                // tesbihat, the full vibration here plays only when auto-advance is off, since the
                // advance path below uses its own pattern.
                if ((denemeTespih.getIfTamTitresim() == 1) && (prefs_1.getBoolean("GlobalTamTitresimOption", false)) && (denemeTespih.getTesbihatNo() == 0)) {
                    vibe.vibrate(tamTitresimTonu,-1);
                } else if ((denemeTespih.getIfTamTitresim() == 1) && (prefs_1.getBoolean("GlobalTamTitresimOption", false)) && (denemeTespih.getTesbihatNo() != 0) && !prefs_1.getBoolean("nextTespihAuto", true)) {
                    vibe.vibrate(tamTitresimTonu,-1);
                }

                if ((denemeTespih.getIfTamSes() == 1) && (prefs_1.getBoolean("GlobalTamSesOption", false))) {
                    playMedia(EVENT_TESPIH_FINISH);
                }
                //Eğer Hedefe Ulaşılan Tespihin Tesbihat Bağlantısı YOk İse
                if (denemeTespih.getTesbihatNo() == 0) {
                    // A standalone tespih shows a dialog that cannot be cancelled. Continue keeps
                    // counting past the target, reset-exit sets the counter to 0 and closes the
                    // activity, and restart sets it to 0 and stays.
                    Log.v("Djital Tespih","Hedefe ulaşan tespihin bağımsız olduğu doğrulandı");

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                    AlertDialog dialog;
                    builder1.setMessage(getString(R.string.dialog_tasbih_completed))
                            .setCancelable(false)
                            .setNeutralButton(getString(R.string.command_continue), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton(getString(R.string.command_reset_exit), new DialogInterface.OnClickListener() {
                                //Sıfırla ve çık
                                public void onClick(DialogInterface dialog, int id) {
                                    Log.v(TAG, "Sıfırla çık butonuna basıldı");
                                    denemeTespih.setSayacDegeri(0);
                                    myDb.updateDBfromTespih2(denemeTespih, tindex);
                                    ekranTazele_forTespihChanges(true);
                                    updateWidget(tindex);
                                    finish();

                                }
                            })
                            .setPositiveButton(getString(R.string.command_restart), new DialogInterface.OnClickListener() { // RESTART PRESSED
                                public void onClick(DialogInterface dialog, int id) {
                                    denemeTespih.setSayacDegeri(0);
                                    myDb.updateDBfromTespih2(denemeTespih, tindex);
                                    ekranTazele_forTespihChanges(true);
                                    updateWidget(tindex);
                                }
                            })
                    ;

                    dialog = builder1.create();
                    dialog.setTitle(getString(R.string.title_target_reached));

                    dialog.show();
                }else if (denemeTespih.getTesbihatNo() > 0){ // ELSE    Tespih Bağımsız Değil
                    Log.v("Djital Tespih","Hedefe ulaşan tespihin tesbihata bağlı olduğu doğrulandı");
                    // When every sub-tespih is done, the tesbihat dialog resets the whole tesbihat
                    // and then either stays on its first unfinished sub-tespih or closes the
                    // activity. The current row is saved first so that the reset sees its final
                    // value.
                    if (myDb.ifTespihatComplete(denemeTespih.getTesbihatNo())){ //TespihatınDiğer Alt Tespihleride Hedef Sayıya Ulaşmışsa

                        if ((denemeTespih.getIfTamTitresim() == 1) && (prefs_1.getBoolean("GlobalTamTitresimOption", false))) {vibe.vibrate(tamTitresimTonu,-1);}

                        if ((denemeTespih.getIfTamSes() == 1) && (prefs_1.getBoolean("GlobalTamSesOption", false))) {playMedia(EVENT_TESPIH_FINISH);}
                        Log.v("Djital Tespih","Hedefe ulaşan tespihin bağlı olduğu tesbihatta tüm tespihlerin hedefe ulaşmış olduğu doğrulandı");
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                        AlertDialog dialog2;
                        builder2.setMessage(getString(R.string.dialog_tasbihat_completed))
                                .setCancelable(false)
                                .setNeutralButton(getString(R.string.command_continue), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                })
                                .setNegativeButton(getString(R.string.command_reset_exit), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        myDb.updateDBfromTespih2(denemeTespih, tindex);
                                        myDb.tesbihatSıfırla(denemeTespih.getTesbihatNo());
                                        tindex = myDb.ilkBitmemisAltTespih(denemeTespih.getTesbihatNo());
                                        denemeTespih = myDb.getTespihFromDB2(tindex);
                                        updateWidget(tindex);
                                        //buSeferCekilenSayı Sıfırlanıyor
                                        buSeferCekilenSayı = 0;
                                        ekranTazele_forTespihChanges(true);
                                        Log.v("Djital Tespih","Tesbihat sıfırlandı ve activity bitirildi");
                                        finish();
                                    }
                                })
                                .setPositiveButton(getString(R.string.command_reset_tasbihat), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        myDb.updateDBfromTespih2(denemeTespih, tindex);
                                        myDb.tesbihatSıfırla(denemeTespih.getTesbihatNo());
                                        tindex = myDb.ilkBitmemisAltTespih(denemeTespih.getTesbihatNo());
                                        denemeTespih = myDb.getTespihFromDB2(tindex);
                                        updateWidget(tindex);
                                        //buSeferCekilenSayı Sıfırlanıyor
                                        buSeferCekilenSayı = 0;
                                        ekranTazele_forTespihChanges(true);
                                        Log.v("Djital Tespih","Tesbihat sıfırlandı ve başa dönüldü");
                                    }
                                });

                        dialog2 = builder2.create();
                        dialog2.setTitle(getString(R.string.title_target_reached));

                        dialog2.show();


                    }else{// Eğer Tespihat Tamamlanmamış ise Diğer Tespihlere geçiş ayarlanıyor

                        // Otherwise, with auto-advance on, the row is saved and the screen moves
                        // on: nextTespihMethod true picks the sub-tespih after this one, and false
                        // picks the first unfinished one. With auto-advance off, nothing further
                        // happens here.
                        if (prefs_1.getBoolean("nextTespihAuto", true)){//Eğer Diğer tespihe otomatik geçilmesi aktif ise
                            if ((denemeTespih.getIfTamTitresim() == 1) && (prefs_1.getBoolean("GlobalTamTitresimOption", false))) {vibe.vibrate(nextTespihTitresimTonu,-1);}

                            if ((denemeTespih.getIfTamSes() == 1) && (prefs_1.getBoolean("GlobalTamSesOption", false))) {playMedia(EVENT_TESPIH_FINISH);}
                            myDb.updateDBfromTespih2(denemeTespih, tindex);
                            if(prefs_1.getBoolean("nextTespihMethod",true)){tindex = myDb.findNextAltTespihForTesbihat(tindex);
                            }else{tindex = myDb.ilkBitmemisAltTespih(denemeTespih.getTesbihatNo());}
                            denemeTespih = myDb.getTespihFromDB2(tindex);

                            Log.v("Djital Tespih","Tespihatta hedefe ulaşmayan başka tespihler bulundu ve onlara gidiliyor: Tespih;RowId "+tindex+" "+ denemeTespih.getTespihAdı());
                            //buSeferCekilenSayı Sıfırlanıyor
                            buSeferCekilenSayı = 0;
                            ekranTazele_forTespihChanges(true);
                        }
                    }
                }
            } else if ((this.lastXWarn > 0) && ((denemeTespih.getHedefSayı() - denemeTespih.getSayacDegeri()) <= this.lastXWarn) && (denemeTespih.getSayacDegeri() < denemeTespih.getHedefSayı())) {
                // Hedefe son X çekim kala uyarı
                if (((denemeTespih.getHedefSayı() - denemeTespih.getSayacDegeri()) > 0)) {

                    // Builds a pattern with one more pulse for each count closer to the target.
                    // With lastXWarn 3 and 3 left, tur_sayisi is 0 and one pulse plays. With 2
                    // left it is 1, the array has 5 slots, and indices 1 to 4 hold two
                    // pulse-and-pause pairs of 100 ms. With 1 left, three pulses play. Index 0,
                    // the start delay, stays 0.
                    int tur_sayisi = (int) (this.lastXWarn - (denemeTespih.getHedefSayı() - denemeTespih.getSayacDegeri()));
                    long[] lastXPattern = new long[1 + 2 * (tur_sayisi + 1)];
                    for (int a = 0; a <= (this.lastXWarn - (denemeTespih.getHedefSayı() - denemeTespih.getSayacDegeri())); a++) {
                        Log.v("Djital Tespih", "Last X titreşimi aktif. WarnSetX=" + this.lastXWarn + " Tur sayısı:" + (tur_sayisi + 1) + " a:" + a);
                        lastXPattern[1 + 2 * a] = lastXWarnTitresimTonu[1];
                        lastXPattern[2 + 2 * a] = lastXWarnTitresimTonu[2];
                    }
                    vibe.vibrate(lastXPattern,-1);

                    // The plain per-count sound still plays inside the warning range.
                    if (prefs_1.getBoolean("GlobalTekSesOption", false)){
                        playMedia(EVENT_TESPIH_COUNT);
                        Log.v("Djital Tespih","Her Sayım Sesi Çalındı");}

                }
            }else if ((denemeTespih.getAraKiprasimSayi() > 0) && ((denemeTespih.getSayacDegeri()%denemeTespih.getAraKiprasimSayi()) == 0) && (denemeTespih.ifAraTitresim == 1 || denemeTespih.ifAraSes == 1)) {
                // Mid-points are multiples of getAraKiprasimSayi, such as 33 and 66. Because the
                // branches are checked in order, a multiple inside the last-X range gets the
                // warning instead: with target 100, interval 33 and lastXWarn 3, count 99 only
                // warns.
                Log.v("Djital Tespih","Tespih belirlenen ara hedefe ulaştı");

                if ((denemeTespih.getIfAraTitresim() == 1) && (prefs_1.getBoolean("GlobalAraTitresimOption", false))){vibe.vibrate(120);}

                if ((denemeTespih.getIfAraSes() == 1) && (prefs_1.getBoolean("GlobalAraSesOption", false))){playMedia(EVENT_TESPIH_MID_POINT);}

            } else {

                // Per-count feedback is a 40 ms vibration and the click sound, each behind its own
                // global option.
                if (prefs_1.getBoolean("GlobalTekTitresimOption", false)){vibe.vibrate(40);Log.v("Djital Tespih","Her Sayım Kıpraşımı yapıldı");}
                if (prefs_1.getBoolean("GlobalTekSesOption", false)){playMedia(EVENT_TESPIH_COUNT);Log.v("Djital Tespih","Her Sayım Sesi Çalındı");}



            }
        // The widget lookup also runs in shared mode; it only redraws when some widget maps to
        // tindex.
        updateWidget(tindex);

        setSayacFormattedValues();
        //Eğer Cemaat İmzalı Bir Tespih Çekiyor İse
        if (ifBrotherhood){
            // Shared mode copies the user's total count, time and last-use time into the
            // contribution, marks it online and pushes it at once.
            mTespihContribution.setTotalCount(denemeTespih.getSayacDegeri());
            mTespihContribution.setTotalTime(denemeTespih.getTotalSure());
            mTespihContribution.setOnline(true);
            mTespihContribution.setLastUseTime(denemeTespih.getSonKullanimTarihi());
            isThereAnyNotUpdatedContribution = true;
            updateTespihContributionFromOnlineOnFirestore(mTespihContribution);
            // The speed toast appears when the group average is at least 7 times the user's gap;
            // for example, an average of 3500 ms and a gap of 500 ms give 7.
            if (brotherhoodAvg > 0){
                if ((double)brotherhoodAvg / ikiSayimArasiSure >= CONS_AVG_CCOMPARISON_FACTOR){
                    ToastCompat.makeText(this,R.string.toast_tespih_avg_great_then_brothers,Toast.LENGTH_SHORT).show();
                }
            }

        }


    }

    /**
     * Plays at the volume read in onCreate, with priority 1, no loop and normal rate. Any
     * exception is only logged, including the one thrown once onDestroy has released the pool and
     * set it to null.
     */
    private void playMedia(int index) {
        try { // play sound
            soundPool.play(index, leftVolume, rightVolume, prioritySoundPool, no_loop, normal_playback_rate);
        } catch (Exception e) {
            Log.d(TAG, "Exception while playing sound:"+e.getMessage());
        }
    }

    //Tüm tespih listesini Firestore üzerinde yedekliyor
    private void addFullBackupDefiniton(ArrayList<Tespih> tespihArrayList){
        // Turns the whole list into one JSON string and writes it as field Yedek of a document
        // named after the contribution's user id, replacing that document. mTespihContribution
        // must already be set.
        String tespihListAsString = "";
        Map<String, Object> tespihForFullBackupOnFirestore = new HashMap<>();

        tespihListAsString = convertTespihArrayListToString(tespihArrayList);
        tespihForFullBackupOnFirestore.put("Yedek", tespihListAsString);
        WriteBatch batch = mFirestore.batch();
        DocumentReference docRef = mFirestore.collection("Yedekler").document(mTespihContribution.getUid());
        batch.set(docRef,tespihForFullBackupOnFirestore);

        // Commit the batch
        batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "Tespih List başarı ile backup yapıldı");
            }
        })
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.w(TAG, "Error writing Tespihlist backup", e);

            }
        });
    }

    //Tespihid yi kullanarak firestoreda yer alan ortak tespihi alıyor
    private void getTespihFromFireStore(String tespihIdonFs){
        // Shows the loading state, then maps the shared document into denemeTespih. Its counter
        // and time are replaced by the user's own contribution, so the main counter shows personal
        // progress. A missing document or a failed read shows a toast and closes the activity.
        setProggressLoadingMode(true);
        DocumentReference docOfMainTespih= mFirestore.collection("TespihListForBrotherhoodNew2").document(tespihIdonFs);
        docOfMainTespih.get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                denemeTespih = document.toObject(Tespih.class);
                                // Ortak tespihin sayacı ve süresi yerine kullanıcının kendi katkısı gösteriliyor
                                denemeTespih.setSayacDegeri((int) mTespihContribution.getTotalCount());
                                denemeTespih.setTotalSure((int) mTespihContribution.getTotalTime());

                                setProggressLoadingMode(false);
                                Log.d(TAG,"Firestore dan tespih başarı ile alındı");
                                ekranTazele_forTespihChanges(true);
                            } else {
                                Log.d(TAG, "Firestore >> TespihListForBrotherhoodNew2: No such document");
                                ToastCompat.makeText(TespihActivity.this,getResources().getString(R.string.toast_brother_tespih_not_found),Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else {
                            Log.d(TAG, "get failed with ", task.getException());
                            ToastCompat.makeText(TespihActivity.this,getResources().getString(R.string.toast_brother_server_not_respond),Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
    }

    //TespihContribution üzerinden silme işlemi gerçekleştirir.
    private Task<Void> deleteTespihContributionFromOnlineOnFirestore(TespihContribution tespihContribution){
        // Both writes run in one transaction, so the contribution is removed and totalContributor
        // drops by 1 together or not at all.
        final DocumentReference mContributionCacheReference = mFirestore.collection("TespihListForBrotherhoodNew2")
                .document(tespihContribution.getTuid())
                .collection("OnlineContributorListForBrotherhood")
                .document(tespihContribution.takeUidTuid());
        final DocumentReference mTespihReference = mFirestore.collection("TespihListForBrotherhoodNew2").document(tespihContribution.getTuid());

        // Katkı kaydı siliniyor ve katkıda bulunan sayısı azaltılıyor
        return mFirestore.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(@NonNull Transaction transaction)
                    throws FirebaseFirestoreException {

                transaction.delete(mContributionCacheReference);
                transaction.update(mTespihReference,"totalContributor", FieldValue.increment(-1));

                // Success
                return null;
            }
        });
    }

    /**
     * Removes only the offline copy of the contribution; totalContributor is left unchanged.
     */
    private Task<Void> deleteTespihContributionFromOfflineOnFirestore(TespihContribution tespihContribution){
        final DocumentReference mContributionCacheReference = mFirestore.collection("TespihListForBrotherhoodNew2")
                .document(tespihContribution.getTuid())
                .collection("OfflineContributorListForBrotherhood")
                .document(tespihContribution.takeUidTuid());

        return mFirestore.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(@NonNull Transaction transaction)
                    throws FirebaseFirestoreException {

                transaction.delete(mContributionCacheReference);

                // Success
                return null;
            }
        });
    }

    //Katkı kaydını okur, ardından ortak tespihi çeker; o anki mTespihContribution döndürülür
    private TespihContribution getTespihContribution(String tyid, final TespihContribution tespihContribution){
        // Reads the user's online contribution document. If it exists, it becomes
        // mTespihContribution and a copy becomes the baseline; it is then marked online and
        // pushed, so the push raises onlineUser when the stored copy was offline. If it is
        // missing, the passed object becomes the baseline and is created through
        // addContributionDefinitonToOnline. A failed read closes the activity.
        DocumentReference docContRef= mFirestore.collection("TespihListForBrotherhoodNew2")
                .document(tespihContribution.getTuid())
                .collection("OnlineContributorListForBrotherhood").document(tyid);
        setProggressLoadingMode(true);
        docContRef.get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        setProggressLoadingMode(false);
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                                mTespihContribution = document.toObject(TespihContribution.class);
                                mTespihContributionPre = new TespihContribution(mTespihContribution.getUid(),
                                        mTespihContribution.getTuid(),
                                        mTespihContribution.getTotalCount(),mTespihContribution.getTotalTime(),
                                        mTespihContribution.isOnline(),mTespihContribution.getLastUseTime());

                                //Her Aktivite Başlatıldıgında Online olduğu Bilgisini Güncelliyoruz
                                mTespihContribution.setOnline(true);
                                updateTespihContributionFromOnlineOnFirestore(mTespihContribution);
                                if(mTespihContribution != null){getTespihFromFireStore(tespihIdOnFS);}


                            } else {
                                mTespihContributionPre = new TespihContribution(tespihContribution.getUid(),
                                        tespihContribution.getTuid(),
                                        tespihContribution.getTotalCount(),tespihContribution.getTotalTime(),
                                        tespihContribution.isOnline(),tespihContribution.getLastUseTime());
                                Log.d(TAG, "No such document, create a new one on the collection" );
                                addContributionDefinitonToOnline(tespihContribution);
                            }
                        } else {
                            Log.d(TAG, "get failed with ", task.getException());
                            ToastCompat.makeText(TespihActivity.this,getResources().getString(R.string.toast_brother_server_not_respond),Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
        return mTespihContribution;
    }


    /**
     * Creates the contribution document, marked online, and raises totalContributor by 1 in the
     * same batch. On success it loads the shared tespih. The loading state is cleared on both
     * success and failure.
     */
    private void addContributionDefinitonToOnline(TespihContribution tespihContributionnCache){
        DocumentReference docContRef= mFirestore.collection("TespihListForBrotherhoodNew2")
                                                    .document(tespihContributionnCache.getTuid())
                                                    .collection("OnlineContributorListForBrotherhood")
                                                    .document(tespihContributionnCache.takeUidTuid());
        DocumentReference mTespihRef = mFirestore.collection("TespihListForBrotherhoodNew2")
                .document(tespihContributionnCache.getTuid());

        setProggressLoadingMode(true);
        WriteBatch writeBatch = mFirestore.batch();
        tespihContributionnCache.setOnline(true);
        writeBatch.set(docContRef,tespihContributionnCache);
        writeBatch.update(mTespihRef,"totalContributor",FieldValue.increment(1));
        writeBatch.commit()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "TespihContribution Definiton Added Successfully");
                        getTespihFromFireStore(tespihIdOnFS);
                        setProggressLoadingMode(false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error writing TespihContribution document", e);
                        setProggressLoadingMode(false);
                    }
                });
    }

    /**
     * Pushes the contribution. The batch always rewrites the contribution document and the shared
     * last-use time. On the first call the contribution itself becomes the baseline, so no totals
     * change. Later calls add the difference from mTespihContributionPre to the shared counter and
     * time: a baseline of 10 counts and a new total of 13 raise sayacDegeri by 3. A change of the
     * online flag moves onlineUser by 1 up or down, except during a layout switch. On success the
     * shared tespih is read again.
     */
    private void updateTespihContributionFromOnlineOnFirestore(TespihContribution tespihContribution){
        DocumentReference docContRef= mFirestore.collection("TespihListForBrotherhoodNew2")
                .document(tespihContribution.getTuid())
                .collection("OnlineContributorListForBrotherhood")
                .document(tespihContribution.takeUidTuid());
        DocumentReference mTespihRef = mFirestore.collection("TespihListForBrotherhoodNew2")
                .document(tespihContribution.getTuid());


        tespihContribution.setLastUseTime(System.currentTimeMillis());
        WriteBatch batch = mFirestore.batch();
        tespihContribution.setLastUseTime(System.currentTimeMillis());


        batch.set(docContRef,tespihContribution);
        batch.update(mTespihRef, "sonKullanimTarihi",System.currentTimeMillis());



        isThereAnyNotUpdatedContribution = false;
        if (mTespihContributionPre == null){
            Log.d(TAG, "TespihContribution; pre one is null");
            mTespihContributionPre = tespihContribution;
            mTespihContributionPre.setTotalTime(tespihContribution.getTotalTime());
            mTespihContributionPre.setTotalCount(tespihContribution.getTotalCount());
        }else {
            if (tespihContribution.equals(mTespihContributionPre)){Log.d(TAG, "TespihContribution; old equals new");}
            // Zero differences are skipped, so a push that only brings a new last-use time leaves
            // the shared totals alone.
            if ((tespihContribution.getTotalCount() - mTespihContributionPre.getTotalCount()) != 0){
                batch.update(mTespihRef,"sayacDegeri",FieldValue.increment(tespihContribution.getTotalCount() - mTespihContributionPre.getTotalCount()));
            }
            if ((tespihContribution.getTotalTime() - mTespihContributionPre.getTotalTime()) != 0){
                batch.update(mTespihRef,"totalSure",FieldValue.increment(tespihContribution.getTotalTime() - mTespihContributionPre.getTotalTime()));
            }

            //Layout konfigürasyonunda bir değişim tespit edilmedi ise online user sayısı güncellenebilir
            if (!isTransitingNormalToPrivateLayout && !isTransitingPrivateToNormalLayout){
                if (tespihContribution.isOnline() && !mTespihContributionPre.isOnline()){
                    //online kullanıcı artırılacak
                    batch.update(mTespihRef,"onlineUser",FieldValue.increment(1));
                }else if (!tespihContribution.isOnline() && mTespihContributionPre.isOnline()){
                    //online kullanıcı azaltılacak
                    batch.update(mTespihRef,"onlineUser",FieldValue.increment(-1));
                }
            }else {
                Log.d(TAG, "LayoutMode change detected; No update for online users count");
            }
        }


        // Batch işleniyor
        batch.commit()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "TespihContribution Definiton updated Successfully");
                        getTespihFromFireStore(tespihIdOnFS);
                        setProggressLoadingMode(false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error writing TespihContribution document", e);
                        setProggressLoadingMode(false);
                    }
                });
        // The baseline is replaced with a copy right after commit is called, before the result is
        // known, so the next call measures its differences from these values.
        contributionLastUpdateTime = System.currentTimeMillis();
        mTespihContributionPre = new TespihContribution(tespihContribution.getUid(), tespihContribution.getTuid(),
                tespihContribution.getTotalCount(),tespihContribution.getTotalTime(),tespihContribution.isOnline(),tespihContribution.getLastUseTime());
    }


    /**
     * Moves the contribution from the online list to the offline list in one batch, writing the
     * new copy and deleting the old one together. The shared counts are not changed.
     */
    private void makeTespihContributionOfflineOnFirestore(TespihContribution tespihContribution){
        DocumentReference docContRefOn= mFirestore.collection("TespihListForBrotherhoodNew2")
                .document(tespihContribution.getTuid())
                .collection("OnlineContributorListForBrotherhood")
                .document(tespihContribution.takeUidTuid());
        DocumentReference docContRefOff= mFirestore.collection("TespihListForBrotherhoodNew2")
                .document(tespihContribution.getTuid())
                .collection("OfflineContributorListForBrotherhood")
                .document(tespihContribution.takeUidTuid());

        WriteBatch batch = mFirestore.batch();
        batch.set(docContRefOff,tespihContribution); //Set var olan dökümanın yerine geçer
        batch.delete(docContRefOn);

        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
            }
        });
    }

    /**
     * The reverse move, from the offline list to the online list, also done in one batch.
     */
    private void makeTespihContributionOnlineOnFirestore(TespihContribution tespihContribution){
        DocumentReference docContRefOn= mFirestore.collection("TespihListForBrotherhoodNew2")
                .document(tespihContribution.getTuid())
                .collection("OnlineContributorListForBrotherhood")
                .document(tespihContribution.takeUidTuid());
        DocumentReference docContRefOff= mFirestore.collection("TespihListForBrotherhoodNew2")
                .document(tespihContribution.getTuid())
                .collection("OfflineContributorListForBrotherhood")
                .document(tespihContribution.takeUidTuid());

        WriteBatch batch = mFirestore.batch();
        batch.set(docContRefOn,tespihContribution); //Set var olan dökümanın yerine geçer
        batch.delete(docContRefOff);

        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
            }
        });
    }


    /**
     * Sets the status field of the shared document, then reloads the shared tespih on success.
     */
    private void updateStatusOfTespihOnFirestore(String tespihId, int st){
        DocumentReference docStatRef = mFirestore.collection("TespihListForBrotherhoodNew2").document(tespihId);
        WriteBatch batch = mFirestore.batch();
        batch.update(docStatRef,"status",st);
        batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "TespihContribution Definiton Added Successfully");
                getTespihFromFireStore(tespihIdOnFS);
                setProggressLoadingMode(false);
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error writing TespihContribution document", e);
                        setProggressLoadingMode(false);
                    }
                });
    }


    /**
     * Vibrates the next-tespih pattern when GlobalNextTesbihTitresimOption is on; the arrow
     * buttons call it when changing tespih.
     */
    public void preNextTesbihKiprasimi(){
        //VIBRATEE
        SharedPreferences prefs_1 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        if (prefs_1.getBoolean("GlobalNextTesbihTitresimOption", false)){
            vibe.vibrate(nextTespihTitresimTonu,-1);}
    }

    /**
     * Opens the history screen for the given row, passed under TespihIndex.
     */
    public void startHistoryActivity(long tindex){
        Intent intent = new Intent(TespihActivity.this, HistoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("TespihIndex", tindex);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * Opens the statistics screen for the given row, passed under the same TespihIndex key.
     */
    public void startStatisticsActivity(long tindex){
        Intent intent = new Intent(TespihActivity.this, StatisticsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("TespihIndex", tindex);
        intent.putExtras(bundle);
        ActivityCompat.startActivity(this,intent,null);
    }

    //Yeni Tespih seçildiğinde Hedef;Sayım gibi tüm elemanları ayarla
    public void ekranTazele_forTespihChanges(boolean resetVird){

        //Oturum takibi aktif ise bu tespihin oturumu yeniden bulunuyor
        if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("history_ifenabled",true)){
            if (!denemeTespih.getTur().equals("hızlıTespih")){ // Eğer Bu Tespih Hızlı Tespih İse Oturum Sayacını Artırmanın Mantığı Yoktur! Bu Nedenle Kontrol Ediyoruz
                if (!ifBrotherhood) { //Eğer Girilen Tespih Cemaatle Zikir İse Oturum Adet ve Sure Artışı Olmasın
                    thisOturumNo = myHistoryDB.findProperOturum(tindex);
                }
            }
        }

        // With GlobalNextTesbihBildirimOption on, the tespih name appears as a toast on every
        // refresh, including the refreshes triggered by lifecycle callbacks.
        SharedPreferences prefs_1 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        if (prefs_1.getBoolean("GlobalNextTesbihBildirimOption", false)){
            Toast toast = ToastCompat.makeText(TespihActivity.this, denemeTespih.getTespihAdı(), Toast.LENGTH_SHORT);
            toast.show();
        }

        Log.v("Djital Tespih","Tespih ekranı yeni tespih ile tazeleniyor ");
        // virdButtonsAdjust below replaces this text with the selected tab's text. The scroll to
        // the top is posted so that it runs after the view has taken the new text.
        text_Vird.setText(denemeTespih.vird);
        if (resetVird){
            scrollViewVirdText.post(new Runnable() {
                @Override
                public void run() {scrollViewVirdText.smoothScrollTo(0,0);}
            });
        }

        tespihAdiGostergesi.setMaxHeight(200);
        tespihAdiGostergesi.setSingleLine(true);
        tespihAdiGostergesi.setTextColor(prefs_1.getInt("renkler_fromsettings_yazı",getResources().getColor(R.color.myApp1_graphite)));
        tespihAdiGostergesi.setMinTextSize(25);
        tespihAdiGostergesi.setText("" + denemeTespih.getTespihAdı());

        setSayacFormattedValues();

        virdButtonsAdjust(virdButtonState);

        // Shared tespihs have no neighbouring rows, so the arrows are recalculated only in local
        // mode.
        if(!ifBrotherhood){
            if (myDb.getNextAltTespihRowID(tindex) == 0){nextTespihButton.setVisibility(View.GONE);
            }else{nextTespihButton.setVisibility(View.VISIBLE);}
            if (myDb.getPreAltTespihRowID(tindex) == 0){previousTespihButton.setVisibility(View.GONE);
            }else{previousTespihButton.setVisibility(View.VISIBLE);}
        }

    }

    /**
     * Writes every counter in the locale's number format. The remaining count is set here only in
     * local mode, because the shared refresh sets it from the group totals. Private local mode
     * shows count/target in the main field, for example 12/33. The round indicator is count /
     * interval + 1, using 33 when no interval is set: 70 counts give 70/33 = 2, plus 1, so 3.
     */
    public void setSayacFormattedValues(){
        String sayac_for_formatting = mNumberFormat.format(denemeTespih.getSayacDegeri());
        sayacDegeri.setText(sayac_for_formatting);

        if (!ifBrotherhood)
        {String kalan_for_formatting = mNumberFormat.format(denemeTespih.getHedefSayı()-denemeTespih.getSayacDegeri());
        kalanGostergesi.setText(kalan_for_formatting);}

        String hedef_for_formatting = mNumberFormat.format(denemeTespih.getHedefSayı());
        hedefGostegesi.setText(hedef_for_formatting);

        String buSefer_for_formatting = mNumberFormat.format(buSeferCekilenSayı);
        buSeferGostergesi.setText(buSefer_for_formatting);

        if (!ifBrotherhood) {
            if (currentLayoutState == 1){
                sayacDegeri.setText(sayac_for_formatting + "/" + hedef_for_formatting);
            }
        }

        String imame_for_formatting;

        if (denemeTespih.getAraKiprasimSayi() > 0){
            imame_for_formatting = mNumberFormat.format((denemeTespih.getSayacDegeri()/denemeTespih.getAraKiprasimSayi())+1);
        }else {
            // Ara kıpraşım sayısı 33 kabul edilerek hesaplanıyor
            imame_for_formatting = mNumberFormat.format((denemeTespih.getSayacDegeri()/33)+1);
        }
        imameGostergesi.setText(imame_for_formatting);

    }


    ////////////////////////////////////////////////
    //////// Database Operations ///////////////////
    ////////////////////////////////////////////////

    private void openDB()
    {
        myDb = new DBAdapter_Tesbih(this);
        myDb.open();
    }

    private void openDB_History()
    {
        myHistoryDB = new DBAdapter_History(this);
        myHistoryDB.open();
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////////////
    // Cloud Backup Metotları
    // //////////////////////////////////////////////////////////////////////////////////////////////////////

    private void backUpTespihListToFirestore(){
        // Reads all rows and stores them in Firestore as a single JSON backup.
        ArrayList<Tespih> tespihArrayList = myDb.getAllTespihArrayListFromDB();
        addFullBackupDefiniton(tespihArrayList);
    }

    private String convertTespihArrayListToString(ArrayList<Tespih> tespihArrayList){
        String listString = "";
        Gson gson = new Gson();
        listString = gson.toJson(tespihArrayList);
        return listString;
    }

    private ArrayList<Tespih> convertTespihStringToArrayList(String tespihString){
        ArrayList<Tespih> tespihList= new ArrayList<>();
        Gson gson = new Gson();
        // The TypeToken keeps the element type, so Gson builds Tespih objects rather than generic
        // maps.
        Type type = new TypeToken<ArrayList<Tespih>>(){}.getType();
        tespihList=gson.fromJson(tespihString,type);
        return tespihList;
    }

    /**
     * Opens the definition screen for this row; onRestart reloads the row when the user returns.
     */
    public void startTespihTanımActivity(long tindex){
        Log.v("Djital Tespih","Tespih tanım ekranı, tespih ekranından çağrıldı ");
        Intent intent = new Intent(this, TespihTanimActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("TespihIndex", tindex);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Restarts the activity in the private layout by reusing its own intent with new extras: row
     * id, layout state, visit count and, in shared mode, the shared flag and id. The transition
     * flag keeps onlineUser unchanged by the onStop push and stops onDestroy from starting the
     * auto backup.
     */
    public void setLayoutAsPrivateMode(){
        Intent current_activity = this.getIntent();
        Bundle bundle = new Bundle();
        bundle.putLong("TespihIndex", tindex);
        bundle.putInt(KEY_LAYOUT_STATE,CONS_LAYOUT_PRIVATE_MODE);
        bundle.putInt(KEY_TESPIH_BU_SEFER_CACHE,buSeferCekilenSayı);
        if (ifBrotherhood){
            bundle.putBoolean(KEY_PARAMETER_BROTHERHOOD,true);
            bundle.putString(KEY_TESPIH_ID_BROTHERHOOD,tespihIdOnFS);
        }
        current_activity.putExtras(bundle);
        isTransitingNormalToPrivateLayout = true;
        finish();
        startActivity(current_activity);
    }

    /**
     * Restarts the activity in the normal layout in the same way; the private menu item and the
     * back key lead here. The flag only keeps the online count unchanged.
     */
    public void setLayoutAsNormalMode(){
        Intent current_activity = this.getIntent();
        Bundle bundle = new Bundle();
        bundle.putLong("TespihIndex", tindex);
        bundle.putInt(KEY_LAYOUT_STATE,CONS_LAYOUT_NORMAL_MODE);
        bundle.putInt(KEY_TESPIH_BU_SEFER_CACHE,buSeferCekilenSayı);
        if (ifBrotherhood){
            bundle.putBoolean(KEY_PARAMETER_BROTHERHOOD,true);
            bundle.putString(KEY_TESPIH_ID_BROTHERHOOD,tespihIdOnFS);
        }
        current_activity.putExtras(bundle);
        isTransitingPrivateToNormalLayout = true;
        finish();
        startActivity(current_activity);

    }

    /**
     * Converts dp to pixels with the screen density and rounds the result: 24 dp at density 2.0 is
     * 48 px, and 10 dp at 2.625 is 26.25, which rounds to 26.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.density));
    }

    /**
     * Stops shared work while the screen is hidden: the auth listener is removed, any snapshot
     * listener is dropped and the refresh timer is cancelled. The chronometer stops, and its
     * elapsed time is saved so that onResume can continue from it.
     */
    protected void onPause(){
        super.onPause();
        if (ifBrotherhood && mAuthStateListener != null)
        {mFirebaseAuth.removeAuthStateListener(mAuthStateListener);}

        if (ifBrotherhood){
            if (mFbTespihListener != null){
                mFbTespihListener.remove();
                mFbTespihListener = null;
                Log.w(TAG, "mFbTespihListener stoped listening onPause");
            }
        }

        gosterge_gecen_sure.stop();
        // For example, a base set 90000 ms before now saves 90000, which onResume turns back into
        // a reading of 1:30.
        onPauseCurrentTimeCache = (SystemClock.elapsedRealtime() - gosterge_gecen_sure.getBase());
        Log.v("Djital Tespih","On Pause Zamanı; " + onPauseCurrentTimeCache);
        isFromPause = true;

        //Tüm ekran tazeleniyor
        ekranTazele_forTespihChanges(false);

        //Timer
        if(mTespihRefreshTimer != null){mTespihRefreshTimer.cancel();}



    }

    /**
     * Adding the auth listener reports the current user right away, so each resume in shared mode
     * runs onSignedInInitialize or starts sign-in.
     */
    protected void onResume(){
        super.onResume();
        if (ifBrotherhood){
            mFirebaseAuth.addAuthStateListener(mAuthStateListener);
        }
        // Geçmiş takibi aktif ise oturum yeniden bulunuyor; hızlı tespih ve cemaat tespihi hariç
        if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("history_ifenabled",true)){
            if (!denemeTespih.getTur().equals("hızlıTespih")){
                if (!ifBrotherhood){
                    thisOturumNo = myHistoryDB.findProperOturum(tindex);}
            }
        }

        // After a pause, the chronometer base is moved so it continues from the saved reading;
        // otherwise it starts at zero. In both cases the previous-count time becomes now, so the
        // time away is not counted as one gap.
        if (isFromPause){
            gosterge_gecen_sure.setBase(SystemClock.elapsedRealtime() - onPauseCurrentTimeCache);
            gosterge_gecen_sure.start();

            herSayımCurrentTimeCache_Pre = SystemClock.elapsedRealtime();
        }else {
            gosterge_gecen_sure.setBase(SystemClock.elapsedRealtime());
            gosterge_gecen_sure.start();
            herSayımCurrentTimeCache_Pre = SystemClock.elapsedRealtime();

        }

        isFromPause = false;

        //Tüm ekran tazeleniyor
        ekranTazele_forTespihChanges(false);

    }

    /**
     * Request 100 returns a row id under the tindex extra and refreshes the screen. For sign-in,
     * success shows a toast and cancelling closes the activity.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("Djital Tespih","Gizli Moddan Dönüş Yakalandı");
        if (requestCode == 100){
            Log.v("Djital Tespih","Gizli Moddan Dönüş de Request Code Doğrulandı: " + requestCode + " Result Code=" + resultCode);
            if(resultCode == RESULT_OK){
                Log.v("Djital Tespih","Gizli Moddan Dönüş de Result Code Doğrulandı: "+resultCode+", tespih ekranı yenileniyor");
                tindex = data.getLongExtra("tindex",tindex);
                ekranTazele_forTespihChanges(true);
            }
        }else if (requestCode == RC_SIGN_IN) {
            if (resultCode == RESULT_OK){
                ToastCompat.makeText(this,"Sign in successful",Toast.LENGTH_LONG).show();
            }else if(resultCode == RESULT_CANCELED){
                ToastCompat.makeText(this,"Sign in cancelled",Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    protected void onRestart(){
        super.onRestart();
        // Tanım ekranında kaydedilen değişiklikler DB'den yeniden okunuyor
        if (!ifBrotherhood){denemeTespih = myDb.getTespihFromDB2(tindex);}
        ekranTazele_forTespihChanges(false);

    }

    protected void onStart(){
        super.onStart();
        ekranTazele_forTespihChanges(false);
    }

    /**
     * In shared mode, a user with counts is marked offline and pushed, which lowers onlineUser if
     * the last push had the user online, unless a layout switch is under way. A user with no
     * counts has the contribution deleted and totalContributor lowered, and a toast is shown. Any
     * snapshot listener is then removed.
     */
    protected void onStop(){
        super.onStop();

        if (ifBrotherhood){
            if (mTespihContribution !=null)
            {
                if (mTespihContribution.getTotalCount() > 0) {
                    mTespihContribution.setOnline(false);
                    mTespihContribution.setLastUseTime(System.currentTimeMillis());
                    updateTespihContributionFromOnlineOnFirestore(mTespihContribution);

                } else if (mTespihContribution.getTotalCount() <= 0) {
                    deleteTespihContributionFromOnlineOnFirestore(mTespihContribution);
                    ToastCompat.makeText(this, R.string.toast_brother_contribution_deleted_0_count, Toast.LENGTH_SHORT).show();
                }
            }
        }


        if (ifBrotherhood){
            if (mFbTespihListener != null){
                mFbTespihListener.remove();
                mFbTespihListener = null;
                Log.w(TAG, "mFbTespihListener stoped listening onStop()");
            }
        }
    }

    /**
     * In the private layout, back returns to the normal layout instead of leaving the screen.
     */
    public void onBackPressed() {
        if (currentLayoutState == CONS_LAYOUT_PRIVATE_MODE){
            setLayoutAsNormalMode();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Calls cleanHizliTespih and closes both databases. It starts the auto backup when
     * backupIfAuto is on and this is a local tespih in the normal layout that is not switching to
     * private. It then releases the sound pool and sets it to null, so any later playMedia call
     * ends in its catch.
     */
    protected void onDestroy()
    {
        myDb.cleanHizliTespih();
        myDb.close();
        myHistoryDB.close();
        SharedPreferences prefs_1 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        if (prefs_1.getBoolean("backupIfAuto", false)){
            if (!ifBrotherhood&&currentLayoutState == CONS_LAYOUT_NORMAL_MODE&&!isTransitingNormalToPrivateLayout){
                startBackupActivityInAutoMode();
            }
        }

        //SES
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Opens BackupActivity with startForAutoBackup set to true.
     */
    public void startBackupActivityInAutoMode(){
        Intent intent = new Intent(TespihActivity.this, BackupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("startForAutoBackup",true);
        intent.putExtras(bundle);
        ActivityCompat.startActivity(this,intent,null);
    }

    ////////////////////////////////////////////////
    // Options Menu, Action and Visibility settings
    // / /////////////////////////////////////////////


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves only the text box scroll offset; onRestoreInstanceState puts it back, with 0 as
        // the default.
        super.onSaveInstanceState(savedInstanceState);

        // Vird metninin kaydırma konumu saklanıyor
        savedInstanceState.putInt("virdScrollPosition",scrollViewVirdText.getScrollY());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        scrollViewVirdText.setScrollY(savedInstanceState.getInt("virdScrollPosition",0));
    }

    /**
     * Runs before each showing of the menu, so item visibility follows the current tespih.
     * Tesbihat reset appears only for linked tespihs and share only in shared mode. Reset,
     * history, statistics and manual change appear only in local mode, and the Arabic size items
     * only on tab 2.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu)
    {
        MenuItem action_brotherhood = menu.findItem(R.id.action_tesbihatSifirla);
        if (denemeTespih.getTesbihatNo() > 0){
            action_brotherhood.setVisible(true);}
        else {action_brotherhood.setVisible(false);}

        MenuItem reset_tespih = menu.findItem(R.id.action_tespihSifirla);
        MenuItem history= menu.findItem(R.id.action_history);
        MenuItem stats_vert= menu.findItem(R.id.action_istatistikler);
        MenuItem share_tespih = menu.findItem(R.id.action_brotherhood_share);
        MenuItem action_tespih_plus_minus_manuel = menu.findItem(R.id.action_tespih_plus_minus_manuel);
        MenuItem action_vird_size_up = menu.findItem(R.id.action_vird_size_up);
        MenuItem action_vird_size_down = menu.findItem(R.id.action_vird_size_down);
        MenuItem action_vird_size_up_arabic = menu.findItem(R.id.action_vird_size_up_arabic);
        MenuItem action_vird_size_down_arabic = menu.findItem(R.id.action_vird_size_down_arabic);

        if (ifBrotherhood){
            reset_tespih.setVisible(false);
            history.setVisible(false);
            stats_vert.setVisible(false);
            share_tespih.setVisible(true);
            action_tespih_plus_minus_manuel.setVisible(false);
        }else {
            reset_tespih.setVisible(true);
            history.setVisible(true);
            stats_vert.setVisible(true);
            share_tespih.setVisible(false);
            action_tespih_plus_minus_manuel.setVisible(true);
        }

        if (virdButtonState == 2){// Arapça vird butonu seçilmiş ise
            action_vird_size_up.setVisible(false);
            action_vird_size_down.setVisible(false);
            action_vird_size_up_arabic.setVisible(true);
            action_vird_size_down_arabic.setVisible(true);
        }else {
            action_vird_size_up.setVisible(true);
            action_vird_size_down.setVisible(true);
            action_vird_size_up_arabic.setVisible(false);
            action_vird_size_down_arabic.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // Inflates the menu, forces icons to show in the overflow list and then applies the same
        // visibility rules as onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.menu_tespih_activity, menu);

        //ikonların menüde gözükmesini sağlıyor
        if(menu instanceof MenuBuilder){
            ((MenuBuilder)menu).setOptionalIconsVisible(true);
        }

        MenuItem action_brotherhood = menu.findItem(R.id.action_tesbihatSifirla);
        if (denemeTespih.getTesbihatNo() > 0){
            action_brotherhood.setVisible(true);}
         else {action_brotherhood.setVisible(false);}

        MenuItem reset_tespih = menu.findItem(R.id.action_tespihSifirla);
        MenuItem history= menu.findItem(R.id.action_history);
        MenuItem stats_vert= menu.findItem(R.id.action_istatistikler);
        MenuItem share_tespih = menu.findItem(R.id.action_brotherhood_share);
        MenuItem action_tespih_plus_minus_manuel = menu.findItem(R.id.action_tespih_plus_minus_manuel);
        MenuItem action_vird_size_up = menu.findItem(R.id.action_vird_size_up);
        MenuItem action_vird_size_down = menu.findItem(R.id.action_vird_size_down);
        MenuItem action_vird_size_up_arabic = menu.findItem(R.id.action_vird_size_up_arabic);
        MenuItem action_vird_size_down_arabic = menu.findItem(R.id.action_vird_size_down_arabic);

        if (ifBrotherhood){
            reset_tespih.setVisible(false);
            history.setVisible(false);
            stats_vert.setVisible(false);
            share_tespih.setVisible(true);
            action_tespih_plus_minus_manuel.setVisible(false);
        }else {
            reset_tespih.setVisible(true);
            history.setVisible(true);
            stats_vert.setVisible(true);
            share_tespih.setVisible(false);
            action_tespih_plus_minus_manuel.setVisible(true);
        }


        if (virdButtonState == 2){// Arapça vird butonu seçilmiş ise
            action_vird_size_up.setVisible(false);
            action_vird_size_down.setVisible(false);
            action_vird_size_up_arabic.setVisible(true);
            action_vird_size_down_arabic.setVisible(true);
        }else {
            action_vird_size_up.setVisible(true);
            action_vird_size_down.setVisible(true);
            action_vird_size_up_arabic.setVisible(false);
            action_vird_size_down_arabic.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handles the selected menu item; most cases open another screen for tindex or change the
        // current counter.
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_brotherhood_share:
                if (ifBrotherhood){
                    makeBrotherhoodShare(mTespihForBrotherhoodCache,tespihIdOnFS);
                }
                return true;
            case R.id.action_istatistikler:
                startStatisticsActivity(tindex);
                return true;
            case R.id.action_gizlimod:
                setLayoutAsPrivateMode();
                return true;
            case R.id.id_duzenle:
                startTespihTanımActivity(tindex);
                return true;
            case R.id.action_hakkında:
                startActivity(new Intent(this, AboutActivity.class));
                return true;

            case R.id.action_history:
                // History rows of this tespih that hold zero values are deleted before the history
                // screen opens.
                myHistoryDB.deleteZeroRowsOfTespih(tindex);
                startHistoryActivity(tindex);
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingActivity.class));
                return true;
            case R.id.action_tespihSifirla:
                AlertDialog.Builder kaldir_builder_1 = new AlertDialog.Builder(this);
                kaldir_builder_1.setMessage(
                        '\''+" "+myDb.getTespihFromDB(tindex).getTespihAdı()+" "+'\'' + " " + getString(R.string.dialog_reset_tesbih)).setCancelable(false)
                        .setPositiveButton(getString(R.string.command_yes_reset),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // On a confirmed reset, the counter is reset and saved,
                                        // and both the chronometer and the previous-count time
                                        // restart, so the next gap is measured from the reset.
                                        denemeTespih.sıfırla();
                                        myDb.updateTespihSayacOnDB(tindex,denemeTespih.getSayacDegeri());
                                        setSayacFormattedValues();
                                        //Timer Sıfırlanıyor
                                        gosterge_gecen_sure.setBase(SystemClock.elapsedRealtime());
                                        gosterge_gecen_sure.start();
                                        herSayımCurrentTimeCache_Pre = (SystemClock.elapsedRealtime());
                                        updateWidget(tindex);

                                        dialog.cancel();
                                    }
                                })
                        .setNegativeButton(getString(R.string.command_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        });
                AlertDialog alert = kaldir_builder_1.create();
                alert.setTitle(getString(R.string.title_dikkat));
                alert.show();
                return true;
            case R.id.action_tesbihatSifirla:
                AlertDialog.Builder kaldir_builder = new AlertDialog.Builder(this);
                kaldir_builder.setMessage(
                        '\''+" "+myDb.getTespihFromDB(myDb.getTespihFromDB2(tindex).getTesbihatNo()).getTespihAdı()+" "+'\''+" " + getString(R.string.dialog_reset_tesbihat))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.command_yes_reset),
                                new DialogInterface.OnClickListener() {
                                    // Resets the tesbihat of the current row, moves to its first
                                    // unfinished sub-tespih, clears the visit count and restarts
                                    // timing. The row is read from the database again at each
                                    // step, so the stored tesbihat number is used.
                                    public void onClick(DialogInterface dialog, int id) {
                                        myDb.tesbihatSıfırla(myDb.getTespihFromDB2(tindex).getTesbihatNo());
                                        Toast toast_1 = ToastCompat.makeText(TespihActivity.this, R.string.toast_tesbihat_resetted, Toast.LENGTH_SHORT);
                                        toast_1.show();

                                        tindex = myDb.ilkBitmemisAltTespih(myDb.getTespihFromDB2(tindex).getTesbihatNo());
                                        denemeTespih = myDb.getTespihFromDB2(tindex);
                                        //buSeferCekilenSayı Sıfırlanıyor
                                        buSeferCekilenSayı = 0;

                                        ekranTazele_forTespihChanges(true);
                                        //Timer Sıfırlanıyor
                                        gosterge_gecen_sure.setBase(SystemClock.elapsedRealtime());
                                        gosterge_gecen_sure.start();
                                        herSayımCurrentTimeCache_Pre = (SystemClock.elapsedRealtime());

                                    }
                                })
                        .setNegativeButton(getString(R.string.command_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert_dialog_1 = kaldir_builder.create();
                alert_dialog_1.setTitle(getString(R.string.title_dikkat));
                alert_dialog_1.show();
                return true;
            case R.id.action_vird_size_up:
                SharedPreferences prefs_sizeup = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                // Each step changes the size by 4 sp and saves it at once, so 20 sp becomes 24 sp
                // and stays that way on the next visit.
                virdTextSizeAsSp = virdTextSizeAsSp + 4;
                prefs_sizeup.edit().putFloat(KEY_VIRD_TEXT_SIZE_ON_SP,virdTextSizeAsSp).apply();
                text_Vird.setTextSize(TypedValue.COMPLEX_UNIT_SP,virdTextSizeAsSp);
                return true;
            case R.id.action_vird_size_down:
                SharedPreferences prefs_sizedown = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                virdTextSizeAsSp = virdTextSizeAsSp - 4;
                prefs_sizedown.edit().putFloat(KEY_VIRD_TEXT_SIZE_ON_SP,virdTextSizeAsSp).apply();
                text_Vird.setTextSize(TypedValue.COMPLEX_UNIT_SP,virdTextSizeAsSp);
                return true;
            case R.id.action_vird_size_up_arabic:
                SharedPreferences prefs_sizeup_arabic = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                virdTextSizeArabicAsSp = virdTextSizeArabicAsSp + 4;
                prefs_sizeup_arabic.edit().putFloat(KEY_VIRD_TEXT_SIZE_ARABIC_ON_SP,virdTextSizeArabicAsSp).apply();
                text_Vird.setTextSize(TypedValue.COMPLEX_UNIT_SP,virdTextSizeArabicAsSp);
                return true;
            case R.id.action_vird_size_down_arabic:
                SharedPreferences prefs_sizedown_arabic = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                virdTextSizeArabicAsSp = virdTextSizeArabicAsSp - 4;
                prefs_sizedown_arabic.edit().putFloat(KEY_VIRD_TEXT_SIZE_ARABIC_ON_SP,virdTextSizeArabicAsSp).apply();
                text_Vird.setTextSize(TypedValue.COMPLEX_UNIT_SP,virdTextSizeArabicAsSp);
                return true;

            case R.id.action_surumnot:
                startActivity(new Intent(this, SurumNotlariActivity.class));
                return true;
            case R.id.action_tespih_minus1:
                eksiBirButonuIslemleri();
                return true;
            case R.id.action_tespih_plus_minus_manuel:

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                View dialogView = getLayoutInflater().inflate(R.layout.number_picker_dialog, null);


                dialogBuilder.setTitle(getResources().getString(R.string.dialog_fragment_title_modify_counter));
                dialogBuilder.setMessage(getResources().getString(R.string.dialog_fragment_message_enter_keyboard));
                dialogBuilder.setView(dialogView);
                dialogBuilder.setIcon(getResources().getDrawable(R.drawable.ic_baseline_import_export_24));

                // The picker range lets the counter drop to 0 at the low end and rise to the
                // target at the high end: a counter of 40 with a target of 99 gives -40 to 59.
                // Once the target has been reached, the upper end is 100000.
                final SignedNumberPicker np = (SignedNumberPicker) dialogView.findViewById(R.id.dialog_number_picker);
                np.setMinValue(denemeTespih.getSayacDegeri()*-1);
                if (denemeTespih.getHedefSayı() > denemeTespih.getSayacDegeri()){
                    np.setMaxValue(denemeTespih.getHedefSayı() - denemeTespih.getSayacDegeri());
                }else {
                    np.setMaxValue(100000);
                }

                np.setValue(0);
                np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    }
                });

                dialogBuilder.setPositiveButton(getResources().getString(R.string.word_accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The accepted picker value is passed to manuelModifyCounter as the delta.
                        manuelModifyCounter(np.getRealValue());
                    }
                });

                dialogBuilder.setNegativeButton(getResources().getString(R.string.word_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                AlertDialog b = dialogBuilder.create();
                b.show();



                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Shows a hint at most while its flag is set: while the boolean preference named prefsHintName
     * is true (the default), the name is added to the hintDefStrings set and the popup opens with
     * the text and the key. The set is copied before the name is added, and commit writes it at
     * once.
     */
    public void startHelpPopupActivity(SharedPreferences prefs, String text, String prefsHintName){
        if (prefs.getBoolean(prefsHintName,true)){
            SharedPreferences.Editor editor = prefs.edit();
            Set<String> key_array = new HashSet<String>(prefs.getStringSet("hintDefStrings",new HashSet<String>()));
            key_array.add(prefsHintName);
            editor.putStringSet("hintDefStrings",key_array);
            editor.commit();


            Intent intent = new Intent(TespihActivity.this, HelpPopupActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("helpText",text);
            bundle.putString("key_sharedpref",prefsHintName);
            intent.putExtras(bundle);
            startActivity(intent);
        }else {
            Log.v("Djital Tespih",prefsHintName+" isimli hint daha önce gizlenmiş gösterilmedi");

        }
    }

    /**
     * Opens another instance of this activity for rowID, with all other extras left at their
     * defaults.
     */
    public void startTespihActivity(long rowID) {
        Intent intent = new Intent(TespihActivity.this, TespihActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("TespihIndex", rowID);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Starts the FirebaseUI sign-in screen with two providers: email, which requires a name and
     * allows new accounts, and Google. The result comes back to onActivityResult under RC_SIGN_IN.
     */
    private final void startSignIn() {
        // FirebaseUI ile giriş
        AuthUI.IdpConfig googleIdp = new AuthUI.IdpConfig.GoogleBuilder().build();
        AuthUI.IdpConfig emailIdp = new AuthUI.IdpConfig.EmailBuilder().setRequireName(true).setAllowNewAccounts(true).build();

        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setLogo(R.mipmap.ic_launcher)
                        .setIsSmartLockEnabled(true,true)
                        .setTheme(R.style.AppTheme)
                        .setAvailableProviders(
                                Arrays.asList(emailIdp,googleIdp))
                        .build(),
                RC_SIGN_IN);
    }

    /**
     * Called on each auth report that has a user. It creates a zero contribution only if none
     * exists, fetches it, and starts a timer that re-reads the shared document every
     * BROTHERHOOD_REFRESH_PERIOD_MS from time 0. The completion listener, added without an
     * executor, runs on the main thread, so it can update views. Each read stores the snapshot,
     * shows the online and contributor counts, and shows the target panel once the target is
     * reached.
     */
    private void onSignedInInitialize(FirebaseUser currentFbUser) {
        this.currentFbUser = currentFbUser;

        if (mTespihContribution == null){mTespihContribution = new TespihContribution(this.currentFbUser.getUid(),tespihIdOnFS,0,0,false,System.currentTimeMillis());}
        getTespihContribution(mTespihContribution.takeUidTuid(), mTespihContribution);

        final DocumentReference docRef = mFirestore.collection("TespihListForBrotherhoodNew2")
                .document(mTespihContribution.getTuid());

        // Ortak tespih belirli aralıklarla yeniden okunuyor
        mTespihRefreshTimer = new Timer();
        mTespihRefreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        DocumentSnapshot snapshot = task.isSuccessful() ? task.getResult() : null;
                        if (snapshot != null && snapshot.exists()) {

                            TespihForBrotherhood mTespihForBro = snapshot.toObject(TespihForBrotherhood.class);
                            Log.d(TAG, "Current data auto refresh: " + mTespihForBro.toString());

                            mTespihForBrotherhoodCache = mTespihForBro;

                            tvOnlineUserCount.setText(mTespihForBro.getOnlineUser()+"");
                            tvTotalContributor.setText(mTespihForBro.getTotalContributor()+"");

                            // Status 2 is written only when the target is reached and the status
                            // is neither 2 nor -1, so it is sent once and not again after that
                            // value is stored.
                            if (mTespihForBro.getSayacDegeri()>= mTespihForBro.getHedefSayı()
                                    &&mTespihForBro.getStatus()!=2
                                    &&mTespihForBro.getStatus()!=-1){
                                Log.d(TAG,"Tamamlanan tespih status update için firestore transaction çağrıldı");
                                updateStatusOfTespihOnFirestore(tespihIdOnFS,2);
                            }

                            if (mTespihForBro.getSayacDegeri()>= mTespihForBro.getHedefSayı()){
                                llBrotherTargetReached.setVisibility(View.VISIBLE);

                            }

                            // Sayaç yalnızca artış olduğunda, ilk okumada veya eksi bir sonrası güncelleniyor
                            if (previousBrotherCounterValue >= (mTespihForBro.getSayacDegeri()+1)
                                    &&previousBrotherCounterValue !=0
                                    &&!minusButtonPressedCache){
                                //yapılacak işlem yok
                            }else {
                                // For example, with a previous value of 120, a read of 118 is
                                // skipped unless the minus path ran. A read of 125 animates from
                                // 120 to 125 and updates the remaining count. The first read, with
                                // a previous value of 0, sets the text directly.
                                if (minusButtonPressedCache){minusButtonPressedCache = false;}
                                if (previousBrotherCounterValue > 0){handleTextViewCounterAnimation((int)previousBrotherCounterValue,(int)mTespihForBro.getSayacDegeri(),tvTotalSayac);}
                                else {tvTotalSayac.setText(mTespihForBro.getSayacDegeri()+"");}


                                long kalan_as_long = mTespihForBro.getHedefSayı() - mTespihForBro.getSayacDegeri();
                                String kalan_for_formatting = mNumberFormat.format(kalan_as_long);
                                kalanGostergesi.setText(kalan_for_formatting);

                            }

                            // Stored after every read, including skipped ones, so the next
                            // comparison uses the latest shared value.
                            previousBrotherCounterValue = mTespihForBro.getSayacDegeri();

                            if (mTespihForBro.getTotalSure() > 0 && mTespihForBro.getSayacDegeri() > 0){
                                brotherhoodAvg = (double) mTespihForBro.getTotalSure()/(double)mTespihForBro.getSayacDegeri();
                            }



                        }
                    }
                });
            }
        }, 0, BROTHERHOOD_REFRESH_PERIOD_MS);

    }

    /**
     * Prepares Firestore and the auth listener; nothing runs until onResume registers the
     * listener. When no user is signed in, the listener clears currentFbUser and starts sign-in.
     */
    private void initFirestore() {
        mFirestore = FirebaseFirestore.getInstance();
        mFirebaseAuth = FirebaseAuth.getInstance();
        mAuthStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    onSignedInInitialize(user);
                } else {
                    // User is signed out
                    onSignedOutCleanup();
                    startSignIn();
                }
            }
        };
    }

    /**
     * Animates the shown number from the first value to the second over one refresh period,
     * writing each animated integer into the text view.
     */
    private void handleTextViewCounterAnimation(int from,int to,TextView mTextView) {
        //Count ui Animation

        ValueAnimator animator_counter = ValueAnimator.ofInt(from, to);
        animator_counter.setDuration(BROTHERHOOD_REFRESH_PERIOD_MS);
        animator_counter.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTextView.setText(animation.getAnimatedValue().toString());
            }
        });
        animator_counter.start();
    }

    private void onSignedOutCleanup() {
        currentFbUser = null;
    }

    public static final String ANONYMOUS = "anonymous";
    /**
     * Both are set in initFirestore and are used only in shared mode.
     */
    private FirebaseAuth.AuthStateListener mAuthStateListener;
    private FirebaseAuth mFirebaseAuth;

    //TitreşimAyarları
    public static final long[] tamTitresimTonu = {0,200,80,200,80,200};  // İlk değer başlangıç gecikmesi
    /**
     * Vibration patterns alternate wait and pulse times in milliseconds. lastXWarnTitresimTonu
     * supplies the pulse and pause that are copied into each step of the last-X pattern.
     */
    public static final long[] nextTespihTitresimTonu = {0,100,50,50,50,100};
    public static final long[] lastXWarnTitresimTonu = {0,100,100};

    // SES PARAMETRELERİ

    private final int EVENT_TESPIH_COUNT = 1;
    private final int EVENT_TESPIH_MID_POINT = 2;
    private final int EVENT_TESPIH_FINISH = 3;



}
