/*
 * Drives the remaining-time display on the notification-bar vakit panel. When the next vakit of
 * the main location is more than an hour away, this receiver fires once, an hour before it. Inside
 * that hour it fires again at the start of every minute. onReceive reschedules through the static
 * setAllSalaatTimeBeforeAnHourAlarmIfNeeded, which checks two preference flags. It then updates
 * the panel notification with the remaining time. setAlarm enables this receiver component and
 * cancelAlarm disables it, as in the per-vakit receiver of the same package.
 */
package zalrinor.tr.com.dijitaltespih.vakit.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.legacy.content.WakefulBroadcastReceiver;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.vakit.ActivityVakit;
import zalrinor.tr.com.dijitaltespih.vakit.VaktiNamaz;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import me.drakeet.support.toast.ToastCompat;

public class AllSalaatTimeReceiverBeforeAnHour extends WakefulBroadcastReceiver implements Constants {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Held on the instance so that cancelAlarm on the same object reuses the PendingIntent built
     * by setAlarm.
     */
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;

    private NotificationManager mNotificationManager;
    private SharedPreferences spOnCreate;
    private TinyDB mTinyDBonSP;

    public AllSalaatTimeReceiverBeforeAnHour() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LocaleHelper.setSelectedLanguageOnActivity(context);

        Log.d(TAG, "Alarm Receiver Got onReceive");

        spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);
        mTinyDBonSP = new TinyDB(context);

        // Rescheduling goes through the static helper, which cancels and then sets a fresh alarm
        // only while both remaining-time flags are on.
        if (ActivityVakitNotifications.isBatteryOptimizationActive(context) == false) {

            setAllSalaatTimeBeforeAnHourAlarmIfNeeded(context);

        } else {
            Log.w(TAG, "Uygulama battery opt modunda olduğu için durduruldu");
            // Under battery optimization the panel is removed and the alarm cancelled, but no
            // preference flag is changed, so the chain can restart once optimization is lifted.
            ActivityVakitNotifications.removeNotificationPanelPTWidget(context);
            cancelAlarm(context);
        }
        // Runs in both branches, so the panel text reflects the current remaining time on every
        // broadcast.
        ActivityVakitNotifications.updatePrayTimeNotifPanelNotificationWithRemaining(context);
    }//end onReceive

    /**
     * Finds the first listed vakit position still ahead today, or else tomorrow. It then schedules
     * the next tick, either one hour before that vakit or at the next whole minute, and enables
     * this receiver. If either day's data is missing, it opens ActivityVakit instead.
     */
    public void setAlarm(Context context) {

        spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);
        mTinyDBonSP = new TinyDB(context);
        ArrayList<Integer> arrayListVakits = new ArrayList<>();

        arrayListVakits.clear();

        // vakit position numbers to check, depending on the main source
        arrayListVakits.add(0);

        // Position 1 is checked only for main source 2; every source checks 0, 2, 6, 7, 10 and 12.
        if (spOnCreate.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source, -1) == 2) {
            arrayListVakits.add(1);
        }
        arrayListVakits.add(2);
        arrayListVakits.add(6);
        arrayListVakits.add(7);
        arrayListVakits.add(10);
        arrayListVakits.add(12);

        // Uses its own request code, so this alarm and the per-vakit one are cancelled
        // independently.
        int requestIdMain = ALARM_ID_ALL_SALAAT_TIME_BEFORE_HOUR;
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AllSalaatTimeReceiverBeforeAnHour.class);

        Calendar timeNowMore3sec = Calendar.getInstance(TimeZone.getDefault());
        timeNowMore3sec.setTimeInMillis(System.currentTimeMillis());

        Calendar calThenMain = Calendar.getInstance(TimeZone.getDefault());
        calThenMain.setTimeInMillis(System.currentTimeMillis());

        long timeLeftForVakitReturnedMs = 0;

        float timeSinceLastVakitInDayPortion = 0;
        int nextVakitInList = 0;
        boolean isAnyNextVakitFound = false;

        VaktiNamaz mainLocationCurrentDayVakit = ActivityVakitNotifications.getMainLocationCurrentDayVakit(context);
        VaktiNamaz mainLocationNextDayVakit = ActivityVakitNotifications.getMainLocationNextDayVakit(context);

        // The search is the same as in the per-vakit receiver: the first position whose
        // now-plus-remaining time lies after the fixed start instant wins. Today's times are
        // checked before tomorrow's.
        if (mainLocationCurrentDayVakit != null && mainLocationNextDayVakit != null) {
            //Bugün için sonrakini bul
            for (int i = 0; i < arrayListVakits.size(); i++) {
                timeLeftForVakitReturnedMs = mainLocationCurrentDayVakit.timeMsLeftForVakitNoNextDay(arrayListVakits.get(i));
                timeNowMore3sec.setTimeInMillis((System.currentTimeMillis() + timeLeftForVakitReturnedMs));
                if (timeNowMore3sec.after(calThenMain)) {
                    nextVakitInList = arrayListVakits.get(i); //= bulunan vakit numarası
                    Log.v(TAG, "Next Vakit is on the same day. Next vakit: " + i + " " + VaktiNamaz.getTimeName(context, nextVakitInList));
                    isAnyNextVakitFound = true;
                    break;
                }
            }

            //YARIN için sonrakini bul
            if (isAnyNextVakitFound == false) {
                for (int i = 0; i < arrayListVakits.size(); i++) {
                    // Tomorrow's times are measured with timeMsLeftForVakit, and the break keeps
                    // timeLeftForVakitReturnedMs for the chosen position.
                    timeLeftForVakitReturnedMs = mainLocationNextDayVakit.timeMsLeftForVakit(arrayListVakits.get(i));
                    timeNowMore3sec.setTimeInMillis((System.currentTimeMillis() + timeLeftForVakitReturnedMs));
                    if (timeNowMore3sec.after(calThenMain)) {
                        nextVakitInList = arrayListVakits.get(i); //= bulunan vakit numarası
                        Log.v(TAG, "Next Vakit is on next day. Next vakit: " + i + " " + VaktiNamaz.getTimeName(context, nextVakitInList));
                        isAnyNextVakitFound = true;
                        break;
                    }
                }
            }

            // Returning leaves no alarm pending, so minute updates stop until the helper is called
            // again.
            if (isAnyNextVakitFound == false) {
                //Kapsam dışı durum var;
                Log.e(TAG, "Kapsam dışı durum var. Next Alarm saati saptanamadı");
                return;
            }

            if (spOnCreate.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source, -1) == 1) {
                timeSinceLastVakitInDayPortion = mainLocationCurrentDayVakit.getAllTimesAsFloatArrayList().get(mainLocationCurrentDayVakit.getCurrentVakitPositon(VaktiNamaz.currentTimeAsDayPortion(), context, ActivityVakit.constantVakitVakit6));
            } else if (spOnCreate.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source, -1) == 2) {
                timeSinceLastVakitInDayPortion = mainLocationCurrentDayVakit.getAllTimesAsFloatArrayList().get(mainLocationCurrentDayVakit.getCurrentVakitPositon(VaktiNamaz.currentTimeAsDayPortion(), context, ActivityVakit.constantVakitVakit6p1));
            } else {
                timeSinceLastVakitInDayPortion = mainLocationCurrentDayVakit.getAllTimesAsFloatArrayList().get(mainLocationCurrentDayVakit.getCurrentVakitPositon(VaktiNamaz.currentTimeAsDayPortion(), context, ActivityVakit.constantVakitVakit6));
            }

            float timePassedSinceNextVakit = mainLocationCurrentDayVakit.getAllTimesAsFloatArrayList().get(nextVakitInList);
            float currentTimeAsPortion = VaktiNamaz.currentTimeAsDayPortion();

            // Under an hour (3,600,000 ms) left, the alarm goes to the start of the next minute.
            // At 10:15:42 with 40 minutes left, it fires at 10:16:00; the milliseconds field is
            // not reset. Otherwise it fires at the vakit minus one hour: with 3 hours left it
            // fires in 2 hours, and from then on the remaining time is below an hour, so minute
            // ticks follow.
            if (timeLeftForVakitReturnedMs < (60L * 60L * 1000L)) { //bir saatten az ise
                //bir sonraki dakikanın başına kuralım
                calThenMain.setTimeInMillis(System.currentTimeMillis());
                calThenMain.add(Calendar.MINUTE, (1));
                calThenMain.set(Calendar.SECOND, (0));

            } else {
                //bulunan vakitten bir saat önceye kuralım
                calThenMain.setTimeInMillis((System.currentTimeMillis() + timeLeftForVakitReturnedMs) - (60L * 60L * 1000L));
            }

            Log.v(TAG, "AllSalaatTimeReceiverBeforeAnHour alarmı sonraki vakit için kuruldu");
            Log.v(TAG, "Then: " + calThenMain.toString());

            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this request code.
            // setAlarmClock is used above API 22 and setExact with RTC_WAKEUP below.
            alarmIntent = PendingIntent.getBroadcast(context, requestIdMain, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                alarmMgr.setAlarmClock(new AlarmManager.AlarmClockInfo(calThenMain.getTimeInMillis(), null), alarmIntent);
            } else {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calThenMain.getTimeInMillis(), alarmIntent);
            }

            // Re-enables the component that cancelAlarm disables, so the scheduled broadcast can
            // be delivered.
            ComponentName receiverAllVakitName = new ComponentName(context, AllSalaatTimeReceiverBeforeAnHour.class);
            PackageManager pmVakitRece1 = context.getPackageManager();
            pmVakitRece1.setComponentEnabledSetting(receiverAllVakitName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        } else {
            // Without today's and tomorrow's data no tick is scheduled. The user is warned and
            // ActivityVakit is started in a new task, because this context is not an activity.
            ToastCompat.makeText(context, context.getResources().getString(R.string.vakit_widget_warn_no_vakit_data), Toast.LENGTH_LONG).show();
            Intent i = new Intent(context, ActivityVakit.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            Log.v(TAG, "İlgili gün için AllSalaatTimeReceiverBeforeAnHourda kayıt bulunamadı. İndirme için activity vakit başlatılıyor");
        }
    }//end setAlarm

    /**
     * Stops the minute and hour ticks and disables this receiver. When no PendingIntent is cached,
     * one with the same request code and target class is rebuilt so that AlarmManager.cancel
     * matches the registered alarm.
     */
    public void cancelAlarm(Context context) {

        if (alarmMgr == null) {
            alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        if (alarmMgr != null) {

            if (alarmIntent == null) {
                alarmIntent = PendingIntent.getBroadcast(context, ALARM_ID_ALL_SALAAT_TIME_BEFORE_HOUR, new Intent(context, AllSalaatTimeReceiverBeforeAnHour.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            alarmMgr.cancel(alarmIntent);
        }
        ComponentName receiverAllVakitName = new ComponentName(context, AllSalaatTimeReceiverBeforeAnHour.class);
        PackageManager pmVakitRece1 = context.getPackageManager();
        pmVakitRece1.setComponentEnabledSetting(receiverAllVakitName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Both "isRemainingTimeOnIconOnNotifBar" and "isRemainingTimeOnNotifBar" must be true for the
     * ticks to run. Cancelling always comes first, so a call while enabled resets the schedule
     * instead of stacking alarms.
     */
    public static void setAllSalaatTimeBeforeAnHourAlarmIfNeeded(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        AllSalaatTimeReceiverBeforeAnHour vrec1 = new AllSalaatTimeReceiverBeforeAnHour();

        //both remaining time options on the notification bar must be enabled

        if (sp.getBoolean("isRemainingTimeOnIconOnNotifBar", false) && sp.getBoolean("isRemainingTimeOnNotifBar", false)) {
            //açık ise
            //işlemi sıfırla
            vrec1.cancelAlarm(context);
            vrec1.setAlarm(context);
            Log.v("AllSalaatTimeReceiverBe", "Her vakit background tetikleyici aktif");
        } else {
            // With either flag off, the alarm is cancelled and the component disabled.
            vrec1.cancelAlarm(context);
            Log.v("AllSalaatTimeReceiverBe", "Her vakit background tetikleyici kapalı");
        }
    }

}
