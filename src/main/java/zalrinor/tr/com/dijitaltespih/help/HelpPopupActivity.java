/*
 * Shows a help dialog sized from the screen's pixel size, with text and a preference key both
 * taken from the launching intent's extras. A checkbox tinted with a colour read from default
 * shared preferences writes a boolean under that key: checking it stores false, shows a toast and
 * closes the popup, while unchecking stores true.
 */
package zalrinor.tr.com.dijitaltespih.help;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.tespih.DBAdapter_Tesbih;

import me.drakeet.support.toast.ToastCompat;

public class HelpPopupActivity extends Activity {

    String helpText = null;
    String keyValue_sharedpref = null;
    TextView gostergeHelpText = null;
    TextView gostergeTitle = null;
    CheckBox ifAgainCheckBox = null;
    DBAdapter_Tesbih myDb;
    SharedPreferences spOnCreate = null;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LocaleHelper.setSelectedLanguageOnActivity(HelpPopupActivity.this);
        setContentView(R.layout.activity_help_popup);

        spOnCreate = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, since getExtras() is used without a null check;
        // the key string read next is the preference key the checkbox writes.
        helpText = extras.getString("helpText");
        keyValue_sharedpref = extras.getString("key_sharedpref");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // For example, a 1080 by 1920 screen gives a popup of 864 by 864 pixels.
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Popup takes 80% of the screen width and 45% of its height
        getWindow().setLayout((int) (width * 0.8), (int) (height * 0.45));


        gostergeHelpText = (TextView) findViewById(R.id.gosterge_help_text);
        gostergeHelpText.setText(helpText);
        gostergeTitle = (TextView) findViewById(R.id.popup_gosterge_help_title);
        gostergeTitle.setText(R.string.notification_help_title);
        ifAgainCheckBox = (CheckBox) findViewById(R.id.cb_dont_show_again);
        // ColorStateList picks the first state set that matches, and the empty set matches every
        // state, so the checked entry must stay first.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{} // unchecked
        };
        // Colours pair with the state sets by index: the stored main colour when checked, dark
        // grey otherwise.
        int[] colors = new int[]{spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz)), Color.DKGRAY};

        ColorStateList myColorStateList = new ColorStateList(states, colors);
        CompoundButtonCompat.setButtonTintList(ifAgainCheckBox, myColorStateList);
        ifAgainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor editor = spOnCreate.edit();
                    editor.putBoolean(keyValue_sharedpref, false);
                    // commit() writes synchronously, so the value is saved before the activity
                    // closes on the next lines.
                    editor.commit();


                    ToastCompat.makeText(HelpPopupActivity.this,R.string.toast_hint_hidden,Toast.LENGTH_SHORT).show();
                    onBackPressed();
                } else {
                    SharedPreferences.Editor editor = spOnCreate.edit();
                    editor.putBoolean(keyValue_sharedpref, true);
                    editor.commit();
                }
            }
        });
    }

}
