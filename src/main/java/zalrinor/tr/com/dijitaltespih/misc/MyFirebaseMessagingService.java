/*
 * Turns Firebase Cloud Messaging data messages into a local notification. onMessageReceived reads
 * four string fields from the message's data map and passes them to sendNotification.
 * sendNotification makes sure the channel exists, builds the notification and picks what a tap
 * opens from the click-action value. Every notification is posted under one fixed id, so a new
 * message replaces the one already showing instead of stacking. Messages with an empty data map
 * produce no notification, and onNewToken only logs the new token.
 */
package zalrinor.tr.com.dijitaltespih.misc;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import zalrinor.tr.com.dijitaltespih.MainActivity;
import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.calendar.CalenderActivity;
import zalrinor.tr.com.dijitaltespih.tespihBrotherhood.TespihBrotherHoodMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCMService";

    /**
     * Channel id used both when registering the channel and when building each notification; the
     * two must stay equal, or on API 26+ the notification is posted to a channel that does not
     * exist.
     */
    public static final String CHANNEL_ID_FCM_Messages = "fcmNotificationsChannel";
    public static final String TOPIC_ID_ALL = "fcmTopicIdAll";
    public static final String TOPIC_ID_TEST = "fcmTopicIdTest";

    /**
     * Keys looked up in the data map, so the sender must use exactly these names; note that the
     * message text travels under "field_body".
     */
    private static final String field_title = "field_title";
    private static final String field_message = "field_body";
    private static final String field_click_action = "field_click_action";
    private static final String field_uri = "field_uri";


    /**
     * Click-action values that sendNotification switches on; a value outside this list, including
     * the empty default, matches no case and leaves the notification without a tap action.
     */
    private static final String actionNone = "actionNone";
    private static final String actionOpenCalendarActivity = "actionCalendar";
    private static final String actionOpenTespihBrotherHoodAction = "actionTespihBrotherHood";
    private static final String actionOpenWithWebURL = "actionWebURL";
    private static final String actionWriteToSharedPref = "actionWriteToSharedPref";
    private static final String actionOpenMainActivity = "actionMainActivity";


    /**
     * Fixed notification id, so each new FCM notification overwrites the previous one. All pending
     * intents in this class also share one request code.
     */
    private static final int fcmNotificationID = 234528934;
    private static final int fcmPendingIntentRequestCode = 9303821;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "Message received");
        // Check if message contains a data payload.
        String title, msg, clickAction, uri;
        // A message whose data map is empty is ignored entirely, so it shows nothing.
        if (remoteMessage.getData().size() > 0) {
            String payload = "" + remoteMessage.getData();
            Log.d(TAG, "Message data payload: " + payload);
            // Empty-string defaults matter because sendNotification switches on clickAction, and
            // switching on a null String throws NullPointerException.
            title = msg = clickAction = uri =  "";
            try {
                // Each key is read in its own try block, so one missing field only leaves that
                // value empty and the remaining fields are still read.
                JSONObject messageBody = new JSONObject(remoteMessage.getData());
                try {
                    title = messageBody.getString(field_title);
                } catch (JSONException jsl) {
                    jsl.printStackTrace();
                }
                try {
                    msg = messageBody.getString(field_message);
                } catch (JSONException jsl) {
                    jsl.printStackTrace();
                }
                try {
                    clickAction = messageBody.getString(field_click_action);
                } catch (JSONException jsl) {
                    jsl.printStackTrace();
                }
                try {
                    uri = messageBody.getString(field_uri);
                } catch (JSONException jsl) {
                    jsl.printStackTrace();
                }
            } finally {
                // Because this is a finally block, sendNotification also runs if something above
                // throws an unchecked exception, using whatever fields were filled in by then.
                sendNotification(title, msg, clickAction, uri);
            }
        }
    }


    /**
     * Builds and posts the notification. The title and message fill both the collapsed view and
     * the expanded big-text view, and tapping dismisses the notification. The small icon and the
     * tap target depend on clickAction.
     */
    private void sendNotification(String title, String msg, String clickAction, String uri) {
        // On API 26+ a notification posted to an unregistered channel is not shown, so the channel
        // is registered first on every call; registering an existing id again does not create a
        // second channel.
        createNotificationChannelForFcmMessages();

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID_FCM_Messages)
                .setContentTitle(title)
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg).setBigContentTitle(title))
                .setAutoCancel(true)
                .setSound(defaultSoundUri);
        if (android.os.Build.VERSION.SDK_INT > 22) {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }

        Intent intentComes;
        PendingIntent pendingIntent = null;

        // Exactly one case runs; only the web, main, calendar and brotherhood cases create a
        // PendingIntent.
        switch (clickAction) {
            case actionOpenWithWebURL:
                // The uri field is parsed as given and opened with ACTION_VIEW, so the device
                // picks whichever app handles that URI.
                Uri uri_parsed = Uri.parse(uri);
                intentComes = new Intent(Intent.ACTION_VIEW, uri_parsed);
                // FLAG_ONE_SHOT lets the pending intent fire once, and FLAG_IMMUTABLE stops the
                // receiving side from changing the intent.
                pendingIntent = PendingIntent.getActivity(this, fcmPendingIntentRequestCode, intentComes, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                break;
            // No intent is built here, so the notification has no tap action.
            case actionWriteToSharedPref:
                break;
            case actionOpenMainActivity:
                intentComes = new Intent(this, MainActivity.class);
                // CLEAR_TOP brings an existing instance of the activity to the front, closing the
                // activities above it, instead of stacking a new copy.
                intentComes.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pendingIntent = PendingIntent.getActivity(this, fcmPendingIntentRequestCode, intentComes, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                if (android.os.Build.VERSION.SDK_INT > 22) {
                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                } else {
                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                }
                break;
            case actionOpenCalendarActivity:
                intentComes = new Intent(this, CalenderActivity.class);
                intentComes.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pendingIntent = PendingIntent.getActivity(this, fcmPendingIntentRequestCode, intentComes, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                // On API 23 and up the calendar case uses its own drawable as the small icon;
                // older versions keep the launcher icon.
                if (android.os.Build.VERSION.SDK_INT > 22) {
                    notificationBuilder.setSmallIcon(R.drawable.ic_today_24dp);
                } else {
                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                }
                break;
            case actionOpenTespihBrotherHoodAction:
                Intent bindedIntent = new Intent(this, TespihBrotherHoodMainActivity.class);
                bindedIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // setPackage limits the intent to this app's own package.
                bindedIntent.setPackage(this.getPackageName());
                pendingIntent = PendingIntent.getActivity(this, fcmPendingIntentRequestCode, bindedIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                if (android.os.Build.VERSION.SDK_INT > 22) {
                    notificationBuilder.setSmallIcon(R.drawable.ic_social_group_graphite_24dp);
                } else {
                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                }
                break;

            case actionNone:
                break;


        }

        // pendingIntent is still null for actionNone, actionWriteToSharedPref and any unrecognized
        // action, so those notifications do nothing when tapped.
        if (pendingIntent != null) {
            notificationBuilder.setContentIntent(pendingIntent);
        }


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.notify(fcmNotificationID, notificationBuilder.build());
        }
    }


    /**
     * Called when the server dropped messages that were pending for this device; nothing is done
     * here.
     */
    @Override
    public void onDeletedMessages() {
    }

    /**
     * Called if token is changed
     */
    @Override
    public void onNewToken(@NonNull String token) {
        // The token is only written to the log; this method does nothing else with it.
        Log.d(TAG, "Refreshed token: " + token);
    }

    /**
     * Registers the FCM channel with default importance, taking its name and description from
     * string resources. On versions before API 26 it does nothing.
     */
    private void createNotificationChannelForFcmMessages() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.title_notif_channel_fcm_messages);
            String description = getResources().getString(R.string.description_notif_channel_fcm_messages);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID_FCM_Messages, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

    }
}
