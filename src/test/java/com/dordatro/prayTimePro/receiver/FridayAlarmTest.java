/*
 * Covers FridayAlarm in two roles. As a receiver it posts a Jumu'ah reminder under notification id
 * 99998. Through enable it must schedule a weekly RTC_WAKEUP repeating alarm for the next Friday
 * at the hour and minute stored in PrayerPrefs.
 */
package com.dordatro.prayTimePro.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.dordatro.prayTimePro.prefs.PrayerPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FridayAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void receivingPostsTheFridayNotification() {
        new FridayAlarm().onReceive(app, new Intent(app, FridayAlarm.class));
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(99998);
        assertEquals("Friday is here: do not miss the Jumu'ah prayer.",
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void enableArmsWeeklyAlarmOnTheNextFridayAtStoredTime() {
        PrayerPrefs prefs = PrayerPrefs.getInstance(app);
        prefs.setFridayHour(13);
        prefs.setFridayMinute(45);
        // Read before enable, so the trigger must lie strictly after it and no more than a week
        // later.
        long now = System.currentTimeMillis();
        new FridayAlarm().enable(app);

        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(FridayAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.interval);
        // The trigger is read back in the default zone, the same zone the stored 13:45 is compared
        // in.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(Calendar.FRIDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(13, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > now);
        // The upper bound allows a full week. For example, enabling on a Friday at 14:00 gives the
        // next Friday at 13:45, which is 6 days 23 h 45 min ahead.
        assertTrue(alarm.triggerAtTime <= now + 7 * AlarmManager.INTERVAL_DAY);
    }
}
