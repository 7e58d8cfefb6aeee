/*
 * Holds one serializable alarm rule: a base vakit index with a signed offset, the resulting time,
 * what to trigger (a notification, or an alarm of a given type and sound) and which of seven days
 * it applies to. Offsets and the resulting time are stored as fractions of a day and turned into
 * whole minutes only on request. compareTo sorts rules by resulting time. The day flags become a
 * short label: fixed wordings cover weekdays, weekend, every day and no day, and any other pattern
 * lists the day names.
 */
package zalrinor.tr.com.dijitaltespih.vakit.notification;

import android.content.Context;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.CalendarUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AlarmObject implements Serializable,Comparable<AlarmObject> {

    private boolean isRuleEnabled = true;
    private String customNote;

    private int baseVakitIndex = 0;
    /**
     * Fraction of a day, positive after the base time and negative before it; 15 minutes is
     * 15/1440, about 0.0104.
     */
    private float alarmOffset = 0;
    /**
     * Also a fraction of a day, and the only field compareTo looks at.
     */
    private float resultingAlarmTime = 0;

    private int alarmType = 0;
    private String alarmUri;
    private boolean isAlarmEnabled;
    private boolean isNotificationEnabled;
    /**
     * Seven flags indexed 0 to 6: indexes 0 to 4 form the weekday group and 5 and 6 the weekend
     * group used in getSelectedDayNamesShort.
     */
    private boolean selectedDays[];

    /**
     * Offset limits in minutes, three hours either way.
     */
    static final transient int constantMaxOffsetValueAsMins = 180;
    static final transient int constantMinOffsetValueAsMins = -180;


    /**
     * Defaults: rule enabled, zero offset, notification on, alarm off with the system default
     * alarm sound, an empty note and all seven days selected.
     */
    AlarmObject(){
        String defaultAlarmRingtone = "";
        defaultAlarmRingtone=AlarmUtils.getDefaultAlarmRingtoneUri().toString();
        this.alarmUri = defaultAlarmRingtone;
        this.isAlarmEnabled = false;
        this.isNotificationEnabled = true;
        this.customNote = "";
        boolean[] selectedDays = new boolean[]{true, true, true, true, true, true, true};
        this.selectedDays = selectedDays;
    }

    /**
     * Stores every argument as given, and keeps the caller's day array itself, so later writes to
     * that array show up in this rule.
     */
    AlarmObject(boolean isRuleEnabled, int baseVakitIndex, float alarmOffset, float resultingAlarmTime,  int alarmType, String alarmUri, boolean isAlarmEnabled, boolean isNotificationEnabled, String customNote, boolean selectedDays[]) {
        String defaultAlarmRingtone = "";
        defaultAlarmRingtone=AlarmUtils.getDefaultAlarmRingtoneUri().toString();

        this.isRuleEnabled = isRuleEnabled;
        this.customNote = customNote;

        this.baseVakitIndex = baseVakitIndex;
        this.alarmOffset = alarmOffset;
        this.resultingAlarmTime = resultingAlarmTime;

        this.alarmType = alarmType;
        this.alarmUri = alarmUri;
        this.isAlarmEnabled = isAlarmEnabled;
        this.isNotificationEnabled = isNotificationEnabled;

        this.selectedDays = selectedDays;
    }

    boolean isRuleEnabled() {
        return isRuleEnabled;
    }

    void setRuleEnabled(boolean ruleEnabled) {
        isRuleEnabled = ruleEnabled;
    }

    public int getBaseVakitIndex() {
        return baseVakitIndex;
    }

    void setBaseVakitIndex(int baseVakitIndex) {
        this.baseVakitIndex = baseVakitIndex;
    }

    float getAlarmOffset() {
        return alarmOffset;
    }

    void setAlarmOffset(float alarmOffset) {
        this.alarmOffset = alarmOffset;
    }

    /**
     * Converts the day fraction to minutes and truncates toward zero: 0.0104167 * 1440 = 15.00005
     * gives 15, while -0.0208 * 1440 = -29.952 gives -29.
     */
    int getAlarmOffsetAsMins(){
        return (int)(alarmOffset*24*60);
    }

    float getResultingAlarmTime() {
        return resultingAlarmTime;
    }

    void setResultingAlarmTime(float resultingAlarmTime) {
        this.resultingAlarmTime = resultingAlarmTime;
    }

    public int getAlarmType() {
        return alarmType;
    }

    void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    String getAlarmUri() {
        return alarmUri;
    }

    void setAlarmUri(String alarmUri) {
        this.alarmUri = alarmUri;
    }

    boolean isAlarmEnabled() {
        return isAlarmEnabled;
    }

    void setAlarmEnabled(boolean alarmEnabled) {
        isAlarmEnabled = alarmEnabled;
    }

    boolean isNotificationEnabled() {
        return isNotificationEnabled;
    }

    void setNotificationEnabled(boolean notificationEnabled) {
        isNotificationEnabled = notificationEnabled;
    }

    String getCustomNote() {
        return customNote;
    }

    void setCustomNote(String customNote) {
        this.customNote = customNote;
    }

    public boolean[] getSelectedDays() {
        return selectedDays;
    }

    public void setSelectedDays(boolean[] selectedDays) {
        this.selectedDays = selectedDays;
    }


    /**
     * Orders by resulting time only, so two rules at the same time compare equal even when their
     * other fields differ.
     */
    @Override
    public int compareTo(AlarmObject otherAlarmObject) {
        return Float.compare(this.resultingAlarmTime, otherAlarmObject.getResultingAlarmTime());
    }

    /**
     * ORs all flags together, so it returns false both for all false and for an empty array.
     */
    public boolean isAnyDayTrue(){
        boolean isAnyDayTrue = false;
        for (boolean day : this.selectedDays) {
            isAnyDayTrue = isAnyDayTrue || day;
        }
        return isAnyDayTrue;
    }

    /**
     * Reads indexes 0 to 6 directly, so the array must hold at least seven flags. The four fixed
     * labels are tested first, and "everyday" is only reached when the weekday and weekend
     * patterns have not matched.
     */
    public String getSelectedDayNamesShort(Context context){

        List<String> arrDaysSelected = new ArrayList<>();
        String selectedDayNames = "";

        // Weekdays
        if (this.selectedDays[0] && this.selectedDays[1] && this.selectedDays[2] && this.selectedDays[3] && this.selectedDays[4] && !this.selectedDays[5] && !this.selectedDays[6]){
            selectedDayNames = context.getString(R.string.label_weekdays);

            // Weekends
        } else if (!this.selectedDays[0] && !this.selectedDays[1] && !this.selectedDays[2] && !this.selectedDays[3] && !this.selectedDays[4] && this.selectedDays[5] && this.selectedDays[6]){
            selectedDayNames = context.getString(R.string.label_weekend);

            // Everyday
        } else if (this.selectedDays[0] && this.selectedDays[1] && this.selectedDays[2] && this.selectedDays[3] && this.selectedDays[4] && this.selectedDays[5] && this.selectedDays[6]){
            selectedDayNames = context.getString(R.string.label_everyday);

            // No day
        } else if (!this.selectedDays[0] && !this.selectedDays[1] && !this.selectedDays[2] && !this.selectedDays[3] && !this.selectedDays[4] && !this.selectedDays[5] && !this.selectedDays[6]){
            selectedDayNames = context.getString(R.string.label_noday);

            // Mixed
        } else {
            for (int i = 0; i < this.selectedDays.length; i++) {
                if (this.selectedDays[i]) {
                    arrDaysSelected.add(CalendarUtils.getNameOfDayOfWeekShort(i, context));
                }
            }
            // For flags set at 0, 2 and 4 this gives the short names of those three days in index
            // order, separated by a comma and a space.
            selectedDayNames=StringUtils.join(arrDaysSelected,", ");
        }

        return selectedDayNames;
    }

}
