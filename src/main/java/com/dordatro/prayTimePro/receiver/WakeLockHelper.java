/*
 * Keeps one process-wide partial wake lock in a static field, so the CPU stays awake from
 * NotificationReceiver.onReceive acquiring it until scheduleNextAlarm releases it.
 */
package com.dordatro.prayTimePro.receiver;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockHelper {

    private static PowerManager.WakeLock wakeLock;

    public static void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }

    public  static void acquireWakeLock(Context context){
        // A new lock is made only when none is held, so repeated calls do not stack locks; it has
        // no timeout.
        if(wakeLock == null || !wakeLock.isHeld()){
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Islamic Prayer Times Wake Lock");
            wakeLock.acquire();
        }
    }
}
