/*
 * Shows a screen of prayer times for the location stored in PrayerPrefs: today's times, tomorrow's
 * Fajr, the time left until the next prayer, a highlighted row for that prayer, and the Gregorian
 * and Hijri dates. Users can change the location by GPS or by a place search, which also looks up
 * the time zone over the network. They can also shift each prayer by whole minutes, mute or pick a
 * sound per prayer, and shift the Hijri date. Every choice is written to the shared PrayerPrefs
 * instance and then redrawn at once through updatePrayerTimes or refreshPrayerTimes, or flagged
 * with setChanged(true) so that onResume stops the notification service and refreshes. The
 * calculator field holds today's calculation, which the countdown, highlight and adhan button read
 * after updatePrayerTimes sets it.
 */
package com.dordatro.prayTimePro.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.app.AppUtils;
import com.dordatro.prayTimePro.app.PlayServicesChecker;
import com.dordatro.prayTimePro.calculation.CalculatorFactory;
import com.dordatro.prayTimePro.calculation.PrayTimeCalculator;
import com.dordatro.prayTimePro.gps.GpsTracker;
import com.dordatro.prayTimePro.gps.LocationCallback;
import com.dordatro.prayTimePro.location.LocationNameTask;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;
import com.dordatro.prayTimePro.rate.RateDialogHelper;
import com.dordatro.prayTimePro.service.NotificationService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment behind the prayer-times tab; ButterKnife fills the annotated view fields in
 * onCreateView, and every method that touches them assumes that binding has happened.
 */
public class PrayersFragment extends Fragment {
    /**
     * Shared preference store; reassigned in onCreateView and again in onResume, and read by
     * almost every method for location, offsets, sounds and time zone.
     */
    PrayerPrefs settings;
    /**
     * Host activity cached in onCreateView; dialogs, toasts, services and background tasks all use
     * it as their context.
     */
    FragmentActivity activity = null;


    @BindView(R.id.current_city)
    TextView currentCity;

    /**
     * For each of the five prayers there is an edit icon (offset dialog), a sound icon (mute
     * toggle) and a time TextView.
     */
    @BindView(R.id.FajrEdit)
    ImageView mFajrEdit;
    @BindView(R.id.FajrSound)
    ImageView mFajrSound;
    @BindView(R.id.fajrTV)
    TextView mFajrTV;
    @BindView(R.id.DhuhrEdit)
    ImageView mDhuhrEdit;
    @BindView(R.id.DhuhrSound)
    ImageView mDhuhrSound;
    @BindView(R.id.dhuhrTV)
    TextView mDhuhrTV;
    @BindView(R.id.AsrEdit)
    ImageView mAsrEdit;
    @BindView(R.id.AsrSound)
    ImageView mAsrSound;
    @BindView(R.id.asrTV)
    TextView mAsrTV;
    @BindView(R.id.MaghribEdit)
    ImageView mMaghribEdit;
    @BindView(R.id.MaghribSound)
    ImageView mMaghribSound;

    @BindView(R.id.maghribTV)
    TextView mMaghribTV;
    @BindView(R.id.IshaEdit)
    ImageView mIshaEdit;

    @BindView(R.id.sunriseTV)
    TextView mSunriseTV;

    @BindView(R.id.IshaSound)
    ImageView mIshaSound;
    @BindView(R.id.ishaTV)
    TextView mIshaTV;
    @BindView(R.id.btnStopAdhan)
    Button stopAdhan;

    @BindView(R.id.nextFajrTV)
    TextView mNextFajrTV;
    @BindView(R.id.nextFajrDelayTV)
    TextView mDelayToNextPrayTimeTV;

    @BindView(R.id.hijriDateTV)
    TextView mHijriDateTV;
    @BindView(R.id.normalDateTV)
    TextView mNormalDateTV;


    // Settings
    @BindView(R.id.FajrSettings)
    ImageView mFajrSetting;
    @BindView(R.id.DhuhrSettings)
    ImageView mDhuhrSetting;
    @BindView(R.id.AsrSettings)
    ImageView mAsrSetting;
    @BindView(R.id.MaghribSettings)
    ImageView mMaghribSetting;
    @BindView(R.id.IshaSettings)
    ImageView mIshaSetting;
    /**
     * Set by updatePrayerTimes; refreshPrayerTimes reads its prayer minutes afterwards, so it must
     * not be replaced by the next-day calculation.
     */
    private PrayTimeCalculator calculator;
    /**
     * Preview of the adhan chosen in the sound dialog; a new choice stops and releases the
     * previous clip before starting another.
     */
    private MediaPlayer player;
    /**
     * Created lazily for the short tone of the first sound choice and released by the sound
     * dialog's OK button.
     */
    private ToneGenerator generator;

    /**
     * Label TextViews of the rows; highlightPrayer and resetHighlights switch them between bold
     * and normal text.
     */
    @BindView(R.id.lblFajr)
    TextView mLblFajr;
    @BindView(R.id.lblDhuhr)
    TextView mLblDhuhr;
    @BindView(R.id.lblAsr)
    TextView mLblAsr;
    @BindView(R.id.lblMaghrib)
    TextView mLblMaghrib;
    @BindView(R.id.lblIsha)
    TextView mLblIsha;
    @BindView(R.id.lblNextFajr)
    TextView mLblNextFajr;

    /**
     * Row containers whose background marks the next prayer; the Next Fajr row stands for
     * tomorrow's Fajr.
     */
    @BindView(R.id.rowFajr)
    View mRowFajr;
    @BindView(R.id.rowDhuhr)
    View mRowDhuhr;
    @BindView(R.id.rowAsr)
    View mRowAsr;
    @BindView(R.id.rowMaghrib)
    View mRowMaghrib;
    @BindView(R.id.rowIsha)
    View mRowIsha;
    @BindView(R.id.rowNextFajr)
    View mRowNextFajr;


    /**
     * Request code that onActivityResult matches to the place search result.
     */
    private int placeRequestCode = 1;

    /**
     * Request code that onActivityResult matches to the ringtone picker result.
     */
    private int ringtoneRequestCode = 5;

    /**
     * Walks the seven-slot minute array in order, skipping slots 1 and 4, and returns the first
     * slot whose minute is later than now. Slot 2 is reported as 0 and slot 5 as 3. If no slot
     * qualifies, the result is 0. For example, with Fajr at 300, Asr at 930 and now at 800, slot 2
     * is checked and then slot 3, giving 3. The result only drives the adhan stop button.
     */
    private int findNextPrayerIndex(int[] prayerMinutes, int currentMinutes) {
        int index = 0;
        for (int i = 0; i < 7; i++) {
            if (i == 1 || i == 4) {
                continue;
            }
            // Check next to Isha and Fajr
            if (i == 6 || i == 0) {
                if (prayerMinutes[i] > currentMinutes) {
                    index = i;
                    if (index == 2) {
                        index = 0;
                    } else if (index == 5) {
                        index = 3;
                    }
                    break;
                }
            } else {
                if (prayerMinutes[i] > currentMinutes) {
                    index = i;
                    if (index == 2) {
                        index = 0;
                    } else if (index == 5) {
                        index = 3;
                    }
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Adds one minute to an "HH:MM" string, carrying into the hour. For example, "12:59" gives
     * "13:00" and "05:07" gives "05:08".
     */
    private String addMinute(String time) {
        // The minutes are everything after the colon, so the input must have two hour digits and a
        // colon at index 2.
        int mi = Integer.parseInt(time.substring(3)) + 1;
        int h = Integer.parseInt(time.substring(0, time.length() - 3));
        if (mi == 60) {
            h++;
            mi = 0;
        }
        // The hour is not wrapped at 24. Digits are formatted with the app's locale, which
        // subtractMinute and the countdown also use.
        return String.format(AppUtils.getLocale(getActivity()), "%02d:%02d", h, mi);
    }

    /**
     * Reads the whole stream into one string and parses it as a JSON object. A read error leaves
     * the string empty, and any parse failure returns null.
     */
    private JSONObject parseJson(InputStream inputStream) {
        StringBuilder builder = new StringBuilder();
        String json = "";
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            json = builder.toString();
        } catch (IOException e1) {
            // On an I/O error the empty string still goes to the parser below, which then fails
            // and yields null.
            e1.printStackTrace();
        }
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(json);
        } catch (JSONException e) {
            Log.e("PrayerTimePro", "Error parsing data " + e.toString());
        }
        // Null when parsing failed. TimezoneTask then throws on getString, and its catch-all
        // reports false.
        return jObj;
    }

    /**
     * Recomputes the screen from the stored coordinates, fills the location and Hijri labels, and
     * restarts the notification service if it is not running. It must run after onCreateView has
     * bound the views.
     */
    final void refreshPrayerTimes() {
        double latitude = settings.getLatitude();
        double longitude = settings.getLongitude();

        // Update with new latitude and longitude
        updatePrayerTimes(latitude, longitude);

        /* Location */
        if (settings.getCurrentCity() != null && !settings.getCurrentCity().equals("null")
            && settings.getCurrentCountry() != null && !settings.getCurrentCountry().equals("null")) {
            // City and country are shown only when both are stored and neither is the text "null".
            this.currentCity.setText(
                settings.getCurrentCity() + ", " + settings.getCurrentCountry()
            );
        } else {
            // Without a stored name, the coordinates are shown with six decimals in English number
            // format, for example "33.589886, -7.603869".
            String position = String.format(Locale.ENGLISH, "%.6f, %.6f", settings.getLatitude(), settings.getLongitude());
            this.currentCity.setText(position);
            // The name lookup needs a network; offline, the label keeps showing coordinates.
            if (AppUtils.isNetworkAvailable(activity)) {
                new LocationNameTask(activity).execute(latitude, longitude);
            }
        }
        /* Location */

        // show hijriDate
        mHijriDateTV.setText(AppUtils.formatHijriDate(settings.getHijriOffset(), getResources(), AppUtils.isRtlLanguage(settings)));


        // Reads the calculator that updatePrayerTimes set just above, so the call order in this
        // method matters.
        int[] prayerMinutes = calculator.getPrayerMinutes();
        int currentMinutes = AppUtils.currentMinutes();

        // This index only decides the adhan button state. The highlight and countdown use
        // AppUtils.nextPrayerIndex inside updatePrayerTimes.
        int prayerToDisplay = findNextPrayerIndex(prayerMinutes, currentMinutes);

        AppUtils.toggleAdhanButton(activity, stopAdhan, prayerToDisplay);

        // Starts the notification service whenever it is not already running, so changes saved by
        // other code take effect after a refresh.
        if (!AppUtils.isNotificationServiceRunning(activity)) {// Notify service thread stopped
            activity.startService(new Intent(activity, NotificationService.class));
        }

    }

    /**
     * Calculates and shows today's times for the given coordinates, then tomorrow's Fajr, then the
     * countdown and highlight. It does not save the coordinates, so callers that change location
     * must store them separately.
     */
    private void updatePrayerTimes(double latitude, double longitude) {
        Date dateSystem = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateSystem);


        // A new calculator is built on each call, so changed offsets or methods in settings apply
        // at once.
        calculator = CalculatorFactory.createCalculator(settings);
        // Get Prayer Times
        ArrayList<String> prayerTimes = calculator.getPrayerTimes(calendar, latitude, longitude, 0.0);
        // The list holds seven times, with slot 4 not shown, as showPrayerTimes reads it.
        showPrayerTimes(prayerTimes);

        /** Compute Next Day Fajr Time **/
        calendar.add(Calendar.DATE, 1);
        // A calculator of its own, so the field keeps today's minutes for the countdown, the
        // highlight and refreshPrayerTimes.
        prayerTimes = CalculatorFactory.createCalculator(settings).getPrayerTimes(calendar, latitude, longitude, 0.0);
        // Only the first entry of tomorrow's list, Fajr, is used.
        mNextFajrTV.setText(prayerTimes.get(0));

        int[] prayerMinutes = calculator.getPrayerMinutes();
        int currentMinutes = AppUtils.currentMinutes();
        // The slot uses the same seven-slot numbering that highlightPrayer switches on.
        int prayerToDisplay = AppUtils.nextPrayerIndex(prayerMinutes, currentMinutes);
        showTimeToNextPrayer(prayerMinutes, currentMinutes, prayerToDisplay);
        highlightPrayer(prayerToDisplay);
    }

    /**
     * Opens a dialog that shows the stored offset for prayer i (0 to 4) and a preview of its time
     * starting from value. The plus and minus buttons change only the dialog. OK saves a valid
     * offset, Reset saves "0", and both recompute the screen. The notification service is flagged
     * and stopped, if running, so it restarts with the new times.
     */
    private void showOffsetDialog(final int i, String value) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.themedDialog);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.changeOffsetMessage));
        // The minute picker layout is inflated without a parent because the dialog hosts it.
        View v = View.inflate(activity, R.layout.minute_picker, null);
        builder.setView(v);

        /*You must define the views after inflating your layout*/
        final TextView timeView = v.findViewById(R.id.new_time_value);
        final EditText offsetView = v.findViewById(R.id.etOffset);
        Button minusButton = v.findViewById(R.id.btnMinus);
        Button plusButton = v.findViewById(R.id.btnPlus);

        // Offsets are stored as strings and shown as they are.
        offsetView.setText(settings.getPrayerOffset(i));

        timeView.setText(value);

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String s = offsetView.getText().toString();
                    int offset;
                    // The text is validated before parsing. An invalid entry shows a toast, and
                    // neither the offset nor the preview moves.
                    if (AppUtils.isValidOffset(s)) {
                        offset = Integer.parseInt(s) + 1;
                        offsetView.setText(String.valueOf(offset));
                        // The preview moves together with the offset, one minute per press. For
                        // example, "05:30" with offset 0 becomes "05:31" with offset 1.
                        timeView.setText(addMinute(timeView.getText().toString()));
                    } else {
                        Toast.makeText(activity, getString(R.string.invalidValue, s), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("PrayerTimePro", e.getLocalizedMessage());
                }
            }
        });

        // The mirror of the plus button: offset minus one, and the preview loses one minute
        // through subtractMinute.
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String s = offsetView.getText().toString();
                    int offset;
                    if (AppUtils.isValidOffset(s)) {
                        offset = Integer.parseInt(s) - 1;
                        offsetView.setText(String.valueOf(offset));
                        timeView.setText(subtractMinute(timeView.getText().toString()));
                    } else {
                        Toast.makeText(activity, getString(R.string.invalidValue, s), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("PrayerTimePro", e.getLocalizedMessage());
                }
            }
        });

        // The entry is checked again on OK because the user may type into the field directly.
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String s = offsetView.getText().toString();
                if (AppUtils.isValidOffset(s)) {
                    settings.setPrayerOffset(i, s);
                    // The coordinates come from settings, so the screen is recomputed for the
                    // stored location with the new offset.
                    updatePrayerTimes(settings.getLatitude(), settings.getLongitude());
                    // The changed flag makes onResume refresh and restart the service. Stopping it
                    // here keeps it from running on the old times.
                    if (AppUtils.isNotificationServiceRunning(activity)) {
                        settings.setChanged(true);
                        Intent serviceIntent = new Intent(activity, NotificationService.class);
                        activity.stopService(serviceIntent);
                    }
                } else
                    Toast.makeText(activity, getString(R.string.invalidValue, s), Toast.LENGTH_SHORT).show();
            }
        });

        // Reset skips validation and stores "0", then applies the same recompute and service
        // handling as OK.
        builder.setNeutralButton(getString(R.string.reset), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    settings.setPrayerOffset(i, "0");
                    updatePrayerTimes(settings.getLatitude(), settings.getLongitude());
                    if (AppUtils.isNotificationServiceRunning(activity)) {
                        settings.setChanged(true);
                        Intent serviceIntent = new Intent(activity, NotificationService.class);
                        activity.stopService(serviceIntent);
                    }
                } catch (Exception e) {
                    Log.e("PrayerTimePro", e.getLocalizedMessage());
                }
            }
        });

        // Cancel discards the offset typed into the field; nothing is saved.
        builder.setNegativeButton(getString(android.R.string.cancel), null);
        builder.show();
    }

    /**
     * Applies a place chosen in the place search. It shows "city, country", recomputes times for
     * the place's coordinates, starts the time zone lookup and saves the place to settings. A null
     * intent does nothing.
     */
    private void handlePlaceResult(Intent data) {
        if (data != null) {
            Place place = PlaceAutocomplete.getPlace(activity, data);
            String city = place.getName().toString();
            // The country is the last ", "-separated part of the address. For example, "A, B, C"
            // gives "C", and an address without commas is used whole.
            String parts[] = place.getAddress().toString().split(", ");
            String country = parts[parts.length - 1];

            this.currentCity.setText(city + ", " + country);

            // Times are recomputed from the place's coordinates directly, because settings still
            // hold the old ones at this point.
            updatePrayerTimes(place.getLatLng().latitude, place.getLatLng().longitude);
            // The task's result is applied on the main thread after this method returns, so the
            // settings written below are already saved when it calls refreshPrayerTimes.
            new TimezoneTask().execute(place);
            // Save the new Current City in prefence
            settings.setCurrentCity(city);
            settings.setCurrentCountry(country);
            settings.setLatitude(place.getLatLng().latitude);
            settings.setLongitude(place.getLatLng().longitude);
        }
    }

    /**
     * The icon's tag decides the new state. updateSoundIcons then redraws all icons and their tags
     * from settings.
     */
    private void toggleSound(ImageView soundIcon, int id) {
        // The tag comes from updateSoundIcons, which onCreateView calls, so every sound icon has
        // one before the user can tap it.
        if (soundIcon.getTag().equals("volume_on")) {
            soundIcon.setImageResource(R.drawable.ic_volume_muted);
            soundIcon.setTag("volume_muted");
            settings.setPrayerSoundEnabled(id, false);
        } else {
            soundIcon.setImageResource(R.drawable.ic_volume_on);
            soundIcon.setTag("volume_on");
            settings.setPrayerSoundEnabled(id, true);
        }
        updateSoundIcons();
    }

    /**
     * Fills the six visible times from the seven-slot list. Slot 4 has no view here.
     */
    private void showPrayerTimes(ArrayList<String> prayerTimes) {
        mFajrTV.setText(prayerTimes.get(0));
        mSunriseTV.setText(prayerTimes.get(1));
        mDhuhrTV.setText(prayerTimes.get(2));
        mAsrTV.setText(prayerTimes.get(3));
        mMaghribTV.setText(prayerTimes.get(5));
        mIshaTV.setText(prayerTimes.get(6));
    }

    /**
     * Shows the hours and minutes from now until the given slot's time. A slot already past today
     * is counted into tomorrow.
     */
    private void showTimeToNextPrayer(int[] prayerMinutes, int currentMinutes, int prayerToDisplay) {
        // Both values are minutes since midnight.
        int minutesToNextPrayTime = prayerMinutes[prayerToDisplay] - currentMinutes;
        // If not today
        if (minutesToNextPrayTime < 0) {
            // Wraps around midnight. For example, now 1380 (23:00) and Fajr 300 (05:00) give
            // -1080, then 1440 - 1380 + 300 = 360, shown as "06:00".
            minutesToNextPrayTime = 1440 - currentMinutes + prayerMinutes[prayerToDisplay];
        }
        // For example, 125 minutes give h = 2 and m = 5, formatted "02:05".
        int h = minutesToNextPrayTime / 60;
        int m = minutesToNextPrayTime % 60;

        String deltaTime = String.format(
                AppUtils.getLocale(getActivity()),
                "%02d:%02d", h, m
        );

        mDelayToNextPrayTimeTV.setText(getString(R.string.nextPrayTime, deltaTime));
    }

    /**
     * Takes one minute off an "HH:MM" string, borrowing from the hour. For example, "13:00" gives
     * "12:59". It uses the same string layout as addMinute.
     */
    private String subtractMinute(String time) {
        int mi = Integer.parseInt(time.substring(3)) - 1;
        int h = Integer.parseInt(time.substring(0, time.length() - 3));
        // Only a minute of -1 borrows; the hour itself is not wrapped below zero.
        if (mi == -1) {
            mi = 59;
            h--;
        }
        return String.format(AppUtils.getLocale(getActivity()), "%02d:%02d", h, mi);
    }

    /**
     * Redraws each of the five sound icons and sets its tag from the stored on/off flag. Prayers
     * are numbered 0 to 4 here, Fajr to Isha. It then syncs the settings icons.
     */
    private void updateSoundIcons() {
        mFajrSound.setImageResource(settings.isPrayerSoundEnabled(0) ? R.drawable.ic_volume_on : R.drawable.ic_volume_muted);
        mFajrSound.setTag(settings.isPrayerSoundEnabled(0) ? "volume_on" : "volume_muted");
        mDhuhrSound.setImageResource(settings.isPrayerSoundEnabled(1) ? R.drawable.ic_volume_on : R.drawable.ic_volume_muted);
        mDhuhrSound.setTag(settings.isPrayerSoundEnabled(1) ? "volume_on" : "volume_muted");
        mAsrSound.setImageResource(settings.isPrayerSoundEnabled(2) ? R.drawable.ic_volume_on : R.drawable.ic_volume_muted);
        mAsrSound.setTag(settings.isPrayerSoundEnabled(2) ? "volume_on" : "volume_muted");
        mMaghribSound.setImageResource(settings.isPrayerSoundEnabled(3) ? R.drawable.ic_volume_on : R.drawable.ic_volume_muted);
        mMaghribSound.setTag(settings.isPrayerSoundEnabled(3) ? "volume_on" : "volume_muted");
        mIshaSound.setImageResource(settings.isPrayerSoundEnabled(4) ? R.drawable.ic_volume_on : R.drawable.ic_volume_muted);
        mIshaSound.setTag(settings.isPrayerSoundEnabled(4) ? "volume_on" : "volume_muted");
        // Settings icons depend on the same flags, so they are refreshed in the same pass.
        updateSettingsIcons();
    }

    /**
     * Marks the row of the given seven-slot index with a colored background and bold text. Slots 1
     * and 4 and unknown values leave every row plain.
     */
    private void highlightPrayer(int prayerToHighlight) {
        // Clears any earlier highlight first, so at most one row is marked.
        resetHighlights();
        switch (prayerToHighlight) {
            case 0:
                // English locale keeps the AM or PM suffix in Latin letters whatever the app
                // language is, so the suffix test below works.
                SimpleDateFormat simpleFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                String time = simpleFormat.format(new Date());
                // check AM PM
                if (time.endsWith("PM")) {
                    // In the afternoon or evening the Fajr still ahead is tomorrow's, so the Next
                    // Fajr row is marked instead of today's.
                    mRowNextFajr.setBackgroundResource(R.color.selected_salat);
                    AppUtils.setTextAppearanceCompat(mLblNextFajr, activity, R.style.boldText);
                    AppUtils.setTextAppearanceCompat(mNextFajrTV, activity, R.style.boldText);
                } else {
                    mRowFajr.setBackgroundResource(R.color.selected_salat);
                    AppUtils.setTextAppearanceCompat(mLblFajr, activity, R.style.boldText);
                    AppUtils.setTextAppearanceCompat(mFajrTV, activity, R.style.boldText);
                }
                break;
            case 2:
                mRowDhuhr.setBackgroundResource(R.color.selected_salat);
                AppUtils.setTextAppearanceCompat(mLblDhuhr, activity, R.style.boldText);
                AppUtils.setTextAppearanceCompat(mDhuhrTV, activity, R.style.boldText);
                break;
            case 3:
                mRowAsr.setBackgroundResource(R.color.selected_salat);
                AppUtils.setTextAppearanceCompat(mLblAsr, activity, R.style.boldText);
                AppUtils.setTextAppearanceCompat(mAsrTV, activity, R.style.boldText);
                break;
            case 5:
                mRowMaghrib.setBackgroundResource(R.color.selected_salat);
                AppUtils.setTextAppearanceCompat(mLblMaghrib, activity, R.style.boldText);
                AppUtils.setTextAppearanceCompat(mMaghribTV, activity, R.style.boldText);
                break;
            case 6:
                mRowIsha.setBackgroundResource(R.color.selected_salat);
                AppUtils.setTextAppearanceCompat(mLblIsha, activity, R.style.boldText);
                AppUtils.setTextAppearanceCompat(mIshaTV, activity, R.style.boldText);
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    /**
     * Shows a prayer's sound settings icon only while its sound is enabled. All icons are made
     * visible first, then the muted ones are hidden.
     */
    private void updateSettingsIcons() {
        mFajrSetting.setVisibility(View.VISIBLE);
        mDhuhrSetting.setVisibility(View.VISIBLE);
        mAsrSetting.setVisibility(View.VISIBLE);
        mMaghribSetting.setVisibility(View.VISIBLE);
        mIshaSetting.setVisibility(View.VISIBLE);
        if (!settings.isPrayerSoundEnabled(0)) {
            mFajrSetting.setVisibility(View.GONE);
        }
        if (!settings.isPrayerSoundEnabled(1)) {
            mDhuhrSetting.setVisibility(View.GONE);
        }
        if (!settings.isPrayerSoundEnabled(2)) {
            mAsrSetting.setVisibility(View.GONE);
        }
        if (!settings.isPrayerSoundEnabled(3)) {
            mMaghribSetting.setVisibility(View.GONE);
        }
        if (!settings.isPrayerSoundEnabled(4)) {
            mIshaSetting.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the system ringtone picker for notification sounds with no preselected tone. The
     * chosen URI arrives in onActivityResult under ringtoneRequestCode.
     */
    private void pickRingtone() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getResources().getString(R.string.selectTone));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
        // Called from the fragment, so the result returns to this fragment's onActivityResult.
        startActivityForResult(intent, PrayersFragment.this.ringtoneRequestCode);
    }

    /**
     * Returns all six rows to a white background and normal text; highlightPrayer calls it before
     * marking one row.
     */
    private void resetHighlights() {
        mRowFajr.setBackgroundResource(R.color.white);
        AppUtils.setTextAppearanceCompat(mLblFajr, activity, R.style.normalText);
        AppUtils.setTextAppearanceCompat(mFajrTV, activity, R.style.normalText);

        mRowDhuhr.setBackgroundResource(R.color.white);
        AppUtils.setTextAppearanceCompat(mLblDhuhr, activity, R.style.normalText);
        AppUtils.setTextAppearanceCompat(mDhuhrTV, activity, R.style.normalText);

        mRowAsr.setBackgroundResource(R.color.white);
        AppUtils.setTextAppearanceCompat(mLblAsr, activity, R.style.normalText);
        AppUtils.setTextAppearanceCompat(mAsrTV, activity, R.style.normalText);

        mRowMaghrib.setBackgroundResource(R.color.white);
        AppUtils.setTextAppearanceCompat(mLblMaghrib, activity, R.style.normalText);
        AppUtils.setTextAppearanceCompat(mMaghribTV, activity, R.style.normalText);

        mRowIsha.setBackgroundResource(R.color.white);
        AppUtils.setTextAppearanceCompat(mLblIsha, activity, R.style.normalText);
        AppUtils.setTextAppearanceCompat(mIshaTV, activity, R.style.normalText);

        mRowNextFajr.setBackgroundResource(R.color.white);//Next fajr
        AppUtils.setTextAppearanceCompat(mLblNextFajr, activity, R.style.normalText);
        AppUtils.setTextAppearanceCompat(mNextFajrTV, activity, R.style.normalText);
    }

    /**
     * Opens the sound choice list for prayer i (0 to 4) with the stored choice preselected. Each
     * tap saves the choice at once and plays a preview: a short tone, a bundled adhan, or the
     * ringtone picker. OK stops the preview and frees the tone generator.
     */
    public void showSoundDialog(final int i) {
        // Drops the reference left by an earlier dialog, so a new preview starts from no player.
        player = null;
        // The whole dialog depends on the audio service; without it nothing is shown.
        final AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Item positions in this array match the stored values 0 to 9 handled below.
            String[] choices = getResources().getStringArray(R.array.sound_settings);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.themedDialog);
            builder.setTitle(getString(R.string.soundSettings));
            // The dialog cannot be cancelled, so OK is its only exit. OK is also where the preview
            // and the tone are stopped and released.
            builder.setCancelable(false);
            builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (player != null) {
                            player.stop();
                            player.release();
                        }
                        if (generator != null) {
                            generator.release();
                            generator = null;
                        }
                    } catch (Exception e) {
                        Log.e("PrayerTimePro", "error: " + e.getMessage());
                    }
                }
            });
            // The stored setting is used as the checked item, so it must lie inside the choices
            // array.
            builder.setSingleChoiceItems(choices, settings.getPrayerSettings(i), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int resourceId = 0;
                    // Preview volume follows the music stream's current level as a fraction. For
                    // example, level 5 of 15 gives about 0.33 for both channels.
                    float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Execute choices
                    switch (which) {
                        // Choice 0 plays a short acknowledgement tone on the notification stream
                        // instead of a clip, and leaves resourceId at 0.
                        case 0:
                            settings.setPrayerSettings(i, 0);
                            // Silent tone
                            if (generator == null) generator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
                            // The generator is reused across taps and freed only by OK.
                            generator.startTone(ToneGenerator.TONE_PROP_ACK);
                            break;
                        case 1:
                            settings.setPrayerSettings(i, 1);
                            resourceId = R.raw.adhan;
                            break;
                        case 2:
                            settings.setPrayerSettings(i, 2);
                            resourceId = R.raw.adhan_al_madina;
                            break;
                        case 3:
                            settings.setPrayerSettings(i, 3);
                            resourceId = R.raw.adhan_makkah;
                            break;
                        case 4:
                            settings.setPrayerSettings(i, 4);
                            resourceId = R.raw.adhan_mohamed_sadik_menchawi;
                            break;
                        case 5:
                            settings.setPrayerSettings(i, 5);
                            resourceId = R.raw.adhan_omar_qzabri;
                            break;
                        case 6:
                            settings.setPrayerSettings(i, 6);
                            resourceId = R.raw.adhan_reyad_algerian;
                            break;
                        case 7:
                            settings.setPrayerSettings(i, 7);
                            resourceId = R.raw.adhan_abd_albaset_abd_samad;
                            break;
                        case 8:
                            settings.setPrayerSettings(i, 8);
                            resourceId = R.raw.adhan_afassy;
                            break;
                        case 9:
                            // Choice 9 opens the ringtone picker. It is stored only if launching
                            // the picker does not throw; otherwise the setting falls back to 0.
                            try {
                                pickRingtone();
                                settings.setPrayerSettings(i, 9);
                            } catch (Exception e) {
                                Toast.makeText(activity, "Unexpected error occurs, please try again.", Toast.LENGTH_SHORT).show();
                                settings.setPrayerSettings(i, 0);
                            }
                            break;
                    }

                    // Stops any preview already playing, so switching choices never plays two
                    // clips at once.
                    if (player != null) {
                        player.stop();
                        player.release();
                        player = null;
                    }
                    // Choices 0 and 9 leave resourceId at 0, so no clip is played for them.
                    if (resourceId != 0) {
                        player = MediaPlayer.create(activity, resourceId);
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        player.setVolume(volume, volume);
                        player.start();
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Change current location
     */
    @OnClick(R.id.rowLocation)
    public void currentCityClick() {
        // Dialog with two ways to set the location: the device position or a city search. Cancel
        // closes it without changes.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_change_location, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.themedDialog).create();
        alertDialog.setTitle(R.string.changeLocation);
        alertDialog.setView(view);
        Button btnAutomatic = view.findViewById(R.id.btnAutomatic);
        Button btnManual = view.findViewById(R.id.btnManual);
        // The tracker is kept in the listener so that the callback can read it when a later
        // position arrives.
        btnAutomatic.setOnClickListener(new View.OnClickListener() {
            private GpsTracker gpsTracker;

            @Override
            public void onClick(View view) {


                // The callback applies each update the tracker reports, which covers a position
                // that arrives after this click.
                gpsTracker = new GpsTracker(activity, new LocationCallback() {
                    @Override
                    public void onLocationUpdated() {
                        applyLocation(gpsTracker);
                    }
                });

                // If location is enabled, the current reading is applied right away; otherwise the
                // tracker shows its own prompt to enable it.
                if (gpsTracker.isLocationEnabled()) {
                    applyLocation(gpsTracker);
                } else {
                    gpsTracker.showGpsDisabledDialog();
                }
                // The dialog closes on either path; a later position still arrives through the
                // callback.
                alertDialog.dismiss();
            }

            // Saves a usable position and refreshes the screen. City and country are cleared so
            // that the label shows coordinates until LocationNameTask supplies a name.
            private void applyLocation(GpsTracker gpsTracker) {
                try {
                    double latitude = gpsTracker.getLatitude();
                    double longitude = gpsTracker.getLongitude();
                    // Any latitude other than zero passes; 0.0 and -0.0 are both rejected and
                    // leave settings unchanged.
                    if ((latitude > 0) || (latitude < -0.0)) {
                        settings.setLatitude(latitude);
                        settings.setLongitude(longitude);
                        settings.setCurrentCity(null);
                        settings.setCurrentCountry(null);
                        new LocationNameTask(activity).execute(latitude, longitude);
                        // The time zone is updated before the refresh so that the recomputed times
                        // use it.
                        AppUtils.updateTimeZone(activity);
                        // refreshPrayerTimes reads the coordinates just saved, so the save must
                        // come first.
                        refreshPrayerTimes();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The city search needs both a network and Play services; each missing one gets
                // its own message and keeps the dialog open.
                if (AppUtils.isNetworkAvailable(activity)) {
                    PlayServicesChecker checker = new PlayServicesChecker(activity);
                    if (checker.isPlayServicesAvailable()) {
                        try {
                            // The search is limited to cities and shown as an overlay.
                            AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                                    .setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES)
                                    .build();
                            Intent intent =
                                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                                            .setFilter(typeFilter)
                                            .build(activity);
                            // The result is delivered to onActivityResult under placeRequestCode
                            // and handled by handlePlaceResult.
                            startActivityForResult(intent, placeRequestCode);
                        } catch (GooglePlayServicesRepairableException e) {
                            Log.e("PrayerTimePro", e.getLocalizedMessage());
                        } catch (GooglePlayServicesNotAvailableException e) {
                            Log.e("PrayerTimePro", e.getLocalizedMessage());
                        } finally {
                            // The dialog closes whether or not the search could be launched;
                            // launch errors are only logged.
                            alertDialog.dismiss();
                        }
                    } else {
                        checker.showPlayServicesError();
                    }
                } else {
                    Toast.makeText(activity, getString(R.string.noInternetConnection), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Cancel only dismisses the dialog; nothing is saved.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * Edit offset
     */
    @OnClick({R.id.FajrEdit, R.id.DhuhrEdit, R.id.AsrEdit, R.id.MaghribEdit, R.id.IshaEdit})
    public void editOffSetAction(View view) {

        // Maps each edit icon to prayer index 0 to 4 and passes that prayer's shown time as the
        // starting point of the preview.
        switch (view.getId()) {
            case R.id.FajrEdit:
                showOffsetDialog(0, mFajrTV.getText().toString());
                break;
            case R.id.DhuhrEdit:
                showOffsetDialog(1, mDhuhrTV.getText().toString());
                break;
            case R.id.AsrEdit:
                showOffsetDialog(2, mAsrTV.getText().toString());
                break;
            case R.id.MaghribEdit:
                showOffsetDialog(3, mMaghribTV.getText().toString());
                break;
            case R.id.IshaEdit:
                showOffsetDialog(4, mIshaTV.getText().toString());
                break;
        }


    }

    /**
     * change Hijri Date by Date Offset
     * */
    @OnClick(R.id.rowHijriDate)
    public void hijriDateClick() {

        // Dialog for shifting the Hijri date: the spinner position is the day offset, and the date
        // text updates as the selection changes.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_hijri_date, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.themedDialog);
        alertDialog.setTitle(R.string.hijriOffsetTxt);
        alertDialog.setView(view);
        final TextView tv = view.findViewById(R.id.hijriDateDialog);
        tv.setText(mHijriDateTV.getText());
        final Spinner hijriOffset = view.findViewById(R.id.hijriDateSpinner);
        // The stored offset is used directly as the spinner position, so it must lie within the
        // spinner's items.
        hijriOffset.setSelection(settings.getHijriOffset());
        hijriOffset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The preview only changes the dialog's text; nothing is saved until OK.
                String value = AppUtils.formatHijriDate(position, getResources(), AppUtils.isRtlLanguage(settings));
                tv.setText(value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // The dialog cannot be cancelled, so OK is its only way out, and it saves whatever
        // position is selected.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The saved offset is the spinner position, and the main Hijri label is redrawn
                // from it straight away.
                int offset = hijriOffset.getSelectedItemPosition();
                settings.setHijriOffset(offset);

                // show hijriDate
                mHijriDateTV.setText(AppUtils.formatHijriDate(offset, getResources(), AppUtils.isRtlLanguage(settings)));
            }
        });
        alertDialog.create().show();
    }


    /**
     * Routes results from the two pickers this fragment launches, plus request code 840, which is
     * handled like a successful place pick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked tone is stored only on success, and only when the picker returned a non-null
        // URI.
        if (resultCode == Activity.RESULT_OK && requestCode == this.ringtoneRequestCode) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                // The tone URI is saved apart from the per-prayer choice, which showSoundDialog
                // has already set to 9.
                settings.setCustomTone(uri);
            }
        } else if (requestCode == placeRequestCode) {
            // Success applies the place; an error logs the status message, and cancelling is only
            // logged.
            if (resultCode == Activity.RESULT_OK) {
                handlePlaceResult(data);
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(activity, data);
                Log.e("PrayerTimePro", status.getStatusMessage());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.e("PrayerTimePro", "Operation canceled");
            }
        } else if (requestCode == 840) {
            // Only a successful result is applied; other results for this code are ignored.
            if (resultCode == Activity.RESULT_OK) {
                handlePlaceResult(data);
            }
        }
    }

    /**
     * Binds the views, loads settings, shows today's date, fills the times unless a pending change
     * is flagged, and draws the sound icons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached before anything else, since the calls below pass it as their context.
        activity = super.getActivity();

        View rootView = inflater.inflate(R.layout.frag_tab_prayer, container, false);
        // Binding must come before any use of the annotated view fields.
        ButterKnife.bind(this, rootView);

        // The same padding is applied on all four sides.
        int padding = AppUtils.dpToPx(activity);
        rootView.setPadding(padding, padding, padding, padding);

        // Must be set before refreshPrayerTimes and updateSoundIcons, which both read it.
        settings = PrayerPrefs.getInstance(activity);

        // show Normal Date
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMMM yyyy", AppUtils.getLocale(getActivity()));
        // The date uses the app's locale, so day and month names follow the chosen language.
        String todayDate = sdf.format(new Date());
        mNormalDateTV.setText(todayDate);

        // Prayer Times
        if (!settings.isChanged()) {// if save Flag
            // When the changed flag is set, the refresh is left to onResume, which also stops the
            // service and clears the flag.
            refreshPrayerTimes();
        }
        // Draws the icons and sets the tags that toggleSound later reads.
        updateSoundIcons();


        // The rating prompt is considered only with a network connection.
        if (AppUtils.isNetworkAvailable(activity)) {
            /** Rate Dialog */
            RateDialogHelper.showRatePromptIfNeeded(activity);
        }
        return rootView;
    }

    /**
     * Applies changes flagged elsewhere: it stops the notification service, recomputes the screen,
     * and clears the flag so the work is done once per change.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Reloaded on every resume so that the flag below comes from the shared preferences.
        settings = PrayerPrefs.getInstance(activity);
        if (settings.isChanged()) {// if save Flag
            Intent serviceIntent = new Intent(activity, NotificationService.class);
            // The service is stopped first; refreshPrayerTimes then starts it again if AppUtils
            // reports it is not running.
            activity.stopService(serviceIntent);// stop notify
            // update preference settings
            refreshPrayerTimes();

            // Cleared only after the refresh, so an exception in the refresh leaves the flag set
            // for the next resume.
            settings.setChanged(false); // unSave Flag
        }
    }

    @OnClick({R.id.FajrSettings, R.id.DhuhrSettings, R.id.AsrSettings, R.id.MaghribSettings, R.id.IshaSettings})
    public void settingsAction(View view) {
        // Maps each settings icon to prayer index 0 to 4 for the sound dialog.
        switch (view.getId()) {
            case R.id.FajrSettings:
                showSoundDialog(0);
                break;
            case R.id.DhuhrSettings:
                showSoundDialog(1);
                break;
            case R.id.AsrSettings:
                showSoundDialog(2);
                break;
            case R.id.MaghribSettings:
                showSoundDialog(3);
                break;
            case R.id.IshaSettings:
                showSoundDialog(4);
                break;
        }

    }

    /**
     * Change sound for prayer
     */
    @OnClick({R.id.FajrSound, R.id.DhuhrSound, R.id.AsrSound, R.id.MaghribSound, R.id.IshaSound})
    public void soundAction(View view) {
        // Maps each sound icon to its prayer index 0 to 4; toggleSound flips the flag based on the
        // icon's current tag.
        switch (view.getId()) {
            case R.id.FajrSound:
                toggleSound(mFajrSound, 0);
                break;
            case R.id.DhuhrSound:
                toggleSound(mDhuhrSound, 1);
                break;
            case R.id.AsrSound:
                toggleSound(mAsrSound, 2);
                break;
            case R.id.MaghribSound:
                toggleSound(mMaghribSound, 3);
                break;
            case R.id.IshaSound:
                toggleSound(mIshaSound, 4);
                break;
        }

    }

    /**
     * Looks up the time zone of a chosen place over the network on a background thread. It stores
     * the zone name, the daylight-saving flags and offset, and the matching entry of the app's
     * zone list. On success it refreshes the screen on the main thread.
     */
    private class TimezoneTask extends AsyncTask<Place, Void, Boolean> {
        /**
         * Created and made visible in onPreExecute, then hidden in onPostExecute.
         */
        private ProgressBar progressBar;

        /**
         * Only the first place passed is used. Returns true once settings are updated from an "OK"
         * response and false on any failure.
         */
        protected Boolean doInBackground(Place... places) {
            Place place = places[0];
            try {
                // The timestamp is whole seconds since the epoch, sent so that the response
                // reflects daylight saving in effect now.
                String timestamp = (int) (new Date().getTime() / 1000) + "";
                // The query carries the place's latitude and longitude, the timestamp and an API
                // key from string resources.
                String url = AppUtils.mapsApiUrl() + "/maps/api/timezone/json?location=" +
                        place.getLatLng().latitude + "," + place.getLatLng().longitude +
                        "&timestamp=" + timestamp + "&key=" + getString(R.string.timezone_key);

                URLConnection connection = new URL(url).openConnection();
                InputStream inputStream = connection.getInputStream();
                // The stream is closed only after parsing succeeds without throwing.
                JSONObject jObject = parseJson(inputStream);
                inputStream.close();
                // Any other status skips every write and ends with false.
                if (jObject.getString("status").equals("OK")) {
                    String timezoneId = jObject.getString("timeZoneId");
                    // The zone ID from the response is turned into a Java TimeZone, which only
                    // supplies whether the zone uses daylight time.
                    TimeZone timeZone = TimeZone.getTimeZone(timezoneId);
                    // Offsets in the response are in seconds and kept in fractions of an hour:
                    // 19800 s gives 5.5.
                    settings.setDstMode(timeZone.useDaylightTime());
                    settings.setTimeZoneName(timezoneId);
                    // A nonzero dstOffset in the response means daylight saving is in effect at
                    // the requested time.
                    settings.setInDstMode(jObject.getInt("dstOffset") != 0);
                    settings.setDstOffset(jObject.getInt("dstOffset") / 3600f);

                    // Automatic time zone mode is switched off, since the zone now comes from this
                    // response.
                    settings.setTimezoneAutoMode(false);

                    // The label is DST plus standard offset, in hours. For example, 3600 and 3600
                    // give "UTC +2.0" and 0 and 19800 give "UTC +5.5", which the lookup reads as
                    // "UTC +2" and "UTC +5:30". An offset that the list lacks falls back to its
                    // whole hours: 0 and -12600 give "UTC -3". The index becomes the stored zone.
                    float hours = (jObject.getInt("dstOffset") + jObject.getInt("rawOffset")) / 3600f;
                    // Each offset is divided by 3600 separately with integer division, which
                    // truncates toward zero. For example, 1800 and 19800 give 0 + 5 = 5.
                    String rawOffset = (jObject.getInt("dstOffset") / 3600 + jObject.getInt("rawOffset") / 3600) + "";
                    if (Integer.valueOf(rawOffset) >= 0) {
                        rawOffset = "UTC +" + rawOffset;
                    } else {
                        rawOffset = "UTC " + rawOffset;
                    }

                    int index = AppUtils.getTimeZoneIndex(activity, (hours >= 0 ? "UTC +" : "UTC ") + hours);
                    if (index == 17) index = AppUtils.getTimeZoneIndex(activity, rawOffset);
                    // The stored zone is an index into AppUtils' list, not the zone ID saved
                    // above.
                    settings.setTimeZone(index);
                    return true;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after a non-"OK" status or any exception, including a null result from
            // parseJson.
            return false;
        }

        /**
         * Runs on the main thread before the lookup starts; the bar is created here and kept in
         * the field.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressBar(activity);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // The refresh runs only after a successful lookup, so the new zone settings are
                // used in the recomputed times.
                if (result) {
                    refreshPrayerTimes();
                }
                progressBar.setVisibility(View.GONE);
                // The toast shows the stored zone value whether or not the lookup succeeded.
                Toast.makeText(activity, "Timezone: " + settings.getTimeZone(), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
