/*
 * Dialog that lets the user pick a prayer-time location in three cascading spinners: country, then
 * city, then district, each filled from a local database adapter. Building the dialog fills the
 * country spinner. Selecting a country reloads the cities, and selecting a city reloads the
 * districts. Each selection copies its ID and name into the IDSelected fields and into a shared
 * LocationToStore cache. The accept button hands that cache to the host activity through
 * OnDiyanetLocationFragmentDoneListener, which onAttach requires the host to implement, and
 * isDownloadResumes blocks dismiss while a list is loading.
 */
package zalrinor.tr.com.dijitaltespih.vakit.diyanet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.UtilsText;
import zalrinor.tr.com.dijitaltespih.vakit.LocationToStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

public class DiyanetLocationPickerFragment extends DialogFragment {


    public static final String ANONYMOUS = "anonymous";
    /**
     * Argument keys written by newInstance; onCreate calls getArguments() but keeps nothing from
     * the bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = DiyanetLocationPickerFragment.class.getSimpleName();
    /**
     * Created in onCreateDialog and used by every list load for countries, cities and districts.
     */
    DBAdapter_DiyanetLocations myDiyanetLocationDB;
    /**
     * Raised while a list is loading; the overridden dismiss() will not close the dialog while it
     * is true, and each load method lowers it again at its end.
     */
    private boolean isDownloadResumes = false;
    /**
     * Each list holds its entries in the same order as its spinner's adapter, so a spinner
     * position indexes straight into it; sorting one without rebuilding the other would map
     * selections to the wrong IDs.
     */
    private ArrayList<DiyanetCountry> diyanetCountryArrayList;
    private ArrayList<DiyanetCity> diyanetCityArrayList;
    private ArrayList<DiyanetDistrict> diyanetDistrictArrayList;
    private Spinner spinnerDiyanetCountry;
    private Spinner spinnerDiyanetCity;
    private Spinner spinnerDiyanetDistrict;
    /**
     * -1 sentinel for no selection, compared against the IDSelected fields in the accept handler.
     */
    private int notSelectedID = -1;
    private int IDSelectedDiyanetCountry = -1;
    private int IDSelectedDiyanetCity = -1;
    private int IDSelectedDiyanetDistrict = -1;
    private OnDiyanetLocationFragmentDoneListener mListener;
    /**
     * Receives the chosen country, city and district IDs and names as the spinners change; this
     * same object is passed to the listener on accept.
     */
    private LocationToStore resultingLocationCache;
    /**
     * Info bar made visible while a list loads and hidden again when the load finishes.
     */
    private LinearLayout llinfoBar;

    public DiyanetLocationPickerFragment() {
        // Required empty public constructor
    }

    /**
     * Stores two strings in the fragment's argument bundle so they survive the fragment being
     * recreated.
     */
    public static DiyanetLocationPickerFragment newInstance(String param1, String param2) {
        DiyanetLocationPickerFragment fragment = new DiyanetLocationPickerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used by the cancel path and by an accept with no usable ID. It shows the nothing-selected
     * toast on every call, even when the real dismiss is then skipped because a list is still
     * loading.
     */
    @Override
    public void dismiss() {

        ToastCompat.makeText(getActivity(), getResources().getString(R.string.vakit_toast_nothing_selected), Toast.LENGTH_LONG).show();
        if (!isDownloadResumes)
            super.dismiss();

    }

    /**
     * Builds the state and view in a fixed order. The database, cache and lists must exist, and
     * the spinners and info bar must be looked up, before putAllDiyanetCountries runs. The country
     * spinner is enabled by that load, the city spinner by a country selection, and the district
     * spinner by a city selection.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        myDiyanetLocationDB = new DBAdapter_DiyanetLocations(getContext());
        resultingLocationCache = new LocationToStore();
        diyanetCountryArrayList = new ArrayList<>();
        diyanetCityArrayList = new ArrayList<>();
        diyanetDistrictArrayList = new ArrayList<>();


        // Inflate the layout for this fragment
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_fragment_diyanet_location, null);


        spinnerDiyanetCountry = view.findViewById(R.id.spinner_vakit_diyanet_country);
        spinnerDiyanetCity = view.findViewById(R.id.spinner_vakit_diyanet_city);
        spinnerDiyanetDistrict = view.findViewById(R.id.spinner_vakit_diyanet_district);

        spinnerDiyanetCountry.setEnabled(false);
        spinnerDiyanetCity.setEnabled(false);
        spinnerDiyanetDistrict.setEnabled(false);

        llinfoBar = view.findViewById(R.id.ll_vakit_fragment_picker_diyanet_infobar);
        llinfoBar.setVisibility(View.INVISIBLE);

        // The listeners are attached after this adapter is set, but a Spinner reports its initial
        // selection on layout, so the first entry (Türkiye) still reaches the country listener and
        // starts the city load.
        putAllDiyanetCountries();

        spinnerDiyanetCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerDiyanetCity.setEnabled(true);
                IDSelectedDiyanetCountry = diyanetCountryArrayList.get(position).getCountry_ID();
                // A country with no cities clears the city and district choices inside this call.
                putAllDiyanetCities(diyanetCountryArrayList.get(position).getCountry_ID());
                resultingLocationCache.setDiyanetCountry_ID(diyanetCountryArrayList.get(position).getCountry_ID());
                resultingLocationCache.setCountry_Name(diyanetCountryArrayList.get(position).getCountry_Name());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        spinnerDiyanetCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerDiyanetDistrict.setEnabled(true);
                IDSelectedDiyanetCity = diyanetCityArrayList.get(position).getCity_ID();
                putAllDiyanetDistrict(diyanetCityArrayList.get(position).getCity_ID());
                resultingLocationCache.setDiyanetCity_ID(diyanetCityArrayList.get(position).getCity_ID());
                resultingLocationCache.setCity_Name(diyanetCityArrayList.get(position).getCity_Name());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        spinnerDiyanetDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With no districts the spinner shows only the placeholder row at position 0, so
                // the ID is reset to -1 instead of indexing the empty list.
                if (diyanetDistrictArrayList.size() > 0) {
                    IDSelectedDiyanetDistrict = diyanetDistrictArrayList.get(position).getDistrict_ID();
                    resultingLocationCache.setDiyanetDistrict_ID(diyanetDistrictArrayList.get(position).getDistrict_ID());
                    resultingLocationCache.setDistrict_Name(diyanetDistrictArrayList.get(position).getDistrict_Name());

                } else {
                    resultingLocationCache.setDiyanetDistrict_ID(-1);
                    resultingLocationCache.setDistrict_Name("");
                    IDSelectedDiyanetDistrict = notSelectedID;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        builder.setView(view)
                .setTitle(getString(R.string.vakit_dialog_fragment_title_locaiton_picker_diyanet))
                .setNegativeButton(getResources().getString(R.string.word_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Goes through the overridden dismiss, so the toast appears and the dialog
                        // stays open while a list is still loading.
                        DiyanetLocationPickerFragment.this.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.word_accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Falls back to the city ID when no district is chosen; for example,
                        // district -1 and city 34 gives 34. Both being -1 means nothing usable was
                        // picked, so the dialog is dismissed instead of sending. The fallback only
                        // drives this check, and the cache sent still holds district -1.
                        int selectedDistrictID = IDSelectedDiyanetDistrict;
                        if (selectedDistrictID == notSelectedID)
                            selectedDistrictID = IDSelectedDiyanetCity;
                        Log.v(TAG, "Ana ekrana dönülecek ID:" + selectedDistrictID);
                        if (selectedDistrictID != notSelectedID) {
                            sendLocationToActivity(resultingLocationCache);
                        } else {
                            DiyanetLocationPickerFragment.this.dismiss();

                        }


                    }
                });

        return builder.create();
    }


    /*
     * Loads all countries from the local database, sorts them by name with Turkey on top,
     * and attaches their names to the country spinner.
     */
    private void putAllDiyanetCountries() {

        // Locks all three spinners while the country list is rebuilt; only the country spinner is
        // unlocked at the end.
        isDownloadResumes = true;
        llinfoBar.setVisibility(View.VISIBLE);
        spinnerDiyanetCountry.setEnabled(false);
        spinnerDiyanetCity.setEnabled(false);
        spinnerDiyanetDistrict.setEnabled(false);

        //sort downloaded list
        Comparator comparatorCountryID = new Comparator<DiyanetCountry>() {
            @Override
            public int compare(DiyanetCountry o1, DiyanetCountry o2) {

                return o1.getCountry_Name().compareToIgnoreCase(o2.getCountry_Name());
            }
        };
        // Replaces the empty list made in onCreateDialog with the database result before sorting.
        diyanetCountryArrayList = myDiyanetLocationDB.getAllDiyanetCountries();
        Collections.sort(diyanetCountryArrayList, comparatorCountryID);

        //alway put Turkey on top for easy access
        DiyanetCountry tur = new DiyanetCountry(2, "Türkiye");
        // Walks backwards so that a removal does not shift entries not yet checked. Every row with
        // ID 2 is removed, duplicates included, and then one fresh Türkiye entry goes to position
        // 0; for example, sorted [A, Türkiye, Z] becomes [Türkiye, A, Z].
        for (int i = diyanetCountryArrayList.size() - 1; i >= 0; i--) {
            if (diyanetCountryArrayList.get(i).getCountry_ID() == tur.getCountry_ID())
                diyanetCountryArrayList.remove(i);
        }
        diyanetCountryArrayList.add(0, tur);

        //build related arraylist of Country Names

        List<String> countries = new ArrayList<String>(0);

        // Only the displayed strings are title-cased; the objects keep the stored spelling, and
        // that stored spelling is what goes into the cache.
        for (int i = 0; i < diyanetCountryArrayList.size(); i++) {
            countries.add(UtilsText.toTitleCase(diyanetCountryArrayList.get(i).getCountry_Name()));
        }


        //send "countries" to spinnerCountry in android layout and force layout to refresh itself
        if (countries.size() > 0 && getContext() != null) {
            ArrayAdapter<String> areasAdapter = new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_spinner_dropdown_item, countries);
            spinnerDiyanetCountry.setAdapter(areasAdapter);
        }
        // The country list always holds at least the Türkiye entry, so the adapter is skipped only
        // when there is no context, yet the spinner is enabled either way.
        spinnerDiyanetCountry.setEnabled(true);
        isDownloadResumes = false;
        llinfoBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Replaces the city list with the country's cities sorted by name and rebuilds the city
     * adapter. Unlike the other two loads, it never raises isDownloadResumes or shows the info
     * bar, though it still lowers and hides them at the end.
     */
    private void putAllDiyanetCities(int countryID) {

        diyanetCityArrayList.clear();
        diyanetCityArrayList = myDiyanetLocationDB.getAllDiyanetCitiesOfCountry(countryID);
        Comparator comparatorCityName = new Comparator<DiyanetCity>() {
            @Override
            public int compare(DiyanetCity city, DiyanetCity t1) {
                return city.getCity_Name().compareToIgnoreCase(t1.getCity_Name());
            }
        };
        Collections.sort(diyanetCityArrayList, comparatorCityName);

        List<String> cities = new ArrayList<String>(0);

        for (int i = 0; i < diyanetCityArrayList.size(); i++) {
            cities.add(UtilsText.toTitleCase(diyanetCityArrayList.get(i).getCity_Name()));
        }

        //send "cities" to the city spinner
        if (cities.size() > 0 && getContext() != null) {
            ArrayAdapter<String> areasAdapter = new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_spinner_dropdown_item, cities);
            spinnerDiyanetCity.setAdapter(areasAdapter);
        } else {
            // With no cities (or no context), both lower spinners lose their adapters, so no
            // selection event will come to reset them. The city and district choices are therefore
            // cleared to -1 and empty names here.
            spinnerDiyanetCity.setAdapter(null);
            spinnerDiyanetDistrict.setAdapter(null);
            IDSelectedDiyanetCity = notSelectedID;
            IDSelectedDiyanetDistrict = notSelectedID;
            resultingLocationCache.setDiyanetCity_ID(-1);
            resultingLocationCache.setCity_Name("");
            resultingLocationCache.setDiyanetDistrict_ID(-1);
            resultingLocationCache.setDistrict_Name("");
        }
        spinnerDiyanetCity.setEnabled(true);
        isDownloadResumes = false;
        llinfoBar.setVisibility(View.INVISIBLE);

    }


    /**
     * Loads the city's districts into the district spinner, sorted by name. A city with none gets
     * a single placeholder row instead, and the spinner is enabled only in the case where real
     * districts were found.
     */
    private void putAllDiyanetDistrict(int cityID) {

        isDownloadResumes = true;
        llinfoBar.setVisibility(View.VISIBLE);
        spinnerDiyanetDistrict.setEnabled(false);
        diyanetDistrictArrayList.clear();

        diyanetDistrictArrayList = myDiyanetLocationDB.getAllDiyanetDistrictsOfCity(cityID);

        if (diyanetDistrictArrayList.size() > 0) {

            Comparator comparatorDistrictName = new Comparator<DiyanetDistrict>() {
                @Override
                public int compare(DiyanetDistrict district, DiyanetDistrict t1) {
                    return district.getDistrict_Name().compareToIgnoreCase(t1.getDistrict_Name());
                }
            };
            Collections.sort(diyanetDistrictArrayList, comparatorDistrictName);

            List<String> districts = new ArrayList<String>(0);

            for (int i = 0; i < diyanetDistrictArrayList.size(); i++) {
                districts.add(UtilsText.toTitleCase(diyanetDistrictArrayList.get(i).getDistrict_Name()));
            }

            //send "districts" to the district spinner
            if (districts.size() > 0 && getContext() != null) {
                ArrayAdapter<String> areasAdapter = new ArrayAdapter<String>(getContext(),
                        android.R.layout.simple_spinner_dropdown_item, districts);
                spinnerDiyanetDistrict.setAdapter(areasAdapter);
            }
            spinnerDiyanetDistrict.setEnabled(true);
            isDownloadResumes = false;
            llinfoBar.setVisibility(View.INVISIBLE);

        } else //no districts for this city
        {
            // The placeholder lives only in the adapter, never in diyanetDistrictArrayList, so
            // this list's size of 0 tells the district listener that position 0 is not a real
            // district.
            diyanetDistrictArrayList.clear();
            List<String> districts = new ArrayList<String>(0);
            districts.add(getResources().getString(R.string.vakit_spinner_no_district_detail));

            ArrayAdapter<String> areasAdapter = new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_spinner_dropdown_item, districts);
            spinnerDiyanetDistrict.setAdapter(areasAdapter);
            isDownloadResumes = false;
            llinfoBar.setVisibility(View.INVISIBLE);

        }

    }




    /**
     * The arguments are read but nothing is kept; all dialog state is built in onCreateDialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    /**
     * Inflates its own copy of the dialog layout; the spinner fields are taken from the view built
     * in onCreateDialog, not from this one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dialog_fragment_diyanet_location, container, false);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Does nothing when no listener is attached, for example after onDetach has cleared it.
     */
    public void sendLocationToActivity(LocationToStore location) {
        if (mListener != null) {
            mListener.onDiyanetLocationDone(location);
        }
    }

    /**
     * Fails at once if the host does not implement the listener, so the accept path can rely on
     * mListener while the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DiyanetLocationPickerFragment.OnDiyanetLocationFragmentDoneListener) {
            mListener = (DiyanetLocationPickerFragment.OnDiyanetLocationFragmentDoneListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnDiyanetLocationFragmentDoneListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so that a later accept cannot call into a detached activity.
        mListener = null;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to receive the selected location.
     */
    public interface OnDiyanetLocationFragmentDoneListener {
        /**
         * Receives the whole LocationToStore cache, holding the country, city and district IDs and
         * names as the spinners left them.
         */
        void onDiyanetLocationDone(LocationToStore selectedLocationID);
    }

}
