/*
 * Shows a dialog with three cascading spinners for picking a country, a city and a district, each
 * list read from a Firestore collection whose path comes from ActivityVakit. Picking a country
 * queries the cities whose country_ID matches, and picking a city queries the districts whose
 * city_ID matches. Each query's callback clears, fills and name-sorts its backing list, builds a
 * spinner adapter from that list in the same order, and re-enables the spinner. Selections are
 * copied into one shared LocationToStore as they arrive, and Accept hands that object to the host
 * activity through OnDiyanetLocationFragmentDoneListener once a district or city ID is set. A busy
 * flag and an info bar mark a running query, and while the flag is set dismiss() leaves the dialog
 * open.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.UtilsText;
import zalrinor.tr.com.dijitaltespih.vakit.ActivityVakit;
import zalrinor.tr.com.dijitaltespih.vakit.LocationToStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Executor;

import me.drakeet.support.toast.ToastCompat;

/**
 * A simple {@link DialogFragment} subclass.
 * Use the {@link DiyanetLocationPickerFragmentFromFirestore#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DiyanetLocationPickerFragmentFromFirestore extends DialogFragment  {
    /**
     * Log tag for this class's debug and verbose messages.
     */
    private static final String TAG = DiyanetLocationPickerFragmentFromFirestore.class.getSimpleName();
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Along with ARG_PARAM1, a bundle key under which newInstance stores its strings and onCreate
     * reads them back.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Placeholder user name assigned to mUsername when the dialog is built.
     */
    public static final String ANONYMOUS = "anonymous";
    private FirebaseAuth.AuthStateListener mAuthStateListener;
    private Query mQuery;
    /**
     * mParam1 and mParam2 hold the two strings passed to newInstance, read from the arguments in
     * onCreate, and stay null without arguments.
     */
    private String mParam1;
    private String mParam2;


    /**
     * Collects the chosen country, city and district IDs and names as each spinner reports a
     * selection. A fresh instance is made in onCreateDialog and is passed as is to the listener on
     * Accept. Fields are overwritten by later picks, and nothing in this class clears the whole
     * object.
     */
    private LocationToStore resultingLocationCache;

    //Diyanet location lists
    ArrayList<DiyanetCountry> diyanetCountryArrayList;
    /**
     * Backing lists for the three spinners. Each callback builds its adapter from its list in list
     * order, so a spinner position is also an index into the matching list.
     */
    ArrayList<DiyanetCity> diyanetCityArrayList;
    /**
     * Left empty when a city has no districts, and the district listener reads that as no district
     * chosen.
     */
    ArrayList<DiyanetDistrict> diyanetDistrictArrayList;

    /**
     * FirebaseAuthentication instance
     */
    private FirebaseAuth mFirebaseAuth;
    private FirebaseFirestore mFirestore;
    private String mUsername;
    private FirebaseUser currentFbUser = null;
    //Views vakit diyanet picker
    Spinner spinnerDiyanetCountry, spinnerDiyanetCity, spinnerDiyanetDistrict ;
    /**
     * Info bar shown while a query runs and hidden when its callback ends the busy state.
     */
    private LinearLayout llinfoBar ;
    /**
     * True from the start of a country, city or district query until its callback clears it. While
     * it is true, dismiss() shows its toast but keeps the dialog open.
     */
    private boolean isDownloadResumes=false;

    //Sorgu için tutulan
    int notSelectedID = -1;
    /**
     * IDs of the current picks. Each stays at -1 (notSelectedID) until a spinner reports a
     * selection. Accept reads the district first and falls back to the city, and the country ID
     * alone is never enough to send a result.
     */
    int IDSelectedDiyanetCountry = -1, IDSelectedDiyanetCity = -1 , IDSelectedDiyanetDistrict = -1;

    /*------------ Asenkron callbackler Diyanet için ---------------*/
    OnCompleteListener<QuerySnapshot> mGetCountryListOnCompleteListener, mGetCityListOnCompleteListener, mGetDistrictListOnCompleteListener;
    /**
     * Host activity, cast in onAttach and cleared in onDetach. Accept sends the result through it.
     */
    private OnDiyanetLocationFragmentDoneListener mListener;

    /**
     * Callback the host activity must implement, since onAttach throws otherwise. It receives the
     * LocationToStore filled in by the spinners.
     */
    public interface OnDiyanetLocationFragmentDoneListener {
        void onDiyanetLocationDone(LocationToStore sendLocationViewModel);
    }

    /**
     * Creates the fragment with its two strings in the arguments bundle. The framework recreates
     * fragments through the empty constructor and restores their arguments, so values passed this
     * way come back after recreation.
     */
    public static DiyanetLocationPickerFragmentFromFirestore newInstance(String param1, String param2) {
        DiyanetLocationPickerFragmentFromFirestore fragment = new DiyanetLocationPickerFragmentFromFirestore();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Always shows the nothing-selected toast, then closes the fragment only if no query is
     * running. While isDownloadResumes is true the call returns with the dialog still shown.
     * Cancel and the Accept fallback both come through here.
     */
    @Override
    public void dismiss() {
        ToastCompat.makeText(getActivity(), getResources().getString(R.string.vakit_toast_nothing_selected), Toast.LENGTH_LONG).show();
        if(!isDownloadResumes) {
            super.dismiss();
        }
    }

    /**
     * Builds the dialog. It creates the Firestore and Auth handles and fresh lists, finds the
     * spinners, disables them and hides the info bar, then starts the country query. After that it
     * wires the spinner listeners, builds three stored query callbacks and adds Cancel and Accept.
     * The lists and the cache must exist before putAllDiyanetCountries runs, because its callback
     * writes into them.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        mFirestore = FirebaseFirestore.getInstance();
        // Initialize Firebase Auth
        mFirebaseAuth = FirebaseAuth.getInstance();
        mUsername = ANONYMOUS;
        // A new cache on each build, so a recreated dialog starts with no picks.
        resultingLocationCache = new LocationToStore();
        diyanetCountryArrayList = new ArrayList<>();
        diyanetCityArrayList = new ArrayList<>();
        diyanetDistrictArrayList = new ArrayList<>();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.fragment_dialog_fragment_diyanet_location, null);

        //Spinnerları layoutda bul.
        spinnerDiyanetCountry = (Spinner) dialogLayout.findViewById(R.id.spinner_vakit_diyanet_country);
        spinnerDiyanetCity = (Spinner) dialogLayout.findViewById(R.id.spinner_vakit_diyanet_city);
        spinnerDiyanetDistrict = (Spinner) dialogLayout.findViewById(R.id.spinner_vakit_diyanet_district);
        // All three start disabled. Each is enabled by its own query's callback, and the listeners
        // enable the next level down.
        spinnerDiyanetCountry.setEnabled(false);
        spinnerDiyanetCity.setEnabled(false);
        spinnerDiyanetDistrict.setEnabled(false);
        llinfoBar = (LinearLayout) dialogLayout.findViewById(R.id.ll_vakit_fragment_picker_diyanet_infobar);
        // INVISIBLE keeps the bar's space in the layout, so showing it during a query does not
        // shift the spinners.
        llinfoBar.setVisibility(View.INVISIBLE);

        /////////////////////////////// FILL WITH DATA ///////////////////////////////////////
        //LOCATION COUNTRY, CITY AND DISTRICT FROM FIRESTORE DIYANET
        putAllDiyanetCountries(ActivityVakit.Key_Ref_Diyanet_Countries);
        //Set on Country selected
        spinnerDiyanetCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The country query started above completes later on the main thread, so this listener
            // and the others are already in place when its adapter arrives. Setting an adapter
            // makes the spinner report its first item as selected. Filling the countries therefore
            // queries the cities of the top entry at once.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Enabled here, but putAllDiyanetCities disables it again until the city query
                // ends. For example, picking position 0, Türkiye with ID 2, sets
                // IDSelectedDiyanetCountry to 2 and queries cities whose country_ID is 2.
                spinnerDiyanetCity.setEnabled(true);
                IDSelectedDiyanetCountry = diyanetCountryArrayList.get(position).getCountry_ID();
                //Doldur şehirleri
                putAllDiyanetCities(ActivityVakit.Key_Ref_Diyanet_Cities, diyanetCountryArrayList.get(position).getCountry_ID());
                // Only the country fields are written here. The cache's city and district fields
                // keep their old values until the new lists report selections.
                resultingLocationCache.setDiyanetCountry_ID(diyanetCountryArrayList.get(position).getCountry_ID());
                resultingLocationCache.setCountry_Name(diyanetCountryArrayList.get(position).getCountry_Name());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // The spinner reports this when it has no valid selection, for example after an
                // adapter with no entries is set.
                ToastCompat.makeText(getActivity(), getResources().getString(R.string.vakit_toast_nothing_selected), Toast.LENGTH_SHORT).show();
            }
        });
        spinnerDiyanetCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern one level down. The city's ID filters the district query and goes
                // into the cache. For example, a city with ID 500 at position 3 sets
                // IDSelectedDiyanetCity to 500 and queries districts whose city_ID is 500.
                spinnerDiyanetDistrict.setEnabled(true);
                IDSelectedDiyanetCity = diyanetCityArrayList.get(position).getCity_ID();
                //Doldur ilçeleri
                putAllDiyanetDistrict(ActivityVakit.Key_Ref_Diyanet_Districts, diyanetCityArrayList.get(position).getCity_ID());
                resultingLocationCache.setDiyanetCity_ID(diyanetCityArrayList.get(position).getCity_ID());
                resultingLocationCache.setCity_Name(diyanetCityArrayList.get(position).getCity_Name());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Reached when the city spinner loses its selection, such as after the empty
                // adapter set for a country with no cities.
                ToastCompat.makeText(getActivity(), getResources().getString(R.string.vakit_toast_nothing_selected), Toast.LENGTH_SHORT).show();
            }
        });
        spinnerDiyanetDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The list is empty when the city has no districts. The spinner then holds only
                // the placeholder text, so position 0 must not index the list. The else branch
                // records -1 and an empty name so Accept falls back to the city ID.
                if(diyanetDistrictArrayList.size() > 0) {
                    IDSelectedDiyanetDistrict = diyanetDistrictArrayList.get(position).getDistrict_ID();
                    resultingLocationCache.setDiyanetDistrict_ID(diyanetDistrictArrayList.get(position).getDistrict_ID());
                    resultingLocationCache.setDistrict_Name(diyanetDistrictArrayList.get(position).getDistrict_Name());
                }
                else{
                    resultingLocationCache.setDiyanetDistrict_ID(-1);
                    resultingLocationCache.setDistrict_Name("");
                    IDSelectedDiyanetDistrict = notSelectedID;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Same toast as the other two spinners when the district spinner reports no
                // selection.
                ToastCompat.makeText(getActivity(), getResources().getString(R.string.vakit_toast_nothing_selected), Toast.LENGTH_SHORT).show();
            }
        });

        // Stored callback for the country query, used by putAllDiyanetCountriesNew. It follows the
        // callback in putAllDiyanetCountries but leaves isDownloadResumes and the info bar
        // untouched.
        mGetCountryListOnCompleteListener = new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                // Returns early once the fragment is detached, because requireContext below throws
                // IllegalStateException when there is no host.
                if (!isAdded()) return;
                if (task.isSuccessful()) {
                    QuerySnapshot querySnapshot = task.getResult();
                    // An empty result skips the whole block, leaving the previous list and adapter
                    // as they were.
                    if (querySnapshot.size() > 0) {
                        diyanetCountryArrayList.clear();
                        diyanetCountryArrayList.addAll(querySnapshot.toObjects(DiyanetCountry.class));
                        //Alphabetically sort the results
                        Comparator<DiyanetCountry> compareName = new Comparator<DiyanetCountry>() {
                            @Override
                            public int compare(DiyanetCountry item1, DiyanetCountry item2) {
                                // compareToIgnoreCase compares char by char after case folding, so
                                // letters outside ASCII sort by code point. For example, Çin sorts
                                // after Zambiya because Ç has a higher code point than Z.
                                return item1.getCountry_Name().compareToIgnoreCase(item2.getCountry_Name());
                            }
                        };
                        Collections.sort(diyanetCountryArrayList, compareName);
                        //Move TURKEY to the top.
                        DiyanetCountry turkey = new DiyanetCountry(2,"Türkiye");
                        diyanetCountryArrayList.remove(turkey);
                        diyanetCountryArrayList.add(0, turkey);
                        ArrayList<String> createSpinnerList = new ArrayList<>(0);
                        for (int i = 0; i < diyanetCountryArrayList.size(); i++) {
                            // Display text goes through UtilsText.toTitleCase, while the list
                            // keeps the raw names. Entry i here still matches list element i.
                            createSpinnerList.add(UtilsText.toTitleCase(diyanetCountryArrayList.get(i).getCountry_Name()));
                        }
                        if (!createSpinnerList.isEmpty()) {
                            // Create an ArrayAdapter using the string array and a default spinner layout
                            ArrayAdapter<String> adapterr = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, createSpinnerList);
                            // Apply the adapter to the spinner
                            spinnerDiyanetCountry.setAdapter(adapterr);
                        }
                        //Çekim tamamlandı el değmesin.
                        spinnerDiyanetCountry.setEnabled(true);
                    }
                } else {
                    Log.d(TAG, "get failed with ", task.getException());
                }
            }
        };
        // Stored callback for cities, used by putAllDiyanetCitiesNew. It takes the same steps as
        // the callback in putAllDiyanetCities, without the busy flag, the info bar or an
        // empty-result branch.
        mGetCityListOnCompleteListener = new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (!isAdded()) return;
                if (task.isSuccessful()) {
                    QuerySnapshot querySnapshot = task.getResult();
                    if (querySnapshot.size() > 0) {
                        diyanetCityArrayList.clear();
                        diyanetCityArrayList.addAll(querySnapshot.toObjects(DiyanetCity.class));
                        //Alphabetically sort the results
                        Comparator<DiyanetCity> compareName = new Comparator<DiyanetCity>() {
                            @Override
                            public int compare(DiyanetCity item1, DiyanetCity item2) {
                                return item1.getCity_Name().compareToIgnoreCase(item2.getCity_Name());
                            }
                        };
                        Collections.sort(diyanetCityArrayList, compareName);

                        ArrayList<String> createSpinnerList = new ArrayList<>(0);
                        for (int i = 0; i < diyanetCityArrayList.size(); i++) {
                            createSpinnerList.add(UtilsText.toTitleCase(diyanetCityArrayList.get(i).getCity_Name()));
                        }
                        if (!createSpinnerList.isEmpty()) {
                            // Create an ArrayAdapter using the string array and a default spinner layout
                            ArrayAdapter<String> adapterr = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, createSpinnerList);
                            // Apply the adapter to the spinner
                            spinnerDiyanetCity.setAdapter(adapterr);
                        }
                        //Seçimi aç
                        spinnerDiyanetCity.setEnabled(true);

                    }
                } else {
                    Log.d(TAG, "get failed with ", task.getException());
                }
            }
        };
        // Stored callback for districts, used by putAllDiyanetDistrictNew. It mirrors the callback
        // in putAllDiyanetDistrict, including the single placeholder entry when the city has no
        // districts.
        mGetDistrictListOnCompleteListener = new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (!isAdded()) return;
                if (task.isSuccessful()) {
                    QuerySnapshot querySnapshot = task.getResult();
                    if (querySnapshot.size() > 0) {
                        diyanetDistrictArrayList.clear();
                        diyanetDistrictArrayList.addAll(querySnapshot.toObjects(DiyanetDistrict.class));
                        //Alphabetically sort the results
                        Comparator<DiyanetDistrict> compareName = new Comparator<DiyanetDistrict>() {
                            @Override
                            public int compare(DiyanetDistrict item1, DiyanetDistrict item2) {
                                return item1.getDistrict_Name().compareToIgnoreCase(item2.getDistrict_Name());
                            }
                        };
                        Collections.sort(diyanetDistrictArrayList, compareName);
                        ArrayList<String> createSpinnerList = new ArrayList<>(0);
                        for (int i = 0; i < diyanetDistrictArrayList.size(); i++) {
                            createSpinnerList.add(UtilsText.toTitleCase(diyanetDistrictArrayList.get(i).getDistrict_Name()));
                        }
                        if (!createSpinnerList.isEmpty()) {
                            // Create an ArrayAdapter using the string array and a default spinner layout
                            ArrayAdapter<String> adapterr = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, createSpinnerList);
                            // Apply the adapter to the spinner
                            spinnerDiyanetDistrict.setAdapter(adapterr);
                        }
                        //Seçimi aç
                        spinnerDiyanetDistrict.setEnabled(true);

                    } else {
                        // With the list empty, the district listener takes its else branch for the
                        // placeholder entry, and Accept falls back to the city ID.
                        diyanetDistrictArrayList.clear();
                        ArrayList<String> createSpinnerList = new ArrayList<>(0);
                        createSpinnerList.add(getResources().getString(R.string.vakit_spinner_no_district_detail));
                        // Create an ArrayAdapter using the string array and a default spinner layout
                        ArrayAdapter<String> adapterr = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, createSpinnerList);
                        // Apply the adapter to the spinner
                        spinnerDiyanetDistrict.setAdapter(adapterr);
                    }
                } else {
                    Log.d(TAG, "get failed with ", task.getException());
                }
            }
        };


        /////////////////////////////////// BUTTONS //////////////////////////////////////////////

        builder.setView(dialogLayout)
                // Add action buttons
                .setTitle(getString(R.string.vakit_dialog_fragment_title_locaiton_picker_diyanet))
                .setNegativeButton(getResources().getString(R.string.word_cancel), new DialogInterface.OnClickListener() {
                    // Goes through the overridden dismiss, so it shows the toast and leaves the
                    // dialog open while a query is running.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.word_accept), new DialogInterface.OnClickListener() {
                    // Picks the most specific ID that is set. For example, district -1 and city
                    // 500 gives 500 and the cache is sent, and district 17 gives 17 whatever the
                    // city. When both are -1 the toast-and-dismiss path runs.
                    public void onClick(DialogInterface dialog, int id) {
                        //Önce ilçe sonra şehir
                        int idToReturn = IDSelectedDiyanetDistrict;
                        if(idToReturn == notSelectedID)
                        {
                            idToReturn = IDSelectedDiyanetCity;
                        }
                        Log.v(TAG, "Ana ekrana dönülecek ID:" + idToReturn );
                        if (idToReturn != notSelectedID) {

                            // Sends the whole cache, not just idToReturn, so the receiver gets
                            // country, city and district fields together. A district ID of -1 in
                            // it marks that no district applies.
                            sendLocationToActivity(resultingLocationCache);
                        }
                        else {
                            ToastCompat.makeText(getActivity(), getResources().getString(R.string.vakit_toast_nothing_selected), Toast.LENGTH_LONG).show();
                                // Reached only when neither a district nor a city ID is set. It
                                // goes through the overridden dismiss like Cancel.
                                dismiss();
                            }
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();

    }

    /**
     * Reads every document in the collection and appends it to diyanetCountryArrayList without
     * clearing the list first, then logs each country's name and ID at verbose level. It touches
     * no views.
     */
    private void printFromFireStoreAllDiyanetCountries(String mediaPath) {
        mFirestore.collection(mediaPath)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            QuerySnapshot querySnapshot = task.getResult();
                            if(querySnapshot.size()>0) {
                                //Append list if needing to add additional data from queries
                                diyanetCountryArrayList.addAll(querySnapshot.toObjects(DiyanetCountry.class));
                                for (int i = 0; i < diyanetCountryArrayList.size(); i++) {
                                    Log.v(TAG, "Country from Diyanet countriesList: " + diyanetCountryArrayList.get(i).getCountry_Name() + ":" + diyanetCountryArrayList.get(i).getCountry_ID());
                                }
                            }
                        } else {
                            Log.d(TAG, "get failed with ", task.getException());
                        }
                    }
                });
    }

    /**
     * Disables all three spinners and runs the country query with the stored
     * mGetCountryListOnCompleteListener, which enables the country spinner again once results
     * arrive.
     */
    private void putAllDiyanetCountriesNew(String mediaPath) {
        spinnerDiyanetCountry.setEnabled(false);
        spinnerDiyanetCity.setEnabled(false);
        spinnerDiyanetDistrict.setEnabled(false);
        Executor myExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
            }
        };
        mFirestore.collection(mediaPath)
                .get()
                .addOnCompleteListener( mGetCountryListOnCompleteListener);
    }

    /**
     * Disables the city and district spinners and queries cities whose country_ID field equals the
     * given ID. The result goes to mGetCityListOnCompleteListener.
     */
    private void putAllDiyanetCitiesNew(String mediaPath, int country_ID) {
        spinnerDiyanetCity.setEnabled(false);
        spinnerDiyanetDistrict.setEnabled(false);
        mFirestore.collection(mediaPath)
                .whereEqualTo("country_ID", country_ID)
                .get()
                .addOnCompleteListener(mGetCityListOnCompleteListener);
    }

    /**
     * Disables the district spinner and queries districts whose city_ID field equals police_ID.
     * The result goes to mGetDistrictListOnCompleteListener.
     */
    private void putAllDiyanetDistrictNew(String mediaPath, int police_ID) {
        spinnerDiyanetDistrict.setEnabled(false);
        mFirestore.collection(mediaPath)
                .whereEqualTo("city_ID", police_ID)
                .get()
                .addOnCompleteListener(mGetDistrictListOnCompleteListener);
    }

    /**
     * The country query started by onCreateDialog. It sets the busy flag, shows the info bar,
     * disables all spinners and reads the whole collection. The callback rebuilds and sorts the
     * list, puts Türkiye first, fills the country spinner and clears the busy state. On failure it
     * clears the busy state and logs.
     */
    private void putAllDiyanetCountries(String mediaPath) {
        isDownloadResumes = true;
        //Indicator for being working
        llinfoBar.setVisibility(View.VISIBLE);
        spinnerDiyanetCountry.setEnabled(false);
        spinnerDiyanetCity.setEnabled(false);
        spinnerDiyanetDistrict.setEnabled(false);
        mFirestore.collection(mediaPath)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // A fragment closed or recreated while its query ran is detached, and has
                        // no context left for the lists.
                        if (!isAdded()) return;
                        // A canceled task also reports isSuccessful() as false, so after this log
                        // line it goes through the failure branch below.
                        if (task.isCanceled()) {
                            Log.v(TAG, "Get city task canceled");
                        }
                        if (task.isSuccessful()) {
                            QuerySnapshot querySnapshot = task.getResult();
                            if (querySnapshot.size() > 0) {
                                // Clearing before addAll keeps a repeated query from stacking a
                                // second copy of every country.
                                diyanetCountryArrayList.clear();
                                diyanetCountryArrayList.addAll(querySnapshot.toObjects(DiyanetCountry.class));
                                //Alphabetically sort the results
                                Comparator<DiyanetCountry> compareName = new Comparator<DiyanetCountry>() {
                                    @Override
                                    public int compare(DiyanetCountry item1, DiyanetCountry item2) {
                                        return item1.getCountry_Name().compareToIgnoreCase(item2.getCountry_Name());
                                    }
                                };
                                // Same case-insensitive order as the stored callback. Türkiye is
                                // then moved to the top wherever it sorted.
                                Collections.sort(diyanetCountryArrayList, compareName);
                                //,move TURKEY to the top.
                                DiyanetCountry turkey = new DiyanetCountry(2,"Türkiye");
                                diyanetCountryArrayList.remove(turkey);
                                diyanetCountryArrayList.add(0, turkey);
                                ArrayList<String> createSpinnerList = new ArrayList<>(0);
                                for (int i = 0; i < diyanetCountryArrayList.size(); i++) {
                                    createSpinnerList.add(UtilsText.toTitleCase(diyanetCountryArrayList.get(i).getCountry_Name()));
                                }
                                // requireContext throws rather than returning null when there is
                                // no host. The isAdded check at the top of the callback keeps that
                                // exception from arising here.
                                if ((!createSpinnerList.isEmpty()) && (requireContext() != null)) {
                                    // Create an ArrayAdapter using the string array and a default spinner layout
                                    ArrayAdapter<String> adapterr = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, createSpinnerList);
                                    // Apply the adapter to the spinner
                                    spinnerDiyanetCountry.setAdapter(adapterr);
                                }
                                //Seçimi aç
                                spinnerDiyanetCountry.setEnabled(true);
                                // The busy state ends only after the adapter is set, so dismiss
                                // stays held off until the countries are shown.
                                isDownloadResumes = false;
                                //Indicator for being working
                                llinfoBar.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // On failure the busy state is still cleared, so Cancel closes the
                            // dialog again. The spinners stay disabled.
                            isDownloadResumes = false;
                            //Indicator for being working
                            llinfoBar.setVisibility(View.INVISIBLE);
                            Log.d(TAG, "get failed with ", task.getException());
                        }
                    }
                });
    }

    /**
     * Called from the country listener on every country pick. It disables the lower two spinners,
     * marks the fragment busy and queries cities with a matching country_ID. The callback fills
     * and enables the city spinner, and that spinner's first-item selection then starts the
     * district query.
     */
    private void putAllDiyanetCities(String mediaPath, int country_ID) {
        spinnerDiyanetCity.setEnabled(false);
        spinnerDiyanetDistrict.setEnabled(false);
        isDownloadResumes = true;
        //Indicator for being working
        llinfoBar.setVisibility(View.VISIBLE);
        mFirestore.collection(mediaPath)
                .whereEqualTo("country_ID", country_ID)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (!isAdded()) return;
                        if (task.isCanceled()) {
                            Log.v(TAG, "Get city task canceled");
                        }
                        if (task.isSuccessful()) {
                            QuerySnapshot querySnapshot = task.getResult();
                            if (querySnapshot.size() > 0) {
                                diyanetCityArrayList.clear();
                                diyanetCityArrayList.addAll(querySnapshot.toObjects(DiyanetCity.class));
                                //Alphabetically sort the results
                                Comparator<DiyanetCity> compareName = new Comparator<DiyanetCity>() {
                                    @Override
                                    public int compare(DiyanetCity item1, DiyanetCity item2) {
                                        return item1.getCity_Name().compareToIgnoreCase(item2.getCity_Name());
                                    }
                                };
                                Collections.sort(diyanetCityArrayList, compareName);

                                ArrayList<String> createSpinnerList = new ArrayList<>(0);
                                for (int i = 0; i < diyanetCityArrayList.size(); i++) {
                                    createSpinnerList.add(UtilsText.toTitleCase(diyanetCityArrayList.get(i).getCity_Name()));
                                }
                                if ((!createSpinnerList.isEmpty()) && (requireContext() != null)) {
                                    // Create an ArrayAdapter using the string array and a default spinner layout
                                    ArrayAdapter<String> adapterr = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, createSpinnerList);
                                    // Apply the adapter to the spinner
                                    spinnerDiyanetCity.setAdapter(adapterr);
                                }
                                //Seçimi aç
                                spinnerDiyanetCity.setEnabled(true);
                                isDownloadResumes = false;
                                //Indicator for being working
                                llinfoBar.setVisibility(View.INVISIBLE);
                            } else {
                                // A country with no cities ends the busy state too, and drops the
                                // previous country's cities and choice, so Accept cannot send them.
                                diyanetCityArrayList.clear();
                                // Replaces the old cities with an empty adapter so none of them
                                // can be picked. The district spinner stays disabled from the
                                // start of this query.
                                spinnerDiyanetCity.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>()));
                                // With both IDs reset, Accept takes the toast-and-dismiss path
                                // until another country yields cities.
                                IDSelectedDiyanetCity = notSelectedID;
                                IDSelectedDiyanetDistrict = notSelectedID;
                                isDownloadResumes = false;
                                //Indicator for being working
                                llinfoBar.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // On failure the previous city adapter stays in place, but the city
                            // and district spinners remain disabled from the start of this query.
                            isDownloadResumes = false;
                            //Indicator for being working
                            llinfoBar.setVisibility(View.INVISIBLE);
                            Log.d(TAG, "get failed with ", task.getException());
                        }
                    }
                });
    }

    /**
     * Called from the city listener on each city pick, with that city's ID. It marks the fragment
     * busy, disables only the district spinner and queries districts whose city_ID equals
     * police_ID. The callback either fills the district spinner or shows one placeholder entry
     * when the city has none.
     */
    private void putAllDiyanetDistrict(String mediaPath, int police_ID) {
        isDownloadResumes = true;
        //Indicator for being working
        llinfoBar.setVisibility(View.VISIBLE);
        spinnerDiyanetDistrict.setEnabled(false);
        mFirestore.collection(mediaPath)
                .whereEqualTo("city_ID", police_ID)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (!isAdded()) return;
                        if (task.isCanceled()) {
                            Log.v(TAG, "Get city task canceled");
                        }
                        if (task.isSuccessful()) {
                            QuerySnapshot querySnapshot = task.getResult();
                            if (querySnapshot.size() > 0) {
                                diyanetDistrictArrayList.clear();
                                diyanetDistrictArrayList.addAll(querySnapshot.toObjects(DiyanetDistrict.class));
                                //Alphabetically sort the results
                                Comparator<DiyanetDistrict> compareName = new Comparator<DiyanetDistrict>() {
                                    @Override
                                    public int compare(DiyanetDistrict item1, DiyanetDistrict item2) {
                                        return item1.getDistrict_Name().compareToIgnoreCase(item2.getDistrict_Name());
                                    }
                                };
                                Collections.sort(diyanetDistrictArrayList, compareName);

                                ArrayList<String> createSpinnerList = new ArrayList<>(0);
                                for (int i = 0; i < diyanetDistrictArrayList.size(); i++) {
                                    createSpinnerList.add(UtilsText.toTitleCase(diyanetDistrictArrayList.get(i).getDistrict_Name()));
                                }
                                if ((!createSpinnerList.isEmpty()) && (requireContext() != null)) {
                                    // Create an ArrayAdapter using the string array and a default spinner layout
                                    ArrayAdapter<String> adapterr = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, createSpinnerList);
                                    // Apply the adapter to the spinner
                                    spinnerDiyanetDistrict.setAdapter(adapterr);
                                }
                                //Seçimi aç
                                spinnerDiyanetDistrict.setEnabled(true);
                                isDownloadResumes = false;
                                //Indicator for being working
                                llinfoBar.setVisibility(View.INVISIBLE);

                            } else {
                                // Clearing the list sends the district listener to its else branch
                                // for the placeholder entry. That branch records -1, so Accept
                                // falls back to the city ID.
                                diyanetDistrictArrayList.clear();
                                ArrayList<String> createSpinnerList = new ArrayList<>(0);
                                // One text-only entry with no matching list element. The spinner
                                // stays disabled here, because only the branch above enables it.
                                createSpinnerList.add(getResources().getString(R.string.vakit_spinner_no_district_detail));
                                // Create an ArrayAdapter using the string array and a default spinner layout
                                ArrayAdapter<String> adapterr = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, createSpinnerList);
                                // Apply the adapter to the spinner
                                spinnerDiyanetDistrict.setAdapter(adapterr);
                                isDownloadResumes = false;
                                //Indicator for being working
                                llinfoBar.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // On failure the district spinner stays disabled and keeps its
                            // previous entries.
                            isDownloadResumes = false;
                            //Indicator for being working
                            llinfoBar.setVisibility(View.INVISIBLE);
                            Log.d(TAG, "get failed with ", task.getException());
                        }
                    }
                });
    }


    /**
     * Empty public constructor the framework calls when it recreates the fragment. Its strings
     * then come from the bundle set in newInstance.
     */
    public DiyanetLocationPickerFragmentFromFirestore() {
        // Required empty public constructor
    }

    /**
     * Reads back the two strings stored by newInstance. Without arguments, both fields stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Inflates the picker layout without attaching it to the parent and returns it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_fragment_diyanet_location, parent, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Hands the location to the host through mListener. Once onDetach has cleared the listener,
     * this does nothing.
     */
    public void sendLocationToActivity(LocationToStore loc) {
        if (mListener != null) {
            mListener.onDiyanetLocationDone(loc);
        }
    }

    /**
     * Requires the hosting context to implement OnDiyanetLocationFragmentDoneListener and throws a
     * RuntimeException naming that context otherwise. A wrong host therefore fails at attach time,
     * not on Accept.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnDiyanetLocationFragmentDoneListener) {
            mListener = (OnDiyanetLocationFragmentDoneListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnDiyanetLocationFragmentDoneListener");
        }
    }

    /**
     * Drops the host reference, so the fragment holds no activity after detaching and
     * sendLocationToActivity sends nothing.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
