// Stand-in for Google Play services' ConnectionResult: only the SUCCESS status code.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
