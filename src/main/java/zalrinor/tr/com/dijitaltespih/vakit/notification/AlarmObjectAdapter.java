/*
 * Binds alarm rules to list rows, one row per rule in the caller's list. Each row shows the
 * resulting time and the base vakit name with today's time for that vakit plus any offset. It also
 * shows a sentence on what the rule triggers, the alarm and notification icons, and the selected
 * days. The main location's vakit for the current day is fetched once, when the adapter is built,
 * and every row reuses that lookup. Row taps go to a listener held in a static field, which all
 * instances share, so the latest constructor call decides which listener receives them.
 */
package zalrinor.tr.com.dijitaltespih.vakit.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.CheckableImageView;
import zalrinor.tr.com.dijitaltespih.vakit.VaktiNamaz;

import java.util.ArrayList;

// Adapter of the alarm rules recyclerview

public class AlarmObjectAdapter extends RecyclerView.Adapter<AlarmObjectAdapter.AlarmObjectListViewHolder> {

    /**
     * Kept by reference: changes to the caller's list reach the rows only after the adapter is
     * notified.
     */
    private ArrayList<AlarmObject> mAlarmObjectArray;
    private Context mContext;
    private static RecyclerViewClickListener itemListener;
    /**
     * May be null; bind then shows the vakit name with an empty time.
     */
    private VaktiNamaz vakitToShowCurrentDay;

    // Constructor of adapter
    AlarmObjectAdapter(Context context, ArrayList<AlarmObject> vakitModelArrayList, RecyclerViewClickListener itemListener) {
        this.mAlarmObjectArray = vakitModelArrayList;
        this.mContext = context;
        AlarmObjectAdapter.itemListener = itemListener;
        vakitToShowCurrentDay = ActivityVakitNotifications.getMainLocationCurrentDayVakit(context);
    }

    @Override
    public AlarmObjectAdapter.AlarmObjectListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_alarm_object, parent, false);
        return new AlarmObjectListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlarmObjectAdapter.AlarmObjectListViewHolder holder, int position) {

        // The position is passed on and captured by the row's click handler.
        holder.bind(mAlarmObjectArray.get(position), position);

    }

    @Override
    public int getItemCount() {
        return mAlarmObjectArray.size();
    }

    /**
     * Registers its own onClick in the constructor, but bind replaces that listener with one that
     * reports the bound position.
     */
    class AlarmObjectListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout listItemMainLayout;
        Switch swIsRuleEnabled;
        TextView tvDetailExplanation;
        TextView tvTimeReference;
        CheckableImageView ciwIsAlarmIcon;
        CheckableImageView ciwIsNotifIcon;
        TextView tvResultingTime;
        TextView tvSelectedDays;
        /**
         * The theme colour comes from default preferences; when unset, the colour resource's
         * value is used.
         */
        SharedPreferences spOnCreate = PreferenceManager.getDefaultSharedPreferences(mContext);

        /**
         * Field initializers run before this body, so spOnCreate is ready when the text colours
         * are set below.
         */
        AlarmObjectListViewHolder(View itemView) {
            super(itemView);

            listItemMainLayout = itemView.findViewById(R.id.ll_list_item_alarm_main_layout);
            swIsRuleEnabled = itemView.findViewById(R.id.sw_list_item_alarm_is_rule_enabled);
            tvTimeReference = itemView.findViewById(R.id.tv_list_item_alarm_time_reference);
            tvDetailExplanation = itemView.findViewById(R.id.tv_list_item_alarm_notif_details);
            ciwIsAlarmIcon = itemView.findViewById(R.id.ciw_list_item_alarm_alarm_state);
            ciwIsNotifIcon = itemView.findViewById(R.id.ciw_list_item_alarm_notification_state);
            tvSelectedDays = itemView.findViewById(R.id.tv_list_item_alarm_notif_selectedays);
            // Same key and fallback as in bind, so a row starts in the theme colour before bind
            // may turn the days text red.
            tvSelectedDays.setTextColor(spOnCreate.getInt("renkler_fromsettings_anarenk", mContext.getResources().getColor(R.color.myApp1_pastel_turkuaz)));
            tvResultingTime = itemView.findViewById(R.id.tv_list_item_alarm_resulting_time);
            tvResultingTime.setTextColor(spOnCreate.getInt("renkler_fromsettings_anarenk", mContext.getResources().getColor(R.color.myApp1_pastel_turkuaz)));

            listItemMainLayout.setOnClickListener(this);
        }

        void bind(AlarmObject alarmObject, final int index) {
            String vakitsAlarmTimeString = "";

            if (vakitToShowCurrentDay != null) {
                // The base vakit index picks one entry from today's list of times, so it must lie
                // within that list's range.
                vakitsAlarmTimeString = String.format("%s", vakitToShowCurrentDay.getAllTimesAsStringArrayList().get(alarmObject.getBaseVakitIndex()));
            }
            // The resulting time is a fraction of a day and is shown as HH:mm.
            tvResultingTime.setText(VaktiNamaz.turnDayPortionIntoHHmm(alarmObject.getResultingAlarmTime()));
            // Branches on whole minutes, so an offset under one minute is shown here as no offset.
            if (alarmObject.getAlarmOffsetAsMins()==0){
                tvTimeReference.setText(String.format("%s%s%s", VaktiNamaz.getTimeName(mContext, alarmObject.getBaseVakitIndex()), " ", vakitsAlarmTimeString));
            } else {
                // A negative minute count already prints its own minus sign, so only positive
                // counts get a prefix: 30 shows as +30 and -15 as -15, on a second line followed
                // by the minutes abbreviation.
                String plusMinus = alarmObject.getAlarmOffsetAsMins() > 0 ? "+" : "";
                tvTimeReference.setText(String.format("%s%s%s%s%s%s%s",
                        VaktiNamaz.getTimeName(mContext, alarmObject.getBaseVakitIndex()), " ", vakitsAlarmTimeString, "\n",plusMinus,alarmObject.getAlarmOffsetAsMins(),mContext.getResources().getString(R.string.Abbr_Minutes)));
            }
            tvDetailExplanation.setText(getNotificationDetailsExp(mContext,alarmObject));
            swIsRuleEnabled.setChecked(alarmObject.isRuleEnabled());

            // Reads back the switch state set just above; rows of disabled rules are dimmed to 40
            // percent opacity.
            if (swIsRuleEnabled.isChecked()){
                listItemMainLayout.setAlpha(1.0f);
            } else {
                listItemMainLayout.setAlpha(0.4f);
            }

            ciwIsAlarmIcon.setChecked(alarmObject.isAlarmEnabled());
            // The icons and the switch only show state, so taps fall through to the row layout.
            ciwIsAlarmIcon.setClickable(false);
            ciwIsNotifIcon.setChecked(alarmObject.isNotificationEnabled());
            ciwIsNotifIcon.setClickable(false);

            // The warning colour marks a rule that triggers neither an alarm nor a notification.
            if (!alarmObject.isAlarmEnabled() && !alarmObject.isNotificationEnabled()){
                tvDetailExplanation.setTextColor(mContext.getResources().getColor(R.color.colorWarning));
            } else {
                tvDetailExplanation.setTextColor(mContext.getResources().getColor(R.color.myApp1_graphite));
            }

            tvSelectedDays.setText(alarmObject.getSelectedDayNamesShort(mContext));
            // The theme colour is restored here because a recycled row may still be red from an
            // earlier rule.
            if (alarmObject.isAnyDayTrue()) {
                tvSelectedDays.setTextColor(spOnCreate.getInt("renkler_fromsettings_anarenk", mContext.getResources().getColor(R.color.myApp1_pastel_turkuaz)));
            } else {
                // Font color when No Day selected
                tvSelectedDays.setTextColor(Color.RED);
            }

            swIsRuleEnabled.setClickable(false);

            // The lambda captures index, the position at bind time, and replaces the listener set
            // in the constructor.
            listItemMainLayout.setOnClickListener(view -> itemListener.recyclerViewListClicked(view, index));
        }

        @Override
        public void onClick(View v) {

        }
    }

    public interface RecyclerViewClickListener {

        void recyclerViewListClicked(View v, int position);

    }

    /**
     * Builds the sentence in three steps: an offset phrase, then the notification phrase when
     * notifications are on, then the alarm phrase for alarm type 0, 1 or 2, adding the "and" word
     * only when both are on. When both are off, the whole text is replaced by the no-notifications
     * message, which drops the offset phrase. Example: +15 minutes, notification on, alarm type 1
     * gives the after-15 phrase, the notification phrase, the "and" word and the type 1 phrase,
     * separated by spaces.
     */
    private static String getNotificationDetailsExp(Context context, AlarmObject alarmObject) {
        String exp = "";

        // Tests the float offset itself, while bind tests whole minutes; the minute count is
        // passed as an absolute value because before and after use separate strings.
        if (alarmObject.getAlarmOffset() == 0) {
            exp += context.getResources().getString(R.string.vakit_notif_detail_message_on_exact);
        } else if (alarmObject.getAlarmOffset() > 0) {
            exp += context.getResources().getString(R.string.vakit_notif_detail_message_after, Math.abs(alarmObject.getAlarmOffsetAsMins()));
        } else if (alarmObject.getAlarmOffset() < 0) {
            exp += context.getResources().getString(R.string.vakit_notif_detail_message_before, Math.abs(alarmObject.getAlarmOffsetAsMins()));
        }
        if (alarmObject.isNotificationEnabled() == true) {
            exp += " " + context.getResources().getString(R.string.vakit_notif_text_notif_message);
        }
        if (alarmObject.isNotificationEnabled() && alarmObject.isAlarmEnabled()) {
            // Alarm types other than 0, 1 and 2 add no alarm phrase.
            if (alarmObject.getAlarmType() == 0) {
                exp += " " + context.getResources().getString(R.string.word_and) + " " + context.getResources().getString(R.string.vakit_notif_text_ring_alarm);
            } else if (alarmObject.getAlarmType() == 1) {
                exp += " " + context.getResources().getString(R.string.word_and) + " " + context.getResources().getString(R.string.vakit_notif_text_adhan_alarm);
            } else if (alarmObject.getAlarmType() == 2) {
                exp += " " + context.getResources().getString(R.string.word_and) + " " + context.getResources().getString(R.string.vakit_notif_text_custom_alarm);
            }
        } else if (!alarmObject.isNotificationEnabled() && alarmObject.isAlarmEnabled()) {
            if (alarmObject.getAlarmType() == 0) {
                exp += " " + context.getResources().getString(R.string.vakit_notif_text_ring_alarm);
            } else if (alarmObject.getAlarmType() == 1) {
                exp += " " + context.getResources().getString(R.string.vakit_notif_text_adhan_alarm);
            } else if (alarmObject.getAlarmType() == 2) {
                exp += " " + context.getResources().getString(R.string.vakit_notif_text_custom_alarm);
            }
        } else if (!alarmObject.isNotificationEnabled() && !alarmObject.isAlarmEnabled()) {
            exp = context.getResources().getString(R.string.vakit_notif_text_no_notifs);
        }
        return exp;
    }

}
