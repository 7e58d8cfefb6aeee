/*
 * Posts a daily qadha reminder notification and keeps a single alarm rescheduled for it.
 * setQadhaAlarmIfNeeded reads the spkeyQadhaReminderIsActive preference and either replaces the
 * alarm or cancels it. setAlarm computes the next trigger from the stored time of day, puts the
 * saved title and message into the broadcast, and enables this receiver. When the alarm fires,
 * onReceive shows the notification and calls setAlarm again for the following day. If battery
 * optimization is reported active, onReceive instead clears the flag and cancels the alarm.
 * Setting and cancelling find the same alarm through the request code ALARM_ID_QADHA.
 */
package zalrinor.tr.com.dijitaltespih.kaza;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.CalendarUtils;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.vakit.notification.ActivityVakitNotifications;
import zalrinor.tr.com.dijitaltespih.vakit.notification.Constants;

import java.util.Calendar;
import java.util.TimeZone;

public class ReminderReceiverQadha extends WakefulBroadcastReceiver implements Constants {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Cached per instance; the receiver and the helper in setQadhaAlarmIfNeeded are separate
     * instances, so these fields are not shared between them.
     */
    private SharedPreferences spOnCreate ;
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;
    private TinyDB mTinyDBonSP;


    @Override
    public void onReceive(Context context, Intent intent) {

        LocaleHelper.setSelectedLanguageOnActivity(context);

        Log.d(TAG, "ReminderReceiverQadha Got onReceive");

        spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);
        mTinyDBonSP = new TinyDB(context);

        ActivityKazaNamaz.createNotificationChannelForQadhaReminder(context);

        // The reminder only runs when battery optimization is off; otherwise the else branch
        // switches the feature off.
        if (!ActivityVakitNotifications.isBatteryOptimizationActive(context)){
            String msgToShow = intent.getStringExtra("extraQadhhaReminderMsg");
            String titleToShow = intent.getStringExtra("extraQadhhaReminderTitle");

            // A fired alarm whose flag was turned off in the meantime shows nothing and is not
            // rescheduled, which ends the daily chain.
            if( spOnCreate.getBoolean("spkeyQadhaReminderIsActive",false)) {
                // A blank saved message falls back to the fill-in hint string, so the notification
                // body is never empty.
                if( msgToShow.equals("") || msgToShow.isEmpty())
                    sendNotification(context ,titleToShow,  context.getResources().getString(R.string.kaza_prompt_reminder_fillin_message_hint));
                else
                    sendNotification(context ,titleToShow,  msgToShow);

                //her günü hatırlatma için alarm setlemesi
                setAlarm(context); //bunun bildirim gelsede gelmese de tekrar tekrar çalıştırılması gerek
            }
        }else {
            // cihaz namzane şöyle bir battery optimize yapıyorsa hatırlatma kesin çalışmaz
            Log.w(TAG, "Uygulama battery opt modunda olduğu için kaza hatırlatma özellikleri durduruldu");
            // The flag is cleared through TinyDB here rather than through spOnCreate.
            mTinyDBonSP.putBoolean("spkeyQadhaReminderIsActive",false);
            cancelAlarm(context);
        }
    }

    //normal bir bildirim yollar
    public static void sendNotification(Context ctx, String normalMsgTitle , String notificationBodyText) {

        Intent notificationIntent = new Intent(ctx, ActivityKazaNamaz.class);
        // yeni görev olarak başlat, önceki görevi temizle
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping the notification opens ActivityKazaNamaz in a fresh task, clearing the previous
        // one; the PendingIntent is immutable with request code 0.
        PendingIntent intent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "reminderBildirimi")
                .setContentTitle( normalMsgTitle)
                .setContentText(notificationBodyText)
                .setLights(Color.GREEN, 500, 500)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBodyText))
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setOngoing(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // API 23 and later use the ic_kaza_takip drawable, while API 22 and below use the launcher
        // mipmap.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            builder.setSmallIcon(R.drawable.ic_kaza_takip);
        }
        else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(ctx);
        // On API 33 and later, a missing POST_NOTIFICATIONS grant makes the method return quietly
        // with nothing posted.
        if (Build.VERSION.SDK_INT >= 33 && ActivityCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The fixed NOTIFICATION_ID_QADHA means each new reminder replaces the previous one
        // instead of stacking.
        notificationManager.notify(NOTIFICATION_ID_QADHA, builder.build() );
    }


    public static void setQadhaAlarmIfNeeded(Context ctx){
        SharedPreferences spOnCreate  = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The throwaway instance starts with null fields, so its cancelAlarm builds a matching
        // PendingIntent from scratch.
        ReminderReceiverQadha receiverQadha = new ReminderReceiverQadha();
        if( spOnCreate.getBoolean("spkeyQadhaReminderIsActive", false)){
            // Cancelling first leaves exactly one pending alarm under ALARM_ID_QADHA.
            receiverQadha.cancelAlarm(ctx); // sadece eski alarm yerine yenisi gelsin diye
            receiverQadha.setAlarm(ctx);
            Log.v("Reminder Receiver", "Kaza namazı hatırlatması özelliği açık");
        }else {
            receiverQadha.cancelAlarm(ctx);
            Log.v("Reminder Receiver", "Kaza namazı hatırlatması özelliği kapalı");
        }
    }

    // Qadha reminder alarm setlemesi
    public void setAlarm(Context context)
    {
        spOnCreate  = PreferenceManager.getDefaultSharedPreferences(context);

        alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReminderReceiverQadha.class);

        // calDawn is the fixed "now" reference; calAl is moved to the reminder time and compared
        // against it.
        Calendar calDawn = Calendar.getInstance(TimeZone.getDefault());
        calDawn.setTimeInMillis(System.currentTimeMillis());
        Calendar calAl = Calendar.getInstance(TimeZone.getDefault());
        calAl.setTimeInMillis(System.currentTimeMillis());

        // hatırlatma saati gün kesri (float) olarak saklanıyor
        float time1 = spOnCreate.getFloat("spkeyQadhaReminderTimeFloat", CalendarUtils.getFloatOfTime( 20,0 ,0));
        //cal.'e değeri verildi
        calAl.set(Calendar.HOUR_OF_DAY, CalendarUtils.getHourOfFloatDayPortion(time1));
        calAl.set(Calendar.MINUTE, CalendarUtils.getMinutesOfFloatDayPortion(time1));
        calAl.set(Calendar.SECOND, 0);
        //calAl'sayatları sistemin tarihleri ile karşılaştırıldı ( gelecek mi geçmiş mi kıyaslandı )
        if( calAl.compareTo(calDawn) < 0 ){
            // saat bugün için geçmişse alarm bir gün sonraya kurulur
            calAl.add(Calendar.DATE, 1);
        }
        calAl.set(Calendar.SECOND, 0);

        // The title and message are copied into the intent at scheduling time, so later edits only
        // take effect once setAlarm runs again.
        String reminderMessage = spOnCreate.getString("spkeyQadhaReminderMsg", context.getResources().getString(R.string.kaza_prompt_reminder_fillin_message_hint));
        intent.putExtra("extraQadhhaReminderMsg", reminderMessage);
        String reminderTitle = spOnCreate.getString("spkeyQadhaReminderTitle", context.getResources().getString(R.string.kaza_notification_title));
        intent.putExtra("extraQadhhaReminderTitle", reminderTitle);

        // FLAG_UPDATE_CURRENT overwrites the extras of an existing PendingIntent with the same
        // request code. Intent matching ignores extras, so cancelAlarm can still match this intent
        // without them.
        alarmIntent = PendingIntent.getBroadcast(context, ALARM_ID_QADHA, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // setAlarmClock fires at the exact time even in Doze; API 22 and below fall back to an
            // exact RTC_WAKEUP alarm.
            alarmMgr.setAlarmClock(new AlarmManager.AlarmClockInfo(calAl.getTimeInMillis(), null), alarmIntent);
            Log.v(TAG, "Qadha_Reminder Alarm receiver: setExactAndAllowWhileIdle");
        }
        else {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calAl.getTimeInMillis(), alarmIntent);
            Log.v(TAG, "Qadha_Reminder Alarm receiver: setExact");
        }
        long currentGapMillis = calAl.getTimeInMillis() - calDawn.getTimeInMillis();
        // The division is done in integers before the float cast, so minutes are truncated; for
        // example, 5,430,000 ms logs as 90.0 minutes.
        Log.v(TAG, "Set Alarm: " + (currentGapMillis) + "ms " + (float) (currentGapMillis / 1000 / 60) + "dk " );

        // bu alıcı bileşenini etkinleştir
        ComponentName receiver = new ComponentName(context, ReminderReceiverQadha.class);
        PackageManager pm = context.getPackageManager();

        // The receiver component is enabled here and disabled in cancelAlarm, so broadcasts are
        // only delivered while the reminder is on.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    // alarm iptali
    public void cancelAlarm(Context context) {
        // The AlarmManager and PendingIntent cached by setAlarm are reused when present; otherwise
        // an equivalent broadcast intent is rebuilt for cancel to match.
        if ( alarmMgr == null){
            alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        }
        if( alarmMgr != null ){
            if(alarmIntent == null){
                alarmIntent = PendingIntent.getBroadcast(context, ALARM_ID_QADHA, new Intent(context, ReminderReceiverQadha.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            alarmMgr.cancel(alarmIntent);
        }
        ComponentName receiver = new ComponentName(context, ReminderReceiverQadha.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

}
