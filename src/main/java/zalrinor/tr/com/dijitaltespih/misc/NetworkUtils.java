/*
 * Checks network connectivity through ConnectivityManager in two ways. One asks whether the
 * current active network is connected. The other scans every known network for a connected Wi-Fi
 * or mobile one.
 */
package zalrinor.tr.com.dijitaltespih.misc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /**
     * Returns false when the system service is unavailable or no network is active; otherwise it
     * returns the active network's connected state.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = null;
        if (connMgr != null) {
            activeInfo = connMgr.getActiveNetworkInfo();
        }
        return (activeInfo != null && activeInfo.isConnected());
    }



    /**
     * Returns true only if some network whose type name is WIFI or MOBILE (case-insensitive) is
     * connected. Connected networks of any other type do not count.
     */
    public static boolean isInternetAvailable(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] info = connMgr.getAllNetworkInfo();

        boolean wifi = false;
        boolean mobile = false;

        for (NetworkInfo networkInfo:info)
        {
            if(networkInfo.getTypeName().equalsIgnoreCase("WIFI"))
            {
                if(networkInfo.isConnected()) {
                    wifi = true;
                }
            }

            if(networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))
            {
                if(networkInfo.isConnected()) {
                    mobile = true;
                }
            }
        }

        return wifi || mobile;
    }

}
