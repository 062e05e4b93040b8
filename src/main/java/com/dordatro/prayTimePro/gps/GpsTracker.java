/*
 * Tracks the device position for a caller Activity and reports each new fix through a
 * LocationCallback. The constructor immediately calls startLocationUpdates, which registers for
 * GPS updates, adds the network provider when GPS has no last-known fix, and instead requests
 * location permission when neither fine nor coarse is granted. onLocationChanged overwrites the
 * shared location field that getLatitude and getLongitude read, so coordinates are current once
 * onLocationUpdated has fired. stopLocationUpdates unregisters the listener, and
 * showGpsDisabledDialog offers a jump to the system location settings.
 */
package com.dordatro.prayTimePro.gps;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.dordatro.prayTimePro.R;

public class GpsTracker extends Service implements LocationListener {

	private Context context;
	private Activity activity;

	private boolean locationEnabled = false; // flag for GPS Status

	private Location location; // location
	private double latitude; // latitude
	private double longitude; // longitude

	private LocationCallback listener;

	protected LocationManager locationManager;

	private static final String TAG = GpsTracker.class.getName();

	/**
	 * Leaves activity and context null, and startLocationUpdates and the dialog both need them, so
	 * only the Activity constructor yields a working tracker.
	 */
	public GpsTracker() {
		// Required empty public constructor
	}

	public GpsTracker(Activity activity, LocationCallback callback) {
        this.activity = activity;
        // The application context serves system services and strings, while the Activity itself is
        // kept for permission checks, dialogs and starting the settings screen.
        this.context = activity.getApplicationContext();
		this.listener = callback;
        // Start location updates
        startLocationUpdates();
	}

	public void startLocationUpdates() {
		try {
			locationManager = (LocationManager) this.context.getSystemService(LOCATION_SERVICE);
			if (locationManager == null) {
				locationEnabled = false;
				return;
			}
			// getting GPS status
			boolean isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			boolean isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (isGPSEnabled || isNetworkEnabled) {
				locationEnabled = true;

				// On Android 6.0+ permission is requested only when both fine and coarse are
				// denied, and holding either one lets registration go ahead. The request result is
				// delivered to the Activity, not here, so updates begin only when
				// startLocationUpdates runs again.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
						activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
						&& activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
					int ACCESS_LOCATION_REQUEST_CODE = 1984;
					activity.requestPermissions(permissions, ACCESS_LOCATION_REQUEST_CODE);
				} else {
                    // First get location from the GPS provider
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER, 5000,
                            10, this);

                    // Updates come at most every 5000 ms and 10 m of movement. Reading the last
                    // known fix fills the location field at once, so coordinates can exist before
                    // the first callback arrives.
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                    // if the gps not work, get the approximate location
                    if (location == null) {
                        // Network updates are registered alongside GPS, not in place of it, so
                        // both providers may then feed onLocationChanged.
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                5000,
                                10,
                                this);

                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    }
                    // With no fix from either provider, latitude and longitude keep their previous
                    // values, which are 0.0 on a new tracker.
                    updateCoordinates();
                }
			}
		} catch (Exception e) {
			// Any failure, including a SecurityException from the permission-guarded calls, is
			// logged here and leaves the tracker without registered updates.
			Log.e(TAG, "Cannot connect to LocationManager", e);
		}
	}

	public void updateCoordinates() {
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	/**
	 * Function to get latitude
	 * */
	public double getLatitude(){
		// Refreshes the cached value from the newest fix; with no fix yet it returns the cached
		// value, 0.0 at first.
		if(location != null){
			latitude = location.getLatitude();
		}

		// return latitude
		return latitude;
	}

	/**
	 * Function to get longitude
	 * */
	public double getLongitude(){
		if(location != null){
			longitude = location.getLongitude();
		}

		// return longitude
		return longitude;
	}

	// Stop using GPS listener
	public void stopLocationUpdates() {
		if (locationManager != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						|| activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					locationManager.removeUpdates(GpsTracker.this);
				}
			} else {
				locationManager.removeUpdates(GpsTracker.this);
			}
		}
	}

	/**
	 * Function to check GPS/network provider enabled
	 * @return boolean
	 * */
	public boolean isLocationEnabled(){
		return locationEnabled;
	}

	/**
	 * Function to show settings alert dialog
	 * On pressing Settings button will lauch Settings Options
	 * */
	public void showGpsDisabledDialog() {
		// The builder takes the Activity because a dialog needs an activity window; themedDialog
		// sets its style.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.themedDialog);
		builder.setTitle("GPS " + context.getString(R.string.tabSetting));
		// Setting Dialog Message
		builder.setMessage(context.getString(R.string.enable_gps));

		// On pressing Settings button
		builder.setPositiveButton(context.getString(R.string.tabSetting), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				activity.startActivity(intent);
			}
		});
		// on pressing cancel button
		builder.setNegativeButton(context.getString(android.R.string.cancel),
		new DialogInterface.OnClickListener() {
		  @Override
			public void onClick(DialogInterface dialog, int which) {
			  dialog.cancel();
		  }
		});
		builder.show();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location == null) {
			return;
		}
		this.location = location;
		if (this.listener != null) {
			this.listener.onLocationUpdated();
		}
	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {
		// Re-runs the full setup so updates register with the provider that was just enabled, then
		// notifies the listener even before any new fix arrives.
		startLocationUpdates();
		if (this.listener != null) {
			this.listener.onLocationUpdated();
		}
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		System.out.println(arg0);
	}
}
