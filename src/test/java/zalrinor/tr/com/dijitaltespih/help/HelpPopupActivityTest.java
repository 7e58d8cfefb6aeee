/*
 * Checks the counting hint popup across three counters. The first counter shows it. Its checkbox
 * turns it off, so the second counter starts nothing. After the hints item in the settings is
 * confirmed, the third counter shows it again.
 */
package zalrinor.tr.com.dijitaltespih.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.history.HistoryActivityTest;
import zalrinor.tr.com.dijitaltespih.settings.SettingsFragmentTest;
import zalrinor.tr.com.dijitaltespih.tespih.TespihActivity;

@RunWith(RobolectricTestRunner.class)
public class HelpPopupActivityTest {

    @Test
    public void counterShowsItsHintUntilHiddenAndSettingsShowItAgain() {
        // The popup is expected as the next activity the counter screen started, with the counting
        // hint as its text.
        TespihActivity tespih = HistoryActivityTest.countedTespih("Sübhanallah", 0);
        Intent intent = shadowOf(tespih).getNextStartedActivity();
        HelpPopupActivity a = Robolectric.buildActivity(HelpPopupActivity.class, intent).setup().get();
        assertEquals(tespih.getString(R.string.hint_tespih_say),
                ((TextView) a.findViewById(R.id.gosterge_help_text)).getText().toString());

        CheckBox cb = a.findViewById(R.id.cb_dont_show_again);
        // Ticking the box stores hintTespihSay as false and finishes the popup.
        cb.performClick();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(a);
        assertFalse(sp.getBoolean("hintTespihSay", true));
        assertTrue(a.isFinishing());
        TespihActivity again = HistoryActivityTest.countedTespih("Elhamdülillah", 0);
        assertNull(shadowOf(again).getNextStartedActivity());

        // Settings' "show hints again" brings it back.
        SettingsFragmentTest.tap(SettingsFragmentTest.openSettings(again), "hints");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirmed hint reset finish before the third counter is opened.
        shadowOf(Looper.getMainLooper()).idle();
        TespihActivity third = HistoryActivityTest.countedTespih("Allahu Ekber", 0);
        assertEquals(HelpPopupActivity.class.getName(),
                shadowOf(third).getNextStartedActivity().getComponent().getClassName());
    }
}
