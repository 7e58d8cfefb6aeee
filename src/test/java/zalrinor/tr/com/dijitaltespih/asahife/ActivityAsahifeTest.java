/*
 * Robolectric tests of the daily page screen. One test opens the screen with nothing stored and
 * checks that it closes and asks for the download service. It runs that service against the local
 * TakvimServer and polls TinyDB until pages appear. It then checks today's page and the page
 * before it. The other test stores two pages directly, today's without an essay, and checks which
 * views stay visible. One server serves the whole class.
 */
package zalrinor.tr.com.dijitaltespih.asahife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import standin.takvim.TakvimServer;
import zalrinor.tr.com.dijitaltespih.Device;
import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.kaza.ActivityKazaNamazTest;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;

@RunWith(RobolectricTestRunner.class)
public class ActivityAsahifeTest {

    /**
     * Started once for the class; Device.startServer points the app's URL properties at it.
     */
    private static TakvimServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Device.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("turktakvim.url");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the index of the page whose yyyyMMdd date, in the default locale, is today, or -1 if
     * none matches. The caller asserts it was found, so the downloaded set must include today.
     */
    private static int todayIndex(ArrayList<Asahife> pages) {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getGregorianDateYYYYMMDD().equals(today)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void downloadStoresThePagesAndTheScreenShowsTodayAndTheDayBefore() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Device.online();
        // Nothing stored yet: the screen starts the download and closes.
        Intent asahife = ActivityKazaNamazTest.fromMainMenu(R.id.action_main_asahife, ActivityAsahife.class);
        ActivityAsahife first = Robolectric.buildActivity(ActivityAsahife.class, asahife).setup().get();
        assertTrue(first.isFinishing());
        // The screen's request is only recorded, not run, so the test starts the service itself
        // with that same intent.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundServiceAsahifeDownload.class.getName(), download.getComponent().getClassName());

        Robolectric.buildService(ForegroundServiceAsahifeDownload.class, download).create().startCommand(0, 1);
        ArrayList<Asahife> pages = new ArrayList<>();
        // the download runs in the background; its result is stored back on the main thread
        for (int i = 0; i < 300 && pages.isEmpty(); i++) {
            // Runs up to 300 rounds of 50 ms, about 15 seconds. Each sleep lets the background
            // download progress, idle runs what it posted to the main looper, and TinyDB is read
            // again until a non-empty list is stored.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            pages = new TinyDB(app, ActivityAsahife.PREFS_NAME_ASAHIFE).getListAsahife(ActivityAsahife.Key_shared_pref_asahife_list);
        }
        int today = todayIndex(pages);
        assertTrue(today >= 0);

        // Built without an intent now that pages are stored, so the screen shows them and does not
        // close.
        ActivityAsahife activity = Robolectric.buildActivity(ActivityAsahife.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        assertEquals(pages.get(today).getGregorianDateYYMMMMDDEEE(), text(root, R.id.tv_asahife_miladi_tarih));
        assertEquals(pages.get(today).getQuoteOfTheDay(), text(root, R.id.tv_fragment_asahife_quoteOfTheDay));

        activity.findViewById(R.id.button_asahife_previous_tarih).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Math.max keeps the index at 0 when today is the first page; there the expected page
        // stays today's, so a today of 0 gives index 0.
        Asahife dayBefore = pages.get(Math.max(today - 1, 0));
        assertEquals(dayBefore.getGregorianDateYYMMMMDDEEE(), text(root, R.id.tv_asahife_miladi_tarih));
        assertEquals(dayBefore.getQuoteOfTheDay(), text(root, R.id.tv_fragment_asahife_quoteOfTheDay));
    }

    @Test
    public void aDayWithoutAnEssayStillShowsItsQuote() {
        Application app = RuntimeEnvironment.getApplication();
        // A second page that has an essay, so the stored list holds more than today's page.
        Asahife withEssay = new Asahife();
        withEssay.setGregorianDateYYYYMMDD("20000101");
        withEssay.setBodyAssay("Yazı");
        withEssay.setBodyAssayHTML("<p>Yazı</p>");
        Asahife today = new Asahife();
        today.setGregorianDateYYYYMMDD(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()));
        today.setTitleAssay("");
        today.setBodyAssay("");
        today.setBodyAssayHTML("");
        today.setQuoteOfTheDay("Sabır acıdır, meyvesi tatlıdır.");
        ArrayList<Asahife> pages = new ArrayList<>();
        pages.add(withEssay);
        pages.add(today);
        // Stored directly under the screen's preference file and key, so no download is needed.
        new TinyDB(app, ActivityAsahife.PREFS_NAME_ASAHIFE).putListAsahife(ActivityAsahife.Key_shared_pref_asahife_list, pages);

        ActivityAsahife activity = Robolectric.buildActivity(ActivityAsahife.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_fragment_asahife_quoteOfTheDay).getVisibility());
        // With empty essay fields the essay container is hidden, and the no-info warning stays
        // hidden because a quote exists.
        assertEquals(View.GONE, root.findViewById(R.id.sv_fragment_asahife_bodyAssay_container).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_fragment_asahife_no_info_warn).getVisibility());
    }
}
