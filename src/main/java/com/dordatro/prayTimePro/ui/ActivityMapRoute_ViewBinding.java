/*
 * Connects ActivityMapRoute's toggleMode field to the toggleBtn view inside the given root, and
 * detaches it again in unbind.
 */
package com.dordatro.prayTimePro.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordatro.prayTimePro.R;

public class ActivityMapRoute_ViewBinding implements Unbinder {
  private ActivityMapRoute target;

  @UiThread
  public ActivityMapRoute_ViewBinding(ActivityMapRoute target, View source) {
    this.target = target;

    target.toggleMode = Utils.findRequiredViewAsType(source, R.id.toggleBtn, "field 'toggleMode'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    ActivityMapRoute target = this.target;
    // Unbinding works once: the target is nulled first, so a second call finds it empty and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toggleMode = null;
  }
}
