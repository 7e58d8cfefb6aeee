/*
 * Runs once a day just after local midnight. When the alarm fires, onReceive applies the selected
 * app language and has SalaatBootReceiver readjust everything tied to prayer times, then schedules
 * the next run. setMidnightReceiverAlarmIfNeeded cancels the current alarm, which also disables
 * this receiver component, then sets a new exact alarm and re-enables the component. That order
 * leaves the receiver enabled at the end. The pending intent uses request code ALARM_ID_MIDNIGHT
 * from the implemented Constants interface, so setting and cancelling refer to the same pending
 * intent.
 */
package zalrinor.tr.com.dijitaltespih.misc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import zalrinor.tr.com.dijitaltespih.vakit.notification.SalaatBootReceiver;

import java.util.Calendar;
import java.util.TimeZone;

public class ReceiverMidnight extends WakefulBroadcastReceiver implements zalrinor.tr.com.dijitaltespih.vakit.notification.Constants {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Cached on the instance; cancelAlarm fills them in when they are still null.
     */
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;
    private SharedPreferences spOnCreate;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Apply the selected app language, since the receiver starts with the system locale
        LocaleHelper.setSelectedLanguageOnActivity(context);

        Log.d(TAG, "ReceiverMidnight Got onReceive");
        // Called on every firing, so prayer-time-dependent modules are recalculated once per day.
        SalaatBootReceiver.adjustAllModulesRelatedToSalaatTime(context);
        spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);

        // Schedule the alarm for the next midnight.
        setMidnightReceiverAlarmIfNeeded(context);

    }

    public static void setMidnightReceiverAlarmIfNeeded(Context context) {
        // A fresh instance has null fields, so cancelAlarm rebuilds a matching pending intent
        // before cancelling.
        ReceiverMidnight receiverMidnight = new ReceiverMidnight();
        receiverMidnight.cancelAlarm(context);
        // Replace any pending alarm with a fresh one.
        receiverMidnight.setAlarm(context);

    }


    /***
     * Schedules an exact alarm for 30 seconds past the next midnight.
     */
    public void setAlarm(Context context) {

        spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);

        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntentClass = new Intent(context, ReceiverMidnight.class);

        Calendar cNow = Calendar.getInstance(TimeZone.getDefault());
        cNow.setTimeInMillis(System.currentTimeMillis());

        Calendar cThen = Calendar.getInstance(TimeZone.getDefault());
        // Target time is today at 00:00:30, moved one day ahead. At 14:20 this gives 00:00:30
        // tomorrow. Even at 00:00:10 it gives tomorrow's 00:00:30, not the time 20 seconds away.
        cThen.setTimeInMillis(System.currentTimeMillis());
        cThen.set(Calendar.HOUR_OF_DAY, 0);
        cThen.set(Calendar.MINUTE, 0);
        cThen.set(Calendar.SECOND, 30);
        cThen.set(Calendar.MILLISECOND, 0);
        cThen.add(Calendar.DAY_OF_MONTH, 1);




        //Set the alarm
        alarmIntent = PendingIntent.getBroadcast(context, ALARM_ID_MIDNIGHT, alarmIntentClass, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // On API 23+ setExactAndAllowWhileIdle lets the alarm fire even while the device is idle
        // in Doze; older versions use setExact.
        if (Build.VERSION.SDK_INT > 22) {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cThen.getTimeInMillis(), alarmIntent);
            Log.v(TAG, "ReceiverMidnight Alarm receiver: setExactAndAllowWhileIdle");

        } else {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, cThen.getTimeInMillis(), alarmIntent);
            Log.v(TAG, "ReceiverMidnight Alarm receiver: setExact");
        }


        // Integer division drops the remainder before the float cast, so 35,430,000 ms is logged
        // as 590 minutes.
        Log.v(TAG, "Set Alarm: " + (cThen.getTimeInMillis() - cNow.getTimeInMillis()) + "ms "
                + ((float) (((cThen.getTimeInMillis() - cNow.getTimeInMillis()) / 1000) / 60)) + "dk ");
        Log.v(TAG, "Set Alarm: Then:" + cThen.toString());
        Log.v(TAG, "Set Alarm: Now:" + cNow.toString());

        // Enable the receiver component after the alarm is set.
        ComponentName receiver = new ComponentName(context, ReceiverMidnight.class);
        PackageManager pm = context.getPackageManager();

        // The component must be enabled again here, because the cancelAlarm call just before it
        // disabled it; a disabled receiver gets no broadcasts.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);


    }

    /**
     * Cancels the midnight alarm and disables the receiver. Calling it on its own, without
     * setAlarm afterwards, stops the daily cycle.
     */
    public void cancelAlarm(Context context) {
        // If the alarm has been set, cancel it.
        if (alarmMgr == null) {
            alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        if (alarmMgr != null) {
            if (alarmIntent == null) {
                // This intent has the same component and request code as the one in setAlarm, so
                // AlarmManager.cancel matches the scheduled alarm. FLAG_CANCEL_CURRENT also
                // cancels the existing pending intent itself.
                alarmIntent = PendingIntent.getBroadcast(context, ALARM_ID_MIDNIGHT, new Intent(context, ReceiverMidnight.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            alarmMgr.cancel(alarmIntent);
        }
        // Disable the receiver component.
        ComponentName receiver = new ComponentName(context, ReceiverMidnight.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

    }

}
