/*
 * Robolectric tests that count a tespih on its counter screen the way a user does, then check what
 * its history and statistics screens show. countedTespih stores a new record through
 * DBAdapter_Tesbih and opens TespihActivity on the returned row index. It then clicks the count
 * button the requested number of times. openHistory follows the counter screen's history menu item
 * to the HistoryActivity intent it starts. Both tests use the one application database, so the
 * second test tells two tespihs apart only by their separate row indexes.
 */
package zalrinor.tr.com.dijitaltespih.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jjoe64.graphview.GraphView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.StatisticsActivity;
import zalrinor.tr.com.dijitaltespih.tespih.DBAdapter_Tesbih;
import zalrinor.tr.com.dijitaltespih.tespih.Tespih;
import zalrinor.tr.com.dijitaltespih.tespih.TespihActivity;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /** Counts a new tespih a few times on its counter screen, as a user does. */
    public static TespihActivity countedTespih(String ad, int pulls) {
        // The same text is used as name and vird, and the name is what the history title shows
        // later.
        Tespih t = new Tespih();
        t.setTespihAdı(ad);
        t.setVird(ad);
        t.setHedefSayı(33);
        DBAdapter_Tesbih db = new DBAdapter_Tesbih(RuntimeEnvironment.getApplication());
        db.open();
        // TespihActivity loads the record whose row index arrives in the "TespihIndex" extra, so
        // this returned index ties the screen to the stored record.
        long tindex = db.insertFullRowFromTespih(t);
        db.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TespihActivity.class);
        intent.putExtra("TespihIndex", tindex);
        TespihActivity activity = Robolectric.buildActivity(TespihActivity.class, intent).setup().get();
        for (int i = 0; i < pulls; i++) {
            // Before each click the main looper's clock moves 500 ms on and runs whatever falls
            // due in that time, so the clicks do not all happen at the same instant.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            activity.findViewById(R.id.SayButton).performClick();
        }
        return activity;
    }

    private static HistoryActivity openHistory(TespihActivity tespih) {
        // Under Robolectric a menu click only records the intent it would start; the history
        // screen is built from that intent so it gets the same extras.
        shadowOf(tespih).clickMenuItem(R.id.action_history);
        Intent intent = shadowOf(tespih).getNextStartedActivity();
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aSessionLandsInTheHistoryAndTheStatistics() {
        TespihActivity tespih = countedTespih("Sübhanallah", 4);

        HistoryActivity history = openHistory(tespih);
        assertEquals("Sübhanallah", text(history, R.id.history_title));
        assertEquals("4", text(history, R.id.history_gosterge_total_adet));
        ListView list = history.findViewById(R.id.listview_history);
        Spinner spinner = history.findViewById(R.id.history_date_spinner);
        Date now = new Date();
        // Year, month, day and hour groupings each show the one session with their own date form.
        String[] dates = {new SimpleDateFormat("yyyy").format(now), new SimpleDateFormat("yyyy.MM").format(now),
                new SimpleDateFormat("yyyy.MM.dd").format(now), new SimpleDateFormat("yyyy.MM.dd   HH:00").format(now)};
        // Spinner position pos must line up with dates[pos]: 0 is year, 1 month, 2 day and 3 hour.
        for (int pos = 0; pos < 4; pos++) {
            spinner.setSelection(pos);
            // Idling lets the spinner's selection handling run and refill the list before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(dates[pos], text(row, R.id.history_listview_item_tarih));
            assertEquals("4", text(row, R.id.history_listview_item_adet));
            // Whatever the grouping, the graph draws exactly one series for the single session.
            assertEquals(1, ((GraphView) history.findViewById(R.id.graph_history)).getSeries().size());
        }

        // The statistics screen is opened from the counter screen's own menu, not from the history
        // screen.
        shadowOf(tespih).clickMenuItem(R.id.action_istatistikler);
        Intent intent = shadowOf(tespih).getNextStartedActivity();
        StatisticsActivity stats = Robolectric.buildActivity(StatisticsActivity.class, intent).setup().get();
        // One tespih counted 4 times gives 4 in all three count fields, and a tespih count of 1.
        assertEquals("4", text(stats, R.id.et_istatistik_sayac));
        assertEquals("4", text(stats, R.id.et_istatistik_geneltoplam));
        assertEquals("4", text(stats, R.id.et_istatistik_kullungeneltoplam));
        assertEquals("1", text(stats, R.id.et_istatistik_kullun_tespihsayisi));
        // The record got its creation time when it was stored.
        assertTrue(text(stats, R.id.et_istatistik_olusturma).startsWith(new SimpleDateFormat("dd/MM/yyyy").format(now)));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void deleteAllFromTheMenuEmptiesThisTespihsHistoryOnly() {
        // The other tespih is counted first and holds 2 in its own history, which the delete must
        // leave alone.
        TespihActivity other = countedTespih("Elhamdülillah", 2);
        TespihActivity tespih = countedTespih("Sübhanallah", 3);
        HistoryActivity history = openHistory(tespih);
        shadowOf(history).clickMenuItem(R.id.action_history_delete_all);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the confirmed delete and the list refresh before the asserts read them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) history.findViewById(R.id.listview_history)).getAdapter().getCount());
        assertEquals("0", text(history, R.id.history_gosterge_total_adet));
        // Reopening the other tespih's history shows its 2, so the delete covered only the current
        // tespih's index.
        assertEquals("2", text(openHistory(other), R.id.history_gosterge_total_adet));
    }
}
