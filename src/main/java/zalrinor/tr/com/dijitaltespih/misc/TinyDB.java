/*
 * Keeps small settings and lists of app objects in one SharedPreferences file, chosen once by the
 * constructor used. Scalar getters and putters pass straight to that file, and every write uses
 * apply. List methods for each element type share getList and putList, which turn the whole list
 * into one JSON string per key and back, using a TypeToken so Gson knows the element class. The
 * one exception is putListVaktiNamazOnMainSP, which always writes to the default file.
 */
package zalrinor.tr.com.dijitaltespih.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import zalrinor.tr.com.dijitaltespih.asahife.Asahife;
import zalrinor.tr.com.dijitaltespih.calendar.SpecialDay;
import zalrinor.tr.com.dijitaltespih.vakit.LocationToStore;
import zalrinor.tr.com.dijitaltespih.vakit.VaktiNamaz;
import zalrinor.tr.com.dijitaltespih.vakit.notification.AlarmObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * SharedPreferences wrapper. TinyDB(context) works on the default preferences, so its keys can
 * also be read through PreferenceManager.getDefaultSharedPreferences; TinyDB(context, name) works
 * on the preferences file of that name. Lists are stored as one Gson JSON string per key, and a
 * missing key reads as an empty list.
 */
public class TinyDB {

    /**
     * Kept only so putListVaktiNamazOnMainSP can reach the default preferences.
     */
    private final Context context;
    /**
     * Fixed at construction, so one instance never switches files.
     */
    private final SharedPreferences preferences;

    public TinyDB(Context appContext) {
        context = appContext;
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public TinyDB(Context appContext, String prefsName) {
        context = appContext;
        // MODE_PRIVATE keeps this named file readable only by this app.
        preferences = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    // Getters

    public int getInt(String key) {
        // A missing key reads as 0, so a stored 0 looks the same as an absent key.
        return preferences.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public ArrayList<String> getListString(String key) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds String
        // elements instead of erased, untyped ones.
        return getList(preferences, key, new TypeToken<ArrayList<String>>(){}.getType());
    }

    public ArrayList<AlarmObject> getListAlarmObjects(String key) {
        return getList(preferences, key, new TypeToken<ArrayList<AlarmObject>>(){}.getType());
    }

    public ArrayList<Asahife> getListAsahife(String key) {
        return getList(preferences, key, new TypeToken<ArrayList<Asahife>>(){}.getType());
    }

    public ArrayList<LocationToStore> getListLocationToStore(String key) {
        return getList(preferences, key, new TypeToken<ArrayList<LocationToStore>>(){}.getType());
    }

    // Putters

    public void putInt(String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so no
        // success or failure is reported to the caller.
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putListString(String key, ArrayList<String> list) {
        putList(preferences, key, list);
    }

    public void putListAlarmObjects(String key, ArrayList<AlarmObject> list) {
        putList(preferences, key, list);
    }

    public void putListAsahife(String key, ArrayList<Asahife> list) {
        putList(preferences, key, list);
    }

    public void putListLocationToStore(String key, ArrayList<LocationToStore> list) {
        putList(preferences, key, list);
    }

    public void remove(String key) {
        // After removal, list getters return an empty list and getInt returns its default.
        preferences.edit().remove(key).apply();
    }

    public ArrayList<SpecialDay> getListSpecialDays(String key) {
        return getList(preferences, key, new TypeToken<ArrayList<SpecialDay>>(){}.getType());
    }

    public void putListSpecialDays(String key, ArrayList<SpecialDay> list) {
        putList(preferences, key, list);
    }

    public ArrayList<VaktiNamaz> getListVaktiNamaz(String key) {
        return getList(preferences, key, new TypeToken<ArrayList<VaktiNamaz>>(){}.getType());
    }

    public void putListVaktiNamaz(String key, ArrayList<VaktiNamaz> list) {
        putList(preferences, key, list);
    }

    /**
     * Writes to the default preferences whatever file this instance was opened on.
     */
    public void putListVaktiNamazOnMainSP(String key, ArrayList<VaktiNamaz> list) {
        // Ignores this instance's file; the list is stored on the default preferences even when
        // the instance was opened with a name.
        putList(PreferenceManager.getDefaultSharedPreferences(context), key, list);
    }

    private static <T> ArrayList<T> getList(SharedPreferences sp, String key, Type type) {
        // A missing key gives "" and Gson returns null for empty input; a malformed stored string
        // makes fromJson throw.
        ArrayList<T> list = new Gson().fromJson(sp.getString(key, ""), type);
        // Replaces that null with an empty list, so callers never get null back.
        return list != null ? list : new ArrayList<T>();
    }

    private static void putList(SharedPreferences sp, String key, ArrayList<?> list) {
        // The whole list is rewritten on each call; a null list is stored as "null", which reads
        // back as an empty list.
        sp.edit().putString(key, new Gson().toJson(list)).apply();
    }
}
