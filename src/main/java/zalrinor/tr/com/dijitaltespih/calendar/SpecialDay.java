/*
 * Holds one special-day record (an int, a date string and a type key) and maps type keys to
 * display text. The 25 type constants are the keys. getSpecialDaysNameText and
 * getSpecialDaysMeaningText turn a key into a localized string resource, and
 * getSpecialDaysResourceText turns it into fixed citation text. All three return the
 * replaceableInProgram resource for an unknown key. Each one switches on the key, so a null key
 * throws NullPointerException.
 */
package zalrinor.tr.com.dijitaltespih.calendar;

import android.content.Context;

import zalrinor.tr.com.dijitaltespih.R;

public class SpecialDay {

    /**
     * These are compile-time constants, which is what lets them appear as case labels below.
     * Matching is exact and case-sensitive. They are static, so transient has no effect on them.
     */
    static final transient String specialDayType_kadrGecesi = "kadrGecesi";
    static final transient String specialDayType_miracGece = "miracGece";
    static final transient String specialDayType_miracGunduz = "miracGunduz";
    /**
     * Several holidays come as Gece and Gunduz pairs. Each member of a pair has its own name and
     * meaning resource, but both share one citation.
     */
    static final transient String specialDayType_mevlidGece = "mevlidGece";
    static final transient String specialDayType_mevlidGunduz = "mevlidGunduz";
    static final transient String specialDayType_hicriYilbasi = "hicriYilbasi";
    static final transient String specialDayType_asureGecesi = "asureGecesi";
    static final transient String specialDayType_asureGunduz = "asureGunduz";
    static final transient String specialDayType_hicriYilbasiGecesi = "hicriYilbasiGecesi";
    static final transient String specialDayType_ucAylarBasla = "ucAylarBasla";
    static final transient String specialDayType_regaipGunduz = "regaipGunduz";
    static final transient String specialDayType_regaipGece = "regaipGece";
    static final transient String specialDayType_beraatGece = "beraatGece";
    static final transient String specialDayType_beraatGunduz = "beraatGunduz";
    static final transient String specialDayType_ramazanBasla = "ramazanBasla";
    static final transient String specialDayType_ramazanBayramGecesi = "ramazanBayramGecesi";
    /**
     * Ramazan bayram has three numbered days and kurban bayram has four. All numbered days of one
     * bayram share a citation, and ramazanBayramGecesi belongs to the ramazan group.
     */
    static final transient String specialDayType_ramazanBayramGun1 = "ramazanBayramGun1";
    static final transient String specialDayType_ramazanBayramGun2 = "ramazanBayramGun2";
    static final transient String specialDayType_ramazanBayramGun3 = "ramazanBayramGun3";
    static final transient String specialDayType_terviyeGunu = "terviyeGunu";
    static final transient String specialDayType_kurbanArefe = "kurbanArefe";
    static final transient String specialDayType_kurbanBayramGun1 = "kurbanBayramGun1";
    static final transient String specialDayType_kurbanBayramGun2 = "kurbanBayramGun2";
    static final transient String specialDayType_kurbanBayramGun3 = "kurbanBayramGun3";
    static final transient String specialDayType_kurbanBayramGun4 = "kurbanBayramGun4";


    /**
     * Leaves the date and type null and the int 0. The fields are then filled through the setters.
     */
    SpecialDay() {
    }

    /**
     * Package-private, so only code in the calendar package can create records this way.
     */
    SpecialDay(int _specialDaysTakvim, String _specialDaysDate, String _specialDayType) {
        SpecialDaysTakvim = _specialDaysTakvim;
        SpecialDaysDate = _specialDaysDate;
        SpecialDayType = _specialDayType;
    }

    /**
     * Stored and returned as given; nothing in this class reads it.
     */
    private int SpecialDaysTakvim;
    /**
     * Kept as a string; no date format is checked here.
     */
    private String SpecialDaysDate;
    /**
     * Expected to hold one of the type constants so the static lookups can resolve it. Any other
     * value maps to the fallback resource.
     */
    private String SpecialDayType;


    /**
     * Plain accessors. The setters accept any value, including null, without checking.
     */
    public String getSpecialDayType() {
        return SpecialDayType;
    }

    public String getSpecialDaysDate() {
        return SpecialDaysDate;
    }

    public int getSpecialDaysTakvim() {
        return SpecialDaysTakvim;
    }

    public void setSpecialDayType(String specialDayType) {
        this.SpecialDayType = specialDayType;
    }

    public void setSpecialDaysDate(String specialDaysDate) {
        this.SpecialDaysDate = specialDaysDate;
    }

    public void setSpecialDaysTakvim(int specialDaysTakvim) {
        this.SpecialDaysTakvim = specialDaysTakvim;
    }


    /**
     * Returns the localized display name for a type key. The parameter is reused as the result:
     * each case overwrites it with a resource string, and break switch_tek leaves the labeled
     * block, which here acts like a plain break. Example: "kadrGecesi" returns the
     * specialDayName_kadrGecesi text in the current locale.
     */
    public static String getSpecialDaysNameText (String specialDaysNameType, Context context) {

        // A labeled block around the switch; breaking to the label jumps straight to the return.
        switch_tek:
        {
            switch (specialDaysNameType) {

                case specialDayType_kadrGecesi:
                    // The text is resolved against the context's configuration, so the same key
                    // gives a different string in each locale.
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_kadrGecesi);
                    break switch_tek;


                // The case order here differs from the constant order, which has no effect because
                // string cases never overlap.
                case specialDayType_miracGunduz:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_miracGunduz);
                    break switch_tek;

                case specialDayType_miracGece:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_miracGece);
                    break switch_tek;

                case specialDayType_mevlidGece:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_mevlidGece);
                    break switch_tek;

                case specialDayType_mevlidGunduz:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_mevlidGunduz);
                    break switch_tek;

                case specialDayType_hicriYilbasi:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_hicriYilbasi);
                    break switch_tek;

                case specialDayType_asureGecesi:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_asureGecesi);
                    break switch_tek;

                case specialDayType_asureGunduz:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_asureGunduz);
                    break switch_tek;

                case specialDayType_hicriYilbasiGecesi:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_hicriYilbasiGecesi);
                    break switch_tek;

                case specialDayType_ucAylarBasla:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_ucAylarBasla);
                    break switch_tek;

                case specialDayType_regaipGunduz:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_regaipGunduz);
                    break switch_tek;

                case specialDayType_regaipGece:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_regaipGece);
                    break switch_tek;


                case specialDayType_beraatGece:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_beraatGece);
                    break switch_tek;

                case specialDayType_beraatGunduz:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_beraatGunduz);
                    break switch_tek;

                case specialDayType_ramazanBasla:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_ramazanBasla);
                    break switch_tek;

                case specialDayType_ramazanBayramGecesi:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_ramazanBayramGecesi);
                    break switch_tek;

                case specialDayType_ramazanBayramGun1:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_ramazanBayramGun1);
                    break switch_tek;

                case specialDayType_ramazanBayramGun2:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_ramazanBayramGun2);
                    break switch_tek;

                case specialDayType_ramazanBayramGun3:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_ramazanBayramGun3);
                    break switch_tek;

                case specialDayType_terviyeGunu:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_terviyeGunu);
                    break switch_tek;

                case specialDayType_kurbanArefe:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_kurbanArefe);
                    break switch_tek;

                case specialDayType_kurbanBayramGun1:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_kurbanBayramGun1);
                    break switch_tek;

                case specialDayType_kurbanBayramGun2:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_kurbanBayramGun2);
                    break switch_tek;

                case specialDayType_kurbanBayramGun3:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_kurbanBayramGun3);
                    break switch_tek;

                case specialDayType_kurbanBayramGun4:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayName_kurbanBayramGun4);
                    break switch_tek;

                // Any unrecognized key, including "" or a key in different letter case, yields the
                // replaceableInProgram resource rather than the key itself.
                default:
                    specialDaysNameType = context.getResources().getString(R.string.replaceableInProgram);
            }
        }

        // Every path through the switch reassigns the parameter, so the raw key is never returned.
        return specialDaysNameType;
    }



    /**
     * Uses the same key mapping as getSpecialDaysNameText but reads specialDayMeaning_ resources.
     * A new type needs a case here, in the name lookup and in getSpecialDaysResourceText;
     * otherwise that lookup falls to the fallback string.
     */
    public static String getSpecialDaysMeaningText (String specialDaysNameType, Context context) {

        switch_tek:
        {
            // Only the key decides the result. The method is static, so no record's date or int
            // field plays any part.
            switch (specialDaysNameType) {

                case specialDayType_kadrGecesi:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_kadrGecesi);
                    break switch_tek;

                case specialDayType_miracGunduz:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_miracGunduz);
                    break switch_tek;

                case specialDayType_miracGece:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_miracGece);
                    break switch_tek;

                case specialDayType_mevlidGece:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_mevlidGece);
                    break switch_tek;

                case specialDayType_mevlidGunduz:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_mevlidGunduz);
                    break switch_tek;

                case specialDayType_hicriYilbasi:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_hicriYilbasi);
                    break switch_tek;

                case specialDayType_asureGecesi:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_asureGecesi);
                    break switch_tek;

                case specialDayType_asureGunduz:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_asureGunduz);
                    break switch_tek;

                case specialDayType_hicriYilbasiGecesi:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_hicriYilbasiGecesi);
                    break switch_tek;

                case specialDayType_ucAylarBasla:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_ucAylarBasla);
                    break switch_tek;

                case specialDayType_regaipGunduz:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_regaipGunduz);
                    break switch_tek;

                case specialDayType_regaipGece:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_regaipGece);
                    break switch_tek;


                case specialDayType_beraatGece:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_beraatGece);
                    break switch_tek;

                case specialDayType_beraatGunduz:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_beraatGunduz);
                    break switch_tek;

                case specialDayType_ramazanBasla:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_ramazanBasla);
                    break switch_tek;

                case specialDayType_ramazanBayramGecesi:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_ramazanBayramGecesi);
                    break switch_tek;

                case specialDayType_ramazanBayramGun1:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_ramazanBayramGun1);
                    break switch_tek;

                case specialDayType_ramazanBayramGun2:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_ramazanBayramGun2);
                    break switch_tek;

                case specialDayType_ramazanBayramGun3:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_ramazanBayramGun3);
                    break switch_tek;

                case specialDayType_terviyeGunu:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_terviyeGunu);
                    break switch_tek;

                case specialDayType_kurbanArefe:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_kurbanArefe);
                    break switch_tek;

                case specialDayType_kurbanBayramGun1:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_kurbanBayramGun1);
                    break switch_tek;

                case specialDayType_kurbanBayramGun2:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_kurbanBayramGun2);
                    break switch_tek;

                case specialDayType_kurbanBayramGun3:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_kurbanBayramGun3);
                    break switch_tek;

                case specialDayType_kurbanBayramGun4:
                    specialDaysNameType = context.getResources().getString(R.string.specialDayMeaning_kurbanBayramGun4);
                    break switch_tek;

                // Unknown keys get the same fallback as the name lookup, so the returned text
                // alone cannot show which lookup had no entry.
                default:
                    specialDaysNameType = context.getResources().getString(R.string.replaceableInProgram);
            }
        }

        // Either a meaning resource or the fallback; never the raw key.
        return specialDaysNameType;
    }

    /**
     * Returns citation text for a key. Unlike the other two lookups, these strings are written
     * into the code rather than read from resources, so they are the same in every locale. Grouped
     * case labels share one result; for example, miracGunduz and miracGece return identical text.
     * Each known key's text ends with a bracketed web address.
     */
    public static String getSpecialDaysResourceText (String specialDaysNameType, Context context) {

        // No labeled block here: each group ends with a plain break.
        switch (specialDaysNameType) {

            case specialDayType_kadrGecesi:
                // The cited works are joined with commas, then a space and the bracketed link.
                specialDaysNameType =
                        "[Deylemî]," +
                        "[: result=. Malik]," +
                        "[Rıyad-ün-nasıhin]," +
                        "[Buhârî]," +
                        "[Tefsir-i Mugni]" +
                        " " +
                        "[http://www.dinimizislam.com/detay.asp?Aid=2007]";
                break;

            case specialDayType_miracGunduz:
            case specialDayType_miracGece:
                specialDaysNameType =
                        "Mübarek Gün ve Geceler," +
                        " " +
                        "Nesil Yayınları" +
                        " " +
                        "[https://sorularlaislamiyet.com/blog/mirac-kandili]";
                break;

            case specialDayType_mevlidGece:
            case specialDayType_mevlidGunduz:
                // The "" prefix adds nothing, so the result is only the bracketed link.
                specialDaysNameType =
                        "" +
                        "[http://www.dinimizislam.com/detay.asp?Aid=2008]";
                break;


            case specialDayType_asureGunduz:
            case specialDayType_asureGecesi:
                specialDaysNameType =
                        "" +
                        "[http://www.dinimizislam.com/detay.asp?Aid=2013]";
                break;

            // The Hijri new year eve and day share one citation.
            case specialDayType_hicriYilbasiGecesi:
            case specialDayType_hicriYilbasi:
                specialDaysNameType =
                        "" +
                        "[http://www.dinimizislam.com/detay.asp?Aid=2012]";
                break;

            // No other key shares this citation.
            case specialDayType_ucAylarBasla:
                specialDaysNameType = "" +
                        "[https://sorularlaislamiyet.com/kaynak/uc-aylar-1]";
                break;

            case specialDayType_regaipGunduz:
            case specialDayType_regaipGece:
                specialDaysNameType = "" +
                        "[https://sorularlaislamiyet.com/blog/regaib-kandili]";
                break;

            case specialDayType_beraatGunduz:
            case specialDayType_beraatGece:
                // A numbered reference list kept in one string. The numbers are part of the text,
                // and no line breaks are inserted between entries.
                specialDaysNameType = "" +
                        "1 Hülâsâtü'l-Beyân, XIII/5251. 2 Şualar, s,426. 3 TDİ.'Berat' maddesi. 4 Hak Dini " +
                        "Kur'an Dili, V/4295. 5 İbni Mâce, İkame, 191. 6 İbni Mâce, İkame, 191. 7 et-Tergîb " +
                        "ve't-Terhib, II/118. 8 İbni Mace, İkametü's-Salât, 191; Tirmizî, Savm, 38." +
                        " 9 Tirmizî, Savm:39. 10 Şualar, s.426. 11 et-Tergib ve't-Terhîb, II/119, 120. " +
                        "12 Ra’d Suresi, 39; Mecmuatü’l-Ahzab, I/597." +
                        " " +
                        "[https://sorularlaislamiyet.com/blog/berat-kandili]";
                break;

            case specialDayType_ramazanBasla:
                // The Ramazan start entry gives a volume and page reference before its link.
                specialDaysNameType = "" +
                        "(et-Tergîb, II, 94-95). " +
                        "[https://sorularlaislamiyet.com/kaynak/ramazan]";
                break;

            // The eve and all three days of ramazan bayram share one citation.
            case specialDayType_ramazanBayramGecesi:
            case specialDayType_ramazanBayramGun1:
            case specialDayType_ramazanBayramGun2:
            case specialDayType_ramazanBayramGun3:
                specialDaysNameType = "" +
                        "[https://sorularlaislamiyet.com/kaynak/ramazan-bayrami]";
                break;

            case specialDayType_terviyeGunu:
                specialDaysNameType = "" +
                        "[http://www.dinimizislam.com/detay.asp?Aid=2014]";
                break;

            case specialDayType_kurbanArefe:
                specialDaysNameType = "" +
                        "[http://www.dinimizislam.com/detay.asp?Aid=1165]";
                break;

            // All four kurban bayram days share one citation, while kurbanArefe and terviyeGunu
            // each keep their own.
            case specialDayType_kurbanBayramGun1:
            case specialDayType_kurbanBayramGun2:
            case specialDayType_kurbanBayramGun3:
            case specialDayType_kurbanBayramGun4:
                specialDaysNameType = "" +
                        "[http://www.dinimizislam.com/detay.asp?Aid=2015]";
                break;

            default:
                // The only result in this method that depends on the locale, since it comes from
                // resources.
                specialDaysNameType = context.getResources().getString(R.string.replaceableInProgram);
        }

        return specialDaysNameType;
    }
}
