/*
 * Silences the ringer around the Friday noon prayer and puts it back afterwards, using an exact
 * alarm that keeps delivering to this same receiver. Each onReceive checks battery optimization
 * and, from API 23, Do Not Disturb access, then calls setAlarm or cancelAlarm depending on the
 * "isSilentDuringCumaEnabled" preference. setAlarm places the current time, as a fraction of a
 * day, against the noon time in the stored prayer data. It then waits, silences now, or restores
 * the ringer, and schedules the next wake-up under request code 1013. Ringer modes saved by
 * activateDND are what deactivateDND restores, and notification ID 2013 links the posted notice to
 * its cancellation.
 */
package zalrinor.tr.com.dijitaltespih.vakit.dndMode;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.vakit.ActivityVakit;
import zalrinor.tr.com.dijitaltespih.vakit.VaktiNamaz;
import zalrinor.tr.com.dijitaltespih.vakit.notification.ActivityVakitNotifications;
import zalrinor.tr.com.dijitaltespih.vakit.notification.Constants;

import java.util.Calendar;
import java.util.TimeZone;

import me.drakeet.support.toast.ToastCompat;

public class DND_ReceiverElCuma extends WakefulBroadcastReceiver implements Constants {
    /**
     * Log tag taken from the runtime class name, so subclasses log under their own name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Cached per instance; cancelAlarm reuses these when the same object already scheduled the
     * alarm, otherwise it rebuilds them.
     */
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;
    private SharedPreferences spOnCreate;
    private TinyDB mTinyDBonSP;
    private NotificationManager mNotificationManager;



    /**
     * Each alarm delivery creates a new receiver instance, so every field is reloaded here rather
     * than trusted from an earlier call.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        LocaleHelper.setSelectedLanguageOnActivity(context);

        Log.d(TAG, "Alarm Receiver Got onReceive");
        spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);
        mTinyDBonSP = new TinyDB(context);
        mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);


        //Uygulama battery optimization altında ise sessiz modu çalışayn izin kontrolleri yapılmıyacak
        if(ActivityVakitNotifications.isBatteryOptimizationActive(context)){
            // Under battery optimization the feature is forced off and the alarm removed, so
            // nothing further is scheduled until it is switched on again.
            Log.w(TAG, "Uygulama battery opt modunda olduğu için DND Cuma özellikleri durduruldu");
            mTinyDBonSP.putBoolean("isSilentDuringCumaEnabled", false);
            cancelAlarm(context);
            return;
        }

        // With policy access granted the preference decides between rescheduling and cancelling;
        // setAlarm itself decides whether to silence now.
        if(Build.VERSION.SDK_INT >= 23 && mNotificationManager.isNotificationPolicyAccessGranted()){
            // Application has been granted the Do not disturb permission.
            if (spOnCreate.getBoolean("isSilentDuringCumaEnabled", false)) {
                setAlarm(context);
            } else {
                cancelAlarm(context);
            }
        }else if(Build.VERSION.SDK_INT >= 23 && !mNotificationManager.isNotificationPolicyAccessGranted()){
            // Without the Do not disturb permission the feature is switched off
            if(spOnCreate.getBoolean("isSilentDuringCumaEnabled", false)){
                // Losing Do Not Disturb access turns the feature off and cancels, which also
                // restores the ringer and disables this receiver.
                mTinyDBonSP.putBoolean("isSilentDuringCumaEnabled", false);
                cancelAlarm(context);


            }
            Log.d(TAG, "Do not disturb izni gerekli");

        }else {
            // Below API 23 no policy access exists to check, so only the preference is consulted.
            if (spOnCreate.getBoolean("isSilentDuringCumaEnabled", false)) {
                setAlarm(context);
            } else {
                cancelAlarm(context);
            }
        }
    }

    /**
     * Removes the "silent for Friday prayer" notice posted by sendNotification; both use ID 2013.
     */
    public static void cancelActiveDNDNotification(Context context) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        if (notificationManager != null) {
            // Cancel the notification with ID 2013
            notificationManager.cancel(NOTIFICATION_ID_DND_CUMA);
        }
    }

    /**
     * Posts a high-priority, auto-cancelling notice under ID 2013, so a later post replaces the
     * earlier one instead of stacking.
     */
    public static void sendNotification(Context context, String title, String message) {

        LocaleHelper.setSelectedLanguageOnActivity(context);

        Intent intent = new Intent(context, ActivityVakit.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "DNDcuma_Bildirimi")
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setOngoing(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // Above API 22 the vector alarm-off icon is used; older versions fall back to the launcher
        // mipmap.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            mBuilder.setSmallIcon(R.drawable.ic_alarm_off_gray_24dp);
        } else {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }


        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // Without POST_NOTIFICATIONS granted the method returns silently and nothing is shown.
        if (Build.VERSION.SDK_INT >= 33 && ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        notificationManager.notify(NOTIFICATION_ID_DND_CUMA, mBuilder.build());
    }

    /**
     * Entry point for callers outside the alarm cycle. Cancelling first leaves exactly one pending
     * alarm. Because cancelAlarm also restores the ringer and disables the receiver, setAlarm must
     * follow to re-silence if inside the window and to re-enable the receiver.
     */
    public static void setDNDalarmIfNeeded(Context context) {

        SharedPreferences spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);
        DND_ReceiverElCuma alarm1 = new DND_ReceiverElCuma();
        if (spOnCreate.getBoolean("isSilentDuringCumaEnabled", false)) {
            alarm1.cancelAlarm(context);
            alarm1.setAlarm(context);
            Log.v("DND_Receiver", "Cuma vaktinde sessiz özelliği açık");

        } else {
            alarm1.cancelAlarm(context);
            Log.v("DND_Receiver", "Cuma vaktinde sessiz özelliği kapalı");

        }
    }

    /**
     * Order matters: preferences are read, the current position in the day is classified, any
     * silencing or restoring happens, then the next alarm is scheduled and the receiver enabled.
     */
    public void setAlarm(Context context) {
        spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);
        mTinyDBonSP = new TinyDB(context);

        // Defaults: 45 minutes of silence plus a 15 minute lead-in before noon.
        int durationMin_DND_manuel = spOnCreate.getInt("spkeyDNDcumaDuration", DNDcumaTimeDefaultAsMinutes);

        int durationBefore = spOnCreate.getInt("spkeyDNDcumaDurationBefore", DNDcumaTimeDefaultAsMinutesBefore);//before 15 dakika


        // Minutes to milliseconds as int, e.g. 45 gives 2,700,000; values up to about 35,000
        // minutes fit before overflow.
        final int durationMs = durationMin_DND_manuel*60*1000;
        final int durationMsBefore = durationBefore*60*1000;
        // Converted to fractions of a day to match the prayer-time floats: 45 min is 45/60/24 =
        // 0.03125, 15 min is about 0.0104.
        final float durationDay = ((float)durationMin_DND_manuel / 60) / 24f;
        final float durationBeforeDay = ((float)durationBefore / 60) / 24f;

        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, DND_ReceiverElCuma.class);
        AudioManager am;
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);



        // Friday is judged with the device's default time zone and current clock.
        Calendar calTime = Calendar.getInstance(TimeZone.getDefault());
        calTime.setTimeInMillis(System.currentTimeMillis());
        boolean today_is_Friday = calTime.get(Calendar.DAY_OF_WEEK) ==  Calendar.FRIDAY;

        Calendar calTodayOgle = Calendar.getInstance(TimeZone.getDefault());
        calTodayOgle.setTimeInMillis(System.currentTimeMillis());

        // Both today's and the next day's prayer data are required; the scheduling branches below
        // use the next-day object.
        VaktiNamaz mainLocationVakitCurrentDay = ActivityVakitNotifications.getMainLocationCurrentDayVakit(context);
        VaktiNamaz mainLocationVakitNextDay = ActivityVakitNotifications.getMainLocationNextDayVakit(context);
        // Missing data shows a warning and opens ActivityVakit, returning before any alarm is set,
        // so no further wake-up happens until setAlarm runs again.
        if (mainLocationVakitCurrentDay == null || mainLocationVakitNextDay == null) {
            ToastCompat toast = ToastCompat.makeText(context, context.getResources().getString(R.string.vakit_widget_warn_no_vakit_data), Toast.LENGTH_LONG);
            toast.show();


            Intent mIntent = new Intent(context, ActivityVakit.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
            Log.v(TAG, "İlgili gün için DND_elcuma activityde kayıt bulunamadı. İndirme için activity vakit başlatılıyor");
            return;
        }


        // currTimeOnDay and the noon float share the same day-fraction scale, so they can be
        // subtracted directly.
        float currTimeOnDay = VaktiNamaz.currentTimeAsDayPortion();
        long mPastOgleFromCurrentTime_Ms;


        // Silence starts the lead-in before noon. With noon at 0.55 (13:12) and 15 minutes, it
        // starts at about 0.5396 (12:57). await_timeOnDay is how far now is past that start,
        // negative before it.
        final float timeDinleDumBefore = mainLocationVakitCurrentDay.getFloat_vakit_Ogle() - durationBeforeDay;
        final float await_timeOnDay = (currTimeOnDay - timeDinleDumBefore);
        mPastOgleFromCurrentTime_Ms = (long)(await_timeOnDay*24*60*60*1000);


        // On Friday the day splits into three cases: before the start, inside the window, or after
        // it.
        if (today_is_Friday) {
            // Before the start, the wake-up is set to the time timeMsLeftForVakit(6) reports on
            // the next-day object, minus the lead-in, plus one second.
            if(currTimeOnDay < timeDinleDumBefore ) {
                long vakit_OgleFromCurrentTime_Ms = mainLocationVakitNextDay.timeMsLeftForVakit(6) - durationMsBefore;
                calTodayOgle.setTimeInMillis(System.currentTimeMillis() + vakit_OgleFromCurrentTime_Ms);
                calTodayOgle.add(Calendar.SECOND, 1);
                Log.v(TAG, "DND cuma alarmı bugün ogle vakit için kuruldu");
                Log.v(TAG, "Then: " + calTodayOgle.toString());
            }else if (currTimeOnDay >= timeDinleDumBefore && await_timeOnDay < durationDay + durationBeforeDay) {//şuan ogle vakti

                // Remaining silence is lead-in plus duration minus time already elapsed since the
                // start. Example: 15 minutes in gives 2,700,000 + 900,000 - 900,000 = 2,700,000
                // ms.
                int vakit_overMsSilenceLeft = durationMs + durationMsBefore - (int) mPastOgleFromCurrentTime_Ms;

                // Integer division truncates, so 2,699,000 ms is shown as 44 minutes.
                final int minuteRemaining = (int)((  vakit_overMsSilenceLeft  /1000)/60);
                sendNotification(context, context.getResources().getString(R.string.vakit_notif_silent_for_cuma_title), context.getResources().getString(R.string.vakit_notif_silent_for_prayer_msg, minuteRemaining));

                // The next wake-up lands one second after the silence should end. By then
                // await_timeOnDay is past durationDay, so that delivery takes the restore branch.
                calTodayOgle.setTimeInMillis(System.currentTimeMillis());
                calTodayOgle.add(Calendar.MILLISECOND, vakit_overMsSilenceLeft);
                calTodayOgle.add(Calendar.SECOND, 1);
                Log.v(TAG, "DND cuma alarmı sessiz süreyi tamamlayacak şekilde kuruldu");
                Log.v(TAG, "Then: " + calTodayOgle.toString());
                // Silencing happens after the notice is posted and the wake-up time is computed,
                // but before the alarm is registered below.
                activateDND(context);

            }else if(await_timeOnDay >= durationDay) { //ogle vakti bitti
                // Past the window the ringer is restored and the notice cleared before scheduling
                // from the next-day data.
                deactivateDND(context);
                cancelActiveDNDNotification(context);

                long vakit_OgleFromCurrentTime_Ms = mainLocationVakitNextDay.timeMsLeftForVakit(6) - durationMsBefore;
                calTodayOgle.setTimeInMillis(System.currentTimeMillis() + vakit_OgleFromCurrentTime_Ms);


                calTodayOgle.add(Calendar.SECOND, 1);
                Log.v(TAG, "DND cuma alarmı sonraki ogle vakit için kuruldu");
                Log.v(TAG, "Then: " + calTodayOgle.toString());
            }
        }else{//bugün cuma değil
            // On other days the same next-day offset is used, pushed a further 24 hours ahead.
            long vakit_OgleFromCurrentTime_Ms = mainLocationVakitNextDay.timeMsLeftForVakit(6) - durationMsBefore;
            calTodayOgle.setTimeInMillis(System.currentTimeMillis() + vakit_OgleFromCurrentTime_Ms);
            calTodayOgle.add(Calendar.HOUR_OF_DAY, 24);//next day
            calTodayOgle.add(Calendar.SECOND, 1);
            Log.v(TAG, "Bugün cuma değil DND cuma alarmı sonraki ogle vakit için kuruldu");
            Log.v(TAG, "Then: " + calTodayOgle.toString());
        }

        // Request code 1013 and the same explicit intent let cancelAlarm build an equal
        // PendingIntent and cancel this alarm from another instance. FLAG_UPDATE_CURRENT replaces
        // any earlier one.
        alarmIntent = PendingIntent.getBroadcast(context, ALARM_ID_DND_CUMA, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // From API 23 setAlarmClock is used. It fires exactly, even in Doze, and shows the time as
        // an upcoming alarm; older versions use setExact with RTC_WAKEUP.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(calTodayOgle.getTimeInMillis(), null);
            alarmMgr.setAlarmClock(info,alarmIntent);
        }else {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calTodayOgle.getTimeInMillis(), alarmIntent);
        }


        // Enable this receiver so that the scheduled alarm is delivered.
        ComponentName receiver = new ComponentName(context, DND_ReceiverElCuma.class);

        // Enabling with DONT_KILL_APP leaves the running process alive; cancelAlarm disables it
        // again, stopping later deliveries.
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

    }


    /**
     * Records the current ringer mode before silencing so deactivateDND can restore it. If the
     * ringer is already silent, silent is recorded so restoring leaves it silent.
     */
    private void activateDND(Context context) {

        mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Turn on silent mode, remembering the previous ringer mode
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (Build.VERSION.SDK_INT >= 23 && mNotificationManager.isNotificationPolicyAccessGranted())) {
            // Below API 23 no policy access is needed to change the ringer; from 23 it is changed
            // only when access is granted.
            AudioManager am;
            am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            SharedPreferences a = PreferenceManager.getDefaultSharedPreferences(context);
            if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                mTinyDBonSP.putInt("DNDcuma_previous_phone_state", am.getRingerMode());
                am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                mTinyDBonSP.putInt("DNDcuma_previous_phone_state", am.getRingerMode());
                am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }else if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                mTinyDBonSP.putInt("DNDcuma_previous_phone_state", am.getRingerMode());
            }
        }

    }

    /**
     * Acts only when activateDND saved a mode and the ringer is currently silent; the saved mode is
     * then cleared.
     */
    private void deactivateDND(Context context) {
        // Turn off DND
        mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (Build.VERSION.SDK_INT >= 23 && mNotificationManager.isNotificationPolicyAccessGranted())) {
            AudioManager am;
            am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            SharedPreferences a = PreferenceManager.getDefaultSharedPreferences(context);
            if (!a.contains("DNDcuma_previous_phone_state")) {
                return;
            }
            if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT && a.getInt("DNDcuma_previous_phone_state", AudioManager.RINGER_MODE_NORMAL) == AudioManager.RINGER_MODE_NORMAL) {
                am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            } else if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT && a.getInt("DNDcuma_previous_phone_state", AudioManager.RINGER_MODE_NORMAL) == AudioManager.RINGER_MODE_VIBRATE) {
                am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            } else if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT && a.getInt("DNDcuma_previous_phone_state", AudioManager.RINGER_MODE_NORMAL) == AudioManager.RINGER_MODE_SILENT) {
                am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
            a.edit().remove("DNDcuma_previous_phone_state").apply();
        }
    }


    /**
     * Always restores the ringer, clears the notice and disables this receiver, even if no alarm
     * was pending.
     */
    public void cancelAlarm(Context context) {
        if (alarmMgr == null) {
            alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        // If the alarm has been set, cancel it.
        if (alarmMgr!= null) {
            // A fresh instance has no cached intent, so an equal one is rebuilt; AlarmManager
            // matches it to the alarm set elsewhere.
            if (alarmIntent == null) {
                Intent intent = new Intent(context, DND_ReceiverElCuma.class);
                alarmIntent = PendingIntent.getBroadcast(context, ALARM_ID_DND_CUMA, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            alarmMgr.cancel(alarmIntent);
        }
        deactivateDND(context);
        cancelActiveDNDNotification(context);

        // Disable this receiver.
        ComponentName receiver = new ComponentName(context, DND_ReceiverElCuma.class);
        PackageManager pm = context.getPackageManager();
        //Alarm  iptal edildiğinde çalışmaması için DRND_REceiver disable yapıldı
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

    }

    /**
     * The passive provider only passes on fixes other requests obtain, limited here to at most one
     * per hour or per 50 km moved. If location permission is missing, the SecurityException is
     * caught and nothing is registered.
     */
    public void requestPassiveLocationUpdates(Context context, PendingIntent pendInt){
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            String provider = LocationManager.PASSIVE_PROVIDER;
            long minTime = 60*60*1000; // 1 hours
            float minDistance = 50000; // 50Km
            mLocationManager.requestLocationUpdates(provider, minTime, minDistance, pendInt);
        }catch (SecurityException se){
            ;
        }
    }


    /**
     * Unregisters the same PendingIntent given to requestPassiveLocationUpdates; a
     * SecurityException is caught and ignored.
     */
    public void removePassiveLocationUpdates(Context context, PendingIntent pendInt){

        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            mLocationManager.removeUpdates(pendInt);
        }catch (SecurityException se){
            ;
        }
    }
}
