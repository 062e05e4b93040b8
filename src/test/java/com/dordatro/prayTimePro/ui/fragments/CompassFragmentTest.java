/*
 * Checks the compass tab in two setups: a device with a compass feature and an orientation sensor,
 * and one without. With the sensor, the qibla bearing for the stored place is shown, and sending
 * heading events turns the arrow through a RotateAnimation. Without it, a fallback layout replaces
 * the compass and its help dialog links to a page in the app's language.
 */
package com.dordatro.prayTimePro.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;
import com.dordatro.prayTimePro.ui.MainActivity;
import com.dordatro.prayTimePro.ui.ScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CompassFragmentTest extends ScreenTestBase {

    /**
     * Sets the compass system feature on the shadow package manager; both tests call it before the
     * tab opens.
     */
    static void setCompass(boolean present) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, present);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsQiblaAndTurnsTheArrowWithTheHeading() {
        setCompass(true);
        Context app = RuntimeEnvironment.getApplication();
        // The orientation sensor is added before the tab opens, so it is present when the screen
        // starts using the sensor manager.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        MainActivity activity = openTab(R.id.navigation_compass, LAT, LNG);
        // The qibla bearing for the default place, 93 degrees, shown with one decimal.
        assertEquals("93.0 °", text(activity, R.id.qibla));

        // Two events are sent so that the second rotation starts where the first ended; the
        // heading is the first value of each event.
        for (float heading : new float[]{45.5f, 90})
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(orientation).setValues(new float[]{heading, 0, 0}).build());

        assertEquals("90.0 °", text(activity, R.id.degrees));
        // the arrow turns from where the last turn left it (qibla 93 less heading 45.5) to 93 less 90
        Animation turn = activity.findViewById(R.id.ivDirection).getAnimation();
        assertTrue(turn instanceof RotateAnimation);
        // The animation's start and end angles are private fields with no getters, so they are
        // read by reflection: 93 - 45.5 = 47.5 and 93 - 90 = 3.
        assertEquals(47.5f, ReflectionHelpers.<Float>getField(turn, "mFromDegrees"), 1e-3f);
        assertEquals(3f, ReflectionHelpers.<Float>getField(turn, "mToDegrees"), 1e-3f);
    }

    @Test
    public void withoutCompassShowsFallbackAndHelpLinkInAppLanguage() {
        setCompass(false);
        // Language index 1 is stored before the tab opens; the help link below carries the hl
        // value fr for it.
        PrayerPrefs.getInstance(RuntimeEnvironment.getApplication()).setLanguage(1);
        MainActivity activity = openTab(R.id.navigation_compass, LAT, LNG);
        // Without the feature, the fallback layout is shown and the compass layout is removed from
        // the layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noCompassLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.compassLayout).getVisibility());

        activity.findViewById(R.id.compass_help).performClick();
        TextView link = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.help_link);
        assertEquals("https://support.google.com/gmm/answer/6145351?hl=fr", link.getText().toString());
    }
}
