/*
 * Takes batches of fused location updates delivered by broadcast and saves and announces them
 * through LocationResultHelper. Then it starts the foreground service with the newest fix. Intents
 * with another action, or with no location result, are ignored.
 */
package zalrinor.tr.com.dijitaltespih.vakit.autoLocation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;

import java.util.List;

/**
 * Receives the fused location updates that LocationAddPickerFragment requests with its
 * PendingIntent, keeps the result and its notification, and hands the last location to
 * AutoLocationForegroundService.
 */
public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {

    static final String ACTION_PROCESS_UPDATES = "zalrinor.tr.com.dijitaltespih.vakit.autoLocation.action.PROCESS_UPDATES";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the update action is handled; a null intent or any other action is dropped.
        if (intent != null && ACTION_PROCESS_UPDATES.equals(intent.getAction())) {
            // extractResult gives null when the intent carries no LocationResult, and the next
            // check covers that case.
            LocationResult result = LocationResult.extractResult(intent);
            if (result != null) {
                List<Location> locations = result.getLocations();
                LocationResultHelper locationResultHelper = new LocationResultHelper(context, locations);
                locationResultHelper.saveResults();
                locationResultHelper.showNotification();
                // The results are saved and the notification shown even without a last location;
                // only the service start needs one.
                if (result.getLastLocation() != null) {
                    new AutoLocationForegroundService().startService(context, result.getLastLocation());
                }
            }
        }
    }
}
