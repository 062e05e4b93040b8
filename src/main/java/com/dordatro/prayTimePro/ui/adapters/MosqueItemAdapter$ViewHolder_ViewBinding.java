/*
 * Fills the three TextView fields of a MosqueItemAdapter.ViewHolder from a row view in the
 * constructor, and nulls them again in unbind.
 */
package com.dordatro.prayTimePro.ui.adapters;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordatro.prayTimePro.R;

public class MosqueItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MosqueItemAdapter.ViewHolder target;

  @UiThread
  public MosqueItemAdapter$ViewHolder_ViewBinding(MosqueItemAdapter.ViewHolder target, View view) {
    this.target = target;

    // Each lookup throws if the row lacks the id or if the view there is not a TextView.
    target.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
    target.distanceKm = Utils.findRequiredViewAsType(view, R.id.distanceKm, "field 'distanceKm'", TextView.class);
    target.distanceMile = Utils.findRequiredViewAsType(view, R.id.distanceMile, "field 'distanceMile'", TextView.class);
  }

    @Override
    public void unbind() {
        MosqueItemAdapter.ViewHolder target = this.target;
        // A second unbind finds the target already null and throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

    target.name = null;
    target.distanceKm = null;
    target.distanceMile = null;
  }
}
