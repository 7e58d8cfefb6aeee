/*
 * Drives the definition screen from both of its entry points, the main list's menu and the
 * counter's edit action. The first test saves a group and then a child linked to it, and checks
 * that the main list shows them nested and that tapping the child opens the counter. The second
 * test checks that an emptied counter is refused, and that the saved values survive a restart of
 * the counter and its next count. The last two tests check that cancelling an unchanged new record
 * deletes it, and that cancelling an unchanged group closes without a dialog.
 */
package zalrinor.tr.com.dijitaltespih.tespih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import zalrinor.tr.com.dijitaltespih.MainActivity;
import zalrinor.tr.com.dijitaltespih.R;

@RunWith(RobolectricTestRunner.class)
public class TespihTanimActivityTest {

    /** Taps "new tespih" in the list's menu and opens the definition screen it starts. */
    private static TespihTanimActivity yeniKayit(MainActivity main) {
        // Pending started activities are cleared first, so the next intent read is the one this
        // menu click starts.
        bekleyenleriAt(main);
        shadowOf(main).clickMenuItem(R.id.action_main_new_tespih);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(TespihTanimActivity.class, intent).setup().get();
    }

    /** Drops the screens the list started on its own (release notes, library update). */
    private static void bekleyenleriAt(MainActivity main) {
        // The loop body is empty on purpose: each call in the condition pops one recorded intent,
        // and the loop stops once the queue is empty.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
    }

    private static void sec(TespihTanimActivity tanim, int spinnerId, int position) {
        ((Spinner) tanim.findViewById(spinnerId)).setSelection(position);
        // Idling lets the selection callback, which the spinner posts, run before the test moves
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth-first and returns true as soon as any TextView's text contains
     * the given string. A leaf that is not a TextView yields false.
     */
    private static boolean yaziVar(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (yaziVar(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void newTesbihatShowsItsSubTespihsInMainActivity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        TespihTanimActivity grup = yeniKayit(main);
        ((EditText) grup.findViewById(R.id.tanim_tespihadi)).setText("Namaz Tesbihatı");
        // Type position 1 is the choice the list later shows as a group.
        sec(grup, R.id.spinner_tur, 1);
        grup.findViewById(R.id.tanim_buton_kaydet).performClick();
        assertTrue(grup.isFinishing());

        TespihTanimActivity alt = yeniKayit(main);
        ((EditText) alt.findViewById(R.id.tanim_tespihadi)).setText("Sübhanallah");
        ((EditText) alt.findViewById(R.id.tanim_vird)).setText("Sübhanallah");
        ((EditText) alt.findViewById(R.id.tanim_hedef)).setText("33");
        // Tesbihat position 1 links this record to the group saved above, as the nesting asserted
        // below confirms.
        sec(alt, R.id.spinner_tesbihat, 1);
        alt.findViewById(R.id.tanim_buton_kaydet).performClick();
        assertTrue(alt.isFinishing());

        // Pausing and resuming makes the main list reload from the database.
        controller.pause().resume();
        ExpandableListView liste = main.findViewById(R.id.elv_main_tespih_list);
        ExpandableListAdapter adapter = liste.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertTrue(yaziVar(adapter.getGroupView(0, true, null, liste), "Namaz Tesbihatı"));
        assertEquals(1, adapter.getChildrenCount(0));
        assertTrue(yaziVar(adapter.getChildView(0, 0, true, null, liste), "Sübhanallah"));

        // A tap on the sub-tespih opens it in the counter.
        liste.expandGroup(0);
        bekleyenleriAt(main);
        // With group 0 expanded, flat position 1 is its first child. The view is null and the id
        // 0, since only the position is used here.
        liste.performItemClick(null, 1, 0);
        Intent sayac = shadowOf(main).getNextStartedActivity();
        assertEquals(TespihActivity.class.getName(), sayac.getComponent().getClassName());
        // The child item is the row index as a Long, and the started intent must carry that same
        // index.
        assertEquals((long) (Long) adapter.getChild(0, 0), sayac.getLongExtra("TespihIndex", 0));
    }

    @Test
    public void editFromTheCounterIsShownAndKeptByTheNextCount() {
        long tindex = TespihActivityTest.tespihEkle("Salavat", 21, 7);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TespihActivity.class);
        intent.putExtra("TespihIndex", tindex);
        ActivityController<TespihActivity> sayac = Robolectric.buildActivity(TespihActivity.class, intent).setup();
        shadowOf(sayac.get()).clickMenuItem(R.id.id_duzenle);
        Intent duzenle = shadowOf(sayac.get()).getNextStartedActivity();
        TespihTanimActivity tanim = Robolectric.buildActivity(TespihTanimActivity.class, duzenle).setup().get();
        // An emptied counter is refused, also with no intermediate count and no intermediate alert.
        ((EditText) tanim.findViewById(R.id.tanim_sayac)).setText("");
        ((EditText) tanim.findViewById(R.id.tanim_arauyarı)).setText("");
        ((CheckBox) tanim.findViewById(R.id.tanim_ifaratitresim)).setChecked(false);
        // Saving with an empty counter is refused, so the screen stays open.
        tanim.findViewById(R.id.tanim_buton_kaydet).performClick();
        assertFalse(tanim.isFinishing());
        ((EditText) tanim.findViewById(R.id.tanim_sayac)).setText("0");
        ((EditText) tanim.findViewById(R.id.tanim_hedef)).setText("33");
        ((EditText) tanim.findViewById(R.id.tanim_arauyarı)).setText("11");
        tanim.findViewById(R.id.tanim_buton_kaydet).performClick();

        // A full stop and restart cycle makes the counter reload the edited row.
        sayac.pause().stop().restart().start().resume();
        assertEquals("33", ((TextView) sayac.get().findViewById(R.id.gosterge_hedef)).getText().toString());
        TespihActivityTest.say(sayac.get());
        // After the counter's next count and save, the stored target and intermediate count are
        // still 33 and 11, not the old 21 and 7.
        assertEquals(33, TespihActivityTest.oku(tindex).getHedefSayı());
        assertEquals(11, TespihActivityTest.oku(tindex).getAraKiprasimSayi());
    }

    @Test
    public void cancellingAnUnchangedNewRecordDeletesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TespihTanimActivity tanim = yeniKayit(main);
        tanim.findViewById(R.id.tanim_buton_sil).performClick();
        assertTrue(tanim.isFinishing());
        DBAdapter_Tesbih myDb = new DBAdapter_Tesbih(main);
        myDb.open();
        // Querying by the type value passed in quotes returns no rows, so the blank new record is
        // gone.
        assertEquals(0, myDb.getTuruneGoreTespihListFromDB("'Tespih'").size());
        myDb.close();
    }

    @Test
    public void cancellingAnUnchangedTesbihatClosesWithoutAsking() {
        // The group row is inserted directly with just a name and a type, so the screen opens on a
        // record the user has not changed.
        Tespih grup = new Tespih();
        grup.setTespihAdı("Akşam Tesbihatı");
        grup.setTur("Tespihat");
        DBAdapter_Tesbih myDb = new DBAdapter_Tesbih(org.robolectric.RuntimeEnvironment.getApplication());
        myDb.open();
        long tindex = myDb.insertFullRowFromTespih(grup);
        myDb.close();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TespihTanimActivity.class);
        intent.putExtra("TespihIndex", tindex);
        TespihTanimActivity tanim = Robolectric.buildActivity(TespihTanimActivity.class, intent).setup().get();

        tanim.findViewById(R.id.tanim_buton_sil).performClick();
        assertTrue(tanim.isFinishing());
    }
}
