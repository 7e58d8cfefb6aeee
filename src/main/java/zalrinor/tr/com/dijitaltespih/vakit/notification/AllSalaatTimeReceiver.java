/*
 * Keeps the notification-bar vakit panel and the vakit widgets current by scheduling this receiver
 * to fire one second after each upcoming vakit time of the main location. On each broadcast,
 * onReceive checks battery optimization, the "NotifBarPrayTimeWidget" channel and two preference
 * flags. It then shows or removes the panel and either reschedules through setAlarm or stops the
 * chain through cancelAlarm. It ends by refreshing the home-screen widgets. setAlarm enables this
 * receiver component in the package manager and cancelAlarm disables it, so the component's
 * enabled state follows whether an alarm is wanted. setAllSalaatTimeAlarmIfNeeded lets other code
 * start or stop the chain from outside a broadcast.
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
import zalrinor.tr.com.dijitaltespih.vakit.locationOrganize.LocationOrganizeActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import me.drakeet.support.toast.ToastCompat;

public class AllSalaatTimeReceiver extends WakefulBroadcastReceiver implements Constants {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Kept on the instance so that cancelAlarm, called on the same object after setAlarm, cancels
     * the exact PendingIntent that setAlarm registered instead of rebuilding one.
     */
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;

    private NotificationManager mNotificationManager;
    private SharedPreferences spOnCreate;
    private TinyDB mTinyDBonSP;

    public AllSalaatTimeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LocaleHelper.setSelectedLanguageOnActivity(context);

        Log.d(TAG, "Alarm Receiver Got onReceive");

        spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);
        mTinyDBonSP = new TinyDB(context);

        // With battery optimization active the whole feature is switched off: the flag is written
        // false, the panel is removed and the alarm is cancelled.
        if (ActivityVakitNotifications.isBatteryOptimizationActive(context) == false) {
            // On API 23 and later the panel depends on the channel being enabled. When the panel
            // is off, the alarm is still kept if any vakit widget is active, because the widgets
            // also rely on these broadcasts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityVakitNotifications.isNotificationChannelEnabled(context, "NotifBarPrayTimeWidget")) {
                if (spOnCreate.getBoolean("isWidgetOnNotifBarEnabled", false)) {

                    ActivityVakitNotifications.showNotificationPanelPTWidgetIfNeeded(context);

                    setAlarm(context);

                } else {
                    ActivityVakitNotifications.removeNotificationPanelPTWidget(context);
                    if (spOnCreate.getBoolean("isThereAnyActivePrayTimeWidget", false)) {
                        setAlarm(context);
                    } else {
                        cancelAlarm(context);
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityVakitNotifications.isNotificationChannelEnabled(context, "NotifBarPrayTimeWidget") == false) {
                if (spOnCreate.getBoolean("isWidgetOnNotifBarEnabled", false)) {
                    mTinyDBonSP.putBoolean("isWidgetOnNotifBarEnabled", false);
                    ActivityVakitNotifications.removeNotificationPanelPTWidget(context);
                    cancelAlarm(context);
                }
                Log.d(TAG, "Özellik notif izni olmadığı için durduruldu");
            } else {
                // Below API 23 no channel check is made, so this repeats the enabled-channel
                // branch.
                if (spOnCreate.getBoolean("isWidgetOnNotifBarEnabled", false)) {

                    ActivityVakitNotifications.showNotificationPanelPTWidgetIfNeeded(context);

                    setAlarm(context);

                } else {
                    ActivityVakitNotifications.removeNotificationPanelPTWidget(context);
                    if (spOnCreate.getBoolean("isThereAnyActivePrayTimeWidget", false)) {
                        setAlarm(context);
                    } else {
                        cancelAlarm(context);
                    }
                }
            }

        } else {
            Log.w(TAG, "Uygulama battery opt modunda olduğu için PTWidget özellikleri durduruldu");
            mTinyDBonSP.putBoolean("isWidgetOnNotifBarEnabled", false);
            ActivityVakitNotifications.removeNotificationPanelPTWidget(context);
            cancelAlarm(context);
        }
        // Runs in every branch, so the widgets are redrawn even when the alarm has just been
        // cancelled.
        LocationOrganizeActivity.updateVakitWidgets(context);
    }//end onReceive

    /**
     * Finds the first vakit position, in list order, that still lies ahead: first in today's
     * times, then in tomorrow's. It schedules an exact alarm one second after that position and
     * enables this receiver. If either day's data is missing, it opens ActivityVakit instead.
     */
    public void setAlarm(Context context) {

        spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);
        mTinyDBonSP = new TinyDB(context);
        ArrayList<Integer> arrayListVakits = new ArrayList<>();

        arrayListVakits.clear();

        // vakit position numbers to check, depending on the main source
        arrayListVakits.add(0);

        // The list depends on the main source. Source 2 checks ten more positions and source 1
        // checks six. Any other value, including the -1 default, leaves only position 0. Position
        // 0 appears twice for sources 1 and 2, and the repeated check gives the same result as the
        // first.
        if (spOnCreate.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source, -1) == 2) {
            arrayListVakits.add(0);
            arrayListVakits.add(1);
            arrayListVakits.add(2);
            arrayListVakits.add(3);
            arrayListVakits.add(5);
            arrayListVakits.add(6);
            arrayListVakits.add(7);
            arrayListVakits.add(9);
            arrayListVakits.add(10);
            arrayListVakits.add(12);
        } else if (spOnCreate.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source, -1) == 1) {
            arrayListVakits.add(0);
            arrayListVakits.add(2);
            arrayListVakits.add(6);
            arrayListVakits.add(7);
            arrayListVakits.add(10);
            arrayListVakits.add(12);
        }

        int requestIdMain = ALARM_ID_NOTIF_BAR_PT_WIDGET;
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AllSalaatTimeReceiver.class);

        // Both calendars start at "now". calThenMain stays fixed as the comparison instant during
        // the search and only later becomes the alarm time.
        Calendar timeNowMore3sec = Calendar.getInstance(TimeZone.getDefault());
        timeNowMore3sec.setTimeInMillis(System.currentTimeMillis());

        Calendar calThenMain = Calendar.getInstance(TimeZone.getDefault());
        calThenMain.setTimeInMillis(System.currentTimeMillis());

        long timeLeftForVakitReturnedMs = 0;

        float timeSinceLastVakitInDayPortion = 0;
        float timePassedSinceCurrentVakit = 0;
        int nextVakitInList = 0;
        boolean isAnyNextVakitFound = false;

        VaktiNamaz mainLocationCurrentDayVakit = ActivityVakitNotifications.getMainLocationCurrentDayVakit(context);
        VaktiNamaz mainLocationNextDayVakit = ActivityVakitNotifications.getMainLocationNextDayVakit(context);

        ArrayList<VaktiNamaz> twoDayVakitListOnMainSp = new ArrayList<>();
        twoDayVakitListOnMainSp.add(0, mainLocationCurrentDayVakit);
        twoDayVakitListOnMainSp.add(1, mainLocationNextDayVakit);

        // Today's and tomorrow's vakit objects are saved before the null check, so the pair is
        // written even when one of them is null.
        mTinyDBonSP.putListVaktiNamazOnMainSP("spkeyTodayAndTomorrowVakhits", twoDayVakitListOnMainSp);

        if (mainLocationCurrentDayVakit != null && mainLocationNextDayVakit != null) {
            //Bugün için sonrakini bul
            for (int i = 0; i < arrayListVakits.size(); i++) {
                // A position counts as upcoming once now plus its remaining time lands after the
                // fixed start instant. The loop breaks on the first match, so
                // timeLeftForVakitReturnedMs keeps the value of the chosen position.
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

            // Returning here leaves no alarm pending, so the chain stops until setAlarm is called
            // again from elsewhere.
            if (isAnyNextVakitFound == false) {
                //Kapsam dışı durum var;
                Log.e(TAG, "Kapsam dışı durum var. Next Alarm saati saptanamadı");
                return;
            }

            // The current vakit position is resolved with constantVakitVakit6p1 for source 2 and
            // with constantVakitVakit6 otherwise. That position indexes the day-portion list to
            // get the start of the current vakit.
            if (spOnCreate.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source, -1) == 1) {
                timeSinceLastVakitInDayPortion = mainLocationCurrentDayVakit.getAllTimesAsFloatArrayList().get(mainLocationCurrentDayVakit.getCurrentVakitPositon(VaktiNamaz.currentTimeAsDayPortion(), context, ActivityVakit.constantVakitVakit6));
            } else if (spOnCreate.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source, -1) == 2) {
                timeSinceLastVakitInDayPortion = mainLocationCurrentDayVakit.getAllTimesAsFloatArrayList().get(mainLocationCurrentDayVakit.getCurrentVakitPositon(VaktiNamaz.currentTimeAsDayPortion(), context, ActivityVakit.constantVakitVakit6p1));
            } else {
                timeSinceLastVakitInDayPortion = mainLocationCurrentDayVakit.getAllTimesAsFloatArrayList().get(mainLocationCurrentDayVakit.getCurrentVakitPositon(VaktiNamaz.currentTimeAsDayPortion(), context, ActivityVakit.constantVakitVakit6));
            }

            float timePassedSinceNextVakit = mainLocationCurrentDayVakit.getAllTimesAsFloatArrayList().get(nextVakitInList);
            float currentTimeAsPortion = VaktiNamaz.currentTimeAsDayPortion();

            if (currentTimeAsPortion < timeSinceLastVakitInDayPortion) {
                //if now is morning like 1am and last vakit is 8pm(0.85)
                // 1 - 0.85 + 0.05 = 0.20 son vakitten bu kadar portion geçti
                timePassedSinceCurrentVakit = 1.0F - timeSinceLastVakitInDayPortion + currentTimeAsPortion;
                //the other day
            } else {
                // Same-day case, for example now 0.60 and the last vakit at 0.55 gives 0.05 of a
                // day, which the next log prints as 1.2 hours.
                timePassedSinceCurrentVakit = currentTimeAsPortion - timeSinceLastVakitInDayPortion;
            }
            Log.v(TAG, "timePassedSinceCurrentVakit: " + (timePassedSinceCurrentVakit * 24));

            Log.v(TAG, "timeLeftForVakit: " + ((timeLeftForVakitReturnedMs / 1000) / 60));

            //bulunan vakitten  biraz upper time kuralım
            calThenMain.setTimeInMillis((System.currentTimeMillis() + timeLeftForVakitReturnedMs));
            //plus 1 sec
            calThenMain.add(Calendar.SECOND, 1);

            // The alarm moment is now plus the chosen remaining time plus one second. For example,
            // 25 minutes left at 14:00:00 gives 14:25:01, just after the vakit has started.
            Log.v(TAG, "AllSalaatTimeReceiver alarmı sonraki vakit için kuruldu");
            Log.v(TAG, "Then: " + calThenMain.toString());

            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code
            // and target, so only one alarm of this chain exists at a time.
            alarmIntent = PendingIntent.getBroadcast(context, requestIdMain, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Above API 22, setAlarmClock is used; older versions fall back to setExact with
            // RTC_WAKEUP so the device wakes for the alarm.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                alarmMgr.setAlarmClock(new AlarmManager.AlarmClockInfo(calThenMain.getTimeInMillis(), null), alarmIntent);
            } else {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calThenMain.getTimeInMillis(), alarmIntent);
            }

            // The component is enabled on every successful schedule, undoing the disable that
            // cancelAlarm applies.
            ComponentName receiverAllVakitName = new ComponentName(context, AllSalaatTimeReceiver.class);
            PackageManager pmVakitRece1 = context.getPackageManager();
            pmVakitRece1.setComponentEnabledSetting(receiverAllVakitName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        } else {
            // With no data for today or tomorrow, no alarm is set. The user is warned and
            // ActivityVakit is started; NEW_TASK is required because the context here is not an
            // activity.
            ToastCompat.makeText(context, context.getResources().getString(R.string.vakit_widget_warn_no_vakit_data), Toast.LENGTH_LONG).show();
            Intent i = new Intent(context, ActivityVakit.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            Log.v(TAG, "İlgili gün için AllSalaatTimeReceiverda kayıt bulunamadı. İndirme için activity vakit başlatılıyor");
        }
    }//end set alarm

    /**
     * Stops the chain and disables this receiver component. The PendingIntent is rebuilt with the
     * same request code and target class when this instance never scheduled one, so
     * AlarmManager.cancel still matches the registered alarm.
     */
    public void cancelAlarm(Context context) {

        if (alarmMgr == null) {
            alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        if (alarmMgr != null) {

            if (alarmIntent == null) {
                alarmIntent = PendingIntent.getBroadcast(context, ALARM_ID_NOTIF_BAR_PT_WIDGET, new Intent(context, AllSalaatTimeReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            alarmMgr.cancel(alarmIntent);
        }

        // The component is disabled even if no AlarmManager was obtained.
        ComponentName receiverAllVakitName = new ComponentName(context, AllSalaatTimeReceiver.class);
        PackageManager pmVakitRece1 = context.getPackageManager();
        pmVakitRece1.setComponentEnabledSetting(receiverAllVakitName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Uses a fresh instance, so cancelAlarm always rebuilds its PendingIntent here. With both
     * flags off the alarm is only cancelled. Otherwise it is cancelled first and then set, and
     * setAlarm re-enables the component that cancelAlarm has just disabled.
     */
    public static void setAllSalaatTimeAlarmIfNeeded(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        AllSalaatTimeReceiver vrec1 = new AllSalaatTimeReceiver();
        //If widget enabled or notified widget enabled

        if (sp.getBoolean("isWidgetOnNotifBarEnabled", false) == false && sp.getBoolean("isThereAnyActivePrayTimeWidget", false) == false) {
            vrec1.cancelAlarm(context);
            Log.v("AllSalaatTimeReceiver", "Her vakit background tetikleyici kapalı");
        } else {
            vrec1.cancelAlarm(context);
            vrec1.setAlarm(context);
            Log.v("AllSalaatTimeReceiver", "Her vakit background tetikleyici aktif");
        }
    }


}
