/*
 * Shows a dialog where the user picks a location in three steps (country, then city/state, then
 * district) from XML lists fetched from a server whose base URL comes from the "turktakvim.url"
 * system property, with a built-in default. onCreateDialog builds the three spinners disabled and
 * starts the country download. Each spinner selection starts the download for the next level, and
 * each task's onPostExecute fills the matching list and spinner through a putAll method. Selected
 * names and IDs collect in resultingLocationCache, which the Accept button hands to the host
 * activity through OnTurkTakvimLocationFragmentDoneListener. Every started task is recorded so
 * onDetach can cancel them all.
 */
package zalrinor.tr.com.dijitaltespih.vakit.turkTakvim;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.net.Uri;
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

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.UtilsText;
import zalrinor.tr.com.dijitaltespih.vakit.LocationToStore;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import me.drakeet.support.toast.ToastCompat;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A simple {@link DialogFragment} subclass.
 * Use the {@link TurkTakvimLocationPickerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TurkTakvimLocationPickerFragment extends DialogFragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private static final String TAG = "TurkTakvimLocationPickerFragment";

    public static final String ANONYMOUS = "anonymous";
    /**
     * Sentinel that doInBackground returns on IOException; onPostExecute compares against it to
     * decide whether to show the server-not-reached toast.
     */
    private static final String connectionErrorString = "connectionErrorString";
    /**
     * Enabled one level at a time: each spinner stays disabled while its list downloads and is
     * enabled by the onPostExecute of the task that filled it.
     */
    Spinner spinnerTurkTakvimCountry;
    Spinner spinnerTurkTakvimCity;
    Spinner spinnerTurkTakvimDistrict;
    private LinearLayout llinfoBar;

    /**
     * Each task is added here when it is executed and removed only by the cancel methods, so these
     * lists hold every task started since the last detach, including finished ones.
     */
    private ArrayList<DownloadTurkTakvimCountryListTask> mRunningDownloadTurkTakvimCountryListTasks = new ArrayList<>();
    private ArrayList<DownloadTurkTakvimCityStateListTask> mRunningDownloadTurkTakvimCityStateListTasks = new ArrayList<>();
    private ArrayList<DownloadTurkTakvimCityDistrictListTask> mRunningDownloadTurkTakvimCityDistrictListTasks = new ArrayList<>();
    /**
     * Each list is kept in the same order as its spinner's adapter, so a spinner position is a
     * direct index into the list. The selection listeners rely on this.
     */
    ArrayList<TurkTakvimCountry> mTurkTakvimCountryArrayList;
    ArrayList<TurkTakvimCityState> mTurkTakvimCityStateArrayList;
    ArrayList<TurkTakvimCityDistrict> mTurkTakvimCityDistrictArrayList;
    Context mContextOnCreate;

    private FirebaseUser currentFbUser = null;

    /**
     * Set true by any task's onPreExecute and false by any task's onPostExecute. dismiss() checks
     * it to keep the dialog open while a download is in flight.
     */
    private boolean isDownloadResumes = false;

    /**
     * Sentinel for "no choice". The three selected IDs start at it, and picking a country resets
     * city and district back to it.
     */
    int notSelectedID = -1;
    int IDSelectedTurkTakvimCountry = -1;
    int IDSelectedTurkTakvimCity = -1;
    int IDSelectedTurkTakvimDistrict = -1;

    private String mUsername;
    /**
     * Replaced with a fresh object on every country selection. City and district selections then
     * fill it in, and Accept passes it to the listener.
     */
    private LocationToStore resultingLocationCache;
    private OnTurkTakvimLocationFragmentDoneListener mListener;

    private FirebaseAuth mFirebaseAuth;
    private FirebaseAuth.AuthStateListener mAuthStateListener;
    private FirebaseFirestore mFirestore;
    private Query mQuery;

    public TurkTakvimLocationPickerFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments Bundle; onCreate reads them back into mParam1 and
     * mParam2.
     */
    public static TurkTakvimLocationPickerFragment newInstance(String param1, String param2) {
        TurkTakvimLocationPickerFragment fragment = new TurkTakvimLocationPickerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void dismiss() {
        // The toast appears on every call. The dialog closes only when no download is marked as
        // running, so pressing Cancel during a download shows the toast but leaves the dialog up.
        ToastCompat.makeText(getActivity(),getResources().getString(R.string.vakit_toast_nothing_selected),Toast.LENGTH_LONG).show();
        if(!isDownloadResumes) {
            super.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContextOnCreate = getContext();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Fresh cache and lists are made on each dialog creation, before the listeners and
        // download tasks below can read or fill them.
        resultingLocationCache = new LocationToStore();
        mTurkTakvimCountryArrayList = new ArrayList<>();
        mTurkTakvimCityStateArrayList = new ArrayList<>();
        mTurkTakvimCityDistrictArrayList = new ArrayList<>();
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Pass null as the parent view because its going in the dialog layout
        View v = inflater.inflate(R.layout.fragment_turktakvim_location_picker, null);
        spinnerTurkTakvimCountry = v.findViewById(R.id.spinner_fragment_turktakvim_location_picker_country);
        spinnerTurkTakvimCity = v.findViewById(R.id.spinner_fragment_turktakvim_location_picker_city);
        spinnerTurkTakvimDistrict = v.findViewById(R.id.spinner_fragment_turktakvim_location_picker_district);
        // All three stay disabled until data arrives; the first task's onPreExecute disables them
        // again, and its onPostExecute enables the country spinner only.
        spinnerTurkTakvimCountry.setEnabled(false);
        spinnerTurkTakvimCity.setEnabled(false);
        spinnerTurkTakvimDistrict.setEnabled(false);
        llinfoBar = v.findViewById(R.id.ll_vakit_fragment_picker_turktakvim_infobar);
        // The info bar is shown by each task's onPreExecute and hidden again by its onPostExecute.
        llinfoBar.setVisibility(View.INVISIBLE);

        // The first download starts as soon as the dialog is built. It is recorded so onDetach can
        // cancel it if the fragment goes away first.
        DownloadTurkTakvimCountryListTask downloadTurkTakvimCountryListTask = new DownloadTurkTakvimCountryListTask();
        mRunningDownloadTurkTakvimCountryListTasks.add(downloadTurkTakvimCountryListTask);
        downloadTurkTakvimCountryListTask.execute(System.getProperty("turktakvim.url", "http://www.turktakvim.com/XMLservis.php") + "?tip=ulke");

        spinnerTurkTakvimCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting a non-empty adapter makes the Spinner select position 0 and call this
                // listener. That way, once countries arrive, the first entry triggers the
                // city/state download without user input. The guard avoids indexing an empty list.
                if(!mTurkTakvimCountryArrayList.isEmpty()){
                    spinnerTurkTakvimCity.setEnabled(true);
                    // The country ID goes into the URL and into resultingLocationCache. The city
                    // and district choices are reset here, so no earlier selection from another
                    // country remains.
                    IDSelectedTurkTakvimCountry = mTurkTakvimCountryArrayList.get(position).getCountry_ID();
                    IDSelectedTurkTakvimCity = notSelectedID;
                    IDSelectedTurkTakvimDistrict = notSelectedID;
                    resultingLocationCache = new LocationToStore();
                    // Example: with country ID 12 and no property set, the request goes to the
                    // default base URL followed by "?tip=eyalet&countryID=12".
                    String[] urlCityStates = new String[]{
                            System.getProperty("turktakvim.url", "http://www.turktakvim.com/XMLservis.php") + "?tip=eyalet&countryID=" + IDSelectedTurkTakvimCountry
                    };
                    DownloadTurkTakvimCityStateListTask downloadTurkTakvimCityStateListTask = new DownloadTurkTakvimCityStateListTask();
                    mRunningDownloadTurkTakvimCityStateListTasks.add(downloadTurkTakvimCityStateListTask);
                    downloadTurkTakvimCityStateListTask.execute(urlCityStates);
                    // The country ID and name are written into the new cache. The download result
                    // arrives later on the main thread, after this handler has returned.
                    resultingLocationCache.setTurkTakvimCountry_ID(mTurkTakvimCountryArrayList.get(position).getCountry_ID());
                    resultingLocationCache.setTurkTakvimCountryName(mTurkTakvimCountryArrayList.get(position).getCountry_Name());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Only informs the user; no IDs or cache fields are changed.
                ToastCompat.makeText(getActivity(),getResources().getString(R.string.vakit_toast_nothing_selected),Toast.LENGTH_SHORT).show();
            }
        });

        spinnerTurkTakvimCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When the city/state download fails, its list is emptied but the spinner may keep
                // its previous adapter. This guard then stops get(position) from failing on the
                // empty list.
                if(!mTurkTakvimCityStateArrayList.isEmpty()){
                    spinnerTurkTakvimDistrict.setEnabled(true);
                    // The city ID is kept only in this field, not in the cache. Accept falls back
                    // to it when no district has been picked.
                    IDSelectedTurkTakvimCity = mTurkTakvimCityStateArrayList.get(position).getCity_ID();
                    // The districts are filtered by the English city/state name, added to the URL
                    // URL-encoded.
                    String[] urlCityDistricts = new String[]{
                            System.getProperty("turktakvim.url", "http://www.turktakvim.com/XMLservis.php") + "?tip=sehir&countryID=" + IDSelectedTurkTakvimCountry
                                    + "&cityStateFilter=" + Uri.encode(mTurkTakvimCityStateArrayList.get(position).getCityNameEN())
                    };
                    // Same pattern as the country level: record the task for cancellation, then
                    // start it.
                    DownloadTurkTakvimCityDistrictListTask downloadTurkTakvimCityDistrictListTask = new DownloadTurkTakvimCityDistrictListTask();
                    mRunningDownloadTurkTakvimCityDistrictListTasks.add(downloadTurkTakvimCityDistrictListTask);
                    downloadTurkTakvimCityDistrictListTask.execute(urlCityDistricts);
                    // Stores the display name of the city/state, not the English name used in the
                    // URL filter.
                    resultingLocationCache.setTurkTakvimCityStateName(mTurkTakvimCityStateArrayList.get(position).getCityName());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ToastCompat.makeText(getActivity(),getResources().getString(R.string.vakit_toast_nothing_selected),Toast.LENGTH_SHORT).show();
            }
        });

        spinnerTurkTakvimDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(!mTurkTakvimCityDistrictArrayList.isEmpty()){
                    // Setting the district ID makes Accept use it instead of the city ID.
                    IDSelectedTurkTakvimDistrict = mTurkTakvimCityDistrictArrayList.get(position).getCityDistrict_ID();
                    resultingLocationCache.setTurkTakvimDistrictName(mTurkTakvimCityDistrictArrayList.get(position).getCityDistrictName());
                    resultingLocationCache.setTurkTakvimDistrict_ID(mTurkTakvimCityDistrictArrayList.get(position).getCityDistrict_ID());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ToastCompat.makeText(getActivity(),getResources().getString(R.string.vakit_toast_nothing_selected),Toast.LENGTH_SHORT).show();
            }
        });

        // Set the layout for the dialog
        builder.setView(v)
                .setTitle(getString(R.string.vakit_dialog_fragment_title_locaiton_picker_turktakvim))
                // Add action buttons
                .setNegativeButton(getResources().getString(R.string.word_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Goes through the overridden dismiss(), so the toast and the
                        // running-download check both apply to Cancel.
                        TurkTakvimLocationPickerFragment.this.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.word_accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Example: if city 34 is chosen and no district (still -1), the value is
                        // 34 and the cache is sent. If both are -1 (only a country or nothing
                        // picked), the user gets the toast and the dismiss path instead.
                        int MUtilityWhichIDValue;
                        if(IDSelectedTurkTakvimDistrict==notSelectedID){
                            MUtilityWhichIDValue = IDSelectedTurkTakvimCity;
                        }
                        else
                        {
                            MUtilityWhichIDValue = IDSelectedTurkTakvimDistrict;
                        }
                        Log.v(TAG, "Ana ekrana dönülecek ID:"+MUtilityWhichIDValue);
                        if(MUtilityWhichIDValue!=notSelectedID){
                            // The listener receives the cache as filled by the selections; the ID
                            // chosen above is only used for the check and the log line.
                            sendLocationToActivity(resultingLocationCache);
                        }
                        else
                        {
                            ToastCompat.makeText(getActivity(),getResources().getString(R.string.vakit_toast_nothing_selected),Toast.LENGTH_LONG).show();
                            TurkTakvimLocationPickerFragment.this.dismiss();
                        }
                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Replaces the country list with ttList; a null or empty ttList leaves it empty before the
     * fixed entry is added. Entries are sorted by name without regard to case, and a fixed country
     * is moved to the front. The spinner strings are then built in that same order, so positions
     * match list indices. Because the fixed entry is always inserted, the adapter always has at
     * least one item and is set whenever the fragment still has a context.
     */
    private void putAllTurkTakvimCountries(ArrayList<TurkTakvimCountry> ttList) {
        mTurkTakvimCountryArrayList.clear();
        if(ttList != null) {
            if(ttList.size() > 0) {
                mTurkTakvimCountryArrayList.addAll(ttList);
            }
        }
        Comparator<TurkTakvimCountry> turkTakvimCountryComparator = new Comparator<TurkTakvimCountry>() {
            @Override
            public int compare(TurkTakvimCountry country1, TurkTakvimCountry country2) {
                String country1_name = country1.getCountry_Name();
                String country2_name = country2.getCountry_Name();
                return country1_name.compareToIgnoreCase(country2_name);
            }
        };
        // Sorts before the fixed entry is placed, so that entry ends up at index 0 regardless of
        // where its name would sort.
        Collections.sort(mTurkTakvimCountryArrayList, turkTakvimCountryComparator);
        TurkTakvimCountry country = new TurkTakvimCountry(200, "Türkiye", "Turkey");
        // remove(Object) drops the first element that TurkTakvimCountry.equals matches. add(0,
        // ...) then puts this object first, so the server's own entry for it is not listed a
        // second time when equals matches.
        mTurkTakvimCountryArrayList.remove(country);
        mTurkTakvimCountryArrayList.add(0, country);
        ArrayList<String> countryNameArrayList = new ArrayList<>(0);
        for (int i = 0; i < mTurkTakvimCountryArrayList.size(); i++) {
            // Title case is applied only to the displayed strings; the list keeps the names as
            // received.
            countryNameArrayList.add(UtilsText.toTitleCase(mTurkTakvimCountryArrayList.get(i).getCountry_Name()));
        }
        if (countryNameArrayList.size() > 0) {
            // getContext() is null once the fragment is detached; in that case the list is updated
            // but the spinner is left alone.
            if (getContext() != null) {
                ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, countryNameArrayList);
                spinnerTurkTakvimCountry.setAdapter(countryAdapter);
            }
        }
    }

    /**
     * Same replace, sort and build-adapter sequence as for countries, but with no fixed entry. An
     * empty or null result sets no adapter, so the spinner keeps whatever it showed before, while
     * the backing list is empty.
     */
    private void putAllTurkTakvimCityStates(ArrayList<TurkTakvimCityState> ttList) {
        mTurkTakvimCityStateArrayList.clear();
        if(ttList != null) {
            if(ttList.size() > 0) {
                mTurkTakvimCityStateArrayList.addAll(ttList);
            }
        }
        Comparator<TurkTakvimCityState> turkTakvimCityStateComparator = new Comparator<TurkTakvimCityState>() {
            @Override
            public int compare(TurkTakvimCityState cityState1, TurkTakvimCityState cityState2) {
                String cityState1_name = cityState1.getCityName();
                String cityState2_name = cityState2.getCityName();
                return cityState1_name.compareToIgnoreCase(cityState2_name);
            }

        };
        // Sorting must happen before the strings are built so spinner positions keep matching
        // indices in mTurkTakvimCityStateArrayList.
        Collections.sort(mTurkTakvimCityStateArrayList, turkTakvimCityStateComparator);
        ArrayList<String> citystatesStringArrayList = new ArrayList<>(0);
        for (int i = 0; i < mTurkTakvimCityStateArrayList.size(); i++) {
            citystatesStringArrayList.add(UtilsText.toTitleCase(mTurkTakvimCityStateArrayList.get(i).getCityName()));
        }
        if (citystatesStringArrayList.size() > 0) {
            if (getContext() != null) {
                ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, citystatesStringArrayList);
                spinnerTurkTakvimCity.setAdapter(countryAdapter);
            }
        }
    }


    /**
     * Same sequence for districts. An empty download leaves the district spinner's old adapter in
     * place, with the backing list cleared.
     */
    private void putAllTurkTakvimCityDistricts(ArrayList<TurkTakvimCityDistrict> ttList) {
        mTurkTakvimCityDistrictArrayList.clear();
        if(ttList != null) {
            if(ttList.size() > 0) {
                mTurkTakvimCityDistrictArrayList.addAll(ttList);
            }
        }
        Comparator<TurkTakvimCityDistrict> turkTakvimCityDistrictComparator = new Comparator<TurkTakvimCityDistrict>() {
            @Override
            public int compare(TurkTakvimCityDistrict cityDistrict1, TurkTakvimCityDistrict cityDistrict2) {
                String cityDistrict1_name = cityDistrict1.getCityDistrictName();
                String cityDistrict2_name = cityDistrict2.getCityDistrictName();
                return cityDistrict1_name.compareToIgnoreCase(cityDistrict2_name);
            }

        };
        // Case-insensitive sort by district name; the display strings are built afterward, in this
        // order.
        Collections.sort(mTurkTakvimCityDistrictArrayList, turkTakvimCityDistrictComparator);
        ArrayList<String> cityDistrictStringArrayList = new ArrayList<>(0);
        for (int i = 0; i < mTurkTakvimCityDistrictArrayList.size(); i++) {
            cityDistrictStringArrayList.add(UtilsText.toTitleCase(mTurkTakvimCityDistrictArrayList.get(i).getCityDistrictName()));

        }
        if (cityDistrictStringArrayList.size() > 0) {
            if (getContext() != null) {
                ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, cityDistrictStringArrayList);
                spinnerTurkTakvimDistrict.setAdapter(countryAdapter);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_turktakvim_location_picker, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    /**
     * Delivers only while attached; mListener is null before onAttach and after onDetach.
     */
    private void sendLocationToActivity(LocationToStore loc){
        if(mListener != null){
            mListener.onTurkTakvimLocationDone(loc);
        }
    }

    /**
     * The host context must implement the listener interface; any other host makes attaching fail
     * with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTurkTakvimLocationFragmentDoneListener) {
            mListener = (OnTurkTakvimLocationFragmentDoneListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTurkTakvimLocationFragmentDoneListener");
        }
    }

    /**
     * Cancelling here keeps tasks from updating spinners or the info bar after detach, since a
     * cancelled AsyncTask runs onCancelled instead of onPostExecute.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        cancelRunningDownloadTurkTakvimCountryListTasks();
        cancelRunningDownloadTurkTakvimCityStateListTasks();
        cancelRunningDownloadTurkTakvimCityDistrictListTasks();
    }

    /**
     * Calls cancel(true) on every recorded task, which interrupts a running worker thread and has
     * no effect on a task that already finished, then empties the record. The next two methods do
     * the same for the other levels.
     */
    private void cancelRunningDownloadTurkTakvimCountryListTasks() {
        if(!mRunningDownloadTurkTakvimCountryListTasks.isEmpty()) {
            for(int i = 0; i < mRunningDownloadTurkTakvimCountryListTasks.size(); i++) {
                mRunningDownloadTurkTakvimCountryListTasks.get(i).cancel(true);
            }
            mRunningDownloadTurkTakvimCountryListTasks.clear();
        }
    }

    private void cancelRunningDownloadTurkTakvimCityStateListTasks() {
        if(!mRunningDownloadTurkTakvimCityStateListTasks.isEmpty()) {
            for(int i = 0; i < mRunningDownloadTurkTakvimCityStateListTasks.size(); i++) {
                mRunningDownloadTurkTakvimCityStateListTasks.get(i).cancel(true);
            }
            mRunningDownloadTurkTakvimCityStateListTasks.clear();
        }
    }

    private void cancelRunningDownloadTurkTakvimCityDistrictListTasks() {
        if(!mRunningDownloadTurkTakvimCityDistrictListTasks.isEmpty()) {
            for(int i = 0; i < mRunningDownloadTurkTakvimCityDistrictListTasks.size(); i++) {
                mRunningDownloadTurkTakvimCityDistrictListTasks.get(i).cancel(true);
            }
            mRunningDownloadTurkTakvimCityDistrictListTasks.clear();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to receive the picked location.
     */
    public interface OnTurkTakvimLocationFragmentDoneListener {
        /**
         * Called on the main thread from the Accept button with the filled cache.
         */
        void onTurkTakvimLocationDone(LocationToStore loc);
    }

    /**
     * Inner (non-static) class, so it reads and writes the fragment's spinners, flag and lists
     * directly. mCountryList starts empty, so onPostExecute gets an empty list when the download
     * or parse fails.
     */
    public class DownloadTurkTakvimCountryListTask extends AsyncTask<String, Void, String> {
        ArrayList<TurkTakvimCountry> mCountryList;
        public DownloadTurkTakvimCountryListTask(){
            mCountryList = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the download. All three levels are disabled because
            // new countries invalidate any city or district shown.
            spinnerTurkTakvimCountry.setEnabled(false);
            spinnerTurkTakvimCity.setEnabled(false);
            spinnerTurkTakvimDistrict.setEnabled(false);
            isDownloadResumes = true;
            llinfoBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                return loadXmlFromNetwork(strings[0]);
            } catch (IOException e) {
                Log.v("Dijital Tespih XML", e.toString());
                return connectionErrorString;
            } catch (XmlPullParserException e) {
                Log.v("Dijital Tespih XML", "Pull parser exception: " + e.toString());
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Only a connection failure produces the toast; a parse failure falls through silently
            // with the list still empty.
            if(s.equals(connectionErrorString)){
                ToastCompat.makeText(getContext(),getResources().getString(R.string.vakit_toast_turktakvim_server_not_reached),Toast.LENGTH_LONG).show();
            }
            // Runs even after a failure, so the spinner always ends up filled, at minimum with the
            // fixed entry added in putAllTurkTakvimCountries.
            putAllTurkTakvimCountries(mCountryList);
            spinnerTurkTakvimCountry.setEnabled(true);
            isDownloadResumes = false;
            llinfoBar.setVisibility(View.INVISIBLE);
            Log.v("Dijital Tespih XML", "DownloadXmlTask omPostExecute sonuç: ArraySize: " + mCountryList.size());
        }

        /**
         * mCountryList is replaced only when parsing succeeds. The finally block closes the stream
         * whether parsing returned or threw. If downloadUrl throws, stream is still null and
         * nothing needs closing.
         */
        private String loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException {
            Log.v("Dijital Tespih XML", "loadXmlFromNetwork methodu çalıştı");
            InputStream stream = null;
            // Instantiate the parser
            TurkTakvimXmlParser turkTakvimXmlParser = new TurkTakvimXmlParser();
            try {
                stream = downloadUrl(urlString);
                mCountryList = turkTakvimXmlParser.parseCountryList(stream);
                Log.v("Dijital Tespih XML", "Alınan countryList büyüklüğü: " + mCountryList.size());
                // Makes sure that the InputStream is closed after the app is
                // finished using it.
            } finally {
                if (stream != null) {
                    stream.close();
                    Log.v("Dijital Tespih XML", "input stream closed");
                }
            }

            return mCountryList.toString();
        }

        /**
         * Opens a GET request with a 15 s connect timeout and a 10 s read timeout. Timeouts and
         * HTTP error statuses surface as IOException, which doInBackground turns into the
         * sentinel.
         */
        private InputStream downloadUrl(String urlString) throws IOException {
            Log.v("Dijital Tespih XML", "downloadURL methodu çalıştı. İlgili URL: " + urlString);
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            return conn.getInputStream();
        }
    }

    /**
     * Same structure as the country task, filling mCityStateList. It only touches the city and
     * district levels, so the country spinner stays usable during the download.
     */
    public class DownloadTurkTakvimCityStateListTask extends AsyncTask<String, Void, String> {
        ArrayList<TurkTakvimCityState> mCityStateList;
        public DownloadTurkTakvimCityStateListTask(){
            mCityStateList = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            // The country spinner is left enabled; only the levels that depend on the new country
            // are blocked.
            spinnerTurkTakvimCity.setEnabled(false);
            spinnerTurkTakvimDistrict.setEnabled(false);
            isDownloadResumes = true;
            llinfoBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                return loadXmlFromNetwork(strings[0]);
            } catch (IOException e) {
                Log.v("Dijital Tespih XML", e.toString());
                return connectionErrorString;
            } catch (XmlPullParserException e) {
                Log.v("Dijital Tespih XML", "Pull parser exception: " + e.toString());
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if(s.equals(connectionErrorString)){
                ToastCompat.makeText(getContext(),getResources().getString(R.string.vakit_toast_turktakvim_server_not_reached),Toast.LENGTH_LONG).show();
            }
            putAllTurkTakvimCityStates(mCityStateList);
            spinnerTurkTakvimCity.setEnabled(true);
            isDownloadResumes = false;
            llinfoBar.setVisibility(View.INVISIBLE);
            Log.v("Dijital Tespih XML", "DownloadXmlTask omPostExecute sonuç: ArraySize: " + mCityStateList.size());
        }

        /**
         * Parses with parseCityStateList; the stream-closing rules match the country task.
         */
        private String loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException {
            Log.v("Dijital Tespih XML", "loadXmlFromNetwork methodu çalıştı");
            InputStream stream = null;
            // Instantiate the parser
            TurkTakvimXmlParser turkTakvimXmlParser = new TurkTakvimXmlParser();
            try {
                stream = downloadUrl(urlString);
                mCityStateList = turkTakvimXmlParser.parseCityStateList(stream);
                Log.v("Dijital Tespih XML", "Alınan countryList büyüklüğü: " + mCityStateList.size());
                // Makes sure that the InputStream is closed after the app is
                // finished using it.
            } finally {
                if (stream != null) {
                    stream.close();
                    Log.v("Dijital Tespih XML", "input stream closed");
                }
            }

            return mCityStateList.toString();
        }

        /**
         * Same request setup and timeouts as the country download.
         */
        private InputStream downloadUrl(String urlString) throws IOException {
            Log.v("Dijital Tespih XML", "downloadURL methodu çalıştı. İlgili URL: " + urlString);
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            return conn.getInputStream();
        }
    }

    /**
     * Same structure again for districts, filling mCityDistrictList. Only the district spinner is
     * disabled while it runs.
     */
    public class DownloadTurkTakvimCityDistrictListTask extends AsyncTask<String, Void, String> {
        ArrayList<TurkTakvimCityDistrict> mCityDistrictList;
        public DownloadTurkTakvimCityDistrictListTask(){
            mCityDistrictList = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            spinnerTurkTakvimDistrict.setEnabled(false);
            isDownloadResumes = true;
            llinfoBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                return loadXmlFromNetwork(strings[0]);
            } catch (IOException e) {
                Log.v("Dijital Tespih XML", e.toString());
                return connectionErrorString;
            } catch (XmlPullParserException e) {
                Log.v("Dijital Tespih XML", "Pull parser exception: " + e.toString());
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if(s.equals(connectionErrorString)){
                ToastCompat.makeText(getContext(),getResources().getString(R.string.vakit_toast_turktakvim_server_not_reached),Toast.LENGTH_LONG).show();
            }
            putAllTurkTakvimCityDistricts(mCityDistrictList);
            spinnerTurkTakvimDistrict.setEnabled(true);
            isDownloadResumes = false;
            llinfoBar.setVisibility(View.INVISIBLE);
            Log.v("Dijital Tespih XML", "DownloadXmlTask omPostExecute sonuç: ArraySize: " + mCityDistrictList.size());
        }

        /**
         * Parses with parseCityDistrictList; mCityDistrictList stays empty if parsing throws.
         */
        private String loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException {
            Log.v("Dijital Tespih XML", "loadXmlFromNetwork methodu çalıştı");
            InputStream stream = null;
            // Instantiate the parser
            TurkTakvimXmlParser turkTakvimXmlParser = new TurkTakvimXmlParser();
            try {
                stream = downloadUrl(urlString);
                mCityDistrictList = turkTakvimXmlParser.parseCityDistrictList(stream);
                Log.v("Dijital Tespih XML", "Alınan countryList büyüklüğü: " + mCityDistrictList.size());
                // Makes sure that the InputStream is closed after the app is
                // finished using it.
            } finally {
                if (stream != null) {
                    stream.close();
                    Log.v("Dijital Tespih XML", "input stream closed");
                }
            }

            return mCityDistrictList.toString();
        }

        /**
         * Same GET setup: 15 s to connect, 10 s per read; failures reach doInBackground as
         * IOException.
         */
        private InputStream downloadUrl(String urlString) throws IOException {
            Log.v("Dijital Tespih XML", "downloadURL methodu çalıştı. İlgili URL: " + urlString);
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            return conn.getInputStream();
        }
    }
}
