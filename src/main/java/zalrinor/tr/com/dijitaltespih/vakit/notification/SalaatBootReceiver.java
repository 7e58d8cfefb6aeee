/*
 * Reacts to boot, timezone change, own-package replacement, time set and date change by
 * rescheduling every module that depends on prayer times. On time or date change, it also starts a
 * background download. The download runs when the main source has no times for tomorrow and the
 * last download was on an earlier calendar day. User-present events are only logged. Two static
 * helpers run the same rescheduling sequence; the only difference is that one also restarts
 * auto-location updates.
 */
package zalrinor.tr.com.dijitaltespih.vakit.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import zalrinor.tr.com.dijitaltespih.kaza.ReminderReceiverQadha;
import zalrinor.tr.com.dijitaltespih.misc.ReceiverMidnight;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.tespih.ReminderReceiverTespih;
import zalrinor.tr.com.dijitaltespih.vakit.ActivityVakit;
import zalrinor.tr.com.dijitaltespih.vakit.ForegroundServiceVakitDownload;
import zalrinor.tr.com.dijitaltespih.vakit.autoLocation.LocationAddPickerFragment;
import zalrinor.tr.com.dijitaltespih.vakit.dndMode.DND_Receiver;
import zalrinor.tr.com.dijitaltespih.vakit.dndMode.DND_ReceiverElCuma;
import zalrinor.tr.com.dijitaltespih.vakit.locationOrganize.LocationOrganizeActivity;

import java.util.Calendar;

/**
 * Broadcast receiver triggered on boot, time, date, timezone and package update events
 *
 */
public class SalaatBootReceiver extends BroadcastReceiver {

    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intentH)
    {
        // Despite its name, this holds the action string, which is compared with the literal
        // action names below.
        String intent = intentH.getAction();

        if (intent.equals("android.intent.action.BOOT_COMPLETED"))      //Regular Reboot
        {
            Log.v(TAG, "On Receive : BOOT_COMPLETED");
            adjustAllModulesRelatedToSalaatTime(context);
        }
        else if (intent.equals("android.intent.action.TIMEZONE_CHANGED") ||
                intent.equals("android.intent.action.MY_PACKAGE_REPLACED"))
        {
            Log.v(TAG, "On Receive : TIMEZONE_CHANGED || MY_PACKAGE_REPLACED");
            adjustAllModulesRelatedToSalaatTime(context);
        }
        else if (intent.equals(Intent.ACTION_TIME_CHANGED) ||
                intent.equals("android.intent.action.DATE_CHANGED"))           //When system time changes
        {
            Log.v(TAG, "On Receive : TIME_SET or DATE_CHANGED");
            adjustAllModulesRelatedToSalaatTime(context);

            // Both conditions must hold, so a download already done today suppresses another
            // attempt even while tomorrow's times are missing.
            if(ActivityVakit.ifTomorrowExistsInMainSourceVakitList(context) == false && isLastDownloadDateSmallerThenToday(context)){
                Log.v(TAG, "Yarın için vakit bilgisi olmadığı görüldü. Arkaplan download rutuni başlatılıyor...");
                new ForegroundServiceVakitDownload().startService(context, ActivityVakit.getMainLocationObject(context));
            }
        }
        else if (intent.equals(Intent.ACTION_USER_PRESENT)) {
            Log.v(TAG, "On Receive : USER_PRESENT event caugth");
        }

    }

    /**
     * Returns true when the stored last-download day is before today. With no stored value, the
     * default -1 ms falls in 1969 or 1970 depending on the zone, an earlier year, so it returns
     * true.
     */
    private boolean isLastDownloadDateSmallerThenToday(final Context context){

        TinyDB tinyDB = new TinyDB(context);
        long lastDownloadDateInMilliSec = tinyDB.getLong(ActivityVakit.Key_shared_pref_vakit_last_download_time, -1);
        Calendar mCalLastDownloadTimeSystem = Calendar.getInstance();
        mCalLastDownloadTimeSystem.setTimeInMillis(lastDownloadDateInMilliSec);

        Calendar mCalToday = Calendar.getInstance();

        // Compares the year first, then the day of the year. A download on 31 December checked on
        // 1 January gives true through the year test, while a download later today or on a future
        // date gives false.
        if(mCalLastDownloadTimeSystem.get(Calendar.YEAR) < mCalToday.get(Calendar.YEAR)
                || (mCalLastDownloadTimeSystem.get(Calendar.YEAR) == mCalToday.get(Calendar.YEAR)
                && mCalLastDownloadTimeSystem.get(Calendar.DAY_OF_YEAR) < mCalToday.get(Calendar.DAY_OF_YEAR))){
            Log.v(TAG, "Yarın için vakit bilgisi olmadığı görüldü. Arkaplan download rutuni başlatılıyor...");
            return true;
        }else{
            return false;
        }

    }


    /**
     * Re-arms, in order, the midnight receiver, prayer alarms, all-time alarms, panel and widgets,
     * reminders, auto location and silence alarms. Each step is an if-needed call, so repeated
     * runs are expected.
     */
    public static void adjustAllModulesRelatedToSalaatTime(Context context){

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        ReceiverMidnight.setMidnightReceiverAlarmIfNeeded(context);

        //Set Vakit bildirimi alarms
        ActivityVakitNotifications.setAlarmsIfNeeded(context);

        //Vakit entegrasyonlu diğer alarmları başlat
        AllSalaatTimeReceiver.setAllSalaatTimeAlarmIfNeeded(context);
        AllSalaatTimeReceiverBeforeAnHour.setAllSalaatTimeBeforeAnHourAlarmIfNeeded(context);

        //Update ongoing notification and PT widget
        ActivityVakitNotifications.showNotificationPanelPTWidgetIfNeeded(context);

        //Update Vakit widgets
        LocationOrganizeActivity.updateVakitWidgets(context);


        //Start reminder receivers if needed
        ReminderReceiverQadha.setQadhaAlarmIfNeeded(context);
        ReminderReceiverTespih.setTespihReminderAlarmIfNeeded(context);


        //Start auto location updates if needed
        LocationAddPickerFragment.startAutoLocationUpdatesIfNeeded(context.getApplicationContext());



        // Silence alarms are only scheduled when their preference is on; when it is off, nothing
        // is cancelled here.
        boolean isSilentDuringPrayEnabled = sp.getBoolean("isSilentDuringPrayEnabled", false);
        boolean isSilentDuringCumaEnabled = sp.getBoolean("isSilentDuringCumaEnabled", false);

        if(isSilentDuringPrayEnabled){
            DND_Receiver.setDNDalarmIfNeeded(context);
        }
        if(isSilentDuringCumaEnabled){
            DND_ReceiverElCuma.setDNDalarmIfNeeded(context);
        }

    }


    /**
     * Same sequence as adjustAllModulesRelatedToSalaatTime minus auto-location updates, so a
     * change to one list usually belongs in the other.
     */
    public static void adjustAllModulesRelatedToSalaatTimeExceptAutoLocation(Context context){

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        ReceiverMidnight.setMidnightReceiverAlarmIfNeeded(context);

        //Set Vakit bildirimi alarms
        ActivityVakitNotifications.setAlarmsIfNeeded(context);

        //Vakit entegrasyonlu diğer alarmları başlat
        AllSalaatTimeReceiver.setAllSalaatTimeAlarmIfNeeded(context);
        AllSalaatTimeReceiverBeforeAnHour.setAllSalaatTimeBeforeAnHourAlarmIfNeeded(context);

        //Update ongoing notification and PT widget
        ActivityVakitNotifications.showNotificationPanelPTWidgetIfNeeded(context);

        //Update Vakit widgets
        LocationOrganizeActivity.updateVakitWidgets(context);


        //Start reminder receivers if needed
        ReminderReceiverQadha.setQadhaAlarmIfNeeded(context);
        ReminderReceiverTespih.setTespihReminderAlarmIfNeeded(context);


        boolean isSilentDuringPrayEnabled = sp.getBoolean("isSilentDuringPrayEnabled", false);
        boolean isSilentDuringCumaEnabled = sp.getBoolean("isSilentDuringCumaEnabled", false);

        if(isSilentDuringPrayEnabled){
            DND_Receiver.setDNDalarmIfNeeded(context);
        }
        if(isSilentDuringCumaEnabled){
            DND_ReceiverElCuma.setDNDalarmIfNeeded(context);
        }

    }


}
