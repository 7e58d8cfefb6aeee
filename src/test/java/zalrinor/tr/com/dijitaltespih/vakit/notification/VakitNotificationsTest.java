/*
 * Exercises the prayer-time notification features end to end under Robolectric: alarm rules edited
 * on the notifications screen, their scheduling, the receivers and ring service those alarms
 * reach, the notification-bar panel, and the silent-mode and Friday-silence switches. Every test
 * writes a location and its daily times through storeTimes, which also runs the scheduling step
 * the download runs, so alarms exist before any screen is built. The firing tests store a rule
 * afterwards and call setAlarmsIfNeeded to arm it. Alarms are then found in the shadow
 * AlarmManager by their target receiver and fired by hand. Results are read back from TinyDB,
 * shared preferences, the shadow notification manager and the queues of started intents.
 */
package zalrinor.tr.com.dijitaltespih.vakit.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.kaza.WidgetKazaNamaz;
import zalrinor.tr.com.dijitaltespih.misc.ReceiverMidnight;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.vakit.ActivityVakit;
import zalrinor.tr.com.dijitaltespih.vakit.LocationToStore;
import zalrinor.tr.com.dijitaltespih.vakit.ForegroundServiceVakitDownload;
import zalrinor.tr.com.dijitaltespih.vakit.VaktiNamaz;
import zalrinor.tr.com.dijitaltespih.vakit.dndMode.DND_Receiver;
import zalrinor.tr.com.dijitaltespih.vakit.dndMode.DND_ReceiverElCuma;

/**
 * Prayer-time alarms and notifications. The local clock is pinned to about 12:00 by the
 * default time zone, so the stored prayer times (öğle a little after noon) lie ahead whatever the
 * machine's time; "later" is a later zone, since the code reads the wall clock.
 */
@RunWith(RobolectricTestRunner.class)
public class VakitNotificationsTest {

    /**
     * The application the tests write preferences to and take system services from; fetched in
     * setUp after the clock is pinned.
     */
    private Application app;
    /**
     * Default zone from before the test, put back in tearDown because TimeZone.setDefault changes
     * every later Calendar in this JVM.
     */
    private TimeZone savedZone;

    @Before
    public void setUp() {
        // The zone is saved before setLocalClock replaces it, so the test machine's real zone can
        // be restored.
        savedZone = TimeZone.getDefault();
        setLocalClock(12 * 60);
        app = RuntimeEnvironment.getApplication();
        // Notifications are allowed and battery optimization is waived, as a user would set them,
        // so the code under test runs without being held back by either.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // Any ringtone the ring service opens reports a 60 s duration and prepares with no delay,
        // so playback is already running when startCommand returns.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Robolectric hands the prayer widget's explicit refresh to every widget provider; the qadha
        // widget then redraws the id 0 it defaults to, which Robolectric (unlike a device) needs to exist.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(0, new ComponentName(app, WidgetKazaNamaz.class));
    }

    @After
    public void tearDown() {
        // Restores the zone so the pinned clock does not leak into other test classes.
        TimeZone.setDefault(savedZone);
    }

    /**
     * Follows the user's path: the menu on the prayer-times screen opens the notifications screen,
     * the add item shows the editor, and saving an öğle rule 10 minutes early stores it and arms
     * its alarm at 12:50, ten minutes before the 13:00 öğle.
     */
    @Test
    public void ruleForVakitWithOffset_setsAlarmAtThatTime() {
        storeTimes(13 * 60);
        ActivityVakit prayerTimes = Robolectric.buildActivity(ActivityVakit.class).setup().get();
        shadowOf(prayerTimes).clickMenuItem(R.id.action_vakit_notifications);
        Intent opened = shadowOf(prayerTimes).getNextStartedActivity();
        assertEquals(ActivityVakitNotifications.class.getName(), opened.getComponent().getClassName());
        // The captured intent is passed on so the screen is built as it was launched.
        ActivityVakitNotifications screen = Robolectric.buildActivity(ActivityVakitNotifications.class, opened).setup().get();

        shadowOf(screen).clickMenuItem(R.id.action_notification_add_alarm);
        // Runs the pending fragment transaction so the editor's dialog exists before it is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment editor = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("mFragmentEditAlarmObject");
        AlertDialog dialog = (AlertDialog) editor.getDialog();
        ((Spinner) dialog.findViewById(R.id.sp_edit_alarm_vakit_reference)).setSelection(6);   // öğle
        // Lets the spinner's posted selection callback run before the seek bar moves, so the
        // reference is öğle when the offset is set.
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) dialog.findViewById(R.id.sb_edit_alarm_offest_time)).setProgress(180 - 10);
        // The seek bar stands at 170, which the saved rule reads as -10 minutes: the offset is
        // progress minus 180, as 175 giving -5 in the next test also shows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<AlarmObject> rules = new TinyDB(app).getListAlarmObjects(ActivityVakitNotifications.SPKEY_ALARM_LIST);
        assertEquals(1, rules.size());
        assertEquals(6, rules.get(0).getBaseVakitIndex());
        assertEquals(-10, rules.get(0).getAlarmOffsetAsMins());
        assertAlarmAt(12 * 60 + 50, alarmFor(SalaatAlarmReceiver.class).triggerAtTime);

        RecyclerView list = screen.findViewById(R.id.rv_notification_alarm_list);
        // With no window the RecyclerView creates no rows; measuring and laying it out by hand
        // binds the visible items so getChildAt finds them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView time = list.getChildAt(0).findViewById(R.id.tv_list_item_alarm_resulting_time);
        // The row shows the same 12:50 the alarm was armed for.
        assertEquals("12:50", time.getText().toString());
    }

    /**
     * Opens the editor on the second of two rules, recreates the activity as a rotation would, and
     * saves from the restored dialog; both rules must remain, in order, with only the second
     * changed.
     */
    @Test
    public void editorRecreatedWithTheScreen_savesIntoTheWholeList() {
        storeTimes(13 * 60);
        ArrayList<AlarmObject> rules = new ArrayList<>();
        // Two rules, at base indices 6 and 10, both with zero offset and every weekday.
        rules.add(new AlarmObject(true, 6, 0f, 0f, 0, "", false, true, "", allDays()));
        rules.add(new AlarmObject(true, 10, 0f, 0f, 0, "", false, true, "", allDays()));
        new TinyDB(app).putListAlarmObjects(ActivityVakitNotifications.SPKEY_ALARM_LIST, rules);
        ActivityController<ActivityVakitNotifications> controller = Robolectric.buildActivity(ActivityVakitNotifications.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_notification_alarm_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Row 1 is the second rule, the one with base index 10.
        list.getChildAt(1).findViewById(R.id.ll_list_item_alarm_main_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();   // the phone turned while the editor is open
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is fetched again from the new activity's fragment manager, since the instance
        // that existed before recreate has been destroyed.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("mFragmentEditAlarmObject")).getDialog();
        ((SeekBar) dialog.findViewById(R.id.sb_edit_alarm_offest_time)).setProgress(180 - 5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        rules = new TinyDB(app).getListAlarmObjects(ActivityVakitNotifications.SPKEY_ALARM_LIST);
        // Neither lost nor duplicated: the restored editor writes back into the full list at the
        // row it was opened on.
        assertEquals(2, rules.size());
        assertEquals(6, rules.get(0).getBaseVakitIndex());
        assertEquals(10, rules.get(1).getBaseVakitIndex());
        assertEquals(-5, rules.get(1).getAlarmOffsetAsMins());
    }

    /**
     * Legacy öğle keys, enabled with a -15 minute offset, are written before storeTimes; its
     * scheduling step turns them into one rule with base index 6, removes the old enable key and
     * arms the rule at 12:45.
     */
    @Test
    public void oldPerVakitKeys_becomeRulesOnce() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("isFeatureEnabledOgle", true).putInt("offsetAmountOgle", -15)
                .putBoolean("isAlarmRingOnOgle", true).apply();

        storeTimes(13 * 60);

        ArrayList<AlarmObject> rules = new TinyDB(app).getListAlarmObjects(ActivityVakitNotifications.SPKEY_ALARM_LIST);
        assertEquals(1, rules.size());
        assertEquals(6, rules.get(0).getBaseVakitIndex());
        assertEquals(-15, rules.get(0).getAlarmOffsetAsMins());
        assertTrue(rules.get(0).isAlarmEnabled());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("isFeatureEnabledOgle"));
        assertAlarmAt(12 * 60 + 45, alarmFor(SalaatAlarmReceiver.class).triggerAtTime);
    }

    /**
     * Fires a ringing öğle rule, then checks its notification and note, the ring service it
     * starts, and that the ring stops by itself within three minutes of looper time, leaving a
     * timeout notice.
     */
    @Test
    public void firingRule_postsNotificationAndRingsUntilTimeOut() throws Exception {
        // Öğle at 12:02 keeps a zero-offset alarm just ahead of the clock pinned at noon.
        storeTimes(12 * 60 + 2);
        Robolectric.buildActivity(ActivityVakitNotifications.class).setup();   // creates the channels
        // Zero offset, the default ringtone, the note "Cemaatle" and every weekday; the text
        // checked below joins the prayer name and this note with a newline.
        storeRule(new AlarmObject(true, 6, 0f, 0f, 0, AlarmUtils.getDefaultAlarmRingtoneUri().toString(), true, true, "Cemaatle", allDays()));
        ActivityVakitNotifications.setAlarmsIfNeeded(app);

        // Sending the saved PendingIntent delivers the broadcast, and idling the main looper runs
        // the receiver.
        alarmFor(SalaatAlarmReceiver.class).operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification posted = notification(2010);
        assertEquals(ActivityVakitNotifications.CHANNEL_ID_SALAAT_TIME, posted.getChannelId());
        assertEquals("Öğle vakti\nCemaatle", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundServiceRingAlarm.class.getName(), started.getComponent().getClassName());
        // Robolectric only records startService, so the service is built from the recorded intent
        // and given one start, startId 1.
        ServiceController<ForegroundServiceRingAlarm> ring = Robolectric.buildService(ForegroundServiceRingAlarm.class, started).create().startCommand(0, 1);
        assertTrue(ring.get().mMediaPlayer.isPlaying());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isAlarmRingsNow", false));

        // Three minutes of simulated main-looper time run the delayed callbacks, among them the
        // ring's timeout.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.MINUTES);

        assertNull(ring.get().mMediaPlayer);
        assertTrue(shadowOf(ring.get()).isStoppedBySelf());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isAlarmRingsNow", true));
        // Robolectric only records stopSelf, so the test destroys the service itself; the notice
        // under the foreground id must still be there afterwards.
        ring.destroy();   // the stop it asked for: the notice outlives the service
        assertEquals(app.getString(R.string.alarm_interrupted_message_timeout),
                notification(ForegroundServiceRingAlarm.FOREGROUND_SERVICE_ID).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * A rule of the custom alarm type whose last two flags are true and false shows the fixed
     * detail text asserted below in its list row.
     */
    @Test
    public void ruleRow_namesTheAlarmKindOfAnAlarmOnlyRule() {
        storeTimes(13 * 60);
        storeRule(new AlarmObject(true, 6, 0f, 0f, ActivityVakitNotifications.constantAlarmTypeCustom, "", true, false, "", allDays()));
        ActivityVakitNotifications screen = Robolectric.buildActivity(ActivityVakitNotifications.class).setup().get();

        RecyclerView list = screen.findViewById(R.id.rv_notification_alarm_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Vakit girince müzikli alarm", text(list.getChildAt(0), R.id.tv_list_item_alarm_notif_details));
    }

    /** Robolectric answers canUseFullScreenIntent with false; here the user has allowed it. */
    @Implements(NotificationManager.class)
    public static class FullScreenIntentAllowed extends ShadowNotificationManager {
        @Implementation
        protected boolean canUseFullScreenIntent() {
            return true;
        }
    }

    /**
     * With overlay drawing and full-screen intents allowed, turns the pop-up option on, fires a
     * ringing öğle rule and opens the pop-up the chain started; its stop label sends the stop
     * action, the service stops playback and itself, the pop-up finishes, and its teardown leaves
     * the receiver count where it was.
     */
    @Test
    @Config(shadows = FullScreenIntentAllowed.class)
    public void popup_showsThePrayerAndItsButtonStopsTheRing() throws Exception {
        storeTimes(12 * 60 + 2);
        ShadowSettings.setCanDrawOverlays(true);
        ActivityVakitNotifications screen = Robolectric.buildActivity(ActivityVakitNotifications.class).setup().get();
        // Clicking the checkbox on the built screen stores the pop-up option before the rule is
        // armed.
        screen.findViewById(R.id.cb_notif_alarm_with_popup_screen).performClick();
        storeRule(new AlarmObject(true, 6, 0f, 0f, 0, AlarmUtils.getDefaultAlarmRingtoneUri().toString(), true, false, "", allDays()));
        ActivityVakitNotifications.setAlarmsIfNeeded(app);
        alarmFor(SalaatAlarmReceiver.class).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        ServiceController<ForegroundServiceRingAlarm> ring = Robolectric.buildService(ForegroundServiceRingAlarm.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The started-activity queue is read until the pop-up's intent turns up, skipping any
        // activity started before it.
        Intent shown = shadowOf(app).getNextStartedActivity();
        while (!RingAlarmActivity.class.getName().equals(shown.getComponent().getClassName())) {
            shown = shadowOf(app).getNextStartedActivity();
        }
        // Counted before the pop-up exists, so the final comparison shows the pop-up unregistered
        // every receiver it registered.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        ActivityController<RingAlarmActivity> popup = Robolectric.buildActivity(RingAlarmActivity.class, shown).setup();
        assertEquals("Öğle vakti", text(popup.get().getWindow().getDecorView(), R.id.tv_alarm_prayer_name));

        popup.get().findViewById(R.id.tv_alarm_turn_off_label).performClick();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundServiceRingAlarm.ACTION_STOP_SERVICE, stop.getAction());
        // The stop intent reaches the same service instance as a second start, startId 2.
        ring.withIntent(stop).startCommand(0, 2);
        assertNull(ring.get().mMediaPlayer);
        assertTrue(shadowOf(ring.get()).isStoppedBySelf());
        assertTrue(popup.get().isFinishing());
        // Runs the rest of the lifecycle so receivers held by the pop-up are released before
        // counting.
        popup.pause().stop().destroy();
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
    }

    /**
     * A rule that leaves out today's weekday is delivered but posts no notification and starts no
     * service.
     */
    @Test
    public void ruleForAnotherDay_postsNothing() throws Exception {
        storeTimes(12 * 60 + 2);
        boolean[] days = allDays();
        // Maps Calendar's weekday onto the rule's array: Sunday 1 gives (1+5)%7 = 6 and Monday 2
        // gives 0, so index 0 is Monday; only today's flag is cleared.
        days[(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7] = false;
        boolean[] otherDays = days;
        storeRule(new AlarmObject(true, 6, 0f, 0f, 0, "", true, true, "", otherDays));
        ActivityVakitNotifications.setAlarmsIfNeeded(app);

        // The receiver is run directly with the intent it was armed with.
        new SalaatAlarmReceiver().onReceive(app, alarmIntent(SalaatAlarmReceiver.class));

        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2010));
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Switching the notification-bar panel on posts it with today's times, the location and the
     * next prayer, and arms its refresh alarm at 12:50.
     */
    @Test
    public void panel_showsTodaysTimes() {
        storeTimes(13 * 60);
        ActivityVakitNotifications screen = Robolectric.buildActivity(ActivityVakitNotifications.class).setup().get();

        ((Switch) screen.findViewById(R.id.sw_vakit_notification_bar_widget_enable)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();

        Notification panel = notification(ActivityVakitNotifications.NOTIFICATION_ID_NOTIF_BAR_PT_WIDGET);
        assertEquals("NotifBarPrayTimeWidget", panel.getChannelId());
        // Applying the expanded RemoteViews inflates real views whose texts can be read.
        View shown = panel.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("13:00", text(shown, R.id.tv_widget_vakit_vakitsaati_ogle));
        // 05:00 is the first fixed time in storeTimes, 300 minutes.
        assertEquals("05:00", text(shown, R.id.tv_widget_vakit_vakitsaati_imsak));
        // Built from the stored city and district names.
        assertEquals("Ankara Merkez", text(shown, R.id.tv_widget_vakit_lokasyon));
        assertEquals("Öğle", text(shown, R.id.tv_widget_vakit_next_vakit_name));
        assertAlarmAt(12 * 60 + 50, alarmFor(AllSalaatTimeReceiver.class).triggerAtTime);   // kerahat, then each vakit
    }

    /**
     * With the remaining-time and icon switches on, the small icon counts the minutes to öğle at
     * 13:00, and a one-minute alarm keeps it current.
     */
    @Test
    public void panelRemainingTime_countsTheLastHourOnItsIconMinuteByMinute() {
        storeTimes(13 * 60);
        ActivityVakitNotifications screen = Robolectric.buildActivity(ActivityVakitNotifications.class).setup().get();
        ((Switch) screen.findViewById(R.id.sw_vakit_notification_bar_widget_enable)).setChecked(true);
        ((Switch) screen.findViewById(R.id.sw_vakit_notification_bar_widget_enable_remaining)).setChecked(true);
        ((Switch) screen.findViewById(R.id.sw_vakit_notification_bar_widget_enable_remaining_on_icon)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();

        Notification panel = notification(ActivityVakitNotifications.NOTIFICATION_ID_NOTIF_BAR_PT_WIDGET);
        // At 12:00 and a few milliseconds, just under 60 minutes remain and the icon expected is
        // 59; the next refresh is one minute on, at 12:01.
        assertEquals(R.drawable.ic_remainingtime_59, panel.getSmallIcon().getResId());
        assertAlarmAt(12 * 60 + 1, alarmFor(AllSalaatTimeReceiverBeforeAnHour.class).triggerAtTime);

        // Moving the clock to 12:45 and running the receiver by hand stands in for the minute
        // ticks between; 14 and a 12:46 re-arm follow the same pattern.
        setLocalClock(12 * 60 + 45);
        new AllSalaatTimeReceiverBeforeAnHour().onReceive(app, alarmIntent(AllSalaatTimeReceiverBeforeAnHour.class));
        assertEquals(R.drawable.ic_remainingtime_14, notification(ActivityVakitNotifications.NOTIFICATION_ID_NOTIF_BAR_PT_WIDGET).getSmallIcon().getResId());
        assertAlarmAt(12 * 60 + 46, alarmFor(AllSalaatTimeReceiverBeforeAnHour.class).triggerAtTime);
    }

    /**
     * Silent mode over öğle at 12:30: switching it on at noon changes nothing yet and arms the
     * start at 12:20; the start silences the phone, posts a notice and arms the end at 12:45; the
     * end restores vibrate and removes the notice.
     */
    @Test
    public void silentMode_silencesAtPrayerAndRestoresRingerAfterItsDuration() throws Exception {
        storeTimes(12 * 60 + 30);   // silence from 10 min before öğle until 15 min after
        // Policy access is granted as a user would grant it, since Android requires it before an
        // app may switch the phone to silent.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Vibrate, not the default normal, so the end of the silence shows the earlier mode is put
        // back.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ActivityVakitNotifications screen = Robolectric.buildActivity(ActivityVakitNotifications.class).setup().get();

        ((Switch) screen.findViewById(R.id.sw_vakit_notification_DND)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertAlarmAt(12 * 60 + 20, alarmFor(DND_Receiver.class).triggerAtTime);

        setLocalClock(12 * 60 + 21);   // a minute in, clear of float rounding at the edge
        alarmFor(DND_Receiver.class).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertNotNull(notification(2012));
        // Öğle at 12:30 plus fifteen minutes.
        assertAlarmAt(12 * 60 + 45, alarmFor(DND_Receiver.class).triggerAtTime);

        setLocalClock(12 * 60 + 46);
        alarmFor(DND_Receiver.class).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2012));
    }

    /**
     * Switched on at 06:40, outside any silence window, nothing changes and the start is armed for
     * 11:55, ten minutes before öğle at 12:05; firing it at noon silences the phone and arms the
     * end at 12:20, fifteen minutes after öğle.
     */
    @Test
    public void silentMode_switchedOnAfterSunriseWaits_andInsideThePrayerSilencesAtOnce() throws Exception {
        storeTimes(12 * 60 + 5);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ActivityVakitNotifications screen = Robolectric.buildActivity(ActivityVakitNotifications.class).setup().get();

        setLocalClock(6 * 60 + 40);   // just after güneş, which is no prayer to silence for
        ((Switch) screen.findViewById(R.id.sw_vakit_notification_DND)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertAlarmAt(11 * 60 + 55, alarmFor(DND_Receiver.class).triggerAtTime);

        setLocalClock(12 * 60);
        alarmFor(DND_Receiver.class).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertAlarmAt(12 * 60 + 20, alarmFor(DND_Receiver.class).triggerAtTime);
    }

    /**
     * Friday silence with öğle at 12:30 runs from 12:15 to 13:15; its notice opens ActivityVakit,
     * a time-change broadcast at 13:05 keeps it and re-arms the 13:15 end, and the end restores
     * the ringer; a later manual silence survives switching the feature off.
     */
    @Test
    public void fridaySilence_lastsUntilItsEndAndItsNoticeOpensThePrayerTimes() throws Exception {
        // The clock moves to the nearest Friday before the times are stored, so storeTimes dates
        // them for that Friday.
        setLocalClock(Calendar.FRIDAY, 12 * 60);
        storeTimes(12 * 60 + 30);   // Friday silence from 15 min before öğle until 45 min after
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        AudioManager audio = app.getSystemService(AudioManager.class);
        ActivityVakitNotifications screen = Robolectric.buildActivity(ActivityVakitNotifications.class).setup().get();
        ((Switch) screen.findViewById(R.id.sw_vakit_notification_DND_elcuma)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertAlarmAt(12 * 60 + 15, alarmFor(DND_ReceiverElCuma.class).triggerAtTime);

        setLocalClock(Calendar.FRIDAY, 12 * 60 + 15);
        alarmFor(DND_ReceiverElCuma.class).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // The notice's content PendingIntent is opened to read the activity it starts.
        Intent opens = shadowOf(notification(2013).contentIntent).getSavedIntent();
        assertEquals(ActivityVakit.class.getName(), opens.getComponent().getClassName());

        setLocalClock(Calendar.FRIDAY, 13 * 60 + 5);   // a re-arm late in the silence keeps it
        // setPackage confines the broadcast to this app's receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertAlarmAt(13 * 60 + 15, alarmFor(DND_ReceiverElCuma.class).triggerAtTime);

        setLocalClock(Calendar.FRIDAY, 13 * 60 + 16);
        alarmFor(DND_ReceiverElCuma.class).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // No ringer mode was set in this test, so normal is the mode the silence replaced.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Silenced by hand later, the phone stays silent when the feature is switched off.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        ((Switch) screen.findViewById(R.id.sw_vakit_notification_DND_elcuma)).setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    /**
     * With a rule stored and the panel enabled in preferences, BOOT_COMPLETED re-arms the rule,
     * the panel refresh and the midnight alarm, and posts the panel.
     */
    @Test
    public void boot_reArmsTheAlarms() {
        storeTimes(13 * 60);
        // The third argument, -5/1440 of a day, is five minutes early, giving 12:55 for öğle at
        // 13:00.
        storeRule(new AlarmObject(true, 6, -5f / 1440, 0f, 0, "", false, true, "", allDays()));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isWidgetOnNotifBarEnabled", true).apply();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertAlarmAt(12 * 60 + 55, alarmFor(SalaatAlarmReceiver.class).triggerAtTime);
        assertAlarmAt(12 * 60 + 50, alarmFor(AllSalaatTimeReceiver.class).triggerAtTime);
        // The midnight alarm must fall exactly at 00:00:30 of the next local day.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 30);
        midnight.set(Calendar.MILLISECOND, 0);
        assertEquals(midnight.getTimeInMillis(), alarmFor(ReceiverMidnight.class).triggerAtTime);
        assertNotNull(notification(ActivityVakitNotifications.NOTIFICATION_ID_NOTIF_BAR_PT_WIDGET));
    }

    /**
     * With only today's times stored, a time change finds no times for tomorrow and starts the
     * download service.
     */
    @Test
    public void timeChange_withoutTomorrowsTimes_startsTheDownload() {
        storeTimes(13 * 60, 1);

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started;
        // Started services are taken in order; the test fails if the queue runs out before the
        // download service appears.
        do {
            started = shadowOf(app).getNextStartedService();
            assertNotNull("download started", started);
        } while (!ForegroundServiceVakitDownload.class.getName().equals(started.getComponent().getClassName()));
    }

    // --- input: one Türkiye Takvimi location with today's and tomorrow's times ---

    /** The local wall clock reads minutesOfDay:00 now. */
    private static void setLocalClock(int minutesOfDay) {
        // Day 0 keeps the current UTC date and changes only the time of day.
        setLocalClock(0, minutesOfDay);
    }

    /** The same on the nearest given weekday (Calendar.FRIDAY ...), or today for 0. */
    private static void setLocalClock(int dayOfWeek, int minutesOfDay) {
        long now = System.currentTimeMillis();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(now);
        // Days ahead to the wanted weekday, 0 to 6, folded into -3..3 so the date moves at most
        // three days. Example: UTC Tuesday (3) wanting Friday (6) gives 3; UTC Saturday (7)
        // wanting Friday gives 6, then -1.
        int days = dayOfWeek == 0 ? 0 : (dayOfWeek - utc.get(Calendar.DAY_OF_WEEK) + 7) % 7;
        if (days > 3) {
            days -= 7;
        }
        // Subtracts the time since UTC midnight and adds the wanted one, so at this instant the
        // local clock reads exactly minutesOfDay:00.000 on the shifted date. Example: at 09:30 UTC
        // with 720 minutes, 43,200,000 − 34,200,000 = 9,000,000 ms, a zone of UTC+2:30.
        long offset = (days * 1440L + minutesOfDay) * 60_000 - now % 86_400_000;
        // Calendar.getInstance and SimpleDateFormat with no explicit zone now read this zone; the
        // clock keeps running, so later readings drift by the test's own run time.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
    }

    private void storeTimes(int ogleMinutes) {
        // Two days, so tomorrow's times exist as well.
        storeTimes(ogleMinutes, 2);
    }

    /** Times for today and the next days - 1 days, then what the download does after storing them. */
    private void storeTimes(int ogleMinutes, int dayCount) {
        int districtId = 9206;
        LocationToStore location = new LocationToStore();
        location.setTurkTakvimCountry_ID(2);
        location.setTurkTakvimCountryName("TÜRKİYE");
        location.setTurkTakvimCityStateName("ANKARA");
        location.setTurkTakvimDistrictName("MERKEZ");
        location.setTurkTakvimDistrict_ID(districtId);
        ArrayList<LocationToStore> locations = new ArrayList<>();
        locations.add(location);

        // Seventeen times in minutes of the day: four fixed morning times from 05:00, then the
        // rest relative to öğle, which sits at index 6, the base index the rules use. With
        // ogleMinutes 780 the list runs 300, 330, 400, 445, 730, 770, 780, 960 and on to 1400.
        int[] minutes = {300, 330, 400, 445, ogleMinutes - 50, ogleMinutes - 10, ogleMinutes, ogleMinutes + 180, ogleMinutes + 220,
                ogleMinutes + 260, ogleMinutes + 300, ogleMinutes + 340, ogleMinutes + 380, ogleMinutes + 420, ogleMinutes + 540,
                ogleMinutes + 600, ogleMinutes + 620};
        ArrayList<Float> times = new ArrayList<>();
        for (int m : minutes) {
            // Stored as fractions of a day: 780 minutes becomes 780/1440 ≈ 0.5417.
            times.add(m / 1440f);
        }
        // Each day is keyed by its local date in yyyy.MM.dd, so the dates follow the zone
        // setLocalClock installed.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        Calendar day = Calendar.getInstance();
        ArrayList<VaktiNamaz> days = new ArrayList<>();
        for (int i = 0; i < dayCount; i++) {
            // Every day shares the same times list.
            VaktiNamaz vakit = new VaktiNamaz(format.format(day.getTime()), times, 2);
            vakit.setTurkTakvimLocationID(districtId);
            days.add(vakit);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        TinyDB db = new TinyDB(app);
        // Writes the source selector, then that source's location list and day list under their
        // keys.
        db.putInt(ActivityVakit.Key_shared_pref_vakitler_main_source, 2);
        db.putListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim, locations);
        db.putListVaktiNamaz(ActivityVakit.Key_shared_pref_vakitler_array_turktakvim, days);
        SalaatBootReceiver.adjustAllModulesRelatedToSalaatTimeExceptAutoLocation(app);   // as the download does
    }

    /**
     * Replaces the whole stored rule list with this single rule.
     */
    private void storeRule(AlarmObject rule) {
        ArrayList<AlarmObject> rules = new ArrayList<>();
        rules.add(rule);
        new TinyDB(app).putListAlarmObjects(ActivityVakitNotifications.SPKEY_ALARM_LIST, rules);
    }

    private static boolean[] allDays() {
        return new boolean[]{true, true, true, true, true, true, true};
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent targets the receiver class; alarms
     * with no PendingIntent are skipped, and no match fails the test.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (alarm.operation != null && receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm for " + receiver.getSimpleName());
    }

    private Intent alarmIntent(Class<?> receiver) {
        // The intent the alarm would broadcast, for running its receiver directly.
        return shadowOf(alarmFor(receiver).operation).getSavedIntent();
    }

    private Notification notification(int id) {
        // Fails with the id when nothing is posted under it.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        assertNotNull("notification " + id, posted);
        return posted;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The alarm rings at minutesOfDay:00 of the local clock, give or take a minute. */
    private static void assertAlarmAt(int minutesOfDay, long triggerAtMillis) {
        // Compares against minutesOfDay on today's local date, so an alarm armed for tomorrow is a
        // day off and fails. The bound of under 60,000 ms absorbs the seconds the clock runs on
        // after setLocalClock and the rounding of times stored as floats; the message gives the
        // gap in seconds.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, minutesOfDay / 60);
        at.set(Calendar.MINUTE, minutesOfDay % 60);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        assertTrue("alarm " + (triggerAtMillis - at.getTimeInMillis()) / 1000 + " s off " + minutesOfDay / 60 + ":" + minutesOfDay % 60,
                Math.abs(triggerAtMillis - at.getTimeInMillis()) < 60_000);
    }
}
