/*
 * Walks the first-run setup screens. ActivitySetup holds the language list, ActivitySetup1 the
 * time zone and calculation method spinners, and ActivitySetup2 the Hijri offset, GPS or manual
 * location, and finish. Each test builds a screen, acts on its views, then checks what PrayerPrefs
 * holds and which screen was started next. ShadowLocationManager supplies location with both
 * permissions granted, and GeocoderShadow supplies place names. AsyncTask work runs inline, and
 * the default time zone is restored after each test.
 */
package com.dordatro.prayTimePro.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.format.HijriDateFormatter;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivitySetupTest.GeocoderShadow.class)
public class ActivitySetupTest {

    /** LocationNameTask makes its own Geocoder, so its answer is set here for every instance. */
    @Implements(Geocoder.class)
    public static class GeocoderShadow {
        /**
         * Static and seen by every Geocoder instance. setUp replaces it with an empty list so an
         * address from one test does not reach the next; an empty list means no place name.
         */
        static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Ignores its arguments and returns the same list object, so addresses added before
            // the lookup are what it finds.
            return addresses;
        }
    }

    /**
     * Captured before setUp or a test changes the default, so tearDown can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private PrayerPrefs prefs;
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        GeocoderShadow.addresses = new ArrayList<>();
        // Runs each AsyncTask's background work on the calling thread at once; results posted back
        // to the main looper are delivered by idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs = PrayerPrefs.getInstance(RuntimeEnvironment.getApplication());
        locations = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        // Both location permissions start granted; one test denies fine location again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Runs every task queued on the paused main looper, including spinner selection callbacks and
     * posted click handling.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ButterKnife ignores a click until the main looper runs after the previous one. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The activity finished and started the named one, as the setup steps do. */
    private static String next(Activity activity) {
        // getNextStartedActivity consumes the recorded intent, so each screen's next step can be
        // read only once.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void languageRowStoresIndexAndOpensStep2() {
        ActivitySetup activity = Robolectric.buildActivity(ActivitySetup.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The list has 11 rows; clicking position 10, the last one, stores language index 10.
        assertEquals(11, list.getAdapter().getCount());
        list.performItemClick(null, 10, 0);
        assertEquals(10, prefs.getLanguage());
        assertEquals(ActivitySetup1.class.getName(), next(activity));
    }

    @Test
    public void step2DetectsZoneStoresSpinnersAndNavigates() {
        // Asia/Kolkata has a half-hour offset; it must appear as "UTC +5:30", be stored as index 9
        // and be named in the detection dialog.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        ActivitySetup1 activity = Robolectric.buildActivity(ActivitySetup1.class).setup().get();
        idle();
        Spinner zoneSpinner = activity.findViewById(R.id.time_zone_spinner);
        assertEquals("UTC +5:30", zoneSpinner.getSelectedItem());
        assertEquals(9, prefs.getTimeZone());
        assertEquals("Asia/Kolkata", prefs.getTimeZoneName());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("UTC +5:30"));

        // Selection events reach the listeners only through the looper, hence idle before prefs
        // are read.
        zoneSpinner.setSelection(3);
        ((Spinner) activity.findViewById(R.id.calc_method_spinner)).setSelection(5);
        idle();
        assertEquals(3, prefs.getTimeZone());
        assertEquals(5, prefs.getCalcMethod());

        click(activity, R.id.next);
        assertEquals(ActivitySetup2.class.getName(), next(activity));
        // A fresh screen is built for the previous button because the first one has already
        // finished.
        activity = Robolectric.buildActivity(ActivitySetup1.class).setup().get();
        click(activity, R.id.previous);
        assertEquals(ActivitySetup.class.getName(), next(activity));
    }

    @Test
    public void zoneWithoutListEntryFallsBackToUtc() {
        // GMT+13:00 has no entry in the zone list, so the spinner falls back to "UTC" and index 17
        // is stored.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+13:00"));
        Spinner zoneSpinner = Robolectric.buildActivity(ActivitySetup1.class).setup().get()
                .findViewById(R.id.time_zone_spinner);
        assertEquals("UTC", zoneSpinner.getSelectedItem());
        assertEquals(17, prefs.getTimeZone());
    }

    @Test
    public void hijriOffsetChangesPreviewAndIsStored() {
        ActivitySetup2 activity = Robolectric.buildActivity(ActivitySetup2.class).setup().get();
        TextView hijri = activity.findViewById(R.id.hijriToday);
        // When the screen opens, the preview matches HijriDateFormatter.format with 0. After
        // spinner position 0 is chosen, prefs hold 0 and the preview matches format with 2.
        assertEquals(HijriDateFormatter.format(0, activity.getResources(), false), hijri.getText().toString());
        ((Spinner) activity.findViewById(R.id.hijri_offset_spinner)).setSelection(0);
        idle();
        assertEquals(0, prefs.getHijriOffset());
        assertEquals(HijriDateFormatter.format(2, activity.getResources(), false), hijri.getText().toString());
    }

    /**
     * Enables GPS before the screen opens and sets the last known fix only afterwards. Clicking
     * Automatic then reads that fix, and geocoding runs inline through the executor set in setUp.
     */
    private ActivitySetup2 automaticFix(double lat, double lng) {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivitySetup2 activity = Robolectric.buildActivity(ActivitySetup2.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        click(activity, R.id.btnAutomatic);
        return activity;
    }

    @Test
    public void automaticStoresFixAndShowsPlaceName() {
        Address address = new Address(Locale.ENGLISH);
        address.setLocality("Rabat");
        address.setCountryName("Morocco");
        GeocoderShadow.addresses.add(address);
        // The listener set is turned into a HashSet below so that repeated registrations of one
        // listener count once.
        ActivitySetup2 activity = automaticFix(34.0209, -6.8416);
        assertEquals(34.0209, prefs.getLatitude(), 1e-4);
        assertEquals(-6.8416, prefs.getLongitude(), 1e-4);
        assertEquals("Rabat", prefs.getCurrentCity());
        assertEquals("Morocco", prefs.getCurrentCountry());
        assertEquals("Rabat, Morocco", ((TextView) activity.findViewById(R.id.currentCity)).getText().toString());
        // The tracker made when the screen opened stopped; only the button's one listens.
        assertEquals(1, new HashSet<>(locations.getLocationUpdateListeners()).size());
    }

    @Test
    public void updatesStopOnPauseWithApproximateLocationOnly() {
        // With only coarse permission, the screen still registers for updates when resumed and
        // removes them when paused.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<ActivitySetup2> screen = Robolectric.buildActivity(ActivitySetup2.class).setup();
        assertFalse(locations.getLocationUpdateListeners().isEmpty());
        screen.pause();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        screen.resume();
        assertFalse(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void automaticWithoutPlaceNameShowsCoordinates() {
        // With no address in the shadow list, no city is stored and the label shows both
        // coordinates with six decimals.
        ActivitySetup2 activity = automaticFix(48.8566, 2.3522);
        assertNull(prefs.getCurrentCity());
        assertEquals("48.856600, 2.352200", ((TextView) activity.findViewById(R.id.currentCity)).getText().toString());
    }

    @Test
    public void providersOffShowsGpsDialog() {
        // With both providers off, a dialog asking to enable GPS shows as soon as the screen
        // opens.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActivitySetup2 activity = Robolectric.buildActivity(ActivitySetup2.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.enable_gps), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void manualCityIsStoredAndFinishOpensMain() {
        ActivitySetup2 activity = Robolectric.buildActivity(ActivitySetup2.class).setup().get();
        click(activity, R.id.btnManual);
        // The manual button starts a picker for a result, and the test answers it directly with
        // the picked place's extras.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent data = new Intent().putExtra("name", "Fes").putExtra("address", "Fes, Fès-Meknès, Morocco")
                .putExtra("latitude", 34.0331).putExtra("longitude", -5.0003);
        // From name "Fes" and address "Fes, Fès-Meknès, Morocco", the expected city is the name
        // and the country is the address's last part, shown as "Fes, Morocco".
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
        assertEquals("Fes, Morocco", ((TextView) activity.findViewById(R.id.currentCity)).getText().toString());
        assertEquals("Fes", prefs.getCurrentCity());
        assertEquals("Morocco", prefs.getCurrentCountry());
        assertEquals(34.0331, prefs.getLatitude(), 1e-4);
        assertEquals(-5.0003, prefs.getLongitude(), 1e-4);

        click(activity, R.id.finish);
        // Finishing writes SETUP = 1 into "setupPrefs", the same flag MainActivityTest sets so the
        // main screen skips setup.
        assertEquals(1, activity.getSharedPreferences("setupPrefs", 0).getInt("SETUP", 0));
        assertEquals(MainActivity.class.getName(), next(activity));
    }
}
