/*
 * The launcher: the list of the user's tespihs, tesbihat groups (with their sub-tespihs) and duas,
 * read from DBAdapter_Tesbih and shown through MyExpandableListAdapter. The list is rebuilt in
 * onResume, so counters changed on other screens show when the user comes back.
 */
package zalrinor.tr.com.dijitaltespih;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zalrinor.tr.com.dijitaltespih.asahife.ActivityAsahife;
import zalrinor.tr.com.dijitaltespih.calendar.CalenderActivity;
import zalrinor.tr.com.dijitaltespih.kaza.ActivityKazaNamaz;
import zalrinor.tr.com.dijitaltespih.kible.KibleActivity;
import zalrinor.tr.com.dijitaltespih.library.KutuphaneActivity;
import zalrinor.tr.com.dijitaltespih.misc.BackupActivity;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.misc.NetworkUtils;
import zalrinor.tr.com.dijitaltespih.releaseNotes.SurumNotlariActivity;
import zalrinor.tr.com.dijitaltespih.tespih.DBAdapter_Tesbih;
import zalrinor.tr.com.dijitaltespih.tespih.Tespih;
import zalrinor.tr.com.dijitaltespih.tespih.TespihActivity;
import zalrinor.tr.com.dijitaltespih.tespih.TespihTanimActivity;
import zalrinor.tr.com.dijitaltespih.tespihBrotherhood.TespihBrotherHoodMainActivity;
import zalrinor.tr.com.dijitaltespih.vakit.ActivityVakit;

public class MainActivity extends AppCompatActivity {

    private static Context appContext;

    /** Types shown at the top level of the list, in the SQL list form the adapter expects. */
    private static final String ANA_LISTE_TURLERI = "'Tespihat','Tespih','Dua'";

    DBAdapter_Tesbih myDb;
    ExpandableListView tespihListView;
    View emptyView;
    List<Long> tespihatNolari = new ArrayList<>();
    HashMap<Long, List<Long>> uyeTespihNolari = new HashMap<>();
    MyExpandableListAdapter listAdapter;

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isInternetAvailable(Context context) {
        return NetworkUtils.isInternetAvailable(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        LocaleHelper.setSelectedLanguageOnActivity(this);
        varsayilanRenkleriYaz();
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        tespihListView = (ExpandableListView) findViewById(R.id.elv_main_tespih_list);
        emptyView = findViewById(R.id.tv_main_empty_list);
        tespihListView.setEmptyView(emptyView);
        listAdapter = new MyExpandableListAdapter(this, tespihatNolari, uyeTespihNolari);
        tespihListView.setAdapter(listAdapter);

        // The release notes open once, on the first start of this version.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.getBoolean(SurumNotlariActivity.spKeyIsFirstRunCheckV2_46, false)) {
            prefs.edit().putBoolean(SurumNotlariActivity.spKeyIsFirstRunCheckV2_46, true).apply();
            startActivity(new Intent(this, SurumNotlariActivity.class));
        }

        // A tespih or dua (a group without sub-tespihs) and a sub-tespih open the counter; a
        // tesbihat group only expands.
        tespihListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (listAdapter.getChildrenCount(groupPosition) > 0) {
                    return false;
                }
                startTespihScreen(TespihActivity.class, tespihatNolari.get(groupPosition));
                return true;
            }
        });
        tespihListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                startTespihScreen(TespihActivity.class, (Long) listAdapter.getChild(groupPosition, childPosition));
                return true;
            }
        });

        // A library never downloaded (a fresh install) is fetched by the library screen started
        // only to update; it seeds the standard tesbihat when the user has none and then closes.
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("currentLibraryVersion", 0) == 0) {
            Intent intent = new Intent(this, KutuphaneActivity.class);
            intent.putExtra(KutuphaneActivity.Key_StartForUpdate, true);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_main_library) {
            startActivity(new Intent(this, KutuphaneActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_main_calendar) {
            startActivity(new Intent(this, CalenderActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_main_vakit) {
            startActivity(new Intent(this, ActivityVakit.class));
            return true;
        }
        if (item.getItemId() == R.id.action_main_kible) {
            startActivity(new Intent(this, KibleActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_main_kaza) {
            startActivity(new Intent(this, ActivityKazaNamaz.class));
            return true;
        }
        if (item.getItemId() == R.id.action_main_asahife) {
            startActivity(new Intent(this, ActivityAsahife.class));
            return true;
        }
        if (item.getItemId() == R.id.action_main_brotherhood) {
            startActivity(new Intent(this, TespihBrotherHoodMainActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_main_backup) {
            startActivity(new Intent(this, BackupActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_main_new_tespih) {
            yeniTespihEkle();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inserts the default new record at the end of the main order and opens it for editing;
     * TespihTanimActivity deletes it again if it is left unchanged.
     */
    void yeniTespihEkle() {
        Tespih yeniTespih = new Tespih("Yeni Tespih", "", 0, 99, 33, 1, 1, 0, 0, 0,
                "Tespih", 0L, 0L, 0L, 0L, 1L, 0L,
                0, 0, "", 0L, 0, "",
                "", 1, 0, 0L, 0L,
                0, 0, 0, 0,
                "", "", "", "", "");
        myDb = new DBAdapter_Tesbih(this);
        myDb.open();
        List<Long> anaListe = myDb.getTuruneGoreTespihListFromDB(ANA_LISTE_TURLERI);
        if (!anaListe.isEmpty()) {
            yeniTespih.setAnaSiraNo(myDb.getTespihFromDB2(anaListe.get(anaListe.size() - 1)).getAnaSiraNo() + 1);
        }
        long tindex = myDb.insertFullRowFromTespih(yeniTespih);
        myDb.close();
        startTespihScreen(TespihTanimActivity.class, tindex);
    }

    void startTespihScreen(Class<?> screen, long tindex) {
        Intent intent = new Intent(this, screen);
        Bundle bundle = new Bundle();
        bundle.putLong("TespihIndex", tindex);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The screens read their colours from these keys, with a resource id as the fallback value, so
     * the first start writes the colours the settings' reset button writes.
     */
    void varsayilanRenkleriYaz() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (sp.contains("renkler_fromsettings_anarenk")) {
            return;
        }
        sp.edit().putInt("renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz))
                .putInt("renkler_fromsettings_arkaplan", getResources().getColor(R.color.myApp1_white))
                .putInt("renkler_fromsettings_sayac", getResources().getColor(R.color.myApp1_Turkuaz))
                .putInt("renkler_fromsettings_yazı", getResources().getColor(R.color.myApp1_graphite))
                .putInt("renkler_fromsettings_renk1", getResources().getColor(R.color.myApp1_pastel_turkuaz_koyu))
                .putInt("renkler_fromsettings_renk2", getResources().getColor(R.color.myApp1_Yeşil))
                .putInt("renkler_fromsettings_renk3", getResources().getColor(R.color.myApp1_Turuncu))
                .apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        listeyiYenile();
    }

    /** Reads the top-level records and, for each group, its sub-tespihs in their stored order. */
    void listeyiYenile() {
        myDb = new DBAdapter_Tesbih(this);
        myDb.open();
        List<Long> anaListe = myDb.getTuruneGoreTespihListFromDB(ANA_LISTE_TURLERI);
        tespihatNolari.clear();
        uyeTespihNolari.clear();
        for (Long tindex : anaListe) {
            Tespih tespih = myDb.getTespihFromDB2(tindex);
            // Sub-tespihs carry their group's row id and are listed under it.
            if (tespih.getTesbihatNo() != 0) {
                continue;
            }
            tespihatNolari.add(tindex);
            if (tespih.getTur().equals("Tespihat")) {
                uyeTespihNolari.put(tindex, myDb.getAltTespihListFromDB(tindex));
            } else {
                uyeTespihNolari.put(tindex, new ArrayList<Long>());
            }
        }
        myDb.close();
        listAdapter.notifyDataSetChanged();
    }
}
