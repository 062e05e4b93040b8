/*
 * Checks the mosques tab against answers from the test server: the list order and distances, the
 * directions dialog and the route intent it starts, refresh, reloading after the stored place
 * changes, a missing network, and a place with no results. Each test opens the tab at the default
 * place and waits until the list has an adapter before acting. Each later step either drains the
 * looper or polls with await, because the search runs in the background.
 */
package com.dordatro.prayTimePro.ui.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.helpers.MosqueKeys;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;
import com.dordatro.prayTimePro.ui.ActivityMapRoute;
import com.dordatro.prayTimePro.ui.MainActivity;
import com.dordatro.prayTimePro.ui.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MosqueListFragmentTest extends ScreenTestBase {

    /**
     * Reads the text of one view inside a list row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsNearbyMosquesNearestFirstAndOffersDirections() throws Exception {
        MainActivity activity = openTab(R.id.navigation_mosques, LAT, LNG);
        ListView list = awaitMosqueList(activity);

        // Expected order is nearest first, and the names are compared exactly, accents and Arabic
        // script included.
        String[] expected = {"Mosquée Mohammed V", "مسجد السنة", "Mosque Ain Chock", "Mosquée Al Badr",
                "Mosquée Hassan II", "Grande Mosquée de Sidi Maârouf"};
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++)
            names[i] = text(list.getAdapter().getView(i, null, list), R.id.name);
        assertArrayEquals(expected, names);
        View first = list.getAdapter().getView(0, null, list);
        // The same distance in both units: 1.42 km divided by 1.609 is about 0.88 mi.
        assertEquals("1.42 km", text(first, R.id.distanceKm));
        assertEquals("0.88 mi", text(first, R.id.distanceMile));

        // Position 1 and id 1 select the second mosque; its name becomes the dialog title.
        list.performItemClick(null, 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("مسجد السنة", shadowOf(dialog).getTitle().toString());
        // The second choice of the dialog's list gives walking mode; the positive button then
        // starts the route screen.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMapRoute.class.getName(), route.getComponent().getClassName());
        // The source is the stored place, and the destination is the mosque's coordinates as
        // served, compared to 1e-9.
        assertArrayEquals(new double[]{LAT, LNG}, route.getDoubleArrayExtra(MosqueKeys.srcLocKey), 1e-5);
        assertArrayEquals(new double[]{33.5912, -7.6118}, route.getDoubleArrayExtra(MosqueKeys.destLocKey), 1e-9);
        assertEquals("walking", route.getStringExtra(MosqueKeys.modeKey));

        activity.findViewById(R.id.btnRefresh).performClick();
        // Refresh reloads the same place, so the count stays at 6.
        assertEquals(6, awaitMosqueList(activity).getCount());
    }

    @Test
    public void viewRecreatedForAnotherPlaceListsOnlyThatPlacesMosques() throws Exception {
        MainActivity activity = openTab(R.id.navigation_mosques, LAT, LNG);
        awaitMosqueList(activity);
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(R.id.contentLayout);
        // Detaching and attaching the same fragment recreates its view without a new fragment; the
        // place is changed between the two steps.
        fragments.beginTransaction().detach(fragment).commitNow();
        PrayerPrefs.getInstance(activity).setLatitude(34.0209);
        PrayerPrefs.getInstance(activity).setLongitude(-6.8416);
        fragments.beginTransaction().attach(fragment).commitNow();

        ListView list = awaitMosqueList(activity);
        // Only 2 mosques are near the new place, so none of the earlier 6 carried over.
        assertEquals(2, list.getCount());
        assertEquals("Mosquée Hassan (Tour Hassan)", text(list.getAdapter().getView(1, null, list), R.id.name));
    }

    @Test
    public void withoutNetworkRefreshShowsErrorAndDisablesMap() throws Exception {
        MainActivity activity = openTab(R.id.navigation_mosques, LAT, LNG);
        awaitMosqueList(activity);
        View showOnMap = activity.findViewById(R.id.btnShowOnMap);
        assertTrue(showOnMap.isEnabled());
        // A null active network makes the device appear offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        activity.findViewById(R.id.btnRefresh).performClick();

        // Refresh shows the connection error dialog and disables the show-on-map button.
        assertEquals(activity.getString(R.string.cnxError), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(showOnMap.isEnabled());
    }

    @Test
    public void noMosqueNearbyShowsZeroResultsMessage() throws Exception {
        MainActivity activity = openTab(R.id.navigation_mosques, LAT, LNG);
        awaitMosqueList(activity);
        // The stored place moves to one with no mosque near it and the tab is opened again.
        PrayerPrefs.getInstance(activity).setLatitude(1);
        PrayerPrefs.getInstance(activity).setLongitude(1);
        BottomNavigationView tabs = activity.findViewById(R.id.navigation);
        // Switching to another tab and back opens the mosques tab again, so it searches at the new
        // place.
        tabs.setSelectedItemId(R.id.navigation_prayers);
        tabs.setSelectedItemId(R.id.navigation_mosques);
        idle();
        String message = activity.getString(R.string.ERR_ZERO_RESULTS);
        // String.valueOf turns a null message into the text "null", so the comparison fails
        // instead of throwing.
        await(() -> message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ListView list = activity.findViewById(R.id.list);
        View showOnMap = activity.findViewById(R.id.btnShowOnMap);
        // Waits until the outcome is settled one way or the other, so the null adapter asserted
        // next is the final state and not one seen too early.
        await(() -> !showOnMap.isEnabled() || list.getAdapter() != null);
        assertNull(list.getAdapter());
        // With no results, tapping the map button starts no activity.
        showOnMap.performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
