/*
 * Drives NotificationReceiver end to end under Robolectric. Each test hands the receiver an
 * intent, runs the NotificationService it starts, and waits until a new NotificationReceiver alarm
 * is scheduled. It then inspects the posted notification, the adhan player, the ringer mode and
 * the scheduled alarms. setUp fixes the default zone to Asia/Tokyo and tearDown restores it, and
 * every media source gets a 1000 ms duration so the player can start. alarmFor finds an alarm by
 * the receiver class of its saved intent, and assertNextPrayerArmed checks the re-armed alarm.
 */
package com.dordatro.prayTimePro.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.Button;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.notify.AdhanNotifier;
import com.dordatro.prayTimePro.popUp.DialogPopUpTimeChange;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;
import com.dordatro.prayTimePro.service.NotificationService;
import com.dordatro.prayTimePro.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmChainTest {
    /**
     * Captured when the test object is built, before setUp changes the JVM-wide default, so
     * tearDown can put the original zone back for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private PrayerPrefs prefs;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Pinning the zone makes the auto-mode zone test expect "Asia/Tokyo" and index 4 on any
        // machine that runs it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // Without media info the shadow player cannot prepare a source; a 1000 ms entry with no
        // prepare delay lets the adhan start playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        app = RuntimeEnvironment.getApplication();
        prefs = PrayerPrefs.getInstance(app);
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
    }

    @After
    public void tearDown() {
        // The player is reached through static calls, so stopping it here keeps a playing adhan
        // from carrying into the next test.
        AdhanNotifier.stopAdhan();
        TimeZone.setDefault(zone);
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent targets the given receiver class, or
     * null if none does. assertNextPrayerArmed and the restore check use the result without a null
     * check, so a missing alarm surfaces as a NullPointerException.
     */
    private ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return a;
            }
        }
        return null;
    }

    /** Delivers the intent to NotificationReceiver, runs the service it starts and waits for its thread. */
    private void receive(Intent intent) throws InterruptedException {
        // The receiver is called directly on the application context, so any service it starts is
        // only recorded and has to be run by hand below.
        new NotificationReceiver().onReceive(app, intent);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and start id 1 are passed to onStartCommand.
        Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
        // Polls every 20 ms for up to 20 s until a NotificationReceiver alarm appears. On timeout
        // it returns without failing, and the assertions that follow report the problem instead.
        long end = System.currentTimeMillis() + 20000;
        while (alarmFor(NotificationReceiver.class) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    private Notification prayerNotification() {
        // Id 99999 is the one the prayer notification is posted under; null means nothing was
        // posted.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(99999);
    }

    private void assertNextPrayerArmed() {
        ScheduledAlarm next = alarmFor(NotificationReceiver.class);
        assertNotNull(next.getAlarmClockInfo());
        assertTrue(next.triggerAtTime > System.currentTimeMillis());
        // -1 is returned when the extra is absent, and it fails the id check below.
        short id = shadowOf(next.operation).getSavedIntent().getShortExtra("nextSalatID", (short) -1);
        // Only ids 0, 2, 3, 5 and 6 are accepted; the id is put in the failure message.
        assertTrue("next id " + id, id == 0 || id == 2 || id == 3 || id == 5 || id == 6);
    }

    @Test
    public void asrAlarmNotifiesPlaysAdhanAndArmsNextPrayer() throws Exception {
        receive(new Intent(app, NotificationReceiver.class).putExtra("nextSalatID", (short) 3));
        assertEquals("It is time for Asr prayer",
                prayerNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(AdhanNotifier.getPlayer().isPlaying());
        assertNextPrayerArmed();
    }

    @Test
    public void mutedSlotIsSilentAndRingModeSwitchVibratesUntilRestore() throws Exception {
        // Sound is disabled for slot 2 while the delivered id is 3. The test expects a
        // notification but no player, and a vibrate ringer.
        prefs.setPrayerSoundEnabled(2, false);
        prefs.setSwitchRingMode(true);
        receive(new Intent(app, NotificationReceiver.class).putExtra("nextSalatID", (short) 3));
        assertNotNull(prayerNotification());
        assertNull(AdhanNotifier.getPlayer());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, app.getSystemService(AudioManager.class).getRingerMode());
        ScheduledAlarm restore = alarmFor(RestorePhoneState.class);
        // RestorePhoneState resets the ringer only for this caller name, as DismissAndRestoreTest
        // checks.
        assertEquals("Notifier", shadowOf(restore.operation).getSavedIntent().getStringExtra("callerClass"));
    }

    @Test
    public void zoneChangeInAutoModeUpdatesZoneWithoutNotifying() throws Exception {
        // A bare ACTION_TIMEZONE_CHANGED with no extras. In auto mode it still goes through the
        // service, so receive can wait for the next alarm.
        receive(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        assertEquals(4, prefs.getTimeZone());
        assertEquals("Asia/Tokyo", prefs.getTimeZoneName());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(prayerNotification());
        assertNextPrayerArmed();
    }

    @Test
    public void zoneChangeInManualModeAsksToOpenTheApp() throws Exception {
        prefs.setTimezoneAutoMode(false);
        // onReceive is called directly instead of through receive, because this path is expected
        // to open a pop-up rather than start the service.
        new NotificationReceiver().onReceive(app, new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        Intent popUp = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogPopUpTimeChange.class.getName(), popUp.getComponent().getClassName());
        // The stored index is 17 here, not the 4 that auto mode stores for the same default zone.
        assertEquals(17, prefs.getTimeZone());

        // Two screens are built from the same pop-up intent so that each button is pressed on a
        // fresh instance.
        DialogPopUpTimeChange later = Robolectric.buildActivity(DialogPopUpTimeChange.class, popUp).setup().get();
        ((Button) later.findViewById(R.id.btnLater)).performClick();
        assertTrue(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());

        DialogPopUpTimeChange open = Robolectric.buildActivity(DialogPopUpTimeChange.class, popUp).setup().get();
        ((Button) open.findViewById(R.id.btnOpen)).performClick();
        assertTrue(open.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
    }
}
