/*
 * Runs the prayer-time notification settings screen and holds static helpers that other code calls
 * to build alarm times and draw the ongoing prayer-time panel notification. onCreate binds each
 * switch, checkbox and text field to a key in the default SharedPreferences through TinyDB, and
 * after each change reschedules the DND, salaat or panel receivers. The alarm list is stored under
 * SPKEY_ALARM_LIST. The screen edits it through FragmentEditAlarmObject; evaluateTheAlarmList then
 * turns each entry's base prayer index plus offset into a day-fraction time and sorts the list,
 * and setAlarmsIfNeeded schedules it. Prayer times come from the first stored location of the
 * chosen source (1 or 2), and the panel is posted and cancelled under id 3000 on channel
 * NotifBarPrayTimeWidget.
 */
package zalrinor.tr.com.dijitaltespih.vakit.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.asahife.ActivityAsahife;
import zalrinor.tr.com.dijitaltespih.asahife.Asahife;
import zalrinor.tr.com.dijitaltespih.asahife.FragmentArkaSahife;
import zalrinor.tr.com.dijitaltespih.misc.DrawableUtils;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.misc.ReceiverMidnight;
import zalrinor.tr.com.dijitaltespih.misc.SignedNumberPicker;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.vakit.ActivityVakit;
import zalrinor.tr.com.dijitaltespih.vakit.LocationToStore;
import zalrinor.tr.com.dijitaltespih.vakit.NamazVaktiAdapter;
import zalrinor.tr.com.dijitaltespih.vakit.VaktiNamaz;
import zalrinor.tr.com.dijitaltespih.vakit.dndMode.DND_Receiver;
import zalrinor.tr.com.dijitaltespih.vakit.dndMode.DND_ReceiverElCuma;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

/**
 * Implements the adapter's row-click listener, which opens the editor for a row, and the editor's
 * done callback, which saves the edited list and reschedules alarms.
 */
public class ActivityVakitNotifications extends AppCompatActivity implements Constants, AlarmObjectAdapter.RecyclerViewClickListener, FragmentEditAlarmObject.OnFragmentEditAlarmObjectDoneListener {
    private static final String TAG = ActivityVakitNotifications.class.getSimpleName();
    /**
     * Public so other classes can post on the same channel that
     * createNotificationChannelForSalaatTimes registers with this id.
     */
    public static final String CHANNEL_ID_SALAAT_TIME = "namazVaktiBildirimi";

    static {
        // Runs once when the class loads, before any instance inflates its layout, so vector
        // drawables referenced from resources can be loaded through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Per-prayer keys of the older alarm settings. migrateOldAlarmsToTheNewSystem reads them one
     * time and then deletes them. The new system keeps everything inside the AlarmObject list
     * instead.
     */
    private static final String SPKEY_IS_NOTIF_ON_IMSAK = "isNotifOnImsak";
    private static final String SPKEY_IS_NOTIF_ON_GUNES = "isNotifOnGunes";
    private static final String SPKEY_IS_NOTIF_ON_OGLE = "isNotifOnOgle";
    private static final String SPKEY_IS_NOTIF_ON_IKINDI = "isNotifOnIkindi";
    private static final String SPKEY_IS_NOTIF_ON_AKSAM = "isNotifOnAksam";
    private static final String SPKEY_IS_NOTIF_ON_YATSI = "isNotifOnYatsi";
    /**
     * Panel toggles that the static helpers below read back. The widget flag decides whether the
     * panel exists at all. The remaining-time flag picks between the plain post in
     * showNotificationPanelPTWidgetIfNeeded and the post in
     * updatePrayTimeNotifPanelNotificationWithRemaining.
     */
    public static final String SPKEY_IS_WIDGET_ON_NOTIF_BAR_ENABLED = "isWidgetOnNotifBarEnabled";
    public static final String SPKEY_IS_REMAINING_TIME_ON_PT_NOTIF_BAR = "isRemainingTimeOnNotifBar";
    public static final String SPKEY_IS_REMAINING_TIME_ON_ICON_ON_NOTIF_BAR = "isRemainingTimeOnIconOnNotifBar";
    /**
     * Alarm behaviour flags written by the checkboxes in onCreate. The popup flag is forced back
     * to false there whenever the overlay permission, or on API 34+ the full-screen intent
     * permission, is missing.
     */
    public static final String SPKEY_IS_POPUP_ON_ALARM_ACTIVE = "isPopupOnAlarmActive";
    public static final String SPKEY_IS_VIBRATION_ON_ALARM_ACTIVE = "isVibrationOnAlarmActive";
    public static final String SPKEY_IS_ASCENDING_ALARM_ENABLED = "isAscendingAlarmEnabled";
    /**
     * Silent-mode flags. Each is stored as true only after notification policy access is granted.
     * Every change reschedules both DND_Receiver and DND_ReceiverElCuma.
     */
    public static final String SPKEY_IS_SILENT_DURING_PRAY_ENABLED = "isSilentDuringPrayEnabled";
    public static final String SPKEY_IS_SILENT_DURING_CUMA_ENABLED = "isSilentDuringCumaEnabled";
    public static final String SPKEY_IS_AGRESSIVE_MODE_ENABLED = "isNotifAggressiveMode";
    /**
     * Once true, migrateOldAlarmsToTheNewSystem logs and returns. This is why the legacy keys are
     * converted at most once per install.
     */
    private static final String SPKEY_IS_MIGRATION_OF_ALARMS_DONE = "isMigrationOfAlarmsDone";
    /**
     * Legacy per-prayer on/off keys. A prayer gets a migrated AlarmObject only when its key here
     * is true. The offset keys that follow hold whole minutes, which the migration divides by 1440
     * to get a day fraction.
     */
    private static final String SPKEY_IS_FEATURE_ENABLE_IMSAK = "isFeatureEnabledImsak";
    private static final String SPKEY_IS_FEATURE_ENABLE_GUNES = "isFeatureEnabledGunes";
    private static final String SPKEY_IS_FEATURE_ENABLE_OGLE = "isFeatureEnabledOgle";
    private static final String SPKEY_IS_FEATURE_ENABLE_IKINDI = "isFeatureEnabledIkindi";
    private static final String SPKEY_IS_FEATURE_ENABLE_AKSAM = "isFeatureEnabledAksam";
    private static final String SPKEY_IS_FEATURE_ENABLE_YATSI = "isFeatureEnabledYatsi";
    //geçiş amaçlı
    private static final String SPKEY_OFFSET_AMOUNT_IMSAK = "offsetAmountImsak";
    private static final String SPKEY_OFFSET_AMOUNT_GUNES = "offsetAmountGunes";
    private static final String SPKEY_OFFSET_AMOUNT_OGLE = "offsetAmountOgle";
    private static final String SPKEY_OFFSET_AMOUNT_IKINDI = "offsetAmountIkindi";
    private static final String SPKEY_OFFSET_AMOUNT_AKSAM = "offsetAmountAksam";
    private static final String SPKEY_OFFSET_AMOUNT_YATSI = "offsetAmountYatsi";
    /**
     * Key of the serialized AlarmObject list, read and written through TinyDB. After
     * evaluateTheAlarmList the stored list is sorted and has its resulting times filled in.
     */
    public static final String SPKEY_ALARM_LIST = "alarmObjectsList";
    /**
     * Legacy sound-type settings per prayer, also consumed and removed by the migration. A
     * migrated entry takes 0 when a key is absent.
     */
    public static final String SPKEY_EZAN_OR_ALARM_IMSAK = "isEzanOrAlarmImsak";
    public static final String SPKEY_EZAN_OR_ALARM_GUNES = "isEzanOrAlarmGunes";
    public static final String SPKEY_EZAN_OR_ALARM_OGLE = "isEzanOrAlarmOgle";
    public static final String SPKEY_EZAN_OR_ALARM_IKINDI = "isEzanOrAlarmIkindi";
    public static final String SPKEY_EZAN_OR_ALARM_AKSAM = "isEzanOrAlarmAksam";
    public static final String SPKEY_EZAN_OR_ALARM_YATSI = "isEzanOrAlarmYatsi";
    /**
     * Legacy selected sound resource per prayer. When one is missing, the migration falls back to
     * AlarmUtils' default alarm ringtone URI string.
     */
    public static final String SPKEY_SELECTED_ALARM_RSRC_IMSAK = "SelectedAlarmResourceImsak";
    public static final String SPKEY_SELECTED_ALARM_RSRC_GUNES = "SelectedAlarmResourceGunes";
    public static final String SPKEY_SELECTED_ALARM_RSRC_OGLE = "SelectedAlarmResourceOgle";
    public static final String SPKEY_SELECTED_ALARM_RSRC_IKINDI = "SelectedAlarmResourceIkindi";
    public static final String SPKEY_SELECTED_ALARM_RSRC_AKSAM = "SelectedAlarmResourceAksam";
    public static final String SPKEY_SELECTED_ALARM_RSRC_YATSI = "SelectedAlarmResourceYatsi";

    /**
     * Legacy ring flags per prayer. The migration reads them with a default of false, while the
     * legacy notification flags default to true.
     */
    public static final String SPKEY_IS_ALARM_RING_ON_IMSAK = "isAlarmRingOnImsak";
    public static final String SPKEY_IS_ALARM_RING_ON_GUNES = "isAlarmRingOnGunes";
    public static final String SPKEY_IS_ALARM_RING_ON_OGLE = "isAlarmRingOnOgle";
    public static final String SPKEY_IS_ALARM_RING_ON_IKINDI = "isAlarmRingOnIkindi";
    public static final String SPKEY_IS_ALARM_RING_ON_AKSAM = "isAlarmRingOnAksam";
    public static final String SPKEY_IS_ALARM_RING_ON_YATSI = "isAlarmRingOnYatsi";
    /**
     * Reset to false each time onCreate runs.
     */
    public static final String SPKEY_IS_ALARM_RINGS_NOW = "isAlarmRingsNow";
    /**
     * Alarm timeout in minutes. The picker dialog limits it to 1..20, and readers here fall back
     * to 3, the same value as defaultAlarmTimeOutMinutes.
     */
    public static final String SPKEY_ALARM_TIME_OUT = "spKeyAlarmTimeOut";
    public static final int defaultAlarmTimeOutMinutes = 3;
    /**
     * The three sound-type values an alarm can carry: ringtone 0, adhan 1, custom 2.
     */
    public static final int constantAlarmTypeRingTone = 0;
    public static final int constantAlarmTypeAdhan = 1;
    public static final int constantAlarmTypeCustom = 2;
    /**
     * Request code matched in onRequestPermissionsResult, which only logs the outcome for it.
     */
    public static final int MY_PERMISSION_REQUEST_READ_STORAGE = 222;
    /**
     * Default SharedPreferences, used for reads. Most writes go through mTinyDBonSP, and several
     * listeners read back with this right after writing, so both are expected to point at the same
     * store.
     */
    private SharedPreferences spOnCreate;
    /**
     * TinyDB wrapper used for typed puts and for the serialized alarm and location lists.
     */
    private TinyDB mTinyDBonSP;
    Context mContext;
    /**
     * The same list instance the adapter shows. Code changes it in place and then calls
     * notifyDataSetChanged, rather than assigning a new list, so the adapter never keeps an old
     * reference.
     */
    ArrayList<AlarmObject> mAlarmObjectList;
    AlarmObjectAdapter mAlarmObjectAdapter;
    /**
     * Sections shown or hidden with their switches: the DND detail fields, the Cuma DND fields,
     * and the remaining-time options that exist only while the panel is on.
     */
    private LinearLayout llmainContinerDND, llmainContinerDNDelCuma, llmainContinerWidgetRemaining;
    private EditText etDNDduration, etDNDdurationBefore, etDNDdurationElCuma, etDNDdurationElCumaBefore;
    private Switch swShowWidgetOnNotificationBar, swShowRemainingTimeOnNotificationBar, swShowRemainingTimeOnIconOnNotificationBar, swSilentDuringPrayTimes, swSilentDuringCuma;

    /**
     * Empty-list hint and the row that opens the timeout picker.
     */
    private LinearLayout llNoAlarmsWarn, llEditTimeOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so that any locale it applies is in place when the layout's
        // strings are resolved.
        LocaleHelper.setSelectedLanguageOnActivity(this);
        setContentView(R.layout.activity_vakit_notifications_new);
        // Context fields are set up first because the channel creation and listener bodies below
        // rely on them.
        spOnCreate = PreferenceManager.getDefaultSharedPreferences(this);
        mTinyDBonSP = new TinyDB(this);
        mContext = this;

        // The toolbar and status bar take the stored main colour from the key
        // renkler_fromsettings_anarenk.
        Toolbar toolbar = findViewById(R.id.toolbar_vakit_notifications);
        toolbar.setTitle(R.string.title_activity_vakit_notifications);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz))));
        }
        // Android Lollipop, API 21 ve üzerinde status bar'ın rengini uygulama rengine eşitler
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clearing translucency and allowing system bar backgrounds lets setStatusBarColor
            // take effect on API 21+.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz)));
        }


        // Channels are registered on every opening. Registering an existing id again keeps the
        // user's own channel changes, so calling these repeatedly is harmless. They must exist
        // before any toggle below posts a notification.
        createNotificationChannelForSalaatTimes();
        createNotificationChannelForDND();
        createNotificationChannelForDNDelCuma();
        // Unlike the other three, this one is static because the panel channel is also needed by
        // code that posts without this activity.
        createNotificationChannelForNotifBarPTWidget(this);

        mTinyDBonSP.putBoolean(SPKEY_IS_ALARM_RINGS_NOW, false);


        // These sections are shown or hidden to follow their switches, both at start-up and inside
        // the listeners.
        llmainContinerDND = findViewById(R.id.ll_vakit_notification_container_DND);
        llmainContinerDNDelCuma = findViewById(R.id.ll_vakit_notification_container_DND_elcuma);
        llmainContinerWidgetRemaining = findViewById(R.id.ll_vakit_notification_bar_widget_enable_remaining);

        // Each field is filled with its stored value, or its default, before its TextWatcher is
        // attached further down. This way, loading the text never triggers a write back. The hint
        // shows the same default.
        etDNDduration = (EditText) findViewById(R.id.et_vakit_notification_dnd_duration);
        etDNDduration.setText(String.valueOf(spOnCreate.getInt("spkeyDNDDuration", DNDtimeDefaultAsMinutes)));
        etDNDduration.setHint(Integer.toString(15)); // default value 15 dakika
        etDNDdurationBefore = (EditText) findViewById(R.id.et_vakit_notification_dnd_duration_before);
        etDNDdurationBefore.setText(String.valueOf(spOnCreate.getInt("spkeyDNDDurationBefore", DNDTimeDefaultAsMinutesBefore)));
        etDNDdurationBefore.setHint(Integer.toString(10));

        // The Cuma fields use their own keys and defaults, 45 for the duration and 15 for the lead
        // time.
        etDNDdurationElCuma = (EditText) findViewById(R.id.et_vakit_notification_dnd_duration_elcuma);
        etDNDdurationElCuma.setText(String.valueOf(spOnCreate.getInt("spkeyDNDcumaDuration", DNDcumaTimeDefaultAsMinutes)));
        etDNDdurationElCuma.setHint(Integer.toString(45)); // default value 45 dakika
        etDNDdurationElCumaBefore = (EditText) findViewById(R.id.et_vakit_notification_dnd_duration_elcuma_before);
        etDNDdurationElCumaBefore.setText(String.valueOf(spOnCreate.getInt("spkeyDNDcumaDurationBefore", DNDcumaTimeDefaultAsMinutesBefore)));
        etDNDdurationElCumaBefore.setHint(Integer.toString(15));

        TextView tvWarnElCuma = findViewById(R.id.tv_vakit_notification_dnd_start_warn_cuma);
        tvWarnElCuma.setText(getResources().getString(R.string.vakit_notif_selection_silence_cuma_warning, 15));

        // Shown in place of the main scroll view when no usable location data is stored; the check
        // that picks between them is near the end of onCreate.
        LinearLayout llNoLocationsWarn = findViewById(R.id.ll_vakit_notif_warn_no_locations);
        ScrollView svMain = findViewById(R.id.sw_vakit_notif_top_main_container);

        CheckBox cbIsAgressive = findViewById(R.id.cb_notif_agressive_pray_check);
        CheckBox cbIsAscending = findViewById(R.id.cb_notif_ascending_mode_check);
        CheckBox cbIsVibration = findViewById(R.id.cb_notif_alarm_vibration);
        CheckBox cbIsPopup = findViewById(R.id.cb_notif_alarm_with_popup_screen);

        // The five switches keep references in fields because their dialog callbacks flip them
        // back off later.
        swShowWidgetOnNotificationBar = findViewById(R.id.sw_vakit_notification_bar_widget_enable);
        swShowRemainingTimeOnNotificationBar = findViewById(R.id.sw_vakit_notification_bar_widget_enable_remaining);
        swShowRemainingTimeOnIconOnNotificationBar = findViewById(R.id.sw_vakit_notification_bar_widget_enable_remaining_on_icon);
        swSilentDuringPrayTimes = findViewById(R.id.sw_vakit_notification_DND);
        swSilentDuringCuma = findViewById(R.id.sw_vakit_notification_DND_elcuma);

        // The list starts with whatever is stored. The adapter reports taps through
        // recyclerViewListClicked with the row position.
        RecyclerView rvAlarms = findViewById(R.id.rv_notification_alarm_list);
        rvAlarms.setLayoutManager(new LinearLayoutManager(this));
        // Not fixed size, because rows are added and cleared from the menu and the empty-list
        // hint.
        rvAlarms.setHasFixedSize(false);
        mAlarmObjectList = mTinyDBonSP.getListAlarmObjects(SPKEY_ALARM_LIST);
        mAlarmObjectAdapter = new AlarmObjectAdapter(this, mAlarmObjectList, this);
        rvAlarms.setAdapter(mAlarmObjectAdapter);

        llNoAlarmsWarn = findViewById(R.id.ll_vakit_notif_no_alarms_container);
        // Must run after mAlarmObjectList is loaded, since the hint depends only on the list's
        // size.
        adjustNoAlarmsWarning();
        // Tapping the empty-list hint puts a blank AlarmObject at the top and saves the list
        // before opening the editor on position 0. The editor reads the list from storage, so the
        // save has to come first. This is the same path as the add-alarm menu item.
        llNoAlarmsWarn.setOnClickListener(v -> {
            mAlarmObjectList.add(0, new AlarmObject());
            mTinyDBonSP.putListAlarmObjects(SPKEY_ALARM_LIST, mAlarmObjectList);
            mAlarmObjectAdapter.notifyDataSetChanged();
            recyclerViewListClicked(null, 0);
        });

        // Opens a number picker limited to 1..20 minutes, starting at the stored timeout or at 3
        // when none is stored.
        llEditTimeOut = findViewById(R.id.ll_vakit_notif_edit_time_out);
        TextView tvTimeOut = findViewById(R.id.tv_vakit_notif_edit_time_out);
        tvTimeOut.setText(getResources().getString(R.string.vakit_notif_alarm_time_out, spOnCreate.getInt(SPKEY_ALARM_TIME_OUT, 3)));
        llEditTimeOut.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.number_picker_dialog, null);
            builder.setTitle(getResources().getString(R.string.dialog_fragment_title_enter_value_timeout));
            builder.setMessage(getResources().getString(R.string.dialog_fragment_message_enter_keyboard));
            builder.setView(view);
            builder.setIcon(getResources().getDrawable(R.drawable.ic_baseline_more_time_24));

            SignedNumberPicker picker = view.findViewById(R.id.dialog_number_picker);
            picker.setMinValue(1);
            picker.setMaxValue(20);
            picker.setValue(spOnCreate.getInt(SPKEY_ALARM_TIME_OUT, 3));

            // Accept stores the picker's real value and redraws the label from preferences rather
            // than from timeValue, so the label shows what was actually saved. Cancel leaves the
            // stored timeout as it was.
            builder.setPositiveButton(getResources().getString(R.string.word_accept), (dialog, which) -> {
                int timeValue = picker.getRealValue();
                mTinyDBonSP.putInt(SPKEY_ALARM_TIME_OUT, timeValue);
                tvTimeOut.setText(getResources().getString(R.string.vakit_notif_alarm_time_out, spOnCreate.getInt(SPKEY_ALARM_TIME_OUT, 3)));
            });
            builder.setNegativeButton(getResources().getString(R.string.word_cancel), (dialog, which) -> {
                // do nothing
            });
            builder.create().show();

        });

        // CB Ascending
        cbIsAscending.setChecked(spOnCreate.getBoolean(SPKEY_IS_ASCENDING_ALARM_ENABLED, false));
        // The ascending, vibration and aggressive checkboxes only mirror their flags. Each
        // listener is attached after setChecked, so setting the initial state does not write it
        // back.
        cbIsAscending.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mTinyDBonSP.putBoolean(SPKEY_IS_ASCENDING_ALARM_ENABLED, isChecked);
        });

        // VIBRATION
        cbIsVibration.setChecked(spOnCreate.getBoolean(SPKEY_IS_VIBRATION_ON_ALARM_ACTIVE, false));
        cbIsVibration.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mTinyDBonSP.putBoolean(SPKEY_IS_VIBRATION_ON_ALARM_ACTIVE, isChecked);
        });

        // POPUP
        cbIsPopup.setChecked(spOnCreate.getBoolean(SPKEY_IS_POPUP_ON_ALARM_ACTIVE, false));
        // Before the listener is attached, a stored true popup flag is silently dropped when
        // overlay drawing is no longer allowed (API 23+). On API 34+ the same happens when
        // full-screen intents are no longer allowed. No dialog is shown in either case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && spOnCreate.getBoolean(SPKEY_IS_POPUP_ON_ALARM_ACTIVE, false) && !Settings.canDrawOverlays(this)) {
            cbIsPopup.setChecked(false);
            mTinyDBonSP.putBoolean(SPKEY_IS_POPUP_ON_ALARM_ACTIVE, false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && spOnCreate.getBoolean(SPKEY_IS_POPUP_ON_ALARM_ACTIVE, false)) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (!notificationManager.canUseFullScreenIntent()) {
                cbIsPopup.setChecked(false);
                mTinyDBonSP.putBoolean(SPKEY_IS_POPUP_ON_ALARM_ACTIVE, false);
            }
        }
        // On API 23+, ticking without overlay permission undoes the tick and opens a dialog whose
        // positive button leads to the overlay settings screen. The flag becomes true only when
        // the permission is already held. Calling setChecked(false) here runs this listener again
        // with false.
        cbIsPopup.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isChecked && (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE || ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).canUseFullScreenIntent())) {
                if (!Settings.canDrawOverlays(this)) {
                    cbIsPopup.setChecked(false);
                    mTinyDBonSP.putBoolean(SPKEY_IS_POPUP_ON_ALARM_ACTIVE, false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.vakit_alarm_overlay_draw_needed))
                            .setCancelable(false)
                            .setNegativeButton(getString(R.string.vakit_notif_ask_DND_permission_command_cancel), (dialog, id) -> {
                                //  Action for 'NO' Button
                            })
                            .setPositiveButton(getString(R.string.vakit_notif_ask_DND_permission_command_I_got_it), (dialog, id) -> {
                                //  Action for 'Yes' Button
                                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 0);
                            });
                    AlertDialog alert = builder.create();
                    //Setting the title manually
                    alert.setTitle(getString(R.string.vakit_notif_ask_DND_permission_title));
                    alert.show();
                } else {
                    // Permission present: store the choice and keep the box ticked.
                    mTinyDBonSP.putBoolean(SPKEY_IS_POPUP_ON_ALARM_ACTIVE, isChecked);
                    cbIsPopup.setChecked(isChecked);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && isChecked) {
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (!notificationManager.canUseFullScreenIntent()) {
                    cbIsPopup.setChecked(false);
                    mTinyDBonSP.putBoolean(SPKEY_IS_POPUP_ON_ALARM_ACTIVE, false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.vakit_alarm_manage_fullscreen_needed))
                            .setCancelable(false)
                            .setNegativeButton(getString(R.string.vakit_notif_ask_DND_permission_command_cancel), (dialog, id) -> {
                                //  Action for 'NO' Button
                            })
                            .setPositiveButton(getString(R.string.vakit_notif_ask_DND_permission_command_I_got_it), (dialog, id) -> {
                                //  Action for 'Yes' Button
                                startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, Uri.parse("package:" + getPackageName())), 0);

                            });
                    AlertDialog alert = builder.create();
                    //Setting the title manually
                    alert.setTitle(getString(R.string.vakit_notif_ask_DND_permission_title));
                    alert.show();
                }
            } else {
                // Reached below API 23, or when unticking on API 23 and above. In these cases the
                // state is stored directly with no permission check.
                mTinyDBonSP.putBoolean(SPKEY_IS_POPUP_ON_ALARM_ACTIVE, isChecked);
                cbIsPopup.setChecked(isChecked);
            }
        });


        // AGGRESSIVE
        cbIsAgressive.setVisibility(View.VISIBLE);
        // Shown unconditionally and restored from its stored flag. Only the flag changes here;
        // readers elsewhere decide what aggressive mode does.
        cbIsAgressive.setChecked(spOnCreate.getBoolean(SPKEY_IS_AGRESSIVE_MODE_ENABLED, false));
        cbIsAgressive.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mTinyDBonSP.putBoolean(SPKEY_IS_AGRESSIVE_MODE_ENABLED, isChecked);
        });

        // Tapping the no-location hint opens ActivityVakit, the same screen started automatically
        // when location data is missing.
        llNoLocationsWarn.setOnClickListener(view -> {
            Intent startListingVakit = new Intent(getApplicationContext(), ActivityVakit.class);
            startActivity(startListingVakit);

        });

        // Widget on Notification Bar
        swShowWidgetOnNotificationBar.setChecked(spOnCreate.getBoolean(SPKEY_IS_WIDGET_ON_NOTIF_BAR_ENABLED, false));
        // Turning the panel on requires the NotifBarPrayTimeWidget channel to be usable on API
        // 23+. Otherwise a dialog appears, and both of its buttons switch the panel back off. That
        // runs this listener again with false, which stores false and removes the panel.
        swShowWidgetOnNotificationBar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isNotificationChannelEnabled(this, "NotifBarPrayTimeWidget")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.vakit_notif_toast_no_notif_enabled))
                            .setCancelable(false)
                            .setNegativeButton(getString(R.string.vakit_notif_ask_DND_permission_command_cancel), (dialog, id) -> {
                                // if cancelled
                                swShowWidgetOnNotificationBar.setChecked(false);
                                // Cancel only reverts. The positive button also opens the app's
                                // notification settings through openNotificationSettingsForApp,
                                // which shows a second dialog of its own.
                                mTinyDBonSP.putBoolean(SPKEY_IS_WIDGET_ON_NOTIF_BAR_ENABLED, false);
                            })
                            .setPositiveButton(getString(R.string.vakit_notif_ask_DND_permission_command_I_got_it), (dialog, id) -> {
                                // take me to notification settings
                                swShowWidgetOnNotificationBar.setChecked(false);
                                mTinyDBonSP.putBoolean(SPKEY_IS_WIDGET_ON_NOTIF_BAR_ENABLED, false);
                                openNotificationSettingsForApp(this);
                            });
                    AlertDialog alert = builder.create();
                    //Setting the title manually
                    alert.setTitle(getString(R.string.vakit_notif_ask_DND_permission_title));
                    alert.show();
                } else {
                    // With the channel usable, the flag is stored and AllSalaatTimeReceiver is
                    // asked to schedule its alarm.
                    mTinyDBonSP.putBoolean(SPKEY_IS_WIDGET_ON_NOTIF_BAR_ENABLED, true);
                    AllSalaatTimeReceiver.setAllSalaatTimeAlarmIfNeeded(mContext);
                }
            } else {
                // Turning off calls removeNotificationPanelPTWidget, which cancels every
                // notification of the app, not just the panel.
                mTinyDBonSP.putBoolean(SPKEY_IS_WIDGET_ON_NOTIF_BAR_ENABLED, false);
                removeNotificationPanelPTWidget(mContext);
            }
            // This block reads the stored flag, not isChecked. While a permission dialog is still
            // open, the flag holds its earlier false, so the panel stays hidden and the
            // remaining-time options stay collapsed. showNotificationPanelPTWidgetIfNeeded itself
            // posts or removes the panel according to the stored flags, which is why both branches
            // call it.
            if (spOnCreate.getBoolean(SPKEY_IS_WIDGET_ON_NOTIF_BAR_ENABLED, false)) {
                showNotificationPanelPTWidgetIfNeeded(mContext);
                AllSalaatTimeReceiver.setAllSalaatTimeAlarmIfNeeded(mContext);
                llmainContinerWidgetRemaining.setVisibility(View.VISIBLE);
            } else {
                showNotificationPanelPTWidgetIfNeeded(mContext);
                llmainContinerWidgetRemaining.setVisibility(View.GONE);

            }
        });


        // Remaining on Icon at Notification Bar
        swShowRemainingTimeOnIconOnNotificationBar.setChecked(spOnCreate.getBoolean(SPKEY_IS_REMAINING_TIME_ON_ICON_ON_NOTIF_BAR, false));
        // The icon switch can be used only while the remaining-time text option is stored true.
        // This call sets its enabled state at start.
        adjustRemainingOnIconVisibility();
        // Showing the remaining minutes on the status-bar icon needs API 26. Below that, the
        // switch flips back with a toast and false is stored. With the channel usable, the
        // before-an-hour alarm is scheduled and the panel is reposted at once, so the icon changes
        // without waiting for a receiver.
        swShowRemainingTimeOnIconOnNotificationBar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // remaining on icon en az android o sdk 26 da çalışacak
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Same channel check as the panel switch. Both dialog buttons turn the switch
                    // back off and store false.
                    if (!isNotificationChannelEnabled(this, "NotifBarPrayTimeWidget")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getString(R.string.vakit_notif_toast_no_notif_enabled))
                                .setCancelable(false)
                                .setNegativeButton(getString(R.string.vakit_notif_ask_DND_permission_command_cancel), (dialog, id) -> {
                                    // eğer cancel tıklandıysa
                                    swShowRemainingTimeOnIconOnNotificationBar.setChecked(false);
                                    mTinyDBonSP.putBoolean(SPKEY_IS_REMAINING_TIME_ON_ICON_ON_NOTIF_BAR, false);
                                })
                                .setPositiveButton(getString(R.string.vakit_notif_ask_DND_permission_command_I_got_it), (dialog, id) -> {
                                    // eğer notification seçeneği açık tıklanırsa notification ayarlarına gidecek
                                    swShowRemainingTimeOnIconOnNotificationBar.setChecked(false);
                                    mTinyDBonSP.putBoolean(SPKEY_IS_REMAINING_TIME_ON_ICON_ON_NOTIF_BAR, false);
                                    openNotificationSettingsForApp(this);
                                });
                        AlertDialog alert = builder.create();
                        //Setting the title manually
                        alert.setTitle(getString(R.string.vakit_notif_ask_DND_permission_title));
                        alert.show();
                    } else {
                        mTinyDBonSP.putBoolean(SPKEY_IS_REMAINING_TIME_ON_ICON_ON_NOTIF_BAR, true);
                        AllSalaatTimeReceiverBeforeAnHour.setAllSalaatTimeBeforeAnHourAlarmIfNeeded(mContext);
                        updatePrayTimeNotifPanelNotificationWithRemaining(mContext);
                    }
                } else {
                    // notification ikon bar özelliği çalışamaz
                    swShowRemainingTimeOnIconOnNotificationBar.setChecked(false);
                    ToastCompat.makeText(this, getResources().getString(R.string.vakit_widget_warn_no_remaining_time_allowed), Toast.LENGTH_LONG).show();
                    mTinyDBonSP.putBoolean(SPKEY_IS_REMAINING_TIME_ON_ICON_ON_NOTIF_BAR, false);
                }
            } else {
                // Turning it off reschedules the before-an-hour alarm and reposts the panel. With
                // the flag false, the small icon goes back to the plain time-table icon.
                mTinyDBonSP.putBoolean(SPKEY_IS_REMAINING_TIME_ON_ICON_ON_NOTIF_BAR, false);
                AllSalaatTimeReceiverBeforeAnHour.setAllSalaatTimeBeforeAnHourAlarmIfNeeded(mContext);
                updatePrayTimeNotifPanelNotificationWithRemaining(mContext);
            }
        });

        // Remaining on Text at Notification Bar
        swShowRemainingTimeOnNotificationBar.setChecked(spOnCreate.getBoolean(SPKEY_IS_REMAINING_TIME_ON_PT_NOTIF_BAR, false));
        // The remaining-time options are shown only while the panel itself is on, matching what
        // the panel switch's listener does later.
        if (swShowWidgetOnNotificationBar.isChecked()) {
            llmainContinerWidgetRemaining.setVisibility(View.VISIBLE);
        } else {
            llmainContinerWidgetRemaining.setVisibility(View.GONE);
        }
        // Same API 26 gate and channel check as the icon switch. When enabled, the flag is stored
        // and AllSalaatTimeReceiver is rescheduled.
        swShowRemainingTimeOnNotificationBar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!isNotificationChannelEnabled(this, "NotifBarPrayTimeWidget")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getString(R.string.vakit_notif_toast_no_notif_enabled))
                                .setCancelable(false)
                                .setNegativeButton(getString(R.string.vakit_notif_ask_DND_permission_command_cancel), (dialog, id) -> {
                                    // eğer cancel tıklandıysa
                                    swShowRemainingTimeOnNotificationBar.setChecked(false);
                                    mTinyDBonSP.putBoolean(SPKEY_IS_REMAINING_TIME_ON_PT_NOTIF_BAR, false);
                                })
                                .setPositiveButton(getString(R.string.vakit_notif_ask_DND_permission_command_I_got_it), (dialog, id) -> {
                                    // eğer notification seçeneği açık tıklanırsa notification ayarlarına gidecek
                                    swShowRemainingTimeOnNotificationBar.setChecked(false);
                                    mTinyDBonSP.putBoolean(SPKEY_IS_REMAINING_TIME_ON_PT_NOTIF_BAR, false);
                                    openNotificationSettingsForApp(this);
                                });
                        AlertDialog alert = builder.create();
                        //Setting the title manually
                        alert.setTitle(getString(R.string.vakit_notif_ask_DND_permission_title));
                        alert.show();
                    } else {
                        mTinyDBonSP.putBoolean(SPKEY_IS_REMAINING_TIME_ON_PT_NOTIF_BAR, true);
                        AllSalaatTimeReceiver.setAllSalaatTimeAlarmIfNeeded(mContext);
                    }
                } else {
                    swShowRemainingTimeOnNotificationBar.setChecked(false);
                    ToastCompat.makeText(this, getResources().getString(R.string.vakit_widget_warn_no_remaining_time_allowed), Toast.LENGTH_LONG).show();
                    mTinyDBonSP.putBoolean(SPKEY_IS_REMAINING_TIME_ON_PT_NOTIF_BAR, false);
                }
            } else {
                mTinyDBonSP.putBoolean(SPKEY_IS_REMAINING_TIME_ON_PT_NOTIF_BAR, false);
            }
            // With remaining time on, the panel is removed and then posted again. Because both
            // flags are now true, showNotificationPanelPTWidgetIfNeeded hands off to
            // updatePrayTimeNotifPanelNotificationWithRemaining. Both receivers are rescheduled.
            // With it off, the plain panel is posted instead.
            if (spOnCreate.getBoolean(SPKEY_IS_REMAINING_TIME_ON_PT_NOTIF_BAR, false)) {
                removeNotificationPanelPTWidget(getApplicationContext());
                showNotificationPanelPTWidgetIfNeeded(getApplicationContext());
                AllSalaatTimeReceiver.setAllSalaatTimeAlarmIfNeeded(getApplicationContext());
                AllSalaatTimeReceiverBeforeAnHour.setAllSalaatTimeBeforeAnHourAlarmIfNeeded(getApplicationContext());
            } else {
                showNotificationPanelPTWidgetIfNeeded(getApplicationContext());
            }
            // Re-evaluated after every change, so turning the text option off also disables the
            // icon switch.
            adjustRemainingOnIconVisibility();

        });

        // Silent During Pray
        swSilentDuringPrayTimes.setChecked(spOnCreate.getBoolean(SPKEY_IS_SILENT_DURING_PRAY_ENABLED, false));
        // The DND detail fields follow the stored flag at start.
        if (spOnCreate.getBoolean(SPKEY_IS_SILENT_DURING_PRAY_ENABLED, false)) {
            llmainContinerDND.setVisibility(View.VISIBLE);
        } else {
            llmainContinerDND.setVisibility(View.GONE);
        }
        // Turning silence on needs notification policy access on API 23+. Without it the switch
        // shows on, but nothing is stored until a dialog button is pressed. Both buttons turn the
        // switch off and hide the fields, and the positive one also opens the policy access
        // settings.
        swSilentDuringPrayTimes.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                llmainContinerDND.setVisibility(View.VISIBLE);
                //burada izin olup olmadığı kontrol edilecek ve eğer izin yoksa kullanıcıya uygulama ayarlarını açtıracak yönlendirme yapılacak
                NotificationManager mNotificationManager;
                mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotificationManager != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !mNotificationManager.isNotificationPolicyAccessGranted()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getString(R.string.vakit_notif_ask_DND_permission_msg))
                                .setCancelable(false)
                                .setNegativeButton(getString(R.string.vakit_notif_ask_DND_permission_command_cancel), (dialog, id) -> {
                                    // eğer cancel tıklandıysa kapat swithc ve alan
                                    swSilentDuringPrayTimes.setChecked(false);
                                    mTinyDBonSP.putBoolean(SPKEY_IS_SILENT_DURING_PRAY_ENABLED, false);
                                    llmainContinerDND.setVisibility(View.GONE);
                                })
                                .setPositiveButton(getString(R.string.vakit_notif_ask_DND_permission_command_I_got_it), (dialog, id) -> {
                                    // eğer ok/i got it tıklandıysa kapat, alanı da kapat ve dnd ayarlarına git
                                    swSilentDuringPrayTimes.setChecked(false);
                                    mTinyDBonSP.putBoolean(SPKEY_IS_SILENT_DURING_PRAY_ENABLED, false);
                                    llmainContinerDND.setVisibility(View.GONE);
                                    Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                    startActivity(intent);
                                });
                        AlertDialog alert = builder.create();
                        //Setting the title manually
                        alert.setTitle(getString(R.string.vakit_notif_ask_DND_permission_title));
                        alert.show();
                    } else {
                        // Access granted, or below API 23 where no grant is needed: store true and
                        // show the duration fields.
                        mTinyDBonSP.putBoolean(SPKEY_IS_SILENT_DURING_PRAY_ENABLED, true);
                        llmainContinerDND.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mTinyDBonSP.putBoolean(SPKEY_IS_SILENT_DURING_PRAY_ENABLED, false);
                llmainContinerDND.setVisibility(View.GONE);
            }
            // Both receivers are rescheduled after every change, whichever branch ran; the Cuma
            // one first, as in the Cuma listener, so its ringer restore cannot undo this silence.
            DND_ReceiverElCuma.setDNDalarmIfNeeded(getApplicationContext());
            DND_Receiver.setDNDalarmIfNeeded(getApplicationContext());
        });

        // Silent for X minutes
        etDNDduration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Accepts 1..60 minutes. A valid value is stored and DND_Receiver is rescheduled.
            // Out-of-range or unparsable text shows a toast and empties the field; emptying runs
            // this method again with blank text, which stores the default 15 and reschedules.
            // Example: typing 75 ends with 15 stored and an empty field.
            @Override
            public void afterTextChanged(Editable s) {
                // validation
                if (!etDNDduration.getText().toString().equals("") && !etDNDduration.getText().toString().isEmpty()) {
                    try {
                        int i = Integer.parseInt(etDNDduration.getText().toString());
                        if (i < 1 || i > 60) {
                            //warn user
                            ToastCompat.makeText(getApplicationContext(), getResources().getString(R.string.vakit_notif_DND_toast_duration_warn), Toast.LENGTH_LONG).show();
                            etDNDduration.setText("");
                        } else {
                            mTinyDBonSP.putInt("spkeyDNDDuration", i);
                            DND_Receiver.setDNDalarmIfNeeded(getApplicationContext());
                        }
                    } catch (java.lang.NumberFormatException e) {
                        //warn user
                        ToastCompat.makeText(getApplicationContext(), getResources().getString(R.string.vakit_notif_DND_toast_duration_warn), Toast.LENGTH_LONG).show();
                        etDNDduration.setText("");
                    }
                } else {
                    //warn user
                    ToastCompat.makeText(getApplicationContext(), getResources().getString(R.string.vakit_notif_DND_toast_duration_warn), Toast.LENGTH_LONG).show();
                    mTinyDBonSP.putInt("spkeyDNDDuration", 15);
                    DND_Receiver.setDNDalarmIfNeeded(getApplicationContext());
                }
            }
        });

        // Silent for X minutes before pray time
        etDNDdurationBefore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Same flow as the duration field, but 0 is allowed and the fallback for blank text is
            // 10. Example: -5 is out of range, so the field is emptied and 10 is stored.
            @Override
            public void afterTextChanged(Editable s) {
                // validation
                if (!etDNDdurationBefore.getText().toString().equals("") && !etDNDdurationBefore.getText().toString().isEmpty()) {
                    try {
                        int i = Integer.parseInt(etDNDdurationBefore.getText().toString());
                        if (i < 0 || i > 60) {
                            //warn user
                            ToastCompat.makeText(getApplicationContext(), getResources().getString(R.string.vakit_notif_DND_toast_duration_warn_before), Toast.LENGTH_LONG).show();
                            etDNDdurationBefore.setText("");
                        } else {
                            mTinyDBonSP.putInt("spkeyDNDDurationBefore", i);
                            DND_Receiver.setDNDalarmIfNeeded(getApplicationContext());
                        }
                    } catch (java.lang.NumberFormatException e) {
                        //warn user
                        ToastCompat.makeText(getApplicationContext(), getResources().getString(R.string.vakit_notif_DND_toast_duration_warn_before), Toast.LENGTH_LONG).show();
                        etDNDdurationBefore.setText("");
                    }
                } else {
                    //warn user
                    ToastCompat.makeText(getApplicationContext(), getResources().getString(R.string.vakit_notif_DND_toast_duration_warn_before), Toast.LENGTH_LONG).show();
                    mTinyDBonSP.putInt("spkeyDNDDurationBefore", 10);
                    DND_Receiver.setDNDalarmIfNeeded(getApplicationContext());
                }
            }
        });

        // Silent Cuma
        swSilentDuringCuma.setChecked(spOnCreate.getBoolean(SPKEY_IS_SILENT_DURING_CUMA_ENABLED, false));
        // The Cuma detail fields follow their own stored flag at start.
        if (spOnCreate.getBoolean(SPKEY_IS_SILENT_DURING_CUMA_ENABLED, false)) {
            llmainContinerDNDelCuma.setVisibility(View.VISIBLE);
        } else {
            llmainContinerDNDelCuma.setVisibility(View.GONE);
        }

        // Same policy-access check and dialog as the prayer-time silence switch, applied to the
        // Cuma flag and its fields. Both receivers are rescheduled afterwards, DND_ReceiverElCuma
        // first.
        swSilentDuringCuma.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                llmainContinerDNDelCuma.setVisibility(View.VISIBLE);
                //burada izin olup olmadığı kontrol edilecek ve eğer izin yoksa kullanıcıya uygulama ayarlarını açtıracak yönlendirme yapılacak
                NotificationManager mNotificationManager;
                mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotificationManager != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !mNotificationManager.isNotificationPolicyAccessGranted()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getString(R.string.vakit_notif_ask_DND_permission_msg))
                                .setCancelable(false)
                                .setNegativeButton(getString(R.string.vakit_notif_ask_DND_permission_command_cancel), (dialog, id) -> {
                                    // eğer cancel tıklandıysa kapat swithc ve alan
                                    swSilentDuringCuma.setChecked(false);
                                    mTinyDBonSP.putBoolean(SPKEY_IS_SILENT_DURING_CUMA_ENABLED, false);
                                    llmainContinerDNDelCuma.setVisibility(View.GONE);
                                })
                                .setPositiveButton(getString(R.string.vakit_notif_ask_DND_permission_command_I_got_it), (dialog, id) -> {
                                    // eğer ok/i got it tıklandıysa kapat, alanı da kapat ve dnd ayarlarına git
                                    swSilentDuringCuma.setChecked(false);
                                    mTinyDBonSP.putBoolean(SPKEY_IS_SILENT_DURING_CUMA_ENABLED, false);
                                    llmainContinerDNDelCuma.setVisibility(View.GONE);
                                    Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                    startActivity(intent);
                                });
                        AlertDialog alert = builder.create();
                        //Setting the title manually
                        alert.setTitle(getString(R.string.vakit_notif_ask_DND_permission_title));
                        alert.show();
                    } else {
                        mTinyDBonSP.putBoolean(SPKEY_IS_SILENT_DURING_CUMA_ENABLED, true);
                        llmainContinerDNDelCuma.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mTinyDBonSP.putBoolean(SPKEY_IS_SILENT_DURING_CUMA_ENABLED, false);
                llmainContinerDNDelCuma.setVisibility(View.GONE);
            }
            DND_ReceiverElCuma.setDNDalarmIfNeeded(getApplicationContext());
            DND_Receiver.setDNDalarmIfNeeded(getApplicationContext());
        });

        etDNDdurationElCuma.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Range 1..90 with a fallback of 45; otherwise the same validation flow as the
            // prayer-time duration. Only DND_ReceiverElCuma is rescheduled.
            @Override
            public void afterTextChanged(Editable s) {
                // validation
                if (!etDNDdurationElCuma.getText().toString().equals("") && !etDNDdurationElCuma.getText().toString().isEmpty()) {
                    try {
                        int i = Integer.parseInt(etDNDdurationElCuma.getText().toString());
                        if (i < 1 || i > 90) {
                            //warn user
                            ToastCompat.makeText(getApplicationContext(), getResources().getString(R.string.vakit_notif_DND_cuma_toast_duration_warn), Toast.LENGTH_LONG).show();
                            etDNDdurationElCuma.setText("");
                        } else {
                            mTinyDBonSP.putInt("spkeyDNDcumaDuration", i);
                            DND_ReceiverElCuma.setDNDalarmIfNeeded(getApplicationContext());
                        }
                    } catch (java.lang.NumberFormatException e) {
                        //warn user
                        ToastCompat.makeText(getApplicationContext(), getResources().getString(R.string.vakit_notif_DND_cuma_toast_duration_warn), Toast.LENGTH_LONG).show();
                        etDNDdurationElCuma.setText("");
                    }
                } else {
                    //warn user
                    ToastCompat.makeText(getApplicationContext(), getResources().getString(R.string.vakit_notif_DND_cuma_toast_duration_warn), Toast.LENGTH_LONG).show();
                    mTinyDBonSP.putInt("spkeyDNDcumaDuration", 45);
                    DND_ReceiverElCuma.setDNDalarmIfNeeded(getApplicationContext());
                }
            }
        });

        etDNDdurationElCumaBefore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Range 0..90 with a fallback of 15, again rescheduling only DND_ReceiverElCuma.
            @Override
            public void afterTextChanged(Editable s) {
                // validation
                if (!etDNDdurationElCumaBefore.getText().toString().equals("") && !etDNDdurationElCumaBefore.getText().toString().isEmpty()) {
                    try {
                        int i = Integer.parseInt(etDNDdurationElCumaBefore.getText().toString());
                        if (i < 0 || i > 90) {
                            //warn user
                            ToastCompat.makeText(getApplicationContext(), getResources().getString(R.string.vakit_notif_DND_cuma_toast_duration_warn_before), Toast.LENGTH_LONG).show();
                            etDNDdurationElCumaBefore.setText("");
                        } else {
                            mTinyDBonSP.putInt("spkeyDNDcumaDurationBefore", i);
                            DND_ReceiverElCuma.setDNDalarmIfNeeded(getApplicationContext());
                        }
                    } catch (java.lang.NumberFormatException e) {
                        //warn user
                        ToastCompat.makeText(getApplicationContext(), getResources().getString(R.string.vakit_notif_DND_cuma_toast_duration_warn_before), Toast.LENGTH_LONG).show();
                        etDNDdurationElCumaBefore.setText("");
                    }
                } else {
                    //warn user
                    ToastCompat.makeText(getApplicationContext(), getResources().getString(R.string.vakit_notif_DND_cuma_toast_duration_warn_before), Toast.LENGTH_LONG).show();
                    mTinyDBonSP.putInt("spkeyDNDcumaDurationBefore", 15);
                    DND_ReceiverElCuma.setDNDalarmIfNeeded(getApplicationContext());
                }

            }
        });


        // Battery Optimization control
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Shown on every opening of this screen while the package is still under battery
            // optimization on API 23+. The dialog cannot be cancelled; its only button opens the
            // system request to exempt this package.
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (pm != null) {
                if (!pm.isIgnoringBatteryOptimizations(packageName) && packageName != null && !packageName.isEmpty()) {
                    Log.v("Djital Tespih", "Uygulamanın battery opt modunda olduğu görüldü. İzin istenecek");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.dialog_notification_msg_no_battery_opt_request))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.dialog_notification_positive_button_i_got_it), (dialog, id) -> {
                                // Data is the package URI, so the system request names this app
                                // directly.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                intent.setData(Uri.parse("package:" + packageName));
                                startActivity(intent);
                                dialog.cancel();
                            });
                    AlertDialog alert = builder.create();
                    alert.setTitle(getString(R.string.dialog_notification_title_no_battery_opt_request));
                    alert.show();
                }
            }
        }


        // Also shows a toast whenever it returns false. With usable data the location line is
        // drawn and the settings are shown; without it the settings are hidden and ActivityVakit
        // is started on top of this screen.
        if (ActivityVakitNotifications.isThereAnyAvailableLocationInfo(this)) {
            printLocationInfo(); // yine de varsa bilgileri basmaya çalış
            llNoLocationsWarn.setVisibility(View.GONE);
            svMain.setVisibility(View.VISIBLE);
        } else {
            llNoLocationsWarn.setVisibility(View.VISIBLE);
            svMain.setVisibility(View.GONE);
            Intent startListingVakit = new Intent(getApplicationContext(), ActivityVakit.class);
            startActivity(startListingVakit);
        }

        // reciever oluşturma
        ReceiverMidnight.setMidnightReceiverAlarmIfNeeded(getApplicationContext());
    }

    /**
     * True only on API 23+ when the package is not exempt from battery optimization. Below 23,
     * with no PowerManager, or with an empty package name, it reports false.
     */
    public static boolean isBatteryOptimizationActive(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(POWER_SERVICE);
            if (pm != null && !packageName.isEmpty()) {
                return !pm.isIgnoringBatteryOptimizations(packageName);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Moves all six stored prayer times by the same number of minutes, converted to a day
     * fraction: 30 minutes gives 30/1440 ≈ 0.0208. The object passed in is modified and also
     * returned. The sums are not wrapped, so a time near midnight can end above 1 or below 0.
     */
    public static VaktiNamaz addSpecificOffsetValuesToTheVakit(VaktiNamaz vaktiNamazObject, int offsetInMun) {
        float offsetInFloat = (float) offsetInMun / (float) (24 * 60);

        float imsak = vaktiNamazObject.getFloat_vakit_imsak();
        imsak += offsetInFloat;
        vaktiNamazObject.setFloat_vakit_imsak(imsak);

        float gunes = vaktiNamazObject.getFloat_vakit_gunes();
        gunes += offsetInFloat;
        vaktiNamazObject.setFloat_vakit_gunes(gunes);

        float ogle = vaktiNamazObject.getFloat_vakit_Ogle();
        ogle += offsetInFloat;
        vaktiNamazObject.setFloat_vakit_Ogle(ogle);

        float ikindi = vaktiNamazObject.getFloat_vakit_ikindi();
        ikindi += offsetInFloat;
        vaktiNamazObject.setFloat_vakit_ikindi(ikindi);

        float aksam = vaktiNamazObject.getFloat_vakit_aksam();
        aksam += offsetInFloat;
        vaktiNamazObject.setFloat_vakit_aksam(aksam);

        float yatsi = vaktiNamazObject.getFloat_vakit_yatsi();
        yatsi += offsetInFloat;
        vaktiNamazObject.setFloat_vakit_yatsi(yatsi);

        return vaktiNamazObject;
    }

    /**
     * Shows the empty-list hint exactly when the list has no entries. Called after every change
     * that can empty or fill the list.
     */
    private void adjustNoAlarmsWarning() {
        if (mAlarmObjectList.size() > 0) {
            llNoAlarmsWarn.setVisibility(View.GONE);
        } else {
            llNoAlarmsWarn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the icon switch usable only while the remaining-time text option is stored true. It
     * reads the stored value, so call it after the flag is written.
     */
    private void adjustRemainingOnIconVisibility() {
        if (spOnCreate.getBoolean(SPKEY_IS_REMAINING_TIME_ON_PT_NOTIF_BAR, false)) {
            swShowRemainingTimeOnIconOnNotificationBar.setEnabled(true);
        } else {
            swShowRemainingTimeOnIconOnNotificationBar.setEnabled(false);
        }
    }

    /**
     * Needs the layout already inflated. The location name is written only when a main location
     * object exists; the icon tint and all five separators always take the stored main colour.
     */
    private void printLocationInfo() {
        TextView tvLocation = (TextView) findViewById(R.id.tv_vakit_notif_location);
        ImageView ivLocationIcon = findViewById(R.id.iw_vakit_notif_location_icon);
        FrameLayout underline = findViewById(R.id.fr_vakit_notif_adress_seperator_line);
        FrameLayout underline2 = findViewById(R.id.fr_vakit_notif_detail_settings_seperator_line);
        FrameLayout underline3 = findViewById(R.id.fr_vakit_notif_detail_settings_seperator_line2);
        FrameLayout underline4 = findViewById(R.id.fr_vakit_notif_detail_settings_seperator_line3);
        FrameLayout underline5 = findViewById(R.id.fr_vakit_notif_detail_settings_seperator_line4);


        LocationToStore mainLocationObject = ActivityVakit.getMainLocationObject(this);
        if (mainLocationObject != null) {
            tvLocation.setText(mainLocationObject.getUserFriendlyLocationNameNoCountry(ActivityVakit.getMainSourcePreference(this)));
        }
        ivLocationIcon.setColorFilter(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz)), PorterDuff.Mode.SRC_IN);
        underline.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz)));
        underline2.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz)));
        underline3.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz)));
        underline4.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz)));
        underline5.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz)));
    }

    /**
     * Recomputes each stored alarm's resultingAlarmTime for the current day and saves the list
     * sorted. Each time is the base prayer time, picked by getBaseVakitIndex from the day's float
     * list, plus the alarm offset, both as day fractions. When no current-day data exists nothing
     * is written, and the stored list keeps its old times.
     */
    public static void evaluateTheAlarmList(Context context) {
        TinyDB mTinyDB = new TinyDB(context);
        ArrayList<AlarmObject> mAlarmObjectList;
        mAlarmObjectList = mTinyDB.getListAlarmObjects(SPKEY_ALARM_LIST);
        ArrayList<AlarmObject> mNewAlarmList = new ArrayList<>();

        VaktiNamaz currentVakhtiNamaz;
        currentVakhtiNamaz = getMainLocationCurrentDayVakit(context);
        if (currentVakhtiNamaz != null) {
            float baseTimeForAddition;
            for (int i = 0; i < mAlarmObjectList.size(); i++) {
                AlarmObject forProcess = mAlarmObjectList.get(i);
                baseTimeForAddition = currentVakhtiNamaz.getAllTimesAsFloatArrayList().get(forProcess.getBaseVakitIndex());
                // The branches below keep the result inside one day. For example, 0.98 + 0.03 =
                // 1.01 becomes 1.01 % 1 = 0.01, and 0.01 - 0.02 = -0.01 becomes 1 + (-0.01) =
                // 0.99. Only one day is added back, so offsets are expected to stay within a day.
                float addingResult = baseTimeForAddition + forProcess.getAlarmOffset();
                // keep the resulting time within a single day portion
                if (addingResult >= 0 && addingResult <= 1) {
                    forProcess.setResultingAlarmTime(addingResult);
                } else if (addingResult < 0) {
                    forProcess.setResultingAlarmTime(1 + addingResult);
                } else if (addingResult > 1) {
                    forProcess.setResultingAlarmTime(addingResult % 1);
                }
                mNewAlarmList.add(forProcess);
            }
            // Order comes from AlarmObject's own compareTo. The sorted list replaces the stored
            // one, so row positions used by the adapter and the editor can change after each
            // evaluation.
            Collections.sort(mNewAlarmList);
            mTinyDB.putListAlarmObjects(ActivityVakitNotifications.SPKEY_ALARM_LIST, mNewAlarmList);
        }
    }

    /**
     * Builds the alarm list as it would look on the day after the current one, without saving it.
     * Each time is the next day's base plus the offset, and the sums are not wrapped into 0..1.
     * When there is no next-day entry the lookup shows a toast and this returns an empty list.
     */
    public static ArrayList<AlarmObject> pretendTheAlarmListLikeOnNextDay(Context context) {
        TinyDB mTinyDB = new TinyDB(context);
        ArrayList<AlarmObject> mAlarmObjectList;
        mAlarmObjectList = mTinyDB.getListAlarmObjects(SPKEY_ALARM_LIST);
        ArrayList<AlarmObject> mNewAlarmList = new ArrayList<>();

        VaktiNamaz nextVakhtiNamaz;
        nextVakhtiNamaz = getMainLocationNextDayVakit(context);
        if (nextVakhtiNamaz != null) {
            float baseTimeForAddition;
            for (int i = 0; i < mAlarmObjectList.size(); i++) {
                AlarmObject forProcess = mAlarmObjectList.get(i);
                baseTimeForAddition = nextVakhtiNamaz.getAllTimesAsFloatArrayList().get(forProcess.getBaseVakitIndex());
                forProcess.setResultingAlarmTime(baseTimeForAddition + forProcess.getAlarmOffset());
                mNewAlarmList.add(forProcess);
            }
        }
        Collections.sort(mNewAlarmList);
        return mNewAlarmList;
    }

    /**
     * Builds "<prayer name> <pray-time text>", then, for a non-zero offset, adds the absolute
     * minutes through one of two format strings. Negative offsets use
     * vakit_notif_alarm_msg_pray_time_later and positive ones
     * vakit_notif_alarm_msg_pray_time_past. Example: -10 adds the later string filled with 10. A
     * non-empty custom note goes on a new line.
     */
    public static String getNotificationMessageFor(Context context, AlarmObject mAlarmObject) {
        String notificationMsg = "";
        notificationMsg += VaktiNamaz.getTimeName(context, mAlarmObject.getBaseVakitIndex()) + " " + context.getResources().getString(R.string.vakit_notif_text_pray_time);
        if (mAlarmObject.getAlarmOffsetAsMins() == 0) {
            notificationMsg += "";
        } else if (mAlarmObject.getAlarmOffsetAsMins() < 0) {
            notificationMsg += " " + context.getResources().getString(R.string.vakit_notif_alarm_msg_pray_time_later, Math.abs(mAlarmObject.getAlarmOffsetAsMins()));
        } else if (mAlarmObject.getAlarmOffsetAsMins() > 0) {
            notificationMsg += " " + context.getResources().getString(R.string.vakit_notif_alarm_msg_pray_time_past, Math.abs(mAlarmObject.getAlarmOffsetAsMins()));
        }

        if (mAlarmObject.getCustomNote().length() > 0) {
            notificationMsg += "\n" + mAlarmObject.getCustomNote();
        }
        return notificationMsg;
    }


    /**
     * Source 2 reads the turktakvim lists and source 1 the diyanet lists; any other value leaves
     * the location list empty, so the result is false. The first stored location counts as the
     * main one. It is usable only when the stored times contain entries for its ID. Every false
     * result shows a toast naming what is missing, so each caller that uses this as a check may
     * show one.
     */
    public static boolean isThereAnyAvailableLocationInfo(Context context) {
        // location check
        TinyDB mTinyDB = new TinyDB(context);
        int whichSource = mTinyDB.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source);
        ArrayList<LocationToStore> mlistLocation = new ArrayList<>();
        if (whichSource == 2) {
            mlistLocation = mTinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim);
        } else if (whichSource == 1) {
            mlistLocation = mTinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet);
        }

        // check if there any location available
        if (mlistLocation.size() > 0) {
            // Get the first item from the list,that's main location
            LocationToStore validMainLocationObject = mlistLocation.get(0);
            ArrayList<VaktiNamaz> mListVaktiNamaz;
            ArrayList<VaktiNamaz> mlistVaktiNamazForSelectedLocation = new ArrayList<>();
            if (whichSource == 2) {
                mListVaktiNamaz = mTinyDB.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_turktakvim);
                // For source 2 the lookup key is the district ID; for source 1 it is
                // getUsableID(1).
                mlistVaktiNamazForSelectedLocation = ActivityVakit.getSublistVaktiNamazForLocID(mListVaktiNamaz, validMainLocationObject.getTurkTakvimDistrict_ID());
            } else if (whichSource == 1) {
                mListVaktiNamaz = mTinyDB.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_diyanet);
                mlistVaktiNamazForSelectedLocation = ActivityVakit.getSublistVaktiNamazForLocID(mListVaktiNamaz, validMainLocationObject.getUsableID(1));
            }
            // check if there is valid Namaz Time object list 4 selected previously selected location object
            if (mlistVaktiNamazForSelectedLocation.size() > 0) {
                return true;
            } else {
                ToastCompat.makeText(context, context.getResources().getString(R.string.vakit_widget_warn_no_vakit_data), Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            ToastCompat.makeText(context, context.getResources().getString(R.string.vakit_widget_warn_no_locations), Toast.LENGTH_LONG).show();
            return false;
        }
    }


    //might returns null, caution
    public static VaktiNamaz getMainLocationCurrentDayVakit(Context context) {
        // Uses the same location lookup as isThereAnyAvailableLocationInfo and treats the entry at
        // findClosestTo() as the current day. Source 1, and any other source, returns
        // getSimpleVersionOfTheVaktiNamaz of that entry; source 2 returns the entry itself.
        // Returns null after a toast when no location or no times exist, so callers must check for
        // null.
        TinyDB mTinyDB = new TinyDB(context);
        int whichSource = mTinyDB.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source);
        ArrayList<LocationToStore> mlistLocation = new ArrayList<>();
        if (whichSource == 2) {
            mlistLocation = mTinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim);
        } else if (whichSource == 1) {
            mlistLocation = mTinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet);
        }

        // check if there any location available
        if (mlistLocation.size() > 0) {
            // Get the first item from the list,that's main location
            LocationToStore validMainLocationObject = mlistLocation.get(0);

            ArrayList<VaktiNamaz> mListVaktiNamaz;
            ArrayList<VaktiNamaz> mlistVaktiNamazForSelectedLocation = new ArrayList<>();
            if (whichSource == 2) {
                mListVaktiNamaz = mTinyDB.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_turktakvim);
                mlistVaktiNamazForSelectedLocation = ActivityVakit.getSublistVaktiNamazForLocID(mListVaktiNamaz, validMainLocationObject.getTurkTakvimDistrict_ID());
            } else if (whichSource == 1) {
                mListVaktiNamaz = mTinyDB.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_diyanet);
                mlistVaktiNamazForSelectedLocation = ActivityVakit.getSublistVaktiNamazForLocID(mListVaktiNamaz, validMainLocationObject.getUsableID(1));
            }

            // The adapter is built only so findClosestTo() can give the index of the day to use.
            NamazVaktiAdapter mNamazVaktiAdapter = new NamazVaktiAdapter(context, mlistVaktiNamazForSelectedLocation);
            // check if there is valid Namaz Time object list 4 selected previously selected location object
            if (mlistVaktiNamazForSelectedLocation.size() > 0) {
                VaktiNamaz curVakhtiNamaz = mlistVaktiNamazForSelectedLocation.get(mNamazVaktiAdapter.findClosestTo());
                if (whichSource == 1) {
                    return VaktiNamaz.getSimpleVersionOfTheVaktiNamaz(curVakhtiNamaz);
                } else if (whichSource == 2) {
                    return curVakhtiNamaz;
                } else {
                    return VaktiNamaz.getSimpleVersionOfTheVaktiNamaz(curVakhtiNamaz);
                }
            } else {
                ToastCompat.makeText(context, context.getResources().getString(R.string.vakit_widget_warn_no_vakit_data), Toast.LENGTH_LONG).show();
                return null;
            }
        } else {
            ToastCompat.makeText(context, context.getResources().getString(R.string.vakit_widget_warn_no_locations), Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * Like the current-day lookup, but returns the entry one past findClosestTo(), with the same
     * per-source simplification.
     */
    public static VaktiNamaz getMainLocationNextDayVakit(Context context) {
        TinyDB mTinyDB = new TinyDB(context);
        int whichSource = mTinyDB.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source);
        ArrayList<LocationToStore> mlistLocation = new ArrayList<>();
        if (whichSource == 2) {
            mlistLocation = mTinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim);
        } else if (whichSource == 1) {
            mlistLocation = mTinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet);
        }

        // check if there any location available
        if (mlistLocation.size() > 0) {
            // Get the first item from the list,that's main location
            LocationToStore validMainLocationObject = mlistLocation.get(0);

            ArrayList<VaktiNamaz> mListVaktiNamaz;
            ArrayList<VaktiNamaz> mlistVaktiNamazForSelectedLocation = new ArrayList<>();
            if (whichSource == 2) {
                mListVaktiNamaz = mTinyDB.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_turktakvim);
                mlistVaktiNamazForSelectedLocation = ActivityVakit.getSublistVaktiNamazForLocID(mListVaktiNamaz, validMainLocationObject.getTurkTakvimDistrict_ID());
            } else if (whichSource == 1) {
                mListVaktiNamaz = mTinyDB.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_diyanet);
                mlistVaktiNamazForSelectedLocation = ActivityVakit.getSublistVaktiNamazForLocID(mListVaktiNamaz, validMainLocationObject.getUsableID(1));
            }

            NamazVaktiAdapter mNamazVaktiAdapter = new NamazVaktiAdapter(context, mlistVaktiNamazForSelectedLocation);
            // check if there is a day after the current one for the selected location
            if (mlistVaktiNamazForSelectedLocation.size() > 0 && mlistVaktiNamazForSelectedLocation.size() > mNamazVaktiAdapter.findClosestTo() + 1) {
                VaktiNamaz nextVakhtiNamaz = mlistVaktiNamazForSelectedLocation.get(mNamazVaktiAdapter.findClosestTo() + 1);
                if (whichSource == 1) {
                    return VaktiNamaz.getSimpleVersionOfTheVaktiNamaz(nextVakhtiNamaz);
                } else if (whichSource == 2) {
                    return nextVakhtiNamaz;
                } else {
                    return VaktiNamaz.getSimpleVersionOfTheVaktiNamaz(nextVakhtiNamaz);
                }
            } else {
                ToastCompat.makeText(context, context.getResources().getString(R.string.vakit_widget_warn_no_vakit_data), Toast.LENGTH_LONG).show();
                return null;
            }
        } else {
            ToastCompat.makeText(context, context.getResources().getString(R.string.vakit_widget_warn_no_locations), Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * On API 26+, first asks in a dialog, then opens this app's notification settings page; below
     * 26 it does nothing. FLAG_ACTIVITY_NEW_TASK lets the settings screen be started from whatever
     * Context is passed in.
     */
    public static void openNotificationSettingsForApp(Context context) {
        // Links to this app's notification settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getString(R.string.vakit_notif_toast_no_notif_enabled))
                    .setCancelable(false)
                    .setNegativeButton(context.getString(R.string.vakit_notif_ask_DND_permission_command_cancel), (dialog, id) -> {
                        // eğer cancel tıklandıysa
                    })
                    .setPositiveButton(context.getString(R.string.vakit_notif_ask_DND_permission_command_I_got_it), (dialog, id) -> {
                        // eğer notification seçeneği açık tıklanırsa notification ayarlarına gidecek
                        context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName()));
                    });
            AlertDialog alert = builder.create();
            //Setting the title manually
            alert.setTitle(context.getString(R.string.vakit_notif_ask_DND_permission_title));
            alert.show();
        }
    }


    /**
     * On API 26+, true only when the app's notifications are on, the channel exists and its
     * importance is not IMPORTANCE_NONE. An empty id, a missing channel or a null manager give
     * false. Below 26 there are no channels, so the id is ignored and only the app-wide setting
     * counts.
     */
    public static boolean isNotificationChannelEnabled(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (!TextUtils.isEmpty(channelId)) {
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
                boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
                if (areNotificationsEnabled) {
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (manager != null) {
                        NotificationChannel channel = manager.getNotificationChannel(channelId);
                        if (channel != null) {
                            Log.v("Activity Notifications", channelId + "importance kontrol sonucu: " + channel.getImportance());
                            // A user can keep a channel but lower it to none; that counts as
                            // disabled here.
                            return channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
                        }
                        Log.v("Activity Notifications", "Genereal notifications enabled but; " + channelId + " channel is disabled");
                        return false;
                    } else {
                        Log.v("Activity Notifications", "Genereal notifications enabled but; " + channelId + " channel is disabled");
                        return false;
                    }
                } else {
                    Log.v("Activity Notifications", "All notifications are on disabled state");
                    return false;
                }
            } else {
                return false;
            }
        } else {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            Log.v("Activity Notifications", "All notifications are on disabled state");
            boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
            return areNotificationsEnabled;
        }
    }


    /**
     * One-time move from the per-prayer keys to the AlarmObject list. It builds the list,
     * evaluates it, marks migration done, deletes the old keys and then schedules. It is called
     * from setAlarmsIfNeeded, so it runs before any scheduling decision.
     */
    public static void migrateOldAlarmsToTheNewSystem(Context context) {
        SharedPreferences spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);
        if (spOnCreate.getBoolean(SPKEY_IS_MIGRATION_OF_ALARMS_DONE, false)) {
            // tekrar yapma
            Log.v("Activity Notifications", "Migration of alarm system already done");
        } else {
            TinyDB tinyDB = new TinyDB(context);
            ArrayList<AlarmObject> tempArr = new ArrayList<>();
            if (spOnCreate.getBoolean(SPKEY_IS_FEATURE_ENABLE_IMSAK, false)) {
                // Each enabled legacy prayer becomes one AlarmObject. It gets a base index (0
                // imsak, 2 gunes, 6 ogle, 7 ikindi, 10 aksam, 12 yatsi, the same positions the
                // panel uses), the stored offset minutes as a day fraction (-15 gives -15/1440 ≈
                // -0.0104), the legacy sound settings, an empty note and a seven-entry boolean
                // array set all true.
                tempArr.add(new AlarmObject(spOnCreate.getBoolean(SPKEY_IS_FEATURE_ENABLE_IMSAK, false), 0, spOnCreate.getInt(SPKEY_OFFSET_AMOUNT_IMSAK, 0) / (float) (24 * 60), 0F, spOnCreate.getInt(SPKEY_EZAN_OR_ALARM_IMSAK, 0), spOnCreate.getString(SPKEY_SELECTED_ALARM_RSRC_IMSAK, AlarmUtils.getDefaultAlarmRingtoneUri().toString()), spOnCreate.getBoolean(SPKEY_IS_ALARM_RING_ON_IMSAK, false), spOnCreate.getBoolean(SPKEY_IS_NOTIF_ON_IMSAK, true), "", new boolean[]{true, true, true, true, true, true, true}));
            }
            if (spOnCreate.getBoolean(SPKEY_IS_FEATURE_ENABLE_GUNES, false)) {
                tempArr.add(new AlarmObject(spOnCreate.getBoolean(SPKEY_IS_FEATURE_ENABLE_GUNES, false), 2, spOnCreate.getInt(SPKEY_OFFSET_AMOUNT_GUNES, 0) / (float) (24 * 60), 0F, spOnCreate.getInt(SPKEY_EZAN_OR_ALARM_GUNES, 0), spOnCreate.getString(SPKEY_SELECTED_ALARM_RSRC_GUNES, AlarmUtils.getDefaultAlarmRingtoneUri().toString()), spOnCreate.getBoolean(SPKEY_IS_ALARM_RING_ON_GUNES, false), spOnCreate.getBoolean(SPKEY_IS_NOTIF_ON_GUNES, true), "", new boolean[]{true, true, true, true, true, true, true}));
            }
            if (spOnCreate.getBoolean(SPKEY_IS_FEATURE_ENABLE_OGLE, false)) {
                tempArr.add(new AlarmObject(spOnCreate.getBoolean(SPKEY_IS_FEATURE_ENABLE_OGLE, false), 6, spOnCreate.getInt(SPKEY_OFFSET_AMOUNT_OGLE, 0) / (float) (24 * 60), 0F, spOnCreate.getInt(SPKEY_EZAN_OR_ALARM_OGLE, 0), spOnCreate.getString(SPKEY_SELECTED_ALARM_RSRC_OGLE, AlarmUtils.getDefaultAlarmRingtoneUri().toString()), spOnCreate.getBoolean(SPKEY_IS_ALARM_RING_ON_OGLE, false), spOnCreate.getBoolean(SPKEY_IS_NOTIF_ON_OGLE, true), "", new boolean[]{true, true, true, true, true, true, true}));
            }
            if (spOnCreate.getBoolean(SPKEY_IS_FEATURE_ENABLE_IKINDI, false)) {
                tempArr.add(new AlarmObject(spOnCreate.getBoolean(SPKEY_IS_FEATURE_ENABLE_IKINDI, false), 7, spOnCreate.getInt(SPKEY_OFFSET_AMOUNT_IKINDI, 0) / (float) (24 * 60), 0F, spOnCreate.getInt(SPKEY_EZAN_OR_ALARM_IKINDI, 0), spOnCreate.getString(SPKEY_SELECTED_ALARM_RSRC_IKINDI, AlarmUtils.getDefaultAlarmRingtoneUri().toString()), spOnCreate.getBoolean(SPKEY_IS_ALARM_RING_ON_IKINDI, false), spOnCreate.getBoolean(SPKEY_IS_NOTIF_ON_IKINDI, true), "", new boolean[]{true, true, true, true, true, true, true}));
            }
            if (spOnCreate.getBoolean(SPKEY_IS_FEATURE_ENABLE_AKSAM, false)) {
                tempArr.add(new AlarmObject(spOnCreate.getBoolean(SPKEY_IS_FEATURE_ENABLE_AKSAM, false), 10, spOnCreate.getInt(SPKEY_OFFSET_AMOUNT_AKSAM, 0) / (float) (24 * 60), 0F, spOnCreate.getInt(SPKEY_EZAN_OR_ALARM_AKSAM, 0), spOnCreate.getString(SPKEY_SELECTED_ALARM_RSRC_AKSAM, AlarmUtils.getDefaultAlarmRingtoneUri().toString()), spOnCreate.getBoolean(SPKEY_IS_ALARM_RING_ON_AKSAM, false), spOnCreate.getBoolean(SPKEY_IS_NOTIF_ON_AKSAM, true), "", new boolean[]{true, true, true, true, true, true, true}));
            }
            if (spOnCreate.getBoolean(SPKEY_IS_FEATURE_ENABLE_YATSI, false)) {
                tempArr.add(new AlarmObject(spOnCreate.getBoolean(SPKEY_IS_FEATURE_ENABLE_YATSI, false), 12, spOnCreate.getInt(SPKEY_OFFSET_AMOUNT_YATSI, 0) / (float) (24 * 60), 0F, spOnCreate.getInt(SPKEY_EZAN_OR_ALARM_YATSI, 0), spOnCreate.getString(SPKEY_SELECTED_ALARM_RSRC_YATSI, AlarmUtils.getDefaultAlarmRingtoneUri().toString()), spOnCreate.getBoolean(SPKEY_IS_ALARM_RING_ON_YATSI, false), spOnCreate.getBoolean(SPKEY_IS_NOTIF_ON_YATSI, true), "", new boolean[]{true, true, true, true, true, true, true}));
            }
            // An install with no enabled legacy prayer ends up with an empty list stored here.
            tinyDB.putListAlarmObjects(SPKEY_ALARM_LIST, tempArr);
            ActivityVakitNotifications.evaluateTheAlarmList(context);
            // The done flag is written before setAlarmsIfNeeded runs, and setAlarmsIfNeeded calls
            // this method again. That second call is expected to see the flag and return at once
            // rather than migrating a second time.
            tinyDB.putBoolean(SPKEY_IS_MIGRATION_OF_ALARMS_DONE, true);

            // The legacy keys are removed only after the new list has been stored. If anything
            // fails before this point, the old settings are still there.
            spOnCreate.edit().remove(SPKEY_IS_FEATURE_ENABLE_IMSAK).apply();
            spOnCreate.edit().remove(SPKEY_IS_FEATURE_ENABLE_GUNES).apply();
            spOnCreate.edit().remove(SPKEY_IS_FEATURE_ENABLE_OGLE).apply();
            spOnCreate.edit().remove(SPKEY_IS_FEATURE_ENABLE_IKINDI).apply();
            spOnCreate.edit().remove(SPKEY_IS_FEATURE_ENABLE_AKSAM).apply();
            spOnCreate.edit().remove(SPKEY_IS_FEATURE_ENABLE_YATSI).apply();
            spOnCreate.edit().remove(SPKEY_OFFSET_AMOUNT_IMSAK).apply();
            spOnCreate.edit().remove(SPKEY_OFFSET_AMOUNT_GUNES).apply();
            spOnCreate.edit().remove(SPKEY_OFFSET_AMOUNT_OGLE).apply();
            spOnCreate.edit().remove(SPKEY_OFFSET_AMOUNT_IKINDI).apply();
            spOnCreate.edit().remove(SPKEY_OFFSET_AMOUNT_AKSAM).apply();
            spOnCreate.edit().remove(SPKEY_OFFSET_AMOUNT_YATSI).apply();
            spOnCreate.edit().remove(SPKEY_IS_NOTIF_ON_IMSAK).apply();
            spOnCreate.edit().remove(SPKEY_IS_NOTIF_ON_GUNES).apply();
            spOnCreate.edit().remove(SPKEY_IS_NOTIF_ON_OGLE).apply();
            spOnCreate.edit().remove(SPKEY_IS_NOTIF_ON_IKINDI).apply();
            spOnCreate.edit().remove(SPKEY_IS_NOTIF_ON_AKSAM).apply();
            spOnCreate.edit().remove(SPKEY_IS_NOTIF_ON_YATSI).apply();
            spOnCreate.edit().remove(SPKEY_IS_ALARM_RING_ON_IMSAK).apply();
            spOnCreate.edit().remove(SPKEY_IS_ALARM_RING_ON_GUNES).apply();
            spOnCreate.edit().remove(SPKEY_IS_ALARM_RING_ON_OGLE).apply();
            spOnCreate.edit().remove(SPKEY_IS_ALARM_RING_ON_IKINDI).apply();
            spOnCreate.edit().remove(SPKEY_IS_ALARM_RING_ON_AKSAM).apply();
            spOnCreate.edit().remove(SPKEY_IS_ALARM_RING_ON_YATSI).apply();
            spOnCreate.edit().remove(SPKEY_SELECTED_ALARM_RSRC_IMSAK).apply();
            spOnCreate.edit().remove(SPKEY_SELECTED_ALARM_RSRC_GUNES).apply();
            spOnCreate.edit().remove(SPKEY_SELECTED_ALARM_RSRC_OGLE).apply();
            spOnCreate.edit().remove(SPKEY_SELECTED_ALARM_RSRC_IKINDI).apply();
            spOnCreate.edit().remove(SPKEY_SELECTED_ALARM_RSRC_AKSAM).apply();
            spOnCreate.edit().remove(SPKEY_SELECTED_ALARM_RSRC_YATSI).apply();
            spOnCreate.edit().remove(SPKEY_EZAN_OR_ALARM_IMSAK).apply();
            spOnCreate.edit().remove(SPKEY_EZAN_OR_ALARM_GUNES).apply();
            spOnCreate.edit().remove(SPKEY_EZAN_OR_ALARM_OGLE).apply();
            spOnCreate.edit().remove(SPKEY_EZAN_OR_ALARM_IKINDI).apply();
            spOnCreate.edit().remove(SPKEY_EZAN_OR_ALARM_AKSAM).apply();
            spOnCreate.edit().remove(SPKEY_EZAN_OR_ALARM_YATSI).apply();

            Log.v("Activity Notifications", "Migration of alarm system successfully done");
            setAlarmsIfNeeded(context);
        }
    }


    /**
     * Runs the migration first, so the check below sees the new list. When any rule is enabled
     * with an alarm or notification on, the SalaatAlarmReceiver schedule is cancelled and then set
     * again; otherwise it is only cancelled.
     */
    public static void setAlarmsIfNeeded(Context context) {
        // migrate eski ayardan yeni ayar sistemine nakil
        ActivityVakitNotifications.migrateOldAlarmsToTheNewSystem(context);

        SalaatAlarmReceiver mSAlarm = new SalaatAlarmReceiver();

        if (isAnyAlarmFeatureEnabled(context)) {
            mSAlarm.cancelAlarm(context);
            mSAlarm.setAlarm(context);
        } else {
            mSAlarm.cancelAlarm(context);
        }
    }

    /**
     * Only logs the storage permission result, which is checked a second time through
     * ContextCompat. Other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_READ_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // permission was granted, yay!
                        Log.v(TAG, "Read External Storage Persmisson Granted");
                    } else {
                        Log.v(TAG, "Read External Storage Persmisson NOT Granted");
                    }
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Cancels the panel id 3000 and then every notification this app has posted, not just the
     * panel.
     */
    public static void removeNotificationPanelPTWidget(Context context) {
        NotificationManager mNotificationManager;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID_NOTIF_BAR_PT_WIDGET);
            mNotificationManager.cancelAll();
        }
    }

    /**
     * Builds the RemoteViews for the panel, using the big layout for the expanded style. It
     * repeats the main-location lookup, then fills the timetable, the current-prayer highlight,
     * the remaining-time chronometers and the day's page content. When data is missing it instead
     * hides the timetable and puts a warning into the remaining-time field. The click targets are
     * set on every path.
     */
    public static RemoteViews getCustomViewForPTWidget(Context context, Boolean isThisForExpandedStyle) {
        // The pattern yyyy.MM.dd is used both to format today's date for the lookup and to parse
        // getDateOfVakit, so both sides must share it.
        SimpleDateFormat mDateFormatterRetrofit = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        SharedPreferences spOnCreate = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        TinyDB mTinyDB = new TinyDB(context.getApplicationContext());
        RemoteViews views;
        if (isThisForExpandedStyle == true) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_namaz_vakti_5x2_wide_notification_panel_big);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_namaz_vakti_5x2_wide_notification_panel_normal);
        }

        int textcolorPrimary = context.getResources().getColor(R.color.myAPP_PT_widget_vakit_text_color_primary);
        int textcolorSecondary = context.getResources().getColor(R.color.myAPP_PT_widget_vakit_text_color_secondary);

        // Stays 0 on the error paths, where no indicator is coloured.
        int mVakhtiCurrentIndex = 0;

        // The location list is read here, outside the check below, because the location icon near
        // the end also needs it.
        int mainSourcePreferenceInt = mTinyDB.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source);
        ArrayList<LocationToStore> mlistLocation = new ArrayList<>();
        if (mainSourcePreferenceInt == 2) {
            mlistLocation = mTinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim);
        } else if (mainSourcePreferenceInt == 1) {
            mlistLocation = mTinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet);
        }

        // Checks the same data again (with toasts) before the lookup below is repeated.
        if (isThereAnyAvailableLocationInfo(context)) {
            // check if there any location available
            if (mlistLocation.size() > 0) {
                // Get the first item from the list,that's main location
                LocationToStore validMainLocationObject = mlistLocation.get(0);
                ArrayList<VaktiNamaz> mListVaktiNamaz;
                ArrayList<VaktiNamaz> mlistVaktiNamazForSelectedLocation = new ArrayList<>();
                if (mainSourcePreferenceInt == 2) {
                    mListVaktiNamaz = mTinyDB.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_turktakvim);
                    mlistVaktiNamazForSelectedLocation = ActivityVakit.getSublistVaktiNamazForLocID(mListVaktiNamaz, validMainLocationObject.getTurkTakvimDistrict_ID());
                } else if (mainSourcePreferenceInt == 1) {
                    mListVaktiNamaz = mTinyDB.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_diyanet);
                    mlistVaktiNamazForSelectedLocation = ActivityVakit.getSublistVaktiNamazForLocID(mListVaktiNamaz, validMainLocationObject.getUsableID(1));
                }
                NamazVaktiAdapter mNamazVaktiAdapter = new NamazVaktiAdapter(context, mlistVaktiNamazForSelectedLocation);
                // check if there is valid Namaz Time object list 4 selected previously selected location object
                if (mlistVaktiNamazForSelectedLocation.size() > 0) {
                    VaktiNamaz mVaktiNamaz = mlistVaktiNamazForSelectedLocation.get(mNamazVaktiAdapter.findClosestTo());

                    // Source 1 switches to the simplified version; source 2 keeps the entry as
                    // read.
                    if (mainSourcePreferenceInt == 2) {
                        mVaktiNamaz = mlistVaktiNamazForSelectedLocation.get(mNamazVaktiAdapter.findClosestTo());
                    } else if (mainSourcePreferenceInt == 1) {
                        mVaktiNamaz = VaktiNamaz.getSimpleVersionOfTheVaktiNamaz(mVaktiNamaz);
                    }

                    ArrayList<String> mVakhtiStringArrayList = mVaktiNamaz.getAllTimesAsStringArrayList();
                    // The table is filled only when today's date, formatted as yyyy.MM.dd, exists
                    // in the location's list. Otherwise the warning asking to download data is
                    // shown.
                    if (ActivityVakit.ifTheDateExistsInVakitList(mlistVaktiNamazForSelectedLocation, mDateFormatterRetrofit.format(Calendar.getInstance().getTime())) == true) {

                        views.setTextViewText(R.id.tv_widget_vakit_lokasyon, validMainLocationObject.getUserFriendlyLocationNameNoCountry(mainSourcePreferenceInt));
                        // The raw date string is set first and then replaced by a locale-formatted
                        // date with the year when it parses. On a ParseException the raw text
                        // stays.
                        views.setTextViewText(R.id.tv_widget_vakit_miladi_tarih, mVaktiNamaz.getDateOfVakit());

                        try {
                            long milliseconds = (mDateFormatterRetrofit.parse(mVaktiNamaz.getDateOfVakit())).getTime();
                            views.setTextViewText(R.id.tv_widget_vakit_miladi_tarih, DateUtils.formatDateTime(context, milliseconds,
                                    DateUtils.FORMAT_SHOW_YEAR));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        // The transparency percentage defaults to 40. The stored background colour
                        // is replaced below by white in day mode and by black in night or
                        // undefined mode.
                        int widgetQuoteBGColor = mTinyDB.getInt("widgetVakhitBgColor", Color.BLACK);
                        int widgetVakitBGTransparencyPercentage = mTinyDB.getInt("widgetVakhitBgTransparencyPercentage", 40);
                        int widgetVakitBGMode = mTinyDB.getInt("widgetVakhitBgMode", 1);

                        int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                        switch (nightModeFlags) {
                            case Configuration.UI_MODE_NIGHT_NO:
                                widgetQuoteBGColor = Color.WHITE;
                                break;

                            case Configuration.UI_MODE_NIGHT_YES:
                                widgetQuoteBGColor = Color.BLACK;
                                break;

                            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                                widgetQuoteBGColor = Color.BLACK;
                                break;
                        }

                        views.setImageViewResource(R.id.iw_widget_vakit_quote_bg, R.drawable.custom_widget_vakit_bg);
                        views.setInt(R.id.iw_widget_vakit_quote_bg, "setColorFilter", widgetQuoteBGColor);
                        // Turns the percentage into a 0..255 alpha with integer math: the default
                        // 40 gives 40 * 255 / 100 = 102. Both background layers use the same
                        // colour and alpha.
                        int widgetQuoteBGTransparencyValue = (widgetVakitBGTransparencyPercentage * 255) / 100;
                        views.setInt(R.id.iw_widget_vakit_quote_bg, "setAlpha", widgetQuoteBGTransparencyValue);


                        views.setImageViewResource(R.id.iw_widget_vakit_table_bg, R.drawable.custom_widget_vakit_bg);
                        views.setInt(R.id.iw_widget_vakit_table_bg, "setColorFilter", widgetQuoteBGColor);
                        views.setInt(R.id.iw_widget_vakit_table_bg, "setAlpha", widgetQuoteBGTransparencyValue);

                        views.setImageViewBitmap(R.id.iw_widget_vakit_main_icon, DrawableUtils.vectorToBitmap(context, R.drawable.ic_vakit_notifications_gray_24dp, textcolorSecondary));

                        // Namesofthedays

                        Asahife mAsahifeOfTheDay = ActivityAsahife.getTodaysAsahife(context);
                        // The day's page content comes from ActivityAsahife. Each optional line is
                        // hidden when FragmentArkaSahife.isTextEmpty reports it empty. Without a
                        // page for today, the quote slot shows a fixed message and every other
                        // daily line is hidden.
                        if (mAsahifeOfTheDay != null) {

                            views.setTextViewText(R.id.tv_widget_vakit_rumi_tarih, mAsahifeOfTheDay.getRumiDateYYMMMMDD());
                            views.setViewVisibility(R.id.tv_widget_vakit_rumi_tarih, View.VISIBLE);
                            views.setTextViewText(R.id.tv_widget_vakit_semsi_tarih, context.getString(R.string.asahife_semsi_tarih, mAsahifeOfTheDay.getHijriSemsi()));
                            views.setViewVisibility(R.id.tv_widget_vakit_semsi_tarih, View.VISIBLE);
                            views.setTextViewText(R.id.tv_widget_vakit_kasim_tarih, context.getString(R.string.asahife_hizirkasim_tarih, mAsahifeOfTheDay.getHizirKasim()));
                            views.setViewVisibility(R.id.tv_widget_vakit_kasim_tarih, View.VISIBLE);

                            if (FragmentArkaSahife.isTextEmpty(mAsahifeOfTheDay.getQuoteOfTheDay(), mAsahifeOfTheDay)) {
                                views.setViewVisibility(R.id.tv_widget_vakit_quto_of_the_day, View.GONE);
                            } else {
                                views.setTextViewText(R.id.tv_widget_vakit_quto_of_the_day, mAsahifeOfTheDay.getQuoteOfTheDay());
                                views.setViewVisibility(R.id.tv_widget_vakit_quto_of_the_day, View.VISIBLE);
                            }
                            if (FragmentArkaSahife.isTextEmpty(mAsahifeOfTheDay.getHijriDateYYMMMMDDEEE(), mAsahifeOfTheDay)) {
                                views.setViewVisibility(R.id.tv_widget_vakit_hijri_tarih, View.GONE);
                            } else {
                                views.setTextViewText(R.id.tv_widget_vakit_hijri_tarih, mAsahifeOfTheDay.getHijriDateYYMMMMDDEEE());
                                views.setViewVisibility(R.id.tv_widget_vakit_hijri_tarih, View.VISIBLE);
                            }
                            if (FragmentArkaSahife.isTextEmpty(mAsahifeOfTheDay.getEventOfTheDay(), mAsahifeOfTheDay)) {
                                views.setViewVisibility(R.id.tv_widget_vakit_eventOfTheDay, View.GONE);
                            } else {
                                views.setTextViewText(R.id.tv_widget_vakit_eventOfTheDay, mAsahifeOfTheDay.getEventOfTheDay());
                                views.setViewVisibility(R.id.tv_widget_vakit_eventOfTheDay, View.VISIBLE);
                            }
                            if (FragmentArkaSahife.isTextEmpty(mAsahifeOfTheDay.getMealOfTheDay(), mAsahifeOfTheDay)) {
                                views.setViewVisibility(R.id.tv_widget_vakit_mealOfTheDay, View.GONE);
                            } else {
                                views.setTextViewText(R.id.tv_widget_vakit_mealOfTheDay, context.getString(R.string.asahife_mealOfTheDay, mAsahifeOfTheDay.getMealOfTheDay()));
                                views.setViewVisibility(R.id.tv_widget_vakit_mealOfTheDay, View.VISIBLE);
                            }

                            // The names line needs both the male and the female names; if either
                            // is empty the whole line is hidden.
                            if ((FragmentArkaSahife.isTextEmpty(mAsahifeOfTheDay.getNamesOfTheDayMale(), mAsahifeOfTheDay)) || FragmentArkaSahife.isTextEmpty(mAsahifeOfTheDay.getNamesOfTheDayFemale(), mAsahifeOfTheDay)) {
                                views.setViewVisibility(R.id.tv_widget_vakit_namesOfTheDay, View.GONE);
                            } else {
                                views.setTextViewText(R.id.tv_widget_vakit_namesOfTheDay, context.getString(R.string.asahife_namesOfTheDay, mAsahifeOfTheDay.getNamesOfTheDayMale(), mAsahifeOfTheDay.getNamesOfTheDayFemale()));
                                views.setViewVisibility(R.id.tv_widget_vakit_namesOfTheDay, View.VISIBLE);
                            }
                            if (FragmentArkaSahife.isTextEmpty(mAsahifeOfTheDay.getDayChange(), mAsahifeOfTheDay)) {
                                views.setViewVisibility(R.id.tv_widget_vakit_dayChange, View.GONE);
                            } else {
                                views.setTextViewText(R.id.tv_widget_vakit_dayChange, mAsahifeOfTheDay.getDayChange());
                                views.setViewVisibility(R.id.tv_widget_vakit_dayChange, View.VISIBLE);
                            }
                            if (FragmentArkaSahife.isTextEmpty(mAsahifeOfTheDay.getEzaniChange(), mAsahifeOfTheDay)) {
                                views.setViewVisibility(R.id.tv_widget_vakit_ezaniChange, View.GONE);
                            } else {
                                views.setTextViewText(R.id.tv_widget_vakit_ezaniChange, mAsahifeOfTheDay.getEzaniChange());
                                views.setViewVisibility(R.id.tv_widget_vakit_ezaniChange, View.VISIBLE);
                            }

                        } else {
                            views.setTextViewText(R.id.tv_widget_vakit_quto_of_the_day, context.getResources().getString(R.string.widget_vakit_no_quote));
                            views.setViewVisibility(R.id.tv_widget_vakit_quto_of_the_day, View.VISIBLE);

                            views.setViewVisibility(R.id.tv_widget_vakit_hijri_tarih, View.GONE);
                            views.setViewVisibility(R.id.tv_widget_vakit_eventOfTheDay, View.GONE);
                            views.setViewVisibility(R.id.tv_widget_vakit_mealOfTheDay, View.GONE);
                            views.setViewVisibility(R.id.tv_widget_vakit_namesOfTheDay, View.GONE);
                            views.setViewVisibility(R.id.tv_widget_vakit_dayChange, View.GONE);
                            views.setViewVisibility(R.id.tv_widget_vakit_ezaniChange, View.GONE);

                            views.setViewVisibility(R.id.tv_widget_vakit_rumi_tarih, View.GONE);
                            views.setViewVisibility(R.id.tv_widget_vakit_semsi_tarih, View.GONE);
                            views.setViewVisibility(R.id.tv_widget_vakit_kasim_tarih, View.GONE);

                        }


                        // Chronometer and next-name colours come from the stored theme keys, as
                        // the timetable labels below do.
                        views.setInt(R.id.tv_widget_vakit_kalansure_chrono, "setTextColor", spOnCreate.getInt("renkler_fromsettings_renk1", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz_koyu)));
                        views.setInt(R.id.tv_widget_vakit_kalansure_aksam_chrono, "setTextColor", spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        views.setInt(R.id.tv_widget_vakit_next_vakit_name, "setTextColor", spOnCreate.getInt("renkler_fromsettings_renk1", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz_koyu)));

                        views.setTextViewText(R.id.tv_widget_vakit_vakitadı_imsak, context.getResources().getString(R.string.vakit_Adı_İmsâk));
                        views.setTextViewText(R.id.tv_widget_vakit_vakitadı_sabah, context.getResources().getString(R.string.vakit_Adı_Sabâh));
                        views.setTextViewText(R.id.tv_widget_vakit_vakitadı_gunes, context.getResources().getString(R.string.vakit_Adı_Güneş));
                        views.setTextViewText(R.id.tv_widget_vakit_vakitadı_ogle, context.getResources().getString(R.string.vakit_Adı_Öğle));
                        views.setTextViewText(R.id.tv_widget_vakit_vakitadı_ikindi, context.getResources().getString(R.string.vakit_Adı_İkindi));
                        views.setTextViewText(R.id.tv_widget_vakit_vakitadı_aksam, context.getResources().getString(R.string.vakit_Adı_Akşam));
                        views.setTextViewText(R.id.tv_widget_vakit_vakitadı_yatsi, context.getResources().getString(R.string.vakit_Adı_Yatsı));

                        views.setInt(R.id.tv_widget_vakit_vakitadı_imsak, "setTextColor", spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        views.setInt(R.id.tv_widget_vakit_vakitadı_sabah, "setTextColor", spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        views.setInt(R.id.tv_widget_vakit_vakitadı_gunes, "setTextColor", spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        views.setInt(R.id.tv_widget_vakit_vakitadı_ogle, "setTextColor", spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        views.setInt(R.id.tv_widget_vakit_vakitadı_ikindi, "setTextColor", spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        views.setInt(R.id.tv_widget_vakit_vakitadı_aksam, "setTextColor", spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        views.setInt(R.id.tv_widget_vakit_vakitadı_yatsi, "setTextColor", spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));

                        // Positions 0, 1, 2, 6, 7, 10 and 12 of the day's string list fill the
                        // imsak, sabah, gunes, ogle, ikindi, aksam and yatsi rows. Other positions
                        // are not shown in this panel.
                        views.setTextViewText(R.id.tv_widget_vakit_vakitsaati_imsak, mVakhtiStringArrayList.get(0));
                        views.setTextViewText(R.id.tv_widget_vakit_vakitsaati_sabah, mVakhtiStringArrayList.get(1));
                        views.setTextViewText(R.id.tv_widget_vakit_vakitsaati_gunes, mVakhtiStringArrayList.get(2));
                        views.setTextViewText(R.id.tv_widget_vakit_vakitsaati_ogle, mVakhtiStringArrayList.get(6));
                        views.setTextViewText(R.id.tv_widget_vakit_vakitsaati_ikindi, mVakhtiStringArrayList.get(7));
                        views.setTextViewText(R.id.tv_widget_vakit_vakitsaati_aksam, mVakhtiStringArrayList.get(10));
                        views.setTextViewText(R.id.tv_widget_vakit_vakitsaati_yatsi, mVakhtiStringArrayList.get(12));

                        // Source 2 uses the variant that includes sabah; the other sources use the
                        // simple one. Only a result equal to one of the row positions above
                        // colours an indicator.
                        if (mainSourcePreferenceInt == 1) {
                            mVakhtiCurrentIndex = mVaktiNamaz.getCurrentVakitPositonSimple(VaktiNamaz.currentTimeAsDayPortion(), context);
                        } else if (mainSourcePreferenceInt == 2) {
                            mVakhtiCurrentIndex = mVaktiNamaz.getCurrentVakitPositonSimpleWithSabah(VaktiNamaz.currentTimeAsDayPortion(), context);
                        } else {
                            mVakhtiCurrentIndex = mVaktiNamaz.getCurrentVakitPositonSimple(VaktiNamaz.currentTimeAsDayPortion(), context);
                        }
                        Log.w(TAG, "Detected vakit index for PT panel ; " + mVakhtiCurrentIndex);
                        // All indicators are reset to transparent first, so exactly one ends up in
                        // the main colour, or none when the index matches no row.
                        views.setInt(R.id.tv_widget_vakit_indicator_imsak, "setBackgroundColor", context.getResources().getColor(R.color.fui_transparent));
                        views.setInt(R.id.tv_widget_vakit_indicator_sabah, "setBackgroundColor", context.getResources().getColor(R.color.fui_transparent));
                        views.setInt(R.id.tv_widget_vakit_indicator_gunes, "setBackgroundColor", context.getResources().getColor(R.color.fui_transparent));
                        views.setInt(R.id.tv_widget_vakit_indicator_ogle, "setBackgroundColor", context.getResources().getColor(R.color.fui_transparent));
                        views.setInt(R.id.tv_widget_vakit_indicator_ikindi, "setBackgroundColor", context.getResources().getColor(R.color.fui_transparent));
                        views.setInt(R.id.tv_widget_vakit_indicator_aksam, "setBackgroundColor", context.getResources().getColor(R.color.fui_transparent));
                        views.setInt(R.id.tv_widget_vakit_indicator_yatsi, "setBackgroundColor", context.getResources().getColor(R.color.fui_transparent));

                        if (mVakhtiCurrentIndex == 0) {
                            views.setInt(R.id.tv_widget_vakit_indicator_imsak, "setBackgroundColor", spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (mVakhtiCurrentIndex == 1) {
                            views.setInt(R.id.tv_widget_vakit_indicator_sabah, "setBackgroundColor", spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (mVakhtiCurrentIndex == 2) {
                            views.setInt(R.id.tv_widget_vakit_indicator_gunes, "setBackgroundColor", spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (mVakhtiCurrentIndex == 6) {
                            views.setInt(R.id.tv_widget_vakit_indicator_ogle, "setBackgroundColor", spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (mVakhtiCurrentIndex == 7) {
                            views.setInt(R.id.tv_widget_vakit_indicator_ikindi, "setBackgroundColor", spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (mVakhtiCurrentIndex == 10) {
                            views.setInt(R.id.tv_widget_vakit_indicator_aksam, "setBackgroundColor", spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (mVakhtiCurrentIndex == 12) {
                            views.setInt(R.id.tv_widget_vakit_indicator_yatsi, "setBackgroundColor", spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        }

                        // Kerahat hatırlatması;
                        int mVakhtiCurrentIndexForKerahat = mVaktiNamaz.getCurrentVakitPositon(VaktiNamaz.currentTimeAsDayPortion(), context, ActivityVakit.constantVakitVakit17);
                        if (mVakhtiCurrentIndexForKerahat == 2 || mVakhtiCurrentIndexForKerahat == 5 || mVakhtiCurrentIndexForKerahat == 9) {
                            views.setViewVisibility(R.id.tv_widget_vakit_warning_kerahat, View.VISIBLE);
                        } else {
                            views.setViewVisibility(R.id.tv_widget_vakit_warning_kerahat, View.GONE);
                        }

                        int vakhtiNextIndexForRemaining = VaktiNamaz.getMaskedVersionOfTheVaktiNamaz(mVaktiNamaz, ActivityVakit.constantVakitVakit6p1).getNextVakitPositonSimpleWithSabah(VaktiNamaz.currentTimeAsDayPortion(), context);
                        views.setTextViewText(R.id.tv_widget_vakit_next_vakit_name, VaktiNamaz.getTimeName(context, vakhtiNextIndexForRemaining));
                        views.setViewVisibility(R.id.tv_widget_vakit_next_vakit_name, View.VISIBLE);

                        // Source 1 has no sabah row, so its separator, name and time views are
                        // hidden.
                        if (mainSourcePreferenceInt == 1) {
                            views.setViewVisibility(R.id.fr_widget_seperator1, View.GONE);
                            views.setViewVisibility(R.id.tv_widget_vakit_vakitadı_sabah, View.GONE);
                            views.setViewVisibility(R.id.tv_widget_vakit_vakitsaati_sabah, View.GONE);
                        }

                        // Static text for the remaining time and for iftar. The chronometers below
                        // sit next to these when their option is on.
                        views.setTextViewText(R.id.tv_widget_vakit_kalansure, VaktiNamaz.getNextVakitRemainingTimeAsHHMMnoText(context, mVaktiNamaz));
                        views.setTextViewText(R.id.tv_widget_vakit_kalansure_aksam, VaktiNamaz.getIftarRemainingTimeAsHHMM(context, mVaktiNamaz));

                        // On API 24+ the chronometer base is now plus the remaining time and the
                        // view counts down. Example: 25 minutes left gives base =
                        // elapsedRealtime() + 1,500,000 ms, which shows as a countdown to zero.
                        if (spOnCreate.getBoolean(SPKEY_IS_REMAINING_TIME_ON_PT_NOTIF_BAR, true)) {
                            views.setViewVisibility(R.id.tv_widget_vakit_kalansure_chrono, View.VISIBLE);
                            // Chrono base time value is elapsed time since boot in millisecond
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                long remainingTimeToNextAction = SystemClock.elapsedRealtime() + VaktiNamaz.getNextVakitRemainingTimeAsMs(context, mVaktiNamaz);
                                views.setChronometer(R.id.tv_widget_vakit_kalansure_chrono, remainingTimeToNextAction, "%s", true);
                                views.setChronometerCountDown(R.id.tv_widget_vakit_kalansure_chrono, true);
                            } else {
                                views.setChronometer(R.id.tv_widget_vakit_kalansure_chrono, SystemClock.elapsedRealtime() -
                                        VaktiNamaz.getNextVakitRemainingTimeAsMs(context, mVaktiNamaz), "%s", true);
                            }

                            // The iftar chronometer appears during oruc time when the date of the
                            // entry falls in Ramazan, or when the user chose to always show iftar.
                            // Its format puts the iftar label before the %s time.
                            boolean mIsItOrucTimeNowBoolean = VaktiNamaz.isOrucTimeNow(mVaktiNamaz);
                            Calendar mCalRamazanTest = Calendar.getInstance();
                            try {
                                mCalRamazanTest.setTime(mDateFormatterRetrofit.parse(mVaktiNamaz.getDateOfVakit()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            if (ActivityVakit.isTheDateRamazan(context, mCalRamazanTest) && mIsItOrucTimeNowBoolean) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    views.setChronometer(R.id.tv_widget_vakit_kalansure_aksam_chrono, SystemClock.elapsedRealtime() + VaktiNamaz.getIftarRemainingTimeAsMs(mVaktiNamaz),
                                            context.getResources().getString(R.string.vakit_Adı_Iftar) + "  %s", true);
                                    views.setChronometerCountDown(R.id.tv_widget_vakit_kalansure_aksam_chrono, true);
                                } else {
                                    views.setChronometer(R.id.tv_widget_vakit_kalansure_aksam_chrono, SystemClock.elapsedRealtime() - VaktiNamaz.getIftarRemainingTimeAsMs(mVaktiNamaz),
                                            context.getResources().getString(R.string.vakit_Adı_Iftar) + "  %s", true);
                                }
                                views.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam_chrono, View.VISIBLE);
                                Log.v("Djital Tespih", "Razaman ve oruç vakti; show iftar remaining on notif panel");
                            } else if ((PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ActivityVakit.Key_shared_pref_vakit_should_show_iftar, false)) && mIsItOrucTimeNowBoolean) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    views.setChronometer(R.id.tv_widget_vakit_kalansure_aksam_chrono, SystemClock.elapsedRealtime() + VaktiNamaz.getIftarRemainingTimeAsMs(mVaktiNamaz),
                                            context.getResources().getString(R.string.vakit_Adı_Iftar) + "  %s", true);
                                    views.setChronometerCountDown(R.id.tv_widget_vakit_kalansure_aksam_chrono, true);
                                } else {
                                    views.setChronometer(R.id.tv_widget_vakit_kalansure_aksam_chrono, SystemClock.elapsedRealtime() - VaktiNamaz.getIftarRemainingTimeAsMs(mVaktiNamaz),
                                            context.getResources().getString(R.string.vakit_Adı_Iftar) + "  %s", true);
                                }
                                views.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam_chrono, View.VISIBLE);
                                Log.v("Djital Tespih", "İsteğe bağlı ve oruç vakti; show iftar remaining on notif panel");
                            } else {
                                views.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam_chrono, View.GONE);
                                Log.v("Djital Tespih", "ne ramazan nede oruç vakti; hide iftar remaining on notif panel");

                            }

                        } else {
                            views.setViewVisibility(R.id.tv_widget_vakit_kalansure_chrono, View.GONE);
                            views.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam_chrono, View.GONE);
                        }


                        // The same Ramazan or opt-in rule decides whether the static iftar text
                        // shows, whether or not the remaining-time option is on.
                        boolean mIsItOrucTimeNowBoolean = VaktiNamaz.isOrucTimeNow(mVaktiNamaz);
                        Calendar mCalRamazanTest = Calendar.getInstance();
                        try {
                            mCalRamazanTest.setTime(mDateFormatterRetrofit.parse(mVaktiNamaz.getDateOfVakit()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if (ActivityVakit.isTheDateRamazan(context, mCalRamazanTest) && mIsItOrucTimeNowBoolean) {
                            views.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam, View.VISIBLE);
                        } else if ((PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ActivityVakit.Key_shared_pref_vakit_should_show_iftar, false)) && mIsItOrucTimeNowBoolean) {
                            views.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam, View.VISIBLE);
                        } else {
                            views.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam, View.GONE);
                        }


                    } else {
                        // no vakit data exist for that date error message
                        views.setTextViewText(R.id.tv_widget_vakit_kalansure, context.getResources().getString(R.string.vakit_widget_warn_no_vakit_data_click_to_download));
                        // Every error path hides the timetable and shows only the remaining-time
                        // area, which carries the warning text.
                        views.setViewVisibility(R.id.ll_widget_vakit_timetable, View.GONE);
                        views.setViewVisibility(R.id.ll_widget_vakit_kalansure, View.VISIBLE);
                        views.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam, View.GONE);
                    }
                } else {
                    // there is no valid vakit data, warn user
                    views.setTextViewText(R.id.tv_widget_vakit_kalansure, context.getResources().getString(R.string.vakit_widget_warn_no_vakit_data));
                    views.setViewVisibility(R.id.ll_widget_vakit_timetable, View.GONE);
                    views.setViewVisibility(R.id.ll_widget_vakit_kalansure, View.VISIBLE);
                    views.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam, View.GONE);
                }
            } else {
                // there is no valid location exist to set the widget's show
                views.setTextViewText(R.id.tv_widget_vakit_kalansure, context.getResources().getString(R.string.vakit_widget_warn_no_locations));
                views.setViewVisibility(R.id.ll_widget_vakit_timetable, View.GONE);
                views.setViewVisibility(R.id.ll_widget_vakit_kalansure, View.VISIBLE);
                views.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam, View.GONE);
            }
        } else {
            // there is no valid location or vakit data to set the widget's show
            views.setTextViewText(R.id.tv_widget_vakit_kalansure, context.getResources().getString(R.string.vakit_widget_warn_no_vakit_data));
            views.setViewVisibility(R.id.ll_widget_vakit_timetable, View.GONE);
            views.setViewVisibility(R.id.ll_widget_vakit_kalansure, View.VISIBLE);
            views.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam, View.GONE);
        }

        // The location icon shows whether the main location is an automatic one; it is skipped
        // when no location is stored.
        if (!(mlistLocation.isEmpty())) {
            if (mlistLocation.get(0).getIsAutoLocation()) {
                views.setImageViewBitmap(R.id.iw_widget_vakit_location_icon, DrawableUtils.vectorToBitmap(context, R.drawable.ic_my_location_gray_24dp, true));
            } else {
                views.setImageViewBitmap(R.id.iw_widget_vakit_location_icon, DrawableUtils.vectorToBitmap(context, R.drawable.ic_location_on_black_24dp, true));
            }
        }

        views.setImageViewBitmap(R.id.iw_widget_vakit_main_icon, DrawableUtils.vectorToBitmap(context, R.drawable.ic_vakit_notifications_gray_24dp, false));

        // Both PendingIntents use request code 0 but target different activities, so neither
        // replaces the other. FLAG_IMMUTABLE is required for PendingIntents on API 31+.
        Intent intentVakhtiActivity = new Intent(context, ActivityVakit.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentVakhtiActivity, PendingIntent.FLAG_IMMUTABLE);

        views.setOnClickPendingIntent(R.id.ll_widget_vakit_timetable, pendingIntent);
        views.setOnClickPendingIntent(R.id.ll_widget_vakit_kalansure, pendingIntent);

        Intent intentQuoteOfTheDay = new Intent(context, ActivityAsahife.class);
        PendingIntent pendingIntentQuoteOfTheDay = PendingIntent.getActivity(context, 0, intentQuoteOfTheDay, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.tv_widget_vakit_quto_of_the_day, pendingIntentQuoteOfTheDay);

        return views;
    }

    public static int getRemainingTimeAsMin(Context context) {
        SimpleDateFormat mDateFormatterRetrofit = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

        SharedPreferences spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);
        TinyDB mTinyDB = new TinyDB(context);

        int mainSourcePreferenceInt = mTinyDB.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source);
        ArrayList<LocationToStore> mlistLocation = new ArrayList<>();
        if (mainSourcePreferenceInt == 2) {
            mlistLocation = mTinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim);
        } else if (mainSourcePreferenceInt == 1) {
            mlistLocation = mTinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet);
        }

        if (isThereAnyAvailableLocationInfo(context)) {
            // check if there any location available
            if (mlistLocation.size() > 0) {
                // Get the first item from the list,that's main location
                LocationToStore validMainLocationObject = mlistLocation.get(0);
                ArrayList<VaktiNamaz> mListVaktiNamaz;
                ArrayList<VaktiNamaz> mlistVaktiNamazForSelectedLocation = new ArrayList<>();
                if (mainSourcePreferenceInt == 2) {
                    mListVaktiNamaz = mTinyDB.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_turktakvim);
                    mlistVaktiNamazForSelectedLocation = ActivityVakit.getSublistVaktiNamazForLocID(mListVaktiNamaz, validMainLocationObject.getTurkTakvimDistrict_ID());
                } else if (mainSourcePreferenceInt == 1) {
                    mListVaktiNamaz = mTinyDB.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_diyanet);
                    mlistVaktiNamazForSelectedLocation = ActivityVakit.getSublistVaktiNamazForLocID(mListVaktiNamaz, validMainLocationObject.getUsableID(1));
                }
                NamazVaktiAdapter mNamazVaktiAdapter = new NamazVaktiAdapter(context, mlistVaktiNamazForSelectedLocation);
                // check if there is valid Namaz Time object list 4 selected previously selected location object
                if (mlistVaktiNamazForSelectedLocation.size() > 0) {
                    VaktiNamaz mVaktiNamaz = mlistVaktiNamazForSelectedLocation.get(mNamazVaktiAdapter.findClosestTo());

                    if (mainSourcePreferenceInt == 2) {
                        mVaktiNamaz = mlistVaktiNamazForSelectedLocation.get(mNamazVaktiAdapter.findClosestTo());
                    } else if (mainSourcePreferenceInt == 1) {
                        mVaktiNamaz = VaktiNamaz.getSimpleVersionOfTheVaktiNamaz(mVaktiNamaz);
                    }

                    return VaktiNamaz.getNextVakitRemainingTimeAsMinutes(context, mVaktiNamaz);
                }
            }
        }
        // default geri dön
        return -1;
    }

    /**
     * Returns the current day's entry for the main location, picked and simplified by the same
     * rules as getCustomViewForPTWidget. Returns null when the location or the times are missing;
     * the failed check also shows a toast.
     */
    public static VaktiNamaz getCurrentVakitObject(Context context) {
        SimpleDateFormat mDateFormatterRetrofit = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        SharedPreferences spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);
        TinyDB mTinyDB = new TinyDB(context);

        int mainSourcePreferenceInt = mTinyDB.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source);
        ArrayList<LocationToStore> mlistLocation = new ArrayList<>();
        if (mainSourcePreferenceInt == 2) {
            mlistLocation = mTinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim);
        } else if (mainSourcePreferenceInt == 1) {
            mlistLocation = mTinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet);
        }

        if (isThereAnyAvailableLocationInfo(context)) {
            // check if there any location available
            if (mlistLocation.size() > 0) {
                // Get the first item from the list,that's main location
                LocationToStore validMainLocationObject = mlistLocation.get(0);
                ArrayList<VaktiNamaz> mListVaktiNamaz;
                ArrayList<VaktiNamaz> mlistVaktiNamazForSelectedLocation = new ArrayList<>();
                if (mainSourcePreferenceInt == 2) {
                    mListVaktiNamaz = mTinyDB.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_turktakvim);
                    mlistVaktiNamazForSelectedLocation = ActivityVakit.getSublistVaktiNamazForLocID(mListVaktiNamaz, validMainLocationObject.getTurkTakvimDistrict_ID());
                } else if (mainSourcePreferenceInt == 1) {
                    mListVaktiNamaz = mTinyDB.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_diyanet);
                    mlistVaktiNamazForSelectedLocation = ActivityVakit.getSublistVaktiNamazForLocID(mListVaktiNamaz, validMainLocationObject.getUsableID(1));
                }
                NamazVaktiAdapter mNamazVaktiAdapter = new NamazVaktiAdapter(context, mlistVaktiNamazForSelectedLocation);
                // check if there is valid Namaz Time object list 4 selected previously selected location object
                if (mlistVaktiNamazForSelectedLocation.size() > 0) {
                    VaktiNamaz mVaktiNamaz = mlistVaktiNamazForSelectedLocation.get(mNamazVaktiAdapter.findClosestTo());

                    if (mainSourcePreferenceInt == 2) {
                        mVaktiNamaz = mlistVaktiNamazForSelectedLocation.get(mNamazVaktiAdapter.findClosestTo());
                    } else if (mainSourcePreferenceInt == 1) {
                        mVaktiNamaz = VaktiNamaz.getSimpleVersionOfTheVaktiNamaz(mVaktiNamaz);
                    }
                    return mVaktiNamaz;
                }
            }
        }
        // default geri dön
        return null;
    }

    /**
     * Three outcomes from the stored flags. Panel on with remaining time off posts the plain
     * panel. Panel on with remaining time on hands off to
     * updatePrayTimeNotifPanelNotificationWithRemaining. Panel off removes it, which cancels all
     * of the app's notifications. Both posting paths use id 3000, so each call replaces the
     * previous panel.
     */
    public static void showNotificationPanelPTWidgetIfNeeded(Context context) {
        LocaleHelper.setSelectedLanguageOnActivity(context);
        SharedPreferences mSpOnCreate = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if (mSpOnCreate.getBoolean(SPKEY_IS_WIDGET_ON_NOTIF_BAR_ENABLED, false) && !mSpOnCreate.getBoolean(SPKEY_IS_REMAINING_TIME_ON_PT_NOTIF_BAR, false)) { // eğer aktif ise
            // Tapping the panel clears any existing task and opens ActivityVakit as its root.
            Intent intent = new Intent(context, ActivityVakit.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            // The panel is ongoing, silent and public on the lock screen, with separate collapsed
            // and expanded custom views built by getCustomViewForPTWidget.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "NotifBarPrayTimeWidget")
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setGroup("PTwidget")
                    .setCustomContentView(getCustomViewForPTWidget(context, false))
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomBigContentView(getCustomViewForPTWidget(context, true))
                    .setContentIntent(pIntent)
                    .setOngoing(true)
                    .setSound(null)
                    .setPriority(Notification.PRIORITY_MAX);

            // API 23+ uses the vector time-table icon; earlier versions fall back to the launcher
            // mipmap.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                mBuilder.setSmallIcon(R.drawable.ic_time_table_24dp);
            } else {
                mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            }
            NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
            managerCompat.notify(NOTIFICATION_ID_NOTIF_BAR_PT_WIDGET, mBuilder.build());
        } else if (mSpOnCreate.getBoolean(SPKEY_IS_WIDGET_ON_NOTIF_BAR_ENABLED, false) && mSpOnCreate.getBoolean(SPKEY_IS_REMAINING_TIME_ON_PT_NOTIF_BAR, false)) {
            updatePrayTimeNotifPanelNotificationWithRemaining(context);
        } else {
            removeNotificationPanelPTWidget(context);
        }
    }

    /**
     * Registers CHANNEL_ID_SALAAT_TIME at default importance, using the screen title as both name
     * and description. Below API 26 it does nothing.
     */
    private void createNotificationChannelForSalaatTimes() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.title_activity_vakit_notifications);
            String description = getResources().getString(R.string.title_activity_vakit_notifications);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID_SALAAT_TIME, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Registers DND_Bildirimi at default importance, named with the DND channel title.
     */
    private void createNotificationChannelForDND() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.title_notification_channel_DND);
            String description = getResources().getString(R.string.title_notification_channel_DND);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("DND_Bildirimi", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

        }
    }

    /**
     * Registers DNDcuma_Bildirimi at default importance, named with the Cuma DND channel title.
     */
    private void createNotificationChannelForDNDelCuma() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.title_notification_channel_DND_cuma);
            String description = getResources().getString(R.string.title_notification_channel_DND_cuma);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("DNDcuma_Bildirimi", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }


    /**
     * Registers the channel used by both panel builders: high importance but with no sound and, on
     * API 29+, no bubbles. isNotificationChannelEnabled checks this same id before the panel
     * switches accept a change.
     */
    public static void createNotificationChannelForNotifBarPTWidget(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getResources().getString(R.string.title_notification_channel_NotifBarPTWidget);
            String description = context.getResources().getString(R.string.title_notification_channel_NotifBarPTWidget);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("NotifBarPrayTimeWidget", name, importance);
            channel.setDescription(description);
            channel.setSound(null, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                channel.setAllowBubbles(false);
            }

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

        }

    }


    /**
     * Sets ruleEnabled to false on every stored alarm and saves the list. Order and all other
     * fields are kept.
     */
    public static void disableAllRuleEnabled(Context context) {
        TinyDB tinyDB = new TinyDB(context);
        ArrayList<AlarmObject> mArr = tinyDB.getListAlarmObjects(SPKEY_ALARM_LIST);
        ArrayList<AlarmObject> tempArr = new ArrayList<>();

        for (int i = 0; i < mArr.size(); i++) {
            AlarmObject nooo = mArr.get(i);
            if (nooo.isRuleEnabled()) {
                // OFF the alarm flags individually.
                nooo.setRuleEnabled(false);
            }
            tempArr.add(nooo);
        }
        tinyDB.putListAlarmObjects(SPKEY_ALARM_LIST, tempArr);
        Log.d("ActivityVakitNotif", "Bütün namaz vakti alarmları ve genel rule disable edildi");
    }

    /**
     * Clears the alarm flag only on entries whose rule is enabled. Entries with the rule off keep
     * their alarm flag.
     */
    public static void disableAllAlarmEnabled(Context context) {
        TinyDB tinyDB = new TinyDB(context);
        ArrayList<AlarmObject> mArr = tinyDB.getListAlarmObjects(SPKEY_ALARM_LIST);
        ArrayList<AlarmObject> tempArr = new ArrayList<>();

        for (int i = 0; i < mArr.size(); i++) {
            AlarmObject nooo = mArr.get(i);
            if (nooo.isRuleEnabled()) {
                // OFF the alarm flags individually.
                nooo.setAlarmEnabled(false);
            }
            tempArr.add(nooo);
        }
        tinyDB.putListAlarmObjects(SPKEY_ALARM_LIST, tempArr);
        Log.d("ActivityVakitNotif", "Bütün namaz vakti alarmları disable edildi");
    }


    /**
     * True when any entry has its alarm flag set, whether or not its rule is enabled. An empty
     * list gives false.
     */
    public static boolean isAnyRingAlarmEnabled(Context context) {
        TinyDB tinyDB = new TinyDB(context);
        ArrayList<AlarmObject> mArr = tinyDB.getListAlarmObjects(SPKEY_ALARM_LIST);

        for (int i = 0; i < mArr.size(); i++) {
            if (mArr.get(i).isAlarmEnabled()) {
                return true;
            }
        }
        return false;
    }


    /**
     * True only for an entry whose rule is enabled and which has an alarm or a notification on.
     * setAlarmsIfNeeded uses this test to choose between rescheduling and cancelling.
     */
    public static boolean isAnyAlarmFeatureEnabled(Context context) {
        TinyDB tinyDB = new TinyDB(context);
        ArrayList<AlarmObject> mArr = tinyDB.getListAlarmObjects(SPKEY_ALARM_LIST);

        for (int i = 0; i < mArr.size(); i++) {
            if ((mArr.get(i).isRuleEnabled()) && (mArr.get(i).isAlarmEnabled() || mArr.get(i).isNotificationEnabled())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The editor gets a list freshly read from storage plus the position, not the adapter's list.
     * It cannot be cancelled, so it ends through onFragmentEditAlarmObjectDone. v may be null,
     * since the add paths pass null.
     */
    @Override
    public void recyclerViewListClicked(View v, int position) {
        Log.v("Dijital Tespih", " List item name tıklandı " + position);
        FragmentEditAlarmObject mFragmentEditAlarmObject = new FragmentEditAlarmObject(mTinyDBonSP.getListAlarmObjects(SPKEY_ALARM_LIST), position);
        mFragmentEditAlarmObject.setCancelable(false);
        mFragmentEditAlarmObject.show(getSupportFragmentManager(), "mFragmentEditAlarmObject");
    }

    /**
     * The order matters. The edited list is saved, then evaluateTheAlarmList recomputes the times
     * and re-sorts the list in storage, and only then is the adapter's list reloaded in place, so
     * the screen shows the sorted result. Scheduling runs last, on the evaluated list.
     */
    @Override
    public void onFragmentEditAlarmObjectDone(ArrayList<AlarmObject> editedAlarmList) {
        mTinyDBonSP.putListAlarmObjects(SPKEY_ALARM_LIST, editedAlarmList);
        evaluateTheAlarmList(getApplicationContext());
        mAlarmObjectList.clear();
        mAlarmObjectList.addAll(mTinyDBonSP.getListAlarmObjects(SPKEY_ALARM_LIST));
        mAlarmObjectAdapter.notifyDataSetChanged();
        Log.v("Dijital Tespih", " onFragmentEditAlarmObjectDone");
        setAlarmsIfNeeded(getApplicationContext());
        adjustNoAlarmsWarning();
    }

    /**
     * Makes icons show in the overflow menu by calling MenuBuilder's setOptionalIconsVisible
     * through reflection. A missing method is only logged; any other reflection error is rethrown
     * as a RuntimeException.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notifications, menu);
        // show the icons of the menu items
        if (menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Method setIconsVisible = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                setIconsVisible.setAccessible(true);
                setIconsVisible.invoke(menu, true);
            } catch (NoSuchMethodException e) {
                Log.e("Dijital Tespih", "onPrepareActionMode", e);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The new blank alarm is saved before the editor opens on position 0, because the
            // editor reads the list from storage.
            case R.id.action_notification_add_alarm: {
                mAlarmObjectList.add(0, new AlarmObject());
                mTinyDBonSP.putListAlarmObjects(SPKEY_ALARM_LIST, mAlarmObjectList);
                mAlarmObjectAdapter.notifyDataSetChanged();
                recyclerViewListClicked(null, 0);
                return true;
            }
            // Empties the shared list in place and stores the empty list, so the adapter and the
            // stored list stay in step and the empty-list hint comes back.
            case R.id.action_notification_delete_all_alarms: {
                mAlarmObjectList.clear();
                mTinyDBonSP.putListAlarmObjects(SPKEY_ALARM_LIST, mAlarmObjectList);
                mAlarmObjectAdapter.notifyDataSetChanged();
                adjustNoAlarmsWarning();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Maps 0..59 minutes to the matching numbered icon. Anything else, including negative values
     * or an hour or more, gets the plain time-table icon; for example 61 gives ic_time_table_24dp.
     */
    public static int getProperIconForRemainingTime(int remainingTimeAsMin) {
        switch (remainingTimeAsMin) {
            case 0: {
                return R.drawable.ic_remainingtime_00;
            }
            case 1: {
                return R.drawable.ic_remainingtime_01;
            }
            case 2: {
                return R.drawable.ic_remainingtime_02;
            }
            case 3: {
                return R.drawable.ic_remainingtime_03;
            }
            case 4: {
                return R.drawable.ic_remainingtime_04;
            }
            case 5: {
                return R.drawable.ic_remainingtime_05;
            }
            case 6: {
                return R.drawable.ic_remainingtime_06;
            }
            case 7: {
                return R.drawable.ic_remainingtime_07;
            }
            case 8: {
                return R.drawable.ic_remainingtime_08;
            }
            case 9: {
                return R.drawable.ic_remainingtime_09;
            }
            case 10: {
                return R.drawable.ic_remainingtime_10;
            }
            case 11: {
                return R.drawable.ic_remainingtime_11;
            }
            case 12: {
                return R.drawable.ic_remainingtime_12;
            }
            case 13: {
                return R.drawable.ic_remainingtime_13;
            }
            case 14: {
                return R.drawable.ic_remainingtime_14;
            }
            case 15: {
                return R.drawable.ic_remainingtime_15;
            }
            case 16: {
                return R.drawable.ic_remainingtime_16;
            }
            case 17: {
                return R.drawable.ic_remainingtime_17;
            }
            case 18: {
                return R.drawable.ic_remainingtime_18;
            }
            case 19: {
                return R.drawable.ic_remainingtime_19;
            }
            case 20: {
                return R.drawable.ic_remainingtime_20;
            }
            case 21: {
                return R.drawable.ic_remainingtime_21;
            }
            case 22: {
                return R.drawable.ic_remainingtime_22;
            }
            case 23: {
                return R.drawable.ic_remainingtime_23;
            }
            case 24: {
                return R.drawable.ic_remainingtime_24;
            }
            case 25: {
                return R.drawable.ic_remainingtime_25;
            }
            case 26: {
                return R.drawable.ic_remainingtime_26;
            }
            case 27: {
                return R.drawable.ic_remainingtime_27;
            }
            case 28: {
                return R.drawable.ic_remainingtime_28;
            }
            case 29: {
                return R.drawable.ic_remainingtime_29;
            }
            case 30: {
                return R.drawable.ic_remainingtime_30;
            }
            case 31: {
                return R.drawable.ic_remainingtime_31;
            }
            case 32: {
                return R.drawable.ic_remainingtime_32;
            }
            case 33: {
                return R.drawable.ic_remainingtime_33;
            }
            case 34: {
                return R.drawable.ic_remainingtime_34;
            }
            case 35: {
                return R.drawable.ic_remainingtime_35;
            }
            case 36: {
                return R.drawable.ic_remainingtime_36;
            }
            case 37: {
                return R.drawable.ic_remainingtime_37;
            }
            case 38: {
                return R.drawable.ic_remainingtime_38;
            }
            case 39: {
                return R.drawable.ic_remainingtime_39;
            }
            case 40: {
                return R.drawable.ic_remainingtime_40;
            }
            case 41: {
                return R.drawable.ic_remainingtime_41;
            }
            case 42: {
                return R.drawable.ic_remainingtime_42;
            }
            case 43: {
                return R.drawable.ic_remainingtime_43;
            }
            case 44: {
                return R.drawable.ic_remainingtime_44;
            }
            case 45: {
                return R.drawable.ic_remainingtime_45;
            }
            case 46: {
                return R.drawable.ic_remainingtime_46;
            }
            case 47: {
                return R.drawable.ic_remainingtime_47;
            }
            case 48: {
                return R.drawable.ic_remainingtime_48;
            }
            case 49: {
                return R.drawable.ic_remainingtime_49;
            }
            case 50: {
                return R.drawable.ic_remainingtime_50;
            }
            case 51: {
                return R.drawable.ic_remainingtime_51;
            }
            case 52: {
                return R.drawable.ic_remainingtime_52;
            }
            case 53: {
                return R.drawable.ic_remainingtime_53;
            }
            case 54: {
                return R.drawable.ic_remainingtime_54;
            }
            case 55: {
                return R.drawable.ic_remainingtime_55;
            }
            case 56: {
                return R.drawable.ic_remainingtime_56;
            }
            case 57: {
                return R.drawable.ic_remainingtime_57;
            }
            case 58: {
                return R.drawable.ic_remainingtime_58;
            }
            case 59: {
                return R.drawable.ic_remainingtime_59;
            }
            default:
                return R.drawable.ic_time_table_24dp;
        }
    }

    /**
     * Posts the panel with remaining time under id 3000, replacing any earlier post. It is silent
     * and hides the timestamp. Each call builds both custom views again through
     * getCustomViewForPTWidget, repeating its stored-data lookups.
     */
    public static void updatePrayTimeNotifPanelNotificationWithRemaining(Context context) {
        Log.d("ActivityVakitNotifi", "updatePrayTimeNotifPanelNotification started");
        Intent intent = new Intent(context, ActivityVakit.class);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "NotifBarPrayTimeWidget")
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setGroup("PTwidget")
                .setCustomContentView(getCustomViewForPTWidget(context, false))
                .setCustomBigContentView(getCustomViewForPTWidget(context, true))
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setContentIntent(pIntent)
                .setShowWhen(false) // When false, do not show the timestamp.
                .setOngoing(true)
                .setSound(null)
                .setNotificationSilent()
                .setPriority(Notification.PRIORITY_MAX);


        // On API 23+, when the icon option is on, the small icon shows the minutes to the next
        // prayer through getProperIconForRemainingTime; otherwise the time-table icon is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SPKEY_IS_REMAINING_TIME_ON_ICON_ON_NOTIF_BAR, false)) {
                mBuilder.setSmallIcon(getProperIconForRemainingTime(VaktiNamaz.getNextVakitRemainingTimeAsMinutes(context, getCurrentVakitObject(context))));
            } else {
                mBuilder.setSmallIcon(R.drawable.ic_time_table_24dp);
            }
        } else {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);

        }

        NotificationManager mNotificationManager;

        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.notify(NOTIFICATION_ID_NOTIF_BAR_PT_WIDGET, mBuilder.build());
        }
        Log.d("ActivityVakitNotifi", "updatePrayTimeNotifPanelNotification finished");

    }

}
