package com.dordatro.prayTimePro.calculation;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Madhab;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;

/**
 * Builds a PrayTimeCalculator from the stored settings.
 */
public class CalculatorFactory {
    /**
     * In the order of R.array.calc_method_list; index 3, the default, is the Muslim World League.
     */
    private static final CalculationMethod[] METHODS = {
            CalculationMethod.EGYPTIAN, CalculationMethod.KARACHI, CalculationMethod.NORTH_AMERICA,
            CalculationMethod.MUSLIM_WORLD_LEAGUE, CalculationMethod.UMM_AL_QURA, CalculationMethod.DUBAI,
            CalculationMethod.MOON_SIGHTING_COMMITTEE, CalculationMethod.KUWAIT, CalculationMethod.QATAR,
            CalculationMethod.SINGAPORE};

    /**
     * Juristic method 1 (R.array.juristic_method_list) is Hanafi, 0 the standard one; the time
     * format follows R.array.time_format_list.
     */
    public static PrayTimeCalculator createCalculator(PrayerPrefs prefs) {
        CalculationParameters parameters = METHODS[prefs.getCalcMethod()].getParameters();
        parameters.madhab = prefs.getJuristicMethod() == 1 ? Madhab.HANAFI : Madhab.SHAFI;
        int[] offsets = new int[5];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = prefs.getPrayerOffsetMinutes(i);
        }
        return new PrayTimeCalculator(parameters, prefs.getTimeFormat(), prefs.getTimeZoneOffset(), offsets);
    }
}
