/*
 * Runs the second setup screen, which sets the Hijri date offset and the prayer location, then
 * ends setup. The location comes either from GPS or from a city chosen in the place autocomplete
 * overlay. Everything the screen chooses is written straight into the shared PrayerPrefs instance.
 * onCreate must build the tracker, fetch prefs, fill the spinner and date, and only then try a
 * first GPS save. GPS updates are started in onResume and stopped in onPause and onDestroy.
 * Pressing finish sets the "SETUP" flag that MainActivity checks, then opens MainActivity.
 */
package com.dordatro.prayTimePro.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.app.AppUtils;
import com.dordatro.prayTimePro.app.PlayServicesChecker;
import com.dordatro.prayTimePro.gps.GpsTracker;
import com.dordatro.prayTimePro.gps.LocationCallback;
import com.dordatro.prayTimePro.location.LocationNameTask;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;

public class ActivitySetup2 extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate through ActivitySetup2_ViewBinding, so they are null
     * before that call.
     */
    @BindView(R.id.hijri_offset_spinner) Spinner    hijriOffsetSpinner;
    @BindView(R.id.hijriToday)           TextView   hijriToday;
    @BindView(R.id.currentCity)          EditText   currentCity;

    /**
     * Read and written by every handler in this class; assigned in onCreate.
     */
    private PrayerPrefs prefs;
    /**
     * automaticAction can replace this instance; the lifecycle methods always start or stop
     * whichever tracker is current.
     */
    private GpsTracker  gpsTracker;

    // ── Hijri offset spinner ──────────────────────────────────────

    private void setupHijriSpinner() {
        // The spinner position is used directly as the offset value, so item order in
        // hijri_offset_list defines the offsets.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.hijri_offset_list, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hijriOffsetSpinner.setAdapter(adapter);

        int currentOffset = prefs.getHijriOffset();
        // The stored offset is used as an index, so it must lie within the range of
        // hijri_offset_list.
        hijriOffsetSpinner.setSelection(currentOffset);
        // The listener is attached after the selection, and its equality check turns any selection
        // callback for the stored value into a no-op.
        hijriOffsetSpinner.setOnItemSelectedListener(hijriOffsetListener);
    }

    private final AdapterView.OnItemSelectedListener hijriOffsetListener =
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Writes and redraws only when the offset changes. Example: stored 2, user
                    // picks 3, so 3 is saved and today's date is reformatted with offset 3.
                    if (position != prefs.getHijriOffset()) {
                        prefs.setHijriOffset(position);
                        // The same formatter and arguments as in onCreate, so the label looks the
                        // same after a change.
                        String hijriFull = AppUtils.formatHijriDate(
                                position, getResources(), AppUtils.isRtlLanguage(prefs));
                        hijriToday.setText(hijriFull);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            };

    // ── GPS fetch ─────────────────────────────────────────────────

    /**
     * If location is enabled, stores the current position, clears the stored city and
     * country and resolves the place name; otherwise shows the GPS disabled dialog.
     */
    private void saveGpsLocation() {
        // Unlike saveLocationAndFetch, this path starts the name lookup without checking the
        // network.
        if (gpsTracker.isLocationEnabled()) {
            double lat = gpsTracker.getLatitude();
            double lng = gpsTracker.getLongitude();
            prefs.setLatitude(lat);
            prefs.setLongitude(lng);
            // City and country are cleared so names from an earlier location are not kept with the
            // new coordinates.
            prefs.setCurrentCity(null);
            prefs.setCurrentCountry(null);
            new LocationNameTask(this).execute(lat, lng);
        } else {
            gpsTracker.showGpsDisabledDialog();
        }
    }

    /**
     * Stores the given position, clears the stored city and country and resolves
     * the place name when a network connection is available.
     */
    public void saveLocationAndFetch(double lat, double lng) {
        prefs.setLatitude(lat);
        prefs.setLongitude(lng);
        prefs.setCurrentCity(null);
        prefs.setCurrentCountry(null);
        // Coordinates are stored even when offline; only the name lookup is skipped, and the user
        // is told why.
        if (AppUtils.isNetworkAvailable(this)) {
            new LocationNameTask(this).execute(lat, lng);
        } else {
            Toast.makeText(this, this.getString(R.string.noInternetConnection), Toast.LENGTH_LONG).show();
        }
    }

    // ── Button actions ────────────────────────────────────────────

    @OnClick(R.id.btnAutomatic)
    public void automaticAction() {
        // Replaces the tracker made in onCreate, which stops first. Updates from this one go to
        // saveGpsLocation, which reads the tracker again, instead of saveLocationAndFetch.
        gpsTracker.stopLocationUpdates();
        gpsTracker = new GpsTracker(this, new LocationCallback() {
            @Override
            public void onLocationUpdated() {
                saveGpsLocation();
            }
        });
        // Saves at once from the tracker's current reading instead of waiting for its first
        // update.
        if (gpsTracker.isLocationEnabled()) {
            saveGpsLocation();
        } else {
            gpsTracker.showGpsDisabledDialog();
        }
    }

    @OnClick(R.id.finish)
    public void finishAction() {
        // The flag is read by MainActivity.isSetupComplete, where any non-zero value means setup
        // is done; apply writes it asynchronously.
        SharedPreferences.Editor editor = this.getSharedPreferences("setupPrefs", MODE_PRIVATE).edit();
        editor.putInt("SETUP", 1);
        editor.apply();
        Intent intent = new Intent(this, MainActivity.class);
        // Finishing first keeps the setup screen off the back stack.
        finish();
        startActivity(intent);
    }

    @OnClick(R.id.btnManual)
    public void manualAction() {
        if (AppUtils.isNetworkAvailable(this)) {
            PlayServicesChecker checker = new PlayServicesChecker(this);
            if (checker.isPlayServicesAvailable()) {
                try {
                    // Limits suggestions to cities. Request code 1 is matched in onActivityResult.
                    AutocompleteFilter filter = new AutocompleteFilter.Builder().setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES).build();
                    Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).setFilter(filter).build(this);
                    startActivityForResult(intent, 1);
                } catch (GooglePlayServicesRepairableException e) {
                    // Both Play Services failures are only logged, so the user sees no feedback.
                    Log.e("PrayerTimePro", e.getLocalizedMessage());
                } catch (GooglePlayServicesNotAvailableException e) {
                    Log.e("PrayerTimePro", e.getLocalizedMessage());
                }
            } else {
                checker.showPlayServicesError();
            }
        } else {
            Toast.makeText(this, this.getString(R.string.noInternetConnection), Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.previous)
    public void previousAction() {
        // Goes back to the first setup step and closes this one, as finishAction does.
        Intent intent = new Intent(this, ActivitySetup1.class);
        finish();
        startActivity(intent);
    }

    // ── Manual city result ────────────────────────────────────────

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from manualAction; 840 only produces a toast on success.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                String city = place.getName().toString();
                // The country is the last ", "-separated part of the address. Example: "Cairo,
                // Cairo Governorate, Egypt" gives "Egypt" and shows "Cairo, Egypt". An address
                // with no separator becomes the country whole.
                String[] addressArray = place.getAddress().toString().split(", ");
                String country = addressArray[addressArray.length - 1];
                String cityFull = city + ", " + country;
                currentCity.setText(cityFull);
                // Unlike the GPS paths, the names come from the place itself, so no name lookup
                // runs.
                prefs.setCurrentCity(city);
                prefs.setCurrentCountry(country);
                prefs.setLatitude(place.getLatLng().latitude);
                prefs.setLongitude(place.getLatLng().longitude);
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.e("PrayerTimePro", status.getStatusMessage());
            } else if (resultCode == RESULT_CANCELED) {
                Log.e("PrayerTimePro", "Operation canceled");
            }
        } else if (requestCode == 840) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Google Play Services installed/updated", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // ── Lifecycle ─────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup2);
        ButterKnife.bind(this);

        // Updates from this tracker read its coordinates again inside the callback and pass them
        // to saveLocationAndFetch.
        gpsTracker = new GpsTracker(this, new LocationCallback() {
            @Override
            public void onLocationUpdated() {
                saveLocationAndFetch(gpsTracker.getLatitude(), gpsTracker.getLongitude());
            }
        });

        // Must be set before setupHijriSpinner and saveGpsLocation, because both read
        // prefs.
        prefs = PrayerPrefs.getInstance(this);

        setupHijriSpinner();

        String hijriFull = AppUtils.formatHijriDate(
                prefs.getHijriOffset(), getResources(), AppUtils.isRtlLanguage(prefs));
        hijriToday.setText(hijriFull);

        // Keeps the keyboard closed when the screen opens even though currentCity is an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Tries to take a location as soon as the screen opens.
        saveGpsLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gpsTracker != null) gpsTracker.stopLocationUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop while the screen is not in the foreground; onResume starts them again.
        if (gpsTracker != null) gpsTracker.stopLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gpsTracker != null) gpsTracker.startLocationUpdates();
    }
}
