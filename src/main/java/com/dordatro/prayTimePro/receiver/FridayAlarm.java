/*
 * Schedules a weekly repeating alarm at the Friday hour and minute stored in PrayerPrefs; when it
 * fires, onReceive calls AdhanNotifier.showNotification with true. enable schedules the alarm and
 * turns the receiver component on, and disable cancels the alarm and turns the component off. Both
 * paths build an equal broadcast PendingIntent (same component, request code 0, no extras), which
 * is what lets disable cancel an alarm armed by another instance. The repeat interval is 7 × 24 ×
 * 60 × 60 × 1000 = 604,800,000 ms, small enough for the int multiplication not to overflow.
 */
package com.dordatro.prayTimePro.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dordatro.prayTimePro.notify.AdhanNotifier;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;

import java.util.Calendar;

public class FridayAlarm extends BroadcastReceiver {

    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    //the interval of the alarm. Set to one week.
    final long intervalMillis = 1000 * 60 * 60 * 24 * 7;

    private void createPendingIntent(Context context)
    {
        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context,
                FridayAlarm.class), 0);
    }

    public void enable(Context context) {
        PrayerPrefs settings = PrayerPrefs.getInstance(context);
        int hr = settings.getFridayHour();
        int min = settings.getFridayMinute();
        // Schedules on a new instance, so this object's alarmManager and pendingIntent fields stay
        // unset after enable.
        FridayAlarm fridayAlarm = new FridayAlarm();
        fridayAlarm.schedule(context, hr, min);

        // Switches this receiver's component state. DONT_KILL_APP keeps the process alive.
        ComponentName receiver = new ComponentName(context, FridayAlarm.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public void schedule(Context context, int hr, int min) {
        //set the alarm manager with context, hour and minute
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Moves to the Friday of the current calendar week, which may already be past; seconds and
        // milliseconds keep the current time's values. Example: on a Saturday this lands on the
        // previous day, so the check below adds one week.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        calendar.set(Calendar.HOUR_OF_DAY, hr);
        calendar.set(Calendar.MINUTE, min);

        //set alarm for next Friday if overdue
        Calendar currentTime = Calendar.getInstance();
        if(calendar.before(currentTime)){
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
        }

        if (pendingIntent==null) createPendingIntent(context);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                intervalMillis, pendingIntent);
    }

    /**
     * Cancels the alarm that schedule() armed, on this instance or another.
     */
    public void disable(Context context) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        if (pendingIntent==null) createPendingIntent(context);
        alarmManager.cancel(pendingIntent);

        ComponentName receiver = new ComponentName(context, FridayAlarm.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AdhanNotifier.showNotification(context, true);
    }
}
