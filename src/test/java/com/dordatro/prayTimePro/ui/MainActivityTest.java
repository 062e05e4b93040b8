/*
 * Checks MainActivity as the app's hub once the SETUP flag in "setupPrefs" is 1. It must show
 * PrayersFragment first, swap fragments for each bottom tab, start NotificationService and arm
 * FridayAlarm unless disabled. It must also keep the toolbar arc progress within 0..1 and
 * broadcast a widget update when destroyed. Other tests cover the stopAdhan extra, the redirect to
 * ActivitySetup without the flag, and right-to-left screens for two language choices. setUp sets
 * the flag and a 1000 ms media info; tearDown stops any adhan and restores the captured default
 * locale.
 */
package com.dordatro.prayTimePro.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.TextView;

import com.dordatro.prayTimePro.MyApplication;
import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.notify.AdhanNotifier;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;
import com.dordatro.prayTimePro.receiver.FridayAlarm;
import com.dordatro.prayTimePro.service.NotificationService;
import com.dordatro.prayTimePro.ui.components.ToolbarArcBackground;
import com.dordatro.prayTimePro.ui.fragments.CompassFragment;
import com.dordatro.prayTimePro.ui.fragments.MoreFragment;
import com.dordatro.prayTimePro.ui.fragments.MosqueListFragment;
import com.dordatro.prayTimePro.ui.fragments.PrayersFragment;
import com.dordatro.prayTimePro.ui.fragments.SettingsFragment;
import com.dordatro.prayTimePro.widget.PrayerAppWidgetProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Locale locale = Locale.getDefault();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is stored before the activity reads it.
        app.getSharedPreferences("setupPrefs", 0).edit().putInt("SETUP", 1).commit();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        AdhanNotifier.stopAdhan();
        Locale.setDefault(locale);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Class<?> shown(MainActivity activity) {
        // Returns the class of the fragment currently placed in contentLayout.
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentLayout).getClass();
    }

    @Test
    public void mainShowsTabsStartsServiceArmsFridayAndUpdatesWidget() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        assertEquals(PrayersFragment.class, shown(activity));
        BottomNavigationView nav = activity.findViewById(R.id.navigation);
        int[] ids = {R.id.navigation_mosques, R.id.navigation_compass, R.id.navigation_settings,
                R.id.navigation_more, R.id.navigation_prayers};
        Class<?>[] tabs = {MosqueListFragment.class, CompassFragment.class, SettingsFragment.class,
                MoreFragment.class, PrayersFragment.class};
        // Visits every tab and ends on prayers, so the start tab is also checked after a switch
        // back; idle lets each fragment transaction commit.
        for (int i = 0; i < ids.length; i++) {
            nav.setSelectedItemId(ids[i]);
            idle();
            assertEquals(tabs[i], shown(activity));
        }

        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // FridayAlarm is left enabled in this test, so its alarm must be among those scheduled.
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(alarm -> FridayAlarm.class.getName()
                .equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())));

        ToolbarArcBackground arc = activity.findViewById(R.id.toolbarArcBackground);
        // progress is private and read by reflection, so renaming that field breaks this test.
        java.lang.reflect.Field progress = ToolbarArcBackground.class.getDeclaredField("progress");
        progress.setAccessible(true);
        float value = progress.getFloat(arc);
        assertTrue(String.valueOf(value), value >= 0 && value <= 1);

        // The widget update broadcast is checked only after the activity has been destroyed.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(intent ->
                AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())
                        && PrayerAppWidgetProvider.class.getName().equals(intent.getComponent().getClassName())));
    }

    @Test
    public void fridayAlarmNotArmedWhenDisabled() {
        PrayerPrefs.getInstance(app).setFridayAlarmEnabled(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With Friday disabled, setting up the main screen leaves no alarm scheduled at all.
        assertTrue(shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void stopAdhanExtraStopsPlayingAdhan() {
        AdhanNotifier.notifyPrayer(app, 0, 1, null);
        assertTrue(AdhanNotifier.getPlayer().isPlaying());
        // A plain start leaves the adhan playing; only the stopAdhan extra set to true stops it
        // and removes notification 99999.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AdhanNotifier.getPlayer().isPlaying());

        Intent intent = new Intent(app, MainActivity.class).putExtra("stopAdhan", true);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertNull(AdhanNotifier.getPlayer());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(99999));
    }

    @Test
    public void withoutSetupOpensSetupAndFinishes() {
        app.getSharedPreferences("setupPrefs", 0).edit().clear().commit();
        // Only create is run, because the activity finishes during onCreate when the flag is
        // missing.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(ActivitySetup.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void arabicAndUrduGiveRightToLeftScreens() {
        // Confirms the tests run with MyApplication as the application class before any language
        // is checked.
        assertTrue(app instanceof MyApplication);
        String[] languages = {"ar", "ur"};
        String[] fajrLabels = {"الفجر", "فجر"};
        // Language choices 2 and 10 must give locales "ar" and "ur", a right-to-left layout and
        // the matching Fajr label.
        int[] choices = {2, 10};
        for (int i = 0; i < choices.length; i++) {
            PrayerPrefs.getInstance(app).setLanguage(choices[i]);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Configuration config = activity.getResources().getConfiguration();
            assertEquals(languages[i], config.getLocales().get(0).getLanguage());
            assertEquals(View.LAYOUT_DIRECTION_RTL, config.getLayoutDirection());
            assertEquals(fajrLabels[i], ((TextView) activity.findViewById(R.id.lblFajr)).getText().toString());
        }
    }
}
