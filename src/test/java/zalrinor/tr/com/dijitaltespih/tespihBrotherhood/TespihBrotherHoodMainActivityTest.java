/*
 * Runs a shared tespih end to end through FirebaseAuth and FirebaseUI sign-in. A local tespih is
 * offered from the brotherhood list and, once chosen, opens in a shared counter. One user counts 3
 * and leaves, then a second user counts 2 on the same shared id. After the refresh period the
 * counter must show the combined total, the contributor count and the online count. The list must
 * then show the item with its total and open it on tap, and a status filter must hide it. The
 * helpers keep the main looper idle between steps, so asynchronous work lands before each
 * assertion.
 */
package zalrinor.tr.com.dijitaltespih.tespihBrotherhood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import zalrinor.tr.com.dijitaltespih.MainActivity;
import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.tespih.DBAdapter_Tesbih;
import zalrinor.tr.com.dijitaltespih.tespih.Tespih;
import zalrinor.tr.com.dijitaltespih.tespih.TespihActivity;

@RunWith(RobolectricTestRunner.class)
public class TespihBrotherHoodMainActivityTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the FirebaseUI sign-in the screen asked for, if it asked (the user stays signed in per process). */
    static void signIn(Activity activity, int requestCode) {
        // Idling first lets a sign-in request posted during setup get started before the check.
        idle();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // A sign-in is answered only when its request code matches. Otherwise nothing is
        // delivered, as happens when the user is already signed in.
        if (signIn != null && signIn.requestCode == requestCode) {
            // The sign-in activity is built and run on a copy of the intent, and RESULT_OK is then
            // delivered back to the requesting screen.
            Robolectric.buildActivity(SignInActivity.class, new Intent(signIn.intent)).setup();
            shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        }
        idle();
    }

    /**
     * Opens a shared counter, signs in with request code 9002, and taps the shared count button
     * the given number of times. The looper is idled after each tap.
     */
    static ActivityController<TespihActivity> count(Intent intent, int times) {
        ActivityController<TespihActivity> controller = Robolectric.buildActivity(TespihActivity.class, intent).setup();
        TespihActivity activity = controller.get();
        signIn(activity, 9002);
        for (int i = 0; i < times; i++) {
            activity.findViewById(R.id.button_brother_SayButtonOnSayac).performClick();
            idle();
        }
        return controller;
    }

    @Test
    public void sharedTespihCreatedFromTheListAddsUpTwoContributionsAndHidesUnderAnotherStatus() throws Exception {
        Tespih t = new Tespih();
        t.setTespihAdı("Ortak Salavat");
        t.setVird("Allahümme salli");
        t.setAmac("Şifa için");
        t.setAciklama("Herkes katılabilir");
        t.setKaynakca("Delâil");
        t.setHedefSayı(1000);
        DBAdapter_Tesbih myDb = new DBAdapter_Tesbih(RuntimeEnvironment.getApplication());
        myDb.open();
        myDb.insertFullRowFromTespih(t);
        myDb.close();

        // The main screen may start other activities on its own. The loop below keeps only the
        // intent aimed at the brotherhood list and skips intents with no component.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_main_brotherhood);
        Intent listIntent = null;
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(TespihBrotherHoodMainActivity.class.getName())) {
                listIntent = next;
            }
        }
        assertNotNull(listIntent);
        ActivityController<TespihBrotherHoodMainActivity> listController = Robolectric.buildActivity(TespihBrotherHoodMainActivity.class, listIntent).setup();
        TespihBrotherHoodMainActivity list = listController.get();
        signIn(list, 9003);

        // The button offers the user's tespihs; the chosen one becomes shared and opens for counting.
        list.findViewById(R.id.fab_brotherhood_new).performClick();
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = pick.getListView();
        // Position 0 is the only stored tespih, which the list offers for sharing.
        items.performItemClick(items.getChildAt(0), 0, 0);
        idle();
        Intent counter = shadowOf(list).getNextStartedActivity();
        assertEquals(TespihActivity.class.getName(), counter.getComponent().getClassName());

        // The first user counts 3 and leaves; a second user joins and counts 2.
        count(counter, 3).pause().stop().destroy();
        idle();
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser("ikinci-kullanici", "İkinci"));
        // Reusing the same intent makes the second user join the same shared tespih.
        ActivityController<TespihActivity> second = count(counter, 2);
        // The shared total, contributors and online users are read back on the 2.2 s refresh.
        Thread.sleep(TespihActivity.BROTHERHOOD_REFRESH_PERIOD_MS + 300);
        idle();
        TespihActivity screen = second.get();
        assertEquals("5", ((TextView) screen.findViewById(R.id.afet_brother_sayacEkranTotal)).getText().toString());
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_brother_gosterge_total_contributor)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_brother_online_contributor)).getText().toString());
        second.pause().stop().destroy();
        idle();

        RecyclerView recycler = list.findViewById(R.id.rv_brotherhood_tespihs);
        // The RecyclerView only creates child views after a measure and layout pass. Without it,
        // getChildAt(0) would be null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        assertEquals(1, recycler.getAdapter().getItemCount());
        View item = recycler.getChildAt(0);
        assertEquals("Ortak Salavat", ((TextView) item.findViewById(R.id.item_brother_tespihadı)).getText().toString());
        assertEquals("5", ((TextView) item.findViewById(R.id.item_brother_sayac)).getText().toString());
        // A tap opens the same shared tespih for counting.
        item.performClick();
        Intent tapped = shadowOf(list).getNextStartedActivity();
        // The tap intent must carry the brotherhood flag and the same shared id as the first
        // counter intent.
        assertEquals(true, tapped.getBooleanExtra(TespihActivity.KEY_PARAMETER_BROTHERHOOD, false));
        assertEquals(counter.getStringExtra(TespihActivity.KEY_TESPIH_ID_BROTHERHOOD), tapped.getStringExtra(TespihActivity.KEY_TESPIH_ID_BROTHERHOOD));

        // Filtering for completed tespihs hides the ongoing one.
        shadowOf(list).clickMenuItem(R.id.action_brotherhood_filter);
        idle();
        // The filter dialog is found by its tag. Status position 1 is the completed filter, which
        // leaves the list empty and shows the empty text.
        DialogFragment filters = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag(FilterDialogFragment.TAG);
        ((Spinner) filters.getView().findViewById(R.id.spinner_status)).setSelection(1);
        filters.getView().findViewById(R.id.button_search).performClick();
        idle();
        assertEquals(0, recycler.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_brotherhood_empty).getVisibility());
        listController.pause().stop().destroy();
    }
}
