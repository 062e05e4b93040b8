/*
 * Wraps one private SharedPreferences file, "PrayerTimerPro_Prefs", with typed getters and setters
 * that each supply their own default. One editor, created in the constructor, is reused by every
 * setter, and each setter commits right away. Several setters (latitude, longitude, language, time
 * format, calculation method, juristic method, time zone, Hijri offset) also set the "changed"
 * flag that isChanged reads back. Per-prayer settings, offsets and sound switches take an index 0
 * to 4 mapped to the Fajr, Dhuhr, Asr, Maghrib and Isha keys.
 */
package com.dordatro.prayTimePro.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dordatro.prayTimePro.calculation.PrayTimeCalculator;

/**
 * This class reads and sets the Preferences
 * Use the getInstance() method to get an instance of this class
 *
 */
public class PrayerPrefs {
    /**
     * Backing store read by all getters.
     */
    private SharedPreferences prefs = null;
    /**
     * Returned by getInstance when non-null.
     */
    private static PrayerPrefs instance = null;
    /**
     * Created once in the constructor and shared by all setters, so every put is followed by a
     * commit on this same editor.
     */
    private SharedPreferences.Editor editor = null;

    /**
     * Key names are the on-disk identifiers; renaming one leaves values saved under the old name
     * unreachable.
     */
    private static String languageKey = "language";
    private static String hijriOffsetKey = "hijriOffset";
    private static String timeFormatKey = "timeFormat";
    private static String calcMethodKey = "calcMethod";
    private static String juristicMethodKey = "juristicMethod";
    private static String latitudeKey = "latitude";
    private static String longitudeKey = "longitude";
    private static String timeZoneKey = "TimeZone";
    private static String changedKey = "changed";
    private static String switchRingModeKey = "switchRingMode";
    private static String vibrationDurationKey = "vibrationDuration";
    private static String currentCityKey = "currentCity";
    private static String currentCountryKey = "currentCountry";
    private static String themeColorKey = "theme_color";
    private static String slmKey = "SLM";
    private static String dialogPopUpKey = "dialogPopUp";
    private static String dstModeKey = "DSTmode";
    private static String dstOffsetKey = "dstOffset";
    private static String inDstModeKey = "inDSTmode";
    private static String timeZoneNameKey = "TimeZoneName";
    private static String timezoneAutoModeKey = "TimezoneAutoMode";

    private static String appVerCodeKey = "appVerCode";
    private static String fajrSoundKey = "FAJR_SOUND";
    private static String dhuhrSoundKey = "DHUHR_SOUND";
    private static String asrSoundKey = "ASR_SOUND";
    private static String maghribSoundKey = "MAGHRIB_SOUND";
    private static String ishaSoundKey = "ISHA_SOUND";
    private static String customToneKey = "customTone";

    private static String fajrSettingsKey = "FAJR_SETTINGS";
    private static String dhuhrSettingsKey = "DHUHR_SETTINGS";
    private static String asrSettingsKey = "ASR_SETTINGS";
    private static String maghribSettingsKey = "MAGHRIB_SETTINGS";
    private static String ishaSettingsKey = "ISHA_SETTINGS";

    private static String fajrOffsetKey = "FAJR_OFFSET";
    private static String dhuhrOffsetKey = "DHUHR_OFFSET";
    private static String asrOffsetKey = "ASR_OFFSET";
    private static String maghribOffsetKey = "MAGHRIB_OFFSET";
    private static String ishaOffsetKey = "ISHA_OFFSET";
    private static String fridayAlarmEnabledKey = "Friday_Alarm_Enabled";

    private static String fridayHKey = "Friday_H";
    private static String fridayMKey = "Friday_M";

    /**
     * Private, so instances come only through getInstance.
     */
    private PrayerPrefs(Context context) {
        prefs = context.getSharedPreferences("PrayerTimerPro_Prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static PrayerPrefs getInstance(Context context) {
        // Returns the stored instance when one is set; otherwise builds a new wrapper over the
        // same preferences file.
        return instance == null ? (new PrayerPrefs(context)) : instance;
    }

    public int getLanguage() {
        return prefs.getInt(languageKey, 0);
    }

    public void setLatitude(double latitude) {
        // Stored as a float, so getLatitude returns the float widened back to double, not the
        // exact value passed in.
        editor.putFloat(latitudeKey, (float)latitude);
        editor.commit();
        // Committed before the flag is set, so the flag is written in a second commit.
        setChanged(true);
    }

    public void setDstOffset(float dstoffset) {
        editor.putFloat(dstOffsetKey, dstoffset);
        editor.commit();
    }

    public void setLanguage( int language ) {
        editor.putInt(languageKey, language);
        editor.commit();
        setChanged(true);
    }

    /**
     * Index 0 to 4 selects the prayer key; any other index writes nothing, yet the commit still
     * runs.
     */
    public void setPrayerSettings(int index, int ps){
        switch (index){
            case 0:
                editor.putInt(fajrSettingsKey, ps);
                break;
            case 1:
                editor.putInt(dhuhrSettingsKey, ps);
                break;
            case 2:
                editor.putInt(asrSettingsKey, ps);
                break;
            case 3:
                editor.putInt(maghribSettingsKey, ps);
                break;
            case 4:
                editor.putInt(ishaSettingsKey, ps);
                break;
        }
        editor.commit();
    }

    /**
     * The offset is kept as a string such as "+5" or "-10"; getPrayerOffsetMinutes turns it into
     * an int.
     */
    public void setPrayerOffset(int index, String offSet) {
        switch (index) {
            case 0:
                editor.putString(fajrOffsetKey, offSet);
                break;
            case 1:
                editor.putString(dhuhrOffsetKey, offSet);
                break;
            case 2:
                editor.putString(asrOffsetKey, offSet);
                break;
            case 3:
                editor.putString(maghribOffsetKey, offSet);
                break;
            case 4:
                editor.putString(ishaOffsetKey, offSet);
                break;
        }
        editor.commit();
    }

    /**
     * Same index-to-key mapping as setPrayerSettings.
     */
    public void setPrayerSoundEnabled(int index, boolean pSound) {
        switch (index) {
            case 0:
                editor.putBoolean(fajrSoundKey, pSound);
                break;
            case 1:
                editor.putBoolean(dhuhrSoundKey, pSound);
                break;
            case 2:
                editor.putBoolean(asrSoundKey, pSound);
                break;
            case 3:
                editor.putBoolean(maghribSoundKey, pSound);
                break;
            case 4:
                editor.putBoolean(ishaSoundKey, pSound);
                break;
        }
        editor.commit();
    }

    public void setCustomTone(Uri uri) {
        // The Uri is saved as its string form and parsed again by getCustomTone.
        editor.putString(customToneKey, uri.toString());
        editor.commit();
    }

    public void setCurrentCity(String currentCity) {
        editor.putString(currentCityKey, currentCity);
        editor.commit();
    }

    /**
     * Set to true by the calculation-related setters; isChanged reads it with false as default.
     */
    public void setChanged( boolean changed ) {
        editor.putBoolean(changedKey, changed);
        editor.commit();
    }

    public int getTimeFormat() {
        // Defaults to the calculator's 24-hour format constant when nothing is stored.
        return prefs.getInt(timeFormatKey, PrayTimeCalculator.TIME_24);
    }

    public void setLongitude( double longitude ) {
        editor.putFloat(longitudeKey, (float)longitude);
        editor.commit();
        setChanged(true);
    }

    public void setTimeFormat( int timeFormat ) {
        editor.putInt(timeFormatKey, timeFormat);
        editor.commit();
        setChanged(true);
    }

    public void setCurrentCountry(String currentCountry) {
        editor.putString(currentCountryKey, currentCountry);
        editor.commit();
    }

    public void setSwitchRingMode( boolean switchRingMode ) {
        editor.putBoolean(switchRingModeKey, switchRingMode);
        editor.commit();
    }

    public int getCalcMethod() {
        // Default calculation method index is 3.
        return prefs.getInt(calcMethodKey, 3);
    }

    public void setCalcMethod( int calcMethod ) {
        editor.putInt(calcMethodKey, calcMethod);
        editor.commit();
        setChanged(true);
    }

    public void setTimeZoneName(String timeZoneName) {
        editor.putString(timeZoneNameKey, timeZoneName);
        editor.commit();
    }

    public void setFridayAlarmEnabled(boolean fridayAlarmEnabled) {
        editor.putBoolean(fridayAlarmEnabledKey, fridayAlarmEnabled);
        editor.commit();
    }

    public int getJuristicMethod() {
        return prefs.getInt(juristicMethodKey, 0);
    }

    public void setJuristicMethod( int juristicMethod ) {
        editor.putInt(juristicMethodKey, juristicMethod);
        editor.commit();
        setChanged(true);
    }

    public void setDstMode(boolean dstMode) {
        editor.putBoolean(dstModeKey, dstMode);
        editor.commit();
    }

    public double getLatitude(){
        // Defaults to 0 when no latitude has been saved.
        return prefs.getFloat(latitudeKey, 0);
    }

    public void setTimeZone( int timeZone ) {
        editor.putInt(timeZoneKey, timeZone);
        editor.commit();
        setChanged(true);
    }

    public void setInDstMode(boolean inDstMode) {
        editor.putBoolean(inDstModeKey, inDstMode);
        editor.commit();
    }

    public double getLongitude(){
        return prefs.getFloat(longitudeKey, 0);
    }

    public void setVibrationDuration( int vibrationDuration ) {
        editor.putInt(vibrationDurationKey, vibrationDuration);
        editor.commit();
    }

    public void setTimezoneAutoMode(boolean timezoneAutoMode) {
        editor.putBoolean(timezoneAutoModeKey, timezoneAutoMode);
        editor.commit();
    }

    /**
     * Converts the stored time-zone index into a UTC offset in minutes using the table below.
     */
    public int getTimeZoneOffset(){
        // Index 17 is the default and maps to "0" in the table.
        int tz = prefs.getInt(timeZoneKey, 17);
        int result = 0;

        // Position in this array is the stored index; several values repeat because those indices
        // hold both a whole-hour and a half-hour zone. An index outside 0 to 28 makes the lookup
        // throw.
        String[] timeZones = new String[]{ "12", "11", "10", "9", "9", "8", "7", "6",
                "6", "5", "5", "4", "4", "3", "3", "2", "1", "0", "-1", "-2","-3",
                "-4","-5","-6","-7","-8","-9","-10","-11"};
        // The default index returns 0 without touching the table.
        if(tz != 17){ // tz isn't default
            // Whole hours to minutes, e.g. index 0 gives 12 * 60 = 720 and index 20 gives -3 * 60
            // = -180.
            result = Integer.parseInt(timeZones[tz]) * 60; // minutes
            // These indices are the half-hour zones; e.g. index 9 gives 5 * 60 + 30 = 330 and
            // index 3 gives 9 * 60 + 30 = 570.
            if(tz == 3 || tz == 7 || tz == 9 || tz == 11 || tz == 13){
                result += 30; //add half hour
            }
        }
        return result;
    }

    public void setHijriOffset(int hijriOffset) {
        editor.putInt(hijriOffsetKey, hijriOffset);
        editor.commit();
        setChanged(true);
    }

    public int getTimeZone(){
        // Returns the raw index, not minutes; getTimeZoneOffset does the conversion.
        return prefs.getInt(timeZoneKey, 17); // default (UTC+0)
    }

    public void setFridayHour(int hour) {
        editor.putInt(fridayHKey, hour);
        editor.commit();
    }

    /**
     * Sound is on by default for each of the five prayers; an index outside 0 to 4 returns false.
     */
    public boolean isPrayerSoundEnabled(int index) {
        boolean pSound = false;
        switch (index) {
            case 0:
                pSound = prefs.getBoolean(fajrSoundKey, true);
                break;
            case 1:
                pSound = prefs.getBoolean(dhuhrSoundKey, true);
                break;
            case 2:
                pSound = prefs.getBoolean(asrSoundKey, true);
                break;
            case 3:
                pSound = prefs.getBoolean(maghribSoundKey, true);
                break;
            case 4:
                pSound = prefs.getBoolean(ishaSoundKey, true);
                break;
        }
        return pSound;
    }

    public Uri getCustomTone() {
        // An unset tone parses the empty default string.
        return Uri.parse(prefs.getString(customToneKey, ""));
    }

    public void setFridayMinute(int minute) {
        editor.putInt(fridayMKey, minute);
        editor.commit();
    }

    /**
     * An index outside 0 to 4 skips the switch and returns the initial 1, matching the stored
     * default.
     */
    public int getPrayerSettings(int index) {
        int prayerSettings = 1; // default is one
        switch (index) {
            case 0:
                prayerSettings = prefs.getInt(fajrSettingsKey, 1);
                break;
            case 1:
                prayerSettings = prefs.getInt(dhuhrSettingsKey, 1);
                break;
            case 2:
                prayerSettings = prefs.getInt(asrSettingsKey, 1);
                break;
            case 3:
                prayerSettings = prefs.getInt(maghribSettingsKey, 1);
                break;
            case 4:
                prayerSettings = prefs.getInt(ishaSettingsKey, 1);
                break;
        }
        return prayerSettings;
    }

    public boolean isChanged() {
        return prefs.getBoolean(changedKey, false);
    }

    public String getPrayerOffset(int index) {
        // Unset offsets and unknown indices both give "0".
        String prayerOffset = "0";
        switch (index) {
            case 0:
                prayerOffset = prefs.getString(fajrOffsetKey, "0");
                break;
            case 1:
                prayerOffset = prefs.getString(dhuhrOffsetKey, "0");
                break;
            case 2:
                prayerOffset = prefs.getString(asrOffsetKey, "0");
                break;
            case 3:
                prayerOffset = prefs.getString(maghribOffsetKey, "0");
                break;
            case 4:
                prayerOffset = prefs.getString(ishaOffsetKey, "0");
                break;
        }
        return prayerOffset;
    }

    public boolean isSwitchRingMode() {
        return prefs.getBoolean(switchRingModeKey, false);
    }

    public int getVibrationDuration() {
        // Default of 30 when nothing is stored.
        return prefs.getInt(vibrationDurationKey, 30 ); // default to 30
    }

    /**
     * Parses the stored offset string into signed minutes; a value that is not a number makes
     * parseInt throw.
     */
    public int getPrayerOffsetMinutes(int index) {
        int prayerOffsetInt;
        String prayerOffset = getPrayerOffset(index);
        // A leading "+" is stripped before parsing, so "+5" gives 5 while "-10" parses directly to
        // -10.
        if (prayerOffset.startsWith("+")) {
            prayerOffsetInt = Integer.parseInt(prayerOffset.substring(1));
        } else {
            prayerOffsetInt = Integer.parseInt(prayerOffset);
        }
        return prayerOffsetInt;
    }

    public int getHijriOffset() {
        // Default Hijri offset is 2.
        return prefs.getInt(hijriOffsetKey, 2); // default 2 of Hijri date
    }

    public int getFridayHour(){
        // The Friday alarm defaults to 11:30 through this hour and the minute below.
        return prefs.getInt(fridayHKey, 11);
    }

    public int getFridayMinute(){
        return prefs.getInt(fridayMKey, 30);
    }

    public String getCurrentCity() {
        // Returns null until a city has been saved, for example by LocationNameTask.
        return prefs.getString(currentCityKey, null);
    }

    public String getCurrentCountry() {
        return prefs.getString(currentCountryKey, null);
    }

    public int getThemeColor() {
        // Default theme color is a fixed packed int.
        return prefs.getInt(themeColorKey, -11751600);
    }

    public boolean isFridayAlarmEnabled() {
        // The Friday alarm is enabled by default.
        return prefs.getBoolean(fridayAlarmEnabledKey, true);
    }

    public boolean isDstMode(){
        return prefs.getBoolean(dstModeKey, false);
    }

    public boolean isInDstMode() {
        return prefs.getBoolean(inDstModeKey, false);
    }

    public float getDstOffset(){
        return prefs.getFloat(dstOffsetKey, 0f);
    }

    public String getTimeZoneName(){
        // Empty string until a name is saved.
        return prefs.getString(timeZoneNameKey, "");
    }

    public boolean isTimezoneAutoMode(){
        // Automatic time-zone mode is on by default.
        return prefs.getBoolean(timezoneAutoModeKey, true);
    }

}
