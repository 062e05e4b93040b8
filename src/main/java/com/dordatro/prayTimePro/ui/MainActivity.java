/*
 * Runs the app's main screen, or sends the user to ActivitySetup when the setup flag is unset.
 * After setup it shows fragments chosen from the bottom navigation bar in contentLayout. It also
 * clears the prayer notification, restarts NotificationService if it is not running and enables
 * the Friday alarm if set. onResume redraws the toolbar arc from today's prayer times and stops
 * the adhan when the launching intent asks. onDestroy restarts the service when needed and sends a
 * widget update broadcast.
 */
package com.dordatro.prayTimePro.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.app.AppUtils;
import com.dordatro.prayTimePro.calculation.CalculatorFactory;
import com.dordatro.prayTimePro.notify.AdhanNotifier;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;
import com.dordatro.prayTimePro.receiver.FridayAlarm;
import com.dordatro.prayTimePro.service.NotificationService;
import com.dordatro.prayTimePro.ui.components.ToolbarArcBackground;
import com.dordatro.prayTimePro.ui.fragments.CompassFragment;
import com.dordatro.prayTimePro.ui.fragments.MoreFragment;
import com.dordatro.prayTimePro.ui.fragments.MosqueListFragment;
import com.dordatro.prayTimePro.ui.fragments.PrayersFragment;
import com.dordatro.prayTimePro.ui.fragments.SettingsFragment;
import com.dordatro.prayTimePro.widget.PrayerAppWidgetProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * This activity will be the main activity of the application,
 * it will switch between all app fragments dynamically using
 * bottom navigation bar 
 *
 */



public class MainActivity extends BaseActivity{

	/**
	 * Built in onCreate and sent in onDestroy; it stays null when onCreate sends the user to
	 * setup.
	 */
	private Intent widgetIntent;
	/**
	 * Also null after the setup redirect, which is why onDestroy checks it.
	 */
	private PrayerPrefs settings;
	/**
	 * Static, and reassigned on every onStart.
	 */
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	
	/**
	 * Entries 1 and 5 of the prayer times are used as Fajr and Maghrib. Example: Fajr 05:00 is 300
	 * and Maghrib 18:00 is 1080; at 12:00, now is 720, so day progress is (720-300)/780 ≈ 0.538.
	 */
	private void updateArcProgress() {
	    Date now = new Date();
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(now);
	    // Uses the stored coordinates and today's date; seconds of the current time are dropped
	    // below.
	    ArrayList<String> times = CalculatorFactory.createCalculator(settings).getPrayerTimes(cal, settings.getLatitude(), settings.getLongitude(), 0.0);

	    float fajrF   = AppUtils.parseTimeToMinutes(times.get(1));
	    float maghribF = AppUtils.parseTimeToMinutes(times.get(5));
	    float nowF    = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);

	    float progress;
	    boolean night;
	    if (nowF >= fajrF && nowF < maghribF) {
	        progress = (nowF - fajrF) / (maghribF - fajrF);
	        night = false;
	    } else {
	        // Times after midnight get 1440 added so the night runs without a break. Example: at
	        // 02:00, 120 becomes 1560, giving (1560-1080)/(300+1440-1080) = 480/660 ≈ 0.727.
	        float norm = nowF < fajrF ? nowF + 1440f : nowF;
	        progress = (norm - maghribF) / (fajrF + 1440f - maghribF);
	        night = true;
	    }

	    // Shift the progress back by a fixed offset
	    if (progress > 0.096f) progress -= 0.096f;

	    // Progress at or below 0.096 is not shifted, so it never goes negative. The worked 0.538
	    // becomes about 0.442.
	    mToolbarArcBackground.setProgress(night, progress);
	}
	
	private void setTransparentStatusBar(Activity mActivity) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        try {
	        	// Lets the layout draw under the status bar, which is then given the translucent
	        	// color; any failure is only logged.
	        	mActivity.getWindow().getDecorView().setSystemUiVisibility(
		                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY  );
        		
	            mActivity.getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.translucent));
	        } catch (Exception e) {
	            Log.e("PrayerTimePro", e.getMessage());
	        }
	    }
	}
	
	private boolean isSetupComplete() {
		// The flag is written by ActivitySetup2.finishAction; the default 0 means setup is not
		// done.
		return getSharedPreferences("setupPrefs", MODE_PRIVATE).getInt("SETUP", 0) != 0;
	}

	private void stopAdhanSound() {
		// Clears the prayer notification first, then stops the player only if it is playing;
		// errors from the player are printed and ignored.
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (mNotificationManager != null) {
			mNotificationManager.cancel(AdhanNotifier.PRAYER_NOTIFICATION_ID);
		}
		MediaPlayer mPlayer = AdhanNotifier.getPlayer();
		if (mPlayer != null) {
			try {
				if (mPlayer.isPlaying()) {
					AdhanNotifier.stopAdhan();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Bottom navigation bar handler
	 */
	private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
		@Override
		public boolean onNavigationItemSelected(@NonNull MenuItem item) {
			// Each tap creates a new fragment that replaces the current one; an unknown id returns
			// false, so the item is not selected.
			switch (item.getItemId()) {
				case R.id.navigation_prayers:
					showFragment(new PrayersFragment());
					return true;
				case R.id.navigation_mosques:
					showFragment(new MosqueListFragment());
					return true;
				case R.id.navigation_settings:
					showFragment(new SettingsFragment());
					return true;
				case R.id.navigation_more:
					showFragment(new MoreFragment());
					return true;
				case R.id.navigation_compass:
					showFragment(new CompassFragment());
					return true;
			}
			return false;

		}
	};

	/**
	 * Does nothing, so tapping the current tab does not rebuild its fragment.
	 */
	private BottomNavigationView.OnNavigationItemReselectedListener reselectedListener = new BottomNavigationView.OnNavigationItemReselectedListener() {
		@Override
		public void onNavigationItemReselected(@NonNull MenuItem item) {

		}
	};


	@BindView(R.id.toolbarArcBackground) ToolbarArcBackground mToolbarArcBackground;
	@BindView(R.id.navigation) BottomNavigationView bottomNavigationView;

	/**
	 * This method will be used to switch between fragments
	 *
	 * @param fragment
	 */
	protected void showFragment(Fragment fragment) {
		// The replace is not added to the back stack, so Back leaves the activity rather than the
		// fragment.
		if (fragment != null) {
			final FragmentManager mFragmentManager = getSupportFragmentManager();
			if (mFragmentManager != null) {
				final FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
				if (mFragmentTransaction != null) {
					mFragmentTransaction.replace(R.id.contentLayout, fragment);
					mFragmentTransaction.commit();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Redirects before setContentView, so no views are bound and settings and widgetIntent
		// stay null.
		if (!isSetupComplete()) {
			startActivity(new Intent(this, ActivitySetup.class));
			finish();
			return;
		}

		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
			setTransparentStatusBar(this);
		}

		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);
		
		settings = PrayerPrefs.getInstance(this);

		bottomNavigationView.setOnNavigationItemSelectedListener(navigationListener);
		bottomNavigationView.setOnNavigationItemReselectedListener(reselectedListener);

		// Marks the first tab so it matches the PrayersFragment shown next.
		bottomNavigationView.getMenu().getItem(0).setChecked(true);
		
		// Show home fragment by default
		showFragment(new PrayersFragment());
		
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (mNotificationManager != null) {
			mNotificationManager.cancel(AdhanNotifier.PRAYER_NOTIFICATION_ID);
		}
		
		// Stopping before starting makes this a restart of the service.
		if (!AppUtils.isNotificationServiceRunning(this)) {
			Intent notificationService = new Intent(this,NotificationService.class);
			stopService(notificationService);
			startService(notificationService);
		}
		
		// widget update intent, broadcast when the activity is destroyed
		widgetIntent = PrayerAppWidgetProvider.createUpdateIntent(this);

				// update friday alarm based on settings
				if (settings.isFridayAlarmEnabled()) {
					new FridayAlarm().enable(this);
				}
	}

	
	@Override
	protected void onDestroy() {
		if (settings != null) {
			// Restarts the service when it is not running or when settings report a change.
			if (!AppUtils.isNotificationServiceRunning(this) || settings.isChanged()) {
				Intent notificationService = new Intent(this,NotificationService.class);
				stopService(notificationService);
				startService(notificationService);
			}
		}
		if(widgetIntent != null){
			// The home screen widget is refreshed each time this activity closes.
			sendBroadcast(widgetIntent);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches settings here if onCreate did not set them, before the arc needs them.
		if (settings == null) {
			settings = PrayerPrefs.getInstance(this);
		}
		updateArcProgress();

		// Stop the adhan sound when the intent asks for it
		Bundle extras = getIntent().getExtras();
		// The stopAdhan extra must be present and true.
		if (extras != null && extras.containsKey("stopAdhan") && extras.getBoolean("stopAdhan")) {
			stopAdhanSound();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// enabling  Google Analytics 
				try
				{
					// Local hits are sent every 1800 seconds; a new tracker is made on each start,
					// and any failure is only printed.
					analytics = GoogleAnalytics.getInstance(this);
					analytics.setLocalDispatchPeriod(1800);

					tracker = analytics.newTracker(getString(R.string.ga_tracker_id)); 
					tracker.enableExceptionReporting(true);
					tracker.enableAdvertisingIdCollection(true);
					tracker.enableAutoActivityTracking(true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
	}


}
