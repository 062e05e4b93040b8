/*
 * Checks the prayers tab against times computed with the same calculator and stored preferences:
 * shown times, the countdown, which row is highlighted, the Gregorian and Hijri dates, and the
 * place label. Further tests cover the per-prayer offset dialog, sound toggles, adhan choice and
 * custom tone, the Hijri offset dialog, the GPS location button and the stop-adhan button. clockAt
 * moves the JVM's default time zone to set the local time of day, so the captured zone is restored
 * after each test.
 */
package com.dordatro.prayTimePro.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.calculation.CalculatorFactory;
import com.dordatro.prayTimePro.calculation.PrayTimeCalculator;
import com.dordatro.prayTimePro.notify.AdhanNotifier;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;
import com.dordatro.prayTimePro.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PrayersFragmentTest {
    /**
     * Same default place as ScreenTestBase; this class keeps its own copy because it does not
     * extend it.
     */
    private static final double LAT = 33.5731, LNG = -7.5898;
    /**
     * Rows in display order, from Fajr to the next day's Fajr; highlighted reports matches in this
     * order.
     */
    private static final int[] ROWS = {R.id.rowFajr, R.id.rowDhuhr, R.id.rowAsr, R.id.rowMaghrib, R.id.rowIsha, R.id.rowNextFajr};
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrayerPrefs prefs = PrayerPrefs.getInstance(app);
    /**
     * Captured when the test instance is created, before clockAt can change it, so restore can put
     * it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Activity activity;

    @Before
    public void storeSetup() {
        app.getSharedPreferences("setupPrefs", Context.MODE_PRIVATE).edit().putInt("SETUP", 1).commit();
        prefs.setLatitude(LAT);
        prefs.setLongitude(LNG);
        // Time zone index 16 is stored for every test here.
        prefs.setTimeZone(16);
        // Every media source reports a 1000 ms length and no preparation delay, so any sound the
        // screen plays can be prepared by the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void restore() {
        // The default time zone is JVM-wide, so a zone left from clockAt would leak into later
        // tests; stopAdhan ends any sound a test started.
        TimeZone.setDefault(zone);
        AdhanNotifier.stopAdhan();
    }

    /** Moves the default time zone so that the local clock reads about the given minute of day. */
    private static void clockAt(int localMinutes) {
        // Current UTC minute of the day, with seconds dropped, which is why the local clock is
        // only about the target.
        int utc = (int) (System.currentTimeMillis() / 60000 % 1440);
        // Wraps the difference into -720..719 minutes; for example, target 180 (03:00) at UTC 1380
        // (23:00): floorMod(-480, 1440) = 960, less 720 gives +240, so GMT+04:00.
        int offset = Math.floorMod(localMinutes - utc + 720, 1440) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private List<Integer> highlighted() {
        List<Integer> rows = new ArrayList<>();
        // A row counts as highlighted only when its background is a plain color equal to
        // selected_salat.
        int selected = activity.getColor(R.color.selected_salat);
        for (int row : ROWS) {
            Drawable background = activity.findViewById(row).getBackground();
            if (background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == selected) {
                rows.add(row);
            }
        }
        return rows;
    }

    private int countdown() {
        String shown = text(R.id.delayToNextPrayTime);
        // The countdown must read exactly "Next prayer in HH:MM"; hours are characters 15 to 16
        // and minutes start at 18, so "Next prayer in 02:05" gives 125.
        assertTrue(shown, shown.matches("Next prayer in \\d\\d:\\d\\d"));
        return Integer.parseInt(shown.substring(15, 17)) * 60 + Integer.parseInt(shown.substring(18));
    }

    /** Day, month index and year of a shown Hijri date. */
    private int[] hijri(String shown) {
        // Expects day, month name and year separated by spaces; the month index is zero-based, or
        // -1 when the name is not in hijri_months.
        Matcher m = Pattern.compile("(\\d+) (.+) (\\d+)").matcher(shown);
        assertTrue(shown, m.matches());
        List<String> months = Arrays.asList(activity.getResources().getStringArray(R.array.hijri_months));
        return new int[]{Integer.parseInt(m.group(1)), months.indexOf(m.group(2)), Integer.parseInt(m.group(3))};
    }

    private static String later(String time, int minutes) {
        // Adds minutes to an "HH:MM" time without wrapping past midnight: "23:50" plus 15 gives
        // "24:05".
        int t = Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3)) + minutes;
        return String.format(Locale.US, "%02d:%02d", t / 60, t % 60);
    }

    @Test
    public void showsTheDaysTimesCountdownDatesAndPlace() {
        prefs.setCurrentCity("Casablanca");
        prefs.setCurrentCountry("Morocco");
        // At 14:30 the next prayer is Asr, which sets both the countdown and the highlighted row.
        clockAt(14 * 60 + 30);
        start();

        Calendar day = Calendar.getInstance();
        PrayTimeCalculator calculator = CalculatorFactory.createCalculator(prefs);
        List<String> times = calculator.getPrayerTimes(day, LAT, LNG, 0);
        int[] minutes = calculator.getPrayerMinutes();
        // Entry 4 of the calculator's list has no view on this screen, so it is skipped.
        int[] ids = {R.id.Fajr, R.id.Sunrise, R.id.Dhuhr, R.id.Asr, 0, R.id.Maghrib, R.id.Isha};
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] != 0) {
                assertEquals(times.get(i), text(ids[i]));
            }
        }
        day.add(Calendar.DATE, 1);
        assertEquals(calculator.getPrayerTimes(day, LAT, LNG, 0).get(0), text(R.id.NextFajr));
        // The countdown is to Asr, minute entry 3, and a 3-minute tolerance covers the clock's
        // dropped seconds and the time taken by the test.
        assertEquals(minutes[3] - (14 * 60 + 30), countdown(), 3);
        assertEquals(Collections.singletonList(R.id.rowAsr), highlighted());
        assertEquals(View.GONE, activity.findViewById(R.id.stopAdhan).getVisibility());

        assertEquals(new SimpleDateFormat("EEEE dd MMMM yyyy", Locale.ENGLISH).format(new Date()), text(R.id.normalDate));
        int[] shown = hijri(text(R.id.hijriDate));
        HijrahDate real = HijrahDate.now();
        // Both dates become approximate day counts (354.367 days a year, 29.53 a month) and may
        // differ by 3 days; the real month is 1-based while the shown index is 0-based, hence the
        // minus one.
        assertEquals(real.get(ChronoField.YEAR) * 354.367 + (real.get(ChronoField.MONTH_OF_YEAR) - 1) * 29.53
                + real.get(ChronoField.DAY_OF_MONTH), shown[2] * 354.367 + shown[1] * 29.53 + shown[0], 3);
        assertEquals("Casablanca, Morocco", text(R.id.currentCity));
    }

    @Test
    public void fajrRowFollowsTheClockAndTextsFollowTheSettings() {
        // Time format 1 gives 12-hour times with am and pm suffixes.
        prefs.setTimeFormat(1);
        clockAt(3 * 60);
        start();
        PrayTimeCalculator calculator = CalculatorFactory.createCalculator(prefs);
        List<String> times = calculator.getPrayerTimes(Calendar.getInstance(), LAT, LNG, 0);
        assertEquals(times.get(0), text(R.id.Fajr));
        assertTrue(text(R.id.Fajr).endsWith(" am") && text(R.id.Isha).endsWith(" pm"));
        assertEquals(calculator.getPrayerMinutes()[0] - 3 * 60, countdown(), 3);
        assertEquals(Collections.singletonList(R.id.rowFajr), highlighted());
        // With no city stored, the label shows the coordinates to six decimals.
        assertEquals("33.573101, -7.589800", text(R.id.currentCity));

        clockAt(23 * 60 + 30);
        start();
        // At 23:30 the next prayer is tomorrow's Fajr: 30 minutes to midnight plus Fajr's minute
        // of the day; the calculator from 03:00 is reused for that minute.
        assertEquals(30 + calculator.getPrayerMinutes()[0], countdown(), 3);
        assertEquals(Collections.singletonList(R.id.rowNextFajr), highlighted());
    }

    @Test
    public void offsetDialogStepsRefusesInvalidTextSavesAndResets() {
        start();
        String fajr = text(R.id.Fajr);
        click(R.id.FajrEdit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText offset = dialog.findViewById(R.id.etOffset);
        TextView preview = dialog.findViewById(R.id.new_time_value);
        assertEquals("0", offset.getText().toString());
        dialog.findViewById(R.id.btnPlus).performClick();
        dialog.findViewById(R.id.btnPlus).performClick();
        dialog.findViewById(R.id.btnMinus).performClick();
        // Two steps up and one down leave the offset at 1, and the preview shows Fajr one minute
        // later.
        assertEquals("1", offset.getText().toString());
        assertEquals(later(fajr, 1), preview.getText().toString());

        offset.setText("60");
        // 60 is rejected with a toast, and the preview keeps the last valid value.
        dialog.findViewById(R.id.btnPlus).performClick();
        assertEquals("Invalid value: 60", ShadowToast.getTextOfLatestToast());
        assertEquals(later(fajr, 1), preview.getText().toString());
        // The toast is reset so the next assertion proves the positive button shows the same toast
        // again, rather than the old one still being the latest.
        ShadowToast.reset();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Invalid value: 60", ShadowToast.getTextOfLatestToast());
        // Offsets are stored as text: the rejected value leaves "0", a sign is kept as typed in
        // "+5", and the neutral button resets to "0".
        assertEquals("0", prefs.getPrayerOffset(0));
        assertEquals(fajr, text(R.id.Fajr));

        click(R.id.FajrEdit);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etOffset)).setText("+5");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("+5", prefs.getPrayerOffset(0));
        assertEquals(later(fajr, 5), text(R.id.Fajr));

        click(R.id.FajrEdit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("0", prefs.getPrayerOffset(0));
        assertEquals(fajr, text(R.id.Fajr));
    }

    @Test
    public void soundIconTogglesThePrayersSoundAndSettingsIcon() {
        // Sound flags are indexed by prayer: 3 is Maghrib, 4 is Isha and 2 is Asr in the checks
        // below.
        prefs.setPrayerSoundEnabled(3, false);
        start();
        click(R.id.IshaSound);
        // Tapping Isha mutes only Isha, hides its settings icon and shows the muted icon; Asr
        // stays on.
        assertFalse(prefs.isPrayerSoundEnabled(4));
        assertTrue(prefs.isPrayerSoundEnabled(2));
        assertEquals(View.GONE, activity.findViewById(R.id.IshaSettings).getVisibility());
        assertEquals(R.drawable.ic_volume_muted,
                shadowOf(((ImageView) activity.findViewById(R.id.IshaSound)).getDrawable()).getCreatedFromResId());

        click(R.id.IshaSound);
        assertTrue(prefs.isPrayerSoundEnabled(4));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.IshaSettings).getVisibility());

        // Maghrib was stored muted before the tab opened: one tap turns it on.
        click(R.id.MaghribSound);
        assertTrue(prefs.isPrayerSoundEnabled(3));
        assertEquals(R.drawable.ic_volume_on,
                shadowOf(((ImageView) activity.findViewById(R.id.MaghribSound)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void adhanChoiceIsStoredAndPreviewedAndACustomToneIsPicked() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player the screen creates is collected, so the newest one is the preview.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        start();
        click(R.id.FajrSettings);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        dialog.clickOnItem(3);
        // Choice 3 is stored at once and previewed from the adhan_makkah resource, which is
        // already playing.
        assertEquals(3, prefs.getPrayerSettings(0));
        ShadowMediaPlayer preview = players.get(players.size() - 1);
        assertEquals(R.raw.adhan_makkah, preview.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, preview.getState());

        // Choice 9 opens the system ringtone picker instead of a preview.
        dialog.clickOnItem(9);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // Requests made from a support fragment carry the fragment's index in the upper 16 bits,
        // so only the low 16 bits are the screen's code 5.
        assertEquals(5, picker.requestCode & 0xffff);
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        // The picked tone is stored and choice 9 stays selected.
        assertEquals(tone, prefs.getCustomTone());
        assertEquals(9, prefs.getPrayerSettings(0));
    }

    @Test
    public void hijriOffsetDialogPreviewsEachDayAndStoresTheChoice() {
        start();
        String today = text(R.id.hijriDate);
        click(R.id.normalDate);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner spinner = dialog.findViewById(R.id.hijriDateSpinner);
        TextView preview = dialog.findViewById(R.id.hijriDateDialog);
        // The spinner opens at the stored offset, 2, and its preview then matches the date on the
        // main screen.
        assertEquals(2, spinner.getSelectedItemPosition());
        int[] before = null;
        // Each step down one position should move the preview one day later, or to day 1 of the
        // next month after day 29 or 30; a year change is not checked.
        for (int position = 4; position >= 0; position--) {
            spinner.setSelection(position);
            idle();
            int[] day = hijri(preview.getText().toString());
            if (before != null) {
                assertTrue(Arrays.toString(before) + " " + Arrays.toString(day), day[0] == before[0] + 1 && day[1] == before[1]
                        || day[0] == 1 && before[0] >= 29 && day[1] == (before[1] + 1) % 12);
            }
            before = day;
            if (position == 2) {
                assertEquals(today, preview.getText().toString());
            }
        }
        spinner.setSelection(1);
        idle();
        String next = preview.getText().toString();
        // Moving the spinner only previews; the offset is stored when the positive button is
        // pressed.
        assertEquals(2, prefs.getHijriOffset());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, prefs.getHijriOffset());
        assertEquals(next, text(R.id.hijriDate));
    }

    @Test
    public void gpsFixIsStoredAndShownOrTheGpsDialogOpens() {
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // With both providers off, the automatic button opens the enable-GPS dialog and the stored
        // place stays unchanged.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        start();
        click(R.id.currentCity);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnAutomatic).performClick();
        idle();
        assertEquals(activity.getString(R.string.enable_gps), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(LAT, prefs.getLatitude(), 1e-4);

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The GPS provider, the location permissions and a last known fix must all be in place
        // before the automatic button can use the fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location paris = new Location(LocationManager.GPS_PROVIDER);
        paris.setLatitude(48.8566);
        paris.setLongitude(2.3522);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, paris);
        click(R.id.currentCity);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnAutomatic).performClick();
        idle();
        assertEquals(48.8566, prefs.getLatitude(), 1e-4);
        assertEquals(2.3522, prefs.getLongitude(), 1e-4);
        // After the fix, the times are recomputed for it and the label starts with its latitude.
        assertEquals(CalculatorFactory.createCalculator(prefs).getPrayerTimes(Calendar.getInstance(),
                prefs.getLatitude(), prefs.getLongitude(), 0).get(0), text(R.id.Fajr));
        assertTrue(text(R.id.currentCity), text(R.id.currentCity).startsWith("48.8566"));
    }

    @Test
    public void stopButtonShowsWhileTheAdhanPlaysAndStopsIt() {
        // The adhan starts before the screen opens, so the stop button is already visible when the
        // tab appears.
        AdhanNotifier.notifyPrayer(app, 0, 1, null);
        start();
        View stop = activity.findViewById(R.id.stopAdhan);
        assertEquals(View.VISIBLE, stop.getVisibility());
        stop.performClick();
        // The stop button clears the player and hides itself in the same click, with no idle
        // needed.
        assertNull(AdhanNotifier.getPlayer());
        assertEquals(View.GONE, stop.getVisibility());
    }
}
