package com.dordatro.prayTimePro.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.calculation.CalculatorFactory;
import com.dordatro.prayTimePro.format.HijriDateFormatter;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;
import com.dordatro.prayTimePro.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PrayerAppWidgetProviderTest {
    private static final double LAT = 33.5731, LNG = -7.5898;
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void updateShowsTimesPlaceHijriDateAndNextPrayerAndATapOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        PrayerPrefs prefs = PrayerPrefs.getInstance(app);
        prefs.setLatitude(LAT);
        prefs.setLongitude(LNG);
        prefs.setTimeZone(16);
        prefs.setHijriOffset(0);
        prefs.setCurrentCity("Casablanca");
        prefs.setCurrentCountry("Morocco");
        // Local clock at about 14:30, between Dhuhr and Asr all year round.
        int offset = Math.floorMod(870 - (int) (System.currentTimeMillis() / 60000 % 1440) + 720, 1440) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));

        // Robolectric's AppWidgetManager drops updates addressed by ComponentName, as onUpdate sends them.
        List<RemoteViews> pushed = new ArrayList<>();
        AppWidgetManager manager = new AppWidgetManager(app, null) {
            @Override
            public void updateAppWidget(ComponentName provider, RemoteViews views) {
                assertEquals(new ComponentName(app, PrayerAppWidgetProvider.class), provider);
                pushed.add(views);
            }
        };
        new PrayerAppWidgetProvider().onUpdate(app, manager, new int[]{7});
        View widget = pushed.get(0).apply(app, new FrameLayout(app));

        List<String> times = CalculatorFactory.createCalculator(prefs).getPrayerTimes(Calendar.getInstance(), LAT, LNG, 0);
        int[] ids = {R.id.fajr_widget, 0, R.id.dhuhr_widget, R.id.asr_widget, 0, R.id.maghrib_widget, R.id.isha_widget};
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] != 0) {
                assertEquals(times.get(i), text(widget, ids[i]));
            }
        }
        assertEquals("Casablanca, Morocco", text(widget, R.id.location));
        assertEquals(HijriDateFormatter.format(2, app.getResources(), false), text(widget, R.id.hijri));

        List<Integer> highlighted = new ArrayList<>();
        for (int column : new int[]{R.id.layoutFajr, R.id.layoutDhuhr, R.id.layoutAsr, R.id.layoutMaghrib, R.id.layoutIsha}) {
            Drawable background = widget.findViewById(column).getBackground();
            if (background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == app.getColor(R.color.selected_salat)) {
                highlighted.add(column);
            }
        }
        assertEquals(Collections.singletonList(R.id.layoutAsr), highlighted);

        widget.findViewById(R.id.prayerWidget).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}
