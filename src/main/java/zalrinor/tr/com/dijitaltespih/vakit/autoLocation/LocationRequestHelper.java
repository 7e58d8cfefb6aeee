/*
 * Keeps the requested-updates flag in the app's default SharedPreferences under one public key.
 */
package zalrinor.tr.com.dijitaltespih.vakit.autoLocation;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps in the default preferences whether fused location updates are requested.
 */
public class LocationRequestHelper {

    public final static String KEY_LOCATION_UPDATES_REQUESTED = "location-updates-requested";

    /**
     * Package-private, so only callers in this package change the flag. apply() updates the
     * in-memory preferences at once and writes to disk in the background, so nothing reports a
     * failed write.
     */
    static void setRequesting(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(KEY_LOCATION_UPDATES_REQUESTED, value)
                .apply();
    }
}
