package com.dordatro.prayTimePro.format;

import android.content.res.Resources;
import android.text.format.DateUtils;

import com.dordatro.prayTimePro.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes today's Hijri date with the month name from R.array.hijri_months. The date follows the
 * arithmetic (tabular) Islamic calendar; users move it by whole days with the Hijri offset.
 */
public class HijriDateFormatter {
    /**
     * Julian day number of 1 Muharram 1 AH in the arithmetic calendar (16 July 622, Julian).
     */
    private static final long HIJRI_EPOCH = 1948440;

    /**
     * For example "12 Ramadan 1447". With rtl the text starts with a right-to-left mark, so it
     * reads right to left.
     */
    public static String format(int offsetDays, Resources resources, boolean rtl) {
        Calendar today = Calendar.getInstance();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // 2440588 is the Julian day number of 1 January 1970.
        long days = utc.getTimeInMillis() / DateUtils.DAY_IN_MILLIS + 2440588 + offsetDays - HIJRI_EPOCH;

        long year = (30 * days + 10646) / 10631;
        long month = (11 * (days - daysBefore(year, 1)) + 330) / 325;
        long day = days - daysBefore(year, month) + 1;

        String[] months = resources.getStringArray(R.array.hijri_months);
        Locale locale = resources.getConfiguration().locale;
        String text = String.format(locale, "%d %s %d", day, months[(int) month - 1], year);
        return rtl ? "\u200F" + text : text;
    }

    /**
     * Days from the epoch to the first day of the given Hijri month. Years of 354 days, with 11
     * leap days of 355 in each 30-year cycle, and months of 30 and 29 days in turn.
     */
    private static long daysBefore(long year, long month) {
        return (year - 1) * 354 + (3 + 11 * year) / 30 + 29 * (month - 1) + (6 * month - 1) / 11;
    }
}
