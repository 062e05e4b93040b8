/*
 * Second setup step: two spinners for the prayer calculation method and the time zone, each filled
 * from a string array and preset from PrayerPrefs. onCreate sets up the method spinner, then the
 * zone spinner, then shows a dialog naming the selected zone so the user can check it. Selections
 * are written back to PrayerPrefs as array positions, and the previous and next buttons close this
 * screen and open the neighbouring step.
 */
package com.dordatro.prayTimePro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordatro.prayTimePro.R;
import com.dordatro.prayTimePro.app.AppUtils;
import com.dordatro.prayTimePro.prefs.PrayerPrefs;

public class ActivitySetup1 extends BaseActivity {

    private PrayerPrefs settings;

    @BindView(R.id.time_zone_spinner)
    Spinner timeZoneSpinner;

    @BindView(R.id.calc_method_spinner)
    Spinner calcMethodSpinner;

    private final AdapterView.OnItemSelectedListener calcMethodListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // The position in calc_method_list is stored as the method index, including the
            // callback the spinner makes for its initial selection.
            settings.setCalcMethod(i);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private final AdapterView.OnItemSelectedListener timeZoneListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Writes only when the position differs from the stored zone, so the initial callback
            // does not store the same value again.
            if (i != settings.getTimeZone()) {
                settings.setTimeZone(i);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private void setupCalcMethodSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.calc_method_list, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        calcMethodSpinner.setAdapter(adapter);
        int calcMethod = settings.getCalcMethod();
        // The stored index is used as a position in calc_method_list, so both must keep the same
        // order.
        calcMethodSpinner.setSelection(calcMethod);
        calcMethodSpinner.setOnItemSelectedListener(calcMethodListener);
    }

    private void setupTimeZoneSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.time_zone_list, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeZoneSpinner.setAdapter(adapter);
        // Runs before the stored zone is read, so the selection below reflects whatever this call
        // leaves in the preferences.
        AppUtils.updateTimeZone(ActivitySetup1.this);
        timeZoneSpinner.setSelection(settings.getTimeZone());
        // The listener is attached after the selection is set; the spinner still reports its
        // current item once it is laid out.
        timeZoneSpinner.setOnItemSelectedListener(timeZoneListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup1);
        ButterKnife.bind(this);

        settings = PrayerPrefs.getInstance(this);

        setupCalcMethodSpinner();
        setupTimeZoneSpinner();
        // Must come after setupTimeZoneSpinner, because the message uses the spinner's selected
        // zone text.
        AppUtils.showErrorDialog(this, getString(R.string.checkTimezone, timeZoneSpinner.getSelectedItem()));
    }

    @OnClick(R.id.previous)
    public void previousAction() {
        Intent intent = new Intent(ActivitySetup1.this, ActivitySetup.class);
        // Each step finishes itself before opening the next, so only one setup screen stays on the
        // back stack.
        finish();
        startActivity(intent);
    }

    @OnClick(R.id.next)
    public void nextAction() {
        Intent intent = new Intent(ActivitySetup1.this, ActivitySetup2.class);
        finish();
        startActivity(intent);
    }


}
