/*
 * Holds the helpers that create and read tespih rows and open the counter screen, and other test
 * classes in this package reuse them. The tests cover four areas: counting, the minus-one action,
 * reaching the target, history and reset on one tespih; advancing and resetting inside a tesbihat
 * group; text tabs, text size and private mode; and the intermediate sound. Every helper opens and
 * closes its own database connection, so what the tests read back is the stored state, not the
 * activity's memory.
 */
package zalrinor.tr.com.dijitaltespih.tespih;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.history.DBAdapter_History;
import zalrinor.tr.com.dijitaltespih.misc.SignedNumberPicker;

@RunWith(RobolectricTestRunner.class)
public class TespihActivityTest {

    /**
     * Uses the name as the vird too, and inserts a new row on every call, so calling it twice
     * yields two distinct indexes. The index comes back from insertFullRowFromTespih.
     */
    static long tespihEkle(String ad, int hedef, int araKiprasim) {
        Tespih t = new Tespih();
        t.setTespihAdı(ad);
        t.setVird(ad);
        t.setHedefSayı(hedef);
        t.setAraKiprasimSayi(araKiprasim);
        DBAdapter_Tesbih myDb = new DBAdapter_Tesbih(RuntimeEnvironment.getApplication());
        myDb.open();
        long tindex = myDb.insertFullRowFromTespih(t);
        myDb.close();
        return tindex;
    }

    /**
     * Reopens the database on each call, so the result reflects whatever the activity last saved.
     */
    static Tespih oku(long tindex) {
        DBAdapter_Tesbih myDb = new DBAdapter_Tesbih(RuntimeEnvironment.getApplication());
        myDb.open();
        Tespih t = myDb.getTespihFromDB2(tindex);
        myDb.close();
        return t;
    }

    /**
     * Passes the row index under the "TespihIndex" extra. setup() drives the activity through
     * create, start and resume, so its views and menu are ready.
     */
    static TespihActivity ac(long tindex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TespihActivity.class);
        intent.putExtra("TespihIndex", tindex);
        return Robolectric.buildActivity(TespihActivity.class, intent).setup().get();
    }

    /**
     * Advances the main looper clock by 500 ms, running any delayed tasks that fall due in that
     * window.
     */
    static void bekle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Taps only after 500 ms of looper time, so consecutive counts are spaced apart instead of
     * arriving back to back.
     */
    static void say(TespihActivity activity) {
        bekle();
        activity.findViewById(R.id.SayButton).performClick();
    }

    @Test
    public void countingWithButtonAndMinusOneReachesTargetAndSavesCounter() {
        // A target of 3 means the very first count already leaves only two pulls, which is when
        // the warning starts.
        long tindex = tespihEkle("Sübhanallah", 3, 33);
        TespihActivity activity = ac(tindex);
        TextView sayac = activity.findViewById(R.id.sayacEkran);

        say(activity);
        // "Last 3" warning: two pulls left, so the warning vibrates twice in one pattern.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern is a zero delay followed by two 100 ms on/off pairs.
        assertArrayEquals(new long[]{0, 100, 100, 100, 100}, shadowOf(vibrator).getPattern());
        say(activity);
        // After two counts, minus one leaves 1, both on screen and in the stored row.
        shadowOf(activity).clickMenuItem(R.id.action_tespih_minus1);
        assertEquals("1", sayac.getText().toString());
        assertEquals(1, oku(tindex).getSayacDegeri());

        say(activity);
        bekle();
        // The tap on the vird text also counts: the second count brought the counter to 2 and this
        // tap brings it to 3, the target, so the remaining value shows 0 and the target dialog
        // opens.
        activity.findViewById(R.id.gosterge_vird).performClick();
        assertEquals("3", sayac.getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.gosterge_kalan)).getText().toString());
        assertEquals(3, oku(tindex).getSayacDegeri());
        Dialog hedefDialog = ShadowDialog.getLatestDialog();
        assertTrue(hedefDialog.isShowing());

        // The session is logged to the history with its pulls.
        DBAdapter_History history = new DBAdapter_History(activity);
        history.open();
        // Four counts and one subtraction give the logged total of 3.
        assertEquals(3, history.getTotalAdetOf(tindex));
        history.close();

        // The target dialog is dismissed first, so the reset confirmation becomes the latest
        // dialog.
        hedefDialog.dismiss();
        shadowOf(activity).clickMenuItem(R.id.action_tespihSifirla);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the confirmation posts before the counter is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", sayac.getText().toString());
        assertEquals(0, oku(tindex).getSayacDegeri());
    }

    @Test
    public void tesbihatAdvancesToItsNextSubTespihAndResets() {
        // The group row gets target 1, and its two children get targets 2 and 5.
        long grup = tespihEkle("Tesbihat", 1, 33);
        long ilk = tespihEkle("Sübhanallah", 2, 33);
        long ikinci = tespihEkle("Elhamdülillah", 5, 33);
        DBAdapter_Tesbih myDb = new DBAdapter_Tesbih(RuntimeEnvironment.getApplication());
        myDb.open();
        Tespih t = myDb.getTespihFromDB2(grup);
        // The group is marked by its type. The loop below links each child to it through its group
        // number and gives the children order 1 and 2.
        t.setTur("Tespihat");
        myDb.updateDBfromTespih2(t, grup);
        for (long alt : new long[] {ilk, ikinci}) {
            t = myDb.getTespihFromDB2(alt);
            t.setTesbihatNo(grup);
            t.setDetaySiraNo(alt == ilk ? 1 : 2);
            myDb.updateDBfromTespih2(t, alt);
        }
        myDb.close();
        // commit() writes the preference synchronously, so the activity created next already sees
        // volume-key counting enabled.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isCountOnVolumeButton", true).commit();
        TespihActivity activity = ac(ilk);
        TextView ad = activity.findViewById(R.id.gosterge_tespihadi);

        say(activity);
        bekle();
        // One tap plus one volume-up key brings the first child to its target of 2, and the screen
        // moves on to the second child.
        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(2, oku(ilk).getSayacDegeri());
        assertEquals("Elhamdülillah", ad.getText().toString());

        // ±N: the signed picker adds 3 to the second one.
        shadowOf(activity).clickMenuItem(R.id.action_tespih_plus_minus_manuel);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SignedNumberPicker) dialog.findViewById(R.id.dialog_number_picker)).setValue(3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second child starts at 0, so adding 3 through the signed picker stores 3.
        assertEquals(3, oku(ikinci).getSayacDegeri());

        // Resetting the group zeroes both children and brings the display back to the first one.
        shadowOf(activity).clickMenuItem(R.id.action_tesbihatSifirla);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, oku(ilk).getSayacDegeri());
        assertEquals(0, oku(ikinci).getSayacDegeri());
        assertEquals("Sübhanallah", ad.getText().toString());
    }

    @Test
    public void textTabsTextSizeAndPrivateLayout() {
        long tindex = tespihEkle("Kelime-i Tevhid", 33, 11);
        DBAdapter_Tesbih myDb = new DBAdapter_Tesbih(RuntimeEnvironment.getApplication());
        myDb.open();
        Tespih t = myDb.getTespihFromDB2(tindex);
        t.setArabicVird("لا إله إلا الله");
        myDb.updateDBfromTespih2(t, tindex);
        myDb.close();
        TespihActivity activity = ac(tindex);
        TextView vird = activity.findViewById(R.id.gosterge_vird);

        // The second text tab shows the stored Arabic text.
        activity.findViewById(R.id.virdButton2).performClick();
        assertEquals("لا إله إلا الله", vird.getText().toString());
        shadowOf(activity).clickMenuItem(R.id.action_vird_size_up_arabic);
        // getTextSize is in pixels, so dividing by scaledDensity gives the size in sp, expected to
        // be 24.
        assertEquals(24f, vird.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        activity.findViewById(R.id.virdButton4).performClick();
        assertEquals("Açıklama", vird.getText().toString());

        // One count is made before private mode, so the new screen shows it against the target 33,
        // as "1/33".
        say(activity);
        shadowOf(activity).clickMenuItem(R.id.action_gizlimod);
        // Private mode finishes this activity and starts another one. That intent is built into a
        // new activity, whose layout hides the main tabs.
        assertTrue(activity.isFinishing());
        Intent gizli = shadowOf(activity).getNextStartedActivity();
        TespihActivity ozel = Robolectric.buildActivity(TespihActivity.class, gizli).setup().get();
        assertEquals("1/33", ((TextView) ozel.findViewById(R.id.sayacEkran)).getText().toString());
        assertEquals(android.view.View.GONE, ozel.findViewById(R.id.ll_container_main_tabs).getVisibility());
    }

    @Test
    public void midPointSoundPlaysWhenOnlyItsSoundIsOn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("GlobalAraSesOption", true).commit();
        // With target 10 and intermediate count 2, the second count reaches the intermediate
        // point. The row turns sound on and vibration off.
        long tindex = tespihEkle("Elhamdülillah", 10, 2);
        DBAdapter_Tesbih myDb = new DBAdapter_Tesbih(RuntimeEnvironment.getApplication());
        myDb.open();
        Tespih t = myDb.getTespihFromDB2(tindex);
        t.setIfAraSes(1);
        t.setIfAraTitresim(0);
        myDb.updateDBfromTespih2(t, tindex);
        myDb.close();
        TespihActivity activity = ac(tindex);

        activity.findViewById(R.id.SayButton).performClick();
        activity.findViewById(R.id.SayButton).performClick();

        // soundPool is a private field, so it is read by reflection. Its shadow records which raw
        // resources were played.
        SoundPool soundPool = ReflectionHelpers.getField(activity, "soundPool");
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.tespih_midpoint));
    }
}
