/*
 * Reaches ActivityPlacesMap from the mosques tab of MainActivity by replaying the intent that the
 * map button starts. It then checks the markers, the info-window dialog and the route intent the
 * dialog starts. Marker titles are compared in exact order: the user first, then six mosques. A
 * second test uses a point with no results and expects only the user's marker, centred.
 */
package com.dordatro.prayTimePro.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.helpers.MosqueKeys;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlacesMapTest extends ScreenTestBase {

    @Test
    public void showsYouAndTheMosquesAndOffersDirectionsToAMosque() throws Exception {
        // openTab opens MainActivity on the given tab at the given position.
        MainActivity main = openTab(R.id.navigation_mosques, LAT, LNG);
        awaitMosqueList(main);
        // Robolectric only records the started intent, so it is replayed into a new
        // ActivityPlacesMap below.
        main.findViewById(R.id.btnShowOnMap).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityPlacesMap activity = Robolectric.buildActivity(ActivityPlacesMap.class, intent).setup().get();
        GoogleMap map = mapOf(activity);

        List<Marker> markers = map.getMarkers();
        List<String> titles = new ArrayList<>();
        for (Marker m : markers)
            titles.add(m.getTitle());
        assertEquals(Arrays.asList(activity.getString(R.string.thisIsYou), "Mosquée Mohammed V", "Mosquée Hassan II",
                "مسجد السنة", "Mosquée Al Badr", "Grande Mosquée de Sidi Maârouf", "Mosque Ain Chock"), titles);
        Marker you = markers.get(0);
        // A 1e-5 tolerance allows for rounding of the user's coordinates along the way.
        assertEquals(LAT, you.getPosition().latitude, 1e-5);
        assertEquals(LNG, you.getPosition().longitude, 1e-5);

        // The info window of the second mosque opens a dialog titled with that mosque's name.
        map.clickInfoWindow(markers.get(2));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mosquée Hassan II", shadowOf(dialog).getTitle().toString());
        // The positive button starts the route; idle runs posted work before the started intent is
        // read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMapRoute.class.getName(), route.getComponent().getClassName());
        // The source must match the user within 1e-5 and the destination must match the mosque
        // within 1e-9. The mode sent from this screen is "driving".
        assertArrayEquals(new double[]{LAT, LNG}, route.getDoubleArrayExtra(MosqueKeys.srcLocKey), 1e-5);
        assertArrayEquals(new double[]{33.6083, -7.6324}, route.getDoubleArrayExtra(MosqueKeys.destLocKey), 1e-9);
        assertEquals("driving", route.getStringExtra(MosqueKeys.modeKey));

        // Clicking the user's own marker shows no new dialog, so the latest dialog is still the
        // mosque's.
        map.clickInfoWindow(you);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withNoMosqueNearbyTheMapShowsOnlyYou() throws Exception {
        // At position (1, 1) the search returns nothing, and the list screen reports
        // ERR_ZERO_RESULTS in a dialog.
        MainActivity main = openTab(R.id.navigation_mosques, 1, 1);
        String message = main.getString(R.string.ERR_ZERO_RESULTS);
        // String.valueOf turns a null message into "null", so the wait keeps polling instead of
        // throwing.
        await(() -> message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The map intent is built by hand and carries only the user's coordinates.
        Intent intent = new Intent(main, ActivityPlacesMap.class)
                .putExtra(MosqueKeys.userLatitudeKey, 1.0).putExtra(MosqueKeys.userLongitudeKey, 1.0);
        GoogleMap map = mapOf(Robolectric.buildActivity(ActivityPlacesMap.class, intent).setup().get());

        assertEquals(1, map.getMarkers().size());
        // With only the user's marker, the camera centres on the user's position.
        assertEquals(new LatLng(1, 1), map.getCameraPosition().target);
    }
}
