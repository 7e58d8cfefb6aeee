/*
 * Shared constants for the prayer-time notification code: alarm request codes, notification ids,
 * notification channel ids, intent extra keys, shared-preference keys and default do-not-disturb
 * durations. A class that implements this interface, as RingAlarmActivity does, can use these
 * names without qualifying them.
 */
package zalrinor.tr.com.dijitaltespih.vakit.notification;

public interface
        Constants
{
    /**
     * Durations are in milliseconds; this is 60,000, and the int product is widened to long.
     */
    long ONE_MINUTE = (1000 * 60);
    /**
     * 5 × 60,000 = 300,000 ms.
     */
    long FIVE_MINUTES = (5 * 1000 * 60);
    /**
     * Despite the spelling, this holds three minutes: 3 × 60,000 = 180,000 ms.
     */
    long TREE_MINUTES = (3 * 1000 * 60);

    /**
     * Alarm ids run from 1010 to 1018 with 1016 skipped, and each value is distinct.
     */
    int ALARM_ID_SALAAT = 1010;
    int ALARM_ID_QADHA = 1011;
    int ALARM_ID_DND = 1012;
    int ALARM_ID_DND_CUMA = 1013;
    int ALARM_ID_TESPIH_REMINDER = 1014;
    int ALARM_ID_NOTIF_BAR_PT_WIDGET = 1015;
    int ALARM_ID_MIDNIGHT = 1017;
    int ALARM_ID_ALL_SALAAT_TIME_BEFORE_HOUR = 1018;

    /**
     * Notification ids 2010 to 2014 mirror the alarm ids 1010 to 1014 for the same features.
     */
    int NOTIFICATION_ID_SALAAT = 2010;
    int NOTIFICATION_ID_QADHA = 2011;
    int NOTIFICATION_ID_DND = 2012;
    int NOTIFICATION_ID_DND_CUMA = 2013;
    int NOTIFICATION_ID_TESPIH_REMINDER = 2014;
    int NOTIFICATION_ID_NOTIF_BAR_PT_WIDGET = 3000;
    int NOTIFICATION_ID_AUTO_LOCATION = 4011;

    String CHANNEL_ID_AUTO_LOCATION = "channelIdAutoLocation";
    String CHANNEL_ID_DND = "DND_Bildirimi";
    String CHANNEL_ID_DND_CUMA = "DNDcuma_Bildirimi";
    String CHANNEL_ID_REMINDER_QADHA = "reminderBildirimi";
    String CHANNEL_ID_REMINDER_TESPIH = "reminderTespihBildirimi";
    String CHANNEL_ID_NOTIF_BAR_PT_WIDGET = "NotifBarPrayTimeWidget";

    /**
     * Intent extra keys have to match exactly between the code that puts an extra and the code
     * that reads it.
     */
    String EXTRA_Qadha_Reminder_Msg = "extraQadhhaReminderMsg";
    String EXTRA_Qadha_Reminder_Title = "extraQadhhaReminderTitle";
    String EXTRA_PRAYER_NAME = "prayer_name";
    String EXTRA_PRAYER_TIME = "prayer_time";
    String EXTRA_ALARM_OR_RING = "extra_alarm_type";

    String EXTRA_VAKIT_INDEX = "vakit_index";

    String EXTRA_ALARM_INDEX = "alarm_index";
    String EXTRA_OFFSET_TIME = "offset_time";

    String EXTRA_ALARM_OBJECT = "alarm_object";

    String EXTRA_PRE_ALARM_FLAG = "pre_alarm_flag";

    String EXTRA_Tespih_Reminder_Msg = "extraTespihReminderMsg";
    String EXTRA_Tespih_Reminder_Tindex = "extraTespihReminderTindex";
    String EXTRA_Tespih_Reminder_Title = "extraTespihReminderTitle";

    String EXTRA_LAST_LOCATION = "last_location";

    /**
     * Keys under which values are stored in shared preferences.
     */
    String SPKEY_TODAY_AND_TOMORROW_VAKHITS = "spkeyTodayAndTomorrowVakhits";
    String SPKEY_IF_LESS_THEN_HOUR_TO_NEXT_VAKHIT = "spkeyIfLessThenHourToNextVakit";

    String SPKEY_DND_DURATION = "spkeyDNDDuration";
    String SPKEY_DND_DURATION_BEFORE = "spkeyDNDDurationBefore";
    String SPKEY_DND_PREV_STATE = "DND_previous_phone_state";

    String SPKEY_DND_CUMA_DURATION = "spkeyDNDcumaDuration";
    String SPKEY_DND_CUMA_DURATION_BEFORE = "spkeyDNDcumaDurationBefore";
    String SPKEY_DND_CUMA_PREV_STATE = "DNDcuma_previous_phone_state";

    /**
     * Default do-not-disturb lengths in minutes, for the normal and the Friday (cuma) variants,
     * both during and before the prayer.
     */
    int DNDtimeDefaultAsMinutes = 15;
    int DNDTimeDefaultAsMinutesBefore = 10;
    int DNDcumaTimeDefaultAsMinutes = 45;
    int DNDcumaTimeDefaultAsMinutesBefore = 15;

    String SPKEY_Qadha_Reminder_Is_Active = "spkeyQadhaReminderIsActive";
    String SPKEY_Qadha_Reminder_Time_Float = "spkeyQadhaReminderTimeFloat";

    String SPKEY_Qadha_Reminder_Title = "spkeyQadhaReminderTitle";
    String SPKEY_Qadha_Reminder_Msg = "spkeyQadhaReminderMsg";

    int ERROR_PROVIDER_DIALOG_REQUEST_CODE = 9878;

}
