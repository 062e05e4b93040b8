/*
 * Wires CompassFragment's three view fields and its help click to the fragment's view, and undoes
 * both in unbind. The constructor fills tvDegrees, tvQibla and compassDirection, and sets a click
 * listener on compass_help that calls compassClickListener. unbind nulls the fields, removes that
 * listener and throws if called a second time.
 */
package com.dordatro.prayTimePro.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordatro.prayTimePro.R;

public class CompassFragment_ViewBinding implements Unbinder {
  private CompassFragment target;

  /**
   * Kept so that unbind can remove the listener set on it.
   */
  private View helpView;

  @UiThread
  public CompassFragment_ViewBinding(final CompassFragment target, View view) {
    this.target = target;

    target.tvDegrees = Utils.findRequiredViewAsType(view, R.id.degrees, "field 'tvDegrees'", TextView.class);
    target.tvQibla = Utils.findRequiredViewAsType(view, R.id.qibla, "field 'tvQibla'", TextView.class);
    target.compassDirection = Utils.findRequiredViewAsType(view, R.id.ivDirection, "field 'compassDirection'", ImageView.class);

    helpView = Utils.findRequiredView(view, R.id.compass_help, "method 'compassClickListener'");
    // The debouncing listener filters out rapid repeated clicks, so one tap opens one dialog.
    helpView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.compassClickListener();
      }
    });
  }

    @Override
    public void unbind() {
        CompassFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

    target.tvDegrees = null;
    target.tvQibla = null;
    target.compassDirection = null;

      helpView.setOnClickListener(null);
      helpView = null;
  }
}
