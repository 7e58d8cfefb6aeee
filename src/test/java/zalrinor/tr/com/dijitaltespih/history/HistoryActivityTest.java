package zalrinor.tr.com.dijitaltespih.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.DialogInterface;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.tespih.DBAdapter_Tesbih;
import zalrinor.tr.com.dijitaltespih.tespih.Tespih;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private long tespihWithSession(int adet, long sureMs) {
        DBAdapter_Tesbih db = new DBAdapter_Tesbih(RuntimeEnvironment.getApplication());
        db.open();
        Tespih t = new Tespih(adet, 33, 0, "");
        t.setTespihAdı("Sübhanallah");
        t.setTur("Tespih");
        long tindex = db.insertFullRowFromTespih(t);
        db.close();
        DBAdapter_History history = new DBAdapter_History(RuntimeEnvironment.getApplication());
        history.open();
        long oturum = history.findProperOturum(tindex);
        history.increaseAdet(oturum, adet);
        history.increaseSure(oturum, sureMs);
        history.close();
        return tindex;
    }

    private HistoryActivity open(long tindex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class);
        intent.putExtra("TespihIndex", tindex);
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    private String text(HistoryActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void sessionShowsInListGraphAndTotalsForEachGrouping() {
        long tindex = tespihWithSession(12, 65000);
        HistoryActivity a = open(tindex);
        assertEquals("Sübhanallah", text(a, R.id.history_title));
        assertEquals("12", text(a, R.id.history_gosterge_total_adet));

        ListView list = a.findViewById(R.id.listview_history);
        Spinner spinner = a.findViewById(R.id.history_date_spinner);
        Date now = new Date();
        String[] expected = {new SimpleDateFormat("yyyy").format(now), new SimpleDateFormat("yyyy.MM").format(now),
                new SimpleDateFormat("yyyy.MM.dd").format(now), new SimpleDateFormat("yyyy.MM.dd   HH:00").format(now)};
        for (int pos = 0; pos < 4; pos++) {
            spinner.setSelection(pos);
            ShadowLooper.idleMainLooper();
            assertEquals(1, list.getAdapter().getCount());
            android.view.View row = list.getAdapter().getView(0, null, list);
            assertEquals(expected[pos], ((TextView) row.findViewById(R.id.history_listview_item_tarih)).getText().toString());
            assertEquals("12", ((TextView) row.findViewById(R.id.history_listview_item_adet)).getText().toString());
            assertEquals(1, ((GraphView) a.findViewById(R.id.graph_history)).getSeries().size());
        }
    }

    @Test
    public void deleteAllFromTheMenuEmptiesTheList() {
        long tindex = tespihWithSession(5, 3000);
        HistoryActivity a = open(tindex);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_history_delete_all));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ListView) a.findViewById(R.id.listview_history)).getAdapter().getCount());
        assertEquals("0", text(a, R.id.history_gosterge_total_adet));
    }
}
