package zalrinor.tr.com.dijitaltespih;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import standin.takvim.TakvimServer;
import zalrinor.tr.com.dijitaltespih.kaza.WidgetKazaNamaz;

/** What a device has and the host (Robolectric) leaves out, shared by AppStart and the tests. */
public final class Device {

    private Device() {
    }

    /**
     * Online through Wi-Fi, mobile data present but off. The host's network infos carry no type
     * names, and NetworkUtils reads them by name.
     */
    public static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE};
        String[] names = {"WIFI", "MOBILE"};
        for (int i = 0; i < types.length; i++) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(null, types[i], 0, true, i == 0);
            ReflectionHelpers.setField(info, "mTypeName", names[i]);
            shadowOf(cm).setNetworkInfo(types[i], info);
        }
    }

    /** The stand-in prayer-time server on this machine, with the app's two server settings pointing at it. */
    public static TakvimServer startServer() throws IOException {
        TakvimServer server = new TakvimServer(0);
        server.start();
        System.setProperty("turktakvim.url", server.getBaseUrl() + "/XMLservis.php");
        System.setProperty("diyanet.url", server.getBaseUrl() + "/tr-TR/");
        return server;
    }

    /**
     * A device hands an explicit broadcast to its component alone; the host hands it to every
     * receiver of its action too. So the qadha widget, which these tests do not place, is kept out
     * of the prayer-time widgets' updates.
     */
    public static void widgetUpdatesToTheirOwnProvider() {
        Application app = RuntimeEnvironment.getApplication();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof WidgetKazaNamaz) {
                app.unregisterReceiver(wrapper.broadcastReceiver);
            }
        }
    }
}
