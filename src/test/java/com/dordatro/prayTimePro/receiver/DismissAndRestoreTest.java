/*
 * Checks the two receivers that undo a prayer alert. DismissNotifReceiver is reached through the
 * delete intent of the posted prayer notification and must stop the adhan. RestorePhoneState must
 * set the ringer back to normal only when its intent carries callerClass "Notifier". Both
 * receivers are called directly on the application context.
 */
package com.dordatro.prayTimePro.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;

import com.dordatro.prayTimePro.notify.AdhanNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DismissAndRestoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dismissingThePrayerNotificationStopsTheAdhan() {
        // Gives every media source a 1000 ms duration so that notifyPrayer can start the player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AdhanNotifier.notifyPrayer(app, 0, 1, null);
        assertTrue(AdhanNotifier.getPlayer().isPlaying());
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(99999);
        // The delete intent is what the system sends when the user swipes the notification away.
        Intent dismissed = shadowOf(n.deleteIntent).getSavedIntent();
        assertEquals(DismissNotifReceiver.class.getName(), dismissed.getComponent().getClassName());

        new DismissNotifReceiver().onReceive(app, dismissed);
        assertNull(AdhanNotifier.getPlayer());
    }

    @Test
    public void onlyTheNotifierRestoresTheRinger() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        Intent restore = new Intent(app, RestorePhoneState.class);
        new RestorePhoneState().onReceive(app, restore);
        // putExtra changes restore itself, so the same intent carries "Other" here and "Notifier"
        // in the next call. Neither the missing extra nor "Other" leaves vibrate mode.
        new RestorePhoneState().onReceive(app, restore.putExtra("callerClass", "Other"));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        new RestorePhoneState().onReceive(app, restore.putExtra("callerClass", "Notifier"));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }
}
