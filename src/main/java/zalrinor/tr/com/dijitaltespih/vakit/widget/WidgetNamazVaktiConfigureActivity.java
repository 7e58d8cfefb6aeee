/*
 * Configuration screen for a prayer-time widget being placed. It loads the widget's look from
 * TinyDB into a seek bar, a color radio group and two switches, and each listener writes its
 * change back at once. The save button only refreshes all vakit widgets through
 * LocationOrganizeActivity and returns RESULT_OK with the widget id. Any other exit keeps the
 * RESULT_CANCELED set at the start of onCreate. The keys don't include the widget id, so every
 * placed widget shares one set of values.
 */
package zalrinor.tr.com.dijitaltespih.vakit.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.vakit.locationOrganize.LocationOrganizeActivity;

import java.util.Locale;

public class WidgetNamazVaktiConfigureActivity extends Activity {
    /**
     * TinyDB keys for the settings edited here. They are fixed strings, so a later configuration
     * overwrites the values an earlier one saved.
     */
    public static final String SPKEY_WIDGET_VAKHIT_BG_TRANSPARENCY_PERCENTAGE = "widgetVakhitBgTransparencyPercentage";
    public static final String SPKEY_WIDGET_VAKHIT_SHOW_REMAINING = "widgetVakhitShowRemaining";
    public static final String SPKEY_WIDGET_VAKHIT_BG_MODE = "widgetVakhitBgMode";
    public static final String SPKEY_WIDGET_VAKHIT_BG_COLOR = "widgetVakhitBgColor";

    /**
     * Values stored under SPKEY_WIDGET_VAKHIT_BG_MODE. AUTO_DAY_NIGHT is also the default when
     * nothing is stored yet.
     */
    public static final int CONST_WIDGET_VAKHIT_MODE_AUTO_DAY_NIGHT = 1;
    public static final int CONST_WIDGET_VAKHIT_MODE_MANUEL_COLOR = 2;

    /**
     * Color.WHITE and Color.BLACK are compile-time int constants, which lets them serve as case
     * labels in the switch in onCreate.
     */
    public static final int CONST_WIDGET_VAKHIT_COLOR_WHITE = Color.WHITE;
    public static final int CONST_WIDGET_VAKHIT_COLOR_BLACK = Color.BLACK;

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID; onCreate
     * finishes the activity in that case.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;


    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The settings are already saved by the listeners, so saving only needs to refresh the
            // widgets so they show the new values before the screen closes.
            LocationOrganizeActivity.updateVakitWidgets(WidgetNamazVaktiConfigureActivity.this);

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            // The result carries back the same id read from the launching intent.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Declared final so that the anonymous listeners below can capture it.
        final TinyDB mTinyDBonSP = new TinyDB(getBaseContext());
        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);
        // Runs before the layout is inflated, so any locale it applies is in place when the views
        // load.
        LocaleHelper.setSelectedLanguageOnActivity(this);
        setContentView(R.layout.widget_namaz_vakti_configure);
        findViewById(R.id.bt_widget_namaz_vakti_save).setOnClickListener(mOnClickListener);

        //Demo renginin gizlenmesi
        ((ImageView) findViewById(R.id.iw_widget_vakit_config_demo_color)).setVisibility(View.GONE);

        //Transparency bar controller codes
        final SeekBar transparencyBar = (SeekBar) findViewById(R.id.sb_widget_vakit_transparency);
        final TextView tvTransparencyPercentage = (TextView) findViewById(R.id.et_widget_namaz_vakti_transparency_value);
        // The "%%" escape gives a literal percent sign ahead of the number, so a stored 50 shows
        // as "%50". The value is 50 when nothing is stored.
        tvTransparencyPercentage.setText(String.format(Locale.getDefault(), "%%%1$d", mTinyDBonSP.getInt(SPKEY_WIDGET_VAKHIT_BG_TRANSPARENCY_PERCENTAGE, 50)));
        // The listener is attached only after this call, so restoring the saved progress does not
        // write it back.
        transparencyBar.setProgress(mTinyDBonSP.getInt(SPKEY_WIDGET_VAKHIT_BG_TRANSPARENCY_PERCENTAGE, 50));
        transparencyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvTransparencyPercentage.setText(String.format(Locale.getDefault(), "%%%1$d", progress));
                // Every step of a drag is written immediately. Leaving with back does not undo it;
                // only the widget refresh is skipped.
                mTinyDBonSP.putInt(SPKEY_WIDGET_VAKHIT_BG_TRANSPARENCY_PERCENTAGE, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //Color choose section
        final RadioGroup rgColorChoice = (RadioGroup) findViewById(R.id.rg_widget_vakit_color_choice);
        final TextView tvColorsSubTitle = (TextView) findViewById(R.id.tv_widget_namaz_vakti_subtitle);
        // Any stored value other than white or black falls to the default branch and checks black.
        int bgColor = mTinyDBonSP.getInt(SPKEY_WIDGET_VAKHIT_BG_COLOR, CONST_WIDGET_VAKHIT_COLOR_BLACK);
        switch (bgColor) {
            case CONST_WIDGET_VAKHIT_COLOR_BLACK:
                rgColorChoice.check(R.id.rb_widget_vakit_color_black);
                break;
            case CONST_WIDGET_VAKHIT_COLOR_WHITE:
                rgColorChoice.check(R.id.rb_widget_vakit_color_white);
                break;
            default:
                rgColorChoice.check(R.id.rb_widget_vakit_color_black);
        }
        // Attached after check() so restoring the saved choice does not trigger a write.
        rgColorChoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selectedId = rgColorChoice.getCheckedRadioButtonId();
                // find which radio button is selected
                RadioButton rbSelected = (RadioButton) findViewById(selectedId);
                String radioSelected = rbSelected.getText().toString();
                // Only the two known button ids are written; any other id leaves the stored color
                // unchanged.
                if (selectedId == R.id.rb_widget_vakit_color_white) {
                    mTinyDBonSP.putInt(SPKEY_WIDGET_VAKHIT_BG_COLOR, CONST_WIDGET_VAKHIT_COLOR_WHITE);
                } else if (selectedId == R.id.rb_widget_vakit_color_black) {
                    mTinyDBonSP.putInt(SPKEY_WIDGET_VAKHIT_BG_COLOR, CONST_WIDGET_VAKHIT_COLOR_BLACK);
                }
            }
        });

        final SwitchMaterial mSwitchMaterialBgColor = (SwitchMaterial) findViewById(R.id.sw_widget_vakit_match_auto_dark);
        // The switch is on when the stored mode is AUTO_DAY_NIGHT or absent. In that mode the
        // manual color choice and its subtitle are hidden.
        mSwitchMaterialBgColor.setChecked(mTinyDBonSP.getInt(SPKEY_WIDGET_VAKHIT_BG_MODE, CONST_WIDGET_VAKHIT_MODE_AUTO_DAY_NIGHT) == CONST_WIDGET_VAKHIT_MODE_AUTO_DAY_NIGHT);
        if (mSwitchMaterialBgColor.isChecked()) {
            rgColorChoice.setVisibility(View.GONE);
            tvColorsSubTitle.setVisibility(View.GONE);
        } else {
            rgColorChoice.setVisibility(View.VISIBLE);
            tvColorsSubTitle.setVisibility(View.VISIBLE);
        }
        // Attached after setChecked, so the initial state causes no write. Each later toggle
        // stores the mode and shows or hides the color controls to match.
        mSwitchMaterialBgColor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTinyDBonSP.putInt(SPKEY_WIDGET_VAKHIT_BG_MODE, CONST_WIDGET_VAKHIT_MODE_AUTO_DAY_NIGHT);
                    rgColorChoice.setVisibility(View.GONE);
                    tvColorsSubTitle.setVisibility(View.GONE);
                } else {
                    mTinyDBonSP.putInt(SPKEY_WIDGET_VAKHIT_BG_MODE, CONST_WIDGET_VAKHIT_MODE_MANUEL_COLOR);
                    rgColorChoice.setVisibility(View.VISIBLE);
                    tvColorsSubTitle.setVisibility(View.VISIBLE);
                }
            }
        });

        // Should vakit remaining showed?
        final SwitchMaterial mSwitchMaterialShowRemaining = (SwitchMaterial) findViewById(R.id.sw_widget_vakit_show_remaining);
        // When nothing is stored yet, the remaining-time display defaults to on.
        mSwitchMaterialShowRemaining.setChecked(mTinyDBonSP.getBoolean(SPKEY_WIDGET_VAKHIT_SHOW_REMAINING, true));
        mSwitchMaterialShowRemaining.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTinyDBonSP.putBoolean(SPKEY_WIDGET_VAKHIT_SHOW_REMAINING, isChecked);
            }
        });

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras() returns null when the intent has no extras, so the id then stays invalid.
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish() only schedules the close; the views above are already set up, and the
            // result remains RESULT_CANCELED.
            finish();
        }
    }
}
