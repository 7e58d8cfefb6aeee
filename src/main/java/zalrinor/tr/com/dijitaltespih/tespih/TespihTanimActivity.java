/*
 * Edits one stored counter record, chosen by the long extra "TespihIndex", through
 * DBAdapter_Tesbih. The record is loaded twice. denemeTespih is the working copy that listeners
 * change live. tespihSnapShotOnStart is the untouched baseline that cancel uses to detect changes.
 * onCreate binds the views, fills the type spinner and the parent-group spinner, copies the record
 * into the fields and wires listeners. On save, the form is validated, copied back into
 * denemeTespih and written by index. Cancel, back and the up arrow all go through
 * deleteTespihIfEqualsDefaultNewTespih, and every reminder-related action ends with
 * ReminderReceiverTespih.setTespihReminderAlarmIfNeeded.
 */
package zalrinor.tr.com.dijitaltespih.tespih;

import android.app.AlarmManager;
import android.app.PendingIntent;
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.CalendarUtils;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.misc.NotificationReceiver;
import zalrinor.tr.com.dijitaltespih.vakit.notification.ActivityVakitNotifications;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import me.drakeet.support.toast.ToastCompat;

public class TespihTanimActivity extends AppCompatActivity {
    //region Class Variables and Constants
    private TextView label_hedefsayı;
    private TextView label_sayac;
    private TextView label_arauyarı;
    private TextView label_sesliuyarı;
    private TextView label_titresim;
    private TextView label_tesbihatno;
    private TextView label_tespihDSN;
    private TextView label_warn_prequsite;
    private TextView TV_DailyReminderTime;
    private LinearLayout llDailyReminderContainer;
    private LinearLayout llReminderContainerTitle;
    private Switch swReminderEnable;

    private TextView label_acıklama;
    private TextView label_virdbaslik;
    private TextView label_arabcaVird;
    private TextView label_turkceMeal;
    private TextView label_kaynak;
    private EditText ET_tespihAdı;
    private EditText ET_vird;
    private EditText ET_arabca;
    private EditText ET_meal;
    private EditText ET_aciklama;
    private EditText ET_kaynak;
    private EditText ET_sayacEdit;
    private EditText ET_hedefDegeri;
    private EditText ET_araUyarıDegeri;
    private EditText ET_tespihDSN;
    /**
     * Opened by openDB in onCreate before any read and closed in onDestroy, so every database call
     * in this class must happen between those two lifecycle points.
     */
    DBAdapter_Tesbih myDb;
    private CheckBox CB_ifTamKiprasim;
    private CheckBox CB_ifAraKiprasim;
    private CheckBox CB_ifAraSes;
    private CheckBox CB_ifTamSes;
    private ImageButton kaydetButonu;
    private ImageButton vazgecButonu;
    private Spinner tespihTuruSpinner;
    private Spinner tesbihatlarSpinner;
    /**
     * Working copy of the record; the type spinner, reminder switch and time picker write into it
     * immediately, while text fields and checkboxes are copied in only by ekrandanTespihe or
     * ekrandanTesbihata on save.
     */
    private Tespih denemeTespih;
    /**
     * Baseline fetched by a separate call at start, compared against the working copy when the
     * user cancels to decide whether to ask before discarding.
     */
    private Tespih tespihSnapShotOnStart;
    /**
     * Row ids of all records of type Tespihat; entry i matches position i + 1 of
     * tesbihatlarSpinner, because position 0 of that spinner is the "Yok" (no parent) entry.
     */
    private List<Long> tespihatNoListesi;
    /**
     * Parsed from the record's reminder type string in hatırlatmaKur, where only NONE and ONE_TIME
     * have a case; other values leave the alarm untouched.
     */
    public static final int REMINDER_TYPE_NONE = 0;
    public static final int REMINDER_TYPE_ONE_TIME = 1;
    public static final int REMINDER_TYPE_DAY_BY_DAY = 2;
    public static final int REMINDER_TYPE_HOURLY = 3;
    /**
     * Row index of the edited record, used as the key for every update and delete and as the
     * PendingIntent request code in hatırlatmaKur.
     */
    long tindex;
    //SharedPreferences
    private SharedPreferences spOnCreate;

    //endregion

//region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the language is set before the layout is inflated.
        LocaleHelper.setSelectedLanguageOnActivity(this);
        setContentView(R.layout.activity_tespih_tanim);

        //SharedPrefernces
        spOnCreate = PreferenceManager.getDefaultSharedPreferences(getBaseContext());


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_tespih_tanim);
        toolbar.setTitle(R.string.title_activity_kayitduzenleme);
        this.setSupportActionBar(toolbar);
        //setSupportActionBar must be called before using the functions of the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The main color comes from the settings key renkler_fromsettings_anarenk; the status
            // bar below reads the same key so both bars match.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz))));
        }
        // Status bar coloring needs API 21+: translucency is cleared and system-bar background
        // drawing enabled, otherwise setStatusBarColor has no visible effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz)));
        }


        Intent intent = getIntent();
        // Precondition: the starting intent must carry extras with the long TespihIndex;
        // getExtras() returns null when an intent has no extras at all.
        tindex = intent.getExtras().getLong("TespihIndex");


        openDB(); //Tespihe göre değer atamak için veritabanı ile bağlantı açıyoruz.
        // Both objects come from the same row, so right after start the working copy and the
        // snapshot hold equal values.
        denemeTespih = myDb.getTespihFromDB2(tindex);
        tespihSnapShotOnStart = myDb.getTespihFromDB2(tindex);

        ET_tespihAdı = (EditText) findViewById(R.id.tanim_tespihadi);
        ET_tespihDSN = (EditText) findViewById(R.id.tanim_pozisyon);

        ET_hedefDegeri = (EditText) findViewById(R.id.tanim_hedef);
        ET_sayacEdit = (EditText) findViewById(R.id.tanim_sayac);
        ET_araUyarıDegeri = (EditText) findViewById(R.id.tanim_arauyarı);
        ET_vird = (EditText) findViewById(R.id.tanim_vird);
        ET_arabca = (EditText) findViewById(R.id.tanim_arabca);
        ET_meal = (EditText) findViewById(R.id.tanim_meal);
        ET_aciklama = (EditText) findViewById(R.id.tanim_aciklama);
        ET_kaynak = (EditText) findViewById(R.id.tanim_kaynak);

        CB_ifAraKiprasim = (CheckBox) findViewById(R.id.tanim_ifaratitresim);
        CB_ifTamKiprasim = (CheckBox) findViewById(R.id.tanim_iftamtitresim);
        CB_ifAraSes = (CheckBox) findViewById(R.id.tanim_ifarases);
        CB_ifTamSes = (CheckBox) findViewById(R.id.tanim_iftamses);
        label_hedefsayı = (TextView) findViewById(R.id.label_hedefsayı);
        label_sayac = (TextView) findViewById(R.id.label_aktifsayac);
        label_arauyarı = (TextView) findViewById(R.id.label_arauyarı);
        label_sesliuyarı = (TextView) findViewById(R.id.label_sesliuyarı);
        label_titresim = (TextView) findViewById(R.id.label_titresim);
        label_tesbihatno = (TextView) findViewById(R.id.label_tesbihatno);
        label_tespihDSN = (TextView) findViewById(R.id.label_pozisyon);
        label_warn_prequsite = (TextView) findViewById(R.id.label_tanim_warn_prequsite);
        llDailyReminderContainer = (LinearLayout) findViewById(R.id.ll_tanim_container_reminder);
        llReminderContainerTitle = (LinearLayout) findViewById(R.id.ll_tanim_title_container_reminder);
        swReminderEnable = (Switch) findViewById(R.id.sw_tanim_reminder_enable);
        TV_DailyReminderTime = (TextView) findViewById(R.id.et_tanim_reminder_hour);

        label_virdbaslik = (TextView) findViewById(R.id.label_vird);
        label_arabcaVird = (TextView) findViewById(R.id.label_arabca);
        label_turkceMeal = (TextView) findViewById(R.id.label_meal);
        label_acıklama = (TextView) findViewById(R.id.label_aciklama);
        label_kaynak = (TextView) findViewById(R.id.label_kaynak);


        kaydetButonu = (ImageButton) findViewById(R.id.tanim_buton_kaydet);
        vazgecButonu = (ImageButton) findViewById(R.id.tanim_buton_sil);

        // The reminder channel is created before any listener below can check its state or
        // schedule a reminder.
        ReminderReceiverTespih.createNotificationChannelForTespihReminder(getApplicationContext());
        //DROPDOWN SPINNER ÇALIŞMALARI
        tespihTuruSpinner = (Spinner) findViewById(R.id.spinner_tur);
        // Positions of R.array.tanim_turleri are fixed by convention throughout this class: 0 =
        // Tespih, 1 = Tespihat group, 2 = Dua, 3 = anything else.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tanim_turleri, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tespihTuruSpinner.setAdapter(adapter);
        int spinnerId;

        // matches() is a full regex match, so these plain words act as exact equality; e.g. a
        // stored type "Dua" gives position 2, and any unrecognised type falls through to position
        // 3.
        if (denemeTespih.getTur().matches("Tespih")) {
            spinnerId = 0;
        } else {
            if (denemeTespih.getTur().matches("Tespihat")) {
                spinnerId = 1;
            } else {
                if (denemeTespih.getTur().matches("Dua")) {
                    spinnerId = 2;
                } else {
                    spinnerId = 3;
                }
            }
        }
        Log.v("Djital Tespih", "Tespit edilen Spinner initial Position : " + spinnerId);
        tespihTuruSpinner.setSelection(spinnerId);




        //TESPIHATLARI LISTELEME KODLARI
        tespihatNoListesi = myDb.getTuruneGoreTespihListFromDB("'Tespihat'");
        // Built as "Yok" at index 0 followed by one name per group id, so its size is always
        // tespihatNoListesi.size() + 1 and spinner positions stay offset by one from the id list.
        List<String> tespihatGroupNameListe = new ArrayList<>(0);


        tespihatGroupNameListe.add(0, "Yok");
        for (int i = 0; i < tespihatNoListesi.size(); i = i + 1) {
            // Each group record is fetched by id to get its display name; the log line below
            // fetches it again just to print the same name.
            tespihatGroupNameListe.add(i + 1, myDb.getTespihFromDB(tespihatNoListesi.get(i)).getTespihAdı());
            Log.v("Djital Tespih", "Tesbihat isimleri listesi oluşuyor. Loop: " + i + " Size:"
                    + tespihatGroupNameListe.size() + " Eklenen:" + myDb.getTespihFromDB(tespihatNoListesi.get(i)).getTespihAdı());
        }


        tesbihatlarSpinner = (Spinner) findViewById(R.id.spinner_tesbihat);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tespihatGroupNameListe);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        tesbihatlarSpinner.setAdapter(adapter2);

        // indexOf returns -1 when the record's parent number is not among the group ids, so the +1
        // lands on position 0 ("Yok"); a record linked to the second group in the list gives 1 + 1
        // = position 2.
        tesbihatlarSpinner.setSelection(tespihatNoListesi.indexOf(denemeTespih.getTesbihatNo()) + 1);

        //Field Visibility Ayarlanıyor
        araUyarıGorunurlugunuAyarla();

        //Global Ses Veya Titresim Seçeneğine göre ayarlamalar yapılıyor
        soundAndVibrationGlobalCheck();

        // Both intermediate-alert checkboxes share one rule: the intermediate count field is shown
        // only while at least one of them is ticked.
        CB_ifAraSes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                araUyarıGorunurlugunuAyarla();
            }
        });

        CB_ifAraKiprasim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                araUyarıGorunurlugunuAyarla();
            }
        });

        tespihTuruSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int i, long l) {
                // Position 1 turns the record into a group: every counter-specific field, the
                // parent spinner and the whole reminder block are hidden, leaving only name and
                // type editable.
                if (i == 1) {
                    //TESBIHAT SECMEK ICIN TASARLAMALAR YAPILIYOR
                    ET_hedefDegeri.setVisibility(View.GONE);
                    ET_sayacEdit.setVisibility(View.GONE);
                    ET_araUyarıDegeri.setVisibility(View.GONE);
                    ET_vird.setVisibility(View.GONE);
                    ET_tespihDSN.setVisibility(View.GONE);
                    ET_arabca.setVisibility(View.GONE);
                    ET_meal.setVisibility(View.GONE);
                    ET_aciklama.setVisibility(View.GONE);
                    ET_kaynak.setVisibility(View.GONE);
                    CB_ifAraKiprasim.setVisibility(View.GONE);
                    CB_ifTamKiprasim.setVisibility(View.GONE);
                    CB_ifAraSes.setVisibility(View.GONE);
                    CB_ifTamSes.setVisibility(View.GONE);
                    label_tesbihatno.setVisibility(View.GONE);
                    label_hedefsayı.setVisibility(View.GONE);
                    label_sayac.setVisibility(View.GONE);
                    label_arauyarı.setVisibility(View.GONE);
                    label_sesliuyarı.setVisibility(View.GONE);
                    label_titresim.setVisibility(View.GONE);
                    label_virdbaslik.setVisibility(View.GONE);
                    label_tespihDSN.setVisibility(View.GONE);
                    llDailyReminderContainer.setVisibility(View.GONE);
                    llReminderContainerTitle.setVisibility(View.GONE);
                    label_arabcaVird.setVisibility(View.GONE);
                    label_turkceMeal.setVisibility(View.GONE);
                    label_acıklama.setVisibility(View.GONE);
                    label_kaynak.setVisibility(View.GONE);
                    tesbihatlarSpinner.setVisibility(View.GONE);
                    denemeTespih.setTur("Tespihat");
                } else if (i == 0) {
                    ET_hedefDegeri.setVisibility(View.VISIBLE);
                    ET_sayacEdit.setVisibility(View.VISIBLE);
                    ET_vird.setVisibility(View.VISIBLE);
                    ET_arabca.setVisibility(View.VISIBLE);
                    ET_meal.setVisibility(View.VISIBLE);
                    ET_aciklama.setVisibility(View.VISIBLE);
                    ET_kaynak.setVisibility(View.VISIBLE);
                    if (tesbihatlarSpinner.getSelectedItemPosition() > 0) {
                        ET_tespihDSN.setVisibility(View.VISIBLE);
                        label_tespihDSN.setVisibility(View.VISIBLE);
                    } else {
                        ET_tespihDSN.setVisibility(View.GONE);
                        label_tespihDSN.setVisibility(View.GONE);
                    }
                    CB_ifAraKiprasim.setVisibility(View.VISIBLE);
                    CB_ifTamKiprasim.setVisibility(View.VISIBLE);
                    CB_ifAraSes.setVisibility(View.VISIBLE);
                    CB_ifTamSes.setVisibility(View.VISIBLE);
                    label_tesbihatno.setVisibility(View.VISIBLE);
                    label_hedefsayı.setVisibility(View.VISIBLE);
                    label_sayac.setVisibility(View.VISIBLE);
                    label_arauyarı.setVisibility(View.VISIBLE);
                    label_sesliuyarı.setVisibility(View.VISIBLE);
                    label_titresim.setVisibility(View.VISIBLE);
                    llReminderContainerTitle.setVisibility(View.VISIBLE);
                    label_virdbaslik.setVisibility(View.VISIBLE);
                    label_arabcaVird.setVisibility(View.VISIBLE);
                    label_turkceMeal.setVisibility(View.VISIBLE);
                    label_acıklama.setVisibility(View.VISIBLE);
                    label_kaynak.setVisibility(View.VISIBLE);
                    tesbihatlarSpinner.setVisibility(View.VISIBLE);
                    // Called after label_arauyarı was forced visible above, so it hides the label
                    // again when no intermediate alert is ticked.
                    araUyarıGorunurlugunuAyarla();
                    denemeTespih.setTur("Tespih");
                } else if (i == 2) {
                    ET_hedefDegeri.setVisibility(View.VISIBLE);
                    ET_sayacEdit.setVisibility(View.VISIBLE);
                    ET_vird.setVisibility(View.VISIBLE);
                    ET_arabca.setVisibility(View.VISIBLE);
                    ET_meal.setVisibility(View.VISIBLE);
                    ET_aciklama.setVisibility(View.VISIBLE);
                    ET_kaynak.setVisibility(View.VISIBLE);
                    if (tesbihatlarSpinner.getSelectedItemPosition() > 0) {
                        ET_tespihDSN.setVisibility(View.VISIBLE);
                        label_tespihDSN.setVisibility(View.VISIBLE);
                    } else {
                        ET_tespihDSN.setVisibility(View.GONE);
                        label_tespihDSN.setVisibility(View.GONE);
                    }
                    CB_ifAraKiprasim.setVisibility(View.VISIBLE);
                    CB_ifTamKiprasim.setVisibility(View.VISIBLE);
                    CB_ifAraSes.setVisibility(View.VISIBLE);
                    CB_ifTamSes.setVisibility(View.VISIBLE);
                    label_tesbihatno.setVisibility(View.VISIBLE);
                    label_hedefsayı.setVisibility(View.VISIBLE);
                    label_sayac.setVisibility(View.VISIBLE);
                    label_arauyarı.setVisibility(View.VISIBLE);
                    label_sesliuyarı.setVisibility(View.VISIBLE);
                    label_titresim.setVisibility(View.VISIBLE);
                    llReminderContainerTitle.setVisibility(View.VISIBLE);
                    label_virdbaslik.setVisibility(View.VISIBLE);
                    label_arabcaVird.setVisibility(View.VISIBLE);
                    label_turkceMeal.setVisibility(View.VISIBLE);
                    label_acıklama.setVisibility(View.VISIBLE);
                    label_kaynak.setVisibility(View.VISIBLE);
                    tesbihatlarSpinner.setVisibility(View.VISIBLE);
                    araUyarıGorunurlugunuAyarla();
                    denemeTespih.setTur("Dua");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        tesbihatlarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int i, long l) {
                // A position only makes sense inside a group, so the position field and its label
                // appear only when a real group (position > 0) is selected.
                if (tesbihatlarSpinner.getSelectedItemPosition() > 0) {
                    ET_tespihDSN.setVisibility(View.VISIBLE);
                    label_tespihDSN.setVisibility(View.VISIBLE);
                } else {
                    ET_tespihDSN.setVisibility(View.GONE);
                    label_tespihDSN.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        //DEĞER ATAMA İŞLEMLERİ:
        ET_tespihAdı.setText("" + denemeTespih.getTespihAdı());
        //ekranda Tespihe bağlı ise sadece Detay Sıra No gösterilecek.
        ET_tespihDSN.setText("" + denemeTespih.getDetaySiraNo());
        ET_sayacEdit.setText("" + denemeTespih.getSayacDegeri());
        ET_hedefDegeri.setText("" + denemeTespih.getHedefSayı());
        ET_araUyarıDegeri.setText("" + denemeTespih.getSayimGrubu());
        ET_vird.setText("" + denemeTespih.getVird());
        ET_arabca.setText("" + denemeTespih.getArabicVird());
        ET_meal.setText("" + denemeTespih.getAmac());
        ET_aciklama.setText("" + denemeTespih.getAciklama());
        ET_kaynak.setText("" + denemeTespih.getKaynakca());

        //region REMINDER NONROOT VISIBILITY CODES AND LISTENERS
        swReminderEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Enabling marks the reminder on in the working copy, then sends the user to the
                // notification settings if the tespih reminder channel is disabled. On API 23+ it
                // also asks for a battery-optimization exemption, labelled in the existing comment
                // as needed for Doze mode.
                if (isChecked) {
                    llDailyReminderContainer.setVisibility(View.VISIBLE);
                    denemeTespih.setHatirlatmaIf(1);
                    if (!ActivityVakitNotifications.isNotificationChannelEnabled(getApplicationContext(), "reminderTespihBildirimi") &&
                            swReminderEnable.isChecked()) {
                        ToastCompat.makeText(getApplicationContext(),
                                getApplicationContext().getResources().getString(R.string.vakit_notif_toast_no_notif_enabled),
                                Toast.LENGTH_LONG).show();
                        openNotificationSettingsForApp();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Doze modunda problem yaşamamak için istisna eklemesi.
                        final String packageName = getPackageName();
                        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                        // The dialog appears only when the app is not yet exempt;
                        // setCancelable(false) forces the user to pick one of the two buttons.
                        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                            Log.v("Djital Tespih", "Uygulamanın battery opt modunda olduğu görüldü. İzin istenecek");
                            AlertDialog.Builder builder = new AlertDialog.Builder(TespihTanimActivity.this);
                            builder.setMessage(getString(R.string.dialog_notification_msg_no_battery_opt_request))
                                    .setCancelable(false)
                                    .setNegativeButton(getString(R.string.dialog_notification_negative_no_need), new DialogInterface.OnClickListener() {
                                        // Declining unticks the switch, which re-enters this
                                        // listener through its unchecked branch; that branch
                                        // clears the flag, hides the container and refreshes the
                                        // alarm again.
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            denemeTespih.setHatirlatmaIf(0);
                                            swReminderEnable.setChecked(false);
                                            llDailyReminderContainer.setVisibility(View.GONE);
                                        }
                                    })
                                    .setPositiveButton(getString(R.string.dialog_notification_positive_button_i_got_it), new DialogInterface.OnClickListener() {
                                        // Accepting opens the system request screen for this
                                        // package and leaves the switch on; the exemption result
                                        // is not read back here.
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                            intent.setData(Uri.parse("package:" + packageName));
                                            TespihTanimActivity.this.startActivity(intent);
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.setTitle(getString(R.string.dialog_notification_title_no_battery_opt_request));
                            alert.show();
                        }
                    }
                } else {
                    // Disabling only clears the flag in the working copy; nothing reaches the
                    // database until the save button writes denemeTespih.
                    llDailyReminderContainer.setVisibility(View.GONE);
                    denemeTespih.setHatirlatmaIf(0);
                }
                // Runs for both branches, so the alarm helper is called on every toggle, before
                // the user has saved the record.
                ReminderReceiverTespih.setTespihReminderAlarmIfNeeded(getApplicationContext());
            }
        });

        // Setting the switch fires the listener above only when its state actually changes, so a
        // stored non-zero flag runs the enable branch, with its channel and battery checks, every
        // time this screen opens; a stored 0 on an unchecked switch does nothing.
        if (denemeTespih.getHatirlatmaIf() == 0) {
            swReminderEnable.setChecked(false);
            llDailyReminderContainer.setVisibility(View.GONE);
        } else {
            swReminderEnable.setChecked(true);
            llDailyReminderContainer.setVisibility(View.VISIBLE);
        }

        // The stored reminder time is split into hour and minute by CalendarUtils and zero-padded
        // to two digits each, e.g. hour 7 and minute 5 display as 07:05.
        TV_DailyReminderTime.setText(String.format(Locale.getDefault(), "%02d:%02d",
                CalendarUtils.getHourOfLongDayPortionMs(denemeTespih.getHatirlatmaSaati()),
                CalendarUtils.getMinutesOfLongDayPortionMs(denemeTespih.getHatirlatmaSaati())));

        TV_DailyReminderTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the stored time in 24-hour mode; on confirmation the label,
                // the working copy's time (built with seconds fixed at 0) and the alarm are all
                // updated at once.
                new TimePickerDialog(TespihTanimActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        TV_DailyReminderTime.setText(String.format(Locale.getDefault(), "%02d:%02d", hour, minute));
                        denemeTespih.setHatirlatmaSaati(CalendarUtils.getLongOfTime(hour, minute, 0));
                        ReminderReceiverTespih.setTespihReminderAlarmIfNeeded(getApplicationContext());
                    }
                }, CalendarUtils.getHourOfLongDayPortionMs(denemeTespih.getHatirlatmaSaati()),
                        CalendarUtils.getMinutesOfLongDayPortionMs(denemeTespih.getHatirlatmaSaati()), true).show();
            }
        });
        //endregion REMINDER NONROOT VISIBILITY CODES AND LISTENERS

        CB_ifAraKiprasim.setChecked(denemeTespih.getIfAraTitresim() == 1);
        CB_ifTamKiprasim.setChecked(denemeTespih.getIfTamTitresim() == 1);
        CB_ifAraSes.setChecked(denemeTespih.getIfAraSes() == 1);
        CB_ifTamSes.setChecked(denemeTespih.getIfTamSes() == 1);

        // Run again because the earlier call in onCreate happened before the checkboxes were
        // loaded from the record.
        araUyarıGorunurlugunuAyarla();
        //KAYDET BUTONUNA TIKLANDIĐINDA
        kaydetButonu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True for every position other than 0 and 2; position 1 validates only the name
                // and saves as a group, while position 3 saves nothing and keeps the screen open.
                if (!(tespihTuruSpinner.getSelectedItemPosition() == 0)&&(!(tespihTuruSpinner.getSelectedItemPosition() == 2))) {
                    if (!(tespihTuruSpinner.getSelectedItemPosition() == 1)) {
                        //TuruNull ise ve kaydet butonuna basılıyorsa, kontrol edilecek bir şey varsayılmaz.
                    } else {
                        // Validation must pass before ekrandanTesbihata resets the counter fields
                        // in the working copy; otherwise nothing is changed.
                        if (formKontrolüTesbihat()) {
                            ekrandanTesbihata();
                            myDb.updateDBfromTespih2(denemeTespih, tindex);
                            ToastCompat.makeText(TespihTanimActivity.this, R.string.toast_tespih_updated, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } else if (tespihTuruSpinner.getSelectedItemPosition() == 0) {
                    // The order matters: validation first, then ekrandanTespihe copies the screen
                    // and assigns a position from the database, the row is written, and only then
                    // is the typed position applied with detaySıraNoAyarla.
                    if (formKontrolüTespih()) {
                        ekrandanTespihe();
                        myDb.updateDBfromTespih2(denemeTespih, tindex);
                        if (denemeTespih.getTesbihatNo() > 0) {
                            int dsn = -1;
                            try {
                                // Empty or non-numeric text leaves dsn at -1, so the position
                                // computed by ekrandanTespihe stays; e.g. typing "2" calls
                                // detaySıraNoAyarla(tindex, 2).
                                dsn = Integer.parseInt(ET_tespihDSN.getText().toString());
                            } catch (NumberFormatException nfe) {
                                Log.d(TespihTanimActivity.class.getSimpleName(), nfe.getLocalizedMessage());
                            }
                            if (dsn > 0)
                                myDb.detaySıraNoAyarla(tindex, dsn);
                        }
                        ToastCompat.makeText(TespihTanimActivity.this, R.string.toast_tespih_updated, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else if (tespihTuruSpinner.getSelectedItemPosition() == 2) {
                    // Same save sequence as for a plain counter, differing only in the toast shown
                    // afterwards.
                    if (formKontrolüTespih()) {
                        ekrandanTespihe();
                        myDb.updateDBfromTespih2(denemeTespih, tindex);
                        if (denemeTespih.getTesbihatNo() > 0) {
                            int dsn = -1;
                            try {
                                dsn = Integer.parseInt(ET_tespihDSN.getText().toString());
                            } catch (NumberFormatException nfe) {
                                Log.d(TespihTanimActivity.class.getSimpleName(), nfe.getLocalizedMessage());
                            }
                            if (dsn > 0)
                                myDb.detaySıraNoAyarla(tindex, dsn);
                        }
                        ToastCompat.makeText(TespihTanimActivity.this, R.string.toast_dua_updated, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                // Runs after every save click, including clicks whose validation failed and left
                // the screen open.
                ReminderReceiverTespih.setTespihReminderAlarmIfNeeded(getApplicationContext());
            }
        });


        //İPTAL BUTONUNA TIKLANDIĐINDA
        vazgecButonu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //İLK EKLEME AŞAMASINDA İPTAL EDİLİYORSA, EKLE METODUNA VERİLMİŞ VARSAYILAN TESPİH İLE EKRANDA GÖRÜNEN TEKNİKLERDE DEĞİŞİKLİK YOK İSE; TESPİHİ SİL
                deleteTespihIfEqualsDefaultNewTespih(denemeTespih, tindex);
                // Cancelling can delete the row or keep edits unsaved, so the alarm is refreshed
                // in every case.
                ReminderReceiverTespih.setTespihReminderAlarmIfNeeded(getApplicationContext());
            }
        });

    }
    //endregion

//region Private Methods
    //Tablodan sil
    private void deleteTespihIfEqualsDefaultNewTespih(Tespih tespih, long tindex) {
        // Mirrors the values a freshly added record starts with, according to the comment in the
        // cancel handler; a record still equal to this was never edited and is treated as an
        // abandoned new entry.
        Tespih defaultTespih = new Tespih("Yeni Tespih", "", 0, 99, 33, 1, 1, 0, 0, 0,
                "Tespih", 0L, 0L, 0L, 0L, 1L, 0L,
                0, 0, "", 0L, 0, "",
                "", 1, 0, 0L, 0L,
                0, 0, 0, 0,
                "", "", "", "", "");
        // Checks the field denemeTespih while comparing the parameter tespih; every caller passes
        // the field itself, so both are the same object.
        if (denemeTespih != null && tindex >= 0) {
            // An untouched new record is removed, the remaining records' main order numbers are
            // recomputed by anaSıraNoGorunuseGoreAyarla, and the screen closes.
            if (Tespih.isTespihEqualsTo(tespih, defaultTespih)) {
                myDb.deleteRow(tindex);
                myDb.anaSıraNoGorunuseGoreAyarla();
                ToastCompat.makeText(TespihTanimActivity.this, R.string.toast_cancel_onnew_record, Toast.LENGTH_LONG).show();
                finish();
            } else {
                // Only changes already written into the working copy count here, such as type,
                // reminder switch and reminder time. If any differ from the start snapshot, a
                // non-cancelable dialog lets the user discard and close, or stay and keep editing.
                if (!Tespih.isTespihEqualsTo(tespih, tespihSnapShotOnStart)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TespihTanimActivity.this);
                    builder.setMessage(getString(R.string.dialog_tespih_tanim_cancel_msg)).setCancelable(false)
                            .setNegativeButton(getString(R.string.dialog_tespih_tanim_cancel_negative_button), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    finish();
                                }
                            })
                            .setPositiveButton(getString(R.string.dialog_tespih_tanim_cancel_positive_button), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }

                            });
                    AlertDialog alert = builder.create();
                    alert.setTitle(getString(R.string.title_dikkat));
                    alert.show();
                } else finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it always goes through the same cancel logic as
        // the cancel button, including the delete-or-confirm decision.
        vazgecButonu.callOnClick();
    }
//endregion

    //region Notification Channel OPEN

    private void openNotificationSettingsForApp() {
        // Per-channel notification settings exist only from API 26, so on older devices this
        // method does nothing; the channel id must match the one checked in the reminder switch
        // listener.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName())
                    .putExtra(Settings.EXTRA_CHANNEL_ID, "reminderTespihBildirimi");
            startActivity(intent);
        }

    }

    //endregion

    //region ekrandanTespihe
    public void ekrandanTespihe() {
        //TUR SPINNER DEĞERINE GORE DB ILE UYUMLU ISIMLENDIRMELER girilerek ekrandaki seçenek gömülü hale geliyor.
        switch (tespihTuruSpinner.getSelectedItemPosition()) {
            // Maps spinner position to the type text stored in the database; position 3 and any
            // other value fall back to "Tespih".
            case 0:
                denemeTespih.setTur("Tespih");
                break;
            case 1:
                denemeTespih.setTur("Tespihat");
                break;
            case 2:
                denemeTespih.setTur("Dua");
                break;
            default:
                denemeTespih.setTur("Tespih");
                break;
        }
        long selectedBaglantiIntParametre;
        // Position 0 stores parent 0, meaning no group; otherwise the id is taken from the offset
        // list, e.g. spinner position 2 stores tespihatNoListesi.get(1).
        if (tesbihatlarSpinner.getSelectedItemPosition() == 0) {
            selectedBaglantiIntParametre = 0;
        } else {
            selectedBaglantiIntParametre = tespihatNoListesi.get(tesbihatlarSpinner.getSelectedItemPosition() - 1);
        }
        denemeTespih.setTesbihatNo(selectedBaglantiIntParametre);
        Log.v("Djital Tespih", "Ekrandan tesbihe metodu kaydın türünü " + tespihTuruSpinner.getSelectedItem().toString() + " olarak belirledi."
                + "Secilecek Tesbihat No:" + selectedBaglantiIntParametre);
        denemeTespih.setTespihAdı(ET_tespihAdı.getText().toString());
        denemeTespih.setVird(ET_vird.getText().toString());
        denemeTespih.setArabicVird(ET_arabca.getText().toString());
        denemeTespih.setAmac(ET_meal.getText().toString());
        denemeTespih.setAciklama(ET_aciklama.getText().toString());
        denemeTespih.setKaynakca(ET_kaynak.getText().toString());
        // Integer.parseInt throws NumberFormatException on empty or non-numeric text; the save
        // button calls formKontrolüTespih before reaching this method.
        denemeTespih.setSayacDegeri(Integer.parseInt(ET_sayacEdit.getText().toString()));
        denemeTespih.setHedefSayı(Integer.parseInt(ET_hedefDegeri.getText().toString()));
        denemeTespih.setAraKiprasimSayi(Integer.parseInt(ET_araUyarıDegeri.getText().toString()));
        denemeTespih.setIfAraTitresim(checkBoxCheckStateParser(CB_ifAraKiprasim));
        denemeTespih.setIfTamTitresim(checkBoxCheckStateParser(CB_ifTamKiprasim));
        denemeTespih.setIfAraSes(checkBoxCheckStateParser(CB_ifAraSes));
        denemeTespih.setIfTamSes(checkBoxCheckStateParser(CB_ifTamSes));
        // A linked record gets its position from getUygunDetaySıraNo for its group, and the save
        // handler may override it with the typed value; an unlinked record always gets 0.
        if (denemeTespih.getTesbihatNo() > 0) {
            //Detay sıra no, bağlanılan tesbihata göre belirleniyor.
            denemeTespih.setDetaySiraNo(myDb.getUygunDetaySıraNo(denemeTespih.getTesbihatNo()));
            // getUygunDetaySıraNo is queried a second time here only for logging.
            Log.v("Djital Tespih", "Bağlanacak Tesbihat No:" + denemeTespih.getTesbihatNo() + " bulunan DSN:" + myDb.getUygunDetaySıraNo(denemeTespih.getTesbihatNo()));
        } else {
            denemeTespih.setDetaySiraNo(0);
        }
    }
    //endregion

    //region Extra Codes
    public void hatırlatmaKur(Tespih inTespih) {
        // The reminder type is stored as text and parsed to one of the REMINDER_TYPE constants;
        // Integer.parseInt throws NumberFormatException if the text is not a number.
        int alarmType = Integer.parseInt(inTespih.getHatirlatmaTuru());
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(getApplicationContext(), NotificationReceiver.class);
        notificationIntent.putExtra("tindex", tindex);
        // Request code (int) tindex together with the same receiver intent identifies this
        // record's alarm, so a later NONE call builds a matching PendingIntent that cancel can
        // find, and FLAG_UPDATE_CURRENT refreshes its tindex extra.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), (int) tindex, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        switch (alarmType) {
            case REMINDER_TYPE_ONE_TIME:
                //ms 86400000 = 1 day
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, inTespih.getHatirlatmaSaati(), 86400000L * inTespih.getHatirlatmaAdedi(), alarmIntent);
                break;
            case REMINDER_TYPE_NONE:
                alarmMgr.cancel(alarmIntent);
                break;
        }
    }

    public long HhMmToLong(String hmsInput) {
        long hmInMs;
        Date d = null;
        // Parses "HH:mm" as that time on 1970-01-01 in UTC, so the epoch value equals milliseconds
        // since midnight, e.g. "01:30" gives 5400000.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            d = sdf.parse("1970-01-01 " + hmsInput + ":00.000");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        hmInMs = d.getTime();
        Log.v("Djital Tespih", "HH:MM Giriş " + hmsInput + " Output: " + hmInMs);
        return hmInMs;
    }
    //endregion

    //region Advance actions - ekrandanTesbihata

    public void ekrandanTesbihata() {
        //TUR SPINNER DEĞERINE GORE DB ILE UYUMLU ISIMLENDIRMELER girilerek ekrandaki seçenek gömülü hale geliyor.
        switch (tespihTuruSpinner.getSelectedItemPosition()) {
            // Same position-to-type mapping as in ekrandanTespihe, so a group saved from position
            // 1 is stored as "Tespihat".
            case 0:
                denemeTespih.setTur("Tespih");
                break;
            case 1:
                denemeTespih.setTur("Tespihat");
                break;
            case 2:
                denemeTespih.setTur("Dua");
                break;
            default:
                denemeTespih.setTur("Tespih");
                break;
        }
        // A group keeps only the user's name; counting fields are reset to fixed values (counter
        // 0, target 1, intermediate 33, all alerts off, position 0), while the remaining text
        // fields are left as loaded.
        denemeTespih.setTesbihatNo(0);//TESBIHATIN BAĐLI OLACAĐI BIR TESPIH OLAMAZ.
        denemeTespih.setTespihAdı(ET_tespihAdı.getText().toString());
        denemeTespih.setVird("");
        denemeTespih.setSayacDegeri(0);
        denemeTespih.setHedefSayı(1);
        denemeTespih.setAraKiprasimSayi(33);
        denemeTespih.setIfAraTitresim(0);
        denemeTespih.setIfTamTitresim(0);
        denemeTespih.setIfAraSes(0);
        denemeTespih.setIfTamSes(0);
        denemeTespih.setDetaySiraNo(0);
    }

    //endregion

    public boolean formKontrolüTespih() {
        // Checks run in a nested chain and stop at the first failure, so at most one problem is
        // reported per click; the only exception is a non-positive intermediate count with an
        // alert ticked, which shows two toasts.
        boolean checkState = true;

        if ((ET_tespihAdı.getText().length() == 0)) {
            checkState = false;
            ToastCompat.makeText(TespihTanimActivity.this, R.string.formcontrol_name, Toast.LENGTH_SHORT).show();
        } else {
            // A record that other records are linked to cannot be saved as a counter or prayer.
            if (myDb.getAltTespihSayısı(tindex) > 0) {
                checkState = false;
                ToastCompat.makeText(TespihTanimActivity.this, R.string.formcontrol_baglitespihvar, Toast.LENGTH_SHORT).show();
            } else {

                if (ET_vird.getText().length() == 0) {
                    checkState = false;
                    ToastCompat.makeText(TespihTanimActivity.this, R.string.formcontrol_vird, Toast.LENGTH_SHORT).show();
                } else {
                    if (ET_hedefDegeri.getText().length() == 0) {
                        checkState = false;
                        ToastCompat.makeText(TespihTanimActivity.this, R.string.formcontrol_target, Toast.LENGTH_SHORT).show();
                    } else {
                        // Limiting the text to 9 characters keeps the value below 1,000,000,000,
                        // inside int range, before ekrandanTespihe converts it with
                        // Integer.parseInt.
                        if (ET_hedefDegeri.getText().length() > 9) {
                            checkState = false;
                            ToastCompat.makeText(TespihTanimActivity.this, R.string.formcontrol_target_big, Toast.LENGTH_SHORT).show();
                        } else {
                            // Zero or negative targets are rejected; e.g. "0" or "-5" fail here.
                            if (Long.parseLong(ET_hedefDegeri.getText().toString()) <= 0) {
                                checkState = false;
                                ToastCompat.makeText(TespihTanimActivity.this, R.string.formcontrol_targetsmall, Toast.LENGTH_SHORT).show();
                            } else {
                                if (Long.parseLong(ET_hedefDegeri.getText().toString()) > 2147483647) {
                                    checkState = false;
                                    ToastCompat.makeText(TespihTanimActivity.this, R.string.formcontrol_limit, Toast.LENGTH_SHORT).show();
                                } else {
                                    // An empty intermediate count is an error only when an
                                    // intermediate alert is ticked; otherwise the field is filled
                                    // with "1" first, so the nested checks below, including the
                                    // counter checks, still run.
                                    if ((ET_araUyarıDegeri.getText().length() == 0) && !(CB_ifAraSes.isChecked() || CB_ifAraKiprasim.isChecked())) {
                                        ET_araUyarıDegeri.setText("1");
                                    }
                                    if ((ET_araUyarıDegeri.getText().length() == 0)) {
                                        if (CB_ifAraSes.isChecked() || CB_ifAraKiprasim.isChecked()) {
                                            checkState = false;
                                            ToastCompat.makeText(TespihTanimActivity.this, R.string.formcontrol_midtarget, Toast.LENGTH_SHORT).show();
                                        }
                                        else {
                                            ET_araUyarıDegeri.setText("1");
                                        }
                                    } else {
                                        if (ET_araUyarıDegeri.getText().length() > 9) {
                                            checkState = false;
                                            ToastCompat.makeText(TespihTanimActivity.this, R.string.formcontrol_midtarget_big, Toast.LENGTH_SHORT).show();
                                        } else {
                                            if ((ET_sayacEdit.getText().length() == 0)) {
                                                checkState = false;
                                                ToastCompat.makeText(TespihTanimActivity.this, R.string.formcontrol_counter, Toast.LENGTH_SHORT).show();
                                            } else {
                                                if (ET_sayacEdit.getText().length() > 9) {
                                                    checkState = false;
                                                    ToastCompat.makeText(TespihTanimActivity.this, R.string.formcontrol_limitcounter_big, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    if (Long.parseLong(ET_sayacEdit.getText().toString()) > 2147483647) {
                                                        checkState = false;
                                                        ToastCompat.makeText(TespihTanimActivity.this, R.string.formcontrol_limitcounter, Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        // An intermediate count above the target matters
                                                        // only with an intermediate alert ticked, e.g.
                                                        // target 33 with intermediate 50 and sound ticked is
                                                        // rejected.
                                                        if (Long.parseLong(ET_hedefDegeri.getText().toString()) < Long.parseLong(ET_araUyarıDegeri.getText().toString())) {
                                                            if (CB_ifAraSes.isChecked() || CB_ifAraKiprasim.isChecked()) {
                                                                checkState = false;
                                                                ToastCompat.makeText(TespihTanimActivity.this, R.string.formcontrol_nobiggermid, Toast.LENGTH_SHORT).show();
                                                            }
                                                        } else if (Long.parseLong(ET_araUyarıDegeri.getText().toString()) <= 0) {
                                                            if (CB_ifAraSes.isChecked() || CB_ifAraKiprasim.isChecked()) {
                                                                checkState = false;
                                                                ToastCompat.makeText(TespihTanimActivity.this, R.string.formcontrol_nolessthen1, Toast.LENGTH_SHORT).show();
                                                                ToastCompat.makeText(TespihTanimActivity.this, R.string.formcontrol_nomidalert, Toast.LENGTH_LONG).show();
                                                            } else {
                                                                ET_araUyarıDegeri.setText("1");
                                                            }
                                                        } else {
                                                            //Bağlantılı tespihse ve dsn değeri dizilime uygun değilse hata verilir.
                                                            if (tesbihatlarSpinner.getSelectedItemPosition() > 0) {
                                                                Tespih freshBD = myDb.getTespihFromDB2(tindex);
                                                                if (freshBD.getTesbihatNo() > 0) {
                                                                    int newPos;
                                                                    try {
                                                                        newPos = Integer.parseInt(ET_tespihDSN.getText().toString());
                                                                    } catch (NumberFormatException e) {
                                                                        e.printStackTrace();
                                                                        newPos = 0;
                                                                    }
                                                                    // The typed position must lie between 1 and the
                                                                    // selected group's child count, e.g. with 4 children
                                                                    // "1" to "4" pass, while "0", "5", empty or
                                                                    // non-numeric text (parsed as 0) fail, and the
                                                                    // message names 4.
                                                                    if ((newPos > myDb.getAltTespihSayısı(tespihatNoListesi.get(tesbihatlarSpinner.getSelectedItemPosition() - 1))) ||
                                                                            (newPos <= 0) || ET_tespihDSN.getText().toString().isEmpty() || ET_tespihDSN.getText().toString().length() <= 0) {
                                                                        checkState = false;
                                                                        ToastCompat.makeText(TespihTanimActivity.this, getString(R.string.formcontrol_sort) +
                                                                                myDb.getAltTespihSayısı(tespihatNoListesi.get(tesbihatlarSpinner.getSelectedItemPosition() - 1))
                                                                                + getString(R.string.formcontrol_sort2), Toast.LENGTH_LONG).show();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                            }

                                        }

                                    }

                                }


                            }

                        }


                    }

                }

            }

        }


        return checkState;

    }


    public boolean formKontrolüTesbihat() {
        // A group needs only a non-empty name; its other fields are fixed by ekrandanTesbihata.
        boolean checkState = true;
        if ((ET_tespihAdı.getText().length() == 0)) {
            checkState = false;
            ToastCompat.makeText(TespihTanimActivity.this, R.string.formcontrol_name_tesbihat, Toast.LENGTH_SHORT).show();
        }
        return checkState;
    }

    public void soundAndVibrationGlobalCheck() {
        // Each per-record alert checkbox is disabled when its global setting is off, with false
        // assumed when the key is missing; the checked state is kept, so a stored alert still
        // saves as it was loaded.
        if (!spOnCreate.getBoolean("GlobalAraSesOption", false)) {
            CB_ifAraSes.setEnabled(false);
        }
        if (!spOnCreate.getBoolean("GlobalTamSesOption", false)) {
            CB_ifTamSes.setEnabled(false);
        }
        if (!spOnCreate.getBoolean("GlobalAraTitresimOption", false)) {
            CB_ifAraKiprasim.setEnabled(false);
        }
        if (!spOnCreate.getBoolean("GlobalTamTitresimOption", false)) {
            CB_ifTamKiprasim.setEnabled(false);
        }
        // The prerequisite warning is hidden only when all four global options are on; any one
        // missing keeps it visible.
        if (spOnCreate.getBoolean("GlobalAraSesOption", false) &&
                spOnCreate.getBoolean("GlobalTamSesOption", false) &&
                spOnCreate.getBoolean("GlobalAraTitresimOption", false) &&
                spOnCreate.getBoolean("GlobalTamTitresimOption", false)) {
            //All of them checked true. Silence the warning.
            label_warn_prequsite.setVisibility(View.GONE);
        } else
            label_warn_prequsite.setVisibility(View.VISIBLE);
    }

    public void araUyarıGorunurlugunuAyarla() {
        // Shows the intermediate count and its label exactly when at least one intermediate alert
        // (sound or vibration) is ticked.
        if (CB_ifAraSes.isChecked() || CB_ifAraKiprasim.isChecked()) {
            label_arauyarı.setVisibility(View.VISIBLE);
            ET_araUyarıDegeri.setVisibility(View.VISIBLE);
        } else {
            label_arauyarı.setVisibility(View.GONE);
            ET_araUyarıDegeri.setVisibility(View.GONE);
        }
    }

    public int checkBoxCheckStateParser(CheckBox myCheckBox) {
        // Converts the checkbox to the 1/0 integer flags the record stores.
        if (myCheckBox.isChecked()) {
            return 1;
        } else {
            return 0;
        }
    }
//endregion
    //region activityovverrides
    @Override
    protected void onDestroy() {
        // Closes the database before the superclass teardown, pairing with openDB in onCreate.
        closeDB();
        super.onDestroy();
    }
    //endregion region

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow uses the same cancel logic as the cancel and back buttons,
                // and returning true skips the default up navigation.
                deleteTespihIfEqualsDefaultNewTespih(denemeTespih, tindex);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void openDB() {
        // Must run before any myDb call; onCreate calls it before loading the record.
        myDb = new DBAdapter_Tesbih(this);
        myDb.open();

    }

    private void closeDB() {
        myDb.close();
    }
}
