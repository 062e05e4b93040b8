/*
 * Fills a language row holder's image and text fields from one inflated row view, and clears both
 * in unbind. Each row built by LanguageImageAdapter gets its own holder and binding, so these two
 * fields always point into that row.
 */
package com.dordatro.prayTimePro.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordatro.prayTimePro.R;

public class ActivitySetup$LanguageImageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ActivitySetup.LanguageImageAdapter.ViewHolder target;

  @UiThread
  public ActivitySetup$LanguageImageAdapter$ViewHolder_ViewBinding(ActivitySetup.LanguageImageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Both lookups search only the given row view, so the ids must exist in the row layout.
    target.langImage = Utils.findRequiredViewAsType(source, R.id.lang_image, "field 'langImage'", ImageView.class);
    target.langText = Utils.findRequiredViewAsType(source, R.id.lang_text, "field 'langText'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivitySetup.LanguageImageAdapter.ViewHolder target = this.target;
    // Unbinding works once: the target is nulled first, so a second call finds it empty and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.langImage = null;
    target.langText = null;
  }
}
