/*
 * Shows the prayer-time settings screen, loading stored values from PrayerPrefs into its widgets
 * and writing changes back. onCreateView inflates and binds the layout, fetches the shared
 * PrayerPrefs, then runs the setup methods, which fill their widgets from prefs and attach
 * listeners. The calculation and juristic method listeners set the changed flag in prefs, and so
 * does the time zone listener when the position differs. Picking another language clears the
 * stored city and country and restarts MainActivity. The Friday alarm time is picked in the nested
 * TimePickerFragment, which reaches the outer class only through the static prefs and
 * fridayAlarmValue fields.
 */
package com.dordatro.prayTimePro.ui.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.app.AppUtils;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;
import com.dordatro.prayTimePro.receiver.FridayAlarm;
import com.dordatro.prayTimePro.ui.MainActivity;
import com.dordatro.prayTimePro.ui.components.LanguageAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SettingsFragment extends Fragment {
    /**
     * Static so the nested TimePickerFragment can reach it. It is only assigned in
     * setupAlarmViews and cleared with the view, so it keeps no old activity alive.
     */
    private static TextView fridayAlarmValue;
    /**
     * Shared with TimePickerFragment and getFridayAlarmTime; it is null until the first
     * onCreateView assigns it, so neither may run before that.
     */
    private static PrayerPrefs prefs;
    @BindView(R.id.rb_auto)
    RadioButton rbAuto;
    @BindView(R.id.rb_manual)
    RadioButton rbManual;
    @BindView(R.id.layoutManual)
    LinearLayout layoutManual;
    @BindView(R.id.layoutAuto)
    LinearLayout layoutAuto;
    /**
     * Set at the start of onCreateView; the adapters, the language restart and the DST lookup all
     * use it.
     */
    private FragmentActivity activity = null;

    @BindView(R.id.languageSpinner)
    Spinner langSpinner;
    @BindView(R.id.calcMethodSpinner)
    Spinner calcMethodSpinner;
    @BindView(R.id.juristicMethodSpinner)
    Spinner juristicMethodSpinner;
    @BindView(R.id.timeFormatSpinner)
    Spinner timeFormatSpinner;
    @BindView(R.id.timeZoneSpinner)
    Spinner timeZoneSpinner;
    @BindView(R.id.cbUseDST)
    CheckBox cbUseDST;
    @BindView(R.id.tvTimezone)
    TextView tvTimezone;
    @BindView(R.id.tvTimezoneId)
    TextView tvTimezoneId;
    @BindView(R.id.cbFridayAlarm)
    CheckBox cbFridayAlarm;
    @BindView(R.id.cbSwitchRingMode)
    CheckBox cbSwitchRingMode;
    @BindView(R.id.vibrationDurationValue)
    EditText viberDurationET;
    /**
     * Stores the duration on each text change, e.g. typing 1 then 5 stores 1 and then 15.
     */
    private final TextWatcher viberDurationWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String duration = viberDurationET.getText().toString();
            // Empty text is skipped, so clearing the field keeps the last stored duration.
            if (duration.length() > 0) {
                int durationInt = Integer.parseInt(duration);
                prefs.setVibrationDuration(durationInt);
            }
        }
    };
    private final AdapterView.OnItemSelectedListener langSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {

            // Only a different position acts, so a report of the language already stored,
            // including any that follows setSelection in setupLanguageSpinner, does not restart
            // the screen.
            if (pos != prefs.getLanguage()) {
                prefs.setLanguage(pos);
                // City and country are cleared along with the language; the locale is then applied
                // and this activity finished before MainActivity is started again.
                prefs.setCurrentCity(null);
                prefs.setCurrentCountry(null);
                Intent mainIntent = new Intent(activity, MainActivity.class);
                AppUtils.applyLocale(activity);
                activity.finish();
                startActivity(mainIntent);
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing
        }
    };

    private final AdapterView.OnItemSelectedListener timeFormatSelectedListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
            prefs.setTimeFormat(pos);
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing
        }
    };
    private final AdapterView.OnItemSelectedListener timeZoneSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
            // The changed flag is set only for a real change here, whereas the juristic and
            // calculation method listeners set it for every position they report.
            if (pos != prefs.getTimeZone()) {
                prefs.setTimeZone(pos);
                prefs.setChanged(true);
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing
        }
    };
    private final AdapterView.OnItemSelectedListener juristicSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
            prefs.setJuristicMethod(pos);
            prefs.setChanged(true);
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing
        }
    };
    private final AdapterView.OnItemSelectedListener calcMethodSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
            prefs.setCalcMethod(pos);
            prefs.setChanged(true);
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing
        }
    };
    /**
     * Stores the DST choice and, when prefs.isInDstMode() holds, moves the time zone spinner by
     * the DST offset: added when the box is checked, subtracted when it is cleared.
     */
    private final CompoundButton.OnCheckedChangeListener dstCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            prefs.setDstMode(isChecked);
            if (prefs.isInDstMode()) {
                // Shift the selected time zone by the DST offset
                String selected = timeZoneSpinner.getSelectedItem().toString();
                // The label is parsed from its fifth character on, after the "UTC " prefix, so a
                // bare "UTC" first becomes "UTC 0". A ":30" becomes ".5", e.g. "UTC +5:30" parses
                // as 5.5.
                if (selected.equals("UTC")) {
                    selected += " 0";
                }
                double timeZone = Double.parseDouble(selected.substring(4).replace(":30", ".5"));

                if (isChecked) {
                    timeZone += prefs.getDstOffset();
                } else {
                    timeZone -= prefs.getDstOffset();
                }
                // The new label uses Double's text form, e.g. "UTC +3" with an offset of 1 becomes
                // "UTC +4.0", and a result of zero or below gets no "+", e.g. "UTC -1.0". Setting
                // the looked-up position in turn reaches timeZoneSelectedListener, which stores it
                // and marks prefs changed if it differs.
                selected = timeZone > 0 ? "UTC +" + timeZone : "UTC " + timeZone;
                int index = AppUtils.getTimeZoneIndex(activity, selected);
                timeZoneSpinner.setSelection(index);
            }
        }
    };
    @BindView(R.id.editFridayAlarm)
    ImageView editFridayAlarm;

    /**
     * Each checkbox and the text field receives its stored value before its listener is attached,
     * so loading the values writes nothing back to prefs.
     */
    private void setupAlarmViews(final View view) {

        viberDurationET.setText(String.valueOf(prefs.getVibrationDuration()));
        viberDurationET.addTextChangedListener(viberDurationWatcher);
        cbSwitchRingMode.setChecked(prefs.isSwitchRingMode());
        cbSwitchRingMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setSwitchRingMode(isChecked);


                // The vibration duration row is visible only while ring-mode switching is on;
                // checking the box also moves focus into the duration field.
                if (isChecked) {
                    view.findViewById(R.id.tableRowViberDuration).setVisibility(View.VISIBLE);
                    viberDurationET.requestFocus();
                } else {
                    view.findViewById(R.id.tableRowViberDuration).setVisibility(View.GONE);
                }
            }
        });
        // The listener did not exist when the box was first checked from prefs, so the row's first
        // visibility is set here.
        if (cbSwitchRingMode.isChecked()) {
            view.findViewById(R.id.tableRowViberDuration).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.tableRowViberDuration).setVisibility(View.GONE);
        }

        // Kept in the static field so TimePickerFragment.onTimeSet can update the label.
        fridayAlarmValue = view.findViewById(R.id.fridayAlarmValue);

        cbFridayAlarm.setChecked(prefs.isFridayAlarmEnabled());
        cbFridayAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setFridayAlarmEnabled(isChecked);

                if (isChecked) {
                    // Checking the box arms the alarm at the stored time and opens the picker,
                    // whose onTimeSet arms it again at the picked time.
                    (new FridayAlarm()).enable(getActivity());
                    DialogFragment newFragment = new TimePickerFragment();
                    newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
                    fridayAlarmValue.setVisibility(View.VISIBLE);
                    editFridayAlarm.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the box hides the time label and edit icon and disables the alarm;
                    // the stored hour and minute are left as they are.
                    fridayAlarmValue.setVisibility(View.GONE);
                    editFridayAlarm.setVisibility(View.GONE);
                    (new FridayAlarm()).disable(getActivity());
                }
            }
        });
        fridayAlarmValue.setText(getFridayAlarmTime());
        fridayAlarmValue.setVisibility(prefs.isFridayAlarmEnabled() ? View.VISIBLE : View.GONE);
        editFridayAlarm.setVisibility(prefs.isFridayAlarmEnabled() ? View.VISIBLE : View.GONE);
        // The edit icon reopens the picker without changing the enabled state; the picked time
        // re-arms the alarm through onTimeSet.
        editFridayAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new TimePickerFragment();
                newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
            }
        });
    }

    /**
     * Shows exactly one of the automatic and manual time zone layouts.
     */
    private void toggleLayouts(boolean isAutoMode) {
        //Auto type
        if (isAutoMode) {
            layoutAuto.setVisibility(View.VISIBLE);
            layoutManual.setVisibility(View.GONE);
        }
        //Manual type
        else {
            layoutAuto.setVisibility(View.GONE);
            layoutManual.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats the stored Friday time with a two-digit minute but an unpadded hour, e.g. 9 and 5
     * give "9:05" and 13 and 0 give "13:00". Static so TimePickerFragment can call it; prefs must
     * already be set.
     */
    private static String getFridayAlarmTime() {
        int fridayMinute = prefs.getFridayMinute();
        int fridayHour = prefs.getFridayHour();
        String fridayMinuteStr = fridayMinute < 10 ? "0" + fridayMinute : "" + fridayMinute;
        if (fridayMinute == 0) {
            fridayMinuteStr = "00";
        }
        return fridayHour + ":" + fridayMinuteStr;
    }


    /**
     * Spinner for language selection
     */
    private void setupLanguageSpinner() {

        // The stored language is used directly as the list position, so it has to be a valid index
        // into language_list.
        String[] languages = activity.getResources().getStringArray(R.array.language_list);
        ArrayAdapter langAdapter = new LanguageAdapter(activity,
                R.layout.lang_spinner_row, languages);

        langSpinner.setAdapter(langAdapter);
        int index = prefs.getLanguage();
        langSpinner.setSelection(index);
        langSpinner.setOnItemSelectedListener(langSelectedListener);

    }


    /**
     * Spinner for the time format
     */
    private void setupTimeFormatSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.time_format_list, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeFormatSpinner.setAdapter(adapter);
        int index = prefs.getTimeFormat();
        timeFormatSpinner.setSelection(index);
        timeFormatSpinner.setOnItemSelectedListener(timeFormatSelectedListener);
    }

    /**
     * Spinner for time zone
     */
    private void setupTimeZone() {

        // The DST box is set before its listener is attached, so restoring it does not shift the
        // time zone.
        cbUseDST.setChecked(prefs.isDstMode());
        cbUseDST.setOnCheckedChangeListener(dstCheckedListener);
        ArrayAdapter<CharSequence> timeZoneAdapter = ArrayAdapter.createFromResource(activity,
                R.array.time_zone_list, android.R.layout.simple_spinner_item);
        timeZoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeZoneSpinner.setAdapter(timeZoneAdapter);
        int index = prefs.getTimeZone();
        timeZoneSpinner.setSelection(index);
        tvTimezone.setText(AppUtils.updateTimeZone(activity));
        tvTimezoneId.setText(prefs.getTimeZoneName());
        timeZoneSpinner.setOnItemSelectedListener(timeZoneSelectedListener);
        // These radio listeners are attached before the buttons are set from prefs, so the
        // setChecked calls at the end of this method run them, showing the matching layout and
        // storing the mode again.
        rbAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toggleLayouts(true);
                    prefs.setTimezoneAutoMode(true);
                }

            }
        });

        rbManual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toggleLayouts(false);
                    prefs.setTimezoneAutoMode(false);
                }
            }
        });
        // Only the button that becomes checked acts: with auto mode off, rbAuto.setChecked(false)
        // does nothing and rbManual.setChecked(true) shows the manual layout.
        rbAuto.setChecked(prefs.isTimezoneAutoMode());
        rbManual.setChecked(!rbAuto.isChecked());

    }

    /**
     * Spinner for juristic method
     */
    private void setupJuristicSpinner() {

        ArrayAdapter<CharSequence> juristicAdapter = ArrayAdapter.createFromResource(activity,
                R.array.juristic_method_list, android.R.layout.simple_spinner_item);
        juristicAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        juristicMethodSpinner.setAdapter(juristicAdapter);
        int index = prefs.getJuristicMethod();
        juristicMethodSpinner.setSelection(index);
        juristicMethodSpinner.setOnItemSelectedListener(juristicSelectedListener);
    }

    /**
     * Spinner for calculation method
     */
    private void setupCalcMethodSpinner() {

        ArrayAdapter<CharSequence> calcMethodAdapter = ArrayAdapter.createFromResource(activity,
                R.array.calc_method_list, android.R.layout.simple_spinner_item);
        calcMethodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        calcMethodSpinner.setAdapter(calcMethodAdapter);
        int index = prefs.getCalcMethod();
        calcMethodSpinner.setSelection(index);
        calcMethodSpinner.setOnItemSelectedListener(calcMethodSelectedListener);
    }

    /**
     * activity and the bound views must exist before setup, and prefs must be assigned before any
     * setup method reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = super.getActivity();

        View root = inflater.inflate(R.layout.frag_tab_setting, container, false);
        ButterKnife.bind(this, root);
        // Some extra space to scroller
        int extraSpace = AppUtils.dpToPx(activity);
        root.setPadding(extraSpace, extraSpace, extraSpace, extraSpace);

        prefs = PrayerPrefs.getInstance(activity);
        setupCalcMethodSpinner();
        setupJuristicSpinner();
        setupTimeFormatSpinner();
        setupTimeZone();
        setupLanguageSpinner();
        setupAlarmViews(root);
        // Keeps the soft keyboard hidden when the window gains focus, even though the duration
        // field is editable.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onTimeSet checks for null, so a picker still open after the view is gone saves the time
        // without touching a label.
        fridayAlarmValue = null;
    }




    /**
     * Public and static, as the framework needs in order to re-create a fragment by itself; having
     * no outer instance, it uses only the static prefs and fridayAlarmValue.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        /**
         * Pads to two digits, e.g. 7 gives "07" and 12 gives "12".
         */
        private String padTwoDigits(int digit) {
            return digit >= 10 ? String.valueOf(digit) : '0' + String.valueOf(digit);
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Use the saved Friday alarm time, or the current time if it can't be parsed
            Calendar c = Calendar.getInstance();
            // A stored text such as "9:05" is parsed as hour and minute on an otherwise default
            // date; the fixed locale keeps the parse independent of the device locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.FRANCE);
            try {
                c.setTime(dateFormat.parse(getFridayAlarmTime()));
            } catch (ParseException e) {
                c = Calendar.getInstance();
            }
            // The dialog shows a 12- or 24-hour clock according to the device setting.
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), R.style.timeDialog, this, hour, minute, DateFormat.is24HourFormat(getActivity()));
        }

        /**
         * Saves the picked time and shows it with both parts padded, so 9:05 appears as "09:05"
         * here but "9:05" when the screen is next built. It then arms FridayAlarm again for the
         * new time.
         */
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            prefs.setFridayHour(hourOfDay);
            prefs.setFridayMinute(minute);
            StringBuilder timetxt = new StringBuilder(padTwoDigits(hourOfDay)).append(':').append(padTwoDigits(minute));
            if (fridayAlarmValue != null) fridayAlarmValue.setText(timetxt);
            new FridayAlarm().enable(getActivity());
        }
    }


}
