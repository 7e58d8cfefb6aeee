package zalrinor.tr.com.dijitaltespih.vakit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PrayTimeTest {

    private static double minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /**
     * On the equator at the March equinox the sun rises and sets six hours from solar noon, plus
     * about 3.3 minutes for refraction and the sun's radius (0.833 degrees at 15 degrees an hour).
     * Solar noon at longitude 0 is 12:00 minus the equation of time (about -7.4 minutes on 20
     * March); maghrib at 0 degrees has the sun's centre on the horizon. Asr (shadow = length) falls at 45 degrees, three hours after noon; fajr at 19 and
     * isha at 17 degrees below the horizon fall 109 and 107 degrees (of 15 an hour) from noon.
     */
    @Test
    public void equatorAtEquinoxGivesTimesFromFirstPrinciples() {
        PrayTime prayTime = new PrayTime();
        prayTime.setCustomParams(new double[]{19, 0, 0, 0, 17});
        ArrayList<String> times = prayTime.getPrayerTimes(new GregorianCalendar(2024, Calendar.MARCH, 20), 0, 0, 0);

        assertEquals(7, times.size());
        double noon = 12 * 60 + 7.4;
        assertEquals(noon, minutes(times.get(2)), 1);
        assertEquals(noon - 6 * 60 - 3.3, minutes(times.get(1)), 1);
        assertEquals(noon + 6 * 60 + 3.3, minutes(times.get(4)), 1);
        assertEquals(noon + 6 * 60, minutes(times.get(5)), 1);
        assertEquals(noon + 3 * 60, minutes(times.get(3)), 1);
        assertEquals(noon - 109 * 4, minutes(times.get(0)), 1);
        assertEquals(noon + 107 * 4, minutes(times.get(6)), 1);
    }

    /**
     * DetailedPrayTime derives its extra times from PrayTime for the given place: from imsak to
     * yatsi they follow each other through the day.
     */
    @Test
    public void detailedTimesOfIstanbulFollowEachOtherThroughTheDay() {
        TimeZone defaultZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
        try {
            Location istanbul = new Location("test");
            istanbul.setLatitude(41.01);
            istanbul.setLongitude(28.97);
            DetailedPrayTime detailed = new DetailedPrayTime(RuntimeEnvironment.getApplication(), Calendar.getInstance(), istanbul, 3);

            int[] order = {DetailedPrayTime.constVakit_imsak, DetailedPrayTime.constVakit_gunes, DetailedPrayTime.constVakit_israk,
                    DetailedPrayTime.constVakit_dahveiKubra, DetailedPrayTime.constVakit_kerahetOgle, DetailedPrayTime.constVakit_Ogle,
                    DetailedPrayTime.constVakit_ikindi, DetailedPrayTime.constVakit_asriSani, DetailedPrayTime.constVakit_isfirar,
                    DetailedPrayTime.constVakit_aksam, DetailedPrayTime.constVakit_istibak, DetailedPrayTime.constVakit_yatsi};
            ArrayList<Float> portions = detailed.detailedPrayerTimesAsDayPortions;
            String shown = detailed.detailedPrayerTimes.toString();
            assertTrue(shown, portions.get(order[0]) > 0);
            for (int i = 1; i < order.length; i++) {
                assertTrue(detailed.detailedPrayerTimesNames.get(order[i]) + " " + shown,
                        portions.get(order[i - 1]) < portions.get(order[i]));
            }
            assertTrue(shown, portions.get(order[order.length - 1]) < 1);
        } finally {
            TimeZone.setDefault(defaultZone);
        }
    }
}
