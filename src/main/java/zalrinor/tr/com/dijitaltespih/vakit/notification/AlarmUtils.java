/*
 * Static helpers for alarm sounds and volume. They pick a random or default system sound, scale a
 * percentage to an integer stream volume, and collect system sounds or stored audio files as maps
 * from title to URI. They also show a single-choice dialog of titles with accept and cancel
 * buttons. Each map keeps the order in which rows come from its cursor.
 */
package zalrinor.tr.com.dijitaltespih.vakit.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;

import zalrinor.tr.com.dijitaltespih.R;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;


public class AlarmUtils {


    /**
     * Get a random ringtone uri.
     *
     * @return Random ringtone uri
     */
    public static Uri getRandomRingtone(Context context) {
        Uri randomRingtone = null;
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_ALL);
        Cursor cursor = ringtoneManager.getCursor();
        int max = cursor.getCount();
        int tries = 0;
        // Tries up to five random indexes from 0 to count minus one and returns null if all five
        // give null; with an empty cursor every try uses index 0.
        do {
            /**
             * Créer un uri avec un index aléatoire. RingtoneManager
             * prendra soin de l'analyse syntaxique d'un uri avec une valeur d'index.
             */
            randomRingtone = ringtoneManager.getRingtoneUri((int) (Math.random() * max));
        } while (randomRingtone == null && ++tries < 5);
        return randomRingtone;
    }


    /**
     * Upaya mendapatkan alarm sound pada sistem
     *
     * @return alarm sound pada sistem
     */
    public static Uri getDefaultAlarmRingtoneUri() {
        // Can still return null when none of the three defaults is set.
        Uri defaultAlarmRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // Fall back to RingtoneManager.TYPE_NOTIFICATION, then RingtoneManager.TYPE_RINGTONE
        if (defaultAlarmRingtoneUri == null) {
            defaultAlarmRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (defaultAlarmRingtoneUri == null) {
                defaultAlarmRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
        return defaultAlarmRingtoneUri;
    }





    /**
     * get alarm volume from percentage
     *
     * @param audioManager audio manager instance
     * @param streamType   stream type (STREAM_ALARM)
     * @param percentage   percentage of volume, ranging from 0 to 100
     * @return converted percentage to integer between 0 until max volume
     */
    public static int getAlarmVolumeFromPercentage(AudioManager audioManager, int streamType, float percentage) {
        double maxVolume = audioManager.getStreamMaxVolume(streamType);
        // Rounds up, so any percentage above zero gives at least 1: with a maximum of 7, 50 gives
        // ceil(3.5) = 4 and 1 gives ceil(0.07) = 1. Values outside 0 to 100 are not clamped.
        int result = (int) Math.ceil(maxVolume * (percentage / 100.0));
        return result;
    }


    /**
     * Get a map of ringtone title and uri
     *
     * @param activity instance of activity
     * @return map of ringtone with its uri identifier
     */
    public static Map<String, Uri> getRingtones(Activity activity) {
        RingtoneManager ringtoneManager = new RingtoneManager(activity);
        ringtoneManager.setType(RingtoneManager.TYPE_ALL);
        Cursor cursor = ringtoneManager.getCursor();
        Map<String, Uri> mPhoneSoundMap = new LinkedHashMap<>();
        // A repeated title keeps its first place in the map but takes the URI of its last row.
        while (cursor.moveToNext()) {
            String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            // The cursor position is the index RingtoneManager turns into that row's URI.
            Uri uri = ringtoneManager.getRingtoneUri(cursor.getPosition());
            mPhoneSoundMap.put(title, uri);
        }
        return mPhoneSoundMap;
    }


    public static Map<String, Uri> getMusicsFromStorage(Activity activity) {
        Map<String, Uri> mobileMusicMap = new LinkedHashMap<>();

        // Asks for all columns of every external audio row; a null cursor or no rows leaves the
        // map empty.
        Cursor songCursor = activity.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        if (songCursor != null && songCursor.moveToFirst()) {
            int songTitle = songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int songArtist = songCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            songCursor.getColumnIndex(MediaStore.Audio.Media.RELATIVE_PATH);
            int songId = songCursor.getColumnIndex(MediaStore.Audio.Media._ID);
            do {
                String name = songCursor.getString(songTitle);
                songCursor.getString(songArtist);
                int id = songCursor.getInt(songId);
                // The playable URI is the external audio collection URI with the row's _ID
                // appended.
                Uri songUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                // Songs with the same title overwrite one another, keeping the URI of the last
                // one.
                mobileMusicMap.put(name, songUri);
            } while (songCursor.moveToNext());
        }
        if (songCursor != null) {
            songCursor.close();
        }
        return mobileMusicMap;
    }


    public static void getRingtonesDialog(Activity activity, Collection<String> titles, int selectedIndex, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onPositiveListener, DialogInterface.OnClickListener onNegativeListener) {
        // Titles appear in the collection's iteration order, so selectedIndex must count in that
        // same order.
        ArrayAdapter<String> mList = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice);
        mList.addAll(titles);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.vakit_title_dialog_fast_alarm_ringtone_picker));
        builder.setIcon(activity.getResources().getDrawable(R.drawable.ic_notifications_active_gray_24dp));
        builder.setNegativeButton(activity.getResources().getText(R.string.word_cancel), onNegativeListener);
        builder.setPositiveButton(activity.getResources().getText(R.string.word_accept), onPositiveListener);
        builder.setSingleChoiceItems(mList, selectedIndex, onClickListener);
        // The dialog does not close on back press or on a tap outside it, so the user has to
        // answer with a button.
        builder.setCancelable(false);
        builder.show();
    }


}
