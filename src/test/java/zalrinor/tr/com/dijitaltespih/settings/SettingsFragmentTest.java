/*
 * Drives the settings screen from a counter screen. openSettings clicks the settings menu item,
 * builds SettingActivity from the intent that started, idles and returns its PreferenceFragment.
 * tap clicks a preference's row by key. The tests check three things: clearing history empties the
 * history table, cancelling all reminders removes the scheduled alarm and clears the row's flag,
 * and toggling auto advance enables or disables the method choice.
 */
package zalrinor.tr.com.dijitaltespih.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.history.DBAdapter_History;
import zalrinor.tr.com.dijitaltespih.history.HistoryActivityTest;
import zalrinor.tr.com.dijitaltespih.tespih.DBAdapter_Tesbih;
import zalrinor.tr.com.dijitaltespih.tespih.ReminderReceiverTespih;
import zalrinor.tr.com.dijitaltespih.tespih.Tespih;
import zalrinor.tr.com.dijitaltespih.tespih.TespihActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Takes the next started intent as the settings intent, so the counter screen must have no
     * other undrained started intent at this point.
     */
    public static PreferenceFragment openSettings(TespihActivity tespih) {
        shadowOf(tespih).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(tespih).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // The fragment is added by a transaction posted to the main looper; without idling,
        // findFragmentById would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the settings row of the preference with this key. */
    public static void tap(PreferenceFragment fragment, String key) {
        // Preference screens list their rows in the ListView with id android.R.id.list.
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items that are not Preference objects are skipped; the first row whose key matches
            // is clicked.
            if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(list, i, adapter.getItemId(i));
                return;
            }
        }
        // Reached only when no row carries the key, failing the test with the key's name.
        throw new AssertionError("no row " + key);
    }

    @Test
    public void deleteHistoryEmptiesTheHistory() {
        TespihActivity tespih = HistoryActivityTest.countedTespih("Sübhanallah", 3);
        PreferenceFragment fragment = openSettings(tespih);
        tap(fragment, "history_delete_all");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the delete and the toast queued by the dialog's button finish before the table is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        DBAdapter_History history = new DBAdapter_History(tespih);
        history.open();
        // An empty cursor means every history row is gone.
        assertEquals(0, history.getAllRows().getCount());
        history.close();
        assertEquals(tespih.getString(R.string.toast_history_delete_all_succeed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelAllRemindersTurnsTheDailyTespihReminderOff() {
        TespihActivity tespih = HistoryActivityTest.countedTespih("Salavat", 0);
        DBAdapter_Tesbih myDb = new DBAdapter_Tesbih(tespih);
        myDb.open();
        // The first row of type Tespih is the one the counter screen was opened on; the explicit
        // Long type argument fixes the element type of the returned list.
        long tindex = myDb.<Long>getTuruneGoreTespihListFromDB("'Tespih'").get(0);
        Tespih t = myDb.getTespihFromDB2(tindex);
        t.setHatirlatmaIf(1);
        // The flag set to 1 is written back, so the reminder code finds an active reminder in the
        // table.
        myDb.updateDBfromTespih2(t, tindex);
        ReminderReceiverTespih.setTespihReminderAlarmIfNeeded(tespih);
        AlarmManager alarmManager = (AlarmManager) tespih.getSystemService(Context.ALARM_SERVICE);
        // An alarm must exist before the cancel, or the later null check would prove nothing.
        assertNotNull(shadowOf(alarmManager).getNextScheduledAlarm());

        // myDb stays open across the settings actions and reads the row again afterwards.
        tap(openSettings(tespih), "hatirlatma_delete_all");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
        // The cancel also clears the flag in the row, so the reminder is not scheduled again.
        assertEquals(0, myDb.getTespihFromDB2(tindex).getHatirlatmaIf());
        myDb.close();
    }

    @Test
    public void tespihOptionsShowTheCountersDefaultsAndFollowAutoAdvance() {
        PreferenceFragment fragment = openSettings(HistoryActivityTest.countedTespih("Sübhanallah", 0));
        // The warning the counter uses by default (3) is the one the settings show.
        assertTrue(fragment.findPreference("GlobalTespihLastXWarn").getSummary().toString().startsWith("Uyarı: 3"));

        // Held before the taps so its enabled state can be read after each one.
        Preference method = fragment.findPreference("nextTespihMethod");
        // Auto advance starts off; the first tap turns it on and disables the method choice, and
        // the second tap restores both.
        tap(fragment, "nextTespihAuto");
        assertFalse(method.isEnabled());
        tap(fragment, "nextTespihAuto");
        assertTrue(method.isEnabled());
    }
}
