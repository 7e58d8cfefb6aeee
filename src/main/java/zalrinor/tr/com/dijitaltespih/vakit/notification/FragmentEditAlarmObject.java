/*
 * Shows a non-cancelable dialog for editing one AlarmObject taken from a list at a given position.
 * The dialog offers an on/off rule switch, a reference prayer time from a spinner, a minute offset
 * from -180 to +180, alarm and notification toggles, weekdays and a note. The widget listeners
 * write straight into theAlarmObject, so edits live only in that object until a button is pressed,
 * and the list, object and position go into the saved instance state so a recreated dialog keeps
 * them. Save puts the edited object back at its position and Delete removes the entry; both hand
 * the whole list to the host activity, which must implement OnFragmentEditAlarmObjectDoneListener.
 * Turning the alarm on opens a type chooser leading to ringtone or music pickers, which preview
 * sounds through one shared MediaPlayer and store the chosen URI.
 */
package zalrinor.tr.com.dijitaltespih.vakit.notification;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.switchmaterial.SwitchMaterial;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.CheckableImageView;
import zalrinor.tr.com.dijitaltespih.misc.SignedNumberPicker;
import zalrinor.tr.com.dijitaltespih.misc.UtilsText;
import zalrinor.tr.com.dijitaltespih.vakit.ActivityVakit;
import zalrinor.tr.com.dijitaltespih.vakit.VaktiNamaz;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import me.drakeet.support.toast.ToastCompat;

public class FragmentEditAlarmObject extends DialogFragment {
    private static final String TAG = "FragmentEditAlarmObject";

    /**
     * Set in onAttach and cleared in onDetach; while it is null, the resulting list is not
     * delivered anywhere.
     */
    private OnFragmentEditAlarmObjectDoneListener mListener;
    /**
     * The caller's list, changed in place by Save or Delete and then passed back whole through the
     * listener.
     */
    private ArrayList<AlarmObject> alarmObjectList = new ArrayList<>();
    /**
     * Index of the entry being edited, used both to remove the old entry and to insert the edited
     * one at the same place.
     */
    private int alarmListPosition;
    private LinearLayout llMainSettings;
    private CheckableImageView ciwAlarmEnabled;
    private CheckableImageView ciwNotifEnabled;
    private TextView tvAlarmState;
    private TextView tvNotifState;
    private TextView tvSeekbarValue;
    private TextView tvSelectedDays;
    private SeekBar sbOffsetTime;
    /**
     * One player shared by the previews of both pickers: created on the first preview, stopped and
     * reset between previews, and released and set to null when a picker closes or preparation
     * fails.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * URI of the entry most recently tapped in a picker; the confirm step of the picker writes it
     * into the alarm.
     */
    private Uri mLastSelectedRingtone = null;
    /**
     * Title-to-URI map, rebuilt each time a picker opens; the picker's title list is copied from
     * its key set, so list positions are looked up back through this map.
     */
    private Map<String, Uri> mRingtonesMap;
    /**
     * Working object that every edit goes into; it stays a fresh default when the list constructor
     * is not used or its lookup fails.
     */
    private AlarmObject theAlarmObject = new AlarmObject();

    /**
     * Needed when the system recreates the dialog; in that case the list, object and position come
     * from the saved bundle in onCreateDialog.
     */
    public FragmentEditAlarmObject() {
    }
    /**
     * Keeps a reference to the shared list and takes the entry at rowPosition; if get throws, for
     * example on an index past the end, the stack trace is printed and theAlarmObject stays the
     * default object.
     */
    FragmentEditAlarmObject(ArrayList<AlarmObject> alarmObjectList, int rowPosition) {
        this.alarmObjectList = alarmObjectList;
        try {
            theAlarmObject = this.alarmObjectList.get(rowPosition);
        } catch (Exception e){
            e.printStackTrace();
            this.dismiss();
        }
        this.alarmListPosition = rowPosition;
    }



    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The system recreates this dialog through the empty constructor, so what the caller
        // handed in, and the edits so far, are kept here.
        outState.putSerializable("alarmObjectList", alarmObjectList);
        outState.putSerializable("theAlarmObject", theAlarmObject);
        outState.putInt("alarmListPosition", alarmListPosition);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads back the three keys written in onSaveInstanceState, so the key names must stay
        // identical; restored values replace whatever the empty constructor left.
        if (savedInstanceState != null) {
            alarmObjectList = (ArrayList<AlarmObject>) savedInstanceState.getSerializable("alarmObjectList");
            theAlarmObject = (AlarmObject) savedInstanceState.getSerializable("theAlarmObject");
            alarmListPosition = savedInstanceState.getInt("alarmListPosition");
        }
        Context context = getContext();
        // Used later to read the theme color for the selected-days label.
        final SharedPreferences spOnCreate = PreferenceManager.getDefaultSharedPreferences(context);
        // The dialog needs the hosting activity; requireNonNull throws if the fragment is not
        // attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        @SuppressLint("InflateParams")
        View parentView = inflater.inflate(R.layout.fragment_dialog_edit_alarm_object, null);

        llMainSettings = parentView.findViewById(R.id.ll_edit_alarm_main_settings_container);
        LinearLayout llSelectDaysContainer = parentView.findViewById(R.id.ll_edit_alarm_select_days_container);
        SwitchMaterial swIsRuleEnabled = parentView.findViewById(R.id.sw_edit_alarm_is_rule_enabled);

        Spinner spVakitReference = parentView.findViewById(R.id.sp_edit_alarm_vakit_reference);
        tvSeekbarValue = parentView.findViewById(R.id.et_seekbar_value);
        sbOffsetTime = parentView.findViewById(R.id.sb_edit_alarm_offest_time);
        ImageButton ibResetOffset = parentView.findViewById(R.id.ib_edit_alarm_reset_offset);
        ImageButton ibPickOffset = parentView.findViewById(R.id.ib_edit_alarm_pick_offset);
        ciwAlarmEnabled = parentView.findViewById(R.id.ciw_edit_alarm_alarm_enabled);
        ciwNotifEnabled = parentView.findViewById(R.id.ciw_edit_alarm_notif_enabled);
        tvAlarmState = parentView.findViewById(R.id.tv_edit_alarm_alarm_explenation);
        tvNotifState = parentView.findViewById(R.id.tv_edit_alarm_notif_explenation);
        tvSelectedDays = parentView.findViewById(R.id.tv_edit_alarm_selectedDays);
        EditText etCustomNote = parentView.findViewById(R.id.et_edit_alarm_custom_note);

        // offset range is -180..+180 minutes, shifted to 0..360 on the seek bar
        final int maxSeekBarValue = Math.abs(-180) + Math.abs(180);
        sbOffsetTime.setMax(maxSeekBarValue);
        //noinspection ConstantConditions
        sbOffsetTime.setProgress(theAlarmObject.getAlarmOffsetAsMins() +
                Math.abs(-180));
        sbOffsetTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Turns progress back into signed minutes: progress 150 gives -30.
                int newValue = progress - Math.abs(180);
                tvSeekbarValue.setText(getSeekBarValueLabel(sbOffsetTime.getProgress()));
                // Stores the offset as a fraction of a day: -30 minutes becomes -30 / 1440, about
                // -0.0208.
                theAlarmObject.setAlarmOffset((float) newValue / 1440);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // 360 - 180 = 180, the middle of the bar, which means zero offset; when the progress
        // actually changes, the listener stores 0 and updates the label.
        ibResetOffset.setOnClickListener(v -> sbOffsetTime.setProgress(
                maxSeekBarValue - Math.abs(180)));

        // Builds the picker only while the fragment is still attached, since it needs both a
        // context and the activity's inflater.
        ibPickOffset.setOnClickListener(v -> {
            if (getContext() != null && getActivity() != null) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
                @SuppressLint("InflateParams")
                View viewOffsetNumberPicker = getActivity().getLayoutInflater().inflate(R
                        .layout.number_picker_dialog, null);
                builder1.setTitle(getResources().getString(R.string.alarm_dialog_fragment_label_offset));
                builder1.setMessage(getResources().getString(R.string.dialog_fragment_message_enter_keyboard));
                builder1.setView(viewOffsetNumberPicker);
                builder1.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_edit_gray_24dp,
                        null));
                SignedNumberPicker numberPicker = viewOffsetNumberPicker
                        .findViewById(R.id.dialog_number_picker);
                // Same -180..+180 minute range as the seek bar.
                numberPicker.setMinValue(-180);
                numberPicker.setMaxValue(180);

                //noinspection ConstantConditions
                numberPicker.setValue(theAlarmObject.getAlarmOffsetAsMins());
                numberPicker.setOnValueChangedListener((picker, oldVal,
                                                        newVal) -> {
                });


                builder1.setPositiveButton(getResources().getString(R.string.word_accept),
                        (dialog, which) -> {
                            int value = numberPicker.getRealValue();
                            // The picked minutes are stored as a day fraction first, and the seek
                            // bar is then moved to match the stored offset.
                            theAlarmObject.setAlarmOffset((float) value / 1440);
                            sbOffsetTime.setProgress(theAlarmObject.getAlarmOffsetAsMins() +
                                    Math.abs(-180));
                            // Set here too because the seek bar listener fires only when the
                            // progress really changes, for example not when the same value is
                            // picked again.
                            tvSeekbarValue.setText(getSeekBarValueLabel(sbOffsetTime.getProgress()));
                        });
                builder1.setNegativeButton(getResources().getString(R.string.word_cancel),
                        (dialog, which) -> {
                        });
                AlertDialog dialog1 = builder1.create();
                dialog1.show();
            }
        });

        // Initial label, needed because the stored progress was set before the listener existed.
        tvSeekbarValue.setText(getSeekBarValueLabel(sbOffsetTime.getProgress()));


        // Spinner
        final ArrayList<Integer> availableVakitList = new ArrayList<>();

        // availableVakitList maps spinner positions to time indices: preference 1 offers six times
        // and preference 2 offers indices 0 through 16, 17 entries. Any other value leaves the
        // list and the spinner empty.
        if (ActivityVakit.getMainSourcePreference(context) == 1) {
            availableVakitList.add(0);
            availableVakitList.add(2);
            availableVakitList.add(6);
            availableVakitList.add(7);
            availableVakitList.add(10);
            availableVakitList.add(12);
        } else if (ActivityVakit.getMainSourcePreference(context) == 2) {
            availableVakitList.add(0);
            availableVakitList.add(1);
            availableVakitList.add(2);
            availableVakitList.add(3);
            availableVakitList.add(4);
            availableVakitList.add(5);
            availableVakitList.add(6);
            availableVakitList.add(7);
            availableVakitList.add(8);
            availableVakitList.add(9);
            availableVakitList.add(10);
            availableVakitList.add(11);
            availableVakitList.add(12);
            availableVakitList.add(13);
            availableVakitList.add(14);
            availableVakitList.add(15);
            availableVakitList.add(16);
        }
        // Labels are built in the same order, so spinner position i always stands for
        // availableVakitList.get(i).
        final ArrayList<String> seekbarSpinnerArray = new ArrayList<>();
        for (int i = 0; i < availableVakitList.size(); i++) {
            seekbarSpinnerArray.add(VaktiNamaz.getTimeName(context,
                    availableVakitList.get(i)));
        }


        ArrayAdapter<String> adapterVakit = new ArrayAdapter<>(Objects.requireNonNull(context),
                android.R.layout.simple_spinner_dropdown_item, seekbarSpinnerArray);

        spVakitReference.setAdapter(adapterVakit);
        // indexOf returns -1 when the stored index is not offered by the current source, for
        // example a stored 3 while preference 1 offers only 0, 2, 6, 7, 10 and 12.
        final int storedVakitPosition = availableVakitList.indexOf(theAlarmObject.getBaseVakitIndex());
        spVakitReference.setSelection(storedVakitPosition);
        // A one-element array so the listener can change it. When the stored index is not in the
        // list, the first selection callback, caused by the spinner's own initial selection, is
        // ignored, so the stored index survives unless the user picks a time.
        final boolean[] skipFirstSelection = {storedVakitPosition < 0};

        // vakit reference listener
        spVakitReference.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                if (skipFirstSelection[0]) {
                    skipFirstSelection[0] = false;
                    return;
                }
                // Translates position to time index: with preference 1, position 2 stores index 6.
                theAlarmObject.setBaseVakitIndex(availableVakitList.get(position));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Nothing
            }
        });


        // Shows the stored alarm state before any listener can change it.
        printAlarmState();


        ciwAlarmEnabled.setOnClickListener(v -> {
            // The view is toggled first, and its new checked state is what gets stored.
            ciwAlarmEnabled.toggle();
            theAlarmObject.setAlarmEnabled(ciwAlarmEnabled.isChecked());

            printAlarmState();
            // The type chooser opens only when the alarm is switched on, not when it is switched
            // off.
            if (ciwAlarmEnabled.isChecked()) {
                showEzanOrAlarmDialog(getContext());
            }
            // If the notification channel is disabled, switching the alarm on is undone and the
            // app's notification settings are opened; switching it off is never blocked.
            if (!ActivityVakitNotifications.isNotificationChannelEnabled(context, "namazVaktiBildirimi")) {
                if (ciwAlarmEnabled.isChecked()) {
                    theAlarmObject.setAlarmEnabled(false);
                    ciwAlarmEnabled.setChecked(false);
                    ActivityVakitNotifications.openNotificationSettingsForApp(context);
                }
            }
        });

        printNotifState();
        // Same pattern as the alarm toggle, but the label is refreshed after the channel check, so
        // it shows the reverted state when enabling is refused.
        ciwNotifEnabled.setOnClickListener(v -> {
            ciwNotifEnabled.toggle();
            theAlarmObject.setNotificationEnabled(ciwNotifEnabled.isChecked());
            if (!ActivityVakitNotifications.isNotificationChannelEnabled
                    (getContext(), "namazVaktiBildirimi")) {
                if (ciwNotifEnabled.isChecked()) {
                    theAlarmObject.setNotificationEnabled(false);
                    ciwNotifEnabled.setChecked(false);
                    ActivityVakitNotifications.openNotificationSettingsForApp(getContext());
                }
            }
            printNotifState();
        });


        // Set before the listener is attached, so this initial value is not written back and the
        // visibility has to be applied by hand below.
        swIsRuleEnabled.setChecked(theAlarmObject.isRuleEnabled());

        swIsRuleEnabled.setOnCheckedChangeListener((buttonView, isChecked) -> {

            theAlarmObject.setRuleEnabled(isChecked);


            if (swIsRuleEnabled.isChecked()) {
                llMainSettings.setVisibility(View.VISIBLE);
                swIsRuleEnabled.setText(getString(R.string.word_active));
            } else {
                llMainSettings.setVisibility(View.GONE);
                swIsRuleEnabled.setText(getString(R.string.word_inactive));
            }

        });


        // The change listener does not run for the initial value, so the settings panel and switch
        // text are set once here to match the stored rule state.
        if (swIsRuleEnabled.isChecked()) {
            llMainSettings.setVisibility(View.VISIBLE);
            swIsRuleEnabled.setText(getString(R.string.word_active));
        } else {
            llMainSettings.setVisibility(View.GONE);
            swIsRuleEnabled.setText(getString(R.string.word_inactive));
        }

        // The days dialog is built only while attached; otherwise the days row gets no click
        // handler.
        if (getActivity() != null) {


            // Initialize a new instance of alert dialog builder object
            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
            // The checkboxes start from the stored selected-days array, and which indexes both
            // that array and arrayDaysOfWeekShort, so the two must have the same length and order.
            builder1.setMultiChoiceItems(context.getResources()
                            .getStringArray(R.array.arrayDaysOfWeekShort),
                    theAlarmObject.getSelectedDays(),
                    (dialog, which, isChecked) -> {
                        // Update the toggled day and refresh the label
                        boolean[] temp = theAlarmObject.getSelectedDays();
                        temp[which] = isChecked;
                        theAlarmObject.setSelectedDays(temp);
                        tvSelectedDays.setText(theAlarmObject.getSelectedDayNamesShort(context));
                        // Warns on every toggle that leaves no day selected, while the dialog is
                        // still open.
                        if (!theAlarmObject.isAnyDayTrue()) {
                            ToastCompat.makeText(context,
                                    context.getString(R.string.vakit_edit_alarm_picker_no_days_warn),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
            // Closing with no day selected shows a second, different message; the empty selection
            // itself is kept.
            builder1.setPositiveButton(getString(R.string.word_accept), (dialog, which) -> {
                dialog.cancel();
                if ((!theAlarmObject.isAnyDayTrue())) {
                    ToastCompat.makeText(context,
                            context.getString(R.string.vakit_edit_alarm_picker_no_days_correction),
                            Toast.LENGTH_LONG).show();
                }
            });

            // With cancel disabled, the accept button is the only way to close the days dialog.
            builder1.setCancelable(false);


            // title
            builder1.setTitle(
                    getResources().getString(R.string.vakit_edit_alarm_picker_title_days));

            AlertDialog adDays = builder1.create();

            // Initial text; the watcher is added after this call, so the initial color is applied
            // separately below.
            tvSelectedDays.setText(theAlarmObject.getSelectedDayNamesShort(context));
            // set color from the theme preference
            tvSelectedDays.setTextColor(spOnCreate.getInt
                    ("renkler_fromsettings_anarenk",
                            ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
            tvSelectedDays.setOnClickListener(v -> {
                adDays.show();
            });
            // Each label change, which follows each checkbox toggle, recolors the label: red when
            // no day is selected, the theme color otherwise.
            tvSelectedDays.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int
                        after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {


                    if ((!theAlarmObject.isAnyDayTrue())) {
                        tvSelectedDays.setTextColor(Color.RED);
                    } else {
                        tvSelectedDays.setTextColor(spOnCreate.getInt
                                ("renkler_fromsettings_anarenk",
                                        ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
                    }
                }
            });
            // Initial color, since the watcher did not see the earlier setText.
            if ((!theAlarmObject.isAnyDayTrue())) {
                tvSelectedDays.setTextColor(Color.RED);
            } else {
                tvSelectedDays.setTextColor(spOnCreate.getInt
                        ("renkler_fromsettings_anarenk",
                                ContextCompat.getColor(context, R.color.myApp1_pastel_turkuaz)));
            }
            // The whole days row opens the same dialog as the label.
            llSelectDaysContainer.setOnClickListener(v -> adDays.show());
        }
        /** show already saved settings */



        etCustomNote.setText(theAlarmObject.getCustomNote());

        // Every edit of the note is copied into the alarm object right away.
        etCustomNote.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable ss) {
                theAlarmObject.setCustomNote(ss.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int
                    after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int
                    count) {

            }
        });
        // Not cancelable, so only Delete or Save closes this dialog and each one reports the list
        // to the host.
        builder.setView(parentView)
                .setTitle(getString(R.string.alarm_dialog_fragment_title))
                .setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_alarm_on_gray_24dp,
                        null))
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.word_delete), (dialog,
                                                                                    id) -> {
                    // Removes the entry at its position and reports the shortened list; none of
                    // the edits made in the dialog are kept.
                    alarmObjectList.remove(alarmListPosition);

                    sendResultingAlarmListToActivity(alarmObjectList);
                    FragmentEditAlarmObject.this.dismiss();
                })
                .setNegativeButtonIcon(ResourcesCompat.getDrawable(getResources(), R.drawable
                        .ic_action_delete_all, null))
                .setPositiveButton(getResources().getString(R.string.word_save), (dialog,
                                                                                  which) -> {
                    // Replaces the entry in place: for [A, B, C] at position 1, B is removed and
                    // the edited object inserted, giving [A, edited, C]. With an empty list
                    // nothing is removed and the insert at alarmListPosition is accepted by
                    // ArrayList only when that position is 0.
                    FragmentEditAlarmObject.this.dismiss();
                    if (!alarmObjectList.isEmpty()) {
                        alarmObjectList.remove(alarmListPosition);
                    }

                    alarmObjectList.add(alarmListPosition, theAlarmObject);
                    sendResultingAlarmListToActivity(alarmObjectList);
                });

        return builder.create();
    }

    /**
     * Syncs the alarm toggle with the stored flag and writes the explanation text: a title-cased
     * type name plus the sound's display name, or a disabled message when the alarm is off.
     */
    private void printAlarmState() {
        ciwAlarmEnabled.setChecked(theAlarmObject.isAlarmEnabled());

        if (theAlarmObject.isAlarmEnabled()) {
            String typeName = "";
            // Types 0, 1 and 2 each have their own name; any other type leaves the name empty.
            if (theAlarmObject.getAlarmType() == 0) {
                typeName =
                        UtilsText.toTitleCase(getString(R.string.vakit_notif_text_ring_alarm));
            } else if (theAlarmObject.getAlarmType() == 1) {
                typeName =
                        UtilsText.toTitleCase(getString(R.string.vakit_notif_text_adhan_alarm));
            } else if (theAlarmObject.getAlarmType() == 2) {
                typeName =
                        UtilsText.toTitleCase(getString(R.string.vakit_notif_text_custom_alarm));
            }

            // When the stored URI passes URLUtil.isValidUrl, its display name is looked up through
            // the content resolver; otherwise, or without an activity, the raw URI string is
            // shown.
            if (URLUtil.isValidUrl(theAlarmObject.getAlarmUri())) {
                Uri uri = Uri.parse(theAlarmObject.getAlarmUri());

                if (getActivity() != null) {
                    try {
                        tvAlarmState.setText(getString
                                (R.string.vakit_edit_alarm_alarm_explenation, typeName,
                                        queryFileName(getActivity().getContentResolver(), uri)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    tvAlarmState.setText(getString
                            (R.string.vakit_edit_alarm_alarm_explenation, typeName,
                                    theAlarmObject.getAlarmUri()));
                }
            } else {
                tvAlarmState.setText(getString
                        (R.string.vakit_edit_alarm_alarm_explenation, typeName,
                                theAlarmObject.getAlarmUri()));
            }

        } else {
            String text = getString(R.string.vakit_edit_alarm_disabled);
            tvAlarmState.setText(text);
        }
    }

    /**
     * Returns the display name from the first row of the query result, or an empty string on any
     * failure, including a null cursor or a missing column; the cursor is closed in every case.
     */
    private static String queryFileName(ContentResolver contentResolver, Uri uri) {
        Cursor cursor = null;
        int columnIndex;
        String fileName = "";
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            //noinspection ConstantConditions
            columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            cursor.moveToFirst();
            fileName = cursor.getString(columnIndex);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return fileName;
    }


    /**
     * Syncs the notification toggle with the stored flag and shows the matching enabled or
     * disabled text.
     */
    private void printNotifState() {
        ciwNotifEnabled.setChecked(theAlarmObject.isNotificationEnabled());
        String text;
        if ((theAlarmObject.isNotificationEnabled())) {
            text = getString(R.string.vakit_edit_alarm_enabled);
        } else {
            text = getString(R.string.vakit_edit_alarm_disabled);
        }
        tvNotifState.setText(text);
    }

    /**
     * Turns seek bar progress into a label: progress 150 is -30 and reads as 30 minutes before,
     * 180 is the exact time, and 200 reads as 20 minutes after.
     */
    private String getSeekBarValueLabel(int progress) {
        int currentValue = progress - Math.abs(180);

        final String labelBefore = String.format("%s%s %s", String.valueOf(Math.abs(currentValue)),
                getResources().getString(R.string.Abbr_Minutes), getResources()
                        .getString(R.string.vakit_notif_detail_word_before));
        final String labelAfter = String.format("%s%s %s", String.valueOf(Math.abs(currentValue)),
                getResources().getString(R.string.Abbr_Minutes), getResources()
                        .getString(R.string.vakit_notif_detail_word_after));
        String labelOnExactTime = getResources()
                .getString(R.string.vakit_notif_detail_message_on_exact);
        String label;
        if (currentValue < 0) {
            label = labelBefore;
        } else if (currentValue == 0) {
            label = labelOnExactTime;
        } else {
            label = labelAfter;
        }
        return label;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Delivers the list only while a listener is attached.
     */
    private void sendResultingAlarmListToActivity(ArrayList<AlarmObject> resultingObject) {
        if (mListener != null) {
            mListener.onFragmentEditAlarmObjectDone(resultingObject);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement the listener; any other host makes attaching fail with
        // a RuntimeException.
        if (context instanceof OnFragmentEditAlarmObjectDoneListener) {
            mListener = (OnFragmentEditAlarmObjectDoneListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentEditAlarmObjectDoneListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so a later Save or Delete is not delivered to a detached
        // host.
        mListener = null;
    }

    public interface OnFragmentEditAlarmObjectDoneListener {
        void onFragmentEditAlarmObjectDone(ArrayList<AlarmObject> resultingObject);
    }

    /**
     * Opens the ringtone chooser; tapping an entry previews it, confirming stores the URI, and the
     * third callback only stops the preview.
     */
    private void createAlarmPickerDialog() {
        mRingtonesMap = AlarmUtils.getRingtones(getActivity());
        List<String> ringTitles = new ArrayList<>(mRingtonesMap.keySet());

        int defaultTitlePos = -1;

        String defaultRingtoneValue;
        // The entry to preselect is the stored URI, or the default alarm ringtone when none is
        // stored.
        if (theAlarmObject.getAlarmUri() != null) {
            defaultRingtoneValue = theAlarmObject.getAlarmUri();

        } else {
            defaultRingtoneValue = AlarmUtils.getDefaultAlarmRingtoneUri().toString();
        }

        // Compares URI strings ignoring case and stops at the first match; defaultTitlePos stays
        // -1 when nothing matches.
        for (int i = 0; i < ringTitles.size(); i++) {
            if (mRingtonesMap.get(ringTitles.get(i)) != null &&
                    Objects.requireNonNull(mRingtonesMap.get(ringTitles.get(i))).toString()
                            .equalsIgnoreCase(defaultRingtoneValue)) {
                defaultTitlePos = i;
                break;
            }
        }

        AlarmUtils.getRingtonesDialog(getActivity(), ringTitles,
                defaultTitlePos,
                (dialog, which) -> {
                    // Looks up the tapped title's URI and plays it once as a preview.
                    String selectedRingtone = ringTitles.get(which);
                    mLastSelectedRingtone = mRingtonesMap.get(selectedRingtone);
                    try {
                        // Reuses the shared player: an existing one must be stopped and reset
                        // before it accepts a new data source.
                        if (mMediaPlayer == null) {
                            mMediaPlayer = new MediaPlayer();
                        } else {
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();
                        }
                        mMediaPlayer.setDataSource(Objects.requireNonNull(getContext()),
                                mLastSelectedRingtone);
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mMediaPlayer.setLooping(false);
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                    } catch (IOException ignored) {
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                },
                (dialog, which) -> {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    // Stores the last previewed sound, or the default alarm ringtone when nothing
                    // has been previewed, then refreshes the alarm explanation.
                    if (mLastSelectedRingtone != null) {
                        theAlarmObject.setAlarmUri(mLastSelectedRingtone.toString());
                    } else {
                        theAlarmObject.setAlarmUri(AlarmUtils.getDefaultAlarmRingtoneUri().toString());

                    }

                    printAlarmState();
                    dialog.dismiss();
                },
                (dialog, which) -> {
                    // Only stops and frees the preview; the stored URI is left unchanged.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    dialog.dismiss();
                });
    }

    /**
     * Same flow as the ringtone chooser, but the entries are music found in device storage.
     */
    private void createMusicPickerDialog() {

        // get all music from storage
        mRingtonesMap = AlarmUtils.getMusicsFromStorage(Objects.requireNonNull(this.getActivity()));
        List<String> ringTitles = new ArrayList<>(mRingtonesMap.keySet());
        int defaultTitlePos = -1;
        String defaultRingtoneValue;
        if (theAlarmObject.getAlarmUri() != null) {
            defaultRingtoneValue = theAlarmObject.getAlarmUri();
        } else {
            defaultRingtoneValue = AlarmUtils.getDefaultAlarmRingtoneUri().toString();
        }
        for (int i = 0; i < ringTitles.size(); i++) {
            // Every map value must be non-null here, or requireNonNull throws while the
            // preselected entry is searched.
            if (Objects.requireNonNull(mRingtonesMap.get(ringTitles.get(i))).toString().equalsIgnoreCase(defaultRingtoneValue)) {
                defaultTitlePos = i;
                break;
            }
        }

        AlarmUtils.getRingtonesDialog(getActivity(), ringTitles, defaultTitlePos,
                (dialog, which) -> {
                    String selectedRingtone = ringTitles.get(which);
                    mLastSelectedRingtone = mRingtonesMap.get(selectedRingtone);
                    try {
                        if (mMediaPlayer == null) {
                            mMediaPlayer = new MediaPlayer();
                        } else {
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();
                        }
                        mMediaPlayer.setDataSource(Objects.requireNonNull(getContext()), mLastSelectedRingtone);
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mMediaPlayer.setLooping(false);
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                    } catch (IOException ignored) {
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                },
                (dialog, which) -> {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    // Unlike the ringtone chooser, confirming without any preview stores nothing
                    // and leaves the explanation as it was.
                    if (mLastSelectedRingtone != null) {
                        theAlarmObject.setAlarmUri(mLastSelectedRingtone.toString());
                        printAlarmState();
                    }


                    dialog.dismiss();
                },
                (dialog, which) -> {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    dialog.dismiss();
                });
    }

    /**
     * @param context context
     */
    private void showEzanOrAlarmDialog(Context context) {
        // Type chooser shown when the alarm is switched on; which indexes the entries of
        // arrayVakitAlarmTypes.
        AlertDialog.Builder builderSingle1 = new AlertDialog.Builder(context);
        builderSingle1.setTitle(
                getResources().getString(R.string.vakit_title_dialog_fast_alarm_type_picker));
        builderSingle1.setIcon(R.drawable.ic_vakit_notifications_gray_24dp);
        builderSingle1.setItems(context.getResources().getStringArray(R.array.arrayVakitAlarmTypes),
                (dialog, which) -> {
                    // Option 0 sets type 0 and opens the ringtone chooser.
                    if (which == 0) {
                        // alarm
                        theAlarmObject.setAlarmType(0);

                        createAlarmPickerDialog();

                    } else if (which == 1) {
                        // notif
                        theAlarmObject.setAlarmType(1);
                        theAlarmObject.setAlarmType(0);
                        theAlarmObject.setAlarmEnabled(false);
                        // Option 1 ends with type 0 and the alarm switched off; this refresh shows
                        // that, and a notice dialog follows whose second button opens a web page.
                        printAlarmState();
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                Objects.requireNonNull(getContext()));
                        builder.setMessage(getString(R.string.dialog_notification_no_adhan))
                                .setCancelable(true)
                                .setIcon(R.drawable.ic_vakit_notifications_gray_24dp)
                                .setPositiveButton(
                                        getString(R.string.dialog_notification_button_igotit),
                                        (dialog1, id1) -> dialog1.cancel())
                                .setNegativeButton(getString(
                                        R.string.dialog_notification_button_show_me_info),
                                        (dialog1, id1) -> {
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                                    "http://www" + ".hakikatkitabevi.net/bookread.php?bookCode" + "=001&bookPage=204"));
                                            startActivity(browserIntent);
                                            dialog1.cancel();

                                        });
                        AlertDialog alert = builder.create();
                        alert.setTitle(getString(R.string.title_dikkat));
                        alert.show();
                    } else if (which == 2) {
                        // music pick
                        if (ContextCompat.checkSelfPermission
                                (Objects.requireNonNull(getContext()),
                                        Manifest.permission.READ_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {

                            // Without storage read permission the music chooser is not opened;
                            // both branches request the permission and the first also logs, so the
                            // chooser opens only on a later choice made after permission is
                            // granted.
                            if (ActivityCompat.shouldShowRequestPermissionRationale
                                    (Objects.requireNonNull(getActivity()),
                                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        222);
                                Log.v("Dijital Tespih",
                                        "shouldShowRequestPermissionRationale for permission" +
                                                ".READ_EXTERNAL_STORAGE");
                            } else {
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        222);
                            }
                        } else {
                            // Type 2 is set only once permission is held, right before the music
                            // chooser opens.
                            theAlarmObject.setAlarmType(2);
                            createMusicPickerDialog();
                        }

                    }
                });

        final AlertDialog subDialog = builderSingle1.create();
        subDialog.show();

    }
    private boolean checkAlarmConflictExistence(ArrayList<AlarmObject> alarmList) {

        return false;
    }
}
