/*
 * Shows one Asahife record in a fragment. The record is passed as a Serializable argument through
 * newInstance and read back in onCreate, and onCreateView fills text views and a WebView from its
 * getters. Theme colours from the default SharedPreferences tint the buttons and decor images.
 * Fields judged empty by isTextEmpty hide their views, and a warning replaces the zoom button when
 * no text content exists. The zoom button toggles a reading mode tracked in isZoomInState, and the
 * share button sends a plain-text summary through a chooser.
 */
package zalrinor.tr.com.dijitaltespih.asahife;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import zalrinor.tr.com.dijitaltespih.R;

public class FragmentArkaSahife extends Fragment {

    private Asahife mAsahife;
    /**
     * Reading-mode flag flipped by the zoom button's click handler and exposed through
     * getIsZoomInState; false means the normal layout.
     */
    private boolean isZoomInState = false;

    private static final String ARG_ASAHIFE = "theAsahife";

    /**
     * Use this instead of the constructor: the framework recreates fragments with the empty
     * constructor and keeps the arguments Bundle, so the record must travel there as a
     * Serializable.
     */
    public static FragmentArkaSahife newInstance(Asahife aasahife) {
        final FragmentArkaSahife fragment = new FragmentArkaSahife();
        final Bundle args = new Bundle();
        args.putSerializable(ARG_ASAHIFE, aasahife);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public FragmentArkaSahife() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mAsahife stays null, and the first getter call in onCreateView throws,
        // so the fragment must be built through newInstance.
        if (getArguments() != null) {
            mAsahife = (Asahife) getArguments().getSerializable(ARG_ASAHIFE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_arka_sahife, container, false);
        // Shared preferences settings:
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        final TextView tv_quoteOfTheDay = rootView.findViewById(R.id.tv_fragment_asahife_quoteOfTheDay);
        final TextView tv_titleAssay = rootView.findViewById(R.id.tv_fragment_asahife_titleAssay);
        final TextView tv_bodyAssay = rootView.findViewById(R.id.tv_fragment_asahife_bodyAssay);
        final ScrollView scrollBodyAssayContainer = rootView.findViewById(R.id.sv_fragment_asahife_bodyAssay_container);
        final TextView tv_eventOfTheDay = rootView.findViewById(R.id.tv_fragment_asahife_eventOfTheDay);
        final TextView tv_mealOfTheDay = rootView.findViewById(R.id.tv_fragment_asahife_mealOfTheDay);
        final TextView tv_namesOfTheDay = rootView.findViewById(R.id.tv_fragment_asahife_namesOfTheDay);
        final TextView tvNoInfoWarn = rootView.findViewById(R.id.tv_fragment_asahife_no_info_warn);
        final TextView tvTitleQuoteOfTheDay = rootView.findViewById(R.id.tv_fragment_asahife_title_quoteOfTheDay);
        final TextView tvTitleEventOfTheDay = rootView.findViewById(R.id.tv_fragment_asahife_title_eventOfTheDay);
        final ImageView iw_decorBottom = rootView.findViewById(R.id.iw_fragment_asahife_decor_bottom);
        final ImageView ivDecorTop = rootView.findViewById(R.id.iw_fragment_asahife_decor_top);
        final FloatingActionButton fabZoomIn = rootView.findViewById(R.id.fab_fragment_asahife_zoom_in);
        fabZoomIn.setColorFilter(Color.WHITE);
        // Background tint comes from "renkler_fromsettings_anarenk" with pastel turquoise as
        // fallback; the ripple comes from "renkler_fromsettings_renk1" with the darker shade. The
        // share button below uses the same keys.
        fabZoomIn.setBackgroundTintList(ColorStateList.valueOf(sharedPreferences.getInt("renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz))));
        fabZoomIn.setRippleColor(sharedPreferences.getInt("renkler_fromsettings_renk1", getResources().getColor(R.color.myApp1_pastel_turkuaz_koyu)));
        final FloatingActionButton fabShare = rootView.findViewById(R.id.fab_fragment_asahife_share);
        fabShare.setColorFilter(Color.WHITE);
        fabShare.setBackgroundTintList(ColorStateList.valueOf(sharedPreferences.getInt("renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz))));
        fabShare.setRippleColor(sharedPreferences.getInt("renkler_fromsettings_renk1", getResources().getColor(R.color.myApp1_pastel_turkuaz_koyu)));

        tv_quoteOfTheDay.setText(mAsahife.getQuoteOfTheDay());
        tv_titleAssay.setText(mAsahife.getTitleAssay());
        tv_bodyAssay.setText(mAsahife.getBodyAssay());
        tv_eventOfTheDay.setText(mAsahife.getEventOfTheDay());
        // Both strings go through format resources, which need one placeholder for the meal and
        // two for the names, male then female.
        tv_mealOfTheDay.setText(getString(R.string.asahife_mealOfTheDay, mAsahife.getMealOfTheDay()));
        tv_namesOfTheDay.setText(getString(R.string.asahife_namesOfTheDay, mAsahife.getNamesOfTheDayMale(), mAsahife.getNamesOfTheDayFemale()));

        final WebView wvBodyAssay = rootView.findViewById(R.id.wv_fragment_asahife_bodyAssay);

        // The HTML body is rendered with a null base URL as UTF-8 text; the text zoom starts at 90
        // percent.
        wvBodyAssay.loadDataWithBaseURL(null, mAsahife.getBodyAssayHTML(), "text/html", "utf-8", null);

        final WebSettings webSettings = wvBodyAssay.getSettings();
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setTextZoom(90);
        wvBodyAssay.setBackgroundColor(Color.TRANSPARENT);
        wvBodyAssay.setVerticalScrollBarEnabled(false);
        wvBodyAssay.setHorizontalScrollBarEnabled(false);


        /*
         * Dekor görsellerini ana renge boya:
         */
        final int anaRenkColor = sharedPreferences.getInt("renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz));
        iw_decorBottom.setColorFilter(anaRenkColor, PorterDuff.Mode.SRC_IN);
        ivDecorTop.setColorFilter(sharedPreferences.getInt("renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz)), PorterDuff.Mode.SRC_IN);

        /*
         * Test for textviews whether they have any elements in them:
         * Note that: We have also isEmpty() method but those spaces between characters would fool up that..
         */
        if (isTextEmpty(mAsahife.getQuoteOfTheDay(), mAsahife)) {
            tv_quoteOfTheDay.setVisibility(View.GONE);
            tvTitleQuoteOfTheDay.setVisibility(View.GONE);
        }
        if (isTextEmpty(mAsahife.getTitleAssay(), mAsahife)) {
            scrollBodyAssayContainer.setVisibility(View.GONE);
            tv_titleAssay.setVisibility(View.GONE);
        }
        if (isTextEmpty(mAsahife.getBodyAssay(), mAsahife)) {
            scrollBodyAssayContainer.setVisibility(View.GONE);
            tv_titleAssay.setVisibility(View.GONE);
        }
        // The WebView is hidden based only on the HTML version of the body, separately from the
        // plain-text checks.
        if (isTextEmpty(mAsahife.getBodyAssayHTML(), mAsahife)) {
            wvBodyAssay.setVisibility(View.GONE);
        }
        if (isTextEmpty(mAsahife.getEventOfTheDay(), mAsahife)) {
            tv_eventOfTheDay.setVisibility(View.GONE);
            tvTitleEventOfTheDay.setVisibility(View.GONE);
        }
        if (isTextEmpty(mAsahife.getMealOfTheDay(), mAsahife)) {
            tv_mealOfTheDay.setVisibility(View.GONE);
        }
        // The names line needs both names; if either is empty, the line is hidden.
        if (isTextEmpty(mAsahife.getNamesOfTheDayMale(), mAsahife) || isTextEmpty(mAsahife.getNamesOfTheDayFemale(), mAsahife)) {
            tv_namesOfTheDay.setVisibility(View.GONE);
        }
        //Hiçbir içerik yoksa uyarıyı göster
        if ((isTextEmpty(mAsahife.getQuoteOfTheDay(), mAsahife) && isTextEmpty(mAsahife.getTitleAssay(), mAsahife) &&
                isTextEmpty(mAsahife.getBodyAssay(), mAsahife) && isTextEmpty(mAsahife.getEventOfTheDay(), mAsahife) &&
                isTextEmpty(mAsahife.getMealOfTheDay(), mAsahife) && (isTextEmpty(mAsahife.getNamesOfTheDayMale(), mAsahife) || isTextEmpty(mAsahife.getNamesOfTheDayFemale(), mAsahife)))) {
            tvNoInfoWarn.setVisibility(View.VISIBLE);
            fabZoomIn.setVisibility(View.GONE);
        }

        /*
         * OnClick listeners
         */
        fabZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering reading mode hides the side sections and the bottom decor, sets the
                // text to 18 sp and the WebView zoom to 100, then hides the zoom button itself.
                if (!isZoomInState) {
                    tv_quoteOfTheDay.setVisibility(View.GONE);
                    tv_eventOfTheDay.setVisibility(View.GONE);
                    tv_mealOfTheDay.setVisibility(View.GONE);
                    tv_namesOfTheDay.setVisibility(View.GONE);
                    tvTitleQuoteOfTheDay.setVisibility(View.GONE);
                    tvTitleEventOfTheDay.setVisibility(View.GONE);
                    iw_decorBottom.setVisibility(View.GONE);
                    tv_titleAssay.setTextSize(18);
                    tv_bodyAssay.setTextSize(18);
                    webSettings.setTextZoom(100);
                    isZoomInState = true;
                    fabZoomIn.setVisibility(View.GONE);
                } else {
                    tv_quoteOfTheDay.setVisibility(View.VISIBLE);
                    tv_eventOfTheDay.setVisibility(View.VISIBLE);
                    tv_mealOfTheDay.setVisibility(View.VISIBLE);
                    tv_namesOfTheDay.setVisibility(View.VISIBLE);
                    tvTitleQuoteOfTheDay.setVisibility(View.VISIBLE);
                    tvTitleEventOfTheDay.setVisibility(View.VISIBLE);
                    iw_decorBottom.setVisibility(View.VISIBLE);
                    tv_titleAssay.setTextSize(14);
                    tv_bodyAssay.setTextSize(14);
                    webSettings.setTextZoom(200);
                    isZoomInState = false;
                }
            }
        });


        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String quoteOfTheDay = mAsahife.getQuoteOfTheDay();

                final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.brotherhood_share_subject_title));
                // The text is title, body and quote, each followed by a blank line, then the
                // source title, Gregorian and Hijri dates, app name and store link; on Android,
                // line.separator is "\n".
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        mAsahife.getTitleAssay() + System.getProperty("line.separator") + System.getProperty("line.separator") +
                                mAsahife.getBodyAssay() + System.getProperty("line.separator") + System.getProperty("line.separator") +
                                mAsahife.getQuoteOfTheDay() + System.getProperty("line.separator") + System.getProperty("line.separator") +
                                getResources().getString(R.string.vakit_title_pr_turktakvim) + System.getProperty("line.separator") +
                                mAsahife.getGregorianDateYYMMMMDDEEE() + System.getProperty("line.separator") +
                                mAsahife.getHijriDateYYMMMMDDEEE() + System.getProperty("line.separator") + System.getProperty("line.separator") +
                                getResources().getString(R.string.app_name) + System.getProperty("line.separator") +
                                getResources().getString(R.string.applicationLinkOnPlayStore));
                // A chooser is always shown instead of sending through a default app.
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.brotherhood_share_app_pick)));
            }
        });

        return rootView;
    }

    /**
     * Text counts as empty only if it is exactly "", one or two ASCII spaces, a single no-break
     * space (U+00A0) or "###"; three spaces or a tab count as content. A null argument throws
     * NullPointerException, because equals is called on it.
     */
    public static boolean isTextEmpty(String asahifeContentInfo, Asahife refAsahife) {
        return ((asahifeContentInfo).equals("") || (asahifeContentInfo.equals(" ")) || (asahifeContentInfo.equals("  ")) || (asahifeContentInfo.equals("\u00A0")) || (asahifeContentInfo.equals("###")) || (asahifeContentInfo.isEmpty()));
    }

    /**
     * Lets callers read whether the fragment is currently in reading mode.
     */
    public boolean getIsZoomInState() {
        return isZoomInState;
    }

}
