/*
 * Shows the user and the nearby mosques on a map and starts the route screen for a chosen mosque.
 * onCreate reads the user's coordinates from the intent and the mosque list from
 * MosqueListFragment; the map callback then draws a red marker for the user and blue ones for each
 * place, and frames the places. Tapping a mosque's info window opens a dialog where driving or
 * walking is picked, and its positive button sends both positions and the mode to
 * ActivityMapRoute. The user's position passes from the map callback to that button through the
 * static selectedLocation.
 */
package com.dordatro.prayTimePro.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.helpers.MosqueKeys;
import com.dordatro.prayTimePro.places.json.NearbyPlace;
import com.dordatro.prayTimePro.ui.fragments.MosqueListFragment;

import java.util.ArrayList;
import java.util.List;

public class ActivityPlacesMap extends FragmentActivity {

    @BindView(R.id.toggleBtn)
    ToggleButton toggleMode;

    private double latitude;
    private double longitude;
    private ArrayList<NearbyPlace> places = new ArrayList<>();
    /**
     * Static, so it is shared by every instance; it is written when the map becomes ready and read
     * when a route is requested.
     */
    static LatLng selectedLocation;

    public static LatLng getSelectedLocation() {
        return selectedLocation;
    }

    public static void setSelectedLocation(LatLng location) {
        selectedLocation = location;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mosques_map);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Missing extras fall back to 0, which puts the user marker at latitude 0, longitude 0.
        latitude = intent.getDoubleExtra(MosqueKeys.userLatitudeKey, 0);
        longitude = intent.getDoubleExtra(MosqueKeys.userLongitudeKey, 0);

        // Taken from a static holder in MosqueListFragment; it may be null, which the map callback
        // checks before drawing places.
        places = MosqueListFragment.getMosques();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(mapReadyCallback);
    }

    private OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(final GoogleMap googleMap) {
            //Normal view by default
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            LatLng currentLocation = new LatLng(latitude, longitude);
            setSelectedLocation(currentLocation);

            //Switch between satellite view or normal view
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

            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_mark_red);
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .title(getString(R.string.thisIsYou)).position(currentLocation)
                    .icon(bitmap));
            marker.setPosition(currentLocation);

            // First framing centres on the user at zoom 10, before the place markers exist.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 10));

            // The bitmap variable is reused for the blue icon that every place marker shares.
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_mark_blue);
            List<Marker> markers = new ArrayList<>();

            if (places != null) {
                for (NearbyPlace place : places) {
                    double lat = place.getLatitude();
                    double lng = place.getLongitude();

                    LatLng latLng = new LatLng(lat, lng);
                    // The name becomes the marker title and the vicinity its snippet; the title is
                    // what the info window dialog shows and tests.
                    markers.add(googleMap.addMarker(new MarkerOptions()
                            .title(place.getName()).snippet(place.getVicinity())
                            .position(latLng)
                            .icon(bitmap)));
                }
            }
            // The bounds cover only the place markers, not the user's marker. build() needs at
            // least one of them, so with no mosque the camera stays on the user.
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker m : markers) {
                builder.include(m.getPosition());
            }

            // Animates to a tilted view centred on the user; when there are places, the first
            // camera change after this is replaced by the bounds fit below.
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(latitude, longitude))             // Sets the center of the map to the user's location
                    .zoom(10)                   // Sets the zoom
                    .tilt(30)                   // Sets the tilt of the camera to 30 degrees
                    .build()));                 // Creates a CameraPosition from the builder

            if (!markers.isEmpty()) {
                // Built only when there is at least one marker, because
                // LatLngBounds.Builder.build() throws on an empty builder.
                final LatLngBounds bounds = builder.build();
                // call back executed everytime the camera is changed
                googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                    @Override
                    public void onCameraChange(CameraPosition arg0) {
                        // Padding is 64 pixels from the map edges, so markers on the rim of the
                        // bounds stay visible.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 64));
                        // remove listener to make sure the camera is not update again after this one
                        googleMap.setOnCameraChangeListener(null);
                    }
                });
            }

            // Info window taps are the only way to reach the route screen from this map.
            googleMap.setOnInfoWindowClickListener(infoWindowClickListener);
        }
    };

    /**
     * Offers driving or walking with driving preselected. The check is by title, so the user's own
     * marker, or any marker whose title matches that string ignoring case, gets no dialog at all.
     */
    private GoogleMap.OnInfoWindowClickListener infoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(final Marker marker) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityPlacesMap.this, R.style.themedDialog);
            alertDialog.setTitle(marker.getTitle());
            final CharSequence[] items = {getString(R.string.driving), getString(R.string.walking)};
            alertDialog.setSingleChoiceItems(items, 0, null);

            if (!marker.getTitle().equalsIgnoreCase(getString(R.string.thisIsYou))) {

                alertDialog.setPositiveButton(getString(R.string.direction), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        try {
                            // Relies on onMapReady having stored the user's position; if it is
                            // still null, the dereference throws and the catch below swallows it,
                            // so no route screen opens.
                            LatLng location = getSelectedLocation();
                            double[] srcLoc = {location.latitude, location.longitude};
                            double[] destLoc = {marker.getPosition().latitude, marker.getPosition().longitude};

                            String mode = null;
                            // Position 0 gives driving and 1 walking; any other value, such as no
                            // checked item, leaves mode null, which ActivityMapRoute turns into
                            // driving.
                            switch (((AlertDialog) dialog).getListView().getCheckedItemPosition()) {
                                case 0:
                                    mode = "driving";
                                    break;
                                case 1:
                                    mode = "walking";
                                    break;
                            }

                            // Both positions go as two-element arrays, latitude then longitude,
                            // matching what ActivityMapRoute reads back.
                            Intent intent = new Intent(ActivityPlacesMap.this, ActivityMapRoute.class);
                            intent.putExtra(MosqueKeys.srcLocKey, srcLoc);
                            intent.putExtra(MosqueKeys.destLocKey, destLoc);
                            intent.putExtra(MosqueKeys.modeKey, mode);

                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The listener does nothing; the dialog's button closes it by itself.
                alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                alertDialog.show();
            }
        }
    };
}
