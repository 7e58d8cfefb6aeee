/*
 * Builds the settings screen from a preferences XML resource and attaches a handler to each keyed
 * entry, reading and writing the default SharedPreferences. Five handlers first show a
 * non-cancelable confirmation dialog, and only its positive button does the work: re-applying the
 * language, turning every hint back on, restoring default colors, clearing the history table, or
 * cancelling reminder alarms and resetting their stored settings. The language and color paths end
 * the process with System.exit(0). The other handlers launch a mail chooser, keep a list summary
 * in step with its chosen entry, and enable or disable a dependent checkbox.
 */
package zalrinor.tr.com.dijitaltespih.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.history.DBAdapter_History;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.misc.NotificationReceiver;
import zalrinor.tr.com.dijitaltespih.tespih.DBAdapter_Tesbih;
import zalrinor.tr.com.dijitaltespih.tespih.ReminderReceiverTespih;
import zalrinor.tr.com.dijitaltespih.vakit.locationOrganize.LocationOrganizeActivity;
import zalrinor.tr.com.dijitaltespih.vakit.notification.ActivityVakitNotifications;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.drakeet.support.toast.ToastCompat;

/**
 * Extends the framework PreferenceFragment, so each preference widget saves its value in the
 * activity's default SharedPreferences.
 */
public class SettingsFragment extends PreferenceFragment {
    /**
     * Created and opened inside the reminder-reset click, then closed at the end of that click.
     */
    DBAdapter_Tesbih myDb;
    /**
     * Replaced by openDB_History each time history is cleared, and closed right after deleteAll.
     */
    DBAdapter_History myHistoryDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*Create the Fragment from preferences xml files*/
        addPreferencesFromResource(R.xml.preferences);

        // Captured once here. The color-reset click uses it later to write into the same store
        // that the preference widgets use.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());


        /*Restarts the app language*/
        Preference language = findPreference("languagePrefrence");
        // Returning true saves the new language value right away, because the dialog shows without
        // blocking. The dialog only decides whether to restart now. Answering no keeps the value
        // saved without restarting.
        language.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder
                        .setMessage(getString(R.string.dialog_dilayari_yeniden_baslatma))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.command_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The locale is applied before the widget and panel refreshes run,
                                // and System.exit(0) comes last because nothing after it would
                                // run.
                                LocaleHelper.setLocale(getActivity(), LocaleHelper.getLanguage(getActivity()));
                                LocationOrganizeActivity.updateVakitWidgets(getActivity());
                                ActivityVakitNotifications.showNotificationPanelPTWidgetIfNeeded(getActivity());
                                System.exit(0);
                            }
                        })
                        .setNegativeButton(getString(R.string.command_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                AlertDialog dialogInHouse = alertDialogBuilder.create();
                dialogInHouse.setTitle(getString(R.string.title_dikkat));
                dialogInHouse.show();

                return true;
            }
        });


        /*contact to developer*/
        Preference contactDev = findPreference("contactDevKey");
        // ACTION_SEND with the message/rfc822 type offers mail apps in a chooser. If no activity
        // can handle it, the ActivityNotFoundException is caught and a short toast is shown
        // instead.
        contactDev.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.email_contactAdress)});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.mailto_translation_email_subject));
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.mailto_translation_email_body));


                try {
                    startActivity(Intent.createChooser(emailIntent, getString(R.string.mailto_translation_intent_title)));
                } catch (ActivityNotFoundException e2) {
                    ToastCompat.makeText(getActivity(), R.string.mailto_translation_intent_failmessage, Toast.LENGTH_SHORT).show();
                }

                return true;
            }


        });




        /*hints*/
        Preference hintsPreference = findPreference("hints");
        // The hint keys are read at click time from the string set stored under hintDefStrings,
        // and each key in it is set to true. An absent or empty set changes no flag.
        hintsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder
                        .setMessage(R.string.dialog_reset_hint_prefs)
                        .setCancelable(false)

                        .setPositiveButton(getString(R.string.command_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Same default preferences store as the outer sharedPreferences,
                                // fetched again through the base context.
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
                                SharedPreferences.Editor editor = sharedPreferences.edit();

                                //get all keys
                                Set<String> hintPrefKeys = sharedPreferences.getStringSet("hintDefStrings", new HashSet<String>());
                                // Copied into a list only so it can be looped by index. Order does
                                // not matter because every key gets the same value.
                                List<String> tempList =new ArrayList<String>(hintPrefKeys);


                                //show all hints
                                for (int i = 0; i < tempList.size(); i++) {
                                    editor.putBoolean(tempList.get(i), true);
                                }

                                editor.commit();
                                editor.commit();
                            }
                        })
                        .setNegativeButton(getString(R.string.command_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                AlertDialog dialogInHouse = alertDialogBuilder.create();
                dialogInHouse.setTitle(getString(R.string.title_dikkat));
                dialogInHouse.show();


                return true;
            }
        });


        /*change color to default*/
        findPreference("renkler_fromsettings_anarenk");
        Preference buttonDefaultColors = findPreference("renkler_fromsettings_defaultbutton");
        // Two dialogs are chained. The first writes seven color keys and commits them, then opens
        // the second, which asks whether to restart. Answering no there leaves the defaults stored
        // and does not exit.
        buttonDefaultColors.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder
                        .setMessage(getString(R.string.dialog_sureto_turn_default_colors))
                        .setCancelable(false)

                        .setPositiveButton(getString(R.string.command_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //write the default colors back to the prefs
                                final SharedPreferences.Editor editor = sharedPreferences.edit();

                                // Each key gets a resolved color int from a resource, not the
                                // resource id, so code reading these keys gets a usable color
                                // directly.
                                editor.putInt("renkler_fromsettings_anarenk",getResources().getColor(R.color.myApp1_pastel_turkuaz));
                                editor.putInt("renkler_fromsettings_arkaplan", getResources().getColor(R.color.myApp1_white));
                                editor.putInt("renkler_fromsettings_sayac",getResources().getColor(R.color.myApp1_Turkuaz));
                                // The escaped character is part of the key, so any code reading
                                // this color must spell the key the same way.
                                editor.putInt("renkler_fromsettings_yaz\u0131",getResources().getColor(R.color.myApp1_graphite));
                                editor.putInt("renkler_fromsettings_renk1",getResources().getColor(R.color.myApp1_pastel_turkuaz_koyu));
                                editor.putInt("renkler_fromsettings_renk2",getResources().getColor(R.color.myApp1_Yeşil));
                                editor.putInt("renkler_fromsettings_renk3",getResources().getColor(R.color.myApp1_Turuncu));
                                // commit writes synchronously, so the colors are stored before the
                                // second dialog can end the process with System.exit(0).
                                editor.commit();

                                AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(getActivity());
                                alertDialogBuilder2
                                        .setMessage(getString(R.string.dialog_renkayari_yeniden_baslatma))
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.command_yes), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //restart
                                                System.exit(0);
                                            }
                                        })
                                        .setNegativeButton(getString(R.string.command_no), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog dialogInHouse2 = alertDialogBuilder2.create();
                                dialogInHouse2.setTitle(getString(R.string.title_dikkat));
                                dialogInHouse2.show();
                            }
                        })
                        .setNegativeButton(getString(R.string.command_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                AlertDialog dialogInHouse = alertDialogBuilder.create();
                dialogInHouse.setTitle(getString(R.string.title_dikkat));
                dialogInHouse.show();
                return true;
            }
        });

        /*Delete history*/
        Preference historyDeleteAll = findPreference("history_delete_all");
        // Opens the history database, deletes every row and closes the database within the same
        // click, so no connection outlives the handler.
        historyDeleteAll.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder
                        .setMessage(getString(R.string.dialog_history_reset_all))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.command_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                //delete all history from the database
                                openDB_History();
                                // Runs after openDB_History, which sets myHistoryDB. Calling it
                                // without that step would hit a null field.
                                myHistoryDB.deleteAll();
                                myHistoryDB.close();

                                ToastCompat.makeText(getActivity(), R.string.toast_history_delete_all_succeed, Toast.LENGTH_LONG).show();
                            }
                        })
                        .setNegativeButton(getString(R.string.command_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                AlertDialog dialogInHouse = alertDialogBuilder.create();
                dialogInHouse.setTitle(getString(R.string.title_dikkat));
                dialogInHouse.show();

                return true;
            }
        });

        /*Delete all notifications*/
        Preference hatirlatmaDeleteAll = findPreference("hatirlatma_delete_all");
        // Alarms are cancelled first, using indexes read from the database before
        // resetAllNotificationSettings changes the stored settings. Only then are the settings
        // reset and the daily reminder alarm updated.
        hatirlatmaDeleteAll.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder
                        .setMessage(getString(R.string.dialog_hatirlatma_reset_all))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.command_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                myDb = new DBAdapter_Tesbih(getActivity().getApplication().getBaseContext());
                                myDb.open();

                                //disable all notifications
                                AlarmManager am = (AlarmManager) getActivity().getApplication().getBaseContext().getSystemService(Context.ALARM_SERVICE);
                                // One Intent is reused and its tindex extra is overwritten for
                                // each alarm. PendingIntent matching ignores extras, so the
                                // per-index request code is what selects the alarm to cancel.
                                Intent intent = new Intent(getActivity().getApplication().getBaseContext(), NotificationReceiver.class);

                                // Passed as a ready-made list of quoted values to the query, which
                                // returns the tindex of each matching row. An empty result skips
                                // the loop and leaves no alarm to cancel.
                                String notifActiveString = "'1','2','3','4','5'";//hard wired

                                List<Long> notifActiveTindexList = myDb.getAllActiveNotificaitonTindexListFromDB(notifActiveString);

                                for (int cnt = 0; cnt < (notifActiveTindexList.size()); cnt++) {
                                    intent.putExtra("tindex", notifActiveTindexList.get(cnt));
                                    // The request code is the tindex cast to int, so 42L gives 42.
                                    // An index beyond the int range wraps, so 2147483648L gives
                                    // -2147483648.
                                    PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity().getApplication().getBaseContext(),
                                            (int) (notifActiveTindexList.get(cnt).longValue()), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                    // AlarmManager.cancel removes any alarm whose PendingIntent
                                    // matches this one. If none was scheduled, nothing happens.
                                    am.cancel(pendingIntent);
                                }


                                //set all notified value to zero
                                myDb.resetAllNotificationSettings();
                                // günlük tespih hatırlatması da (hatirlatmaIf) kapandı; alarmı iptal ediliyor
                                ReminderReceiverTespih.setTespihReminderAlarmIfNeeded(getActivity());

                                ToastCompat.makeText(getActivity(), R.string.toast_hatirlatma_delete_all_succeed, Toast.LENGTH_LONG).show();

                                // Closed last, after the settings reset, the reminder update and
                                // the toast have all used the open database.
                                myDb.close();
                            }
                        })
                        .setNegativeButton(getString(R.string.command_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                AlertDialog dialogInHouse = alertDialogBuilder.create();
                dialogInHouse.setTitle(getString(R.string.title_dikkat));
                dialogInHouse.show();

                return true;
            }
        });


        //GlobalTespihLastXWarn. set summary for the dropdown preference menu
        ListPreference tespihwsv = (ListPreference) findPreference("GlobalTespihLastXWarn");
        // The stored raw value is shown, with "0" used when nothing is saved yet. After a change,
        // the listener below shows the matching entry label instead.
        String per = sharedPreferences.getString("GlobalTespihLastXWarn","0");
        // The platform line separator puts the prefixed value and the explanatory summary text on
        // two lines.
        tespihwsv.setSummary("Uyarı: "+per+System.getProperty("line.separator")+getString(R.string.summary_checkbox14));
        tespihwsv.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ListPreference listPreference = (ListPreference) preference;
                int prefIndex = 0;
                // Finds where newValue sits among the entry values, then shows the entry label at
                // that position. For example, with entry values {"0","33"} a new value of "33"
                // gives index 1. If nothing matches, the index stays 0 and the first label is
                // shown.
                for(int i=0;i<listPreference.getEntryValues().length;i++){
                    if(listPreference.getEntryValues()[i].equals(newValue.toString())){
                        prefIndex = i;
                        break;
                    }
                }
                preference.setSummary("Uyarı: "+listPreference.getEntries()[prefIndex]+System.getProperty("line.separator")+getString(R.string.summary_checkbox14));
                return true;

            }
        });

        //nextTespihAuto onchange listener
        Preference nextTespihAuto = findPreference("nextTespihAuto");
        // Only a Boolean new value changes anything: true enables the nextTespihMethod checkbox
        // and false disables it. Returning true always saves the new value.
        nextTespihAuto.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if(newValue instanceof Boolean){
                    if((Boolean) newValue){
                        CheckBoxPreference d = (CheckBoxPreference) findPreference("nextTespihMethod");
                        d.setEnabled(true);
                    }else {
                        CheckBoxPreference d = (CheckBoxPreference) findPreference("nextTespihMethod");
                        d.setEnabled(false);
                    }

                }
                return true;
            }
        });
    }

    /**
     * Builds a new history adapter on every call and replaces myHistoryDB with it, so the caller
     * must close it once done.
     */
    private void openDB_History()
    {
        myHistoryDB=new DBAdapter_History(getActivity().getApplication().getBaseContext());
        myHistoryDB.open();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
