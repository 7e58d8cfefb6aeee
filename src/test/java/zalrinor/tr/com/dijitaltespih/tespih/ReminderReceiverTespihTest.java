/*
 * Runs one reminder from setup to cancellation, with every step sharing the Robolectric
 * application, its tespih database and the shadow alarm manager. The test stores a tespih and
 * turns on a 07:30 reminder through the definition screen. It checks the time of the scheduled
 * alarm, fires the alarm's PendingIntent, and checks both the notification that gets posted and
 * the alarm that gets re-armed. Finally it switches the reminder off and saves from the same
 * screen, after which no alarm may remain.
 */
package zalrinor.tr.com.dijitaltespih.tespih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import zalrinor.tr.com.dijitaltespih.R;

@RunWith(RobolectricTestRunner.class)
public class ReminderReceiverTespihTest {

    @Test
    public void reminderSetsItsAlarmAndPostsTheNotificationWhenItFires() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The notification permission is granted up front, so a missing permission cannot be why
        // the later notification assertion fails.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The shadow PowerManager reports the app as exempt from battery optimizations, which
        // keeps that setting out of the reminder save path under test.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // This stores a row with target 100 and intermediate count 33, and the returned index is
        // what the definition screen is opened on.
        long tindex = TespihActivityTest.tespihEkle("Salavat", 100, 33);

        Intent intent = new Intent(app, TespihTanimActivity.class);
        intent.putExtra("TespihIndex", tindex);
        TespihTanimActivity tanim = Robolectric.buildActivity(TespihTanimActivity.class, intent).setup().get();
        ((Switch) tanim.findViewById(R.id.sw_tanim_reminder_enable)).setChecked(true);
        // A tap on the hour field opens a TimePickerDialog, which is fetched as the latest dialog
        // shown.
        tanim.findViewById(R.id.et_tanim_reminder_hour).performClick();
        TimePickerDialog saat = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is only committed to the screen by the positive button, not by updateTime
        // alone.
        saat.updateTime(7, 30);
        saat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tanim.findViewById(R.id.tanim_buton_kaydet).performClick();

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // getNextScheduledAlarm returns the earliest pending alarm. Its trigger time is read into
        // a local Calendar, so hour and minute are compared in the default time zone while the day
        // is left unchecked.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar zaman = Calendar.getInstance();
        zaman.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, zaman.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, zaman.get(Calendar.MINUTE));
        // Another tespih is reminded at the same time.
        Tespih tekbir = TespihActivityTest.oku(tindex);
        tekbir.setTespihAdı("Tekbir");
        DBAdapter_Tesbih myDb = new DBAdapter_Tesbih(app);
        myDb.open();
        long tekbirIndex = myDb.insertFullRowFromTespih(tekbir);
        myDb.close();

        // send() fires the alarm's PendingIntent the way the system would. Idling the main looper
        // then lets the broadcast and any work it posts finish before the assertions run.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 2014.
        Notification notification = shadowOf(nm).getNotification(2014);
        assertNotNull(notification);
        assertEquals("reminderTespihBildirimi", notification.getChannelId());
        assertEquals("Salavat", notification.extras.getString(Notification.EXTRA_TITLE));
        // The alarm is armed again, first for the other tespih of the same time.
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarmManager).getNextScheduledAlarm();
        // The re-armed alarm's saved intent must carry the copy's title, so the next reminder goes
        // to the other tespih set for the same time.
        assertEquals("Tekbir", shadowOf(next.operation).getSavedIntent().getStringExtra(ReminderReceiverTespih.EXTRA_Tespih_Reminder_Title));
        // The copy is deleted before switching off, so no other reminder row is left when the last
        // check expects no alarm at all.
        myDb.open();
        myDb.deleteRow(tekbirIndex);
        myDb.close();

        // Turning the reminder off and saving cancels it.
        ((Switch) tanim.findViewById(R.id.sw_tanim_reminder_enable)).setChecked(false);
        // Saving on the same, still-open screen is what applies the switched-off state.
        tanim.findViewById(R.id.tanim_buton_kaydet).performClick();
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }
}
