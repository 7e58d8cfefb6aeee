/*
 * Keeps the phone silent around prayer times by rescheduling itself as an alarm. setAlarm reads
 * today's and the next day's prayer times and moves them earlier by the "before" minutes. It then
 * either silences the ringer and schedules an alarm for the end of the silent window, or restores
 * the ringer and schedules one for the next shifted start. Each delivery runs onReceive, which
 * checks battery optimization, notification policy access and the feature flag, then calls
 * setAlarm again or cancelAlarm, so the chain lasts only while the feature stays on. setAlarm
 * enables this receiver component and cancelAlarm disables it.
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
import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import me.drakeet.support.toast.ToastCompat;

/**
 * Receives the DND alarm broadcast, silences the phone during prayer times
 * and schedules the next DND alarm.
 */
public class DND_Receiver extends WakefulBroadcastReceiver implements Constants {
    /**
     * Taken from the runtime class, so log lines carry the class's simple name.
     */
    private final String TAG = this.getClass().getSimpleName();

    // The app's AlarmManager, which provides access to the system alarm services.
    private AlarmManager alarmMgr;
    // The pending intent that is triggered when the alarm fires.
    private PendingIntent alarmIntent;
    // tiny DB for file based storage
    private TinyDB mTinyDBonSP;

    /**
     * Assigned again by onReceive and setAlarm. activateDND uses mTinyDBonSP, which is set only
     * there; setAlarm is activateDND's only caller, so it is always set before use.
     */
    private SharedPreferences spOnCreate;
    private NotificationManager mNotificationManager;

    /**
     * Runs on each alarm delivery. Battery optimization is checked first and overrides everything
     * else. From API 23 on, missing notification policy access turns the feature off. In every
     * other case the flag picks setAlarm or cancelAlarm, which keeps or ends the alarm chain.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Sets the locale first so the notification and toast strings that setAlarm resolves come
        // out in the selected language.
        LocaleHelper.setSelectedLanguageOnActivity(context);

        Log.d(TAG, "Alarm Receiver Got onReceive"); // debug için

        spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);
        mTinyDBonSP = new TinyDB(context);

        // Uygulama için battery optimization açıksa DND özelliğini durduruyoruz
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!ActivityVakitNotifications.isBatteryOptimizationActive(context)){

            // From API 23 the ringer is changed only with notification policy access, so
            // rescheduling happens only when that access is granted.
            if (Build.VERSION.SDK_INT >= 23 && mNotificationManager.isNotificationPolicyAccessGranted()) { // Izini kabul edildikren sonra yap
                if (spOnCreate.getBoolean("isSilentDuringPrayEnabled", false)) {
                    setAlarm(context);
                } else {
                    cancelAlarm(context);
                }

            } else if (Build.VERSION.SDK_INT >= 23 && !mNotificationManager.isNotificationPolicyAccessGranted()) { // izin verilmemişse

                // eğer izin verilmediği halde option açıksa kapat
                if (spOnCreate.getBoolean("isSilentDuringPrayEnabled", false)){
                    mTinyDBonSP.putBoolean("isSilentDuringPrayEnabled",false);
                    // cancelAlarm still drops the alarm, the notification and the receiver here,
                    // but its deactivateDND call does nothing because the access check inside it
                    // fails.
                    cancelAlarm(context);
                }
                Log.d(TAG, "Do not disturb izni gerekli");
            } else { // izin gerekmezse direk olarak başlat
                // Below API 23 no access is needed, so the flag alone decides.
                if (spOnCreate.getBoolean("isSilentDuringPrayEnabled", false)) {
                    setAlarm(context);
                } else {
                    cancelAlarm(context);
                }
            }

        } else {
            Log.w(TAG, "Uygulama battery opt modunda olduğu için DND özellikleri durduruldu");
            // Same shutdown as lost access, but at any API level: the flag is stored as off and
            // the chain is stopped.
            mTinyDBonSP.putBoolean("isSilentDuringPrayEnabled",false);
            cancelAlarm(context);
        }
    }

    /**
     * Posts the "silent for prayer" notification. Tapping it opens ActivityVakit in a new, cleared
     * task, since the context may not be an activity.
     */
    public static void sendNotification(Context context, String title, String message){
        LocaleHelper.setSelectedLanguageOnActivity(context);

        Intent intent = new Intent(context, ActivityVakit.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // FLAG_IMMUTABLE is required for PendingIntents when targeting API 31 and up.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // Uses channel id "DND_Bildirimi". From API 26 a channel with this id must already be
        // registered, or the notification is not shown.
        NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(context, "DND_Bildirimi");

        mNotificationBuilder
                .setContentTitle(title)
                .setContentText(message)
                .setLights(Color.GREEN, 500, 500)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setOngoing(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // Uses the gray alarm-off drawable from API 23 and the launcher icon below that.
        if (Build.VERSION.SDK_INT > 22){
            mNotificationBuilder.setSmallIcon(R.drawable.ic_alarm_off_gray_24dp);
        } else {
            mNotificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }

        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);

        // From API 33 posting needs POST_NOTIFICATIONS. Without it the method returns quietly and
        // DND still goes ahead in setAlarm.
        if (Build.VERSION.SDK_INT >= 33 && ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The fixed NOTIFICATION_ID_DND makes each new notice replace the last one, and it is the
        // id cancelActiveDNDNotification removes.
        mNotificationManager.notify(NOTIFICATION_ID_DND, mNotificationBuilder.build());
    }

    public static void cancelActiveDNDNotification(Context context){
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID_DND);
        }
    }

    /**
     * Static entry point for callers outside an alarm delivery. It uses a fresh instance, so
     * alarmMgr and alarmIntent start null and cancelAlarm rebuilds them.
     */
    public static void setDNDalarmIfNeeded(Context context) {
        SharedPreferences spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);

        // Özellik açıksa önce iptal edip yeniden kuruyoruz, kapalıysa sadece iptal ediyoruz
        DND_Receiver mDND_Receiver = new DND_Receiver();

        if (spOnCreate.getBoolean("isSilentDuringPrayEnabled", false)){
            // Cancelling first clears any pending alarm, restores a saved ringer mode and removes
            // the notice. setAlarm then starts the chain again from the current time.
            mDND_Receiver.cancelAlarm(context);
            mDND_Receiver.setAlarm(context);
            Log.v("DND_Receiver", "Namaz vaktinde sessiz özelliği açık");
        } else {
            mDND_Receiver.cancelAlarm(context);
            Log.v("DND_Receiver", "Namaz vaktinde sessiz özelliği kapalı");
        }
    }

    /**
     * Works out the next moment this receiver must run and schedules it, silencing the phone when
     * the current time falls inside a silent window. Each run schedules exactly one alarm under
     * ALARM_ID_DND, so repeated calls replace each other.
     */
    public void setAlarm(Context context) {
        spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);
        mTinyDBonSP = new TinyDB(context);

        // algılanan vaktin kaç dakika öncesinden kaç dakika sonrasına kadar
        // susturulacağı bilgileri
        int dndDuration = spOnCreate.getInt("spkeyDNDDuration", DNDtimeDefaultAsMinutes) + spOnCreate.getInt("spkeyDNDDurationBefore", DNDTimeDefaultAsMinutesBefore);
        int dndDurationBefore = spOnCreate.getInt("spkeyDNDDurationBefore", DNDTimeDefaultAsMinutesBefore);
        // The window is measured from the shifted start, so it spans the before and after minutes
        // together. For example, 10 before and 15 after give dndDuration 25 and 1,500,000 ms.
        int dndDurationMilliSeconds = dndDuration*60*1000;

        // Positions searched in this order; the first one that lies ahead wins. Any position not
        // listed never silences the phone.
        ArrayList<Integer> vakitGroup = new ArrayList<>();
        vakitGroup.clear();
        vakitGroup.add(0);
        vakitGroup.add(6);
        vakitGroup.add(7);
        vakitGroup.add(10);
        vakitGroup.add(12);

        alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, DND_Receiver.class);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // currentTime is fixed once as the reference. nextTime is reused as scratch in both
        // searches and finally holds the alarm time.
        Calendar currentTime = Calendar.getInstance(TimeZone.getDefault());
        currentTime.setTimeInMillis(System.currentTimeMillis());
        Calendar nextTime = Calendar.getInstance(TimeZone.getDefault());
        nextTime.setTimeInMillis(System.currentTimeMillis()); //currentTimeNow

        // If either day has no stored times, the else branch at the end sends the user to
        // ActivityVakit and no alarm is set.
        VaktiNamaz currentDaysVakit = ActivityVakitNotifications.getMainLocationCurrentDayVakit(context);
        VaktiNamaz nextDaysVakit = ActivityVakitNotifications.getMainLocationNextDayVakit(context);

        if (currentDaysVakit != null && nextDaysVakit != null){
            // Sessize alma vakitten dndDurationBefore dakika önce başlasın diye
            // vakitleri o kadar geriye çekiyoruz
            currentDaysVakit = ActivityVakitNotifications.addSpecificOffsetValuesToTheVakit(currentDaysVakit,dndDurationBefore*-1);
            // Shifting both days back by dndDurationBefore makes every later comparison and alarm
            // work on silent-window starts, not on the prayer times themselves.
            nextDaysVakit = ActivityVakitNotifications.addSpecificOffsetValuesToTheVakit(nextDaysVakit,dndDurationBefore*-1);

            boolean isNextVakitFound = false;
            int nextSetVakitPosition = -1;
            long nextAlarmInMsWithDay = 0; // next vakit milisecond factor

            // Finds the first listed position whose remaining time, added to now, lands after
            // currentTime. nextAlarmInMsWithDay keeps that remaining time and is used again near
            // the end of setAlarm.
            for (int i = 0; i < vakitGroup.size(); i++) {
                nextAlarmInMsWithDay = currentDaysVakit.timeMsLeftForVakitNoNextDay(vakitGroup.get(i));
                nextTime.setTimeInMillis(System.currentTimeMillis() + nextAlarmInMsWithDay);

                if(nextTime.after(currentTime)) {
                    nextSetVakitPosition = vakitGroup.get(i);
                    isNextVakitFound = true;
                    break;
                }
            }
            // bugün kalan vakit yoksa ertesi günün vakitlerine bak
            if (!isNextVakitFound){

                // Runs only when every listed time today has passed. It then takes the first
                // listed position of the next day, using timeMsLeftForVakit.
                for (int j = 0; j < vakitGroup.size(); j++) {
                    nextAlarmInMsWithDay = nextDaysVakit.timeMsLeftForVakit(vakitGroup.get(j));
                    nextTime.setTimeInMillis(System.currentTimeMillis() + nextAlarmInMsWithDay);
                    if(nextTime.after(currentTime)) {
                        nextSetVakitPosition = vakitGroup.get(j);
                        Log.v(TAG, "Next Vakit is on next day");
                        isNextVakitFound = true;
                        break;
                    }
                }
            }

            // transcendantOrbitFloat is the shifted start of the vakit now running, as a fraction
            // of a day. nowFromEppittFloat is the current time in the same unit, and
            // currentLocationPositionInru is the running position that is checked against
            // vakitGroup.
            if (isNextVakitFound){
                // içinde bulunduğumuz vaktin başlangıcı (gün oranı olarak)
                float transcendantOrbitFloat = currentDaysVakit.getAllTimesAsFloatArrayList().get(
                        currentDaysVakit.getCurrentVakitPositon(currentDaysVakit.currentTimeAsDayPortion(),context,ActivityVakit.constantVakitVakit6));
                float bitterTruthFloat = currentDaysVakit.getAllTimesAsFloatArrayList().get(nextSetVakitPosition);
                float nowFromEppittFloat = currentDaysVakit.currentTimeAsDayPortion();
                int currentLocationPositionInru = currentDaysVakit.getCurrentVakitPositonSimple(currentDaysVakit.currentTimeAsDayPortion(),context);

                // vakit girdikten bu yana geçen süre (ms)
                long divergencePoint = 0;

                // A start later in the day than now means the vakit began before midnight, so the
                // time since it is wrapped across the day boundary. Example: start 0.95 and now
                // 0.01 give (0.05 + 0.01) × 86,400,000 = 5,184,000 ms.
                if (nowFromEppittFloat < transcendantOrbitFloat){
                    divergencePoint = (long) (((1f - transcendantOrbitFloat) + nowFromEppittFloat) * 24 * 60 * 60 * 1000);
                } else {
                    divergencePoint = (long) ((nowFromEppittFloat - transcendantOrbitFloat) * 24 * 60 * 60 * 1000);
                }

                // Still inside the silent window measured from the shifted vakit start, and that
                // vakit is one of vakitGroup (güneş never silences).
                // dndDurationMilliSeconds already includes the minutes before, so with defaults
                // the window is 25 minutes.
                if (divergencePoint < (long) dndDurationMilliSeconds && vakitGroup.contains(currentLocationPositionInru)){
                    // sessiz modda kalınması gereken süre
                    int millisDivergence = (int) ((long) dndDurationMilliSeconds - divergencePoint);
                    // dakika cinsinden kalan sessiz süre
                    int minutesToShowAndSet = (millisDivergence/1000)/60;

                    // Remaining time to position 7 today, from the shifted times. It is used only
                    // by the Friday branch below.
                    long nextFridayMs = currentDaysVakit.timeMsLeftForVakitNoNextDay(7);

                    // On Friday, when the running position is 6 and isSilentDuringCumaEnabled is
                    // set, the phone is not silenced now. The alarm jumps to position 7 instead.
                    if (currentTime.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY &&
                            currentLocationPositionInru == 6 &&
                            spOnCreate.getBoolean("isSilentDuringCumaEnabled", false)) {
                        nextTime.setTimeInMillis(System.currentTimeMillis() + nextFridayMs);
                        // Three seconds past the shifted start, so that when the alarm fires, that
                        // start has already passed and the window check counts it as inside.
                        nextTime.add(Calendar.SECOND,3);
                        Log.v(TAG, "Bugün cuma ve DNDcumada açık olduğu için DND alarmı ikindi vakti için kuruldu");
                        Log.v(TAG, "Then: " + nextTime.toString());
                    } else {
                        // Example: a 1,500,000 ms window entered 600,000 ms ago leaves
                        // millisDivergence 900,000, so minutesToShowAndSet is 15 and the alarm is
                        // set 15 minutes ahead.
                        sendNotification(context,
                            context.getResources().getString(R.string.vakit_notif_silent_for_prayer_title),
                            context.getResources().getString(R.string.vakit_notif_silent_for_prayer_msg,minutesToShowAndSet));

                        // alarm için zamanı ayarlama
                        nextTime.setTimeInMillis(System.currentTimeMillis());
                        // The alarm fires at the end of the window. That run falls outside it and
                        // takes the restore branch.
                        nextTime.add(Calendar.MILLISECOND, millisDivergence);
                        Log.v(TAG, "Yeni vakit gireli çoz az zaman olmuş. Sessiz için set et");
                        Log.v(TAG, "Then: " + nextTime.toString());
                        // Silences the ringer after the wake-up time is fixed. The notice above is
                        // sent even if the ringer is left unchanged.
                        activateDND(context);
                    }

                } else {
                    // Outside any window: removes the notice and puts back the ringer mode saved
                    // by activateDND before scheduling the next start.
                    cancelActiveDNDNotification(context);
                    deactivateDND(context);

                    long nextFridayMs = currentDaysVakit.timeMsLeftForVakitNoNextDay(7);

                    // On Friday with isSilentDuringCumaEnabled, when the next position found is 6,
                    // the alarm goes to position 7 today, which skips silencing for 6.
                    if (currentTime.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY &&
                            nextSetVakitPosition == 6 &&
                            spOnCreate.getBoolean("isSilentDuringCumaEnabled", false)) {
                        nextTime.setTimeInMillis(System.currentTimeMillis() + nextFridayMs);
                        nextTime.add(Calendar.SECOND,3);
                        Log.v(TAG, "Bugün cuma ve DNDcumada açık olduğu için DND alarmı ikindi vakti için kuruldu");
                        Log.v(TAG, "Then: " + nextTime.toString());
                    } else {
                        // Uses the remaining time kept from whichever search found the position,
                        // so a next-day position works the same as today's.
                        nextTime.setTimeInMillis(System.currentTimeMillis() + nextAlarmInMsWithDay);
                        nextTime.add(Calendar.SECOND,3);
                        Log.v(TAG, "DND alarmı sonraki vakit için kuruldu");
                        Log.v(TAG, "Then: " + nextTime.toString());
                    }
                }

                // cancelAlarm ile aynı request code kullanılıyor
                alarmIntent = PendingIntent.getBroadcast(context, ALARM_ID_DND, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // Uses the same request code and intent as cancelAlarm, so either method can
                // replace or cancel this alarm. From API 23, setAlarmClock gives an exact wake-up
                // that still fires in Doze; below that, setExact with RTC_WAKEUP is used.
                if (Build.VERSION.SDK_INT > 22) {
                    alarmMgr.setAlarmClock(new AlarmManager.AlarmClockInfo(nextTime.getTimeInMillis(), null), alarmIntent);
                } else {
                    //Set the alarm to fire at a specific time
                    alarmMgr.setExact(AlarmManager.RTC_WAKEUP, nextTime.getTimeInMillis(), alarmIntent);
                }

                // Enable this receiver so that the alarm broadcast is delivered.
                ComponentName receiver = new ComponentName(context, DND_Receiver.class);
                PackageManager pm = context.getPackageManager();

                // Enables the manifest receiver so the alarm broadcast is delivered. cancelAlarm
                // disables it again. DONT_KILL_APP keeps the running process alive.
                pm.setComponentEnabledSetting(receiver,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);

            } else {
                // Reached only when no listed position lies ahead on either day, and then no alarm
                // is scheduled.
                Log.e(TAG, "Kapsam dışı durum var. Next Alarm saati saptanamadı");
            }

        } else {
            // No stored times: the user is warned and ActivityVakit is opened to load them.
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver context is not an activity.
            ToastCompat.makeText(context,context.getResources().getString(R.string.vakit_widget_warn_no_vakit_data),Toast.LENGTH_LONG).show();
            Intent intent1 = new Intent(context, ActivityVakit.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
            Log.v(TAG, "İlgili gün için DND activityde kayıt bulunamadı. İndirme için activity vakit başlatılıyor");
        }
    }

    /**
     * Saves the current ringer mode and then forces silent. An already silent phone is saved as
     * silent, so deactivateDND leaves it silent later.
     */
    private void activateDND(Context context)
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Only runs below API 23 or with notification policy access granted; otherwise the ringer
        // is left as it is.
        if (Build.VERSION.SDK_INT < 23 || notificationManager.isNotificationPolicyAccessGranted())
        {
            AudioManager myAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            SharedPreferences spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);

            /**
             * telefon sesi açık ise önceki modu kaydedip sessize çekiyoruz
             */
            if (myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL){
                /**
                 * eğer telefon sesi açık ise önceki modu kaydediyoruz ve sessize alıp bırakıyoruz
                 */
                mTinyDBonSP.putInt("DND_previous_phone_state",myAudioManager.getRingerMode());
                // Saving before switching matters, because after the switch the ringer reads
                // silent and the earlier mode would be lost.
                myAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else if(myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                /**
                 * eğer telefon titreşimde ise önceki modu kaydedip sessize çekiyoruz
                 */
                mTinyDBonSP.putInt("DND_previous_phone_state",myAudioManager.getRingerMode());
                myAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else if (myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT){
                // Eğer zaten sessize sokulmuş ise bu durumu kaydediyoruz
                mTinyDBonSP.putInt("DND_previous_phone_state",myAudioManager.getRingerMode());
            }
        }
    }

    /**
     * Restores the ringer only while the phone is still silent, so a mode the user changed during
     * prayer is left alone. It acts only when activateDND saved a mode, which is then cleared.
     */
    private void deactivateDND(Context context)
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Uses the same access check as activateDND. Without access the saved mode stays stored
        // for a later call.
        if (Build.VERSION.SDK_INT < 23 || notificationManager.isNotificationPolicyAccessGranted())
        {
            AudioManager myAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            SharedPreferences spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);
            if (!spOnCreate.contains("DND_previous_phone_state")) {
                return;
            }

            /**
             * Telefon sessizdeyse önceden kaydettiğimiz moda döndürüyoruz
             */
            if (myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT &&
                    spOnCreate.getInt("DND_previous_phone_state",AudioManager.RINGER_MODE_NORMAL) == AudioManager.RINGER_MODE_NORMAL){
                // The getInt defaults never apply, since the key's presence was checked above.
                myAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL); // normal duruma çekiyoruz

            } else if(myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT &&
                    spOnCreate.getInt("DND_previous_phone_state",AudioManager.RINGER_MODE_NORMAL) == AudioManager.RINGER_MODE_VIBRATE) {
                myAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE); // vibrate duruma çekiyoruz

            } else if (myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT &&
                    spOnCreate.getInt("DND_previous_phone_state",AudioManager.RINGER_MODE_NORMAL) == AudioManager.RINGER_MODE_SILENT){
                /**
                 * Önceki mod zaten sessiz olduğu için telefon istenen modda
                 */
                myAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT); // sessize çekiyoruz
            }
            // Removing the key stops a second call, such as cancelAlarm after the restore branch,
            // from changing the ringer again.
            spOnCreate.edit().remove("DND_previous_phone_state").apply();

        }

    }

    /**
     * Stops the DND chain. It cancels the pending alarm, restores the ringer, removes the notice
     * and disables this receiver. setDNDalarmIfNeeded and onReceive both rely on it for turning
     * the feature off.
     */
    public void cancelAlarm(Context context) {
        // If the alarm has been set, cancel it.
        if (alarmMgr == null){
            alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        }
        if (alarmMgr!= null) {
            if (alarmIntent == null){
                // On a fresh instance the PendingIntent is rebuilt with the same request code and
                // target as in setAlarm. It then matches the scheduled alarm, which
                // AlarmManager.cancel needs.
                alarmIntent = PendingIntent.getBroadcast(context, ALARM_ID_DND, new Intent(context, DND_Receiver.class),PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            alarmMgr.cancel(alarmIntent);
        }
        deactivateDND(context);
        cancelActiveDNDNotification(context);

        // Disable this receiver while the feature is off.
        ComponentName receiver = new ComponentName(context, DND_Receiver.class);
        PackageManager pm = context.getPackageManager();

        // Disabling the component stops delivery of any broadcast that still reaches it until
        // setAlarm enables it again.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Registers the given PendingIntent with the passive provider, which only passes on fixes that
     * other apps request.
     */
    public void requestPassiveLocationUpdates(Context context, PendingIntent pendingIntent){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try{
            // At most one update per 3,600,000 ms (1 hour) and only after 50,000 m of movement.
            // Without location permission the SecurityException is swallowed and nothing is
            // registered.
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 3600000L, 50000L, pendingIntent);
        } catch (SecurityException unlikely){
        }
    }

    /**
     * Removes updates for the given PendingIntent. A SecurityException is ignored the same way as
     * when registering.
     */
    public void removePassiveLocationUpdates(Context context, PendingIntent pendingIntent){
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        try{
            locationManager.removeUpdates(pendingIntent);
        } catch (SecurityException unlikely){
        }
    }

}
