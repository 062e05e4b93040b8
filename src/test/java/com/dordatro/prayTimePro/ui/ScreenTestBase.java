/*
 * Gives Robolectric screen tests a shared setup: before each test a local HTTP server is started
 * and its address is put in the maps.api.url system property. After each test the main looper is
 * drained, the property cleared and the server stopped. Tests call openTab to get a MainActivity
 * on a chosen tab with a stored place, then use idle or await to let queued and background work
 * finish before asserting.
 */
package com.dordatro.prayTimePro.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.GoogleApiServer;

/** Starts the web-service stand-in and opens the app's screens the way a user reaches them. */
public abstract class ScreenTestBase {
    /**
     * Default stored place for openTab; subclasses compare route and location values against
     * these.
     */
    protected static final double LAT = 33.5731, LNG = -7.5898;

    @Before
    public void startServer() throws Exception {
        // Tests that need other answers overwrite this property with their own server's address;
        // stopServer clears it in either case.
        System.setProperty("maps.api.url", GoogleApiServer.start());
    }

    @After
    public void stopServer() {
        idle(); // lets ButterKnife's click debouncer re-enable itself before the next test
        System.clearProperty("maps.api.url");
        GoogleApiServer.stop();
    }

    /** MainActivity after setup, with the given place stored and the given tab selected. */
    protected static MainActivity openTab(int item, double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the setup flag and the place below are stored before the
        // activity is built.
        app.getSharedPreferences("setupPrefs", 0).edit().putInt("SETUP", 1).commit();
        PrayerPrefs prefs = PrayerPrefs.getInstance(app);
        prefs.setLatitude(lat);
        prefs.setLongitude(lng);
        prefs.setCurrentCity("Casablanca");
        prefs.setCurrentCountry("Morocco");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(item);
        // Runs the tab switch's queued main-thread work so the chosen tab's view exists when this
        // returns.
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background tasks run and their results reach the main thread. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked first, so a condition that already holds returns at once;
        // otherwise each pass drains the main looper and sleeps 20 ms, failing with "timed out"
        // after 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    protected static ListView awaitMosqueList(FragmentActivity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.list);
        // A non-null adapter is the sign that the list has been filled.
        await(() -> list.getAdapter() != null);
        return list;
    }

    protected static GoogleMap mapOf(FragmentActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The map callback may be queued rather than run at once, so idle runs before reading; the
        // result is null if no map was handed over by then.
        idle();
        return map[0];
    }
}
