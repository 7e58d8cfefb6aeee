/*
 * Holds one day's prayer times for a location as fractions of a 1440-minute day, with -1 marking a
 * time that is absent or masked out. Static helpers convert "HH:mm" strings to these fractions and
 * back, and currentTimeAsDayPortion reads the device clock on the same scale, so times compare
 * directly. Current and next positions come from comparing fractions, either over all seventeen
 * slots or over subsets (six main times, or six plus sabah) picked by ActivityVakit constants. The
 * static remaining-time helpers read a stored preference through TinyDB to pick that subset, find
 * the next slot, and turn the millisecond gap into minutes or "h:mm" text. The masking helpers
 * overwrite fields of the very object they receive, so a caller's instance loses its secondary
 * times after one of those helpers runs.
 */
package zalrinor.tr.com.dijitaltespih.vakit;

import android.content.Context;
import android.util.Log;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * Instances carry a date string, a location source code and two location ids next to the seventeen
 * time fields. Every position-based method relies on the slot order fixed by the const_Vakit_*
 * values near the end of the class.
 */
public class VaktiNamaz implements Serializable {

    /**
     * Sentinel for a missing time. Each time field starts at this value, and the masking helpers
     * write the literal -1f, which compares equal to it, so the checks against -1 in the
     * current-position searches treat both cases alike.
     */
    public final static transient int notAvailable = -1;
    /**
     * Location source codes kept in locationSource: 2 here, 1 for constantVakitSourceDiyanet
     * further down, and -1 when undefined. This class only stores the code and passes it on when
     * it builds a copy; it never branches on it.
     */
    public final static transient int constantVakitSourceTurkiye = 2;

    public final static transient int constantVakitSourceUndefined = -1;



    /**
     * Each of the seventeen time fields holds a fraction of the day, so 13:12 is 792/1440 = 0.55.
     * Their order matches const_Vakit_imsak through const_Vakit_seher, which is also the index
     * each field gets in getAllTimesAsFloatArrayList.
     */
    private Float float_vakit_imsak = (float) notAvailable;  // Floatları başta
    // "null" yerine "-1" (notAvailable) olarak ata.
    private Float float_vakit_sabah = (float) notAvailable;
    private Float float_vakit_gunes = (float) notAvailable;
    private Float float_vakit_israk = (float) notAvailable;
    private Float float_vakit_dahveiKubra = (float)notAvailable;
    private Float float_vakit_kerahetOgle = (float)notAvailable;
    private Float float_vakit_Ogle = (float)notAvailable;
    private Float float_vakit_ikindi = (float)notAvailable;
    private Float float_vakit_asriSani = (float)notAvailable;
    private Float float_vakit_isfirar = (float)notAvailable;
    private Float float_vakit_aksam = (float)notAvailable;
    private Float float_vakit_istibak = (float)notAvailable;
    private Float float_vakit_yatsi = (float)notAvailable;
    private Float float_vakit_isaiSani = (float)notAvailable;
    private Float float_vakit_geceYarisi = (float)notAvailable;
    private Float float_vakit_teheccud = (float)notAvailable;
    private Float float_vakit_seher = (float)notAvailable;


    /**
     * Both location ids start at -1 and change only through their setters; nothing in this class
     * reads them.
     */
    private int diyanetLocationID = -1;
    private int turkTakvimLocationID = -1;
    /**
     * Expected in the dateFormat pattern, because isVakitDateToday compares it as a plain string
     * against today's date formatted with that pattern.
     */
    private String dateOfVakit;



    private int locationSource;

    /**
     * Leaves every time field at -1, so position and remaining-time methods called on such an
     * object see all slots as absent until the setters fill them.
     */
    public VaktiNamaz(String dateOfVakit, int locationSource) {
        this.locationSource = locationSource;
        this.dateOfVakit = dateOfVakit;
    }

    /**
     * Reads positions 0 through 16 by the const_Vakit_* indices. A list with fewer than seventeen
     * entries throws IndexOutOfBoundsException, entries past index 16 are ignored, and null
     * entries are stored as they are. The positional copy in getNextVakitPositonSimple feeds this
     * constructor with getAllTimesAsFloatArrayList, whose order matches.
     */
    public VaktiNamaz(String dateOfVakit, ArrayList<Float> arrayListOfvakitler, int locationSource) {

        //When this constructor is called
        //Array must be in the order of
        //imsak,sabah,gunes,israk,dahveiKubra,kerahetOgle,ogle,ikindi,asri,isfirar,aksam,istibak,yatsi,isai,gecenin ucte biri,teheccudun basi,sehrin ucte biri

        this.locationSource = locationSource;
        this.dateOfVakit = dateOfVakit;

        float_vakit_imsak = arrayListOfvakitler.get(const_Vakit_imsak);
        float_vakit_sabah = arrayListOfvakitler.get(const_Vakit_sabah);
        float_vakit_gunes = arrayListOfvakitler.get(const_Vakit_gunes);
        float_vakit_israk = arrayListOfvakitler.get(const_Vakit_israk);
        float_vakit_dahveiKubra = arrayListOfvakitler.get(const_Vakit_dahveiKubra);
        float_vakit_kerahetOgle = arrayListOfvakitler.get(const_Vakit_kerahetOgle);
        float_vakit_Ogle = arrayListOfvakitler.get(const_Vakit_ogle);
        float_vakit_ikindi = arrayListOfvakitler.get(const_Vakit_ikindi);
        float_vakit_asriSani = arrayListOfvakitler.get(const_Vakit_asriSani);
        float_vakit_isfirar = arrayListOfvakitler.get(const_Vakit_isfirar);
        float_vakit_aksam = arrayListOfvakitler.get(const_Vakit_aksam);
        float_vakit_istibak = arrayListOfvakitler.get(const_Vakit_istibak);
        float_vakit_yatsi = arrayListOfvakitler.get(const_Vakit_yatsi);
        float_vakit_isaiSani = arrayListOfvakitler.get(const_Vakit_isaiSani);
        float_vakit_geceYarisi = arrayListOfvakitler.get(const_Vakit_geceYarisi);
        float_vakit_teheccud  = arrayListOfvakitler.get(const_Vakit_teheccud);
        float_vakit_seher  = arrayListOfvakitler.get(const_Vakit_seher);

    }

    /**
     * Maps a position to a localized name. Besides slots 0 to 16 it also accepts const_Vakit_oruc
     * (80) and const_Vakit_vitr (81), which have no time field. Any other value falls through to
     * the replaceableInProgram string instead of throwing.
     */
    public static String getTimeName(Context context, int positon){

        String name = "";
        switch (positon) {
            case const_Vakit_oruc:
                name = context.getResources().getString(R.string.vakit_Adı_Oruc);
                break;
            case const_Vakit_vitr:
                name = context.getResources().getString(R.string.vakit_Adı_Vitr);
                break;
            case const_Vakit_imsak:
                name = context.getResources().getString(R.string.vakit_Adı_İmsâk);
                break;
            case const_Vakit_sabah:
                name = context.getResources().getString(R.string.vakit_Adı_Sabâh);
                break;
            case const_Vakit_gunes:
                name = context.getResources().getString(R.string.vakit_Adı_Güneş);
                break;
            case const_Vakit_israk:
                name = context.getResources().getString(R.string.vakit_Adı_İşrak);
                break;
            case const_Vakit_dahveiKubra:
                name = context.getResources().getString(R.string.vakit_Adı_DahveiKübrâ);
                break;
            case const_Vakit_kerahetOgle:
                name = context.getResources().getString(R.string.vakit_Adı_Kerâhet);
                break;
            case const_Vakit_ogle:
                name = context.getResources().getString(R.string.vakit_Adı_Öğle);
                break;
            case const_Vakit_ikindi:
                name = context.getResources().getString(R.string.vakit_Adı_İkindi);
                break;
            case const_Vakit_asriSani:
                name = context.getResources().getString(R.string.vakit_Adı_AsrıSânî);
                break;
            case const_Vakit_isfirar:
                name = context.getResources().getString(R.string.vakit_Adı_İsfirâr);
                break;
            case const_Vakit_aksam:
                name = context.getResources().getString(R.string.vakit_Adı_Akşam);
                break;
            case const_Vakit_istibak:
                name = context.getResources().getString(R.string.vakit_Adı_İştibâk);
                break;
            case const_Vakit_yatsi:
                name = context.getResources().getString(R.string.vakit_Adı_Yatsı);
                break;
            case const_Vakit_isaiSani:
                name = context.getResources().getString(R.string.vakit_Adı_İşâiSânî);
                break;
            case const_Vakit_geceYarisi:
                name = context.getResources().getString(R.string.vakit_Adı_GeceYarısı);
                break;
            case const_Vakit_teheccud:
                name = context.getResources().getString(R.string.vakit_Adı_Teheccüd);
                break;
            case const_Vakit_seher:
                name = context.getResources().getString(R.string.vakit_Adı_Seher);
                break;
            default: name = context.getResources().getString(R.string.replaceableInProgram);
                break;
        }

        return name;
    }

    /**
     * Returns seventeen names whose indices equal the const_Vakit_* positions, so
     * getCurrentVakitName and getNextVakitName can index it directly with a slot position. Oruc
     * and vitr are not part of it, so a position of 80 or 81 must go through getTimeName instead.
     */
    public static ArrayList<String> getTimeNames(Context context){

        ArrayList<String> array = new ArrayList<String>();

        array.add(context.getResources().getString(R.string.vakit_Adı_İmsâk));
        array.add(context.getResources().getString(R.string.vakit_Adı_Sabâh));
        array.add(context.getResources().getString(R.string.vakit_Adı_Güneş));
        array.add(context.getResources().getString(R.string.vakit_Adı_İşrak));
        array.add(context.getResources().getString(R.string.vakit_Adı_DahveiKübrâ));
        array.add(context.getResources().getString(R.string.vakit_Adı_Kerâhet));
        array.add(context.getResources().getString(R.string.vakit_Adı_Öğle));
        array.add(context.getResources().getString(R.string.vakit_Adı_İkindi));
        array.add(context.getResources().getString(R.string.vakit_Adı_AsrıSânî));
        array.add(context.getResources().getString(R.string.vakit_Adı_İsfirâr));
        array.add(context.getResources().getString(R.string.vakit_Adı_Akşam));
        array.add(context.getResources().getString(R.string.vakit_Adı_İştibâk));
        array.add(context.getResources().getString(R.string.vakit_Adı_Yatsı));
        array.add(context.getResources().getString(R.string.vakit_Adı_İşâiSânî));
        array.add(context.getResources().getString(R.string.vakit_Adı_GeceYarısı));
        array.add(context.getResources().getString(R.string.vakit_Adı_Teheccüd));
        array.add(context.getResources().getString(R.string.vakit_Adı_Seher));

        //imsak, sabah, gunes, israk, dahveiKubra, kerahetOgle, ogle, ikindi, asriSani, isfirar, aksam, istibak, yatsi, isai, gecenin ucte biri, teheccud,sehrin ucte biri

        return array;
    }

    /**
     * Builds a fresh list on every call, so callers may overwrite entries with -1 or sort it
     * without touching the fields. add(index, value) accepts an index only up to the current size,
     * so these calls must stay in ascending index order: moving sabah first would call add(1, ...)
     * on an empty list and throw.
     */
    public ArrayList<Float> getAllTimesAsFloatArrayList(){

        ArrayList<Float> array = new ArrayList<>();

        array.add(const_Vakit_imsak, float_vakit_imsak);
        array.add(const_Vakit_sabah, float_vakit_sabah);
        array.add(const_Vakit_gunes, float_vakit_gunes);
        array.add(const_Vakit_israk, float_vakit_israk);
        array.add(const_Vakit_dahveiKubra, float_vakit_dahveiKubra);
        array.add(const_Vakit_kerahetOgle, float_vakit_kerahetOgle);
        array.add(const_Vakit_ogle, float_vakit_Ogle);
        array.add(const_Vakit_ikindi, float_vakit_ikindi);
        array.add(const_Vakit_asriSani, float_vakit_asriSani);
        array.add(const_Vakit_isfirar, float_vakit_isfirar);
        array.add(const_Vakit_aksam, float_vakit_aksam);
        array.add(const_Vakit_istibak, float_vakit_istibak);
        array.add(const_Vakit_yatsi, float_vakit_yatsi);
        array.add(const_Vakit_isaiSani, float_vakit_isaiSani);
        array.add(const_Vakit_geceYarisi, float_vakit_geceYarisi);
        array.add(const_Vakit_teheccud, float_vakit_teheccud);
        array.add(const_Vakit_seher, float_vakit_seher);

        return array;
    }

    /**
     * Formats every slot with turnDayPortionIntoHHmm. A slot holding -1 becomes "0-24:00", and
     * because that text contains "-", turnTimeIntoDayPortion maps it back to -1.
     */
    public ArrayList<String> getAllTimesAsStringArrayList(){
        return VaktiNamaz.turnDayPortionsArrayIntoHHmm(getAllTimesAsFloatArrayList());
    }

    /**
     * Converts element by element, keeping size and order, so the result lines up with the
     * const_Vakit_* positions whenever the input strings do.
     */
    public static ArrayList<Float> turnTimesIntoDayPortions(ArrayList<String> timesHHmm){

        ArrayList<Float> times = new ArrayList<>();

        for(int i = 0; i < timesHHmm.size(); i++) {
            times.add(i, turnTimeIntoDayPortion(timesHHmm.get(i)));
        }

        return times;
    }

    /**
     * Any string containing "-" yields the -1 marker without being parsed. Otherwise hours and
     * minutes are split on ":" and divided by 1440: "05:30" gives 330/1440, about 0.2292. A string
     * with no ":" throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
     * NumberFormatException.
     */
    public static Float turnTimeIntoDayPortion(String date){

        Float time = -1f;

        if(!date.contains("-")) {

            if(!date.contains("*")) {

                String[] split =  date.split(":");
                float minutesFloat = Float.parseFloat(split[0])*60 + Float.parseFloat(split[1]);
                float value = minutesFloat/1440;

                time = value;

            } else {
                // Strips every "*" and then parses exactly like the plain branch, so "*06:15" and
                // "06:15" both give 375/1440, about 0.2604; the marker changes nothing in the
                // value.
                date = date.replace("*", "");
                String[] split =  date.split(":");
                float minutesFloat = Float.parseFloat(split[0])*60 + Float.parseFloat(split[1]);
                float value = minutesFloat/1440;
                time = value;
            }

        }

        return time;
    }

    /**
     * Applies turnDayPortionIntoHHmm to each element in order. A null element throws on unboxing.
     */
    public static ArrayList<String> turnDayPortionsArrayIntoHHmm(ArrayList<Float> floats){

        ArrayList<String> array = new ArrayList<String>();

        for(int i = 0; i < floats.size(); i++) {
            array.add(turnDayPortionIntoHHmm(floats.get(i)));
        }

        return array;
    }

    /**
     * Rounds to the nearest whole minute before splitting into hours and minutes: 0.55 gives 792
     * minutes, so "13:12", and 0.229 gives 329.76, which rounds to 330, so "05:30". Hours are not
     * wrapped, so 1.0 formats as "24:00". A null value throws on unboxing.
     */
    public static String turnDayPortionIntoHHmm(Float value){

        String result = "";
        int minutes = Math.round(value*24*60);

        String hours;
        // Pads single-digit hours with a zero so every result is at least five characters, like
        // "07:05".
        if(minutes/60 < 10){
            hours = "0"+String.valueOf(minutes/60);
        } else {
            hours = String.valueOf(minutes/60);
        }
        String minutesStr;
        if(minutes % 60 < 10){
            minutesStr = "0"+String.valueOf(minutes % 60);
        } else {
            minutesStr = String.valueOf(minutes % 60);
        }

        result = hours + ":" + minutesStr;

        return result;
    }

    /**
     * Takes the gap between the target fraction and the current fraction and scales it by
     * 86,400,000 ms per day. For example, target 0.75 (18:00) minus now 0.5 (12:00) is 0.25, which
     * gives 21,600,000 ms, or six hours. targetVakit must be 0 to 16, or the list lookup throws.
     */
    public long timeMsLeftForVakit(int targetVakit) {

        long remainingTimeMs = -1;

        ArrayList<Float> timesInOrder = getAllTimesAsFloatArrayList();
        float currentTimeAsFloat = currentTimeAsDayPortion();
        // The long cast truncates toward zero, so a gap of a fraction of a millisecond counts as
        // 0, and 0 is not treated as past.
        remainingTimeMs = (long)((timesInOrder.get(targetVakit) - (currentTimeAsFloat))*24*60*60*1000);

        Log.v("Djital Tespih", "timeMsLeftForVakit methodu çalıştı. Vakit aynı gün mü?. Süre:" +remainingTimeMs);

        //If vakit time is past, find the remaining time to the same vakit of the next day
        if(remainingTimeMs < 0) {

            Log.v("Djital Tespih", "timeMsLeftForVakit methodu çalıştı. Vakit sonraki günde. Süre:");
            remainingTimeMs = (long)((1-currentTimeAsDayPortion())*24*60*60*1000) + (long)(timesInOrder.get(targetVakit)*24*60*60*1000);
            Log.v("Djital Tespih", "timeMsLeftForVakit methodu çalıştı. Vakit sonraki günde. Süre:" +remainingTimeMs);
        }

        return remainingTimeMs;
    }

    /**
     * Same gap as the first step of timeMsLeftForVakit, without the rollover, so a time already
     * passed today returns a negative number of milliseconds.
     */
    public long timeMsLeftForVakitNoNextDay(int targetVakit) {

        long remainingTimeMs = -1;

        ArrayList<Float> timesInOrder = getAllTimesAsFloatArrayList();
        float currentTimeAsFloat = currentTimeAsDayPortion();
        remainingTimeMs = (long)((timesInOrder.get(targetVakit) - (currentTimeAsFloat))*24*60*60*1000);

        Log.v("Djital Tespih", "timeMsLeftForVakitNoNextDay methodu çalıştı. Süre:" +remainingTimeMs);


        return remainingTimeMs;
    }

    /**
     * Chooses the next-position routine that matches the mask length. A mask value other than the
     * three ActivityVakit constants leaves the position at 0, so the imsak name is returned.
     */
    public String getNextVakitName(Float dayPortion, Context context, int vakitMaskLength) {

        String nextVakitName = "";

        int positionOfNextVakit = 0;

        // For the six-time mode the position comes from a masked copy inside
        // getNextVakitPositonSimple, so this object keeps its fields.
        if(vakitMaskLength == ActivityVakit.constantVakitVakit6) {
            positionOfNextVakit = getNextVakitPositonSimple(dayPortion, context);
            Log.v("Djital Tespih", "getNextVakitName methodu çalıştı. Simple Mode");
        } else if(vakitMaskLength == ActivityVakit.constantVakitVakit6p1){
            // getNextVakitPositonSimpleWithSabah sorts this object's own fields, so the result
            // skips the secondary slots only if they were already set to -1 on this instance.
            positionOfNextVakit = getNextVakitPositonSimpleWithSabah (dayPortion, context);
            Log.v("Djital Tespih", "getNextVakitName methodu çalıştı. Simple Mode with Sabah");
        } else if(vakitMaskLength == ActivityVakit.constantVakitVakit17){
            positionOfNextVakit = getNextVakitPositon(dayPortion, context, ActivityVakit.constantVakitVakit17);
            Log.v("Djital Tespih", "getNextVakitName methodu çalıştı. Expanded Mode");
        }

        ArrayList<String> arrayOfVakitNames = getTimeNames(context);

        nextVakitName = arrayOfVakitNames.get(positionOfNextVakit);

        return nextVakitName;


    }

    //Finds the position of the vakit that follows the current one
    public int getNextVakitPositon(Float dayPortion, Context context, int vakitMaskLength) {

        // Only the six-time and seventeen-time masks are handled; any other mask value, including
        // the six-plus-sabah one, returns 0.
        int positionOfNextVakit = 0;

        if(vakitMaskLength == ActivityVakit.constantVakitVakit6) {
            positionOfNextVakit = getNextVakitPositonSimple(dayPortion, context);
        } else if(vakitMaskLength == ActivityVakit.constantVakitVakit17) {

            // Works by value rather than by index: it locates the current slot's fraction in a
            // sorted copy, takes the next fraction, and maps it back with indexOf. When two slots
            // share a fraction, indexOf returns the lower index for both.
            int positionOfCurrentVakit = getCurrentVakitPositon(dayPortion, context, ActivityVakit.constantVakitVakit17);

            ArrayList<Float> arrayOfVakitTimeDayRatios = getAllTimesAsFloatArrayList();
            float currTimeValue = arrayOfVakitTimeDayRatios.get(positionOfCurrentVakit);

            ArrayList<Float> sortedArrayOfVakitTimeDayRatios = getAllTimesAsFloatArrayList();
            Collections.sort(sortedArrayOfVakitTimeDayRatios);

            int sortedListContainsPositionCurrentTime = sortedArrayOfVakitTimeDayRatios.indexOf(currTimeValue);

            // 16 is the last index of the seventeen-entry list. Past it the search wraps to the
            // slot holding the smallest value, which is the earliest time unless some slot holds
            // -1, since -1 sorts first.
            if(sortedListContainsPositionCurrentTime+1 <= 16) {
                positionOfNextVakit = arrayOfVakitTimeDayRatios.indexOf(sortedArrayOfVakitTimeDayRatios.get(sortedListContainsPositionCurrentTime + 1));
            } else {
                positionOfNextVakit = arrayOfVakitTimeDayRatios.indexOf(Collections.min(sortedArrayOfVakitTimeDayRatios));
            }

            Log.v("Djital Tespih", "Tespit edilen currentTimePos:" +positionOfCurrentVakit + " nextVakitPosition:" +positionOfNextVakit);
        }

        return positionOfNextVakit;

    }

    /**
     * Uses the six-time current position and sorts a six-time masked copy, so the object itself is
     * not changed here. After the last slot there is no wrap, and the result stays 0
     * (imsak).
     */
    public int getNextVakitPositonSimple(Float dayPortion, Context context) {

        int positionOfNextVakit = 0;

            int positionOfCurrentVakit = getCurrentVakitPositon(dayPortion, context, ActivityVakit.constantVakitVakit6);

            // Builds a positional copy and masks eleven of its fields, so in the sorted copy the
            // eleven -1 values fill indices 0 to 10 and the six real times fill 11 to 16. Example:
            // if the current slot is ogle at sorted index 13, sorted index 14 holds ikindi's
            // fraction, which maps back to position 7.
            VaktiNamaz simpleCopy = getSimpleVersionOfTheVaktiNamaz(new VaktiNamaz(dateOfVakit, getAllTimesAsFloatArrayList(), locationSource));
            ArrayList<Float> arrayOfVakitTimeDayRatios = simpleCopy.getAllTimesAsFloatArrayList();
            // positionOfCurrentVakit comes from the six-time search, which only returns an
            // unmasked slot or yatsi, so this value is a real time that is present in the sorted
            // list.
            float currTimeValue = arrayOfVakitTimeDayRatios.get(positionOfCurrentVakit);

            ArrayList<Float> sortedArrayOfVakitTimeDayRatios = simpleCopy.getAllTimesAsFloatArrayList();
            Collections.sort(sortedArrayOfVakitTimeDayRatios);

            int sortedListContainsPositionCurrentTime = sortedArrayOfVakitTimeDayRatios.indexOf(currTimeValue);

            if(sortedListContainsPositionCurrentTime+1 <= 16) {
                positionOfNextVakit = arrayOfVakitTimeDayRatios.indexOf(sortedArrayOfVakitTimeDayRatios.get(sortedListContainsPositionCurrentTime + 1));
            }

            Log.v("Djital Tespih", "Tespit edilen currentTimePos:" +positionOfCurrentVakit + " nextVakitPosition:" +positionOfNextVakit);

        return positionOfNextVakit;

    }

    /**
     * Determines the current slot with sabah kept, then sorts all seventeen of this object's
     * fields. getNextVakitRemainingTimeAsMs and the helpers like it call this only after
     * getMaskedVersionOfTheVaktiNamaz has set ten fields to -1, which leaves seven real times at
     * sorted indices 10 to 16.
     */
    public int getNextVakitPositonSimpleWithSabah(Float dayPortion, Context context) {

        int positionOfNextVakit = 0;

        int positionOfCurrentVakit = getCurrentVakitPositon(dayPortion, context, ActivityVakit.constantVakitVakit6p1);

        ArrayList<Float> arrayOfVakitTimeDayRatios = getAllTimesAsFloatArrayList();
        float currTimeValue = arrayOfVakitTimeDayRatios.get(positionOfCurrentVakit);

        ArrayList<Float> sortedArrayOfVakitTimeDayRatios = getAllTimesAsFloatArrayList();
        Collections.sort(sortedArrayOfVakitTimeDayRatios);

        int sortedListContainsPositionCurrentTime = sortedArrayOfVakitTimeDayRatios.indexOf(currTimeValue);

        // If the current slot is the latest time in the sorted list, nothing follows it and the
        // result stays 0 (imsak).
        if(sortedListContainsPositionCurrentTime+1 <= 16) {
            positionOfNextVakit = arrayOfVakitTimeDayRatios.indexOf(sortedArrayOfVakitTimeDayRatios.get(sortedListContainsPositionCurrentTime + 1));
        }

        Log.v("Djital Tespih", "Tespit edilen currentTimePos:" +positionOfCurrentVakit + " nextVakitPosition:" +positionOfNextVakit);


        return positionOfNextVakit;

    }

    /**
     * TinyDB is built on each call and the stored source preference picks the mask. Every branch
     * masks the passed object in place: value 1 calls getSimpleVersionOfTheVaktiNamaz on the same
     * reference, value 2 applies the six-plus-sabah mask, and any other value applies the six-time
     * mask. Value 1 and the default therefore compute the same result. A null argument is not
     * checked and leads to a NullPointerException.
     */
    public static long getNextVakitRemainingTimeAsMs(Context context, VaktiNamaz todaysVaktiNamaz) {

        long remainingTimeMs = 0;

        TinyDB tinyDB = new TinyDB(context);
        int vakitAlgorithmPreferencePosition = tinyDB.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source);

        if(vakitAlgorithmPreferencePosition == 1) {
            // todaysVaktiNamazWithSabah is the same reference as the argument, so the masking in
            // the next step also changes the object used for timeMsLeftForVakit.
            VaktiNamaz todaysVaktiNamazWithSabah = todaysVaktiNamaz;
            int nextVakitPositon = getSimpleVersionOfTheVaktiNamaz(todaysVaktiNamazWithSabah).getNextVakitPositonSimple(currentTimeAsDayPortion(), context);
            remainingTimeMs = todaysVaktiNamazWithSabah.timeMsLeftForVakit(nextVakitPositon);
        } else if(vakitAlgorithmPreferencePosition == 2) {
            VaktiNamaz todaysVaktiNamazWithSabah = getMaskedVersionOfTheVaktiNamaz(todaysVaktiNamaz, ActivityVakit.constantVakitVakit6p1);
            int nextVakitPositon = todaysVaktiNamazWithSabah.getNextVakitPositonSimpleWithSabah(currentTimeAsDayPortion(), context);
            remainingTimeMs = todaysVaktiNamazWithSabah.timeMsLeftForVakit(nextVakitPositon);
        } else {
            VaktiNamaz todaysVaktiNamazWithSabah = getSimpleVersionOfTheVaktiNamaz(todaysVaktiNamaz);
            int nextVakitPositon = todaysVaktiNamazWithSabah.getNextVakitPositonSimple(currentTimeAsDayPortion(), context);
            remainingTimeMs = todaysVaktiNamazWithSabah.timeMsLeftForVakit(nextVakitPositon);
        }



        return remainingTimeMs;
    }

    /**
     * Returns -1 for a null day instead of throwing. Whole hours and minutes are derived from
     * truncated seconds: 5,430,000 ms is 5,430 s, which gives 1 hour and 30 minutes, so 90.
     * Leftover seconds are dropped, so 59,999 ms returns 0. The hours are taken modulo 24.
     */
    public static int getNextVakitRemainingTimeAsMinutes(Context context, VaktiNamaz todaysVaktiNamaz) {

        long remainingTimeMs = 0;
        int nextVakitPositionConstant = 0;

        if(todaysVaktiNamaz != null) {

            TinyDB tinyDB = new TinyDB(context);
            int vakitAlgorithmPreferencePosition = tinyDB.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source);

            if (vakitAlgorithmPreferencePosition == 1) {
                VaktiNamaz todaysVaktiNamazWithSabah = todaysVaktiNamaz;
                int nextVakitPositon = getSimpleVersionOfTheVaktiNamaz(todaysVaktiNamazWithSabah).getNextVakitPositonSimple(currentTimeAsDayPortion(), context);
                nextVakitPositionConstant = nextVakitPositon;
                remainingTimeMs = todaysVaktiNamazWithSabah.timeMsLeftForVakit(nextVakitPositon);
            } else if (vakitAlgorithmPreferencePosition == 2) {
                VaktiNamaz todaysVaktiNamazWithSabah = getMaskedVersionOfTheVaktiNamaz(todaysVaktiNamaz, ActivityVakit.constantVakitVakit6p1);
                int nextVakitPositon = todaysVaktiNamazWithSabah.getNextVakitPositonSimpleWithSabah(currentTimeAsDayPortion(), context);
                nextVakitPositionConstant = nextVakitPositon;
                remainingTimeMs = todaysVaktiNamazWithSabah.timeMsLeftForVakit(nextVakitPositon);
            } else {
                VaktiNamaz todaysVaktiNamazWithSabah = getSimpleVersionOfTheVaktiNamaz(todaysVaktiNamaz);
                int nextVakitPositon = todaysVaktiNamazWithSabah.getNextVakitPositonSimple(currentTimeAsDayPortion(), context);
                nextVakitPositionConstant = nextVakitPositon;
                remainingTimeMs = todaysVaktiNamazWithSabah.timeMsLeftForVakit(nextVakitPositon);
            }


            String nextVakitName = getTimeName(context, nextVakitPositionConstant);


            long timeLeft = remainingTimeMs;
            long secondsLeft = timeLeft / 1000;
            long seconds = secondsLeft % 60;
            long minutes = secondsLeft / 60 % 60;
            long hours = secondsLeft / 3600 % 24;

            //For shared pref, save to see if there is less than an hour to next vakit
            if (timeLeft < 3600000 /*One hour in MS*/) {
                tinyDB.putBoolean("spkeyIfLessThenHourToNextVakit", true);
            } else {
                tinyDB.putBoolean("spkeyIfLessThenHourToNextVakit", false);
            }

            int minutesNum = (int) hours * 60 + (int) minutes;

            return minutesNum;
        } else {
            return -1;
        }

    }

    /**
     * Uses the same preference branches as getNextVakitRemainingTimeAsMs and so masks the passed
     * object the same way, but only turns the next position into a name through getTimeName.
     */
    public static String getNextVakitNameWithSabah(Context context, VaktiNamaz todaysVaktiNamaz) {

        String nextVakitName;

        TinyDB tinyDB = new TinyDB(context);
        int vakitAlgorithmPreferencePosition = tinyDB.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source);
        int nextVakitPositionConstant = 0;

        if(vakitAlgorithmPreferencePosition == 1) {
            VaktiNamaz todaysVaktiNamazWithSabah = todaysVaktiNamaz;
            int nextVakitPositon = getSimpleVersionOfTheVaktiNamaz(todaysVaktiNamazWithSabah).getNextVakitPositonSimple(currentTimeAsDayPortion(), context);
            nextVakitPositionConstant = nextVakitPositon;
        } else if(vakitAlgorithmPreferencePosition == 2) {
            VaktiNamaz todaysVaktiNamazWithSabah = getMaskedVersionOfTheVaktiNamaz(todaysVaktiNamaz, ActivityVakit.constantVakitVakit6p1);
            int nextVakitPositon = todaysVaktiNamazWithSabah.getNextVakitPositonSimpleWithSabah(currentTimeAsDayPortion(), context);
            nextVakitPositionConstant = nextVakitPositon;
        } else {
            VaktiNamaz todaysVaktiNamazWithSabah = getSimpleVersionOfTheVaktiNamaz(todaysVaktiNamaz);
            int nextVakitPositon = todaysVaktiNamazWithSabah.getNextVakitPositonSimple(currentTimeAsDayPortion(), context);
            nextVakitPositionConstant = nextVakitPositon;
        }

        String nextVakitNameStr = getTimeName(context, nextVakitPositionConstant);

        nextVakitName = nextVakitNameStr;

        return nextVakitName;
    }

    /**
     * Repeats the preference-driven next-slot search, then renders the gap as the next slot's
     * name, the remaining-time label and a duration. Like the other helpers it masks the argument
     * in place.
     */
    public static String getNextVakitRemainingTimeAsHHMM(Context context, VaktiNamaz todaysVaktiNamaz) {

        long remainingTimeMs = 0;
        String remainingTime = "";

        TinyDB tinyDB = new TinyDB(context);
        int vakitAlgorithmPreferencePosition = tinyDB.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source);
        int nextVakitPositionConstant = 0;

        if(vakitAlgorithmPreferencePosition == 1) {
            VaktiNamaz todaysVaktiNamazWithSabah = todaysVaktiNamaz;
            int nextVakitPositon = getSimpleVersionOfTheVaktiNamaz(todaysVaktiNamazWithSabah).getNextVakitPositonSimple(currentTimeAsDayPortion(), context);
            nextVakitPositionConstant = nextVakitPositon;
            remainingTimeMs = todaysVaktiNamazWithSabah.timeMsLeftForVakit(nextVakitPositon);
        } else if(vakitAlgorithmPreferencePosition == 2) {
            VaktiNamaz todaysVaktiNamazWithSabah = getMaskedVersionOfTheVaktiNamaz(todaysVaktiNamaz, ActivityVakit.constantVakitVakit6p1);
            int nextVakitPositon = todaysVaktiNamazWithSabah.getNextVakitPositonSimpleWithSabah(currentTimeAsDayPortion(), context);
            nextVakitPositionConstant = nextVakitPositon;
            remainingTimeMs = todaysVaktiNamazWithSabah.timeMsLeftForVakit(nextVakitPositon);
        } else {
            VaktiNamaz todaysVaktiNamazWithSabah = getSimpleVersionOfTheVaktiNamaz(todaysVaktiNamaz);
            int nextVakitPositon = todaysVaktiNamazWithSabah.getNextVakitPositonSimple(currentTimeAsDayPortion(), context);
            nextVakitPositionConstant = nextVakitPositon;
            remainingTimeMs = todaysVaktiNamazWithSabah.timeMsLeftForVakit(nextVakitPositon);
        }

        String nextVakitName = getTimeName(context, nextVakitPositionConstant);

        long timeLeft = remainingTimeMs;
        long secondsLeft = timeLeft / 1000;
        long seconds = secondsLeft % 60;
        long minutes = secondsLeft / 60 % 60;
        long hours   = secondsLeft / 3600 % 24;

        // Under one minute but with at least one second left, the text shows "<1" plus the minutes
        // abbreviation: 45,000 ms gives 0 hours, 0 minutes and 45 seconds. Exactly 0 ms falls to
        // the other branch and shows "0:00".
        if(hours < 1 && minutes < 1 && seconds > 0){
            remainingTime = String.format(Locale.getDefault(),
                    "%s%d%s",
                    "<",
                    1,
                    context.getResources().getString(R.string.Abbr_Minutes));
        } else {
            // Formats hours without padding and minutes with two digits, so 1 hour and 5 minutes
            // prints as "1:05". Leftover seconds are dropped rather than rounded.
            remainingTime = String.format(Locale.getDefault(),
                    "%d:%02d",
                    hours,
                    minutes);
        }

        String returnValue = nextVakitName
                + " "
                + context.getResources().getString(R.string.vakit_label_remaining_time)
                + " "
                + remainingTime;

        return returnValue;

    }

    /**
     * Same computation and duration text as getNextVakitRemainingTimeAsHHMM, but it returns only
     * the duration, without the name or the label.
     */
    public static String getNextVakitRemainingTimeAsHHMMnoText(Context context, VaktiNamaz todaysVaktiNamaz) {

        long remainingTimeMs = 0;
        String remainingTime = "";

        TinyDB tinyDB = new TinyDB(context);
        int vakitAlgorithmPreferencePosition = tinyDB.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source);
        int nextVakitPositionConstant = 0;

        if(vakitAlgorithmPreferencePosition == 1) {
            VaktiNamaz todaysVaktiNamazWithSabah = todaysVaktiNamaz;
            int nextVakitPositon = getSimpleVersionOfTheVaktiNamaz(todaysVaktiNamazWithSabah).getNextVakitPositonSimple(currentTimeAsDayPortion(), context);
            nextVakitPositionConstant = nextVakitPositon;
            remainingTimeMs = todaysVaktiNamazWithSabah.timeMsLeftForVakit(nextVakitPositon);
        } else if(vakitAlgorithmPreferencePosition == 2) {
            VaktiNamaz todaysVaktiNamazWithSabah = getMaskedVersionOfTheVaktiNamaz(todaysVaktiNamaz, ActivityVakit.constantVakitVakit6p1);
            int nextVakitPositon = todaysVaktiNamazWithSabah.getNextVakitPositonSimpleWithSabah(currentTimeAsDayPortion(), context);
            nextVakitPositionConstant = nextVakitPositon;
            remainingTimeMs = todaysVaktiNamazWithSabah.timeMsLeftForVakit(nextVakitPositon);
        } else {
            VaktiNamaz todaysVaktiNamazWithSabah = getSimpleVersionOfTheVaktiNamaz(todaysVaktiNamaz);
            int nextVakitPositon = todaysVaktiNamazWithSabah.getNextVakitPositonSimple(currentTimeAsDayPortion(), context);
            nextVakitPositionConstant = nextVakitPositon;
            remainingTimeMs = todaysVaktiNamazWithSabah.timeMsLeftForVakit(nextVakitPositon);
        }

        String nextVakitName = getTimeName(context, nextVakitPositionConstant);

        long timeLeft = remainingTimeMs;
        long secondsLeft = timeLeft / 1000;
        long seconds = secondsLeft % 60;
        long minutes = secondsLeft / 60 % 60;
        long hours   = secondsLeft / 3600 % 24;

        if(hours < 1 && minutes < 1 && seconds > 0){
            remainingTime = String.format(Locale.getDefault(),
                    "%s%d%s",
                    "<",
                    1,
                    context.getResources().getString(R.string.Abbr_Minutes));
        } else {
            remainingTime = String.format(Locale.getDefault(),
                    "%d:%02d",
                    hours,
                    minutes);
        }

        String returnValue = remainingTime;

        return returnValue;

    }

    /**
     * Counts toward the aksam slot of the object as given, without masking it. Once aksam has
     * passed, timeMsLeftForVakit adds today's aksam fraction onto the time left until midnight, so
     * tomorrow's iftar is estimated from today's value.
     */
    public static String getIftarRemainingTimeAsHHMM(Context context, VaktiNamaz todaysVaktiNamaz) {

        VaktiNamaz todaysVaktiNamazAllMask = todaysVaktiNamaz;

        long remainingTime = todaysVaktiNamazAllMask.timeMsLeftForVakit(const_Vakit_aksam);
        String remainingTimeStr = "";

        String nextVakitName = context.getResources().getString(R.string.vakit_Adı_Iftar);

        long timeLeft = remainingTime;
        long secondsLeft = timeLeft / 1000;
        long seconds = secondsLeft % 60;
        long minutes = secondsLeft / 60 % 60;
        long hours   = secondsLeft / 3600 % 24;

        if(hours < 1 && minutes < 1 && seconds > 0){
            remainingTimeStr = String.format(Locale.getDefault(),
                    "%s%d%s",
                    "<",
                    1,
                    context.getResources().getString(R.string.Abbr_Minutes));
        } else {
            remainingTimeStr = String.format(Locale.getDefault(),
                    "%d:%02d",
                    hours,
                    minutes);
        }


        String returnValue = nextVakitName
                + " "
                + context.getResources().getString(R.string.vakit_label_remaining_time)
                + " "
                + remainingTimeStr;

        return returnValue;

    }

    /**
     * Raw millisecond form of the iftar countdown, with the same rollover after aksam as
     * timeMsLeftForVakit.
     */
    public static long getIftarRemainingTimeAsMs(VaktiNamaz todaysVaktiNamaz) {

        long remainingTime = todaysVaktiNamaz.timeMsLeftForVakit(const_Vakit_aksam);

        return remainingTime;

    }

    /**
     * Both ends are inclusive: exactly at imsak or at aksam counts as fasting time. The masking
     * helpers never clear imsak or aksam, so a masked instance still has both values here; a null
     * field throws on unboxing.
     */
    public static boolean isOrucTimeNow(VaktiNamaz todaysVaktiNamaz) {

        VaktiNamaz todaysVaktiNamazAllMask = todaysVaktiNamaz;

        float dayPortion = currentTimeAsDayPortion();
        float imsakTime = todaysVaktiNamazAllMask.getFloat_vakit_imsak();
        float aksamTime = todaysVaktiNamazAllMask.getFloat_vakit_aksam();

        return (dayPortion >= imsakTime && dayPortion <= aksamTime);

    }

    /**
     * Indexes getTimeNames with the current position. For a mask value matching none of the three
     * constants, getCurrentVakitPositon keeps its default of 16, so the Seher name is returned.
     */
    public String getCurrentVakitName(Float dayPortion, Context context, int vakitMaskLength) {

        String currentVakitName = "";

        int positionOfCurrentVakit = getCurrentVakitPositon(dayPortion, context, vakitMaskLength);

        ArrayList<String> arrayOfVakitNames = getTimeNames(context);

        currentVakitName = arrayOfVakitNames.get(positionOfCurrentVakit);

        return currentVakitName;

    }

    public int getCurrentVakitPositon(Float dayPortion, Context context, int vakitMaskLength) {

        // 16 is the value returned when vakitMaskLength matches none of the three ActivityVakit
        // constants; the seventeen-slot branch always overwrites it.
        int positionOfCurrentVakit = 16;

        if(vakitMaskLength == ActivityVakit.constantVakitVakit6) {
            positionOfCurrentVakit = getCurrentVakitPositonSimple(dayPortion, context);
        } else if(vakitMaskLength == ActivityVakit.constantVakitVakit6p1){
            positionOfCurrentVakit = getCurrentVakitPositonSimpleWithSabah (dayPortion, context);
        } else if(vakitMaskLength == ActivityVakit.constantVakitVakit17){

            ArrayList<Float> arrayOfVakitTimeDayRatios = getAllTimesAsFloatArrayList();
            ArrayList<Float> arrayOfVakitTimeDayRatios2 = getAllTimesAsFloatArrayList();

            //Nisbi her vakti kendi vaktinden farkını bul
            //Bunlardan negatif olan en büyük değer şimdiki vakti verir
            //Negatif değer yoksa ve hepsi pozitif ise en büyük değere ait vakit
            //Şimdiki vakti verir. Aslında burada şu işlemi yapmış oluyoruz:
            //Gün içerisinde geçmiş vakitleri bulunan negatif vakitlerin maksimumu
            //gün içerisinde henüz gelmemiş veya yeni girmiş olan vakitler
            //hepsi pozitif ise en büyük değer o gün içerisinde Yatsı olacak

            for (int i = 0; i < arrayOfVakitTimeDayRatios.size(); i++) {
                // Example with now at 0.6: slots at 0.2, 0.27 and 0.55 give -0.4, -0.33 and -0.05,
                // and every later slot gets -1. The maximum, -0.05, selects the slot at 0.55, the
                // most recent one already started.
                float dif = arrayOfVakitTimeDayRatios.get(i) - dayPortion;
                if(dif < 0) {
                    arrayOfVakitTimeDayRatios2.set(i, (arrayOfVakitTimeDayRatios.get(i) - dayPortion));
                } else {
                    arrayOfVakitTimeDayRatios2.set(i, -1f);
                }
            }

            positionOfCurrentVakit = arrayOfVakitTimeDayRatios2.indexOf(Collections.max(arrayOfVakitTimeDayRatios2));

            // Two fallbacks follow. If every slot is strictly later than now, none has started
            // today and the slot with the largest fraction is chosen. If every slot is strictly
            // earlier, the same rule applies. A slot holding -1 is never later than now, so it
            // prevents the first fallback.
            int zeroTest = 0;
            boolean finalizedIf = true;

            for (int i = 0; i < arrayOfVakitTimeDayRatios.size(); i++) {
                if(!(arrayOfVakitTimeDayRatios.get(i) > dayPortion)) {
                    finalizedIf = false;
                    break;
                }
            }

            if(finalizedIf) {
                positionOfCurrentVakit = arrayOfVakitTimeDayRatios.indexOf(Collections.max(arrayOfVakitTimeDayRatios));
            } else {
                for (int i = 0; i < arrayOfVakitTimeDayRatios.size(); i++) {
                    if(arrayOfVakitTimeDayRatios.get(i) < dayPortion) {
                        zeroTest++;
                    }
                }
                if(zeroTest == arrayOfVakitTimeDayRatios.size()) {
                    positionOfCurrentVakit = arrayOfVakitTimeDayRatios.indexOf(Collections.max(arrayOfVakitTimeDayRatios));
                }
            }

        }

        return positionOfCurrentVakit;

    }

    public int getCurrentVakitPositonSimple(Float dayPortion, Context context) {

        // Without an early return below, this default is replaced by yatsi, so the value 16 itself
        // is never returned.
        int positionOfCurrentVakit = 16;

        //Get the ArrayList of all times in order

            ArrayList<Float> arrayOfVakitTimeDayRatios = getAllTimesAsFloatArrayList();
            // Masks only the local list copy. The object's fields keep their values, which is why
            // the loop reads its differences from this list and not from the fields.
            arrayOfVakitTimeDayRatios.set(const_Vakit_sabah, -1f);
            arrayOfVakitTimeDayRatios.set(const_Vakit_israk, -1f);
            arrayOfVakitTimeDayRatios.set(const_Vakit_dahveiKubra, -1f);
            arrayOfVakitTimeDayRatios.set(const_Vakit_kerahetOgle, -1f);
            arrayOfVakitTimeDayRatios.set(const_Vakit_asriSani, -1f);
            arrayOfVakitTimeDayRatios.set(const_Vakit_isfirar, -1f);
            arrayOfVakitTimeDayRatios.set(const_Vakit_istibak, -1f);
            arrayOfVakitTimeDayRatios.set(const_Vakit_isaiSani, -1f);
            arrayOfVakitTimeDayRatios.set(const_Vakit_geceYarisi, -1f);
            arrayOfVakitTimeDayRatios.set(const_Vakit_teheccud, -1f);
            arrayOfVakitTimeDayRatios.set(const_Vakit_seher, -1f);

            // Serves only as a same-sized container; every entry is overwritten by the loop below.
            // Masked slots end up at -1 minus now, which is always below the -1 given to future
            // slots when now is above 0.
            ArrayList<Float> arrayOfVakitTimeDayRatios2 = getAllTimesAsFloatArrayList();

            for (int i = 0; i < arrayOfVakitTimeDayRatios.size(); i++) {
                float dif = arrayOfVakitTimeDayRatios.get(i) - dayPortion;
                if(dif < 0) {
                    arrayOfVakitTimeDayRatios2.set(i, (arrayOfVakitTimeDayRatios.get(i) - dayPortion));
                } else {
                    arrayOfVakitTimeDayRatios2.set(i, -1f);
                }
            }

            // The maximum is the past unmasked slot closest to now. Example: imsak 0.2, gunes
            // 0.27, ogle 0.55 and now 0.6 give ogle (6). With now at 0.1 nothing has started, and
            // the check below switches to yatsi.
            positionOfCurrentVakit = arrayOfVakitTimeDayRatios2.indexOf(Collections.max(arrayOfVakitTimeDayRatios2));

            for (int i = 0; i < arrayOfVakitTimeDayRatios.size(); i++) {
                // "Not later than now" includes a slot starting exactly now, so that slot counts
                // as started. The -1 test keeps masked entries from counting as past.
                if(!(arrayOfVakitTimeDayRatios.get(i) > dayPortion) && arrayOfVakitTimeDayRatios.get(i) != -1) {
                    return positionOfCurrentVakit;
                }
            }

            //No unmasked vakit has started yet today, so it is still Yatsı
            positionOfCurrentVakit = const_Vakit_yatsi;

        return positionOfCurrentVakit;

    }

    /**
     * Same search as getCurrentVakitPositonSimple, but sabah is left unmasked, so a time between
     * sabah and gunes resolves to sabah (1).
     */
    public int getCurrentVakitPositonSimpleWithSabah(Float dayPortion, Context context) {

        int positionOfCurrentVakit = 0;

        //Get the ArrayList of all times in order

        ArrayList<Float> arrayOfVakitTimeDayRatios = getAllTimesAsFloatArrayList();
        arrayOfVakitTimeDayRatios.set(const_Vakit_israk, -1f);
        arrayOfVakitTimeDayRatios.set(const_Vakit_dahveiKubra, -1f);
        arrayOfVakitTimeDayRatios.set(const_Vakit_kerahetOgle, -1f);
        arrayOfVakitTimeDayRatios.set(const_Vakit_asriSani, -1f);
        arrayOfVakitTimeDayRatios.set(const_Vakit_isfirar, -1f);
        arrayOfVakitTimeDayRatios.set(const_Vakit_istibak, -1f);
        arrayOfVakitTimeDayRatios.set(const_Vakit_isaiSani, -1f);
        arrayOfVakitTimeDayRatios.set(const_Vakit_geceYarisi, -1f);
        arrayOfVakitTimeDayRatios.set(const_Vakit_teheccud, -1f);
        arrayOfVakitTimeDayRatios.set(const_Vakit_seher, -1f);

        ArrayList<Float> arrayOfVakitTimeDayRatios2 = getAllTimesAsFloatArrayList();

        for (int i = 0; i < arrayOfVakitTimeDayRatios.size(); i++) {
            float dif = arrayOfVakitTimeDayRatios.get(i) - dayPortion;
            if(dif < 0) {
                arrayOfVakitTimeDayRatios2.set(i, (arrayOfVakitTimeDayRatios.get(i) - dayPortion));
            } else {
                arrayOfVakitTimeDayRatios2.set(i, -1f);
            }
        }

        positionOfCurrentVakit = arrayOfVakitTimeDayRatios2.indexOf(Collections.max(arrayOfVakitTimeDayRatios2));

        for (int i = 0; i < arrayOfVakitTimeDayRatios.size(); i++) {
            if(!(arrayOfVakitTimeDayRatios.get(i) > dayPortion) && arrayOfVakitTimeDayRatios.get(i) != -1) {
                return positionOfCurrentVakit;
            }
        }

        //No unmasked vakit has started yet today, so it is still Yatsı
        positionOfCurrentVakit = const_Vakit_yatsi;

        return positionOfCurrentVakit;

    }

    /**
     * Mutates and returns the same instance rather than a copy. It clears eleven fields and leaves
     * imsak, gunes, ogle, ikindi, aksam and yatsi. Callers that need the original times must pass
     * a copy, as getNextVakitPositonSimple does. A null argument throws here.
     */
    public static VaktiNamaz getSimpleVersionOfTheVaktiNamaz(VaktiNamaz vaktiNamaz) {

        vaktiNamaz.setFloat_vakit_sabah(-1f);
        vaktiNamaz.setFloat_vakit_israk(-1f);
        vaktiNamaz.setFloat_vakit_dahveiKubra(-1f);
        vaktiNamaz.setFloat_vakit_kerahetOgle(-1f);
        vaktiNamaz.setFloat_vakit_asriSani(-1f);
        vaktiNamaz.setFloat_vakit_isfirar(-1f);
        vaktiNamaz.setFloat_vakit_istibak(-1f);
        vaktiNamaz.setFloat_vakit_isaiSani(-1f);
        vaktiNamaz.setFloat_vakit_geceYarisi(-1f);
        vaktiNamaz.setFloat_vakit_teheccud(-1f);
        vaktiNamaz.setFloat_vakit_seher(-1f);

        return vaktiNamaz;

    }

    /**
     * Also works in place and returns the same reference; a null argument is returned as null. The
     * six-plus-sabah mask keeps sabah as well, the seventeen-slot mask changes nothing, and any
     * other mask value clears the same eleven fields as the six-time mask.
     */
    public static VaktiNamaz getMaskedVersionOfTheVaktiNamaz(VaktiNamaz vaktiNamaz, int vakitMaskLength) {

        if(vaktiNamaz != null) {
            if (vakitMaskLength == ActivityVakit.constantVakitVakit6) {
                vaktiNamaz.setFloat_vakit_sabah(-1f);
                vaktiNamaz.setFloat_vakit_israk(-1f);
                vaktiNamaz.setFloat_vakit_dahveiKubra(-1f);
                vaktiNamaz.setFloat_vakit_kerahetOgle(-1f);
                vaktiNamaz.setFloat_vakit_asriSani(-1f);
                vaktiNamaz.setFloat_vakit_isfirar(-1f);
                vaktiNamaz.setFloat_vakit_istibak(-1f);
                vaktiNamaz.setFloat_vakit_isaiSani(-1f);
                vaktiNamaz.setFloat_vakit_geceYarisi(-1f);
                vaktiNamaz.setFloat_vakit_teheccud(-1f);
                vaktiNamaz.setFloat_vakit_seher(-1f);
            } else if (vakitMaskLength == ActivityVakit.constantVakitVakit6p1) {
                vaktiNamaz.setFloat_vakit_israk(-1f);
                vaktiNamaz.setFloat_vakit_dahveiKubra(-1f);
                vaktiNamaz.setFloat_vakit_kerahetOgle(-1f);
                vaktiNamaz.setFloat_vakit_asriSani(-1f);
                vaktiNamaz.setFloat_vakit_isfirar(-1f);
                vaktiNamaz.setFloat_vakit_istibak(-1f);
                vaktiNamaz.setFloat_vakit_isaiSani(-1f);
                vaktiNamaz.setFloat_vakit_geceYarisi(-1f);
                vaktiNamaz.setFloat_vakit_teheccud(-1f);
                vaktiNamaz.setFloat_vakit_seher(-1f);
            } else if(vakitMaskLength == ActivityVakit.constantVakitVakit17){
                //All vakits are kept
            } else {
                vaktiNamaz.setFloat_vakit_sabah(-1f);
                vaktiNamaz.setFloat_vakit_israk(-1f);
                vaktiNamaz.setFloat_vakit_dahveiKubra(-1f);
                vaktiNamaz.setFloat_vakit_kerahetOgle(-1f);
                vaktiNamaz.setFloat_vakit_asriSani(-1f);
                vaktiNamaz.setFloat_vakit_isfirar(-1f);
                vaktiNamaz.setFloat_vakit_istibak(-1f);
                vaktiNamaz.setFloat_vakit_isaiSani(-1f);
                vaktiNamaz.setFloat_vakit_geceYarisi(-1f);
                vaktiNamaz.setFloat_vakit_teheccud(-1f);
                vaktiNamaz.setFloat_vakit_seher(-1f);
            }
        }

        return vaktiNamaz;

    }

    /**
     * Uses the device's default time zone and locale through Calendar, and seconds and
     * milliseconds are included so countdowns move smoothly. Example: 18:30:30.500 gives 1110 +
     * 0.5 + 0.00833 = 1110.508 minutes, divided by 1440 is about 0.7712. The result is at least 0
     * and below 1.
     */
    public static Float currentTimeAsDayPortion() {

        Float time = -1f;

        Calendar calendar = Calendar.getInstance();

        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        float minutes = (float)calendar.get(Calendar.MINUTE);
        float seconds = (float)calendar.get(Calendar.SECOND);
        float millis  = (float)calendar.get(Calendar.MILLISECOND);

        float totalMinutes = (float)hours*60 + minutes + seconds/60 + (float)millis/60/1000;

        Float dayPortion = totalMinutes/1440f;

        time = dayPortion;

        return time;
    }

    public static boolean isVakitDateToday(VaktiNamaz vakitNak) {

        // Formats today with the same pattern as the stored date and compares the strings exactly.
        // Any difference in separators or padding counts as another day, and a null date throws on
        // equals.
        DateFormat dateFormat = new SimpleDateFormat(VaktiNamaz.dateFormat, Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        String date = dateFormat.format(cal.getTime());

        String vakitDate = vakitNak.getDateOfVakit();

        return vakitDate.equals(date);

    }

    /**
     * Uses literal case values 0 to 16, which match the const_Vakit_* positions. Oruc, vitr and
     * any other value return an empty string rather than a resource.
     */
    public static String getVaktinAciklamasi(int vakitValue, Context context) {

        String aciklama = "";

        switch(vakitValue) {
            case 0: aciklama = context.getResources().getString(R.string.vakit_Aciklama_İmsâk);
                break;
            case 1: aciklama = context.getResources().getString(R.string.vakit_Aciklama_Sabâh);
                break;
            case 2: aciklama = context.getResources().getString(R.string.vakit_Aciklama_Güneş);
                break;
            case 3: aciklama = context.getResources().getString(R.string.vakit_Aciklama_İşrak);
                break;
            case 4: aciklama = context.getResources().getString(R.string.vakit_Aciklama_DahveiKübrâ);
                break;
            case 5: aciklama = context.getResources().getString(R.string.vakit_Aciklama_Kerâhet);
                break;
            case 6: aciklama = context.getResources().getString(R.string.vakit_Aciklama_Öğle);
                break;
            case 7: aciklama = context.getResources().getString(R.string.vakit_Aciklama_İkindi);
                break;
            case 8: aciklama = context.getResources().getString(R.string.vakit_Aciklama_AsrıSânî);
                break;
            case 9: aciklama = context.getResources().getString(R.string.vakit_Aciklama_İsfirâr);
                break;
            case 10: aciklama = context.getResources().getString(R.string.vakit_Aciklama_Akşam);
                break;
            case 11: aciklama = context.getResources().getString(R.string.vakit_Aciklama_İştibâk);
                break;
            case 12: aciklama = context.getResources().getString(R.string.vakit_Aciklama_Yatsı);
                break;
            case 13: aciklama = context.getResources().getString(R.string.vakit_Aciklama_İşâiSânî);
                break;
            case 14: aciklama = context.getResources().getString(R.string.vakit_Aciklama_GeceYarısı);
                break;
            case 15: aciklama = context.getResources().getString(R.string.vakit_Aciklama_Teheccüd);
                break;
            case 16: aciklama = context.getResources().getString(R.string.vakit_Aciklama_Seher);
                break;
            default: aciklama = "";
        }

        return aciklama;

    }

    /**
     * Four-digit year, then two-digit month and day, separated by dots. dateOfVakit strings must
     * use it for isVakitDateToday to match.
     */
    public static final transient String dateFormat = "yyyy.MM.dd";


    /**
     * Positions 0 to 16 double as list indices in getAllTimesAsFloatArrayList, getTimeNames and
     * the copy constructor, and the sorted next-slot searches treat 16 as the last index. Adding a
     * slot means changing all of these together.
     */
    public static final transient int const_Vakit_imsak = 0;
    public static final transient int const_Vakit_sabah = 1;
    public static final transient int const_Vakit_gunes = 2;
    public static final transient int const_Vakit_israk = 3;
    public static final transient int const_Vakit_dahveiKubra = 4;
    public static final transient int const_Vakit_kerahetOgle = 5;
    public static final transient int const_Vakit_ogle = 6;
    public static final transient int const_Vakit_ikindi = 7;
    public static final transient int const_Vakit_asriSani = 8;
    public static final transient int const_Vakit_isfirar = 9;
    public static final transient int const_Vakit_aksam = 10;
    public static final transient int const_Vakit_istibak = 11;
    public static final transient int const_Vakit_yatsi = 12;
    public static final transient int const_Vakit_isaiSani = 13;
    public static final transient int const_Vakit_geceYarisi = 14;
    public static final transient int const_Vakit_teheccud = 15;
    public static final transient int const_Vakit_seher = 16;
    /**
     * Both lie outside the 0 to 16 list range, so they work only with getTimeName;
     * getVaktinAciklamasi returns an empty string for them, and using them as a list index throws.
     */
    public static final transient int const_Vakit_oruc = 80;
    public static final transient int const_Vakit_vitr = 81;

    public static final transient int constantVakitSourceDiyanet = 1;

    /**
     * Returns the stored date string; isVakitDateToday compares it with today's date formatted in
     * dateFormat.
     */
    public String getDateOfVakit() {
        return dateOfVakit;
    }

    public void setDateOfVakit(String dateOfVakit) {
        this.dateOfVakit = dateOfVakit;
    }

    public int getDiyanetLocationID() {
        return diyanetLocationID;
    }

    public void setDiyanetLocationID(int diyanetLocationID) {
        this.diyanetLocationID = diyanetLocationID;
    }

    public int getLocationSource() {
        return locationSource;
    }

    public void setLocationSource(int locationSource) {
        this.locationSource = locationSource;
    }

    public int getTurkTakvimLocationID() {
        return turkTakvimLocationID;
    }

    public void setTurkTakvimLocationID(int turkTakvimLocationID) {
        this.turkTakvimLocationID = turkTakvimLocationID;
    }

    public Float getFloat_vakit_imsak() {
        return float_vakit_imsak;
    }

    /**
     * Setters store whatever Float they get, including null. A null field later throws on unboxing
     * in arithmetic such as timeMsLeftForVakit or in isOrucTimeNow.
     */
    public void setFloat_vakit_imsak(Float float_vakit_imsak) {
        this.float_vakit_imsak = float_vakit_imsak;
    }

    public Float getFloat_vakit_sabah() {
        return float_vakit_sabah;
    }

    public void setFloat_vakit_sabah(Float float_vakit_sabah) {
        this.float_vakit_sabah = float_vakit_sabah;
    }

    public Float getFloat_vakit_gunes() {
        return float_vakit_gunes;
    }

    public void setFloat_vakit_gunes(Float float_vakit_gunes) {
        this.float_vakit_gunes = float_vakit_gunes;
    }

    public Float getFloat_vakit_israk() {
        return float_vakit_israk;
    }

    public void setFloat_vakit_israk(Float float_vakit_israk) {
        this.float_vakit_israk = float_vakit_israk;
    }

    public Float getFloat_vakit_dahveiKubra() {
        return float_vakit_dahveiKubra;
    }

    public void setFloat_vakit_dahveiKubra(Float float_vakit_dahveiKubra) {
        this.float_vakit_dahveiKubra = float_vakit_dahveiKubra;
    }

    public Float getFloat_vakit_kerahetOgle() {
        return float_vakit_kerahetOgle;
    }

    public void setFloat_vakit_kerahetOgle(Float float_vakit_kerahetOgle) {
        this.float_vakit_kerahetOgle = float_vakit_kerahetOgle;
    }

    public Float getFloat_vakit_Ogle() {
        return float_vakit_Ogle;
    }

    public void setFloat_vakit_Ogle(Float float_vakit_Ogle) {
        this.float_vakit_Ogle = float_vakit_Ogle;
    }

    public Float getFloat_vakit_ikindi() {
        return float_vakit_ikindi;
    }

    public void setFloat_vakit_ikindi(Float float_vakit_ikindi) {
        this.float_vakit_ikindi = float_vakit_ikindi;
    }

    public Float getFloat_vakit_asriSani() {
        return float_vakit_asriSani;
    }

    public void setFloat_vakit_asriSani(Float float_vakit_asriSani) {
        this.float_vakit_asriSani = float_vakit_asriSani;
    }

    public Float getFloat_vakit_isfirar() {
        return float_vakit_isfirar;
    }

    public void setFloat_vakit_isfirar(Float float_vakit_isfirar) {
        this.float_vakit_isfirar = float_vakit_isfirar;
    }

    /**
     * Besides the generic list, isOrucTimeNow reads this getter directly as the end of the fasting
     * interval, and getIftarRemainingTimeAsHHMM targets the same slot through const_Vakit_aksam.
     */
    public Float getFloat_vakit_aksam() {
        return float_vakit_aksam;
    }

    public void setFloat_vakit_aksam(Float float_vakit_aksam) {
        this.float_vakit_aksam = float_vakit_aksam;
    }

    public Float getFloat_vakit_istibak() {
        return float_vakit_istibak;
    }

    public void setFloat_vakit_istibak(Float float_vakit_istibak) {
        this.float_vakit_istibak = float_vakit_istibak;
    }

    public Float getFloat_vakit_yatsi() {
        return float_vakit_yatsi;
    }

    public void setFloat_vakit_yatsi(Float float_vakit_yatsi) {
        this.float_vakit_yatsi = float_vakit_yatsi;
    }

    public Float getFloat_vakit_isaiSani() {
        return float_vakit_isaiSani;
    }

    public void setFloat_vakit_isaiSani(Float float_vakit_isaiSani) {
        this.float_vakit_isaiSani = float_vakit_isaiSani;
    }

    public Float getFloat_vakit_geceYarisi() {
        return float_vakit_geceYarisi;
    }

    public void setFloat_vakit_geceYarisi(Float float_vakit_geceYarisi) {
        this.float_vakit_geceYarisi = float_vakit_geceYarisi;
    }

    public Float getFloat_vakit_teheccud() {
        return float_vakit_teheccud;
    }

    public void setFloat_vakit_teheccud(Float float_vakit_teheccud) {
        this.float_vakit_teheccud = float_vakit_teheccud;
    }

    /**
     * Last slot, index 16. Its fraction is what the sorted next-slot searches reach just before
     * running off the end of the list.
     */
    public Float getFloat_vakit_seher() {
        return float_vakit_seher;
    }

    public void setFloat_vakit_seher(Float float_vakit_seher) {
        this.float_vakit_seher = float_vakit_seher;
    }
}
