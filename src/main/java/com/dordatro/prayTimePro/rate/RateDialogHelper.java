package com.dordatro.prayTimePro.rate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.dordatro.prayTimePro.R;

/**
 * this Method will show RateDialog up if following is true:
 *  - user didn't choose "no" in the rate dialog
 *  - 7 days have passed since the first launch
 *  - user started app at least 7 times
 */
public class RateDialogHelper {
    public static void showRatePromptIfNeeded(final Context context) {
        // This is a separate file from the prayer settings, and the negative button must use the
        // same name.
        SharedPreferences prefs = context.getSharedPreferences("rateItPrefs", Context.MODE_PRIVATE);
        //Check if User has chosen "Do not show this dialog again"
        boolean dontShow = prefs.getBoolean("dontShowAgain", false);
        if (!dontShow) { //If chosen, dont show that anymore
            SharedPreferences.Editor editor = prefs.edit();
            /* Increment launch counter */
            long launch_count = prefs.getLong("launchCount", 0) + 1;
            // Counted on every call while the prompt is still allowed, including calls before the
            // first day is recorded.
            editor.putLong("launchCount", launch_count);
            editor.commit();

            /* Get date of first launch */
            Long date_firstLaunch = prefs.getLong("dateFirstLaunch", 0);
            // 0 is read as "never stored", so the first call records the current time.
            if (date_firstLaunch == 0) { //If never launched before
                date_firstLaunch = System.currentTimeMillis(); //Set System date as the First Launch date
                editor.putLong("dateFirstLaunch", date_firstLaunch); //Store that value in the preference files
                editor.commit(); //Save the changes
            }

            // Wait for at least 7 launches and 7 days before opening the Rate Dialog
            if (launch_count >= 7) {
                // 86400000 =  24 hours * 60 minutes * 60 seconds * 1000 milliseconds
                Long nextRemind = date_firstLaunch + (1000 * 60 * 60 * 24 * 7);
                // 1000 * 60 * 60 * 24 * 7 = 604,800,000 is computed in int arithmetic before
                // widening. It fits, but a span of 25 days (2,160,000,000) would overflow
                // Integer.MAX_VALUE.
                if (System.currentTimeMillis() >= nextRemind) {
                    showRateDialog(context);
                    // Reset only the count; the first-launch date stays, so later prompts need
                    // just 7 more launches.
                    editor.putLong("launchCount", 0); // Reset launch counter
                    editor.commit(); // Save the changes
                }
            }
        }
    }

    /* Shows the rate dialog.
     * Called inside showRatePromptIfNeeded() method, no need to call again*/
    public static void showRateDialog(final Context context) { 
        // show() returns at once, so the counter reset above happens whichever button the user
        // picks. The "remind" button has no listener and only closes the dialog.
        new AlertDialog.Builder(context, R.style.themedDialog)
            .setIcon(R.mipmap.ic_launcher)
            .setTitle(R.string.rateTitle)
            .setMessage(R.string.rateText)
            .setPositiveButton(R.string.rateApp, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent myAppLink = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                    // Required when the context is not an Activity.
                    myAppLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(myAppLink);
                    dialog.dismiss();
                }
            })
            .setNeutralButton(R.string.btnRemind, null)
            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences prefs = context.getSharedPreferences("rateItPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    if (editor != null) {
                        editor.putBoolean("dontShowAgain", true); //Store the value in the SharedPreferences file
                        editor.commit(); //Save the file with the editor
                    }
                    dialog.dismiss();
                }
            })
            .create()
            .show();
    }
}
