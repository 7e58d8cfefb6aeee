/*
 * Checks the about screen. A library version is stored in the default preferences before launch,
 * and the three version labels must show the expected texts. Tapping the contact label must start
 * a chooser that wraps a mail intent addressed to the contact string.
 */
package zalrinor.tr.com.dijitaltespih.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalrinor.tr.com.dijitaltespih.R;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionsAndMailsTheDeveloper() {
        // Committed before the activity is built, so the screen reads 7 when it fills its labels;
        // no calendar version is stored, and that label is expected to read 0.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("currentLibraryVersion", 7).commit();
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("2.46", ((TextView) a.findViewById(R.id.label_programVersion)).getText().toString());
        assertEquals("7", ((TextView) a.findViewById(R.id.label_library_DBversion)).getText().toString());
        assertEquals("0", ((TextView) a.findViewById(R.id.label_calendar_DBversion)).getText().toString());

        a.findViewById(R.id.label_contactAdress).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The chooser carries the actual mail intent under EXTRA_INTENT, so the recipient is read
        // from there.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.email_contactAdress), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
