/*
 * Shows one day's main prayer times from a VaktiNamaz and, when that day is today, highlights the
 * current one. newInstance puts the VaktiNamaz and a container height into the arguments, and
 * onCreate reads the VaktiNamaz back. onCreateView then binds six name/time TextView pairs, fills
 * the times and applies the first highlight. From onStart to onStop, a minute-tick receiver
 * repeats the highlight so it moves to the next time on its own. The host must implement
 * OnFragmentInteractionListener, or onAttach throws.
 */
package zalrinor.tr.com.dijitaltespih.vakit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import zalrinor.tr.com.dijitaltespih.R;

import java.util.ArrayList;

public class FragmentVakitTimeLineSimple extends Fragment {

    /**
     * Argument keys shared by newInstance, which writes the bundle, and onCreate, which reads the
     * VaktiNamaz back.
     */
    private static final String KEY_ARG_DAYSPORTION = "daysPortion";
    private static final String KEY_ARG_HEIGHT = "heightOfContainer";
    /**
     * Filled only from the arguments in onCreate; if the fragment was not built with newInstance
     * it stays null and onCreateView fails when it reads the times.
     */
    private VaktiNamaz mVaktiNamaz;
    private static final String TAG = FragmentVakitTimeLineSimple.class.getSimpleName();
    private int mHeightOfFragment;

    /**
     * Assigned in onCreateView and read by setCurrentVakitColor, including each call made by the
     * tick receiver.
     */
    SharedPreferences spOnCreate;
    /**
     * Created once in onStart and reused across later start/stop cycles, so register and
     * unregister always pair on the same instance.
     */
    BroadcastReceiver tickReceiver;


    //region TEXTVIEW ASSIGNMENTS
    private TextView tvTimeTableVakitAd_imsak,
            tvTimeTableVakitSaati_imsak,
            tvTimeTableVakitAd_gunes,
            tvTimeTableVakitSaati_gunes,
            tvTimeTableVakitAd_ogle,
            tvTimeTableVakitSaati_ogle,
            tvTimeTableVakitAd_ikindi,
            tvTimeTableVakitSaati_ikindi,
            tvTimeTableVakitAd_aksam,
            tvTimeTableVakitSaati_aksam,
            tvTimeTableVakitAd_yatsi,
            tvTimeTableVakitSaati_yatsi,
            tvTimeTableVakitAd_sabah,
            tvTimeTableVakitSaati_sabah,
            tvTimeTableVakitAd_seher,
            tvTimeTableVakitSaati_seher,
            tvTimeTableVakitAd_geceYarisi,
            tvTimeTableVakitSaati_geceYarisi,
            tvTimeTableVakitAd_teheccud,
            tvTimeTableVakitSaati_teheccud,
            tvTimeTableVakitAd_isfirar,
            tvTimeTableVakitSaati_isfirar,
            tvTimeTableVakitAd_israk,
            tvTimeTableVakitSaati_israk,
            tvTimeTableVakitAd_kerahetOgle,
            tvTimeTableVakitSaati_kerahetOgle,
            tvTimeTableVakitAd_istibak,
            tvTimeTableVakitSaati_istibak,
            tvTimeTableVakitAd_dahveiKubra,
            tvTimeTableVakitSaati_dahveiKubra,
            tvTimeTableVakitAd_asriSani,
            tvTimeTableVakitSaati_asriSani,
            tvTimeTableVakitAd_isaiSani,
            tvTimeTableVakitSaati_isaiSani,
            tvTimeTableVakitSaati_now
            ;
    //endregion

    private OnFragmentInteractionListener mListener;

    public FragmentVakitTimeLineSimple() {
        // Required empty public constructor
    }


    /**
     * The VaktiNamaz travels through the Bundle as a Serializable, so the fragment gets its own
     * copy when the arguments are restored.
     */
    public static FragmentVakitTimeLineSimple newInstance(VaktiNamaz vakitNamazClassObjectForTheDay,int heightOfContainer) {
        FragmentVakitTimeLineSimple fragment = new FragmentVakitTimeLineSimple();
        Bundle args = new Bundle();
        args.putInt(KEY_ARG_HEIGHT,heightOfContainer);
        args.putSerializable(KEY_ARG_DAYSPORTION, vakitNamazClassObjectForTheDay);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mVaktiNamaz = (VaktiNamaz) getArguments().getSerializable(KEY_ARG_DAYSPORTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_fragment_vakit_time_line_simple, container, false);

        // Must be set before setCurrentVakitColor runs at the end of this method, since it reads
        // the text and highlight colors from here.
        spOnCreate= PreferenceManager.getDefaultSharedPreferences(getContext());

        TextClock currentTime=view.findViewById(R.id.tv_vakit_simple_vakitsaati_now);
        // The TextClock updates itself every second in this 24-hour format, separately from the
        // minute-based highlight.
        currentTime.setFormat24Hour("HH:mm:ss");


        mHeightOfFragment=view.getMeasuredHeight();

        LinearLayout mainContainer = (LinearLayout) view.findViewById(R.id.ll_vakit_timetable_main_container);

        //region Assigning TVs
        tvTimeTableVakitAd_imsak = (TextView)view.findViewById(R.id.tv_vakit_simple_vakitadı_imsak);
        tvTimeTableVakitAd_gunes = (TextView)view.findViewById(R.id.tv_vakit_simple_vakitadı_gunes);
        tvTimeTableVakitAd_ogle = (TextView)view.findViewById(R.id.tv_vakit_simple_vakitadı_ogle);
        tvTimeTableVakitAd_ikindi = (TextView)view.findViewById(R.id.tv_vakit_simple_vakitadı_ikindi);
        tvTimeTableVakitAd_aksam = (TextView)view.findViewById(R.id.tv_vakit_simple_vakitadı_aksam);
        tvTimeTableVakitAd_yatsi = (TextView)view.findViewById(R.id.tv_vakit_simple_vakitadı_yatsi);

        tvTimeTableVakitSaati_imsak = (TextView)view.findViewById(R.id.tv_vakit_simple_vakitsaati_imsak);
        tvTimeTableVakitSaati_gunes= (TextView)view.findViewById(R.id.tv_vakit_simple_vakitsaati_gunes);
        tvTimeTableVakitSaati_ogle= (TextView)view.findViewById(R.id.tv_vakit_simple_vakitsaati_ogle);
        tvTimeTableVakitSaati_ikindi= (TextView)view.findViewById(R.id.tv_vakit_simple_vakitsaati_ikindi);
        tvTimeTableVakitSaati_aksam = (TextView)view.findViewById(R.id.tv_vakit_simple_vakitsaati_aksam);
        tvTimeTableVakitSaati_yatsi = (TextView)view.findViewById(R.id.tv_vakit_simple_vakitsaati_yatsi);

        //endregion
        ArrayList<String> allTimesAsStringArrayList= mVaktiNamaz.getAllTimesAsStringArrayList();

        // Each DetailedPrayTime constant indexes the list from getAllTimesAsStringArrayList, so
        // the list order must match those constants for each row to get its own time.
        tvTimeTableVakitSaati_imsak.setText(allTimesAsStringArrayList.get(DetailedPrayTime.constVakit_imsak));
        tvTimeTableVakitSaati_gunes.setText(allTimesAsStringArrayList.get(DetailedPrayTime.constVakit_gunes));
        tvTimeTableVakitSaati_ogle.setText(allTimesAsStringArrayList.get(DetailedPrayTime.constVakit_Ogle));
        tvTimeTableVakitSaati_ikindi.setText(allTimesAsStringArrayList.get(DetailedPrayTime.constVakit_ikindi));
        tvTimeTableVakitSaati_aksam.setText(allTimesAsStringArrayList.get(DetailedPrayTime.constVakit_aksam));
        tvTimeTableVakitSaati_yatsi.setText(allTimesAsStringArrayList.get(DetailedPrayTime.constVakit_yatsi));


        //regionHighlighCurrentVakit
        setCurrentVakitColor(getContext());
        //endregion

        return view;
    }


    /**
     * Forwards the Uri to the host only while attached; after onDetach the listener is null and
     * the call does nothing.
     */
    public void onButtonPressed( Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }



    /**
     * Works only when the shown day is today; other days keep their layout colors. It first resets
     * every entry in both lists to the text color, then highlights the index from
     * getCurrentVakitPositonSimple. That index addresses the 17-entry lists from the getters. For
     * example, 6 colors the ogle name and time, while 1 lands on a placeholder, so no visible row
     * is highlighted.
     */
    private void setCurrentVakitColor(Context context){
        if (VaktiNamaz.isVakitDateToday(mVaktiNamaz)){

            Log.v(TAG, "Vakit highlight yapıldı");

            ArrayList<TextView> labelsAsArray=getCurrentLabelsAsArray();
            ArrayList<TextView> labelsSaatAsArray=getCurrentSaatLabelsAsArray();
            int shouldColored=0;
            //renkten düşür
            for (int i=0;i<labelsAsArray.size();i++){
                labelsAsArray.get(i).setTextColor(spOnCreate.getInt("renkler_fromsettings_yazı",ContextCompat.getColor(context,R.color.myApp1_graphite)));
                labelsSaatAsArray.get(i).setTextColor(spOnCreate.getInt("renkler_fromsettings_yazı",ContextCompat.getColor(context,R.color.myApp1_graphite)));
            }
            //renklendir

            shouldColored= mVaktiNamaz.getCurrentVakitPositonSimple(VaktiNamaz.currentTimeAsDayPortion(),context);

            // The name and the time use the same index, so both TextViews of one vakit take the
            // highlight color, with turquoise as the fallback.
            labelsAsArray.get(shouldColored).setTextColor(spOnCreate.getInt("renkler_fromsettings_anarenk",ContextCompat.getColor(context,R.color.myApp1_pastel_turkuaz)));
            labelsSaatAsArray.get(shouldColored).setTextColor(spOnCreate.getInt("renkler_fromsettings_anarenk",ContextCompat.getColor(context,R.color.myApp1_pastel_turkuaz)));

        }else Log.v(TAG,"Gösterilen gün currentDay değil. Vakit highlight yapılmadı");
    }


    @Override
    public void onStart() {
        if (tickReceiver==null){
            tickReceiver=new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The receiver passes its own Context, which is used for the fallback colors.
                    setCurrentVakitColor(context);
                }
            };
        }
        // TIME_TICK is sent once a minute and can only be received by a receiver registered in
        // code. Registering here and unregistering in onStop limits updates to while the fragment
        // is started.
        getActivity().registerReceiver(tickReceiver,new IntentFilter("android.intent.action.TIME_TICK"));
        super.onStart();
    }

    @Override
    public void onStop() {
        if (tickReceiver!=null){
            getActivity().unregisterReceiver(tickReceiver);
        }
        super.onStop();
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host Activity must implement OnFragmentInteractionListener; any other host makes
        // attaching throw a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener ) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnDiyanetLocationFragmentDoneListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    //region getterfuncs
    // Placeholder TextViews fill the positions of vakits that are not shown in this layout
    public ArrayList<TextView> getCurrentLabelsAsArray(){
        // Index is the vakit position. Real name views sit at 0 imsak, 2 gunes, 6 ogle, 7 ikindi,
        // 10 aksam and 12 yatsi, and the other slots get new views on every call. It needs an
        // attached fragment, since getContext supplies those views.
        ArrayList<TextView> labelsAsArray= new ArrayList<>();
        labelsAsArray.add(tvTimeTableVakitAd_imsak);
        labelsAsArray.add(new TextView(getContext()));
        labelsAsArray.add(tvTimeTableVakitAd_gunes);
        labelsAsArray.add(new TextView(getContext()));
        labelsAsArray.add(new TextView(getContext()));
        labelsAsArray.add(new TextView(getContext()));
        labelsAsArray.add(tvTimeTableVakitAd_ogle);
        labelsAsArray.add(tvTimeTableVakitAd_ikindi);
        labelsAsArray.add(new TextView(getContext()));
        labelsAsArray.add(new TextView(getContext()));
        labelsAsArray.add(tvTimeTableVakitAd_aksam);
        labelsAsArray.add(new TextView(getContext()));
        labelsAsArray.add(tvTimeTableVakitAd_yatsi);
        labelsAsArray.add(new TextView(getContext()));
        labelsAsArray.add(new TextView(getContext()));
        labelsAsArray.add(new TextView(getContext()));
        labelsAsArray.add(new TextView(getContext()));
        return labelsAsArray;
    }

    public ArrayList<TextView> getCurrentSaatLabelsAsArray(){
        // Uses exactly the same positions as getCurrentLabelsAsArray, so one index selects the
        // name and the time of the same vakit.
        ArrayList<TextView> labelsSaatAsArray= new ArrayList<>();

        labelsSaatAsArray.add(tvTimeTableVakitSaati_imsak);
        labelsSaatAsArray.add(new TextView(getContext()));
        labelsSaatAsArray.add(tvTimeTableVakitSaati_gunes);
        labelsSaatAsArray.add(new TextView(getContext()));
        labelsSaatAsArray.add(new TextView(getContext()));
        labelsSaatAsArray.add(new TextView(getContext()));
        labelsSaatAsArray.add(tvTimeTableVakitSaati_ogle);
        labelsSaatAsArray.add(tvTimeTableVakitSaati_ikindi);
        labelsSaatAsArray.add(new TextView(getContext()));
        labelsSaatAsArray.add(new TextView(getContext()));
        labelsSaatAsArray.add(tvTimeTableVakitSaati_aksam);
        labelsSaatAsArray.add(new TextView(getContext()));
        labelsSaatAsArray.add(tvTimeTableVakitSaati_yatsi);
        labelsSaatAsArray.add(new TextView(getContext()));
        labelsSaatAsArray.add(new TextView(getContext()));
        labelsSaatAsArray.add(new TextView(getContext()));
        labelsSaatAsArray.add(new TextView(getContext()));

        return labelsSaatAsArray;
    }
    //endregion
}
