package zalrinor.tr.com.dijitaltespih.help;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalrinor.tr.com.dijitaltespih.R;

@RunWith(RobolectricTestRunner.class)
public class HelpPopupActivityTest {

    @Test
    public void dontShowAgainHidesTheHintAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpPopupActivity.class);
        intent.putExtra("helpText", "Saymak için büyük düğmeye dokunun.");
        intent.putExtra("key_sharedpref", "hintSayButton");
        HelpPopupActivity a = Robolectric.buildActivity(HelpPopupActivity.class, intent).setup().get();
        assertTrue(((TextView) a.findViewById(R.id.gosterge_help_text)).getText().toString().startsWith("Saymak"));

        CheckBox cb = a.findViewById(R.id.cb_dont_show_again);
        cb.performClick();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(a);
        assertFalse(sp.getBoolean("hintSayButton", true));
        assertTrue(a.isFinishing());
    }
}
