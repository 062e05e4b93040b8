/*
 * Connects ActivitySetup1's two spinner fields and its previous and next buttons to views inside
 * the given root. The constructor fills the fields and sets click listeners that call
 * previousAction or nextAction, and unbind drops the fields and the listeners so the activity is
 * no longer referenced from those views.
 */
package com.dordatro.prayTimePro.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordatro.prayTimePro.R;

public class ActivitySetup1_ViewBinding implements Unbinder {
  private ActivitySetup1 target;

  /**
   * The button views are kept only so unbind can remove their click listeners.
   */
  private View nextView;

  private View previousView;

  @UiThread
  public ActivitySetup1_ViewBinding(final ActivitySetup1 target, View source) {
    this.target = target;

    View view;
    target.timeZoneSpinner = Utils.findRequiredViewAsType(source, R.id.time_zone_spinner, "field 'timeZoneSpinner'", Spinner.class);
    target.calcMethodSpinner = Utils.findRequiredViewAsType(source, R.id.calc_method_spinner, "field 'calcMethodSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.next, "method 'nextAction'");
    nextView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely, so a double tap does not
    // start the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.previous, "method 'previousAction'");
    previousView = view;
    // Same debounced wiring for the back button, which calls previousAction.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.previousAction();
      }
    });
  }

  @Override
  public void unbind() {
    ActivitySetup1 target = this.target;
    // Unbinding works once: the target is nulled first, so a second call finds it empty and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeZoneSpinner = null;
    target.calcMethodSpinner = null;

    // Removing the listeners drops the callbacks into the old activity before the view references
    // are cleared.
    nextView.setOnClickListener(null);
    nextView = null;
    previousView.setOnClickListener(null);
    previousView = null;
  }
}
