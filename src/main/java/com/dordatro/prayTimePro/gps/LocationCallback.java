/*
 * Callback that GpsTracker calls after storing a fix or after a provider is re-enabled.
 */
package com.dordatro.prayTimePro.gps;

public interface LocationCallback {
    void onLocationUpdated();
}
