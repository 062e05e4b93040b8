/*
 * Static helpers shared by the app's screens and services, covering clock minutes, next-prayer
 * lookup, Hijri date offsets, time-zone detection, language selection, adhan playback buttons,
 * dialogs and outside links. Most settings are read from and written to the PrayerPrefs singleton,
 * so getLocale, applyLocale and updateTimeZone work against the same stored values. Time-zone
 * labels are matched to positions in the time_zone_list resource through the timeZoneIndices map,
 * which getTimeZoneIndex fills from the resource on demand and empties again before returning.
 * updateTimeZone ties these together by turning the device offset into a label, storing its index,
 * and returning a display form of it.
 */
package com.dordatro.prayTimePro.app;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.format.HijriDateFormatter;
import com.dordatro.prayTimePro.notify.AdhanNotifier;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;
import com.dordatro.prayTimePro.service.NotificationService;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Label-to-position lookup over time_zone_list; it is filled lazily and emptied after each
     * lookup, so it holds data only during a getTimeZoneIndex call.
     */
    private static Map<String, Integer> timeZoneIndices = new HashMap<>();

    /**
     * Minutes since local midnight, on the same scale as parseTimeToMinutes; for example, 14:30
     * gives 14 * 60 + 30 = 870.
     */
    public static int currentMinutes() {
        Date mDate = new Date();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(mDate);
        return mCalendar.get(Calendar.HOUR_OF_DAY) * 60 + mCalendar.get(Calendar.MINUTE);
    }

    /**
     * Index 2 means no shift and never touches resources. Otherwise entries 0 and 1 of the
     * resource array are overwritten with "2" and "1" before parsing, so index 0 yields 2 and
     * index 1 yields 1, and any higher index yields the parsed resource entry.
     */
    private static int getHijriOffset(int index, Resources mResources) {
        int hijriOffset = 0;
        if (index != 2) {
            String[] offsetList = mResources.getStringArray(R.array.hijri_offset_list);
            offsetList[0] = "2";
            offsetList[1] = "1";
            hijriOffset = Integer.parseInt(offsetList[index]);
        }
        return hijriOffset;
    }

    /**
     * The label needs at least two characters or substring throws. A ".0" ending is dropped and a
     * ".5" ending becomes ":30", so "UTC +2.0" becomes "UTC +2" and "UTC +5.5" becomes "UTC
     * +5:30"; any other ending, such as ".75", is looked up unchanged.
     */
    public static int getTimeZoneIndex(Context context, String timeZone) {
        if (timeZone.substring(timeZone.length() - 2).equals(".0")) {
            timeZone = timeZone.replace(".0", "");
        } else if (timeZone.substring(timeZone.length() - 2).equals(".5")) {
            timeZone = timeZone.replace(".5", ":30");
        }
        int mIndex;
        if (timeZoneIndices.isEmpty()) {
            loadTimeZoneIndices(context);
        }
        if (timeZoneIndices.get(timeZone) != null)
            mIndex = timeZoneIndices.get(timeZone);
        else
            mIndex = 17;
        // Clearing the map means the next call reloads the string array from resources.
        timeZoneIndices.clear();
        return mIndex;
    }

    /**
     * Only slots 0 to 6 are examined, and slots 1 and 4 are skipped. The result is the first
     * remaining slot whose time is strictly later than minutes, and 0 once every one has passed.
     * For example, with minutes = 800, times[2] = 750 and times[3] = 900, it returns 3.
     */
    public static int nextPrayerIndex(int[] times, int minutes) {
        for (int i = 0; i < 7; i++) {
            if (i != 1) {
                if (i != 4) {
                    if (times[i] > minutes) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }


    /**
     * The Hijri offset index selects the day shift that HijriDateFormatter applies.
     */
    public static String formatHijriDate(int index, Resources resources, boolean rtl) {
        int offset = getHijriOffset(index, resources);
        return HijriDateFormatter.format(offset, resources, rtl);
    }


    /**
     * Maps the stored language code to a Locale, and any code outside 1 to 10, including 0, gives
     * English. Codes 2 and 10 here are the two that isRtlLanguage treats as right-to-left.
     */
    public static Locale getLocale(Context context) {
        Locale mLocale;
        PrayerPrefs mPrefs = PrayerPrefs.getInstance(context);
        switch (mPrefs.getLanguage()) {
            case 1:
                mLocale = new Locale("fr");
                break;
            case 2:
                mLocale = new Locale("ar");
                break;
            case 3:
                mLocale = new Locale("es");
                break;
            case 4:
                mLocale = new Locale("it");
                break;
            case 5:
                mLocale = new Locale("de");
                break;
            case 6:
                mLocale = new Locale("hi");
                break;
            case 7:
                mLocale = new Locale("in");
                break;
            case 8:
                mLocale = new Locale("sq");
                break;
            case 9:
                mLocale = new Locale("tr");
                break;
            case 10:
                mLocale = new Locale("ur", "PK");
                break;
            default:
                mLocale = new Locale("en");
        }
        return mLocale;
    }


    /**
     * Shows the stop button only while the adhan is playing. Index -1 skips the per-prayer setting
     * check, and a setting of 0 or a missing player leaves everything as it is. When the player
     * exists but is silent, playback is stopped and the button hidden so that no stale button
     * stays visible.
     */
    public static void toggleAdhanButton(final Context context, final Button button, final int index) {
        final MediaPlayer player = AdhanNotifier.getPlayer();
        int setting = 1;
        if (index != -1) {
            setting = PrayerPrefs.getInstance(context).getPrayerSettings(index);
        }
        if (setting != 0 && player != null) {
            if (player.isPlaying()) {
                if (button != null) {
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The playing check runs again at click time because the sound may
                            // have ended after the button was shown.
                            try {
                                if (player.isPlaying()) {
                                    AdhanNotifier.stopAdhan();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            button.setVisibility(View.GONE);
                        }
                    });
                    // Hides the button when playback finishes by itself, so the button never
                    // outlives the sound.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            button.setVisibility(View.GONE);
                        }
                    });
                }
            } else {
                AdhanNotifier.stopAdhan();
                if (button != null) {
                    button.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * API 23 added the one-argument setTextAppearance, and older releases need a Context to
     * resolve the style.
     */
    public static void setTextAppearanceCompat(TextView view, FragmentActivity activity, int styleId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setTextAppearance(styleId);
        } else {
            view.setTextAppearance(activity, styleId);
        }
    }

    public static boolean isRtlLanguage(PrayerPrefs prayerPrefs) {
        return prayerPrefs.getLanguage() == 2 || prayerPrefs.getLanguage() == 10;
    }

    /**
     * Accepts an optional sign followed by a single digit, or by two digits whose first is 0 to 5.
     * For example, "-7", "+45" and "59" pass, while "60", "+" and "123" fail.
     */
    public static boolean isValidOffset(String offset) {
        return Pattern.matches("^([+-])?([0-9]|[0-5][0-9])$", offset);
    }

    /**
     * The " am"/" pm" suffix is removed without changing the hour, so "07:15 pm" gives 7 * 60 + 15
     * = 435. Input without a colon, or with non-numeric parts, throws.
     */
    public static float parseTimeToMinutes(String time) {
        String[] times;
        if (time.endsWith(" am") || time.endsWith(" pm")) {
            time = time.substring(0, time.length() - 3);
            times = time.split(":");
        } else {
            times = time.split(":");
        }
        int hour = Integer.parseInt(times[0]);
        int minute = Integer.parseInt(times[1]);
        return hour * 60 + minute;
    }

    /**
     * AlertDialog needs a context that can host a window, such as an Activity, and the OK button
     * only closes the dialog.
     */
    public static void showErrorDialog(Context context, String message) {
        String title = context.getString(R.string.app_name);
        String buttonText = context.getString(android.R.string.ok);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.themedDialog);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
    /**
     * Matches running services by class name against NotificationService.
     */
    public static boolean isNotificationServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (NotificationService.class.getName().equals(
                        service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Returns true whenever an active network entry exists, without checking whether it is
     * actually connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return activeNetwork != null;
        } else {
            return false;
        }
    }

    /**
     * The chooser lets the user pick the sharing app, and the message carries a store link built
     * from this package name.
     */
    public static void shareApp(Context context) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String shareText = "Get the app from your phone: https://play.google.com/store/apps/details?id=" + context.getPackageName();
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
    }
    /**
     * Failures, such as no app handling the market URI, are reported in a toast instead of
     * crashing.
     */
    public static void openMarketPage(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:ExampleDeveloper")));
        } catch (Exception e) {
            Toast.makeText(context, "error: " + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always converts a fixed 8 dp, and the cast truncates; for example, a density of 2.0 gives 16
     * px and 1.33 gives 10 px.
     */
    public static int dpToPx(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8, context.getResources().getDisplayMetrics());
    }

    /**
     * Reads the device zone and saves its ID, its DST data and its list index to preferences, then
     * returns a display label. The offset from getOffset includes any DST in effect, so India's
     * 19,800,000 ms gives 5.5, stored under the index for "UTC +5:30" and returned as "UTC +5:30".
     */
    public static String updateTimeZone(Context context) {
        PrayerPrefs mPrefs = PrayerPrefs.getInstance(context);
        TimeZone mDefaultTimeZone = TimeZone.getDefault();
        Date mCurrentDate = new Date();
        float timeZone = (float) mDefaultTimeZone.getOffset(mCurrentDate.getTime()) / (60 * 60 * 1000);
        mPrefs.setTimeZoneName(mDefaultTimeZone.getID());
        // DST preferences are written only for zones that observe DST, and earlier values are
        // otherwise left as they were.
        if (mDefaultTimeZone.useDaylightTime()) {
            mPrefs.setDstMode(true);
            mPrefs.setDstOffset((float) mDefaultTimeZone.getDSTSavings() / (60 * 60 * 1000));
            if (mDefaultTimeZone.inDaylightTime(mCurrentDate))
                mPrefs.setInDstMode(true);
            else
                mPrefs.setInDstMode(false);

        }
        int timeZoneIndex;
        // A negative offset already carries its minus sign, so only non-negative values get "+";
        // for example, -3.0 becomes "UTC -3.0".
        String timeZoneString = "UTC " + ((timeZone >= 0) ? "+" + timeZone : timeZone);
        timeZoneIndex = getTimeZoneIndex(context, timeZoneString);
        mPrefs.setTimeZone(timeZoneIndex);
        // Produces the same display form that getTimeZoneIndex builds for its lookup.
        timeZoneString = timeZoneString.replace(".0", "");
        timeZoneString = timeZoneString.replace(".5", ":30");
        return timeZoneString;
    }

    /**
     * Base address of the Google web services (places, directions, time zone). The system
     * property "maps.api.url" points a run or a test at another server.
     */
    public static String mapsApiUrl() {
        return System.getProperty("maps.api.url", "https://maps.googleapis.com");
    }

    /**
     * The package lookup throws when the native app is missing, which sends control to the browser
     * URL instead.
     */
    public static void openFacebookPage(Context context) {
        try {
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://page/123456789012345")));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/ExamplePage")));
        }
    }

    /**
     * Sets the JVM default locale and, only when it differs, the resource configuration. Before
     * API 17 the public locale field must be assigned because setLocale doesn't exist there.
     */
    public static void applyLocale(Context context) {
        Locale mLocale = getLocale(context);
        Locale.setDefault(mLocale);
        Resources mResources = context.getResources();
        Configuration mConfiguration = mResources.getConfiguration();
        if (!mConfiguration.locale.equals(mLocale)) {
            // The shared Configuration is changed in place and pushed to Resources.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mConfiguration.locale = mLocale;
                mResources.updateConfiguration(mConfiguration, mResources.getDisplayMetrics());
            } else {
                mConfiguration.setLocale(mLocale);
                mResources.updateConfiguration(mConfiguration, mResources.getDisplayMetrics());
            }
        }
    }

    /**
     * Maps each label to its array position, and a repeated label keeps its last position.
     */
    private static void loadTimeZoneIndices(Context context) {
        Resources res = context.getResources();
        String[] workingArray = res.getStringArray(R.array.time_zone_list);
        for (int i = 0; i < workingArray.length; i++) {
            timeZoneIndices.put(workingArray[i], i);
        }
    }
}
