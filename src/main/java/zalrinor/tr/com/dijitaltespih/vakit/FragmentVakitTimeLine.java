/*
 * Draws one day's prayer times as a vertical timeline whose labels, time texts and horizontal
 * lines sit at each time's fraction of the day multiplied by the fragment's measured height in
 * pixels. newInstance packs the day's VaktiNamaz and a display mode into arguments, and onCreate
 * reads them back and may swap in a simplified VaktiNamaz. onCreateView inflates the layout and
 * posts a runnable that runs after layout, because only then are view heights real. That runnable
 * looks up the 17 label, time and line views, positions and colors them, hides entries with a
 * negative fraction, separates overlapping labels, highlights the current time and places the
 * "now" marker. A minute-tick receiver, registered in onStart and removed in onStop, repeats the
 * highlight and the now-marker placement; every step shares the view fields, mHeightOfFragment and
 * spOnCreate.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.UtilsText;

import java.util.ArrayList;
import java.util.Collections;

public class FragmentVakitTimeLine extends Fragment {

    private static final String TAG = "FragmentVakitTimeLine";
    /**
     * Argument key for the serialized VaktiNamaz; onCreate reads it back with getSerializable and
     * casts it, so it must hold a VaktiNamaz or be absent.
     */
    private static final String KEY_ARG_DAYSPORTION = "daysPortion";
    /**
     * Argument key under which newInstance stores the height it was given; the drawing code takes
     * its height from rootView.getMeasuredHeight() instead.
     */
    private static final String KEY_ARG_HEIGHT = "heightOfContainer";
    /**
     * Argument key for the display mode; onCreate falls back to ActivityVakit.constantVakitVakit6
     * when the key is missing, so a fragment built without it behaves like the simplified mode.
     */
    private static final String KEY_ARG_LESS_OR_MORE_STATE = "lessOrMoreState";
    /**
     * Default SharedPreferences, assigned in onCreateView; the color code reads the keys
     * "renkler_fromsettings_anarenk" and "renkler_fromsettings_yazı" from it, including from the
     * tick receiver, so it must be set before any of that runs.
     */
    SharedPreferences spOnCreate;
    /**
     * Times for the shown day, possibly replaced in onCreate by the simplified version; the
     * positioning code expects its float list to have at least 17 entries.
     */
    private VaktiNamaz mVaktiNamaz;
    /**
     * Measured root height in pixels, written by the posted runnable; it stays 0 until that runs,
     * so every position computed as fraction times height is 0 before layout.
     */
    private int mHeightOfFragment;
    /**
     * Display mode read in onCreate; it is passed to getCurrentVakitPositon so the highlighted
     * index matches the set of times being shown.
     */
    private int  currentLessOrMoreState = ActivityVakit.constantVakitVakit6;
    /**
     * Fallback height for the now clock, used when its measured height is 0; it starts as the raw
     * number 14 and onCreateView replaces it with 14 dp converted to pixels.
     */
    private float constantCoarseHeigthOfVakitSaati = 14 ;
    /**
     * Fallback height for the now line, used the same way; onCreateView replaces the raw 3 with 3
     * dp in pixels.
     */
    private float constantCoarseHeigthOfNowLine = 3 ;
    /**
     * Horizontal lines for the 17 times, kept in the same 0..16 order as the float fractions and
     * the label lists.
     */
    private FrameLayout
            frTimeTableVakitLine_imsak,
            frTimeTableVakitLine_sabah,
            frTimeTableVakitLine_gunes,
            frTimeTableVakitLine_israk,
            frTimeTableVakitLine_dahveiKubra,
            frTimeTableVakitLine_kerahetOgle,
            frTimeTableVakitLine_ogle,
            frTimeTableVakitLine_ikindi,
            frTimeTableVakitLine_asriSani,
            frTimeTableVakitLine_isfirar,
            frTimeTableVakitLine_aksam,
            frTimeTableVakitLine_istibak,
            frTimeTableVakitLine_yatsi,
            frTimeTableVakitLine_isaiSani,
            frTimeTableVakitLine_geceYarisi,
            frTimeTableVakitLine_teheccud,
            frTimeTableVakitLine_seher;
    /**
     * Time texts (Saati) and name labels (Ad) for the 17 times in the same 0..16 order, plus the
     * name label that travels with the now line.
     */
    private TextView
            tvTimeTableVakitSaati_imsak,
            tvTimeTableVakitSaati_sabah,
            tvTimeTableVakitSaati_gunes,
            tvTimeTableVakitSaati_israk,
            tvTimeTableVakitSaati_dahveiKubra,
            tvTimeTableVakitSaati_kerahetOgle,
            tvTimeTableVakitSaati_ogle,
            tvTimeTableVakitSaati_ikindi,
            tvTimeTableVakitSaati_asriSani,
            tvTimeTableVakitSaati_isfirar,
            tvTimeTableVakitSaati_aksam,
            tvTimeTableVakitSaati_istibak,
            tvTimeTableVakitSaati_yatsi,
            tvTimeTableVakitSaati_isaiSani,
            tvTimeTableVakitSaati_geceYarisi,
            tvTimeTableVakitSaati_teheccud,
            tvTimeTableVakitSaati_seher,
            tvTimeTableVakitAd_imsak,
            tvTimeTableVakitAd_sabah,
            tvTimeTableVakitAd_gunes,
            tvTimeTableVakitAd_israk,
            tvTimeTableVakitAd_dahveiKubra,
            tvTimeTableVakitAd_kerahetOgle,
            tvTimeTableVakitAd_ogle,
            tvTimeTableVakitAd_ikindi,
            tvTimeTableVakitAd_asriSani,
            tvTimeTableVakitAd_isfirar,
            tvTimeTableVakitAd_aksam,
            tvTimeTableVakitAd_istibak,
            tvTimeTableVakitAd_yatsi,
            tvTimeTableVakitAd_isaiSani,
            tvTimeTableVakitAd_geceYarisi,
            tvTimeTableVakitAd_teheccud,
            tvTimeTableVakitAd_seher,
            tvTimeTableVakitAd_now;
    /**
     * Line marking the current time of day; its Y is recomputed on every minute tick.
     */
    private FrameLayout frTimeTableCurrentTimeLine;
    /**
     * Live clock shown next to the now line; its Y is moved around to avoid the time lines and the
     * fragment edges.
     */
    private TextClock tcTimeTableVakitSaati_now;
    /**
     * Created in onCreateView and registered in onStart, so onStart must run after onCreateView
     * for the registration to get a non-null receiver.
     */
    BroadcastReceiver tickReceiver;
    /**
     * Host activity cast in onAttach and cleared in onDetach; onButtonPressed forwards to it only
     * while it is non-null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The framework recreates fragments through this no-argument constructor, so all data reaches
     * the instance through the arguments set by newInstance, never through constructor parameters.
     */
    public FragmentVakitTimeLine() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment and stores the height, mode and day data in a Bundle, which survives
     * fragment recreation; VaktiNamaz has to be Serializable to pass through putSerializable.
     */
    public static FragmentVakitTimeLine newInstance(VaktiNamaz vaktiNamaz, int heightOfFragment, int lessOrMoreState) {
        FragmentVakitTimeLine fragment = new FragmentVakitTimeLine();
        Bundle args = new Bundle();
        args.putInt(KEY_ARG_HEIGHT, heightOfFragment);
        args.putInt(KEY_ARG_LESS_OR_MORE_STATE, lessOrMoreState);
        args.putSerializable(KEY_ARG_DAYSPORTION, vaktiNamaz);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mVaktiNamaz stays null and currentLessOrMoreState keeps its field
        // default, and the posted runnable later dereferences mVaktiNamaz.
        if (getArguments() != null) {
            mVaktiNamaz = (VaktiNamaz) getArguments().getSerializable(KEY_ARG_DAYSPORTION);
            // The assignment inside the condition stores the mode in the field first, so the field
            // holds the read value whichever branch is taken.
            if ((currentLessOrMoreState  = getArguments().getInt(KEY_ARG_LESS_OR_MORE_STATE,ActivityVakit.constantVakitVakit6)) == ActivityVakit.constantVakitVakit6 )
            {
                // In the constantVakitVakit6 mode the full VaktiNamaz is replaced by the value
                // from getSimpleVersionOfTheVaktiNamaz, and every later list read comes from that
                // replacement.
                mVaktiNamaz = VaktiNamaz.getSimpleVersionOfTheVaktiNamaz(mVaktiNamaz);
                Log.v("Djital Tespih","Less vakit istendi.");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_fragment_vakit_time_line, container, false);

        //Kaba yükseklikler dp cinsinden tanımlı, piksel cinsine çeviriyoruz.
        constantCoarseHeigthOfVakitSaati = UtilsText.convertDpToPixel(14);
        // These pixel values are what setNowLineVisibility and adjustOverLappingNowLine fall back
        // to while the clock or now line still reports a height of 0.
        constantCoarseHeigthOfNowLine = UtilsText.convertDpToPixel(3);

        spOnCreate = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Başlangıç rengini ayarlıyoruz. fr_vakit_vertical_line_left ve righ, dikey renkli çizgileri
        FrameLayout frTimeTableLineColorLeft = (FrameLayout) rootView.findViewById(R.id.fr_vakit_vertical_line_left);
        FrameLayout frTimeTableLineColorRight = (FrameLayout) rootView.findViewById(R.id.fr_vakit_vertical_line_rigth);
        // Both vertical bars take the user's main color from preferences, falling back to the
        // pastel turquoise resource when the key has never been saved.
        frTimeTableLineColorLeft.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(getContext(), R.color.myApp1_pastel_turkuaz)));
        frTimeTableLineColorRight.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(getContext(), R.color.myApp1_pastel_turkuaz)));

        // The now label and now line are looked up here, outside the posted runnable, because
        // setNowLineVisibility reads them and can be reached through the tick receiver.
        tvTimeTableVakitAd_now = (TextView) rootView.findViewById(R.id.tv_vakit_vakitadı_now_label);
        frTimeTableCurrentTimeLine = (FrameLayout) rootView.findViewById(R.id.fr_vakit_current_time_line);
        // Reacts only to the system's minute tick; the receiver object is kept in a field so
        // onStop can unregister the same instance that onStart registered.
        tickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // compareTo returns 0 only for an identical action string, so any other broadcast
                // delivered to this receiver is ignored.
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    Log.v(TAG, "tick tock tick tock... time line updating");
                    // Recoloring first and repositioning second reproduces the order of the
                    // initial pass at the end of the posted runnable.
                    setCurrentVakitColor(context);
                    setNowLineVisibility();
                }
            }
        };
        tcTimeTableVakitSaati_now = (TextClock) rootView.findViewById(R.id.tv_vakit_vakitsaati_now);
        // Both formats use the same pattern, so the clock shows 24-hour time with seconds whatever
        // the device's 12/24-hour setting is.
        tcTimeTableVakitSaati_now.setFormat24Hour("HH:mm:ss");
        tcTimeTableVakitSaati_now.setFormat12Hour("HH:mm:ss");
        //Height değerine güvenilir bir bilgi ancak layout tamamlandıktan sonra alınabiliyor
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // By the time the posted runnable runs, the first layout pass has finished and the
                // measured height is real; read earlier it would be 0 and every position would
                // collapse to the top.
                mHeightOfFragment = rootView.getMeasuredHeight();
                RelativeLayout timeTableLayout = (RelativeLayout) rootView.findViewById(R.id.rl_vakit_vakitadları);
                LinearLayout timeTableMainContainer = (LinearLayout) rootView.findViewById(R.id.ll_vakit_timetable_main_container);
                // The 17 name labels, 17 time texts and 17 lines are looked up here rather than
                // before the post, so the fields are still null if any code reads them before this
                // runnable runs.
                tvTimeTableVakitAd_imsak = (TextView) rootView.findViewById(R.id.tv_vakit_vakitadı_imsak);
                tvTimeTableVakitAd_sabah = (TextView) rootView.findViewById(R.id.tv_vakit_vakitadı_sabah);
                tvTimeTableVakitAd_gunes = (TextView) rootView.findViewById(R.id.tv_vakit_vakitadı_gunes);
                tvTimeTableVakitAd_israk = (TextView) rootView.findViewById(R.id.tv_vakit_vakitadı_israk);
                tvTimeTableVakitAd_dahveiKubra = (TextView) rootView.findViewById(R.id.tv_vakit_vakitadı_dahveikubra);
                tvTimeTableVakitAd_kerahetOgle = (TextView) rootView.findViewById(R.id.tv_vakit_vakitadı_kerahat_ogle);
                tvTimeTableVakitAd_ogle = (TextView) rootView.findViewById(R.id.tv_vakit_vakitadı_ogle);
                tvTimeTableVakitAd_ikindi = (TextView) rootView.findViewById(R.id.tv_vakit_vakitadı_ikindi);
                tvTimeTableVakitAd_asriSani = (TextView) rootView.findViewById(R.id.tv_vakit_vakitadı_asrısani);
                tvTimeTableVakitAd_isfirar = (TextView) rootView.findViewById(R.id.tv_vakit_vakitadı_isfirar);
                tvTimeTableVakitAd_aksam = (TextView) rootView.findViewById(R.id.tv_vakit_vakitadı_aksam);
                tvTimeTableVakitAd_istibak = (TextView) rootView.findViewById(R.id.tv_vakit_vakitadı_istibak);
                tvTimeTableVakitAd_yatsi = (TextView) rootView.findViewById(R.id.tv_vakit_vakitadı_yatsi);
                tvTimeTableVakitAd_isaiSani = (TextView) rootView.findViewById(R.id.tv_vakit_vakitadı_isaisani);
                tvTimeTableVakitAd_geceYarisi = (TextView) rootView.findViewById(R.id.tv_vakit_vakitadı_geceyarısı);
                tvTimeTableVakitAd_teheccud = (TextView) rootView.findViewById(R.id.tv_vakit_vakitadı_teheccüd);
                tvTimeTableVakitAd_seher = (TextView) rootView.findViewById(R.id.tv_vakit_vakitadı_seher);
                tvTimeTableVakitSaati_imsak = (TextView) rootView.findViewById(R.id.tv_vakit_vakitsaati_imsak);
                tvTimeTableVakitSaati_sabah = (TextView) rootView.findViewById(R.id.tv_vakit_vakitsaati_sabah);
                tvTimeTableVakitSaati_gunes = (TextView) rootView.findViewById(R.id.tv_vakit_vakitsaati_gunes);
                tvTimeTableVakitSaati_israk = (TextView) rootView.findViewById(R.id.tv_vakit_vakitsaati_israk);
                tvTimeTableVakitSaati_dahveiKubra = (TextView) rootView.findViewById(R.id.tv_vakit_vakitsaati_dahveikubra);
                tvTimeTableVakitSaati_kerahetOgle = (TextView) rootView.findViewById(R.id.tv_vakit_vakitsaati_kerahat_ogle);
                tvTimeTableVakitSaati_ogle = (TextView) rootView.findViewById(R.id.tv_vakit_vakitsaati_ogle);
                tvTimeTableVakitSaati_ikindi = (TextView) rootView.findViewById(R.id.tv_vakit_vakitsaati_ikindi);
                tvTimeTableVakitSaati_asriSani = (TextView) rootView.findViewById(R.id.tv_vakit_vakitsaati_asrısani);
                tvTimeTableVakitSaati_isfirar = (TextView) rootView.findViewById(R.id.tv_vakit_vakitsaati_isfirar);
                tvTimeTableVakitSaati_aksam = (TextView) rootView.findViewById(R.id.tv_vakit_vakitsaati_aksam);
                tvTimeTableVakitSaati_istibak = (TextView) rootView.findViewById(R.id.tv_vakit_vakitsaati_istibak);
                tvTimeTableVakitSaati_yatsi = (TextView) rootView.findViewById(R.id.tv_vakit_vakitsaati_yatsi);
                tvTimeTableVakitSaati_isaiSani = (TextView) rootView.findViewById(R.id.tv_vakit_vakitsaati_isaisani);
                tvTimeTableVakitSaati_geceYarisi = (TextView) rootView.findViewById(R.id.tv_vakit_vakitsaati_geceyarısı);
                tvTimeTableVakitSaati_teheccud = (TextView) rootView.findViewById(R.id.tv_vakit_vakitsaati_teheccüd);
                tvTimeTableVakitSaati_seher = (TextView) rootView.findViewById(R.id.tv_vakit_vakitsaati_seher);
                frTimeTableVakitLine_imsak = (FrameLayout) rootView.findViewById(R.id.fr_vakit_aralık_imsak);
                frTimeTableVakitLine_sabah = (FrameLayout) rootView.findViewById(R.id.fr_vakit_aralık_sabah);
                frTimeTableVakitLine_gunes = (FrameLayout) rootView.findViewById(R.id.fr_vakit_aralık_gunes);
                frTimeTableVakitLine_israk = (FrameLayout) rootView.findViewById(R.id.fr_vakit_aralık_israk);
                frTimeTableVakitLine_dahveiKubra = (FrameLayout) rootView.findViewById(R.id.fr_vakit_aralık_dahveikubra);
                frTimeTableVakitLine_kerahetOgle = (FrameLayout) rootView.findViewById(R.id.fr_vakit_aralık_kerahet_ogle);
                frTimeTableVakitLine_ogle = (FrameLayout) rootView.findViewById(R.id.fr_vakit_aralık_ogle);
                frTimeTableVakitLine_ikindi = (FrameLayout) rootView.findViewById(R.id.fr_vakit_aralık_ikindi);
                frTimeTableVakitLine_asriSani = (FrameLayout) rootView.findViewById(R.id.fr_vakit_aralık_asrısani);
                frTimeTableVakitLine_isfirar = (FrameLayout) rootView.findViewById(R.id.fr_vakit_aralık_isfirar);
                frTimeTableVakitLine_aksam = (FrameLayout) rootView.findViewById(R.id.fr_vakit_aralık_aksam);
                frTimeTableVakitLine_istibak = (FrameLayout) rootView.findViewById(R.id.fr_vakit_aralık_istibak);
                frTimeTableVakitLine_yatsi = (FrameLayout) rootView.findViewById(R.id.fr_vakit_aralık_yatsi);
                frTimeTableVakitLine_isaiSani = (FrameLayout) rootView.findViewById(R.id.fr_vakit_aralık_isaisani);
                frTimeTableVakitLine_geceYarisi = (FrameLayout) rootView.findViewById(R.id.fr_vakit_aralık_geceyarisi);
                frTimeTableVakitLine_teheccud = (FrameLayout) rootView.findViewById(R.id.fr_vakit_aralık_teheccud);
                frTimeTableVakitLine_seher = (FrameLayout) rootView.findViewById(R.id.fr_vakit_aralık_seher);
                FrameLayout frNowLine = (FrameLayout) rootView.findViewById(R.id.fr_vakit_current_time_line);

                // Every position in this runnable is fraction times height, so a fraction of 0
                // lands at the top edge and 1 at the bottom edge.
                float height = mHeightOfFragment;
                // Index i of this list is the fraction of the day for time i, in the same 0..16
                // order as the view fields; a list with fewer than 17 entries makes get throw
                // IndexOutOfBoundsException.
                ArrayList<Float> arrFloatDayPortions = mVaktiNamaz.getAllTimesAsFloatArrayList();
                ArrayList<String> arrDaysTimesStrings = mVaktiNamaz.getAllTimesAsStringArrayList();

                // Each view is centered on its time by subtracting half its own height; with
                // height 1000 px, fraction 0.25 and a 40 px label, Y = 250 - 20 = 230, so the
                // label's middle sits at 250.
                tvTimeTableVakitAd_imsak.setY((arrFloatDayPortions.get(0) * height) - (tvTimeTableVakitAd_imsak.getHeight() / 2.0F));
                tvTimeTableVakitAd_sabah.setY((arrFloatDayPortions.get(1) * height) - (tvTimeTableVakitAd_sabah.getHeight() / 2.0F));
                tvTimeTableVakitAd_gunes.setY((arrFloatDayPortions.get(2) * height) - (tvTimeTableVakitAd_gunes.getHeight() / 2.0F));
                tvTimeTableVakitAd_israk.setY((arrFloatDayPortions.get(3) * height) - (tvTimeTableVakitAd_israk.getHeight() / 2.0F));
                tvTimeTableVakitAd_dahveiKubra.setY((arrFloatDayPortions.get(4) * height) - (tvTimeTableVakitAd_dahveiKubra.getHeight() / 2.0F));
                tvTimeTableVakitAd_kerahetOgle.setY((arrFloatDayPortions.get(5) * height) - (tvTimeTableVakitAd_kerahetOgle.getHeight() / 2.0F));
                tvTimeTableVakitAd_ogle.setY((arrFloatDayPortions.get(6) * height) - (tvTimeTableVakitAd_ogle.getHeight() / 2.0F));
                tvTimeTableVakitAd_ikindi.setY((arrFloatDayPortions.get(7) * height) - (tvTimeTableVakitAd_ikindi.getHeight() / 2.0F));
                tvTimeTableVakitAd_asriSani.setY((arrFloatDayPortions.get(8) * height) - (tvTimeTableVakitAd_asriSani.getHeight() / 2.0F));
                tvTimeTableVakitAd_isfirar.setY((arrFloatDayPortions.get(9) * height) - (tvTimeTableVakitAd_isfirar.getHeight() / 2.0F));
                tvTimeTableVakitAd_aksam.setY((arrFloatDayPortions.get(10) * height) - (tvTimeTableVakitAd_aksam.getHeight() / 2.0F));
                tvTimeTableVakitAd_istibak.setY((arrFloatDayPortions.get(11) * height) - (tvTimeTableVakitAd_istibak.getHeight() / 2.0F));
                tvTimeTableVakitAd_yatsi.setY((arrFloatDayPortions.get(12) * height) - (tvTimeTableVakitAd_yatsi.getHeight() / 2.0F));
                tvTimeTableVakitAd_isaiSani.setY((arrFloatDayPortions.get(13) * height) - (tvTimeTableVakitAd_isaiSani.getHeight() / 2.0F));
                tvTimeTableVakitAd_geceYarisi.setY((arrFloatDayPortions.get(14) * height) - (tvTimeTableVakitAd_geceYarisi.getHeight() / 2.0F));
                tvTimeTableVakitAd_teheccud.setY((arrFloatDayPortions.get(15) * height) - (tvTimeTableVakitAd_teheccud.getHeight() / 2.0F));
                tvTimeTableVakitAd_seher.setY((arrFloatDayPortions.get(16) * height) - (tvTimeTableVakitAd_seher.getHeight() / 2.0F));

                // The time texts are centered the same way, but adjustOverLappingLabels later
                // copies each name label's Y onto its time text, so these values only last until
                // then.
                tvTimeTableVakitSaati_imsak.setY((arrFloatDayPortions.get(0) * height) - (tvTimeTableVakitSaati_imsak.getHeight() / 2.0F));
                tvTimeTableVakitSaati_sabah.setY((arrFloatDayPortions.get(1) * height) - (tvTimeTableVakitSaati_sabah.getHeight() / 2.0F));
                tvTimeTableVakitSaati_gunes.setY((arrFloatDayPortions.get(2) * height) - (tvTimeTableVakitSaati_gunes.getHeight() / 2.0F));
                tvTimeTableVakitSaati_israk.setY((arrFloatDayPortions.get(3) * height) - (tvTimeTableVakitSaati_israk.getHeight() / 2.0F));
                tvTimeTableVakitSaati_dahveiKubra.setY((arrFloatDayPortions.get(4) * height) - (tvTimeTableVakitSaati_dahveiKubra.getHeight() / 2.0F));
                tvTimeTableVakitSaati_kerahetOgle.setY((arrFloatDayPortions.get(5) * height) - (tvTimeTableVakitSaati_kerahetOgle.getHeight() / 2.0F));
                tvTimeTableVakitSaati_ogle.setY((arrFloatDayPortions.get(6) * height) - (tvTimeTableVakitSaati_ogle.getHeight() / 2.0F));
                tvTimeTableVakitSaati_ikindi.setY((arrFloatDayPortions.get(7) * height) - (tvTimeTableVakitSaati_ikindi.getHeight() / 2.0F));
                tvTimeTableVakitSaati_asriSani.setY((arrFloatDayPortions.get(8) * height) - (tvTimeTableVakitSaati_asriSani.getHeight() / 2.0F));
                tvTimeTableVakitSaati_isfirar.setY((arrFloatDayPortions.get(9) * height) - (tvTimeTableVakitSaati_isfirar.getHeight() / 2.0F));
                tvTimeTableVakitSaati_aksam.setY((arrFloatDayPortions.get(10) * height) - (tvTimeTableVakitSaati_aksam.getHeight() / 2.0F));
                tvTimeTableVakitSaati_istibak.setY((arrFloatDayPortions.get(11) * height) - (tvTimeTableVakitSaati_istibak.getHeight() / 2.0F));
                tvTimeTableVakitSaati_yatsi.setY((arrFloatDayPortions.get(12) * height) - (tvTimeTableVakitSaati_yatsi.getHeight() / 2.0F));
                tvTimeTableVakitSaati_isaiSani.setY((arrFloatDayPortions.get(13) * height) - (tvTimeTableVakitSaati_isaiSani.getHeight() / 2.0F));
                tvTimeTableVakitSaati_geceYarisi.setY((arrFloatDayPortions.get(14) * height) - (tvTimeTableVakitSaati_geceYarisi.getHeight() / 2.0F));
                tvTimeTableVakitSaati_teheccud.setY((arrFloatDayPortions.get(15) * height) - (tvTimeTableVakitSaati_teheccud.getHeight() / 2.0F));
                tvTimeTableVakitSaati_seher.setY((arrFloatDayPortions.get(16) * height) - (tvTimeTableVakitSaati_seher.getHeight() / 2.0F));
                // The strings are indexed by the DetailedPrayTime constants, not by literal
                // positions, so the text for each slot depends on those constants matching the
                // 0..16 view order.
                tvTimeTableVakitSaati_imsak.setText(arrDaysTimesStrings.get(DetailedPrayTime.constVakit_imsak));
                tvTimeTableVakitSaati_sabah.setText(arrDaysTimesStrings.get(DetailedPrayTime.constVakit_sabah));
                tvTimeTableVakitSaati_gunes.setText(arrDaysTimesStrings.get(DetailedPrayTime.constVakit_gunes));
                tvTimeTableVakitSaati_israk.setText(arrDaysTimesStrings.get(DetailedPrayTime.constVakit_israk));
                tvTimeTableVakitSaati_dahveiKubra.setText(arrDaysTimesStrings.get(DetailedPrayTime.constVakit_dahveiKubra));
                tvTimeTableVakitSaati_kerahetOgle.setText(arrDaysTimesStrings.get(DetailedPrayTime.constVakit_kerahetOgle));
                tvTimeTableVakitSaati_ogle.setText(arrDaysTimesStrings.get(DetailedPrayTime.constVakit_Ogle));
                tvTimeTableVakitSaati_ikindi.setText(arrDaysTimesStrings.get(DetailedPrayTime.constVakit_ikindi));
                tvTimeTableVakitSaati_asriSani.setText(arrDaysTimesStrings.get(DetailedPrayTime.constVakit_asriSani));
                tvTimeTableVakitSaati_isfirar.setText(arrDaysTimesStrings.get(DetailedPrayTime.constVakit_isfirar));
                tvTimeTableVakitSaati_aksam.setText(arrDaysTimesStrings.get(DetailedPrayTime.constVakit_aksam));
                tvTimeTableVakitSaati_istibak.setText(arrDaysTimesStrings.get(DetailedPrayTime.constVakit_istibak));
                tvTimeTableVakitSaati_yatsi.setText(arrDaysTimesStrings.get(DetailedPrayTime.constVakit_yatsi));
                tvTimeTableVakitSaati_isaiSani.setText(arrDaysTimesStrings.get(DetailedPrayTime.constVakit_isaiSani));
                tvTimeTableVakitSaati_geceYarisi.setText(arrDaysTimesStrings.get(DetailedPrayTime.constVakit_geceYarisi));
                tvTimeTableVakitSaati_teheccud.setText(arrDaysTimesStrings.get(DetailedPrayTime.constVakit_teheccud));
                tvTimeTableVakitSaati_seher.setText(arrDaysTimesStrings.get(DetailedPrayTime.constVakit_seher));

                // The lines use the same centering, so a thin line sits exactly at its time's
                // pixel position; unlike the labels they are never pushed apart later.
                frTimeTableVakitLine_imsak.setY((arrFloatDayPortions.get(0) * height) - (frTimeTableVakitLine_imsak.getHeight() / 2.0F));
                frTimeTableVakitLine_sabah.setY((arrFloatDayPortions.get(1) * height) - (frTimeTableVakitLine_sabah.getHeight() / 2.0F));
                frTimeTableVakitLine_gunes.setY((arrFloatDayPortions.get(2) * height) - (frTimeTableVakitLine_gunes.getHeight() / 2.0F));
                frTimeTableVakitLine_israk.setY((arrFloatDayPortions.get(3) * height) - (frTimeTableVakitLine_israk.getHeight() / 2.0F));
                frTimeTableVakitLine_dahveiKubra.setY((arrFloatDayPortions.get(4) * height) - (frTimeTableVakitLine_dahveiKubra.getHeight() / 2.0F));
                frTimeTableVakitLine_kerahetOgle.setY((arrFloatDayPortions.get(5) * height) - (frTimeTableVakitLine_kerahetOgle.getHeight() / 2.0F));
                frTimeTableVakitLine_ogle.setY((arrFloatDayPortions.get(6) * height) - (frTimeTableVakitLine_ogle.getHeight() / 2.0F));
                frTimeTableVakitLine_ikindi.setY((arrFloatDayPortions.get(7) * height) - (frTimeTableVakitLine_ikindi.getHeight() / 2.0F));
                frTimeTableVakitLine_asriSani.setY((arrFloatDayPortions.get(8) * height) - (frTimeTableVakitLine_asriSani.getHeight() / 2.0F));
                frTimeTableVakitLine_isfirar.setY((arrFloatDayPortions.get(9) * height) - (frTimeTableVakitLine_isfirar.getHeight() / 2.0F));
                frTimeTableVakitLine_aksam.setY((arrFloatDayPortions.get(10) * height) - (frTimeTableVakitLine_aksam.getHeight() / 2.0F));
                frTimeTableVakitLine_istibak.setY((arrFloatDayPortions.get(11) * height) - (frTimeTableVakitLine_istibak.getHeight() / 2.0F));
                frTimeTableVakitLine_yatsi.setY((arrFloatDayPortions.get(12) * height) - (frTimeTableVakitLine_yatsi.getHeight() / 2.0F));
                frTimeTableVakitLine_isaiSani.setY((arrFloatDayPortions.get(13) * height) - (frTimeTableVakitLine_isaiSani.getHeight() / 2.0F));
                frTimeTableVakitLine_geceYarisi.setY((arrFloatDayPortions.get(14) * height) - (frTimeTableVakitLine_geceYarisi.getHeight() / 2.0F));
                frTimeTableVakitLine_teheccud.setY((arrFloatDayPortions.get(15) * height) - (frTimeTableVakitLine_teheccud.getHeight() / 2.0F));
                frTimeTableVakitLine_seher.setY((arrFloatDayPortions.get(16) * height) - (frTimeTableVakitLine_seher.getHeight() / 2.0F));

                // Each time line takes the main color from preferences, with the pastel turquoise
                // resource as fallback, the same rule as the vertical bars.
                frTimeTableVakitLine_imsak.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(getContext(), R.color.myApp1_pastel_turkuaz)));
                frTimeTableVakitLine_sabah.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(getContext(), R.color.myApp1_pastel_turkuaz)));
                frTimeTableVakitLine_gunes.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(getContext(), R.color.myApp1_pastel_turkuaz)));
                frTimeTableVakitLine_israk.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(getContext(), R.color.myApp1_pastel_turkuaz)));
                frTimeTableVakitLine_dahveiKubra.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(getContext(), R.color.myApp1_pastel_turkuaz)));
                frTimeTableVakitLine_kerahetOgle.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(getContext(), R.color.myApp1_pastel_turkuaz)));
                frTimeTableVakitLine_ogle.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(getContext(), R.color.myApp1_pastel_turkuaz)));
                frTimeTableVakitLine_ikindi.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(getContext(), R.color.myApp1_pastel_turkuaz)));
                frTimeTableVakitLine_asriSani.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(getContext(), R.color.myApp1_pastel_turkuaz)));
                frTimeTableVakitLine_isfirar.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(getContext(), R.color.myApp1_pastel_turkuaz)));
                frTimeTableVakitLine_aksam.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(getContext(), R.color.myApp1_pastel_turkuaz)));
                frTimeTableVakitLine_istibak.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(getContext(), R.color.myApp1_pastel_turkuaz)));
                frTimeTableVakitLine_yatsi.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(getContext(), R.color.myApp1_pastel_turkuaz)));
                frTimeTableVakitLine_isaiSani.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(getContext(), R.color.myApp1_pastel_turkuaz)));
                frTimeTableVakitLine_geceYarisi.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(getContext(), R.color.myApp1_pastel_turkuaz)));
                frTimeTableVakitLine_teheccud.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(getContext(), R.color.myApp1_pastel_turkuaz)));
                frTimeTableVakitLine_seher.setBackgroundColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(getContext(), R.color.myApp1_pastel_turkuaz)));
                //Negatif gün oranı olan vakitler gizleniyor
                if (arrFloatDayPortions.get(0) >= 0) {
                    tvTimeTableVakitAd_imsak.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitAd_imsak.setVisibility(View.GONE);
                }

                // The test is >= 0, so a fraction of exactly 0 stays visible at the top edge; only
                // a negative fraction hides the view.
                if (arrFloatDayPortions.get(1) >= 0) {
                    tvTimeTableVakitAd_sabah.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitAd_sabah.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(2) >= 0) {
                    tvTimeTableVakitAd_gunes.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitAd_gunes.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(3) >= 0) {
                    tvTimeTableVakitAd_israk.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitAd_israk.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(4) >= 0) {
                    tvTimeTableVakitAd_dahveiKubra.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitAd_dahveiKubra.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(5) >= 0) {
                    tvTimeTableVakitAd_kerahetOgle.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitAd_kerahetOgle.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(6) >= 0) {
                    tvTimeTableVakitAd_ogle.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitAd_ogle.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(7) >= 0) {
                    tvTimeTableVakitAd_ikindi.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitAd_ikindi.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(8) >= 0) {
                    tvTimeTableVakitAd_asriSani.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitAd_asriSani.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(9) >= 0) {
                    tvTimeTableVakitAd_isfirar.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitAd_isfirar.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(10) >= 0) {
                    tvTimeTableVakitAd_aksam.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitAd_aksam.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(11) >= 0) {
                    tvTimeTableVakitAd_istibak.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitAd_istibak.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(12) >= 0) {
                    tvTimeTableVakitAd_yatsi.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitAd_yatsi.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(13) >= 0) {
                    tvTimeTableVakitAd_isaiSani.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitAd_isaiSani.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(14) >= 0) {
                    tvTimeTableVakitAd_geceYarisi.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitAd_geceYarisi.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(15) >= 0) {
                    tvTimeTableVakitAd_teheccud.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitAd_teheccud.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(16) >= 0) {
                    tvTimeTableVakitAd_seher.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitAd_seher.setVisibility(View.GONE);
                }

                // The same negative-fraction rule is applied to the time texts, so a time's name
                // and its clock text are always hidden or shown together.
                if (arrFloatDayPortions.get(0) >= 0) {
                    tvTimeTableVakitSaati_imsak.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitSaati_imsak.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(1) >= 0) {
                    tvTimeTableVakitSaati_sabah.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitSaati_sabah.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(2) >= 0) {
                    tvTimeTableVakitSaati_gunes.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitSaati_gunes.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(3) >= 0) {
                    tvTimeTableVakitSaati_israk.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitSaati_israk.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(4) >= 0) {
                    tvTimeTableVakitSaati_dahveiKubra.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitSaati_dahveiKubra.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(5) >= 0) {
                    tvTimeTableVakitSaati_kerahetOgle.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitSaati_kerahetOgle.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(6) >= 0) {
                    tvTimeTableVakitSaati_ogle.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitSaati_ogle.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(7) >= 0) {
                    tvTimeTableVakitSaati_ikindi.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitSaati_ikindi.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(8) >= 0) {
                    tvTimeTableVakitSaati_asriSani.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitSaati_asriSani.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(9) >= 0) {
                    tvTimeTableVakitSaati_isfirar.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitSaati_isfirar.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(10) >= 0) {
                    tvTimeTableVakitSaati_aksam.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitSaati_aksam.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(11) >= 0) {
                    tvTimeTableVakitSaati_istibak.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitSaati_istibak.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(12) >= 0) {
                    tvTimeTableVakitSaati_yatsi.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitSaati_yatsi.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(13) >= 0) {
                    tvTimeTableVakitSaati_isaiSani.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitSaati_isaiSani.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(14) >= 0) {
                    tvTimeTableVakitSaati_geceYarisi.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitSaati_geceYarisi.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(15) >= 0) {
                    tvTimeTableVakitSaati_teheccud.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitSaati_teheccud.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(16) >= 0) {
                    tvTimeTableVakitSaati_seher.setVisibility(View.VISIBLE);
                } else {
                    tvTimeTableVakitSaati_seher.setVisibility(View.GONE);
                }

                // The lines follow the same rule; hidden views keep the Y set above, and the
                // overlap code still reads those positions.
                if (arrFloatDayPortions.get(0) >= 0) {
                    frTimeTableVakitLine_imsak.setVisibility(View.VISIBLE);
                } else {
                    frTimeTableVakitLine_imsak.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(1) >= 0) {
                    frTimeTableVakitLine_sabah.setVisibility(View.VISIBLE);
                } else {
                    frTimeTableVakitLine_sabah.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(2) >= 0) {
                    frTimeTableVakitLine_gunes.setVisibility(View.VISIBLE);
                } else {
                    frTimeTableVakitLine_gunes.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(3) >= 0) {
                    frTimeTableVakitLine_israk.setVisibility(View.VISIBLE);
                } else {
                    frTimeTableVakitLine_israk.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(4) >= 0) {
                    frTimeTableVakitLine_dahveiKubra.setVisibility(View.VISIBLE);
                } else {
                    frTimeTableVakitLine_dahveiKubra.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(5) >= 0) {
                    frTimeTableVakitLine_kerahetOgle.setVisibility(View.VISIBLE);
                } else {
                    frTimeTableVakitLine_kerahetOgle.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(6) >= 0) {
                    frTimeTableVakitLine_ogle.setVisibility(View.VISIBLE);
                } else {
                    frTimeTableVakitLine_ogle.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(7) >= 0) {
                    frTimeTableVakitLine_ikindi.setVisibility(View.VISIBLE);
                } else {
                    frTimeTableVakitLine_ikindi.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(8) >= 0) {
                    frTimeTableVakitLine_asriSani.setVisibility(View.VISIBLE);
                } else {
                    frTimeTableVakitLine_asriSani.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(9) >= 0) {
                    frTimeTableVakitLine_isfirar.setVisibility(View.VISIBLE);
                } else {
                    frTimeTableVakitLine_isfirar.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(10) >= 0) {
                    frTimeTableVakitLine_aksam.setVisibility(View.VISIBLE);
                } else {
                    frTimeTableVakitLine_aksam.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(11) >= 0) {
                    frTimeTableVakitLine_istibak.setVisibility(View.VISIBLE);
                } else {
                    frTimeTableVakitLine_istibak.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(12) >= 0) {
                    frTimeTableVakitLine_yatsi.setVisibility(View.VISIBLE);
                } else {
                    frTimeTableVakitLine_yatsi.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(13) >= 0) {
                    frTimeTableVakitLine_isaiSani.setVisibility(View.VISIBLE);
                } else {
                    frTimeTableVakitLine_isaiSani.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(14) >= 0) {
                    frTimeTableVakitLine_geceYarisi.setVisibility(View.VISIBLE);
                } else {
                    frTimeTableVakitLine_geceYarisi.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(15) >= 0) {
                    frTimeTableVakitLine_teheccud.setVisibility(View.VISIBLE);
                } else {
                    frTimeTableVakitLine_teheccud.setVisibility(View.GONE);
                }

                if (arrFloatDayPortions.get(16) >= 0) {
                    frTimeTableVakitLine_seher.setVisibility(View.VISIBLE);
                } else {
                    frTimeTableVakitLine_seher.setVisibility(View.GONE);
                }


                // Labels are separated first, then the highlight and the now marker are applied,
                // because adjustOverLappingNowLine reads line positions that must already be set.
                adjustOverLappingLabels();
                setCurrentVakitColor(getContext());
                setNowLineVisibility();
            }
        });
        // The view is returned before the posted runnable has run, so right after this call every
        // label still sits at its XML position.
        return rootView;
    }

    //Vakit dizaynındaki zaman çizelgesinde geçerli vakti gösteren itemı istenen konuma ayarlamak için kullanılır
    private void setNowLineVisibility() {

        // Yükseklikler henüz ölçülmemişse (sıfır) kaba değerleri kullanıyoruz
        float vakitSaati = tcTimeTableVakitSaati_now.getHeight(),
                nowLineHeight = frTimeTableCurrentTimeLine.getHeight();
        // A height of 0 means the clock has not been measured yet, so the pixel fallback is used
        // instead.
        if (vakitSaati <= 0) {
            vakitSaati = constantCoarseHeigthOfVakitSaati;
        }
        if (nowLineHeight <= 0) {
            nowLineHeight = constantCoarseHeigthOfNowLine;
        }

        // With height 1000 px, current fraction 0.5 and a 6 px now line: line Y = 500 - 3 = 497,
        // name label Y = 500 - labelHeight - 3 so it sits just above the line, and clock Y = 503
        // just below it.
        frTimeTableCurrentTimeLine.setY((VaktiNamaz.currentTimeAsDayPortion() * mHeightOfFragment) - (nowLineHeight / 2));
        tvTimeTableVakitAd_now.setY((VaktiNamaz.currentTimeAsDayPortion() * mHeightOfFragment) - tvTimeTableVakitAd_now.getHeight() - (nowLineHeight / 2));
        tcTimeTableVakitSaati_now.setY((VaktiNamaz.currentTimeAsDayPortion() * mHeightOfFragment) + (nowLineHeight / 2));

        // The clock is first moved off any time line, and only then checked against the fragment
        // edges below.
        adjustOverLappingNowLine();

        // Saat etiketi üstten ya da alttan taşıyorsa now line'ın diğer tarafına alınıyor
        if (tcTimeTableVakitSaati_now.getY() < 0) {
            // A clock pushed above the top is moved just below the now line, using the line's
            // measured height rather than the fallback.
            tcTimeTableVakitSaati_now.setY(frTimeTableCurrentTimeLine.getY() + frTimeTableCurrentTimeLine.getHeight());
        }
        if ((tcTimeTableVakitSaati_now.getY() + vakitSaati) > mHeightOfFragment) {
            tcTimeTableVakitSaati_now.setY(frTimeTableCurrentTimeLine.getY() - frTimeTableCurrentTimeLine.getHeight() - vakitSaati);
            tvTimeTableVakitAd_now.setY(tcTimeTableVakitSaati_now.getY() - tvTimeTableVakitAd_now.getHeight());
        }

        // Positions are computed for any day, but only today's view shows the line and the clock.
        // The name label tvTimeTableVakitAd_now follows the same visibility.
        if (VaktiNamaz.isVakitDateToday(mVaktiNamaz)) {
            Log.v(TAG, "Now line görünür kılındı");
            frTimeTableCurrentTimeLine.setVisibility(View.VISIBLE);
            tcTimeTableVakitSaati_now.setVisibility(View.VISIBLE);
            tvTimeTableVakitAd_now.setVisibility(View.VISIBLE);
        } else {
            Log.v(TAG, "Now line gizlendi");
            frTimeTableCurrentTimeLine.setVisibility(View.GONE);
            tcTimeTableVakitSaati_now.setVisibility(View.GONE);
            tvTimeTableVakitAd_now.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the Uri to the host's listener only while one is attached, so a call before onAttach
     * or after onDetach does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onStart() {
        // The minute tick can only be received by a receiver registered at runtime, so the
        // fragment listens only between onStart and onStop.
        getActivity().registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        super.onStart();
    }

    @Override
    public void onStop() {
        // The null check covers a stop without a created receiver; registration and unregistration
        // are paired across onStart and onStop.
        if (tickReceiver != null)
            getActivity().unregisterReceiver(tickReceiver);

        super.onStop();
    }

    /**
     * Only today's timeline gets a highlight; for any other day the colors stay as they were, and
     * the two lists must already hold the views found in the posted runnable.
     */
    private void setCurrentVakitColor(Context cntxt) {
        if (VaktiNamaz.isVakitDateToday(mVaktiNamaz)) {
            Log.v(TAG, "Vakit highlight yapıldı");
            ArrayList<TextView> arrTv = getCurrentLabelsAsArray();
            ArrayList<TextView> arrSaat = getCurrentSaatLabelsAsArray();
            //REASON:sıfırlıyoruz tabloyu. yoksa vakit ilerledikçe eski vaktin rengi kalıyor
            for (int i = 0; i < arrTv.size(); i++) {
                // Both lists have 17 entries in the same order, so index i resets a name label and
                // its time text together to the preference text color, falling back to the
                // graphite resource.
                arrTv.get(i).setTextColor(spOnCreate.getInt("renkler_fromsettings_yazı", ContextCompat.getColor(cntxt, R.color.myApp1_graphite)));
                arrSaat.get(i).setTextColor(spOnCreate.getInt("renkler_fromsettings_yazı", ContextCompat.getColor(cntxt, R.color.myApp1_graphite)));
            }
            // The position depends on the current time and on the display mode, so the index
            // matches the simplified or full set of times; it must be 0..16 or the get calls below
            // throw.
            int currentVakitCode = mVaktiNamaz.getCurrentVakitPositon(VaktiNamaz.currentTimeAsDayPortion(), cntxt, currentLessOrMoreState);
            // Only the current entry gets the main color; for example index 6 recolors the ogle
            // label and its time text.
            arrTv.get(currentVakitCode).setTextColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(cntxt, R.color.myApp1_pastel_turkuaz)));
            arrSaat.get(currentVakitCode).setTextColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(cntxt, R.color.myApp1_pastel_turkuaz)));
        } else {
            Log.v(TAG, "Gösterilen gün currentDay değil. Vakit highlight yapılmadı");
        }

    }

    //Vakit dizaynından alınan TextView ları bir dizi içinde kapsar ve döndürür.
    public ArrayList<TextView> getCurrentLabelsAsArray() {
        // A fresh list is built on every call, so callers may sort or change it without touching
        // the fields; the order is the 0..16 order used as vakitCode and as the highlight index.
        ArrayList<TextView> arrRV = new ArrayList<>();
        arrRV.add(tvTimeTableVakitAd_imsak);
        arrRV.add(tvTimeTableVakitAd_sabah);
        arrRV.add(tvTimeTableVakitAd_gunes);
        arrRV.add(tvTimeTableVakitAd_israk);
        arrRV.add(tvTimeTableVakitAd_dahveiKubra);
        arrRV.add(tvTimeTableVakitAd_kerahetOgle);
        arrRV.add(tvTimeTableVakitAd_ogle);
        arrRV.add(tvTimeTableVakitAd_ikindi);
        arrRV.add(tvTimeTableVakitAd_asriSani);
        arrRV.add(tvTimeTableVakitAd_isfirar);
        arrRV.add(tvTimeTableVakitAd_aksam);
        arrRV.add(tvTimeTableVakitAd_istibak);
        arrRV.add(tvTimeTableVakitAd_yatsi);
        arrRV.add(tvTimeTableVakitAd_isaiSani);
        arrRV.add(tvTimeTableVakitAd_geceYarisi);
        arrRV.add(tvTimeTableVakitAd_teheccud);
        arrRV.add(tvTimeTableVakitAd_seher);
        return arrRV;
    }

    //Vakit dizaynından alınan saat TextView larını bir dizi içinde kapsar ve döndürür.
    public ArrayList<TextView> getCurrentSaatLabelsAsArray() {
        // Same order as the name-label list, so index i in both lists refers to one time;
        // setCurrentVakitColor relies on that pairing.
        ArrayList<TextView> arrRV = new ArrayList<>();
        arrRV.add(tvTimeTableVakitSaati_imsak);
        arrRV.add(tvTimeTableVakitSaati_sabah);
        arrRV.add(tvTimeTableVakitSaati_gunes);
        arrRV.add(tvTimeTableVakitSaati_israk);
        arrRV.add(tvTimeTableVakitSaati_dahveiKubra);
        arrRV.add(tvTimeTableVakitSaati_kerahetOgle);
        arrRV.add(tvTimeTableVakitSaati_ogle);
        arrRV.add(tvTimeTableVakitSaati_ikindi);
        arrRV.add(tvTimeTableVakitSaati_asriSani);
        arrRV.add(tvTimeTableVakitSaati_isfirar);
        arrRV.add(tvTimeTableVakitSaati_aksam);
        arrRV.add(tvTimeTableVakitSaati_istibak);
        arrRV.add(tvTimeTableVakitSaati_yatsi);
        arrRV.add(tvTimeTableVakitSaati_isaiSani);
        arrRV.add(tvTimeTableVakitSaati_geceYarisi);
        arrRV.add(tvTimeTableVakitSaati_teheccud);
        arrRV.add(tvTimeTableVakitSaati_seher);
        return arrRV;
    }


    //Now line saat etiketinin vakit çizgileriyle çakışmasını gidermeye çalışır
    public void adjustOverLappingNowLine() {

        // Up to 20 passes, because moving the clock off one line can put it onto another; the
        // method returns after 20 passes whether or not the clock is clear.
        final int loopLimit = 20;
        for (int iteration = 0; iteration < loopLimit; iteration++) {

            // The list holds the 17 time lines plus the now line itself, tagged with code 0, and
            // is rebuilt each pass so it reflects current positions.
            ArrayList<sizeOfView> p;
            (p = getYPosOfVakitLines()).add(new sizeOfView(frTimeTableCurrentTimeLine.getY(), frTimeTableCurrentTimeLine.getHeight(), 0));
            // Sorted by top Y, so index i + 1 is the next line down and the look-ahead below
            // checks the neighbor directly beneath the one that was hit.
            Collections.sort(p);
            for (int i = 0; i < p.size(); i++) {
                // A line counts as hitting the clock when its vertical midpoint lies inside the
                // clock's span, not when their edges merely touch.
                float p_mid = p.get(i).getTopYposition() + (p.get(i).getHeight() / 2.0F);

                // Read inside the loop so the measured height is used once it exists, with the
                // pixel fallback while it is still 0.
                float vakitSaati = tcTimeTableVakitSaati_now.getHeight();
                if (vakitSaati <= 0) vakitSaati = constantCoarseHeigthOfVakitSaati;
                //Vakit çizgisi Now line saatinin alanıyla çakışıyor, yeniden koy
                if (p_mid >= tcTimeTableVakitSaati_now.getY() && p_mid <= (tcTimeTableVakitSaati_now.getY() + vakitSaati)) {
                    tcTimeTableVakitSaati_now.setY(p.get(i).getBottomYposition());
                    // The last line in the sorted list has no neighbor below, so the look-ahead is
                    // skipped for it.
                    if (i < (p.size() - 1)) {
                        //Yeni konum bir sonraki vakit çizgisiyle çakışıyorsa üste kaydırıyoruz
                        float p_mid2 = p.get(i + 1).getTopYposition() + (p.get(i + 1).getHeight() / 2.0F);
                        // If the line below now sits inside the moved clock's span, the clock is
                        // placed above the current line instead: its Y becomes the line's top
                        // minus the clock height.
                        if (p_mid2 >= tcTimeTableVakitSaati_now.getY() && p_mid2 <= (tcTimeTableVakitSaati_now.getY() + vakitSaati)) {
                            tcTimeTableVakitSaati_now.setY(p.get(i).getTopYposition() - vakitSaati);
                            Log.v("Djital Tespih", "iteration:" + iteration + " alttaki ile çakışma vardı üste kaydırma denendi");
                        }
                    }
                }

            }
        }
    }

    /**
     * Up to 20 passes pushing each overlapping pair of name labels apart, then each label is
     * clamped into the fragment, then each time text copies its label's Y; hidden labels take part
     * too, since visibility is never checked.
     */
    public void adjustOverLappingLabels() {

        //Overlap kontrolü yapıyoruz.
        //Çakışma olduğu zaman çakışan iki etiketi çakışma miktarının yarısı kadar yukarıya ve aşağıya itiyoruz.

        final int loopLimit = 20;
        // Reassigned for each overlapping pair; it is the number of pixels by which the upper
        // label's bottom passes the lower label's top.
        float overlapHeight;

        //iterasyonlar
        for (int iteration = 0; iteration < loopLimit; iteration++) {

            // Positions are read fresh from the views each pass, so moves made in the previous
            // pass are seen by this one.
            ArrayList<sizeOfView> p = getYPosOfLabels();

            // Sorting by top Y makes idx and idx + 1 vertical neighbors, so only adjacent pairs
            // need checking.
            Collections.sort(p);

            // Stops one before the end because each step compares an entry with the next one.
            for (int idx = 0; idx < p.size() - 1; idx++) {

                //p.get(idx)      -> bu alanlardan
                //p.get(idx + 1)  -> bu alanlar çakışıyorsa
                if (p.get(idx).getBottomYposition() > (p.get(idx + 1).getTopYposition())) {

                    // Example: upper label top 100 with height 40 (bottom 140), lower label top
                    // 120, so overlap is 20; the upper one moves to 90 and the lower one to 130,
                    // after which they just touch.
                    overlapHeight = p.get(idx).getBottomYposition() - p.get(idx + 1).getTopYposition();

                    //üstteki etiketi yukarı, alttakini aşağı kaydırıyoruz
                    getCurrentLabelsAsArray().get(p.get(idx).getVakitCode()).setY(getCurrentLabelsAsArray().get(p.get(idx).getVakitCode()).getY() - overlapHeight / 2);
                    getCurrentLabelsAsArray().get(p.get(idx + 1).getVakitCode()).setY(getCurrentLabelsAsArray().get(p.get(idx + 1).getVakitCode()).getY() + overlapHeight / 2);

                }

            }

        }

        //Overlap işlemlerinden sonra fragment yüksekliğini aşıyor olabiliriz
        ArrayList<TextView> t = getCurrentLabelsAsArray();
        // Pushing pairs apart can move labels past either edge, so each label is clamped into
        // 0..mHeightOfFragment after all passes.
        for (int idx = 0; idx < t.size(); idx++) {

            //TopOverflow kontrolü
            if (t.get(idx).getY() < 0) {
                // A label with negative Y is pinned to the top edge; the clamp can make it overlap
                // its neighbor again, since no separation pass runs after it.
                t.get(idx).setY(0);
            }
            //Bottom overflow kontrolü: alttakini yukarı çekeriz
            if (t.get(idx).getY() + t.get(idx).getHeight() > mHeightOfFragment) {
                // Example: height 1000 px, label height 40 px, Y 980, so 1020 > 1000 and the label
                // moves to 960.
                t.get(idx).setY(mHeightOfFragment - t.get(idx).getHeight());

            }

        }

        //Saat labellarını vakit adlarıyla aynı hizaya getiriyoruz
        tvTimeTableVakitSaati_imsak.setY(tvTimeTableVakitAd_imsak.getY());
        // Copying the final label Y keeps each time text on the same row as its name, whatever the
        // overlap passes did to that label.
        tvTimeTableVakitSaati_sabah.setY(tvTimeTableVakitAd_sabah.getY());
        tvTimeTableVakitSaati_gunes.setY(tvTimeTableVakitAd_gunes.getY());
        tvTimeTableVakitSaati_israk.setY(tvTimeTableVakitAd_israk.getY());
        tvTimeTableVakitSaati_dahveiKubra.setY(tvTimeTableVakitAd_dahveiKubra.getY());
        tvTimeTableVakitSaati_kerahetOgle.setY(tvTimeTableVakitAd_kerahetOgle.getY());
        tvTimeTableVakitSaati_ogle.setY(tvTimeTableVakitAd_ogle.getY());
        tvTimeTableVakitSaati_ikindi.setY(tvTimeTableVakitAd_ikindi.getY());
        tvTimeTableVakitSaati_asriSani.setY(tvTimeTableVakitAd_asriSani.getY());
        tvTimeTableVakitSaati_isfirar.setY(tvTimeTableVakitAd_isfirar.getY());
        tvTimeTableVakitSaati_aksam.setY(tvTimeTableVakitAd_aksam.getY());
        tvTimeTableVakitSaati_istibak.setY(tvTimeTableVakitAd_istibak.getY());
        tvTimeTableVakitSaati_yatsi.setY(tvTimeTableVakitAd_yatsi.getY());
        tvTimeTableVakitSaati_isaiSani.setY(tvTimeTableVakitAd_isaiSani.getY());
        tvTimeTableVakitSaati_geceYarisi.setY(tvTimeTableVakitAd_geceYarisi.getY());
        tvTimeTableVakitSaati_teheccud.setY(tvTimeTableVakitAd_teheccud.getY());
        tvTimeTableVakitSaati_seher.setY(tvTimeTableVakitAd_seher.getY());

    }

    //Vakit çizgilerinin yerlerini döndürür
    public ArrayList<sizeOfView> getYPosOfVakitLines() {
        // Same 0..16 order and codes as the fields; the heights are the views' current measured
        // heights, so they are 0 before layout.
        ArrayList<sizeOfView> arrRV = new ArrayList<>();
        arrRV.add(new sizeOfView(frTimeTableVakitLine_imsak.getY(), frTimeTableVakitLine_imsak.getHeight(), 0));
        arrRV.add(new sizeOfView(frTimeTableVakitLine_sabah.getY(), frTimeTableVakitLine_sabah.getHeight(), 1));
        arrRV.add(new sizeOfView(frTimeTableVakitLine_gunes.getY(), frTimeTableVakitLine_gunes.getHeight(), 2));
        arrRV.add(new sizeOfView(frTimeTableVakitLine_israk.getY(), frTimeTableVakitLine_israk.getHeight(), 3));
        arrRV.add(new sizeOfView(frTimeTableVakitLine_dahveiKubra.getY(), frTimeTableVakitLine_dahveiKubra.getHeight(), 4));
        arrRV.add(new sizeOfView(frTimeTableVakitLine_kerahetOgle.getY(), frTimeTableVakitLine_kerahetOgle.getHeight(), 5));
        arrRV.add(new sizeOfView(frTimeTableVakitLine_ogle.getY(), frTimeTableVakitLine_ogle.getHeight(), 6));
        arrRV.add(new sizeOfView(frTimeTableVakitLine_ikindi.getY(), frTimeTableVakitLine_ikindi.getHeight(), 7));
        arrRV.add(new sizeOfView(frTimeTableVakitLine_asriSani.getY(), frTimeTableVakitLine_asriSani.getHeight(), 8));
        arrRV.add(new sizeOfView(frTimeTableVakitLine_isfirar.getY(), frTimeTableVakitLine_isfirar.getHeight(), 9));
        arrRV.add(new sizeOfView(frTimeTableVakitLine_aksam.getY(), frTimeTableVakitLine_aksam.getHeight(), 10));
        arrRV.add(new sizeOfView(frTimeTableVakitLine_istibak.getY(), frTimeTableVakitLine_istibak.getHeight(), 11));
        arrRV.add(new sizeOfView(frTimeTableVakitLine_yatsi.getY(), frTimeTableVakitLine_yatsi.getHeight(), 12));
        arrRV.add(new sizeOfView(frTimeTableVakitLine_isaiSani.getY(), frTimeTableVakitLine_isaiSani.getHeight(), 13));
        arrRV.add(new sizeOfView(frTimeTableVakitLine_geceYarisi.getY(), frTimeTableVakitLine_geceYarisi.getHeight(), 14));
        arrRV.add(new sizeOfView(frTimeTableVakitLine_teheccud.getY(), frTimeTableVakitLine_teheccud.getHeight(), 15));
        arrRV.add(new sizeOfView(frTimeTableVakitLine_seher.getY(), frTimeTableVakitLine_seher.getHeight(), 16));
        return arrRV;
    }

    //Vakit adı etiketlerinin yerlerini döndürür
    public ArrayList<sizeOfView> getYPosOfLabels() {
        // Each entry's vakitCode equals its index in getCurrentLabelsAsArray, which is how
        // adjustOverLappingLabels finds the view to move after sorting.
        ArrayList<sizeOfView> arrRV = new ArrayList<>();
        arrRV.add(new sizeOfView(tvTimeTableVakitAd_imsak.getY(), tvTimeTableVakitAd_imsak.getHeight(), 0));
        arrRV.add(new sizeOfView(tvTimeTableVakitAd_sabah.getY(), tvTimeTableVakitAd_sabah.getHeight(), 1));
        arrRV.add(new sizeOfView(tvTimeTableVakitAd_gunes.getY(), tvTimeTableVakitAd_gunes.getHeight(), 2));
        arrRV.add(new sizeOfView(tvTimeTableVakitAd_israk.getY(), tvTimeTableVakitAd_israk.getHeight(), 3));
        arrRV.add(new sizeOfView(tvTimeTableVakitAd_dahveiKubra.getY(), tvTimeTableVakitAd_dahveiKubra.getHeight(), 4));
        arrRV.add(new sizeOfView(tvTimeTableVakitAd_kerahetOgle.getY(), tvTimeTableVakitAd_kerahetOgle.getHeight(), 5));
        arrRV.add(new sizeOfView(tvTimeTableVakitAd_ogle.getY(), tvTimeTableVakitAd_ogle.getHeight(), 6));
        arrRV.add(new sizeOfView(tvTimeTableVakitAd_ikindi.getY(), tvTimeTableVakitAd_ikindi.getHeight(), 7));
        arrRV.add(new sizeOfView(tvTimeTableVakitAd_asriSani.getY(), tvTimeTableVakitAd_asriSani.getHeight(), 8));
        arrRV.add(new sizeOfView(tvTimeTableVakitAd_isfirar.getY(), tvTimeTableVakitAd_isfirar.getHeight(), 9));
        arrRV.add(new sizeOfView(tvTimeTableVakitAd_aksam.getY(), tvTimeTableVakitAd_aksam.getHeight(), 10));
        arrRV.add(new sizeOfView(tvTimeTableVakitAd_istibak.getY(), tvTimeTableVakitAd_istibak.getHeight(), 11));
        arrRV.add(new sizeOfView(tvTimeTableVakitAd_yatsi.getY(), tvTimeTableVakitAd_yatsi.getHeight(), 12));
        arrRV.add(new sizeOfView(tvTimeTableVakitAd_isaiSani.getY(), tvTimeTableVakitAd_isaiSani.getHeight(), 13));
        arrRV.add(new sizeOfView(tvTimeTableVakitAd_geceYarisi.getY(), tvTimeTableVakitAd_geceYarisi.getHeight(), 14));
        arrRV.add(new sizeOfView(tvTimeTableVakitAd_teheccud.getY(), tvTimeTableVakitAd_teheccud.getHeight(), 15));
        arrRV.add(new sizeOfView(tvTimeTableVakitAd_seher.getY(), tvTimeTableVakitAd_seher.getHeight(), 16));
        return arrRV;
    }


    /**
     * The host must implement OnFragmentInteractionListener; any other host makes attaching fail
     * with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Failing at attach time exposes a host that lacks the interface at once, instead of
            // at a later onButtonPressed call.
            throw new RuntimeException(context.toString()
                    + " must implement OnDiyanetLocationFragmentDoneListener");
        }
    }

    /**
     * Dropping the reference keeps the fragment from holding onto a detached activity;
     * onButtonPressed then does nothing.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback through which the fragment passes a Uri to its host; onAttach requires the host to
     * implement it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Vertical extent of one view plus the 0..16 index of the time it belongs to; instances are
     * snapshots, so moving a view later does not update them.
     */
    private class sizeOfView implements Comparable<sizeOfView> {

        /**
         * Y of the view's top edge in pixels, taken from getY when the snapshot is made.
         */
        private float topYposition;
        /**
         * Measured height in pixels; 0 for a view that has not been laid out yet.
         */
        private int height;
        /**
         * Index 0..16 used to get back to the matching view after sorting; the now-line entry also
         * uses 0.
         */
        private int vakitCode;

        /**
         * Copies the three values as given; no range checks are made on the height or the code.
         */
        public sizeOfView(float topYposition, int height, int vakitCode) {
            this.topYposition = topYposition;
            this.height = height;
            this.vakitCode = vakitCode;
        }

        // Çağrı: Collections.sort(sizeOfViewArray);
        @Override
        public int compareTo(sizeOfView view) {
            // Orders by top Y only; Collections.sort is stable, so entries with equal tops keep
            // their insertion order.
            return Float.compare(this.getTopYposition(), view.getTopYposition());
        }

        /**
         * Bottom edge = top + height; the overlap tests compare this with the next entry's top.
         */
        public float getBottomYposition() {
            return this.topYposition + this.height;
        }

        /**
         * Used for midpoint calculations as top + height / 2 in float arithmetic.
         */
        public int getHeight() {
            return this.height;
        }

        public float getTopYposition() {
            return this.topYposition;
        }

        public int getVakitCode() {
            return this.vakitCode;
        }

        /**
         * Changes only this snapshot, never the view it was taken from.
         */
        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * Updating this value does not move the view; the overlap code moves views through setY
         * instead.
         */
        public void setTopYposition(float topYposition) {
            this.topYposition = topYposition;
        }

        /**
         * Changing the code would point getCurrentLabelsAsArray lookups at a different view.
         */
        public void setVakitCode(int vakitCode) {
            this.vakitCode = vakitCode;
        }
    }

}
