/*
 * Robolectric tests that open the settings tab of MainActivity and drive its spinners, radio
 * buttons, check boxes, text field and time picker, then check what PrayerPrefs holds, which rows
 * are shown, and what the shadow AlarmManager and the next started activity show. setUp fixes the
 * time zone and writes the setup flag before any activity exists. Each test must call openSettings
 * first, since view, select and fridayAlarm all read the activity it stores.
 */
package com.dordatro.prayTimePro.ui.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;
import com.dordatro.prayTimePro.receiver.FridayAlarm;
import com.dordatro.prayTimePro.receiver.NotificationReceiver;
import com.dordatro.prayTimePro.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * Read when the test instance is built, before setUp changes the zone, so tearDown can put
     * both defaults back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();
    private Application app;
    private PrayerPrefs prefs;
    private MainActivity activity;

    @Before
    public void setUp() {
        // A fixed zone means the Friday alarm's hour and minute, read back with
        // Calendar.getInstance, are checked in a known zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is stored before MainActivity is built.
        app.getSharedPreferences("setupPrefs", 0).edit().putInt("SETUP", 1).commit();
        prefs = PrayerPrefs.getInstance(app);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    private void openSettings() {
        // setup runs create, start, postCreate, resume and visible in turn.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_settings);
        // Runs posted main-looper work so the settings views exist before the tests look them up.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when no view with that id is in the activity's layout.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void select(int spinnerId, int pos) {
        ((Spinner) view(spinnerId)).setSelection(pos);
        // Spinner selection callbacks come through the main looper, so without idle the preference
        // would not yet be written when it is asserted.
        idle();
    }

    @Test
    public void controlsStoreTheirChoices() {
        openSettings();
        select(R.id.calc_method_spinner, 1);
        select(R.id.juristic_method_spinner, 1);
        select(R.id.time_format_spinner, 1);
        assertEquals(1, prefs.getCalcMethod());
        assertEquals(1, prefs.getJuristicMethod());
        assertEquals(1, prefs.getTimeFormat());

        view(R.id.rbManual).performClick();
        assertFalse(prefs.isTimezoneAutoMode());
        assertEquals(View.VISIBLE, view(R.id.layoutManual).getVisibility());
        assertEquals(View.GONE, view(R.id.layoutAuto).getVisibility());
        idle();
        // The zone is stored as the spinner position, so position 22 reads back as 22.
        select(R.id.time_zone_spinner, 22);
        assertEquals(22, prefs.getTimeZone());
        view(R.id.rbAuto).performClick();
        assertTrue(prefs.isTimezoneAutoMode());
        assertEquals(View.VISIBLE, view(R.id.layoutAuto).getVisibility());
        assertEquals(View.GONE, view(R.id.layoutManual).getVisibility());

        view(R.id.cbUseDST).performClick();
        assertTrue(prefs.isDstMode());

        assertEquals(View.GONE, view(R.id.tableRowViberDuration).getVisibility());
        view(R.id.cbSwitchRingMode).performClick();
        assertTrue(prefs.isSwitchRingMode());
        assertEquals(View.VISIBLE, view(R.id.tableRowViberDuration).getVisibility());
        ((EditText) view(R.id.viberDuration)).setText("45");
        assertEquals(45, prefs.getVibrationDuration());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void dstBoxShiftsTheManualZoneWhileInDst() {
        // With DST on and a one-hour DST offset stored before the screen opens, ticking the box
        // shifts the manual zone.
        prefs.setInDstMode(true);
        prefs.setDstOffset(1);
        openSettings();
        view(R.id.rbManual).performClick();
        idle();
        // From position 14, ticking moves the stored index two entries down to 12, and unticking
        // restores 14.
        select(R.id.time_zone_spinner, 14);
        view(R.id.cbUseDST).performClick();
        idle();
        assertEquals("UTC +4", ((Spinner) view(R.id.time_zone_spinner)).getSelectedItem());
        assertEquals(12, prefs.getTimeZone());
        view(R.id.cbUseDST).performClick();
        idle();
        assertEquals(14, prefs.getTimeZone());
        // From position 9 the same tick shows "UTC +6:30" in the spinner.
        select(R.id.time_zone_spinner, 9);
        view(R.id.cbUseDST).performClick();
        idle();
        assertEquals("UTC +6:30", ((Spinner) view(R.id.time_zone_spinner)).getSelectedItem());
    }

    @Test
    public void languageChoiceRestartsMainInNewLocale() {
        openSettings();
        // Position 1 is French, as the restarted activity's locale shows.
        select(R.id.language_spinner, 1);
        assertEquals(1, prefs.getLanguage());
        assertTrue(activity.isFinishing());
        // The finishing activity's own resources already return the French text.
        assertEquals("Paramètres", activity.getString(R.string.tabSetting));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building a new MainActivity from the started intent checks that the French locale holds
        // in the new instance too.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("fr", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void fridayBoxPicksStoresShowsAndArmsTheReminder() {
        openSettings();
        // The first click leaves the reminder off; the second stores it as on and opens the picker
        // tagged "timePicker".
        view(R.id.cbFridayAlarm).performClick();
        assertFalse(prefs.isFridayAlarmEnabled());
        view(R.id.cbFridayAlarm).performClick();
        idle();
        assertTrue(prefs.isFridayAlarmEnabled());
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("timePicker");
        TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
        // Sets the picker to 14:05; only the positive button makes the choice take effect.
        dialog.updateTime(14, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(14, prefs.getFridayHour());
        assertEquals(5, prefs.getFridayMinute());
        assertEquals("14:05", ((TextView) view(R.id.fridayAlarmValue)).getText().toString());
        // The trigger time is read in the Tokyo zone set in setUp.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(fridayAlarm().triggerAtTime);
        assertEquals(Calendar.FRIDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(14, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));

        // Unticking cancels the reminder and leaves the prayer alarms' receiver working.
        view(R.id.cbFridayAlarm).performClick();
        idle();
        assertNull(fridayAlarm());
        PackageManager pm = app.getPackageManager();
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, NotificationReceiver.class)));
        assertEquals(1, pm.queryBroadcastReceivers(new Intent(app, NotificationReceiver.class), 0).size());

        // Ticking again and confirming without changing the time arms a new reminder.
        view(R.id.cbFridayAlarm).performClick();
        idle();
        dialog = (TimePickerDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("timePicker")).getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(fridayAlarm());

        // Ticking the box and cancelling the picker arms the reminder at the stored time.
        view(R.id.cbFridayAlarm).performClick();
        view(R.id.cbFridayAlarm).performClick();
        idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("timePicker")).getDialog().cancel();
        idle();
        assertTrue(prefs.isFridayAlarmEnabled());
        assertNotNull(fridayAlarm());
    }

    /**
     * Looks through every scheduled alarm and keeps the last whose PendingIntent targets
     * FridayAlarm, or null when there is none.
     */
    private ScheduledAlarm fridayAlarm() {
        ScheduledAlarm alarm = null;
        for (ScheduledAlarm a : shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(FridayAlarm.class.getName())) {
                alarm = a;
            }
        }
        return alarm;
    }
}
