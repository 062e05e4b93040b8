/*
 * Opens ActivityMapRoute with a source, a destination and "walking" mode in its intent, then
 * checks what it draws. It expects a 16-point polyline and a dialog giving distance and duration.
 * The camera must be fitted once and then left to the user, and a button must toggle between
 * normal and satellite map types. LAT, LNG, mapOf, await and idle come from ScreenTestBase.
 */
package com.dordatro.prayTimePro.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.helpers.MosqueKeys;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityMapRouteTest extends ScreenTestBase {

    @Test
    public void drawsTheRouteWithItsDistanceAndDuration() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMapRoute.class)
                .putExtra(MosqueKeys.srcLocKey, new double[]{LAT, LNG})
                .putExtra(MosqueKeys.destLocKey, new double[]{33.6083, -7.6324})
                .putExtra(MosqueKeys.modeKey, "walking");
        ActivityMapRoute activity = Robolectric.buildActivity(ActivityMapRoute.class, intent).setup().get();
        GoogleMap map = mapOf(activity);
        // The route arrives asynchronously, so this blocks until a polyline has been added.
        await(() -> !map.getPolylines().isEmpty());

        // the stand-in's way runs north along the meridian, then west along the parallel
        List<LatLng> points = map.getPolylines().get(0).getPoints();
        assertEquals(16, points.size());
        assertEquals(new LatLng(LAT, LNG), points.get(0));
        // Index 7 is the turning point, with the destination's latitude and the source's
        // longitude; index 15 ends exactly at the destination.
        assertEquals(new LatLng(33.6083, LNG), points.get(7));
        assertEquals(new LatLng(33.6083, -7.6324), points.get(15));
        // The expected dialog text is built from the same resource, with "7.9 km", "1 hour 34
        // mins" and the mode filled in.
        assertEquals(activity.getString(R.string.distanceAndDuration, "7.9 km", "1 hour 34 mins", "walking"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The markers are fitted once; a pan by the user then stays.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(33.7, -7.4), 15));
        // Runs any pending main-looper work; if the activity fitted its markers again at this
        // point, the target would move off the panned point.
        idle();
        assertEquals(new LatLng(33.7, -7.4), map.getCameraPosition().target);

        // Each click switches the type, so two clicks return to normal.
        activity.findViewById(R.id.toggleBtn).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        activity.findViewById(R.id.toggleBtn).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
    }
}
