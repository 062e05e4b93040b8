/*
 * Shows a compass needle that points towards the qibla, or a fallback layout when the device
 * reports no compass. onCreateView binds the views and checks the compass feature; only then does
 * it get the SensorManager and compute qiblaAngle from the stored latitude and longitude. onResume
 * registers the fragment for orientation events and onPause unregisters it. Each event updates the
 * degree text and rotates the needle image, carrying lastAzimuth from one event to the next so the
 * animations join up. compassAvailable guards every use of sensorManager, since that field stays
 * unset without a compass.
 */
package com.dordatro.prayTimePro.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.app.AppUtils;
import com.dordatro.prayTimePro.calculation.PrayTimeCalculator;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;

import java.text.DecimalFormat;

public class CompassFragment extends Fragment implements SensorEventListener {
	@BindView(R.id.degrees)
	TextView tvDegrees;
	@BindView(R.id.qibla)
	TextView tvQibla;
	@BindView(R.id.ivDirection)
	ImageView compassDirection;

	private FragmentActivity activity = null;
	private SensorManager sensorManager;
	private float lastAzimuth = 0;
	private float qiblaAngle = 0;
	private boolean compassAvailable = true;

	/**
	 * Rounds the qibla bearing down to whole degrees: for example, 118.7 becomes 118.0, which
	 * tvQibla then shows as "118.0 °".
	 */
	private float calculateQiblaAngle() {
		PrayerPrefs prayerPrefs = PrayerPrefs.getInstance(activity);
		double latitude = prayerPrefs.getLatitude();
		double longitude = prayerPrefs.getLongitude();
		PrayTimeCalculator prayTimeCalculator = new PrayTimeCalculator();
		double qiblaDirection = prayTimeCalculator.calculateQibla(latitude, longitude);
		return (float) Math.floor(qiblaDirection);
	}

	public void showDegrees(Float degrees) {
		// The pattern keeps one decimal and at least one integer digit, so 7 is shown as "7.0 °"
		// and 123.46 as "123.5 °".
		DecimalFormat df = new DecimalFormat("##0.0 \u00B0");
		tvDegrees.setText(df.format(degrees));
	}

	@OnClick(R.id.compass_help)
	void compassClickListener() {
		LayoutInflater li = LayoutInflater.from(activity);
		final View dialogView = li.inflate(R.layout.dialog_compass_help, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.themedDialog);
		alertDialogBuilder.setTitle(R.string.tabCompass);
		alertDialogBuilder.setView(dialogView);
		String language = AppUtils.getLocale(activity).getLanguage();
		// The help link carries the app locale's language code as a query value, so the link
		// follows the app's language.
		String helpUrl = "https://support.google.com/gmm/answer/6145351?hl=" + language;
		TextView linkView = dialogView.findViewById(R.id.help_link);
		linkView.setText(helpUrl);
		alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = super.getActivity();
		View fragmentView = inflater.inflate(R.layout.frag_tab_compass, container, false);
		ButterKnife.bind(this, fragmentView);

		//to prevent view adjoin to screen border
		int paddingSpace = AppUtils.dpToPx(activity);
		fragmentView.setPadding(paddingSpace, paddingSpace, paddingSpace, paddingSpace);

		if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
			// Cleared before the block below, so sensorManager is never fetched and qiblaAngle
			// stays 0.
			compassAvailable = false;

			// no compass sensor: show the fallback layout instead
			fragmentView.findViewById(R.id.compassLayout).setVisibility(View.GONE);
			fragmentView.findViewById(R.id.noCompassLayout).setVisibility(View.VISIBLE);
		}

		if (compassAvailable) {
			// initialize your android device sensor capabilities
			sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
			qiblaAngle = calculateQiblaAngle();
		}

		// Without a compass this shows "0.0 °", since qiblaAngle keeps its initial value.
		tvQibla.setText(qiblaAngle + " \u00B0");

		return fragmentView;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (compassAvailable) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (compassAvailable) {
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// values[0] is the azimuth in degrees. With qiblaAngle 118 and azimuth 30 the needle ends
		// at 88, and storing lastAzimuth as -30 makes the next animation start from 88.
		float azimuth = sensorEvent.values[0];
		showDegrees(azimuth);

		// Rotating by the qibla angle less the azimuth turns the image against the device's turn,
		// so it points to the qibla, pivoting on its centre.
		RotateAnimation ra = new RotateAnimation(lastAzimuth + qiblaAngle, qiblaAngle - azimuth,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		// Each animation lasts 210 ms, and setFillAfter keeps the image at its end angle until the
		// next event starts a new animation.
		ra.setDuration(210);

		ra.setFillAfter(true);

		compassDirection.startAnimation(ra);
		// The next animation starts from this stored angle plus qiblaAngle, where this one ends.
		lastAzimuth = -azimuth;
	}
}
