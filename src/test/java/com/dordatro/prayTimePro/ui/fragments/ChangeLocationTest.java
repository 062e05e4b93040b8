/*
 * Checks that a place chosen through the change-location dialog is shown on the prayers tab and
 * stored with its coordinates and time zone. pickCity drives the dialog, returns a made-up picker
 * result and blocks until the time zone lookup's toast appears. The second test runs its own local
 * HTTP server for the time zone endpoint, so the raw offset in each answer can be chosen and its
 * stored zone index checked.
 */
package com.dordatro.prayTimePro.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;
import com.dordatro.prayTimePro.ui.MainActivity;
import com.dordatro.prayTimePro.ui.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ChangeLocationTest extends ScreenTestBase {

    /** Picks a city through the change-location dialog and waits for the time zone lookup. */
    static void pickCity(MainActivity activity, String name, String address, double lat, double lng) throws Exception {
        activity.findViewById(R.id.currentCity).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnManual).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.location.places.ui.PICK_PLACE", picker.getAction());
        // The count is read before the result is delivered, so only a toast from this pick ends
        // the wait and not one left from an earlier pick.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("name", name)
                .putExtra("address", address).putExtra("latitude", lat).putExtra("longitude", lng));
        await(() -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void pickedCityIsShownAndStoredWithItsTimeZone() throws Exception {
        MainActivity activity = openTab(R.id.navigation_prayers, LAT, LNG);
        PrayerPrefs prefs = PrayerPrefs.getInstance(activity);

        pickCity(activity, "Istanbul", "Fatih, Istanbul, Turkey", 41.0082, 28.9784);

        // The label joins the picked name with the last comma-separated part of the address, which
        // is also stored as the country.
        assertEquals("Istanbul, Turkey", ((TextView) activity.findViewById(R.id.currentCity)).getText().toString());
        assertEquals("Istanbul", prefs.getCurrentCity());
        assertEquals("Turkey", prefs.getCurrentCountry());
        assertEquals(41.0082, prefs.getLatitude(), 1e-5);
        assertEquals(28.9784, prefs.getLongitude(), 1e-5);
        // The stored zone is an index, here 15, with its zone name kept beside it; a manual pick
        // also switches automatic time zone mode off, and the toast reports the index.
        assertEquals(15, prefs.getTimeZone());
        assertEquals("Etc/GMT-2", prefs.getTimeZoneName());
        assertFalse(prefs.isTimezoneAutoMode());
        assertEquals("Timezone: 15", ShadowToast.getTextOfLatestToast());

        // A second pick replaces the first: the stored index moves from 15 to 18 and the name
        // changes with it.
        pickCity(activity, "Casablanca", "Casablanca, Morocco", LAT, LNG);
        assertEquals(18, prefs.getTimeZone());
        assertEquals("Etc/GMT+1", prefs.getTimeZoneName());
    }

    @Test
    public void halfHourZoneIsStoredAndOneTheListLacksKeepsItsWholeHours() throws Exception {
        MainActivity activity = openTab(R.id.navigation_prayers, LAT, LNG);
        PrayerPrefs prefs = PrayerPrefs.getInstance(activity);
        // The stand-in server's zones are whole hours, so this one gives the answer's offset.
        String[] rawOffset = {"19800"};
        // Port 0 lets the system choose a free port, read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/maps/api/timezone/json", exchange -> {
            // Every answer names Etc/UTC with a zero dstOffset, so rawOffset is the only value
            // that differs between the two picks.
            byte[] body = ("{\"status\":\"OK\",\"rawOffset\":" + rawOffset[0] + ",\"dstOffset\":0,\"timeZoneId\":\"Etc/UTC\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Replaces the address set by startServer; stopServer clears the property after the test.
        System.setProperty("maps.api.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            pickCity(activity, "Delhi", "New Delhi, Delhi, India", 28.6139, 77.2090);
            // 19800 seconds is plus 5 h 30 min, which is stored as index 9.
            assertEquals(9, prefs.getTimeZone());
            // -12600 seconds is minus 3 h 30 min; the next pick should store index 20.
            rawOffset[0] = "-12600";
            pickCity(activity, "St. John's", "St. John's, NL, Canada", 47.5615, -52.7126);
            assertEquals(20, prefs.getTimeZone());
        } finally {
            // In finally so the port is released even when an assertion fails; 0 means no wait for
            // open exchanges.
            server.stop(0);
        }
    }
}
