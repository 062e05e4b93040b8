/*
 * Connects ActivityPlacesMap's toggleMode field to the toggleBtn view inside the given root, and
 * detaches it again in unbind.
 */
package com.dordatro.prayTimePro.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordatro.prayTimePro.R;

public class ActivityPlacesMap_ViewBinding implements Unbinder {
  private ActivityPlacesMap target;

  @UiThread
  public ActivityPlacesMap_ViewBinding(ActivityPlacesMap target, View source) {
    this.target = target;

    target.toggleMode = Utils.findRequiredViewAsType(source, R.id.toggleBtn, "field 'toggleMode'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    ActivityPlacesMap target = this.target;
    // Unbinding works once: the target is nulled first, so a second call finds it empty and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toggleMode = null;
  }
}
