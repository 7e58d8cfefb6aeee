/*
 * Turns XML streams into app objects with Android's XmlPullParser: country, city-state and
 * district lists, nearby-city search results as LocationToStore, and daily prayer times as
 * VaktiNamaz. Each public parse method opens a pull parser with namespaces off and steps onto the
 * root element. It then walks the root's direct children, hands each wanted element to a matching
 * read method, skips every other element with its subtree, and closes the stream in a finally
 * block. The read methods share one rule: each starts on an element's START_TAG and returns with
 * the parser on that element's END_TAG, so the caller's next() moves on to the following sibling.
 * parseVakitler stores the cityinfo ID attribute in a field that readVakit later parses, so that
 * attribute must be set before any vakit element is read.
 */
package zalrinor.tr.com.dijitaltespih.vakit.turkTakvim;

import android.util.Log;
import android.util.Xml;

import zalrinor.tr.com.dijitaltespih.vakit.LocationToStore;
import zalrinor.tr.com.dijitaltespih.vakit.VaktiNamaz;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Keeps mutable parse state in instance fields (the date format and the two ID strings), so values
 * written during one parse call are read by the read methods later in that call.
 */
public class TurkTakvimXmlParser {

    /**
     * Replaced with a new "yyyy.MM.dd" formatter on every readVakit call; it is used only to
     * format each day's date key.
     */
    private DateFormat mDateFormat;

    /**
     * Passed as the namespace to every require call; a null namespace makes require check only the
     * event type and element name, which fits parsers created with namespace processing disabled.
     */
    private static final String ns = null;

    //<cityinfo
    final private static String xmlAttr_cityinfo_ID = "ID";
    /**
     * Attribute names on the cityinfo start tag; parseVakitler reads ID and countryID from that
     * tag.
     */
    final private static String xmlAttr_cityinfo_countryID= "countryID";
    final private static String xmlAttr_cityinfo_cityNameEN= "cityNameEN";
    final private static String xmlAttr_cityinfo_cityNameTR= "cityNameTR";
    final private static String xmlAttr_cityinfo_cityStateTR= "cityStateTR";
    final private static String xmlAttr_cityinfo_cityStateEN= "cityStateEN";

    private static final String xmlAttr_cityinfo_qiblaangle = "qiblaangle";
    private static final String xmlTag_city_info = "cityinfo";
    private static final String xmlAttr_cityinfo_scale = "scale";
    private static final String xmlAttr_cityinfo_tchange = "tchange";

    /**
     * Element name for one city entry, shared by the district-list and nearby-city parsers.
     */
    private static final String xmlTag_city = "sehir";

    /**
     * Per-day element under cityinfo; readMain hands each one to readVakit.
     */
    private static final String xmlTag_vakit = "vakit";

    final private static String xmlAttr_cityinfo_summerStart = "summerStart";
    final private static String xmlAttr_cityinfo_summerEnd = "summerEnd";
    private static final String xmlAttr_cityinfo_magdeg = "magdeg";
    private static final String xmlAttr_cityinfo_tulDak = "tulDak";
    private static final String xmlAttr_cityinfo_tulDer = "tulDer";
    private static final String xmlAttr_cityinfo_tulYon = "tulYon";
    private static final String xmlAttr_cityinfo_arzDak = "arzDak";
    private static final String xmlAttr_cityinfo_arzDer = "arzDer";
    private static final String xmlAttr_cityinfo_arzYon = "arzYon";
    private static final String xmlAttr_cityinfo_STulDak = "STulDak";
    private static final String xmlAttr_cityinfo_STulDer = "STulDer";
    private static final String xmlAttr_cityinfo_STulYon = "STulYon";
    private static final String xmlAttr_cityinfo_height = "height";

    //<vakit
    private static final String xmlAttr_vakit_tarih = "tarih";
    /**
     * Attribute names on the vakit start tag; readVakit reads only tarih.
     */
    private static final String xmlAttr_vakit_gun = "gun";
    private static final String xmlAttr_vakit_hicri = "hicri";
    // vakit ögeleri
    private static final String xmlTag_imsak = "imsak";
    private static final String xmlTag_sabah = "sabah";
    private static final String xmlTag_gunes = "gunes";
    private static final String xmlTag_israk = "israk";
    private static final String xmlTag_dahve = "dahve";
    private static final String xmlTag_kerahet = "kerahet";
    private static final String xmlTag_kible = "kible";
    private static final String xmlTag_ogle = "ogle";
    private static final String xmlTag_ikindi = "ikindi";
    private static final String xmlTag_asrisani = "asrisani";
    private static final String xmlTag_isfirar = "isfirar";

    private static final String xmlTag_aksam = "aksam";
    private static final String xmlTag_istibak = "istibak";
    private static final String xmlTag_yatsi = "yatsi";
    private static final String xmlTag_isaisani = "isaisani";
    private static final String xmlTag_geceyarisi = "geceyarisi";
    private static final String xmlTag_teheccud = "teheccud";
    private static final String xmlTag_seher = "seher";

    // XML parsing değerleri metod dışından alındı
    private String value_attr_countryID = "";
    /**
     * Set from the cityinfo ID attribute in parseVakitler and parsed with Integer.parseInt for
     * every vakit. If it still holds its initial empty string or any non-numeric text, parseInt
     * throws NumberFormatException.
     */
    private String value_attr_cityID="";

    /**** COUNTRY ****/
    public ArrayList<TurkTakvimCountry> parseCountryList(InputStream in) throws XmlPullParserException, IOException {
        ArrayList<TurkTakvimCountry> mArrayListCountry = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // nextTag skips the XML declaration and any leading whitespace and stops on the root
            // START_TAG; the loop below then reads that root's children until the root's END_TAG
            // ends it.
            parser.nextTag();
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    Log.v("Dijital Tespih XML", "parser.getEventType() != XmlPullParser.START_TAG");
                    continue;
                }
                if (parser.getName().equals("country")) {
                    // Overwrites the shared countryID field with this element's "value" attribute,
                    // which is null if the attribute is missing; the last country element read
                    // wins.
                    value_attr_countryID = parser.getAttributeValue(null, "value");
                    parser.require(XmlPullParser.START_TAG, ns, "country");
                    mArrayListCountry.add(readOneCountry(parser));
                } else {
                    Log.v("Dijital Tespih XML", "Tag country değildi atlandı");
                    skip(parser);
                }
            }
        } finally {
            // Closes the caller's stream even when parsing throws, so the stream cannot be read
            // again after this call.
            in.close();
        }
        return mArrayListCountry;
    }
    private TurkTakvimCountry readOneCountry(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Tag names are compared with String.equals and so are case-sensitive: a child named "id"
        // instead of "ID" is skipped and the country keeps its default ID.
        parser.require(XmlPullParser.START_TAG, ns, "country");
        TurkTakvimCountry mTurkTakvimCountry = new TurkTakvimCountry();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            } else {
                String name = parser.getName();
                if (name.equals("ID"))
                    mTurkTakvimCountry.setCountry_ID(Integer.parseInt(readText(parser)));
                else if (name.equals("countryNameEN"))
                    mTurkTakvimCountry.setCountry_Name_EN(readText(parser));
                else if (name.equals("countryNameTR"))
                    mTurkTakvimCountry.setCountry_Name(readText(parser));
                else {
                 skip(parser);
                }
            }
        }
        // Returned with the parser on the country END_TAG, so the loop in parseCountryList
        // continues with the next sibling.
        return mTurkTakvimCountry;
    }
    /**** CITY-STATE ****/
    public ArrayList<TurkTakvimCityState> parseCityStateList(InputStream in) throws XmlPullParserException, IOException {
        ArrayList<TurkTakvimCityState> mArrayListCityStates = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    Log.v("Dijital Tespih XML", "parser.getEventType() != XmlPullParser.START_TAG");
                    continue;
                }
                // Only direct children named eyalet become entries; any other element is skipped
                // together with everything nested in it.
                if (parser.getName().equals("eyalet")) {
                    parser.require(XmlPullParser.START_TAG, ns, "eyalet");
                    mArrayListCityStates.add(readOneCityState(parser));
                } else {
                    Log.v("Dijital Tespih XML", "Tag country değildi atlandı");
                    skip(parser);
                }
            }
        } finally {
            in.close();
        }
        return mArrayListCityStates;
    }
    private TurkTakvimCityState readOneCityState(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "eyalet");
        TurkTakvimCityState mTurkTakvimCityState = new TurkTakvimCityState();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            } else {
                String name = parser.getName();
                if (name.equals("cityStateTR"))
                    mTurkTakvimCityState.setCityName(readText(parser));
                else if (name.equals("cityStateFilter"))
                    mTurkTakvimCityState.setCityNameEN(readText(parser));
                else {
                    skip(parser);
                }
            }
        }
        return mTurkTakvimCityState;
    }
    /**** CITY-DISTRICT ****/
    public ArrayList<TurkTakvimCityDistrict> parseCityDistrictList(InputStream in) throws XmlPullParserException, IOException {
        ArrayList<TurkTakvimCityDistrict> mArrayListCityDistricts = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    Log.v("Dijital Tespih XML", "parser.getEventType() != XmlPullParser.START_TAG");
                    continue;
                }
                // Unlike the country list, no attribute of the sehir tag is read; the ID and names
                // come only from child elements.
                if (parser.getName().equals(xmlTag_city)) {
                    parser.require(XmlPullParser.START_TAG, ns, xmlTag_city);
                    mArrayListCityDistricts.add(readOneCityDistrict(parser));
                } else {
                    Log.v("Dijital Tespih XML", "Tag sehir değildi atlandı");
                    skip(parser);
                }
            }
        } finally {
            in.close();
        }
        return mArrayListCityDistricts;
    }
    private TurkTakvimCityDistrict readOneCityDistrict(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, xmlTag_city);
        TurkTakvimCityDistrict turkTakvimCityDistrict = new TurkTakvimCityDistrict();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            } else {
                String name = parser.getName();
                // Here the name children are CityNameEN and CityNameTR with a capital C, which
                // differs from the country element's countryNameEN.
                if (name.equals("ID"))
                    turkTakvimCityDistrict.setCityDistrict_ID(Integer.parseInt(readText(parser)));
                else if (name.equals("CityNameEN"))
                    turkTakvimCityDistrict.setCityDistrictNameEN(readText(parser));
                else if (name.equals("CityNameTR"))
                    turkTakvimCityDistrict.setCityDistrictName(readText(parser));
                else {
                    skip(parser);
                }
            }
        }
        return turkTakvimCityDistrict;
    }
    /**** NEAR BY CITIES  EN YAKINDAKİ ŞEHİRLERİ İÇİN ****/
    public ArrayList<LocationToStore> parseNearByCities(InputStream in) throws XmlPullParserException, IOException {
        ArrayList foundEntries = new ArrayList<VaktiNamaz>();
        ArrayList<LocationToStore> mArrayListwithSource = new ArrayList<>();

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    Log.v("Dijital Tespih XML", "parser.getEventType() != XmlPullParser.START_TAG");
                    continue;
                }
                if (parser.getName().equals("sehir")) {
                    // Like the other list parsers, a non-sehir element is skipped below together
                    // with its children, so the scan continues with the next sibling.
                    parser.require(XmlPullParser.START_TAG, ns, xmlTag_city);
                    mArrayListwithSource.add(readOneCityFromSearch(parser));

                } else {
                    // Bilinmeyen tag loglanır ve atlanır
                    Log.v("Dijital Tespih XML", "Tag sehir değildi atlandı");
                    skip(parser);
                }
            }
        } finally {
            in.close();
        }
        return mArrayListwithSource;
    }


    /**
     * Builds a LocationToStore from one sehir element of a search result, filling only the
     * district ID, district name and city-state name; other children such as coordinates are
     * skipped.
     */
    private LocationToStore readOneCityFromSearch(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, xmlTag_city);
        LocationToStore locationToStore = new LocationToStore();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            } else {
                String name = parser.getName();
                if (name.equals("ID")) {
                    locationToStore.setTurkTakvimDistrict_ID( Integer.parseInt(readText(parser)));
                } else if (name.equals("CityNameTR")) {
                        locationToStore.setTurkTakvimDistrictName(readText(parser));
                } else if (name.equals("CityStateTR")) {
                    locationToStore.setTurkTakvimCityStateName(readText(parser));
                } else {
                    skip(parser);
                }
            }
        }
        return locationToStore;
    }


    /**** PARSE VAKİTLER  ****/
    public ArrayList<VaktiNamaz> parseVakitler(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    Log.v("Dijital Tespih XML", "parser.getEventType() != XmlPullParser.START_TAG");
                    continue;
                }
                // Only the first cityinfo child is used: once it is found, readMain consumes it
                // and its result is returned at once, so later siblings are never read.
                if (parser.getName().equals(xmlTag_city_info)) {
                    // Both attributes come straight from the tag and are null when missing; a null
                    // city ID later makes Integer.parseInt in readVakit throw.
                    value_attr_cityID = parser.getAttributeValue(null, xmlAttr_cityinfo_ID);
                    value_attr_countryID = parser.getAttributeValue(null, xmlAttr_cityinfo_countryID);
                    Log.v("Dijital Tespih XML", "Bir xmlTag_city_info bulundu cityID=" + value_attr_cityID + " countryID=" + value_attr_countryID);
                    Log.v("Dijital Tespih XML", "Bir xmlTag_city_info bulundu ve vakit parseVakitler çağrıldı");
                    return readMain(parser);
                } else {
                    Log.v("Dijital Tespih XML", "Tag xmlTag_city_info değildi atlandı");
                    skip(parser);
                }
            }
            // Reached only when the root has no cityinfo child; the parser then sits on the root's
            // END_TAG.
            return readMain(parser);
        } finally {
            in.close();
        }

    }

    /**
     * Collects one VaktiNamaz per vakit child of cityinfo, in document order. It must be entered
     * on the cityinfo START_TAG, which the require below enforces, and it returns on cityinfo's
     * END_TAG.
     */
    private ArrayList<VaktiNamaz> readMain(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<VaktiNamaz> mArrayListVakitler = new ArrayList<VaktiNamaz>();
        parser.require(XmlPullParser.START_TAG, ns, "cityinfo");
        Log.v("Dijital Tespih XML", "Method Çalıştı: parser.require(XmlPullParser.START_TAG, ns, \"xml\");");
        while (parser.next() != XmlPullParser.END_TAG) {
             Log.v("Dijital Tespih XML", "parser.next() != XmlPullParser.END_TAG");
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                Log.v("Dijital Tespih XML", "parser.getEventType() != XmlPullParser.START_TAG");
                continue;
            }
            // Each vakit element becomes one list entry, so a cityinfo holding 30 vakit children
            // yields a 30-item list; other children are skipped with their subtrees.
            if (parser.getName().equals(xmlTag_vakit)) {
                // Vakit parserı çağırılır
                mArrayListVakitler.add(readVakit(parser));
            } else {
                Log.v("Dijital Tespih XML", "Tag " + xmlTag_vakit + " değildi atlandı");
                // else kısmı ateşlenirse skip fonksiyonuna parser değişkeni tekrar gönderelim
                skip(parser);
            }

        }
        return mArrayListVakitler;
    }


    private VaktiNamaz readVakit(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new formatter is made on each call, using the device's default locale for output.
        mDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        parser.require(XmlPullParser.START_TAG, ns, "vakit");
        // tarih özniteliği "yyyy-MM-dd" biçiminde gelir
        String mTempDate = parser.getAttributeValue(null, xmlAttr_vakit_tarih);
        // Dashes are dropped to fit convertToDate's "yyyyMMdd" pattern. For example "2015-03-21"
        // becomes "20150321", is parsed to a Date, and is formatted back as "2015.03.21", which
        // becomes the day key passed to VaktiNamaz.
        String mTempString = mTempDate.replaceAll("-", "");

        String fs = mDateFormat.format(convertToDate(mTempString));

        // The constructor and setLocationSource below receive the same source value 2.
        VaktiNamaz vakitNamaz = new VaktiNamaz(fs, 2);
        // The same city ID from cityinfo is written to both the TurkTakvim and the Diyanet
        // location ID of every day.
        vakitNamaz.setTurkTakvimLocationID( Integer.parseInt(value_attr_cityID));
        vakitNamaz.setDiyanetLocationID( Integer.parseInt(value_attr_cityID));
        vakitNamaz.setLocationSource( 2);

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            } else {
                String name = parser.getName();
                // Each known child element sets one time field. A field whose element is absent
                // keeps whatever default VaktiNamaz gives it, and an element that appears twice
                // overwrites the earlier value.
                if (name.equals(xmlTag_imsak)) {
                    vakitNamaz.setFloat_vakit_imsak(readOneVakit(parser, xmlTag_imsak));
                } else if (name.equals(xmlTag_sabah)) {
                    vakitNamaz.setFloat_vakit_sabah(readOneVakit(parser, xmlTag_sabah));
                } else if (name.equals("gunes")) {
                    vakitNamaz.setFloat_vakit_gunes(readOneVakit(parser, xmlTag_gunes));
                } else if (name.equals("israk")) {
                    vakitNamaz.setFloat_vakit_israk(readOneVakit(parser, xmlTag_israk));
                } else if (name.equals("dahve")) {
                    vakitNamaz.setFloat_vakit_dahveiKubra(readOneVakit(parser, xmlTag_dahve));
                } else if (name.equals("kerahet")) {
                    vakitNamaz.setFloat_vakit_kerahetOgle(readOneVakit(parser, xmlTag_kerahet));
                } else if (name.equals("ogle")) {
                    vakitNamaz.setFloat_vakit_Ogle(readOneVakit(parser, xmlTag_ogle));
                } else if (name.equals("ikindi")) {
                    vakitNamaz.setFloat_vakit_ikindi(readOneVakit(parser, xmlTag_ikindi));
                } else if (name.equals("asrisani")) {
                    vakitNamaz.setFloat_vakit_asriSani(readOneVakit(parser, xmlTag_asrisani));
                } else if (name.equals("isfirar")) {
                    vakitNamaz.setFloat_vakit_isfirar(readOneVakit(parser, xmlTag_isfirar));
                } else if (name.equals("aksam")) {
                    vakitNamaz.setFloat_vakit_aksam(readOneVakit(parser, xmlTag_aksam));
                } else if (name.equals("istibak")) {
                    vakitNamaz.setFloat_vakit_istibak(readOneVakit(parser, xmlTag_istibak));
                } else if (name.equals("yatsi")) {
                    vakitNamaz.setFloat_vakit_yatsi(readOneVakit(parser, xmlTag_yatsi));
                } else if (name.equals("isaisani")) {
                    vakitNamaz.setFloat_vakit_isaiSani(readOneVakit(parser, xmlTag_isaisani));
                } else if (name.equals("geceyarisi")) {
                    vakitNamaz.setFloat_vakit_geceYarisi(readOneVakit(parser, xmlTag_geceyarisi));
                } else if (name.equals("teheccud")) {
                    vakitNamaz.setFloat_vakit_teheccud(readOneVakit(parser, xmlTag_teheccud));
                } else if (name.equals("seher")) {
                    vakitNamaz.setFloat_vakit_seher(readOneVakit(parser, xmlTag_seher));
                } else {
                     // Unknown children such as kible are skipped with their subtrees, so new
                     // elements in the feed do not break parsing.
                     skip(parser);
                }
            }
        }
        return vakitNamaz;
    }


    // Skips the current tag together with all of its children
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Must start on a START_TAG, because the depth count below assumes that one element is
        // already open.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts open elements until the matching end tag is reached. For <a><b/></a> entered at
        // a: depth is 1, START b makes it 2, END b makes it 1, and END a makes it 0. The method
        // then returns on a's END_TAG.
        int depth = 1;
        while (depth != 0) {
            // TEXT and other events leave depth unchanged. On malformed or truncated input, next()
            // throws before the loop could run past the end of the document.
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


    private Date convertToDate(String date) {
        // The "yyyyMMdd" pattern needs the eight-digit form that readVakit builds; a string in any
        // other shape fails to parse.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", new Locale("TR"));
        // The current time is the fallback: on ParseException the stack trace is printed and this
        // value is returned, so that day is keyed with today's date instead of being dropped.
        Date convertedDate = new Date();
        try {
            convertedDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDate;
    }


    /**
     * Reads the text of one time element and checks that the parser ends on that element's own
     * END_TAG. The text is then converted with VaktiNamaz.turnTimeIntoDayPortion, and its result
     * is stored in the matching float field by readVakit.
     */
    private Float readOneVakit(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
        String mTempVakti;
        parser.require(XmlPullParser.START_TAG, ns, tagName);
        mTempVakti = readText(parser);
        // readText has already moved to the closing tag; this check throws if the element held
        // nested markup instead of plain text.
        parser.require(XmlPullParser.END_TAG, ns, tagName);
        return VaktiNamaz.turnTimeIntoDayPortion(mTempVakti);
    }


    /**
     * Works like readOneVakit but returns the raw text of a title element without converting it.
     */
    private String readTitle(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "title");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "title");
        return title;
    }


    /**
     * Works only on a link element: when its rel attribute is "alternate", takes the href
     * attribute and moves to the element's closing tag, which the require below checks.
     */
    private String readLink(XmlPullParser parser) throws IOException, XmlPullParserException {
        String link = "";
        parser.require(XmlPullParser.START_TAG, ns, "link");
        String tag = parser.getName();
        String relType = parser.getAttributeValue(null, "rel");
        if (tag.equals("link")) {
            if (relType.equals("alternate")) {
                link = parser.getAttributeValue(null, "href");
                parser.nextTag();
            }
        }
        parser.require(XmlPullParser.END_TAG, ns, "link");
        return link;
    }


    /**
     * Advances one event: for <x>text</x> it captures "text" and nextTag moves onto </x>. For an
     * empty <x></x> or <x/>, next() already lands on the END_TAG and an empty string is returned.
     * In both cases the parser ends on the element's END_TAG, as callers expect.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
}
