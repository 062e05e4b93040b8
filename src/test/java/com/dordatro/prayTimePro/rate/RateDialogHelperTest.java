/*
 * Drives RateDialogHelper.showRatePromptIfNeeded on an AboutActivity, with the first-launch date
 * stored in "rateItPrefs": the prompt must appear on the seventh launch once more than seven days
 * have passed, and answering No must keep it away for later launches.
 */
package com.dordatro.prayTimePro.rate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.ui.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogHelperTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        prefs = activity.getSharedPreferences("rateItPrefs", 0);
    }

    private void launch(int times) {
        for (int i = 0; i < times; i++) {
            RateDialogHelper.showRatePromptIfNeeded(activity);
        }
    }

    @Test
    public void shownOnSeventhLaunchAfterSevenDaysUntilNo() {
        // Eight days back, so only the launch count holds the prompt back; commit writes at once,
        // before the helper reads it.
        prefs.edit().putLong("dateFirstLaunch", System.currentTimeMillis() - 8 * DAY).commit();
        launch(6);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        launch(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.rateText),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Idling the main looper runs any work the click posted before dontShowAgain is checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("dontShowAgain", false));
        launch(7);
        // Still one: the seven extra launches showed no new dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void notShownWithinSevenDaysOfFirstLaunch() {
        prefs.edit().putLong("dateFirstLaunch", System.currentTimeMillis() - 6 * DAY).commit();
        launch(7);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // Each call still counts as a launch though the date keeps the prompt away.
        assertEquals(7, prefs.getLong("launchCount", 0));
    }
}
