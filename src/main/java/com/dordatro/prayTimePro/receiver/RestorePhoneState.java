/*
 * Sets the ringer back to normal mode when the broadcast's callerClass extra is "Notifier", and
 * ignores any other sender.
 */
package com.dordatro.prayTimePro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

public class RestorePhoneState extends BroadcastReceiver {
    private static final String TAG = RestorePhoneState.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set the ringer back to normal mode after the notification
        try {
            String callerClass = intent.getStringExtra("callerClass");
            // A missing callerClass extra makes equals throw a NullPointerException, which the
            // catch below logs, leaving the ringer unchanged.
            if (callerClass.equals("Notifier")) {
                AudioManager audioManager = (AudioManager) context.getSystemService(
                        Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "error cased by: " + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
