/*
 * Robolectric tests of the launcher's tespih list. One starts on an empty database and checks the
 * empty-state view and the colour preference written on the first start. The other seeds rows
 * through DBAdapter_Tesbih before the activity is built. It then checks which rows become groups,
 * and what their summaries and children show.
 */
package zalrinor.tr.com.dijitaltespih;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalrinor.tr.com.dijitaltespih.tespih.DBAdapter_Tesbih;
import zalrinor.tr.com.dijitaltespih.tespih.Tespih;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds a Tespih with the given counter and target, with the other constructor values fixed,
     * and inserts it. The returned row id is used as the children's tesbihatNo. A tesbihatNo of 0
     * keeps a row at top level, and the test expects anaSira to set the group order.
     */
    private static long insert(DBAdapter_Tesbih db, String ad, String tur, long tesbihatNo, long anaSira, int sayac, int hedef) {
        Tespih t = new Tespih(sayac, hedef, 0, "");
        t.setTespihAdı(ad);
        t.setTur(tur);
        t.setTesbihatNo(tesbihatNo);
        t.setAnaSiraNo(anaSira);
        return db.insertFullRowFromTespih(t);
    }

    @Test
    public void emptyDatabaseShowsTheEmptyState() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.elv_main_tespih_list);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_main_empty_list).getVisibility());
        // the screens' colours are written on the first start, as colour values
        assertEquals(activity.getResources().getColor(R.color.myApp1_pastel_turkuaz),
                PreferenceManager.getDefaultSharedPreferences(activity).getInt("renkler_fromsettings_anarenk", 0));
    }

    @Test
    public void listShowsTopLevelRecordsAndTheGroupsSubTespihs() {
        // The rows are written and the database closed before the activity is built, so the
        // screen's first load reads them.
        DBAdapter_Tesbih db = new DBAdapter_Tesbih(RuntimeEnvironment.getApplication());
        db.open();
        long grup = insert(db, "Namaz Tesbihatı", "Tespihat", 0, 1, 0, 0);
        insert(db, "Sübhanallah", "Tespih", grup, 0, 10, 33);
        insert(db, "Elhamdülillah", "Tespih", grup, 0, 0, 33);
        insert(db, "Salavat", "Tespih", 0, 2, 40, 100);
        insert(db, "Nazar Duası", "Dua", 0, 3, 0, 1);
        db.close();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.elv_main_tespih_list);
        // Five rows give three groups, because the two child rows sit under their parent and not
        // at top level.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_main_empty_list).getVisibility());

        View grupSatiri = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("Namaz Tesbihatı", ((TextView) grupSatiri.findViewById(R.id.item_tespihat_adı)).getText().toString());
        // The parent row shows its child count and the children's names joined by a comma and a
        // space, in insertion order.
        assertEquals("2", ((TextView) grupSatiri.findViewById(R.id.item_exp_parent_tespihsayı)).getText().toString());
        assertEquals("Sübhanallah, Elhamdülillah", ((TextView) grupSatiri.findViewById(R.id.item_exp_parent_alttespiler)).getText().toString());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        View altSatir = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals("Sübhanallah", ((TextView) altSatir.findViewById(R.id.item_exp_tespihadı)).getText().toString());

        View tespihSatiri = list.getExpandableListAdapter().getGroupView(1, false, null, list);
        assertEquals("Salavat", ((TextView) tespihSatiri.findViewById(R.id.item_tespihat_adı)).getText().toString());
        // A plain top-level tespih shows its counter value, 40 here, and has no children.
        assertEquals("40", ((TextView) tespihSatiri.findViewById(R.id.item_exp_parent_sayac)).getText().toString());
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(1));
    }
}
