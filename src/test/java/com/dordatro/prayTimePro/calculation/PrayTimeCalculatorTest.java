/*
 * Checks the calculated times for one Casablanca day against expected values within two minutes,
 * then changes juristic method, time format, time zone and Isha offset and checks how each change
 * moves the result, plus the Qibla bearing.
 */
package com.dordatro.prayTimePro.calculation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordatro.prayTimePro.prefs.PrayerPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class PrayTimeCalculatorTest {
    private static final double LAT = 33.5731, LNG = -7.5898;
    private final PrayerPrefs prefs = PrayerPrefs.getInstance(RuntimeEnvironment.getApplication());
    private final Calendar day = new GregorianCalendar(2026, Calendar.JUNE, 21);

    /**
     * Turns "HH:MM" or "HH:MM am/pm" back into minutes since midnight: "12:30 pm" gives 0 * 60 +
     * 720 + 30 = 750, and "12:10 am" gives 10.
     */
    private static int minutes(String time) {
        int h = Integer.parseInt(time.substring(0, 2)) % (time.length() > 5 ? 12 : 24);
        return (time.endsWith("pm") ? 720 : 0) + h * 60 + Integer.parseInt(time.substring(3, 5));
    }

    @Test
    public void casablancaOnMidsummerDay() {
        prefs.setTimeZone(16);
        ArrayList<String> times = CalculatorFactory.createCalculator(prefs).getPrayerTimes(day, LAT, LNG, 0);
        String[] expected = {"04:37", "06:21", "13:32", "17:16", "20:44", "20:44", "22:21"};
        for (int i = 0; i < expected.length; i++) {
            // The last argument is the allowed difference in minutes.
            assertEquals(times.toString(), minutes(expected[i]), minutes(times.get(i)), 2);
        }
    }

    @Test
    public void juristicMethodFormatAndOffsetsShapeTheTimes() {
        prefs.setTimeZone(16);
        PrayTimeCalculator standard = CalculatorFactory.createCalculator(prefs);
        ArrayList<String> base = standard.getPrayerTimes(day, LAT, LNG, 0);
        // Read right after getPrayerTimes, since it only reflects the latest call.
        int[] baseMinutes = standard.getPrayerMinutes();
        for (int i = 0; i < 7; i++) {
            assertEquals(minutes(base.get(i)), baseMinutes[i]);
        }

        prefs.setJuristicMethod(1);
        prefs.setTimeFormat(1);
        // Settings slot 4 is Isha, list index 6, so only that entry gains 5 minutes.
        prefs.setPrayerOffset(4, "+5");
        PrayTimeCalculator changed = CalculatorFactory.createCalculator(prefs);
        // A tZone of -1 hour moves every time 60 minutes earlier.
        ArrayList<String> times = changed.getPrayerTimes(day, LAT, LNG, -1);
        int[] changedMinutes = changed.getPrayerMinutes();
        // Hanafi Asr comes later: with the 60-minute shift added back it must still be over 30
        // minutes after the standard Asr.
        assertTrue(changedMinutes[3] + 60 - baseMinutes[3] > 30);
        // Dhuhr at 13:32 becomes 12:32 after the shift, written "12:32 pm".
        assertEquals("12" + base.get(2).substring(2) + " pm", times.get(2));
        for (int i = 0; i < 7; i++) {
            assertTrue(times.get(i), times.get(i).matches("\\d\\d:\\d\\d [ap]m"));
            assertEquals(minutes(times.get(i)), changedMinutes[i]);
            // Asr is left out here because the juristic method changed it.
            if (i != 3) {
                // For example Isha 22:21 is 1341 minutes, and 1341 - 60 + 5 = 1286, which is
                // 21:26.
                assertEquals(baseMinutes[i] - 60 + (i == 6 ? 5 : 0), changedMinutes[i]);
            }
        }
        // Bearing in degrees clockwise from north, allowed to differ by 1.
        assertEquals(94, standard.calculateQibla(LAT, LNG), 1);
    }
}
