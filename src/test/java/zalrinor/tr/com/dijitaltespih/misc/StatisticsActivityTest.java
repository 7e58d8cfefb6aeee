package zalrinor.tr.com.dijitaltespih.misc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.tespih.DBAdapter_Tesbih;
import zalrinor.tr.com.dijitaltespih.tespih.Tespih;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

    @Test
    public void showsTheTespihAndAllTespihs() {
        DBAdapter_Tesbih db = new DBAdapter_Tesbih(RuntimeEnvironment.getApplication());
        db.open();
        Tespih t = new Tespih(10, 33, 0, "");
        t.setTespihAdı("Sübhanallah");
        t.setTur("Tespih");
        t.setTotalSayac(100);
        t.setTotalSure(150000);
        long tindex = db.insertFullRowFromTespih(t);
        Tespih t2 = new Tespih(5, 33, 0, "");
        t2.setTespihAdı("Elhamdülillah");
        t2.setTur("Tespih");
        t2.setTotalSayac(50);
        db.insertFullRowFromTespih(t2);
        db.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatisticsActivity.class);
        intent.putExtra("TespihIndex", tindex);
        StatisticsActivity a = Robolectric.buildActivity(StatisticsActivity.class, intent).setup().get();
        assertEquals("10", text(a, R.id.et_istatistik_sayac));
        assertEquals("100", text(a, R.id.et_istatistik_geneltoplam));
        assertEquals(" 2dk 30sn", text(a, R.id.et_istatistik_toplamsure));
        assertEquals("15", text(a, R.id.et_istatistik_kulluntoplamsayac));
        assertEquals("150", text(a, R.id.et_istatistik_kullungeneltoplam));
        assertEquals("2", text(a, R.id.et_istatistik_kullun_tespihsayisi));
    }

    private String text(StatisticsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
