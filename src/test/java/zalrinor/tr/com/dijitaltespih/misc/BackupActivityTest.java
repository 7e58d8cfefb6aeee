/*
 * Runs a backup and then a restore end to end. A counter at 7 is uploaded when the counter screen
 * closes with automatic backup on. The counter is then changed to 20, and a restore started from
 * the main menu must bring 7 back. The helpers share one pattern: open the database, act, close
 * it. openFrom drains the opener's started intents, builds the backup screen, answers its sign-in
 * request with RESULT_OK and idles the main looper, so queued work finishes before the assertions
 * run.
 */
package zalrinor.tr.com.dijitaltespih.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.firebase.ui.auth.SignInActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zalrinor.tr.com.dijitaltespih.Device;
import zalrinor.tr.com.dijitaltespih.MainActivity;
import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.tespih.DBAdapter_Tesbih;
import zalrinor.tr.com.dijitaltespih.tespih.Tespih;
import zalrinor.tr.com.dijitaltespih.tespih.TespihActivity;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {

    /**
     * Runs every task posted to the main looper, so callbacks queued by the screens have finished
     * before the next step.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes only the counter of the row tindex, through a short-lived adapter that is closed
     * again.
     */
    static void setCounter(long tindex, int value) {
        DBAdapter_Tesbih myDb = new DBAdapter_Tesbih(RuntimeEnvironment.getApplication());
        myDb.open();
        myDb.updateTespihSayacOnDB(tindex, value);
        myDb.close();
    }

    /**
     * Reads the stored counter back the same way; getTespihFromDB2 must find the row.
     */
    static int counter(long tindex) {
        DBAdapter_Tesbih myDb = new DBAdapter_Tesbih(RuntimeEnvironment.getApplication());
        myDb.open();
        int value = myDb.getTespihFromDB2(tindex).getSayacDegeri();
        myDb.close();
        return value;
    }

    /** The backup screen the given screen started, signed in through the FirebaseUI stand-in. */
    static ActivityController<BackupActivity> openFrom(Activity opener) {
        Intent backup = null;
        // Drains every intent the opener started and keeps the last one aimed at BackupActivity;
        // intents with no component are skipped. If none matches, backup stays null.
        for (Intent next; (next = shadowOf(opener).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(BackupActivity.class.getName())) {
                backup = next;
            }
        }
        ActivityController<BackupActivity> controller = Robolectric.buildActivity(BackupActivity.class, backup).setup();
        BackupActivity activity = controller.get();
        // Lets the screen's startup work run, so a sign-in request, if any, has been issued before
        // it is looked for.
        idle();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        if (signIn != null) {
            // The sign-in screen is run through setup with a copy of the request; then RESULT_OK
            // with no data is handed back to the backup screen as the answer to that request.
            Robolectric.buildActivity(SignInActivity.class, new Intent(signIn.intent)).setup();
            shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        }
        // Lets the work that follows a successful sign-in, an upload or the screen's loading,
        // finish before the controller is returned.
        idle();
        return controller;
    }

    @Test
    public void backupThenRestoreBringsBackACounterChangedInBetween() throws Exception {
        Device.online();

        Tespih t = new Tespih();
        t.setTespihAdı("Elhamdülillah");
        t.setHedefSayı(33);
        DBAdapter_Tesbih myDb = new DBAdapter_Tesbih(RuntimeEnvironment.getApplication());
        myDb.open();
        // The new row id is the tindex that the counter screen and the helpers use.
        long tindex = myDb.insertFullRowFromTespih(t);
        myDb.close();
        // 7 is the value the backup holds, and the restore must return it.
        setCounter(tindex, 7);
        // GlobalNextTesbihBildirimOption is true at backup time; it is set to false later, so the
        // restore has to write true back (checked at the end).
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(BackupActivity.KEY_backup_auto, true).putBoolean("GlobalNextTesbihBildirimOption", true).commit();

        // With automatic backup on, leaving the counter uploads at once and the backup screen closes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TespihActivity.class);
        intent.putExtra("TespihIndex", tindex);
        // The counter screen runs its whole lifecycle up to destroy; leaving it is what starts the
        // backup screen that openFrom picks up.
        TespihActivity tespih = Robolectric.buildActivity(TespihActivity.class, intent).setup().pause().stop().destroy().get();
        ActivityController<BackupActivity> backup = openFrom(tespih);
        assertEquals(backup.get().getString(R.string.backup_toast_message_upload_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(backup.get().isFinishing());
        // The system ends the finished screen (its sign-in listener goes with onPause).
        backup.pause().stop().destroy();

        // Changed after the backup, so finding 7 later proves the restore ran.
        setCounter(tindex, 20);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("GlobalNextTesbihBildirimOption", false).commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_main_backup);
        BackupActivity restore = openFrom(main).get();
        restore.findViewById(R.id.ib_backup_restore).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the restore in the dialog that the restore button opened.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The downloads finish; the restart (System.exit) 5 s later is not run here.
        idle();
        assertEquals(restore.getString(R.string.backup_toast_message_download_successful), ShadowToast.getTextOfLatestToast());
        // The restore leaves this flag set in the separate prefs file.
        assertTrue(restore.getSharedPreferences("zalrinor.tr.com.dijitaltespih.prefs_alternative", 0)
                .getBoolean(BackupActivity.KEY_SP_is_turning_from_restore, false));
        assertEquals(7, counter(tindex));
        // Reads the default preferences file straight from disk, the package name plus
        // _preferences.xml, rather than through SharedPreferences, so the check sees what the
        // restore wrote to the file.
        String prefsXml = new String(Files.readAllBytes(Paths.get(restore.getApplicationInfo().dataDir, "shared_prefs",
                restore.getPackageName() + "_preferences.xml")), StandardCharsets.UTF_8);
        assertTrue(prefsXml.contains("name=\"GlobalNextTesbihBildirimOption\" value=\"true\""));
    }
}
