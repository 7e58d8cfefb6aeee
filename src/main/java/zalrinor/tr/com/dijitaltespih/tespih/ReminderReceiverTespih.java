/*
 * Posts the daily reminder for tespih and dua entries and keeps one alarm pointed at the next
 * reminder due. onReceive shows the notification built from the fired intent's extras, then calls
 * setTespihReminderAlarmIfNeeded. That method reads every Tespih and Dua entry from
 * DBAdapter_Tesbih, works out each enabled entry's next time with nextReminderTime, and schedules
 * the earliest one. Entries that share a clock time fire one after another in index order. Because
 * every alarm uses the same request code and the same receiver, each newly scheduled alarm
 * replaces the previous one.
 */
package zalrinor.tr.com.dijitaltespih.tespih;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.CalendarUtils;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.vakit.notification.Constants;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Daily tespih reminder, the counterpart of ReminderReceiverQadha. The tespihs and duas whose
 * reminder switch (hatirlatmaIf) is on in TespihTanimActivity each have a time of day
 * (hatirlatmaSaati). One alarm (request code 1014) waits for the nearest of those times; when it
 * fires, the notification for that tespih is posted and the alarm is set again for the next one.
 */
public class ReminderReceiverTespih extends WakefulBroadcastReceiver implements Constants {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * These fields are only filled by setAlarm on the same instance;
     * setTespihReminderAlarmIfNeeded always makes a fresh instance, so cancelAlarm usually finds
     * them null and rebuilds them.
     */
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The language is applied first so the channel name read from resources is in the chosen
        // language; the title and message come from extras fixed when the alarm was set.
        LocaleHelper.setSelectedLanguageOnActivity(context);

        Log.d(TAG, "ReminderReceiverTespih Got onReceive");

        // The channel must exist before notify on API 26+; creating it again with the same id is
        // allowed on every receive.
        createNotificationChannelForTespihReminder(context);

        // A missing extra yields 0, which skips the notification, but the alarm is still
        // recomputed below; the fired index is passed on so entries sharing its time can follow.
        long tindex = intent.getLongExtra(EXTRA_Tespih_Reminder_Tindex, 0);
        String titleToShow = intent.getStringExtra(EXTRA_Tespih_Reminder_Title);
        String msgToShow = intent.getStringExtra(EXTRA_Tespih_Reminder_Msg);
        if (tindex > 0) {
            sendNotification(context, tindex, titleToShow, msgToShow);
        }

        //sıradaki hatırlatma için alarm yeniden setleniyor
        setTespihReminderAlarmIfNeeded(context, tindex);
    }

    public static void createNotificationChannelForTespihReminder(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = mContext.getResources().getString(R.string.tespih_reminder_channel);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID_REMINDER_TESPIH, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(name);
            NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    //hatırlatma bildirimi; tıklanınca tespih açılır
    public static void sendNotification(Context ctx, long tindex, String normalMsgTitle, String notificationBodyText) {

        Intent notificationIntent = new Intent(ctx, TespihActivity.class);
        Bundle extras = new Bundle();
        extras.putLong("TespihIndex", tindex);
        notificationIntent.putExtras(extras);
        // CLEAR_TASK starts TespihActivity in a fresh task, so the tapped tespih opens on top of
        // nothing older.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_UPDATE_CURRENT so the tespih index of the latest reminder replaces the earlier one.
        PendingIntent intent = PendingIntent.getActivity(ctx, NOTIFICATION_ID_TESPIH_REMINDER, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, CHANNEL_ID_REMINDER_TESPIH)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(normalMsgTitle)
                .setContentText(notificationBodyText)
                .setLights(Color.GREEN, 500, 500)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBodyText))
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setOngoing(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(ctx);
        // On API 33+ without POST_NOTIFICATIONS the reminder is dropped silently; the caller still
        // reschedules the next alarm.
        if (Build.VERSION.SDK_INT >= 33 && ActivityCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The fixed id means a new reminder replaces one still showing.
        notificationManager.notify(NOTIFICATION_ID_TESPIH_REMINDER, builder.build());
    }

    /**
     * Sets the one alarm to the nearest reminder time among the tespihs whose reminder is on, or
     * cancels it when none is on.
     */
    public static void setTespihReminderAlarmIfNeeded(Context ctx) {
        setTespihReminderAlarmIfNeeded(ctx, 0);
    }

    /**
     * firedTindex 0 means no alarm just fired, for example after a reminder setting changed, so no
     * same-time chaining applies.
     */
    private static void setTespihReminderAlarmIfNeeded(Context ctx, long firedTindex) {
        ReminderReceiverTespih receiverTespih = new ReminderReceiverTespih();
        DBAdapter_Tesbih myDb = new DBAdapter_Tesbih(ctx);
        myDb.open();
        List<Long> tespihNoListesi = myDb.getTuruneGoreTespihListFromDB("'Tespih','Dua'");
        long enYakinTindex = 0;
        Tespih enYakinTespih = null;
        Calendar enYakinZaman = null;
        Calendar firedZaman = null;
        // The fired entry's time has just passed, so nextReminderTime puts it tomorrow; other
        // entries with the same clock time get the same tomorrow value. This is skipped if the
        // fired entry was removed.
        if (firedTindex > 0 && tespihNoListesi.contains(firedTindex)) {
            firedZaman = nextReminderTime(myDb.getTespihFromDB2(firedTindex).getHatirlatmaSaati());
        }
        Calendar simdi = Calendar.getInstance(TimeZone.getDefault());
        for (Long tindex : tespihNoListesi) {
            Tespih tespih = myDb.getTespihFromDB2(tindex);
            if (tespih.getHatirlatmaIf() != 0) {
                Calendar calAl = nextReminderTime(tespih.getHatirlatmaSaati());
                // aynı saatteki sonraki tespihin sırası hemen şimdi gelir
                if (firedZaman != null && tindex > firedTindex && calAl.compareTo(firedZaman) == 0) {
                    calAl = simdi;
                }
                // The earliest time wins, and equal times go to the smaller index; enYakinTindex
                // is only compared once enYakinZaman is set.
                if (enYakinZaman == null || calAl.before(enYakinZaman)
                        || (calAl.compareTo(enYakinZaman) == 0 && tindex < enYakinTindex)) {
                    enYakinZaman = calAl;
                    enYakinTindex = tindex;
                    enYakinTespih = tespih;
                }
            }
        }
        // The database is closed before any alarm work, so it is not held open across system
        // calls.
        myDb.close();

        // cancelAlarm disables the receiver component and setAlarm enables it again, so this
        // order must stay.
        receiverTespih.cancelAlarm(ctx);
        // With no enabled entry the alarm stays cancelled and the receiver stays disabled until a
        // setting turns one on.
        if (enYakinTespih != null) {
            receiverTespih.setAlarm(ctx, enYakinZaman, enYakinTindex, enYakinTespih);
            Log.v("Reminder Receiver", "Tespih hatırlatması " + enYakinTindex + " nolu tespih için kuruldu");
        } else {
            Log.v("Reminder Receiver", "Hatırlatması açık tespih yok");
        }
    }

    // hatırlatma saati gün içindeki milisaniye olarak saklanıyor; bugün geçmişse yarına kurulur
    static Calendar nextReminderTime(long hatirlatmaSaati) {
        Calendar calNow = Calendar.getInstance(TimeZone.getDefault());
        calNow.setTimeInMillis(System.currentTimeMillis());
        Calendar calAl = Calendar.getInstance(TimeZone.getDefault());
        calAl.setTimeInMillis(System.currentTimeMillis());
        // hatirlatmaSaati is milliseconds into the day; only hour and minute are kept, and seconds
        // and milliseconds are zeroed.
        calAl.set(Calendar.HOUR_OF_DAY, CalendarUtils.getHourOfLongDayPortionMs(hatirlatmaSaati));
        calAl.set(Calendar.MINUTE, CalendarUtils.getMinutesOfLongDayPortionMs(hatirlatmaSaati));
        calAl.set(Calendar.SECOND, 0);
        calAl.set(Calendar.MILLISECOND, 0);
        // Using <= pushes a time equal to now to tomorrow, so a just-fired time is never set again
        // for today. Example: 08:00 at 09:15 gives tomorrow 08:00; at 07:30 it gives today 08:00.
        if (calAl.compareTo(calNow) <= 0) {
            calAl.add(Calendar.DATE, 1);
        }
        return calAl;
    }

    // Tespih reminder alarm setlemesi
    public void setAlarm(Context context, Calendar calAl, long tindex, Tespih tespih) {
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReminderReceiverTespih.class);
        intent.putExtra(EXTRA_Tespih_Reminder_Tindex, tindex);
        intent.putExtra(EXTRA_Tespih_Reminder_Title, tespih.getTespihAdı());
        // The message is the vird to recite; a tespih without one shows its counter and target.
        if (tespih.getVird().trim().isEmpty())
            intent.putExtra(EXTRA_Tespih_Reminder_Msg, context.getResources().getString(R.string.tespih_reminder_msg,
                    tespih.getSayacDegeri(), tespih.getHedefSayı()));
        else
            intent.putExtra(EXTRA_Tespih_Reminder_Msg, tespih.getVird());

        // FLAG_UPDATE_CURRENT with the fixed request code replaces the extras of any pending
        // alarm, so only one tespih alarm exists at a time.
        alarmIntent = PendingIntent.getBroadcast(context, ALARM_ID_TESPIH_REMINDER, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Above API 22 setAlarmClock is used, an exact alarm the system shows as an upcoming alarm
        // clock; older versions use setExact with RTC_WAKEUP.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            alarmMgr.setAlarmClock(new AlarmManager.AlarmClockInfo(calAl.getTimeInMillis(), null), alarmIntent);
        } else {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calAl.getTimeInMillis(), alarmIntent);
        }
        Log.v(TAG, "Set Alarm: " + (calAl.getTimeInMillis() - System.currentTimeMillis()) + "ms");

        // bu alıcı bileşenini etkinleştir
        ComponentName receiver = new ComponentName(context, ReminderReceiverTespih.class);
        // The component must be enabled again because cancelAlarm disabled it, and a disabled
        // receiver gets no broadcasts, including this alarm.
        context.getPackageManager().setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    // alarm iptali
    public void cancelAlarm(Context context) {
        // cancel matches PendingIntents by intent and request code, not extras, so the extra-less
        // intent built here still finds the alarm set by setAlarm.
        if (alarmMgr == null) {
            alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        if (alarmMgr != null) {
            if (alarmIntent == null) {
                alarmIntent = PendingIntent.getBroadcast(context, ALARM_ID_TESPIH_REMINDER, new Intent(context, ReminderReceiverTespih.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            alarmMgr.cancel(alarmIntent);
        }
        ComponentName receiver = new ComponentName(context, ReminderReceiverTespih.class);
        // Disabling the receiver stops it from getting any broadcast until setAlarm enables it
        // again.
        context.getPackageManager().setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
