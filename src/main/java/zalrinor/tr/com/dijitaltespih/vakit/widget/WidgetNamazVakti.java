/*
 * Builds the home-screen prayer-times widget: each update chooses a layout from the widget's
 * reported size, loads the first saved location and its stored day list for the selected source (1
 * or 2), and fills a RemoteViews with that day's times, calendar extras, colours, a current-time
 * highlight, a kerahat warning and countdown chronometers. The view under construction and the
 * text colours are instance fields, so setColorsByMode must run after the layout is picked and
 * before the time cells are coloured. onUpdate, size changes and the renew broadcast all lead into
 * updateAppWidget.
 */
package zalrinor.tr.com.dijitaltespih.vakit.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.asahife.ActivityAsahife;
import zalrinor.tr.com.dijitaltespih.asahife.Asahife;
import zalrinor.tr.com.dijitaltespih.asahife.FragmentArkaSahife;
import zalrinor.tr.com.dijitaltespih.misc.DrawableUtils;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.vakit.ActivityVakit;
import zalrinor.tr.com.dijitaltespih.vakit.LocationToStore;
import zalrinor.tr.com.dijitaltespih.vakit.NamazVaktiAdapter;
import zalrinor.tr.com.dijitaltespih.vakit.VaktiNamaz;
import zalrinor.tr.com.dijitaltespih.vakit.notification.ActivityVakitNotifications;
import zalrinor.tr.com.dijitaltespih.vakit.notification.AllSalaatTimeReceiver;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetNamazVakti extends AppWidgetProvider {
    /**
     * Log tag for the layout-choice and cell-size messages; onUpdate, onAppWidgetOptionsChanged
     * and onReceive log under their own literal tag instead.
     */
    private static final String TAG = "WidgetNamazVakti";
    /**
     * Custom broadcast action. onReceive redraws only the widget whose id travels in the intent,
     * and only when the action equals this string; getPendingSelfIntent builds broadcasts to this
     * provider that carry an action and a widget id.
     */
    private static final String tag_button_renew = "myRenewButton";
    /**
     * This key remembers whether any prayer time widget is active. This boolean is changed in
     * the onEnabled and onDisabled methods of this provider. The method
     * AllSalaatTimeReceiver.setAllSalaatTimeAlarmIfNeeded(context) is called after storing the
     * boolean data.
     */
    public static final String SPKEY_IS_THERE_ANY_ACTIVE_PRAY_TIME_WIDGET = "isThereAnyActivePrayTimeWidget";
    private static long displayingDuration = 2000;
    NumberFormat mNumberFormat;
    /**
     * Text colour for the date, location and Asahife lines, and the base colour of every time
     * cell. It starts as black, and setColorsByMode replaces it from the chosen background before
     * the time cells read it.
     */
    private int textColorPrimary = Color.BLACK;
    /**
     * Dimmer companion colour for the şemsi, kasım and rumi dates and the tint of the main icon
     * bitmap, chosen together with the primary colour in setColorsByMode.
     */
    private int textColorSecondary = Color.DKGRAY;
    /**
     * The RemoteViews being built. The app will create this view object each time it performs an
     * update on a widget. It is a field so that setColorsByMode can reach it.
     */
    private RemoteViews remoteViews;
    /**
     * Formatter with the yyyy.MM.dd pattern, recreated at the start of each update. It formats
     * today's date for the lookup in the day list and parses each entry's date string, so stored
     * dates must follow that pattern (four-digit year, two-digit month and day, separated by dots)
     * or parsing fails and the fallbacks below apply.
     */
    private DateFormat mDateFormat;

    /**
     * Builds and pushes the full view for one widget id. Order matters: the layout is chosen first
     * because every later call writes into the remoteViews field, the background step must come
     * before the time-cell colouring because it sets textColorPrimary, and the closing
     * appWidgetManager.updateAppWidget call is the only point where anything reaches the screen.
     * Each failure path (no location info, no saved location, empty day list, today missing)
     * leaves one warning text and a hidden table, but icons and click targets are still set.
     */
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        // Construct the RemoteViews object
        LocaleHelper.setSelectedLanguageOnActivity(context);
        // The options bundle carries the host-reported widget size in dp; only the minimum width
        // and minimum height steer the layout choice below.
        Bundle opts = appWidgetManager.getAppWidgetOptions(appWidgetId);
        int minWidth = opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int maxWidth = opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int minHeight = opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int maxHeight = opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        // Widths under 300 dp get the narrow layouts and wider ones the wide set; height then
        // picks the row count in 90 dp steps. For example minWidth 320 and minHeight 200 take the
        // wide branch and, being at least 180 but under 270, load the 5x3 wide layout.
        if (minWidth < 300) {
            if (minHeight < 90) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_namaz_vakti_5x1_narrow);
                Log.w(TAG, "Namaz Vakti widget h<90dp w<240");
            } else if (minHeight < 180) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_namaz_vakti_5x2_narrow);
                Log.w(TAG, "Namaz Vakti widget h<180dp w<240");
            } else if (minHeight < 270) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_namaz_vakti_5x3_narrow);
                Log.w(TAG, "Namaz Vakti widget h<270dp w<240");
            } else if (minHeight < 360) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_namaz_vakti_5x4_narrow);
                Log.w(TAG, "Namaz Vakti widget h<360dp w<240");
            } else {
                // Heights of 360 dp or more reuse the 5x4 narrow layout, so the narrow set has no
                // larger variant.
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_namaz_vakti_5x4_narrow);
                Log.w(TAG, "Namaz Vakti widget size over limits");
            }
        } else {
            // The wide set follows the same 90 dp steps up to 270, but its 5x4 layout covers
            // heights up to 399 dp and only 400 dp or more gets the 5x5 layout.
            if (minHeight < 90) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_namaz_vakti_5x1_wide);
                Log.w(TAG, "Namaz Vakti widget h<90dp w>240");
            } else if (minHeight < 180) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_namaz_vakti_5x2_wide);
                Log.w(TAG, "Namaz Vakti widget h<180dp w>240");
            } else if (minHeight < 270) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_namaz_vakti_5x3_wide);
                Log.w(TAG, "Namaz Vakti widget h<270dp w>240");
            } else if (minHeight < 400) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_namaz_vakti_5x4_wide);
                Log.w(TAG, "Namaz Vakti widget h<400dp w>240");
            } else {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_namaz_vakti_5x5_wide);
                Log.w(TAG, "Namaz Vakti widget size over limits");
            }
        }
        //read settings
        mDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        mNumberFormat = NumberFormat.getInstance(Locale.getDefault());
        // Colour keys and the show-remaining and show-iftar switches come from the default
        // SharedPreferences; the source, locations, stored day lists and background options are
        // read through TinyDB.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        TinyDB tinyDB = new TinyDB(context);
        // 1: Diyanet, 2: Türkiye Takvimi
        int mainSource = tinyDB.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source);
        // Get locations
        ArrayList<LocationToStore> savedLocationsList = new ArrayList<>();
        // The source value chooses which stored location list to read. Values 2 and 1 each have
        // their own key; any other value leaves the list empty, so the widget then shows the
        // no-locations warning, provided location info is reported as available.
        if (mainSource == 2) {
            savedLocationsList = tinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim);
        } else if (mainSource == 1) {
            savedLocationsList = tinyDB.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet);
        }
        // Location availability is checked first, through a helper in the notifications screen;
        // only when it reports true does the saved list's size decide between the table path and
        // the no-locations warning.
        if (ActivityVakitNotifications.isThereAnyAvailableLocationInfo(context)) {
            if (savedLocationsList.size() > 0) {
                //Get the first location as the main location of the widget
                LocationToStore simpleNotificationLocationInfo = savedLocationsList.get(0);
                // Starts empty, so a source value other than 1 or 2 reaches the empty-day-list
                // warning without any stored list being read.
                ArrayList<VaktiNamaz> vaktiNamazList = new ArrayList<>();
                // Each source keeps one combined stored day list covering its locations;
                // getSublistVaktiNamazForLocID narrows it to the first location, using the Türkiye
                // Takvimi district ID for source 2 and getUsableID(1) for source 1.
                if (mainSource == 2) {
                    ArrayList<VaktiNamaz> vaktiler_array_turktakvim_json = tinyDB.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_turktakvim);
                    vaktiNamazList = ActivityVakit.getSublistVaktiNamazForLocID(vaktiler_array_turktakvim_json, simpleNotificationLocationInfo.getTurkTakvimDistrict_ID());
                } else if (mainSource == 1) {
                    ArrayList<VaktiNamaz> vaktiler_array_diyanet_json = tinyDB.getListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_diyanet);
                    vaktiNamazList = ActivityVakit.getSublistVaktiNamazForLocID(vaktiler_array_diyanet_json, simpleNotificationLocationInfo.getUsableID(1));
                }
                // The adapter is created only for its findClosestTo, whose returned index selects
                // which day entry is shown; it is never attached to a view.
                NamazVaktiAdapter namazVaktiAdapterForDatePick = new NamazVaktiAdapter(context, vaktiNamazList);
                if (vaktiNamazList.size() > 0) {
                    // For source 1 the chosen entry is replaced by its simplified form before the
                    // times are extracted; for source 2 the entry at the same index is kept as it
                    // is.
                    VaktiNamaz vaktiNamazOfTheDay = vaktiNamazList.get((namazVaktiAdapterForDatePick.findClosestTo()));
                    if (mainSource == 2) {
                        vaktiNamazOfTheDay = vaktiNamazList.get((namazVaktiAdapterForDatePick.findClosestTo()));
                    } else if (mainSource == 1) {
                        vaktiNamazOfTheDay = VaktiNamaz.getSimpleVersionOfTheVaktiNamaz(vaktiNamazOfTheDay);
                    }
                    // The string list is read with a fixed index scheme: 0 to 14 run from imsak to
                    // gece yarısı in display order, 15 is teheccüd and 16 is seher. It must
                    // therefore hold at least 17 entries for the get calls below.
                    ArrayList<String> vakitWidgetTimeTable = vaktiNamazOfTheDay.getAllTimesAsStringArrayList();
                    // The table is filled only when today's date, formatted with the same pattern,
                    // occurs in the location's day list. A list that holds only other days leads
                    // to the download prompt, even though an entry was already selected above.
                    if (ActivityVakit.ifTheDateExistsInVakitList(vaktiNamazList, mDateFormat.format(Calendar.getInstance().getTime()))) {
                        // Set location texts
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_lokasyon, simpleNotificationLocationInfo.getUserFriendlyLocationNameNoCountry(mainSource));
                        //set miladi date
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_miladi_tarih, (vaktiNamazOfTheDay.getDateOfVakit()));
                        // The raw stored date string was written just before this, so it stays on
                        // screen if parsing fails; on success it is replaced by the platform's
                        // localized date including the year.
                        try {
                            Date date = mDateFormat.parse(vaktiNamazOfTheDay.getDateOfVakit());
                            remoteViews.setTextViewText(R.id.tv_widget_vakit_miladi_tarih, DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_YEAR));
                        } catch (ParseException e) {
                            //nothing special to do
                            e.printStackTrace();
                        }

                        //set background by using user or system settings
                        int bgColor = tinyDB.getInt("widgetVakhitBgColor", Color.BLACK);
                        // Transparency is a percentage with default 40, which setColorsByMode
                        // converts to a 0 to 255 alpha. The background mode defaults to 1, which
                        // follows the system day/night setting.
                        int bgTransparencyPercentage = tinyDB.getInt("widgetVakhitBgTransparencyPercentage", 40);
                        int colorMode = tinyDB.getInt("widgetVakhitBgMode", 1);
                        // Mode 1 ignores the stored colour: a day configuration gives a white
                        // background, night or undefined a black one. Mode 2 first sets the
                        // process-wide AppCompat default night mode to off and then uses the
                        // stored colour; any other mode uses the stored colour alone. These
                        // branches matter beyond the background, because setColorsByMode also sets
                        // the text colours read further down.
                        if (colorMode == 1) {
                            //follow the system day/night setting
                            int nightModeFlags =
                                    context.getResources().getConfiguration().uiMode &
                                            Configuration.UI_MODE_NIGHT_MASK;
                            switch (nightModeFlags) {
                                case Configuration.UI_MODE_NIGHT_NO:
                                    setColorsByMode(context, Color.WHITE, bgTransparencyPercentage);
                                    break;
                                case Configuration.UI_MODE_NIGHT_YES:
                                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                                    setColorsByMode(context, Color.BLACK, bgTransparencyPercentage);
                                    break;
                            }
                        } else if (colorMode == 2) {
                            //force day mode
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                            //restore user settings
                            setColorsByMode(context, bgColor, bgTransparencyPercentage);
                        } else {
                            setColorsByMode(context, bgColor, bgTransparencyPercentage);
                        }
                        //set Asahife info
                        Asahife asahife = ActivityAsahife.getTodaysAsahife(context);
                        // When getTodaysAsahife returns null, the quote area shows a fixed
                        // no-quote text and every calendar extra is hidden.
                        if (asahife != null) {
                            // Rumi, şemsi and kasım dates are shown whenever a page exists; each
                            // remaining extra goes through isTextEmpty and is hidden when it
                            // reports empty, so the layout collapses instead of showing blank
                            // lines.
                            remoteViews.setTextViewText(R.id.tv_widget_vakit_rumi_tarih, asahife.getRumiDateYYMMMMDD());
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_rumi_tarih, View.VISIBLE);
                            remoteViews.setTextViewText(R.id.tv_widget_vakit_semsi_tarih, context.getString(R.string.asahife_semsi_tarih, asahife.getHijriSemsi()));
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_semsi_tarih, View.VISIBLE);
                            remoteViews.setTextViewText(R.id.tv_widget_vakit_kasim_tarih, context.getString(R.string.asahife_hizirkasim_tarih, asahife.getHizirKasim()));
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_kasim_tarih, View.VISIBLE);
                            if (FragmentArkaSahife.isTextEmpty(asahife.getQuoteOfTheDay(), asahife)) {
                                remoteViews.setViewVisibility(R.id.tv_widget_vakit_quto_of_the_day, View.GONE);
                            } else {
                                remoteViews.setTextViewText(R.id.tv_widget_vakit_quto_of_the_day, asahife.getQuoteOfTheDay());
                                remoteViews.setViewVisibility(R.id.tv_widget_vakit_quto_of_the_day, View.VISIBLE);
                            }
                            if (FragmentArkaSahife.isTextEmpty(asahife.getHijriDateYYMMMMDDEEE(), asahife)) {
                                remoteViews.setViewVisibility(R.id.tv_widget_vakit_hijri_tarih, View.GONE);
                            } else {
                                remoteViews.setTextViewText(R.id.tv_widget_vakit_hijri_tarih, asahife.getHijriDateYYMMMMDDEEE());
                                remoteViews.setViewVisibility(R.id.tv_widget_vakit_hijri_tarih, View.VISIBLE);
                            }
                            if (FragmentArkaSahife.isTextEmpty(asahife.getEventOfTheDay(), asahife)) {
                                remoteViews.setViewVisibility(R.id.tv_widget_vakit_eventOfTheDay, View.GONE);
                            } else {
                                remoteViews.setTextViewText(R.id.tv_widget_vakit_eventOfTheDay, asahife.getEventOfTheDay());
                                remoteViews.setViewVisibility(R.id.tv_widget_vakit_eventOfTheDay, View.VISIBLE);
                            }
                            if (FragmentArkaSahife.isTextEmpty(asahife.getMealOfTheDay(), asahife)) {
                                remoteViews.setViewVisibility(R.id.tv_widget_vakit_mealOfTheDay, View.GONE);
                            } else {
                                remoteViews.setTextViewText(R.id.tv_widget_vakit_mealOfTheDay, context.getString(R.string.asahife_mealOfTheDay, asahife.getMealOfTheDay()));
                                remoteViews.setViewVisibility(R.id.tv_widget_vakit_mealOfTheDay, View.VISIBLE);
                            }
                            // The names line needs both the male and the female names; if either
                            // is empty the whole line is hidden rather than showing half of it.
                            if (FragmentArkaSahife.isTextEmpty(asahife.getNamesOfTheDayMale(), asahife) || FragmentArkaSahife.isTextEmpty(asahife.getNamesOfTheDayFemale(), asahife)) {
                                remoteViews.setViewVisibility(R.id.tv_widget_vakit_namesOfTheDay, View.GONE);
                            } else {
                                remoteViews.setTextViewText(R.id.tv_widget_vakit_namesOfTheDay, context.getString(R.string.asahife_namesOfTheDay, asahife.getNamesOfTheDayMale(), asahife.getNamesOfTheDayFemale()));
                                remoteViews.setViewVisibility(R.id.tv_widget_vakit_namesOfTheDay, View.VISIBLE);
                            }
                            if (FragmentArkaSahife.isTextEmpty(asahife.getDayChange(), asahife)) {
                                remoteViews.setViewVisibility(R.id.tv_widget_vakit_dayChange, View.GONE);
                            } else {
                                remoteViews.setTextViewText(R.id.tv_widget_vakit_dayChange, asahife.getDayChange());
                                remoteViews.setViewVisibility(R.id.tv_widget_vakit_dayChange, View.VISIBLE);
                            }
                            if (FragmentArkaSahife.isTextEmpty(asahife.getEzaniChange(), asahife)) {
                                remoteViews.setViewVisibility(R.id.tv_widget_vakit_ezaniChange, View.GONE);
                            } else {
                                remoteViews.setTextViewText(R.id.tv_widget_vakit_ezaniChange, asahife.getEzaniChange());
                                remoteViews.setViewVisibility(R.id.tv_widget_vakit_ezaniChange, View.VISIBLE);
                            }
                        } else {
                            // Only the quote view stays visible here, holding the placeholder
                            // text, and it still opens the Asahife screen through the click
                            // handler set near the end.
                            remoteViews.setTextViewText(R.id.tv_widget_vakit_quto_of_the_day, context.getResources().getString(R.string.widget_vakit_no_quote));
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_quto_of_the_day, View.VISIBLE);
                            //Hide Asahife texts
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_hijri_tarih, View.GONE);
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_eventOfTheDay, View.GONE);
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_mealOfTheDay, View.GONE);
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_namesOfTheDay, View.GONE);
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_dayChange, View.GONE);
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_ezaniChange, View.GONE);
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_rumi_tarih, View.GONE);
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_semsi_tarih, View.GONE);
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_kasim_tarih, View.GONE);
                        }
                        //set names
                        remoteViews.setInt(R.id.tv_widget_vakit_kalansure_chrono, "setTextColor", sharedPref.getInt("renkler_fromsettings_renk1", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz_koyu)));
                        remoteViews.setInt(R.id.tv_widget_vakit_kalansure_aksam_chrono, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        remoteViews.setInt(R.id.tv_widget_vakit_next_vakit_name, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz_koyu)));
                        // Row labels come from string resources, which follow the language applied
                        // by LocaleHelper at the top of this method, and they are rewritten on
                        // every update.
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitadı_teheccud, context.getResources().getString(R.string.vakit_Adı_Teheccüd));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitadı_seher, context.getResources().getString(R.string.vakit_Adı_Seher));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitadı_imsak, context.getResources().getString(R.string.vakit_Adı_İmsâk));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitadı_sabah, context.getResources().getString(R.string.vakit_Adı_Sabâh));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitadı_gunes, context.getResources().getString(R.string.vakit_Adı_Güneş));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitadı_israk, context.getResources().getString(R.string.vakit_Adı_İşrak));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitadı_dahvei_kubra, context.getResources().getString(R.string.vakit_Adı_DahveiKübrâ));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitadı_kerahat_ogle, context.getResources().getString(R.string.vakit_Adı_Kerâhet));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitadı_ogle, context.getResources().getString(R.string.vakit_Adı_Öğle));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitadı_ikindi, context.getResources().getString(R.string.vakit_Adı_İkindi));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitadı_asri_sani, context.getResources().getString(R.string.vakit_Adı_AsrıSânî));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitadı_isfirar, context.getResources().getString(R.string.vakit_Adı_İsfirâr));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitadı_aksam, context.getResources().getString(R.string.vakit_Adı_Akşam));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitadı_istibak, context.getResources().getString(R.string.vakit_Adı_İştibâk));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitadı_yatsi, context.getResources().getString(R.string.vakit_Adı_Yatsı));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitadı_isaisani, context.getResources().getString(R.string.vakit_Adı_İşâiSânî));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitadı_geceyarisi, context.getResources().getString(R.string.vakit_Adı_GeceYarısı));
                        // Every row label gets the same main accent colour whatever the background
                        // mode; only the time cells and the texts handled in setColorsByMode
                        // follow the background.
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitadı_teheccud, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitadı_seher, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitadı_imsak, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitadı_sabah, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitadı_gunes, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitadı_israk, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitadı_dahvei_kubra, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitadı_kerahat_ogle, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitadı_ogle, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitadı_ikindi, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitadı_asri_sani, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitadı_isfirar, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitadı_aksam, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitadı_istibak, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitadı_yatsi, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitadı_isaisani, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitadı_geceyarisi, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        //set times
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitsaati_teheccud, vakitWidgetTimeTable.get(15));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitsaati_seher, vakitWidgetTimeTable.get(16));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitsaati_imsak, vakitWidgetTimeTable.get(0));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitsaati_sabah, vakitWidgetTimeTable.get(1));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitsaati_gunes, vakitWidgetTimeTable.get(2));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitsaati_israk, vakitWidgetTimeTable.get(3));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitsaati_dahvei_kubra, vakitWidgetTimeTable.get(4));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitsaati_kerahat_ogle, vakitWidgetTimeTable.get(5));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitsaati_ogle, vakitWidgetTimeTable.get(6));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitsaati_ikindi, vakitWidgetTimeTable.get(7));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitsaati_asri_sani, vakitWidgetTimeTable.get(8));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitsaati_isfirar, vakitWidgetTimeTable.get(9));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitsaati_aksam, vakitWidgetTimeTable.get(10));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitsaati_istibak, vakitWidgetTimeTable.get(11));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitsaati_yatsi, vakitWidgetTimeTable.get(12));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitsaati_isaiSani, vakitWidgetTimeTable.get(13));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_vakitsaati_geceYarisi, vakitWidgetTimeTable.get(14));
                        // Default colors
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_teheccud, "setTextColor", textColorPrimary);
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_seher, "setTextColor", textColorPrimary);
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_imsak, "setTextColor", textColorPrimary);
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_sabah, "setTextColor", textColorPrimary);
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_gunes, "setTextColor", textColorPrimary);
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_israk, "setTextColor", textColorPrimary);
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_dahvei_kubra, "setTextColor", textColorPrimary);
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_kerahat_ogle, "setTextColor", textColorPrimary);
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_ogle, "setTextColor", textColorPrimary);
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_ikindi, "setTextColor", textColorPrimary);
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_asri_sani, "setTextColor", textColorPrimary);
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_isfirar, "setTextColor", textColorPrimary);
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_aksam, "setTextColor", textColorPrimary);
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_istibak, "setTextColor", textColorPrimary);
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_yatsi, "setTextColor", textColorPrimary);
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_isaiSani, "setTextColor", textColorPrimary);
                        remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_geceYarisi, "setTextColor", textColorPrimary);
                        //Customize for different sources.
                        int currentPosition;
                        // Source 2 uses the position variant that counts a separate sabah time,
                        // while source 1 and any other value use the plain variant. The chain
                        // below recolours the cell whose time came from the same index as the
                        // returned position.
                        if (mainSource == 1)
                            currentPosition = vaktiNamazOfTheDay.getCurrentVakitPositonSimple(VaktiNamaz.currentTimeAsDayPortion(), context);
                            // Türkiye Takvimi also has a sabah time
                        else if (mainSource == 2)
                            currentPosition = vaktiNamazOfTheDay.getCurrentVakitPositonSimpleWithSabah(VaktiNamaz.currentTimeAsDayPortion(), context);
                        else
                            currentPosition = vaktiNamazOfTheDay.getCurrentVakitPositonSimple(VaktiNamaz.currentTimeAsDayPortion(), context);
                        // Highlight the current time
                        if (currentPosition == 15) {
                            // Position values map to cells with the numbering of the time strings
                            // (15 teheccüd, 16 seher, 0 imsak through 14 gece yarısı). For example
                            // a position of 6 recolours only the öğle cell; a value outside 0 to
                            // 16 leaves every cell in the primary colour.
                            remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_teheccud, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (currentPosition == 16) {
                            remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_seher, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (currentPosition == 0) {
                            remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_imsak, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (currentPosition == 1) {
                            remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_sabah, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (currentPosition == 2) {
                            remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_gunes, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (currentPosition == 3) {
                            remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_israk, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (currentPosition == 4) {
                            remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_dahvei_kubra, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (currentPosition == 5) {
                            remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_kerahat_ogle, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (currentPosition == 6) {
                            remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_ogle, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (currentPosition == 7) {
                            remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_ikindi, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (currentPosition == 8) {
                            remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_asri_sani, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (currentPosition == 9) {
                            remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_isfirar, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (currentPosition == 10) {
                            remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_aksam, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (currentPosition == 11) {
                            remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_istibak, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (currentPosition == 12) {
                            remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_yatsi, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (currentPosition == 13) {
                            remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_isaiSani, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        } else if (currentPosition == 14) {
                            remoteViews.setInt(R.id.tv_widget_vakit_vakitsaati_geceYarisi, "setTextColor", sharedPref.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                        }
                        //Set warning for kerahat
                        int currentPosition_anahtarDeger17 = vaktiNamazOfTheDay.getCurrentVakitPositon(VaktiNamaz.currentTimeAsDayPortion(), context, ActivityVakit.constantVakitVakit17);
                        if (currentPosition_anahtarDeger17 == 2 || currentPosition_anahtarDeger17 == 5 || currentPosition_anahtarDeger17 == 9) {
                            //Set warning for Kerahat
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_warning_kerahat, View.VISIBLE);
                        } else {
                            //Remove warning for Kerahat
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_warning_kerahat, View.GONE);
                        }

                        //Show the name of the next salaat time
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_next_vakit_name, VaktiNamaz.getTimeName(context, vaktiNamazOfTheDay.getCurrentVakitPositonSimpleWithSabah(VaktiNamaz.currentTimeAsDayPortion(), context)));
                        remoteViews.setViewVisibility(R.id.tv_widget_vakit_next_vakit_name, View.VISIBLE);
                        //exception for diyanet which doesn't have sabah
                        if (mainSource == 1) {
                            // The separator, label and time cell are hidden together so no empty
                            // gap or stray separator remains; for source 2 they keep the
                            // visibility the layout gives them.
                            remoteViews.setViewVisibility(R.id.fr_widget_seperator1, View.GONE);
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_vakitadı_sabah, View.GONE);
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_vakitsaati_sabah, View.GONE);
                        }
                        // The static remaining-time texts are filled whether or not the
                        // chronometers are enabled; the aksam text's visibility is decided after
                        // the chronometer block.
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_kalansure, VaktiNamaz.getNextVakitRemainingTimeAsHHMMnoText(context, vaktiNamazOfTheDay));
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_kalansure_aksam, VaktiNamaz.getIftarRemainingTimeAsHHMM(context, vaktiNamazOfTheDay));
                        //Show the remaining time chronometers unless the user disabled them
                        if (sharedPref.getBoolean("widgetVakhitShowRemaining", true)) {
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_kalansure_chrono, View.VISIBLE);
                            // From Android N the chronometer can count down: its base is set ahead
                            // of elapsedRealtime by the remaining time, so with 90 minutes left
                            // (5,400,000 ms) it starts at 1:30:00 and reaches zero at the next
                            // time. The %s format shows the bare time, and true starts it running.
                            if ((Build.VERSION.SDK_INT) >= (Build.VERSION_CODES.N)) {
                                remoteViews.setChronometer(R.id.tv_widget_vakit_kalansure_chrono, SystemClock.elapsedRealtime() + VaktiNamaz.getNextVakitRemainingTimeAsMs(context, vaktiNamazOfTheDay), "%s", true);
                                //the below method works only on Android +N
                                remoteViews.setChronometerCountDown(R.id.tv_widget_vakit_kalansure_chrono, true);
                            } else {
                                // Subtracting the remaining time puts the base in the past, so the
                                // display starts at the remaining time and then rises each second
                                // instead of falling.
                                remoteViews.setChronometer(R.id.tv_widget_vakit_kalansure_chrono, SystemClock.elapsedRealtime() - VaktiNamaz.getNextVakitRemainingTimeAsMs(context, vaktiNamazOfTheDay), "%s", true);
                            }
                            // Fasting time and the day's date feed the iftar decision below; the
                            // date comes from the selected entry's stored string, not from the
                            // clock.
                            boolean isOrucTime = VaktiNamaz.isOrucTimeNow(vaktiNamazOfTheDay);
                            Calendar currentVakitDate = Calendar.getInstance();
                            try {
                                currentVakitDate.setTime(mDateFormat.parse(vaktiNamazOfTheDay.getDateOfVakit()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // The iftar countdown shows during fasting hours in Ramadan, or during
                            // fasting hours when the user enabled it. If the date fails to parse,
                            // currentVakitDate stays at now. As above, before Android N the base
                            // is set in the past, since the chronometer can only count up.
                            if (ActivityVakit.isTheDateRamazan(context, currentVakitDate) && isOrucTime) {
                                if ((Build.VERSION.SDK_INT) >= (Build.VERSION_CODES.N)) {
                                    // The iftar chronometer shows the localized iftar label before
                                    // the time; with 45 minutes left its base sits 2,700,000 ms
                                    // ahead of elapsedRealtime and it counts down to zero.
                                    remoteViews.setChronometer(R.id.tv_widget_vakit_kalansure_aksam_chrono, SystemClock.elapsedRealtime() + VaktiNamaz.getIftarRemainingTimeAsMs(vaktiNamazOfTheDay), context.getResources().getString(R.string.vakit_Adı_Iftar) + "  %s", true);
                                    //the below method works only on Android +N
                                    remoteViews.setChronometerCountDown(R.id.tv_widget_vakit_kalansure_aksam_chrono, true);
                                } else {
                                    remoteViews.setChronometer(R.id.tv_widget_vakit_kalansure_aksam_chrono, SystemClock.elapsedRealtime() - VaktiNamaz.getIftarRemainingTimeAsMs(vaktiNamazOfTheDay), context.getResources().getString(R.string.vakit_Adı_Iftar) + "  %s", true);
                                }
                                remoteViews.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam_chrono, View.VISIBLE);
                                Log.v("Djital Tespih", "Razaman ve oruç vakti; show iftar remaining on notif panel");
                            } else if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ActivityVakit.Key_shared_pref_vakit_should_show_iftar, false) && isOrucTime) {
                                // Outside Ramadan the same countdown appears only when the
                                // show-iftar preference is on (off when unset) and it is fasting
                                // time; the chronometer setup repeats the Ramadan branch.
                                if ((Build.VERSION.SDK_INT) >= (Build.VERSION_CODES.N)) {
                                    remoteViews.setChronometer(R.id.tv_widget_vakit_kalansure_aksam_chrono, SystemClock.elapsedRealtime() + VaktiNamaz.getIftarRemainingTimeAsMs(vaktiNamazOfTheDay), context.getResources().getString(R.string.vakit_Adı_Iftar) + "  %s", true);
                                    //the below method works only on Android +N
                                    remoteViews.setChronometerCountDown(R.id.tv_widget_vakit_kalansure_aksam_chrono, true);
                                } else {
                                    remoteViews.setChronometer(R.id.tv_widget_vakit_kalansure_aksam_chrono, SystemClock.elapsedRealtime() - VaktiNamaz.getIftarRemainingTimeAsMs(vaktiNamazOfTheDay), context.getResources().getString(R.string.vakit_Adı_Iftar) + "  %s", true);
                                }
                                remoteViews.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam_chrono, View.VISIBLE);
                                Log.v("Djital Tespih", "İsteğe bağlı ve oruç vakti; show iftar remaining on notif panel");
                            } else {
                                // Neither condition holds, so the iftar chronometer is hidden and
                                // no base is set for it.
                                remoteViews.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam_chrono, View.GONE);
                                Log.v("Djital Tespih", "ne ramazan nede oruç vakti; hide iftar remaining on notif panel");
                            }
                        }else {
                            // With chronometers switched off both are hidden and no base is set;
                            // the iftar text below is still decided on its own.
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_kalansure_chrono, View.GONE);
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam_chrono, View.GONE);
                        }
                        //show iftar text
                        boolean isOrucTime = VaktiNamaz.isOrucTimeNow(vaktiNamazOfTheDay);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                        Calendar currentVakitDate = Calendar.getInstance();
                        try {
                            currentVakitDate.setTime(sdf.parse(vaktiNamazOfTheDay.getDateOfVakit()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (ActivityVakit.isTheDateRamazan(context, currentVakitDate) && isOrucTime) {
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam, View.VISIBLE);
                        } else if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ActivityVakit.Key_shared_pref_vakit_should_show_iftar, false) && isOrucTime) {
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam, View.VISIBLE);
                        } else {
                            remoteViews.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam, View.GONE);
                        }
                    } else {
                        // Today is not in the stored list: the remaining-time text becomes the
                        // download prompt and the table is hidden. setColorsByMode is not reached
                        // on this path, so the layout's own background and text colours stay.
                        remoteViews.setTextViewText(R.id.tv_widget_vakit_kalansure, context.getResources().getString(R.string.vakit_widget_warn_no_vakit_data_click_to_download));
                        //Hide the vakit time table of the widget
                        remoteViews.setViewVisibility(R.id.ll_widget_vakit_timetable, View.GONE);
                        // The remaining-time container is made visible because it carries the only
                        // text shown in this state, and it stays clickable through the intent set
                        // below.
                        remoteViews.setViewVisibility(R.id.ll_widget_vakit_kalansure, View.VISIBLE);
                        //make iftar text invisible
                        remoteViews.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam, View.GONE);
                    }
                } else {
                    // The first location has no stored day entries for the active source, so the
                    // table is replaced by the no-data message.
                    remoteViews.setTextViewText(R.id.tv_widget_vakit_kalansure, context.getResources().getString(R.string.vakit_widget_warn_no_vakit_data));
                    //Hide the vakit time table of the widget
                    remoteViews.setViewVisibility(R.id.ll_widget_vakit_timetable, View.GONE);
                    remoteViews.setViewVisibility(R.id.ll_widget_vakit_kalansure, View.VISIBLE);
                    //make iftar text invisible
                    remoteViews.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam, View.GONE);
                }
            } else {
                // Location info is available but the list for the active source is empty, which
                // also covers a source value other than 1 or 2.
                remoteViews.setTextViewText(R.id.tv_widget_vakit_kalansure, context.getResources().getString(R.string.vakit_widget_warn_no_locations));
                //Hide the vakit time table of the widget
                remoteViews.setViewVisibility(R.id.ll_widget_vakit_timetable, View.GONE);
                remoteViews.setViewVisibility(R.id.ll_widget_vakit_kalansure, View.VISIBLE);
                //make iftar text invisible
                remoteViews.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam, View.GONE);
            }
        } else {
            //No available location data found
            remoteViews.setTextViewText(R.id.tv_widget_vakit_kalansure, context.getResources().getString(R.string.vakit_widget_warn_no_vakit_data));
            //Hide the vakit time table of the widget
            remoteViews.setViewVisibility(R.id.ll_widget_vakit_timetable, View.GONE);
            // No location info at all; the message is the same no-data text as the empty-day-list
            // case, so the two look identical on screen.
            remoteViews.setViewVisibility(R.id.ll_widget_vakit_kalansure, View.VISIBLE);
            //make iftar text invisible
            remoteViews.setViewVisibility(R.id.tv_widget_vakit_kalansure_aksam, View.GONE);
        }

        //Set location icon
        if (!savedLocationsList.isEmpty()) {
            // The icon shows whether the first saved location is automatic; with an empty list the
            // layout's own icon stays.
            if (savedLocationsList.get(0).getIsAutoLocation()) {
                remoteViews.setImageViewBitmap(R.id.iw_widget_vakit_location_icon, DrawableUtils.vectorToBitmap(context, R.drawable.ic_my_location_gray_24dp, true));
            } else {
                remoteViews.setImageViewBitmap(R.id.iw_widget_vakit_location_icon, DrawableUtils.vectorToBitmap(context, R.drawable.ic_location_on_black_24dp, true));
            }
        }
        // Set main icon
        remoteViews.setImageViewBitmap(R.id.iw_widget_vakit_main_icon, DrawableUtils.vectorToBitmap(context, R.drawable.ic_vakit_notifications_gray_24dp, false));

        //set click listeners
        Intent intentOpenVakitActivity = new Intent(context, ActivityVakit.class);
        // Both activity intents use request code 0, but they name different activity classes, so
        // the system keeps them as separate PendingIntents. FLAG_IMMUTABLE gives the mutability
        // flag that Android 12 and later require when a PendingIntent is created.
        PendingIntent pendingIntentOpenApp = PendingIntent.getActivity(context, 0, intentOpenVakitActivity,
                PendingIntent.FLAG_IMMUTABLE);
        // The table and the remaining-time area both open the prayer-time screen, so the warning
        // states stay clickable too.
        remoteViews.setOnClickPendingIntent(R.id.ll_widget_vakit_timetable, pendingIntentOpenApp);
        remoteViews.setOnClickPendingIntent(R.id.ll_widget_vakit_kalansure, pendingIntentOpenApp);
        Intent intentOpenAsahifeActivity = new Intent(context, ActivityAsahife.class);
        PendingIntent pendingIntentOpenAsahifeActivity = PendingIntent.getActivity(context, 0, intentOpenAsahifeActivity,
                PendingIntent.FLAG_IMMUTABLE);
        // The quote view, including the no-quote placeholder, opens the Asahife screen.
        remoteViews.setOnClickPendingIntent(R.id.tv_widget_vakit_quto_of_the_day, pendingIntentOpenAsahifeActivity);


        //make the widget display the texts
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Applies one background colour and transparency to both background panels, then picks the
     * text colour pair from that colour and writes it to the date, location and Asahife texts and
     * the icon tint. It needs the remoteViews field to hold the current layout already, and it
     * stores the chosen colours in fields so the caller can colour the time cells afterwards.
     */
    private void setColorsByMode(Context context, int bgColor, int transparencyPercentage) {
        // The quote panel and the table panel receive identical drawable, filter and alpha
        // settings, so the two halves always match.
        remoteViews.setImageViewResource(R.id.iw_widget_vakit_quote_bg, R.drawable.custom_widget_vakit_bg);
        remoteViews.setInt(R.id.iw_widget_vakit_quote_bg, "setColorFilter", bgColor);
        // The colour filter tints the drawable, and alpha uses integer arithmetic: 40 percent
        // gives 40 * 255 / 100 = 102, 100 gives 255, and 0 makes the panel fully transparent.
        remoteViews.setInt(R.id.iw_widget_vakit_quote_bg, "setAlpha", (transparencyPercentage * (int) (255) / (int) (100)));

        remoteViews.setImageViewResource(R.id.iw_widget_vakit_table_bg, R.drawable.custom_widget_vakit_bg);
        remoteViews.setInt(R.id.iw_widget_vakit_table_bg, "setColorFilter", bgColor);
        remoteViews.setInt(R.id.iw_widget_vakit_table_bg, "setAlpha", (int) (transparencyPercentage * (int) (255) / (int) (100)));
        // Text contrast depends on the background colour: white at 40 percent or more gets the
        // dark resource colour with dark grey, fainter white gets white with light grey, black
        // gets white with light grey, and any other colour gets the dark pair. For example white
        // at 30 percent yields white text.
        if (bgColor == Color.WHITE) {
            if (transparencyPercentage >= 40) {
                this.textColorPrimary = context.getResources().getColor(R.color.myAPP_widget_vakit_text_color_primary);
                this.textColorSecondary = Color.DKGRAY;
            } else {
                this.textColorPrimary = Color.WHITE;
                this.textColorSecondary = Color.LTGRAY;
            }
        } else if (bgColor == Color.BLACK) {
            this.textColorPrimary = Color.WHITE;
            this.textColorSecondary = Color.LTGRAY;
        } else {
            this.textColorPrimary = context.getResources().getColor(R.color.myAPP_widget_vakit_text_color_primary);
            this.textColorSecondary = Color.DKGRAY;
        }
        //set text colors
        remoteViews.setInt(R.id.tv_widget_vakit_miladi_tarih, "setTextColor", this.textColorPrimary);
        remoteViews.setInt(R.id.tv_widget_vakit_hijri_tarih, "setTextColor", this.textColorPrimary);
        remoteViews.setInt(R.id.tv_widget_vakit_semsi_tarih, "setTextColor", this.textColorSecondary);
        remoteViews.setInt(R.id.tv_widget_vakit_kasim_tarih, "setTextColor", this.textColorSecondary);
        remoteViews.setInt(R.id.tv_widget_vakit_rumi_tarih, "setTextColor", this.textColorSecondary);
        remoteViews.setInt(R.id.tv_widget_vakit_lokasyon, "setTextColor", this.textColorPrimary);
        remoteViews.setInt(R.id.tv_widget_vakit_quto_of_the_day, "setTextColor", this.textColorPrimary);
        remoteViews.setInt(R.id.tv_widget_vakit_eventOfTheDay, "setTextColor", this.textColorPrimary);
        remoteViews.setInt(R.id.tv_widget_vakit_mealOfTheDay, "setTextColor", this.textColorPrimary);
        remoteViews.setInt(R.id.tv_widget_vakit_namesOfTheDay, "setTextColor", this.textColorPrimary);
        remoteViews.setInt(R.id.tv_widget_vakit_dayChange, "setTextColor", this.textColorPrimary);
        remoteViews.setInt(R.id.tv_widget_vakit_ezaniChange, "setTextColor", this.textColorPrimary);
        //change icon tint
        remoteViews.setImageViewBitmap(R.id.iw_widget_vakit_main_icon, DrawableUtils.vectorToBitmap(context, R.drawable.ic_vakit_notifications_gray_24dp, this.textColorSecondary));
    }

    /**
     * Builds a broadcast back to this provider carrying the action and the widget id. Using the
     * widget id as request code keeps one PendingIntent per widget, since intents that differ only
     * in extras are otherwise matched as the same PendingIntent.
     */
    protected static PendingIntent getPendingSelfIntent(Context context, String action, int appWidgetId, RemoteViews views) {
        Intent intent = new Intent(context, WidgetNamazVakti.class);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Each id supplied by the host gets a full, independent rebuild; an empty array updates
     * nothing.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
            Log.w("Widget", "onUpdate worked for widgetID:" + appWidgetId);
        }
    }

    /**
     * A size change reruns the whole update, which is what swaps in another layout when the user
     * resizes the widget.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        updateAppWidget(context, appWidgetManager, appWidgetId);
        Log.w("Widget", "onAppWidgetOptionsChanged worked for widgetID:" + appWidgetId);
    }

    /**
     * @return estimated size of the given widget in cells; -1 for a dimension out of range.
     */
    private static Point guessTheWidgetSizeAsCells(AppWidgetManager appWidgetManager, int appWidgetId) {
        Point widget_cellCount = new Point();
        widget_cellCount.set(0, 0);
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        // Width and height are taken as the midpoint of the reported minimum and maximum in dp;
        // for instance min 250 and max 350 give 300, which falls in the 209 to 322 bucket, so 3
        // cells.
        int averageWidth = (minWidth + maxWidth) / 2;
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        int averageHeight = (minHeight + maxHeight) / 2;
        //define the size of the widget in cells
        int temp_w, temp_h;
        if (averageWidth > 0 && averageWidth <= 96f) {
            temp_w = 1;
        } else if (averageWidth > 96f && averageWidth <= 209f) {
            temp_w = 2;
        } else if (averageWidth > 209f && averageWidth <= 322f) {
            temp_w = 3;
        } else if (averageWidth > 322f && averageWidth <= 435f) {
            temp_w = 4;
        } else if (averageWidth > 435f && averageWidth <= 547f) {
            temp_w = 5;
        } else {
            temp_w = -1;
        }
        // Height uses its own buckets, the first ending at 80 and the others about 96 dp wide; an
        // average of 200 lands in 176 to 273, giving 3. Zero, negative or averages past the last
        // bucket give -1.
        if (averageHeight > 0 && averageHeight <= 80f) {
            temp_h = 1;
        } else if (averageHeight > 80f && averageHeight <= 176f) {
            temp_h = 2;
        } else if (averageHeight > 176f && averageHeight <= 273f) {
            temp_h = 3;
        } else if (averageHeight > 273f && averageHeight <= 369f) {
            temp_h = 4;
        } else if (averageHeight > 369f && averageHeight <= 464f) {
            temp_h = 5;
        } else {
            temp_h = -1;
        }
        widget_cellCount.set(temp_w, temp_h);
        return widget_cellCount;
    }

    /**
     * Estimates the widget size in cells from the minimum width and the maximum height.
     */
    private static Point guessTheWidgetSizeAsCellsV2(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Point widget_cellCount = new Point();
        widget_cellCount.set(0, 0);
        //get the scaled pixel
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float scaled_px = displayMetrics.scaledDensity;
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int averageWidth = (minWidth + maxWidth) / 2;
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        int averageHeight = (minHeight + maxHeight) / 2;
        //define the height of the widget in cells, 80dp per cell
        int temp_h = (int) Math.ceil((double) maxHeight / (double) 80f);
        //define the width of the widget
        int temp_w = (int) Math.ceil((double) minWidth/ (double) 80f);
        // Both dimensions assume 80 dp per cell and round up: minWidth 250 gives ceil(3.125) = 4
        // columns and maxHeight 200 gives ceil(2.5) = 3 rows, logged as 4x3.
        widget_cellCount.set(temp_w, temp_h);
        Log.w(TAG, "The widget size in Cells : "+ temp_w +"x"+temp_h);
        return widget_cellCount;
    }

    /**
     * The super call dispatches the standard widget broadcasts to onUpdate, onEnabled and the
     * other callbacks; afterwards only the renew action causes an extra rebuild of the single
     * widget named in the intent. An intent with no id passes INVALID_APPWIDGET_ID on to
     * updateAppWidget.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent.getAction().equals(tag_button_renew)) {
            Log.w("Widget", "onReceive worked for widgetID:" + intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
            updateAppWidget(context, AppWidgetManager.getInstance(context), intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
        }
    }

    /**
     * Runs when the first instance of this widget is placed, not once per instance; later
     * additions only lead to onUpdate.
     */
    @Override
    public void onEnabled(Context context) {
        //remember if there is a widget
        new TinyDB(context).putBoolean(SPKEY_IS_THERE_ANY_ACTIVE_PRAY_TIME_WIDGET, true);
        AllSalaatTimeReceiver.setAllSalaatTimeAlarmIfNeeded(context);
    }

    /**
     * Runs when the last instance is removed, so the flag turns false only once no prayer-time
     * widget remains.
     */
    @Override
    public void onDisabled(Context context) {
        //remember if there is a widget
        new TinyDB(context).putBoolean(SPKEY_IS_THERE_ANY_ACTIVE_PRAY_TIME_WIDGET, false);
        AllSalaatTimeReceiver.setAllSalaatTimeAlarmIfNeeded(context);
    }
}
