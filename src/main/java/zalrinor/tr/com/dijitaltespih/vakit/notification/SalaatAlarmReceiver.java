/*
 * Handles the scheduled prayer-time broadcast and arms the next one. onReceive parses the extras
 * that setAlarm packed as strings. It narrows the stored alarm rules to today and to the fired
 * prayer index, then picks the rule whose resulting time is nearest to now. That rule can post a
 * notification, start the ringing foreground service and open an optional popup. Every path
 * through onReceive ends in setAlarm, which refreshes the stored list and arms one exact alarm
 * under ALARM_ID_SALAAT. When no future rule exists even in the next-day projection, setAlarm
 * disables every rule and cancels the alarm. The instance fields carry the alarm manager and
 * pending intent from setAlarm to cancelAlarm.
 */
package zalrinor.tr.com.dijitaltespih.vakit.notification;

import android.Manifest;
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

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.vakit.ActivityVakit;
import zalrinor.tr.com.dijitaltespih.vakit.VaktiNamaz;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

public class SalaatAlarmReceiver extends WakefulBroadcastReceiver implements Constants {

    private final String TAG = getClass().getSimpleName();

    private SharedPreferences spOnCreate;
    private TinyDB mTinyDBonSP;
    /**
     * Filled by setAlarm and read by cancelAlarm; on a fresh receiver instance both are null, so
     * cancelAlarm obtains them itself.
     */
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;

    @Override
    public void onReceive(Context context, Intent broadcastIntent) {

        // setAlarm writes all three extras as strings, so the time and index are parsed here
        // rather than read as numbers.
        String vaktiNamazIsmi = broadcastIntent.getStringExtra("prayer_name");
        // -1 is the sentinel for a failed parse: a -1 time skips the lateness check below, and a
        // -1 index keeps only rules whose base index is -1.
        long vaktiNamazInMills = -1;
        int currentVakitIndex = -1;

        // Both parses share one try, so a bad prayer_time also leaves vakit_index at -1; a missing
        // extra gives a null string, which these parse methods reject with NumberFormatException.
        try {
            vaktiNamazInMills = Long.parseLong(broadcastIntent.getStringExtra("prayer_time"));
            currentVakitIndex = Integer.parseInt(broadcastIntent.getStringExtra("vakit_index"));
        } catch (NumberFormatException nfe) {
            System.out.println(nfe.getMessage());
        }

        Log.d("SalaatAlarmReceiver", "Alarm Receiver Got onReceive " + vaktiNamazIsmi + " " + vaktiNamazInMills + " " + "VakitIndex:"+currentVakitIndex);

        // Set for a firing more than 5 minutes early or late, e.g. an alarm for 05:00 delivered at
        // 05:07 is 420,000 ms off, above 300,000, so it becomes true; this only suppresses
        // notifying and ringing, and rescheduling still happens.
        boolean isFiredBeforeOnTime = false;

        //Eğer alarm, planlanan vakit saatinden 5 dakikadan fazla sapmayla yakalanmışsa dışarı al
        if (vaktiNamazInMills != -1 && Math.abs(System.currentTimeMillis() - vaktiNamazInMills) > 1000 * 60 * 5) {
            isFiredBeforeOnTime = true;
        }

        spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);
        mTinyDBonSP = new TinyDB(context);

        Calendar c = Calendar.getInstance();
        // Day portion is a fraction of a day, the same unit as getResultingAlarmTime, as
        // setAlarm's multiplication by 86,400,000 ms shows.
        float portionOfCurrentTime = VaktiNamaz.currentTimeAsDayPortion();
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Sunday gives (1+5)%7 =
        // 6, Monday (2+5)%7 = 0 and Saturday (7+5)%7 = 5, matching the index order of
        // getSelectedDays.
        int todayDateIndex = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; //normalized. 0 is Monday, 6 is Sunday in this order.

        Log.v(TAG, "Current Day:"+c.get(Calendar.DAY_OF_WEEK)+" Set NormalizedDay:"+todayDateIndex);

        // Refreshes the stored list before it is read back under "alarmObjectsList" on the next
        // line.
        ActivityVakitNotifications.evaluateTheAlarmList(context); //Alarm listeyi yenile bakalım ne görürüz?

        ArrayList<AlarmObject> alarmObjectArrayListToday = mTinyDBonSP.getListAlarmObjects("alarmObjectsList");
        Log.v(TAG, "alarmObjectArrayListToday size: " + alarmObjectArrayListToday.size());

        alarmObjectArrayListToday = filterOtherDaysFromAlarmList(alarmObjectArrayListToday, todayDateIndex);     //İsimleri günde aynı olan başka alarmlar da olabilir. Diğer günleri sil
        Log.v(TAG, "alarmObjectArrayListToday size after day filter: " + alarmObjectArrayListToday.size());

        alarmObjectArrayListToday = filterOtherPrayTimesFromAlarmList(alarmObjectArrayListToday, currentVakitIndex);      //Diğer vakit saatlerine ait alarmları da sil
        Log.v(TAG, "alarmObjectArrayListToday size after vakhit filter: " + alarmObjectArrayListToday.size());

        // Holds distances parallel to the filtered list, so the position of the smallest distance
        // is also the position of the chosen rule.
        ArrayList<Float> arrayListToDetermineIndex = new ArrayList<>();
        int index = 0;

        if (!alarmObjectArrayListToday.isEmpty()) {
            for (int i = 0; i < alarmObjectArrayListToday.size(); i++) {
                float temp_2 = Math.abs(alarmObjectArrayListToday.get(i).getResultingAlarmTime() - portionOfCurrentTime);
                arrayListToDetermineIndex.add(temp_2);
            }
            try {
                // indexOf returns the first minimum on ties; e.g. now 0.5 with rules at 0.49 and
                // 0.55 gives distances 0.01 and 0.05, so index 0 is chosen.
                Float minElement = Collections.min(arrayListToDetermineIndex);
                index = arrayListToDetermineIndex.indexOf(minElement);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            AlarmObject selectedClosestAlarmObjectCandidate = alarmObjectArrayListToday.get(index);
            if (selectedClosestAlarmObjectCandidate != null) {

                // All three gates must pass for anything audible or visible to happen; otherwise
                // the method falls through to rescheduling only.
                if (ActivityVakitNotifications.isBatteryOptimizationActive(context) == false && ActivityVakitNotifications.isAnyAlarmFeatureEnabled(context) && isFiredBeforeOnTime == false) {

                    //Eğer bugün için tanımlı bir alarm ise bildirime devam et
                    if (selectedClosestAlarmObjectCandidate.getSelectedDays()[todayDateIndex]) {

                        //Eğer notification seçili ise verilen bildirimi duyur
                        if (selectedClosestAlarmObjectCandidate.isNotificationEnabled()) {
                            // Notification and ringing are checked separately, so one rule can
                            // trigger both, either one or neither.
                            sendNotification(context,
                                    context.getResources().getString(R.string.vakit_notif_message_main_title),
                                    ActivityVakitNotifications.getNotificationMessageFor(context, selectedClosestAlarmObjectCandidate));
                        }

                        //Asıl alarm sesi fonksiyonu
                        if (selectedClosestAlarmObjectCandidate.isAlarmEnabled()) {
                            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                            calendar.setTimeInMillis(System.currentTimeMillis());

                            //Eğer cuma vakti ve cuma için ayrı sessizlik ayarı açıksa ses çalmadan iptal et
                            if (!(calendar.get(Calendar.DAY_OF_WEEK) == 6 && currentVakitIndex == 6 && spOnCreate.getBoolean("isSilentDuringCumaEnabled", false))) {

                                // This receiver only reads the isAlarmRingsNow flag; while it is
                                // true, no second ringing service or popup is started.
                                if (!spOnCreate.getBoolean("isAlarmRingsNow", false)) {

                                    //Normal alarm fonksiyonu
                                    new ForegroundServiceRingAlarm().startService(context, selectedClosestAlarmObjectCandidate);
                                    Log.v(TAG, "ForegroundServiceRingAlarm created");

                                    //Eğer ortamda aktif bir ses yoksa açılır tablo fonksiyonu
                                    if(spOnCreate.getBoolean("isPopupOnAlarmActive", false)){
                                        // The popup opens only when its preference is on, and only
                                        // after the service has started; unlike the incoming
                                        // broadcast, prayer_time is passed as a long here.
                                        Intent intentToStartPopupAlarmDialog = new Intent(context, RingAlarmActivity.class);
                                        intentToStartPopupAlarmDialog.putExtra("prayer_name", vaktiNamazIsmi);
                                        intentToStartPopupAlarmDialog.putExtra("prayer_time", vaktiNamazInMills);
                                        intentToStartPopupAlarmDialog.putExtra("vakit_index", currentVakitIndex);
                                        intentToStartPopupAlarmDialog.putExtra("offset_time", selectedClosestAlarmObjectCandidate.getAlarmOffsetAsMins());
                                        intentToStartPopupAlarmDialog.putExtra("alarm_object", selectedClosestAlarmObjectCandidate);
                                        intentToStartPopupAlarmDialog.putExtra("extra_alarm_type", selectedClosestAlarmObjectCandidate.getAlarmType());
                                        // Starting an activity from a receiver's context requires
                                        // FLAG_ACTIVITY_NEW_TASK.
                                        intentToStartPopupAlarmDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        ActivityCompat.startActivity(context, intentToStartPopupAlarmDialog, null);
                                    }

                                } else {
                                    Log.v(TAG, "Zaten aktif çalan bir alarm olduğu için yenisi başlatılmadı");
                                }
                            } else {
                                Log.v(TAG, "Bugün cuma ve DNDcumada açık olduğu için sesli alarm isteği bypass edildi");
                            }
                        }

                    } else {
                        Log.v(TAG, "İlgili alarm bugün için aktif olmadığından byPass edildi");
                    }
                }

            } else {
                Log.v(TAG, "Bu güne ve vakde ait closest Index bulunamadı");
            }

        } else {
            Log.v(TAG, "Bu güne ve vakde ait alarm bulunamadı");
        }


        //Bir sonraki trigger için de alarmı kur, döngü devam ederken ne olur ne olmaz
        setAlarm(context);

    }

    /**
     * Returns a new list of the rules whose base index equals the reference; the input is left
     * unchanged, and an empty input gives an empty result.
     */
    public static ArrayList<AlarmObject> filterOtherPrayTimesFromAlarmList(final ArrayList<AlarmObject> alarmObjectList, final int referenceVakitIndex) {

        ArrayList<AlarmObject> temporaryList = new ArrayList<>();

        for (int i = 0; i < alarmObjectList.size(); i++) {
            AlarmObject obj = alarmObjectList.get(i);

            if (obj.getBaseVakitIndex() == referenceVakitIndex) {
                temporaryList.add(obj);
            }
        }
        return temporaryList;
    }


    /**
     * Keeps the rules selected for the given 0-based day (0 = Monday); the index must be within
     * the selected-days array bounds.
     */
    public static ArrayList<AlarmObject> filterOtherDaysFromAlarmList(final ArrayList<AlarmObject> alarmObjectList, final int referenceDayOfWeekIndex) {

        ArrayList<AlarmObject> temporaryList = new ArrayList<>();

        for (int i = 0; i < alarmObjectList.size(); i++) {
            AlarmObject obj = alarmObjectList.get(i);

            if (obj.getSelectedDays()[referenceDayOfWeekIndex]) {
                temporaryList.add(obj);
            }
        }
        return temporaryList;
    }


    /**
     * Every call posts under the same NOTIFICATION_ID_SALAAT, so a new prayer notification
     * replaces the previous one rather than stacking.
     */
    public static void sendNotification(Context context, String msgTitle, String message) {

        LocaleHelper.setSelectedLanguageOnActivity(context);

        Intent intent = new Intent(context, ActivityVakit.class);
        // Tapping opens ActivityVakit as a fresh task, clearing whatever task it had.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // FLAG_IMMUTABLE satisfies the explicit mutability flag that Android 12 and later require
        // on PendingIntents.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // On Android 8 and later, a notification only appears if a channel with this id exists.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "namazVaktiBildirimi")
                .setContentTitle(msgTitle)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOngoing(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // Above API 22 the gray vector icon is used and BigTextStyle lets long messages expand;
        // older versions get the launcher mipmap.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            builder.setSmallIcon(R.drawable.ic_vakit_notifications_gray_24dp);
            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(message));
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Aggressive mode makes the notification ongoing, so it cannot be swiped away, and adds a
        // button that broadcasts the notification id to NotificationButtonReceiver.
        if (sharedPref.getBoolean("isNotifAggressiveMode", false)) {

            Intent startIntent = new Intent(context, NotificationButtonReceiver.class);
            startIntent.putExtra("notificationId", NOTIFICATION_ID_SALAAT);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            // With fixed request code 0 and FLAG_UPDATE_CURRENT, repeated calls reuse one
            // PendingIntent and refresh its extras.
            PendingIntent intent_2 = PendingIntent.getBroadcast(context, 0, startIntent, flags);

            builder
                    .setOngoing(true)
                    .addAction(R.drawable.fui_ic_check_circle_black_128dp,
                            context.getResources().getString(R.string.vakit_notif_button_title_i_prayed), intent_2);

        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // From API 33, posting needs the POST_NOTIFICATIONS runtime permission; without it the
        // method returns silently and nothing is shown.
        if (Build.VERSION.SDK_INT >= 33 && ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        notificationManager.notify(NOTIFICATION_ID_SALAAT, builder.build());
    }


    /**
     * This method sets the Alarm, and sets some extra data to the alarm intent for further information
     */
    public void setAlarm(Context context) {

        // setAlarm can be called on an instance that never ran onReceive, so it loads its own
        // preferences and storage.
        spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);
        mTinyDBonSP = new TinyDB(context);

        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntentH = new Intent(context, SalaatAlarmReceiver.class);

        //Load the exact current time from the system
        Calendar mCalendarSystemTime = Calendar.getInstance(TimeZone.getDefault());
        mCalendarSystemTime.setTimeInMillis(System.currentTimeMillis());

        // mCalendarSystemTime stays at now for the delay log, while alarmCal is moved forward to
        // the trigger time.
        Calendar alarmCal = Calendar.getInstance(TimeZone.getDefault());
        alarmCal.setTimeInMillis(System.currentTimeMillis());

        ActivityVakitNotifications.evaluateTheAlarmList(context);
        ArrayList<AlarmObject> alarmObjectArrayList = cleanDisabledAlarms(mTinyDBonSP.getListAlarmObjects("alarmObjectsList"));

        //Bugün kurulabilecek alarm yoksa, yeniden hesaplat görelim yarın nasılmış
        ArrayList<AlarmObject> arrayListPretend = cleanDisabledAlarms(ActivityVakitNotifications.pretendTheAlarmListLikeOnNextDay(context));
        AlarmObject selectedAlarm = null;

        //Bugünkü listede zaten kurulabilecek alarmınız var mı?
        boolean isEligibleTomorrowAlarmAvailable = false;
        // Takes the first enabled rule, in stored order, that is strictly later than now; a rule
        // due at exactly this moment is not chosen.
        for (int i = 0; i < alarmObjectArrayList.size(); i++) {
            selectedAlarm = alarmObjectArrayList.get(i);
            if (selectedAlarm.isRuleEnabled() && selectedAlarm.getResultingAlarmTime() > VaktiNamaz.currentTimeAsDayPortion()) {
                //Kurulabilir vakit var!
                isEligibleTomorrowAlarmAvailable = true;
                // The day-fraction gap becomes milliseconds: now 0.25 (06:00) and rule 0.5 (12:00)
                // give 0.25 × 86,400,000 = 21,600,000 ms, six hours; the cast drops any
                // sub-millisecond part.
                long leftDays = (long) ((selectedAlarm.getResultingAlarmTime() - VaktiNamaz.currentTimeAsDayPortion()) * 24 * 60 * 60 * 1000);
                alarmCal.setTimeInMillis(System.currentTimeMillis() + leftDays);
                Log.v("Djital Tespih", "Set Alarm: Today: " + VaktiNamaz.turnDayPortionIntoHHmm(selectedAlarm.getResultingAlarmTime()) + " - " + VaktiNamaz.getTimeName(context, selectedAlarm.getBaseVakitIndex()));
                break;
            }
        }

        //Eğer bugün hiç doğru bir alarm yoksa
        if (!isEligibleTomorrowAlarmAvailable) {
            // With nothing for tomorrow either, every rule is disabled, the alarm and receiver are
            // switched off, and no new alarm is armed.
            if (arrayListPretend.isEmpty()) {
                Log.w(TAG, "Yeni kurulacak alarm bulunamadığı için özellik devre dışı edildi");
                ActivityVakitNotifications.disableAllRuleEnabled(context);
                cancelAlarm(context);
                return;
            } else {
                selectedAlarm = arrayListPretend.get(0);
                // Rest of today plus tomorrow's offset: at 18:00 (0.75) with a rule at 0.2, (0.25
                // + 0.2) × 86,400,000 = 38,880,000 ms, 10.8 hours later, 04:48 the next day.
                long leftDays = (long) (((1f - VaktiNamaz.currentTimeAsDayPortion()) + selectedAlarm.getResultingAlarmTime()) * 24 * 60 * 60 * 1000);
                alarmCal.setTimeInMillis(System.currentTimeMillis() + leftDays);
                Log.v("Djital Tespih", "Set Alarm: Tomorrow: " + VaktiNamaz.turnDayPortionIntoHHmm(selectedAlarm.getResultingAlarmTime()) + " - " + VaktiNamaz.getTimeName(context, selectedAlarm.getBaseVakitIndex()));
            }
        }

        //Alarm object packagelaması başlıyor
        alarmIntentH.putExtra("prayer_name", VaktiNamaz.getTimeName(context, selectedAlarm.getBaseVakitIndex()));
        // Absolute epoch milliseconds, which onReceive parses back for its five-minute lateness
        // check.
        alarmIntentH.putExtra("prayer_time", Long.toString(alarmCal.getTimeInMillis()));
        alarmIntentH.putExtra("vakit_index", Integer.toString(selectedAlarm.getBaseVakitIndex()));

        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // The fixed request code, the same target component and FLAG_UPDATE_CURRENT give one
        // matching PendingIntent, so each call replaces the pending alarm instead of adding
        // another.
        alarmIntent = PendingIntent.getBroadcast(context, ALARM_ID_SALAAT, alarmIntentH, flags);
        Log.v(TAG, " Alarm intent packaged with  " + VaktiNamaz.getTimeName(context, selectedAlarm.getBaseVakitIndex()) + " " + alarmCal.getTimeInMillis() + " " + selectedAlarm.getBaseVakitIndex() + " " + selectedAlarm.toString());

        //Alarm olayı secenekleniyor burada
        if (Build.VERSION.SDK_INT > 22) {
            alarmMgr.setAlarmClock(new AlarmManager.AlarmClockInfo(alarmCal.getTimeInMillis(), null), alarmIntent);
            Log.v(TAG, "Salaat Alarm receiver: setExactAndAllowWhileIdle");
        } else {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, alarmCal.getTimeInMillis(), alarmIntent);
            Log.v(TAG, "Salaat Alarm receiver: setExact");
        }


        // The minute figure uses integer division before the float cast, so it is truncated, e.g.
        // 90,000 ms logs as 1.0 dk.
        String logText = "Set Alarm: " + (alarmCal.getTimeInMillis() - mCalendarSystemTime.getTimeInMillis()) + "ms " + (float) ((alarmCal.getTimeInMillis() - mCalendarSystemTime.getTimeInMillis()) / 1000 / 60) + "dk " + VaktiNamaz.getTimeName(context, selectedAlarm.getBaseVakitIndex());
        Log.v("Djital Tespih", logText);

        // Enable ThisReceiver,  as alarm has been set.
        ComponentName receiver = new ComponentName(context, SalaatAlarmReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

    }


    /**
     * This method cancels the alarm set by this receiver and disables the receiver.
     */
    public void cancelAlarm(Context context) {
        // On a fresh instance the manager and PendingIntent are null, so they are obtained here
        // with the same request code and target that setAlarm uses.
        if (alarmMgr == null) {
            alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        if (alarmMgr != null) {
            if (alarmIntent == null) {
                alarmIntent = PendingIntent.getBroadcast(context, ALARM_ID_SALAAT, new Intent(context, SalaatAlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            alarmMgr.cancel(alarmIntent);
        }

        // Disable this as alarm been cancelled
        ComponentName receiver = new ComponentName(context, SalaatAlarmReceiver.class);
        PackageManager pm = context.getPackageManager();

        // After this, the component is disabled until setAlarm enables it again.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }


    /**
     * This returns only enabled objects
     */
    public static ArrayList<AlarmObject> cleanDisabledAlarms(final ArrayList<AlarmObject> alarmObjectArrayList) {

        //Clean disabled alarmlar
        ArrayList<AlarmObject> tempArrayList2 = new ArrayList<>();
        if (!alarmObjectArrayList.isEmpty()) {
            for (int i = 0; i < alarmObjectArrayList.size(); i++) {
                AlarmObject selectedAlarm = alarmObjectArrayList.get(i);
                if (selectedAlarm.isRuleEnabled()) {
                    tempArrayList2.add(selectedAlarm);
                }
            }
        }

        return tempArrayList2;

    }


}
