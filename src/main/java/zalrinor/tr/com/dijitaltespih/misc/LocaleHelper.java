package zalrinor.tr.com.dijitaltespih.misc;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Applies the app language chosen in the settings (list preference "languagePrefrence", a
 * language code such as "tr") to a context's resources and to the default locale.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "languagePrefrence";

    /**
     * Called before views or strings are made, so they come out in the chosen language.
     */
    public static void setSelectedLanguageOnActivity(Context context) {
        setLocale(context, getLanguage(context));
    }

    /**
     * The stored language code; the device language while nothing is chosen.
     */
    public static String getLanguage(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SELECTED_LANGUAGE, "");
        if (language == null || language.isEmpty()) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
