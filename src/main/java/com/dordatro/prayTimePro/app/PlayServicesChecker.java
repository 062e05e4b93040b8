/*
 * Checks whether Google Play Services is usable for an Activity and reports any problem to the
 * user. isPlayServicesAvailable stores the status code that showPlayServicesError later reads, so
 * it has to be called first. Errors the user can resolve get the library's dialog, and all others
 * produce a toast.
 */
package com.dordatro.prayTimePro.app;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class PlayServicesChecker {
    private GoogleApiAvailability apiAvailability;
    private Activity activity;
    /**
     * Status from the latest availability check; it stays 0, which equals SUCCESS, until
     * isPlayServicesAvailable runs.
     */
    private int playServicesStatus;

    public PlayServicesChecker(Activity activity) {
        this.activity = activity;
        this.apiAvailability = GoogleApiAvailability.getInstance();
    }

    public boolean isPlayServicesAvailable() {
        this.playServicesStatus = this.apiAvailability.isGooglePlayServicesAvailable(this.activity.getApplicationContext());
        return this.playServicesStatus == ConnectionResult.SUCCESS;
    }

    public void showPlayServicesError() {
        // If no check has run, the status of 0 isn't resolvable, so the toast is shown.
        if (this.apiAvailability.isUserResolvableError(playServicesStatus)) {
            Dialog dialog = this.apiAvailability.getErrorDialog(this.activity, this.playServicesStatus,
                    840);
            dialog.show();
        } else {
            Toast.makeText(this.activity, "GooglePlayServices is required, an error has happened", Toast.LENGTH_LONG).show();
        }
    }
}
