package zalrinor.tr.com.dijitaltespih.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;

/**
 * The settings screen opened from TespihActivity's menu: it only hosts SettingsFragment, which
 * loads the preferences the other screens read.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // KULLANICI SEÇİMLERİNE GÖRE DİL GÜNCELLE
        LocaleHelper.setSelectedLanguageOnActivity(this);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
