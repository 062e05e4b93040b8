/*
 * Renders a home-screen widget showing the Hijri date, the current location, five prayer times and
 * a highlight on the next prayer. onUpdate reads PrayerPrefs, gets a calculator from
 * CalculatorFactory, fills the text views and pushes the finished RemoteViews. createUpdateIntent
 * builds a broadcast that other code can send to run that path. The calculator's list is read at
 * positions 0, 2, 3, 5 and 6 for the five prayers, and showPrayerTimes and highlightPrayer must
 * keep to that same mapping.
 */
package com.dordatro.prayTimePro.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.app.AppUtils;
import com.dordatro.prayTimePro.calculation.CalculatorFactory;
import com.dordatro.prayTimePro.calculation.PrayTimeCalculator;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;
import com.dordatro.prayTimePro.ui.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PrayerAppWidgetProvider extends AppWidgetProvider {
    /**
     * Builds an explicit broadcast with the update action so onUpdate runs. The id array holds one
     * fixed id, but onUpdate pushes by ComponentName, so every instance of this provider is
     * refreshed whatever ids arrive.
     */
    public static Intent createUpdateIntent(Context context) {
        Intent intent = new Intent(context, PrayerAppWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{64705893});
        return intent;
    }

    /**
     * Sets the highlight background on the row for the given index. Indices 1 and 4, and any other
     * value outside the five used positions, match no case, so no row is highlighted; for example,
     * index 4 leaves all five rows plain.
     */
    private void highlightPrayer(Context context, RemoteViews remoteViews, int index) {
        switch (index) {
            case 0: remoteViews.setInt(R.id.layoutFajr, "setBackgroundResource", R.color.selected_salat); break;
            case 2: remoteViews.setInt(R.id.layoutDhuhr, "setBackgroundResource", R.color.selected_salat); break;
            case 3: remoteViews.setInt(R.id.layoutAsr, "setBackgroundResource", R.color.selected_salat); break;
            case 5: remoteViews.setInt(R.id.layoutMaghrib, "setBackgroundResource", R.color.selected_salat); break;
            case 6: remoteViews.setInt(R.id.layoutIsha, "setBackgroundResource", R.color.selected_salat); break;
        }
    }

    /**
     * A resource id of 0 removes the background. Every row is reset here before the one highlight
     * is set, so a row highlighted on an earlier update does not stay highlighted.
     */
    private void clearHighlights(RemoteViews remoteViews) {
        remoteViews.setInt(R.id.layoutFajr, "setBackgroundResource", 0);
        remoteViews.setInt(R.id.layoutDhuhr, "setBackgroundResource", 0);
        remoteViews.setInt(R.id.layoutAsr, "setBackgroundResource", 0);
        remoteViews.setInt(R.id.layoutMaghrib, "setBackgroundResource", 0);
        remoteViews.setInt(R.id.layoutIsha, "setBackgroundResource", 0);
    }

    /**
     * When the widget is enabled, pushes the bare layout to the fixed id; times and text appear
     * only after onUpdate runs.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_4x1);
        widgetManager.updateAppWidget(64705893, remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int widgetId : appWidgetIds) {
            Intent intent = new Intent(context, MainActivity.class);
            // Request code 0 with no flags; tapping the widget root opens MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_4x1);
            remoteViews.setOnClickPendingIntent(R.id.prayerWidget, pendingIntent);

            PrayerPrefs prayerPrefs = PrayerPrefs.getInstance(context);
            remoteViews.setTextViewText(R.id.hijri, AppUtils.formatHijriDate(prayerPrefs.getHijriOffset(), context.getResources(), AppUtils.isRtlLanguage(prayerPrefs)));

            StringBuilder sb = new StringBuilder();
            // The literal string "null" is treated like a missing value. "City, Country" is shown
            // only when both are real. Otherwise coordinates are shown to six decimals, e.g.
            // "21.422500, 39.826200", using the default locale's decimal separator.
            if (prayerPrefs.getCurrentCity() != null && !prayerPrefs.getCurrentCity().equals("null") &&
                    prayerPrefs.getCurrentCountry() != null && !prayerPrefs.getCurrentCountry().equals("null")) {
                sb.append(prayerPrefs.getCurrentCity()).append(", ").append(prayerPrefs.getCurrentCountry());
            } else {
                sb.append(String.format("%.6f, %.6f", prayerPrefs.getLatitude(), prayerPrefs.getLongitude()));
            }
            remoteViews.setTextViewText(R.id.location, sb);

            Date today = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(today);
            PrayTimeCalculator prayTimeCalculator = CalculatorFactory.createCalculator(prayerPrefs);
            // Calculates today's times for the stored coordinates. The returned list is indexed
            // the same way that showPrayerTimes and highlightPrayer expect.
            ArrayList<String> prayerTimes = prayTimeCalculator.getPrayerTimes(calendar, prayerPrefs.getLatitude(), prayerPrefs.getLongitude(), 0.0);
            showPrayerTimes(remoteViews, prayerTimes);
            // getPrayerMinutes is read from the same calculator after getPrayerTimes. The
            // resulting index chooses the row highlighted below.
            int nextPrayerIndex = AppUtils.nextPrayerIndex(prayTimeCalculator.getPrayerMinutes(), AppUtils.currentMinutes());
            clearHighlights(remoteViews);
            highlightPrayer(context, remoteViews, nextPrayerIndex);
            appWidgetManager.updateAppWidget(new ComponentName(context, PrayerAppWidgetProvider.class), remoteViews);
        }
    }

    /**
     * The list must hold at least seven entries, or get throws IndexOutOfBoundsException.
     * Positions 1 and 4 are never displayed.
     */
    private void showPrayerTimes(RemoteViews remoteViews, ArrayList<String> prayerTimes) {
        remoteViews.setTextViewText(R.id.fajr_widget, prayerTimes.get(0));
        remoteViews.setTextViewText(R.id.dhuhr_widget, prayerTimes.get(2));
        remoteViews.setTextViewText(R.id.asr_widget, prayerTimes.get(3));
        remoteViews.setTextViewText(R.id.maghrib_widget, prayerTimes.get(5));
        remoteViews.setTextViewText(R.id.isha_widget, prayerTimes.get(6));
    }
}
