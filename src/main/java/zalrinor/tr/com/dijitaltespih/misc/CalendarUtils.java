/*
 * Converts times of day between a fraction of a day, milliseconds and hour/minute parts, and
 * formats durations and weekday names from string resources. All methods are static and share no
 * state.
 */
package zalrinor.tr.com.dijitaltespih.misc;

import android.content.Context;

import zalrinor.tr.com.dijitaltespih.R;

import java.util.Date;

public class CalendarUtils {

    /**
     * Rounds to whole minutes first: 0.52 gives 748.8, which rounds to 749 minutes and hour 12. A
     * fraction close to 1 can round to 1440 minutes and give 24.
     */
    public static int getHourOfFloatDayPortion(float timePercent) {
        int timeInMinutes = Math.round(timePercent * 24 * 60);
        int hours = timeInMinutes / 60;
        return hours;
    }

    /**
     * Uses the same rounding as the hour method, so the pair agrees: 0.52 gives 749 minutes, which
     * leaves 29 minutes.
     */
    public static int getMinutesOfFloatDayPortion(float timePercent) {
        int timeInMinutes = Math.round(timePercent * 24 * 60);
        int minutes = timeInMinutes % 60;
        return minutes;
    }

    /**
     * Integer division truncates: 5,400,000 ms is 90 minutes, giving hour 1.
     */
    public static int getHourOfLongDayPortionMs(long longTime) {
        int hours = (int) ((longTime / 1000) / 60 / 60); // 1sn = 1000 ms, 1dk = 60sn, 1 saat = 60 dk.
        return hours;
    }

    /**
     * 5,400,000 ms gives 90 whole minutes, and % 60 leaves 30.
     */
    public static int getMinutesOfLongDayPortionMs(long longTime) {
        int minute = (int) ((longTime / 1000) / 60);
        minute = minute % 60;
        return minute;
    }

    public static String msToHHMMSS(Context context, long millis) {
        String abbrDay = context.getString(R.string.Abbr_Day);
        String abbrHours = context.getString(R.string.Abbr_Hours);
        String abbrMinutes = context.getString(R.string.Abbr_Minutes);
        String abbrSeconds = context.getString(R.string.Abbr_Seconds);

        // Example: 90,061,000 ms splits into 1 day, 1 hour, 1 minute and 1 second; hours wrap at
        // 24 because days take the rest.
        long seconds = millis / 1000 % 60;
        long minutes = millis / (1000 * 60) % 60;
        long hours = millis / (1000 * 60 * 60) % 24;
        long days = millis / (1000 * 60 * 60 * 24);

        // Zero parts are skipped, so under one second gives an empty string, and without days the
        // text starts with a space.
        String time = "";
        if (days > 0) {
            time += days + abbrDay;
        }
        if (hours > 0) {
            time += " " + hours + abbrHours;
        }
        if (minutes > 0) {
            time += " " + minutes + abbrMinutes;
        }
        if (seconds > 0) {
            time += " " + seconds + abbrSeconds;
        }

        return time;
    }

    public static String getNameOfDayOfWeek(int DoW, Context context) {

        // 0 is Monday through 6 for Sunday; any other value returns the replaceableInProgram
        // string.
        if (DoW == 0) {
            return context.getString(R.string.label_monday);
        } else if (DoW == 1) {
            return context.getString(R.string.label_tuesday);
        } else if (DoW == 2) {
            return context.getString(R.string.label_wednesday);
        } else if (DoW == 3) {
            return context.getString(R.string.label_thursday);
        } else if (DoW == 4) {
            return context.getString(R.string.label_friday);
        } else if (DoW == 5) {
            return context.getString(R.string.label_saturday);
        } else if (DoW == 6) {
            return context.getString(R.string.label_sunday);
        } else return context.getString(R.string.replaceableInProgram);
    }

    public static String getNameOfDayOfWeekShort(int DoW, Context context) {

        // Uses the same numbering as getNameOfDayOfWeek but returns the abbreviated names.
        if (DoW == 0) {
            return context.getString(R.string.label_abr_monday);
        } else if (DoW == 1) {
            return context.getString(R.string.label_abr_tuesday);
        } else if (DoW == 2) {
            return context.getString(R.string.label_abr_wednesday);
        } else if (DoW == 3) {
            return context.getString(R.string.label_abr_thursday);
        } else if (DoW == 4) {
            return context.getString(R.string.label_abr_friday);
        } else if (DoW == 5) {
            return context.getString(R.string.label_abr_saturday);
        } else if (DoW == 6) {
            return context.getString(R.string.label_abr_sunday);
        } else return context.getString(R.string.replaceableInProgram);
    }

    public static long differenceOfDatesAsDays(Date d1, Date d2) {
        // Only whole days are returned: truncating division turns 36 hours into 1, and a d2 before
        // d1 gives a negative count.
        long diff = d2.getTime() - d1.getTime();
        long diffSeconds = diff / 1000 % 60; // milli -> sec
        long diffMinutes = diff / (60 * 1000) % 60; // milli -> min
        long diffHours = diff / (60 * 60 * 1000) % 24; // milli -> hours
        long diffDays = diff / (24 * 60 * 60 * 1000); // milli -> days
        return diffDays;
    }


    // 12:30 -> 12,5/24 -> 0,52

    public static float getFloatOfTime(int hour, int minutes, int seconds) {
        // Example: 12:30:00 is 45,000 seconds, and 45,000 / 86,400 is about 0.5208.
        int timeInSeconds = hour * 3600 + minutes * 60 + seconds;
        float timePercent = timeInSeconds / (24.0f * 3600.0f);
        return timePercent;
    }

    public static long getLongOfTime(int hour, int minutes, int seconds) {
        int timeInSeconds = hour * 3600 + minutes * 60 + seconds;
        // The product is an int before it widens to long; for times within one day it is at most
        // 86,399,000, inside int range.
        long longTime = timeInSeconds * 1000; // 1sn = 1000 ms
        return longTime;
    }
}
