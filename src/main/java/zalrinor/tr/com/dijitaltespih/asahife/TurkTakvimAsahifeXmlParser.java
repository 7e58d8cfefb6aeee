/*
 * Reads a calendar-page XML stream into a list of Asahife objects, one per Veri element under the
 * Takvim root. parseListAsahife sets up a pull parser with namespaces off, moves to the root and
 * hands it to readMain. readMain walks the root's children, sending each Veri to readAsahife and
 * discarding any other subtree through skip. readAsahife fills one Asahife from the Veri's Tarih
 * attribute and its child elements, reading leaf text through readOneItem and readText and the
 * nested Arkayuz block through readArkaYuz. Each reader starts on its element's START_TAG and
 * returns with the parser on the matching END_TAG, and the enclosing loops depend on that.
 */
package zalrinor.tr.com.dijitaltespih.asahife;

import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.util.Xml;

import zalrinor.tr.com.dijitaltespih.misc.UtilsText;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TurkTakvimAsahifeXmlParser {
    /**
     * With namespace processing off, require() is given a null namespace, so it checks only the
     * event type and the tag name.
     */
    private static final String ns = null;

    private static final String xmlTag_Takvim = "Takvim";
    private static final String xmlTag_Veri = "Veri";
    private static final String xmlTag_Veri_Attr_Tarih = "Tarih";

    private static final String xmlTag_IsimYemek = "IsimYemek";
    private static final String xmlTag_Rumi = "Rumi";
    private static final String xmlTag_HicriTarih = "HicriTarih";
    private static final String xmlTag_HicriSemsi = "HicriSemsi";

    private static final String xmlTag_GunDurumu = "GunDurumu";
    private static final String xmlTag_EzaniDurum = "EzaniDurum";

    private static final String xmlTag_Arkayuz = "Arkayuz";
    private static final String xmlTag_Arkayuz_Baslik = "Baslik";
    private static final String xmlTag_Arkayuz_Yazi = "Yazi";

    private static final String xmlTag_GununSozu = "GununSozu";
    private static final String xmlTag_GununOlayi = "GununOlayi";
    private static final String xmlTag_HizirKasim = "HizirKasim";

    /**
     * The stream is closed in every case, including when parsing throws, so callers must not reuse
     * it; parser and IO exceptions still reach the caller.
     */
    public ArrayList<Asahife> parseListAsahife(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect it from the XML declaration or a byte order
            // mark.
            parser.setInput(in, null);
            // Moves past the prolog and whitespace to the first start tag, so readMain can require
            // the Takvim root.
            parser.nextTag();
            return readMain(parser);
        } finally {
            in.close();
        }
    }

    /**
     * Entries are collected in document order. The loop stops at the first END_TAG at this level,
     * which is Takvim's own closing tag, because readAsahife or skip fully consumes every child.
     * An empty Takvim gives an empty list.
     */
    private ArrayList<Asahife> readMain(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<Asahife> asahifeList = new ArrayList<>();

        // Throws XmlPullParserException if the root element is not Takvim.
        parser.require(XmlPullParser.START_TAG, ns, xmlTag_Takvim);
        Log.v("Dijital Tespih XML", "Method Çalıştı: parser.require(XmlPullParser.START_TAG, ns, \"xml\");");

        while (parser.next() != XmlPullParser.END_TAG) {
            // Text, whitespace and comments between children are passed over.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                Log.v("Dijital Tespih XML", "parser.getEventType() != XmlPullParser.START_TAG");
                continue;
            }
            String name = parser.getName();
            if (name.equals(xmlTag_Veri)) {
                asahifeList.add(readAsahife(parser));
            } else {
                Log.v("Dijital Tespih XML", "Tag asahife değildi atlandı");
                skip(parser);
            }
        }
        return asahifeList;
    }

    /**
     * Builds one Asahife from a Veri element. A field whose child tag is absent is not set here.
     */
    private Asahife readAsahife(XmlPullParser parser) throws XmlPullParserException, IOException {
        Locale currentLocale;
        // Android N and later expose a locale list, and its first entry is used. The long date is
        // written in that system locale.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            currentLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else{
            //noinspection deprecation
            currentLocale = Resources.getSystem().getConfiguration().locale;
        }

        Asahife asahife = new Asahife();
        // Example: 2020-01-01 becomes "01 January 2020 Wednesday" in an English locale.
        SimpleDateFormat simpleDateFormatYYMMMMDDEEE = new SimpleDateFormat("dd MMMM yyyy EEEE", currentLocale);

        String dateYYYYMMDD;
        parser.require(XmlPullParser.START_TAG, ns, xmlTag_Veri);
        // 2020-01-01 -> 20200101
        dateYYYYMMDD = parser.getAttributeValue(null, xmlTag_Veri_Attr_Tarih).replaceAll("-", "");
        asahife.setGregorianDateYYYYMMDD(dateYYYYMMDD);
        // convertToDate parses the compact form back into a Date. If parsing fails, the current
        // date is formatted instead.
        asahife.setGregorianDateYYMMMMDDEEE(simpleDateFormatYYMMMMDDEEE.format(convertToDate(dateYYYYMMDD)));

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Each known child is read as text, stripped of HTML with Jsoup and trimmed. Unknown
            // children are skipped whole.
            switch (name) {
                case xmlTag_Rumi:
                    asahife.setRumiDateYYMMMMDD(Jsoup.parse(readOneItem(parser, xmlTag_Rumi)).text().trim());
                    break;
                case xmlTag_HicriTarih:
                    asahife.setHijriDateYYMMMMDDEEE(
                            UtilsText.toTitleCase(Jsoup.parse(readOneItem(parser, xmlTag_HicriTarih)).text().trim() ));
                    break;
                case xmlTag_HicriSemsi:
                    asahife.setHijriSemsi(Jsoup.parse(readOneItem(parser, xmlTag_HicriSemsi)).text().trim());
                    break;
                case xmlTag_GunDurumu:
                    asahife.setDayChange(Jsoup.parse(readOneItem(parser, xmlTag_GunDurumu)).text().trim());
                    break;
                case xmlTag_EzaniDurum:
                    asahife.setEzaniChange(Jsoup.parse(readOneItem(parser, xmlTag_EzaniDurum)).text().trim());
                    break;
                case xmlTag_GununSozu:
                    // Soft hyphens (U+00AD) are also removed, because they would otherwise stay in
                    // the plain text.
                    asahife.setQuoteOfTheDay(Jsoup.parse(readOneItem(parser, xmlTag_GununSozu)).text().replace("\u00ad","").trim());
                    break;
                case xmlTag_GununOlayi:
                    asahife.setEventOfTheDay(Jsoup.parse(readOneItem(parser, xmlTag_GununOlayi)).text().trim());
                    break;
                case xmlTag_IsimYemek:
                    // Expected shape: "Erkek: A - Kız: B - Yemek: C". The meal becomes "C", and
                    // the names part "Erkek: A - Kız: B" splits on '-' into "Erkek: A " and " Kız:
                    // B", giving "A" and "B". A hyphen inside a name would split it too.
                    String namesAndFoodPlainText = Jsoup.parse(readOneItem(parser, xmlTag_IsimYemek)).text();
                    // " - Yemek:" index
                    int mealIndex = namesAndFoodPlainText.indexOf(" - Yemek:");
                    if (mealIndex >= 0){
                        asahife.setMealOfTheDay(namesAndFoodPlainText.substring(mealIndex + " - Yemek:".length()).trim());
                        String namesPart = namesAndFoodPlainText.substring(0, mealIndex);
                        String namesSection[] = namesPart.split("-");
                        Log.v("Dijital Tespih XML", "Name parser: " + namesPart);

                        // If the names part has no '-', the split gives a one-element array, so
                        // the female lookup throws and the name falls back to "". Catching here
                        // keeps one malformed entry from aborting the whole parse.
                        try {
                            asahife.setNamesOfTheDayMale(namesSection[0].replace("Erkek: ","").trim());
                        } catch (Exception e) {
                            asahife.setNamesOfTheDayMale("");
                            e.printStackTrace();
                            Log.e("Dijital Tespih XML","Name parser encountered an error: "+asahife.getGregorianDateYYYYMMDD()+" "+namesPart);
                        }

                        try {
                            asahife.setNamesOfTheDayFemale(namesSection[1].replace("Kız: ","").trim());
                        } catch (Exception e) {
                            asahife.setNamesOfTheDayFemale("");
                            e.printStackTrace();
                            Log.e("Dijital Tespih XML","Name parser encountered an error: "+asahife.getGregorianDateYYYYMMDD()+" "+namesPart);
                        }
                    } else {
                        // Without the meal marker, no split is tried, and the meal and male names
                        // are set to "".
                        asahife.setMealOfTheDay("");
                        asahife.setNamesOfTheDayMale("");
                    }

                    break;
                case xmlTag_HizirKasim:
                    asahife.setHizirKasim(Jsoup.parse(readOneItem(parser, xmlTag_HizirKasim)).text().trim());
                    break;
                case xmlTag_Arkayuz:
                    String[] titleAssayArray = readArkaYuz(parser);
                    // In the title, dots become spaces and runs of spaces collapse to one. The
                    // body keeps its dots, and the raw markup is stored unchanged.
                    asahife.setTitleAssay(titleAssayArray[0].replace("."," ").replaceAll("( )+", " "));
                    asahife.setBodyAssay(titleAssayArray[1].replaceAll("( )+", " "));
                    asahife.setBodyAssayHTML(titleAssayArray[2]);
                    break;
                default:
                    skip(parser);
            }
        }
        return asahife;
    }

    /**
     * Returns the element's text and leaves the parser on its END_TAG. For an empty element,
     * next() already lands on the END_TAG, so "" is returned without moving further. If a child
     * tag follows the text, the END_TAG check in readOneItem fails.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    /**
     * Reads the Arkayuz block into {title, body text, body markup}. A slot whose child is missing
     * stays "", and a repeated child overwrites the earlier value.
     */
    private String[] readArkaYuz(XmlPullParser parser) throws XmlPullParserException, IOException {
        // return `title, body text, body HTML`
        String arr[] = { "", "", "" };

        parser.require(XmlPullParser.START_TAG, ns, xmlTag_Arkayuz);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals(xmlTag_Arkayuz_Baslik)) {
                arr[0] = Jsoup.parse(readOneItem(parser, xmlTag_Arkayuz_Baslik)).text().trim();
            } else if (name.equals(xmlTag_Arkayuz_Yazi)) {
                String arkaYuzYaziXML = readOneItem(parser, xmlTag_Arkayuz_Yazi);
                arr[1] = Jsoup.parse(arkaYuzYaziXML).text().trim();
                // Keeps the unstripped markup next to the Jsoup plain-text version.
                arr[2] = arkaYuzYaziXML;
            } else {
                skip(parser);
            }
        }
        return arr;
    }

    /**
     * Wraps readText with a start-tag check before and an end-tag check after, so callers resume
     * their loops at the right depth.
     */
    private String readOneItem(XmlPullParser parser, String fragmentName) throws IOException, XmlPullParserException {
        String s;
        parser.require(XmlPullParser.START_TAG, ns, fragmentName);
        s = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, fragmentName);
        return s;
    }


    /**
     * Discards the current element and all its descendants by counting depth: +1 for each
     * START_TAG and -1 for each END_TAG, stopping at 0 on the element's own END_TAG. For
     * <a><b/></a>, b's start makes 2, b's end makes 1 and a's end makes 0.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            // Called away from a start tag, the depth count would be wrong, so it fails at once.
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }


    /**
     * Parses a yyyyMMdd string such as 20200101. On ParseException it prints the trace and returns
     * the current date and time rather than null.
     */
    public static Date convertToDate (String inputDate) {
        // SimpleDateFormat is lenient by default, so an out-of-range value such as 20201301 rolls
        // over to 1 January 2021 instead of failing.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", new Locale("TR"));
        Date date = new Date();
        try {
            date = formatter.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

}
