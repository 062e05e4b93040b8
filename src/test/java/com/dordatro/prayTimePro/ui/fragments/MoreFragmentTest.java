/*
 * Checks the rows of the more tab by tapping each one and inspecting the activity it starts or the
 * dialog it shows: about page, social page, the developer's market search, rating and share. The
 * class does not extend ScreenTestBase, so it marks setup as done and selects the tab in its own
 * setUp. The about test builds AboutActivity from the captured intent and finds its rows by text,
 * because they have no ids.
 */
package com.dordatro.prayTimePro.ui.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.ui.AboutActivity;
import com.dordatro.prayTimePro.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    /**
     * Rebuilt before each test by setUp.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // Marks setup as done so MainActivity opens normally; commit stores it before the activity
        // is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("setupPrefs", 0).edit().putInt("SETUP", 1).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_more);
        idle();
    }

    /**
     * Local copy of ScreenTestBase.idle, since this class does not extend it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the tab and returns what it started. */
    private Intent tap(int id) {
        // Clearing first means the result is the activity started by this tap, or null if the tap
        // started none.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The page's text view that starts with the given text, searched through the whole page. */
    private static TextView row(View view, String text) {
        // Depth-first search that checks the view itself before its children; the first match in
        // child order wins, and null means no text view starts with the text.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        // The instanceof check ends the loop at once for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aboutShowsVersionAndContactRowsAndMailsOnTap() {
        Intent about = tap(R.id.about);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The about page is built from the captured intent, so it gets the same extras the tab
        // sent.
        Activity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        View content = page.findViewById(android.R.id.content);
        assertNotNull(row(content, "Version 4.1.0"));
        assertNotNull(row(content, "Like us on Facebook"));
        // A row is its text in a clickable line; the line takes the tap.
        ((View) row(content, "Contact us").getParent()).performClick();
        Intent mail = shadowOf(page).getNextStartedActivity();
        // The mail is a SENDTO with a bare mailto: URI, and the recipient is passed in
        // EXTRA_EMAIL.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"contact@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void facebookOpensAppPageWhenInstalledElseWebPage() {
        // With the social app's package not installed, the tap opens the web page.
        assertEquals("https://www.facebook.com/ExamplePage", tap(R.id.fbPage).getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installing a package with that name on the shadow package manager is enough for the same
        // tap to switch to the app's own URI scheme.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        assertEquals("fb://page/123456789012345", tap(R.id.fbPage).getDataString());
    }

    @Test
    public void moreRateAndShare() {
        // A VIEW intent on a market search for the developer's apps.
        Intent market = tap(R.id.more);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=pub:ExampleDeveloper", market.getDataString());

        tap(R.id.rate);
        // Rate opens a dialog instead of an activity; its message is the rateText string.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals(activity.getString(R.string.rateText),
                ((TextView) rate.findViewById(android.R.id.message)).getText().toString());

        Intent chooser = tap(R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share is wrapped in a chooser, and the SEND intent inside it is read from EXTRA_INTENT;
        // its text ends with the app's own package id.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.dordatro.prayTimePro"));
    }
}
