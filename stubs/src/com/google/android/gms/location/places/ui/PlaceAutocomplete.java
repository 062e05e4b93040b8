// Stand-in for Google Play services' PlaceAutocomplete: builds the Intent that asks a place picker
// for a place and reads the picker's result Intent.
//
// Request Intent: action "com.google.android.gms.location.places.ui.PICK_PLACE", extras "mode"
// (int, the mode given to the IntentBuilder) and, when a filter was set, "type_filter" (int,
// AutocompleteFilter.TYPE_FILTER_*).
//
// Whoever stands in for the picker answers with these result extras:
//   RESULT_OK:    "name" (String), "address" (String), "latitude" (double), "longitude" (double)
//   RESULT_ERROR: "status_message" (String)
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlaceAutocomplete {
    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = 2;

    private static final String ACTION_PICK_PLACE =
            "com.google.android.gms.location.places.ui.PICK_PLACE";
    private static final String EXTRA_MODE = "mode";
    private static final String EXTRA_TYPE_FILTER = "type_filter";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_ADDRESS = "address";
    private static final String EXTRA_LATITUDE = "latitude";
    private static final String EXTRA_LONGITUDE = "longitude";
    private static final String EXTRA_STATUS_MESSAGE = "status_message";

    private PlaceAutocomplete() {
    }

    public static Place getPlace(Context context, Intent intent) {
        final String name = intent.getStringExtra(EXTRA_NAME);
        final String address = intent.getStringExtra(EXTRA_ADDRESS);
        final LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0),
                intent.getDoubleExtra(EXTRA_LONGITUDE, 0));
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public CharSequence getAddress() {
                return address;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    public static Status getStatus(Context context, Intent intent) {
        return new Status(intent.getStringExtra(EXTRA_STATUS_MESSAGE));
    }

    public static class IntentBuilder {
        private final int mode;
        private AutocompleteFilter filter;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            this.filter = filter;
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(ACTION_PICK_PLACE);
            intent.putExtra(EXTRA_MODE, mode);
            if (filter != null) {
                intent.putExtra(EXTRA_TYPE_FILTER, filter.getTypeFilter());
            }
            return intent;
        }
    }
}
