package com.dordatro.prayTimePro.notify;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;
import com.dordatro.prayTimePro.receiver.DismissNotifReceiver;
import com.dordatro.prayTimePro.receiver.RestorePhoneState;
import com.dordatro.prayTimePro.ui.MainActivity;

/**
 * Posts the prayer and Friday notifications and plays the adhan. The one player playing now is
 * kept so that the app's stop buttons and the dismissed notification can stop it.
 */
public class AdhanNotifier {
    /**
     * MainActivity cancels this id when it opens.
     */
    public static final int PRAYER_NOTIFICATION_ID = 99999;
    private static final int FRIDAY_NOTIFICATION_ID = 99998;
    private static final String CHANNEL_ID = "adhan";

    /**
     * Sounds 1 to 8 of the sound settings; 0 is the short tone and 9 the custom tone.
     */
    private static final int[] ADHANS = {0, R.raw.adhan, R.raw.adhan_al_madina, R.raw.adhan_makkah,
            R.raw.adhan_mohamed_sadik_menchawi, R.raw.adhan_omar_qzabri, R.raw.adhan_reyad_algerian,
            R.raw.adhan_abd_albaset_abd_samad, R.raw.adhan_afassy};

    private static MediaPlayer player;

    public static MediaPlayer getPlayer() {
        return player;
    }

    public static void stopAdhan() {
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player = null;
        }
    }

    /**
     * prayer is a settings slot, 0 (Fajr) to 4 (Isha); sound is that slot's stored choice, and
     * tone the custom tone for choice 9.
     */
    public static void notifyPrayer(Context context, int prayer, int sound, Uri tone) {
        PrayerPrefs prefs = PrayerPrefs.getInstance(context);
        String name = context.getResources().getStringArray(R.array.prayer_names)[prayer];
        post(context, PRAYER_NOTIFICATION_ID, context.getString(R.string.prayerTimeNotice, name));

        if (prefs.isPrayerSoundEnabled(prayer)) {
            stopAdhan();
            if (sound == 0) {
                new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME).startTone(ToneGenerator.TONE_PROP_ACK);
            } else if (sound == 9) {
                player = tone == null ? null : MediaPlayer.create(context, tone);
            } else {
                player = MediaPlayer.create(context, ADHANS[sound]);
            }
            if (player != null) {
                player.start();
            }
        }

        if (prefs.isSwitchRingMode()) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            Intent restore = new Intent(context, RestorePhoneState.class);
            restore.putExtra("callerClass", "Notifier");
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + prefs.getVibrationDuration() * 60 * 1000L,
                    PendingIntent.getBroadcast(context, 0, restore, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * The Friday (Jumu'ah) reminder when friday is true.
     */
    public static void showNotification(Context context, boolean friday) {
        if (friday) {
            post(context, FRIDAY_NOTIFICATION_ID, context.getString(R.string.fridayNotice));
        }
    }

    /**
     * A tap opens MainActivity, which stops the adhan; dismissing it stops the adhan too. The
     * channel is silent: the adhan is the sound.
     */
    private static void post(Context context, int id, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
        Intent open = new Intent(context, MainActivity.class);
        open.putExtra("stopAdhan", true);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT))
                .setDeleteIntent(PendingIntent.getBroadcast(context, id,
                        new Intent(context, DismissNotifReceiver.class), 0));
        manager.notify(id, builder.build());
    }
}
