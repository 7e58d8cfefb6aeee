/*
 * Shows the app's release notes as a scrolling list inside a window sized to 80 percent of the
 * screen. onCreate first applies the selected language. It then resolves every note string into a
 * two-column table of text and kind, and inflates the layout. Next it colors the toolbar and
 * status bar from one stored preference color and shrinks the window. Finally it hands the table
 * to ReleaseNotesAdapter on a vertical RecyclerView. The activity keeps no instance fields, so
 * every part of the screen is rebuilt on each onCreate, and onOptionsItemSelected closes the
 * activity when the toolbar's up arrow is tapped.
 */
package zalrinor.tr.com.dijitaltespih.releaseNotes;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;

/**
 * Everything visible is built from local variables in onCreate. The only other override decides,
 * from the tapped item's id, whether to consume the tap, close the screen or defer to the
 * superclass.
 */
public class SurumNotlariActivity extends AppCompatActivity {

    /**
     * Public static key string whose value is identical to its own name. The version suffix
     * matches v2_46, which is the first and newest block of rows in the table built in onCreate.
     */
    public static String spKeyIsFirstRunCheckV2_46 = "spKeyIsFirstRunCheckV2_46";
    /**
     * Marker put in the second column of a row to say that the row's text is a version heading. It
     * is package-private, so ReleaseNotesAdapter, which sits in this package and is used without
     * an import, can compare against it.
     */
    final static String QALIFIER_LABEL = "label";
    /**
     * Marker for an ordinary note row that follows a heading. Together with QALIFIER_LABEL, these
     * are the only two values the table in onCreate ever places in a row's second column.
     */
    final static String QALIFIER_ITEM = "item";

    /**
     * Builds the notes table, layout, colors, window size and list, in that order. The table only
     * needs resources, so it can come before setContentView, but every step that looks up a view
     * must stay after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call runs before any resource or view is touched, as Android requires of
        // onCreate overrides.
        super.onCreate(savedInstanceState);
        // Runs before the table is built. Whatever configuration it applies to this activity is
        // therefore already in place when each getString call below resolves a note and when the
        // toolbar title is resolved.
        LocaleHelper.setSelectedLanguageOnActivity(this);

        // Each row is a pair of text and kind. Rows run newest version first, from v2_46 down to
        // v1_00, and each version gives one label row followed by its item rows. Row order is
        // display order, so a new release goes at the top as a label row plus its items. For
        // example, rows 0 to 4 are the v2_46 label and four items, row 5 is the v2_45 label, and
        // v2_42 adds only two rows. Every string is resolved here, before display. A reference to
        // a resource name that does not exist fails at compile time through R.
        String[][] notes={
                {getString(R.string.v2_46_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_46_note01), QALIFIER_ITEM},
                {getString(R.string.v2_46_note02), QALIFIER_ITEM},
                {getString(R.string.v2_46_note03), QALIFIER_ITEM},
                {getString(R.string.v2_46_note04), QALIFIER_ITEM},
                {getString(R.string.v2_45_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_45_note01), QALIFIER_ITEM},
                {getString(R.string.v2_45_note02), QALIFIER_ITEM},
                {getString(R.string.v2_45_note03), QALIFIER_ITEM},
                {getString(R.string.v2_44_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_44_note01), QALIFIER_ITEM},
                {getString(R.string.v2_44_note02), QALIFIER_ITEM},
                {getString(R.string.v2_44_note03), QALIFIER_ITEM},
                {getString(R.string.v2_43_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_43_note01), QALIFIER_ITEM},
                {getString(R.string.v2_43_note02), QALIFIER_ITEM},
                {getString(R.string.v2_43_note03), QALIFIER_ITEM},
                {getString(R.string.v2_43_note04), QALIFIER_ITEM},
                {getString(R.string.v2_42_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_42_note01), QALIFIER_ITEM},
                {getString(R.string.v2_41_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_41_note01), QALIFIER_ITEM},
                {getString(R.string.v2_41_note02), QALIFIER_ITEM},
                {getString(R.string.v2_41_note03), QALIFIER_ITEM},
                {getString(R.string.v2_40_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_40_note01), QALIFIER_ITEM},
                {getString(R.string.v2_40_note02), QALIFIER_ITEM},
                {getString(R.string.v2_40_note03), QALIFIER_ITEM},
                {getString(R.string.v2_40_note04), QALIFIER_ITEM},
                {getString(R.string.v2_39_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_39_note01), QALIFIER_ITEM},
                {getString(R.string.v2_39_note02), QALIFIER_ITEM},
                {getString(R.string.v2_39_note03), QALIFIER_ITEM},
                {getString(R.string.v2_38_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_38_note01), QALIFIER_ITEM},
                {getString(R.string.v2_38_note02), QALIFIER_ITEM},
                {getString(R.string.v2_38_note03), QALIFIER_ITEM},
                {getString(R.string.v2_38_note04), QALIFIER_ITEM},
                {getString(R.string.v2_38_note05), QALIFIER_ITEM},
                {getString(R.string.v2_38_note06), QALIFIER_ITEM},
                {getString(R.string.v2_38_note07), QALIFIER_ITEM},
                {getString(R.string.v2_38_note08), QALIFIER_ITEM},
                {getString(R.string.v2_37_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_37_note01), QALIFIER_ITEM},
                {getString(R.string.v2_37_note02), QALIFIER_ITEM},
                {getString(R.string.v2_37_note03), QALIFIER_ITEM},
                {getString(R.string.v2_37_note04), QALIFIER_ITEM},
                {getString(R.string.v2_37_note05), QALIFIER_ITEM},
                {getString(R.string.v2_37_note06), QALIFIER_ITEM},
                {getString(R.string.v2_36_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_36_note01), QALIFIER_ITEM},
                {getString(R.string.v2_36_note02), QALIFIER_ITEM},
                {getString(R.string.v2_36_note03), QALIFIER_ITEM},
                {getString(R.string.v2_35_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_35_note01), QALIFIER_ITEM},
                {getString(R.string.v2_34_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_34_note01), QALIFIER_ITEM},
                {getString(R.string.v2_33_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_33_note01), QALIFIER_ITEM},
                {getString(R.string.v2_33_note02), QALIFIER_ITEM},
                {getString(R.string.v2_33_note03), QALIFIER_ITEM},
                {getString(R.string.v2_33_note04), QALIFIER_ITEM},
                {getString(R.string.v2_33_note05), QALIFIER_ITEM},
                {getString(R.string.v2_33_note06), QALIFIER_ITEM},
                {getString(R.string.v2_33_note07), QALIFIER_ITEM},
                {getString(R.string.v2_33_note08), QALIFIER_ITEM},
                {getString(R.string.v2_32_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_32_note01), QALIFIER_ITEM},
                {getString(R.string.v2_32_note02), QALIFIER_ITEM},
                {getString(R.string.v2_32_note03), QALIFIER_ITEM},
                {getString(R.string.v2_32_note04), QALIFIER_ITEM},
                {getString(R.string.v2_32_note05), QALIFIER_ITEM},
                {getString(R.string.v2_32_note06), QALIFIER_ITEM},
                {getString(R.string.v2_32_note07), QALIFIER_ITEM},
                {getString(R.string.v2_32_note08), QALIFIER_ITEM},
                {getString(R.string.v2_32_note09), QALIFIER_ITEM},
                {getString(R.string.v2_31_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_31_note01), QALIFIER_ITEM},
                {getString(R.string.v2_31_note02), QALIFIER_ITEM},
                {getString(R.string.v2_31_note03), QALIFIER_ITEM},
                {getString(R.string.v2_30_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_30_note01), QALIFIER_ITEM},
                {getString(R.string.v2_30_note02), QALIFIER_ITEM},
                {getString(R.string.v2_30_note03), QALIFIER_ITEM},
                {getString(R.string.v2_30_note04), QALIFIER_ITEM},
                {getString(R.string.v2_29_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_29_note01), QALIFIER_ITEM},
                {getString(R.string.v2_29_note02), QALIFIER_ITEM},
                {getString(R.string.v2_29_note03), QALIFIER_ITEM},
                {getString(R.string.v2_28_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_28_note01), QALIFIER_ITEM},
                {getString(R.string.v2_28_note02), QALIFIER_ITEM},
                {getString(R.string.v2_28_note03), QALIFIER_ITEM},
                {getString(R.string.v2_28_note04), QALIFIER_ITEM},
                {getString(R.string.v2_28_note05), QALIFIER_ITEM},
                {getString(R.string.v2_28_note06), QALIFIER_ITEM},
                {getString(R.string.v2_28_note07), QALIFIER_ITEM},
                {getString(R.string.v2_27_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_27_note01), QALIFIER_ITEM},
                {getString(R.string.v2_27_note02), QALIFIER_ITEM},
                {getString(R.string.v2_27_note03), QALIFIER_ITEM},
                {getString(R.string.v2_27_note04), QALIFIER_ITEM},
                {getString(R.string.v2_27_note05), QALIFIER_ITEM},
                {getString(R.string.v2_27_note06), QALIFIER_ITEM},
                {getString(R.string.v2_27_note07), QALIFIER_ITEM},
                {getString(R.string.v2_27_note08), QALIFIER_ITEM},
                {getString(R.string.v2_27_note09), QALIFIER_ITEM},
                {getString(R.string.v2_27_note10), QALIFIER_ITEM},
                {getString(R.string.v2_27_note11), QALIFIER_ITEM},
                {getString(R.string.v2_26_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_26_note01), QALIFIER_ITEM},
                {getString(R.string.v2_26_note02), QALIFIER_ITEM},
                {getString(R.string.v2_26_note03), QALIFIER_ITEM},
                {getString(R.string.v2_26_note04), QALIFIER_ITEM},
                {getString(R.string.v2_26_note05), QALIFIER_ITEM},
                {getString(R.string.v2_25_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_25_note01), QALIFIER_ITEM},
                {getString(R.string.v2_24_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_24_note01), QALIFIER_ITEM},
                {getString(R.string.v2_24_note02), QALIFIER_ITEM},
                {getString(R.string.v2_24_note03), QALIFIER_ITEM},
                {getString(R.string.v2_24_note04), QALIFIER_ITEM},
                {getString(R.string.v2_24_note05), QALIFIER_ITEM},
                {getString(R.string.v2_24_note06), QALIFIER_ITEM},
                {getString(R.string.v2_24_note07), QALIFIER_ITEM},
                {getString(R.string.v2_24_note08), QALIFIER_ITEM},
                {getString(R.string.v2_24_note09), QALIFIER_ITEM},
                {getString(R.string.v2_24_note10), QALIFIER_ITEM},
                {getString(R.string.v2_23_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_23_note01), QALIFIER_ITEM},
                {getString(R.string.v2_23_note02), QALIFIER_ITEM},
                {getString(R.string.v2_23_note03), QALIFIER_ITEM},
                {getString(R.string.v2_23_note04), QALIFIER_ITEM},
                {getString(R.string.v2_23_note05), QALIFIER_ITEM},
                {getString(R.string.v2_23_note06), QALIFIER_ITEM},
                {getString(R.string.v2_22_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_22_note01), QALIFIER_ITEM},
                {getString(R.string.v2_21_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_21_note01), QALIFIER_ITEM},
                {getString(R.string.v2_20_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_20_note01), QALIFIER_ITEM},
                {getString(R.string.v2_20_note02), QALIFIER_ITEM},
                {getString(R.string.v2_20_note03), QALIFIER_ITEM},
                {getString(R.string.v2_20_note04), QALIFIER_ITEM},
                {getString(R.string.v2_20_note05), QALIFIER_ITEM},
                {getString(R.string.v2_20_note06), QALIFIER_ITEM},
                {getString(R.string.v2_20_note07), QALIFIER_ITEM},
                {getString(R.string.v2_20_note08), QALIFIER_ITEM},
                {getString(R.string.v2_20_note09), QALIFIER_ITEM},
                {getString(R.string.v2_20_note10), QALIFIER_ITEM},
                {getString(R.string.v2_20_note11), QALIFIER_ITEM},
                {getString(R.string.v2_19_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_19_note01), QALIFIER_ITEM},
                {getString(R.string.v2_18_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_18_note01), QALIFIER_ITEM},
                {getString(R.string.v2_18_note02), QALIFIER_ITEM},
                {getString(R.string.v2_18_note03), QALIFIER_ITEM},
                {getString(R.string.v2_18_note04), QALIFIER_ITEM},
                {getString(R.string.v2_18_note05), QALIFIER_ITEM},
                {getString(R.string.v2_18_note06), QALIFIER_ITEM},
                {getString(R.string.v2_18_note07), QALIFIER_ITEM},
                {getString(R.string.v2_18_note08), QALIFIER_ITEM},
                {getString(R.string.v2_18_note09), QALIFIER_ITEM},
                {getString(R.string.v2_18_note10), QALIFIER_ITEM},
                {getString(R.string.v2_18_note11), QALIFIER_ITEM},
                {getString(R.string.v2_18_note12), QALIFIER_ITEM},
                {getString(R.string.v2_17_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_17_note01), QALIFIER_ITEM},
                {getString(R.string.v2_17_note02), QALIFIER_ITEM},
                {getString(R.string.v2_17_note03), QALIFIER_ITEM},
                {getString(R.string.v2_17_note04), QALIFIER_ITEM},
                {getString(R.string.v2_16_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_16_note01), QALIFIER_ITEM},
                {getString(R.string.v2_15_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_15_note01), QALIFIER_ITEM},
                {getString(R.string.v2_15_note02), QALIFIER_ITEM},
                {getString(R.string.v2_15_note03), QALIFIER_ITEM},
                {getString(R.string.v2_14_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_14_note01), QALIFIER_ITEM},
                {getString(R.string.v2_14_note02), QALIFIER_ITEM},
                {getString(R.string.v2_13_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_13_note01), QALIFIER_ITEM},
                {getString(R.string.v2_13_note02), QALIFIER_ITEM},
                {getString(R.string.v2_12_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_12_note01), QALIFIER_ITEM},
                {getString(R.string.v2_12_note02), QALIFIER_ITEM},
                {getString(R.string.v2_12_note03), QALIFIER_ITEM},
                {getString(R.string.v2_12_note04), QALIFIER_ITEM},
                {getString(R.string.v2_12_note05), QALIFIER_ITEM},
                {getString(R.string.v2_12_note06), QALIFIER_ITEM},
                {getString(R.string.v2_12_note07), QALIFIER_ITEM},
                {getString(R.string.v2_12_note08), QALIFIER_ITEM},
                {getString(R.string.v2_12_note09), QALIFIER_ITEM},
                {getString(R.string.v2_12_note10), QALIFIER_ITEM},
                {getString(R.string.v2_12_note11), QALIFIER_ITEM},
                {getString(R.string.v2_11_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_11_note01), QALIFIER_ITEM},
                {getString(R.string.v2_11_note02), QALIFIER_ITEM},
                {getString(R.string.v2_10_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_10_note01), QALIFIER_ITEM},
                {getString(R.string.v2_09_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_09_note01), QALIFIER_ITEM},
                {getString(R.string.v2_09_note02), QALIFIER_ITEM},
                {getString(R.string.v2_09_note03), QALIFIER_ITEM},
                {getString(R.string.v2_08_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_08_note01), QALIFIER_ITEM},
                {getString(R.string.v2_08_note02), QALIFIER_ITEM},
                {getString(R.string.v2_08_note03), QALIFIER_ITEM},
                {getString(R.string.v2_08_note04), QALIFIER_ITEM},
                {getString(R.string.v2_08_note05), QALIFIER_ITEM},
                {getString(R.string.v2_08_note06), QALIFIER_ITEM},
                {getString(R.string.v2_07_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_07_note01), QALIFIER_ITEM},
                {getString(R.string.v2_06_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_06_note01), QALIFIER_ITEM},
                {getString(R.string.v2_05_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_05_note01), QALIFIER_ITEM},
                {getString(R.string.v2_05_note02), QALIFIER_ITEM},
                {getString(R.string.v2_05_note03), QALIFIER_ITEM},
                {getString(R.string.v2_05_note04), QALIFIER_ITEM},
                {getString(R.string.v2_05_note05), QALIFIER_ITEM},
                {getString(R.string.v2_05_note06), QALIFIER_ITEM},
                {getString(R.string.v2_05_note07), QALIFIER_ITEM},
                {getString(R.string.v2_05_note08), QALIFIER_ITEM},
                {getString(R.string.v2_05_note09), QALIFIER_ITEM},
                {getString(R.string.v2_05_note10), QALIFIER_ITEM},
                {getString(R.string.v2_05_note11), QALIFIER_ITEM},
                {getString(R.string.v2_04_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_04_note01), QALIFIER_ITEM},
                {getString(R.string.v2_03_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_03_note01), QALIFIER_ITEM},
                {getString(R.string.v2_03_note02), QALIFIER_ITEM},
                {getString(R.string.v2_03_note03), QALIFIER_ITEM},
                {getString(R.string.v2_03_note04), QALIFIER_ITEM},
                {getString(R.string.v2_03_note05), QALIFIER_ITEM},
                {getString(R.string.v2_03_note06), QALIFIER_ITEM},
                {getString(R.string.v2_03_note07), QALIFIER_ITEM},
                {getString(R.string.v2_03_note08), QALIFIER_ITEM},
                {getString(R.string.v2_03_note09), QALIFIER_ITEM},
                {getString(R.string.v2_03_note10), QALIFIER_ITEM},
                {getString(R.string.v2_03_note11), QALIFIER_ITEM},
                {getString(R.string.v2_02_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_02_note1), QALIFIER_ITEM},
                {getString(R.string.v2_02_note2), QALIFIER_ITEM},
                {getString(R.string.v2_02_note3), QALIFIER_ITEM},
                {getString(R.string.v2_02_note4), QALIFIER_ITEM},
                {getString(R.string.v2_02_note5), QALIFIER_ITEM},
                {getString(R.string.v2_02_note6), QALIFIER_ITEM},
                {getString(R.string.v2_02_note7), QALIFIER_ITEM},
                {getString(R.string.v2_02_note8), QALIFIER_ITEM},
                {getString(R.string.v2_02_note9), QALIFIER_ITEM},
                {getString(R.string.v2_01_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_01_note1), QALIFIER_ITEM},
                {getString(R.string.v2_01_note2), QALIFIER_ITEM},
                {getString(R.string.v2_01_note3), QALIFIER_ITEM},
                {getString(R.string.v2_01_note4), QALIFIER_ITEM},
                {getString(R.string.v2_01_note5), QALIFIER_ITEM},
                {getString(R.string.v2_01_note6), QALIFIER_ITEM},
                {getString(R.string.v2_01_note7), QALIFIER_ITEM},
                {getString(R.string.v2_01_note8), QALIFIER_ITEM},
                {getString(R.string.v2_01_note9), QALIFIER_ITEM},
                {getString(R.string.v2_00_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v2_00_note1), QALIFIER_ITEM},
                {getString(R.string.v2_00_note2), QALIFIER_ITEM},
                {getString(R.string.v2_00_note3), QALIFIER_ITEM},
                {getString(R.string.v2_00_note4), QALIFIER_ITEM},
                {getString(R.string.v2_00_note5), QALIFIER_ITEM},
                {getString(R.string.v1_21_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_21_note1), QALIFIER_ITEM},
                {getString(R.string.v1_20_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_20_note1), QALIFIER_ITEM},
                {getString(R.string.v1_19_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_19_note1), QALIFIER_ITEM},
                {getString(R.string.v1_19_note2), QALIFIER_ITEM},
                {getString(R.string.v1_19_note3), QALIFIER_ITEM},
                {getString(R.string.v1_19_note4), QALIFIER_ITEM},
                {getString(R.string.v1_19_note5), QALIFIER_ITEM},
                {getString(R.string.v1_19_note6), QALIFIER_ITEM},
                {getString(R.string.v1_18_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_18_note1), QALIFIER_ITEM},
                {getString(R.string.v1_18_note2), QALIFIER_ITEM},
                {getString(R.string.v1_18_note3), QALIFIER_ITEM},
                {getString(R.string.v1_18_note4), QALIFIER_ITEM},
                {getString(R.string.v1_18_note5), QALIFIER_ITEM},
                {getString(R.string.v1_17_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_17_note1), QALIFIER_ITEM},
                {getString(R.string.v1_17_note2), QALIFIER_ITEM},
                {getString(R.string.v1_17_note3), QALIFIER_ITEM},
                {getString(R.string.v1_17_note4), QALIFIER_ITEM},
                {getString(R.string.v1_17_note5), QALIFIER_ITEM},
                {getString(R.string.v1_17_note6), QALIFIER_ITEM},
                {getString(R.string.v1_17_note7), QALIFIER_ITEM},
                {getString(R.string.v1_17_note8), QALIFIER_ITEM},
                {getString(R.string.v1_16_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_16_note1), QALIFIER_ITEM},
                {getString(R.string.v1_16_note2), QALIFIER_ITEM},
                {getString(R.string.v1_16_note3), QALIFIER_ITEM},
                {getString(R.string.v1_15_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_15_note1), QALIFIER_ITEM},
                {getString(R.string.v1_15_note2), QALIFIER_ITEM},
                {getString(R.string.v1_15_note3), QALIFIER_ITEM},
                {getString(R.string.v1_15_note4), QALIFIER_ITEM},
                {getString(R.string.v1_15_note5), QALIFIER_ITEM},
                {getString(R.string.v1_15_note6), QALIFIER_ITEM},
                {getString(R.string.v1_15_note7), QALIFIER_ITEM},
                {getString(R.string.v1_15_note8), QALIFIER_ITEM},
                {getString(R.string.v1_15_note9), QALIFIER_ITEM},
                {getString(R.string.v1_15_note1), QALIFIER_ITEM},
                {getString(R.string.v1_14_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_14_note1), QALIFIER_ITEM},
                {getString(R.string.v1_13_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_13_note1), QALIFIER_ITEM},
                {getString(R.string.v1_12_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_12_note1), QALIFIER_ITEM},
                {getString(R.string.v1_12_note2), QALIFIER_ITEM},
                {getString(R.string.v1_12_note3), QALIFIER_ITEM},
                {getString(R.string.v1_12_note4), QALIFIER_ITEM},
                {getString(R.string.v1_12_note5), QALIFIER_ITEM},
                {getString(R.string.v1_12_note6), QALIFIER_ITEM},
                {getString(R.string.v1_12_note7), QALIFIER_ITEM},
                {getString(R.string.v1_12_note8), QALIFIER_ITEM},
                {getString(R.string.v1_11_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_11_note1), QALIFIER_ITEM},
                {getString(R.string.v1_11_note2), QALIFIER_ITEM},
                {getString(R.string.v1_11_note3), QALIFIER_ITEM},
                {getString(R.string.v1_11_note4), QALIFIER_ITEM},
                {getString(R.string.v1_11_note5), QALIFIER_ITEM},
                {getString(R.string.v1_11_note6), QALIFIER_ITEM},
                {getString(R.string.v1_10_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_10_note1), QALIFIER_ITEM},
                {getString(R.string.v1_10_note2), QALIFIER_ITEM},
                {getString(R.string.v1_10_note3), QALIFIER_ITEM},
                {getString(R.string.v1_10_note4), QALIFIER_ITEM},
                {getString(R.string.v1_10_note5), QALIFIER_ITEM},
                {getString(R.string.v1_10_note6), QALIFIER_ITEM},
                {getString(R.string.v1_09_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_09_note1), QALIFIER_ITEM},
                {getString(R.string.v1_09_note2), QALIFIER_ITEM},
                {getString(R.string.v1_09_note3), QALIFIER_ITEM},
                {getString(R.string.v1_09_note4), QALIFIER_ITEM},
                {getString(R.string.v1_09_note5), QALIFIER_ITEM},
                {getString(R.string.v1_09_note6), QALIFIER_ITEM},
                {getString(R.string.v1_09_note7), QALIFIER_ITEM},
                {getString(R.string.v1_08_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_08_note1), QALIFIER_ITEM},
                {getString(R.string.v1_08_note2), QALIFIER_ITEM},
                {getString(R.string.v1_08_note3), QALIFIER_ITEM},
                {getString(R.string.v1_08_note4), QALIFIER_ITEM},
                {getString(R.string.v1_07_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_07_note1), QALIFIER_ITEM},
                {getString(R.string.v1_07_note2), QALIFIER_ITEM},
                {getString(R.string.v1_07_note3), QALIFIER_ITEM},
                {getString(R.string.v1_07_note4), QALIFIER_ITEM},
                {getString(R.string.v1_06_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_06_note1), QALIFIER_ITEM},
                {getString(R.string.v1_06_note2), QALIFIER_ITEM},
                {getString(R.string.v1_06_note3), QALIFIER_ITEM},
                {getString(R.string.v1_06_note4), QALIFIER_ITEM},
                {getString(R.string.v1_06_note5), QALIFIER_ITEM},
                {getString(R.string.v1_06_note6), QALIFIER_ITEM},
                {getString(R.string.v1_05_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_05_note1), QALIFIER_ITEM},
                {getString(R.string.v1_05_note2), QALIFIER_ITEM},
                {getString(R.string.v1_05_note3), QALIFIER_ITEM},
                {getString(R.string.v1_04_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_04_note1), QALIFIER_ITEM},
                {getString(R.string.v1_04_note2), QALIFIER_ITEM},
                {getString(R.string.v1_04_note3), QALIFIER_ITEM},
                {getString(R.string.v1_03_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_03_note1), QALIFIER_ITEM},
                {getString(R.string.v1_02_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_02_note1), QALIFIER_ITEM},
                {getString(R.string.v1_02_note2), QALIFIER_ITEM},
                {getString(R.string.v1_02_note3), QALIFIER_ITEM},
                {getString(R.string.v1_01_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_01_note1), QALIFIER_ITEM},
                {getString(R.string.v1_01_note2), QALIFIER_ITEM},
                {getString(R.string.v1_01_note3), QALIFIER_ITEM},
                {getString(R.string.v1_00_noteLabel), QALIFIER_LABEL},
                {getString(R.string.v1_00_note1), QALIFIER_ITEM},
                {getString(R.string.v1_00_note2), QALIFIER_ITEM},
                {getString(R.string.v1_00_note3), QALIFIER_ITEM},
        };

        // Inflates the layout that holds the toolbar and the RecyclerView. findViewById only finds
        // views in the inflated content, so both lookups below depend on this call having run
        // first. Without it they return null.
        setContentView(R.layout.activity_surum_notlari);

        // This preference set is read twice below, under the key renkler_fromsettings_anarenk, so
        // the toolbar and status bar get the same color. When the key is absent, both reads fall
        // back to the R.color.myApp1_pastel_turkuaz resource. If a non-int value was stored under
        // that key, getInt throws ClassCastException.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // The cast assumes that the view with this id is an androidx Toolbar. If the id is not in
        // the inflated layout, the lookup returns null and the setTitle call below throws.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_surum_notlari);
        // The title comes from a string resource, so it is resolved through this activity's
        // resources just like the notes in the table.
        toolbar.setTitle(R.string.title_activity_surumnotlari);
        // From here on, the Toolbar acts as this activity's action bar. That is what lets
        // getSupportActionBar return it and routes its up arrow to onOptionsItemSelected.
        setSupportActionBar(toolbar);
        // getSupportActionBar is called again for each setting. The null check keeps both calls
        // from throwing if no action bar is attached.
        if(getSupportActionBar()!=null){
            // Shows the up arrow. A tap on it arrives in onOptionsItemSelected as
            // android.R.id.home, which finishes the activity.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The stored int is used as an ARGB color. It is wrapped in a ColorDrawable because
            // setBackgroundDrawable takes a drawable, not a plain color.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(sp.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz))));
        }

        //makes activity to fill 80% of the screen
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the default display's size in pixels. The two dimensions are read from it
        // right after.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Both sides are scaled by 0.8 and truncated by the int cast. For a 1080 by 1920 display,
        // the window becomes 864 by 1536. A width of 1081 gives 864.8, which is cut to 864. The
        // size is set on the window after setContentView, so the layout is measured against the
        // reduced size.
        getWindow().setLayout((int) (width * 0.8), (int) (height * 0.8));

        // setStatusBarColor and the flag below exist only from API 21. On older devices the whole
        // block is skipped and the status bar keeps its default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The same window gets three settings in a row, so it is fetched once.
            Window window = getWindow();
            // The window must draw the system bar backgrounds itself, or else the color set below
            // has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A translucent status bar overrides a set status bar color, so that flag is cleared
            // before the color is applied.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Uses the same preference read and fallback as the toolbar background, so the status
            // bar matches the toolbar even when no color was ever stored.
            window.setStatusBarColor(sp.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz)));
        }

        // initialize notes list
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_r_notes);

        // The default orientation is vertical and not reversed. Rows therefore appear top to
        // bottom in table order, newest version first.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        // False tells the RecyclerView that adapter changes may change its own size, so it
        // measures and lays itself out again on each change. This is also RecyclerView's default.
        recyclerView.setHasFixedSize(false);

        // The adapter receives the table itself. The activity keeps no reference to the table or
        // the adapter after onCreate returns.
        ReleaseNotesAdapter adapter = new ReleaseNotesAdapter(notes);
        // Once the adapter is attached, the RecyclerView creates row views only as they scroll
        // into view, while all the strings were resolved up front in the table.
        recyclerView.setAdapter(adapter);

    }

    /**
     * Handles taps on action bar items. Returning true marks the event as consumed, so the
     * framework does no further handling of it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both handled cases are framework ids from android.R, not ids declared by the app.
        switch (id){
            // The hint id is consumed with no action, so a tap reporting it does nothing and is
            // not passed on to the superclass.
            case android.R.id.hint:
                return true;
            // The up arrow enabled in onCreate reports this id.
            case android.R.id.home:
                // Closes this activity instead of navigating to a declared parent. The user lands
                // on whatever activity was below it on the back stack.
                finish();
                return true;
            // Any other id goes to AppCompatActivity, and its result is returned unchanged.
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
