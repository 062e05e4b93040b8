/*
 * Runs on each prayer alarm: it computes the prayer times for the current date from the saved
 * coordinates, picks the next upcoming one, notifies the prayer whose alarm just fired, and arms
 * the alarm for the next one. onCreate builds the settings and calculator once; each
 * onStartCommand runs a NotificationTask on a new thread. getNextPrayerIndex must run first,
 * because it fills the shared prayerTimes array that getMinutesUntilPrayer reads. The nextSalatID
 * extra is an index into that array, which the task maps to a separate prayer-settings index.
 */
package com.dordatro.prayTimePro.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.dordatro.prayTimePro.app.AppUtils;
import com.dordatro.prayTimePro.calculation.CalculatorFactory;
import com.dordatro.prayTimePro.calculation.PrayTimeCalculator;
import com.dordatro.prayTimePro.notify.AdhanNotifier;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;
import com.dordatro.prayTimePro.receiver.NotificationReceiver;

import java.util.Calendar;
import java.util.Date;

public class NotificationService extends Service {

    private PrayerPrefs settings;
    private PrayTimeCalculator timeCalculator;
    private int[] prayerTimes;

    /**
     * Example: with times 300, 360, 720, 900, 1000, 1100, 1200 and the current minute 400, index 0
     * is past and 1 is skipped, so 2 (720) is returned. If no entry is later than now, 0 is
     * returned and the wait wraps to the next day.
     */
    private int getNextPrayerIndex() {

        // Get position coordinates
        double lat = settings.getLatitude();
        double lng = settings.getLongitude();
        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);

        timeCalculator.getPrayerTimes(calendar, lat, lng, 0.0);
        prayerTimes = timeCalculator.getPrayerMinutes();

        // first prayer (skipping indexes 1 and 4) still ahead of the current time, else 0
        int next = 0;
        int currentTime = AppUtils.currentMinutes();

        for (int i=0; i<7; i++){
            if (i!=1 && i!=4 && prayerTimes[i] > currentTime){
                next = i;
                break;
            }
        }
        return next;
    }

    private long getMinutesUntilPrayer(int prayerIndex){

        long currentMinutes = AppUtils.currentMinutes();
        long minutes = prayerTimes[prayerIndex] - currentMinutes;
        // minutes negative means the prayer is for tomorrow.
        if (minutes < 0) {
            // The next day's time is taken to equal the current day's value. Example: now 1380
            // (23:00) and prayer at 300 gives -1080, so the wait becomes 1440 - 1380 + 300 = 360
            // minutes.
            minutes = 24 * 60 - currentMinutes + prayerTimes[prayerIndex];
        }
        return minutes;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        settings = PrayerPrefs.getInstance(this);
        timeCalculator = CalculatorFactory.createCalculator(settings);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Each start gets its own thread, so calculation and notification run off the main thread.
        NotificationTask serviceTask = new NotificationTask(this, intent);
        Thread serviceThread = new Thread(serviceTask);
        if (serviceThread.isAlive()) {
            serviceThread.stop();
        }

        serviceThread.start();
        return START_STICKY;
    }

    final class NotificationTask implements Runnable {
        private Context context;
        private Intent intent;

        public NotificationTask(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void run() {
            String tag = "PrayerTimePro";
            if (intent == null) {
                Log.e(tag, "NotificationService: intent is null");
                return;
            }

            try {
                int prayerID = 0;
                int currentSalatID = intent.getShortExtra("nextSalatID", (short)-1);
                int nextSalat = getNextPrayerIndex();
                // The skip case below also covers a missing index (-1). The next alarm is
                // scheduled afterwards whether or not a notification was shown.
                long minutesUntil = getMinutesUntilPrayer(nextSalat);
                // no notification when the alarm for prayer 0 fired while prayer 0 is still the next one
                if ((currentSalatID == -1 || currentSalatID == 0) && nextSalat == 0){
                    // do nothing
                } else {
                    // -1 means the intent carried no prayer id
                    if (currentSalatID != -1) {
                        // Maps prayer-time indexes 0, 2, 3, 5 and 6 to settings indexes 0 to 4;
                        // any other value, including 1 or 4, falls back to 0.
                        switch (currentSalatID) {
                            case 0: prayerID = 0; break;
                            case 2: prayerID = 1; break;
                            case 3: prayerID = 2; break;
                            case 5: prayerID = 3; break;
                            case 6: prayerID = 4; break;
                            default: prayerID = 0;
                        }
                        // Correct Timezone
                        if (prayerID == 0 && settings.isTimezoneAutoMode()) {
                            AppUtils.updateTimeZone(context);
                        }
                        int soundChoice = settings.getPrayerSettings(prayerID);
                        Uri toneUri = null;
                        // Only a sound setting of 9 loads the custom tone; if reading it throws,
                        // toneUri stays null and the notification still goes out.
                        if (soundChoice == 9) {
                            try {
                                toneUri = settings.getCustomTone();
                            } catch (Exception e) {
                                Log.e(tag, e.toString());
                            }
                        }
                        AdhanNotifier.notifyPrayer(context, prayerID, soundChoice, toneUri);
                    }
                }
                // Example: 360 minutes gives 21,600,000 ms. scheduleNextAlarm also releases the
                // wake lock that the receiver took.
                long waitMillis = 60 * 1000 * minutesUntil;
                NotificationReceiver.scheduleNextAlarm(context, waitMillis, (short)nextSalat);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
