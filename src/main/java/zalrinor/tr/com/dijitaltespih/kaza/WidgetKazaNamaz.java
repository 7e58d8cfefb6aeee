/*
 * Shows on a home-screen widget how many items remain in seven counted categories, and lets the
 * user raise or lower each one without opening the app. Counts and last-use times live in the
 * default SharedPreferences under keys defined in ActivityKazaNamaz, and the number shown is the
 * total minus the done count. updateAppWidget reads those values into a RemoteViews and wires each
 * plus and minus button to a broadcast back to this provider, carrying an action tag and the
 * widget id. onReceive applies the matching change to the preferences, logs it through
 * DBAdapter_Qadha, then redraws that widget. updateKazaNamazWidgets lets other code ask for a
 * redraw of every instance.
 */
package zalrinor.tr.com.dijitaltespih.kaza;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.DrawableUtils;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Holds no instance state; every value shown is read again from preferences on each redraw, so a
 * redraw always reflects the latest stored counts.
 */
public class WidgetKazaNamaz extends AppWidgetProvider {

    private static final String tag_button_open_activity = "open_activity";

    /**
     * Action strings for the fourteen buttons. The switch in onReceive compares against the same
     * literal text, not these constants, so a value changed here must also be changed in its case
     * label, or the tap falls through to default and only redraws.
     */
    private static final String tag_button_sabah_increase = "sabah_increase";
    private static final String tag_button_ogle_increase = "ogle_increase";
    private static final String tag_button_ikindi_increase = "ikindi_increase";
    private static final String tag_button_aksam_increase = "aksam_increase";
    private static final String tag_button_yatsi_increase = "yatsi_increase";
    private static final String tag_button_vitr_increase = "vitr_increase";
    private static final String tag_button_oruc_increase = "oruc_increase";

    private static final String tag_button_sabah_decrease = "sabah_decrease";
    private static final String tag_button_ogle_decrease = "ogle_decrease";
    private static final String tag_button_ikindi_decrease = "ikindi_decrease";
    private static final String tag_button_aksam_decrease = "aksam_decrease";
    private static final String tag_button_yatsi_decrease = "yatsi_decrease";
    private static final String tag_button_vitr_decrease = "vitr_decrease";
    private static final String tag_button_oruc_decrease = "oruc_decrease";

    /**
     * Rebuilds the whole widget from stored values and pushes it to the given id. It never writes
     * preferences, so calling it repeatedly is harmless; both onUpdate and onReceive end here.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        LocaleHelper.setSelectedLanguageOnActivity(context);

        // The pattern is fixed whatever the locale: day first, then month, then year, with hours
        // on a 24-hour clock, so 2:07 PM appears as 14:07.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        // Captured once so all seven last-use fields share one fallback; a category with no stored
        // time shows the moment of this redraw instead of being blank.
        long timeNow = Calendar.getInstance().getTime().getTime();

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Adds locale-aware grouping, e.g. 1234 shows as 1,234 in an English locale and 1.234 in a
        // Turkish one.
        NumberFormat format_number = NumberFormat.getInstance(Locale.getDefault());

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_kaza_namaz);

        int kazaedilecek;
        // Remaining equals the total added minus the done count, both defaulting to 0; for
        // example, total 10 and done 3 shows 7. Nothing here clamps the result, so the difference
        // is displayed exactly as computed.
        kazaedilecek = mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetSabah,0)
                - mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenSabah,0);
        views.setTextViewText(R.id.tv_Kaza_sabah_number, format_number.format(kazaedilecek));

        // Each following category uses the same subtraction, and each pair of keys must match the
        // pair that the decrease case in onReceive checks.
        kazaedilecek = mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetOgle,0)
                - mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenOgle,0);
        views.setTextViewText(R.id.tv_Kaza_ogle_number, format_number.format(kazaedilecek));

        kazaedilecek = mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetIkindi,0)
                - mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenIkindi,0);
        views.setTextViewText(R.id.tv_Kaza_ikindi_number, format_number.format(kazaedilecek));

        kazaedilecek = mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetAksam,0)
                - mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenAksam,0);
        views.setTextViewText(R.id.tv_Kaza_aksam_number, format_number.format(kazaedilecek));

        kazaedilecek = mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetYatsi,0)
                - mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenYatsi,0);
        views.setTextViewText(R.id.tv_Kaza_yatsi_number, format_number.format(kazaedilecek));

        kazaedilecek = mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetVitr,0)
                - mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenVitr,0);
        views.setTextViewText(R.id.tv_Kaza_vitr_number, format_number.format(kazaedilecek));

        kazaedilecek = mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetOruc,0)
                - mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenOruc,0);
        views.setTextViewText(R.id.tv_Kaza_oruc_number, format_number.format(kazaedilecek));


        // onReceive writes the last-use time on every accepted increase or decrease, so it changes
        // only when a count actually changes.
        views.setTextViewText(R.id.tv_Kaza_sabah_last_use,
                df.format(new Date(mPrefs.getLong(ActivityKazaNamaz.KEY_KAZA_lastUseSabah, timeNow))));

        views.setTextViewText(R.id.tv_Kaza_ogle_last_use,
                df.format(new Date(mPrefs.getLong(ActivityKazaNamaz.KEY_KAZA_lastUseOgle, timeNow))));

        views.setTextViewText(R.id.tv_Kaza_ikindi_last_use,
                df.format(new Date(mPrefs.getLong(ActivityKazaNamaz.KEY_KAZA_lastUseIkindi, timeNow))));

        views.setTextViewText(R.id.tv_Kaza_aksam_last_use,
                df.format(new Date(mPrefs.getLong(ActivityKazaNamaz.KEY_KAZA_lastUseAksam, timeNow))));

        views.setTextViewText(R.id.tv_Kaza_yatsi_last_use,
                df.format(new Date(mPrefs.getLong(ActivityKazaNamaz.KEY_KAZA_lastUseYatsi, timeNow))));

        views.setTextViewText(R.id.tv_Kaza_vitr_last_use,
                df.format(new Date(mPrefs.getLong(ActivityKazaNamaz.KEY_KAZA_lastUseVitr, timeNow))));

        views.setTextViewText(R.id.tv_Kaza_oruc_last_use,
                df.format(new Date(mPrefs.getLong(ActivityKazaNamaz.KEY_KAZA_lastUseOruc, timeNow))));

        // Each plus button fires a broadcast to this provider; getPendingSelfIntent keeps the
        // buttons apart by action and keeps separate widgets apart by id.
        views.setOnClickPendingIntent(R.id.button_kaza_increase_sabah, getPendingSelfIntent(context,
                tag_button_sabah_increase, appWidgetId));

        views.setOnClickPendingIntent(R.id.button_kaza_increase_ogle, getPendingSelfIntent(context,
                tag_button_ogle_increase, appWidgetId));

        views.setOnClickPendingIntent(R.id.button_kaza_increase_ikindi, getPendingSelfIntent(context,
                tag_button_ikindi_increase, appWidgetId));

        views.setOnClickPendingIntent(R.id.button_kaza_increase_aksam, getPendingSelfIntent(context,
                tag_button_aksam_increase, appWidgetId));

        views.setOnClickPendingIntent(R.id.button_kaza_increase_yatsi, getPendingSelfIntent(context,
                tag_button_yatsi_increase, appWidgetId));

        views.setOnClickPendingIntent(R.id.button_kaza_increase_vitr, getPendingSelfIntent(context,
                tag_button_vitr_increase, appWidgetId));

        views.setOnClickPendingIntent(R.id.button_kaza_increase_oruc, getPendingSelfIntent(context,
                tag_button_oruc_increase, appWidgetId));


        // The minus buttons use the same wiring; whether a decrease has any effect is decided in
        // onReceive, not here.
        views.setOnClickPendingIntent(R.id.button_kaza_decrease_sabah, getPendingSelfIntent(context,
                tag_button_sabah_decrease, appWidgetId));

        views.setOnClickPendingIntent(R.id.button_kaza_decrease_ogle, getPendingSelfIntent(context,
                tag_button_ogle_decrease, appWidgetId));

        views.setOnClickPendingIntent(R.id.button_kaza_decrease_ikindi, getPendingSelfIntent(context,
                tag_button_ikindi_decrease, appWidgetId));

        views.setOnClickPendingIntent(R.id.button_kaza_decrease_aksam, getPendingSelfIntent(context,
                tag_button_aksam_decrease, appWidgetId));

        views.setOnClickPendingIntent(R.id.button_kaza_decrease_yatsi, getPendingSelfIntent(context,
                tag_button_yatsi_decrease, appWidgetId));

        views.setOnClickPendingIntent(R.id.button_kaza_decrease_vitr, getPendingSelfIntent(context,
                tag_button_vitr_decrease, appWidgetId));

        views.setOnClickPendingIntent(R.id.button_kaza_decrease_oruc, getPendingSelfIntent(context,
                tag_button_oruc_decrease, appWidgetId));


        // Icons go on the same view ids that carry the click intents: plus icons on the increase
        // buttons and minus icons on the decrease buttons.
        views.setImageViewBitmap(R.id.button_kaza_increase_sabah,
                DrawableUtils.vectorToBitmap(context, R.drawable.ic_add_white_24dp, false));
        views.setImageViewBitmap(R.id.button_kaza_increase_ogle,
                DrawableUtils.vectorToBitmap(context, R.drawable.ic_add_white_24dp, false));
        views.setImageViewBitmap(R.id.button_kaza_increase_ikindi,
                DrawableUtils.vectorToBitmap(context, R.drawable.ic_add_white_24dp, false));
        views.setImageViewBitmap(R.id.button_kaza_increase_aksam,
                DrawableUtils.vectorToBitmap(context, R.drawable.ic_add_white_24dp, false));
        views.setImageViewBitmap(R.id.button_kaza_increase_yatsi,
                DrawableUtils.vectorToBitmap(context, R.drawable.ic_add_white_24dp, false));
        views.setImageViewBitmap(R.id.button_kaza_increase_vitr,
                DrawableUtils.vectorToBitmap(context, R.drawable.ic_add_white_24dp, false));
        views.setImageViewBitmap(R.id.button_kaza_increase_oruc,
                DrawableUtils.vectorToBitmap(context, R.drawable.ic_add_white_24dp, false));

        views.setImageViewBitmap(R.id.button_kaza_decrease_sabah,
                DrawableUtils.vectorToBitmap(context, R.drawable.ic_remove_white_24dp, false));
        views.setImageViewBitmap(R.id.button_kaza_decrease_ogle,
                DrawableUtils.vectorToBitmap(context, R.drawable.ic_remove_white_24dp, false));
        views.setImageViewBitmap(R.id.button_kaza_decrease_ikindi,
                DrawableUtils.vectorToBitmap(context, R.drawable.ic_remove_white_24dp, false));
        views.setImageViewBitmap(R.id.button_kaza_decrease_aksam,
                DrawableUtils.vectorToBitmap(context, R.drawable.ic_remove_white_24dp, false));
        views.setImageViewBitmap(R.id.button_kaza_decrease_yatsi,
                DrawableUtils.vectorToBitmap(context, R.drawable.ic_remove_white_24dp, false));
        views.setImageViewBitmap(R.id.button_kaza_decrease_vitr,
                DrawableUtils.vectorToBitmap(context, R.drawable.ic_remove_white_24dp, false));
        views.setImageViewBitmap(R.id.button_kaza_decrease_oruc,
                DrawableUtils.vectorToBitmap(context, R.drawable.ic_remove_white_24dp, false));

        // Tapping any number pane opens ActivityKazaNamaz. Request code 0 and an intent with no
        // extras mean one shared PendingIntent serves all seven panes and every widget instance.
        Intent intent = new Intent(context, ActivityKazaNamaz.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.layout_kaza_numbers_pane_sabah, pendingIntent);
        views.setOnClickPendingIntent(R.id.layout_kaza_numbers_pane_ogle, pendingIntent);
        views.setOnClickPendingIntent(R.id.layout_kaza_numbers_pane_ikindi, pendingIntent);
        views.setOnClickPendingIntent(R.id.layout_kaza_numbers_pane_aksam, pendingIntent);
        views.setOnClickPendingIntent(R.id.layout_kaza_numbers_pane_yatsi, pendingIntent);
        views.setOnClickPendingIntent(R.id.layout_kaza_numbers_pane_vitr, pendingIntent);
        views.setOnClickPendingIntent(R.id.layout_kaza_numbers_pane_oruc, pendingIntent);


        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Builds the broadcast PendingIntent for one button. Android tells PendingIntents apart by
     * request code and by the intent's action, class and data, but not by its extras. Using
     * appWidgetId as the request code stops two widgets from sharing one intent, which would carry
     * the first widget's id extra. The action keeps the fourteen buttons of one widget apart.
     * FLAG_IMMUTABLE stops the holder from altering the intent.
     */
    protected static PendingIntent getPendingSelfIntent(Context context, String action, int appWidgetId) {
        Intent intent = new Intent(context, WidgetKazaNamaz.class);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Handles every broadcast sent to this provider, both system widget events and the button taps
     * built by getPendingSelfIntent, and always finishes by redrawing one widget.
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Lets AppWidgetProvider dispatch standard widget actions, such as ACTION_APPWIDGET_UPDATE
        // to onUpdate; those actions match no case below and reach default.
        super.onReceive(ctx, intent);

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
        String action = intent.getAction();
        // A switch on a null String throws NullPointerException, so a missing or empty action is
        // replaced by a value that falls through to default.
        if (action == null || action.isEmpty()){
            action = "none";
        }

        // Opened for every broadcast, even those that change nothing. It must be open before the
        // switch, because each accepted change writes one row, and it is closed only after the
        // switch.
        DBAdapter_Qadha myDb = new DBAdapter_Qadha(ctx);
        myDb.open();

        switch (action){
            case "sabah_increase":
                // A read-modify-write on the total: the current value plus one. apply() updates
                // the in-memory copy at once and writes to disk in the background, so the redraw
                // at the end already sees the new total.
                mPrefs.edit().putInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetSabah,
                        mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetSabah,0)+1).apply();
                // The last-use time is stamped with the current time in milliseconds;
                // updateAppWidget formats it back into a date.
                mPrefs.edit().putLong(ActivityKazaNamaz.KEY_KAZA_lastUseSabah,
                        Calendar.getInstance().getTime().getTime()).apply();
                // Logs a +1 entry under this category's number. The matching decrease case passes
                // the same number with -1L, so the log holds signed steps per category.
                myDb.insertRowFromKazaValues(1, 1L);
                break;

            // The next increase cases repeat the same three steps, each with its own keys and log
            // number.
            case "ogle_increase":
                mPrefs.edit().putInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetOgle,
                        mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetOgle,0)+1).apply();
                mPrefs.edit().putLong(ActivityKazaNamaz.KEY_KAZA_lastUseOgle,
                        Calendar.getInstance().getTime().getTime()).apply();
                myDb.insertRowFromKazaValues(6, 1L);
                break;

            case "ikindi_increase":
                mPrefs.edit().putInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetIkindi,
                        mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetIkindi,0)+1).apply();
                mPrefs.edit().putLong(ActivityKazaNamaz.KEY_KAZA_lastUseIkindi,
                        Calendar.getInstance().getTime().getTime()).apply();
                myDb.insertRowFromKazaValues(7, 1L);
                break;

            case "aksam_increase":
                mPrefs.edit().putInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetAksam,
                        mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetAksam,0)+1).apply();
                mPrefs.edit().putLong(ActivityKazaNamaz.KEY_KAZA_lastUseAksam,
                        Calendar.getInstance().getTime().getTime()).apply();
                myDb.insertRowFromKazaValues(10, 1L);
                break;

            case "yatsi_increase":
                mPrefs.edit().putInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetYatsi,
                        mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetYatsi,0)+1).apply();
                mPrefs.edit().putLong(ActivityKazaNamaz.KEY_KAZA_lastUseYatsi,
                        Calendar.getInstance().getTime().getTime()).apply();
                myDb.insertRowFromKazaValues(12, 1L);
                break;

            case "vitr_increase":
                mPrefs.edit().putInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetVitr,
                        mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetVitr,0)+1).apply();
                mPrefs.edit().putLong(ActivityKazaNamaz.KEY_KAZA_lastUseVitr,
                        Calendar.getInstance().getTime().getTime()).apply();
                myDb.insertRowFromKazaValues(81, 1L);
                break;

            case "oruc_increase":
                mPrefs.edit().putInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetOruc,
                        mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetOruc,0)+1).apply();
                mPrefs.edit().putLong(ActivityKazaNamaz.KEY_KAZA_lastUseOruc,
                        Calendar.getInstance().getTime().getTime()).apply();
                myDb.insertRowFromKazaValues(80, 1L);
                break;

            case "sabah_decrease":
                // Accepted only while something remains, meaning total minus done is above 0.
                // Example: total 5 and done 5 give 0, so the tap changes nothing, not even the
                // last-use time or the log, and the redraw shows 0 again.
                if ((mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetSabah,0) -
                        mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenSabah,0)) > 0){
                    // A decrease raises the done counter instead of lowering the total, so the
                    // remaining number falls by one while the total added is kept. Because of the
                    // guard above, done never passes the total through this path.
                    mPrefs.edit().putInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenSabah,
                            mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenSabah,0)+1).apply();
                    mPrefs.edit().putLong(ActivityKazaNamaz.KEY_KAZA_lastUseSabah,
                            Calendar.getInstance().getTime().getTime()).apply();
                    // Logs the step as -1L under the same number that its increase case uses.
                    myDb.insertRowFromKazaValues(1, -1L);
                }
                break;

            // The remaining decrease cases repeat the same guard and three steps, each with its
            // own pair of keys and log number.
            case "ogle_decrease":
                if ((mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetOgle,0) -
                        mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenOgle,0)) > 0){
                    mPrefs.edit().putInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenOgle,
                            mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenOgle,0)+1).apply();
                    mPrefs.edit().putLong(ActivityKazaNamaz.KEY_KAZA_lastUseOgle,
                            Calendar.getInstance().getTime().getTime()).apply();
                    myDb.insertRowFromKazaValues(6, -1L);
                }
                break;

            case "ikindi_decrease":
                if ((mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetIkindi,0) -
                        mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenIkindi,0)) > 0){
                    mPrefs.edit().putInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenIkindi,
                            mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenIkindi,0)+1).apply();
                    mPrefs.edit().putLong(ActivityKazaNamaz.KEY_KAZA_lastUseIkindi,
                            Calendar.getInstance().getTime().getTime()).apply();
                    myDb.insertRowFromKazaValues(7, -1L);
                }
                break;

            case "aksam_decrease":
                if ((mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetAksam,0) -
                        mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenAksam,0)) > 0){
                    mPrefs.edit().putInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenAksam,
                            mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenAksam,0)+1).apply();
                    mPrefs.edit().putLong(ActivityKazaNamaz.KEY_KAZA_lastUseAksam,
                            Calendar.getInstance().getTime().getTime()).apply();
                    myDb.insertRowFromKazaValues(10, -1L);
                }
                break;

            case "yatsi_decrease":
                if ((mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetYatsi,0) -
                        mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenYatsi,0)) > 0){
                    mPrefs.edit().putInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenYatsi,
                            mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenYatsi,0)+1).apply();
                    mPrefs.edit().putLong(ActivityKazaNamaz.KEY_KAZA_lastUseYatsi,
                            Calendar.getInstance().getTime().getTime()).apply();
                    myDb.insertRowFromKazaValues(12, -1L);
                }
                break;

            case "vitr_decrease":
                if ((mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetVitr,0) -
                        mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenVitr,0)) > 0){
                    mPrefs.edit().putInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenVitr,
                            mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenVitr,0)+1).apply();
                    mPrefs.edit().putLong(ActivityKazaNamaz.KEY_KAZA_lastUseVitr,
                            Calendar.getInstance().getTime().getTime()).apply();
                    myDb.insertRowFromKazaValues(81, -1L);
                }
                break;

            case "oruc_decrease":
                if ((mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetOruc,0) -
                        mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenOruc,0)) > 0){
                    mPrefs.edit().putInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenOruc,
                            mPrefs.getInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenOruc,0)+1).apply();
                    mPrefs.edit().putLong(ActivityKazaNamaz.KEY_KAZA_lastUseOruc,
                            Calendar.getInstance().getTime().getTime()).apply();
                    myDb.insertRowFromKazaValues(80, -1L);
                }
                break;

            // Taps whose action is open_activity, the none placeholder, or a system widget action
            // change nothing here but still lead to the redraw below.
            case "open_activity":
            default:
                break;
        }


        // Closed before the redraw; updateAppWidget reads only preferences, not the database.
        myDb.close();

        // The button intents carry EXTRA_APPWIDGET_ID, so a tap redraws the widget it came from;
        // an intent without that extra yields 0, and the redraw is sent to id 0.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        updateAppWidget(ctx, appWidgetManager, appWidgetId);
    }

    /**
     * Reached through super.onReceive for update broadcasts, and redraws each listed widget on its
     * own; an empty array redraws nothing.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Lets other parts of the app refresh every placed widget after changing the counts. It sends
     * the same update broadcast the system would, addressed to this class, so it passes through
     * onReceive and then onUpdate with all current ids. With no widgets placed, the id array is
     * empty and onUpdate redraws nothing.
     */
    public static void updateKazaNamazWidgets(Context context){

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetKazaNamaz.class));

        Intent intent = new Intent(context, WidgetKazaNamaz.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

        context.sendBroadcast(intent);
    }

    /**
     * No setup is done when the first widget is placed, and no teardown when the last one is
     * removed, because the counts are kept in preferences rather than in the provider.
     */
    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }
}
