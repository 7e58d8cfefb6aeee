/*
 * Stand-in for the prayer-time web services the app downloads from: the Türkiye Takvimi service
 * (http://www.turktakvim.com/XMLservis.php, tip=ulke|eyalet|sehir|arama|vakit|konum|takvim) and
 * the Diyanet prayer-times page (https://namazvakitleri.diyanet.gov.tr/tr-TR/<districtId>).
 * A small HTTP server on 127.0.0.1. Its places come from places.txt, its calendar pages from
 * asahife.txt; the prayer times are computed for the asked place and days with the app's PrayTime,
 * set up as DetailedPrayTime sets it up.
 * The app reaches it through the system properties turktakvim.url (getBaseUrl() + "/XMLservis.php")
 * and diyanet.url (getBaseUrl() + "/tr-TR/").
 */
package standin.takvim;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import zalrinor.tr.com.dijitaltespih.vakit.PrayTime;

public class TakvimServer {

    private static final Locale TR = new Locale("tr");
    private static final String[] VAKIT_TAGS = {"imsak", "sabah", "gunes", "israk", "dahve", "kerahet", "ogle", "ikindi",
            "asrisani", "isfirar", "aksam", "istibak", "yatsi", "isaisani", "geceyarisi", "teheccud", "seher"};
    private static final String[] HIJRI_MONTHS = {"Muharrem", "Safer", "Rebîülevvel", "Rebîülâhir", "Cemâziyelevvel",
            "Cemâziyelâhir", "Receb", "Şa'bân", "Ramazân", "Şevvâl", "Zilka'de", "Zilhicce"};
    private static final String[] RUMI_MONTHS = {"Kânûn-ı sânî", "Şubat", "Mart", "Nisan", "Mayıs", "Haziran", "Temmuz",
            "Ağustos", "Eylül", "Teşrîn-i evvel", "Teşrîn-i sânî", "Kânûn-ı evvel"};
    private static final String[] SEMSI_MONTHS = {"Hamel", "Sevr", "Cevzâ", "Seretân", "Esed", "Sünbüle", "Mîzân",
            "Akreb", "Kavs", "Cedy", "Delv", "Hût"};

    private final int port;
    private HttpServer server;
    private final List<String[]> countries = new ArrayList<>();
    private final List<Place> places = new ArrayList<>();
    private final List<String[]> pages = new ArrayList<>();

    static final class Place {
        int id, countryId, diyanetId;
        String stateTR, stateFilter, nameTR, nameEN;
        double latitude, longitude, height;
        ZoneId zone;
    }

    /** port 0 takes a free port. */
    public TakvimServer(int port) {
        this.port = port;
    }

    public void start() throws IOException {
        for (String[] row : readData("places.txt")) {
            if (row[0].equals("country")) {
                countries.add(row);
            } else {
                Place place = new Place();
                place.id = Integer.parseInt(row[1]);
                place.countryId = Integer.parseInt(row[2]);
                place.stateTR = row[3];
                place.stateFilter = row[4];
                place.nameTR = row[5];
                place.nameEN = row[6];
                place.latitude = Double.parseDouble(row[7]);
                place.longitude = Double.parseDouble(row[8]);
                place.height = Double.parseDouble(row[9]);
                place.zone = ZoneId.of(row[10]);
                place.diyanetId = Integer.parseInt(row[11]);
                places.add(place);
            }
        }
        pages.addAll(readData("asahife.txt"));

        // Listens only on the loopback address of this machine, unlike the public services it
        // imitates, which are reached over the internet at their own hosts; a client on another
        // device cannot reach it.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/XMLservis.php", this::handleService);
        server.createContext("/tr-TR/", this::handleDiyanet);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private List<String[]> readData(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                TakvimServer.class.getResourceAsStream(name), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\\|"));
                }
            }
        }
        return rows;
    }

    // ---- XMLservis.php ----

    private void handleService(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String tip = query.getOrDefault("tip", "");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        switch (tip) {
            case "ulke":
                xml.append("<ulkeler>\n");
                for (String[] country : countries) {
                    xml.append("<country value=\"").append(country[1]).append("\"><ID>").append(country[1])
                            .append("</ID><countryNameEN>").append(escape(country[2])).append("</countryNameEN><countryNameTR>")
                            .append(escape(country[3])).append("</countryNameTR></country>\n");
                }
                reply(exchange, 200, "text/xml", xml.append("</ulkeler>\n").toString());
                return;
            case "eyalet":
                xml.append("<eyaletler>\n");
                List<String> states = new ArrayList<>();
                for (Place place : places) {
                    if (String.valueOf(place.countryId).equals(query.get("countryID")) && !states.contains(place.stateFilter)) {
                        states.add(place.stateFilter);
                        xml.append("<eyalet><cityStateTR>").append(escape(place.stateTR)).append("</cityStateTR><cityStateFilter>")
                                .append(escape(place.stateFilter)).append("</cityStateFilter></eyalet>\n");
                    }
                }
                reply(exchange, 200, "text/xml", xml.append("</eyaletler>\n").toString());
                return;
            case "sehir":
                xml.append("<sehirler>\n");
                for (Place place : places) {
                    String filter = query.get("cityStateFilter");
                    if (String.valueOf(place.countryId).equals(query.get("countryID"))
                            && (filter == null || filter.equalsIgnoreCase(place.stateFilter))) {
                        xml.append("<sehir><ID>").append(place.id).append("</ID><CityNameEN>").append(escape(place.nameEN))
                                .append("</CityNameEN><CityNameTR>").append(escape(place.nameTR)).append("</CityNameTR></sehir>\n");
                    }
                }
                reply(exchange, 200, "text/xml", xml.append("</sehirler>\n").toString());
                return;
            case "konum":
                double latitude = Double.parseDouble(query.get("latitude"));
                double longitude = Double.parseDouble(query.get("longitude"));
                double radius = Double.parseDouble(query.getOrDefault("radius", "30"));
                int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
                List<Place> near = new ArrayList<>();
                for (Place place : places) {
                    if (distanceKm(latitude, longitude, place) <= radius) {
                        near.add(place);
                    }
                }
                near.sort(Comparator.comparingDouble(place -> distanceKm(latitude, longitude, place)));
                xml.append("<sehirler>\n");
                for (Place place : near.subList(0, Math.min(limit, near.size()))) {
                    xml.append("<sehir><ID>").append(place.id).append("</ID><CityNameTR>").append(escape(place.nameTR))
                            .append("</CityNameTR><CityStateTR>").append(escape(place.stateTR)).append("</CityStateTR><uzaklik>")
                            .append(String.format(Locale.ROOT, "%.1f", distanceKm(latitude, longitude, place))).append("</uzaklik></sehir>\n");
                }
                reply(exchange, 200, "text/xml", xml.append("</sehirler>\n").toString());
                return;
            case "arama":
                search(exchange, query);
                return;
            case "vakit":
                vakit(exchange, query);
                return;
            case "takvim":
                takvim(exchange, xml);
                return;
            default:
                reply(exchange, 400, "text/plain", "unknown tip: " + tip);
        }
    }

    // arama: places whose name or state holds SearchName, adet per page, page sayfa (json only)
    private void search(HttpExchange exchange, Map<String, String> query) throws IOException {
        String wanted = fold(query.getOrDefault("SearchName", ""));
        List<Place> found = new ArrayList<>();
        for (Place place : places) {
            if (fold(place.nameTR + " " + place.nameEN + " " + place.stateTR).contains(wanted)) {
                found.add(place);
            }
        }
        int perPage = Integer.parseInt(query.getOrDefault("adet", "25"));
        int from = Math.min(found.size(), (Integer.parseInt(query.getOrDefault("sayfa", "1")) - 1) * perPage);
        JsonArray cities = new JsonArray();
        for (Place place : found.subList(from, Math.min(found.size(), from + perPage))) {
            JsonObject city = new JsonObject();
            city.addProperty("ID", String.valueOf(place.id));
            city.addProperty("countryID", String.valueOf(place.countryId));
            city.addProperty("countryName", country(place)[3]);
            city.addProperty("cityStateTR", place.stateTR);
            city.addProperty("NameTR", place.nameTR);
            city.addProperty("NameEN", place.nameEN);
            cities.add(city);
        }
        JsonObject total = new JsonObject();
        total.addProperty("ID", String.valueOf(found.size()));
        JsonObject json = new JsonObject();
        json.add("Toplam", total);
        // one city comes as an object, more as an array
        if (found.size() == 1) {
            json.add("city", cities.get(0));
        } else if (found.size() > 1) {
            json.add("city", cities);
        }
        reply(exchange, 200, "application/json", json.toString());
    }

    // vakit: the times of cityID from baslangic to bitis (yyyy-MM-dd), by default 30 days from today
    private void vakit(HttpExchange exchange, Map<String, String> query) throws IOException {
        Place place = null;
        for (Place candidate : places) {
            if (String.valueOf(candidate.id).equals(query.get("cityID"))) {
                place = candidate;
            }
        }
        if (place == null) {
            reply(exchange, 404, "text/plain", "unknown cityID");
            return;
        }
        LocalDate first = query.containsKey("baslangic") ? LocalDate.parse(query.get("baslangic")) : LocalDate.now(place.zone);
        LocalDate last = query.containsKey("bitis") ? LocalDate.parse(query.get("bitis")) : first.plusDays(29);

        Map<String, String> info = new LinkedHashMap<>();
        info.put("ID", String.valueOf(place.id));
        info.put("countryID", String.valueOf(place.countryId));
        info.put("cityNameTR", place.nameTR);
        info.put("cityNameEN", place.nameEN);
        info.put("cityStateTR", place.stateTR);
        info.put("cityStateEN", place.stateFilter);
        // degrees and minutes, the hemisphere apart
        long latitudeMinutes = Math.round(Math.abs(place.latitude) * 60), longitudeMinutes = Math.round(Math.abs(place.longitude) * 60);
        info.put("arzDer", String.valueOf(latitudeMinutes / 60));
        info.put("arzDak", String.valueOf(latitudeMinutes % 60));
        info.put("arzYon", place.latitude < 0 ? "S" : "N");
        info.put("tulDer", String.valueOf(longitudeMinutes / 60));
        info.put("tulDak", String.valueOf(longitudeMinutes % 60));
        info.put("tulYon", place.longitude < 0 ? "W" : "E");
        info.put("height", String.valueOf((int) place.height));
        info.put("qiblaangle", String.format(Locale.ROOT, "%.1f", qiblaAngle(place)));

        DayTimes dayTimes = new DayTimes();
        boolean json = "json".equals(query.get("format"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<takvim>\n<cityinfo");
        JsonObject attributes = new JsonObject();
        for (Map.Entry<String, String> entry : info.entrySet()) {
            xml.append(' ').append(entry.getKey()).append("=\"").append(escape(entry.getValue())).append('"');
            attributes.addProperty(entry.getKey(), entry.getValue());
        }
        xml.append(">\n");
        JsonArray days = new JsonArray();
        for (LocalDate date = first; !date.isAfter(last); date = date.plusDays(1)) {
            String[] times = dayTimes.of(place, date);
            String hijri = hijri(date);
            String day = date.format(DateTimeFormatter.ofPattern("EEEE", TR));
            xml.append("<vakit tarih=\"").append(date).append("\" gun=\"").append(day).append("\" hicri=\"").append(hijri).append("\">");
            JsonObject dayJson = new JsonObject();
            JsonObject dayAttributes = new JsonObject();
            dayAttributes.addProperty("tarih", date.toString());
            dayAttributes.addProperty("gun", day);
            dayAttributes.addProperty("hicri", hijri);
            dayJson.add("@attributes", dayAttributes);
            for (int i = 0; i < VAKIT_TAGS.length; i++) {
                xml.append('<').append(VAKIT_TAGS[i]).append('>').append(times[i]).append("</").append(VAKIT_TAGS[i]).append('>');
                dayJson.addProperty(VAKIT_TAGS[i], times[i]);
            }
            xml.append("</vakit>\n");
            days.add(dayJson);
        }
        if (json) {
            JsonObject cityInfo = new JsonObject();
            cityInfo.add("@attributes", attributes);
            cityInfo.add("vakit", days);
            JsonObject root = new JsonObject();
            root.add("cityinfo", cityInfo);
            reply(exchange, 200, "application/json", root.toString());
        } else {
            reply(exchange, 200, "text/xml", xml.append("</cityinfo>\n</takvim>\n").toString());
        }
    }

    // takvim: one calendar page for every day of the current year
    private void takvim(HttpExchange exchange, StringBuilder xml) throws IOException {
        Place istanbul = places.get(0);
        DayTimes dayTimes = new DayTimes();
        LocalDate day = LocalDate.now(istanbul.zone).withDayOfYear(1);
        String[] before = dayTimes.of(istanbul, day.minusDays(1));
        xml.append("<Takvim>\n");
        for (int year = day.getYear(); day.getYear() == year; day = day.plusDays(1)) {
            String[] page = pages.get((day.getDayOfYear() - 1) % pages.size());
            String[] times = dayTimes.of(istanbul, day);
            long dayChange = Math.round((minutes(times[10]) - minutes(times[2])) - (minutes(before[10]) - minutes(before[2])));
            long sunsetChange = Math.round(minutes(times[10]) - minutes(before[10]));
            before = times;
            xml.append("<Veri Tarih=\"").append(day).append("\">")
                    .append(item("IsimYemek", "Erkek: " + page[4] + " - Kız: " + page[5] + " - Yemek: " + page[6]))
                    .append(item("Rumi", rumi(day)))
                    .append(item("HicriTarih", hijri(day)))
                    .append(item("HicriSemsi", semsi(day)))
                    .append(item("GunDurumu", dayChange == 0 ? "Gün değişmedi." : "Gün " + Math.abs(dayChange) + " dk. " + (dayChange > 0 ? "uzadı." : "kısaldı.")))
                    .append(item("EzaniDurum", sunsetChange == 0 ? "Ezanî saat değişmedi." : "Ezanî saat " + Math.abs(sunsetChange) + " dk. " + (sunsetChange > 0 ? "geri alınır." : "ileri alınır.")))
                    .append("<Arkayuz>").append(item("Baslik", page[0])).append(item("Yazi", page[1])).append("</Arkayuz>")
                    .append(item("GununSozu", page[2]))
                    .append(item("GununOlayi", page[3]))
                    .append(item("HizirKasim", hizirKasim(day)))
                    .append("</Veri>\n");
        }
        reply(exchange, 200, "text/xml", xml.append("</Takvim>\n").toString());
    }

    // ---- Diyanet page: /tr-TR/<districtId>, a week (tab-1) and 31 days (tab-2) from today ----

    private void handleDiyanet(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/tr-TR/".length());
        Place place = null;
        for (Place candidate : places) {
            if (String.valueOf(candidate.diyanetId).equals(id)) {
                place = candidate;
            }
        }
        if (place == null) {
            reply(exchange, 404, "text/html", "<html><body>Sayfa bulunamadı</body></html>");
            return;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html lang=\"tr\"><head><meta charset=\"utf-8\"><title>")
                .append(escape(place.nameTR)).append(" için namaz vakitleri</title></head>\n<body>\n<h1>")
                .append(escape(place.stateTR + " " + place.nameTR)).append("</h1>\n");
        DayTimes dayTimes = new DayTimes();
        LocalDate today = LocalDate.now(place.zone);
        int[] tabDays = {7, 31};
        for (int tab = 0; tab < tabDays.length; tab++) {
            html.append("<div id=\"tab-").append(tab + 1).append("\"><table>\n<thead><tr><th>Miladi Tarih</th><th>İmsak</th><th>Güneş</th>")
                    .append("<th>Öğle</th><th>İkindi</th><th>Akşam</th><th>Yatsı</th></tr></thead>\n<tbody>\n");
            for (int i = 0; i < tabDays[tab]; i++) {
                LocalDate date = today.plusDays(i);
                String[] times = dayTimes.of(place, date);
                html.append("<tr><td>").append(date.format(DateTimeFormatter.ofPattern("dd MMMM yyyy EEEE", TR))).append("</td>");
                for (int index : new int[]{0, 2, 6, 7, 10, 12}) {
                    html.append("<td>").append(times[index]).append("</td>");
                }
                html.append("</tr>\n");
            }
            html.append("</tbody>\n</table></div>\n");
        }
        reply(exchange, 200, "text/html", html.append("</body></html>\n").toString());
    }

    // ---- the day's times ----

    /**
     * The 17 times of a place's day in the order of VAKIT_TAGS, computed with the settings and
     * derivations of the app's DetailedPrayTime. A time the sun does not reach is "-----".
     */
    static final class DayTimes extends PrayTime {
        private static final int[] OFFSETS = {-10, -10, 10, 10, 0, 10, 10};

        DayTimes() {
            setCustomParams(new double[]{19, 0, 0, 0, 17});
            setTimeFormat(Time24);
            setCalcMethod(Custom);
            setAsrJuristic(Shafii);
            setAdjustHighLats(AngleBased);
            setNumIterations(2);
            tune(OFFSETS);
        }

        String[] of(Place place, LocalDate date) {
            double zone = place.zone.getRules().getOffset(date.atTime(12, 0)).getTotalSeconds() / 3600.0;
            Calendar calendar = new GregorianCalendar(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
            List<String> base = getPrayerTimes(calendar, place.latitude, place.longitude, zone);
            double imsak = minutes(base.get(0)) / 60, ogle = minutes(base.get(2)) / 60, aksam = minutes(base.get(5)) / 60;
            double night = timeDiff(aksam, imsak);
            double[] hours = {imsak, imsak, minutes(base.get(1)) / 60, computeTime(185, 6) + OFFSETS[0] / 60.0,
                    imsak + timeDiff(imsak, aksam) / 2, ogle - OFFSETS[2] / 60.0, ogle, minutes(base.get(3)) / 60,
                    computeAsr(2, 13), computeTime(-5, 17) + OFFSETS[5] / 60.0, aksam, computeTime(10, 20),
                    minutes(base.get(6)) / 60, computeTime(19, 21), aksam + night / 2, aksam + night * 2 / 3, aksam + night * 5 / 6};
            String[] times = new String[hours.length];
            for (int i = 0; i < hours.length; i++) {
                times[i] = floatToTime24(hours[i]);
            }
            return times;
        }
    }

    // minutes of an "HH:mm" text
    private static double minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return parts.length < 2 ? Double.NaN : Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    // ---- dates of the calendar page ----

    private static String hijri(LocalDate date) {
        HijrahDate hijrah = HijrahDate.from(date);
        return hijrah.get(ChronoField.DAY_OF_MONTH) + " " + HIJRI_MONTHS[hijrah.get(ChronoField.MONTH_OF_YEAR) - 1] + " "
                + hijrah.get(ChronoField.YEAR);
    }

    // Rumi: the Julian calendar date, its year counted from 1 March, 584 years behind
    private static String rumi(LocalDate date) {
        GregorianCalendar julian = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
        julian.setGregorianChange(new java.util.Date(Long.MAX_VALUE));
        julian.setTimeInMillis(date.toEpochDay() * 86400000L);
        int month = julian.get(Calendar.MONTH);
        return julian.get(Calendar.DAY_OF_MONTH) + " " + RUMI_MONTHS[month] + " "
                + (julian.get(Calendar.YEAR) - (month < Calendar.MARCH ? 585 : 584));
    }

    // Hicri Şemsi: solar years from 21 March, months of 31 (six), 30 (five) and the rest
    private static String semsi(LocalDate date) {
        LocalDate newYear = LocalDate.of(date.getYear(), 3, 21);
        if (date.isBefore(newYear)) {
            newYear = newYear.minusYears(1);
        }
        int day = (int) ChronoUnit.DAYS.between(newYear, date);
        int month = day < 186 ? day / 31 : Math.min(11, 6 + (day - 186) / 30);
        int dayOfMonth = day < 186 ? day % 31 + 1 : day - 186 - (month - 6) * 30 + 1;
        return dayOfMonth + " " + SEMSI_MONTHS[month] + " " + (newYear.getYear() - 621);
    }

    // days of Hızır (from 6 May) or Kasım (from 8 November)
    private static String hizirKasim(LocalDate date) {
        LocalDate hizir = LocalDate.of(date.getYear(), 5, 6);
        LocalDate kasim = LocalDate.of(date.getYear(), 11, 8);
        if (!date.isBefore(hizir) && date.isBefore(kasim)) {
            return "Hızır: " + (ChronoUnit.DAYS.between(hizir, date) + 1);
        }
        LocalDate start = date.isBefore(hizir) ? kasim.minusYears(1) : kasim;
        return "Kasım: " + (ChronoUnit.DAYS.between(start, date) + 1);
    }

    // ---- helpers ----

    private String[] country(Place place) {
        for (String[] country : countries) {
            if (country[1].equals(String.valueOf(place.countryId))) {
                return country;
            }
        }
        return new String[]{"", "", "", ""};
    }

    private static double distanceKm(double latitude, double longitude, Place place) {
        double dLat = Math.toRadians(place.latitude - latitude), dLon = Math.toRadians(place.longitude - longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(place.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    // bearing of the Kaaba from north, clockwise
    private static double qiblaAngle(Place place) {
        double lat = Math.toRadians(place.latitude), kaabaLat = Math.toRadians(21.4225);
        double dLon = Math.toRadians(39.8262 - place.longitude);
        double angle = Math.toDegrees(Math.atan2(Math.sin(dLon),
                Math.cos(lat) * Math.tan(kaabaLat) - Math.sin(lat) * Math.cos(dLon)));
        return (angle + 360) % 360;
    }

    // lower case without Turkish letters, so "istanbul", "ISTANBUL" and "İstanbul" are alike
    private static String fold(String text) {
        StringBuilder folded = new StringBuilder();
        for (char c : text.toLowerCase(TR).toCharArray()) {
            int index = "ıiçşğüöâîû".indexOf(c);
            folded.append(index < 0 ? c : "iicsguoaiu".charAt(index));
        }
        return folded.toString();
    }

    private static String item(String tag, String text) {
        return "<" + tag + ">" + escape(text) + "</" + tag + ">";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            // a client may send the letters of a name unencoded: take them back as UTF-8
            raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
