package zalrinor.tr.com.dijitaltespih.vakit.autoLocation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.TaskStackBuilder;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.vakit.ActivityVakit;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Formats a batch of location updates into a saved preference string and an optional notification.
 */
public class LocationResultHelper {

    public final static String KEY_LOCATION_UPDATES_RESULT = "location-update-result";
    private Context mContext;
    private List<Location> mLocations;

    // Used to keep track of notifications.
    private NotificationManager mNotificationManager;

    /**
     * The channel is created on every construction; on API 26+ re-creating an existing ID does not
     * duplicate it.
     */
    LocationResultHelper(Context context, List<Location> locations) {
        mContext = context;
        mLocations = locations;

        // Create channel to show notifications.
        String channelId = "channelIdAutoLocation";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    context.getString(R.string.vakit_dialog_fragment_auto_switch_title), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLightColor(Color.GREEN);
            // Importance is lowered to MIN after construction with DEFAULT, so the channel is
            // created silent and minimised.
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_MIN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getNotificationManager().createNotificationChannel(notificationChannel);
        }


    }

    /**
     * Returns the title for reporting about a list of {@link Location} objects.
     */
    private String getLocationResultTitle() {
        // The title holds the time the update was handled, not the fix time of the Location.
        String numLocationsReported = "Yeni konum saati: "+DateFormat.getDateTimeInstance().format(new Date());

        return numLocationsReported;
    }

    /**
     * Returns the text for reporting about the first of the {@link Location} objects.
     */
    private String getLocationResultText() {
        // An empty list yields a fixed message; otherwise only the first location is reported.
        if (mLocations.isEmpty()) {
            return "Konum bulunamadı";
        }
        StringBuilder sb = new StringBuilder();
        Location location = mLocations.get(0);

        sb.append(" Lat:");
        sb.append(location.getLatitude());
        sb.append(" Lon:");
        sb.append(location.getLongitude());
        sb.append(" A:");
        sb.append(location.getAltitude());

        return sb.toString();
    }

    /**
     * apply() writes asynchronously, so a read right after this call may still return the old
     * value.
     */
    void saveResults() {
        PreferenceManager.getDefaultSharedPreferences(mContext)
                .edit()
                .putString(KEY_LOCATION_UPDATES_RESULT, getLocationResultTitle() + " " +
                        getLocationResultText())
                .apply();
    }

    /**
     * Get the saved location result.
     */
    public static String getSavedLocationResult(Context context) {
        // Returns an empty string when no result has been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_LOCATION_UPDATES_RESULT, "");
    }

    /**
     * Get the notification mNotificationManager.
     * <p>
     * Utility method as this helper works with it a lot.
     *
     * @return The system service NotificationManager
     */
    private NotificationManager getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    /**
     * Displays a notification with the location results.
     */
    void showNotification() {
        Intent notificationIntent = new Intent(mContext, ActivityVakit.class);


        // Construct a task stack.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);

        // Add the main Activity to the task stack as the parent.
        stackBuilder.addParentStack(ActivityVakit.class);

        // Push the content Intent onto the stack.
        stackBuilder.addNextIntent(notificationIntent);

        // Get a PendingIntent containing the entire back stack.
        PendingIntent notificationPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

        // The notification builder is only created on Android O and above, where the channel exists.

        Notification.Builder builder = null;
        String channelId = "channelIdAutoLocation";
        // Below API 26 no builder is made, so nothing is shown there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            builder = new Notification.Builder(mContext, channelId);
            // Set the notification contents
            builder.setContentTitle(getLocationResultTitle())
                    .setContentText(getLocationResultText())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setSound(null)
                    .setContentIntent(notificationPendingIntent);
        }

        // Get the notification mNotificationManager used to power the notification.
        if (builder != null) {
            // A fixed ID of 0 means each new result replaces the previous notification instead of
            // stacking.
            getNotificationManager().notify(0, builder.build());
        }
    }
}
