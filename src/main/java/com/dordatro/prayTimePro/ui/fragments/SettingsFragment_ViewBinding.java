/*
 * Fills the settings fragment's view fields from a root view, and clears them again later. The
 * constructor looks up each view by id in the given root, checks its type and assigns it to the
 * matching field of the target. unbind nulls those same fields. The target is held only between
 * these two calls, so unbind works once and a second call throws.
 */
package com.dordatro.prayTimePro.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordatro.prayTimePro.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind, and is null afterwards; unbind uses that
   * null to detect a repeated call.
   */
  private SettingsFragment target;

  /**
   * Must run on the UI thread. Each lookup is required: Utils.findRequiredViewAsType throws if the
   * id is absent from the root or the view is not of the given class. The quoted string names the
   * field in that error.
   */
  @UiThread
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    target.timeZoneSpinner = Utils.findRequiredViewAsType(source, R.id.time_zone_spinner, "field 'timeZoneSpinner'", Spinner.class);
    target.viberDurationET = Utils.findRequiredViewAsType(source, R.id.viberDuration, "field 'viberDurationET'", EditText.class);
    target.layoutAuto = Utils.findRequiredViewAsType(source, R.id.layoutAuto, "field 'layoutAuto'", LinearLayout.class);
    target.layoutManual = Utils.findRequiredViewAsType(source, R.id.layoutManual, "field 'layoutManual'", LinearLayout.class);
    target.editFridayAlarm = Utils.findRequiredViewAsType(source, R.id.editFridayAlarm, "field 'editFridayAlarm'", ImageView.class);
    target.cbSwitchRingMode = Utils.findRequiredViewAsType(source, R.id.cbSwitchRingMode, "field 'cbSwitchRingMode'", CheckBox.class);
    target.cbFridayAlarm = Utils.findRequiredViewAsType(source, R.id.cbFridayAlarm, "field 'cbFridayAlarm'", CheckBox.class);
    target.langSpinner = Utils.findRequiredViewAsType(source, R.id.language_spinner, "field 'langSpinner'", Spinner.class);
    target.timeFormatSpinner = Utils.findRequiredViewAsType(source, R.id.time_format_spinner, "field 'timeFormatSpinner'", Spinner.class);
    target.rbAuto = Utils.findRequiredViewAsType(source, R.id.rbAuto, "field 'rbAuto'", RadioButton.class);
    target.rbManual = Utils.findRequiredViewAsType(source, R.id.rbManual, "field 'rbManual'", RadioButton.class);
    target.cbUseDST = Utils.findRequiredViewAsType(source, R.id.cbUseDST, "field 'cbUseDST'", CheckBox.class);
    target.tvTimezone = Utils.findRequiredViewAsType(source, R.id.tv_time_zone, "field 'tvTimezone'", TextView.class);
    target.tvTimezoneId = Utils.findRequiredViewAsType(source, R.id.tv_time_zone_id, "field 'tvTimezoneId'", TextView.class);
    target.juristicMethodSpinner = Utils.findRequiredViewAsType(source, R.id.juristic_method_spinner, "field 'juristicMethodSpinner'", Spinner.class);
    target.calcMethodSpinner = Utils.findRequiredViewAsType(source, R.id.calc_method_spinner, "field 'calcMethodSpinner'", Spinner.class);
  }

  /**
   * Nulls every field the constructor assigned, so the fragment no longer holds references to
   * these views once unbind returns.
   */
  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind call throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so any later call hits the check
    // above.
    this.target = null;

    target.timeZoneSpinner = null;
    target.viberDurationET = null;
    target.layoutAuto = null;
    target.layoutManual = null;
    target.editFridayAlarm = null;
    target.cbSwitchRingMode = null;
    target.cbFridayAlarm = null;
    target.langSpinner = null;
    target.timeFormatSpinner = null;
    target.rbAuto = null;
    target.rbManual = null;
    target.cbUseDST = null;
    target.tvTimezone = null;
    target.tvTimezoneId = null;
    target.juristicMethodSpinner = null;
    target.calcMethodSpinner = null;
  }
}
