/*
 * Builds a location picker whose search box filters a list kept in shared preferences. onCreate
 * applies the saved language and main colour, opens the locations database, reads the location
 * list for the chosen prayer-time source, and binds it to the RecyclerView. The full list and the
 * shown list are separate objects, but the shown list is the very object the adapter reads. Each
 * query edit or submit runs filterLocations, which rebuilds the shown list in place. The database
 * stays open until onDestroy.
 */
package zalrinor.tr.com.dijitaltespih.vakit.searchableLocations;

import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.library.KutuphaneListAdaptor;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.tespih.Tespih;
import zalrinor.tr.com.dijitaltespih.vakit.ActivityVakit;
import zalrinor.tr.com.dijitaltespih.vakit.LocationToStore;
import zalrinor.tr.com.dijitaltespih.vakit.diyanet.DBAdapter_DiyanetLocations;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Screen listing the stored locations of the selected prayer-time source. The typed query narrows
 * the list to the locations whose names contain it; an empty query lists them all. The close and
 * item-click callbacks do nothing.
 */
public class ActivitySearchLocation extends AppCompatActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, SearchableLocationsListAdaptor.SearchableLocationsListAdaptorClicked {


    private RecyclerView rv_locations_list;

    private SearchableLocationsListAdaptor mLocationListAdapter;

    /**
     * Default preference store, read for the main colour and the selected prayer-time source.
     */
    SharedPreferences spOnCreate;

    TinyDB mTinyDBonSP;

    private ArrayList<Tespih> tespihArrayList = new ArrayList<>();
    private KutuphaneListAdaptor listAdapter;
    private SearchView search;
    /**
     * Opened by openDB during onCreate and closed in onDestroy, so it is valid for the whole life
     * of the screen.
     */
    DBAdapter_DiyanetLocations myDb;
    /**
     * Unfiltered copy of every loaded location, the source that each filter pass reads from.
     */
    private final ArrayList<LocationToStore> mLocationListAll = new ArrayList<>();
    /**
     * Same object the adapter was built with, so changes to it show up after a notify call.
     */
    private ArrayList<LocationToStore> mLocationListShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setSelectedLanguageOnActivity(this);
        setContentView(R.layout.activity_searchable_locations);

        spOnCreate = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        mTinyDBonSP = new TinyDB(getBaseContext());

        openDB();

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar_searcable_locations);
        myToolbar.setTitle(R.string.title_activity_searchable_locations);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The stored colour is used as an ARGB int. The fallback is the resolved value of the
            // default colour resource, used before the setting is saved.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz))));
        }


        // Status bar colouring needs Lollipop or later, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must
        // be set for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz)));
        }


        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // getting the search view
        search = (SearchView) findViewById(R.id.search_locations);
        // Uses the searchable configuration registered for this activity's own component.
        search.setSearchableInfo(manager.getSearchableInfo(getComponentName()));


        // Keeps the search field expanded instead of showing only an icon.
        search.setIconifiedByDefault(false);

        search.setOnQueryTextListener(this);
        search.setOnCloseListener(this);


        // Source 2 loads the TurkTakvim list and 1 the Diyanet list; any other value, including
        // the -1 default when nothing is saved, leaves the list empty.
        int selectedDiyanetOrTurktakvim = spOnCreate.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source, -1);
        ArrayList<LocationToStore> mLocationListWillBeUsed = new ArrayList<>();
        if (selectedDiyanetOrTurktakvim == 2) {
            mLocationListWillBeUsed = mTinyDBonSP.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim);
        } else if (selectedDiyanetOrTurktakvim == 1) {
            mLocationListWillBeUsed = mTinyDBonSP.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet);
        }


        // The entries are copied into a separate list; if both fields pointed at one list,
        // clearing the shown list would also wipe the source of every later filter.
        mLocationListAll.addAll(mLocationListWillBeUsed);
        mLocationListShown = mLocationListWillBeUsed;
        // The adapter keeps this reference, which is why filtering edits the list in place rather
        // than assigning a new one.
        mLocationListAdapter = new SearchableLocationsListAdaptor(this, mLocationListWillBeUsed, this);

        RecyclerView.LayoutManager mLayoutManager;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        // noinspection ConstantConditions
        rv_locations_list = (RecyclerView) findViewById(R.id.rv_searchable_locations_list);

        mLayoutManager = linearLayoutManager;


        rv_locations_list.setLayoutManager(mLayoutManager);

        // The row count changes with every filter pass.
        rv_locations_list.setHasFixedSize(false);
        rv_locations_list.setAdapter(mLocationListAdapter);

    }


    private void openDB() {
        myDb = new DBAdapter_DiyanetLocations(this);
        myDb.open();
    }

    //---close the database---
    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate before the activity is torn down.
        myDb.close();
        super.onDestroy();
    }

    @Override
    public boolean onClose() {
        // Returning false lets the SearchView apply its default close behaviour of clearing the
        // text.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filterLocations(newText);
        // Returning false leaves the SearchView free to do its default suggestion handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        filterLocations(query);
        // Returning false lets the SearchView also perform its default submit action.
        return false;
    }

    // The adapter holds the list it was built with, so that list is refilled from the full one.
    private void filterLocations(String query) {
        // The query and each name are both lowercased with the Turkish locale, where dotted and
        // dotless i differ, so "İSTANBUL" and "istanbul" both become "istanbul" and match.
        String aranan = query.toLowerCase(new Locale("tr"));
        // Clearing this list also clears the adapter's data, because the two are the same object.
        mLocationListShown.clear();
        for (LocationToStore location : mLocationListAll) {
            // The name is chosen by each entry's own source type, and the match is a substring
            // test: "ank" matches any name containing it.
            if (location.getUserFriendlyLocationName(location.getLocationSourceType()).toLowerCase(new Locale("tr")).contains(aranan)) {
                mLocationListShown.add(location);
            }
        }
        // Redraws every row, since the whole list may have changed.
        mLocationListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchableLocationsListClicked(View view, int position) {

    }
}
