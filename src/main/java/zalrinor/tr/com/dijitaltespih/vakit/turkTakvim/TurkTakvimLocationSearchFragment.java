/*
 * Shows a dialog where the user types a place name, queries a remote prayer-times service for
 * matching districts, and lists them; tapping one hands it to the host activity. Typing is
 * debounced: every text change stamps the time and schedules a check that searches only if no
 * later change arrived. A GetDistrictListBySearchURL task fetches and parses the district list
 * into resultingLocationList; when location permission is granted, one GetDetailedCityInfo task
 * per result then fetches that district's coordinates and patches them into the matching entry.
 * Running tasks are tracked in two lists so a new search or onDetach can cancel them, and
 * isDownloadResumes blocks dismiss() while a district search is in flight.
 */
package zalrinor.tr.com.dijitaltespih.vakit.turkTakvim;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.kible.KibleActivity;
import zalrinor.tr.com.dijitaltespih.vakit.LocationToStore;
import zalrinor.tr.com.dijitaltespih.vakit.autoLocation.LocationAddPickerFragment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import me.drakeet.support.toast.ToastCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TurkTakvimLocationSearchFragment extends DialogFragment {

    private static final String TAG = TurkTakvimLocationSearchFragment.class.getSimpleName();
    private static final String connectionErrorString = "connectionErrorString";

    private LinearLayout llinfoBar;
    private ListView lvLocationsList;
    /**
     * Stays null until the fused location provider returns a cached fix; it is handed to the list
     * adapter's constructor.
     */
    private Location lastKnownLocation;

    private ArrayList<LocationToStore> resultingLocationList;
    private TurkTakvimLocationListViewAdapter mTurkTakvimLocationListViewAdapter;
    private OnTurkTakvimSearchFragmentDoneListener mListener;
    /**
     * Set on the background thread when the server gives no response, then read and reset in
     * onPostExecute so the error toast appears once per failure.
     */
    private boolean isThereAnyErrorGetDistrictList = false;
    private boolean isThereAnyErrorGetDetailInfo = false;
    private boolean isLocationPermissionsOK = false;
    /**
     * True from a district task's onPreExecute until its onPostExecute; while true, dismiss() does
     * nothing, which covers both the Cancel button and list taps.
     */
    private boolean isDownloadResumes = false;
    /**
     * Wall-clock milliseconds of the latest text change, compared by each delayed search runnable
     * to tell whether typing continued.
     */
    private long lastQueryTypingTime = 0;
    /**
     * A runnable fires 800 ms after its change and searches only if more than 750 ms have passed
     * since the latest change. Example: changes at t=0 and t=300; the first runnable runs at 800,
     * sees a 500 ms gap and skips; the second runs at 1100, sees 800 ms and searches.
     */
    private int delayForSearchMs = 800;

    @Override
    public void dismiss() {
        if (!isDownloadResumes) {
            super.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Both lists are only touched on the main thread, from listeners, onPreExecute, onPostExecute
     * and onDetach.
     */
    private ArrayList<GetDetailedCityInfo> mRunningGetDetailedCityInfoTasks = new ArrayList<>();
    private ArrayList<GetDistrictListBySearchURL> mRunningGetDistrictListTasks = new ArrayList<>();

    /**
     * cancel(true) may interrupt the worker thread, and a cancelled AsyncTask gets onCancelled
     * instead of onPostExecute, so a stale result can no longer overwrite the list.
     */
    private void cancelRunningGetDistrictListTasks() {
        if (!mRunningGetDistrictListTasks.isEmpty()) {
            for (int i = 0; i < mRunningGetDistrictListTasks.size(); i++) {
                mRunningGetDistrictListTasks.get(i).cancel(true);
            }
            mRunningGetDistrictListTasks.clear();
        }
    }

    /**
     * Same pattern for coordinate lookups; clearing drops references to finished or cancelled
     * tasks.
     */
    private void cancelRunningGetDetailInfoTasks() {
        if (!mRunningGetDetailedCityInfoTasks.isEmpty()) {
            for (int i = 0; i < mRunningGetDetailedCityInfoTasks.size(); i++) {
                mRunningGetDetailedCityInfoTasks.get(i).cancel(true);
            }
            mRunningGetDetailedCityInfoTasks.clear();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The listeners registered here run only after this method returns, so they can use
        // resultingLocationList and the adapter even though those are assigned further down.
        Context mContext = getContext();
        isThereAnyErrorGetDistrictList = false;
        isThereAnyErrorGetDetailInfo = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        View root = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_turktakvim_location_search, null);

        llinfoBar = root.findViewById(R.id.ll_vakit_fragment_turktakvim_search_infobar);
        llinfoBar.setVisibility(View.INVISIBLE);

        // Checked once per dialog; it decides both whether the last location is requested and
        // whether coordinates are fetched for results.
        isLocationPermissionsOK = LocationAddPickerFragment.checkForegroundLocationPermissions(getContext());

        final SearchView sv = (SearchView) root.findViewById(R.id.sv_dialog_turktakvim_search_box);
        sv.setQueryHint(getResources().getString(R.string.vakit_dialog_fragment_title_search));
        // Expands the SearchView so it appears as an open text field instead of an icon.
        sv.onActionViewExpanded();
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Queries of three or more characters are searched; shorter submits are ignored.
                if (newText.length() > 2) {
                    // The base URL comes from the turktakvim.url system property or the built-in
                    // default, and the query is percent-encoded by Uri.encode before being
                    // appended.
                    String searchUrl = System.getProperty("turktakvim.url", "http://www.turktakvim.com/XMLservis.php") + "?tip=arama&SearchName=" + Uri.encode(newText) + "&adet=25&sayfa=1&format=json";
                    String passCountAndSearchQueryURL[] = {searchUrl};
                    // Earlier searches are cancelled before the list is cleared, so their late
                    // results cannot refill it.
                    cancelRunningGetDistrictListTasks();
                    resultingLocationList.clear();
                    mTurkTakvimLocationListViewAdapter.notifyDataSetChanged();
                    GetDistrictListBySearchURL mGetDistrictListBySearchURL = new GetDistrictListBySearchURL(getActivity());
                    mGetDistrictListBySearchURL.execute(passCountAndSearchQueryURL);
                    mRunningGetDistrictListTasks.add(mGetDistrictListBySearchURL);
                }
                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Stamped on every change, even short text, so deleting back below three
                // characters also voids a pending search.
                lastQueryTypingTime = Calendar.getInstance().getTime().getTime();
                if (newText.length() > 2) {
                    // The Handler binds to the main looper, so the runnable can touch views and
                    // the task lists directly; it captures this change's text.
                    new android.os.Handler().postDelayed(
                            () -> {
                                // Only the runnable of the last change within the delay passes
                                // this check; earlier ones find a more recent stamp and do
                                // nothing.
                                if (Calendar.getInstance().getTime().getTime() - lastQueryTypingTime > (delayForSearchMs - 50)) {

                                    Log.e(TAG, "Searching location for: " + newText);
                                    String searchUrl = System.getProperty("turktakvim.url", "http://www.turktakvim.com/XMLservis.php") + "?tip=arama&SearchName=" + Uri.encode(newText) + "&adet=25&sayfa=1&format=json";
                                    String passCountAndSearchQueryURL[] = {searchUrl};
                                    cancelRunningGetDistrictListTasks();
                                    resultingLocationList.clear();
                                    mTurkTakvimLocationListViewAdapter.notifyDataSetChanged();
                                    GetDistrictListBySearchURL mGetDistrictListBySearchURL = new GetDistrictListBySearchURL(getActivity());
                                    mGetDistrictListBySearchURL.execute(passCountAndSearchQueryURL);
                                    mRunningGetDistrictListTasks.add(mGetDistrictListBySearchURL);

                                }
                            },
                            delayForSearchMs);
                }

                return false;
            }
        });

        resultingLocationList = new ArrayList<>();
        // On creation the location is usually still null; the completion listener below may
        // rebuild the adapter once a fix arrives.
        mTurkTakvimLocationListViewAdapter = new TurkTakvimLocationListViewAdapter(getContext(), resultingLocationList, lastKnownLocation);
        lvLocationsList = (ListView) root.findViewById(R.id.lv_vakit_fragment_turktakvim_search_list);

        // Both operands are evaluated; the last location is requested only when permission is
        // granted and a context exists.
        if (isLocationPermissionsOK & (mContext != null)) {
            final FusedLocationProviderClient locationProviderClient = LocationServices
                    .getFusedLocationProviderClient(mContext);
            // getLastLocation may complete with a null result when no fix is cached, or fail
            // without Play services. In both cases the adapter keeps the null location it was built with.
            locationProviderClient.getLastLocation().addOnCompleteListener(task -> {
                if (task.isSuccessful() && task.getResult() != null) {
                    Log.e(TAG, "Last known loaction found: " + task.getResult().toString());
                    lastKnownLocation = task.getResult();
                    // Since the location is supplied through the constructor, a new adapter is
                    // built; it wraps the same resultingLocationList, so later list updates still
                    // show.
                    mTurkTakvimLocationListViewAdapter = new TurkTakvimLocationListViewAdapter(getContext(), resultingLocationList, lastKnownLocation);
                    lvLocationsList.setAdapter(mTurkTakvimLocationListViewAdapter);
                }
            });
        } else {
            // Without permission the list still works, but no coordinates are fetched for results.
            ToastCompat.makeText(getActivity(), getResources().getString(R.string.vakit_dialog_fragment_toast_location_permission_is_good), Toast.LENGTH_LONG).show();
        }
        // Sets the initial adapter; the location callback may later replace it.
        lvLocationsList.setAdapter(mTurkTakvimLocationListViewAdapter);
        lvLocationsList.setOnItemClickListener((adapterView, view, i, l) -> {
            // dismiss() is ignored while a district search is running, but the chosen location is
            // still forwarded.
            dismiss();
            sendLocationToActivity(resultingLocationList.get(i));
        });

        builder.setView(root)
                .setTitle(getString(R.string.vakit_dialog_fragment_title_location_search_turktakvim))
                .setIcon(getResources().getDrawable(R.drawable.ic_location_searching_gray_24dp))
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.word_cancel), (dialog, id) -> dismiss());
        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Results are dropped when the fragment is detached, since onDetach nulls the listener.
     */
    private void sendLocationToActivity(LocationToStore locationToSave) {
        if (mListener != null) {
            mListener.onTurkTakvimSearchFragmentDone(locationToSave);
        }
    }

    public interface OnTurkTakvimSearchFragmentDoneListener {
        void onTurkTakvimSearchFragmentDone(LocationToStore LocationToStore);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnTurkTakvimSearchFragmentDoneListener) {
            mListener = (OnTurkTakvimSearchFragmentDoneListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnTurkTakvimLocationFragmentDoneListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        cancelRunningGetDetailInfoTasks();
        cancelRunningGetDistrictListTasks();
    }

    /**
     * Fetches one search result page; it parses into its own foundLocationList on the worker
     * thread and copies into the shared list only on the main thread.
     */
    private class GetDistrictListBySearchURL extends AsyncTask<String, Void, Void> {
        private final WeakReference<Activity> weakActivity;
        private final ArrayList<LocationToStore> foundLocationList = new ArrayList<>();

        GetDistrictListBySearchURL(Activity myActivity) {
            // A weak reference lets onPostExecute notice a finished or destroyed activity without
            // keeping it alive.
            weakActivity = new WeakReference<>(myActivity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Coordinate lookups from the previous search would patch a list that is about to be
            // replaced, so they are cancelled first.
            cancelRunningGetDetailInfoTasks();
            llinfoBar.setVisibility(View.VISIBLE);
            isDownloadResumes = true;
        }

        @Override
        protected Void doInBackground(String... arg0) {
            foundLocationList.clear();
            // Reset at the start so a null response from an earlier search does not leak into this
            // result.
            isThereAnyErrorGetDistrictList = false;
            HttpHandler sh = new HttpHandler();
            String jsonStr = sh.makeServiceCall(arg0[0]);
            Log.e(TAG, "Response from url: " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONObject toplam = jsonObj.getJSONObject("Toplam");
                    // Toplam.ID is used as the result count: below 2, "city" is read as a single
                    // object; otherwise as an array. For example, a count of 1 yields one entry
                    // and a count of 5 loops over five array elements.
                    int toplamSayi = toplam.getInt("ID");

                    if (toplamSayi < 2) {
                        JSONObject cityObj = jsonObj.getJSONObject("city");
                        LocationToStore LocationToStore = new LocationToStore();
                        LocationToStore.setTurkTakvimCountry_ID(cityObj.getInt("countryID"));
                        LocationToStore.setTurkTakvimCountryName(cityObj.getString("countryName"));
                        LocationToStore.setTurkTakvimCityStateName(cityObj.getString("cityStateTR"));
                        LocationToStore.setTurkTakvimDistrictName(cityObj.getString("NameTR"));
                        LocationToStore.setTurkTakvimDistrict_ID(cityObj.getInt("ID"));
                        foundLocationList.add(LocationToStore);
                    } else {
                        JSONArray cityArray = jsonObj.getJSONArray("city");
                        for (int i = 0; i < cityArray.length(); i++) {
                            JSONObject cityObj = cityArray.getJSONObject(i);

                            LocationToStore LocationToStore = new LocationToStore();
                            LocationToStore.setTurkTakvimCountry_ID(cityObj.getInt("countryID"));
                            LocationToStore.setTurkTakvimCountryName(cityObj.getString("countryName"));
                            LocationToStore.setTurkTakvimCityStateName(cityObj.getString("cityStateTR"));
                            LocationToStore.setTurkTakvimDistrictName(cityObj.getString("NameTR"));
                            LocationToStore.setTurkTakvimDistrict_ID(cityObj.getInt("ID"));
                            foundLocationList.add(LocationToStore);
                        }
                    }
                    Log.e(TAG, "Bulunan toplam District sayısı:" + foundLocationList.size());

                } catch (final JSONException e) {
                    // A parse failure leaves foundLocationList empty or partial without setting
                    // the error flag, so the list updates without a toast.
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }
            } else {
                Log.e(TAG, "Couldn't get Json from server.");
                isThereAnyErrorGetDistrictList = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            final Activity activity = weakActivity.get();
            // Views and resources are skipped if the activity is gone, since the fragment may no
            // longer be usable.
            if ((activity == null) ||
                    (activity.isFinishing()) ||
                    (activity.isDestroyed())) {
                // activity is no longer valid, don't do anything!
                return;
            }
            // continue with response
            resultingLocationList.clear();
            // The shared list is the adapter's backing data, so it is replaced only here on the
            // main thread.
            resultingLocationList.addAll(foundLocationList);

            if (isThereAnyErrorGetDistrictList) {
                isThereAnyErrorGetDistrictList = false;
                ToastCompat.makeText(activity, getResources().getString(R.string.vakit_toast_turktakvim_server_not_reached), Toast.LENGTH_LONG).show();
            }
            // One coordinate lookup per result; with execute() these run one after another on
            // AsyncTask's default serial executor.
            if (!resultingLocationList.isEmpty() & isLocationPermissionsOK) {
                for (int i = 0; i < resultingLocationList.size(); i++) {

                    LocationToStore mLocationToStore = resultingLocationList.get(i);
                    GetDetailedCityInfo mGetDetailedCityInfo = new GetDetailedCityInfo();
                    // The district ID is passed as a string and becomes the cityID query
                    // parameter.
                    String passDistrict_ID[] = {Integer.toString(mLocationToStore.getTurkTakvimDistrict_ID())};
                    mGetDetailedCityInfo.execute(passDistrict_ID);
                    mRunningGetDetailedCityInfoTasks.add(mGetDetailedCityInfo);

                }
            }
            mTurkTakvimLocationListViewAdapter.notifyDataSetChanged();
            // Hides the progress bar and clears isDownloadResumes so the dialog can be dismissed
            // again.
            llinfoBar.setVisibility(View.GONE);
            isDownloadResumes = false;

            super.onPostExecute(result);
        }
    }

    /**
     * Looks up one district's detail record and extracts its latitude and longitude for the
     * matching list entry.
     */
    private class GetDetailedCityInfo extends AsyncTask<String, Void, Void> {
        private LocationToStore detailedLocation;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            HttpHandler sh = new HttpHandler();
            // Uses the same base URL as the search, with fixed start and end parameters, since
            // only the city attributes are read.
            String jsonStr = sh.makeServiceCall(System.getProperty("turktakvim.url", "http://www.turktakvim.com/XMLservis.php") + "?tip=vakit&cityID=" + arg0[0] + "&baslangic=2000-04-28&bitis=2000-04-28&format=json");
            // Reset before parsing so that onPostExecute sees this response's outcome.
            isThereAnyErrorGetDetailInfo = false;
            Log.e(TAG, "Response from url: " + jsonStr);
            if (jsonStr != null) {
                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONObject cityinfo = jsonObj.getJSONObject("cityinfo");
                    // Every field comes from the "@attributes" object nested inside "cityinfo".
                    JSONObject cattributes = cityinfo.getJSONObject("@attributes");

                    LocationToStore LocationToStore = new LocationToStore();
                    LocationToStore.setTurkTakvimDistrict_ID(cattributes.getInt("ID"));
                    LocationToStore.setTurkTakvimCountry_ID(cattributes.getInt("countryID"));
                    LocationToStore.setTurkTakvimCityStateName(cattributes.getString("cityStateTR"));
                    LocationToStore.setTurkTakvimDistrictName(cattributes.getString("cityNameTR"));

                    // Latitude is built from whole degrees and minutes with seconds fixed at zero,
                    // converted by KibleActivity.dmsToDecimal.
                    int derece1 = cattributes.getInt("arzDer");
                    int dakika1 = cattributes.getInt("arzDak");
                    int saniye1 = 0;
                    LocationToStore.setLatitude(KibleActivity.dmsToDecimal(derece1, dakika1, saniye1));

                    int derece2 = cattributes.getInt("tulDer");
                    int dakika2 = cattributes.getInt("tulDak");
                    int saniye2 = 0;

                    LocationToStore.setLongitude(KibleActivity.dmsToDecimal(derece2, dakika2, saniye2));

                    // Assigned only after every field parsed; on any failure it stays null and
                    // onPostExecute leaves the list untouched.
                    detailedLocation = LocationToStore;
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    isThereAnyErrorGetDetailInfo = true;
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
                isThereAnyErrorGetDetailInfo = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (isThereAnyErrorGetDetailInfo) {
                isThereAnyErrorGetDetailInfo = false;
                ToastCompat.makeText(getContext(), getResources().getString(R.string.vakit_toast_turktakvim_server_not_reached), Toast.LENGTH_LONG).show();
            }
            if (detailedLocation != null) {
                // Matches by district ID, so every entry with that ID receives the coordinates.
                for (int i = 0; i < resultingLocationList.size(); i++) {
                    if (resultingLocationList.get(i).getTurkTakvimDistrict_ID() == detailedLocation.getTurkTakvimDistrict_ID()) {
                        LocationToStore mLocationToStore = resultingLocationList.get(i);
                        mLocationToStore.setLatitude(detailedLocation.getLatitude());
                        mLocationToStore.setLongitude(detailedLocation.getLongitude());
                        // Removing and re-inserting the same object at index i keeps its position
                        // in the list.
                        resultingLocationList.remove(i);
                        resultingLocationList.add(i, mLocationToStore);
                    }
                }
            }
            // Notifies even when nothing changed, which simply redraws the current list.
            mTurkTakvimLocationListViewAdapter.notifyDataSetChanged();

            super.onPostExecute(result);
        }
    }

    /**
     * Static and free of fragment state; makeServiceCall blocks, so it is only called from
     * doInBackground.
     */
    public static class HttpHandler {

        private final String TAG = HttpHandler.class.getSimpleName();

        HttpHandler() {
        }

        /**
         * Returns the whole body as text, or null on any exception, including timeouts after 15
         * seconds for connect or read and HTTP error codes, for which getInputStream throws an
         * IOException.
         */
        String makeServiceCall(String reqUrl) {
            String response = null;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(reqUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("GET");
                InputStream in = new BufferedInputStream(conn.getInputStream());
                response = convertStreamToString(in);
            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException: " + e.getMessage());
            } catch (ProtocolException e) {
                Log.e(TAG, "ProtocolException: " + e.getMessage());
            } catch (IOException e) {
                Log.e(TAG, "IOException: " + e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            } finally {
                // Disconnecting in finally releases the connection on both success and failure.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return response;
        }

        /**
         * Each line gets a trailing '\n', so a non-empty body always ends with a newline; on a
         * read error the text read so far is returned. Decoding uses the platform default charset,
         * which is UTF-8 on Android.
         */
        private String convertStreamToString(InputStream is) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the stream here means callers need not close it themselves.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }

    }

}
