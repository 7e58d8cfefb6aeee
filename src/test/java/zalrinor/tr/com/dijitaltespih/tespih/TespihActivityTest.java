package zalrinor.tr.com.dijitaltespih.tespih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import zalrinor.tr.com.dijitaltespih.R;

@RunWith(RobolectricTestRunner.class)
public class TespihActivityTest {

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

    static Tespih oku(long tindex) {
        DBAdapter_Tesbih myDb = new DBAdapter_Tesbih(RuntimeEnvironment.getApplication());
        myDb.open();
        Tespih t = myDb.getTespihFromDB2(tindex);
        myDb.close();
        return t;
    }

    static TespihActivity ac(long tindex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TespihActivity.class);
        intent.putExtra("TespihIndex", tindex);
        return Robolectric.buildActivity(TespihActivity.class, intent).setup().get();
    }

    @Test
    public void countingWithButtonAndMinusOneReachesTargetAndSavesCounter() {
        long tindex = tespihEkle("Sübhanallah", 3, 33);
        TespihActivity activity = ac(tindex);
        TextView sayac = activity.findViewById(R.id.sayacEkran);

        activity.findViewById(R.id.SayButton).performClick();
        activity.findViewById(R.id.SayButton).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_tespih_minus1);
        assertEquals("1", sayac.getText().toString());
        assertEquals(1, oku(tindex).getSayacDegeri());

        activity.findViewById(R.id.SayButton).performClick();
        activity.findViewById(R.id.gosterge_vird).performClick();
        assertEquals("3", sayac.getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.gosterge_kalan)).getText().toString());
        assertEquals(3, oku(tindex).getSayacDegeri());
        Dialog hedefDialog = ShadowDialog.getLatestDialog();
        assertTrue(hedefDialog.isShowing());
    }

    @Test
    public void midPointSoundPlaysWhenOnlyItsSoundIsOn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("GlobalAraSesOption", true).commit();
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

        SoundPool soundPool = ReflectionHelpers.getField(activity, "soundPool");
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.tespih_midpoint));
    }
}
