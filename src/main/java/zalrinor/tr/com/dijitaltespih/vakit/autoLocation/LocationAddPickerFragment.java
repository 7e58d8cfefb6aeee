/*
 * Shows a dialog where the user chooses how to add a location (from a list, by search or
 * automatically) and reports that choice to the host activity through
 * OnLocationAddPickerFragmentDoneListener. The same dialog controls automatic location tracking: a
 * switch, a radio group and a checkbox write an enabled flag, an awareness acceptance flag, an
 * interval type and a restart option into shared preferences. The static
 * startAutoLocationUpdatesIfNeeded reads those values back and then either registers or removes
 * fused location updates. Updates are delivered as a PendingIntent broadcast to
 * LocationUpdatesBroadcastReceiver, so the registration outlives the dialog, and removing it needs
 * an identical PendingIntent. Turning tracking off also strips auto locations from both stored
 * location lists, and permissions are requested in the order foreground first, background second.
 */
package zalrinor.tr.com.dijitaltespih.vakit.autoLocation;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.vakit.ActivityVakit;
import zalrinor.tr.com.dijitaltespih.vakit.LocationToStore;
import zalrinor.tr.com.dijitaltespih.vakit.locationOrganize.RecyclerListAdapter;

import java.util.ArrayList;

import me.drakeet.support.toast.ToastCompat;

/**
 * Use the {@link LocationAddPickerFragment#newInstance} factory method to
 * create an instance of this fragment.
 * Bu dialog fragment, kullanıcının konum ekleme isteğinde bulunduğunda oluşturulur. Parent activity içinde implement edildiğinde aktif olur
 * kullanıcı buradan manuel mi arama şeklinde ya da otomatik mi işlemi seçer ve seçim parent activity'ye gönderilir
 * Bu fragment dört seçim tipine sahiptir
 * Type 0: otomatik konum kapalıyken onaylanır
 * Type 1: manuel olarak listeden konum seçer
 * Type 2: arar
 * Type 3: otomatik konum açıkken onaylanır
 */
public class LocationAddPickerFragment extends DialogFragment implements    android.content.SharedPreferences.OnSharedPreferenceChangeListener {

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Preference keys read and written here: whether auto location is on, which interval type (0
     * to 3) is chosen, whether tracking is renewed when the activity opens, and whether the
     * awareness notice was accepted. startAutoLocationUpdatesIfNeeded needs the enabled flag, the
     * awareness flag and a non-zero type all at the same time.
     */
    public static final String SP_KEY_autoLocation_enabled = "autoLocationEnabled";
    public static final String SP_KEY_autoLocation_type = "autoLocationType";
    public static final String SP_KEY_autoLocation_onActivityOpen = "autoLocationOnActivityOpen";
    public static final String SP_KEY_autoLocation_awareness_accept = "autoLocationAwarenessAccept";
    public static final String SP_KEY_autoLocation_not_found = "autoLocationNotFound";

    private static final String TAG = "LocationAddPickerFragment";
    private static final long UPDATE_INTERVAL = 10000; /* 10 secs */
    private static final long FASTEST_UPDATE_INTERVAL = 5000; /* 5 sec */
    private static final long MAX_WAIT_TIME = UPDATE_INTERVAL * 3; /* 30 sec, ne kadar süre için bekleyeceği*/
    /**
     * Request code for location permission request.
     *
     * @see #onRequestPermissionsResult(int, String[], int[])
     */
    private static final int REQUEST_PERMISSIONS_FOREGROUND_LOCATION_CODE = 34;
    /**
     * This is kept different from the foreground code so that the results of the two permission
     * requests can be told apart.
     */
    private static final int REQUEST_PERMISSIONS_BACKGROUND_LOCATION_CODE = 43;


    /**
     * Host callback, set in onAttach from the attaching context and cleared in onDetach.
     * sendSelectionToActivity checks it for null because a selection can arrive after detachment.
     */
    private OnLocationAddPickerFragmentDoneListener mListener;

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    //1 manuelAdd
    public static final int autoLocationAddTypeManuel=1;
    //2 searchAdd
    public static final int autoLocationAddTypeSearch=2;
    //3 AutoLocationAdd
    public static final int autoLocationAddTypeAuto=3;
    /**
     * Values stored under SP_KEY_autoLocation_type that pick the tracking interval in
     * createLocationRequestByUserPrefs. They share numbers with the public add-type constants
     * above but mean something else, since those are selections sent to the host. Type none (0)
     * makes startAutoLocationUpdatesIfNeeded remove updates instead of starting them.
     */
    private static final int autoLocationType1 = 1;
    private static final int autoLocationType2 = 2;
    private static final int autoLocationType3 = 3;
    private static final int autoLocationTypeNone = 0;
    private static final int autoLocationTypeUndifined = -1;

    //0 undifined
    public static final int autoLocationAddTypeUndifined=0;
    View rootView;
    private LinearLayout llinfoBar;
    public static final String ANONYMOUS = "anonymous";
    private FirebaseAuth mFirebaseAuth;
    private String mUsername;
    private FirebaseAuth.AuthStateListener mAuthStateListener;
    private FirebaseUser currentFbUser=null;
    private LinearLayout llmanuelAddButton;
    private LinearLayout llsearchAddButton;
    private LocationToStore resultingLocationCache;
    /**
     * While this is true, the dismiss override ignores every dismiss call, so the dialog stays
     * open.
     */
    private boolean isDownloadResumes = false;
    Switch swAutoLocation;
    TinyDB mTinyDBonSP;
    /**
     * Context captured in onCreateDialog. The nested dialogs and the static helpers called from
     * the listeners use it.
     */
    Context mContext;
    /**
     * Reads go through the default SharedPreferences and writes go through TinyDB. Both are
     * obtained in onCreate and again in onCreateDialog.
     */
    SharedPreferences spOnCreate;
    RadioGroup rgAutoType;
    CheckBox cbRenewLocation;

    public LocationAddPickerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LocationAddPickerFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static LocationAddPickerFragment newInstance(String param1, String param2) {
        // The parameters are stored in the arguments Bundle, which survives the system re-creating
        // the fragment. onCreate reads them back into mParam1 and mParam2.
        LocationAddPickerFragment fragment = new LocationAddPickerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void dismiss() {
        // The cancel button, the accept button and sendSelectionToActivity all close the dialog
        // through this method, so setting isDownloadResumes keeps the dialog on screen whichever
        // of them is used.
        if (!isDownloadResumes)
            super.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Build the dialog and set up the button click handlers
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        // The view is inflated with a null parent because AlertDialog supplies its own container
        // once setView is called at the end of this method. Every view lookup below goes through
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_dialog_fragment_location_add, null);

        spOnCreate  = PreferenceManager.getDefaultSharedPreferences(getContext());
        mTinyDBonSP = new TinyDB(getContext());
        mContext=getContext();
        llinfoBar= (LinearLayout) rootView.findViewById(R.id.ll_vakit_fragment_locationadd_infobar);
        llinfoBar.setVisibility(View.GONE);
        cbRenewLocation=(CheckBox)rootView.findViewById(R.id.cbLocationAddRenew);
        // The checkbox starts from SP_KEY_autoLocation_onActivityOpen and writes each toggle back
        // at once, so the value persists without pressing accept.
        cbRenewLocation.setChecked(spOnCreate.getBoolean(SP_KEY_autoLocation_onActivityOpen,false));
        cbRenewLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTinyDBonSP.putBoolean(SP_KEY_autoLocation_onActivityOpen,isChecked);
            }
        });

        rgAutoType = (RadioGroup) rootView.findViewById(R.id.rg_fragment_locatio_add_auto_type);
        // The type radio group is only shown while auto location is enabled. The switch handlers
        // below show and hide it in step with the enabled flag.
        if (spOnCreate.getBoolean(SP_KEY_autoLocation_enabled,false)){
            rgAutoType.setVisibility(View.VISIBLE);
        } else {rgAutoType.setVisibility(View.GONE);}
        // A missing type reads back as -1 and is replaced by 0, so later readers see a defined
        // value. The switch read that follows falls back to 0 as well.
        if(spOnCreate.getInt(SP_KEY_autoLocation_type,-1)==-1){
            mTinyDBonSP.putInt(SP_KEY_autoLocation_type,0);
        }
        // Restores the saved type into the radio group, and any value outside 0 to 3 is shown as
        // type 0. check() runs before the change listener is attached, so restoring the selection
        // neither writes preferences nor restarts updates.
        switch (spOnCreate.getInt(SP_KEY_autoLocation_type,0)){
            case 0:
                rgAutoType.check(R.id.rbLocationAddAutoType0);
                break;
            case 1:
                rgAutoType.check(R.id.rbLocationAddAutoType1);
                break;
            case 2:
                rgAutoType.check(R.id.rbLocationAddAutoType2);
                break;
            case 3:
                rgAutoType.check(R.id.rbLocationAddAutoType3);
                break;
            default: rgAutoType.check(R.id.rbLocationAddAutoType0);
                break;
        }
        rgAutoType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radiobutton that has changed in its check state
                int radioButtonID = group.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) rootView.findViewById(radioButtonID);
                String selectedtext = radioButton.getText().toString();
                // Maps the checked button back to its type number and stores it. Example: choosing
                // rbLocationAddAutoType2 stores 2, and the restart below builds a request with a 3
                // hour interval. Choosing type 0 makes the restart remove updates instead.
                if (radioButtonID==R.id.rbLocationAddAutoType0){
                    mTinyDBonSP.putInt(SP_KEY_autoLocation_type,0);
                } else if (radioButtonID==R.id.rbLocationAddAutoType1){
                    mTinyDBonSP.putInt(SP_KEY_autoLocation_type,1);
                } else if (radioButtonID==R.id.rbLocationAddAutoType2){
                    mTinyDBonSP.putInt(SP_KEY_autoLocation_type,2);
                } else if (radioButtonID==R.id.rbLocationAddAutoType3){
                    mTinyDBonSP.putInt(SP_KEY_autoLocation_type,3);
                }
                // The interval is read from preferences only when a request is built, so tracking
                // is re-run on every change. Re-registering with the same PendingIntent replaces
                // the earlier request with one that uses the new interval.
                startAutoLocationUpdatesIfNeeded(mContext);
            }
        });
        llmanuelAddButton = (LinearLayout) rootView.findViewById(R.id.ll_location_add_manuel);
        llmanuelAddButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The list and search choices go straight to the host and close the dialog without
                // touching any auto-location preference.
                sendSelectionToActivity(autoLocationAddTypeManuel);
            }
        });
        llsearchAddButton = (LinearLayout) rootView.findViewById(R.id.ll_location_add_search);
        llsearchAddButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendSelectionToActivity(autoLocationAddTypeSearch);
            }
        });
        swAutoLocation = (Switch) rootView.findViewById(R.id.sw_vakit_fragment_location_add_auto);
        swAutoLocation.setChecked(spOnCreate.getBoolean(SP_KEY_autoLocation_enabled,false));
        if (spOnCreate.getBoolean(SP_KEY_autoLocation_enabled,false)){
            rgAutoType.setVisibility(View.VISIBLE);
        } else {rgAutoType.setVisibility(View.GONE);}
        // Turning the switch on shows an explanation dialog, then an awareness dialog the first
        // time only, and only after that checks permissions and starts updates. Turning it off
        // runs the else branch, which removes updates and deletes stored auto locations. Any path
        // below that calls setChecked(false) on a checked switch also re-enters that else branch.
        swAutoLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (swAutoLocation.isChecked()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(getString(R.string.vakit_dialog_auto_location_permission_needed))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.vakit_notif_ask_DND_permission_command_I_got_it), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Once SP_KEY_autoLocation_awareness_accept is true, this
                                    // second dialog is skipped on later switch-ons and the flow
                                    // goes straight to the permission check.
                                    if (!spOnCreate.getBoolean(SP_KEY_autoLocation_awareness_accept,false)){
                                        AlertDialog.Builder AwerenessBuilder = new AlertDialog.Builder(mContext);
                                        AwerenessBuilder.setMessage(getString(R.string.vakit_dialog_auto_location_awereness_needed))
                                                .setCancelable(false)
                                                .setPositiveButton(getString(R.string.vakit_notif_ask_DND_permission_command_I_got_it), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        // The awareness flag and the enabled flag are
                                                        // written before the start call because
                                                        // startAutoLocationUpdatesIfNeeded reads both from
                                                        // preferences and removes updates instead if either
                                                        // is false.
                                                        mTinyDBonSP.putBoolean(SP_KEY_autoLocation_awareness_accept,true);
                                                        rgAutoType.setVisibility(android.view.View.VISIBLE);
                                                        mTinyDBonSP.putBoolean(SP_KEY_autoLocation_enabled,true);
                                                        if (checkForegroundAndBackgroundLocationPermissions(mContext)){
                                                            startAutoLocationUpdatesIfNeeded(mContext);
                                                        } else {
                                                            // Without permissions the switch is turned back off
                                                            // first, which re-enters this listener's off branch.
                                                            // The permission request then runs asynchronously,
                                                            // so after granting, the user has to switch tracking
                                                            // on again.
                                                            swAutoLocation.setChecked(false);
                                                            requestPermissionsForegroundAndBackgroundLocation(mContext);
                                                            rgAutoType.setVisibility(android.view.View.GONE);
                                                            mTinyDBonSP.putBoolean(SP_KEY_autoLocation_enabled,false);
                                                        }
                                                    }
                                                })
                                                .setNegativeButton(getString(R.string.vakit_notif_ask_DND_permission_command_cancel), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        // Declining the notice stores false, so the notice
                                                        // appears again next time. It also undoes any
                                                        // running tracking and stored auto locations.
                                                        mTinyDBonSP.putBoolean(SP_KEY_autoLocation_awareness_accept,false);
                                                        removeLocationUpdates(mContext);
                                                        rgAutoType.setVisibility(android.view.View.GONE);
                                                        mTinyDBonSP.putBoolean(SP_KEY_autoLocation_enabled,false);
                                                        cleanAutoLocationsAndRelatedVakitsArray(getContext());
                                                        dialog.cancel();
                                                        swAutoLocation.setChecked(false);
                                                    }
                                                });
                                        AlertDialog awerenessdialog = AwerenessBuilder.create();
                                        awerenessdialog.setTitle(getString(R.string.title_dikkat));
                                        awerenessdialog.show();
                                    } else {
                                        rgAutoType.setVisibility(android.view.View.VISIBLE);
                                        mTinyDBonSP.putBoolean(SP_KEY_autoLocation_enabled,true);
                                        if (checkForegroundAndBackgroundLocationPermissions(mContext)){
                                            startAutoLocationUpdatesIfNeeded(mContext);
                                        } else {
                                            swAutoLocation.setChecked(false);
                                            requestPermissionsForegroundAndBackgroundLocation(mContext);
                                            rgAutoType.setVisibility(android.view.View.GONE);
                                            mTinyDBonSP.putBoolean(SP_KEY_autoLocation_enabled,false);
                                        }
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.vakit_notif_ask_DND_permission_command_cancel), new DialogInterface.OnClickListener() {
                                // Cancelling the explanation dialog unchecks the switch, which
                                // also triggers the off branch below, and clears the enabled flag.
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    swAutoLocation.setChecked(false);
                                    mTinyDBonSP.putBoolean(SP_KEY_autoLocation_enabled,false);
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.setTitle(getString(R.string.title_dikkat));
                    alert.show();
                }
                else {
                    // Off branch: stops updates through the shared PendingIntent, hides the type
                    // choices, clears the flag and removes every auto location from both stored
                    // lists.
                    removeLocationUpdates(mContext);
                    rgAutoType.setVisibility(android.view.View.GONE);
                    mTinyDBonSP.putBoolean(SP_KEY_autoLocation_enabled,false);
                    cleanAutoLocationsAndRelatedVakitsArray(getContext());
                }
            }
        });

        builder.setView(rootView)
                .setTitle(getString(R.string.vakit_dialog_fragment_title_location_add_picker))
                .setNegativeButton(getResources().getString(R.string.word_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    })
                .setPositiveButton(getResources().getString(R.string.word_accept),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Accept reports autoLocationAddTypeAuto while the switch is on
                                // and autoLocationAddTypeUndifined otherwise, which are types 3
                                // and 0 in the class description.
                                if (swAutoLocation.isChecked()){
                                    sendSelectionToActivity(autoLocationAddTypeAuto);
                                } else {sendSelectionToActivity(autoLocationAddTypeUndifined);}
                                dismiss();
                            }
                        });
        return builder.create();
    }

    /**
     * Static, so it can be called with any Context. It starts tracking only when the enabled and
     * awareness flags are both true and the stored type is not 0. Every other combination removes
     * updates, so calling it after a preference change brings the registration in line with
     * preferences. When starting, it checks permissions first, then device location settings, and
     * only then requests updates.
     */
    public static void startAutoLocationUpdatesIfNeeded(final Context mContext) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (sharedPref.getBoolean(SP_KEY_autoLocation_enabled, false)
                && sharedPref.getBoolean(SP_KEY_autoLocation_awareness_accept, false)
                && sharedPref.getInt(SP_KEY_autoLocation_type, autoLocationTypeNone) != autoLocationTypeNone) {
            if (checkForegroundAndBackgroundLocationPermissions(mContext)) {
                if (createLocationRequestByUserPrefs(mContext) != null) {
                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(createLocationRequestByUserPrefs(mContext));
                    SettingsClient client = LocationServices.getSettingsClient(mContext);
                    // checkLocationSettings asks whether the device settings can satisfy the
                    // high-accuracy request. The answer arrives asynchronously, so
                    // requestLocationUpdates runs inside the success listener rather than straight
                    // after this call.
                    Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

                    task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            try {
                                requestLocationUpdates(mContext);
                            } catch (SecurityException e) {
                                // If permission disappeared between the check and the request, the
                                // requesting flag is set back to false, since no updates were
                                // registered.
                                LocationRequestHelper.setRequesting(mContext, false);
                                e.printStackTrace();
                            }
                        }
                    });

                    task.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // A ResolvableApiException means the user could change the device
                            // settings to satisfy the request, for example by turning location on.
                            // Only that case shows a toast; any other failure ends without a
                            // message and without requesting updates.
                            if (e instanceof ResolvableApiException) {
                                ToastCompat.makeText(mContext,
                                        mContext.getResources().getString(R.string.vakit_toast_no_location_sercvice_for_auto_location),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Log.i(TAG, "createLocationRequestByUserPrefs false döndüğü için konum takibi yapılamıyor.");
                }
            } else {
                // With permissions missing, this static method only shows a toast and does not ask
                // for them. The dialog asks through
                // requestPermissionsForegroundAndBackgroundLocation.
                ToastCompat.makeText(mContext,
                        mContext.getResources().getString(R.string.vakit_toast_no_permission_for_auto_location),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            removeLocationUpdates(mContext);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was created with the public constructor instead
        // of newInstance, and the parameters then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        spOnCreate  = PreferenceManager.getDefaultSharedPreferences(getContext());
        mTinyDBonSP = new TinyDB(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dialog_fragment_location_add, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void sendSelectionToActivity(int type) {
        // Dismisses the dialog first and then passes the chosen type to the host. The null check
        // covers a host that has already detached.
        dismiss();
        if (mListener != null) {
            mListener.onLocationAddPickerFragmentDone(type);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnLocationAddPickerFragmentDoneListener. Any other context fails
        // with a RuntimeException at attach time rather than later, when a selection is made.
        if (context instanceof OnLocationAddPickerFragmentDoneListener) {
            mListener = (LocationAddPickerFragment.OnLocationAddPickerFragmentDoneListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement LocationAddPickerFragmentDoneListener");
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // Registered here and unregistered in onStop with the same instance, so preference change
        // callbacks reach this fragment only while it is started.
        SharedPreferences sharedPref  = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPref.registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPref.unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host so the fragment keeps no reference to an activity it is no longer
        // attached to.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnLocationAddPickerFragmentDoneListener {
        // TODO: Update argument type and name
        void onLocationAddPickerFragmentDone(int type);

    }

    private static void checkLocationSettingsIsSufficent(final Context mContext) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(createLocationRequestByUserPrefs(mContext));
        SettingsClient client = LocationServices.getSettingsClient(mContext);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                ToastCompat.makeText(mContext, "Konum servisleri açıldı", Toast.LENGTH_SHORT).show();
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    ToastCompat.makeText(mContext, "Konum servisleri kapalı", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showSnackbar(final String text) {
        View container = getActivity().findViewById(R.id.ll_diyanet_location_picker_main_layout);
        if (container != null) {
            Snackbar.make(container, text, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Return the current state of the permissions needed.
     */
    public static boolean checkForegroundAndBackgroundLocationPermissions(Context context) {
        // True only when coarse and fine location are granted and, on API 29 and later, background
        // location too. Both the switch handler and startAutoLocationUpdatesIfNeeded gate tracking
        // on this result.
        return checkForegroundLocationPermissions(context) && checkBackgroundLocationPermissions(context);
    }

    public static boolean checkForegroundLocationPermissions(Context context) {
        int permissionState = ActivityCompat.checkSelfPermission(context,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse and fine location are checked separately and both must be granted; neither one
        // alone counts.
        boolean permissionState_coarse =  permissionState == PackageManager.PERMISSION_GRANTED;
        permissionState = ActivityCompat.checkSelfPermission(context,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        boolean permissionState_fine =  permissionState == PackageManager.PERMISSION_GRANTED;

        return permissionState_coarse && permissionState_fine;
    }

    public static boolean checkBackgroundLocationPermissions(Context context) {
        // Below API 29 there is no separate background location permission, so the check passes
        // there. From API 29 on, ACCESS_BACKGROUND_LOCATION must be granted.
        return  Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ActivityCompat.checkSelfPermission(context,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;


    }

    /**
     * The permissions request is asynchronous...
     */
    private void requestPermissionsForegroundAndBackgroundLocation(Context context){
        // Foreground access is requested first, and background access only once foreground access
        // is held, because Android grants background location only on top of foreground location.
        // If everything is already granted, nothing is requested.
        if (checkForegroundLocationPermissions(context)){
            if (!checkBackgroundLocationPermissions(context)){
                requestPermissionsBackgroundLocation();
            }
        } else requestPermissionsForegroundLocation();
    }

    private void requestPermissionsForegroundLocation(){
        // When neither rationale flag is true, the system prompt is shown at once and a long
        // snackbar also offers the app settings screen. Otherwise an indefinite snackbar waits for the user's
        // acknowledgement and then asks for both permissions under
        // REQUEST_PERMISSIONS_FOREGROUND_LOCATION_CODE. The snackbar anchor is looked up inside
        // the dialog's own rootView.
        boolean shouldProvideRationale1 =
                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        android.Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean shouldProvideRationale2 =
                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION);
        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (!shouldProvideRationale1 && !shouldProvideRationale2) {
            Log.i(TAG, "Requesting permission");
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_FOREGROUND_LOCATION_CODE);
            // Offer a shortcut to the app settings screen.
            Snackbar.make(
                    rootView.findViewById(R.id.ll_diyanet_location_picker_main_layout),
                    getString(R.string.vakit_dialog_auto_location_permission_needed),
                    Snackbar.LENGTH_LONG)
                    .setAction(R.string.menu_item_settings, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Build intent that displays the App settings screen.
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The settings intent names the application's own package, so the
                            // details page that opens is this app's page.
                            Uri uri = Uri.fromParts("package",
                                    "zalrinor.tr.com.dijitaltespih", null);
                            intent.setData(uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }).show();
        } else {
            Log.i(TAG, "Displaying permission rationale to provide additional context.");
            Snackbar.make(
                    rootView.findViewById(R.id.ll_diyanet_location_picker_main_layout),
                    getString(R.string.vakit_dialog_auto_location_permission_needed),
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.dialog_notification_positive_button_i_got_it, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            requestPermissions(
                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_FOREGROUND_LOCATION_CODE);
                        }
                    })
                    .show();
        }
    }

    private void requestPermissionsBackgroundLocation(){
        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (Build.VERSION.SDK_INT >=29 && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.");
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(getString(R.string.vakit_dialog_auto_location_permission_needed))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.vakit_notif_ask_DND_permission_command_I_got_it), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (Build.VERSION.SDK_INT >= 29) {
                                requestPermissions(
                                        new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                        REQUEST_PERMISSIONS_BACKGROUND_LOCATION_CODE);
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.vakit_notif_ask_DND_permission_command_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Unchecking the switch here also fires the switch listener's off
                            // branch, which removes updates and stored auto locations.
                            swAutoLocation.setChecked(false);
                        }
                    });
            AlertDialog alert = builder.create();
            alert.setTitle(getString(R.string.title_dikkat));
            alert.show();
        } else {
            Log.i(TAG, "Requesting permission");
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the permission
            // previously and checked "Never ask again".
            if (Build.VERSION.SDK_INT >= 29) {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        REQUEST_PERMISSIONS_BACKGROUND_LOCATION_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Results for REQUEST_PERMISSIONS_FOREGROUND_LOCATION_CODE are examined here.
        // grantResults[0] belongs to ACCESS_COARSE_LOCATION, the first entry of that request.
        Log.i(TAG, "onRequestPermissionResult");

        if (requestCode == REQUEST_PERMISSIONS_FOREGROUND_LOCATION_CODE) {
            // An empty result array means the request was interrupted before the user answered, so
            // nothing changes.
            if (grantResults.length <= 0) {
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Permission denied.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // On denial, a non-cancelable dialog either opens the app settings page or, on
                // cancel, turns the switch and the enabled flag off.
                builder.setMessage(getString(R.string.vakit_dialog_auto_location_permission_needed))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.vakit_notif_ask_DND_permission_command_I_got_it), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "zalrinor.tr.com.dijitaltespih", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(getString(R.string.vakit_notif_ask_DND_permission_command_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                swAutoLocation.setChecked(false);
                                mTinyDBonSP.putBoolean(SP_KEY_autoLocation_enabled,false);

                            }
                        });
                AlertDialog alert = builder.create();
                alert.setTitle(getString(R.string.title_dikkat));
                alert.show();
            }
        }
    }

    /**
     * Builds a high-accuracy request whose interval comes from the stored type: 0 gives
     * 259,200,000 ms, 1 gives 1,800,000 ms, 2 gives 10,800,000 ms, 3 gives 43,200,000 ms, and any
     * other value gives 10,800,000 ms. Each product stays inside int range, the largest being
     * 259,200,000, before it is widened to long.
     */
    private static LocationRequest createLocationRequestByUserPrefs(Context context){
        long lengthOfInterval;
        LocationRequest locationRequest = new LocationRequest();
        switch (PreferenceManager
                .getDefaultSharedPreferences(context)
                .getInt(SP_KEY_autoLocation_type,autoLocationTypeNone)){
            case autoLocationTypeNone :
                lengthOfInterval = 1000 * 60 * 60 * 72; // 72 saatte bir kontrol et
                break;
            case autoLocationType1 :
                lengthOfInterval = 1000 * 60 * 30; // 30 dakikada bir kontrol et
                break;
            case autoLocationType2 :
                lengthOfInterval = 1000 * 60 * 60 * 3; // 3 saatte bir kontrol et
                break;
            case autoLocationType3 :
                lengthOfInterval = 1000 * 60 * 60 * 12; // 12 saatte bir kontrol et
                break;
            default:
                lengthOfInterval = 1000 * 60 * 60 * 3;
                break;
        }
        // The same value sets the interval, the fastest interval and the max wait time. Updates
        // therefore arrive no more often than the chosen period and are not batched beyond one
        // period. Example: type 1 gives 1,800,000 ms for all three.
        locationRequest.setInterval(lengthOfInterval);
        locationRequest.setFastestInterval(lengthOfInterval);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setMaxWaitTime(lengthOfInterval);
        return locationRequest;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        if (key.equals("location-update-result")) {
        }
        else if (key.equals("location-updates-requested")) {
        }

    }
    private void updateButtonsState(boolean requestingLocationUpdates) {
    }

    /**
     * Requests location updates delivered to {@link LocationUpdatesBroadcastReceiver}.
     */
    private static void requestLocationUpdates(final Context mContext) {
        // Marks updates as requested before registering. Registration waits until getLastLocation
        // completes, whether or not it succeeds, and then requests updates with a request built
        // from the current preferences and the shared PendingIntent. A SecurityException from
        // getLastLocation resets the flag to false.
        try {
            Log.i(TAG, "Starting location updates");
            LocationRequestHelper.setRequesting(mContext, true);
            final FusedLocationProviderClient flpClient = LocationServices.getFusedLocationProviderClient(mContext);
            flpClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    flpClient.requestLocationUpdates(createLocationRequestByUserPrefs(mContext), getPendingIntent(mContext));
                }
            });
        } catch (SecurityException e) {
            LocationRequestHelper.setRequesting(mContext, false);
            e.printStackTrace();
        }
    }

    /**
     * Clears the requesting flag and unregisters the request tied to the PendingIntent from
     * getPendingIntent. That PendingIntent is rebuilt identically on every call, so any Context
     * can remove a registration made earlier by requestLocationUpdates.
     */
    public static void removeLocationUpdates(Context mContext) {
        Log.i(TAG, "Removing location updates");
        LocationRequestHelper.setRequesting(mContext, false);
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
        mFusedLocationClient.removeLocationUpdates(getPendingIntent(mContext));
    }

    private static PendingIntent getPendingIntent(Context mContext) {
        // The explicit receiver class, the fixed action and request code 0 make every call produce
        // an equal PendingIntent, and FLAG_UPDATE_CURRENT reuses the existing one. That equality
        // is what lets removeLocationUpdates cancel the registration made by
        // requestLocationUpdates.
        Intent intent = new Intent(mContext, LocationUpdatesBroadcastReceiver.class);
        intent.setAction("zalrinor.tr.com.dijitaltespih.vakit.autoLocation.action.PROCESS_UPDATES");
        return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
    }

    /**
     * Removes every entry flagged as an auto location from both stored location lists, saving each
     * list and then calling RecyclerListAdapter.cleanDummyLocationsFromMainVakitlerArray. It
     * finally records the current time as the last download time. It runs whenever auto location
     * is switched off or the awareness notice is declined.
     */
    public static void cleanAutoLocationsAndRelatedVakitsArray(Context context){
        TinyDB mTinydb = new TinyDB(context);
        mTinydb.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source);

        ArrayList<LocationToStore> locationArrayList = mTinydb.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim);
        // Iterates from the end so a removal never shifts an element that has not been visited
        // yet. Example: [auto, manual, auto] removes index 2, keeps index 1, then removes index 0,
        // leaving [manual]. A forward loop would skip the element after each removal.
        for (int i = locationArrayList.size() - 1; i >= 0; i--) {
            if (locationArrayList.get(i).getIsAutoLocation())
                locationArrayList.remove(i);
        }
        mTinydb.putListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_turktakvim, locationArrayList);
        RecyclerListAdapter.cleanDummyLocationsFromMainVakitlerArray(context);

        locationArrayList = mTinydb.getListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet);
        // Same backward removal for the second list, which is saved under its own key before the
        // main array is cleaned again.
        for (int i = locationArrayList.size() - 1; i >= 0; i--) {
            if (locationArrayList.get(i).getIsAutoLocation())
                locationArrayList.remove(i);
        }
        mTinydb.putListLocationToStore(ActivityVakit.Key_shared_pref_locations_list_diyanet, locationArrayList);
        RecyclerListAdapter.cleanDummyLocationsFromMainVakitlerArray(context);

        //son olarak indirme zamanını güncelle
        mTinydb.putLong(ActivityVakit.Key_shared_pref_vakit_last_download_time, System.currentTimeMillis());
    }
}
