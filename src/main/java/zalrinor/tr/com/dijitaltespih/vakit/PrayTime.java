package zalrinor.tr.com.dijitaltespih.vakit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Computes the prayer times of one place and day from the sun's position: declination and
 * equation of time after the US Naval Observatory's approximate solar coordinates, then the
 * hour angle at which the sun reaches each time's altitude.
 * All times are clock hours of the place's time zone (for example 13.5 is 13:30).
 * <p>
 * A sun angle G is counted below the western horizon: G = 17 is 17 degrees under the horizon
 * after sunset, G = -5 is 5 degrees above it before sunset. Past 90 it turns over to the
 * morning side, so 180 - a is a depression of a before sunrise (161 is 19 degrees before
 * sunrise, 185 is 5 degrees above the horizon after sunrise).
 */
public class PrayTime {

    // calculation method: the twilight angles come from setCustomParams
    protected int Custom = 0;
    // asr juristic method: the shadow is once the object's length (plus its noon shadow)
    protected int Shafii = 0;
    // high latitude rule: fajr and isha stay within angle/60 of the night from sunrise and sunset
    protected int AngleBased = 1;
    // time format: "HH:mm"
    protected int Time24 = 0;

    private int calcMethod = Custom;
    private int asrJuristic = Shafii;
    // 0: no high latitude adjustment
    private int adjustHighLats = 0;
    private int timeFormat = Time24;
    private int numIterations = 1;
    /**
     * fajr angle, maghrib selector (0 angle, 1 minutes after sunset), maghrib value, isha selector
     * (0 angle, 1 minutes after maghrib), isha value.
     */
    private double[] params = {18, 1, 0, 0, 17};

    /**
     * Minutes added to each time, in the order fajr, sunrise, dhuhr, asr, sunset, maghrib, isha.
     */
    int[] offsets = {0, 0, 0, 0, 0, 0, 0};

    private double timeZone;
    private double latitude;
    private double longitude;
    // Julian day at 0h UT of the asked date
    private double julianDay;

    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    public void setAdjustHighLats(int adjustHighLats) {
        this.adjustHighLats = adjustHighLats;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setCustomParams(double[] customParams) {
        params = customParams.clone();
        calcMethod = Custom;
    }

    public void setNumIterations(int numIterations) {
        this.numIterations = numIterations;
    }

    public void tune(int[] offsetMinutes) {
        offsets = offsetMinutes.clone();
    }

    public void setTimeZone(double timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Returns fajr, sunrise, dhuhr, asr, sunset, maghrib and isha of the calendar's date at the
     * given place, as "HH:mm" texts in the time zone timeZone (hours from UTC).
     */
    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timeZone) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timeZone = timeZone;
        julianDay = julianDay(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));

        double[] times = computeDayTimes();
        ArrayList<String> result = new ArrayList<>();
        for (double time : times) {
            result.add(floatToTime24(time));
        }
        return result;
    }

    public ArrayList<String> getTimeNames() {
        return new ArrayList<>(Arrays.asList("Fajr", "Sunrise", "Dhuhr", "Asr", "Sunset", "Maghrib", "Isha"));
    }

    private double[] computeDayTimes() {
        // first guesses, refined by each iteration
        double[] times = {5, 6, 12, 13, 18, 18, 18};
        for (int i = 0; i < Math.max(1, numIterations); i++) {
            double[] next = new double[7];
            next[0] = computeTime(180 - params[0], times[0]);
            next[1] = computeTime(180 - 0.833, times[1]);
            next[2] = computeMidDay(times[2]);
            next[3] = computeAsr(1 + asrJuristic, times[3]);
            next[4] = computeTime(0.833, times[4]);
            next[5] = params[1] == 0 ? computeTime(params[2], times[5]) : next[4] + params[2] / 60.0;
            next[6] = params[3] == 0 ? computeTime(params[4], times[6]) : next[5] + params[4] / 60.0;
            times = next;
        }

        if (adjustHighLats != 0) {
            double night = timeDiff(times[4], times[1]);
            double fajrLimit = nightPortion(params[0]) * night;
            if (Double.isNaN(times[0]) || timeDiff(times[0], times[1]) > fajrLimit) {
                times[0] = times[1] - fajrLimit;
            }
            if (params[3] == 0) {
                double ishaLimit = nightPortion(params[4]) * night;
                if (Double.isNaN(times[6]) || timeDiff(times[4], times[6]) > ishaLimit) {
                    times[6] = times[4] + ishaLimit;
                }
            }
        }

        for (int i = 0; i < times.length; i++) {
            times[i] += offsets[i] / 60.0;
        }
        return times;
    }

    /**
     * The clock hour at which the sun stands at angle G (see the class comment), on the side of
     * noon that G names. t is the approximate clock hour, where the sun's position is taken.
     * Returns NaN when the sun never reaches that angle on this day.
     */
    protected double computeTime(double G, double t) {
        double declination = sunPosition(t)[0];
        double cosHourAngle = (-dSin(G) - dSin(declination) * dSin(latitude))
                / (dCos(declination) * dCos(latitude));
        double hourAngle = Math.toDegrees(Math.acos(cosHourAngle)) / 15.0;
        double noon = computeMidDay(t);
        return G > 90 ? noon - hourAngle : noon + hourAngle;
    }

    /**
     * The afternoon clock hour at which an object's shadow is shadowFactor times its length plus
     * its noon shadow (1: asr, 2: the second asr). t is the approximate clock hour.
     */
    protected double computeAsr(double shadowFactor, double t) {
        double declination = sunPosition(t)[0];
        double altitude = Math.toDegrees(Math.atan(1.0 / (shadowFactor + dTan(Math.abs(latitude - declination)))));
        return computeTime(-altitude, t);
    }

    /**
     * The share of the night (sunset to sunrise) that a twilight of the given angle may take at
     * high latitudes.
     */
    protected double nightPortion(double angle) {
        return adjustHighLats == AngleBased ? angle / 60.0 : 0;
    }

    /**
     * Hours from time1 forward to time2, within one day (0 to 24).
     */
    protected double timeDiff(double time1, double time2) {
        return fixHour(time2 - time1);
    }

    /**
     * Turns clock hours into "HH:mm", rounded to the minute and wrapped into one day.
     */
    protected String floatToTime24(double time) {
        if (Double.isNaN(time)) {
            return "-----";
        }
        int minutes = (int) Math.floor(fixHour(time + 0.5 / 60.0) * 60.0);
        return String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60);
    }

    // clock hour at which the sun crosses the meridian
    private double computeMidDay(double t) {
        double equationOfTime = sunPosition(t)[1];
        return fixHour(12 + timeZone - longitude / 15.0 - equationOfTime);
    }

    /**
     * The sun's declination (degrees) and the equation of time (hours, apparent minus mean solar
     * time) at clock hour t of the asked date.
     */
    private double[] sunPosition(double t) {
        double d = julianDay + (t - timeZone) / 24.0 - 2451545.0;
        double meanAnomaly = fixAngle(357.529 + 0.98560028 * d);
        double meanLongitude = fixAngle(280.459 + 0.98564736 * d);
        double eclipticLongitude = fixAngle(meanLongitude + 1.915 * dSin(meanAnomaly) + 0.020 * dSin(2 * meanAnomaly));
        double obliquity = 23.439 - 0.00000036 * d;

        double declination = Math.toDegrees(Math.asin(dSin(obliquity) * dSin(eclipticLongitude)));
        double rightAscension = Math.toDegrees(Math.atan2(dCos(obliquity) * dSin(eclipticLongitude), dCos(eclipticLongitude))) / 15.0;
        double equationOfTime = meanLongitude / 15.0 - fixHour(rightAscension);
        equationOfTime -= 24 * Math.round(equationOfTime / 24);
        return new double[]{declination, equationOfTime};
    }

    // Julian day at 0h UT of a Gregorian date (month 1..12)
    private static double julianDay(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        int century = year / 100;
        int leapCorrection = 2 - century + century / 4;
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + leapCorrection - 1524.5;
    }

    private static double fixHour(double hours) {
        hours = hours % 24;
        return hours < 0 ? hours + 24 : hours;
    }

    private static double fixAngle(double degrees) {
        degrees = degrees % 360;
        return degrees < 0 ? degrees + 360 : degrees;
    }

    private static double dSin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double dCos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    private static double dTan(double degrees) {
        return Math.tan(Math.toRadians(degrees));
    }
}
