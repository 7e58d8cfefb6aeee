/*
 * Builds a fixed table of seventeen named daily times. Each slot holds a fraction of the day, its
 * 24-hour text and a localized name, all at the same index. One constructor copies six
 * caller-supplied "H:mm" times into the table and marks the other eleven slots with -1. The other
 * runs the inherited PrayTime calculation for a location and derives the remaining slots from its
 * results and extra PrayTime calls. Both constructors parse times with turnTimesIntoDayPortions,
 * then multiply each fraction by 24 and format it with floatToTime24, filling the three lists only
 * during construction.
 */
package zalrinor.tr.com.dijitaltespih.vakit;

import android.content.Context;
import android.location.Location;

import zalrinor.tr.com.dijitaltespih.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * EXTENDED FROM: PrayTime.java
 * Builds a detailed list of prayer times, their names and their day portions.
 */
public class DetailedPrayTime extends PrayTime implements Serializable {

    /**
     * Seventeen day fractions, where 0 is midnight and 0.5 is noon, indexed by the constVakit_
     * constants; detailedPrayerTimes is produced from this list.
     */
    ArrayList<Float> detailedPrayerTimesAsDayPortions;
    /**
     * 24-hour strings made from detailedPrayerTimesAsDayPortions by the same index, so entry i
     * always describes slot i.
     */
    ArrayList<String> detailedPrayerTimes;
    /**
     * Names are added in the same order as the index constants, so name i labels time i; adding a
     * slot means adding a constant, a name and a time at the same position.
     */
    ArrayList<String> detailedPrayerTimesNames;
    //CONST INDEXES OF ALL DETAILED PRAYER TIMES
    static int constVakit_imsak = 0, constVakit_sabah = 1, constVakit_gunes = 2, constVakit_israk = 3, constVakit_dahveiKubra = 4, constVakit_kerahetOgle = 5, constVakit_Ogle = 6, constVakit_ikindi = 7, constVakit_asriSani = 8, constVakit_isfirar = 9, constVakit_aksam = 10, constVakit_istibak = 11, constVakit_yatsi = 12, constVakit_isaiSani = 13, constVakit_geceYarisi = 14, constVakit_teheccud = 15, constVakit_seher = 16;
    /**
     * Read only to look up the string resources for the names.
     */
    Context mContext;

    /**
     * prayerTimesAsStringArray needs at least six "H:mm" entries, used as imsak, gunes, ogle,
     * ikindi, aksam and yatsi in that order; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public DetailedPrayTime(Context context, String[] prayerTimesAsStringArray, Calendar calendar, int timeZone, double latitude) {

        mContext = context;

        PrayTime prayers = new PrayTime();
        prayers.setCustomParams(new double[]{19, 0, 0, 0, 17});
        prayers.setTimeFormat(prayers.Time24);
        prayers.setCalcMethod(prayers.Custom);
        prayers.setAsrJuristic(prayers.Shafii);
        prayers.setAdjustHighLats(prayers.AngleBased);

        // Minute offsets passed to tune, one per entry in the fajr..midnight order listed below.
        int[] offset = {-10, -10, 10, 10, 0, 10, 10};
        prayers.setNumIterations(2);
        prayers.tune(offset);

        //
        //fajr,sunrise,dhuhr,asr,sunset,maghrib,midnight
        //

        Calendar cal = Calendar.getInstance();
        //TRYING TO GET TIMEZONE IN HOURS, BY THE LOCAL TIME MILLS
        int localTimeZoneByMS = TimeZone.getDefault().getOffset(cal.getTimeInMillis());
        //WE CONVERTED TIMEZONE FROM MILLISECONDS TO HOURS
        int localTimeZoneByHours = localTimeZoneByMS / 1000 / 60 / 60;
        // Worked example: a +03:00 zone gives 10800000 ms, and 10800000 / 1000 / 60 / 60 = 3;
        // integer division drops fractions, so a +05:30 zone (19800000 ms) gives 5.
        prayers.setTimeZone(localTimeZoneByHours);

        //FALLOWING PRAYERS USED TO TURN SUPPLIED PRAYER TIMES INTO FLOAT FORMAT EASILY
        ArrayList<String> prayerTimesAsStringArrayList = new ArrayList<>();
        prayerTimesAsStringArrayList.add(prayerTimesAsStringArray[0]);
        prayerTimesAsStringArrayList.add(prayerTimesAsStringArray[1]);
        prayerTimesAsStringArrayList.add(prayerTimesAsStringArray[2]);
        prayerTimesAsStringArrayList.add(prayerTimesAsStringArray[3]);
        prayerTimesAsStringArrayList.add(prayerTimesAsStringArray[4]);
        // Element 4 is added twice so the list follows the seven-entry fajr..midnight order; list
        // index 5 then holds the caller's [4] and index 6 holds the caller's [5], which is why
        // aksam and yatsi read 5 and 6 below.
        prayerTimesAsStringArrayList.add(prayerTimesAsStringArray[4]);
        prayerTimesAsStringArrayList.add(prayerTimesAsStringArray[5]);
        prayers.getTimeNames();
        // Each string becomes minutes over 1440, e.g. "05:30" gives 330 / 1440 ≈ 0.2292.
        ArrayList<Float> prayerDayPortions = turnTimesIntoDayPortions(prayerTimesAsStringArrayList);

        //INITIALIZING ALL VALUES AS ZERO
        detailedPrayerTimesAsDayPortions = new ArrayList<>();
        // One entry per index constant 0..16; set() below needs all 17 entries to exist, or it
        // throws IndexOutOfBoundsException.
        for (int index = 0; index < 17; index++) {
            detailedPrayerTimesAsDayPortions.add(0F);
        }
        //MARKING ALL TIMES AS NOT ASSIGNED (-1) BEFORE SETTING THE SUPPLIED ONES
        detailedPrayerTimesAsDayPortions.set(constVakit_imsak, -1F);
        // -1 marks a slot this constructor has no value for; the six supplied slots overwrite it
        // below, while the other eleven keep -1 and are formatted from -24 hours.
        detailedPrayerTimesAsDayPortions.set(constVakit_sabah, -1F);

        detailedPrayerTimesAsDayPortions.set(constVakit_gunes, -1F);

        detailedPrayerTimesAsDayPortions.set(constVakit_israk, -1F);
        detailedPrayerTimesAsDayPortions.set(constVakit_dahveiKubra, -1F);

        detailedPrayerTimesAsDayPortions.set(constVakit_kerahetOgle, -1F);
        detailedPrayerTimesAsDayPortions.set(constVakit_Ogle, -1F);

        detailedPrayerTimesAsDayPortions.set(constVakit_ikindi, -1F);

        detailedPrayerTimesAsDayPortions.set(constVakit_asriSani, -1F);

        detailedPrayerTimesAsDayPortions.set(constVakit_isfirar, -1F);

        detailedPrayerTimesAsDayPortions.set(constVakit_aksam, -1F);
        detailedPrayerTimesAsDayPortions.set(constVakit_istibak, -1F);

        detailedPrayerTimesAsDayPortions.set(constVakit_yatsi, -1F);
        detailedPrayerTimesAsDayPortions.set(constVakit_isaiSani, -1F);

        detailedPrayerTimesAsDayPortions.set(constVakit_geceYarisi, -1F);

        detailedPrayerTimesAsDayPortions.set(constVakit_teheccud, -1F);
        detailedPrayerTimesAsDayPortions.set(constVakit_seher, -1F);


        //FALLOWING TIMES SUPPLİED AS PARAMETERS. ASSUMPTION IS
        //THEY ARE SUUPPOSED TO BE RIGHT ALWAYS

        //imsak
        detailedPrayerTimesAsDayPortions.set(constVakit_imsak, prayerDayPortions.get(0));
        //gunes
        detailedPrayerTimesAsDayPortions.set(constVakit_gunes, prayerDayPortions.get(1));
        //ogle
        detailedPrayerTimesAsDayPortions.set(constVakit_Ogle, prayerDayPortions.get(2));
        //ikindi
        detailedPrayerTimesAsDayPortions.set(constVakit_ikindi, prayerDayPortions.get(3));
        //aksam
        detailedPrayerTimesAsDayPortions.set(constVakit_aksam, prayerDayPortions.get(5));
        //yatsi
        detailedPrayerTimesAsDayPortions.set(constVakit_yatsi, prayerDayPortions.get(6));


        //ADDING NAMES OF ALL DETAILED TIMES TO A STRING ARRAYLİST
        detailedPrayerTimesNames = new ArrayList<>();
        // The order here must match the constVakit_ indexes, not the order of the supplied times.
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_İmsâk));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_Sabâh));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_Güneş));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_İşrak));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_DahveiKübrâ));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_Kerâhet));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_Öğle));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_İkindi));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_AsrıSânî));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_İsfirâr));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_Akşam));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_İştibâk));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_Yatsı));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_İşâiSânî));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_GeceYarısı));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_Teheccüd));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_Seher));

        detailedPrayerTimes = new ArrayList<>();
        for (int index = 0; index < detailedPrayerTimesAsDayPortions.size(); index++) {
            // A day fraction times 24 gives hours for floatToTime24, e.g. 0.2292 × 24 ≈ 5.5.
            detailedPrayerTimes.add(floatToTime24(detailedPrayerTimesAsDayPortions.get(index) * 24F/*PARAMETER IS IN HOURS*/));
        }
    }

    /**
     * Calculates every slot for the date in _calendar at the coordinates of lastLocation, deriving
     * the extra slots from the base times and from further calls on the same PrayTime object.
     */
    public DetailedPrayTime(Context context, Calendar _calendar, Location lastLocation, double _zoneDiff) {

        mContext = context;
        // Configured with the same parameters and offsets as in the other constructor; the later
        // computeTime and computeAsr calls come after getPrayerTimes on this same object.
        PrayTime prayers = new PrayTime();
        int[] offset = {-10, -10, 10, 10, 0, 10, 10};
        prayers.setCustomParams(new double[]{19, 0, 0, 0, 17});
        prayers.setTimeFormat(prayers.Time24);
        prayers.setCalcMethod(prayers.Custom);
        prayers.setAsrJuristic(prayers.Shafii);
        prayers.setAdjustHighLats(prayers.AngleBased);
        prayers.setNumIterations(2);
        prayers.tune(offset);
        Calendar cal = _calendar;
        //TRYING TO GET TIMEZONE IN HOURS, BY THE LOCAL TIME MILLS
        int localTimeZoneByMS = TimeZone.getDefault().getOffset(cal.getTimeInMillis());
        //WE CONVERTED TIMEZONE FROM MILLISECONDS TO HOURS
        double localTimeZoneByHours = localTimeZoneByMS / (1000.0 * 60 * 60);
        // Fractional hours are kept here: 19800000 / 3600000.0 = 5.5.
        prayers.setTimeZone(localTimeZoneByHours);
        // The calculation uses the supplied _calendar and the device's default zone. The
        // _zoneDiff argument is not read. lastLocation must be non-null.
        ArrayList<String> args = prayers.getPrayerTimes(cal, lastLocation.getLatitude(), lastLocation.getLongitude(), localTimeZoneByHours);

        //fajr,sunrise,dhuhr,asr,sunset,maghrib,midnight
        prayers.getTimeNames();
        // The seven strings follow the fajr..midnight order; entry 4 (sunset) is not copied into
        // any slot below.
        ArrayList<Float> turnedIntoFloat = turnTimesIntoDayPortions(args);
        detailedPrayerTimesAsDayPortions = new ArrayList<>();
        for (int index = 0; index < 17; index++) {
            // A placeholder only: all 17 slots are overwritten below, so 0.5 never reaches the
            // output.
            detailedPrayerTimesAsDayPortions.add(0.5F);
        }
        //FALLOWING TIMES ARE CALCULATED BY PRAYTIME. ASSUMPTION IS
        //THEY ARE SUPPOSED TO BE RIGHT ALWAYS

        //imsak
        detailedPrayerTimesAsDayPortions.set(constVakit_imsak, turnedIntoFloat.get(0));
        //gunes
        detailedPrayerTimesAsDayPortions.set(constVakit_gunes, turnedIntoFloat.get(1));
        //ogle
        detailedPrayerTimesAsDayPortions.set(constVakit_Ogle, turnedIntoFloat.get(2));
        //ikindi
        detailedPrayerTimesAsDayPortions.set(constVakit_ikindi, turnedIntoFloat.get(3));
        //aksam
        detailedPrayerTimesAsDayPortions.set(constVakit_aksam, turnedIntoFloat.get(5));
        //yatsi
        detailedPrayerTimesAsDayPortions.set(constVakit_yatsi, turnedIntoFloat.get(6));


        //FALLOWING DETAILED TIMES LIKE SABAH, ISRAK, AND KERAHET ARE DERIVED FROM THE TIMES ABOVE
        //SABAH
        detailedPrayerTimesAsDayPortions.set(constVakit_sabah, detailedPrayerTimesAsDayPortions.get(constVakit_imsak) + 0F);
        //İŞRAK
        double israkTime = prayers.computeTime(185, 6);
        // offset[0] is read as minutes here: -10 / 60 ≈ -0.1667 hours is added to the hours
        // returned by computeTime.
        israkTime += offset[0] / 60.0;
        // Hours × 60 / 1440 equals hours / 24, e.g. 7.25 hours gives ≈ 0.3021.
        detailedPrayerTimesAsDayPortions.set(constVakit_israk, (float) israkTime * 60 / (60F * 24F));
        //DAHVEİ KÜBRA
        detailedPrayerTimesAsDayPortions.set(constVakit_dahveiKubra, detailedPrayerTimesAsDayPortions.get(constVakit_imsak) + (detailedPrayerTimesAsDayPortions.get(constVakit_aksam) - detailedPrayerTimesAsDayPortions.get(constVakit_imsak)) / 2);
        //KERAHET OGLE
        float kerahetOgle = detailedPrayerTimesAsDayPortions.get(constVakit_Ogle) - offset[2] / (24F * 60F);
        detailedPrayerTimesAsDayPortions.set(constVakit_kerahetOgle, kerahetOgle);
        //ASRI SANİ
        double asriSaniTime = prayers.computeAsr(2, 13);
        // computeAsr returns hours, converted to a day fraction in the same way as israk.
        detailedPrayerTimesAsDayPortions.set(constVakit_asriSani, (float) asriSaniTime * 60 / (60F * 24F));
        //İSFİRAR
        prayers.setCustomParams(new double[]{19, 0, -5, 0, 17});
        prayers.offsets = new int[]{-10, -10, 10, 10, 0, 10, 10};
        ArrayList<Float> isfirarStr = turnTimesIntoDayPortions(prayers.getPrayerTimes(cal, lastLocation.getLatitude(), lastLocation.getLongitude(), localTimeZoneByHours));
        detailedPrayerTimesAsDayPortions.set(constVakit_isfirar, isfirarStr.get(5));
        //İŞTİBAK
        double istibak = prayers.computeTime(10, 20);
        // nightPortion and timeDiff are inherited methods called on this object, not on prayers.
        // timeDiff receives aksam and gunes in hours (fractions × 24), and the result times
        // nightPortion is added to the hours from computeTime.
        double nightPortion = nightPortion(10);
        istibak += nightPortion * timeDiff(24.0 * detailedPrayerTimesAsDayPortions.get(constVakit_aksam), 24.0 * detailedPrayerTimesAsDayPortions.get(constVakit_gunes));
        // Hours are converted to a day fraction, as for israk and asri sani.
        detailedPrayerTimesAsDayPortions.set(constVakit_istibak, (float) istibak * 60 / (60F * 24F));
        //İŞAİ SANİ
        detailedPrayerTimesAsDayPortions.set(constVakit_isaiSani, 0F);
        //GECE YARISI
        detailedPrayerTimesAsDayPortions.set(constVakit_geceYarisi, 0F);
        //TEHECCUD
        detailedPrayerTimesAsDayPortions.set(constVakit_teheccud, 0F);
        //SEHER
        detailedPrayerTimesAsDayPortions.set(constVakit_seher,0F);


        // The same names in the same order as in the other constructor, matching the constVakit_
        // indexes.
        detailedPrayerTimesNames = new ArrayList<>();
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_İmsâk));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_Sabâh));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_Güneş));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_İşrak));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_DahveiKübrâ));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_Kerâhet));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_Öğle));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_İkindi));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_AsrıSânî));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_İsfirâr));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_Akşam));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_İştibâk));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_Yatsı));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_İşâiSânî));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_GeceYarısı));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_Teheccüd));
        detailedPrayerTimesNames.add(mContext.getResources().getString(R.string.vakit_Adı_Seher));


        detailedPrayerTimes = new ArrayList<>();
        for (int index = 0; index < detailedPrayerTimesAsDayPortions.size(); index++) {
            // Slots set to 0 above are formatted from 0 hours; all others go through fraction × 24
            // as before.
            detailedPrayerTimes.add(floatToTime24(detailedPrayerTimesAsDayPortions.get(index) * 24F/*PARAMETER IS IN HOURS*/));
        }
    }

    /**
     * Returns one fraction per input string, in the same order; an empty list gives an empty list.
     */
    public static ArrayList<Float> turnTimesIntoDayPortions(ArrayList<String> prayerTimesAsString) {
        ArrayList<Float> toReturn = new ArrayList<>();
        for (int index = 0; index < prayerTimesAsString.size(); index++) {
            // Each string must contain ':'; without it, [1] throws ArrayIndexOutOfBoundsException,
            // and any parts after the second are ignored.
            String[] prayerTimeStr = prayerTimesAsString.get(index).split(":");
            // A non-numeric hour or minute throws NumberFormatException; "13:45" gives 13 × 60 +
            // 45 = 825 minutes.
            float timeAbsFloat = Float.parseFloat(prayerTimeStr[0]) * 60 + Float.parseFloat(prayerTimeStr[1]);
            // Minutes over 1440 give the fraction, e.g. 825 / 1440 ≈ 0.5729.
            float timeDayPortionFloat = timeAbsFloat / (24 * 60F);
            toReturn.add(timeDayPortionFloat);
        }

        return toReturn;
    }
}
