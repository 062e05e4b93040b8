package com.dordatro.prayTimePro.calculation;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.Qibla;
import com.batoulapps.adhan.data.DateComponents;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Prayer times of one day and place. The astronomy is handed to the adhan library; this class adds
 * the time zone, the per-prayer offsets and the time format. Lists use 0 Fajr, 1 Sunrise, 2 Dhuhr,
 * 3 Asr, 4 Sunset, 5 Maghrib and 6 Isha. CalculatorFactory builds one from the settings.
 */
public class PrayTimeCalculator {
    public static final int TIME_24 = 0;
    public static final int TIME_12 = 1;

    private CalculationParameters parameters;
    private int timeFormat;
    private int timeZoneMinutes;
    /**
     * Minutes added to each list entry; Sunrise and Sunset have none.
     */
    private int[] offsets = new int[7];
    private int[] prayerMinutes = new int[7];

    public PrayTimeCalculator() {
        this(CalculationMethod.MUSLIM_WORLD_LEAGUE.getParameters(), TIME_24, 0, new int[5]);
    }

    /**
     * prayerOffsets holds the five settings slots: Fajr, Dhuhr, Asr, Maghrib, Isha.
     */
    PrayTimeCalculator(CalculationParameters parameters, int timeFormat, int timeZoneMinutes, int[] prayerOffsets) {
        this.parameters = parameters;
        this.timeFormat = timeFormat;
        this.timeZoneMinutes = timeZoneMinutes;
        int[] listIndex = {0, 2, 3, 5, 6};
        for (int i = 0; i < listIndex.length; i++) {
            offsets[listIndex[i]] = prayerOffsets[i];
        }
    }

    /**
     * The seven times of the given day, formatted in the chosen time format. tZone is in hours and
     * is added to the time zone of the settings.
     */
    public ArrayList<String> getPrayerTimes(Calendar day, double latitude, double longitude, double tZone) {
        DateComponents date = new DateComponents(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH));
        PrayerTimes times = new PrayerTimes(new Coordinates(latitude, longitude), date, parameters);
        Date[] dates = {times.fajr, times.sunrise, times.dhuhr, times.asr, times.maghrib, times.maghrib, times.isha};
        long zone = timeZoneMinutes + Math.round(tZone * 60);
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < dates.length; i++) {
            prayerMinutes[i] = (int) Math.floorMod(dates[i].getTime() / 60000 + zone + offsets[i], 1440L);
            result.add(formatTime(prayerMinutes[i]));
        }
        return result;
    }

    /**
     * The times of the last getPrayerTimes call as minutes since midnight, in the same order.
     */
    public int[] getPrayerMinutes() {
        return prayerMinutes.clone();
    }

    /**
     * Bearing of the Kaaba from the given place, in degrees clockwise from north.
     */
    public double calculateQibla(double latitude, double longitude) {
        return new Qibla(new Coordinates(latitude, longitude)).direction;
    }

    /**
     * Digits stay ASCII in every language, since callers parse these texts back. 12-hour times
     * end in " am" or " pm".
     */
    private String formatTime(int minutes) {
        int hour = minutes / 60;
        int minute = minutes % 60;
        if (timeFormat == TIME_12) {
            int hour12 = hour % 12 == 0 ? 12 : hour % 12;
            return String.format(Locale.US, "%02d:%02d %s", hour12, minute, hour < 12 ? "am" : "pm");
        }
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }
}
