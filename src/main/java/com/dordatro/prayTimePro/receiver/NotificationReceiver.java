/*
 * Drives the prayer alarm chain: each fired alarm wakes this receiver, which takes a wake lock,
 * reacts to clock or time-zone changes, and starts NotificationService with the alarm's extras.
 * The service then calls scheduleNextAlarm, which releases that wake lock and arms the next alarm
 * carrying the upcoming prayer index. When the Friday option is on, every broadcast also re-arms
 * the Friday alarm.
 */
package com.dordatro.prayTimePro.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dordatro.prayTimePro.app.AppUtils;
import com.dordatro.prayTimePro.popUp.DialogPopUpTimeChange;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;
import com.dordatro.prayTimePro.service.NotificationService;
import com.dordatro.prayTimePro.ui.MainActivity;

public class NotificationReceiver extends BroadcastReceiver {
    public static void scheduleNextAlarm(Context context, long waitMillis, short nextSalatID) {
        // Release wakelock
        WakeLockHelper.releaseWakeLock();

        // Reschedule an alarm for the time of the next prayer
        Intent i = new Intent(context, NotificationReceiver.class);
        i.putExtra("nextSalatID", nextSalatID);
        long millis = System.currentTimeMillis() + waitMillis;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any pending alarm for this receiver, so
        // only one prayer alarm is outstanding at a time.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setAlarmClock fires at the exact time even in Doze. Tapping the shown alarm opens the
            // app.
            PendingIntent showIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, MainActivity.class), 0);
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(millis, showIntent),
                    pendingIntent);
        } else {
            // On API 19 to 22 set() is inexact, so the alarm may fire somewhat after millis.
            alarmManager.set(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLockHelper.acquireWakeLock(context);

        PrayerPrefs settings = PrayerPrefs.getInstance(context);
        // react to time or timezone changes
        if (intent.getAction() != null) {
            if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED) ||
                    intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                if (settings.isTimezoneAutoMode()) {
                    AppUtils.updateTimeZone(context);
                } else {
                    Intent popupIntent = new Intent(context, DialogPopUpTimeChange.class);
                    // NEW_TASK is required to start an activity from a receiver's non-activity
                    // context.
                    popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(popupIntent);
                }
            }
        }

        // start service (notify salat and schedule next alarm)
        Intent serviceIntent = new Intent(context, NotificationService.class);
        // Copies every extra, including nextSalatID, so the service knows which prayer's alarm
        // fired.
        serviceIntent.putExtras(intent);
        context.startService(serviceIntent);

        // schedule Friday notification for Jumah alarm
        if (settings.isFridayAlarmEnabled()) {
            FridayAlarm fridayAlarm = new FridayAlarm();
            fridayAlarm.enable(context);
        }
    }
}
