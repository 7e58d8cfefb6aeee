/*
 * Robolectric tests for the kaza screen: the wizard, the edit prompt, the decrease buttons, the
 * qadha history and the daily reminder. Counters are seeded into the default SharedPreferences
 * under ActivityKazaNamaz's keys before the screen is built. Opening the screen writes those
 * seeded counters to the DBAdapter_Qadha log: the 10 found before any edit, and the 4 the history
 * shows after only open(), bear this out. Each change is checked on the screen's TextViews and in
 * that log through logged, which sums the logged amounts for a comma-separated list of vakit
 * codes. From the tests, "1" is sabah and "80" is oruc.
 */
package zalrinor.tr.com.dijitaltespih.kaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jjoe64.graphview.GraphView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import zalrinor.tr.com.dijitaltespih.MainActivity;
import zalrinor.tr.com.dijitaltespih.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityKazaNamazTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Binds widget id 0 to the kaza widget, so a broadcast to the widget provider that names
        // no id does not throw under Robolectric.
        WidgetKazaNamazTest.hostIgnoresUnknownWidgetIds(app);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen as the user reaches it: the home screen's menu item. */
    public static Intent fromMainMenu(int itemId, Class<?> screen) {
        // A fresh home screen is set up and its menu item clicked. The loop drains every intent it
        // started until one targets the requested class, skipping any others started along the
        // way.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(itemId);
        Intent started;
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            if (started.getComponent().getClassName().equals(screen.getName())) {
                return started;
            }
        }
        // Running out of started intents without a match fails the test instead of returning null.
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    private ActivityKazaNamaz open() {
        return Robolectric.buildActivity(ActivityKazaNamaz.class).setup().get();
    }

    /**
     * Opens and closes its own adapter on each call, so it can be used between screen actions
     * without holding the database.
     */
    private long logged(String vakits) {
        DBAdapter_Qadha db = new DBAdapter_Qadha(app).open();
        long total = db.getTotalAdetOf(vakits);
        db.close();
        return total;
    }

    @Test
    public void wizardSetsEveryPrayerFromYearsMonthsAndDays() {
        // Three fasts owed before the wizard runs; they should stay 3 and appear in the log under
        // code 80.
        prefs.edit().putInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetOruc, 3).commit();
        Intent kaza = fromMainMenu(R.id.action_main_kaza, ActivityKazaNamaz.class);
        ActivityKazaNamaz activity = Robolectric.buildActivity(ActivityKazaNamaz.class, kaza).setup().get();
        // The wizard is a dialog; its three pickers are set to 1 year, 2 months and 5 days before
        // writing.
        shadowOf(activity).clickMenuItem(R.id.action_kaza_wizard);
        Dialog wizard = ShadowDialog.getLatestDialog();
        ((NumberPicker) wizard.findViewById(R.id.numberPickerYear)).setValue(1);
        ((NumberPicker) wizard.findViewById(R.id.numberPickerMonth)).setValue(2);
        ((NumberPicker) wizard.findViewById(R.id.numberPickerDay)).setValue(5);
        wizard.findViewById(R.id.button_kaza_wizard_write_on).performClick();

        // 365 + 2 * 30 + 5 for each of the six prayers; the fasts are kept apart
        assertEquals("430", text(activity, R.id.tv_Kaza_sabah_number));
        assertEquals("430", text(activity, R.id.tv_Kaza_vitr_number));
        assertEquals("3", text(activity, R.id.tv_Kaza_oruc_number));
        // The six prayer codes each hold 430, so their sum is 6 * 430 = 2580.
        assertEquals(6 * 430, logged("1,6,7,10,12,81"));
        assertEquals(3, logged("80"));
    }

    @Test
    public void editPromptWritesNothingUntilBothFieldsAreValid() {
        prefs.edit().putInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetSabah, 10).commit();
        ActivityKazaNamaz activity = open();
        // A long click on the sabah pane opens the prompt with a total field and a done field.
        activity.findViewById(R.id.layout_kaza_numbers_pane_sabah).performLongClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInputKazaTotal)).setText("14");
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInputKazaDone)).setText("");
        // A total of 14 with an empty done field: the positive click must be refused.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // refused: still open, and the history holds the 10 owed only
        assertTrue(prompt.isShowing());
        assertEquals(10, logged("1"));

        ((EditText) prompt.findViewById(R.id.editTextDialogUserInputKazaDone)).setText("0");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(prompt.isShowing());
        assertEquals("14", text(activity, R.id.tv_Kaza_sabah_number));
        assertEquals(14, logged("1"));
    }

    @Test
    public void decreaseCountsOnePrayedAndLogsItUnderToday() {
        prefs.edit().putInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetSabah, 2).commit();
        ActivityKazaNamaz activity = open();
        // A long click on the decrease button counts one prayed, so the 2 owed become 1.
        activity.findViewById(R.id.button_kaza_decrease_sabah).performLongClick();
        assertEquals("1", text(activity, R.id.tv_Kaza_sabah_number));

        shadowOf(activity).clickMenuItem(R.id.action_qadha_history);
        Intent history = shadowOf(activity).getNextStartedActivity();
        QadhaHistoryActivity historyActivity = Robolectric.buildActivity(QadhaHistoryActivity.class, history).setup().get();
        // the day view: today's row for sabah holds the 2 owed less the 1 prayed
        assertEquals("1", text(historyActivity, R.id.tv_history_qadha_total_adet));
        GraphView graph = historyActivity.findViewById(R.id.graph_history_qadha);
        // Midnight today in the default time zone. The milliseconds from getInstance are not
        // cleared by these set calls, which is why the assert below compares whole seconds.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        // The graph's first x value is today's day start, so the decrease was logged under today's
        // date rather than the moment of the click.
        assertEquals(today.getTimeInMillis() / 1000, (long) graph.getSeries().get(0).getLowestValueX() / 1000);
    }

    @Test
    public void historyDeletesTodaysLogOnConfirmation() {
        prefs.edit().putInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetOgle, 4).commit();
        // The screen is opened only so that it logs the seeded 4 for ogle. The history screen is
        // then built with no intent extras.
        open();
        QadhaHistoryActivity history = Robolectric.buildActivity(QadhaHistoryActivity.class).setup().get();
        assertEquals("4", text(history, R.id.tv_history_qadha_total_adet));
        shadowOf(history).clickMenuItem(R.id.action_history_delete_today);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmed delete and the screen refresh run before the total is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", text(history, R.id.tv_history_qadha_total_adet));
        // The sum over all seven codes, fasts included, is 0, so today's log is gone for every
        // prayer and not just ogle.
        assertEquals(0, logged("1,6,7,10,12,81,80"));
    }

    @Test
    public void decreaseWithNothingLeftLogsNothing() {
        ActivityKazaNamaz activity = open();
        // Nothing was seeded, so the fast counter starts at 0. The long click leaves it at 0 and
        // writes no log row.
        activity.findViewById(R.id.button_kaza_decrease_oruc).performLongClick();
        assertEquals("0", text(activity, R.id.tv_Kaza_oruc_number));
        assertEquals(0, logged("80"));
    }

    @Test
    public void fewerThanSixOwedWarnsWhateverTheVitrsAlreadyPrayed() {
        // Sabah owed 3 is under six, while vitr owed and vitr already prayed are both 5. The title
        // still shows the kaza_warn_6rekat_title_eksik text.
        prefs.edit().putInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetSabah, 3)
                .putInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetVitr, 5)
                .putInt(ActivityKazaNamaz.KEY_KAZA_NUMBER_kazaAdetBitenVitr, 5).commit();
        ActivityKazaNamaz activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_kaza_warn_6rekat_title).getVisibility());
        assertEquals(app.getString(R.string.kaza_warn_6rekat_title_eksik), text(activity, R.id.tv_kaza_warn_6rekat_title));
    }

    /**
     * Opens the screen, types the message into the reminder dialog and confirms it. It returns the
     * AlarmManager so the caller can inspect and fire the alarm that was scheduled.
     */
    private AlarmManager setReminder(String message) {
        ActivityKazaNamaz activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_kaza_reminder);
        Dialog reminder = ShadowDialog.getLatestDialog();
        ((EditText) reminder.findViewById(R.id.et_user_input_kaza_reminder_message)).setText(message);
        reminder.findViewById(R.id.ib_kaza_reminder_wizard_ok).performClick();
        return app.getSystemService(AlarmManager.class);
    }

    @Test
    public void reminderPostsItsNotificationAtEightInTheEvening() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Notifications are granted and the app is exempt from battery optimization; the next test
        // drops the exemption.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        AlarmManager alarms = setReminder("Bugün iki vakit kaza kıl.");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The trigger time falls at hour 20 in local time.
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));

        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // The reminder posts under notification id 2011, with the typed message as its text.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2011);
        assertEquals("Bugün iki vakit kaza kıl.", posted.extras.getString(Notification.EXTRA_TEXT));
        // and it is armed again for the next day
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void reminderTurnsItselfOffUnderBatteryOptimization() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Same setup as the previous test but without the battery-optimization exemption.
        AlarmManager alarms = setReminder("Kaza");
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2011));
        // The default of true makes this fail if the key was never written, so the flag must be
        // stored as false.
        assertFalse(prefs.getBoolean("spkeyQadhaReminderIsActive", true));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }
}
