/*
 * Shows a route between two points on a map. onCreate asks for the map, and once it is ready the
 * callback reads the source and destination from the intent, places both markers and starts
 * RouteTask. The task fetches and parses the directions off the UI thread, then draws the polyline
 * and shows a dialog with the distance and duration. The task writes travelMode and distanceText,
 * which belong to the activity, and a progress dialog covers the wait from onPreExecute until
 * showRoute.
 */
package com.dordatro.prayTimePro.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.places.DirectionsClient;
import com.dordatro.prayTimePro.helpers.AlertHelper;
import com.dordatro.prayTimePro.helpers.MosqueKeys;

import java.util.ArrayList;

import org.w3c.dom.Document;

public class ActivityMapRoute extends FragmentActivity {

    @BindView(R.id.toggleBtn)
    ToggleButton toggleMode;
    /**
     * Created in onPreExecute and dismissed in showRoute, so it is only non-null while or after a
     * route request is running.
     */
    private ProgressDialog progressDialog;

    private String travelMode;
    private AlertHelper routeDialog = new AlertHelper();
    /**
     * Filled on the background thread by fetchRoute and read later on the UI thread by showRoute;
     * it stays empty when no route was parsed.
     */
    private String distanceText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mosques_map);
        ButterKnife.bind(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Everything else waits for mapReadyCallback, because the GoogleMap only exists once the
        // fragment has finished loading it.
        mapFragment.getMapAsync(mapReadyCallback);
    }

    private OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(final GoogleMap googleMap) {
            //Normal view by default
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            //Switch between satellite view or normal view
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            toggleMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean showSatellite) {
                    if (showSatellite) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    } else {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }
            });

            Intent intent=getIntent();
            // Both extras must be present, each holding latitude at index 0 and longitude at index
            // 1; ActivityPlacesMap builds them in that shape.
            double[] srcLocData=intent.getDoubleArrayExtra(MosqueKeys.srcLocKey);
            double[] destLocData=intent.getDoubleArrayExtra(MosqueKeys.destLocKey);
            // Used as the directions mode and formatted into the dialog text. ActivityPlacesMap
            // sends "driving", "walking" or null; null is the service's default, driving.
            travelMode=intent.getStringExtra(MosqueKeys.modeKey);
            if (travelMode == null) travelMode = "driving";

            final LatLng srcLatLng = new LatLng(srcLocData[0], srcLocData[1]);
            LatLng destLatLng = new LatLng(destLocData[0], destLocData[1]);

            // The route request starts before the markers are placed, so the network call overlaps
            // with the marker and camera setup below.
            new RouteTask(googleMap).execute(new LatLng[]{srcLatLng, destLatLng});

            // Collects both marker positions so the camera listener below can fit them in one
            // view.
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();

            MarkerOptions options = new MarkerOptions()
                    .title(getString(R.string.thisIsYou)).position(srcLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_mark_red));
            Marker marker = googleMap.addMarker(options);
            // Each marker gets a zoom-10 jump, and the destination jump replaces the source one;
            // the final framing comes from the bounds in the camera listener.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(srcLatLng, 10));
            builder.include(marker.getPosition());

            options = new MarkerOptions()
                    .title(getString(R.string.yourDestination)).position(destLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_mark_blue));
            marker = googleMap.addMarker(options);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(destLatLng, 10));
            builder.include(marker.getPosition());


            // The first camera change fits both markers, then the listener removes itself, so
            // the user's pans and zooms stay.
            googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition arg0) {

                    LatLngBounds bounds = builder.build();
                    int padding = 50; // offset from edges of the map in pixels

                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

                    googleMap.moveCamera(cu);
                    googleMap.setOnCameraChangeListener(null);
                }
            });

        }
    };

    /**
     * Raw AsyncTask: parameters and result are plain Objects and are cast back to LatLng[] and
     * PolylineOptions in the overrides below.
     */
    private class RouteTask extends AsyncTask {

        private GoogleMap map;

        RouteTask(GoogleMap map) {
            this.map = map;
        }

        /**
         * Runs on the background thread and expects exactly two endpoints, source then
         * destination. It returns null on a missing document or on any exception, which showRoute
         * treats as a failure.
         */
        protected PolylineOptions fetchRoute(LatLng... endpoints) {
            try {
                DirectionsClient client = new DirectionsClient();
                // Distances are asked for in metric units; travelMode is the value already settled
                // in onMapReady.
                Document doc = client.fetchDirections(endpoints[0], endpoints[1], "metric", travelMode);
                // With no document, distanceText keeps its empty value and the dialog shows an
                // error instead.
                if (doc != null) {
                    ArrayList<LatLng> directionPoints = client.parseRoutePoints(doc);

                    PolylineOptions options = new PolylineOptions().width(5).color(Color.RED);

                    // Copies the parsed points in order, so the red 5-pixel polyline follows the
                    // route from the first point to the last.
                    for (int i = 0; i < directionPoints.size(); i++) {
                        options.add(directionPoints.get(i));
                    }

                    //Get distance & duration
                    distanceText = getString(R.string.distanceAndDuration, client.getDistance(doc), client.getDuration(doc), travelMode);
                    return options;
                }
            } catch (Exception e) {
                System.err.println(e.getMessage());
            }

            return null;
        }

        /**
         * Called from onPostExecute, already on the UI thread, so runOnUiThread runs the block at
         * once. The progress dialog is dismissed first in both the success and the failure case.
         */
        protected void showRoute(final PolylineOptions routeOptions) {
            progressDialog.dismiss();

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // No route when the directions request failed
                    if (routeOptions != null) {
                        map.addPolyline(routeOptions);
                    }

                    // One dialog is shown either way: the route summary when a polyline came back,
                    // otherwise the error string.
                    routeDialog.showAlert(ActivityMapRoute.this, getString(R.string.direction),
                            routeOptions != null ? distanceText : getString(R.string.ERROR));
                }
            });

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute was given a LatLng[], and with raw varargs that array itself arrives as
            // params, so the cast holds and index 0 and 1 are the endpoints.
            return fetchRoute((LatLng[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showRoute((PolylineOptions) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(ActivityMapRoute.this);
            progressDialog.setMessage(getString(R.string.searchDirection));
            progressDialog.setIndeterminate(false);
            // Cancelling only closes the dialog; the task keeps running and still draws the route
            // and shows the result.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

}
